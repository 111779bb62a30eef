/*
 * Shows and edits the header of one expense document. It builds the header form and uses
 * field-permission records to decide, per row, whether the row is visible and whether its lookup
 * may open. It fills the form either with local defaults for a new document or with the header
 * record the server returns, and posts the result back to the server. Startup runs in a fixed
 * order inside initData, because each later step reads fields the earlier ones set. Lookup
 * screens, a currency picker and two calendar dialogs return their choices through
 * onActivityResult and onConfirm, which update shared fields such as expType, travelReqId and
 * reimbCurr. saveDocument reads those fields and the views into one parameter map.
 */
package com.seltenex.version.rm69_2022.expense.activity;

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
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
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
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.model.expense.ExpenseHeaderModel;
import com.seltenex.version.model.expense.ExpenseReimbcurrModel;
import com.seltenex.version.model.expense.ExpenseTravelModel;
import com.seltenex.version.model.expense.ExpenseTypeModel;
import com.seltenex.version.rm69_2022.utils.ExpenseLookupFragment;
import com.seltenex.version.rm69_2022.utils.FinderActivity2022;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class ExpenseHeaderActivity2022 extends BaseActivity implements CalendarDialog.ConfirmListener, NetCallBack {

    /**
     * Travel-request switch of the current expense type. A value of "1" shows the travel request
     * row, locks the period and day fields in refreshViews, and makes a travel request mandatory
     * in validateInput. It is seeded from preferences, then replaced by the server header or by a
     * newly picked expense type.
     */
    protected String swtrReq;
    /**
     * Most header rows come as a clickable layout, a label that setLabels fills, and a value view
     * that the loaders fill. The totals, balance and currency views only display server or lookup
     * values.
     */
    protected TextView expTypeResLabel, travelReqLabel, docDateLabel, periodLabel, expenseDaysLabel, reimbursableLabel, nonReimbursableLabel, creditLabel, reimbCurrLabel, cashDocIdLabel, balanceLabel, pmFlagLabel;
    protected TextView costCenterLabel, jobLabel, divisionLabel, regionLabel, departmentLabel, travelReqText, cashDocText;
    /**
     * Row containers. Click listeners sit on most of these, and applyPermissions shows or hides
     * them.
     */
    protected LinearLayout expTypeLayout, travelReqLayout, docDateLayout, periodLayout, expenseDaysLayout, docDescLayout;
    protected LinearLayout divisionLayout, regionLayout, departmentLayout, costCenterLayout, jobLayout, reimbursableLayout, nonReimbursableLayout, creditLayout, reimbCurrLayout, cashDocLayout, balanceLayout, pmFlagLayout;
    protected TextView expTypeText, docDateText, startDateText, endDateText,costCenterText, jobText, divisionText, regionText, departmentText;
    protected TextView reimbursableText, nonReimbursableText, creditText, reimbCurrText, balanceText;
    /**
     * Renders optionalFields. validateInput asks it to check its own entries, and saveDocument
     * reads the entered values back from it.
     */
    protected OptionalFieldView optionalFieldView;
    protected EditText expenseDaysEdit, docDescEdit;

    /**
     * Both icons are hidden in initViews. The travel request icon has an empty click handler.
     */
    protected ImageView travelReqIcon, cashDocIcon;

    /**
     * Working list of optional fields shown in optionalFieldView. fillHeader and
     * fillOptionalFields replace its contents. fillTravelRequest updates matching entries in
     * place. saveDocument only collects values when this list is non-empty.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * The system* values gate each dimension row in applyPermissions, where only "1" lets a row
     * appear. The *Code values are the currently selected dimension codes. They start from the
     * default model, are overwritten by the server header or a lookup result, and are sent in
     * saveDocument with null turned into "".
     */
    protected String systemDivision, systemDepartment, systemCostCenter, systemRegion, systemJob, divisionCode, departmentCode;
    /**
     * docStatus "" marks a new document, and "1" or "2" makes it read-only in setupSaveButton.
     * pmFlag "1" shows the PJC row. dateFormat converts between the displayed dates and the form
     * the server and calendar helpers use. decimalSeparator decides whether totals need commas
     * turned into dots before parsing.
     */
    protected String costCenterCode, regionCode, jobCode, pmFlag, travelReqId, docStatus, docId, expType, expTypeDesc,cashAdvanceFlag, dateFormat, decimalSeparator, userName;
    /**
     * Selected reimbursement currency and cash advance document id. Both can be replaced by a
     * travel request, by the currency picker or by the cash advance lookup.
     */
    protected String reimbCurr, cashDocId;
    /**
     * divider1 sits under the dimension rows and divider2 under the totals block. Their visibility
     * is computed in applyPermissions and refreshViews.
     */
    protected View divider1, divider2;
    /**
     * isEditable is set only in setupSaveButton. isApprove comes from the intent and switches
     * URLs, the permission form key and the login value used as docemp. hasVisibleExtras is set by
     * applyPermissions and read by refreshViews to decide whether divider2 may hide.
     */
    protected boolean isEditable, isApprove, hasVisibleExtras;
    /**
     * The expense type row opens its lookup only while this is 0.
     */
    protected int detailItems/* 当前单子列表上的lineitems */;
    /**
     * 字段权限 show / allowed
     */
    protected String divisionShow, expTypeShow, cashDocShow, jobShow, costCenterShow, departmentShow, regionShow, optionalFieldsShow, expenseDaysShow, docDescShow, expenseDaysAllowed, travelReqShow,
            optionalFieldsAllowed, expTypeAllowed, divisionAllowed, cashDocAllowed, costCenterAllowed, jobAllowed, departmentAllowed, regionAllowed, travelReqAllowed, docDescAllowed;

    /**
     * Raw permission records loaded in applyPermissions. Each matched id fills one Show/Allowed
     * pair declared above. A Show of "0" hides a row, and only an Allowed of "1" lets a click open
     * the lookup. Ids missing from the list leave their pair null, which the equals("1", …) checks
     * treat as not allowed and the !equals("0", …) checks treat as shown.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    /**
     * request
     */
    protected int expTypeRequest = 100, travelReqRequest = 101, currencyRequest = 102, cashDocRequest = 103,
            divisionRequest = 1000, departmentRequest = 1001, regionRequest = 1002, jobRequest = 1003,
            costCenterRequest = 1004;
    /**
     * Entry point for opening this screen. An empty or missing docStatus opens a new document with
     * defaults, while "1" or "2" opens a saved one read-only. detailItems controls whether the
     * expense type may still change. isApprove selects the approve-side URLs, permission form and
     * login value.
     */
    public static void start(Context context, String docId, String docStatus, int detailItems, boolean isApprove) {
        Intent intent = new Intent(context, ExpenseHeaderActivity2022.class);
        intent.putExtra("docid", docId);
        intent.putExtra("docstatus", docStatus);
        intent.putExtra("detailitems", detailItems);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_header_layout2022;
    }

    /**
     * Binds every header view by id. setupClickListeners and setLabels come last because both
     * touch views bound above.
     */
    @Override
    protected void initViews() {
        expTypeLayout = findViewById(R.id.ll_exptypedesc);
        expTypeResLabel = findViewById(R.id.tv_exptypedescres);
        expTypeText = findViewById(R.id.tv_exptypedesc);
        travelReqLayout = findViewById(R.id.ll_travelreqdesc);
        travelReqLabel = findViewById(R.id.tv_travelreqdescres);
        travelReqText = findViewById(R.id.tv_travelreqdesc);
        travelReqIcon = findViewById(R.id.iv_travelreqdesc);
        travelReqIcon.setVisibility(View.GONE);
        docDateLayout = findViewById(R.id.ll_docdate);
        docDateLabel = findViewById(R.id.tv_docdateres);
        docDateText = findViewById(R.id.tv_docdate);
        periodLayout = findViewById(R.id.ll_period);
        periodLabel = findViewById(R.id.tv_periodres);
        startDateText = findViewById(R.id.tv_startdate);
        endDateText = findViewById(R.id.tv_enddate);
        expenseDaysLayout = findViewById(R.id.ll_expensedays);
        expenseDaysLabel = findViewById(R.id.tv_expensedaysres);
        expenseDaysEdit = findViewById(R.id.et_expensedays);
        divider1 = findViewById(R.id.view_bj1);
        divider2 = findViewById(R.id.view_bj2);
        divisionLayout = findViewById(R.id.ll_divisioncode);
        divisionLabel = findViewById(R.id.tv_divisioncoderes);
        divisionText = findViewById(R.id.tv_divisioncode);
        regionLayout = findViewById(R.id.ll_regioncode);
        regionLabel = findViewById(R.id.tv_regioncoderes);
        regionText = findViewById(R.id.tv_regioncode);
        departmentLayout = findViewById(R.id.ll_departmentcode);
        departmentLabel = findViewById(R.id.tv_departmentcoderes);
        departmentText = findViewById(R.id.tv_departmentcode);
        costCenterLayout = findViewById(R.id.ll_costcentercode);
        costCenterLabel = findViewById(R.id.tv_costcentercoderes);
        costCenterText = findViewById(R.id.tv_costcentercode);
        jobLayout = findViewById(R.id.ll_jobcode);
        jobLabel = findViewById(R.id.tv_jobcoderes);
        jobText = findViewById(R.id.tv_jobcode);
        reimbursableLayout = findViewById(R.id.ll_reimbursabletotals);
        reimbursableLabel = findViewById(R.id.tv_reimbursabletotalsres);
        reimbursableText = findViewById(R.id.tv_reimbursabletotals);
        nonReimbursableLayout = findViewById(R.id.ll_nonreimbursabletotals);
        nonReimbursableLabel = findViewById(R.id.tv_nonreimbursabletotalsres);
        nonReimbursableText = findViewById(R.id.tv_nonreimbursabletotals);
        creditLayout = findViewById(R.id.ll_creditexpense);
        creditLabel = findViewById(R.id.tv_creditexpenseres);
        creditText = findViewById(R.id.tv_creditexpense);
        reimbCurrLayout = findViewById(R.id.ll_reimbcurr);
        reimbCurrLabel = findViewById(R.id.tv_reimbcurrres);
        reimbCurrText = findViewById(R.id.tv_reimbcurr);
        cashDocLayout = findViewById(R.id.ll_cashdocid);
        cashDocIdLabel = findViewById(R.id.tv_cashdocidres);
        cashDocText = findViewById(R.id.tv_cashdocid);
        cashDocIcon = findViewById(R.id.iv_cashdocid);
        cashDocIcon.setVisibility(View.GONE);
        balanceLayout = findViewById(R.id.ll_balance);
        balanceLabel = findViewById(R.id.tv_balanceres);
        balanceText = findViewById(R.id.tv_balance);
        pmFlagLayout = findViewById(R.id.ll_pmflag);
        pmFlagLabel = findViewById(R.id.tv_pmflagres);
        docDescLayout = findViewById(R.id.ll_docdesc);
        docDescEdit = findViewById(R.id.et_docdesc);
        optionalFieldView = findViewById(R.id.optionalFieldView);
        setupClickListeners();
        setLabels();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept in the field so that setupSaveButton can later add or remove the Done action.
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
    }


    /**
     * Order matters here. loadPreferences supplies the system flags and default codes that
     * applyPermissions and setDefaultValues read. readIntentExtras supplies docId, which
     * applyPermissions uses to show or hide the totals rows, and docStatus, which loadInitialData
     * branches on. applyPermissions must precede loading because the loaders pass the *Show values
     * to setTextViewWithTag.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPreferences();
        readIntentExtras();
        applyPermissions(); // 需要在数据初始化之前，根据权限去初始化下界面
        loadInitialData();

    }

    /**
     * No broadcast receiver is used, so the filter, release and receive hooks below stay empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {

    }

    /**
     * Each handler is wrapped in throttleFirst, so only the first tap in any two-second window is
     * handled. This keeps a double tap from opening two lookup screens. Most handlers open a
     * lookup only when the field's Allowed value is "1". The date pickers and the currency loader
     * have no permission check and depend on setFieldsEnabled and updateEditableState disabling
     * their views.
     */
    private void setupClickListeners() {
        // Expense/Advance Type 选择
        RxView.clicks(expTypeLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        // Both conditions are needed: Allowed must be "1" and the document must
                        // have no line items yet. With detailItems above zero the tap is ignored.
                        // Read-only documents are blocked because setFieldsEnabled disables this
                        // layout.
                        if (TextUtils.equals("1", expTypeAllowed) && detailItems == 0) {
                            startFinder(expTypeRequest);
                        }
                    }
                });
        // Travel Request 选择
        RxView.clicks(travelReqText)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        // This listener sits on the text view, which setFieldsEnabled does not
                        // disable. isEditable is therefore checked here together with the
                        // permission.
                        if (isEditable && TextUtils.equals("1", travelReqAllowed)) {
                            startFinder(travelReqRequest);
                        }
                    }
                });

        // Travel Request 图标（当前逻辑为空）
        RxView.clicks(travelReqIcon)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                    }

                });

        // Document Date 选择
        RxView.clicks(docDateLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {

                        // The displayed text is converted back through dateFormat, and
                        // formatDateDash then produces the form that setSingleDate receives to
                        // preselect the current document date.
                        String date = AppUtils.formatDateByIndex(ExpenseHeaderActivity2022.this, docDateText.getText().toString(), dateFormat);
                        String dashDate = AppUtils.formatDateDash(ExpenseHeaderActivity2022.this, date);
                        // This dialog is built with 2. onConfirm writes only docDateText when num
                        // is 2 and leaves the period alone.
                        CalendarDialog calendarDialog = new CalendarDialog(ExpenseHeaderActivity2022.this, ExpenseHeaderActivity2022.this, 2, false);
                        calendarDialog.setSingleDate(dashDate);
                        calendarDialog.show();
                    }
                });

        // Period 选择 - 开始日期
        RxView.clicks(startDateText)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        // Both period ends open the same range picker, so tapping either one lets
                        // the user change the whole period.
                        openDateRangePicker();
                    }
                });

        // Period 选择 - 结束日期
        RxView.clicks(endDateText)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        openDateRangePicker();
                    }
                });

        // Division 选择
        RxView.clicks(divisionLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        if (TextUtils.equals("1", divisionAllowed)) {
                            startFinder(divisionRequest);
                        }

                    }
                });

        // Region 选择
        RxView.clicks(regionLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        if (TextUtils.equals("1", regionAllowed)) {
                            startFinder(regionRequest);
                        }
                    }
                });

        // Department 选择
        RxView.clicks(departmentLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        if (TextUtils.equals("1", departmentAllowed)) {
                            startFinder(departmentRequest);
                        }
                    }
                });

        // Cost Center 选择
        RxView.clicks(costCenterLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        if (TextUtils.equals("1", costCenterAllowed)) {
                            startFinder(costCenterRequest);
                        }
                    }
                });

        // Job 选择
        RxView.clicks(jobLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        if (TextUtils.equals("1", jobAllowed)) {
                            startFinder(jobRequest);
                        }
                    }
                });


        // Reimbursable Currency 选择
        RxView.clicks(reimbCurrLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        // There is no permission check. The currency list is fetched from the
                        // server on every tap, and the picker opens only if that request returns
                        // rows.
                        loadReimburseCurrencies();
                    }
                });

        // Cash Advance Document 选择
        RxView.clicks(cashDocLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void unused) {
                        if (TextUtils.equals("1", cashDocAllowed)) {
                            startFinder(cashDocRequest);
                        }

                    }
                });
    }


    private void loadInitialData() {
        // An empty docStatus marks a new document: defaults are filled locally, and
        // refreshViews(true) inside setDefaultValues fetches the fields for the stored expense
        // type. Any other status fetches the saved header, and fillHeader fills the form from the
        // response callback.
        if(TextUtils.equals(docStatus,"")){

            setDefaultValues();
        }else{
            loadOptionalFieldsFromServer();
        }
        // Runs after either branch starts. It sets isEditable and then applies it to every input
        // row through setFieldsEnabled.
        setupSaveButton();
    }

    /**
     * Seeds the shared fields from the "config" preferences, the stored expense-type values and
     * the default model. For a new document these stay in use. For a saved one, fillHeader later
     * overwrites the expense type, the codes, the currency and the switches. Missing preference
     * keys give "" for dateFormat, userName and decimalSeparator.
     */
    private void loadPreferences() {
        dateFormat = getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("dateformat","");
        userName = getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("username","");
        Map<String, String> expenseTypeMap = CookieUtil.getFourValues(
                this,
                CookieUtil.ExpenseTypeKeys.prefFileName,
                CookieUtil.ExpenseTypeKeys.expTypeCodeKey,
                CookieUtil.ExpenseTypeKeys.expTypeDescKey,
                CookieUtil.ExpenseTypeKeys.swTrReqKey,
                CookieUtil.ExpenseTypeKeys.pmFlagKey,Context.MODE_MULTI_PROCESS);
        // The four expense-type values are read back by the same keys that were passed to
        // getFourValues.
        expType = expenseTypeMap.get(CookieUtil.ExpenseTypeKeys.expTypeCodeKey);
        expTypeDesc = expenseTypeMap.get(CookieUtil.ExpenseTypeKeys.expTypeDescKey);
        swtrReq = expenseTypeMap.get(CookieUtil.ExpenseTypeKeys.swTrReqKey);
        pmFlag = expenseTypeMap.get(CookieUtil.ExpenseTypeKeys.pmFlagKey);
        decimalSeparator = getSharedPreferences("config",Context.MODE_MULTI_PROCESS).getString("decimalseparator","");
        // The reimbursement currency becomes the default shown by setDefaultValues and the value
        // preselected in the currency picker.
        reimbCurr = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey,Context.MODE_MULTI_PROCESS);
        // Only "1" makes the reimbursement currency row visible in applyPermissions.
        cashAdvanceFlag = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        // These system flags gate the dimension rows. The codes below are the preselected defaults
        // that a new document starts with.
        systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        divisionCode= DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
        departmentCode= DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
        costCenterCode= DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
        regionCode= DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
        jobCode= DefaultModelStore.getInstance().getDefaultModel().getJobcode();
    }

    private void setDefaultValues() {
        // Passing true makes refreshViews fetch the optional fields of the stored expense type,
        // since a new document has none saved yet. This also applies the swtrReq and pmFlag rules
        // to the rows.
        refreshViews(true);

        String zeroDate = CommonUtils.getTodayDate();
        //当前年月字符串
        String yearMonth = zeroDate.substring(0,6);
        //动态拼接 01
        String startDate = yearMonth + "01";

        // The document date and the period end are both today, shown in the user's dateFormat.
        docDateText.setText(AppUtils.formatDateByIndexOrDefault(this,zeroDate,dateFormat));
        startDateText.setText(AppUtils.formatDateByIndexOrDefault(this,startDate,dateFormat));

        endDateText.setText(AppUtils.formatDateByIndexOrDefault(this,zeroDate,dateFormat));
        // Has to follow both period assignments, because it reads the two period texts back from
        // the views.
        calculateExpenseDays();
        // The default description fills the localized template with the user name and today's
        // formatted date.
        docDescEdit.setText(CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.ExpenseEntryon), userName, AppUtils.formatDateByIndexOrDefault(this, zeroDate, dateFormat)));
        // The stored reimbursement currency is shown as the initial choice. The picker can replace
        // it later.
        reimbCurrText.setText(reimbCurr);
        // Default dimension values come from the default model. Each row is drawn from its code,
        // its description and that row's show value.
        CommonUtils.setTextViewWithTag(divisionText, divisionCode, DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionText, regionCode, DefaultModelStore.getInstance().getDefaultModel().getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentText, departmentCode, DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobText, jobCode, DefaultModelStore.getInstance().getDefaultModel().getJobdesc(), jobShow);
    }
    private void setLabels() {
        // Only the label views are filled here. Their texts come from ResourceCache instead of the
        // layout. Value views are filled by the loaders.
        ResourceCache cache = ResourceCache.getInstance(this);
        // 表单项标签
        expTypeResLabel.setText(cache.getString2(R.string.exp_type));
        travelReqLabel.setText(cache.getString2(R.string.travelreq));
        docDateLabel.setText(cache.getString2(R.string.doc_date));
        periodLabel.setText(cache.getString2(R.string.ts_period));
        expenseDaysLabel.setText(cache.getString2(R.string.expensedays));
        reimbursableLabel.setText(cache.getString2(R.string.reimbursable_totals));
        nonReimbursableLabel.setText(cache.getString2(R.string.non_reimbursable_totals));
        creditLabel.setText(cache.getString2(R.string.creit));
        reimbCurrLabel.setText(cache.getString2(R.string.currency));
        cashDocIdLabel.setText(cache.getString2(R.string.Advance_Request));
        balanceLabel.setText(cache.getString2(R.string.Advance_Balance));
        pmFlagLabel.setText(cache.getString2(R.string.PJC_Related));
        divisionLabel.setText(cache.getString2(R.string.Public_Division));
        regionLabel.setText(cache.getString2(R.string.Public_Region));
        costCenterLabel.setText(cache.getString2(R.string.Public_CostCenter));
        jobLabel.setText(cache.getString2(R.string.Public_JOB));
        departmentLabel.setText(cache.getString2(R.string.Public_Department));
    }

    private void setupSaveButton() {
        // 判断单据状态，决定是否显示 Done 按钮并绑定保存逻辑
        if (!TextUtils.equals("1", docStatus) && !TextUtils.equals("2", docStatus)) {
            isEditable = true;
            navBar.setActionText(R.string.done, new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View v) {
                    saveDocument();
                }
            });
        } else {
            isEditable = false;
            // 清除导航栏按钮
            navBar.setActionText(0, null);
        }

        setFieldsEnabled();
    }


    private void loadOptionalFieldsFromServer() {
        // In approve mode the URL is built with the approve flag. Otherwise the plain
        // document-employee URL is used. Both pass docId as the document parameter.
        String url = isApprove
                ? ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/entryotpionalfields", "docid", docId)
                : ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/exp/entryotpionalfields", "docid", docId);

        // Only a response code of "2" with a non-empty datas array reaches fillHeader. Error
        // callbacks, other codes and parse exceptions leave the form as it was.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String code, JSONObject resp) {
                        try {
                            if (TextUtils.equals("2", code)) {
                                JSONArray datas = resp.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<ExpenseHeaderModel> list =
                                            new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseHeaderModel.class));
                                    fillHeader(list);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String code, Object errDesc) {
                    }
                });
    }



    private void loadExpenseTypeFields(boolean isload) {
        // Called only through refreshViews. fillHeader passes false because the saved header
        // already carries its optional fields, so nothing is requested then.
        if(!isload){
            return;
        }
        // Fetches the optional field definitions for the current expType. A "2" response with rows
        // replaces optionalFields through fillOptionalFields.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findexpensetypeofd", "exptype", expType);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String code, JSONObject resp) {
                        try {
                            if (TextUtils.equals("2", code)) {
                                JSONArray datas = resp.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<OptionalfieldsModel> list =
                                            new ArrayList<>(JSON.parseArray(datas.toString(), OptionalfieldsModel.class));
                                    fillOptionalFields(list);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String code, Object errDesc) {
                    }
                });
    }

    private void fillHeader(List<ExpenseHeaderModel> list) {
        // Only the first record is used, and further records are ignored. An empty list leaves all
        // fields untouched.
        if (list == null || list.size() == 0) {
            return;
        }
        ExpenseHeaderModel headerModel = list.get(0);
        // 赋值业务字段
        pmFlag = headerModel.getPjcrelateds();
        expType = headerModel.getExptype();
        expTypeDesc = headerModel.getExptypedesc();
        travelReqId = headerModel.getTravelreqid();
        reimbCurr = headerModel.getReimbcurr();
        divisionCode = headerModel.getDivisioncode();
        departmentCode= headerModel.getDepartmentcode();
        regionCode = headerModel.getRegioncode();
        costCenterCode= headerModel.getCostcentercode();
        jobCode = headerModel.getJobcode();
        cashDocId = headerModel.getCashdocid();
        swtrReq = headerModel.getSwtrreq();

        // The list is replaced rather than merged, so fields from an earlier load do not remain.
        optionalFields.clear();
        optionalFields.addAll(headerModel.getOptionalfields());

        // Has to run after the assignments above, because it reads expType, expTypeDesc, swtrReq,
        // pmFlag and travelReqId. False keeps the type query from replacing the saved optional
        // fields.
        refreshViews(false);
        // Travel Request 显示
        CommonUtils.setTextViewWithTag(travelReqText, travelReqId, headerModel.getTravelreqdesc(),"2");
        CommonUtils.setTextViewWithTag(divisionText, divisionCode, headerModel.getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionText, regionCode, headerModel.getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentText, departmentCode, headerModel.getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, headerModel.getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobText, jobCode, headerModel.getJobdesc(), jobShow);
        // 只读视图赋值
        reimbursableText.setText(headerModel.getReimbursabletotals());
        nonReimbursableText.setText(headerModel.getNonreimbursabletotals());
        creditText.setText(headerModel.getCreditexpense());
        reimbCurrText.setText(reimbCurr);
        cashDocText.setText(cashDocId);
        balanceText.setText(headerModel.getBalance());

        // Editable Views
        docDescEdit.setText(headerModel.getDocdesc());
        // The saved day count is shown as-is and not recomputed from the period.
        expenseDaysEdit.setText(headerModel.getExpensedays());

        // Each date sits in its own try block, so a value that fails to format leaves only that
        // view unchanged and the others still get filled.
        try {
            docDateText.setText(AppUtils.formatDateByIndexOrDefault(this,headerModel.getDocdate(),dateFormat));
        }catch (Exception e){
        }

        try {
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this,headerModel.getStartdate(),dateFormat));
        }catch (Exception e){
        }

        try {
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this,headerModel.getEnddate(),dateFormat));
        }catch (Exception e){
        }

        // 填充可选字段到 Optional Field View
        if(!TextUtils.equals("0",optionalFieldsShow))
        optionalFieldView.setOptionalFields(optionalFields, isEditable&&TextUtils.equals("1",optionalFieldsAllowed));
    }
    /**
     * Preselects the current period in a range calendar built with 1 and true. onConfirm treats
     * any num other than 2 as a range result, so it writes both ends and recounts the days.
     */
    private void openDateRangePicker() {
        String startDate = AppUtils.formatDateDash(this,AppUtils.formatDateByIndex(this,startDateText.getText().toString(),dateFormat));
        String endDate = AppUtils.formatDateDash(this,AppUtils.formatDateByIndex(this,endDateText.getText().toString(),dateFormat));

        CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, true);
        calendarDialog.setSelectedRange(startDate, endDate);
        calendarDialog.show();

    }

    /**
     * Applies isEditable to every input row in one place. The totals, balance and PJC rows are
     * display-only and are not touched. refreshViews and updateEditableState later adjust the
     * period, days and cash advance rows further.
     */
    private void setFieldsEnabled() {
        expTypeLayout.setEnabled(isEditable);
        travelReqLayout.setEnabled(isEditable);

        travelReqIcon.setEnabled(isEditable);
        travelReqIcon.setEnabled(isEditable);
        docDateLayout.setEnabled(isEditable);
        startDateText.setEnabled(isEditable);
        endDateText.setEnabled(isEditable);
        expenseDaysEdit.setEnabled(isEditable);
        divisionLayout.setEnabled(isEditable);
        departmentLayout.setEnabled(isEditable);
        regionLayout.setEnabled(isEditable);
        costCenterLayout.setEnabled(isEditable);
        jobLayout.setEnabled(isEditable);
        reimbCurrLayout.setEnabled(isEditable);
        cashDocLayout.setEnabled(isEditable);
        docDescEdit.setEnabled(isEditable);
    }
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra becomes "", so the later equals("", …) and isEmpty checks
            // behave the same whether the key was absent or blank.
            docStatus = TextUtils.isEmpty(intent.getStringExtra("docstatus")) ? "" : intent.getStringExtra("docstatus");
            docId = !TextUtils.isEmpty(intent.getStringExtra("docid")) ? intent.getStringExtra("docid") : "";
            // A missing count defaults to 0, which leaves the expense type selectable.
            detailItems = intent.getIntExtra("detailitems", 0);
            isApprove = intent.getBooleanExtra("isapprove", false);
        }
    }

    /*请求下拉*/
    private void loadReimburseCurrencies() {
        // The request carries no parameters besides the approve flag. An empty list or an error
        // response opens nothing and shows nothing.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findreimbursecurrency");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String code, JSONObject resp) {
                        try {
                            if (TextUtils.equals("2", code)) {
                                JSONArray datas = resp.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<ExpenseReimbcurrModel> list =
                                            new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseReimbcurrModel.class));
                                    showCurrencyPicker(list);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String code, Object errDesc) {
                    }
                });
    }
    /*获取旅行的请求*/
    private void loadTravelRequest() {

        // Loads the chosen travel request by travelReqId. A "2" response with rows goes to
        // fillTravelRequest, which can overwrite the period, currency, cash advance and totals.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/travelreqinfo", "docid", travelReqId);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String code, JSONObject resp) {
                        try {
                            if (TextUtils.equals("2", code)) {
                                JSONArray datas = resp.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<ExpenseTravelRequestModel> list = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseTravelRequestModel.class));
                                    fillTravelRequest(list);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String code, Object errDesc) {
                    }
                });
    }

    /*select currency */
    private void showCurrencyPicker(List<ExpenseReimbcurrModel> modelList) {
        // Converts each server row into a CurrencyModel with its code and decimal count. An empty
        // or null input still opens the picker, with an empty list.
        ArrayList<CurrencyModel> list = new ArrayList<>();
        if (modelList != null && modelList.size() > 0) {
            CurrencyModel model;
            for (ExpenseReimbcurrModel currModel : modelList) {
                model = new CurrencyModel();
                model.setCurrency(currModel.getCurrency());
                model.setDecimals(currModel.getCurrdec());
                list.add(model);
            }
        }
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", list);
        // The current currency is passed along so the picker can mark it. The choice returns under
        // currencyRequest, where its decimals drive the reformatting of the totals.
        bundle.putString("currency", reimbCurr);
        intent.putExtras(bundle);
        startActivityForResult(intent, currencyRequest);
    }
    /*旅行的请求,开始 结束日期  要求 Currency*/
    private void fillTravelRequest(List<ExpenseTravelRequestModel> list) {
        // Only the first record is used. Its period, days, currency, cash advance and totals
        // replace whatever the header showed, even values the user had typed.
        if (list == null || list.size() == 0) {
            return;
        }
        ExpenseTravelRequestModel travelReqModel = list.get(0);
        String startDate = travelReqModel.getStartdate();
        String endDate = travelReqModel.getEnddate();
        reimbCurr = travelReqModel.getReimbcurr();
        cashDocId = travelReqModel.getCashdocid();

        try {
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this,startDate,dateFormat));
        }catch (Exception e){
        }

        try {
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this,endDate,dateFormat));
        }catch (Exception e){
        }
        expenseDaysEdit.setText(travelReqModel.getExpensedays());
        reimbCurrText.setText(reimbCurr);
        travelReqText.setText(travelReqModel.getDocdesc());
        reimbursableText.setText(travelReqModel.getReimbursabletotals());
        nonReimbursableText.setText(travelReqModel.getNonreimbursabletotals());
        creditText.setText(travelReqModel.getCreditexpense());
        cashDocText.setText(cashDocId);
        balanceText.setText(travelReqModel.getBalance());
        // travelReqId is already set at this point, so this disables the period, days and cash
        // advance rows.
        updateEditableState();
        // A request without optional fields stops here and leaves the form's own optional fields
        // unchanged.
        if(travelReqModel.getOptionalfields()==null||travelReqModel.getOptionalfields().size()==0){
            return;
        }
        List<OptionalfieldsModel> optionalfieldsModels = new ArrayList<>();
        optionalfieldsModels.addAll(travelReqModel.getOptionalfields());

        boolean hasValue = false;
        // Copies value, description and value set from request fields into form fields that share
        // the same optfield name. Form fields with no match keep their values, and request fields
        // with no matching form field are dropped. For example, with form fields A and B and
        // request fields B and C, only B changes.
        for (OptionalfieldsModel AopModel : optionalFields) {
            for (OptionalfieldsModel BopModel : optionalfieldsModels) {
                if (TextUtils.equals(AopModel.getOptfield(), BopModel.getOptfield())) {
                    AopModel.setValue(BopModel.getValue());
                    AopModel.setValuedesc(BopModel.getValuedesc());
                    AopModel.setValueset(BopModel.getValueset());
                    hasValue = true;
                }
            }
        }
        // The view is redrawn only when at least one name matched, and only when
        // optionalFieldsShow is not "0".
        if (!hasValue) return;
        if(!TextUtils.equals("0",optionalFieldsShow))
        optionalFieldView.setOptionalFields(optionalFields, isEditable&&TextUtils.equals("1",optionalFieldsAllowed));
    }

    /*更新按钮状态*/
    private void updateEditableState() {
        // A chosen travel request fixes the period, days and cash advance, so these are disabled
        // whatever isEditable says. With no request they follow isEditable.
        if (!TextUtils.isEmpty(travelReqId)) {
            startDateText.setEnabled(false);
            endDateText.setEnabled(false);
            expenseDaysEdit.setEnabled(false);
            cashDocLayout.setEnabled(false);
        } else {
            startDateText.setEnabled(isEditable);
            endDateText.setEnabled(isEditable);
            expenseDaysEdit.setEnabled(isEditable);
            cashDocLayout.setEnabled(isEditable);
        }
    }


    /*打开查找选择页面*/
    public void startFinder(int request) {
        // All header pickers share one lookup screen. Every launch carries the approve flag, the
        // current expense type and the current currency. The request code picks a sign string
        // naming the list and the current value to preselect. The same code comes back to the
        // matching branch of onActivityResult. A code not listed here is launched with no sign.
        Intent intent = new Intent(this, FinderActivity2022.class);
        intent.putExtra(ExpenseLookupFragment.isApproveKey, isApprove);
        intent.putExtra("type", expType);
        intent.putExtra("currency", reimbCurr);
        if (request == expTypeRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_TYPE");
            intent.putExtra(ExpenseLookupFragment.selectKey, expType);
        } else if (request == travelReqRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_TRAVEL");
            intent.putExtra(ExpenseLookupFragment.selectKey, travelReqId);
        } else if (request == cashDocRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_CASHDOCID");
            intent.putExtra(ExpenseLookupFragment.selectKey, cashDocId);
        } else if (request == divisionRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_DIVISION");
            intent.putExtra(ExpenseLookupFragment.selectKey, divisionCode);

        } else if (request == departmentRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_DEPARTMENT");
            intent.putExtra(ExpenseLookupFragment.selectKey, departmentCode);
        } else if (request == regionRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_REGION");
            intent.putExtra(ExpenseLookupFragment.selectKey, regionCode);
        } else if (request == costCenterRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_COSTCENTER");
            intent.putExtra(ExpenseLookupFragment.selectKey, costCenterCode);
        } else if (request == jobRequest) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_JOB");
            intent.putExtra(ExpenseLookupFragment.selectKey, jobCode);
        }
        startActivityForResult(intent, request);
    }
    /*效验函数*/
    private boolean validateInput() {
        // Every rule is evaluated before returning, so all failing fields get the read_stroke
        // background at once instead of only the first. Required are an expense type, a travel
        // request when swtrReq is "1", and a non-empty day count.
        boolean b = true;
        if (TextUtils.isEmpty(expType)) {
            expTypeText.setBackgroundResource(R.drawable.read_stroke);
            b = false;
        }

        if (TextUtils.equals("1", swtrReq)) {
            if (TextUtils.isEmpty(travelReqId)) {
                travelReqText.setBackgroundResource(R.drawable.read_stroke);
                b = false;
            }

        }
        if (TextUtils.isEmpty(expenseDaysEdit.getText().toString())) {
            expenseDaysEdit.setBackgroundResource(R.drawable.read_stroke);
            b = false;
        }


        new EditTextStyler().attach(expenseDaysEdit,0);


        if (optionalFields != null && optionalFields.size() > 0){
            // checkData comes before && b, so the view still checks and marks its own fields even
            // when an earlier rule has already failed.
            b = optionalFieldView.checkData() && b;
        }
        return b;
    }
    /*自定义字段 + 必须填的选项*/
    private void fillOptionalFields(List<OptionalfieldsModel> list) {
        // A null or empty list keeps the previous fields. Otherwise the list replaces them, and
        // the view is redrawn unless optionalFieldsShow is "0". The fields are editable only when
        // the document is editable and optionalFieldsAllowed is "1".
        if (list == null || list.size() == 0) return;
        optionalFields.clear();
        optionalFields.addAll(list);
        if(!TextUtils.equals("0",optionalFieldsShow))
        optionalFieldView.setOptionalFields(list,isEditable&&TextUtils.equals("1",optionalFieldsAllowed));
    }

    /*点击保存或者提交*/
    private void saveDocument() {

        // A failed validation only marks the fields and returns, so no request is sent.
        if (!validateInput()) {
            return;
        }
        // Starts as an empty array, so a document without optional fields still sends a valid JSON
        // array.
        JSONArray datas = new JSONArray();
        // 从OptionalFieldView获取填写的optionalfields
        if (optionalFields != null && optionalFields.size() > 0)
            datas = optionalFieldView.getOPtionalFieldDetailDate();

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        // Login values are read from preferences. In approve mode the docdocemp value is sent
        // under the docemp parameter name.
        Map<String, String> loginValues = CookieUtil.getNonEmptyValues(
                this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.docDocEmpKey
        );

        String docempKey = isApprove ? "docdocemp" : "docemp";
        map.put("docemp", loginValues.get(docempKey));
        // An empty docId asks the server to create a document. onNetCallBack uses the same
        // emptiness to open the entry screen for the new id.
        map.put("docid", docId == null ? "" : docId);
        map.put("docdesc", docDescEdit.getText().toString() == null ? "" : docDescEdit.getText().toString());
        // All three dates are converted from the displayed dateFormat back through
        // formatDateByIndex, the same conversion that calculateExpenseDays uses.
        map.put("docdate", AppUtils.formatDateByIndex(this,docDateText.getText().toString(),dateFormat));
        map.put("startdate", AppUtils.formatDateByIndex(this,startDateText.getText().toString(),dateFormat));
        map.put("enddate", AppUtils.formatDateByIndex(this,endDateText.getText().toString(),dateFormat));
        map.put("expensedays", expenseDaysEdit.getText().toString());
        // Null fields are replaced so that every key is always present. pmflag falls back to "0"
        // where the others fall back to "".
        map.put("cashdocid", cashDocId == null ? "" : cashDocId);
        map.put("exptype", expType == null ? "" : expType);
        map.put("travelreqid", travelReqId == null ? "" : travelReqId);
        map.put("pmflag", pmFlag == null ? "0" : pmFlag);
        map.put("reimbcurr", reimbCurr == null ? "" : reimbCurr);
        map.put("divisioncode", divisionCode == null ? "" : divisionCode);
        map.put("regioncode", regionCode == null ? "" : regionCode);
        map.put("departmentcode", departmentCode == null ? "" : departmentCode);
        map.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        map.put("jobcode", jobCode == null ? "" : jobCode);
        // The optional field values travel as one JSON string parameter. A null result from the
        // view is sent as [].
        map.put("optionalfields", datas == null ? "[]" : datas.toString());

        String apiUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/savedoc");
        // The POST_SUCCESS tag goes with the request. Passing this as the callback routes the
        // response to this activity's onNetCallBack and onNetCallBackError.
        RequestBuilder rb = RequestBuilder.create().setParams(map).tag("POST_SUCCESS").build(this);

        EasyRequest.getInstance().uploadFiles(apiUrl, rb, this, null);

    }





    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == expTypeRequest) {
            if (data == null) return;
            ExpenseTypeModel expenseTypeModel = (ExpenseTypeModel) data.getSerializableExtra("data");
            if (expenseTypeModel == null) return;
            // Returns early when the same type comes back, so the travel request and optional
            // fields survive re-picking the current type.
            if (TextUtils.equals(expType, expenseTypeModel.getCode())) return;
            pmFlag = expenseTypeModel.getPmflag();
            swtrReq = expenseTypeModel.getSwtrreq();
            expType = expenseTypeModel.getCode();
            expTypeDesc = expenseTypeModel.getDesc();
            // The travel request is cleared with the old type, so validateInput asks for a new one
            // when the new type's swtrReq is "1". refreshViews(true) then refetches this type's
            // optional fields and reapplies the swtrReq and pmFlag rules.
            travelReqId = "";

            refreshViews(true);
            travelReqText.setText("");
        } else if (requestCode == travelReqRequest) {
            if (data == null) return;
            ExpenseTravelModel expenseTravelModel = (ExpenseTravelModel) data.getSerializableExtra(
                    "data");
            if (expenseTravelModel == null) return;
            if (TextUtils.equals(travelReqId, expenseTravelModel.getDocid())) return;
            travelReqId = expenseTravelModel.getDocid();
            String text = expenseTravelModel.getDocdesc();
            travelReqText.setText(text);
            // Only the id and description are set here. The dates, currency and totals follow when
            // loadTravelRequest's response reaches fillTravelRequest.
            loadTravelRequest();
        } else if (requestCode == currencyRequest) {
            if (data == null) return;
            CurrencyModel currencyModel = (CurrencyModel) data.getSerializableExtra("currency");
            if (currencyModel == null) return;
            if (TextUtils.equals(reimbCurr, currencyModel.getCurrency())) return;
            reimbCurr = currencyModel.getCurrency();
            String currDec = currencyModel.getDecimals();
            reimbCurrText.setText(reimbCurr);
            // White replaces any earlier background on the currency view.
            reimbCurrText.setBackgroundResource(R.color.white);
            // The totals are reformatted only when the currency actually changed. Picking the
            // current one returns earlier. cutNumberString reads an empty total (a new document)
            // as "0".
            String reimbursableTotals = CommonUtils.cutNumberString(ExpenseHeaderActivity2022.this, reimbursableText.getText().toString(), false);
            String nonReimbursableTotals = CommonUtils.cutNumberString(ExpenseHeaderActivity2022.this, nonReimbursableText.getText().toString(), false);
            String creditExpense = CommonUtils.cutNumberString(ExpenseHeaderActivity2022.this, creditText.getText().toString(), false);
            // Double.parseDouble accepts only a dot, so with a comma separator the strings are
            // converted first. For example, "12,50" becomes "12.50", parses to 12.5, and with
            // decimals "2" is formatted again through formatNumber.
            if (",".equals(decimalSeparator)) {
                reimbursableTotals = reimbursableTotals.replaceAll(",", ".");
                nonReimbursableTotals = nonReimbursableTotals.replaceAll(",", ".");
                creditExpense = creditExpense.replaceAll(",", ".");
            }
            // The currency's decimals string is parsed with Integer.parseInt, so each total is
            // shown with the precision of the newly chosen currency.
            reimbursableText.setText(CommonUtils.formatNumber(ExpenseHeaderActivity2022.this, Double.parseDouble(reimbursableTotals), Integer.parseInt(currDec), true));
            nonReimbursableText.setText(CommonUtils.formatNumber(ExpenseHeaderActivity2022.this, Double.parseDouble(nonReimbursableTotals), Integer.parseInt(currDec), true));
            creditText.setText(CommonUtils.formatNumber(ExpenseHeaderActivity2022.this, Double.parseDouble(creditExpense), Integer.parseInt(currDec), true));
        } else if (requestCode == cashDocRequest) {
            if (data == null) return;
            ExpCashModel expCashModel = (ExpCashModel) data.getSerializableExtra("data");
            if (expCashModel == null) return;
            // The balance shown comes from the chosen cash advance, and the totals are left as
            // they are.
            if(TextUtils.equals(cashDocId,expCashModel.getCashdoicd())) return;
            cashDocId = expCashModel.getCashdoicd();
            String text = cashDocId;
            cashDocText.setText(text);
            balanceText.setText(expCashModel.getBalance());
        } else if (requestCode == divisionRequest) {
            // The dimension branches all follow one pattern. Each stores the code and shows the
            // code and description, tagged with that row's show value.
            if (data == null) return;
            ExpDivisionListModel expDivisionListModel = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (expDivisionListModel == null) return;
            if(TextUtils.equals(divisionCode,expDivisionListModel.getDivisioncode())) return;
            divisionCode = expDivisionListModel.getDivisioncode();
            String divisionCodeValue = expDivisionListModel.getDivisioncode();
            String divisionCodeDesc = expDivisionListModel.getDivisiondesc();
            CommonUtils.setTextViewWithTag(divisionText, divisionCodeValue, divisionCodeDesc,divisionShow);
        } else if (requestCode == departmentRequest) {
            if (data == null) return;
            ExpDepartmentListModel expDepartmentListModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (expDepartmentListModel == null) return;
            if(TextUtils.equals(departmentCode,expDepartmentListModel.getDepartmentcode())) return;
            departmentCode = expDepartmentListModel.getDepartmentcode();
            String departmentCodeValue = expDepartmentListModel.getDepartmentcode();
            String departmentCodeDesc = expDepartmentListModel.getDepartmentdesc();
            CommonUtils.setTextViewWithTag(departmentText, departmentCodeValue, departmentCodeDesc,departmentShow);
        } else if (requestCode == regionRequest) {
            if (data == null) return;
            ExpRegionListModel expRegionListModel = (ExpRegionListModel) data.getSerializableExtra("data");
            if (expRegionListModel == null) return;
            if(TextUtils.equals(regionCode,expRegionListModel.getRegioncode())) return;
            regionCode = expRegionListModel.getRegioncode();
            String regionCodeValue = expRegionListModel.getRegioncode();
            String regionCodeDesc = expRegionListModel.getRegiondesc();
            CommonUtils.setTextViewWithTag(regionText, regionCodeValue, regionCodeDesc,regionShow);
        } else if (requestCode == costCenterRequest) {
            if (data == null) return;
            ExpCostcenterListModel expCostcenterListModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (expCostcenterListModel == null) return;
            if(TextUtils.equals(costCenterCode,expCostcenterListModel.getCostcentercode())) return;
            costCenterCode = expCostcenterListModel.getCostcentercode();
            String costCenterCodeValue = expCostcenterListModel.getCostcentercode();
            String costCenterCodeDesc = expCostcenterListModel.getCostcenterdesc();
            CommonUtils.setTextViewWithTag(costCenterText, costCenterCodeValue, costCenterCodeDesc,costCenterShow);
        } else if (requestCode == jobRequest) {
            if (data == null) return;
            ExpJobListModel expJobListModel = (ExpJobListModel) data.getSerializableExtra("data");
            if (expJobListModel == null) return;
            if(TextUtils.equals(jobCode,expJobListModel.getJobcode())) return;
            jobCode = expJobListModel.getJobcode();
            String jobCodeValue = expJobListModel.getJobcode();
            String jobCodeDesc = expJobListModel.getJobdesc();
            CommonUtils.setTextViewWithTag(jobText, jobCodeValue, jobCodeDesc,jobShow);
        }else if(requestCode == 273){
            // Results under request code 273 are handed to optionalFieldView, which handles them
            // itself. Only a null intent is filtered out here.
            if(data==null)return;
            optionalFieldView.onOptionalFieldResult(requestCode,data);
        }
    }

    @Override
    public void onConfirm(String startDate, String endDate, int num) {
        // 处理日期选择回调的逻辑

        String startDateCompact = AppUtils.formatDateCompact(this,startDate);
        if(num==2){
            docDateText.setText(AppUtils.formatDateByIndexOrDefault(this,startDateCompact,dateFormat));
        }else{
            String endDateCompact = AppUtils.formatDateCompact(this,endDate);
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this,startDateCompact,dateFormat));
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this,endDateCompact,dateFormat));
            calculateExpenseDays();
        }
    }
    /* 计算天数*/
    private void calculateExpenseDays() {
        // 获取开始和结束日期文本
        String startDate = AppUtils.formatDateByIndex(this,startDateText.getText().toString(),dateFormat);
        // The displayed period is turned back through dateFormat and then into dash form, which is
        // what getDaysBetweenStrict parses.
        String endDate = AppUtils.formatDateByIndex(this,endDateText.getText().toString(),dateFormat);

        String startFormat = AppUtils.formatDateDash(this,startDate);
        String endFormat = AppUtils.formatDateDash(this,endDate);
        try {
            // The count includes both ends. From the 1st to the 15th the difference is 14, plus 1
            // gives 15, and a same-day period gives 1. If either date fails to parse, the field
            // shows 0.
            long days = CommonUtils.getDaysBetweenStrict(startFormat, endFormat) + 1;
            expenseDaysEdit.setText(String.valueOf(days));
        } catch (ParseException e) {
            expenseDaysEdit.setText("0");
        }
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject result) {
        // Handles the save response only. Codes "0" and "6" broadcast an update under this
        // screen's name and close the screen. All other codes leave the form open.
        if (TextUtils.equals("0", code) || TextUtils.equals("6", code)) {
            sendLocalBroadcast("EXPENSEHEADERACTIVITY2022", 0, null);
            try {
                // For a document that had no id yet, the new id is read from the response and the
                // entry screen opens for it before this screen finishes.
                if (TextUtils.isEmpty(docId)) {
                    String newDocId = CommonUtils.parseFailData(result).getDocid();
                    ExpenseEntryActivity2022.start(this, newDocId, false);
                }
            } catch (Exception e) {
            }

            // 关闭当前页面
            finish();
        }
    }

    /**
     * Save errors do nothing, so the form stays open as it was.
     */
    @Override
    public void onNetCallBackError(String tag, String code, Object result) {
    }
    /**
     * Reapplies the rules that depend on the expense type. It optionally refetches the type's
     * optional fields, redraws the type text, shows the travel request row and locks the period
     * when swtrReq is "1", and shows the PJC row when pmFlag is "1". updateEditableState runs
     * last, so its travelReqId-based choice is the final state of the period, days and cash
     * advance rows.
     */
    private void refreshViews(boolean isload){
        // 根据返回的 swtr_req 控制 Travel Request、Period、Expense Days 的显示
        loadExpenseTypeFields(isload);
        CommonUtils.setTextViewWithTag(expTypeText, expType, expTypeDesc, expTypeShow);
        // White replaces the read_stroke border that validateInput may have set on the type text.
        expTypeText.setBackgroundResource(R.color.white);
        if (TextUtils.equals("1", swtrReq)) {
            // 显示 Travel Request，同时禁用 Period 与 Expense Days
            travelReqLayout.setVisibility(View.VISIBLE);
            startDateText.setEnabled(false);
            endDateText.setEnabled(false);
            expenseDaysEdit.setEnabled(false);
        } else {

            travelReqLayout.setVisibility(View.GONE);
            startDateText.setEnabled(isEditable);
            endDateText.setEnabled(isEditable);
            expenseDaysEdit.setEnabled(isEditable);
        }

        //PJC Related
        if (TextUtils.equals(pmFlag, "1")) {
            // 显示 PJC Related
            pmFlagLayout.setVisibility(View.VISIBLE);

            divider2.setVisibility(View.VISIBLE);
        } else {
            // 隐藏 PJC Related
            pmFlagLayout.setVisibility(View.GONE);
            // divider2 stays visible with the PJC row hidden whenever applyPermissions found some
            // totals, currency or cash row visible.
            if (!hasVisibleExtras) {
                divider2.setVisibility(View.GONE);
            }
        }


        updateEditableState();
    }
    /* 根据后台控制字段显示隐藏 的权限*/
    private void applyPermissions() {
        // 获取字段权限配置
        fieldPermissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.expHeaderApprove : FormKeys.expHeaderOffice);
        // The form key depends on isApprove. Each record id maps to one field's Show/Allowed pair.
        // Unknown ids are ignored, and when several records share an id the last one wins.
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission permission : fieldPermissions) {
                if (TextUtils.equals("10001", permission.getId())) {
                    docDescShow = permission.getShow();
                    docDescAllowed = permission.getAllowed();
                }
                else if (TextUtils.equals("10002", permission.getId())) {
                    travelReqShow = permission.getShow();
                    travelReqAllowed = permission.getAllowed();
                }
                else if (TextUtils.equals("10003", permission.getId())) {
                    expenseDaysShow = permission.getShow();
                    expenseDaysAllowed = permission.getAllowed();
                }
                else if (TextUtils.equals("10004", permission.getId())) {
                    optionalFieldsShow = permission.getShow();
                    optionalFieldsAllowed = permission.getAllowed();
                }
                else if (TextUtils.equals("10007", permission.getId())) {
                    expTypeShow = permission.getShow();
                    expTypeAllowed = permission.getAllowed();
                }else if(TextUtils.equals("10008", permission.getId())){
                    divisionShow =permission.getShow();
                    divisionAllowed =permission.getAllowed();
                }else if(TextUtils.equals("10009", permission.getId())){
                    regionShow =permission.getShow();
                    regionAllowed =permission.getAllowed();
                }else if(TextUtils.equals("10010", permission.getId())){
                    departmentShow =permission.getShow();
                    departmentAllowed =permission.getAllowed();
                }else if(TextUtils.equals("10011", permission.getId())){
                    costCenterShow =permission.getShow();
                    costCenterAllowed =permission.getAllowed();
                }else if(TextUtils.equals("10012", permission.getId())){
                    jobShow =permission.getShow();
                    jobAllowed =permission.getAllowed();
                }else if (TextUtils.equals("10013", permission.getId())) {
                    cashDocShow = permission.getShow();
                    cashDocAllowed = permission.getAllowed();
                }
            }
        }
        // Visibility is applied here once, before any data loads. The later calls below override
        // earlier ones for the same layout.
        CommonUtils.setVisibleIfNotZero(docDescLayout, docDescShow);
        CommonUtils.setVisibleIfNotZero(creditLayout, expenseDaysShow);
        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalFieldsShow);
        CommonUtils.setVisibleIfNotZero(expTypeLayout, expTypeShow);
        CommonUtils.setVisibleIfNotZero(cashDocLayout, cashDocShow);
        CommonUtils.setVisibleIfNotZero(balanceLayout, cashDocShow);

        // The currency row appears only when the stored single-currency flag is "1".
        CommonUtils.setVisibleIfNotZero(reimbCurrLayout, TextUtils.equals("1", cashAdvanceFlag) ? "1" : "0");
        // The totals rows appear only for a saved document with a non-empty docId. The
        // non-reimbursable row also hides when travelReqShow is "0".
        CommonUtils.setVisibleIfNotZero(reimbursableLayout, TextUtils.isEmpty(docId) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(nonReimbursableLayout, (TextUtils.isEmpty(docId) || TextUtils.equals("0", travelReqShow)) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(creditLayout, TextUtils.isEmpty(docId) ? "0" : "1");
        // A dimension row needs its system flag to be "1" and a show value other than "0". A null
        // show value therefore counts as shown.
        CommonUtils.setVisibleIfNotZero(divisionLayout, (TextUtils.equals("1",systemDivision) && !TextUtils.equals("0", divisionShow) ? "1" : "0"));
        CommonUtils.setVisibleIfNotZero(departmentLayout, (TextUtils.equals("1",systemDepartment) && !TextUtils.equals("0", departmentShow) ? "1" : "0"));
        CommonUtils.setVisibleIfNotZero(costCenterLayout, (TextUtils.equals("1",systemCostCenter) && !TextUtils.equals("0", costCenterShow) ? "1" : "0"));
        CommonUtils.setVisibleIfNotZero(regionLayout, (TextUtils.equals("1",systemRegion) && !TextUtils.equals("0", regionShow) ? "1" : "0"));
        CommonUtils.setVisibleIfNotZero(jobLayout, (TextUtils.equals("1",systemJob) && !TextUtils.equals("0", jobShow) ? "1" : "0"));
        // divider1 uses the same five conditions as the rows above, so it shows exactly when at
        // least one dimension row does.
        if ((TextUtils.equals("1",systemDivision) && !TextUtils.equals("0", divisionShow)) ||
                (TextUtils.equals("1",systemDepartment) && !TextUtils.equals("0", departmentShow)) ||
                (TextUtils.equals("1",systemCostCenter) && !TextUtils.equals("0", costCenterShow)) ||
                (TextUtils.equals("1",systemRegion) && !TextUtils.equals("0", regionShow)) ||
                (TextUtils.equals("1",systemJob) && !TextUtils.equals("0", jobShow))) {
            divider1.setVisibility(View.VISIBLE);
        } else {
            divider1.setVisibility(View.GONE);
        }

        // Has to follow the visibility calls above, since it reads their results. hasVisibleExtras
        // lets refreshViews hide divider2 together with the PJC row only when no totals, currency
        // or cash row remains under it.
        if (reimbursableLayout.getVisibility() != View.VISIBLE &&
                nonReimbursableLayout.getVisibility() != View.VISIBLE &&
                creditLayout.getVisibility() != View.VISIBLE &&
                reimbCurrLayout.getVisibility() != View.VISIBLE &&
                cashDocLayout.getVisibility() != View.VISIBLE &&
                balanceLayout.getVisibility() != View.VISIBLE) {
            hasVisibleExtras = false;
            divider2.setVisibility(View.GONE);
        } else {
            hasVisibleExtras = true;
            divider2.setVisibility(View.VISIBLE);
        }
    }
}
