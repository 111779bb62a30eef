/*
 * Shows and edits one estimate line of a travel request: date, expense code, currency, unit cost,
 * quantity, amount, functional amount, advance amount, notes, project-related codes and optional
 * fields. initData reads preferences and intent extras, sets up the numeric keyboard, then asks
 * TravelDataService for the line. Results come back as Message objects to mainViewHandler, which
 * fills the form, opens the currency picker, or closes the screen after a save or delete. Pickers
 * started for a result write the chosen codes back in onActivityResult, clearing the codes that
 * depend on them in the chain customer, project, phase, WBS, then task and category. Amounts are
 * recomputed by recalculateAmounts, updateLineAmount and updateFunctionalAmount, which share
 * decimalPlaces, decimalSeparator, rate and operator.
 */
package com.seltenex.travel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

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
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.travel.model.TravelEstimateListModel;
import com.seltenex.travel.model.TravelMainModel;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.wheel.WheelSelectListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * The activity is its own click, calendar-confirm and focus listener. onClick handles every row
 * wired in setClickListeners, onConfirm receives the date picked in CalendarDialog, and
 * onFocusChange is attached only to the notes field.
 */
public class ActivityEstimateDetail extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, View.OnFocusChangeListener {
    protected TextView dateText, expCodeText, currencyText, funAmountText, funCurrencyText;
    protected EditText unitCostEdit, qtyEdit, amountEdit, notesEdit, cashAmountEdit;
    protected RelativeLayout dateRow, expCodeRow, funAmountRow;

    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomButtonBar;

    /**
     * Functional decimal-place preference, replaced by "2" when empty; hasDecimals is derived from
     * it and is false only when it equals "0".
     */
    protected String decimalType;
    /**
     * currencyFlag "0" hides the currency text and the functional amount row; functionalCurrency
     * labels the functional amount and is the default currency of a new line.
     */
    protected String currencyFlag = "", functionalCurrency = "";
    /**
     * Exchange data of the selected currency or expense code: operator "1" multiplies the amount
     * by rate, "2" divides it, and any other value leaves the functional amount text unchanged.
     */
    protected String rate, operator;
    private boolean hasDecimals;

    /**
     * An empty lineNo marks a line not yet saved; the copy button clears it so the next save
     * creates a new line from the current values.
     */
    protected String lineNo;  //行ID
    protected String reqId;

    /**
     * True only when the request header status is "0" or "4"; it gates field enabling and which
     * bottom buttons are added.
     */
    protected boolean editable;  //可编辑标识
    protected String expCode, expCodeDesc; //费用代码，费用代码描述
    /**
     * "1" disables the unit cost field; recalculateAmounts also checks it to decide whether an
     * amount edit changes quantity or unit cost.
     */
    protected String fixedCost; //单价是否固定
    protected String currency;  //币别
    /**
     * Kept as a string and passed through Integer.parseInt wherever a number is formatted or an
     * input is limited. It starts from the functional decimal preference and is then overwritten
     * by the server line, the expense code or the chosen currency.
     */
    protected String decimalPlaces; //币别小数位

    /**
     * Sent under the key "model" in the refresh broadcast.
     */
    protected ModelTravelEstimate estimate;
    protected String todayDate;
    /**
     * Sent as "NEWADD" in the refresh broadcast; set when a save succeeds while lineNo was empty,
     * or when the copy button is pressed.
     */
    protected boolean isNewAdd = false;

    private BaseCustomKeyboard numberKeyboard;

    /**
     * Request start and end dates, converted to dash form in initFromIntent; they bound the date
     * that can be picked in CalendarDialog and give a new line its default date.
     */
    protected String startDate;
    protected String endDate;
    /**
     * Filled from the first model in showEstimate. When non-empty, saveEstimate requires valid
     * details from optionalFieldView before it sends anything.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();
    protected OptionalFieldView optionalFieldView;
    protected TravelDataService network;

    private CustomKeyboardManager keyboardManager;

    /**
     * dateFormat and decimalSeparator come from the "config" shared preferences; an empty
     * separator becomes "." so later comma checks only apply when the preference is ",".
     */
    protected String dateFormat = "";
    protected String decimalSeparator;
    /**
     * "1" shows the advance (cash) amount row; any other value hides it.
     */
    protected String cashAmountVisible;

    /**
     * Header of the travel request (reqid, status, dates, default project codes) and the list row
     * being opened, both read from the launch intent extras.
     */
    protected TravelMainModel mainModel;
    protected TravelEstimateListModel estimateItem;

    protected TextView customResultText, customText;
    protected TextView projResultText, projText;
    protected TextView phaseText, phaseResultText;
    protected TextView wbsText, wbsResultText;
    protected TextView taskText, taskResultText, categoryResultText, categoryText;
    protected TextView resourceResultText, resourceText;
    protected TextView relatedResultText, mainResultText, optResultText;
    protected LinearLayout wbsLayout, taskLayout, relatedLayout, mainLayout, optLayout, cashAmountLayout;
    protected LinearLayout relatedGroup, mainGroup;
    protected ImageView relatedArrow, mainArrow, optArrow;
    /**
     * Expanded state of the three collapsible sections; onClick flips each flag and rotates the
     * matching arrow.
     */
    protected boolean mainExpanded = true, optExpanded = true, relatedExpanded = true;
    /**
     * Codes sent with the save request and passed to the pickers as the current selection or as
     * the parent filter.
     */
    protected String projCode, formattedProj, phaseCode, wbsCode, taskCode, categoryCode, customCode, resourceCode;

    /**
     * Request codes for startActivityForResult, matched again in onActivityResult; requestCurrency
     * also selects the network branch of startFinderByType.
     */
    protected int requestExpCode = 100, requestCurrency = 101, requestCustomer = 102, requestProj = 103, requestPhase = 104,
            requestWbs = 105, requestTask = 106, requestCategory = 107, requestResource = 108;

    /**
     * 启动入口
     */
    public static void launch(Context context, TravelMainModel data, TravelEstimateListModel est) {
        // Both extras must be non-null, because initFromIntent reads from the item and header
        // models without null checks.
        Intent intent = new Intent(context, ActivityEstimateDetail.class);
        intent.putExtra("data", data);
        intent.putExtra("item", est);
        context.startActivity(intent);
    }

    protected boolean focusable = true;
    /**
     * Set in initFromIntent when the project/phase/task mode applies; showEstimate then shows the
     * WBS row only for a phase whose swwbs is "1".
     */
    protected boolean isFormattedFlag;
    protected String bgVersion;

    @Override
    protected int getLayoutId() {
        return R.layout.travel_estimatedetail_layout;
    }

    @Override
    protected boolean needsReceiver() {
        // No broadcast receiver is registered, so registerFilters and onBroadcastReceived are left
        // empty.
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void setupNavBar(NavBarLayout bar) {
        navBar = bar;
        bar.setTitle(R.string.estimate);
        bar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle bundle) {
    }

    @Override
    protected void initViews() {
        dateText = (TextView) findViewById(R.id.tv_date);
        expCodeText = (TextView) findViewById(R.id.tv_expcodedesc);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        funAmountText = (TextView) findViewById(R.id.tv_funamount);
        funCurrencyText = (TextView) findViewById(R.id.tv_funamountcurrency);
        unitCostEdit = (EditText) findViewById(R.id.et_unitcost);
        qtyEdit = (EditText) findViewById(R.id.et_qty);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        cashAmountEdit = (EditText) findViewById(R.id.et_cashamount);

        dateRow = (RelativeLayout) findViewById(R.id.rll_date);
        expCodeRow = (RelativeLayout) findViewById(R.id.rll_expcodedesc);
        funAmountRow = (RelativeLayout) findViewById(R.id.rll_funamount);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        cashAmountLayout = (LinearLayout) findViewById(R.id.ll_cashamount);
        // The button bar starts empty; showEstimate adds the buttons that fit the new, editable or
        // read-only state, and the copy branch of buttonListener rebuilds it.
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(buttonListener);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        optionalFieldView.setAllowSigning(true);
        // Focus goes to the date row rather than to an amount field, because focus changes on the
        // amount fields drive the custom keyboard and the number reformatting.
        dateRow.setFocusable(true);
        dateRow.setFocusableInTouchMode(true);
        dateRow.requestFocus();

        customResultText = (TextView) findViewById(R.id.tv_customres);
        customText = (TextView) findViewById(R.id.tv_custom);
        projResultText = (TextView) findViewById(R.id.tv_projdescres);
        projText = (TextView) findViewById(R.id.tv_projdesc);
        phaseResultText = (TextView) findViewById(R.id.tv_phaseres);
        phaseText = (TextView) findViewById(R.id.tv_phase);
        wbsResultText = (TextView) findViewById(R.id.tv_wbsres);
        wbsText = (TextView) findViewById(R.id.tv_wbs);
        taskResultText = (TextView) findViewById(R.id.tv_taskres);
        taskText = (TextView) findViewById(R.id.tv_task);
        categoryResultText = (TextView) findViewById(R.id.tv_catedescres);
        categoryText = (TextView) findViewById(R.id.tv_catedesc);
        resourceResultText = (TextView) findViewById(R.id.tv_resourceres);
        resourceText = (TextView) findViewById(R.id.tv_resource);

        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbs);
        taskLayout = (LinearLayout) findViewById(R.id.ll_task);
        relatedLayout = (LinearLayout) findViewById(R.id.ll_related);
        relatedGroup = (LinearLayout) findViewById(R.id.llgroup_related);
        relatedArrow = (ImageView) findViewById(R.id.iv_related);
        relatedResultText = (TextView) findViewById(R.id.tv_relatedres);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroup = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainResultText = (TextView) findViewById(R.id.tv_mainres);
        optLayout = (LinearLayout) findViewById(R.id.ll_opt);
        optArrow = (ImageView) findViewById(R.id.iv_opt);
        optResultText = (TextView) findViewById(R.id.tv_optres);

        // All three sections start expanded, and each arrow is rotated from 0 to 180 degrees to
        // match, which is the state the toggles in onClick expect.
        relatedExpanded = true;
        mainExpanded = true;
        optExpanded = true;

        CommonUtils.rotateImage(0, 180, relatedArrow);
        CommonUtils.rotateImage(0, 180, mainArrow);
        CommonUtils.rotateImage(0, 180, optArrow);
        relatedGroup.setVisibility(View.VISIBLE);
        mainGroup.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);
        // Labels are set after every view is found; initFromIntent may later replace the project
        // and phase labels depending on the project mode.
        applyLabels();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read from preferences here.
        bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        // The progress indicator stays up until mainViewHandler receives a detail, failure, save
        // or delete message.
        showProgress(this);
        network = new TravelDataService();
        // The order matters: initFromIntent fills decimalPlaces, lineNo and reqId, initKeyboards
        // parses decimalPlaces, and getEstimateDetail puts lineNo and reqId in its URL.
        initFromIntent();
        initKeyboards();
        getEstimateDetail();
        dateText.setFocusable(true);
    }

    /**
     * Every label text is looked up through ResourceCache.getString2 using the app string id,
     * including the hint of the notes field.
     */
    public void applyLabels() {
        TextView dateRes = (TextView) findViewById(R.id.tv_dateres);
        TextView expCodeRes = (TextView) findViewById(R.id.tv_expcodedescres);
        TextView unitCostRes = (TextView) findViewById(R.id.tv_unitcostres);
        TextView qtyRes = (TextView) findViewById(R.id.tv_qtyres);
        TextView amountRes = (TextView) findViewById(R.id.tv_amountres);
        TextView notesRes = (TextView) findViewById(R.id.expense_open_notes);
        TextView cashAmountRes = (TextView) findViewById(R.id.tv_cashamountres);
        dateRes.setText(ResourceCache.getInstance(this).getString2(R.string.Date));
        expCodeRes.setText(ResourceCache.getInstance(this).getString2(R.string.expensecode));
        unitCostRes.setText(ResourceCache.getInstance(this).getString2(R.string.pur_unit));
        qtyRes.setText(ResourceCache.getInstance(this).getString2(R.string.pur_quantity));
        amountRes.setText(ResourceCache.getInstance(this).getString2(R.string.amount));
        notesRes.setText(ResourceCache.getInstance(this).getString2(R.string.Comments));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Comments));
        cashAmountRes.setText(ResourceCache.getInstance(this).getString2(R.string.Travel_AdvanceAmount));
        customResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Custom));
        projResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
        phaseResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
        wbsResultText.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
        taskResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Task));
        categoryResultText.setText(ResourceCache.getInstance(this).getString2(R.string.PJC_Category));
        resourceResultText.setText(ResourceCache.getInstance(this).getString2(R.string.PJC_Resource));
    }

    /**
     * Receives the results of every TravelDataService call made with this handler. Because it is
     * created on the activity's thread, all UI updates happen there, and once the activity is
     * finishing every message is ignored.
     */
    private Handler mainViewHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // msg.obj is cast to FailureMsgBean; any exception from the cast or the dialog is
                // swallowed so that a bad message cannot crash the screen.
                case 4865:
                case 4869:
                    // 请求失败
                    try {
                        dismissProgress();
                        FailureMsgBean error = (FailureMsgBean) msg.obj;
                        CommonUtil.getInstance().showMessageDialog(ActivityEstimateDetail.this, R.string.error,
                                error.getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;

                // Passes msg.arg1 straight to showErrorDialog, with the same guard against
                // exceptions as above.
                case 4965:
                    try {
                        dismissProgress();
                        CommonUtil.getInstance().showErrorDialog(ActivityEstimateDetail.this, R.string.error,
                                msg.arg1, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;

                // An empty or null list leaves the form as it was. Because of this check,
                // showEstimate can always read the first element, even for a new line.
                case 4864:
                    // 预估明细
                    dismissProgress();
                    List<ModelTravelEstimate> models = (List<ModelTravelEstimate>) msg.obj;
                    if (models == null || models.size() == 0) {
                        return;
                    }
                    showEstimate(models);
                    break;

                case 4866:
                    // 币别列表
                    final List<PublicBean> currencylist = (List<PublicBean>) msg.obj;
                    // Each wheel selection is applied at once through onItemSelected; the done
                    // button only releases the dialog cache and closes it.
                    final WheelPickerDialog dialog = new WheelPickerDialog(ActivityEstimateDetail.this);
                    dialog.setConfirm(ResourceCache.getInstance(ActivityEstimateDetail.this).getString2(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.releaseCache();
                            dialog.dismiss();
                        }
                    });
                    dialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            PublicBean bean = (PublicBean) data;
                            if (bean != null) {
                                // Picking a currency replaces its decimals, fixed-cost flag, rate
                                // and operator. The unit cost is reset to the currency's own unit
                                // cost, formatted with the new decimals, and then amount and
                                // functional amount are recomputed.
                                currency = bean.getValue();
                                decimalPlaces = bean.getDecimals();
                                fixedCost = bean.getFixedcost();
                                rate = bean.getRate();
                                operator = bean.getOperator();
                                currencyText.setText(currency);
                                funCurrencyText.setText(functionalCurrency);
                                //如果是固定单价，则字段不可编辑
                                if ("1".equals(fixedCost)) {
                                    unitCostEdit.setEnabled(false);
                                    unitCostEdit.setFocusable(false);
                                } else {
                                    unitCostEdit.setEnabled(true);
                                    unitCostEdit.setFocusable(true);
                                }
                                unitCostEdit.setText(CommonUtils.formatNumber(ActivityEstimateDetail.this, Double.parseDouble(bean.getUnitcost()), Integer.parseInt(decimalPlaces), true));
                                updateLineAmount();
                            }
                        }
                    });
                    dialog.setItems(currencylist);
                    // Preselects the current currency so that the wheel opens on it.
                    dialog.selectByKey(currency);
                    dialog.showExclusive(dialog);
                    break;

                case 4873:
                    //保存成功
                    dismissProgress();
                    // The first key is the server's line number for the saved line. A previously
                    // empty lineNo means the line was created, which sets isNewAdd for the
                    // broadcast.
                    List<String> lineKeys = (List<String>) msg.obj;
                    if (lineKeys == null) {
                        return;
                    }
                    if (TextUtils.isEmpty(lineNo)) {
                        isNewAdd = true;
                    }
                    lineNo = lineKeys.get(0);
                    // Fires a detail request with the new line number, then broadcasts
                    // TRAVELESTIMATE_REFRESH with the current flags and closes the screen.
                    getEstimateDetail();
                    broadcastRefresh("TRAVELESTIMATE_REFRESH");
                    finish();
                    break;
                case 4899:
                    //删除成功
                    dismissProgress();
                    // Listeners of TRAVELESTIMATE_REFRESH are told to reload before the screen
                    // closes.
                    broadcastRefresh("TRAVELESTIMATE_REFRESH");
                    finish();
                    break;
                default:
                    break;

            }
        }
    };

    /**
     * The token goes in the query string and the other values are form parameters; entity and
     * docemp are URL-encoded, while lineno and reqid are sent as stored. If encoding fails, the
     * stack trace is printed and the request is still sent with whatever parameters were added.
     */
    public void deleteEstimate() {
        //删除当前预估
        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> requestParams = new LinkedHashMap<String, String>();
        String requestId_url = loginUrl + "/app/travel/deleteestimate";

        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);
        Map<String, String> logValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            requestId_url += "?token=" + URLEncoder.encode(logValues.get("token"), "utf-8");
            requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
            requestParams.put("docemp", URLEncoder.encode(logValues.get("docemp"), "utf-8"));
            requestParams.put("lineno", lineNo);
            requestParams.put("reqid", reqId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        network.deleteEstimate(mainViewHandler, requestParams, requestId_url, this);

    }

    /**
     * Sent through LocalBroadcastManager, so only receivers inside this app see it; the bundle
     * carries "model" and "NEWADD".
     */
    public void broadcastRefresh(String action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(action);
        bundle.putSerializable("model", estimate);
        bundle.putBoolean("NEWADD", isNewAdd);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Zero-pads to two digits, for example 7 becomes "07" and 12 stays "12".
     */
    private String padTwoDigits(int number) {
        return String.format("%02d", number);
    }

    /**
     * Calendar.MONTH is zero-based, hence the +1: month index 2 becomes "03", so the result has
     * the form yyyy + "03" + dd.
     */
    private void setTodayDate() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH) + 1;
        int day = now.get(Calendar.DAY_OF_MONTH);
        todayDate = String.valueOf(year) + padTwoDigits(month) + padTwoDigits(day);
    }

    /**
     * Every parameter goes in the query string. The request is made for new lines too, with an
     * empty lineno, and its response still reaches showEstimate, which then uses default values.
     */
    private void getEstimateDetail() {
        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);
        Map<String, String> logValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String findRequest_url = loginUrl + "/app/travel/findestimateinfo";
        try {
            findRequest_url += "?token=" + URLEncoder.encode(logValues.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(logValues.get("docemp"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&lineno=" + lineNo + "&reqid=" + reqId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        network.getTravelEstimates(mainViewHandler, findRequest_url, this);
    }

    /**
     * Runs at the end of initFromIntent. The field rows are disabled by setFieldsEnabled when the
     * line is read-only, so they do not fire clicks; the three section headers are never disabled,
     * so they can always be toggled.
     */
    public void setClickListeners() {
        currencyText.setOnClickListener(this);
        dateRow.setOnClickListener(this);
        expCodeRow.setOnClickListener(this);
        customText.setOnClickListener(this);
        projText.setOnClickListener(this);
        phaseText.setOnClickListener(this);
        wbsText.setOnClickListener(this);
        taskText.setOnClickListener(this);
        categoryText.setOnClickListener(this);
        resourceText.setOnClickListener(this);

        relatedLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);
    }

    /**
     * Validation runs in two stages: optional fields first, where a null detail array stops the
     * save, then the date and the expense code, which are the only required header values.
     */
    public void saveEstimate() {
        boolean isAmountOK = true;
        JSONArray optionalFieldDetails = null;

        if (optionalFields != null && optionalFields.size() != 0) {
            optionalFieldDetails = optionalFieldView.getOPtionalFieldDetailDate();
            if (optionalFieldDetails == null) {
                isAmountOK = false;
            }
        }
        if (!isAmountOK) return;

        // The displayed date is converted back from the user's date format before it is sent.
        String date = AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat);
        String unitcost = unitCostEdit.getText().toString();
        String qty = qtyEdit.getText().toString();
        String amount = amountEdit.getText().toString();
        String famount = funAmountText.getText().toString();
        String cashamt = cashAmountEdit.getText().toString();
        String comment = notesEdit.getText().toString();
        // Displayed numbers are reduced to plain numeric text, and with a comma separator the
        // commas become dots, so "12,50" is sent as "12.50".
        unitcost = CommonUtils.cutNumberString(this, unitcost, true);
        amount = CommonUtils.cutNumberString(this, amount, true);
        famount = CommonUtils.cutNumberString(this, famount, true);
        qty = CommonUtils.cutNumberString(this, qty, true);
        cashamt = CommonUtils.cutNumberString(this, cashamt, true);
        //逗号作小数点时换成点
        if (",".equals(decimalSeparator)) {
            unitcost = unitcost.replaceAll(",", ".");
            amount = amount.replaceAll(",", ".");
            famount = famount.replaceAll(",", ".");
            cashamt = cashamt.replaceAll(",", ".");
            qty = qty.replaceAll(",", ".");
        }
        // If the expense code is missing, its row gets the read_stroke background; a missing date
        // ends the save without any visual hint.
        if (!TextUtils.isEmpty(date) && !TextUtils.isEmpty(expCode)) {
            String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            Map<String, String> requestParams = new LinkedHashMap<String, String>();
            String request_url = loginUrl + "/app/travel/saveestimate";
            String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
                    Context.MODE_MULTI_PROCESS);
            Map<String, String> logValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
            try {
                request_url += "?token=" + URLEncoder.encode(logValues.get("token"), "utf-8");
                requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
                requestParams.put("docemp", URLEncoder.encode(logValues.get("docemp"), "utf-8"));
                requestParams.put("lineno", lineNo);
                requestParams.put("reqid", reqId);
                requestParams.put("date", date);
                requestParams.put("expcode", expCode);
                requestParams.put("currency", currency);
                requestParams.put("unitcost", unitcost);
                requestParams.put("qty", qty);
                requestParams.put("amount", amount);
                requestParams.put("famount", famount);
                requestParams.put("comment", comment);
                // Sends "[]" when there are no optional fields.
                requestParams.put("optionalfields", optionalFieldDetails == null ? new JSONArray().toString() : optionalFieldDetails.toString());
                requestParams.put("proj", projCode);
                requestParams.put("fmtproj", formattedProj);
                requestParams.put("phase", phaseCode);
                requestParams.put("wbs", wbsCode);
                requestParams.put("task", taskCode);
                requestParams.put("category", categoryCode);
                requestParams.put("custom", customCode);
                requestParams.put("resource", resourceCode);
                requestParams.put("cashamt", cashamt);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.i("tag", "requestParams==" + requestParams);
            // The response arrives in mainViewHandler as either a save-success message or a
            // failure message.
            network.saveEstimate(mainViewHandler, requestParams, request_url, this);

        } else {
            if (TextUtils.isEmpty(expCode)) {

                expCodeText.setBackgroundResource(R.drawable.read_stroke);
            }
        }
    }

    /**
     * The bottom bar is cleared and rebuilt on every call, so repeated detail responses do not
     * stack buttons.
     */
    public void showEstimate(List<ModelTravelEstimate> list) {
        bottomButtonLayout.removeAllViews();

        // A new line gets the header defaults and only a done button; an existing line is filled
        // from the first model.
        if (TextUtils.isEmpty(lineNo)) {
            //新增单据
            showDefaultHeader();
            bottomButtonBar.addButton(R.string.done, BUTTONMARK_DONE, R.drawable.button_save);
        } else {
            ModelTravelEstimate estimateModel = list.get(0);
            String date = estimateModel.getDate();
            String unitcost = estimateModel.getUnitcost();
            String qty = estimateModel.getQty();
            String amount = estimateModel.getAmount();
            String famount = estimateModel.getFamount();
            String cashamt = estimateModel.getCashamt();
            // Kept so that an empty decimal value from the server falls back to the value already
            // held, normally the functional decimal preference.
            String oldDecimalPlaces = decimalPlaces;

            expCode = estimateModel.getExpcode();
            expCodeDesc = estimateModel.getExpcodedesc();
            decimalPlaces = estimateModel.getDecimal();
            currency = estimateModel.getCurrency(); //币别
            fixedCost = estimateModel.getFixedcost();
            rate = estimateModel.getRate();
            operator = estimateModel.getOperator();

            // If formatting fails, the date is shown as the server sent it.
            try {
                date = AppUtils.formatDateByIndexOrDefault(this, date, dateFormat);
            } catch (Exception e) {
            }

            // Empty values become "0" so that the Double.parseDouble calls below get a number.
            if (TextUtils.isEmpty(unitcost)) unitcost = "0";
            if (TextUtils.isEmpty(qty)) qty = "0";
            if (TextUtils.isEmpty(amount)) amount = "0";
            if (TextUtils.isEmpty(famount)) famount = "0";
            if (TextUtils.isEmpty(cashamt)) cashamt = "0";
            if (TextUtils.isEmpty(decimalPlaces)) decimalPlaces = oldDecimalPlaces;
            // Money fields use the currency's decimal places while quantity is formatted with two,
            // so with decimalPlaces "0" the amounts show no fraction but the quantity still shows
            // two digits.
            unitcost = CommonUtils.formatNumber(this, Double.parseDouble(unitcost), Integer.parseInt(decimalPlaces), true);
            qty = CommonUtils.formatNumber(this, Double.parseDouble(qty), 2, true);
            amount = CommonUtils.formatNumber(this, Double.parseDouble(amount), Integer.parseInt(decimalPlaces), true);
            famount = CommonUtils.formatNumber(this,
                    Double.parseDouble(famount),
                    Integer.parseInt(decimalPlaces),
                    true
            );
            cashamt = CommonUtils.formatNumber(this, Double.parseDouble(cashamt), Integer.parseInt(decimalPlaces), true);
            dateText.setText(date);
            expCodeText.setText(expCodeDesc);

            // Editable lines clear focus first so that the fields receive the formatted text; the
            // hasFocus branch only strips formatting if a field still holds focus. They then get
            // the done, delete and copy buttons.
            if (editable) {
                unitCostEdit.clearFocus();
                qtyEdit.clearFocus();
                amountEdit.clearFocus();
                cashAmountEdit.clearFocus();

                unitCostEdit.setText(unitCostEdit.hasFocus() ? CommonUtils.cutNumberString(this, unitcost, true) : unitcost);
                qtyEdit.setText(qtyEdit.hasFocus() ? CommonUtils.cutNumberString(this, qty, true) : qty);
                amountEdit.setText(amountEdit.hasFocus() ? CommonUtils.cutNumberString(this, amount, true) : amount);
                cashAmountEdit.setText(cashAmountEdit.hasFocus() ? CommonUtils.cutNumberString(this, cashamt, true) : cashamt);
                funAmountText.setText(famount);
                bottomButtonBar.addButton(R.string.done, BUTTONMARK_DONE, R.drawable.button_save);
                bottomButtonBar.addButton(R.string.delete, BUTTONMARK_DELETE, R.drawable.button_delete);
                bottomButtonBar.addButton(R.string.copy, BUTTONMARK_COPY, R.drawable.button_copy);
            } else {
                unitCostEdit.setText(unitcost);
                qtyEdit.setText(qty);
                amountEdit.setText(amount);
                funAmountText.setText(famount);
                cashAmountEdit.setText(cashamt);
            }
            currencyText.setText(" " + estimateModel.getCurrency());
            funCurrencyText.setText(functionalCurrency);
            notesEdit.setText(estimateModel.getComment());
            //处理小数点位数
            CommonUtils.setDecimalLimit(this, unitCostEdit, Integer.parseInt(decimalPlaces));
            CommonUtils.setDecimalLimit(this, qtyEdit, Integer.parseInt(decimalPlaces));
            CommonUtils.setDecimalLimit(this, amountEdit, Integer.parseInt(decimalPlaces));
            CommonUtils.setDecimalLimit(this, cashAmountEdit, Integer.parseInt(decimalPlaces));

            //是否固定单价
            if ("1".equals(fixedCost)) {
                unitCostEdit.setEnabled(false);
            }


            // The codes are copied into fields so that saveEstimate and the pickers use the server
            // values.
            projCode = estimateModel.getProj();
            formattedProj = estimateModel.getFmtproj();
            phaseCode = estimateModel.getPhase();
            wbsCode = estimateModel.getWbs();
            taskCode = estimateModel.getTask();
            customCode = estimateModel.getCustom();
            resourceCode = estimateModel.getResource();
            categoryCode = estimateModel.getCategory();
            // set data
            if (TextUtils.isEmpty(projCode)) {
                projText.setText("");
            } else {
                // Display format is "[code] description"; an empty code clears the text.
                projText.setText("[" + projCode + "] " + estimateModel.getProjdesc());
            }
            if (TextUtils.isEmpty(phaseCode)) {
                phaseText.setText("");
            } else {
                phaseText.setText("[" + phaseCode + "] " + estimateModel.getPhasedesc());
            }
            if (TextUtils.isEmpty(wbsCode)) {
                wbsText.setText("");
            } else {
                wbsText.setText("[" + wbsCode + "] " + estimateModel.getWbsdesc());
            }


            if (TextUtils.isEmpty(customCode)) {
                customText.setText("");
            } else {
                customText.setText("[" + customCode + "] " + estimateModel.getCustomdesc());
            }
            // The resource row shows only the code, with no description.
            resourceText.setText(estimateModel.getResource());

            if (TextUtils.isEmpty(categoryCode)) {
                categoryText.setText("");
            } else {
                categoryText.setText("[" + categoryCode + "] " + estimateModel.getCatedesc());
            }
            // In project/phase/task mode the WBS row follows the line's swwbs flag ("1" shows it);
            // in other modes it stays hidden.
            if (isFormattedFlag) {
                wbsLayout.setVisibility(TextUtils.equals("1", estimateModel.getSwwbs()) ? View.VISIBLE : View.GONE);
                if (TextUtils.isEmpty(taskCode)) {
                    taskText.setText("");
                } else {
                    taskText.setText("[" + taskCode + "] " + estimateModel.getTaskdesc());
                }
            } else {
                wbsLayout.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(taskCode)) {
                taskText.setText("");
            } else {
                taskText.setText("[" + taskCode + "] " + estimateModel.getTaskdesc());
            }
            // A cost class type of "1" locks the resource field, the same rule that
            // onActivityResult applies when a category is picked.
            if (editable) {
                if (TextUtils.equals("1", estimateModel.getCostclasstype())) {
                    resourceText.setEnabled(false);
                } else {
                    resourceText.setEnabled(true);
                }
            }
        }
        // Runs for new and existing lines alike; for a new line fixedCost is still unset, so
        // "1".equals returns false and the unit cost field is enabled.
        if (editable) {
            //是否固定单价
            if ("1".equals(fixedCost)) {
                unitCostEdit.setEnabled(false);
            } else {
                unitCostEdit.setEnabled(true);
            }
        }

        // Optional fields are taken from the first model in both branches, and the section is
        // hidden entirely when there are none.
        optionalFields.addAll(list.get(0).getOptionalfields());
        // 判断是否有自定义字段
        if (optionalFields == null || optionalFields.size() == 0) {
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        } else {
            // 打开--自定义字段
            optLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardManager);      // 设置选择光标变化监听
            optionalFieldView.setOptionalFields(optionalFields, editable);
        }
    }

    /**
     * The preference reads run before the intent is read, because the number settings are needed
     * by the keyboard setup and the amount formatting that follow initFromIntent.
     */
    public void initFromIntent() {
        decimalType = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        decimalType = TextUtils.isEmpty(decimalType) ? "2" : decimalType;
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        decimalSeparator = TextUtils.isEmpty(decimalSeparator) ? "." : decimalSeparator;
        // Because an empty decimalType was already replaced by "2", hasDecimals is false only when
        // the preference is "0".
        hasDecimals = "0".equals(decimalType) || TextUtils.isEmpty(decimalType) ? false : true;
        currencyFlag = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        functionalCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.FuncCurrencyKeys.prefFileName, CookieUtil.FuncCurrencyKeys.funcCurrencyKey, Context.MODE_MULTI_PROCESS);
        decimalPlaces = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        Intent intent = getIntent();
        // The extras are read without null checks, so launch must always supply both models.
        if (intent != null) {
            mainModel = (TravelMainModel) intent.getSerializableExtra("data");
            estimateItem = (TravelEstimateListModel) intent.getSerializableExtra("item");
            lineNo = estimateItem.getLineno() == null ? "" : estimateItem.getLineno();
            reqId = mainModel.getReqid();
            // Only status "0" or "4" makes the line editable; any other status, or a null status,
            // leaves it read-only.
            editable = TextUtils.equals("0", mainModel.getStatus()) || TextUtils.equals("4", mainModel.getStatus()) ? true : false;
            startDate = mainModel.getSdate() == null ? "" : mainModel.getSdate();
            endDate = mainModel.getEdate() == null ? "" : mainModel.getEdate();
            // The dash form is what CalendarDialog.setDateRange receives and what
            // showDefaultHeader converts for display.
            startDate = AppUtils.formatDateDash(this, startDate);
            endDate = AppUtils.formatDateDash(this, endDate);
            cashAmountVisible = mainModel.getCashamtvisible();
            if (TextUtils.equals("1", cashAmountVisible)) {
                cashAmountLayout.setVisibility(View.VISIBLE);
            } else {
                cashAmountLayout.setVisibility(View.GONE);
            }
            // Runs after editable is known, so enabling follows the request status.
            setFieldsEnabled();
        }
        // With currencyFlag "0" the currency and functional amount are hidden; amounts are still
        // computed and sent.
        if ("0".equals(currencyFlag)) {
            currencyText.setVisibility(View.GONE);
            funAmountRow.setVisibility(View.GONE);
        } else {
            currencyText.setVisibility(View.VISIBLE);
            funAmountRow.setVisibility(View.VISIBLE);
        }
        // Project-related fields appear only when the header's pjcrelateds is "1". Which rows show
        // depends on the global useproj, pmflag and emptype preferences.
        if (TextUtils.equals("1", mainModel.getPjcrelateds())) {
            Map<String, String> conditionmap = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
            String useProjKey = conditionmap.get("useproj");
            String empTypeKey = conditionmap.get("emptype");
            String pmFlagKey = conditionmap.get("pmflag");

            // Since && binds tighter than ||, this reads as useproj "1" with pmflag "0", or
            // useproj "1" with pmflag "1" and emptype "1". For example useproj "1", pmflag "1",
            // emptype "0" matches neither branch and leaves the section's visibility as the layout
            // set it.
            if (TextUtils.equals("1", useProjKey)
                    && TextUtils.equals("0", pmFlagKey)
                    || TextUtils.equals("1", useProjKey)
                    && TextUtils.equals("1", pmFlagKey)
                    && TextUtils.equals("1", empTypeKey)) {
                relatedLayout.setVisibility(View.VISIBLE);
                relatedGroup.setVisibility(View.VISIBLE);
                wbsLayout.setVisibility(View.GONE);
                taskLayout.setVisibility(View.VISIBLE);
                projResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
                phaseResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Phase));
                wbsResultText.setText(ResourceCache.getInstance(this).getString2(R.string.WBS));
                isFormattedFlag = true;
            } else if (TextUtils.equals("0", useProjKey)
                    && TextUtils.equals("1", pmFlagKey)
                    ) {
                relatedLayout.setVisibility(View.VISIBLE);
                relatedGroup.setVisibility(View.VISIBLE);
                wbsLayout.setVisibility(View.GONE);
                taskLayout.setVisibility(View.GONE);
                projResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
                phaseResultText.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            }
        } else {
            relatedLayout.setVisibility(View.GONE);
            relatedGroup.setVisibility(View.GONE);
        }

        // Listeners are attached last, after visibility and enabling are settled.
        setClickListeners();
    }

    /**
     * Defaults for a new line: the request start date, the functional currency, quantity 1,
     * advance amount 0, and the project codes copied from the request header.
     */
    public void showDefaultHeader() {
        setTodayDate();
        currency = functionalCurrency;
        // The dash start date is made compact and then rendered in the user's date format.
        String date = AppUtils.formatDateCompactDash(this, startDate);
        dateText.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
        currencyText.setText(functionalCurrency);
        funCurrencyText.setText(functionalCurrency);
        qtyEdit.setText("1");
        cashAmountEdit.setText("0");

        projCode = mainModel.getProj();
        formattedProj = mainModel.getFmtproj();
        phaseCode = mainModel.getPhase();
        wbsCode = mainModel.getWbs();
        customCode = mainModel.getCustom();

        if (TextUtils.isEmpty(lineNo)) {

            // Texts use the same "[code] description" format as showEstimate, taking the
            // descriptions from the header model.
            projCode = mainModel.getProj();
            formattedProj = mainModel.getFmtproj();
            phaseCode = mainModel.getPhase();
            wbsCode = mainModel.getWbs();
            customCode = mainModel.getCustom();
            // set data
            if (TextUtils.isEmpty(projCode)) {
                projText.setText("");
            } else {
                projText.setText("[" + projCode + "] " + mainModel.getProjdesc());
            }
            if (TextUtils.isEmpty(phaseCode)) {
                phaseText.setText("");
            } else {
                phaseText.setText("[" + phaseCode + "] " + mainModel.getPhasedesc());
            }
            if (TextUtils.isEmpty(wbsCode)) {
                wbsText.setText("");
            } else {
                wbsText.setText("[" + wbsCode + "] " + mainModel.getWbsdesc());
            }


            if (TextUtils.isEmpty(customCode)) {
                customText.setText("");
            } else {
                customText.setText("[" + customCode + "] " + mainModel.getCustomdesc());
            }
        }
    }

    /**
     * All inputs follow editable. The scroll to the top is posted so that it runs after the
     * pending layout pass rather than against stale sizes.
     */
    public void setFieldsEnabled() {
        dateRow.setEnabled(editable);
        expCodeRow.setEnabled(editable);
        unitCostEdit.setEnabled(editable);
        qtyEdit.setEnabled(editable);
        amountEdit.setEnabled(editable);
        currencyText.setEnabled(editable);
        notesEdit.setEnabled(editable);
        customText.setEnabled(editable);
        projText.setEnabled(editable);
        phaseText.setEnabled(editable);
        wbsText.setEnabled(editable);
        taskText.setEnabled(editable);
        categoryText.setEnabled(editable);
        resourceText.setEnabled(editable);
        cashAmountEdit.setEnabled(editable);

        final ScrollView sll = (ScrollView) findViewById(R.id.sll);
        sll.post(new Runnable() {
            @Override
            public void run() {
                sll.fullScroll(ScrollView.FOCUS_UP);
            }
        });
    }

    /**
     * The expense code opens a finder activity. The currency runs a network query filtered by the
     * current expense code, whose list comes back to mainViewHandler and opens the wheel picker.
     * Any other type does nothing.
     */
    public void startFinderByType(int type) {
        if (type == requestExpCode) {
            startActivityForResult(new Intent(this, ActivityFinderExpCode.class), type);
        } else if (type == requestCurrency) {

            String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            String request_url = loginUrl + "/app/travel/findcurrency";
            String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey,
                    Context.MODE_MULTI_PROCESS);
            Map<String, String> logValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
            try {
                request_url += "?token=" + URLEncoder.encode(logValues.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(logValues.get("docemp")) + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&type=" + expCode;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            network.getCurrencies(mainViewHandler, request_url, this);
        }
    }

    /**
     * Each finder gets the current selection plus its parent codes under the keys the finder
     * expects: category receives the project code as "contract" and the phase as "proj", resource
     * also receives the category as "vendor", and project receives the customer as "vendor".
     */
    private void startPrFinder(String sign, int requestCode) {
        Intent in = new Intent(this, PrFinderActivity.class);
        in.putExtra("sign", sign);
        if (requestCode == requestCustomer) {
            in.putExtra("select", customCode);
        } else if (requestCode == requestCategory) {
            in.putExtra("select", categoryCode);
            in.putExtra("contract", projCode);
            in.putExtra("proj", phaseCode);
        } else if (requestCode == requestResource) {
            in.putExtra("select", resourceCode);
            in.putExtra("contract", projCode);
            in.putExtra("proj", phaseCode);
            in.putExtra("vendor", categoryCode);
        } else if (requestCode == requestProj) {
            in.putExtra("vendor", customCode);
        }
        startActivityForResult(in, requestCode);
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Every branch ignores a null result. The picker branches also return early when the same code
     * is chosen again, so the dependent codes below it are kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The optional field view handles its own result under this request code.
        if (requestCode == 273) {
            //自定义字段回传
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
            return;
        } else if (requestCode == requestExpCode) {
            if (data == null) {
                return;
            }
            ModelTravelExpCode item = (ModelTravelExpCode) data.getSerializableExtra("expcode");
            if (item == null) {
                return;
            }
            // An expense code brings its own currency, decimals, fixed-cost flag, rate and
            // operator. The unit cost is set raw and then replaced by the formatted value, amounts
            // are recomputed, and the red stroke that saveEstimate may have set is cleared.
            expCode = item.getExpcode();
            expCodeDesc = item.getExpdesc();
            currency = item.getCurrency();
            decimalPlaces = item.getDecimal();
            fixedCost = item.getFixedcost();
            rate = item.getRate();
            operator = item.getOperator();

            expCodeText.setText(expCodeDesc);
            unitCostEdit.setText(item.getUnitcost());
            currencyText.setText(currency);
            //如果是固定单价，则字段不可编辑
            if ("1".equals(fixedCost)) {
                unitCostEdit.setEnabled(false);
                unitCostEdit.setFocusable(false);
            } else {
                unitCostEdit.setEnabled(true);
                unitCostEdit.setFocusable(true);
            }
            unitCostEdit.setText(CommonUtils.formatNumber(ActivityEstimateDetail.this, Double.parseDouble(item.getUnitcost()), Integer.parseInt(decimalPlaces), true));
            updateLineAmount();
            expCodeText.setBackgroundResource(R.drawable.journal_white);
        } else if (requestCode == requestCurrency) {
            if (data == null) {
                return;
            }
            ModelTravelCurrency item = (ModelTravelCurrency) data.getSerializableExtra("data");
            if (item == null) {
                return;
            }
            // Same handling as the wheel picker: currency settings are replaced, the unit cost is
            // reset to the currency's value, and the amounts are recomputed.
            currency = item.getCurrency();
            decimalPlaces = item.getDecimal();
            fixedCost = item.getFixedcost();
            rate = item.getRate();
            operator = item.getOperator();
            currencyText.setText(currency);
            funCurrencyText.setText(functionalCurrency);
            //如果是固定单价，则字段不可编辑
            if ("1".equals(fixedCost)) {
                unitCostEdit.setEnabled(false);
                unitCostEdit.setFocusable(false);
            } else {
                unitCostEdit.setEnabled(true);
                unitCostEdit.setFocusable(true);
            }
            unitCostEdit.setText(CommonUtils.formatNumber(ActivityEstimateDetail.this, Double.parseDouble(item.getUnitcost()), Integer.parseInt(decimalPlaces), true));
            updateLineAmount();
        } else if (requestCode == requestCustomer) {
            if (data == null) {
                return;
            }
            CustomerModel item = (CustomerModel) data.getSerializableExtra("data");
            if (TextUtils.equals(customCode, item.getCustom())) {
                return;
            } else {
                // A new customer clears project, phase, WBS, task and category, because each of
                // them is filtered by the choice above it.
                customCode = item.getCustom();
                CommonUtils.setTextViewWithTag(customText, customCode, item.getCustomdesc(), "3");
                projCode = formattedProj = phaseCode = wbsCode = taskCode = categoryCode = "";
                projText.setText("");
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                categoryText.setText("");
                wbsLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == requestProj) {
            if (data == null) {
                return;
            }
            PrProjModel item = (PrProjModel) data.getSerializableExtra("data");
            if (TextUtils.equals(projCode, item.getProj())) {
                return;
            } else {
                // A new project keeps the customer but clears phase, WBS, task and category.
                projCode = item.getProj();
                formattedProj = item.getFmtproj();
                phaseCode = wbsCode = taskCode = categoryCode = "";
                CommonUtils.setTextViewWithTag(projText, projCode, item.getProjdesc(), "3");
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                categoryText.setText("");
                wbsLayout.setVisibility(View.GONE);
            }
        } else if (requestCode == requestPhase) {
            if (data == null) {
                return;
            }
            Phase item = (Phase) data.getSerializableExtra("phase");
            if (TextUtils.equals(phaseCode, item.getPhase())) {
                return;
            } else {
                // A new phase clears WBS, task and category.
                phaseCode = item.getPhase();
                wbsCode = taskCode = categoryCode = "";
                phaseText.setText("[" + phaseCode + "] " + item.getPhasedesc());
                wbsText.setText("");
                taskText.setText("");
                categoryText.setText("");

                // When the phase has no WBS level, wbsCode mirrors the phase code, so choosing
                // phase "P1" saves wbs "P1".
                if (TextUtils.equals("1", item.getSwwbs())) {
                    wbsLayout.setVisibility(View.VISIBLE);
                } else {
                    wbsLayout.setVisibility(View.GONE);
                    wbsCode = phaseCode;
                }

            }
        } else if (requestCode == requestWbs) {
            if (data == null) {
                return;
            }
            Wbs item = (Wbs) data.getSerializableExtra("wbs");
            if (TextUtils.equals(wbsCode, item.getWbs())) {
                return;
            } else {
                // A new WBS clears task and category.
                wbsCode = item.getWbs();
                taskCode = categoryCode = "";
                CommonUtils.setTextViewWithTag(wbsText, wbsCode, item.getWbsdesc(), "3");
                taskText.setText("");
                categoryText.setText("");
            }
        } else if (requestCode == requestTask) {
            if (data == null) {
                return;
            }
            Task item = (Task) data.getSerializableExtra("task");
            if (TextUtils.equals(taskCode, item.getTask())) {
                return;
            } else {
                taskCode = item.getTask();
                // The tag argument passed to setTextViewWithTag depends on isBgVersion680Range.
                if (CommonUtils.isBgVersion680Range(this)) {
                    CommonUtils.setTextViewWithTag(taskText, taskCode, item.getTaskdesc(), "2");
                } else {
                    CommonUtils.setTextViewWithTag(taskText, taskCode, item.getTaskdesc(), "3");
                }
            }
        } else if (requestCode == requestCategory) {
            if (data == null) {
                return;
            }
            PrCategoryModel item = (PrCategoryModel) data.getSerializableExtra("data");
            if (TextUtils.equals(categoryCode, item.getCategory())) {
                return;
            } else {
                // The category also brings its default resource, and a cost class type of "1"
                // locks the resource field.
                categoryCode = item.getCategory();
                resourceCode = item.getResource();
                categoryText.setText("[" + categoryCode + "] " + item.getCatedesc());
                if (TextUtils.isEmpty(resourceCode)) {
                    resourceText.setText("");
                } else {
                    resourceText.setText(resourceCode);
                }

                if (TextUtils.equals("1", item.getCostclasstype())) {
                    resourceText.setEnabled(false);
                } else {
                    resourceText.setEnabled(true);
                }
            }
        } else if (requestCode == requestResource) {
            if (data == null) {
                return;
            }
            PrResourceModel item = (PrResourceModel) data.getSerializableExtra("data");
            if (TextUtils.equals(resourceCode, item.getResource())) {
                return;
            } else {
                resourceCode = item.getResource();
                resourceText.setText(resourceCode);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent in = null;
        switch (v.getId()) {
            case R.id.rll_date:
                // The date picker opens only when network.isCallAllowed() returns true. The shown
                // date is converted to dash form and the choice is limited to the request's date
                // range.
                if (network.isCallAllowed()) {
                    String srcDate = AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat);
                    String date = AppUtils.formatDateDash(this, srcDate);
                    CalendarDialog dialog = new CalendarDialog(ActivityEstimateDetail.this, this, 1, false);
                    dialog.setSingleDate(date);
                    dialog.setDateRange(startDate, endDate);
                    dialog.show();
                }

                break;

            case R.id.rll_expcodedesc:
                if (network.isCallAllowed()) {
                    // Turning focusability off drops focus from any amount field holding it.
                    // Setting focusable-in-touch-mode back to true also makes the field focusable
                    // again, so it can be tapped once the picker returns.
                    unitCostEdit.setFocusable(false);
                    qtyEdit.setFocusable(false);
                    amountEdit.setFocusable(false);
                    cashAmountEdit.setFocusable(false);
                    unitCostEdit.setFocusableInTouchMode(true);
                    qtyEdit.setFocusableInTouchMode(true);
                    amountEdit.setFocusableInTouchMode(true);
                    cashAmountEdit.setFocusableInTouchMode(true);
                    startFinderByType(requestExpCode);
                }

                break;

            case R.id.tv_currency:
                if (network.isCallAllowed()) {
                    unitCostEdit.setFocusable(false);
                    qtyEdit.setFocusable(false);
                    amountEdit.setFocusable(false);
                    cashAmountEdit.setFocusable(false);
                    unitCostEdit.setFocusableInTouchMode(true);
                    qtyEdit.setFocusableInTouchMode(true);
                    amountEdit.setFocusableInTouchMode(true);
                    cashAmountEdit.setFocusableInTouchMode(true);
                    startFinderByType(requestCurrency);
                }

                break;

            // Unlike the date, expense code and currency rows, these pickers open without checking
            // isCallAllowed.
            case R.id.tv_custom:
                startPrFinder("FIND_TRAVEL_CUSTOM", requestCustomer);
                break;
            case R.id.tv_projdesc:
                startPrFinder("FIND_TRAVEL_PROJ", requestProj);
                break;
            case R.id.tv_phase:
                in = new Intent(ActivityEstimateDetail.this,
                        PhaseSearchActivity.class);
                // Phase, WBS and task searches are filtered by the project and parent codes
                // already chosen, and each passes the current code as its selection.
                in.putExtra("UriType", "travel_phase");
                in.putExtra("proj", projCode);
                in.putExtra("phase_sign", phaseCode);
                startActivityForResult(in, requestPhase);
                break;
            case R.id.tv_wbs:
                in = new Intent(ActivityEstimateDetail.this,
                        WBSSearchActivity.class);
                in.putExtra("UriType", "travel_wbs");
                in.putExtra("proj", projCode);
                in.putExtra("phase", phaseCode);
                in.putExtra("wbs_sign", wbsCode);
                startActivityForResult(in, requestWbs);
                break;
            case R.id.tv_task:
                in = new Intent(ActivityEstimateDetail.this,
                        TaskSearchActivity.class);
                in.putExtra("UriType", "travel_task");
                in.putExtra("proj", projCode);
                in.putExtra("phase", phaseCode);
                in.putExtra("wbs", wbsCode);
                in.putExtra("task_sign", taskCode);
                startActivityForResult(in, requestTask);
                break;

            case R.id.tv_catedesc:
                startPrFinder("FIND_TRAVEL_CATEGORY", requestCategory);
                break;
            case R.id.tv_resource:
                startPrFinder("FIND_TRAVEL_RESOURCE", requestResource);
                break;

            case R.id.ll_main:
                // Each section toggle flips its flag, rotates its arrow (0 to 180 degrees when
                // opening, 180 to 0 when closing) and shows or hides its group.
                mainExpanded = mainExpanded ? false : true;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0, 180, mainArrow);
                    mainGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainArrow);
                    mainGroup.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                optExpanded = optExpanded ? false : true;
                if (optExpanded) {
                    CommonUtils.rotateImage(0, 180, optArrow);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, optArrow);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_related:
                relatedExpanded = relatedExpanded ? false : true;
                if (relatedExpanded) {
                    CommonUtils.rotateImage(0, 180, relatedArrow);
                    relatedGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, relatedArrow);
                    relatedGroup.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mark ids carried in each button's SpinnerPopType tag; buttonListener dispatches on them.
     */
    private static final int BUTTONMARK_DELETE = 2;
    private static final int BUTTONMARK_COPY = 9;
    private static final int BUTTONMARK_DONE = 23;
    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            SpinnerPopType tag = (SpinnerPopType) v.getTag();
            switch (tag.getMarkId()) {
                case BUTTONMARK_DELETE:
                    deleteEstimate();
                    break;
                case BUTTONMARK_COPY:
                    // Copy turns the screen into a new line with the current values: an empty
                    // lineNo makes the next save create a line, and only the done button remains.
                    lineNo = "";
                    isNewAdd = true;
                    bottomButtonLayout.removeAllViews();
                    bottomButtonBar.addButton(R.string.done, BUTTONMARK_DONE, R.drawable.button_save);
                    break;
                case BUTTONMARK_DONE:
                    if (network.isCallAllowed()) {
                        // Focus is taken from the amount fields before saveEstimate reads them;
                        // the save runs only when network.isCallAllowed() returns true.
                        focusable = true;
                        unitCostEdit.setFocusable(false);
                        qtyEdit.setFocusable(false);
                        amountEdit.setFocusable(false);
                        cashAmountEdit.setFocusable(false);
                        saveEstimate();
                    }
                    break;
            }
        }
    };

    @Override
    public void onConfirm(String startDate, String EndDate, int dialogType) {
        // Only the single-date dialog type 1 created in onClick is handled; its dash date is made
        // compact and then rendered in the user's format.
        if (dialogType == 1) {
            String dateStr = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, startDate), dateFormat);
            dateText.setText(dateStr);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered only on the notes field; gaining focus sets the keyboard manager's
        // pendingShow flag.
        if (hasFocus) {
            keyboardManager.pendingShow = true;
        }
    }

    /**
     * Callback from the keyboard manager whenever a bound field gains or loses focus. It sets the
     * keyboard's maximum decimals and reformats that field; views other than the four amount
     * fields are ignored.
     */
    private void applyKeyboardInput(EditText currentFocus, boolean hasFocus) {
        if (qtyEdit.getId() == currentFocus.getId()) {
            numberKeyboard.setMaxDecimals(decimalPlaces);
            formatInputField(qtyEdit, decimalPlaces, hasFocus, hasDecimals);
        } else if (unitCostEdit.getId() == currentFocus.getId()) {
            numberKeyboard.setMaxDecimals(decimalPlaces);
            formatInputField(unitCostEdit, decimalPlaces, hasFocus, hasDecimals);
        } else if (amountEdit.getId() == currentFocus.getId()) {
            numberKeyboard.setMaxDecimals(decimalPlaces);
            formatInputField(amountEdit, decimalPlaces, hasFocus, hasDecimals);
        } else if (cashAmountEdit.getId() == currentFocus.getId()) {
            numberKeyboard.setMaxDecimals(decimalPlaces);
            formatInputField(cashAmountEdit, decimalPlaces, hasFocus, hasDecimals);
        }
    }

    /**
     * Texts containing "NaN" or "∞" count as 0. Formatting is stripped and a comma separator
     * becomes a dot, so "1,5" parses to 1.5.
     */
    private double parseLocalizedDouble(String raw) {
        if (raw.contains("NaN")) raw = "0";
        if (raw.contains("∞")) raw = "0";
        String cleaned = CommonUtils.cutNumberString(this, raw, true);
        if (",".equals(decimalSeparator)) {
            cleaned = cleaned.replaceAll(",", ".");
        }
        return Double.parseDouble(cleaned);
    }

    /**
     * changedField 0 (unit cost) or 1 (quantity) sets amount to unit cost times quantity, so 12.50
     * times 3 gives 37.50. Field 2 (amount) solves for the other factor, and updateLineAmount then
     * recomputes amount and functional amount.
     */
    private void recalculateAmounts(int changedField) {
        String amountStr = amountEdit.getText().toString();
        String unitCostStr = unitCostEdit.getText().toString();
        String qtyStr = qtyEdit.getText().toString();
        double amount = parseLocalizedDouble(amountStr);
        double unitCost = parseLocalizedDouble(unitCostStr);
        double qty = parseLocalizedDouble(qtyStr);
        // A zero quantity is forced to 1 and written back, so the divisions below never use a zero
        // quantity.
        if (qty == 0) {
            qty = 1;
            qtyStr = CommonUtils.formatNumber(this, 1, Integer.parseInt(decimalPlaces), hasDecimals);
            qtyEdit.setText(qtyStr);
        }
        String result;
        switch (changedField) {
            case 0:
            case 1:
                result = CommonUtils.formatNumber(this, unitCost * qty, Integer.parseInt(decimalPlaces), hasDecimals);
                amountEdit.setText(result);
                break;
            case 2:
                // When fixedCost is anything but "0", including null, the quantity is solved from
                // amount and unit cost, but only if the unit cost is positive: amount 100 with
                // unit cost 25 gives quantity 4. When fixedCost is "0", the unit cost becomes
                // amount divided by quantity.
                if (!"0".equals(fixedCost)) {
                    if (unitCost > 0) {
                        result = CommonUtils.formatNumber(this, amount / unitCost, Integer.parseInt(decimalPlaces), hasDecimals);
                        qtyEdit.setText(result);
                    }
                } else {
                    result = CommonUtils.formatNumber(this, amount / qty, Integer.parseInt(decimalPlaces), hasDecimals);
                    unitCostEdit.setText(result);
                }
                break;
        }
        updateLineAmount();
    }

    /**
     * On focus the field shows plain numeric text and selects it all for retyping. On blur an
     * empty value becomes 0, the number is reformatted, and quantity, unit cost or amount triggers
     * the matching recalculation; the advance amount is only reformatted.
     */
    private void formatInputField(EditText editText, String decimalPlaces, boolean hasFocus, boolean hasDecimals) {
        if (hasFocus) {
            editText.setText(CommonUtils.cutNumberString(this, editText.getText().toString(), true));
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "0";
            }
            text = CommonUtils.cutNumberString(this, text, true);
            if (",".equals(decimalSeparator)) {
                text = text.replaceAll(",", ".");
            }
            double v = Double.parseDouble(text);
            editText.setText(CommonUtils.formatNumber(this, v, Integer.parseInt(decimalPlaces), hasDecimals));
            if (qtyEdit.getId() == editText.getId()) {
                recalculateAmounts(1);
            } else if (unitCostEdit.getId() == editText.getId()) {
                recalculateAmounts(0);
            } else if (amountEdit.getId() == editText.getId()) {
                recalculateAmounts(2);
            }
        }
    }

    private void initKeyboards() {
        // Focus changes on bound fields come back through applyKeyboardInput.
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText currentFocus, boolean hasFocus) {
                applyKeyboardInput(currentFocus, hasFocus);
            }
        });
        // The number keyboard overrides handleKey to return false for every key code.
        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText edittext, int keyCode) {
                return false;
            }
        };
        notesEdit.setOnFocusChangeListener(this);

        // setFilters replaces any existing filters on each amount field with one that limits
        // fraction digits to the decimal places known at start-up.
        int decimalPlaces_ = Integer.parseInt(decimalPlaces);
        amountEdit.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(decimalPlaces_)
        });
        qtyEdit.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(decimalPlaces_)
        });
        unitCostEdit.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(decimalPlaces_)
        });
        cashAmountEdit.setFilters(new InputFilter[]{
                new DecimalDigitsInputFilter(decimalPlaces_)
        });
        keyboardManager.bindEditText(amountEdit, numberKeyboard);
        keyboardManager.bindEditText(qtyEdit, numberKeyboard);
        keyboardManager.bindEditText(unitCostEdit, numberKeyboard);
        keyboardManager.bindEditText(cashAmountEdit, numberKeyboard);
    }


    /**
     * Recomputes amount from quantity and unit cost. A quantity showing "NaN" or "∞" is treated as
     * 1 and a unit cost as 0, so quantity 2 with unit cost 15.25 at two decimals gives 30.50,
     * after which the functional amount is refreshed.
     */
    public void updateLineAmount() {
        String qtyStr = qtyEdit.getText().toString();
        String unitCostStr = unitCostEdit.getText().toString();

        if (qtyStr.contains("NaN")) qtyStr = "1";
        if (qtyStr.contains("∞")) qtyStr = "1";
        if (unitCostStr.contains("NaN")) unitCostStr = "0";
        if (unitCostStr.contains("∞")) unitCostStr = "0";

        qtyStr = CommonUtils.cutNumberString(this, qtyStr, true);
        unitCostStr = CommonUtils.cutNumberString(this, unitCostStr, true);
        if (",".equals(decimalSeparator)) {
            qtyStr = qtyStr.replaceAll(",", ".");
            unitCostStr = unitCostStr.replaceAll(",", ".");
        }

        Double qty = Double.parseDouble(qtyStr);
        Double unitCost = Double.parseDouble(unitCostStr);
        Double amount = unitCost * qty;
        amountEdit.setText(CommonUtils.formatNumber(this, amount, Integer.parseInt(decimalPlaces), true));

        // Any text containing NaN or ∞ after formatting is replaced by "0", both for the amount
        // and, after the functional update, for the functional amount.
        if (amountEdit.getText().toString().contains("NaN") || amountEdit.getText().toString().contains("∞")) {
            amountEdit.setText("0");
        }
        updateFunctionalAmount(rate, operator);
        if (funAmountText.getText().toString().contains("NaN") || funAmountText.getText().toString().contains("∞")) {
            funAmountText.setText("0");
        }
    }

    /**
     * An empty rate counts as 1. For example an amount of 100 with rate 7.2 gives 720 with
     * operator "1" and about 13.89 with operator "2". For any other operator the method returns
     * before touching the functional amount.
     */
    public void updateFunctionalAmount(String currentRate, String currentOperator) {
        Double amount;
        String amountStr = amountEdit.getText().toString();
        if (amountStr.contains("NaN")) amountStr = "0";
        if (amountStr.contains("∞")) amountStr = "0";
        amountStr = CommonUtils.cutNumberString(this, amountStr, true);
        if (",".equals(decimalSeparator)) {
            amountStr = amountStr.replaceAll(",", ".");
        }
        amount = Double.parseDouble(amountStr);
        currentRate = TextUtils.isEmpty(currentRate) ? "1" : currentRate;
        Double rateTemp = Double.parseDouble(currentRate);
        Double fun_amount;
        if ("1".equals(currentOperator)) {
            fun_amount = amount * rateTemp;
        } else if ("2".equals(currentOperator)) {
            fun_amount = amount / rateTemp;
        } else {
            return;
        }
        funAmountText.setText(CommonUtils.formatNumber(this, fun_amount, -1, true));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the number keyboard holds a field, the first back press only releases that focus.
        // Returning without calling super.onKeyDown keeps the screen open.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0
                && numberKeyboard.getFocusView() != null) {
            numberKeyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
