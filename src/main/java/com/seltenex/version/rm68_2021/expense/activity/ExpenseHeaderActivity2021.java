/*
 * Drives the header screen of an expense report, where the user sets the expense type, travel
 * request, dates, currency, advance request, organisation codes and optional fields. initData
 * reads cached settings, then the launch extras, then field permissions, and then either fills
 * defaults for a new document or fetches the saved header from the server. The protected state
 * fields hold the chosen codes and the show and allowed flags; server replies, date dialogs
 * (through onConfirm) and picker results (through onActivityResult, keyed by the request-code
 * fields) write into them and into the matching views. submitDocument sends these fields as form
 * parameters, and the activity's own onNetCallBack receives the save reply.
 */
package com.seltenex.version.rm68_2021.expense.activity;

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
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.model.expense.ExpenseHeaderModel;
import com.seltenex.version.model.expense.ExpenseReimbcurrModel;
import com.seltenex.version.model.expense.ExpenseTravelModel;
import com.seltenex.version.model.expense.ExpenseTypeModel;
import com.seltenex.version.expense.utils.ExpenseSelectList;
import com.seltenex.version.expense.utils.FinderActivity2021;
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

/**
 * 费用报告单据头页面（2021系列）：费用报告单据的头信息编辑页。
 * 支持以下模式：
 *   - 新建（docStatus 为空）：从缓存 + 服务端初始化默认值
 *   - 编辑（docStatus 非空）：从服务端加载已有头信息
 *   - 审批（isApprove = true）：使用审批权限和审批接口
 */
public class ExpenseHeaderActivity2021 extends BaseActivity implements CalendarDialog.ConfirmListener, NetCallBack {

    // ── UI 组件 ──

    protected TextView expTypeLabel, travelReqDescLabel, docDateLabel, periodLabel,
            expenseDaysLabel, reimbursableLabel, nonReimbursableLabel, creditExpenseLabel,
            reimbCurrLabel, cashDocLabel, balanceLabel, pmFlagLabel;
    /**
     * Value views paired with the labels above; the three date texts hold dates in the user's
     * dateFormat and are converted back through AppUtils.formatDateByIndex whenever they are read
     * for a dialog, a day count or submission.
     */
    protected TextView expTypeText, travelReqText, docDateText, startDateText, endDateText,
            reimbursableText, nonReimbursableText, creditText, reimbCurrText, cashDocText,
            balanceText;

    /**
     * Organisation-code value views; each is filled through CommonUtils.setTextViewWithTag with
     * its code, a description and the matching Show flag, both from defaults and from server or
     * picker results.
     */
    protected TextView divisionText, regionText, departmentText, costCenterText, jobText;
    protected ImageView travelReqIcon;
    /**
     * expenseDaysEdit is written by computeExpenseDays, by the saved header and by travel-request
     * data; its raw text is sent as the expensedays parameter and must be non-empty to pass
     * validateInput.
     */
    protected EditText expenseDaysEdit, docDescEdit;
    protected LinearLayout docDescLayout, expTypeLayout, travelReqLayout, docDateLayout, periodLayout, expenseDaysLayout, reimbursableLayout,
            nonReimbursableLayout, creditLayout, reimbCurrLayout, cashDocLayout, balanceLayout, pmFlagLayout;

    protected LinearLayout divisionLayout, regionLayout, departmentLayout, costCenterLayout, jobLayout;
    protected TextView divisionLabel, regionLabel, departmentLabel, costCenterLabel, jobLabel;
    /**
     * divider1 sits with the organisation-code rows and divider2 with the amount rows;
     * applyFieldPermissions sets both, and refreshFieldState may change divider2 again depending
     * on pmFlag.
     */
    protected View divider1, divider2;
    protected ImageView cashDocIcon;
    protected OptionalFieldView optionalFieldView;

    // ── 状态字段 ──

    protected String expType, expTypeDesc, travelReqId, reimbCurrency, cashDocId, dateFormat, decimalSeparator, userName, pmFlag, swtrReq, docStatus, docDescAllowed, expTypeAllowed;
    /**
     * docId is "" for a new document; that empty value hides the amount rows in
     * applyFieldPermissions and makes the save reply open the entry page. multiCurrency equal to
     * "1" shows the currency row.
     */
    protected String docId, multiCurrency;
    /**
     * Start from the DefaultModelStore defaults, are replaced by the saved header or by picker
     * results, and are sent on save with null turned into "".
     */
    protected String divisionCode, departmentCode, costCenterCode, regionCode, jobCode;
    /**
     * An organisation row, and divider1, can be shown only when its system flag is exactly "1";
     * any other value, including null, hides the row whatever the permission says.
     */
    protected String systemDivisionFlag, systemDepartmentFlag, systemCostCenterFlag, systemRegionFlag, systemJobFlag;
    /**
     * Count of detail lines passed at launch; any non-zero value makes taps on the expense type
     * row do nothing, so the type cannot change once lines exist.
     */
    protected int detailItemCount;
    /**
     * isApprove selects the approval permission set, the approval URL variant and the docdocemp
     * login value. extraDividerShown remembers whether applyFieldPermissions needed divider2 so
     * refreshFieldState does not hide it. editable is false only for docStatus "1" or "2".
     */
    protected boolean isApprove, extraDividerShown, editable;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the pickers apart only by
     * these values, and it treats code 273 as an optional-field result, so these must stay
     * distinct from each other and from 273.
     */
    protected int requestExpType = 100, requestTravel = 101, requestCurrency = 102, requestCashDoc = 103, requestDivision = 1000, requestDepartment = 1001, requestRegion = 1002, requestJob = 1003, requestCostCenter = 1004;

    // ── 权限控制标志 ──

    protected String docDescShow, nonReimbursableShow, creditShow, optionalFieldShow, expTypeShow, cashDocShow, optionalFieldAllowed, creditAllowed, nonReimbursableAllowed, cashDocAllowed;
    /**
     * Show flags for the organisation rows; a value of "0" hides the row, while null (no
     * permission entry) leaves it visible when the system flag allows.
     */
    protected String divisionShow, regionShow, departmentShow, costCenterShow, jobShow;
    /**
     * Allowed flags; only the exact value "1" lets a tap on the row open its finder, so a null
     * flag from a missing permission entry blocks the tap.
     */
    protected String divisionAllowed, regionAllowed, departmentAllowed, costCenterAllowed, jobAllowed;

    /**
     * 启动本 Activity 的静态方法。
     *
     * @param context     调用方 Context
     * @param docId       单据 ID（空=新建）
     * @param docStatus   单据状态
     * @param detailItems 费用明细行数量
     * @param isApprove   是否为审批模式
     */
    public static void start(Context context, String docId, String docStatus, int detailItems, boolean isApprove) {
        // The extra keys written here must match those read in readIntentExtras; a null or empty
        // docId or docStatus becomes "" there, and an empty docStatus selects new-document mode.
        Intent intent = new Intent(context, ExpenseHeaderActivity2021.class);
        intent.putExtra("docid", docId);
        intent.putExtra("docstatus", docStatus);
        intent.putExtra("detailitems", detailItems);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    /**
     * Optional fields of the current document; replaced by the expense-type fetch or the saved
     * header, merged in place by travel-request data, and when non-empty it makes validation and
     * submission consult optionalFieldView.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();

    /**
     * Filled by applyFieldPermissions from PermissionUtils for either the approval or the office
     * header form.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    /** 打开期间（开始/结束日期）选择对话框。 */
    private void showPeriodPicker() {
        // The displayed dates are first turned back into the stored form and then into the dashed
        // form the calendar dialog expects, the same two-step conversion computeExpenseDays uses.
        String startDate = AppUtils.formatDateByIndex(this, startDateText.getText().toString(), dateFormat);
        String endDate = AppUtils.formatDateByIndex(this, endDateText.getText().toString(), dateFormat);
        // The activity is its own ConfirmListener; picker type 1 is not 2, so onConfirm takes the
        // period branch, writes both dates and recomputes the day count.
        CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, true);
        calendarDialog.setSelectedRange(AppUtils.formatDateDash(this, startDate), AppUtils.formatDateDash(this, endDate));
        calendarDialog.show();
    }

    /** 编辑模式：从服务端加载已有单据头信息。 */
    private void loadOptionalFields() {
        // In approval mode the flag-aware URL builder is used, otherwise the plain docemp builder;
        // both pass the document id as the docid parameter.
        String url = isApprove ? ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/entryotpionalfields", "docid", docId) : ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/exp/entryotpionalfields", "docid", docId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String type, String status, JSONObject jsonObject) {
                try {
                    // Only status "2" is treated as carrying data. Any other status or an empty
                    // "datas" array leaves the page as it is. A parse failure removes the done button.
                    if (TextUtils.equals("2", status)) {
                        JSONArray data = jsonObject.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            // The whole array is parsed, but fillFromHeader reads only the first
                            // header in it.
                            List<ExpenseHeaderModel> headers = new ArrayList(JSON.parseArray(data.toString(), ExpenseHeaderModel.class));
                            fillFromHeader(headers);
                        }
                    }
                } catch (Exception e) {
                    // Passing 0 with a null listener is the same call setupDoneButton makes for
                    // read-only documents, so a reply that cannot be parsed leaves the page
                    // without a done action; a network error does the same.
                    navBar.setActionText(0, (View.OnClickListener) null);
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
                navBar.setActionText(0, (View.OnClickListener) null);
            }
        });
    }

    /**
     * 加载当前费用类型的可选字段。
     *
     * @param refresh 是否加载（false 时不做任何事）
     */
    private void loadExpenseTypes(boolean refresh) {
        // fillFromHeader calls refreshFieldState with false, which reaches here and returns, so
        // the optional fields loaded with the saved header are not replaced by the type's blank
        // field list.
        if (!refresh)
            return;
        // Sends the current expType, so callers must assign the new type first, as
        // onActivityResult does before calling refreshFieldState(true).
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findexpensetypeofd", "exptype", expType);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String type, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray data = jsonObject.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            List<OptionalfieldsModel> fields = new ArrayList(JSON.parseArray(data.toString(), OptionalfieldsModel.class));
                            // Any status other than "2", an empty array or a parse failure leaves
                            // the current optional fields untouched, with no message shown.
                            applyOptionalFieldList(fields);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /** 从 Intent extras 中读取启动参数（docStatus、docId、detailItemCount、isApprove）。 */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // Null and empty extras are both normalised to "", so later checks only need to
            // compare against "".
            docStatus = TextUtils.isEmpty(intent.getStringExtra("docstatus")) ? "" : intent.getStringExtra("docstatus");
            docId = !TextUtils.isEmpty(intent.getStringExtra("docid")) ? intent.getStringExtra("docid") : "";
            // Missing extras give 0 detail lines and non-approval mode, which leaves the expense
            // type changeable.
            detailItemCount = intent.getIntExtra("detailitems", 0);
            isApprove = intent.getBooleanExtra("isapprove", false);
        }
    }

    /** 加载可用报销币种列表，打开币种选择器。 */
    private void loadCurrencies() {
        // The list is fetched on each tap of the currency row; the picker opens only after a
        // status "2" reply with at least one entry, so an empty list opens nothing.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findreimbursecurrency");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String type, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray data = jsonObject.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            List<ExpenseReimbcurrModel> currencies = new ArrayList(JSON.parseArray(data.toString(), ExpenseReimbcurrModel.class));
                            openCurrencyPicker(currencies);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /** 加载出差申请详情，用于填充日期、币种、金额及可选字段。 */
    private void loadTravelRequest() {
        // Uses travelReqId, which onActivityResult assigns just before calling this method.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/travelreqinfo", "docid", travelReqId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String type, String status, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", status)) {
                        JSONArray data = jsonObject.getJSONArray("datas");
                        if (data != null && data.length() > 0) {
                            List<ExpenseTravelRequestModel> travelRequests = new ArrayList(JSON.parseArray(data.toString(), ExpenseTravelRequestModel.class));
                            applyTravelRequest(travelRequests);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /** 绑定所有视图，注册点击监听并设置标签文本。 */
    @Override
    protected void initViews() {
        // Every view used later is bound here; setupClickListeners and applyLabels run afterwards
        // and depend on these fields being set.
        expTypeLayout = (LinearLayout) findViewById(R.id.ll_exptypedesc);
        expTypeLabel = (TextView) findViewById(R.id.tv_exptypedescres);
        expTypeText = (TextView) findViewById(R.id.tv_exptypedesc);
        travelReqLayout = (LinearLayout) findViewById(R.id.ll_travelreqdesc);
        travelReqDescLabel = (TextView) findViewById(R.id.tv_travelreqdescres);
        travelReqText = (TextView) findViewById(R.id.tv_travelreqdesc);
        travelReqIcon = (ImageView) findViewById(R.id.iv_travelreqdesc);
        docDateLayout = (LinearLayout) findViewById(R.id.ll_docdate);
        docDateLabel = (TextView) findViewById(R.id.tv_docdateres);
        docDateText = (TextView) findViewById(R.id.tv_docdate);
        periodLayout = (LinearLayout) findViewById(R.id.ll_period);
        periodLabel = (TextView) findViewById(R.id.tv_periodres);
        startDateText = (TextView) findViewById(R.id.tv_startdate);
        endDateText = (TextView) findViewById(R.id.tv_enddate);
        expenseDaysLayout = (LinearLayout) findViewById(R.id.ll_expensedays);
        expenseDaysLabel = (TextView) findViewById(R.id.tv_expensedaysres);
        expenseDaysEdit = (EditText) findViewById(R.id.et_expensedays);
        divider1 = findViewById(R.id.view_bj1);
        divider2 = findViewById(R.id.view_bj2);
        divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        divisionLabel = (TextView) findViewById(R.id.tv_divisioncoderes);
        divisionText = (TextView) findViewById(R.id.tv_divisioncode);
        regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        regionLabel = (TextView) findViewById(R.id.tv_regioncoderes);
        regionText = (TextView) findViewById(R.id.tv_regioncode);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        departmentLabel = (TextView) findViewById(R.id.tv_departmentcoderes);
        departmentText = (TextView) findViewById(R.id.tv_departmentcode);
        costCenterLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        costCenterLabel = (TextView) findViewById(R.id.tv_costcentercoderes);
        costCenterText = (TextView) findViewById(R.id.tv_costcentercode);
        jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        jobLabel = (TextView) findViewById(R.id.tv_jobcoderes);
        jobText = (TextView) findViewById(R.id.tv_jobcode);
        reimbursableLayout = (LinearLayout) findViewById(R.id.ll_reimbursabletotals);
        reimbursableLabel = (TextView) findViewById(R.id.tv_reimbursabletotalsres);
        reimbursableText = (TextView) findViewById(R.id.tv_reimbursabletotals);
        nonReimbursableLayout = (LinearLayout) findViewById(R.id.ll_nonreimbursabletotals);
        nonReimbursableLabel = (TextView) findViewById(R.id.tv_nonreimbursabletotalsres);
        nonReimbursableText = (TextView) findViewById(R.id.tv_nonreimbursabletotals);
        creditLayout = (LinearLayout) findViewById(R.id.ll_creditexpense);
        creditExpenseLabel = (TextView) findViewById(R.id.tv_creditexpenseres);
        creditText = (TextView) findViewById(R.id.tv_creditexpense);
        reimbCurrLayout = (LinearLayout) findViewById(R.id.ll_reimbcurr);
        reimbCurrLabel = (TextView) findViewById(R.id.tv_reimbcurrres);
        reimbCurrText = (TextView) findViewById(R.id.tv_reimbcurr);
        cashDocLayout = (LinearLayout) findViewById(R.id.ll_cashdocid);
        cashDocLabel = (TextView) findViewById(R.id.tv_cashdocidres);
        cashDocText = (TextView) findViewById(R.id.tv_cashdocid);
        cashDocIcon = (ImageView) findViewById(R.id.iv_cashdocid);
        // The advance-request arrow icon starts hidden and no code in this class makes it visible
        // again.
        cashDocIcon.setVisibility(View.GONE);
        balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
        balanceLabel = (TextView) findViewById(R.id.tv_balanceres);
        balanceText = (TextView) findViewById(R.id.tv_balance);
        pmFlagLayout = (LinearLayout) findViewById(R.id.ll_pmflag);
        pmFlagLabel = (TextView) findViewById(R.id.tv_pmflagres);
        docDescLayout = (LinearLayout) findViewById(R.id.ll_docdesc);
        docDescEdit = (EditText) findViewById(R.id.et_docdesc);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        setupClickListeners();
        applyLabels();
    }

    /** 绑定 rxbinding 点击监听。 */
    private void setupClickListeners() {
        // throttleFirst passes the first tap and drops further taps for two seconds, so a quick
        // double tap opens one finder; for example taps at 0 s and 1.5 s open one screen, a tap at
        // 2.1 s opens another.
        RxView.clicks(expTypeLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                // 仅当允许编辑时响应点击
                if (TextUtils.equals("1", expTypeAllowed)) {
                    // 若已有行项，禁止切换类型
                    if (detailItemCount != 0) {
                        return;
                    } else {
                        openFinder(requestExpType);
                    }
                }
            }
        });

        // Opens the travel-request finder with no Allowed check; the row holding this text is only
        // visible when swtrReq is "1", as set in refreshFieldState.
        RxView.clicks(travelReqText).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                openFinder(requestTravel);
            }
        });
        RxView.clicks(travelReqIcon).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
            }
        });
        RxView.clicks(docDateLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                // The displayed document date is converted to the dashed form for the dialog;
                // picker type 2 with range mode off routes the answer in onConfirm to the
                // document-date branch only.
                String date = AppUtils.formatDateByIndex(ExpenseHeaderActivity2021.this, ExpenseHeaderActivity2021.this.docDateText.getText().toString(), ExpenseHeaderActivity2021.this.dateFormat);
                String startDate = AppUtils.formatDateDash(ExpenseHeaderActivity2021.this, date);
                CalendarDialog calendarDialog = new CalendarDialog(ExpenseHeaderActivity2021.this, ExpenseHeaderActivity2021.this, 2, false);
                calendarDialog.setSingleDate(startDate);
                calendarDialog.show();
            }
        });
        // Both the start and the end date open the same range dialog, so one confirmation always
        // sets both ends together.
        RxView.clicks(startDateText).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                ExpenseHeaderActivity2021.this.showPeriodPicker();
            }
        });
        RxView.clicks(endDateText).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                ExpenseHeaderActivity2021.this.showPeriodPicker();
            }
        });
        // Taps reach here only while the layout is enabled, since a disabled Android view does not
        // deliver clicks; the finder then opens only when divisionAllowed is exactly "1".
        RxView.clicks(divisionLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                if (TextUtils.equals("1", ExpenseHeaderActivity2021.this.divisionAllowed)) {
                    ExpenseHeaderActivity2021.this.openFinder(ExpenseHeaderActivity2021.this.requestDivision);
                }
            }
        });

        RxView.clicks(regionLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                if (TextUtils.equals("1", ExpenseHeaderActivity2021.this.regionAllowed)) {
                    ExpenseHeaderActivity2021.this.openFinder(ExpenseHeaderActivity2021.this.requestRegion);
                }
            }
        });

        RxView.clicks(departmentLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                if (TextUtils.equals("1", ExpenseHeaderActivity2021.this.departmentAllowed)) {
                    ExpenseHeaderActivity2021.this.openFinder(ExpenseHeaderActivity2021.this.requestDepartment);
                }
            }
        });

        RxView.clicks(costCenterLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                if (TextUtils.equals("1", ExpenseHeaderActivity2021.this.costCenterAllowed)) {
                    ExpenseHeaderActivity2021.this.openFinder(ExpenseHeaderActivity2021.this.requestCostCenter);
                }
            }
        });

        RxView.clicks(jobLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                if (TextUtils.equals("1", ExpenseHeaderActivity2021.this.jobAllowed)) {
                    ExpenseHeaderActivity2021.this.openFinder(ExpenseHeaderActivity2021.this.requestJob);
                }
            }
        });
        // The currency row has no Allowed check; it depends only on being visible (multiCurrency
        // "1") and enabled.
        RxView.clicks(reimbCurrLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                ExpenseHeaderActivity2021.this.loadCurrencies();
            }
        });
        // Besides the Allowed flag, the layout is disabled by updateTravelLock while a travel
        // request is linked, which blocks this tap.
        RxView.clicks(cashDocLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            public void call(Void aVoid) {
                if (TextUtils.equals("1", ExpenseHeaderActivity2021.this.cashDocAllowed)) {
                    ExpenseHeaderActivity2021.this.openFinder(ExpenseHeaderActivity2021.this.requestCashDoc);
                }

            }
        });
    }

    /**
     * 根据 docStatus 判定新建或编辑模式。
     * 新建：调用 fillDefaults() 填充默认值。
     * 编辑：调用 loadOptionalFields() 从服务端加载。
     */
    private void initDocumentState() {
        // readIntentExtras turns a missing status into "", so an absent status also means a new
        // document.
        if (TextUtils.equals(docStatus, "")) {
            fillDefaults();
        } else {
            loadOptionalFields();
        }
        reimbCurrLayout.setVisibility(TextUtils.equals("1", multiCurrency) ? View.VISIBLE : View.GONE);
        // editable is only assigned inside setupDoneButton, so refreshFieldState calls made by
        // fillDefaults before this point see its default false; setAllFieldsEnabled at the end of
        // setupDoneButton then sets each listed field from the final value.
        setupDoneButton();
    }

    // ── 默认值与配置 ──

    /**
     * 从共享偏好和 CookieUtil 加载启动配置。
     * 加载：日期格式、用户名、费用类型键值、小数分隔符、报销币种、
     * 多币种标志、分部/部门/成本中心/区域/岗位的系统标志和默认编码。
     */
    private void loadPreferences() {
        // Empty strings are the fallback for a missing date format, user name or decimal
        // separator; the date helpers receive dateFormat as it is.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        userName = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "");
        // The returned map is read with the same key constants that were passed in, so each of the
        // four values matches its key.
        Map<String, String> values = CookieUtil.getFourValues(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, CookieUtil.ExpenseTypeKeys.expTypeDescKey, CookieUtil.ExpenseTypeKeys.swTrReqKey, CookieUtil.ExpenseTypeKeys.pmFlagKey, Context.MODE_MULTI_PROCESS);
        expType = values.get(CookieUtil.ExpenseTypeKeys.expTypeCodeKey);
        expTypeDesc = values.get(CookieUtil.ExpenseTypeKeys.expTypeDescKey);
        swtrReq = values.get(CookieUtil.ExpenseTypeKeys.swTrReqKey);
        pmFlag = values.get(CookieUtil.ExpenseTypeKeys.pmFlagKey);
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        // The default reimbursement currency; it is shown in fillDefaults and replaced by the
        // saved header, a travel request or the currency picker.
        reimbCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        multiCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        // 加载分部/部门/成本中心/区域/岗位的默认标志和编码
        systemDivisionFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        systemDepartmentFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        systemCostCenterFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        systemRegionFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        systemJobFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        divisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
        departmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
        costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
        regionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
        jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
    }

    /**
     * 新建模式默认值：
     * - 刷新字段状态并加载费用类型可选字段
     * - 单据日期为当天，开始/结束日期为当月第一天到当天，并计算天数
     * - 说明：含用户名和日期的默认文本
     * - 报销币种及分部/区域/部门/成本中心/岗位默认编码
     * - 隐藏可报销/不可报销/信用费用区块
     */
    private void fillDefaults() {
        // Passing true fetches the optional fields for the cached expense type and applies swtrReq
        // and pmFlag read from preferences.
        refreshFieldState(true);
        String today = CommonUtils.getTodayDate();
        // Keeps the first six characters of today's value and appends "01", which gives the first
        // day of the month when the value begins with a four-digit year and a two-digit month.
        String monthFirstDay = today.substring(0, 6) + "01";
        // 文档日期 / 开始日期 / 结束日期
        docDateText.setText(AppUtils.formatDateByIndexOrDefault(this, today, dateFormat));
        startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, monthFirstDay, dateFormat));
        endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, today, dateFormat));
        // Counts from the dates just written, including both ends; if today is the 15th, the range
        // runs from the 1st and gives 14 + 1 = 15 days.
        computeExpenseDays();
        // 默认说明
        docDescEdit.setText(CommonUtil.formatMessage(ResourceCache.getInstance(this).getString2(R.string.ExpenseEntryon), userName, AppUtils.formatDateByIndexOrDefault(this, today, dateFormat)));
        // 币种默认显示
        reimbCurrText.setText(reimbCurrency);
        // The Show flag is passed along with code and description; applyFieldPermissions has
        // already run, so the flag is known here.
        CommonUtils.setTextViewWithTag(divisionText, divisionCode, DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionText, regionCode, DefaultModelStore.getInstance().getDefaultModel().getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentText, departmentCode, DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobText, jobCode, DefaultModelStore.getInstance().getDefaultModel().getJobdesc(), jobShow);

        // Amount rows are hidden for new documents; applyFieldPermissions has already hidden them
        // by the empty docId, so these calls keep that state.
        reimbursableLayout.setVisibility(View.GONE);
        nonReimbursableLayout.setVisibility(View.GONE);
        creditLayout.setVisibility(View.GONE);

    }

    /** 设置静态文本和标签。 */
    private void applyLabels() {
        // All labels come from ResourceCache lookups rather than direct resources, so the texts
        // follow whatever that cache holds.
        ResourceCache cache = ResourceCache.getInstance(this);
        expTypeLabel.setText(cache.getString2(R.string.exp_type));
        travelReqDescLabel.setText(cache.getString2(R.string.travelreq));
        docDateLabel.setText(cache.getString2(R.string.doc_date));
        periodLabel.setText(cache.getString2(R.string.ts_period));
        expenseDaysLabel.setText(cache.getString2(R.string.expensedays));
        reimbursableLabel.setText(cache.getString2(R.string.reimbursable_totals));
        nonReimbursableLabel.setText(cache.getString2(R.string.non_reimbursable_totals));
        creditExpenseLabel.setText(cache.getString2(R.string.creit));
        reimbCurrLabel.setText(cache.getString2(R.string.currency));
        cashDocLabel.setText(cache.getString2(R.string.Advance_Request));
        balanceLabel.setText(cache.getString2(R.string.Advance_Balance));
        pmFlagLabel.setText(cache.getString2(R.string.PJC_Related));
        divisionLabel.setText(cache.getString2(R.string.Public_Division));
        regionLabel.setText(cache.getString2(R.string.Public_Region));
        costCenterLabel.setText(cache.getString2(R.string.Public_CostCenter));
        jobLabel.setText(cache.getString2(R.string.Public_JOB));
        departmentLabel.setText(cache.getString2(R.string.Public_Department));
    }

    /**
     * 提交费用报告单据头到服务端。
     * 验证 -> 收集表单项 -> 序列化可选字段 -> 组装参数 Map -> 调用 savedoc API。
     * 保存结果在 onNetCallBack 中处理。
     */
    private void submitDocument() {
        // Nothing is sent when validation fails; the invalid fields have already been outlined by
        // validateInput.
        if (!validateInput())
            return;
        // Optional-field data is read from the view only when the list is non-empty; otherwise an
        // empty JSON array is sent.
        JSONArray optionalData = optionalFields != null && optionalFields.size() > 0 ? optionalFieldView.getOPtionalFieldDetailDate() : new JSONArray();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // docemp + docid + docdesc + docdate
        Map<String, String> login = CookieUtil.getNonEmptyValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.docDocEmpKey);
        params.put("docemp", isApprove ? login.get("docdocemp") : login.get("docemp"));
        params.put("docid", docId == null ? "" : docId);
        params.put("docdesc", docDescEdit.getText().toString() == null ? "" : docDescEdit.getText().toString());
        // Dates are converted from the display format back to the stored form with the same helper
        // used before opening the dialogs.
        params.put("docdate", AppUtils.formatDateByIndex(this, docDateText.getText().toString(), dateFormat));
        // startdate + enddate + expensedays + cashdocid
        params.put("startdate", AppUtils.formatDateByIndex(this, startDateText.getText().toString(), dateFormat));
        params.put("enddate", AppUtils.formatDateByIndex(this, endDateText.getText().toString(), dateFormat));
        params.put("expensedays", expenseDaysEdit.getText().toString());
        params.put("cashdocid", cashDocId == null ? "" : cashDocId);
        // exptype + travelreqid + pmflag + reimbcurr
        params.put("exptype", expType == null ? "" : expType);
        params.put("travelreqid", travelReqId == null ? "" : travelReqId);
        // A null pmFlag is sent as "0", while every other missing string value is sent as "".
        params.put("pmflag", pmFlag == null ? "0" : pmFlag);
        params.put("reimbcurr", reimbCurrency == null ? "" : reimbCurrency);
        // divisioncode + regioncode + departmentcode + costcentercode + jobcode
        params.put("divisioncode", divisionCode == null ? "" : divisionCode);
        params.put("regioncode", regionCode == null ? "" : regionCode);
        params.put("departmentcode", departmentCode == null ? "" : departmentCode);
        params.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        params.put("jobcode", jobCode == null ? "" : jobCode);
        // optionalfields
        params.put("optionalfields", optionalData == null ? "[]" : optionalData.toString());

        String savedocUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/savedoc");
        // The request carries the tag "POST_SUCCESS" and this activity as callback, so the reply
        // arrives in the activity's own onNetCallBack below.
        EasyRequest.getInstance().uploadFiles(savedocUrl, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this), this, null);
    }

    /**
     * 校验必填字段（费用类型、需要时的出差申请、费用天数），标红无效项，
     * 有可选字段时同时执行可选字段自身的校验。
     *
     * @return true 表示表单有效
     */
    private boolean validateInput() {
        // Every check runs even after one fails, so all invalid fields are outlined at once rather
        // than only the first.
        boolean valid = true;
        if (TextUtils.isEmpty(expType)) {
            valid = false;
            expTypeText.setBackgroundResource(R.drawable.read_stroke);
        }
        // A travel request is required only when the expense type's swtrReq is "1".
        if (TextUtils.equals("1", swtrReq) && TextUtils.isEmpty(travelReqId)) {
            valid = false;
            travelReqText.setBackgroundResource(R.drawable.read_stroke);
        }
        if (TextUtils.isEmpty(expenseDaysEdit.getText().toString())) {
            valid = false;
            expenseDaysEdit.setBackgroundResource(R.drawable.read_stroke);
        }
        EditTextStyler editTextStyler = new EditTextStyler();
        editTextStyler.attach(expenseDaysEdit, 0);
        // checkData is evaluated before valid, so the optional-field checks always run and mark
        // their own errors whenever optional fields exist, even if a header field already failed.
        return optionalFields != null && optionalFields.size() > 0 ? optionalFieldView.checkData() && valid : valid;
    }

    /**
     * 设置导航栏完成按钮。非只读状态下显示，点击后调用 submitDocument()；
     * 只读时隐藏按钮。随后按当前模式启用或禁用所有字段。
     */
    private void setupDoneButton() {
        // Statuses "1" and "2" make the page read-only with no done action; every other status,
        // including "" for a new document, is editable and can be saved.
        if (TextUtils.equals("1", docStatus) || TextUtils.equals("2", docStatus)) {
            editable = false;
            navBar.setActionText(0, (View.OnClickListener) null);
        } else {
            editable = true;
            navBar.setActionText(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExpenseHeaderActivity2021.this.submitDocument();
                }
            });
        }
        // Applies the final editable value to every listed field after the new-or-edit setup has
        // run.
        setAllFieldsEnabled();
    }

    /**
     * 用服务端返回的头信息填充页面。
     * 更新：类型和编码 -> 可选字段 -> 编码组合框 ->
     * 文本框（金额、币种、现金单、结余、说明、天数、日期）。
     */
    private void fillFromHeader(List<ExpenseHeaderModel> list) {
        // A null or empty list changes nothing on the page.
        if (list == null || list.size() == 0)
            return;
        ExpenseHeaderModel model = list.get(0);
        pmFlag = model.getPjcrelateds();
        expType = model.getExptype();
        expTypeDesc = model.getExptypedesc();
        travelReqId = model.getTravelreqid();
        reimbCurrency = model.getReimbcurr();
        divisionCode = model.getDivisioncode();
        departmentCode = model.getDepartmentcode();
        regionCode = model.getRegioncode();
        costCenterCode = model.getCostcentercode();
        jobCode = model.getJobcode();
        cashDocId = model.getCashdocid();
        // swtrReq from the header is set before refreshFieldState so the travel-request row and
        // date lock match the saved document, not the cached defaults.
        swtrReq = model.getSwtrreq();
        // Cleared before adding so fields from an earlier load do not remain when the saved header
        // has none.
        optionalFields.clear();
        if (model.getOptionalfields() != null)
            optionalFields.addAll(model.getOptionalfields());

        // 先刷新字段可见性和锁定状态
        refreshFieldState(false);
        // 填充组合框和文本框
        CommonUtils.setTextViewWithTag(travelReqText, travelReqId, model.getTravelreqdesc(), "2");
        CommonUtils.setTextViewWithTag(divisionText, divisionCode, model.getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionText, regionCode, model.getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentText, departmentCode, model.getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, model.getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobText, jobCode, model.getJobdesc(), jobShow);
        reimbursableText.setText(model.getReimbursabletotals());
        nonReimbursableText.setText(model.getNonreimbursabletotals());
        creditText.setText(model.getCreditexpense());
        reimbCurrText.setText(reimbCurrency);
        cashDocText.setText(cashDocId);
        balanceText.setText(model.getBalance());
        docDescEdit.setText(model.getDocdesc());
        expenseDaysEdit.setText(model.getExpensedays());
        // 填充日期
        try {
            // Each date is set in its own try block, so one unreadable date leaves the other two
            // filled.
            docDateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getDocdate(), dateFormat));
        } catch (Exception e) {
        }
        try {
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getStartdate(), dateFormat));
        } catch (Exception e) {
        }
        try {
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getEnddate(), dateFormat));
        } catch (Exception e) {
        }
        // 显示可选字段动态表单
        if (!TextUtils.equals("0", optionalFieldShow)) {
            // The dynamic form is editable only when the page is editable and optionalFieldAllowed
            // is exactly "1"; a Show flag of "0" skips binding altogether.
            optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalFieldAllowed));
        }
    }

    /**
     * 根据字段权限设置各区块的可见性和可编辑标志。
     * 操作：按 ID 从 fieldPermissions 列表中提取显示和可编辑标志 ->
     * 设置各区块可见性 -> 设置两条分割线的可见性。
     */
    private void applyFieldPermissions() {
        // 根据模式获取对应的权限 ID key
        fieldPermissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.expHeaderApprove : FormKeys.expHeaderOffice);
        // With a null or empty list every Show and Allowed flag stays null: rows compare unequal
        // to "0" and remain visible, while no Allowed flag equals "1", so the finders cannot be
        // opened.
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission permission : fieldPermissions) {
                // The loop does not stop at a match, so if an id appears twice, the last entry's
                // flags win.
                if (TextUtils.equals("10001", permission.getId())) {
                    // 单据说明
                    docDescShow = permission.getShow();
                    docDescAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10002", permission.getId())) {
                    // 不可报销区块
                    nonReimbursableShow = permission.getShow();
                    nonReimbursableAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10003", permission.getId())) {
                    // 信用费用区块
                    creditShow = permission.getShow();
                    creditAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10004", permission.getId())) {
                    // 可选字段
                    optionalFieldShow = permission.getShow();
                    optionalFieldAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10007", permission.getId())) {
                    // 费用类型
                    expTypeShow = permission.getShow();
                    expTypeAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10008", permission.getId())) {
                    // 分部编码
                    divisionShow = permission.getShow();
                    divisionAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10009", permission.getId())) {
                    // 区域编码
                    regionShow = permission.getShow();
                    regionAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10010", permission.getId())) {
                    // 部门编码
                    departmentShow = permission.getShow();
                    departmentAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10011", permission.getId())) {
                    // 成本中心编码
                    costCenterShow = permission.getShow();
                    costCenterAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10012", permission.getId())) {
                    // 岗位编码
                    jobShow = permission.getShow();
                    jobAllowed = permission.getAllowed();
                } else if (TextUtils.equals("10013", permission.getId())) {
                    // 现金单编号
                    cashDocShow = permission.getShow();
                    cashDocAllowed = permission.getAllowed();
                }
            }
        }

        CommonUtils.setVisibleIfNotZero(docDescLayout, docDescShow);
        CommonUtils.setVisibleIfNotZero(creditLayout, creditShow);
        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalFieldShow);
        CommonUtils.setVisibleIfNotZero(expTypeLayout, expTypeShow);
        CommonUtils.setVisibleIfNotZero(cashDocLayout, cashDocShow);
        // The balance row follows the advance-request Show flag, so the two rows appear and
        // disappear together.
        CommonUtils.setVisibleIfNotZero(balanceLayout, cashDocShow);
        CommonUtils.setVisibleIfNotZero(reimbCurrLayout, TextUtils.equals("1", multiCurrency) ? "1" : "0");
        // Amount rows show only for an existing document; the non-reimbursable row also needs its
        // Show flag not to be "0".
        CommonUtils.setVisibleIfNotZero(reimbursableLayout, TextUtils.isEmpty(docId) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(nonReimbursableLayout, (TextUtils.isEmpty(docId) || TextUtils.equals("0", nonReimbursableShow)) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(creditLayout, TextUtils.isEmpty(docId) ? "0" : "1");
        // For example, system flag "1" with a null Show flag shows the row, while system flag "0"
        // hides it whatever the Show flag is.
        CommonUtils.setVisibleIfNotZero(divisionLayout, (!TextUtils.equals("1", systemDivisionFlag) || TextUtils.equals("0", divisionShow)) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(departmentLayout, (!TextUtils.equals("1", systemDepartmentFlag) || TextUtils.equals("0", departmentShow)) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(costCenterLayout, (!TextUtils.equals("1", systemCostCenterFlag) || TextUtils.equals("0", costCenterShow)) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(regionLayout, (!TextUtils.equals("1", systemRegionFlag) || TextUtils.equals("0", regionShow)) ? "0" : "1");
        CommonUtils.setVisibleIfNotZero(jobLayout, (!TextUtils.equals("1", systemJobFlag) || TextUtils.equals("0", jobShow)) ? "0" : "1");
        // 分割线：若有任何组织编码字段可见，显示第一条分割线
        if ((TextUtils.equals("1", systemDivisionFlag) && !TextUtils.equals("0", divisionShow))
                || (TextUtils.equals("1", systemDepartmentFlag) && !TextUtils.equals("0", departmentShow))
                || (TextUtils.equals("1", systemCostCenterFlag) && !TextUtils.equals("0", costCenterShow))
                || (TextUtils.equals("1", systemRegionFlag) && !TextUtils.equals("0", regionShow))
                || (TextUtils.equals("1", systemJobFlag) && !TextUtils.equals("0", jobShow))) {
            // Uses the same condition as the five organisation rows, so divider1 is visible
            // exactly when at least one of them is.
            divider1.setVisibility(View.VISIBLE);
        } else {
            divider1.setVisibility(View.GONE);
        }
        // 若有任何金额字段可见，显示第二条分割线
        if (reimbursableLayout.getVisibility() == View.VISIBLE || nonReimbursableLayout.getVisibility() == View.VISIBLE
                || creditLayout.getVisibility() == View.VISIBLE || reimbCurrLayout.getVisibility() == View.VISIBLE
                || cashDocLayout.getVisibility() == View.VISIBLE || balanceLayout.getVisibility() == View.VISIBLE) {
            // Read later by refreshFieldState, which hides divider2 for a non-PJC type only when
            // this flag is false.
            extraDividerShown = true;
            divider2.setVisibility(View.VISIBLE);
        } else {
            extraDividerShown = false;
            divider2.setVisibility(View.GONE);
        }

    }

    /** 将可用币种转换为 CurrencyModel 列表后启动 SelectCurrencyActivity。 */
    private void openCurrencyPicker(List<ExpenseReimbcurrModel> list) {
        // Each currency and its decimal count are copied into a CurrencyModel; a null or empty
        // list opens the picker with no entries.
        ArrayList<CurrencyModel> cacheData = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (ExpenseReimbcurrModel model : list) {
                CurrencyModel cm = new CurrencyModel();
                cm.setCurrency(model.getCurrency());
                cm.setDecimals(model.getCurrdec());
                cacheData.add(cm);
            }
        }
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", cacheData);
        // The current currency is passed so the picker can mark it; the choice returns under
        // requestCurrency in the "currency" extra.
        bundle.putString("currency", reimbCurrency);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCurrency);
    }

    /** 使用出差申请详情更新申请区块和金额字段。 */
    private void applyTravelRequest(List<ExpenseTravelRequestModel> list) {
        // A null or empty reply leaves the linked request id set but the rest of the page
        // unchanged.
        if (list == null) {
            return;
        }
        if (list.size() == 0)
            return;

        ExpenseTravelRequestModel model = list.get(0);
        String startDate = model.getStartdate();
        String endDate = model.getEnddate();
        // The travel request replaces the reimbursement currency and the advance request on the
        // page.
        reimbCurrency = model.getReimbcurr();
        cashDocId = model.getCashdocid();
        try {
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat));
        } catch (Exception e) {
        }
        try {
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat));
        } catch (Exception e) {
        }
        expenseDaysEdit.setText(model.getExpensedays());
        reimbCurrText.setText(reimbCurrency);
        travelReqText.setText(model.getDocdesc());
        reimbursableText.setText(model.getReimbursabletotals());
        nonReimbursableText.setText(model.getNonreimbursabletotals());
        creditText.setText(model.getCreditexpense());
        cashDocText.setText(cashDocId);
        balanceText.setText(model.getBalance());
        // travelReqId is already set by onActivityResult, so this locks the dates, day count and
        // advance-request row.
        updateTravelLock();
        // 应用可选字段
        if (model.getOptionalfields() == null || model.getOptionalfields().size() == 0)
            return;
        // Merge by field key: each current field takes value, description and value set from every
        // request entry with the same key, fields the request lacks keep their values, and
        // request-only keys are dropped; current A,B with request B,C updates only B.
        List<OptionalfieldsModel> updated = new ArrayList<>();
        updated.addAll(model.getOptionalfields());
        boolean dirty = false;
        for (OptionalfieldsModel source : optionalFields) {
            for (OptionalfieldsModel target : updated) {
                if (!TextUtils.equals(source.getOptfield(), target.getOptfield()))
                    continue;
                source.setValue(target.getValue());
                source.setValuedesc(target.getValuedesc());
                source.setValueset(target.getValueset());
                dirty = true;
            }
        }
        // The form is redrawn only when at least one key matched and the optional-field Show flag
        // is not "0".
        if (dirty && !TextUtils.equals("0", optionalFieldShow)) {
            optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalFieldAllowed));
        }
    }

    /**
     * 关联出差申请后锁定或解锁日期、天数和现金单字段。
     * 关联出差申请时禁用开始/结束日期、费用天数和现金单编号，
     * 否则恢复为可编辑状态。
     */
    private void updateTravelLock() {
        // Any non-empty travel request id locks these fields; with none they follow editable.
        if (!TextUtils.isEmpty(travelReqId)) {
            startDateText.setEnabled(false);
            endDateText.setEnabled(false);
            expenseDaysEdit.setEnabled(false);
            cashDocLayout.setEnabled(false);
        } else {
            startDateText.setEnabled(editable);
            endDateText.setEnabled(editable);
            expenseDaysEdit.setEnabled(editable);
            cashDocLayout.setEnabled(editable);
        }
    }

    /** 根据当前模式（只读/可编辑）启用或禁用所有字段。 */
    private void setAllFieldsEnabled() {
        expTypeLayout.setEnabled(editable);
        travelReqLayout.setEnabled(editable);
        travelReqIcon.setEnabled(editable);
        travelReqIcon.setEnabled(editable);
        docDateLayout.setEnabled(editable);
        startDateText.setEnabled(editable);
        endDateText.setEnabled(editable);
        expenseDaysEdit.setEnabled(editable);
        divisionLayout.setEnabled(editable);
        departmentLayout.setEnabled(editable);
        regionLayout.setEnabled(editable);
        costCenterLayout.setEnabled(editable);
        jobLayout.setEnabled(editable);
        reimbCurrLayout.setEnabled(editable);
        cashDocLayout.setEnabled(editable);
        docDescEdit.setEnabled(editable);

    }

    /** 按需加载费用类型可选字段，并根据 swtrReq、pmFlag 刷新字段可见性和锁定状态。 */
    private void refreshFieldState(boolean load) {
        // true fetches the expense type's optional fields; false keeps the current list.
        loadExpenseTypes(load);
        CommonUtils.setTextViewWithTag(expTypeText, expType, expTypeDesc, expTypeShow);
        // A white background removes the red outline validateInput may have set on the expense
        // type.
        expTypeText.setBackgroundResource(R.color.white);
        if (TextUtils.equals("1", swtrReq)) {
            // 需出差申请：锁定日期和天数
            travelReqLayout.setVisibility(View.VISIBLE);
            startDateText.setEnabled(false);
            endDateText.setEnabled(false);
            expenseDaysEdit.setEnabled(false);
        } else {
            travelReqLayout.setVisibility(View.GONE);
            startDateText.setEnabled(editable);
            endDateText.setEnabled(editable);
            expenseDaysEdit.setEnabled(editable);
        }
        if (TextUtils.equals(pmFlag, "1")) {
            // PJC 关联：显示
            pmFlagLayout.setVisibility(View.VISIBLE);
            // divider2 is forced visible with the PJC row; when the row hides, divider2 is removed
            // only if applyFieldPermissions did not need it for the amount rows.
            divider2.setVisibility(View.VISIBLE);
        } else {
            pmFlagLayout.setVisibility(View.GONE);
            if (!extraDividerShown) {
                divider2.setVisibility(View.GONE);
            }
        }
        // Runs last so a linked travel request keeps dates, days and the advance-request row
        // locked even when swtrReq is not "1".
        updateTravelLock();
    }

    /** 根据开始/结束日期计算费用天数（含首尾日期）。 */
    private void computeExpenseDays() {
        // Both display dates are converted to the stored form and then to the dashed form before
        // counting.
        String startDate = AppUtils.formatDateByIndex(this, startDateText.getText().toString(), dateFormat);
        String endDate = AppUtils.formatDateByIndex(this, endDateText.getText().toString(), dateFormat);
        String startFormatted = AppUtils.formatDateDash(this, startDate);
        String endFormatted = AppUtils.formatDateDash(this, endDate);
        try {
            // The count includes both ends: equal start and end give 0 + 1 = 1 day; a date that
            // cannot be parsed writes "0".
            long days = CommonUtils.getDaysBetweenStrict(startFormatted, endFormatted) + 1L;
            expenseDaysEdit.setText(days + "");
        } catch (ParseException e) {
            expenseDaysEdit.setText("0");
        }
    }

    /** 更新可选字段列表并重新绑定动态 UI。 */
    private void applyOptionalFieldList(List<OptionalfieldsModel> list) {
        // A null or empty list keeps the previous fields and form.
        if (list == null) {
            return;
        }
        if (list.size() == 0)
            return;
        // The shared list is refilled in place because submitDocument and validateInput read
        // optionalFields, not the list passed here.
        optionalFields.clear();
        optionalFields.addAll(list);
        if (!TextUtils.equals("0", optionalFieldShow)) {
            optionalFieldView.setOptionalFields(list, editable && TextUtils.equals("1", optionalFieldAllowed));
        }
    }

    /**
     * 打开费用类型、出差申请、现金单或组织编码的选取器。
     *
     * @param requestCode 路由到对应选取器的请求常量
     */
    public void openFinder(int requestCode) {
        // Each finder receives approval mode, the current expense type and the current currency,
        // whatever kind of list it shows.
        Intent intent = new Intent(this, FinderActivity2021.class);
        intent.putExtra(ExpenseSelectList.isApproveExtra, isApprove);
        intent.putExtra("type", expType);
        intent.putExtra("currency", reimbCurrency);
        // The sign extra picks which list the finder shows and the select extra carries the
        // current value for that list.
        if (requestCode == requestExpType) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_TYPE");
            intent.putExtra(ExpenseSelectList.selectExtra, expType);
        } else if (requestCode == requestTravel) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_TRAVEL");
            intent.putExtra(ExpenseSelectList.selectExtra, travelReqId);
        } else if (requestCode == requestCashDoc) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_CASHDOCID");
            intent.putExtra(ExpenseSelectList.selectExtra, cashDocId);
        } else if (requestCode == requestDivision) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_DIVISION");
            intent.putExtra(ExpenseSelectList.selectExtra, divisionCode);
        } else if (requestCode == requestDepartment) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_DEPARTMENT");
            intent.putExtra(ExpenseSelectList.selectExtra, departmentCode);
        } else if (requestCode == requestRegion) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_REGION");
            intent.putExtra(ExpenseSelectList.selectExtra, regionCode);
        } else if (requestCode == requestCostCenter) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_COSTCENTER");
            intent.putExtra(ExpenseSelectList.selectExtra, costCenterCode);
        } else if (requestCode == requestJob) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_JOB");
            intent.putExtra(ExpenseSelectList.selectExtra, jobCode);
        } else {
            startActivityForResult(intent, requestCode);
            return;
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean needsReceiver() {
        // The page needs no broadcast receiver; it only sends a local broadcast after a successful
        // save.
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // 无广播过滤器
    }

    /**
     * 返回页面布局。
     *
     * @return R.layout.expense_header_layout2021
     */
    @Override
    protected int getLayoutId() {
        return R.layout.expense_header_layout2021;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Kept for later setActionText calls in setupDoneButton and in the header-load callback.
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
    }

    /** 依次加载配置、读取启动参数、应用字段权限并初始化单据状态。 */
    @Override
    protected void initData(Bundle bundle) {
        // Order matters: preferences supply multiCurrency and the system flags, the extras supply
        // isApprove and docId, and applyFieldPermissions needs both before initDocumentState uses
        // the Show flags.
        loadPreferences();
        readIntentExtras();
        applyFieldPermissions();
        initDocumentState();
    }

    /**
     * 选取结果处理：费用类型、出差申请、币种、现金单、组织编码及可选字段。编码变化时更新 UI。
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // super runs first; unmatched request codes fall through every branch and change nothing
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestExpType) {
            // ── 费用类型 ──
            if (data == null)
                return;
            ExpenseTypeModel expenseTypeModel = (ExpenseTypeModel) data.getSerializableExtra("data");
            if (expenseTypeModel == null) return;
            // Choosing the same type again returns early, so the travel request and optional
            // fields are not reset.
            if (TextUtils.equals(expType, expenseTypeModel.getCode())) {
                return;
            }
            pmFlag = expenseTypeModel.getPmflag();
            swtrReq = expenseTypeModel.getSwtrreq();
            expType = expenseTypeModel.getCode();
            expTypeDesc = expenseTypeModel.getDesc();
            // A new type clears the linked travel request, then refreshFieldState(true) applies
            // the new swtrReq and pmFlag and fetches the new type's optional fields.
            travelReqId = "";
            refreshFieldState(true);
            travelReqText.setText("");
            return;
        } else if (requestCode == requestTravel) {
            // ── 出差申请 ──
            if (data == null) return;
            ExpenseTravelModel travelModel = (ExpenseTravelModel) data.getSerializableExtra("data");
            if (travelModel == null) return;
            // Reselecting the same request is ignored; otherwise its details are fetched and
            // applied by applyTravelRequest.
            if (TextUtils.equals(travelReqId, travelModel.getDocid())) {
                return;
            }
            travelReqId = travelModel.getDocid();
            travelReqText.setText(travelModel.getDocdesc());
            loadTravelRequest();
        } else if (requestCode == requestCurrency) {
            // ── 币种 ──
            if (data == null)
                return;
            CurrencyModel currencyModel = (CurrencyModel) data.getSerializableExtra("currency");
            if(currencyModel==null ) return;
            // Same currency means the amounts keep their current formatting.
            if (TextUtils.equals(reimbCurrency, currencyModel.getCurrency())) {
                return;
            }
            reimbCurrency = currencyModel.getCurrency();
            String dec = currencyModel.getDecimals();
            reimbCurrText.setText(reimbCurrency);
            reimbCurrText.setBackgroundResource(R.color.white);
            // Each amount goes through cutNumberString; with "," as decimal separator the commas
            // become dots so Double.parseDouble can read them, e.g. "12,5" becomes 12.5, and
            // formatNumber re-renders it with the new currency's decimal count.
            String reimbursable = CommonUtils.cutNumberString(this, reimbursableText.getText().toString(), false);
            String nonReimbursable = CommonUtils.cutNumberString(this, nonReimbursableText.getText().toString(), false);
            String credit = CommonUtils.cutNumberString(this, creditText.getText().toString(), false);
            if (TextUtils.equals(",", decimalSeparator)) {
                reimbursable = reimbursable.replaceAll(",", ".");
                nonReimbursable = nonReimbursable.replaceAll(",", ".");
                credit = credit.replaceAll(",", ".");
            }
            reimbursableText.setText(CommonUtils.formatNumber(this, Double.parseDouble(reimbursable), Integer.parseInt(dec), true));
            nonReimbursableText.setText(CommonUtils.formatNumber(this, Double.parseDouble(nonReimbursable), Integer.parseInt(dec), true));
            creditText.setText(CommonUtils.formatNumber(this, Double.parseDouble(credit), Integer.parseInt(dec), true));
        } else if (requestCode == requestCashDoc) {
            // ── 现金单据 ──
            if (data == null) return;
            ExpCashModel cashModel = (ExpCashModel) data.getSerializableExtra("data");
            if (cashModel == null) return;
            // Reselecting the same advance request changes nothing; otherwise its id and balance
            // are shown.
            if (TextUtils.equals(cashDocId, cashModel.getCashdoicd())) {
                return;
            }
            cashDocId = cashModel.getCashdoicd();
            cashDocText.setText(cashDocId);
            balanceText.setText(cashModel.getBalance());
        } else if (requestCode == requestDivision) {
            // ── 分部编码 ──
            if (data == null)
                return;
            ExpDivisionListModel divisionModel = (ExpDivisionListModel) data.getSerializableExtra("data");
            if(divisionModel ==null) return;
            // Organisation branches share one pattern: ignore a null result or an unchanged code,
            // else store the code and redraw the text with its description and Show flag.
            if (TextUtils.equals(divisionCode, divisionModel.getDivisioncode())) {
                return;
            }
            divisionCode = divisionModel.getDivisioncode();
            CommonUtils.setTextViewWithTag(divisionText, divisionCode, divisionModel.getDivisiondesc(), divisionShow);
        } else if (requestCode == requestDepartment) {
            // ── 部门编码 ──
            if (data == null)
                return;
            ExpDepartmentListModel departmentModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if(departmentModel ==null) return;
            if (TextUtils.equals(departmentCode, departmentModel.getDepartmentcode())) {
                return;
            }
            departmentCode = departmentModel.getDepartmentcode();
            CommonUtils.setTextViewWithTag(departmentText, departmentCode, departmentModel.getDepartmentdesc(), departmentShow);
        } else if (requestCode == requestCostCenter) {
            // ── 成本中心编码 ──
            if (data == null)
                return;
            ExpCostcenterListModel costCenterModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if(costCenterModel ==null) return;
            if (TextUtils.equals(costCenterCode, costCenterModel.getCostcentercode())) {
                return;
            }
            costCenterCode = costCenterModel.getCostcentercode();
            CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, costCenterModel.getCostcenterdesc(), costCenterShow);
        } else if (requestCode == requestRegion) {
            // ── 区域编码 ──
            if (data == null)
                return;
            ExpRegionListModel regionModel = (ExpRegionListModel) data.getSerializableExtra("data");
            if(regionModel ==null) return;
            if (TextUtils.equals(regionCode, regionModel.getRegioncode())) {
                return;
            }
            regionCode = regionModel.getRegioncode();
            CommonUtils.setTextViewWithTag(regionText, regionCode, regionModel.getRegiondesc(), regionShow);
        } else if (requestCode == requestJob) {
            // ── 岗位编码 ──
            if (data == null)
                return;
            ExpJobListModel jobModel = (ExpJobListModel) data.getSerializableExtra("data");
            if(jobModel ==null) return;
            if (TextUtils.equals(jobCode, jobModel.getJobcode())) {
                return;
            }
            jobCode = jobModel.getJobcode();
            CommonUtils.setTextViewWithTag(jobText, jobCode, jobModel.getJobdesc(), jobShow);
        } else if (requestCode == 273) {
            // 可选字段选取结果
            if (data == null) return;
            // The request code and data are handed on to optionalFieldView, which handles its own
            // picker results.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onBroadcastReceived(String action, int flag, Bundle bundle) {
        // 无广播处理器
    }

    /** 日期选取回调：写入单据日期，或写入开始/结束日期并重算天数。 */
    @Override
    public void onConfirm(String calenderString, String calenderStringEnd, int pickerType) {
        // The dialog's date is converted to the compact stored form; picker type 2 sets only the
        // document date, any other type sets the period and recomputes the days.
        String startDate = AppUtils.formatDateCompact(this, calenderString);
        if (pickerType == 2) {
            docDateText.setText(AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat));
        } else {
            String endDate = AppUtils.formatDateCompact(this, calenderStringEnd);
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat));
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat));
            computeExpenseDays();
        }
    }

    /** 保存结果：成功后广播通知，新建单据时打开费用录入页，然后关闭本页。 */
    @Override
    public void onNetCallBack(String types, String status, JSONObject jsonObject) {
        // Statuses "0" and "6" count as a successful save; any other status leaves the page open
        // with no message.
        if (TextUtils.equals("0", status) || TextUtils.equals("6", status)) {
            // Other screens listening for this action name are told the header changed.
            sendLocalBroadcast("EXPENSEHEADERACTIVITY2021", 0, null);
            try {
                // Only a new document opens the entry page, using the docid parsed from the reply;
                // if parsing fails the entry page is skipped but the page still closes.
                if (TextUtils.isEmpty(docId)) {
                    ExpenseEntryActivity2021.launch(this, CommonUtils.parseFailData(jsonObject).getDocid(), false);
                }
            } catch (Exception e) {
            }
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String s, String s1, Object o) {
    }
}
