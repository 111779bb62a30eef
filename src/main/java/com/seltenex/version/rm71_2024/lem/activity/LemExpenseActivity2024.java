/*
 * Shows one expense line of a document so it can be created, edited, copied or deleted, with every
 * field gated by per-field form permissions. initData reads stored preferences, the intent extras
 * and the permission list. It then either fills defaults and fetches optional fields for a new
 * line, or loads the existing line from the server. Picker screens report back through
 * onActivityResult. Changing the employee, category, resource, expense code or date re-queries
 * expense code details, which reset currency, unit cost and rate. Leaving a numeric field
 * reformats it, recomputes amount, unit cost or quantity locally, and then asks the server for the
 * functional amount or the exchange rate. Saving or deleting posts the form; a reply status of 0
 * or 6 broadcasts to the detail screen and closes this one.
 */
package com.seltenex.version.rm71_2024.lem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpAccountlistModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LookupModel;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.lem.api.LemApiPaths;
import com.seltenex.version.model.lem.LEMCategoryModel;
import com.seltenex.version.model.lem.LEMEmployeeModel;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.model.lem.LEMExpenseCodeModel;
import com.seltenex.version.model.lem.LEMExpenseModel;
import com.seltenex.version.rm71_2024.utils.FinderActivity2024;
import com.seltenex.version.rm71_2024.utils.PagedListLoader;
import com.seltenex.view.SelectCustomerLookupActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 新增和修改费用
 */
public class LemExpenseActivity2024 extends BaseActivity implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {

    //员工
    protected LinearLayout employeeRow;
    /**
     * The tap handler in bindClicks opens the employee finder; setTextViewWithTag fills this view
     * from a detail load or a picker result.
     */
    protected TextView employeeLabel, employeeValue;
    //创建日期
    protected LinearLayout dateRow;
    protected TextView dateLabel, dateValue;
    //类别
    protected LinearLayout categoryRow;
    protected TextView categoryLabel, categoryValue;
    //成本类别
    protected LinearLayout costClassRow;
    protected TextView costClassLabel, costClassValue;
    //资源
    protected LinearLayout resourceRow;
    protected TextView resourceLabel, resourceValue;
    //费用代码
    protected LinearLayout expCodeRow;
    protected TextView expCodeLabel, expCodeValue;
    //说明描述
    protected LinearLayout descriptionRow;
    protected TextView descriptionLabel;
    protected EditText descriptionEdit;
    //费用科目
    protected LinearLayout expAccountRow;
    protected TextView expAccountLabel;
    protected EditText expAccountEdit;
    protected ImageView expAccountIcon;
    //可记费
    protected LinearLayout billableRow;
    /**
     * Shows the label that updateBillableText derives from the billable key; tapping opens the
     * lookup list built in initContent.
     */
    protected TextView billableLabel, billableValue;

    //物品单位
    protected LinearLayout uomRow;
    protected TextView uomLabel;
    /**
     * Accepts typed text and is also overwritten by the category, resource, expense code and unit
     * pickers; submitRequest sends whatever text it holds.
     */
    protected EditText uomEdit;
    protected ImageView uomIcon;
    //单位成本
    protected LinearLayout unitCostRow;
    protected TextView unitCostLabel;
    /**
     * Enabled only when the permission and the line's unitcostedit flag allow it;
     * recalculateAmounts type 2 writes a derived value here when that flag is "1".
     */
    protected EditText unitCostEdit;
    //总数量
    protected LinearLayout totalQuantityRow;
    protected TextView totalQuantityLabel;
    protected EditText totalQuantityEdit;
    //金额
    protected LinearLayout amountRow;
    protected TextView amountLabel;
    protected EditText amountEdit;
    //汇率
    protected LinearLayout rateRow;
    protected TextView rateLabel;
    protected EditText rateEdit;
    //功能金额
    protected LinearLayout funcAmtRow;
    protected TextView funcAmtLabel;
    protected EditText funcAmtEdit;
    //货币
    protected TextView currencyValue;
    //备注
    protected LinearLayout notesRow;
    protected EditText notesEdit;
    //自定义筛选项
    protected OptionalFieldView optionalFieldView;
    //底部按钮栏
    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomButtonBar;
    //数字键盘
    protected BaseCustomKeyboard numericKeyboard;
    /**
     * Reports focus gain and loss on the bound numeric fields to onKeyboardFocus, which drives
     * formatInput.
     */
    protected CustomKeyboardManager keyboardManager;

    //选择的颜色
    protected int greyColor, blackColor;


    /**
     * Key of the chosen expense code; fetchExpenseCode returns early while it is empty, and
     * loadCurrencies sends it as the expcode filter.
     */
    protected String expCodeId;//费用代码
    //传入值
    protected String reqId, date, project, phase, docId;//reqid
    protected String employee;
    /**
     * Status "1", "2" or "3" makes the line read-only unless the screen is in approval mode; see
     * updateActionButtons.
     */
    protected String status;//状态
    /**
     * Replaced by resource, expense code and detail responses, and passed to each finder as
     * iditem.
     */
    protected String itemId;
    /**
     * Each pair is filled by loadPermissions from the entry with the matching id and stays null
     * when the form has no such entry. Visibility checks compare the show value against "0", and
     * edit checks compare the allowed value against "1".
     */
    protected String showPerm1501, allowedPerm1501;
    protected String showPerm1502, allowedPerm1502;
    protected String showPerm1503, allowedPerm1503;
    protected String showPerm1504, allowedPerm1504;
    protected String showPerm1505, allowedPerm1505;
    protected String showPerm1509, allowedPerm1509;
    protected String showPerm1510, allowedPerm1510;
    protected String showPerm1511, allowedPerm1511;
    protected String showPerm1513, allowedPerm1513;
    protected String showPerm1514, allowedPerm1514;
    protected String showPerm1516, allowedPerm1516;
    protected String showPerm1517, allowedPerm1517;//费用科目
    protected String showPerm1518, allowedPerm1518;
    protected String showPerm1519, allowedPerm1519;
    protected String showPerm1520, allowedPerm1520;
    protected String showPerm1521, allowedPerm1521;
    /**
     * A value of "1" enables the Done and Copy buttons (add) or the Delete button (delete); a
     * missing extra becomes "".
     */
    protected String addShowFlag, deleteShowFlag;
    protected String category;
    protected String uom;
    protected String uomFinder;//物品单位finder
    protected String costClass;
    protected String resource;
    /**
     * Billable key: "1", "2" or "3" in billable mode "1", otherwise "1" or "2", matching the keys
     * of lookupList.
     */
    protected String billable;
    protected String fmtExpAccount;
    protected String expAccount;
    protected String billableEdit;//0-不可编辑；1可编辑
    protected String unitCostEditable;//0不可编辑 1可编辑
    /**
     * Compared with baseCurrency in updateRateFieldState; while the two match, the rate and
     * functional amount fields stay disabled.
     */
    protected String currency;
    /**
     * Sent as linenumber on save and delete; the Copy button clears it together with reqId.
     */
    protected String lineNumber;
    protected String baseCurrency;//功能性货币
    /**
     * When it is ",", formatInput turns commas into dots before parsing; it is also passed to
     * parseNumber in recalculateAmounts.
     */
    protected String decimalSeparator;//小数点分隔符
    protected String dateFormat;
    /**
     * Kept as text but parsed with Integer.parseInt in several places, so it must hold an integer
     * string or those calls throw NumberFormatException.
     */
    protected String amountDecimals;//金额小数位
    /**
     * Whether this list is empty decides if checkOptionalFields and submitRequest consult
     * optionalFieldView at all.
     */
    protected List<OptionalfieldsModel> optionalFieldList = new ArrayList<>();
    protected String billableMode;//可计费模式
    /**
     * Built once in initContent and serialized as a whole to the billable lookup screen.
     */
    protected List lookupList = new ArrayList<>();//弹框中的数据

    /**
     * Each picker gets its own request code so onActivityResult can route the returned model;
     * results with 0x111 are passed on to optionalFieldView.
     */
    protected int employeeRequest = 0x64;
    protected int categoryRequest = 0X65;
    protected int uomRequest = 0x66;
    protected int resourceRequest = 0x67;
    protected int expCodeRequest = 0x68;
    protected int expAccountRequest = 0x69;
    protected int currencyRequest = 0x6A;
    protected int billableRequest = 0x6B;
    /**
     * editable is set in updateActionButtons and hasPermittedFields in updateFieldStates; the
     * label colouring and field enabling in later handlers read both.
     */
    protected boolean editable, isApprove, hasPermittedFields;
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    /**
     * 跳转到创建或编辑费用页面
     *
     * @param context
     * @param reqIdMsg    请求ID
     * @param entryModel  文档实体模型
     * @param permAdd     是否允许创建标记（1为允许）
     * @param permDelete  是否允许删除标记（1为允许）
     * @param approveFlag 是否为审批模式
     */
    public static void start(Context context, String reqIdMsg, LEMEntryModel entryModel, String permAdd, String permDelete, boolean approveFlag) {
        // The extra keys here are the ones readIntent reads back. "data" must carry the entry
        // model, because readIntent dereferences it without a null check.
        Intent intent = new Intent(context, LemExpenseActivity2024.class);
        intent.putExtra("reqid", reqIdMsg);
        intent.putExtra("data", entryModel);
        intent.putExtra("addShow", permAdd);
        intent.putExtra("deleteShow", permDelete);
        intent.putExtra("isapprove", approveFlag);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.lem_expense_detail;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.expense_documents);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void initViews() {
        // loadPermissions, initContent, bindClicks and the network handlers all use these
        // references, so they must be bound before any of them run.
        employeeRow = (LinearLayout) findViewById(R.id.ll_employee);
        employeeLabel = (TextView) findViewById(R.id.tv_employeeres);
        employeeValue = (TextView) findViewById(R.id.tv_employee);
        dateRow = (LinearLayout) findViewById(R.id.ll_date);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateValue = (TextView) findViewById(R.id.tv_date);
        categoryRow = (LinearLayout) findViewById(R.id.ll_category);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        categoryValue = (TextView) findViewById(R.id.tv_category);
        costClassRow = (LinearLayout) findViewById(R.id.ll_costclass);
        costClassLabel = (TextView) findViewById(R.id.tv_costclassres);
        costClassValue = (TextView) findViewById(R.id.tv_costclass);
        resourceRow = (LinearLayout) findViewById(R.id.ll_resource);
        resourceLabel = (TextView) findViewById(R.id.tv_resourceres);
        resourceValue = (TextView) findViewById(R.id.tv_resource);
        expCodeRow = (LinearLayout) findViewById(R.id.ll_expcode);
        expCodeLabel = (TextView) findViewById(R.id.tv_expcoderes);
        expCodeValue = (TextView) findViewById(R.id.tv_expcode);
        descriptionRow = (LinearLayout) findViewById(R.id.ll_description);
        descriptionLabel = (TextView) findViewById(R.id.tv_descriptionres);
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        expAccountRow = (LinearLayout) findViewById(R.id.ll_expaccount);
        expAccountLabel = (TextView) findViewById(R.id.tv_expaccountres);
        expAccountEdit = (EditText) findViewById(R.id.et_expaccount);
        expAccountIcon = (ImageView) findViewById(R.id.iv_expaccount);
        billableRow = (LinearLayout) findViewById(R.id.ll_billable);
        billableLabel = (TextView) findViewById(R.id.tv_billableres);
        billableValue = (TextView) findViewById(R.id.tv_billable);
        billableRow = (LinearLayout) findViewById(R.id.ll_billable);
        billableLabel = (TextView) findViewById(R.id.tv_billableres);
        billableValue = (TextView) findViewById(R.id.tv_billable);
        uomRow = (LinearLayout) findViewById(R.id.ll_uom);
        uomLabel = (TextView) findViewById(R.id.tv_uomres);
        uomEdit = (EditText) findViewById(R.id.et_uom);
        uomIcon = (ImageView) findViewById(R.id.iv_uom);
        unitCostRow = (LinearLayout) findViewById(R.id.ll_unitcost);
        unitCostLabel = (TextView) findViewById(R.id.tv_unitcostres);
        unitCostEdit = (EditText) findViewById(R.id.et_unitcost);
        totalQuantityRow = (LinearLayout) findViewById(R.id.ll_totalquantity);
        totalQuantityLabel = (TextView) findViewById(R.id.tv_totalquantityres);
        totalQuantityEdit = (EditText) findViewById(R.id.et_totalquantity);
        amountRow = (LinearLayout) findViewById(R.id.ll_amount);
        amountLabel = (TextView) findViewById(R.id.tv_amountres);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        currencyValue = (TextView) findViewById(R.id.tv_currency);
        rateRow = (LinearLayout) findViewById(R.id.ll_rate);
        rateLabel = (TextView) findViewById(R.id.tv_rateres);
        rateEdit = (EditText) findViewById(R.id.et_rate);
        funcAmtRow = (LinearLayout) findViewById(R.id.ll_funcamt);
        funcAmtLabel = (TextView) findViewById(R.id.tv_funcamtres);
        funcAmtEdit = (EditText) findViewById(R.id.et_funcamt);
        notesRow = (LinearLayout) findViewById(R.id.ll_notes);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Buttons are added later by updateActionButtons and by the Copy case, using mark ids 23,
        // 2 and 9 that bottomButtonListener switches on.
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(bottomButtonListener);
        // Stays hidden until a detail or optional-field response carries fields and permission
        // 1514 is not "0".
        optionalFieldView.setVisibility(View.GONE);
        bindClicks();
        applyLabels();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters. Preferences come first because setupKeyboard parses amountDecimals.
        // readIntent sets isApprove, which loadPermissions needs to pick the form key.
        // loadPermissions fills the allowed flags that updateActionButtons reads inside
        // initContent.
        loadPreferences();
        readIntent();
        loadPermissions();
        initContent();
    }

    /**
     * 读取本地配置
     */
    private void loadPreferences() {
        // Both keys are read from the "config" preference file, with "" as the default.
        String kDateFormat = "dateformat";                // 从 config 里取“日期格式”
        String kDecimalSeparator = "decimalseparator";    // 从 config 里取“小数点分隔符”

        // 日期格式
        SharedPreferences inetConf = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = inetConf.getString(kDateFormat, "");

        // 基准货币
        baseCurrency = CookieUtil.getPreferenceValue(
                this,
                CookieUtil.ReimbursementKeys.tallageKey,  // prefFileName
                CookieUtil.ReimbursementKeys.reimbCurrKey,// key
                Context.MODE_MULTI_PROCESS
        );


        // 功能性货币小数位
        amountDecimals = CookieUtil.getPreferenceValue(
                this,
                CookieUtil.FuncDecimalKeys.prefFileName,
                CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey,
                Context.MODE_MULTI_PROCESS
        );
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString(kDecimalSeparator, "");


        //开启计费模式
        Map<String, String> globalMap = CookieUtil.getTwoValues(
                this,
                CookieUtil.GlobalKeys.globalKey,        // prefFileName
                CookieUtil.GlobalKeys.pmFlagKey,        // key
                "",
                Context.MODE_MULTI_PROCESS
        );
        billableMode = globalMap.get(CookieUtil.GlobalKeys.pmFlagKey);
    }

    /**
     * 读取传入参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        // Missing string extras become "" rather than null, so later TextUtils.equals checks
        // against "1" or "" behave predictably.
        if (intent != null) {
            reqId = TextUtils.isEmpty(intent.getStringExtra("reqid")) ? "" : intent.getStringExtra("reqid");
            addShowFlag = TextUtils.isEmpty(intent.getStringExtra("addShow")) ? "" : intent.getStringExtra("addShow");
            deleteShowFlag = TextUtils.isEmpty(intent.getStringExtra("deleteShow")) ? "" : intent.getStringExtra("deleteShow");
            // The entry model is cast and used directly; an intent without "data" fails on
            // getStatus with a NullPointerException.
            LEMEntryModel entryModel = (LEMEntryModel) intent.getSerializableExtra("data");
            status = entryModel.getStatus();
            project = entryModel.getProject();
            phase = entryModel.getPhase();
            docId = entryModel.getDocid();
            date = entryModel.getSdate();//创建日期
            // A uomFinder value of "1" lets updateFieldStates show the unit picker icon when the
            // unit field is editable.
            uomFinder = entryModel.getUomfinder();//物品单位finder
            //呼叫方式--是否是审批
            isApprove = intent.getBooleanExtra("isapprove", false);
        }
    }

    /**
     * 读取权限
     */
    private void loadPermissions() {
        // Approval mode loads the approval form's permissions; otherwise the office form's, so the
        // same field id can have different flags in each mode.
        String expenseJson = isApprove ? FormKeys.lemDetailApprove : FormKeys.lemDetailOffice;
        fieldPermissions = PermissionUtils.getFieldPermissions(this, expenseJson);
        // A null or empty list skips the loop, leaving every show and allowed flag null.
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission fieldModel : fieldPermissions) {
                if (TextUtils.equals("1501", fieldModel.getId())) {//创建日期
                    showPerm1501 = fieldModel.getShow();
                    allowedPerm1501 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1502", fieldModel.getId())) {//员工
                    showPerm1502 = fieldModel.getShow();
                    // The employee show value collapses to two states: "0" stays "0", and anything
                    // else, including null or "2", becomes "3".
                    showPerm1502 = TextUtils.equals("0", showPerm1502) ? "0" : "3";
                    allowedPerm1502 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1503", fieldModel.getId())) {
                    //说明内容
                    showPerm1503 = fieldModel.getShow();
                    allowedPerm1503 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1504", fieldModel.getId())) {
                    showPerm1504 = fieldModel.getShow();
                    allowedPerm1504 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1505", fieldModel.getId())) {
                    showPerm1505 = fieldModel.getShow();
                    allowedPerm1505 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1509", fieldModel.getId())) {
                    showPerm1509 = fieldModel.getShow();
                    allowedPerm1509 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1510", fieldModel.getId())) {
                    showPerm1510 = fieldModel.getShow();
                    allowedPerm1510 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1511", fieldModel.getId())) {
                    showPerm1511 = fieldModel.getShow();
                    allowedPerm1511 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1513", fieldModel.getId())) {
                    showPerm1513 = fieldModel.getShow();
                    allowedPerm1513 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1514", fieldModel.getId())) {
                    showPerm1514 = fieldModel.getShow();
                    allowedPerm1514 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1516", fieldModel.getId())) {//费用代码
                    showPerm1516 = fieldModel.getShow();
                    allowedPerm1516 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1517", fieldModel.getId())) {//费用科目
                    showPerm1517 = fieldModel.getShow();
                    allowedPerm1517 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1518", fieldModel.getId())) {//货币
                    showPerm1518 = fieldModel.getShow();
                    allowedPerm1518 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1519", fieldModel.getId())) {//功能金额
                    showPerm1519 = fieldModel.getShow();
                    allowedPerm1519 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1520", fieldModel.getId())) {//金额
                    showPerm1520 = fieldModel.getShow();
                    allowedPerm1520 = fieldModel.getAllowed();
                } else if (TextUtils.equals("1521", fieldModel.getId())) {//汇率
                    showPerm1521 = fieldModel.getShow();
                    allowedPerm1521 = fieldModel.getAllowed();
                }
            }
        }
        // Runs after the loop so that ids absent from the list pass a null flag. Optional fields
        // (1514) are not handled here; the detail and optional-field loaders check them instead.
        CommonUtils.setVisibleIfNotZero(dateRow, showPerm1501);
        CommonUtils.setVisibleIfNotZero(employeeRow, showPerm1502);
        CommonUtils.setVisibleIfNotZero(descriptionRow, showPerm1503);
        CommonUtils.setVisibleIfNotZero(categoryRow, showPerm1504);
        CommonUtils.setVisibleIfNotZero(billableRow, showPerm1505);
        CommonUtils.setVisibleIfNotZero(totalQuantityRow, showPerm1509);
        CommonUtils.setVisibleIfNotZero(uomRow, showPerm1510);
        CommonUtils.setVisibleIfNotZero(unitCostRow, showPerm1511);
        CommonUtils.setVisibleIfNotZero(totalQuantityRow, showPerm1509);
        CommonUtils.setVisibleIfNotZero(expCodeRow, showPerm1516);
        CommonUtils.setVisibleIfNotZero(expAccountRow, showPerm1517);
        // The currency has no row or label of its own, so the value view itself is shown or
        // hidden.
        CommonUtils.setVisibleIfNotZero(currencyValue, showPerm1518);
        CommonUtils.setVisibleIfNotZero(funcAmtRow, showPerm1519);
        CommonUtils.setVisibleIfNotZero(amountRow, showPerm1520);
        CommonUtils.setVisibleIfNotZero(rateRow, showPerm1521);
        CommonUtils.setVisibleIfNotZero(notesRow, showPerm1513);
    }

    /**
     * setupKeyboard runs first so input filters and keyboard bindings exist before any values are
     * written into the numeric fields.
     */
    private void initContent() {
        setupKeyboard();
        // A new line has an empty reqId and gets defaults; an existing line is fetched by reqId
        // and docId.
        if (TextUtils.equals(reqId, "")) {
            initDefaults();
        } else {
            loadExpenseDetail();
        }
        // Sets editable, hasPermittedFields and the label colours; applyExpenseDetail and the
        // optional-field handler read them when their responses arrive.
        updateActionButtons();
        // The keys "1" to "3" line up with updateBillableText: in mode "1", key "2" is Billable,
        // while in the other mode key "2" is Yes.
        if (TextUtils.equals("1", billableMode)) {
            //费用工时维护 Non-Billable Billable No Charge
            lookupList.add(new LookupModel("", "1", "Non-Billable"));
            lookupList.add(new LookupModel("", "2", "Billable"));
            lookupList.add(new LookupModel("", "3", "No Charge"));
        } else {
            lookupList.add(new LookupModel("", "1", "No"));
            lookupList.add(new LookupModel("", "2", "Yes"));
        }
    }

    /**
     * 获取费用详情
     */
    private void loadExpenseDetail() {
        // Both URL builders receive the same path, reqid and docid; approval mode goes through the
        // flag-aware builder.
        String url = isApprove ? ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, LemExpenseActivity2024.this, "/app/lem/expensedetail", "reqid", reqId, "docid", docId) :
                ServerUrlBuilder.getInstance().buildUrlForDocemp(LemExpenseActivity2024.this, "/app/lem/expensedetail", "reqid", reqId, "docid", docId);
        RequestBuilder builder = RequestBuilder.create().build(this);
        EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String sign, String status, JSONObject object) {
                try {
                    // Only status "2" with a non-empty datas array updates the screen; other
                    // statuses leave it untouched.
                    if (TextUtils.equals("2", status)) {
                        JSONArray datas = object.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // fastjson maps each datas element to a LEMExpenseModel; only the
                            // first one is applied.
                            List<LEMExpenseModel> itemsList = new ArrayList<LEMExpenseModel>(JSON.parseArray(datas.toString(), LEMExpenseModel.class));
                            applyExpenseDetail(itemsList);
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or applying the detail, such as
                    // Double.parseDouble on a missing amount, lands here and hides the bottom
                    // buttons, so the line cannot be saved or deleted.
                    bottomButtonLayout.setVisibility(View.GONE);
                }

            }

            @Override
            public void onNetCallBackError(String e, String type, Object s) {
                // A failed request also hides the bottom buttons.
                bottomButtonLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * 值应用到UI
     *
     * @param items
     */
    private void applyExpenseDetail(List<LEMExpenseModel> items) {
        // A null or empty list leaves every field as it was.
        if (items == null || items.size() == 0) {
            return;
        }
        LEMExpenseModel expenseModel = items.get(0);
        lineNumber = expenseModel.getLinenumber();
        itemId = expenseModel.getIditem();
        employee = expenseModel.getEmployee();
        category = expenseModel.getCategory();
        costClass = expenseModel.getCostclass();
        resource = expenseModel.getResource();
        expCodeId = expenseModel.getExpcode();
        expAccount = expenseModel.getExpaccount();
        fmtExpAccount = expenseModel.getFmtexpaccount();
        billable = expenseModel.getBillable();
        billableEdit = expenseModel.getBillableedit();
        uom = expenseModel.getUom();
        currency = expenseModel.getCurrency();
        unitCostEditable = expenseModel.getUnitcostedit();
        // The optional field list is rebuilt again further down under the 1514 show check, which
        // decides what the view receives.
        optionalFieldList.clear();
        if (expenseModel.getOptionalfields() != null) {
            optionalFieldList.addAll(expenseModel.getOptionalfields());
        }

        descriptionEdit.setText(expenseModel.getDescription());
        uomEdit.setText(uom);
        resourceValue.setText(resource);
        currencyValue.setText(currency);
        notesEdit.setText(expenseModel.getNote());
        //费用代码、 员工、 类别、
        CommonUtils.setTextViewWithTag(expCodeValue, expCodeId, expenseModel.getDescription(), showPerm1516);
        CommonUtils.setTextViewWithTag(employeeValue, employee, expenseModel.getEmployname(), showPerm1502);
        CommonUtils.setTextViewWithTag(categoryValue, category, expenseModel.getCategorydesc(), showPerm1504);
        CommonUtils.setEditTextWithTag(expAccountEdit, fmtExpAccount, expenseModel.getExpaccountdesc(), showPerm1517);

        try {
            // A date that cannot be formatted is ignored here, and the date view keeps its
            // previous text.
            dateValue.setText(AppUtils.formatDateByIndexOrDefault(this, expenseModel.getDate(), dateFormat));
        } catch (Exception e) {
        }
        String unitCostValue = expenseModel.getUnitcost();
        // The same pattern applies to every numeric field: a focused field gets the
        // cutNumberString form for editing, and an unfocused one gets formatNumber output with
        // amountDecimals places (2 for quantity, 7 for rate).
        if (unitCostEdit.hasFocus()) {
            unitCostEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, unitCostValue, true));
        } else {
            // Double.parseDouble throws on null or non-numeric text; the exception reaches the
            // catch in loadExpenseDetail's handler.
            unitCostEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(unitCostValue), Integer.parseInt(amountDecimals), true));
        }
        String totalQuantityValue = expenseModel.getTotalquantity();
        if (totalQuantityEdit.hasFocus()) {
            totalQuantityEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, totalQuantityValue, true));
        } else {
            totalQuantityEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(totalQuantityValue), 2, true));
        }
        String amountValue = expenseModel.getAmount();
        if (amountEdit.hasFocus()) {
            amountEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, amountValue, true));
        } else {
            amountEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(amountValue), Integer.parseInt(amountDecimals), true));
        }
        String rateValue = expenseModel.getRate();
        if (rateEdit.hasFocus()) {
            rateEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, rateValue, true));
        } else {
            rateEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(rateValue), 7, true));
        }
        String funcAmtValue = expenseModel.getFuncamt();
        if (funcAmtEdit.hasFocus()) {
            funcAmtEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, funcAmtValue, true));
        } else {
            funcAmtEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(funcAmtValue), Integer.parseInt(amountDecimals), true));
        }

        optionalFieldList.clear();
        // The view is shown unless permission 1514's show flag is "0". Fields are editable only
        // when the line is editable and allowed 1514 is "1".
        if (!TextUtils.equals("0", showPerm1514) && expenseModel.getOptionalfields() != null && expenseModel.getOptionalfields().size() > 0) {
            optionalFieldList.addAll(expenseModel.getOptionalfields());
            optionalFieldView.setOptionalFields(optionalFieldList, editable && TextUtils.equals("1", allowedPerm1514));
            optionalFieldView.setVisibility(View.VISIBLE);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }

        // Unit cost needs four conditions: not approval mode, editable, allowed 1511 "1" and the
        // line's unitcostedit "1". The label turns grey only when fields are permitted, the line
        // is editable and one of those flags blocks it; for example, allowed "1" with unitcostedit
        // "0" gives grey.
        unitCostEdit.setEnabled(!isApprove && editable && (TextUtils.equals("1", allowedPerm1511) && TextUtils.equals("1", unitCostEditable)));
        unitCostLabel.setTextColor(!hasPermittedFields || !editable || (TextUtils.equals("1", allowedPerm1511) && TextUtils.equals("1", unitCostEditable)) ? blackColor : greyColor);
        // These run last so they see the billable, billableEdit, costClass and currency values
        // just assigned above.
        updateBillableText();
        updateCostClassText();
        updateRateFieldState();

    }

    /**
     * 筛选项校验
     *
     * @return
     */
    private boolean checkOptionalFields() {
        // With no optional fields the check passes without consulting the view.
        if (optionalFieldList != null && optionalFieldList.size() > 0) {
            return optionalFieldView.checkData();
        }
        return true;
    }

    private void updateActionButtons() {
        //状态为 1、2、3 时仅审批模式可编辑
        editable = !(TextUtils.equals("1", status) || TextUtils.equals("2", status) || TextUtils.equals("3", status)) || isApprove;
        //赋值状态
        updateFieldStates();

        // Without any editable field, no buttons are added and the layout's visibility is not
        // changed here.
        if (hasPermittedFields) {
            //底部按钮
            bottomButtonLayout.setVisibility(View.VISIBLE);
            //是否显示创建 删除 复制
            if (TextUtils.equals("1", addShowFlag)) {
                //可创建
                bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
            }
            // Delete and Copy need an existing line (non-empty reqId) as well as their flags; Done
            // needs only the add flag.
            if (!TextUtils.isEmpty(reqId) && TextUtils.equals("1", deleteShowFlag)) {
                bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
            }
            if (!TextUtils.isEmpty(reqId) && TextUtils.equals("1", addShowFlag)) {
                bottomButtonBar.addButton(R.string.copy, 9, R.drawable.button_copy);
            }
        }
    }

    /**
     * A new line takes its optional field definitions from the server, the base currency from
     * preferences and its date from the entry model.
     */
    private void initDefaults() {
        //获取自定义筛选项
        loadOptionalFields();
        currency = baseCurrency;
        dateValue.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
        currencyValue.setText(currency);//货币
    }

    /**
     * 获取自定义筛选项
     */
    private void loadOptionalFields() {
        // The request carries only the sign parameter; the response fills optionalFieldList.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, LemExpenseActivity2024.this, "/app/lem/optionalfieldsfind", "sign", "4");
        RequestBuilder builder = RequestBuilder.create().build(this);

        EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String sign, String status, JSONObject object) {
                // Parse failures and non-"2" statuses are swallowed, leaving the optional field
                // view hidden.
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray datas = object.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<OptionalfieldsModel> itemsList = new ArrayList<OptionalfieldsModel>(JSON.parseArray(datas.toString(), OptionalfieldsModel.class));
                            if (itemsList.size() > 0) {
                                // Appends to the list, which is still empty for a new line, since
                                // only this path fills it.
                                optionalFieldList.addAll(itemsList);

                                // Same show and edit rules as in applyExpenseDetail.
                                if (!TextUtils.equals("0", showPerm1514)) {
                                    optionalFieldView.setOptionalFields(optionalFieldList, editable && TextUtils.equals("1", allowedPerm1514));
                                    optionalFieldView.setVisibility(View.VISIBLE);
                                } else {
                                    optionalFieldView.setVisibility(View.GONE);
                                }
                            }

                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String e, String type, Object s) {

            }
        });
    }

    /**
     * 赋值语言
     */
    private void applyLabels() {
        // Every label text comes from ResourceCache.getString2, not directly from the app
        // resources.
        ResourceCache rc = ResourceCache.getInstance(this);
        employeeLabel.setText(rc.getString2(R.string.Employee));
        dateLabel.setText(rc.getString2(R.string.Date));
        categoryLabel.setText(rc.getString2(R.string.PJC_Category));
        costClassLabel.setText(rc.getString2(R.string.pur_cost));
        resourceLabel.setText(rc.getString2(R.string.PJC_Resource));
        expCodeLabel.setText(rc.getString2(R.string.expensecode));
        descriptionLabel.setText(rc.getString2(R.string.approve_desc));
        expAccountLabel.setText(rc.getString2(R.string.Exp_Account));
        billableLabel.setText(rc.getString2(R.string.EXP_BillableRes));

        uomLabel.setText(rc.getString2(R.string.MEASURING_UNIT));
        unitCostLabel.setText(rc.getString2(R.string.Expense_UnitCost));
        totalQuantityLabel.setText(rc.getString2(R.string.pur_quantity));
        amountLabel.setText(rc.getString2(R.string.Travel_Money));
        rateLabel.setText(rc.getString2(R.string.Exp_ExchangeRate));
        funcAmtLabel.setText(rc.getString2(R.string.LEM_FuncAmt));

        // The notes row has no label view; its caption is carried by the hint.
        notesEdit.setHint(rc.getString2(R.string.Notes));

    }

    private void bindClicks() {
        // throttleFirst lets the first tap through and drops further taps for two seconds, so a
        // double tap opens only one picker.
        RxView.clicks(employeeValue).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(employeeRequest);
            }
        });
        RxView.clicks(categoryValue).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(categoryRequest);
            }
        });
        RxView.clicks(resourceValue).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(resourceRequest);
            }
        });
        RxView.clicks(expCodeValue).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(expCodeRequest);
            }
        });
        // The billable lookup receives the whole option list plus the current key as "cache"; its
        // answer returns under billableRequest as a LookupModel in "model".
        RxView.clicks(billableValue).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                Intent intent = new Intent(LemExpenseActivity2024.this, SelectCustomerLookupActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("data", (Serializable) lookupList);
                bundle.putString("cache", billable);
                intent.putExtras(bundle);
                startActivityForResult(intent, billableRequest);
            }
        });
        // The account and unit pickers open from their icons because the edit texts themselves
        // accept typing.
        RxView.clicks(expAccountIcon).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(expAccountRequest);
            }
        });
        RxView.clicks(uomIcon).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(uomRequest);
            }
        });
        // Tapping the currency first fetches the allowed list; the selector opens only after a
        // successful response.
        RxView.clicks(currencyValue).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadCurrencies();
            }
        });

        // The displayed date is converted to the stored form and then to dashed form for the
        // dialog. The dialog is created with action 1, which is the only action onConfirm handles.
        RxView.clicks(dateValue).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String originalDate = AppUtils.formatDateByIndex(LemExpenseActivity2024.this, dateValue.getText().toString(), dateFormat);
                String calendarDate = AppUtils.formatDateDash(LemExpenseActivity2024.this, originalDate);
                CalendarDialog calendarDialog = new CalendarDialog(LemExpenseActivity2024.this, LemExpenseActivity2024.this, 1, false);
                calendarDialog.setSingleDate(calendarDate);
                calendarDialog.show();
            }
        });

        // Limits the notes text by byte length (255) rather than character count.
        CommonUtil.limitInputBytes(this, notesEdit, 255);
    }

    private void setupKeyboard() {
        // Focus callbacks from every bound field go to onKeyboardFocus, which ignores fields it
        // does not recognise.
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText et, boolean gained) {
                onKeyboardFocus(et, gained);
            }
        });
        /* 普通数字键盘 */
        numericKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText et, int code) {         /* 不需要特殊键，默认即可 */
                // Returning false leaves every key to the keyboard's default handling.
                return false;
            }
        };

        //限制金额输入框的小数点位数
        funcAmtEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        totalQuantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        rateEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7)});
        keyboardManager.bindEditText(rateEdit, numericKeyboard);
        keyboardManager.bindEditText(amountEdit, numericKeyboard);
        keyboardManager.bindEditText(funcAmtEdit, numericKeyboard);
        keyboardManager.bindEditText(unitCostEdit, numericKeyboard);
        keyboardManager.bindEditText(totalQuantityEdit, numericKeyboard);
        // These text fields only set the keyboard manager's pendingShow flag when they gain focus.
        descriptionEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);
        uomEdit.setOnFocusChangeListener(this);
        rateEdit.setOnFocusChangeListener(this);
        expAccountEdit.setOnFocusChangeListener(this);

        //自定义筛选项结构处理
        optionalFieldView.setIsOtherChange(keyboardManager);

    }

    private void onKeyboardFocus(EditText focusEditText, boolean gained) {
        String dec;
        EditText tv;
        // Matches the focused field by view id and picks its decimal count, which goes both to the
        // shared keyboard and to formatInput.
        if (amountEdit.getId() == focusEditText.getId()) {
            tv = amountEdit;
            numericKeyboard.setMaxDecimals(amountDecimals);
            dec = amountDecimals;
        } else if (unitCostEdit.getId() == focusEditText.getId()) {//单位成本
            tv = unitCostEdit;
            numericKeyboard.setMaxDecimals(amountDecimals);
            dec = amountDecimals;
        } else if (totalQuantityEdit.getId() == focusEditText.getId()) {//总数量 格式化输入
            tv = totalQuantityEdit;
            numericKeyboard.setMaxDecimals("2");
            dec = "2";
        } else if (rateEdit.getId() == focusEditText.getId()) {//汇率
            tv = rateEdit;
            numericKeyboard.setMaxDecimals("7");
            dec = "7";
        } else if (funcAmtEdit.getId() == focusEditText.getId()) {//功能金额
            tv = funcAmtEdit;
            numericKeyboard.setMaxDecimals(amountDecimals);
            dec = amountDecimals;
        } else {
            // Any other field returns here without formatting.
            return;
        }
        formatInput(tv, dec, gained);
    }

    private void loadCurrencies() {
        // A non-empty display date is converted back to the stored form; an empty date is sent as
        // it is.
        String date = dateValue.getText().toString();
        if (!TextUtils.isEmpty(date)) {
            date = AppUtils.formatDateByIndex(this, date, dateFormat);
        }
        // The currency list is filtered by the current expense code and date.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, LemExpenseActivity2024.this, "/app/lem/expcurrencyfindlist", "expcode", expCodeId, "date", date);
        RequestBuilder builder = RequestBuilder.create().build(this);
        EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String sign, String status, JSONObject object) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray datas = object.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<CurrencyModel> itemsList = new ArrayList<CurrencyModel>(JSON.parseArray(datas.toString(), CurrencyModel.class));
                            // The selector gets the list and the current currency; the choice
                            // comes back in onActivityResult under the "currency" extra.
                            openCurrencySelector(itemsList, currency, currencyRequest);
                        }
                    }
                } catch (Exception e) {
                    // A parse failure shows an error toast, while a network error stays silent.
                    e.printStackTrace();
                    ToastUtils.showToast(ResourceCache.getInstance(LemExpenseActivity2024.this).getString2(R.string.error));
                }

            }

            @Override
            public void onNetCallBackError(String e, String type, Object s) {

            }
        });

    }

    /**
     * 获取功能金额
     */
    private void fetchFuncAmount(boolean isReFetchRate) {
        // Posts currency, amount and date. The amount is cut and its commas turned into dots; for
        // example, if cutNumberString returns "1234,56", the server receives "1234.56".
        String date = AppUtils.formatDateByIndex(this, dateValue.getText().toString(), dateFormat);
        String amountOfMoney = CommonUtils.cutNumberString(LemExpenseActivity2024.this, amountEdit.getText().toString().trim(), true)
                .replaceAll(",", ".");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("currency", currency);
        params.put("amount", amountOfMoney);
        params.put("date", date);
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, LemExpenseActivity2024.this, "/app/lem/expfuncamt");
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(this).tag("POST_SUCCESS"), new NetCallBack() {
            @Override
            public void onNetCallBack(String sign, String status, JSONObject object) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray datas = object.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            JSONObject funcAmtObj = datas.getJSONObject(0);
                            String funcAmt = funcAmtObj.optString("funcamt");
                            // A focused field gets editable raw text; otherwise the value is
                            // formatted with amountDecimals places.
                            if (funcAmtEdit.hasFocus()) {
                                funcAmtEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, funcAmt, true));
                            } else {
                                funcAmtEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(funcAmt), Integer.parseInt(amountDecimals), true));
                            }
                            // With true, the rate request is chained after the functional amount
                            // is written, so it reads the new value; recalculateAmounts and
                            // formatInput pass false.
                            if (isReFetchRate) {
                                fetchExchangeRate();
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetCallBackError(String e, String type, Object s) {

            }
        }, null);
    }

    /**
     * Every finder gets the approval flag and the current project, phase, resource, category,
     * employee and item, so it can filter its list by them.
     */
    public void openFinder(int requestCode) {
        Intent epIntent = new Intent(LemExpenseActivity2024.this, FinderActivity2024.class);
        epIntent.putExtra(PagedListLoader.approveKey, isApprove);
        epIntent.putExtra("proj", project);
        epIntent.putExtra("phase", phase);
        epIntent.putExtra("resource", resource);
        epIntent.putExtra("category", category);
        epIntent.putExtra("employee", employee);
        epIntent.putExtra("iditem", itemId);
        // The sign extra selects which list the finder loads, and the select extra marks the
        // current key; codes outside these six get neither.
        if (requestCode == employeeRequest) {
            epIntent.putExtra(PagedListLoader.signKey, "LEM_EMPLOYEE_EXPENSE");
            epIntent.putExtra(PagedListLoader.selectKey, employee);
        } else if (requestCode == categoryRequest) {
            epIntent.putExtra(PagedListLoader.signKey, "LEM_CATEGORY_EXPENSE");
            epIntent.putExtra(PagedListLoader.selectKey, category);
        } else if (requestCode == resourceRequest) {
            epIntent.putExtra(PagedListLoader.signKey, "LEM_RESOURCE_EXPENSE");
            epIntent.putExtra(PagedListLoader.selectKey, resource);
        } else if (requestCode == expCodeRequest) {
            epIntent.putExtra(PagedListLoader.signKey, "LEM_CODE_EXPENSE");
            epIntent.putExtra(PagedListLoader.selectKey, expCodeId);
        } else if (requestCode == expAccountRequest) {
            epIntent.putExtra(PagedListLoader.signKey, "LEM_EXPACCOUNT_EXPENSE");
            epIntent.putExtra(PagedListLoader.selectKey, expAccount);
        } else if (requestCode == uomRequest) {
            epIntent.putExtra(PagedListLoader.signKey, "LEM_UOM_EXPENSE");
            epIntent.putExtra(PagedListLoader.selectKey, uom);
        }
        // The request code comes back in onActivityResult, which routes the result by it.
        startActivityForResult(epIntent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Branches are chosen by requestCode alone. A null data intent or a missing model ends the
        // branch without changes.
        if (requestCode == employeeRequest) {//员工
            if (data == null) {
                return;
            }
            LEMEmployeeModel employeeModel = (LEMEmployeeModel) data.getSerializableExtra("data");
            if (employeeModel == null) {
                return;
            }
            // Choosing the value already set returns early, so no expense code re-query is made.
            if (TextUtils.equals(employee, employeeModel.getEmployee())) {
                return;
            }
            employee = employeeModel.getEmployee();
            CommonUtils.setTextViewWithTag(employeeValue, employee, employeeModel.getEmployname(), showPerm1502);
            fetchExpenseCode();
        } else if (requestCode == categoryRequest) {
            if (data == null) {
                return;
            }
            LEMCategoryModel categoryModel = (LEMCategoryModel) data.getSerializableExtra("data");
            if (categoryModel == null) {
                return;
            }
            if (TextUtils.equals(category, categoryModel.getCategory())) {
                return;
            }
            // A category brings its own cost class, billable key, billable editability, unit and
            // resource, overwriting whatever was on screen.
            category = categoryModel.getCategory();
            costClass = categoryModel.getCostclass();
            billable = categoryModel.getBillable();
            billableEdit = categoryModel.getBillableedit();
            uom = categoryModel.getUom();
            resource = categoryModel.getResource();
            uomEdit.setText(uom);
            resourceValue.setText(resource);
            CommonUtils.setTextViewWithTag(categoryValue, category, categoryModel.getCategorydesc(), showPerm1504);
            //可记费、成本类别
            updateBillableText();
            // Refreshes the billable label and cost class text and enabling from the values just
            // set, then re-queries the expense code.
            updateCostClassText();
            fetchExpenseCode();
        } else if (requestCode == resourceRequest) {//resourceRequest
            if (data == null) {
                return;
            }
            PrResourceModel resourceModel = (PrResourceModel) data.getSerializableExtra("data");
            if (resourceModel == null) {
                return;
            }
            if (TextUtils.equals(resource, resourceModel.getResource())) {
                return;
            }
            // A resource brings its unit and item id; the category and cost class stay as they
            // were.
            resource = resourceModel.getResource();
            uom = resourceModel.getUom();
            itemId = resourceModel.getIditem();
            uomEdit.setText(uom);
            resourceValue.setText(resource);
            fetchExpenseCode();
        } else if (requestCode == expCodeRequest) {//expcode
            if (data == null) {
                return;
            }
            LEMExpenseCodeModel expCodeModel = (LEMExpenseCodeModel) data.getSerializableExtra("data");
            if (expCodeModel == null) {
                return;
            }
            if (TextUtils.equals(expCodeId, expCodeModel.getExpcode())) {
                return;
            }
            expCodeId = expCodeModel.getExpcode();
            // Picking a code also replaces the description text with the code's description.
            descriptionEdit.setText(expCodeModel.getDescription());
            CommonUtils.setTextViewWithTag(expCodeValue, expCodeId, expCodeModel.getDescription(), showPerm1516);
            // expCodeId is assigned before this call, so the re-query uses the new code.
            fetchExpenseCode();
        } else if (requestCode == expAccountRequest) {//费用科目
            if (data == null) {
                return;
            }
            ExpAccountlistModel expAccountModel = (ExpAccountlistModel) data.getSerializableExtra("data");
            if (expAccountModel == null) {
                return;
            }
            if (TextUtils.equals(expAccount, expAccountModel.getExpaccount())) {
                return;
            }
            // An account change only updates account state and the field; nothing is re-queried.
            expAccount = expAccountModel.getExpaccount();
            fmtExpAccount = expAccountModel.getFmtexpaccount();
            CommonUtils.setEditTextWithTag(expAccountEdit, fmtExpAccount, expAccountModel.getExpaccountdesc(), showPerm1517);
        } else if (requestCode == currencyRequest) {//货币
            if (data == null) {
                return;
            }
            // The currency selector returns its model under "currency", not "data".
            CurrencyModel currencyModel = (CurrencyModel) data.getSerializableExtra("currency");
            if (currencyModel == null) {
                return;
            }
            if (TextUtils.equals(currency, currencyModel.getCurrency())) {
                return;
            }
            currency = currencyModel.getCurrency();
            // The chosen currency brings its own unit cost, rate and unit-cost editability,
            // replacing the expense code's values.
            unitCostEditable = currencyModel.getUnitcostedit();
            String rateValue = currencyModel.getRate();
            String unitCostValue = currencyModel.getUnitcost();
            if (unitCostEdit.hasFocus()) {
                unitCostEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, unitCostValue, true));
            } else {
                unitCostEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(unitCostValue), Integer.parseInt(amountDecimals), true));
            }
            if (rateEdit.hasFocus()) {
                rateEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, rateValue, true));
            } else {
                rateEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(rateValue), 7, true));
            }
            currencyValue.setText(currency);
            // Updates rate and functional amount enabling for the new currency, then recomputes
            // amount as unit cost times quantity.
            updateRateFieldState();
            //前台计算金额
            recalculateAmounts(0);
        } else if (requestCode == uomRequest) {
            if (data == null) {
                return;
            }
            // The unit picker's result is read as a CurrencyModel and only its unit is used.
            CurrencyModel uomModel = (CurrencyModel) data.getSerializableExtra("data");
            if (uomModel == null) {
                return;
            }
            if (TextUtils.equals(uom, uomModel.getUom())) {
                return;
            }
            uom = uomModel.getUom();
            uomEdit.setText(uom);

        } else if (requestCode == billableRequest) {//可计费
            if (data == null) {
                return;
            }
            Bundle bundle2 = data.getExtras();
            // The lookup returns a LookupModel: its key becomes billable and its value is shown as
            // is.
            LookupModel customer2 = (LookupModel) bundle2.getSerializable("model");
            billable = customer2.getKey();
            billableValue.setText(customer2.getValue());
        } else if (requestCode == 0x111) {//自定义筛选项
            if (data == null) {
                return;
            }
            // Results with this code are handed to the optional field view unchanged.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }


    }

    /**
     * 底部功能按钮，提交请求
     *
     * @param actionId
     */
    private void submitRequest(int actionId) {
        // Both delete and save send docemp, reqid, docid and linenumber, with nulls replaced by
        // "".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Map<String, String> loginValues = CookieUtil.getNonEmptyValues(LemExpenseActivity2024.this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.docDocEmpKey);
        // Approval mode takes the employee from the docdocemp login value, otherwise from docemp.
        String docemp = isApprove ? loginValues.get("docdocemp") : loginValues.get("docemp");
        params.put("docemp", docemp);
        params.put("reqid", reqId == null ? "" : reqId);
        params.put("docid", docId == null ? "" : docId);
        params.put("linenumber", lineNumber == null ? "" : lineNumber);
        String actionPath = "";
        // Only 2 (delete) and 23 (save) are passed by bottomButtonListener; delete sends nothing
        // beyond the common keys.
        if (actionId == 2) {
            actionPath = LemApiPaths.deleteExpensePath;
        } else if (actionId == 23) {
            actionPath = LemApiPaths.saveExpensePath;
            // A failed optional field check returns before any request is built.
            if (!checkOptionalFields()) {
                return;
            }
            JSONArray optionalfields = new JSONArray();
            // Optional field data is read from the view only when fields exist; otherwise an empty
            // JSONArray is sent as "[]".
            if (optionalFieldList != null && optionalFieldList.size() > 0) {
                optionalfields = optionalFieldView.getOPtionalFieldDetailDate();
            }

            String amountOfMoney = amountEdit.getText().toString().trim();//金额
            String unitCost = unitCostEdit.getText().toString().trim();//单位成本
            String totalQuantity = totalQuantityEdit.getText().toString().trim();//总数量
            String rate = rateEdit.getText().toString().trim();//汇率
            String funcAmt = funcAmtEdit.getText().toString().trim();//功能金额
            // Each number is cut and then its commas are turned into dots, so the server always
            // gets a dot decimal; for example, "12,5" becomes "12.5".
            String amount = CommonUtils.cutNumberString(LemExpenseActivity2024.this, amountOfMoney, true);
            String unitcost = CommonUtils.cutNumberString(LemExpenseActivity2024.this, unitCost, true);
            String totalquantity = CommonUtils.cutNumberString(LemExpenseActivity2024.this, totalQuantity, true);
            String paraRate = CommonUtils.cutNumberString(LemExpenseActivity2024.this, rate, true);
            String paraFuncamt = CommonUtils.cutNumberString(LemExpenseActivity2024.this, funcAmt, true);
            String amountStr = amount.replaceAll(",", ".");
            String unitcostStr = unitcost.replaceAll(",", ".");
            String totalquantityStr = totalquantity.replaceAll(",", ".");
            String paraRateStr = paraRate.replaceAll(",", ".");
            String paraFuncamtStr = paraFuncamt.replaceAll(",", ".");

            String tempFmtExpAccount = expAccountEdit.getText().toString();
            String date = AppUtils.formatDateByIndex(LemExpenseActivity2024.this, dateValue.getText().toString(), dateFormat);
            params.put("date", date);
            params.put("employee", employee == null ? "" : employee);
            params.put("category", category == null ? "" : category);
            params.put("resource", resource == null ? "" : resource);

            params.put("expcode", expCodeId == null ? "" : expCodeId);
            params.put("description", descriptionEdit.getText().toString());
            // When the two strings are equal they hold the same text, so either way the field's
            // current text is sent.
            params.put("fmtexpaccount", TextUtils.equals(fmtExpAccount, tempFmtExpAccount) ? fmtExpAccount : tempFmtExpAccount);//格式化费用科目
            params.put("expaccount", expAccount == null ? "" : expAccount);//费用科目
            params.put("billable", billable == null ? "" : billable);
            params.put("uom", uomEdit.getText().toString());//物品单位
            params.put("unitcost", unitcostStr);//单位成本
            params.put("totalquantity", totalquantityStr);//总数量
            params.put("amount", amountStr);//金额
            params.put("rate", paraRateStr);//汇率
            params.put("funcamt", paraFuncamtStr);//功能金额
            params.put("currency", currency);
            params.put("costclass", costClass);//成本类别
            params.put("note", notesEdit.getText().toString());
            params.put("optionalfields", optionalfields == null ? "[]" : optionalfields.toString());
        }
        // The response goes to this activity's own onNetCallBack, which closes the screen on
        // status 0 or 6.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, actionPath);
        RequestBuilder requestBuilder = RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this);
        EasyRequest.getInstance().uploadFiles(url, requestBuilder, this, null);
    }


    /**
     * 日期选择后的处理
     *
     * @param date
     * @param s1
     * @param action
     */
    @Override
    public void onConfirm(String date, String s1, int action) {
        // The dialog's date is turned into the compact form before it is formatted for display.
        date = AppUtils.formatDateCompact(this, date);
        // Only action 1, the one used when the dialog is opened, updates the date; a new date
        // triggers the expense code re-query.
        if (action == 1) {
            dateValue.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
            fetchExpenseCode();
        }
    }

    /**
     * 输入框焦点变化
     *
     * @param v
     * @param hasFocus
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Registered only on EditText fields in setupKeyboard; gaining focus sets pendingShow on
        // the keyboard manager.
        EditText editText = (EditText) v;
        if (hasFocus) {
            keyboardManager.pendingShow = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back pressed once while the custom keyboard holds a focused view only releases that
        // focus and skips super, so this press does not reach the activity's own back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && numericKeyboard.getFocusView() != null) {
            numericKeyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {
    }


    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected boolean needsReceiver() {
        // Returns false; registerFilters and onBroadcastReceived are left empty.
        return false;
    }

    @Override
    protected void onBroadcastReceived(String action, int messageType, Bundle messageData) {

    }

    @Override
    public void onNetCallBack(String sign, String status, JSONObject object) {
        // Status "0" or "6" notifies the detail screen with sign "expense" and closes; any other
        // status leaves the form open.
        if (TextUtils.equals("0", status) || TextUtils.equals("6", status)) {
            Bundle bundle = new Bundle();
            bundle.putString("sign", "expense");
            sendLocalBroadcast("LEMDETAILACTIVITY_OTHER2024", 0, bundle);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String e, String type, Object s) {

    }

    /**
     * 底部按钮操作
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The tag set by ButtonBar carries the mark id given to addButton: 23, 2 or 9.
            int markId = ((SpinnerPopType) view.getTag()).getMarkId();
            switch (markId) {
                case 2://删除
                    // Deletion runs only after the yes/no dialog is confirmed, and the dialog is
                    // dismissed after the request is sent.
                    PromptDialog.getInstance().showYesNoDialog(LemExpenseActivity2024.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitRequest(2);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 9://复制
                    // Copy keeps every field value but clears reqId and lineNumber, so the next
                    // save sends the line without an existing id; the bar is rebuilt with Done
                    // alone.
                    reqId = "";
                    lineNumber = "";
                    bottomButtonLayout.removeAllViews();
                    bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
                    break;
                case 23://保存
                    submitRequest(23);
                    break;
            }
        }
    };

    private void fetchExpenseCode() {
        // All six keys are required. For example, choosing a category before any expense code
        // leaves expCodeId empty, so nothing is requested.
        if (TextUtils.isEmpty(expCodeId)
                || TextUtils.isEmpty(employee)
                || TextUtils.isEmpty(project)
                || TextUtils.isEmpty(phase)
                || TextUtils.isEmpty(category)
                || TextUtils.isEmpty(resource)) {
            return;
        }
        // The displayed date is converted back to the stored form and sent with the six keys.
        String date = AppUtils.formatDateByIndex(this, dateValue.getText().toString(), dateFormat);
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, LemExpenseActivity2024.this, "/app/lem/changeexpcode", "expcode", expCodeId, "employee", employee, "project", project, "phase", phase, "category", category, "resource", resource, "date", date);
        RequestBuilder builder = RequestBuilder.create().build(this);
        EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String sign, String status, JSONObject object) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray datas = object.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<LEMExpenseCodeModel> itemsList = new ArrayList<LEMExpenseCodeModel>(JSON.parseArray(datas.toString(), LEMExpenseCodeModel.class));
                            if (itemsList.size() > 0) {
                                // Only the first returned code record is applied.
                                applyExpenseCode(itemsList.get(0));
                            }
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetCallBackError(String e, String type, Object s) {

            }
        });
    }

    /**
     * Overwrites item, account, currency, unit and unit-cost editability from the code record,
     * then rewrites rate and unit cost.
     */
    private void applyExpenseCode(LEMExpenseCodeModel expenseCodeModel) {
        itemId = expenseCodeModel.getIditem();
        expAccount = expenseCodeModel.getExpaccount();
        fmtExpAccount = expenseCodeModel.getFmtexpaccount();
        currency = expenseCodeModel.getCurrency();
        unitCostEditable = expenseCodeModel.getUnitcostedit();//0 1 允许编辑单位成本，费用代码触发的刷新

        uom = expenseCodeModel.getUom();
        String unitCost = expenseCodeModel.getUnitcost();
        String rate = expenseCodeModel.getRate();
        currencyValue.setText(currency);//货币
        uomEdit.setText(uom);//物品单位
        CommonUtils.setEditTextWithTag(expAccountEdit, fmtExpAccount, expenseCodeModel.getExpaccountdesc(), showPerm1517);//费用科目
        // Unlike applyExpenseDetail, this enabling does not check isApprove.
        unitCostEdit.setEnabled(editable && (TextUtils.equals("1", allowedPerm1511) && TextUtils.equals("1", unitCostEditable)));//单位成本是否启用
        unitCostLabel.setTextColor(!editable || (TextUtils.equals("1", allowedPerm1511) && TextUtils.equals("1", unitCostEditable)) ? blackColor : greyColor);
        // Rate and unit cost are written before recalculateAmounts, because it reads unit cost
        // back from the field text.
        if (rateEdit.hasFocus()) {
            rateEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, rate, true));
        } else {
            rateEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(rate), 7, true));
        }
        if (unitCostEdit.hasFocus()) {
            unitCostEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, unitCost, true));
        } else {
            unitCostEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(unitCost), Integer.parseInt(amountDecimals), true));
        }
        // Amount becomes unit cost times quantity, then the rate and functional amount enabling
        // follows the new currency.
        recalculateAmounts(0);
        updateRateFieldState();
    }

    /**
     * In mode "1", keys 1, 2 and 3 map to Non-Billable, Billable and No Charge; otherwise keys 1
     * and 2 map to No and Yes. Any other key leaves the text unchanged.
     */
    private void updateBillableText() {
        ResourceCache rc = ResourceCache.getInstance(this);
        if (TextUtils.equals("1", billableMode)) {
            if (TextUtils.equals("1", billable)) {
                billableValue.setText(rc.getString2(R.string.Billable_NoBillable));
            } else if (TextUtils.equals("2", billable)) {
                billableValue.setText(rc.getString2(R.string.Billable_Billable));
            } else if (TextUtils.equals("3", billable)) {
                billableValue.setText(rc.getString2(R.string.Billable_NoCharge));
            }
        } else {
            if (TextUtils.equals("1", billable)) {
                billableValue.setText(rc.getString2(R.string.Billable_No));
            } else if (TextUtils.equals("2", billable)) {
                billableValue.setText(rc.getString2(R.string.Billable_Yes));
            }
        }
        // The billable view is enabled only outside approval mode, while editable and with
        // billableEdit "1".
        billableValue.setEnabled(!isApprove && editable && TextUtils.equals("1", billableEdit));
        // The label turns grey only when the line is editable and billableEdit is not "1".
        billableLabel.setTextColor(!editable || TextUtils.equals("1", billableEdit) ? blackColor : greyColor);
    }

    private void updateRateFieldState() {
        // Rate needs an editable line, a currency different from the base one and allowed 1521
        // "1". Example: base X and line currency X disable it, and the label turns grey while
        // editable.
        rateEdit.setEnabled(editable && !TextUtils.equals(baseCurrency, currency) && TextUtils.equals("1", allowedPerm1521));
        rateLabel.setTextColor(editable && (TextUtils.equals(baseCurrency, currency) || TextUtils.equals("0", allowedPerm1521)) ? greyColor : blackColor);

        // The functional amount follows the same rule using permission 1519.
        funcAmtEdit.setEnabled(editable && !TextUtils.equals(baseCurrency, currency) && TextUtils.equals("1", allowedPerm1519));
        funcAmtLabel.setTextColor(editable && (TextUtils.equals(baseCurrency, currency) || TextUtils.equals("0", allowedPerm1519)) ? greyColor : blackColor);
    }

    private void updateFieldStates() {
        // In either mode each flag works out to editable combined with its allowed permission
        // being "1".
        boolean employenable = isApprove ? editable && TextUtils.equals("1", allowedPerm1502) : (editable && TextUtils.equals("1", allowedPerm1502));
        boolean dateNable = isApprove ? editable && TextUtils.equals("1", allowedPerm1501) : (editable && TextUtils.equals("1", allowedPerm1501));
        boolean category = isApprove ? editable && TextUtils.equals("1", allowedPerm1504) : (editable && TextUtils.equals("1", allowedPerm1504));
        boolean description = isApprove ? editable && TextUtils.equals("1", allowedPerm1503) : (editable && TextUtils.equals("1", allowedPerm1503));
        boolean expCode = isApprove ? editable && TextUtils.equals("1", allowedPerm1516) : (editable && TextUtils.equals("1", allowedPerm1516));
        boolean expAccount = isApprove ? editable && TextUtils.equals("1", allowedPerm1517) : (editable && TextUtils.equals("1", allowedPerm1517));
        boolean currency = isApprove ? editable && TextUtils.equals("1", allowedPerm1518) : (editable && TextUtils.equals("1", allowedPerm1518));
        boolean uom = isApprove ? editable && TextUtils.equals("1", allowedPerm1510) : (editable && TextUtils.equals("1", allowedPerm1510));
        boolean unitCost = isApprove ? editable && TextUtils.equals("1", allowedPerm1511) : (editable && TextUtils.equals("1", allowedPerm1511));
        boolean totalQuantity = isApprove ? editable && TextUtils.equals("1", allowedPerm1509) : (editable && TextUtils.equals("1", allowedPerm1509));
        boolean rate = isApprove ? editable && TextUtils.equals("1", allowedPerm1521) : (editable && TextUtils.equals("1", allowedPerm1521));
        boolean funcAmt = isApprove ? editable && TextUtils.equals("1", allowedPerm1519) : (editable && TextUtils.equals("1", allowedPerm1519));
        boolean amount = isApprove ? editable && TextUtils.equals("1", allowedPerm1520) : (editable && TextUtils.equals("1", allowedPerm1520));
        boolean note = isApprove ? editable && TextUtils.equals("1", allowedPerm1513) : (editable && TextUtils.equals("1", allowedPerm1513));

        employeeValue.setEnabled(employenable);
        dateValue.setEnabled(dateNable);
        categoryValue.setEnabled(category);
        // Resource is enabled by editable alone here; updateCostClassText narrows it later.
        resourceValue.setEnabled(editable);
        descriptionEdit.setEnabled(description);
        expCodeValue.setEnabled(expCode);
        expAccountEdit.setEnabled(expAccount);
        currencyValue.setEnabled(currency);
        uomEdit.setEnabled(uom);
        // The unit picker icon needs both an editable unit field and uomFinder "1".
        uomIcon.setVisibility((uom && TextUtils.equals("1", uomFinder)) ? View.VISIBLE : View.GONE);
        unitCostEdit.setEnabled(unitCost);
        totalQuantityEdit.setEnabled(totalQuantity);
        rateEdit.setEnabled(rate);
        funcAmtEdit.setEnabled(funcAmt);
        amountEdit.setEnabled(amount);
        notesEdit.setEnabled(note);
        //颜色
        greyColor = getResources().getColor(R.color.greay);
        blackColor = getResources().getColor(R.color.black);
        // If any field is editable, hasPermittedFields becomes true and each label follows its own
        // flag. Cost class is always grey and resource and billable always black here;
        // updateCostClassText and updateBillableText recolour those two.
        if ((employenable || dateNable || category || description || expCode || expAccount || currency || uom || unitCost || totalQuantity || rate || amount || funcAmt || amount || note)) {
            hasPermittedFields = true;
            employeeLabel.setTextColor(employenable ? blackColor : greyColor);
            dateLabel.setTextColor(dateNable ? blackColor : greyColor);
            categoryLabel.setTextColor(category ? blackColor : greyColor);
            costClassLabel.setTextColor(greyColor);
            resourceLabel.setTextColor(blackColor);
            expCodeLabel.setTextColor(expCode ? blackColor : greyColor);
            descriptionLabel.setTextColor(description ? blackColor : greyColor);
            expAccountLabel.setTextColor(expAccount ? blackColor : greyColor);
            billableLabel.setTextColor(blackColor);
            currencyValue.setTextColor(currency ? blackColor : greyColor);
            uomLabel.setTextColor(uom ? blackColor : greyColor);
            unitCostLabel.setTextColor(unitCost ? blackColor : greyColor);
            totalQuantityLabel.setTextColor(totalQuantity ? blackColor : greyColor);
            amountLabel.setTextColor(amount ? blackColor : greyColor);
            rateLabel.setTextColor(rate ? blackColor : greyColor);
            funcAmtLabel.setTextColor(funcAmt ? blackColor : greyColor);

        } else {
            // With nothing editable, every label is black and both picker icons are hidden.
            hasPermittedFields = false;
            employeeLabel.setTextColor(blackColor);
            dateLabel.setTextColor(blackColor);
            categoryLabel.setTextColor(blackColor);
            costClassLabel.setTextColor(blackColor);
            resourceLabel.setTextColor(blackColor);
            expCodeLabel.setTextColor(blackColor);
            descriptionLabel.setTextColor(blackColor);
            expAccountLabel.setTextColor(blackColor);
            billableLabel.setTextColor(blackColor);
            currencyValue.setTextColor(blackColor);
            uomLabel.setTextColor(blackColor);
            unitCostLabel.setTextColor(blackColor);
            totalQuantityLabel.setTextColor(blackColor);
            amountLabel.setTextColor(blackColor);
            rateLabel.setTextColor(blackColor);
            funcAmtLabel.setTextColor(blackColor);

            uomIcon.setVisibility(View.GONE);
            expAccountIcon.setVisibility(View.GONE);

        }

    }

    /**
     * Cost class values "0" to "6" each map to their own text; any other value leaves the text
     * unchanged.
     */
    private void updateCostClassText() {
        ResourceCache rc = ResourceCache.getInstance(this);
        if (TextUtils.equals("0", costClass)) {
            costClassValue.setText(rc.getString2(R.string.CostClass_0));
        } else if (TextUtils.equals("1", costClass)) {
            costClassValue.setText(rc.getString2(R.string.CostClass_1));
        } else if (TextUtils.equals("2", costClass)) {
            costClassValue.setText(rc.getString2(R.string.CostClass_2));
        } else if (TextUtils.equals("3", costClass)) {
            costClassValue.setText(rc.getString2(R.string.CostClass_3));
        } else if (TextUtils.equals("4", costClass)) {
            costClassValue.setText(rc.getString2(R.string.CostClass_4));
        } else if (TextUtils.equals("5", costClass)) {
            costClassValue.setText(rc.getString2(R.string.CostClass_5));
        } else if (TextUtils.equals("6", costClass)) {
            costClassValue.setText(rc.getString2(R.string.CostClass_6));
        }
        // Resource is disabled in approval mode, on a locked line, or when cost class is "1"; its
        // label turns grey only for an editable line with cost class "1".
        boolean resourceEnable = !isApprove && editable && !TextUtils.equals(costClass, "1");
        resourceValue.setEnabled(resourceEnable);//成本类别是 1 时资源不可编辑
        resourceLabel.setTextColor(editable && TextUtils.equals(costClass, "1") ? greyColor : blackColor);
    }

    /**
     * 前端计算金额和单位成本
     *
     * @param type 0、1 按单位成本乘数量计算金额；2 按金额反算单位成本或数量
     */
    private void recalculateAmounts(int type) {
        String amount = amountEdit.getText().toString();
        String unitCost = unitCostEdit.getText().toString();
        String totalQuantity = totalQuantityEdit.getText().toString();
        // All three values are parsed from the displayed text using the configured decimal
        // separator.
        double amountNum = CommonUtils.parseNumber(this, amount, decimalSeparator);
        double unitCostNum = CommonUtils.parseNumber(this, unitCost, decimalSeparator);
        double quantityNum = CommonUtils.parseNumber(this, totalQuantity, decimalSeparator);
        // A zero or empty quantity is treated as 1 and written back. Example: unit cost 12.5 with
        // an empty quantity gives quantity 1.00 and amount 12.5.
        if (quantityNum == 0) {
            quantityNum = 1;
            totalQuantityEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, quantityNum, 2, true));
        }
        // Types 0 and 1 set amount = unit cost × quantity; for example, 12.5 × 4 = 50, formatted
        // with amountDecimals places.
        if (type == 0 || type == 1) {//单位成本作为乘数
            double total = unitCostNum * quantityNum;
            amountEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, total, Integer.parseInt(amountDecimals), true));
        } else if (type == 2) {//单位成本作为除数
            if (TextUtils.equals("1", unitCostEditable)) {
                unitCostEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, amountNum / quantityNum, Integer.parseInt(amountDecimals), true));
            } else if (unitCostNum != 0) {
                totalQuantityEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, amountNum / unitCostNum, 2, true));
            }

        }


        // Every path ends by requesting the functional amount without chaining the rate request.
        fetchFuncAmount(false);
    }

    /**
     * Posts functional amount, amount, currency and date, using the same cut-and-dot conversion as
     * submitRequest; the reply's rate is written to the rate field.
     */
    private void fetchExchangeRate() {
        String date = AppUtils.formatDateByIndex(this, dateValue.getText().toString(), dateFormat);
        String amountValue = amountEdit.getText().toString().trim();//金额
        String funcAmtValue = funcAmtEdit.getText().toString().trim();//功能金额
        String amount = CommonUtils.cutNumberString(LemExpenseActivity2024.this, amountValue, true);
        String funcamt = CommonUtils.cutNumberString(LemExpenseActivity2024.this, funcAmtValue, true);
        String amountStr = amount.replaceAll(",", ".");
        String funcamtStr = funcamt.replaceAll(",", ".");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("funcamt", funcamtStr);//功能金额
        params.put("amount", amountStr);
        params.put("currency", currency);
        params.put("date", date);
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, LemExpenseActivity2024.this, "/app/lem/exprate");
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(this).tag("POST_SUCCESS"), new NetCallBack() {
            @Override
            public void onNetCallBack(String sign, String status, JSONObject object) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray datas = object.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            JSONObject rateObj = datas.getJSONObject(0);
                            String rate = rateObj.optString("rate");
                            // A focused rate field gets raw text; otherwise the rate is formatted
                            // with 7 places.
                            if (rateEdit.hasFocus()) {
                                rateEdit.setText(CommonUtils.cutNumberString(LemExpenseActivity2024.this, rate, true));
                            } else {
                                rateEdit.setText(CommonUtils.formatNumber(LemExpenseActivity2024.this, Double.parseDouble(rate), 7, true));
                            }

                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onNetCallBackError(String e, String type, Object s) {

            }
        }, null);
    }

    private void formatInput(EditText editText, String decPlace, boolean hasFous) {
        // On focus gain the field shows the cutNumberString form with everything selected, so
        // typing replaces the old value.
        if (hasFous) {//获得焦点setSelectAllOnFocus
            String inputStr = editText.getText().toString();
            String cutNumberStr = CommonUtils.cutNumberString(LemExpenseActivity2024.this, inputStr, true);
            editText.setText(cutNumberStr);
            editText.selectAll();//全选
            editText.setSelectAllOnFocus(true);
        } else {//丢失焦点
            String inputStr = editText.getText().toString();
            // An empty field is treated as "0" on focus loss.
            if (TextUtils.isEmpty(inputStr)) {
                inputStr = "0";
            }
            String cutNumberStr = CommonUtils.cutNumberString(LemExpenseActivity2024.this, inputStr, true);
            double amountValue = 0;
            // With a comma separator, commas become dots before Double.parseDouble, which only
            // accepts a dot; for example, "12,5" becomes 12.5. Text that still fails to parse
            // throws NumberFormatException.
            if (",".equals(decimalSeparator)) {
                cutNumberStr = cutNumberStr.replaceAll(",", ".");
            }
            amountValue = Double.parseDouble(cutNumberStr);
            String formatNumber = CommonUtils.formatNumber(LemExpenseActivity2024.this, amountValue, Integer.parseInt(decPlace), true);
            editText.setText(formatNumber);
            // The field that lost focus picks the follow-up: amount recomputes unit cost or
            // quantity (type 2), unit cost and quantity recompute amount (types 0 and 1), rate
            // refetches the functional amount, and functional amount refetches the rate.
            if (amountEdit.getId() == editText.getId()) {
                recalculateAmounts(2);
            } else if (unitCostEdit.getId() == editText.getId()) {
                recalculateAmounts(0);
            } else if (totalQuantityEdit.getId() == editText.getId()) {
                recalculateAmounts(1);
            } else if (rateEdit.getId() == editText.getId()) {
                fetchFuncAmount(false);
            } else if (funcAmtEdit.getId() == editText.getId()) {
                fetchExchangeRate();
            }
        }
    }

    /**
     * 开启货币选择页面
     *
     * @param cacheCurrencyList
     * @param cacheCurrency
     * @param action
     */
    private void openCurrencySelector(List cacheCurrencyList, String cacheCurrency, int action) {
        // The currency list and the current currency travel as "data" and "cache"; the result
        // returns under the given request code.
        Intent intent = new Intent(LemExpenseActivity2024.this, SelectCurrencyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) cacheCurrencyList);
        bundle.putString("cache", cacheCurrency);
        intent.putExtras(bundle);
        startActivityForResult(intent, action);
    }
}
