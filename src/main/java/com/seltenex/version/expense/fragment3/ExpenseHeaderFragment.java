/*
 * Drives the header form of a new expense document inside a Fragment. onCreateView binds the
 * views, wires throttled click handlers, sets labels, reads preferences and default cost codes,
 * applies field permissions, then fills in defaults and adds a Save button. Pickers are started on
 * the hosting Activity, so their results arrive there and reach this class only when passed to
 * handleResult, which updates the selected* fields and their TextViews; calendar picks come back
 * through onConfirm. Background requests load optional fields, reimbursement currencies and
 * travel-request details, and each acts only on code "2" with a non-empty datas array.
 * saveDocument validates the form, posts it, and the response handler broadcasts the new docid
 * over EventBus.
 */
package com.seltenex.version.expense.fragment3;

import com.jakewharton.rxbinding.view.RxView;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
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
import com.seltenex.activity.expense.action.ExpenseAction;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.model.expense.ExpenseReimbcurrModel;
import com.seltenex.version.model.expense.ExpenseTravelModel;
import com.seltenex.version.model.expense.ExpenseTypeModel;
import android.app.Activity;
import com.seltenex.version.rm70_2023.utils.FinderActivity2023;
import com.seltenex.version.rm70_2023.utils.ExpenseListController;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

public class ExpenseHeaderFragment extends Fragment implements CalendarDialog.ConfirmListener, NetCallBack {
    /**
     * Set in onAttach and used by nearly every helper for preferences, resources, dialogs and
     * Activity launches, so no view setup may run before attachment.
     */
    private Context context;
    /**
     * Display date pattern read from the "config" preferences; the AppUtils helpers use it to move
     * dates between the on-screen text and the internal strings sent to the server.
     */
    private String dateFormat;

    private String userName;

    /**
     * Code of the chosen expense type; it starts from the cookie, is replaced in handleResult, is
     * sent as "exptype", and hasUnsavedData checks it for emptiness.
     */
    private String selectedExpType;
    private String expTypeName;

    /**
     * "1" makes a travel request mandatory: refreshFormState shows the travel request row and
     * validateInput requires selectedTravelReqId.
     */
    private String travelReqRequired;
    private String pmFlag;

    /**
     * With reimbursableFlag, decides whether the cash document, balance, non-reimbursable and
     * credit expense rows show, and whether a new expense type's currency replaces
     * selectedCurrency.
     */
    private String advanceFlag;
    private String reimbursableFlag;
    private String creditSwitchFlag;


    /**
     * When this is ",", handleResult swaps commas for dots before parsing the totals as doubles.
     */
    private String decimalSeparator;
    /**
     * Non-empty once a travel request is picked; while set, updatePeriodEnabled locks the period,
     * the day count and the cash document row.
     */
    private String selectedTravelReqId;
    private String selectedCurrency;
    private String selectedCashDocId;
    private String reimbCurrEnabled;
    private String selectedDivisionCode;
    private String selectedDepartmentCode;
    private String selectedCostCenterCode;
    private String selectedRegionCode;
    private String selectedJobCode;

    /**
     * Both read from the global preferences; setupView shows the PM row when useProjFlag is "1",
     * or "0" with pmFlagEnabled "1".
     */
    private String useProjFlag;
    private String pmFlagEnabled;
    /**
     * System-level switches from DefaultModelStore; a dimension row shows only when its switch is
     * "1" and its permission does not hide it.
     */
    private String divisionEnabled;
    private String departmentEnabled;
    private String costCenterEnabled;
    private String regionEnabled;
    private String jobEnabled;
    private String creditExpenseShow;
    private String creditExpenseAllowed;

    private String nonReimbShow;
    private String nonReimbAllowed;
    private String balanceShow;
    private String balanceAllowed;
    private String cashDocShow;
    private String cashDocAllowed;
    private TextView expTypeRes, expTypeDesc;
    private TextView travelReqRes, travelReqDesc;
    private TextView docDateRes, docDate;
    private TextView periodRes, startDate, endDate;
    private TextView expenseDaysRes;
    private EditText expenseDaysInput;
    private TextView reimbursableTotalsRes, reimbursableTotals;
    private TextView nonReimbursableTotalsRes, nonReimbursableTotals;
    private TextView creditExpenseRes, creditExpense;
    private TextView reimbCurrRes, reimbCurr;
    private TextView cashDocIdRes, cashDocId;
    private TextView balanceRes, balance;
    private TextView pmFlagRes;
    private TextView nonReimbursableRes, creditSwitchRes;

    private LinearLayout expTypeLayout, travelReqLayout, docDateLayout, periodLayout, expenseDaysLayout;
    private View dividerView;
    private LinearLayout reimbursableTotalsLayout, nonReimbursableTotalsLayout, creditExpenseLayout;
    private LinearLayout reimbCurrLayout;
    private LinearLayout cashDocLayout, balanceLayout, pmFlagLayout;
    private LinearLayout divisionCodeLayout, regionCodeLayout, departmentCodeLayout;
    private LinearLayout costCenterCodeLayout, jobCodeLayout;
    private LinearLayout docDescLayout, nonReimbursableLayout, creditSwitchLayout, bottomButtonLayout;

    private OptionalFieldView optionalFieldView;
    private ButtonBar bottomButtonBar;

    private TextView divisionCodeRes, divisionCode;
    private TextView regionCodeRes, regionCode;
    private TextView costCenterCodeRes, costCenterCode;
    private TextView jobCodeRes, jobCode;
    private TextView departmentCodeRes, departmentCode;
    private ImageView travelReqIcon, nonReimbursableIcon, cashDocIcon, pmFlagIcon, creditSwitchIcon;
    private EditText docDescInput;

    private List<OptionalfieldsModel> optionalFieldList = new ArrayList<OptionalfieldsModel>();

    private ArrayList<FieldPermission> fieldPermissions = new ArrayList<FieldPermission>();

    /**
     * Show/allowed pairs filled from field permissions. A field without a permission entry keeps
     * null here, so any "== 1" test on it fails and any "!= 0" test passes.
     */
    private String optionalFieldsShow;
    private String optionalFieldsAllowed;
    private String expTypeShow;
    private String expTypeAllowed;
    private String travelReqShow;
    private String travelReqAllowed;
    private String docDescShow;
    private String docDescAllowed;

    private String divisionShow;
    private String divisionAllowed;
    private String regionShow;
    private String regionAllowed;
    private String departmentShow;
    private String departmentAllowed;
    private String costCenterShow;
    private String costCenterAllowed;
    private String jobShow;
    private String jobAllowed;

    private boolean editable;
    private boolean useDocDocEmp; // true uses docdocemp, otherwise docemp

    /**
     * Request codes for the pickers: 100 to 103 for expense type, travel request, currency and
     * cash document, and 1000 to 1004 for division, department, region, job and cost center.
     * handleResult routes on these, so every value must differ from the others and from 273.
     */
    private int reqExpType = 100;
    private int reqTravel = reqExpType + 1;
    private int reqCurrency = reqExpType + 2;
    private int reqCashDoc = reqExpType + 3;

    private int reqDivision = 1000;
    private int reqDepartment = reqDivision + 1;
    private int reqRegion = reqDivision + 2;
    private int reqJob = reqDivision + 3;
    private int reqCostCenter = reqDivision + 4;
    /**
     * The clicked view's tag is a SpinnerPopType whose mark id is the id passed to
     * ButtonBar.addButton; setupView registers a single button with id 23.
     */
    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            SpinnerPopType pop = (SpinnerPopType) view.getTag();
            int id = pop.getMarkId();
            switch (id) {

                case 23: // save button
                    saveDocument();
                    break;
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.expense_header_layout2023, container, false);
        // Views must be bound first, since every later step in this sequence writes to them.
        initViews(rootView);

        setClickListener();
        initLabels();
        // Preferences and defaults load before permissions because applyFieldPermissions reads
        // advanceFlag, reimbursableFlag and the dimension switches.
        loadDataFromCookie();
        // Permissions are applied before setupView, since fillDefaultValues passes the *Show
        // values to setTextViewWithTag.
        applyFieldPermissions();
        setupView();
        return rootView;
    }

    private void initViews(View rootView) {
        expTypeLayout = rootView.findViewById(R.id.ll_exptypedesc);
        expTypeRes = rootView.findViewById(R.id.tv_exptypedescres);
        expTypeDesc = rootView.findViewById(R.id.tv_exptypedesc);
        travelReqLayout = rootView.findViewById(R.id.ll_travelreqdesc);
        travelReqRes = rootView.findViewById(R.id.tv_travelreqdescres);
        travelReqDesc = rootView.findViewById(R.id.tv_travelreqdesc);
        travelReqIcon = rootView.findViewById(R.id.iv_travelreqdesc);
        docDateLayout = rootView.findViewById(R.id.ll_docdate);
        docDateRes = rootView.findViewById(R.id.tv_docdateres);
        docDate = rootView.findViewById(R.id.tv_docdate);
        periodLayout = rootView.findViewById(R.id.ll_period);
        periodRes = rootView.findViewById(R.id.tv_periodres);
        startDate = rootView.findViewById(R.id.tv_startdate);
        endDate = rootView.findViewById(R.id.tv_enddate);
        expenseDaysLayout = rootView.findViewById(R.id.ll_expensedays);
        expenseDaysRes = rootView.findViewById(R.id.tv_expensedaysres);
        expenseDaysInput = rootView.findViewById(R.id.et_expensedays);
        dividerView = rootView.findViewById(R.id.view_bj1);
        divisionCodeLayout = rootView.findViewById(R.id.ll_divisioncode);
        divisionCodeRes = rootView.findViewById(R.id.tv_divisioncoderes);
        divisionCode = rootView.findViewById(R.id.tv_divisioncode);
        regionCodeLayout = rootView.findViewById(R.id.ll_regioncode);
        regionCodeRes = rootView.findViewById(R.id.tv_regioncoderes);
        regionCode = rootView.findViewById(R.id.tv_regioncode);
        departmentCodeLayout = rootView.findViewById(R.id.ll_departmentcode);
        departmentCodeRes = rootView.findViewById(R.id.tv_departmentcoderes);
        departmentCode = rootView.findViewById(R.id.tv_departmentcode);
        costCenterCodeLayout = rootView.findViewById(R.id.ll_costcentercode);
        costCenterCodeRes = rootView.findViewById(R.id.tv_costcentercoderes);
        costCenterCode = rootView.findViewById(R.id.tv_costcentercode);
        jobCodeLayout = rootView.findViewById(R.id.ll_jobcode);
        jobCodeRes = rootView.findViewById(R.id.tv_jobcoderes);
        jobCode = rootView.findViewById(R.id.tv_jobcode);
        nonReimbursableLayout = rootView.findViewById(R.id.ll_nonreimbursable);
        nonReimbursableRes = rootView.findViewById(R.id.tv_nonreimbursableres);
        nonReimbursableIcon = rootView.findViewById(R.id.iv_nonreimbursable);
        creditSwitchLayout = rootView.findViewById(R.id.ll_creditswitch);
        creditSwitchRes = rootView.findViewById(R.id.tv_creditswitchres);
        creditSwitchIcon = rootView.findViewById(R.id.iv_creditswitch);
        reimbursableTotalsLayout = rootView.findViewById(R.id.ll_reimbursabletotals);
        reimbursableTotalsRes = rootView.findViewById(R.id.tv_reimbursabletotalsres);
        reimbursableTotals = rootView.findViewById(R.id.tv_reimbursabletotals);
        nonReimbursableTotalsLayout = rootView.findViewById(R.id.ll_nonreimbursabletotals);
        nonReimbursableTotalsRes = rootView.findViewById(R.id.tv_nonreimbursabletotalsres);
        nonReimbursableTotals = rootView.findViewById(R.id.tv_nonreimbursabletotals);
        creditExpenseLayout = rootView.findViewById(R.id.ll_creditexpense);
        creditExpenseRes = rootView.findViewById(R.id.tv_creditexpenseres);
        creditExpense = rootView.findViewById(R.id.tv_creditexpense);
        reimbCurrLayout = rootView.findViewById(R.id.ll_reimbcurr);
        reimbCurrRes = rootView.findViewById(R.id.tv_reimbcurrres);
        reimbCurr = rootView.findViewById(R.id.tv_reimbcurr);
        cashDocLayout = rootView.findViewById(R.id.ll_cashdocid);
        cashDocIdRes = rootView.findViewById(R.id.tv_cashdocidres);
        cashDocId = rootView.findViewById(R.id.tv_cashdocid);
        cashDocIcon = rootView.findViewById(R.id.iv_cashdocid);
        // The cash document icon starts hidden, and nothing in this class shows it again.
        cashDocIcon.setVisibility(View.GONE);
        balanceLayout = rootView.findViewById(R.id.ll_balance);
        balanceRes = rootView.findViewById(R.id.tv_balanceres);
        balance = rootView.findViewById(R.id.tv_balance);
        pmFlagLayout = rootView.findViewById(R.id.ll_pmflag);
        pmFlagRes = rootView.findViewById(R.id.tv_pmflagres);
        pmFlagIcon = rootView.findViewById(R.id.iv_pmflag);
        docDescLayout = rootView.findViewById(R.id.ll_docdesc);
        docDescInput = rootView.findViewById(R.id.et_docdesc);

        optionalFieldView = rootView.findViewById(R.id.optionalFieldView);
        bottomButtonLayout = rootView.findViewById(R.id.ll_bottombutton);

    }

    private void setClickListener() {
        // throttleFirst passes only the first tap in each two-second window, so a quick double tap
        // cannot start the same picker twice. The expense type picker opens only when its
        // permission allows "1"; a missing permission entry leaves expTypeAllowed null and the tap
        // does nothing.
        com.jakewharton.rxbinding.view.RxView.clicks(expTypeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", expTypeAllowed)) {
                    openFinder(reqExpType);
                }
            }
        });
        // Unlike the other pickers, tapping the travel request text opens its finder without a
        // permission check.
        com.jakewharton.rxbinding.view.RxView.clicks(travelReqDesc).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqTravel);
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(travelReqIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
            }
        });
        // The shown date is converted to the internal form, then to the dashed form the dialog
        // takes. Type 2 marks a single-date pick, which onConfirm routes to docDate.
        com.jakewharton.rxbinding.view.RxView.clicks(docDateLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String showTime = AppUtils.formatDateByIndex(context, docDate.getText().toString(), dateFormat);
                String startTime = AppUtils.formatDateDash(context, showTime);
                CalendarDialog calendarDialog = new CalendarDialog(context, ExpenseHeaderFragment.this, 2, false);
                calendarDialog.setSingleDate(startTime);
                calendarDialog.show();
            }
        });
        // Start and end both open the same range dialog, so either tap edits the whole period.
        com.jakewharton.rxbinding.view.RxView.clicks(startDate).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showDateRangePicker();
            }
        });
        com.jakewharton.rxbinding.view.RxView.clicks(endDate).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                showDateRangePicker();
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(divisionCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", divisionAllowed)) {
                    openFinder(reqDivision);
                }
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(regionCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", regionAllowed)) {
                    openFinder(reqRegion);
                }
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(departmentCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", departmentAllowed)) {
                    openFinder(reqDepartment);
                }
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(costCenterCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", costCenterAllowed)) {
                    openFinder(reqCostCenter);
                }
            }
        });

        com.jakewharton.rxbinding.view.RxView.clicks(jobCodeLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", jobAllowed)) {
                    openFinder(reqJob);
                }
            }
        });

        // Each tap fetches the currency list from the server again; the picker opens only after
        // that request succeeds.
        com.jakewharton.rxbinding.view.RxView.clicks(reimbCurrLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadReimbCurrencies();
            }
        });

        // Tapping the cash document row opens its finder only when its permission allows "1".
        com.jakewharton.rxbinding.view.RxView.clicks(cashDocLayout).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", cashDocAllowed)) {
                    openFinder(reqCashDoc);
                }
            }
        });
    }

    private void showDateRangePicker() {
        // Each date goes from display text to the internal form, then to the dashed form for the
        // dialog. Type 1 with range mode makes onConfirm set both dates and recount the days.
        String startTime = AppUtils.formatDateByIndex(context, startDate.getText().toString(), dateFormat);
        String showStartTime = AppUtils.formatDateDash(context, startTime);
        String endTime = AppUtils.formatDateByIndex(context, endDate.getText().toString(), dateFormat);
        String showEndTime = AppUtils.formatDateDash(context, endTime);
        CalendarDialog calendarDialog = new CalendarDialog(context, this, 1, true);
        calendarDialog.setDateRange(showStartTime, showEndTime);
        calendarDialog.show();
    }

    private void initLabels() {
        // Labels come from ResourceCache.getString2 rather than straight from resources; only the
        // label TextViews are set here.
        ResourceCache cache = ResourceCache.getInstance(context);
        expTypeRes.setText(cache.getString2(R.string.exp_type));
        travelReqRes.setText(cache.getString2(R.string.travelreq));
        docDateRes.setText(cache.getString2(R.string.doc_date));
        periodRes.setText(cache.getString2(R.string.ts_period));
        expenseDaysRes.setText(cache.getString2(R.string.expensedays));
        reimbursableTotalsRes.setText(cache.getString2(R.string.reimbursable_totals));
        nonReimbursableTotalsRes.setText(cache.getString2(R.string.non_reimbursable_totals));
        creditExpenseRes.setText(cache.getString2(R.string.creit));
        reimbCurrRes.setText(cache.getString2(R.string.currency));
        cashDocIdRes.setText(cache.getString2(R.string.Advance_Request));
        balanceRes.setText(cache.getString2(R.string.Advance_Balance));
        pmFlagRes.setText(cache.getString2(R.string.PJC_Related));
        divisionCodeRes.setText(cache.getString2(R.string.Public_Division));
        regionCodeRes.setText(cache.getString2(R.string.Public_Region));
        costCenterCodeRes.setText(cache.getString2(R.string.Public_CostCenter));
        jobCodeRes.setText(cache.getString2(R.string.Public_JOB));
        departmentCodeRes.setText(cache.getString2(R.string.Public_Department));
    }

    private void loadDataFromCookie() {
        // Missing preference values fall back to an empty string, so the date helpers get ""
        // rather than null when no format is stored.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        userName = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "");

        // Expense type attributes are read from one preference file by key; any of the values
        // below may be null, and the checks that follow use TextUtils.equals or isEmpty, which
        // treat null as not equal or empty.
        Map<String, String> values = CookieUtil.getNonEmptyValues(context,
                CookieUtil.ExpenseTypeKeys.prefFileName,
                CookieUtil.ExpenseTypeKeys.expTypeCodeKey,
                CookieUtil.ExpenseTypeKeys.expTypeDescKey,
                CookieUtil.ExpenseTypeKeys.swTrReqKey,
                CookieUtil.ExpenseTypeKeys.pmFlagKey,
                CookieUtil.ExpenseTypeKeys.nonRbByKey,
                CookieUtil.ExpenseTypeKeys.swRbKey,
                CookieUtil.ExpenseTypeKeys.creditSwitchKey
        );

        selectedExpType = values.get(CookieUtil.ExpenseTypeKeys.expTypeCodeKey);
        expTypeName = values.get(CookieUtil.ExpenseTypeKeys.expTypeDescKey);
        travelReqRequired = values.get(CookieUtil.ExpenseTypeKeys.swTrReqKey);
        pmFlag = values.get(CookieUtil.ExpenseTypeKeys.pmFlagKey);
        advanceFlag = values.get(CookieUtil.ExpenseTypeKeys.nonRbByKey);
        reimbursableFlag = values.get(CookieUtil.ExpenseTypeKeys.swRbKey);
        creditSwitchFlag = values.get(CookieUtil.ExpenseTypeKeys.creditSwitchKey);
        decimalSeparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        // The starting reimbursement currency comes from the reimbursement preferences.
        // reimbCurrEnabled decides in setupView whether the currency row shows at all.
        selectedCurrency = CookieUtil.getPreferenceValue(context, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        reimbCurrEnabled = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);

        // Load global preferences
        Map<String, String> globalValues = CookieUtil.getThreeValues(getContext(), CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);

        // The map is read with literal keys, so those literals must match the keys getThreeValues
        // stores under.
        useProjFlag = globalValues.get("useproj");
        pmFlagEnabled = globalValues.get("pmflag");

        // Load which cost dimensions are enabled
        divisionEnabled = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        departmentEnabled = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        costCenterEnabled = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        regionEnabled = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        jobEnabled = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();

        // Assign default selections
        selectedDivisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
        selectedDepartmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
        selectedCostCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
        selectedRegionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
        selectedJobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
    }

    private void setupView() {
        // Defaults come first, since refreshFormState inside them sets row states that the
        // visibility calls below then adjust.
        fillDefaultValues();
        // Example: useProjFlag "0" and pmFlagEnabled "1" shows the row; useProjFlag "0" with
        // pmFlagEnabled "0", or a null useProjFlag, hides it.
        if (TextUtils.equals("1", useProjFlag) || (TextUtils.equals("0", useProjFlag) && TextUtils.equals("1", pmFlagEnabled))) {
            pmFlagLayout.setVisibility(View.VISIBLE);
        } else {
            pmFlagLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals("1", reimbCurrEnabled)) {
            reimbCurrLayout.setVisibility(View.VISIBLE);
        } else {
            reimbCurrLayout.setVisibility(View.GONE);
        }

        balanceRes.setTextColor(getResources().getColor(R.color.greay));
        // Without a permission entry docDescAllowed is null, so the description stays disabled.
        docDescInput.setEnabled(TextUtils.equals("1", this.docDescAllowed));

        // Clearing the container first keeps a repeated setup from stacking a second button bar.
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonBar = new ButtonBar(context, bottomButtonLayout);
        // Id 23 is the mark id that buttonListener matches to call saveDocument.
        bottomButtonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
        bottomButtonBar.setListener(buttonListener);
    }

    private void fillDefaultValues() {
        // editable must be set before refreshFormState, which enables the period, day count and
        // currency row from it.
        editable = true;
        // Passing true also starts the optional-field request for the expense type loaded from the
        // cookie; its result arrives later through setOptionalFields.
        refreshFormState(true);

        String today = CommonUtils.getTodayDate();
        // Keeps the first six characters of today's compact date and appends "01"; when those
        // characters are year and month, the period starts on the first of the current month.
        String firstDayOfMonth = today.substring(0, 6) + "01";

        docDate.setText(AppUtils.formatDateByIndexOrDefault(context, today, dateFormat));
        startDate.setText(AppUtils.formatDateByIndexOrDefault(context, firstDayOfMonth, dateFormat));
        endDate.setText(AppUtils.formatDateByIndexOrDefault(context, today, dateFormat));
        // The day count is computed from the two dates just written, so it must follow them.
        updateExpenseDays();

        // The default description fills the localized template with the user name and today's date
        // in display format.
        docDescInput.setText(CommonUtil.formatMessage(ResourceCache.getInstance(context).getString2(R.string.ExpenseEntryon), userName, AppUtils.formatDateByIndexOrDefault(context, today, dateFormat)));
        reimbCurr.setText(selectedCurrency);

        // Each dimension shows its default code and description along with its *Show value, which
        // applyFieldPermissions has already set.
        CommonUtils.setTextViewWithTag(divisionCode, selectedDivisionCode, DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionCode, selectedRegionCode, DefaultModelStore.getInstance().getDefaultModel().getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentCode, selectedDepartmentCode, DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterCode, selectedCostCenterCode, DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobCode, selectedJobCode, DefaultModelStore.getInstance().getDefaultModel().getJobdesc(), jobShow);

        // Totals and credit expense rows stay hidden on a new document; fillTravelRequest writes
        // their values but does not make them visible.
        reimbursableTotalsLayout.setVisibility(View.GONE);
        nonReimbursableTotalsLayout.setVisibility(View.GONE);
        creditExpenseLayout.setVisibility(View.GONE);

    }

    private void saveDocument() {
        // validateInput has already marked the invalid fields, so returning here only stops the
        // request.
        if (!validateInput()) {
            return;
        }
        JSONArray optionalfields = new JSONArray();
        // Optional field values are collected only when a list has been loaded; otherwise an empty
        // array is sent.
        if (this.optionalFieldList != null && this.optionalFieldList.size() > 0) {
            optionalfields = optionalFieldView.getOPtionalFieldDetailDate();
        }
        LinkedHashMap<String, String> paramMap = new LinkedHashMap<>();

        // The employee id is taken from the login preferences; useDocDocEmp chooses between the
        // two stored ids.
        Map<String, String> loginData = CookieUtil.getNonEmptyValues(context, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.docDocEmpKey);

        paramMap.put("docemp", useDocDocEmp ? loginData.get("docdocemp") : loginData.get("docemp"));

        // An empty docid sends this as a new document.
        paramMap.put("docid", "");
        paramMap.put("docdesc", docDescInput.getText().toString() == null ? "" : docDescInput.getText().toString());
        // Dates are sent in the internal form, converted back from the display text with
        // dateFormat.
        paramMap.put("docdate", AppUtils.formatDateByIndex(context, docDate.getText().toString(), dateFormat));
        paramMap.put("startdate", AppUtils.formatDateByIndex(context, startDate.getText().toString(), dateFormat));
        paramMap.put("enddate", AppUtils.formatDateByIndex(context, endDate.getText().toString(), dateFormat));
        paramMap.put("expensedays", expenseDaysInput.getText().toString());
        paramMap.put("cashdocid", this.selectedCashDocId == null ? "" : this.selectedCashDocId);
        paramMap.put("exptype", this.selectedExpType == null ? "" : this.selectedExpType);
        paramMap.put("travelreqid", this.selectedTravelReqId == null ? "" : this.selectedTravelReqId);
        // A null pmFlag is sent as "0", and the other selections fall back to "".
        paramMap.put("pmflag", pmFlag == null ? "0" : pmFlag);
        paramMap.put("reimbcurr", this.selectedCurrency == null ? "" : this.selectedCurrency);
        paramMap.put("divisioncode", this.selectedDivisionCode == null ? "" : this.selectedDivisionCode);
        paramMap.put("regioncode", this.selectedRegionCode == null ? "" : this.selectedRegionCode);
        paramMap.put("departmentcode", this.selectedDepartmentCode == null ? "" : this.selectedDepartmentCode);
        paramMap.put("costcentercode", this.selectedCostCenterCode == null ? "" : this.selectedCostCenterCode);
        paramMap.put("jobcode", this.selectedJobCode == null ? "" : this.selectedJobCode);
        paramMap.put("optionalfields", optionalfields == null ? "[]" : optionalfields.toString());
        // The save URL is built with false as the docemp flag, unlike the lookup requests, which
        // pass useDocDocEmp.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), "/app/exp/savedoc");
        // The params go as a multipart upload with no files. The response comes back to this
        // fragment's own onNetCallBack, tagged "POST_SUCCESS".
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder
                .create()
                .setParams(paramMap)
                .tag("POST_SUCCESS")
                .build(getContext()), this, null);
    }

    private boolean validateInput() {
        // Every check runs even after one fails, so all invalid fields get the red stroke at once
        // rather than one per save attempt.
        boolean valid = true;

        if (TextUtils.isEmpty(selectedExpType)) {
            expTypeDesc.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }

        if (TextUtils.equals("1", travelReqRequired) && TextUtils.isEmpty(selectedTravelReqId)) {
            travelReqDesc.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }

        // A day count of "0", as updateExpenseDays writes on unparseable dates, is not empty and
        // passes this check.
        if (TextUtils.isEmpty(expenseDaysInput.getText().toString())) {
            expenseDaysInput.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        EditTextStyler styler = new EditTextStyler();
        styler.attach(expenseDaysInput, 0);

        if (this.optionalFieldList != null && this.optionalFieldList.size() > 0) {
            // checkData is evaluated before valid so it always runs and marks its own fields, even
            // when an earlier check already failed.
            valid = optionalFieldView.checkData() && valid;
        }
        return valid;
    }

    /**
     * Requests the optional fields for selectedExpType; false skips the request. In the callback,
     * code "2" is the data case. An empty datas array, or any parse exception, leaves the current
     * optional fields unchanged.
     */
    private void loadTypeOptionalFields(boolean load) {
        if (!load) {
            return;
        }
        // The chosen expense type goes as the "exptype" query value, so the fields match the type
        // just set by refreshFormState.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(useDocDocEmp, context, "/app/exp/findexpensetypeofd", "exptype", selectedExpType);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {

            @Override
            public void onNetCallBack(String tag, String code, JSONObject dataJson) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray datas = dataJson.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // fastjson maps each datas entry to an OptionalfieldsModel; a
                            // malformed entry throws, and the catch below swallows it.
                            List<OptionalfieldsModel> datalist = new ArrayList<>(JSON.parseArray(datas.toString(), OptionalfieldsModel.class));

                            setOptionalFields(datalist);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object dataJson) {
            }
        });
    }

    private void setOptionalFields(List<OptionalfieldsModel> optionalfields) {
        // An empty or null list returns before clearing, so the previous fields and their values
        // stay.
        if (optionalfields == null || optionalfields.size() == 0)
            return;
        // The list is replaced rather than merged, so values entered for an earlier expense type
        // are dropped.
        optionalFieldList.clear();
        optionalFieldList.addAll(optionalfields);
        // When show is "0" the list is still stored, so saveDocument and fillTravelRequest can use
        // it even though the view is not updated.
        if (TextUtils.equals("0", optionalFieldsShow)) {
            // Optional fields are hidden
        } else {
            // Fields are editable only when the form is editable and the permission allows "1".
            optionalFieldView.setOptionalFields(optionalfields, editable && TextUtils.equals("1", optionalFieldsAllowed));
        }
    }

    /**
     * Code "2" with a non-empty datas array opens the picker; an empty list or any error opens
     * nothing.
     */
    private void loadReimbCurrencies() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(useDocDocEmp, context, "/app/exp/findreimbursecurrency");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {

            @Override
            public void onNetCallBack(String tag, String code, JSONObject dataJson) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray datas = dataJson.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // Each entry becomes an ExpenseReimbcurrModel, which
                            // showCurrencyPicker converts for the currency activity.
                            List<ExpenseReimbcurrModel> datalist = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseReimbcurrModel.class));

                            showCurrencyPicker(datalist);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object dataJson) {
            }
        });
    }

    private void showCurrencyPicker(List<ExpenseReimbcurrModel> ecllist) {
        // Only currency and currdec are carried over; currdec becomes the decimals that
        // handleResult later uses to reformat the totals.
        ArrayList<CurrencyModel> datalist = new ArrayList<CurrencyModel>();

        if (ecllist != null && ecllist.size() > 0) {
            for (ExpenseReimbcurrModel ecl : ecllist) {
                CurrencyModel curr = new CurrencyModel();
                curr.setCurrency(ecl.getCurrency());
                curr.setDecimals(ecl.getCurrdec());
                datalist.add(curr);
            }
        }

        Intent intenttre = new Intent(context, SelectCurrencyActivity.class);
        Bundle bundletre = new Bundle();
        bundletre.putSerializable("data", datalist);
        // The current currency goes along under "currency", and the result is delivered with
        // reqCurrency (102).
        bundletre.putString("currency", selectedCurrency);
        intenttre.putExtras(bundletre);
        ((Activity) context).startActivityForResult(intenttre, reqCurrency);
    }

    /**
     * Loads the details of selectedTravelReqId. Code "2" with data fills the form; anything else
     * leaves it unchanged.
     */
    private void loadTravelRequest() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(useDocDocEmp, context, "/app/exp/travelreqinfo", "docid", selectedTravelReqId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(context), null, new NetCallBack() {

            @Override
            public void onNetCallBack(String tag, String code, JSONObject dataJson) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray datas = dataJson.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            // Only the first parsed record is used by fillTravelRequest.
                            List<ExpenseTravelRequestModel> datalist = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseTravelRequestModel.class));

                            fillTravelRequest(datalist);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String code, Object dataJson) {
            }
        });
    }

    private void fillTravelRequest(List<ExpenseTravelRequestModel> datalist) {
        if (datalist == null || datalist.size() == 0) {
            return;
        }
        // The travel request overrides the currency and cash document, so both are stored before
        // the TextViews are updated from them.
        ExpenseTravelRequestModel etrm = datalist.get(0);
        String starttime = etrm.getStartdate();
        String endtime = etrm.getEnddate();
        selectedCurrency = etrm.getReimbcurr();
        selectedCashDocId = etrm.getCashdocid();

        // Each date is set in its own try, so a bad start date still lets the end date be written.
        try {
            startDate.setText(AppUtils.formatDateByIndexOrDefault(context, starttime, dateFormat));
        } catch (Exception e) {
        }
        try {
            endDate.setText(AppUtils.formatDateByIndexOrDefault(context, endtime, dateFormat));
        } catch (Exception e) {
        }
        expenseDaysInput.setText(etrm.getExpensedays());
        reimbCurr.setText(this.selectedCurrency);

        travelReqDesc.setText(etrm.getDocdesc());
        reimbursableTotals.setText(etrm.getReimbursabletotals());
        nonReimbursableTotals.setText(etrm.getNonreimbursabletotals());
        creditExpense.setText(etrm.getCreditexpense());
        cashDocId.setText(this.selectedCashDocId);
        balance.setText(etrm.getBalance());
        // selectedTravelReqId is already set by handleResult, so this call locks the period, the
        // day count and the cash document row.
        updatePeriodEnabled();
        boolean isRep = false;
        // Each loaded optional field takes value, description and value set from the request entry
        // with the same optfield code. Loaded fields with no match keep their values, and request
        // entries with no loaded counterpart are ignored. isRep records whether anything matched.
        if (etrm.getOptionalfields() != null && etrm.getOptionalfields().size() != 0) {
            List<OptionalfieldsModel> templist = new ArrayList<OptionalfieldsModel>();
            templist.addAll(etrm.getOptionalfields());
            for (OptionalfieldsModel ofm : optionalFieldList) {
                for (OptionalfieldsModel rofm : templist) {
                    if (TextUtils.equals(ofm.getOptfield(), rofm.getOptfield())) {
                        ofm.setValue(rofm.getValue());
                        ofm.setValuedesc(rofm.getValuedesc());
                        ofm.setValueset(rofm.getValueset());
                        isRep = true;
                    }
                }
            }
        }
        // The view is redrawn only when a value was copied and the fields are not hidden.
        if (isRep && !TextUtils.equals("0", optionalFieldsShow)) {
            optionalFieldView.setOptionalFields(optionalFieldList, editable && TextUtils.equals("1", optionalFieldsAllowed));
        }
    }

    private void refreshFormState(boolean loadFields) {
        // The request is asynchronous, so the optional fields update after this method has
        // returned.
        loadTypeOptionalFields(loadFields);
        CommonUtils.setTextViewWithTag(expTypeDesc, this.selectedExpType, this.expTypeName, "2");
        // Resets the background so a red stroke from a failed validation goes away once a type is
        // chosen.
        expTypeDesc.setBackgroundResource(R.color.white);

        // The enabled states set here for start, end and day count are set again by
        // updatePeriodEnabled at the end of this method, which is what decides their final state.
        if (TextUtils.equals("1", travelReqRequired)) {
            travelReqLayout.setVisibility(View.VISIBLE);
            startDate.setEnabled(false);
            endDate.setEnabled(false);
            expenseDaysInput.setEnabled(false);
        } else {
            travelReqLayout.setVisibility(View.GONE);
            startDate.setEnabled(editable);
            endDate.setEnabled(editable);
            expenseDaysInput.setEnabled(editable);
        }

        if (TextUtils.equals(pmFlag, "1")) {
            pmFlagIcon.setBackgroundResource(R.drawable.check_box_selected);
        } else {
            pmFlagIcon.setBackgroundResource(R.drawable.check_box_unselected);
        }
        // && binds tighter than ||, so the row hides when (advance "1" and reimbursable "0") or
        // show is "0". Example: advance "1" with reimbursable "0" gives "0" and hides it; advance
        // "0" with a null show gives "1" and shows it.
        CommonUtils.setVisibleIfNotZero(cashDocLayout, TextUtils.equals("1", advanceFlag) && TextUtils.equals("0", reimbursableFlag) ||
                TextUtils.equals("0", cashDocShow) ? "0" : "1");

        CommonUtils.setVisibleIfNotZero(balanceLayout, TextUtils.equals("1", advanceFlag) && TextUtils.equals("0", reimbursableFlag) ||
                TextUtils.equals("0", cashDocShow) ? "0" : "1");
        if (TextUtils.equals("1", creditSwitchFlag)) {
            creditSwitchIcon.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            creditSwitchIcon.setBackgroundResource(R.drawable.switchbutton_off);
        }
        // Example: editable with advance "0" enables the row; advance "1" needs reimbursable "1";
        // a null advanceFlag disables it.
        reimbCurrLayout.setEnabled(editable && (TextUtils.equals("0", advanceFlag) || TextUtils.equals("1", advanceFlag) && TextUtils.equals("1", reimbursableFlag)));

        updatePeriodEnabled();
    }

    private void updatePeriodEnabled() {
        // A picked travel request fixes the period, the day count and the cash document; with no
        // request they follow editable.
        if (!TextUtils.isEmpty(selectedTravelReqId)) {
            startDate.setEnabled(false);
            endDate.setEnabled(false);
            expenseDaysInput.setEnabled(false);
            cashDocLayout.setEnabled(false);
        } else {
            startDate.setEnabled(editable);
            endDate.setEnabled(editable);
            expenseDaysInput.setEnabled(editable);
            cashDocLayout.setEnabled(editable);
        }
    }

    @Override
    public void onConfirm(String startTime, String endTime, int type) {
        // The dialog's date is converted to the compact internal form before it is formatted for
        // display.
        String showstartTime = AppUtils.formatDateCompact(context, startTime);
        // Type 2 comes from the single-date dialog on docDate; any other type is treated as a
        // range, which also recounts the days.
        if (type == 2) {
            docDate.setText(AppUtils.formatDateByIndexOrDefault(context, showstartTime, dateFormat));
        } else {
            String showendTime = AppUtils.formatDateCompact(context, endTime);
            startDate.setText(AppUtils.formatDateByIndexOrDefault(context, showstartTime, dateFormat));
            endDate.setText(AppUtils.formatDateByIndexOrDefault(context, showendTime, dateFormat));
            updateExpenseDays();
        }
    }

    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Every branch returns early on a missing intent, a missing model, or a pick equal to the
        // current one, so choosing the same item again does not reset anything.
        if (requestCode == reqExpType) {
            if (data == null) {
                return;
            }
            ExpenseTypeModel etm = (ExpenseTypeModel) data.getSerializableExtra("data");
            if (etm == null) {
                return;
            }
            if (TextUtils.equals(this.selectedExpType, etm.getCode())) {
                return;
            }
            // The new type's attributes replace those loaded from the cookie; advanceFlag is not
            // among them and keeps its earlier value.
            this.pmFlag = etm.getPmflag();
            this.travelReqRequired = etm.getSwtrreq();
            this.selectedExpType = etm.getCode();
            this.expTypeName = etm.getDesc();
            // The type's currency replaces the current one only when advanceFlag is "1".
            if (TextUtils.equals("1", advanceFlag)) {
                selectedCurrency = etm.getCurrency();
            }
            this.reimbursableFlag = etm.getSwrb();
            this.creditSwitchFlag = etm.getCreditswitch();
            // The travel request belonged to the previous type, so it is cleared before
            // refreshFormState, which reloads optional fields and re-evaluates rows and enabled
            // states.
            this.selectedTravelReqId = "";
            refreshFormState(true);
            travelReqDesc.setText("");
            reimbCurr.setText(this.selectedCurrency);
        } else if (requestCode == reqTravel) {
            if (data == null) {
                return;
            }
            ExpenseTravelModel etm = (ExpenseTravelModel) data.getSerializableExtra("data");
            if (etm == null) {
                return;
            }
            if (TextUtils.equals(this.selectedTravelReqId, etm.getDocid())) {
                return;
            }
            // The description shows at once; loadTravelRequest fills dates, currency, totals and
            // optional fields when its response arrives.
            this.selectedTravelReqId = etm.getDocid();
            travelReqDesc.setText(etm.getDocdesc());
            loadTravelRequest();
        } else if (requestCode == reqCurrency) {
            if (data == null) {
                return;
            }
            CurrencyModel cm = (CurrencyModel) data.getSerializableExtra("currency");
            if (cm == null) {
                return;
            }
            if (TextUtils.equals(this.selectedCurrency, cm.getCurrency())) {
                return;
            }
            // A new currency can carry a different number of decimals, so all three totals are
            // reparsed and reformatted with them.
            selectedCurrency = cm.getCurrency();
            String decimals = cm.getDecimals();
            reimbCurr.setText(selectedCurrency);
            reimbCurr.setBackgroundResource(R.color.white);
            String tempreimbur = reimbursableTotals.getText().toString();
            tempreimbur = CommonUtils.cutNumberString(context, tempreimbur, false);
            String tempnonrei = nonReimbursableTotals.getText().toString();
            tempnonrei = CommonUtils.cutNumberString(context, tempnonrei, false);
            String tempcredit = creditExpense.getText().toString();
            tempcredit = CommonUtils.cutNumberString(context, tempcredit, false);
            // Double.parseDouble only accepts "." as the decimal mark, so a "," separator is
            // swapped first. cutNumberString turns an empty total into "0"; non-numeric text in any
            // total, or non-numeric decimals, throws NumberFormatException here.
            if (",".equals(this.decimalSeparator)) {
                tempreimbur = tempreimbur.replaceAll(",", ".");
                tempnonrei = tempnonrei.replaceAll(",", ".");
                tempcredit = tempcredit.replaceAll(",", ".");
            }

            // Integer.parseInt(decimals) sets the fraction digits; for example a parsed 12.5 with
            // decimals "2" is formatted with two digits.
            reimbursableTotals.setText(CommonUtils.formatNumber(context, Double.parseDouble(tempreimbur), Integer.parseInt(decimals), true));
            nonReimbursableTotals.setText(CommonUtils.formatNumber(context, Double.parseDouble(tempnonrei), Integer.parseInt(decimals), true));
            creditExpense.setText(CommonUtils.formatNumber(context, Double.parseDouble(tempcredit), Integer.parseInt(decimals), true));
        } else if (requestCode == reqCashDoc) {
            if (data == null) {
                return;
            }
            ExpCashModel ecm = (ExpCashModel) data.getSerializableExtra("data");
            if (ecm == null) {
                return;
            }
            // The cash document id and its balance are taken from the returned model as they come.
            if (TextUtils.equals(selectedCashDocId, ecm.getCashdoicd())) {
                return;
            }
            selectedCashDocId = ecm.getCashdoicd();
            cashDocId.setText(selectedCashDocId);
            balance.setText(ecm.getBalance());
        } else if (requestCode == reqDivision) {
            // The five cost dimension branches follow one pattern: store the new code, then show
            // code and description with the dimension's *Show value.
            if (data == null) {
                return;
            }
            ExpDivisionListModel edcm = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (edcm == null) {
                return;
            }
            if (TextUtils.equals(selectedDivisionCode, edcm.getDivisioncode())) {
                return;
            }
            selectedDivisionCode = edcm.getDivisioncode();
            CommonUtils.setTextViewWithTag(divisionCode, selectedDivisionCode, edcm.getDivisiondesc(), divisionShow);
        } else if (requestCode == reqDepartment) {
            if (data == null) {
                return;
            }
            ExpDepartmentListModel edcm = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (edcm == null) {
                return;
            }
            if (TextUtils.equals(selectedDepartmentCode, edcm.getDepartmentcode())) {
                return;
            }

            selectedDepartmentCode = edcm.getDepartmentcode();
            CommonUtils.setTextViewWithTag(departmentCode, selectedDepartmentCode, edcm.getDepartmentdesc(), departmentShow);
        } else if (requestCode == reqCostCenter) {
            if (data == null) {
                return;
            }
            ExpCostcenterListModel edcm = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (edcm == null) {
                return;
            }
            if (TextUtils.equals(selectedCostCenterCode, edcm.getCostcentercode())) {
                return;
            }
            selectedCostCenterCode = edcm.getCostcentercode();
            CommonUtils.setTextViewWithTag(costCenterCode, selectedCostCenterCode, edcm.getCostcenterdesc(), costCenterShow);
        } else if (requestCode == reqRegion) {
            if (data == null) {
                return;
            }
            ExpRegionListModel edcm = (ExpRegionListModel) data.getSerializableExtra("data");
            if (edcm == null) {
                return;
            }
            if (TextUtils.equals(selectedRegionCode, edcm.getRegioncode())) {
                return;
            }

            selectedRegionCode = edcm.getRegioncode();
            CommonUtils.setTextViewWithTag(regionCode, selectedRegionCode, edcm.getRegiondesc(), regionShow);
        } else if (requestCode == reqJob) {
            if (data == null) {
                return;
            }
            ExpJobListModel ejlm = (ExpJobListModel) data.getSerializableExtra("data");
            if (ejlm == null) {
                return;
            }
            if (TextUtils.equals(selectedJobCode, ejlm.getJobcode())) {
                return;
            }
            selectedJobCode = ejlm.getJobcode();
            CommonUtils.setTextViewWithTag(jobCode, selectedJobCode, ejlm.getJobdesc(), jobShow);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);

        }
    }

    public void openFinder(int req){
        // Every finder gets the approve flag, the current expense type and the currency. The sign
        // key chooses which list it shows, and the select key carries the current value so it can
        // be marked.
        Intent intent = new Intent(getContext(), FinderActivity2023.class);
        intent.putExtra(ExpenseListController.isApproveKey, useDocDocEmp);
        intent.putExtra("type", selectedExpType);
        intent.putExtra("currency", selectedCurrency);
        if (req == reqExpType) {
            intent.putExtra(ExpenseListController.signKey, "EXP_TYPE");
            intent.putExtra(ExpenseListController.selectKey, selectedExpType);
        } else if (req == reqTravel) {
            intent.putExtra(ExpenseListController.signKey, "EXP_TRAVEL");
            intent.putExtra(ExpenseListController.selectKey, selectedTravelReqId);
        } else if (req == reqCashDoc) {
            intent.putExtra(ExpenseListController.signKey, "EXP_CASHDOCID");
            intent.putExtra(ExpenseListController.selectKey, selectedCashDocId);
        } else if (req == reqDivision) {
            intent.putExtra(ExpenseListController.signKey, "EXP_DIVISION");
            intent.putExtra(ExpenseListController.selectKey, selectedDivisionCode);
        } else if (req == reqDepartment) {
            intent.putExtra(ExpenseListController.signKey, "EXP_DEPARTMENT");
            intent.putExtra(ExpenseListController.selectKey, selectedDepartmentCode);
        } else if (req == reqRegion) {
            intent.putExtra(ExpenseListController.signKey, "EXP_REGION");
            intent.putExtra(ExpenseListController.selectKey, selectedRegionCode);
        } else if (req == reqCostCenter) {
            intent.putExtra(ExpenseListController.signKey, "EXP_COSTCENTER");
            intent.putExtra(ExpenseListController.selectKey, selectedCostCenterCode);
        } else if (req == reqJob) {
            intent.putExtra(ExpenseListController.signKey, "EXP_JOB");
            intent.putExtra(ExpenseListController.selectKey, selectedJobCode);
        }else {
            ((Activity) context).startActivityForResult(intent, req);
            return;
        }
        ((Activity) context).startActivityForResult(intent, req);
    }

    /**
     * True once an expense type was picked, i.e. the form holds input that was not saved yet.
     */
    public boolean hasUnsavedData() {
        return !TextUtils.isEmpty(selectedExpType);
    }

    /**
     * The user chose to stay on the unsaved form: it is kept as it is, input included.
     */
    public void onLeaveCancelled() {
    }

    private void applyFieldPermissions() {
        // Permissions are looked up by the header form key. Only recognized ids set fields, and
        // fields with no entry stay null.
        fieldPermissions = PermissionUtils.getFieldPermissions(context, FormKeys.expHeaderOffice);
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            // Compare fp.getId() with unique IDs to set specific field permissions
            for (FieldPermission fp : fieldPermissions) {
                if (TextUtils.equals("10001", fp.getId())) { // header description
                    this.docDescShow = fp.getShow();
                    this.docDescAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10002", fp.getId())) { // travel request
                    this.travelReqShow = fp.getShow();
                    this.travelReqAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10003", fp.getId())) { // credit expense
                    this.creditExpenseShow = fp.getShow();
                    this.creditExpenseAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10004", fp.getId())) { // optional fields
                    this.optionalFieldsShow = fp.getShow();
                    this.optionalFieldsAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10007", fp.getId())) { // expense type
                    // Show values for expense type and the cost dimensions are reduced to "0" or
                    // "3", the form setTextViewWithTag receives for these rows.
                    this.expTypeShow = TextUtils.equals("0", fp.getShow()) ? "0" : "3";
                    this.expTypeAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10008", fp.getId())) { // division
                    this.divisionShow = TextUtils.equals("0", fp.getShow()) ? "0" : "3";
                    this.divisionAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10009", fp.getId())) { // region
                    this.regionShow = TextUtils.equals("0", fp.getShow()) ? "0" : "3";
                    this.regionAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10010", fp.getId())) { // department
                    this.departmentShow = TextUtils.equals("0", fp.getShow()) ? "0" : "3";
                    this.departmentAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10011", fp.getId())) { // cost center
                    this.costCenterShow = TextUtils.equals("0", fp.getShow()) ? "0" : "3";
                    this.costCenterAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10012", fp.getId())) { // job
                    this.jobShow = TextUtils.equals("0", fp.getShow()) ? "0" : "3";
                    this.jobAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10013", fp.getId())) { // Advance Request
                    this.cashDocShow = fp.getShow();
                    this.cashDocAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10014", fp.getId())) { // Non. Reimb.
                    this.nonReimbShow = fp.getShow();
                    this.nonReimbAllowed = fp.getAllowed();
                } else if (TextUtils.equals("10015", fp.getId())) { // Advance Balance
                    this.balanceShow = fp.getShow();
                    this.balanceAllowed = fp.getAllowed();
                }
            }
        }
        CommonUtils.setVisibleIfNotZero(docDescLayout, this.docDescShow);
        // Non-reimbursable shows only when advance is "1" and permission does not hide it.
        CommonUtils.setVisibleIfNotZero(nonReimbursableLayout, TextUtils.equals("1", advanceFlag) && !TextUtils.equals("0", this.nonReimbShow) ? "1" : "0");

        // Credit expense follows the opposite rule: it shows only when advance is not "1".
        CommonUtils.setVisibleIfNotZero(creditExpenseLayout, !TextUtils.equals("1", advanceFlag) && !TextUtils.equals("0", creditExpenseShow) ? "1" : "0");

        // The same cash document and balance rules run in refreshFormState, so a new expense type
        // re-evaluates them; both places must stay the same.
        CommonUtils.setVisibleIfNotZero(cashDocLayout, TextUtils.equals("1", advanceFlag) && TextUtils.equals("0", reimbursableFlag) ||
                TextUtils.equals("0", cashDocShow) ? "0" : "1");

        CommonUtils.setVisibleIfNotZero(balanceLayout, TextUtils.equals("1", advanceFlag) && TextUtils.equals("0", reimbursableFlag) ||
                TextUtils.equals("0", cashDocShow) ? "0" : "1");

        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalFieldsShow);
        CommonUtils.setVisibleIfNotZero(expTypeLayout, expTypeShow);

        // A dimension row needs its system switch at "1" and a show value other than "0"; a null
        // switch hides the row.
        CommonUtils.setVisibleIfNotZero(divisionCodeLayout, TextUtils.equals("1", divisionEnabled) && !TextUtils.equals("0", divisionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(departmentCodeLayout, TextUtils.equals("1", departmentEnabled) && !TextUtils.equals("0", departmentShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(costCenterCodeLayout, TextUtils.equals("1", costCenterEnabled) && !TextUtils.equals("0", costCenterShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(regionCodeLayout, TextUtils.equals("1", regionEnabled) && !TextUtils.equals("0", regionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(jobCodeLayout, TextUtils.equals("1", jobEnabled) && !TextUtils.equals("0", jobShow) ? "1" : "0");

        // Totals and the credit switch are always hidden here, whatever the permissions say.
        CommonUtils.setVisibleIfNotZero(nonReimbursableTotalsLayout, "0");
        CommonUtils.setVisibleIfNotZero(reimbursableTotalsLayout, "0");
        CommonUtils.setVisibleIfNotZero(creditSwitchLayout, "0");

        // The divider shows when at least one dimension row is visible; the conditions repeat
        // those just above and must change together with them.
        if ((TextUtils.equals("1", divisionEnabled) && !TextUtils.equals("0", divisionShow)) ||
                (TextUtils.equals("1", departmentEnabled) && !TextUtils.equals("0", departmentShow)) ||
                (TextUtils.equals("1", costCenterEnabled) && !TextUtils.equals("0", costCenterShow)) ||
                (TextUtils.equals("1", regionEnabled) && !TextUtils.equals("0", regionShow)) ||
                (TextUtils.equals("1", jobEnabled) && !TextUtils.equals("0", jobShow))) {
            dividerView.setVisibility(View.VISIBLE);
        } else {
            dividerView.setVisibility(View.GONE);
        }
    }

    private void updateExpenseDays() {
        // Both dates go from display text to the internal form, then to the dashed form
        // getDaysBetweenStrict takes.
        String startTime = AppUtils.formatDateByIndex(context, startDate.getText().toString(), dateFormat);
        String endTime = AppUtils.formatDateByIndex(context, endDate.getText().toString(), dateFormat);
        String showstartTime = AppUtils.formatDateDash(context, startTime);
        String showendTime = AppUtils.formatDateDash(context, endTime);
        try {
            // Adding 1 counts both ends, so start and end on the same day give 1 day.
            long ds = CommonUtils.getDaysBetweenStrict(showstartTime, showendTime) + 1;
            expenseDaysInput.setText(ds + "");
        } catch (ParseException e) {
            // Dates that cannot be parsed leave "0" in the field instead of an error.
            expenseDaysInput.setText("0");
        }
    }

    /**
     * Handles the save response. Only code "0" or "6" is acted on: the returned docid is wrapped in
     * an ExpenseAction with addAction and handed to EventBus. Any other code is ignored.
     */
    @Override
    public void onNetCallBack(String tag, String code, JSONObject dataJson) {
        if (TextUtils.equals("0", code) || TextUtils.equals("6", code)) {
            // The docid is read through parseFailData for both accepted codes.
            FailDatasModel fdm = CommonUtils.parseFailData(dataJson);
            EventBus.getDefault().post(new ExpenseAction(ExpenseAction.addAction, fdm.getDocid()));
        }
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object dataJson) {
    }
}
