/*
 * Shows and edits the header of an expense document: expense type, travel request, document date
 * and period, organisation codes, reimbursement currency, advance request and optional fields.
 * initData runs a fixed order: settings from preferences and the default model, then intent
 * extras, then field permissions, then either defaults for a new document (empty status) or an
 * asynchronous fetch of the saved header, and then the editable and save-button state. Lookups
 * open FinderActivity2023 or a currency picker and come back through onActivityResult keyed by the
 * request-code fields, each branch updating the matching fields and views. Saving validates, posts
 * every header field to the savedoc endpoint and, on success, broadcasts, opens the entry screen
 * for a new document and finishes.
 */
package com.seltenex.version.rm70_2023.expense.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.ExpCashModel;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.ExpenseTravelRequestModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.travel.activity.TravelMainActivity;
import com.seltenex.version.model.expense.ExpenseHeaderModel;
import com.seltenex.version.model.expense.ExpenseReimbcurrModel;
import com.seltenex.version.model.expense.ExpenseTravelModel;
import com.seltenex.version.model.expense.ExpenseTypeModel;
import com.seltenex.version.rm70_2023.utils.ExpenseListController;
import com.seltenex.version.rm70_2023.utils.FinderActivity2023;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Acts as its own CalendarDialog confirm listener through onConfirm, and as the network callback
 * for the save request only; the fetches for header data, expense-type fields, currencies and
 * travel requests each use their own anonymous callback. Permission values and document flags are
 * kept as strings and compared with TextUtils.equals, so a null value never equals "0" or "1".
 */
public class ExpenseHeaderActivity2023 extends BaseActivity implements CalendarDialog.ConfirmListener, NetCallBack {
    /**
     * docStatus is normalised to "" when the extra is missing; loadDocument treats "" as a new
     * document, and updateEditable locks editing for "1" and "2" unless isApprove is set.
     */
    protected String docStatus;
    protected boolean showBottomButton;
    protected String nonReimbursable;
    protected String swRb;
    protected String creditSwitch;
    /**
     * isEditable is recomputed by updateEditable after the document is filled and holds false
     * before that. isApprove comes from the launch intent and selects approval URLs, the approval
     * permission form and the document employee used on save.
     */
    protected boolean isEditable;
    protected boolean isApprove;
    protected int detailItemCount;
    protected String docDescShow;
    protected String reimbTotalsShow;
    protected String creditExpenseShow;
    protected String optionalFieldsShow;
    protected String exptypeShow;
    protected String divisionShow;
    protected String regionShow;
    protected String departmentShow;
    protected String costCenterShow;
    protected String jobShow;
    protected String cashDocShow;
    protected String nonReimbursableShow;
    protected String creditSwitchShow;
    /**
     * The Show and Allowed pairs are filled from field permissions in applyPermissions; a field
     * with no matching permission stays null. Allowed values must equal "1" to enable a control,
     * and Show values are mostly tested against "0", so a null Show does not hide a field in those
     * checks.
     */
    protected String docDescAllowed;
    protected String reimbTotalsAllowed;
    protected String creditExpenseAllowed;
    protected String optionalFieldsAllowed;
    protected String exptypeAllowed;
    protected String divisionAllowed;
    protected String regionAllowed;
    protected String departmentAllowed;
    protected String costCenterAllowed;
    protected String jobAllowed;
    protected String cashDocAllowed;
    protected String nonReimbursableAllowed;
    protected String creditSwitchAllowed;
    /**
     * Assigned only in updateFieldStates, so both hold 0 until updateEditable has run.
     */
    protected int greyColor;
    protected int blackColor;


    protected LinearLayout exptypeDescLayout;
    protected LinearLayout travelReqLayout;
    protected LinearLayout docDateLayout;
    protected LinearLayout periodLayout;
    protected LinearLayout divisionCodeLayout;
    protected LinearLayout regionCodeLayout;
    protected LinearLayout departmentCodeLayout;
    protected LinearLayout costCenterCodeLayout;
    protected LinearLayout jobCodeLayout;
    protected LinearLayout nonReimbursableLayout;
    protected LinearLayout creditSwitchLayout;
    protected LinearLayout reimbursableTotalsLayout;
    protected LinearLayout nonReimbursableTotalsLayout;
    protected LinearLayout creditExpenseLayout;
    protected LinearLayout reimbCurrLayout;
    protected LinearLayout cashDocIdLayout;
    protected LinearLayout balanceLayout;
    protected LinearLayout pmFlagLayout;
    protected LinearLayout bottomButtonLayout;
    protected LinearLayout docDescLayout;
    protected LinearLayout expenseDaysLayout;


    protected TextView exptypeDescText;
    protected TextView travelReqDescText;
    protected TextView docDateText;
    protected TextView startDateText;
    protected TextView endDateText;
    protected TextView divisionCodeText;
    protected TextView regionCodeText;
    protected TextView departmentCodeText;
    protected TextView costCenterCodeText;
    protected TextView jobCodeText;
    protected TextView creditSwitchLabel;
    protected TextView reimbursableTotalsText;
    protected TextView nonReimbursableTotalsText;
    protected TextView creditExpenseText;
    protected TextView reimbCurrText;
    protected TextView tv_cashdocid;
    protected TextView balanceText;


    protected ImageView travelReqDescIcon;
    protected ImageView pmFlagIcon;
    protected ImageView cashDocIcon;
    protected ImageView nonReimbursableSwitch;
    protected ImageView creditSwitchImage;

    protected ButtonBar bottomButton;


    protected EditText docDescEdit;
    protected EditText expenseDaysEdit;

    protected TextView expTypeDescLabel;
    protected TextView travelReqDescLabel;
    protected TextView docDateLabel;
    protected TextView periodLabel;
    protected TextView expenseDaysLabel;
    protected TextView nonReimbursableLabel;
    protected TextView reimbursableTotalsLabel;
    protected TextView nonReimbursableTotalsLabel;
    protected TextView creditExpenseLabel;
    protected TextView reimbCurrLabel;
    protected TextView cashDocIdLabel;
    protected TextView balanceLabel;
    protected TextView pmFlagLabel;
    protected TextView divisionCodeLabel;
    protected TextView regionCodeLabel;

    protected TextView costCenterCodeLabel;
    protected TextView jobCodeLabel;
    protected TextView departmentCodeLabel;

    protected View divider;

    protected OptionalFieldView optionalFieldView;


    /**
     * Request codes passed to startActivityForResult; onActivityResult dispatches on them, so each
     * must stay distinct from the others and from the 273 code forwarded to the optional field
     * view.
     */
    protected int requestExpType = 100;
    protected int requestTravel = 101;
    protected int requestCurrency = 102;
    protected int requestCashDoc = 103;
    protected int requestDivision = 1000;
    protected int requestDepartment = 1001;
    protected int requestRegion = 1002;
    protected int requestJob = 1003;
    protected int requestCostCenter = 1004;

    // 数据
    protected String docId;
    /**
     * swTravelReq "1" makes the travel request row visible and required by validateInput and locks
     * the period and day fields in updateViews. It is read from preferences first and replaced by
     * a newly picked expense type or by the loaded header.
     */
    protected String swTravelReq;
    protected String travelReqId;
    protected String expType;
    protected String expTypeDesc;
    protected String reimbCurrency;
    protected String decimalSeparator;
    protected String divisionCode;
    protected String departmentCode;
    protected String regionCode;
    protected String jobCode;
    protected String costCenterCode;
    protected String cashDocId;
    protected String pmFlag;
    /**
     * The list shown in optionalFieldView; applyHeaderModel and applyExpenseTypeFields clear and
     * refill it, and applyTravelRequest merges values into it in place. saveDocument and
     * validateInput consult optionalFieldView only while this list is non-empty.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected String dateFormat;
    protected String userName;
    protected String currencySwitch;
    protected String useProject;
    protected String pmFlagEnabled;
    /**
     * These flags decide whether each organisation row can appear at all: applyPermissions shows a
     * row only when its flag is "1" and its permission Show is not "0".
     */
    protected String systemDivision;
    protected String systemDepartment;
    protected String systemCostCenter;
    protected String systemRegion;
    protected String systemJob;
    protected ArrayList<FieldPermission> fieldPermissions=new ArrayList<>();


    /**
     * Starts this screen with the document context as extras; readIntentExtras reads the same keys
     * back, turning a missing or empty string into "". nonReimbursableBy and swDefault land in
     * nonReimbursable and swRb, which together drive the reimbursable, credit and advance layout
     * rules in updateViews and applyPermissions.
     */
    public static void launch(Context context, String docId, String docStatus, String nonReimbursableBy, String swDefault, String creditSwitch, int detailItemCount, boolean isApprove) {
        Intent intent = new Intent(context, ExpenseHeaderActivity2023.class);
        intent.putExtra("docid", docId);
        intent.putExtra("docstatus", docStatus);
        intent.putExtra("nonrbby", nonReimbursableBy);
        intent.putExtra("swrb", swDefault);
        intent.putExtra("creditswitch", creditSwitch);
        intent.putExtra("detailitems", detailItemCount);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    /**
     * Binds every row, label and value view from expense_header_layout2023, then wires clicks and
     * localized labels. The advance request icon is hidden here and is not shown again anywhere in
     * this class. The ButtonBar starts empty; updateEditable adds the save button only when
     * showBottomButton is true.
     */
    @Override
    protected void initViews() {

        exptypeDescLayout = (LinearLayout) findViewById(R.id.ll_exptypedesc);
        expTypeDescLabel = (TextView) findViewById(R.id.tv_exptypedescres);
        exptypeDescText = (TextView) findViewById(R.id.tv_exptypedesc);

        travelReqLayout = (LinearLayout) findViewById(R.id.ll_travelreqdesc);
        travelReqDescLabel = (TextView) findViewById(R.id.tv_travelreqdescres);
        travelReqDescText = (TextView) findViewById(R.id.tv_travelreqdesc);
        travelReqDescIcon = (ImageView) findViewById(R.id.iv_travelreqdesc);

        docDateLayout = (LinearLayout) findViewById(R.id.ll_docdate);
        docDateLabel = (TextView) findViewById(R.id.tv_docdateres);
        docDateText = (TextView) findViewById(R.id.tv_docdate);

        periodLayout = (LinearLayout) findViewById(R.id.ll_period);
        periodLabel = (TextView) findViewById(R.id.tv_periodres);
        startDateText = (TextView) findViewById(R.id.tv_startdate);
        endDateText = (TextView) findViewById(R.id.tv_enddate);

        expenseDaysLayout=(LinearLayout) findViewById(R.id.ll_expensedays);
        expenseDaysLabel = (TextView) findViewById(R.id.tv_expensedaysres);
        expenseDaysEdit = findViewById(R.id.et_expensedays);

        divider = (View) findViewById(R.id.view_bj1);
        divisionCodeLayout = findViewById(R.id.ll_divisioncode);
        divisionCodeLabel = findViewById(R.id.tv_divisioncoderes);
        divisionCodeText = findViewById(R.id.tv_divisioncode);

        regionCodeLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        regionCodeLabel = findViewById(R.id.tv_regioncoderes);
        regionCodeText = findViewById(R.id.tv_regioncode);

        departmentCodeLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        departmentCodeLabel = findViewById(R.id.tv_departmentcoderes);
        departmentCodeText = findViewById(R.id.tv_departmentcode);

        costCenterCodeLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        costCenterCodeLabel = findViewById(R.id.tv_costcentercoderes);
        costCenterCodeText = findViewById(R.id.tv_costcentercode);

        jobCodeLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        jobCodeLabel = findViewById(R.id.tv_jobcoderes);
        jobCodeText = findViewById(R.id.tv_jobcode);

        nonReimbursableLayout = findViewById(R.id.ll_nonreimbursable);
        nonReimbursableLabel = findViewById(R.id.tv_nonreimbursableres);
        nonReimbursableSwitch = findViewById(R.id.iv_nonreimbursable);

        creditSwitchLayout = findViewById(R.id.ll_creditswitch);
        creditSwitchLabel = findViewById(R.id.tv_creditswitchres);
        creditSwitchImage = findViewById(R.id.iv_creditswitch);

        reimbursableTotalsLayout = findViewById(R.id.ll_reimbursabletotals);
        reimbursableTotalsLabel = findViewById(R.id.tv_reimbursabletotalsres);
        reimbursableTotalsText = findViewById(R.id.tv_reimbursabletotals);

        nonReimbursableTotalsLayout = findViewById(R.id.ll_nonreimbursabletotals);
        nonReimbursableTotalsLabel = findViewById(R.id.tv_nonreimbursabletotalsres);
        nonReimbursableTotalsText = findViewById(R.id.tv_nonreimbursabletotals);

        creditExpenseLayout = findViewById(R.id.ll_creditexpense);
        creditExpenseLabel = findViewById(R.id.tv_creditexpenseres);
        creditExpenseText = findViewById(R.id.tv_creditexpense);

        reimbCurrLayout = findViewById(R.id.ll_reimbcurr);
        reimbCurrLabel = findViewById(R.id.tv_reimbcurrres);
        reimbCurrText = findViewById(R.id.tv_reimbcurr);

        cashDocIdLayout = findViewById(R.id.ll_cashdocid);
        cashDocIdLabel = findViewById(R.id.tv_cashdocidres);
        tv_cashdocid = findViewById(R.id.tv_cashdocid);
        cashDocIcon = findViewById(R.id.iv_cashdocid);
        cashDocIcon.setVisibility(View.GONE);

        balanceLayout = findViewById(R.id.ll_balance);
        balanceLabel = findViewById(R.id.tv_balanceres);
        balanceText = findViewById(R.id.tv_balance);

        pmFlagLayout = findViewById(R.id.ll_pmflag);
        pmFlagLabel = findViewById(R.id.tv_pmflagres);
        pmFlagIcon = findViewById(R.id.iv_pmflag);

        docDescLayout = findViewById(R.id.ll_docdesc);
        docDescEdit = findViewById(R.id.et_docdesc);

        optionalFieldView = findViewById(R.id.optionalFieldView);

        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        bottomButton = new ButtonBar(this, bottomButtonLayout);
        bottomButton.setListener(bottomButtonListener);

        // bindClicks and setLabels need all views bound, so they run last; the permission fields
        // read inside the click handlers are read at click time, after initData has set them.
        bindClicks();
        setLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_header_layout2023;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: applyPermissions reads nonReimbursable, swRb and docId from the intent
        // and currencySwitch and the system flags from settings, and loadDocument relies on the
        // Show and Allowed values that applyPermissions has set.
        loadSettings(); // 加载配置
        readIntentExtras(); // 从Intent中获取数据
        applyPermissions(); // 权限
        loadDocument(); // 加载文档数据
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {

    }

    @Override
    protected void releaseResources() {

    }


    /* ---------------------------
     * 点击事件（2秒内只响应一次）
     * ---------------------------
     */
    private void bindClicks() {
        // With throttleFirst, further taps inside the window are dropped, not queued. The expense
        // type row is enabled by updateFieldStates only for a document without a docId, so the
        // type can be changed only there.
        RxView.clicks(exptypeDescLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(requestExpType);
            }
        });

        RxView.clicks(travelReqLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(requestTravel);
            }
        });

        // Opens the travel request screen with the current travelReqId, which is empty until a
        // request has been picked or loaded.
        RxView.clicks(travelReqDescIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // 打开旅行申请
                TravelMainActivity.start(ExpenseHeaderActivity2023.this, travelReqId, "70", false, true);
            }
        });

        // The shown date is converted from the display format to compact form and then to dashed
        // form before being handed to CalendarDialog; mode 2 is what onConfirm uses to send the
        // result to the document date.
        RxView.clicks(docDateLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //打开日期
                String docDate = AppUtils.formatDateByIndex(ExpenseHeaderActivity2023.this, docDateText.getText().toString(), dateFormat);
                docDate = AppUtils.formatDateDash(ExpenseHeaderActivity2023.this, docDate);
                CalendarDialog calendarDialog = new CalendarDialog(ExpenseHeaderActivity2023.this, ExpenseHeaderActivity2023.this, 2, false);
                calendarDialog.setSingleDate(docDate);
                calendarDialog.show();

            }
        });

        RxView.clicks(startDateText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //打开开始日期和期间
                showPeriodPicker();
            }
        });

        RxView.clicks(endDateText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                //打开结束日期和期间
                showPeriodPicker();
            }
        });

        // Organisation lookups check the Allowed permission again at click time on top of the
        // enabled state set by updateFieldStates, so a row whose permission is not "1" never opens
        // the finder.
        RxView.clicks(divisionCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", divisionAllowed)) {
                    openFinder(requestDivision);
                }
            }
        });

        RxView.clicks(regionCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", regionAllowed)) {
                    openFinder(requestRegion);
                }
            }
        });

        RxView.clicks(departmentCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", departmentAllowed)) {
                    openFinder(requestDepartment);
                }
            }
        });

        RxView.clicks(costCenterCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", costCenterAllowed)) {
                    openFinder(requestCostCenter);
                }
            }
        });

        RxView.clicks(jobCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", jobAllowed)) {
                    openFinder(requestJob);
                }
            }
        });

        // The picker does not open directly: the allowed currencies are fetched first, and the
        // picker opens only when the reply carries a non-empty list.
        RxView.clicks(reimbCurrLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // 加载货币
                loadReimbCurrencies();
            }
        });

        RxView.clicks(cashDocIdLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", cashDocAllowed)) {
                    openFinder(requestCashDoc);
                }
            }
        });
    }

    private void loadDocument() {
        // A new document is filled synchronously, while an existing one is fetched asynchronously,
        // so updateEditable runs before the saved header arrives and applyHeaderModel later sees
        // the final isEditable.
        if (TextUtils.equals(docStatus, "")) {
            // 加载默认信息
            fillNewDocument();
        } else {
            // 加载单据信息
            loadOptionalFields();
        }

        // 更新可编辑信息
        updateEditable();

        // The project-related checkbox row shows when useProject is "1", or when useProject is "0"
        // and the global pmflag is "1"; any other combination, nulls included, hides it.
        if (TextUtils.equals("1", useProject) || (TextUtils.equals("0", useProject) && TextUtils.equals("1", pmFlagEnabled))) {
            pmFlagLayout.setVisibility(View.VISIBLE);
        } else {
            pmFlagLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载设置
     */
    private void loadSettings() {
        // Reads the date format, user name and decimal separator from the "config" preferences
        // (empty string when absent), the last expense type with its travel and project flags, the
        // reimbursement currency and the single-currency switch. These become the defaults that
        // fillNewDocument shows and the finders receive.
        dateFormat = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        userName = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "");
        Map<String, String> expTypeMap = CookieUtil.getFourValues(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, CookieUtil.ExpenseTypeKeys.expTypeDescKey, CookieUtil.ExpenseTypeKeys.swTrReqKey, CookieUtil.ExpenseTypeKeys.pmFlagKey, Context.MODE_MULTI_PROCESS);
        expType = expTypeMap.get(CookieUtil.ExpenseTypeKeys.expTypeCodeKey);
        expTypeDesc = expTypeMap.get(CookieUtil.ExpenseTypeKeys.expTypeDescKey);
        swTravelReq = expTypeMap.get(CookieUtil.ExpenseTypeKeys.swTrReqKey);
        pmFlag = expTypeMap.get(CookieUtil.ExpenseTypeKeys.pmFlagKey);
        decimalSeparator = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        reimbCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        currencySwitch = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> globalMap = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
        // The map is read with the literal keys "useproj" and "pmflag", so they must match the
        // keys getThreeValues puts in its result.
        useProject = globalMap.get("useproj");
        pmFlagEnabled = globalMap.get("pmflag");
        systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        // The default organisation codes from the shared default model seed a new document; for an
        // existing document applyHeaderModel overwrites them with the saved codes.
        divisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
        departmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
        costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
        regionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
        jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
    }

    // 显示周期选择器
    private void showPeriodPicker() {
        // Both ends go through the same display-to-compact-to-dashed conversion as the document
        // date; the dialog is created in range mode 1, so onConfirm writes both dates and
        // recomputes the day count.
        String startDate = AppUtils.formatDateByIndex(ExpenseHeaderActivity2023.this, startDateText.getText().toString(), dateFormat);
        startDate = AppUtils.formatDateDash(ExpenseHeaderActivity2023.this, startDate);
        String endDate = AppUtils.formatDateByIndex(ExpenseHeaderActivity2023.this, endDateText.getText().toString(), dateFormat);
        endDate = AppUtils.formatDateDash(ExpenseHeaderActivity2023.this, endDate);
        CalendarDialog calendarDialog = new CalendarDialog(ExpenseHeaderActivity2023.this, ExpenseHeaderActivity2023.this, 1, true);
        calendarDialog.setSelectedRange(startDate, endDate);
        calendarDialog.show();
    }

    /**
     * 填写默认数据
     */
    private void fillNewDocument() {
        // updateViews(true) also requests the optional fields of the current expense type, so a
        // new document gets its field set from the server.
        updateViews(true);
        String toDay = CommonUtils.getTodayDate(); // yyyyMMdd
        // The period runs from the first of the current month to today: the first six characters,
        // year and month of the yyyyMMdd value, are kept and the day becomes "01".
        String startDate = toDay.substring(0, 6) + "01";
        // The description is built from the localized entry template with the user name and
        // today's date in the display format.
        docDescEdit.setText(CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.ExpenseEntryon), userName, AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, toDay, dateFormat)));
        docDateText.setText(AppUtils.formatDateByIndexOrDefault(this, toDay, dateFormat));
        startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat));
        endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, toDay, dateFormat));
        // The day count is derived from the two dates written just above, so this call must follow
        // them.
        updateExpenseDays();
        reimbCurrText.setText(reimbCurrency);
        CommonUtils.setTextViewWithTag(divisionCodeText, divisionCode,
                DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionCodeText, regionCode,
                DefaultModelStore.getInstance().getDefaultModel().getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentCodeText, departmentCode,
                DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterCodeText, costCenterCode,
                DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobCodeText, jobCode,
                DefaultModelStore.getInstance().getDefaultModel().getJobdesc(), jobShow);
    }

    private void setLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        expTypeDescLabel.setText(resourceCache.getString2(R.string.exp_type));
        travelReqDescLabel.setText(resourceCache.getString2(R.string.travelreq));
        docDateLabel.setText(resourceCache.getString2(R.string.doc_date));
        periodLabel.setText(resourceCache.getString2(R.string.ts_period));
        expenseDaysLabel.setText(resourceCache.getString2(R.string.expensedays));
        nonReimbursableLabel.setText(resourceCache.getString2(R.string.NonReimbursable));
        creditSwitchLabel.setText(resourceCache.getString2(R.string.CreditCard));
        reimbursableTotalsLabel.setText(resourceCache.getString2(R.string.reimbursable_totals));
        nonReimbursableTotalsLabel.setText(resourceCache.getString2(R.string.non_reimbursable_totals));
        creditExpenseLabel.setText(resourceCache.getString2(R.string.creit));
        reimbCurrLabel.setText(resourceCache.getString2(R.string.currency));
        cashDocIdLabel.setText(resourceCache.getString2(R.string.Advance_Request));
        balanceLabel.setText(resourceCache.getString2(R.string.Advance_Balance));
        pmFlagLabel.setText(resourceCache.getString2(R.string.PJC_Related));
        divisionCodeLabel.setText(resourceCache.getString2(R.string.Public_Division));
        regionCodeLabel.setText(resourceCache.getString2(R.string.Public_Region));
        costCenterCodeLabel.setText(resourceCache.getString2(R.string.Public_CostCenter));
        jobCodeLabel.setText(resourceCache.getString2(R.string.Public_JOB));
        departmentCodeLabel.setText(resourceCache.getString2(R.string.Public_Department));
    }

    private void saveDocument() {
        // Nothing is sent if validation fails; validateInput marks the missing fields itself.
        if (!validateInput()) {
            return;
        }
        JSONArray optionFieldArray = new JSONArray();
        // Optional field values are read from optionalFieldView only when fields exist; otherwise
        // an empty JSON array is sent.
        if (optionalFields != null && optionalFields.size() > 0) {
            optionFieldArray = optionalFieldView.getOPtionalFieldDetailDate();
        }

        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        Map<String,String> emps = CookieUtil.getNonEmptyValues(this,CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey,CookieUtil.LoginKeys.docDocEmpKey);

        // In approval mode the document employee is the docdocemp value, otherwise the docemp
        // value; the same flag picks the approval or normal URL below.
        String docEmp=isApprove ? emps.get("docdocemp") : emps.get("docemp");
        params.put("docemp", docEmp);
        // Null ids and codes are sent as empty strings so every key is present, and pmflag alone
        // defaults to "0". Dates are turned back from the display format with formatDateByIndex.
        params.put("docid", docId == null ? "" : docId);
        params.put("docdesc", docDescEdit.getText().toString() == null ? "" : docDescEdit.getText().toString());
        params.put("docdate", AppUtils.formatDateByIndex(this, docDateText.getText().toString(), dateFormat));
        params.put("startdate", AppUtils.formatDateByIndex(this, startDateText.getText().toString(), dateFormat));
        params.put("enddate", AppUtils.formatDateByIndex(this, endDateText.getText().toString(), dateFormat));
        params.put("expensedays", expenseDaysEdit.getText().toString());
        params.put("cashdocid", cashDocId == null ? "" : cashDocId);
        params.put("exptype", expType == null ? "" : expType);
        params.put("travelreqid", travelReqId == null ? "" : travelReqId);
        params.put("pmflag", pmFlag == null ? "0" : pmFlag);
        params.put("reimbcurr", reimbCurrency == null ? "" : reimbCurrency);
        params.put("divisioncode", divisionCode == null ? "" : divisionCode);
        params.put("regioncode", regionCode == null ? "" : regionCode);
        params.put("departmentcode", departmentCode == null ? "" : departmentCode);
        params.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        params.put("jobcode", jobCode == null ? "" : jobCode);
        params.put("optionalfields", optionFieldArray == null ? "[]" : optionFieldArray.toString());

        // The request is tagged POST_SUCCESS and uses this activity as its callback, so the reply
        // arrives in the class-level onNetCallBack.
        String url=ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this,"/app/exp/savedoc");
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this), this, null);
    }


    private boolean validateInput() {
        boolean hasValue = true;
        // Every check runs even after one fails, so all missing fields are marked with the
        // read_stroke background at once; updateViews resets the expense type background to white
        // once a type is chosen.
        if (TextUtils.isEmpty(expType)) {
            hasValue = false;
            exptypeDescText.setBackgroundResource(R.drawable.read_stroke);
        }
        // The travel request is required only while the current expense type sets swTravelReq to
        // "1".
        if (TextUtils.equals("1", swTravelReq) && TextUtils.isEmpty(travelReqId)) {
            hasValue = false;
            travelReqDescText.setBackgroundResource(R.drawable.read_stroke);
        }
        if (TextUtils.isEmpty(expenseDaysEdit.getText().toString())) {
            hasValue = false;
            expenseDaysEdit.setBackgroundResource(R.drawable.read_stroke);
        }
        EditTextStyler styler = new EditTextStyler();
        styler.attach(expenseDaysEdit, 0);
        if (optionalFields != null && optionalFields.size() > 0) {
            // checkData sits on the left of &&, so the optional fields are always checked even
            // when a header field is already missing.
            return optionalFieldView.checkData() && hasValue;
        }
        return hasValue;
    }

    private void updateEditable() {
        // Statuses "1" and "2" lock the document and approval mode re-enables it regardless.
        // Example: docStatus "2" with isApprove false gives false, with isApprove true gives true;
        // an empty status gives true.
        isEditable = !(TextUtils.equals("1", docStatus) || TextUtils.equals("2", docStatus));
        isEditable = isEditable ? true : isApprove; // 审批时可编辑
        updateFieldStates();
        // showBottomButton is computed in updateFieldStates just above; the save button carries
        // mark id 23, which bottomButtonListener matches.
        if (showBottomButton) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButton.addButton(R.string.APP_Save, 23,R.drawable.button_save);
        }
    }

    private void updateFieldStates() {
        // Each flag combines isEditable with the field's own rule; the expense type is editable
        // only while docId is empty.
        boolean isExpType = isEditable && TextUtils.isEmpty(docId);
        boolean isDivision = isEditable && TextUtils.equals("1", divisionAllowed);
        boolean isDepartment = isEditable && TextUtils.equals("1", departmentAllowed);
        boolean isRegion = isEditable && TextUtils.equals("1", regionAllowed);
        boolean isCostCenter = isEditable && TextUtils.equals("1", costCenterAllowed);
        boolean isJob = isEditable && TextUtils.equals("1", jobAllowed);
        // The currency can be changed outside approval mode when nonReimbursable is "0", or when
        // it is "1" and swRb is also "1". Example: nonReimbursable "1" with swRb "0" disables it.
        boolean isReimbursableCurrency = !isApprove && isEditable && (TextUtils.equals("0", nonReimbursable) || (TextUtils.equals("1", nonReimbursable) && TextUtils.equals("1", swRb)));
        boolean isCashDocId = isEditable && TextUtils.equals("1", cashDocAllowed);
        boolean isDocDesc = isEditable && TextUtils.equals("1", docDescAllowed);
        exptypeDescLayout.setEnabled(isExpType);
        // Travel request, dates and day count are never editable in approval mode, even though
        // isEditable is true there.
        travelReqLayout.setEnabled(isApprove ? false : isEditable);
        docDateLayout.setEnabled(isApprove ? false : isEditable);
        startDateText.setEnabled(isApprove ? false : isEditable);
        endDateText.setEnabled(isApprove ? false : isEditable);
        expenseDaysEdit.setEnabled(isApprove ? false : isEditable);
        divisionCodeLayout.setEnabled(isDivision);
        departmentCodeLayout.setEnabled(isDepartment);
        regionCodeLayout.setEnabled(isRegion);
        costCenterCodeLayout.setEnabled(isCostCenter);
        jobCodeLayout.setEnabled(isJob);
        reimbCurrLayout.setEnabled(isReimbursableCurrency);
        cashDocIdLayout.setEnabled(isCashDocId);
        docDescEdit.setEnabled(isDocDesc);
        // The colors are fetched here before the label colors below and before updateTravelLock
        // reads them.
        greyColor = getResources().getColor(R.color.greay);
        blackColor = getResources().getColor(R.color.black);
        boolean isEdited = isExpType || isDivision || isDepartment || isRegion || isCostCenter || isJob ||
                isReimbursableCurrency || isCashDocId || isDocDesc;

        // Every flag in isEdited already includes isEditable, so both branches reduce to isEdited:
        // the button shows whenever at least one of those fields is editable.
        if ((isApprove && isEdited) || (!isApprove && isEditable && isEdited)){
            showBottomButton = true;
        } else {
            showBottomButton = false;
        }
        // With the save button shown, labels of editable fields are black and the rest grey, and
        // the period and day labels are black only when no travel request is linked; without it
        // every label is black. updateTravelLock can still recolor the period and day labels
        // afterwards.
        if (showBottomButton) {
            expTypeDescLabel.setTextColor(isExpType ? blackColor : greyColor);
            travelReqDescLabel.setTextColor(isApprove ? greyColor : isEditable ? blackColor : greyColor);
            docDateLabel.setTextColor(isApprove ? greyColor : isEditable ? blackColor : greyColor);
            periodLabel.setTextColor(isApprove ? greyColor : (isEditable && TextUtils.isEmpty(travelReqId)) ? blackColor : greyColor);
            expenseDaysLabel.setTextColor(isApprove ? greyColor : (isEditable && TextUtils.isEmpty(travelReqId)) ? blackColor : greyColor);
            divisionCodeLabel.setTextColor(isDivision ? blackColor : greyColor);
            departmentCodeLabel.setTextColor(isDepartment ? blackColor : greyColor);
            costCenterCodeLabel.setTextColor(isCostCenter ? blackColor : greyColor);
            regionCodeLabel.setTextColor(isRegion ? blackColor : greyColor);
            jobCodeLabel.setTextColor(isJob ? blackColor : greyColor);
            reimbCurrLabel.setTextColor(isReimbursableCurrency ? blackColor : greyColor);
            cashDocIdLabel.setTextColor(isCashDocId ? blackColor : greyColor);
            balanceLabel.setTextColor(greyColor); // 置灰
            reimbursableTotalsLabel.setTextColor(greyColor); // 置灰
            nonReimbursableTotalsLabel.setTextColor(greyColor); // 置灰
            creditExpenseLabel.setTextColor(greyColor); // 置灰
            creditSwitchLabel.setTextColor(greyColor); // 置灰
        } else {
            expTypeDescLabel.setTextColor(blackColor);
            travelReqDescLabel.setTextColor(blackColor);
            docDateLabel.setTextColor(blackColor);
            periodLabel.setTextColor(blackColor);
            expenseDaysLabel.setTextColor(blackColor);
            divisionCodeLabel.setTextColor(blackColor);
            departmentCodeLabel.setTextColor(blackColor);
            costCenterCodeLabel.setTextColor(blackColor);
            regionCodeLabel.setTextColor(blackColor);
            jobCodeLabel.setTextColor(blackColor);
            reimbCurrLabel.setTextColor(blackColor);
            cashDocIdLabel.setTextColor(blackColor);
            balanceLabel.setTextColor(blackColor);
            reimbursableTotalsLabel.setTextColor(blackColor);
            nonReimbursableTotalsLabel.setTextColor(blackColor);
            creditExpenseLabel.setTextColor(blackColor);
            creditSwitchLabel.setTextColor(blackColor);
        }
    }

    /**
     * 给底部栏赋予事件
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // Each button's tag is a SpinnerPopType; only mark id 23, the one added in
            // updateEditable, triggers a save, and other ids do nothing.
            SpinnerPopType tag = (SpinnerPopType) v.getTag();
            switch (tag.getMarkId()) {
                case 23: { // 保存
                    saveDocument();
                    break;
                }
            }
        }
    };

    /**
     * 根据业务状态加载文档信息
     *
     */
    private void loadOptionalFields() {
        // Fetches the saved header for docId from the entryotpionalfields endpoint, choosing the
        // approval or normal URL builder, and hands the parsed list to applyHeaderModel.
        String url;
        if (isApprove) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this,"/app/exp/entryotpionalfields","docid",docId);
        } else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this,"/app/exp/entryotpionalfields","docid",docId);
        }
        EasyRequest.getInstance().requestJson(url,RequestBuilder.create().build(this),null,new NetCallBack(){

            @Override
            public void onNetCallBack(String tag, String statusCode, JSONObject data) {
                try {
                    // Only status "2" with a non-empty datas array is applied; any other status,
                    // an empty array, a parse error or a network error leaves the screen
                    // unchanged.
                    if (TextUtils.equals("2", statusCode)) {
                        JSONArray array = data.getJSONArray("datas");
                        if (array == null || array.length() <= 0) {
                            return;
                        }
                        List<ExpenseHeaderModel> models = new ArrayList<>(JSON.parseArray(array.toString(), ExpenseHeaderModel.class));
                        applyHeaderModel(models);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String error, Object errorMsg) {

            }
        });
    }

    /**
     * 加载费用类型字段信息
     *
     * @param isRequest 是否请求
     */
    private void loadExpenseTypeFields(boolean isRequest) {
        // Called with false from applyHeaderModel, whose record already carries its optional
        // fields, and with true for a new document or a changed expense type. The fields for the
        // current expType replace optionalFields only when the reply is non-empty.
        if (!isRequest) {
            return;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this,"/app/exp/findexpensetypeofd","exptype",expType);
        EasyRequest.getInstance().requestJson(url,RequestBuilder.create().build(this),null,new NetCallBack(){

            @Override
            public void onNetCallBack(String tag, String statusCode, JSONObject data) {
                try {
                    if (TextUtils.equals("2", statusCode)) {
                        JSONArray array = data.getJSONArray("datas");
                        if (array == null || array.length() <= 0) {
                            return;
                        }
                        List<OptionalfieldsModel> models = new ArrayList<>(JSON.parseArray(array.toString(), OptionalfieldsModel.class));
                        applyExpenseTypeFields(models);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String error, Object errorMsg) {

            }
        });
    }

    /**
     * 读取Intent中的数据
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty string extra becomes "", which loadDocument reads as a new
            // document for docstatus; detailitems defaults to 0 and isapprove to false.
            docStatus = TextUtils.isEmpty(intent.getStringExtra("docstatus")) ? "" : intent.getStringExtra("docstatus");
            docId = TextUtils.isEmpty(intent.getStringExtra("docid")) ? "" : intent.getStringExtra("docid");
            nonReimbursable = TextUtils.isEmpty(intent.getStringExtra("nonrbby")) ? "" : intent.getStringExtra("nonrbby");
            swRb = TextUtils.isEmpty(intent.getStringExtra("swrb")) ? "" : intent.getStringExtra("swrb");
            creditSwitch = TextUtils.isEmpty(intent.getStringExtra("creditswitch")) ? "" : intent.getStringExtra("creditswitch");
            detailItemCount = intent.getIntExtra("detailitems", 0);
            isApprove = intent.getBooleanExtra("isapprove", false);
        }
    }

    /**
     * 加载可以使用的货币
     */
    private void loadReimbCurrencies() {
        // A successful non-empty reply goes to showCurrencyPicker; anything else, including a
        // parse error, is dropped without a message.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findreimbursecurrency");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String keyName, String statusCode, JSONObject data) {
                try {
                    if (TextUtils.equals("2", statusCode)) {
                        JSONArray array = data.getJSONArray("datas");
                        if (array == null || array.length() <= 0) {
                            return;
                        }
                        List<ExpenseReimbcurrModel> models = new ArrayList<>(JSON.parseArray(array.toString(),
                                ExpenseReimbcurrModel.class));
                        showCurrencyPicker(models);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String error, Object errorMsg) {

            }
        });
    }

    /**
     * 加载旅行申请信息
     */
    private void loadTravelRequest() {
        // Fetches the details of travelReqId, which onActivityResult has just set, and passes the
        // parsed list to applyTravelRequest.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this,"/app/exp/travelreqinfo","docid",travelReqId);
        EasyRequest.getInstance().requestJson(url,RequestBuilder.create().build(this),null,new NetCallBack(){

            @Override
            public void onNetCallBack(String tag, String statusCode, JSONObject data) {
                try {
                    if (TextUtils.equals("2", statusCode)) {
                        JSONArray array = data.getJSONArray("datas");
                        if (array == null || array.length() <= 0) {
                            return;
                        }
                        List<ExpenseTravelRequestModel> models = new ArrayList<>(JSON.parseArray(array.toString(), ExpenseTravelRequestModel.class));
                        applyTravelRequest(models);
                    }
                } catch (Exception ex) {
                }

            }

            @Override
            public void onNetCallBackError(String tag, String error, Object errorMsg) {

            }
        });
    }

    /**
     * 打开选择器
     *
     * @param requestId 请求ID
     */
    public void openFinder(int requestId) {
        // Every finder receives the approval flag, the current expense type and the currency; the
        // sign key names the list to show and the select key carries the current value. An unknown
        // requestId sends no sign key. The result comes back to onActivityResult under the same
        // requestId.
        Intent intent = new Intent(this, FinderActivity2023.class);
        intent.putExtra(ExpenseListController.isApproveKey, isApprove);
        intent.putExtra("type", expType);
        intent.putExtra("currency", reimbCurrency);
        if (requestId == requestExpType) { // 费用类型
            intent.putExtra(ExpenseListController.signKey, "EXP_TYPE");
            intent.putExtra(ExpenseListController.selectKey, expType);
        } else if (requestId == requestTravel) { // 旅行申请
            intent.putExtra(ExpenseListController.signKey, "EXP_TRAVEL");
            intent.putExtra(ExpenseListController.selectKey, travelReqId);
        } else if (requestId == requestCashDoc) { // 现金申请
            intent.putExtra(ExpenseListController.signKey, "EXP_CASHDOCID");
            intent.putExtra(ExpenseListController.selectKey, cashDocId);
        } else if (requestId == requestDivision) { // 分部
            intent.putExtra(ExpenseListController.signKey, "EXP_DIVISION");
            intent.putExtra(ExpenseListController.selectKey, divisionCode);
        } else if (requestId == requestDepartment) { // 部门
            intent.putExtra(ExpenseListController.signKey, "EXP_DEPARTMENT");
            intent.putExtra(ExpenseListController.selectKey, departmentCode);
        } else if (requestId == requestRegion) { // 地区
            intent.putExtra(ExpenseListController.signKey, "EXP_REGION");
            intent.putExtra(ExpenseListController.selectKey, regionCode);
        } else if (requestId == requestCostCenter) { // 成本中心
            intent.putExtra(ExpenseListController.signKey, "EXP_COSTCENTER");
            intent.putExtra(ExpenseListController.selectKey, costCenterCode);
        } else if (requestId == requestJob) { // 工作
            intent.putExtra(ExpenseListController.signKey, "EXP_JOB");
            intent.putExtra(ExpenseListController.selectKey, jobCode);
        }
        startActivityForResult(intent, requestId);
    }


    @Override
    public void onConfirm(String time, String time2, int mode){
        // Both values are compacted before being formatted for display. Mode 2 is the single-date
        // dialog opened for the document date; any other mode is the range dialog from
        // showPeriodPicker, which also recomputes the day count.
        String startDate = AppUtils.formatDateCompact(ExpenseHeaderActivity2023.this, time);
        if (mode == 2) {
            docDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, startDate, dateFormat));
        } else {
            String endDate = AppUtils.formatDateCompact(ExpenseHeaderActivity2023.this, time2);
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, startDate, dateFormat));
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, endDate, dateFormat));
            updateExpenseDays();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every branch returns early on missing data, a missing model or a value equal to the
        // current one, so picking the same entry again leaves dependent fields untouched.
        if (requestCode == requestExpType) { //费用类型
            if (data == null) {
                return;
            }
            ExpenseTypeModel expTypeModel = (ExpenseTypeModel) data.getSerializableExtra("data");
            if (expTypeModel == null) {
                return;
            }
            if (TextUtils.equals(expType, expTypeModel.getCode())) {
                return;
            }
            // A new expense type brings its own project flag, travel requirement and reimbursable
            // and credit switches; its currency replaces the reimbursement currency only when
            // nonReimbursable is "1".
            pmFlag = expTypeModel.getPmflag();
            swTravelReq = expTypeModel.getSwtrreq();
            expType = expTypeModel.getCode();
            expTypeDesc = expTypeModel.getDesc();
            if (TextUtils.equals("1", nonReimbursable)) {
                reimbCurrency = expTypeModel.getCurrency();
            }
            swRb = expTypeModel.getSwrb();
            creditSwitch = expTypeModel.getCreditswitch();
            // The travel request is cleared along with its text, and updateViews(true) reloads the
            // optional fields for the new type and re-applies the visibility and lock rules.
            travelReqId = "";
            updateViews(true);
            travelReqDescText.setText("");
            reimbCurrText.setText(reimbCurrency);

        } else if (requestCode == requestTravel) { //旅行申请
            if (data == null) {
                return;
            }
            ExpenseTravelModel travelModel = (ExpenseTravelModel) data.getSerializableExtra("data");
            if (travelModel == null) {
                return;
            }
            if (TextUtils.equals(travelReqId, travelModel.getDocid())) {
                return;
            }
            // The id and description are set at once; loadTravelRequest fills dates, currency,
            // totals and optional values when the server replies.
            travelReqId = travelModel.getDocid();
            travelReqDescText.setText(travelModel.getDocdesc());
            loadTravelRequest();
        } else if (requestCode == requestCurrency) {
            if (data == null) {
                return;
            }
            CurrencyModel currencyModel = (CurrencyModel) data.getSerializableExtra("currency");
            if (currencyModel == null) {
                return;
            }
            // The totals are re-rendered with the new currency's decimal count. Example with
            // decimalSeparator ",": if cutNumberString leaves "12,50", the replacement gives
            // "12.50", which parses to 12.5 and is formatted with the decimals from the currency
            // model.
            if (TextUtils.equals(reimbCurrency, currencyModel.getCurrency())){
                return;
            }
            reimbCurrency = currencyModel.getCurrency();
            String decimals = currencyModel.getDecimals();
            reimbCurrText.setText(reimbCurrency);
            reimbCurrText.setBackgroundResource(R.color.white);

            // 默认该小数点使用"."运算
            String reimbursableTotals =
                    CommonUtils.cutNumberString(this, reimbursableTotalsText.getText().toString(), false);
            String nonReimbursableTotals =
                    CommonUtils.cutNumberString(this, nonReimbursableTotalsText.getText().toString(), false);
            String creditExpense =
                    CommonUtils.cutNumberString(this, creditExpenseText.getText().toString(), false);
            if (",".equals(decimalSeparator)){
                reimbursableTotals = reimbursableTotals.replaceAll(",", ".");
                nonReimbursableTotals = nonReimbursableTotals.replaceAll(",", ".");
                creditExpense = creditExpense.replaceAll(",", ".");
            }
            reimbursableTotalsText.setText(CommonUtils.formatNumber(
                    this, Double.parseDouble(reimbursableTotals), Integer.parseInt(decimals), true));
            nonReimbursableTotalsText.setText(CommonUtils.formatNumber(
                    this, Double.parseDouble(nonReimbursableTotals), Integer.parseInt(decimals), true));
            creditExpenseText.setText(CommonUtils.formatNumber(
                    this, Double.parseDouble(creditExpense), Integer.parseInt(decimals), true));

        } else if (requestCode == requestCashDoc) {
            if (data == null) {
                return;
            }
            ExpCashModel cashModel = (ExpCashModel) data.getSerializableExtra("data");
            if (cashModel == null) {
                return;
            }
            // The advance request id and its balance are taken straight from the picked model.
            if (TextUtils.equals(cashDocId, cashModel.getCashdoicd())) {
                return;
            }
            cashDocId = cashModel.getCashdoicd();
            tv_cashdocid.setText(cashDocId);
            balanceText.setText(cashModel.getBalance());
        } else if (requestCode == requestDivision) {
            if (data == null) {
                return;
            }
            ExpDivisionListModel divisionModel = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (divisionModel == null) {
                return;
            }
            // Each organisation branch stores the chosen code and shows code and description
            // through setTextViewWithTag with that field's Show value.
            if (TextUtils.equals(divisionCode, divisionModel.getDivisioncode())) {
                return;
            }
            divisionCode = divisionModel.getDivisioncode();
            CommonUtils.setTextViewWithTag(divisionCodeText, divisionCode, divisionModel.getDivisiondesc(), divisionShow);
        } else if (requestCode == requestDepartment) {
            if (data == null) {
                return;
            }
            ExpDepartmentListModel departmentModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (departmentModel == null) {
                return;
            }
            if (TextUtils.equals(departmentCode, departmentModel.getDepartmentcode())) {
                return;
            }
            departmentCode = departmentModel.getDepartmentcode();
            CommonUtils.setTextViewWithTag(departmentCodeText, departmentCode, departmentModel.getDepartmentdesc(), departmentShow);
        } else if (requestCode == requestRegion) {
            if (data == null) {
                return;
            }
            ExpRegionListModel regionModel = (ExpRegionListModel) data.getSerializableExtra("data");
            if (regionModel == null) {
                return;
            }
            if (TextUtils.equals(regionCode, regionModel.getRegioncode())) {
                return;
            }
            regionCode = regionModel.getRegioncode();
            CommonUtils.setTextViewWithTag(regionCodeText, regionCode, regionModel.getRegiondesc(), regionShow);
        } else if (requestCode == requestCostCenter) {
            if (data == null) {
                return;
            }
            ExpCostcenterListModel costCenterModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (costCenterModel == null) {
                return;
            }
            if (TextUtils.equals(costCenterCode, costCenterModel.getCostcentercode())) {
                return;
            }
            costCenterCode = costCenterModel.getCostcentercode();
            CommonUtils.setTextViewWithTag(costCenterCodeText, costCenterCode, costCenterModel.getCostcenterdesc(), costCenterShow);
        } else if (requestCode == requestJob) {
            if (data == null) {
                return;
            }
            ExpJobListModel jobModel = (ExpJobListModel) data.getSerializableExtra("data");
            if (jobModel == null) {
                return;
            }
            if (TextUtils.equals(jobCode, jobModel.getJobcode())) {
                return;
            }
            jobCode = jobModel.getJobcode();
            CommonUtils.setTextViewWithTag(jobCodeText, jobCode, jobModel.getJobdesc(), jobShow);
        } else if (requestCode == 273) { // 可选字段
            if (data==null){
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    @Override
    public void onNetCallBack(String tag, String statusCode, JSONObject result) {

        // Receives only the save reply. Statuses "0" and "6" count as done: a local broadcast is
        // sent and, for a document that had no id, the entry screen opens with the docid parsed
        // from the reply. A parse failure is ignored and the screen still finishes; any other
        // status keeps it open.
        if (TextUtils.equals("0", statusCode)||TextUtils.equals("6", statusCode)) {
            sendLocalBroadcast("EXPENSEHEADERACTIVITY2023", 0, null);
            try {
                if (TextUtils.isEmpty(docId)) {
                    ExpenseEntryActivity2023.launch(this,
                            CommonUtils.parseFailData(result).getDocid(),false);
                }
            } catch (Exception ignored) {
            }
            this.finish();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String statusCode, Object error) {

    }

    // 费用填写
    private void applyHeaderModel(List<ExpenseHeaderModel> models) {
        // Only the first record is used. The header fields are overwritten, so values seeded by
        // loadSettings are replaced for an existing document, and optionalFields is cleared and
        // refilled from the record.
        if (models == null || models.size() == 0) {
            return;
        }
        ExpenseHeaderModel expenseHeaderModel = models.get(0);
        pmFlag = expenseHeaderModel.getPjcrelateds();
        expType = expenseHeaderModel.getExptype();
        expTypeDesc = expenseHeaderModel.getExptypedesc();
        travelReqId = expenseHeaderModel.getTravelreqid();
        reimbCurrency = expenseHeaderModel.getReimbcurr();
        divisionCode = expenseHeaderModel.getDivisioncode();
        departmentCode = expenseHeaderModel.getDepartmentcode();
        regionCode = expenseHeaderModel.getRegioncode();
        costCenterCode = expenseHeaderModel.getCostcentercode();
        jobCode = expenseHeaderModel.getJobcode();
        cashDocId = expenseHeaderModel.getCashdocid();
        swTravelReq = expenseHeaderModel.getSwtrreq();
        optionalFields.clear();
        optionalFields.addAll(expenseHeaderModel.getOptionalfields());
        // updateViews(false) redraws the type and visibility rules without a second optional-field
        // request, since the record already carries the fields.
        updateViews(false);
        // The travel request text passes "2" as the last argument of setTextViewWithTag, while the
        // organisation fields pass their permission Show value.
        CommonUtils.setTextViewWithTag(travelReqDescText, travelReqId, expenseHeaderModel.getTravelreqdesc(), "2");
        CommonUtils.setTextViewWithTag(divisionCodeText, divisionCode, expenseHeaderModel.getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionCodeText, regionCode, expenseHeaderModel.getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentCodeText, departmentCode, expenseHeaderModel.getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterCodeText, costCenterCode, expenseHeaderModel.getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobCodeText, jobCode, expenseHeaderModel.getJobdesc(), jobShow);
        reimbursableTotalsText.setText(expenseHeaderModel.getReimbursabletotals());
        nonReimbursableTotalsText.setText(expenseHeaderModel.getNonreimbursabletotals());
        creditExpenseText.setText(expenseHeaderModel.getCreditexpense());
        reimbCurrText.setText(reimbCurrency);
        tv_cashdocid.setText(cashDocId);
        balanceText.setText(expenseHeaderModel.getBalance());
        docDescEdit.setText(expenseHeaderModel.getDocdesc());
        expenseDaysEdit.setText(expenseHeaderModel.getExpensedays());
        // Each date is formatted in its own try, so a bad value in one leaves the others and the
        // rest of this method unaffected, and the failed view keeps its previous text.
        try {
            docDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, expenseHeaderModel.getDocdate(), dateFormat));
        } catch (Exception ex) {

        }
        try {
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, expenseHeaderModel.getStartdate(), dateFormat));
        } catch (Exception ex) {

        }
        try {
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, expenseHeaderModel.getEnddate(), dateFormat));
        } catch (Exception ex) {

        }

        // The optional field view is filled unless its Show is "0"; its fields are editable only
        // when the document is editable and the Allowed value is "1".
        if (!TextUtils.equals("0", optionalFieldsShow)) {
            optionalFieldView.setOptionalFields(optionalFields, isEditable && TextUtils.equals("1", optionalFieldsAllowed) ? true : false);
        }

        // The two switch images use opposite mappings: swRb "1" shows the non-reimbursable switch
        // off, while creditSwitch "1" shows the credit switch on.
        if (TextUtils.equals("1", swRb)) {
            nonReimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            nonReimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }

        if (TextUtils.equals("1", creditSwitch)) {
            creditSwitchImage.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            creditSwitchImage.setBackgroundResource(R.drawable.switchbutton_off);
        }
    }

    /**
     * 更新视图
     *
     * @param isExpense 是否加载费用类型字段
     */
    private void updateViews(boolean isExpense) {
        // 加载费用类型字段
        loadExpenseTypeFields(isExpense);
        // The expense type text is redrawn and its background reset to white, clearing any
        // read_stroke mark left by validateInput.
        CommonUtils.setTextViewWithTag(exptypeDescText, expType, expTypeDesc, "2");
        exptypeDescText.setBackgroundResource(R.color.white);
        // A type that requires a travel request shows the travel row and locks the period and day
        // count; otherwise they follow approval mode and isEditable. updateTravelLock at the end
        // can still lock them when a request is linked.
        if (TextUtils.equals("1", swTravelReq)) {
            travelReqLayout.setVisibility(View.VISIBLE);
            startDateText.setEnabled(false);
            endDateText.setEnabled(false);
            expenseDaysEdit.setEnabled(false);
        } else {
            travelReqLayout.setVisibility(View.GONE);
            startDateText.setEnabled(isApprove ? false : (isEditable ? true : false));
            endDateText.setEnabled(isApprove ? false : (isEditable ? true : false));
            expenseDaysEdit.setEnabled(isApprove ? false : (isEditable ? true : false));
        }
        pmFlagIcon.setBackgroundResource(TextUtils.equals(pmFlag, "1") ? R.drawable.check_box_selected : R.drawable.check_box_unselected);
        // Layout flags are built as "1" or "0": the credit switch row needs nonReimbursable "1",
        // swRb "0" and a Show other than "0". Example: nonReimbursable "1", swRb "0" and a null
        // creditSwitchShow give "1".
        String creditSwitchLayoutVisibility = TextUtils.equals("1", nonReimbursable) && TextUtils.equals("0", swRb) && !TextUtils.equals("0", creditSwitchShow) ? "1" : "0";
        CommonUtils.setVisibleIfNotZero(creditSwitchLayout, creditSwitchLayoutVisibility);
        // The non-reimbursable totals row gets "0" when nonReimbursable and swRb are both "1" or
        // its Show is "0". The advance request and balance rows share one flag that is "0" for
        // nonReimbursable "1" with swRb "0", or when cashDocShow is "0".
        String nonReimbursableTotalsLayoutVisibility = (TextUtils.equals("1", nonReimbursable) && TextUtils.equals("1", swRb)) || TextUtils.equals("0", reimbTotalsShow) ? "0" : "1";
        CommonUtils.setVisibleIfNotZero(nonReimbursableTotalsLayout, nonReimbursableTotalsLayoutVisibility);
        String cashDocVisibility = (TextUtils.equals("1", nonReimbursable) && TextUtils.equals("0", swRb)) || TextUtils.equals("0", cashDocShow) ? "0" : "1";
        CommonUtils.setVisibleIfNotZero(cashDocIdLayout, cashDocVisibility);
        CommonUtils.setVisibleIfNotZero(balanceLayout, cashDocVisibility);
        creditSwitchImage.setBackgroundResource(TextUtils.equals("1", creditSwitch) ? R.drawable.switchbutton_on : R.drawable.switchbutton_off);

        // isReimbursable is false only for nonReimbursable "1" with swRb "0", the same case in
        // which the credit switch row can appear; the currency row's enabled state repeats the
        // rule from updateFieldStates.
        boolean isReimbursable = !(TextUtils.equals("1", nonReimbursable) && TextUtils.equals("0", swRb));
        CommonUtils.setVisibleIfNotZero(reimbursableTotalsLayout, isReimbursable ? "1" : "0");
        reimbCurrLayout.setEnabled(isApprove ? false : isEditable &&
                ((TextUtils.equals("0", nonReimbursable)) || (TextUtils.equals("1", nonReimbursable) && TextUtils.equals("1", swRb))) ? true : false);

        // Runs last so a linked travel request overrides the enable states set above.
        updateTravelLock();
    }

    /**
     * 更新费用天数
     */
    private void updateExpenseDays() {
        // Both displayed dates are converted to dashed form first. The +1 counts both ends: equal
        // start and end give a difference of 0 and a count of 1, a difference of 14 gives 15. An
        // unparsable date writes "0".
        String startDate = AppUtils.formatDateByIndex(ExpenseHeaderActivity2023.this, startDateText.getText().toString(), dateFormat);
        String endDate = AppUtils.formatDateByIndex(ExpenseHeaderActivity2023.this, endDateText.getText().toString(), dateFormat);
        startDate = AppUtils.formatDateDash(ExpenseHeaderActivity2023.this, startDate);
        endDate = AppUtils.formatDateDash(ExpenseHeaderActivity2023.this, endDate);
        long days = 0;
        try {
            days = (CommonUtils.getDaysBetweenStrict(startDate, endDate) + 1);
            expenseDaysEdit.setText(days + "");
        }catch (ParseException e) {
            expenseDaysEdit.setText("0");
        }
    }

    /**
     * An empty list is ignored, so a type without optional fields keeps the previous list and
     * view.
     */
    private void applyExpenseTypeFields(List<OptionalfieldsModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        optionalFields.clear();
        optionalFields.addAll(models);
        if (!TextUtils.equals("0", optionalFieldsShow)) {
            optionalFieldView.setOptionalFields(models, isEditable && TextUtils.equals("1", optionalFieldsAllowed) ? true : false);
        }
    }

    /**
     * 权限
     */
    private void applyPermissions() {
        // Loads the permissions of the approval or the office form depending on isApprove; each id
        // fills one Show and Allowed pair, a later duplicate id overwrites an earlier one and
        // unknown ids are skipped.
        fieldPermissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.expHeaderApprove : FormKeys.expHeaderOffice);
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission fieldPermission : fieldPermissions) {
                if (TextUtils.equals("10001", fieldPermission.getId())) {
                    docDescShow = fieldPermission.getShow();
                    docDescAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10002", fieldPermission.getId())) {
                    reimbTotalsShow = fieldPermission.getShow();
                    reimbTotalsAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10003", fieldPermission.getId())) {
                    creditExpenseShow = fieldPermission.getShow();
                    creditExpenseAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10004", fieldPermission.getId())) {
                    optionalFieldsShow = fieldPermission.getShow();
                    optionalFieldsAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10007", fieldPermission.getId())) {
                    // For the expense type and the five organisation fields, Show is reduced to
                    // "0" or "3": any other value, null included, becomes "3", and that value is
                    // what the visibility checks and setTextViewWithTag receive.
                    exptypeShow = TextUtils.equals("0", fieldPermission.getShow()) ? "0" : "3";
                    exptypeAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10008", fieldPermission.getId())) {
                    divisionShow = TextUtils.equals("0", fieldPermission.getShow()) ? "0" : "3";
                    divisionAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10009", fieldPermission.getId())) {
                    regionShow = TextUtils.equals("0", fieldPermission.getShow()) ? "0" : "3";
                    regionAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10010", fieldPermission.getId())) {
                    departmentShow = TextUtils.equals("0", fieldPermission.getShow()) ? "0" : "3";
                    departmentAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10011", fieldPermission.getId())) {
                    costCenterShow = TextUtils.equals("0", fieldPermission.getShow()) ? "0" : "3";
                    costCenterAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10012", fieldPermission.getId())) {
                    jobShow = TextUtils.equals("0", fieldPermission.getShow()) ? "0" : "3";
                    jobAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10013", fieldPermission.getId())) {
                    cashDocShow = fieldPermission.getShow();
                    cashDocAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10014", fieldPermission.getId())) {
                    nonReimbursableShow = fieldPermission.getShow();
                    nonReimbursableAllowed = fieldPermission.getAllowed();
                } else if (TextUtils.equals("10015", fieldPermission.getId())) {
                    creditSwitchShow = fieldPermission.getShow();
                    creditSwitchAllowed = fieldPermission.getAllowed();
                }
            }
        }

        // The rules below depend on nonReimbursable and swRb from the intent and on docId, so they
        // are fixed at screen start; a later swRb from a new expense type changes only the rows
        // that updateViews recomputes.
        CommonUtils.setVisibleIfNotZero(docDescLayout, docDescShow);
        // The non-reimbursable row appears only when nonReimbursable is "1" and its Show is not
        // "0".
        CommonUtils.setVisibleIfNotZero(nonReimbursableLayout, TextUtils.equals("1", nonReimbursable)
                && !TextUtils.equals("0", nonReimbursableShow) ? "1" : "0");
        String creditSwitchLayoutVisibility = TextUtils.equals("1", nonReimbursable) &&
                TextUtils.equals("0", swRb) && !TextUtils.equals("0", creditSwitchShow) ? "1" : "0";
        CommonUtils.setVisibleIfNotZero(creditSwitchLayout, creditSwitchLayoutVisibility);
        String cashDocVisibility = (TextUtils.equals("1", nonReimbursable) && TextUtils.equals("0", swRb)) || TextUtils.equals("0", cashDocShow) ? "0" : "1";
        CommonUtils.setVisibleIfNotZero(cashDocIdLayout, cashDocVisibility);
        CommonUtils.setVisibleIfNotZero(balanceLayout, cashDocVisibility);
        // The currency row depends only on the single-currency setting being "1".
        CommonUtils.setVisibleIfNotZero(reimbCurrLayout, TextUtils.equals("1", currencySwitch) ? "1" : "0");

        // 合计类字段仅在单据ID不为空时显示
        CommonUtils.setVisibleIfNotZero(reimbursableTotalsLayout, !TextUtils.isEmpty(docId) ?
                ((TextUtils.equals("1", nonReimbursable) && TextUtils.equals("0", swRb)) ? "0" : "1") : "0");
        CommonUtils.setVisibleIfNotZero(nonReimbursableTotalsLayout, !TextUtils.isEmpty(docId) ?
                ((TextUtils.equals("1", nonReimbursable) && TextUtils.equals("1", swRb)) || TextUtils.equals("0", reimbTotalsShow) ? "0" : "1") : "0");
        CommonUtils.setVisibleIfNotZero(creditExpenseLayout, !TextUtils.isEmpty(docId) ?
                (TextUtils.equals("1", nonReimbursable) || TextUtils.equals("0", creditExpenseShow) ? "0" : "1") : "0");
        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalFieldsShow);
        CommonUtils.setVisibleIfNotZero(exptypeDescLayout, exptypeShow);
        // Each organisation row needs its system flag "1" and a Show other than "0"; after the
        // normalisation above, that means the permission did not say "0".
        CommonUtils.setVisibleIfNotZero(divisionCodeLayout, TextUtils.equals("1", systemDivision)
                && !TextUtils.equals("0", divisionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(departmentCodeLayout, TextUtils.equals("1", systemDepartment)
                && !TextUtils.equals("0", departmentShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(costCenterCodeLayout, TextUtils.equals("1", systemCostCenter)
                && !TextUtils.equals("0", costCenterShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(regionCodeLayout, TextUtils.equals("1", systemRegion)
                && !TextUtils.equals("0", regionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(jobCodeLayout, TextUtils.equals("1", systemJob)
                && !TextUtils.equals("0", jobShow) ? "1" : "0");

        // The divider shows when at least one of the five organisation rows is visible, using the
        // same conditions as the rows themselves.
        if ((TextUtils.equals("1", systemDivision) && !TextUtils.equals("0", divisionShow))
                || (TextUtils.equals("1", systemDepartment) && !TextUtils.equals("0", departmentShow))
                || (TextUtils.equals("1", systemCostCenter) && !TextUtils.equals("0", costCenterShow))
                || (TextUtils.equals("1", systemRegion) && !TextUtils.equals("0", regionShow))
                || (TextUtils.equals("1", systemJob) && !TextUtils.equals("0", jobShow))) {
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }
    }


    /**
     * Converts each server currency into a CurrencyModel with its currdec as the decimal count and
     * opens the picker with the list and the current currency; the choice returns under
     * requestCurrency, where its decimals re-format the totals. loadReimbCurrencies calls this
     * only with a non-empty list.
     */
    private void showCurrencyPicker(List<ExpenseReimbcurrModel> models) {
        ArrayList<CurrencyModel> currencyModelList = new ArrayList<>();
        // 遍历，显示的currencyModel，转化一下
        if (models != null && models.size() > 0) {
            for (ExpenseReimbcurrModel currencyModel : models) {
                CurrencyModel model = new CurrencyModel();
                model.setCurrency(currencyModel.getCurrency());
                model.setDecimals(currencyModel.getCurrdec());
                currencyModelList.add(model);
            }
        }

        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", currencyModelList);
        bundle.putString("currency", reimbCurrency);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCurrency);

    }

    private void applyTravelRequest(List<ExpenseTravelRequestModel> models) {
        if (models == null || models.size() == 0) {
            return;
        }
        ExpenseTravelRequestModel travelRequestModel = models.get(0);
        String startDate = travelRequestModel.getStartdate();
        String endDate = travelRequestModel.getEnddate();
        // The travel request overrides the reimbursement currency and the advance request, and its
        // dates replace the period; each date is formatted in its own try so one bad value does
        // not stop the rest.
        reimbCurrency = travelRequestModel.getReimbcurr();
        cashDocId = travelRequestModel.getCashdocid();
        try {
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, startDate, dateFormat));
        } catch (Exception ex) {

        }
        try {
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseHeaderActivity2023.this, endDate, dateFormat));
        } catch (Exception ex) {

        }
        // The day count is taken from the travel request as is, not recomputed by
        // updateExpenseDays.
        expenseDaysEdit.setText(travelRequestModel.getExpensedays() );
        reimbCurrText.setText(reimbCurrency);
        travelReqDescText.setText(travelRequestModel.getDocdesc());
        reimbursableTotalsText.setText(travelRequestModel.getReimbursabletotals());
        nonReimbursableTotalsText.setText(travelRequestModel.getNonreimbursabletotals());
        creditExpenseText.setText(travelRequestModel.getCreditexpense());
        tv_cashdocid.setText(cashDocId);
        balanceText.setText(travelRequestModel.getBalance());
        // updateTravelLock runs before the optional-field merge, so the period, days and advance
        // request are locked even when the request carries no optional fields.
        updateTravelLock();
        if (travelRequestModel.getOptionalfields() == null || travelRequestModel.getOptionalfields().size() == 0) {
            return;
        }
        List<OptionalfieldsModel> optionalfieldsModelList = new ArrayList<>();
        optionalfieldsModelList.addAll(travelRequestModel.getOptionalfields());
        boolean isUpdate = false;
        // Only fields already present locally are updated, matched by optfield, copying value,
        // description and value set. Fields that exist only on the travel request are ignored, and
        // the view is redrawn only when at least one matched.
        for (OptionalfieldsModel localModel : optionalFields) {
            for (OptionalfieldsModel requestModel : optionalfieldsModelList) {
                if (TextUtils.equals(localModel.getOptfield(), requestModel.getOptfield())) {
                    isUpdate = true;
                    localModel.setValue(requestModel.getValue());
                    localModel.setValuedesc(requestModel.getValuedesc());
                    localModel.setValueset(requestModel.getValueset());
                }
            }
        }
        if (isUpdate && !TextUtils.equals("0", optionalFieldsShow)) {
            optionalFieldView.setOptionalFields(optionalFields, isEditable && TextUtils.equals("1", optionalFieldsAllowed) ? true : false);
        }

    }

    /**
     * With a linked travel request the period, day count and advance request are locked and their
     * labels grey; without one they follow approval mode and isEditable, and the labels turn black
     * whatever the editable state.
     */
    private void updateTravelLock() {
        if (!TextUtils.isEmpty(travelReqId)) {
            startDateText.setEnabled(false);
            endDateText.setEnabled(false);
            expenseDaysEdit.setEnabled(false);
            cashDocIdLayout.setEnabled(false);
            periodLabel.setTextColor(greyColor);
            expenseDaysLabel.setTextColor(greyColor);
        } else {
            startDateText.setEnabled(isApprove ? false : (isEditable ? true : false));
            endDateText.setEnabled(isApprove ? false : (isEditable ? true : false));
            expenseDaysEdit.setEnabled(isApprove ? false : (isEditable ? true : false));
            cashDocIdLayout.setEnabled(isEditable ? true : false);
            periodLabel.setTextColor(blackColor);
            expenseDaysLabel.setTextColor(blackColor);
        }
    }
}
