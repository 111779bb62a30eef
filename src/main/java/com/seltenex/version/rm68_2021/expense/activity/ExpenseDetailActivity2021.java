/*
 * Shows one expense line so it can be created, viewed, copied, saved or deleted. initData runs
 * loadPreferences, readIntent, loadPermissions and initViewState in that order, and each step
 * relies on fields the one before it set. A new line takes defaults from the server; an existing
 * line is loaded by findDetail. Each pick returns through onActivityResult, which updates the
 * shared code fields and starts server lookups (defaults, billable, rate, tax, account override)
 * whose callbacks write fields and views back. submitAction posts the line, and onNetCallBack
 * closes the screen when the server accepts it.
 */
package com.seltenex.version.rm68_2021.expense.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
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
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TaxamtBeans;
import com.seltenex.model.Vender_Model;
import com.seltenex.model.Wbs;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.model.expense.ExpenseCodeModel;
import com.seltenex.version.model.expense.ExpenseDefValuesModel;
import com.seltenex.version.model.expense.ExpenseDetailModel;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import com.seltenex.version.model.expense.ExpenseRateModel;
import com.seltenex.version.expense.utils.FinderActivity2021;
import com.seltenex.version.expense.utils.ExpenseSelectList;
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
 * Three listener roles meet here: onConfirm takes dates from the calendar dialogs, onFocusChange
 * serves the four text fields that use the system keyboard, and the class-level onNetCallBack
 * receives only the save and delete responses, because submitAction passes this. Every lookup
 * request uses its own anonymous callback.
 */
public class ExpenseDetailActivity2021 extends BaseActivity implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {

    protected TextView resourceText, typeText, billableText, dateText, vendorText, invoiceDateText, currencyText, expAccountText,
            reimbursAmountText, nonReimbursAmountText;
    protected TextView customLabel, projLabel, phaseLabel, wbsLabel, taskLabel, categoryLabel, resourceLabel, typeLabel, typeDescLabel,
            billableLabel, reimbursableLabel, dateLabel, vendorLabel, invoiceNumberLabel, invoiceDateLabel, uomLabel, unitCostLabel,
            quantityLabel, amountLabel, exchangeRateLabel, expAccountLabel, reimbursAmountLabel, nonReimbursAmountLabel;
    protected TextView projText, phaseText, wbsText, taskText, categoryText;
    protected TextView taxClass1Text, taxClass2Text, taxClass3Text, taxClass4Text, taxClass5Text;
    protected TextView taxClass1Label, taxClass2Label, taxClass3Label, taxClass4Label, taxClass5Label;
    protected TextView taxAmount1Label, taxAmount2Label, taxAmount3Label, taxAmount4Label, taxAmount5Label;
    protected TextView divisionText, regionText, departmentText, costCenterText, jobText;
    protected TextView divisionLabel, regionLabel, departmentLabel, costCenterLabel, jobLabel;

    protected LinearLayout customLayout, customFinderLayout, projLayout, phaseLayout, wbsLayout, taskLayout, categoryLayout, resourceLayout,
            typeLayout, typeDescLayout, billableLayout, reimbursableLayout, dateLayout, vendorLayout, invoiceNumberLayout, invoiceDateLayout,
            uomLayout, uomFinderLayout, unitCostLayout, quantityLayout, amountLayout, exchangeRateLayout, expAccountLayout,
            reimbursAmountLayout, nonReimbursAmountLayout, notesLayout;
    protected LinearLayout taxClass1Layout, taxClass2Layout, taxClass3Layout, taxClass4Layout, taxClass5Layout;
    protected LinearLayout taxAmount1Layout, taxAmount2Layout, taxAmount3Layout, taxAmount4Layout, taxAmount5Layout;
    protected LinearLayout divisionLayout, regionLayout, departmentLayout, costCenterLayout, jobLayout;
    protected LinearLayout tip1Layout, tip2Layout, tip3Layout, tip1GroupLayout, tip2GroupLayout, tip3GroupLayout;
    protected LinearLayout bottomButtonLayout;

    protected EditText customEdit, typeDescEdit, invoiceNumberEdit, uomEdit, unitCostEdit, quantityEdit, amountEdit, exchangeRateEdit, notesEdit;
    protected EditText taxAmount1Edit, taxAmount2Edit, taxAmount3Edit, taxAmount4Edit, taxAmount5Edit;

    protected ImageView reimbursableSwitch;
    protected ImageView tip1Icon, tip2Icon, tip3Icon;
    protected View bgView1, bgView2;
    protected boolean tip1Open, tip2Open, tip3Open;

    protected PublicAttachUtils attachUtils;
    protected OptionalFieldView optionalFieldView;
    protected ButtonBar bottomBar;
    protected CustomKeyboardManager keyboardManager;
    protected BaseCustomKeyboard numericKeyboard;

    /**
     * Screen-wide state. docStatus decides editability in initButtons, reqId is empty for an entry
     * not yet stored, and defFrom tells applyDefValues which level of the project chain just
     * changed.
     */
    protected String dateFormat, defValueMode, defFrom, docId, reqId, docStatus, expType, pmFlag;
    /**
     * Codes of the current selections. They are sent on save, passed to every finder in
     * openFinder, and cleared in chains by onActivityResult when a parent selection changes.
     */
    protected String fmtProj, projCode, projDesc, phaseCode, wbsCode, expenseCode, reimbursable, currency, billableCode, customCode,
            taskCode, categoryCode, resourceCode, vendorCode, uom, expAccountCode, swTax, photoId;
    /**
     * Configuration read once in loadPreferences. reimbCurr is read here too but is overwritten
     * from the entry model in initViewState, so the value on the header wins.
     */
    protected String multiCurrency, decimalSeparator, customFinder, invoiceDateMode, empType, useProj, pmFlagConfig, reimbCurr;
    /**
     * currencyDecimals and unitCostDecimals go through Integer.parseInt in several places, so they
     * must hold digit strings before initKeyboard, showDetail or any formatting runs. currencyLock
     * picks which of unit cost or quantity is derived when the amount is typed.
     */
    protected String currencyLock, currencyDecimals, unitCostDecimals;
    /**
     * Organisation codes. They start from the header entry for a new line and are sent, with the
     * account, to overrideAccount whenever one of them changes.
     */
    protected String divisionCode, departmentCode, regionCode, jobCode, costCenterCode;
    /**
     * System switches from the default model. A row is shown only when its switch is exactly "1"
     * and its show flag is not "0".
     */
    protected String systemDivision, systemDepartment, systemCostCenter, systemRegion, systemJob;
    /**
     * Tax codes filled by updateTaxes from the findtax response, one per tax row. Each is passed
     * to findTaxClass so the server can list the classes of that tax.
     */
    protected String tax1, tax2, tax3, tax4, tax5;
    /**
     * Chosen class codes for the five tax rows. taxClassIndex records which row opened the picker,
     * because the result comes back under the single request code taxClassRequest and only this
     * field tells the rows apart.
     */
    protected String taxClass1, taxClass2, taxClass3, taxClass4, taxClass5, taxClassIndex;
    /**
     * Set in initLabels and reused by updateTaxes and the billable list, so initLabels has to run
     * before either of them builds text.
     */
    protected String taxClassSuffix, billableName, nonBillableName, noChargeName;

    /**
     * Show flags filled by loadPermissions from the field permission ids. The code compares them
     * with "0" or passes them to setVisibleIfNotZero, and a permission that never arrives leaves
     * its flag null.
     */
    protected String typeDescShow, billableShow, unitCostShow, quantityShow, uomShow, amountShow, taxAmountShow, contractShow, projShow,
            categoryShow, taskShow, customShow, reimbursableShow, phaseShow, taxClassShow, vendorShow, invoiceNumberShow, invoiceDateShow,
            resourceShow, dateShow, currencyShow, optionalShow, expAccountShow, notesShow, expenseCodeShow, exchangeRateShow,
            reimbursAmountShow, nonReimbursAmountShow;
    /**
     * Edit flags from the same permissions. Only the exact string "1" enables a control, so a
     * missing permission (null) keeps its field disabled even on an editable document.
     */
    protected String typeDescEditable, billableEditable, unitCostEditable, quantityEditable, uomEditable, amountEditable, taxAmountEditable,
            contractEditable, projEditable, categoryEditable, taskEditable, customEditable, reimbursableEditable, phaseEditable,
            taxClassEditable, vendorEditable, invoiceNumberEditable, invoiceDateEditable, resourceEditable, dateEditable, currencyEditable,
            optionalEditable, expAccountEditable, notesEditable, expenseCodeEditable, exchangeRateEditable, reimbursAmountEditable,
            nonReimbursAmountEditable;
    protected String divisionShow, regionShow, departmentShow, jobShow, costCenterShow;
    protected String divisionEditable, regionEditable, departmentEditable, costCenterEditable, jobEditable;
    /**
     * deleteAllowed and copyAllowed decide in initButtons whether the Delete and Copy buttons
     * appear.
     */
    protected String addAllowed, saveAllowed, copyAllowed, deleteAllowed;

    /**
     * Header entry passed in through the intent. readIntent replaces null with an empty model, so
     * later getters can be called without a null check.
     */
    protected ExpenseEntryModel entryModel;
    /**
     * editable is set only by initButtons and gates nearly every setEnabled call. pjcRelated and
     * contractMode are set in initViewState and change how billable codes and the project rows are
     * read.
     */
    protected boolean isApprove, editable, pjcRelated, contractMode;

    /**
     * Optional fields of the line. The expense code result replaces this reference with the list
     * from OptionalFieldCache, so the object can change during the screen's life.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();

    /**
     * Each value chooses one branch of onActivityResult, which also handles 273 and 160, so a new
     * code must not clash with any of these.
     */
    protected int customRequest = 100, projRequest = 101, phaseRequest = 102, wbsRequest = 103, taskRequest = 104,
            categoryRequest = 105, resourceRequest = 106, expenseCodeRequest = 107,
            billableRequest = 108, vendorRequest = 109, uomRequest = 110,
            accountRequest = 112, taxClassRequest = 113, currencyRequest = 114, divisionRequest = 1000, departmentRequest = 1001,
            regionRequest = 1002, jobRequest = 1003, costCenterRequest = 1004;

    /**
     * Field permissions for this form, replaced by loadPermissions.
     */
    protected ArrayList<FieldPermission> permissions = new ArrayList<>();

    // bottom button ids: 2 delete, 9 copy, 23 save
    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The mark id is read from the SpinnerPopType tag that ButtonBar puts on each button.
            int mark = ((SpinnerPopType) v.getTag()).getMarkId();
            switch (mark) {
                // Copy keeps all entered values but clears reqId, photoId and the attachment and
                // leaves only Save on the bar. The next save then posts with an empty reqid under
                // the same docId.
                case 9:
                    bottomButtonLayout.removeAllViews();
                    bottomBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
                    attachUtils.setAttachInfo("", "", "0");
                    photoId = "";
                    reqId = "";
                    break;
                case 23:
                    // The numeric keyboard is let go before submitAction reads the texts, so no
                    // field is still held by the custom keyboard when the form is read.
                    if (numericKeyboard.getFocusView() != null) {
                        numericKeyboard.releaseFocus();
                    }
                    submitAction(23);
                    break;
                case 2:
                    // Delete asks first. submitAction(2) runs only from the Yes handler, which
                    // then closes the dialog.
                    PromptDialog.getInstance().showYesNoDialog(ExpenseDetailActivity2021.this, R.string.Message,
                            R.string.tip_delete_cash, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitAction(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Launch helper. The extra keys "reqid", "datas" and "isapprove" must match the ones
     * readIntent reads, and the model travels as a Serializable extra.
     */
    public static void start(Context context, String reqId, ExpenseEntryModel model, boolean isApprove) {
        Intent intent = new Intent(context, ExpenseDetailActivity2021.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("datas", model);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    /**
     * isLock "0" lets permissions decide both unit cost and quantity. "1" locks unit cost and
     * leaves quantity to its permission. Any other value, such as the "" set when an expense code
     * has no lock value, leaves both as they were.
     */
    private void updateRateEnabled(String isLock, String enableRate) {
        if (TextUtils.equals("0", isLock)) {
            unitCostEdit.setEnabled(editable && TextUtils.equals("1", unitCostEditable));
            quantityEdit.setEnabled(editable && TextUtils.equals("1", quantityEditable));
        } else if ("1".equals(isLock)) {
            unitCostEdit.setEnabled(false);
            quantityEdit.setEnabled(editable && TextUtils.equals("1", quantityEditable));
        }
        // The exchange rate row appears only when the line currency differs from the reimbursement
        // currency. For example, reimbCurr "USD" with currency "EUR" shows the row unless
        // exchangeRateShow is "0".
        exchangeRateLayout.setVisibility(!TextUtils.equals(reimbCurr, currency) && !TextUtils.equals("0", exchangeRateShow)
                ? View.VISIBLE : View.GONE);
        // The rate field opens only when the caller's enable value and the permission are both
        // "1".
        exchangeRateEdit.setEnabled(TextUtils.equals("1", enableRate) && TextUtils.equals("1", exchangeRateEditable));
    }

    /**
     * Called by the keyboard manager whenever a bound field gains or loses the custom keyboard. It
     * matches the field by view id and sets the decimal limit for that field: currency decimals
     * for the amount and the five taxes, unit cost decimals for unit cost, 2 for quantity and 7
     * for the rate.
     */
    private void onKeyboardFocusChanged(EditText text, boolean hasFocus) {
        if (amountEdit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals(currencyDecimals);
            formatAmountField(amountEdit, currencyDecimals, hasFocus);
        }
        if (unitCostEdit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals(unitCostDecimals);
            formatAmountField(unitCostEdit, unitCostDecimals, hasFocus);
        }
        if (quantityEdit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals("2");
            formatAmountField(quantityEdit, "2", hasFocus);
        }
        // The rate is only normalised here and never goes through formatAmountField, so leaving
        // the rate field starts no amount recalculation.
        if (exchangeRateEdit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals("7");
            String rate = exchangeRateEdit.getText().toString();
            exchangeRateEdit.setText(CommonUtils.normalizeNumber(rate));
        }
        if (taxAmount1Edit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals(currencyDecimals);
            formatAmountField(taxAmount1Edit, currencyDecimals, hasFocus);
        }
        if (taxAmount2Edit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals(currencyDecimals);
            formatAmountField(taxAmount2Edit, currencyDecimals, hasFocus);
        }
        if (taxAmount3Edit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals(currencyDecimals);
            formatAmountField(taxAmount3Edit, currencyDecimals, hasFocus);
        }
        if (taxAmount4Edit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals(currencyDecimals);
            formatAmountField(taxAmount4Edit, currencyDecimals, hasFocus);
        }
        if (taxAmount5Edit.getId() == text.getId()) {
            numericKeyboard.setMaxDecimals(currencyDecimals);
            formatAmountField(taxAmount5Edit, currencyDecimals, hasFocus);
        }
    }

    /**
     * Asks the server for the billable code of the current project chain and expense code. Null
     * codes are sent as "", and a null wbs falls back to the phase code, which matches what
     * submitAction sends as wbs.
     */
    private void checkBillable() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/checkbillable",
                "proj", projCode == null ? "" : projCode,
                "phase", phaseCode == null ? "" : phaseCode,
                "wbs", wbsCode != null ? wbsCode : (phaseCode == null ? "" : phaseCode),
                "category", categoryCode == null ? "" : categoryCode,
                "expensecode", expenseCode == null ? "" : expenseCode,
                "resource", resourceCode == null ? "" : resourceCode);
        // Only a response with code "2" and a non-empty datas array changes anything. Errors and
        // parse exceptions are swallowed, and the billable text keeps its old value.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject data = (JSONObject) jsonArray.get(0);
                            // billableCode is stored before updateBillable runs, because
                            // updateBillable builds the text from the field rather than from an
                            // argument.
                            billableCode = data.optString("billablecode");
                            String editBillable = data.optString("editbillable");
                            updateBillable(editBillable);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Loads the tax definitions of the current expense code. When swTax is exactly "0" no request
     * is made and updateTaxes(null) hides and zeroes every tax row at once.
     */
    private void findTax(final boolean recalculate) {
        if (TextUtils.equals("0", swTax)) {
            updateTaxes(null, recalculate);
            return;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findtax",
                "type", expenseCode == null ? "" : expenseCode,
                "docid", docId != null ? docId : "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // updateTaxes runs only when the server returns at least one tax. An
                            // empty answer leaves the rows as they were and, even with recalculate
                            // set, starts no amount recalculation.
                            ArrayList<TaxamtBeans> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), TaxamtBeans.class));
                            updateTaxes(list, recalculate);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Loads the stored line named by docId and reqId. Approval mode builds the URL with the
     * approval flag, and the office path uses the plain document URL.
     */
    private void findDetail() {
        String url = isApprove
                ? ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/finddetail", "docid", docId, "reqid", reqId)
                : ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/exp/finddetail", "docid", docId, "reqid", reqId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<ExpenseDetailModel> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(),
                                    ExpenseDetailModel.class));
                            showDetail(list);
                        }
                    }
                } catch (Exception e) {
                    // A failed load or parse hides the bottom bar, so Save, Copy and Delete can't
                    // act on a form that was never filled.
                    bottomButtonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the chosen account with the five organisation codes, and the server may return a
     * different account. Called after an account pick, an organisation pick and applyRate, so the
     * account row always shows the account the server derived last.
     */
    private void overrideAccount() {
        String url = ServerUrlBuilder.getInstance().buildUrlForToken(this, "/app/exp/overrideaccount",
                "accountnumber", expAccountCode == null ? "" : expAccountCode,
                "division", divisionCode == null ? "" : divisionCode,
                "department", departmentCode == null ? "" : departmentCode,
                "costcenter", costCenterCode == null ? "" : costCenterCode,
                "region", regionCode == null ? "" : regionCode,
                "job", jobCode != null ? jobCode : "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject jsonObject = jsonArray.getJSONObject(0);
                            String account = jsonObject.optString("accountnumber");
                            String accountDesc = jsonObject.optString("acctdesc");
                            // The returned account replaces expAccountCode, so a later save posts
                            // the overridden account and not the one the user picked.
                            expAccountCode = account;
                            CommonUtils.setTextViewWithTag(expAccountText, account, accountDesc, expAccountShow);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Lists the currencies allowed for the expense code on the line date. The displayed date goes
     * through formatDateByIndex with dateFormat before it is sent, and an empty date is sent as it
     * is.
     */
    private void findCurrency() {
        String date = dateText.getText().toString();
        String serverDate = !TextUtils.isEmpty(date) ? AppUtils.formatDateByIndex(this, date, dateFormat) : date;
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findcurrency",
                "type", expenseCode, "reimcurr", reimbCurr, "date", serverDate);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<CurrencyModel> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), CurrencyModel.class));
                            // The list opens under currencyRequest, and the pick comes back in the
                            // matching branch of onActivityResult.
                            openSelectList(list, currency, currencyRequest);
                        }
                    }
                } catch (Exception e) {
                    // Unlike the other lookups, a parse failure here shows an error toast.
                    e.printStackTrace();
                    ToastUtils.showToast(ResourceCache.getInstance(ExpenseDetailActivity2021.this).getString2(R.string.error));
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Loads rate defaults for the expense code, currencies, date and project chain. pmFlag is sent
     * under two parameter names, pjcrelated and swtype. Called after a new expense date and after
     * a new expense code.
     */
    private void findRate() {
        String date = dateText.getText().toString();
        String serverDate = !TextUtils.isEmpty(date) ? AppUtils.formatDateByIndex(this, date, dateFormat) : date;
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findrate",
                "expcode", expenseCode,
                "sourcecurr", currency,
                "reimcurr", reimbCurr,
                "date", serverDate,
                "contract", projCode,
                "phase", phaseCode,
                "pjcrelated", pmFlag,
                "exptype", expType,
                "swtype", pmFlag);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<ExpenseRateModel> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(),
                                    ExpenseRateModel.class));
                            // applyRate reads only the first element, which the length check above
                            // guarantees is there.
                            applyRate(list);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Reads the launch extras. A missing or empty reqid becomes "", and initViewState reads an
     * empty reqId as a new entry.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isApprove = intent.getBooleanExtra("isapprove", false);
            entryModel = (ExpenseEntryModel) intent.getSerializableExtra("datas");
            reqId = TextUtils.isEmpty(intent.getStringExtra("reqid")) ? "" : intent.getStringExtra("reqid");
            if (entryModel == null) {
                entryModel = new ExpenseEntryModel();
            }
            // docId comes from the header model and is sent with every detail, save and delete
            // request.
            docId = entryModel.getDocid();
        }
    }

    /**
     * Asks for default values at the level named by defFrom: "0" after a project or for a new
     * entry, "1" after a phase, "2" after a wbs. Only the first row of the response is used.
     */
    private void findDefValues() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/finddefvalues",
                "proj", projCode, "phase", phaseCode, "wbs", wbsCode, "from", defFrom, "expensecode", expenseCode,
                "start", "0", "limit", "100");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            ArrayList<ExpenseDefValuesModel> list = new ArrayList<>(JSON.parseArray(jsonArray.toString(),
                                    ExpenseDefValuesModel.class));
                            applyDefValues(list);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    // mode 0/1: amount = unit cost * quantity; mode 2: derive unit cost or quantity from the amount
    private void calculateAmount(int mode) {
        // Mode 0 runs after unit cost or taxes change, mode 1 after quantity, and mode 2 after the
        // amount itself was typed.
        String amount = amountEdit.getText().toString();
        String unitCost = unitCostEdit.getText().toString();
        String quantity = quantityEdit.getText().toString();
        double amountValue = CommonUtils.parseNumber(this, amount, decimalSeparator);
        double unitCostValue = CommonUtils.parseNumber(this, unitCost, decimalSeparator);
        double quantityValue = CommonUtils.parseNumber(this, quantity, decimalSeparator);
        // A quantity that parses to zero becomes 1 and is written back. This keeps the product
        // from going to zero and keeps the mode 2 division by quantity away from zero. For
        // example, unit cost 12.50 with an empty quantity shows quantity 1.00 and amount 12.50.
        if (quantityValue == 0.0) {
            quantityValue = 1.0;
            quantityEdit.setText(CommonUtils.formatNumber(this, 1.0, 2, true));
        }
        // Mode 0 or 1 derives the amount. For example, unit cost 12.5 and quantity 3 give amount
        // 37.5.
        if (mode == 0 || mode == 1) {
            amountEdit.setText(CommonUtils.formatNumber(this, unitCostValue * quantityValue, -1, true));
        } else if (mode == 2) {
            // Mode 2 with currencyLock "0" derives the unit cost: amount 100 with quantity 4 gives
            // unit cost 25, rounded to unitCostDecimals.
            if (TextUtils.equals("0", currencyLock)) {
                unitCostEdit.setText(CommonUtils.formatNumber(this, amountValue / quantityValue, Integer.parseInt(unitCostDecimals), true));
            } else if (TextUtils.equals("1", currencyLock) && unitCostValue > 0.0) {
                quantityEdit.setText(CommonUtils.formatNumber(this, amountValue / unitCostValue, 2, true));
            }
        }
        // Every amount recalculation ends with a server request for the reimbursable and
        // non-reimbursable split.
        calculateReimbursAmount();
    }

    /**
     * Asks the server to split the line into reimbursable and non-reimbursable parts from unit
     * cost, quantity, the five tax amounts, currency and the reimbursable flag.
     */
    private void calculateReimbursAmount() {
        // Each value is cut to a plain number string and commas become dots, so the server always
        // receives dot decimals whatever separator the user has.
        String unitCost = CommonUtils.cutNumberString(this, unitCostEdit.getText().toString().trim(), true).replaceAll(",", ".");
        String quantity = CommonUtils.cutNumberString(this, quantityEdit.getText().toString().trim(), true).replaceAll(",", ".");
        String taxAmount1 = CommonUtils.cutNumberString(this, taxAmount1Edit.getText().toString().trim(), true).replaceAll(",", ".");
        String taxAmount2 = CommonUtils.cutNumberString(this, taxAmount2Edit.getText().toString().trim(), true).replaceAll(",", ".");
        String taxAmount3 = CommonUtils.cutNumberString(this, taxAmount3Edit.getText().toString().trim(), true).replaceAll(",", ".");
        String taxAmount4 = CommonUtils.cutNumberString(this, taxAmount4Edit.getText().toString().trim(), true).replaceAll(",", ".");
        String taxAmount5 = CommonUtils.cutNumberString(this, taxAmount5Edit.getText().toString().trim(), true).replaceAll(",", ".");
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/reimbursamount",
                "unitcost", unitCost,
                "quantity", quantity,
                "taxamt1", taxAmount1 == null ? "0" : taxAmount1,
                "taxamt2", taxAmount2 == null ? "0" : taxAmount2,
                "taxamt3", taxAmount3 == null ? "0" : taxAmount3,
                "taxamt4", taxAmount4 == null ? "0" : taxAmount4,
                "taxamt5", taxAmount5 == null ? "0" : taxAmount5,
                "currency", currency,
                "reimbursable", reimbursable,
                "calculatetax", swTax == null ? "" : swTax);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            JSONObject data = (JSONObject) jsonArray.get(0);
                            String reimbursAmount = data.optString("reimbursamount");
                            String nonReimbursAmount = data.optString("nonreimbursamount");
                            // Only the first datas element is read, and its two amounts are
                            // formatted with currencyDecimals.
                            showReimbursAmounts(reimbursAmount, nonReimbursAmount);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Wires every tappable row. Finder rows use throttleFirst with a two second window, so a
     * double tap opens one picker and not two. The section toggles use a zero window, so every tap
     * counts.
     */
    private void initClickListeners() {
        TimeUnit unit = TimeUnit.SECONDS;
        RxView.clicks(customFinderLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(customRequest);
            }
        });
        RxView.clicks(projLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(projRequest);
            }
        });
        RxView.clicks(phaseLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(phaseRequest);
            }
        });
        RxView.clicks(wbsLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(wbsRequest);
            }
        });
        RxView.clicks(taskLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(taskRequest);
            }
        });
        RxView.clicks(categoryLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(categoryRequest);
            }
        });
        RxView.clicks(resourceLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(resourceRequest);
            }
        });
        RxView.clicks(typeLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(expenseCodeRequest);
            }
        });
        RxView.clicks(billableLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                // The billable choices depend on pjcRelated. Project-related lines use 1 for
                // non-billable and 2 for billable, other lines use 0 and 1, and both use 3 for no
                // charge. initLabels and updateBillable read the codes with the same mapping, so
                // the three places have to stay in step.
                List<CurrencyModel> list = new ArrayList<>();
                if (pjcRelated) {
                    list.add(new CurrencyModel("1", nonBillableName));
                    list.add(new CurrencyModel("2", billableName));
                } else {
                    list.add(new CurrencyModel("0", nonBillableName));
                    list.add(new CurrencyModel("1", billableName));
                }
                list.add(new CurrencyModel("3", noChargeName));
                openSelectList(list, billableCode, billableRequest);
            }
        });
        RxView.clicks(reimbursableLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                // Only the exact "0" switches on. "1", null or any other value switches off.
                if (TextUtils.equals("0", reimbursable)) {
                    reimbursable = "1";
                    reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    reimbursable = "0";
                    reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                }
            }
        });
        RxView.clicks(dateLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                // The displayed date is turned back into the server form and then into the dashed
                // form the calendar dialog expects.
                String date = AppUtils.formatDateByIndex(ExpenseDetailActivity2021.this, dateText.getText().toString(), dateFormat);
                String calendarDate = AppUtils.formatDateDash(ExpenseDetailActivity2021.this, date);
                // Request code 1 tells onConfirm the result is the expense date. The invoice date
                // dialog below uses 2.
                CalendarDialog dialog = new CalendarDialog(ExpenseDetailActivity2021.this, ExpenseDetailActivity2021.this, 1, false);
                dialog.setSingleDate(calendarDate);
                dialog.show();
            }
        });
        RxView.clicks(vendorLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(vendorRequest);
            }
        });
        RxView.clicks(invoiceDateLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                String date = AppUtils.formatDateByIndex(ExpenseDetailActivity2021.this, invoiceDateText.getText().toString(), dateFormat);
                String calendarDate = AppUtils.formatDateDash(ExpenseDetailActivity2021.this, date);
                CalendarDialog dialog = new CalendarDialog(ExpenseDetailActivity2021.this, ExpenseDetailActivity2021.this, 2, false);
                dialog.setSingleDate(calendarDate);
                dialog.show();
            }
        });
        RxView.clicks(uomFinderLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(uomRequest);
            }
        });
        // The currency row has no list of its own. findCurrency fetches the allowed currencies and
        // opens the select list when they arrive.
        RxView.clicks(currencyText).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                findCurrency();
            }
        });
        RxView.clicks(expAccountLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(accountRequest);
            }
        });
        // Each tax class row sends its row index, its tax code and its current class. findTaxClass
        // stores the index so the result lands in the right row.
        RxView.clicks(taxClass1Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                findTaxClass("1", tax1, taxClass1);
            }
        });
        RxView.clicks(taxClass2Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                findTaxClass("2", tax2, taxClass2);
            }
        });
        RxView.clicks(taxClass3Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                findTaxClass("3", tax3, taxClass3);
            }
        });
        RxView.clicks(taxClass4Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                findTaxClass("4", tax4, taxClass4);
            }
        });
        RxView.clicks(taxClass5Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                findTaxClass("5", tax5, taxClass5);
            }
        });
        RxView.clicks(divisionLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                // The organisation rows check their edit permission again at tap time, so a tap
                // does nothing unless the permission is "1".
                if (TextUtils.equals("1", divisionEditable)) {
                    openFinder(divisionRequest);
                }
            }
        });
        RxView.clicks(regionLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("1", regionEditable)) {
                    openFinder(regionRequest);
                }
            }
        });
        RxView.clicks(departmentLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("1", departmentEditable)) {
                    openFinder(departmentRequest);
                }
            }
        });
        RxView.clicks(costCenterLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("1", costCenterEditable)) {
                    openFinder(costCenterRequest);
                }
            }
        });
        RxView.clicks(jobLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                if (TextUtils.equals("1", jobEditable)) {
                    openFinder(jobRequest);
                }
            }
        });
        // The three section headers toggle their group. The arrow turns from 0 to 180 degrees when
        // a group opens and back when it closes, which matches the open state initViews sets at
        // start.
        RxView.clicks(tip1Layout).throttleFirst(0L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                tip1Open = !tip1Open;
                if (tip1Open) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tip1Icon);
                    tip1GroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tip1Icon);
                    tip1GroupLayout.setVisibility(View.GONE);
                }
            }
        });
        RxView.clicks(tip2Layout).throttleFirst(0L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                tip2Open = !tip2Open;
                if (tip2Open) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tip2Icon);
                    tip2GroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tip2Icon);
                    tip2GroupLayout.setVisibility(View.GONE);
                }
            }
        });
        RxView.clicks(tip3Layout).throttleFirst(0L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                tip3Open = !tip3Open;
                if (tip3Open) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tip3Icon);
                    tip3GroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tip3Icon);
                    tip3GroupLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sets up the custom numeric keyboard for the nine number fields. Integer.parseInt on
     * currencyDecimals and unitCostDecimals throws if loadPreferences left them null or
     * non-numeric, so this must run after loadPreferences.
     */
    private void initKeyboard() {
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText text, boolean hasFocus) {
                onKeyboardFocusChanged(text, hasFocus);
            }
        });
        // handleKey returns false for every key.
        numericKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText text, int code) {
                return false;
            }
        };
        // The input filters cap decimal places at the same limits onKeyboardFocusChanged passes to
        // the keyboard: currency decimals for the amount and taxes, unit cost decimals, 2 for
        // quantity and 7 for the rate.
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currencyDecimals))});
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(unitCostDecimals))});
        quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        taxAmount1Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currencyDecimals))});
        taxAmount2Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currencyDecimals))});
        taxAmount3Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currencyDecimals))});
        taxAmount4Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currencyDecimals))});
        taxAmount5Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currencyDecimals))});
        exchangeRateEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7)});
        keyboardManager.bindEditText(amountEdit, numericKeyboard);
        keyboardManager.bindEditText(unitCostEdit, numericKeyboard);
        keyboardManager.bindEditText(quantityEdit, numericKeyboard);
        keyboardManager.bindEditText(taxAmount1Edit, numericKeyboard);
        keyboardManager.bindEditText(taxAmount2Edit, numericKeyboard);
        keyboardManager.bindEditText(taxAmount3Edit, numericKeyboard);
        keyboardManager.bindEditText(taxAmount4Edit, numericKeyboard);
        keyboardManager.bindEditText(taxAmount5Edit, numericKeyboard);
        keyboardManager.bindEditText(exchangeRateEdit, numericKeyboard);
        // The four free-text fields keep the system keyboard. onFocusChange only sets pendingShow
        // on the manager when one of them gains focus.
        invoiceNumberEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);
        customEdit.setOnFocusChangeListener(this);
        typeDescEdit.setOnFocusChangeListener(this);
        // The optional field view gets the same keyboard manager, so its fields take part in the
        // same keyboard handling.
        optionalFieldView.setIsOtherChange(keyboardManager);
    }

    /**
     * Builds the screen state once preferences, intent and permissions are loaded. In approval
     * mode docStatus is forced to "1", and initButtons treats that status as read-only.
     */
    private void initViewState() {
        pmFlag = entryModel.getPmflag();
        expType = entryModel.getExptype();
        reimbCurr = entryModel.getReimbcurr();
        docStatus = isApprove ? "1" : entryModel.getDocstatus();
        initKeyboard();
        initButtons();
        // An empty reqId starts a new line with today's dates and server defaults. Any other reqId
        // loads the stored line in the background, while the visibility rules below already apply.
        if (TextUtils.isEmpty(reqId)) {
            initNewEntry();
        } else {
            findDetail();
        }
        // All three invoice rows follow invoiceDateMode, which overrides the show flags
        // loadPermissions gave them.
        CommonUtils.setVisibleIfNotZero(vendorLayout, invoiceDateMode);
        CommonUtils.setVisibleIfNotZero(invoiceNumberLayout, invoiceDateMode);
        CommonUtils.setVisibleIfNotZero(invoiceDateLayout, invoiceDateMode);
        // With customFinder "1" the custom value comes from a finder, so the row is clickable and
        // the text field is locked. Otherwise the field is typed in directly and the row is not
        // clickable.
        if (editable) {
            if (TextUtils.equals("1", customFinder)) {
                if (TextUtils.equals("1", customEditable)) {
                    customLayout.setEnabled(true);
                    customEdit.setEnabled(false);
                }
            } else {
                customLayout.setEnabled(false);
                customEdit.setEnabled(true);
            }
        }
        // pmFlag "0" hides every project-related row. Any other value marks the line as
        // project-related, which changes the billable codes and lets the permissions decide.
        if (TextUtils.equals("0", pmFlag)) {
            CommonUtils.setVisibleIfNotZero(projLayout, "0");
            CommonUtils.setVisibleIfNotZero(phaseLayout, "0");
            CommonUtils.setVisibleIfNotZero(wbsLayout, "0");
            CommonUtils.setVisibleIfNotZero(taskLayout, "0");
            CommonUtils.setVisibleIfNotZero(customLayout, "0");
            CommonUtils.setVisibleIfNotZero(billableLayout, "0");
            CommonUtils.setVisibleIfNotZero(categoryLayout, "0");
            CommonUtils.setVisibleIfNotZero(resourceLayout, "0");
        } else {
            // With useProj "1" the rows keep their normal meaning. When useProj is "0" and
            // pmFlagConfig is "1" the rows are relabelled, and if neither holds the project rows
            // keep what loadPermissions set.
            pjcRelated = true;
            CommonUtils.setVisibleIfNotZero(customLayout, customShow);
            CommonUtils.setVisibleIfNotZero(billableLayout, billableShow);
            CommonUtils.setVisibleIfNotZero(categoryLayout, categoryShow);
            CommonUtils.setVisibleIfNotZero(resourceLayout, resourceShow);
            if (TextUtils.equals("1", useProj)) {
                CommonUtils.setVisibleIfNotZero(projLayout, projShow);
                CommonUtils.setVisibleIfNotZero(phaseLayout, phaseShow);
                CommonUtils.setVisibleIfNotZero(taskLayout, taskShow);
            } else if (TextUtils.equals("0", useProj) && TextUtils.equals("1", pmFlagConfig)) {
                // contract mode: the project row shows the contract and the phase row shows the project
                contractMode = true;
                CommonUtils.setVisibleIfNotZero(taskLayout, "0");
                CommonUtils.setVisibleIfNotZero(projLayout, contractShow);
                CommonUtils.setVisibleIfNotZero(phaseLayout, projShow);
                projLayout.setEnabled(editable && TextUtils.equals("1", contractEditable));
                phaseLayout.setEnabled(editable && TextUtils.equals("1", projEditable));
                projLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
            }
        }
        // When every row of the first section is hidden, the section header and group are hidden
        // too, so no empty section shows.
        if (customLayout.getVisibility() == View.GONE && projLayout.getVisibility() == View.GONE
                && phaseLayout.getVisibility() == View.GONE && wbsLayout.getVisibility() == View.GONE
                && taskLayout.getVisibility() == View.GONE && categoryLayout.getVisibility() == View.GONE
                && resourceLayout.getVisibility() == View.GONE) {
            tip1Layout.setVisibility(View.GONE);
            tip1GroupLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads configuration from the "config" preferences, the CookieUtil preference files and the
     * default model store. Must run first in initData, because dateFormat, the decimal counts and
     * the system switches are used by every later step.
     */
    private void loadPreferences() {
        defValueMode = CookieUtil.getPreferenceValue(this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        reimbCurr = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        multiCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        customFinder = CookieUtil.getPreferenceValue(this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);
        invoiceDateMode = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName, CookieUtil.ExpenseMsgKeys.swOpFl2Key, Context.MODE_MULTI_PROCESS);
        fmtProj = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("fmtproj", "");
        // The project, phase and task saved in the config preferences become the starting values
        // for a new line, and initNewEntry shows projCode right away.
        projCode = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("proj", "");
        projDesc = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("projdesc", "");
        phaseCode = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("phase", "");
        taskCode = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("task", "");
        currencyDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        unitCostDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.UnitCostKeys.prefFileName, CookieUtil.UnitCostKeys.unitCostDecKey, Context.MODE_MULTI_PROCESS);
        // useProj, empType and pmFlagConfig come back in one map under the keys "useproj",
        // "emptype" and "pmflag".
        Map<String, String> map = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, Context.MODE_MULTI_PROCESS);
        useProj = map.get("useproj");
        empType = map.get("emptype");
        pmFlagConfig = map.get("pmflag");
        // System switches for the five organisation rows, used by loadPermissions to show or hide
        // those rows.
        systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
    }

    /**
     * Sets up a new line. Optional fields are fetched for the current expense code, which may
     * still be null and is then sent as "".
     */
    private void initNewEntry() {
        findOptionalFields();
        // defValueMode "3" skips the default lookup. Any other mode loads defaults for the project
        // level.
        if (!TextUtils.equals("3", defValueMode)) {
            defFrom = "0";
            findDefValues();
        }
        // A new line starts as not reimbursable, in the reimbursement currency, with the
        // organisation codes of the header entry.
        reimbursable = "0";
        currency = entryModel.getReimbcurr();
        divisionCode = entryModel.getDivisioncode();
        departmentCode = entryModel.getDepartmentcode();
        regionCode = entryModel.getRegioncode();
        costCenterCode = entryModel.getCostcentercode();
        jobCode = entryModel.getJobcode();
        // Both dates start as today in the user's date format.
        dateText.setText(AppUtils.formatDateByIndexOrDefault(this, CommonUtils.getTodayDate(), dateFormat));
        invoiceDateText.setText(AppUtils.formatDateByIndexOrDefault(this, CommonUtils.getTodayDate(), dateFormat));
        currencyText.setText(currency);
        CommonUtils.setTextViewWithTag(projText, projCode, projDesc, contractMode ? contractShow : projShow);
        CommonUtils.setTextViewWithTag(divisionText, divisionCode, entryModel.getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionText, regionCode, entryModel.getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentText, departmentCode, entryModel.getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, entryModel.getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobText, jobCode, entryModel.getJobdesc(), jobShow);
        attachUtils.setAttachInfo("", "", "0");
        // Tax rows stay hidden until an expense code is chosen and findTax decides which rows
        // exist.
        CommonUtils.setVisibleIfNotZero(taxClass1Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxClass2Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxClass3Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxClass4Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxClass5Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxAmount1Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxAmount2Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxAmount3Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxAmount4Layout, "0");
        CommonUtils.setVisibleIfNotZero(taxAmount5Layout, "0");
    }

    /**
     * Sets localised labels from ResourceCache and keeps the billable names for later use. The
     * billable text is set only if billableCode already matches one of the known codes, and an
     * unknown code leaves it blank.
     */
    private void initLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        customLabel.setText(cache.getString(R.string.Public_Custom));
        projLabel.setText(cache.getString(R.string.Project));
        phaseLabel.setText(cache.getString(R.string.Phase));
        wbsLabel.setText(cache.getString(R.string.WBS));
        taskLabel.setText(cache.getString(R.string.Task));
        categoryLabel.setText(cache.getString(R.string.PJC_Category));
        resourceLabel.setText(cache.getString(R.string.PJC_Resource));
        typeLabel.setText(cache.getString(R.string.expensecode));
        typeDescLabel.setText(cache.getString(R.string.approve_desc));
        billableLabel.setText(cache.getString(R.string.EXP_BillableRes));
        reimbursableLabel.setText(cache.getString(R.string.reimbursable));
        dateLabel.setText(cache.getString(R.string.Date));
        vendorLabel.setText(cache.getString(R.string.pur_vendor));
        invoiceNumberLabel.setText(cache.getString(R.string.invoice_num));
        invoiceDateLabel.setText(cache.getString(R.string.invoice_date));
        uomLabel.setText(cache.getString(R.string.MEASURING_UNIT));
        unitCostLabel.setText(cache.getString(R.string.Expense_UnitCost));
        quantityLabel.setText(cache.getString(R.string.pur_quantity));
        amountLabel.setText(cache.getString(R.string.amount));
        exchangeRateLabel.setText(cache.getString(R.string.Exp_ExchangeRate));
        expAccountLabel.setText(cache.getString(R.string.Exp_Account));
        reimbursAmountLabel.setText(cache.getString(R.string.reimableamount));
        nonReimbursAmountLabel.setText(cache.getString(R.string.nonreimableamount));
        notesEdit.setHint(cache.getString(R.string.Comments));
        divisionLabel.setText(cache.getString(R.string.Public_Division));
        regionLabel.setText(cache.getString(R.string.Public_Region));
        costCenterLabel.setText(cache.getString(R.string.Public_CostCenter));
        jobLabel.setText(cache.getString(R.string.Public_JOB));
        departmentLabel.setText(cache.getString(R.string.Public_Department));
        // The suffix starts with a space so that updateTaxes can add it directly after a tax
        // description.
        taxClassSuffix = " " + cache.getString(R.string.SQ_Class);
        billableName = cache.getString(R.string.EXP_Billable);
        nonBillableName = cache.getString(R.string.EXP_NonBillable);
        noChargeName = cache.getString(R.string.EXP_NoCharge);
        // The same code means different things in the two modes. For example, billableCode "1"
        // reads as non-billable on a project-related line but as billable otherwise.
        if (pjcRelated) {
            if (TextUtils.equals("1", billableCode)) {
                billableText.setText(nonBillableName);
            } else if (TextUtils.equals("2", billableCode)) {
                billableText.setText(billableName);
            } else if (TextUtils.equals("3", billableCode)) {
                billableText.setText(noChargeName);
            }
        } else {
            if (TextUtils.equals("0", billableCode)) {
                billableText.setText(nonBillableName);
            } else if (TextUtils.equals("1", billableCode)) {
                billableText.setText(billableName);
            } else if (TextUtils.equals("3", billableCode)) {
                billableText.setText(noChargeName);
            }
        }
    }

    /**
     * Posts a delete (action 2) or a save (action 23) as a multipart upload. The response comes to
     * this activity's onNetCallBack. A LinkedHashMap keeps docid and reqid first and the fields in
     * the order they are added.
     */
    protected void submitAction(int action) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("docid", docId == null ? "" : docId);
        map.put("reqid", reqId == null ? "" : reqId);
        // Only one file slot exists. It holds the attachment on save and stays empty on delete.
        Pair[] pairs = new Pair[1];
        String url;
        // Delete sends only docid and reqid.
        if (action == 2) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/deletedetail");
        } else if (action == 23) {
            // Save stops before any request when a required field is empty. checkRequired has
            // already marked the missing fields.
            if (!checkRequired()) {
                return;
            }
            JSONArray array = new JSONArray();
            // Optional field values are collected only when the line has optional fields,
            // otherwise an empty JSON array is sent.
            if (optionalFields != null && optionalFields.size() > 0) {
                array = optionalFieldView.getOPtionalFieldDetailDate();
            }
            // Number texts are cut to plain numbers and commas become dots. For example, a typed
            // 1.234,50 comes out in a dot-decimal form for the server.
            String amount = CommonUtils.cutNumberString(this, amountEdit.getText().toString().trim(), true).replaceAll(",", ".");
            String unitCost = CommonUtils.cutNumberString(this, unitCostEdit.getText().toString().trim(), true).replaceAll(",", ".");
            String quantity = CommonUtils.cutNumberString(this, quantityEdit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount1 = CommonUtils.cutNumberString(this, taxAmount1Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount2 = CommonUtils.cutNumberString(this, taxAmount2Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount3 = CommonUtils.cutNumberString(this, taxAmount3Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount4 = CommonUtils.cutNumberString(this, taxAmount4Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount5 = CommonUtils.cutNumberString(this, taxAmount5Edit.getText().toString().trim(), true).replaceAll(",", ".");
            // The rate is only normalised and has no comma replacement, unlike the amounts above.
            String exchangeRate = CommonUtils.normalizeNumber(exchangeRateEdit.getText().toString().trim());
            // Without the custom finder, the custom code is whatever was typed in the field.
            if (!TextUtils.equals("1", customFinder)) {
                customCode = customEdit.getText().toString();
            }
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/save");
            map.put("custom", customCode == null ? "" : customCode);
            map.put("proj", projCode == null ? "" : projCode);
            map.put("fmtproj", fmtProj == null ? "" : fmtProj);
            map.put("phase", phaseCode == null ? "" : phaseCode);
            String wbs;
            // An empty wbs is sent as the phase code, the same fallback checkBillable and
            // applyDefValues use.
            if (TextUtils.isEmpty(wbsCode)) {
                wbs = phaseCode == null ? "" : phaseCode;
            } else {
                wbs = wbsCode;
            }
            map.put("wbs", wbs);
            map.put("task", taskCode == null ? "" : taskCode);
            map.put("category", categoryCode == null ? "" : categoryCode);
            map.put("resource", resourceCode == null ? "" : resourceCode);
            map.put("type", expenseCode == null ? "" : expenseCode);
            map.put("typedesc", typeDescEdit.getText().toString());
            // An empty billable code or reimbursable flag is sent as "0".
            map.put("billablecode", TextUtils.isEmpty(billableCode) ? "0" : billableCode);
            map.put("reimbursable", TextUtils.isEmpty(reimbursable) ? "0" : reimbursable);
            map.put("date", AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat));
            map.put("uom", uomEdit.getText().toString());
            map.put("unitcost", unitCost);
            map.put("quantity", quantity);
            map.put("amount", amount);
            map.put("currency", currency == null ? "" : currency);
            map.put("currdec", TextUtils.isEmpty(currencyDecimals) ? "0" : currencyDecimals);
            map.put("expaccountcode", expAccountCode == null ? "" : expAccountCode);
            map.put("exchangerate", exchangeRate);
            map.put("vendor", vendorCode == null ? "" : vendorCode);
            map.put("invoicenumber", invoiceNumberEdit.getText().toString());
            // invoiceDateMode "2" sends "0" instead of a date.
            map.put("invoicedate", TextUtils.equals("2", invoiceDateMode) ? "0"
                    : AppUtils.formatDateByIndex(this, invoiceDateText.getText().toString(), dateFormat));
            map.put("photoid", photoId == null ? "" : photoId);
            // The photo status comes from the attachment view.
            map.put("photostatus", attachUtils.getPhotoStatus());
            map.put("optionalfields", array == null ? "[]" : array.toString());
            map.put("notes", notesEdit.getText().toString());
            map.put("divisioncode", divisionCode == null ? "" : divisionCode);
            map.put("regioncode", regionCode == null ? "" : regionCode);
            map.put("departmentcode", departmentCode == null ? "" : departmentCode);
            map.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
            map.put("jobcode", jobCode == null ? "" : jobCode);
            // The attachment goes under the part name "photo".
            pairs[0] = new Pair<>("photo", attachUtils.getFile());
            // Tax classes and amounts are sent only when the expense code has taxes (swTax "1"),
            // and an empty class is sent as "0".
            if (TextUtils.equals("1", swTax)) {
                map.put("taxclass1", TextUtils.isEmpty(taxClass1) ? "0" : taxClass1);
                map.put("taxclass2", TextUtils.isEmpty(taxClass2) ? "0" : taxClass2);
                map.put("taxclass3", TextUtils.isEmpty(taxClass3) ? "0" : taxClass3);
                map.put("taxclass4", TextUtils.isEmpty(taxClass4) ? "0" : taxClass4);
                map.put("taxclass5", TextUtils.isEmpty(taxClass5) ? "0" : taxClass5);
                map.put("taxamt1", taxAmount1);
                map.put("taxamt2", taxAmount2);
                map.put("taxamt3", taxAmount3);
                map.put("taxamt4", taxAmount4);
                map.put("taxamt5", taxAmount5);
            }
        } else {
            url = "";
        }
        // The "POST_SUCCESS" tag travels with the request, and the result comes back to this
        // class's onNetCallBack.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(map).tag("POST_SUCCESS").build(this), this, null, pairs);
    }

    /**
     * Checks the required fields and marks every missing one with a red border, not just the
     * first. Project, phase, wbs and task count only when their row is visible.
     */
    private boolean checkRequired() {
        boolean valid = true;
        // The expense code is required in every mode.
        if (TextUtils.isEmpty(expenseCode)) {
            typeText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        // The borders set here are reset to white by the matching branch of onActivityResult once
        // a value is picked.
        if (projLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projCode)) {
            projText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (phaseLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseCode)) {
            phaseText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (wbsLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(wbsCode)) {
            wbsText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        if (taskLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskCode)) {
            taskText.setBackgroundResource(R.drawable.read_stroke);
            valid = false;
        }
        // With optional fields present, checkData runs before the other result is looked at, so
        // its own markers appear even when other fields already failed.
        return optionalFields != null && optionalFields.size() > 0 ? optionalFieldView.checkData() && valid : valid;
    }

    /**
     * Shows the text for billableCode under the same mapping as initLabels, and an unknown code
     * leaves the text unchanged. The row is clickable only when the document is editable, the
     * server's editbillable value is "1" and the permission is "1".
     */
    private void updateBillable(String editBillable) {
        if (pjcRelated) {
            if (TextUtils.equals("1", billableCode)) {
                billableText.setText(nonBillableName);
            } else if (TextUtils.equals("2", billableCode)) {
                billableText.setText(billableName);
            } else if (TextUtils.equals("3", billableCode)) {
                billableText.setText(noChargeName);
            }
        } else {
            if (TextUtils.equals("0", billableCode)) {
                billableText.setText(nonBillableName);
            } else if (TextUtils.equals("1", billableCode)) {
                billableText.setText(billableName);
            } else if (TextUtils.equals("3", billableCode)) {
                billableText.setText(noChargeName);
            }
        }
        billableLayout.setEnabled(editable && TextUtils.equals("1", editBillable) && TextUtils.equals("1", billableEditable));
    }

    /**
     * Builds the bottom bar and decides whether the screen is editable. Documents with status "1"
     * or "2" are read-only and show no buttons. Otherwise Save is always present, and Delete and
     * Copy follow the permissions.
     */
    private void initButtons() {
        // The bar is hidden and emptied first, so calling this again never adds the same buttons
        // twice.
        bottomButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout.removeAllViews();
        // Status "1" or "2" means a read-only screen with no buttons. Approval mode always lands
        // here, because initViewState sets docStatus to "1".
        if (!TextUtils.equals("1", docStatus) && !TextUtils.equals("2", docStatus)) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            editable = true;
            bottomBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            // Delete and Copy appear only when their permission is exactly "1", and Save is added
            // before them.
            if (TextUtils.equals("1", deleteAllowed)) {
                bottomBar.addButton(R.string.delete, 2, R.drawable.button_delete);
            }
            if (TextUtils.equals("1", copyAllowed)) {
                bottomBar.addButton(R.string.copy, 9, R.drawable.button_copy);
            }
        } else {
            editable = false;
        }
        // updateEnabledState must come after editable is set above, because every control it
        // enables depends on it.
        updateEnabledState();
    }

    // replaces the fields that come back for the chosen expense code and keeps the others
    private void mergeOptionalFields(List<OptionalfieldsModel> list) {
        // Iterates over a copy, because removing from optionalFields while looping over it would
        // throw a ConcurrentModificationException. For example, held [A, B] with a response [B',
        // C] becomes [A, B', C].
        if (optionalFields != null && optionalFields.size() != 0 && list != null) {
            List<OptionalfieldsModel> copy = new ArrayList<>();
            copy.addAll(optionalFields);
            for (OptionalfieldsModel model : copy) {
                for (OptionalfieldsModel newModel : list) {
                    if (model.getOptfield().equals(newModel.getOptfield())) {
                        optionalFields.remove(model);
                    }
                }
            }
        }
        // A null or empty response keeps the held fields unchanged, but the view and the section
        // visibility are still refreshed below.
        if (list != null && list.size() != 0) {
            optionalFields.addAll(list);
        }
        // Visibility follows the optional-fields permission, and the fields can be edited only
        // when the document is editable and that permission is "1".
        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalShow);
        optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalEditable));
        // The optional section shows only when it is allowed and has at least one field.
        if (!TextUtils.equals("0", optionalShow) && optionalFields != null && optionalFields.size() != 0) {
            tip3Layout.setVisibility(View.VISIBLE);
            tip3GroupLayout.setVisibility(View.VISIBLE);
            return;
        }
        tip3Layout.setVisibility(View.GONE);
        tip3GroupLayout.setVisibility(View.GONE);
    }

    /**
     * Builds the tax rows from the findtax list, or hides and zeroes them all. The fifth amount is
     * kept in a local that starts at "0" and is written after the branch, so both paths set it.
     */
    private void updateTaxes(List<TaxamtBeans> list, boolean recalculate) {
        String taxAmount5 = "0";
        // Rows are built only when the code has taxes, the list is not empty, and at least one of
        // the class or amount rows may be shown.
        if (TextUtils.equals("1", swTax) && list != null && list.size() > 0
                && (!TextUtils.equals("0", taxClassShow) || !TextUtils.equals("0", taxAmountShow))) {
            // Tax 1 always comes from the first entry. Taxes 2 to 5 are filled only when class
            // rows may show and the list is long enough. For example, three entries with
            // taxClassShow "1" fill taxes 1 to 3 and leave 4 and 5 empty, which hides their rows
            // below.
            tax1 = list.get(0).getCode();
            tax2 = !TextUtils.equals("0", taxClassShow) && list.size() > 1 ? list.get(1).getCode() : "";
            tax3 = !TextUtils.equals("0", taxClassShow) && list.size() > 2 ? list.get(2).getCode() : "";
            tax4 = !TextUtils.equals("0", taxClassShow) && list.size() > 3 ? list.get(3).getCode() : "";
            tax5 = !TextUtils.equals("0", taxClassShow) && list.size() > 4 ? list.get(4).getCode() : "";
            // Class labels get the suffix from initLabels, and amount labels use the bare
            // description.
            taxClass1Label.setText(list.get(0).getDesc() + taxClassSuffix);
            taxAmount1Label.setText(list.get(0).getDesc());
            if (!TextUtils.isEmpty(tax2)) {
                taxClass2Label.setText(list.get(1).getDesc() + taxClassSuffix);
                taxAmount2Label.setText(list.get(1).getDesc());
            }
            if (!TextUtils.isEmpty(tax3)) {
                taxClass3Label.setText(list.get(2).getDesc() + taxClassSuffix);
                taxAmount3Label.setText(list.get(2).getDesc());
            }
            if (!TextUtils.isEmpty(tax4)) {
                taxClass4Label.setText(list.get(3).getDesc() + taxClassSuffix);
                taxAmount4Label.setText(list.get(3).getDesc());
            }
            if (!TextUtils.isEmpty(tax5)) {
                taxClass5Label.setText(list.get(4).getDesc() + taxClassSuffix);
                taxAmount5Label.setText(list.get(4).getDesc());
            }
            // Row 1 follows the permissions. Rows 2 to 5 show only when their tax code is not
            // empty.
            CommonUtils.setVisibleIfNotZero(taxClass1Layout, taxClassShow);
            CommonUtils.setVisibleIfNotZero(taxAmount1Layout, taxAmountShow);
            CommonUtils.setVisibleIfNotZero(taxClass2Layout, TextUtils.isEmpty(tax2) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount2Layout, TextUtils.isEmpty(tax2) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass3Layout, TextUtils.isEmpty(tax3) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount3Layout, TextUtils.isEmpty(tax3) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass4Layout, TextUtils.isEmpty(tax4) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount4Layout, TextUtils.isEmpty(tax4) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass5Layout, TextUtils.isEmpty(tax5) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount5Layout, TextUtils.isEmpty(tax5) ? "0" : "1");
            // Amount fields follow the document state and the tax amount permission.
            taxAmount1Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
            taxAmount2Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
            taxAmount3Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
            taxAmount4Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
            taxAmount5Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
            // Existing amounts are reformatted to the currency's decimal places, and an empty
            // field counts as 0.
            String text1 = taxAmount1Edit.getText().toString();
            String value1 = CommonUtils.formatNumber(this, Double.parseDouble(TextUtils.isEmpty(text1) ? "0" : text1),
                    Integer.parseInt(currencyDecimals), true);
            String text2 = taxAmount2Edit.getText().toString();
            String value2 = CommonUtils.formatNumber(this, Double.parseDouble(TextUtils.isEmpty(text2) ? "0" : text2),
                    Integer.parseInt(currencyDecimals), true);
            String text3 = taxAmount3Edit.getText().toString();
            String value3 = CommonUtils.formatNumber(this, Double.parseDouble(TextUtils.isEmpty(text3) ? "0" : text3),
                    Integer.parseInt(currencyDecimals), true);
            String text4 = taxAmount4Edit.getText().toString();
            String value4 = CommonUtils.formatNumber(this, Double.parseDouble(TextUtils.isEmpty(text4) ? "0" : text4),
                    Integer.parseInt(currencyDecimals), true);
            String text5 = taxAmount5Edit.getText().toString();
            if (!TextUtils.isEmpty(text5)) {
                taxAmount5 = text5;
            }
            taxAmount5 = CommonUtils.formatNumber(this, Double.parseDouble(taxAmount5), Integer.parseInt(currencyDecimals), true);
            taxAmount1Edit.setText(value1);
            taxAmount2Edit.setText(value2);
            taxAmount3Edit.setText(value3);
            taxAmount4Edit.setText(value4);
        } else {
            // Without taxes, every row is hidden and every code and amount is set to "0", so a
            // save or reimbursement request sends zeros.
            CommonUtils.setVisibleIfNotZero(taxClass1Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxAmount1Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxClass2Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxAmount2Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxClass3Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxAmount3Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxClass4Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxAmount4Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxClass5Layout, "0");
            CommonUtils.setVisibleIfNotZero(taxAmount5Layout, "0");
            tax1 = "0";
            tax2 = "0";
            tax3 = "0";
            tax4 = "0";
            tax5 = "0";
            taxClass1 = "0";
            taxClass2 = "0";
            taxClass3 = "0";
            taxClass4 = "0";
            taxClass5 = "0";
            taxAmount1Edit.setText("0");
            taxAmount2Edit.setText("0");
            taxAmount3Edit.setText("0");
            taxAmount4Edit.setText("0");
        }
        // recalculate is true after a new expense code or currency, which recomputes the amount
        // from unit cost and quantity. showDetail passes false so stored amounts stay as loaded.
        taxAmount5Edit.setText(taxAmount5);
        if (recalculate) {
            calculateAmount(0);
        }
    }

    /**
     * Fills the screen from a loaded line. Only the first element is used, and an empty list
     * leaves the form as it is.
     */
    private void showDetail(List<ExpenseDetailModel> list) {
        if (list != null && list.size() != 0) {
            // All code fields are copied before any text is set, because later calls such as
            // updateBillable and findTax read the fields.
            ExpenseDetailModel model = list.get(0);
            customCode = model.getCustom();
            fmtProj = model.getFmtproj();
            projCode = model.getProj();
            phaseCode = model.getPhase();
            wbsCode = model.getWbs();
            taskCode = model.getTask();
            categoryCode = model.getCategory();
            resourceCode = model.getResource();
            expenseCode = model.getType();
            billableCode = model.getBillablecode();
            reimbursable = model.getReimbursable();
            vendorCode = model.getVendor();
            uom = model.getUom();
            currency = model.getCurrency();
            currencyDecimals = model.getCurrdec();
            expAccountCode = model.getExpaccountcode();
            divisionCode = model.getDivisioncode();
            departmentCode = model.getDepartmentcode();
            regionCode = model.getRegioncode();
            costCenterCode = model.getCostcentercode();
            jobCode = model.getJobcode();
            // The held optional fields are cleared and refilled from the line, and a null list
            // becomes empty.
            optionalFields.clear();
            optionalFields.addAll(model.getOptionalfields() == null ? new ArrayList<OptionalfieldsModel>() : model.getOptionalfields());
            swTax = model.getSwtax();
            photoId = model.getPhotoid();
            tax1 = model.getTax1();
            tax2 = model.getTax2();
            tax3 = model.getTax3();
            tax4 = model.getTax4();
            tax5 = model.getTax5();
            taxClass1 = model.getTaxclass1();
            taxClass2 = model.getTaxclass2();
            taxClass3 = model.getTaxclass3();
            taxClass4 = model.getTaxclass4();
            taxClass5 = model.getTaxclass5();
            CommonUtils.setEditTextWithTag(customEdit, customCode, model.getCustomdesc(), customShow);
            // In contract mode the project row shows the contract and the phase row shows the
            // project, so the show flags are swapped to match.
            CommonUtils.setTextViewWithTag(projText, projCode, model.getProjdesc(), contractMode ? contractShow : projShow);
            CommonUtils.setTextViewWithTag(phaseText, phaseCode, model.getPhasedesc(), contractMode ? projShow : phaseShow);
            CommonUtils.setTextViewWithTag(wbsText, wbsCode, model.getWbsdesc(), phaseShow);
            CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
            CommonUtils.setTextViewWithTag(categoryText, categoryCode, model.getCatedesc(), categoryShow);
            CommonUtils.setTextViewWithTag(resourceText, resourceCode, model.getResourcedesc(), resourceShow);
            // The wbs row shows only on project-related lines (pmFlag "1") with phases allowed and
            // the line's swwbs flag at "1".
            CommonUtils.setVisibleIfNotZero(wbsLayout, TextUtils.equals("1", pmFlag) && !TextUtils.equals("0", phaseShow)
                    && TextUtils.equals("1", model.getSwwbs()) ? "1" : "0");
            typeText.setText(expenseCode);
            typeDescEdit.setText(model.getTypedesc());
            // Billable text and clickability follow the server's editbillable value for this line.
            updateBillable(model.getEditbillable());
            if (TextUtils.equals("0", reimbursable)) {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            }
            // A date that can't be formatted leaves the text as it was and does not stop the load.
            try {
                dateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getDate(), dateFormat));
            } catch (Exception e) {
            }
            try {
                invoiceDateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getInvoicedate(), dateFormat));
            } catch (Exception e) {
            }
            CommonUtils.setTextViewWithTag(vendorText, vendorCode, model.getVendordesc(), vendorShow);
            invoiceNumberEdit.setText(model.getInvoicenumber());
            uomEdit.setText(uom);
            // A focused field gets the plain number so editing can go on. Fields without focus get
            // the formatted value. Stored values go through Double.parseDouble here.
            if (unitCostEdit.hasFocus()) {
                unitCostEdit.setText(CommonUtils.cutNumberString(this, model.getUnitcost(), true));
            } else {
                unitCostEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getUnitcost()),
                        Integer.parseInt(unitCostDecimals), true));
            }
            if (quantityEdit.hasFocus()) {
                quantityEdit.setText(CommonUtils.cutNumberString(this, model.getQuantity(), true));
            } else {
                quantityEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getQuantity()), 2, true));
            }
            if (amountEdit.hasFocus()) {
                amountEdit.setText(CommonUtils.cutNumberString(this, model.getAmount(), true));
            } else {
                amountEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getAmount()),
                        Integer.parseInt(currencyDecimals), true));
            }
            currencyText.setText(currency);
            // Unit cost, quantity and rate enablement follow the stored line's lock and rate
            // flags.
            updateRateEnabled(model.getIslock(), model.getEnablerate());
            CommonUtils.setTextViewWithTag(expAccountText, expAccountCode, model.getExpaccountdesc(), expAccountShow);
            exchangeRateEdit.setText(CommonUtils.normalizeNumber(model.getExchangerate()));
            showReimbursAmounts(model.getReimbursamount(), model.getNonreimbursamount());
            notesEdit.setText(model.getNotes());
            taxAmount1Edit.setText(model.getTaxamt1());
            taxAmount2Edit.setText(model.getTaxamt2());
            taxAmount3Edit.setText(model.getTaxamt3());
            taxAmount4Edit.setText(model.getTaxamt4());
            taxAmount5Edit.setText(model.getTaxamt5());
            // Tax rows are rebuilt for the expense code without recalculating, so the stored
            // amounts set just above are kept. The class descriptions are set right after.
            findTax(false);
            taxClass1Text.setText(model.getTaxclassdesc1());
            taxClass2Text.setText(model.getTaxclassdesc2());
            taxClass3Text.setText(model.getTaxclassdesc3());
            taxClass4Text.setText(model.getTaxclassdesc4());
            taxClass5Text.setText(model.getTaxclassdesc5());
            CommonUtils.setTextViewWithTag(divisionText, divisionCode, model.getDivisiondesc(), divisionShow);
            CommonUtils.setTextViewWithTag(departmentText, departmentCode, model.getDepartmentdesc(), departmentShow);
            CommonUtils.setTextViewWithTag(regionText, regionCode, model.getRegiondesc(), regionShow);
            CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, model.getCostcenterdesc(), costCenterShow);
            CommonUtils.setTextViewWithTag(jobText, jobCode, model.getJobdesc(), jobShow);
            // In approval mode the attachment view gets status "1", the same value that makes the
            // form read-only.
            attachUtils.setAttachInfo(model.getPhotoname(), model.getPhotoorgpath(), isApprove ? "1" : docStatus);
            optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalEditable));
            // Optional field visibility is decided here, because mergeOptionalFields is not called
            // on this path.
            int visibility = !TextUtils.equals("0", optionalShow) && optionalFields != null && optionalFields.size() != 0
                    ? View.VISIBLE : View.GONE;
            tip3Layout.setVisibility(visibility);
            tip3GroupLayout.setVisibility(visibility);
        }
    }

    /**
     * Applies the first rate row: category, resource, unit of measure, account and exchange rate.
     * Then it lets the server override the account and refreshes the reimbursement split.
     */
    private void applyRate(List<ExpenseRateModel> list) {
        ExpenseRateModel model = list.get(0);
        categoryCode = model.getCategory();
        resourceCode = model.getResource();
        uom = model.getUom();
        expAccountCode = model.getAccountnumber();
        CommonUtils.setTextViewWithTag(categoryText, categoryCode, model.getCatedesc(), categoryShow);
        CommonUtils.setTextViewWithTag(expAccountText, expAccountCode, model.getAcctdesc(), expAccountShow);
        resourceText.setText(model.getResource());
        exchangeRateEdit.setText(model.getExchangerate());
        uomEdit.setText(uom);
        // The resource row is locked when the cost class type is "1", whatever the resource
        // permission says.
        resourceLayout.setEnabled(editable && TextUtils.equals("1", resourceEditable) && !TextUtils.equals("1", model.getCostclasstype()));
        // Both follow-up requests use the values just stored, so they must stay after the
        // assignments above.
        overrideAccount();
        calculateReimbursAmount();
    }

    /**
     * On focus loss the field is formatted to the given decimal places, and an empty field counts
     * as 0. With a comma decimal separator, commas become dots before parsing.
     */
    private void formatAmountField(EditText field, String decimals, boolean hasFocus) {
        if (!hasFocus) {
            String text = field.getText().toString();
            String value = CommonUtils.cutNumberString(this, TextUtils.isEmpty(text) ? "0" : text, true);
            field.setText(CommonUtils.formatNumber(this, Double.parseDouble(",".equals(decimalSeparator) ? value.replaceAll(",", ".") : value),
                    Integer.parseInt(decimals), true));
            // Leaving the amount derives unit cost or quantity (mode 2). Leaving unit cost or
            // quantity derives the amount. Tax fields and the rate are formatted only.
            if (amountEdit.getId() == field.getId()) {
                calculateAmount(2);
            } else if (unitCostEdit.getId() == field.getId()) {
                calculateAmount(0);
            } else if (quantityEdit.getId() == field.getId()) {
                calculateAmount(1);
            }
        } else if (!TextUtils.isEmpty(typeDescEdit.getText().toString())) {
            // On focus gain, the formatting is stripped and the text selected so typing replaces
            // it. This happens only when the type description is not empty.
            field.setText(CommonUtils.cutNumberString(this, field.getText().toString(), true));
            field.selectAll();
            field.setSelectAllOnFocus(true);
        }
    }

    /**
     * Copies the field permissions of the office or approval form into the show and edit flags and
     * applies the row visibility. Must run before initViewState, which uses these flags for layout
     * and enablement.
     */
    private void loadPermissions() {
        permissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.expDetailApprove : FormKeys.expDetailOffice);
        // Each permission id sets one show and edit pair. Ids 20001 to 20004 set only the button
        // flags, and ids not listed here are ignored.
        if (permissions != null && permissions.size() > 0) {
            for (FieldPermission permission : permissions) {
                if (TextUtils.equals("1", permission.getId())) {
                    typeDescShow = permission.getShow();
                    typeDescEditable = permission.getAllowed();
                } else if (TextUtils.equals("2", permission.getId())) {
                    billableShow = permission.getShow();
                    billableEditable = permission.getAllowed();
                } else if (TextUtils.equals("3", permission.getId())) {
                    departmentShow = permission.getShow();
                    departmentEditable = permission.getAllowed();
                } else if (TextUtils.equals("4", permission.getId())) {
                    divisionShow = permission.getShow();
                    divisionEditable = permission.getAllowed();
                } else if (TextUtils.equals("5", permission.getId())) {
                    costCenterShow = permission.getShow();
                    costCenterEditable = permission.getAllowed();
                } else if (TextUtils.equals("6", permission.getId())) {
                    regionShow = permission.getShow();
                    regionEditable = permission.getAllowed();
                } else if (TextUtils.equals("7", permission.getId())) {
                    jobShow = permission.getShow();
                    jobEditable = permission.getAllowed();
                } else if (TextUtils.equals("8", permission.getId())) {
                    unitCostShow = permission.getShow();
                    unitCostEditable = permission.getAllowed();
                } else if (TextUtils.equals("9", permission.getId())) {
                    quantityShow = permission.getShow();
                    quantityEditable = permission.getAllowed();
                } else if (TextUtils.equals("10", permission.getId())) {
                    uomShow = permission.getShow();
                    uomEditable = permission.getAllowed();
                } else if (TextUtils.equals("11", permission.getId())) {
                    amountShow = permission.getShow();
                    amountEditable = permission.getAllowed();
                } else if (TextUtils.equals("13", permission.getId())) {
                    taxAmountShow = permission.getShow();
                    taxAmountEditable = permission.getAllowed();
                } else if (TextUtils.equals("14", permission.getId())) {
                    contractShow = permission.getShow();
                    contractEditable = permission.getAllowed();
                } else if (TextUtils.equals("15", permission.getId())) {
                    projShow = permission.getShow();
                    projEditable = permission.getAllowed();
                } else if (TextUtils.equals("16", permission.getId())) {
                    categoryShow = permission.getShow();
                    categoryEditable = permission.getAllowed();
                } else if (TextUtils.equals("18", permission.getId())) {
                    taskShow = permission.getShow();
                    taskEditable = permission.getAllowed();
                } else if (TextUtils.equals("19", permission.getId())) {
                    customShow = permission.getShow();
                    customEditable = permission.getAllowed();
                } else if (TextUtils.equals("20", permission.getId())) {
                    reimbursableShow = permission.getShow();
                    reimbursableEditable = permission.getAllowed();
                } else if (TextUtils.equals("21", permission.getId())) {
                    phaseShow = permission.getShow();
                    phaseEditable = permission.getAllowed();
                } else if (TextUtils.equals("23", permission.getId())) {
                    taxClassShow = permission.getShow();
                    taxClassEditable = permission.getAllowed();
                } else if (TextUtils.equals("26", permission.getId())) {
                    vendorShow = permission.getShow();
                    vendorEditable = permission.getAllowed();
                } else if (TextUtils.equals("27", permission.getId())) {
                    invoiceNumberShow = permission.getShow();
                    invoiceNumberEditable = permission.getAllowed();
                } else if (TextUtils.equals("28", permission.getId())) {
                    invoiceDateShow = permission.getShow();
                    invoiceDateEditable = permission.getAllowed();
                } else if (TextUtils.equals("29", permission.getId())) {
                    resourceShow = permission.getShow();
                    resourceEditable = permission.getAllowed();
                } else if (TextUtils.equals("30", permission.getId())) {
                    dateShow = permission.getShow();
                    dateEditable = permission.getAllowed();
                } else if (TextUtils.equals("31", permission.getId())) {
                    currencyShow = permission.getShow();
                    currencyEditable = permission.getAllowed();
                } else if (TextUtils.equals("32", permission.getId())) {
                    optionalShow = permission.getShow();
                    optionalEditable = permission.getAllowed();
                } else if (TextUtils.equals("33", permission.getId())) {
                    expAccountShow = permission.getShow();
                    expAccountEditable = permission.getAllowed();
                } else if (TextUtils.equals("34", permission.getId())) {
                    notesShow = permission.getShow();
                    notesEditable = permission.getAllowed();
                } else if (TextUtils.equals("35", permission.getId())) {
                    expenseCodeShow = permission.getShow();
                    expenseCodeEditable = permission.getAllowed();
                } else if (TextUtils.equals("37", permission.getId())) {
                    exchangeRateShow = permission.getShow();
                    exchangeRateEditable = permission.getAllowed();
                } else if (TextUtils.equals("38", permission.getId())) {
                    reimbursAmountShow = permission.getShow();
                    reimbursAmountEditable = permission.getAllowed();
                } else if (TextUtils.equals("41", permission.getId())) {
                    nonReimbursAmountShow = permission.getShow();
                    nonReimbursAmountEditable = permission.getAllowed();
                } else if (TextUtils.equals("20001", permission.getId())) {
                    addAllowed = permission.getAllowed();
                } else if (TextUtils.equals("20002", permission.getId())) {
                    saveAllowed = permission.getAllowed();
                } else if (TextUtils.equals("20003", permission.getId())) {
                    copyAllowed = permission.getAllowed();
                } else if (TextUtils.equals("20004", permission.getId())) {
                    deleteAllowed = permission.getAllowed();
                }
            }
        }
        // The resource row is hidden only by an explicit "0". A missing permission (null) becomes
        // "1".
        if (!TextUtils.equals("0", resourceShow)) {
            resourceShow = "1";
        }
        CommonUtils.setVisibleIfNotZero(customLayout, customShow);
        CommonUtils.setVisibleIfNotZero(wbsLayout, phaseShow);
        CommonUtils.setVisibleIfNotZero(taskLayout, taskShow);
        CommonUtils.setVisibleIfNotZero(categoryLayout, categoryShow);
        CommonUtils.setVisibleIfNotZero(resourceLayout, resourceShow);
        CommonUtils.setVisibleIfNotZero(typeLayout, expenseCodeShow);
        CommonUtils.setVisibleIfNotZero(typeDescLayout, typeDescShow);
        CommonUtils.setVisibleIfNotZero(billableLayout, billableShow);
        CommonUtils.setVisibleIfNotZero(reimbursableLayout, reimbursableShow);
        CommonUtils.setVisibleIfNotZero(dateLayout, dateShow);
        CommonUtils.setVisibleIfNotZero(vendorLayout, vendorShow);
        CommonUtils.setVisibleIfNotZero(invoiceNumberLayout, invoiceNumberShow);
        CommonUtils.setVisibleIfNotZero(invoiceDateLayout, invoiceDateShow);
        CommonUtils.setVisibleIfNotZero(uomLayout, uomShow);
        CommonUtils.setVisibleIfNotZero(unitCostLayout, unitCostShow);
        CommonUtils.setVisibleIfNotZero(quantityLayout, quantityShow);
        CommonUtils.setVisibleIfNotZero(amountLayout, amountShow);
        // The currency row shows only when multi-currency is on and its permission is exactly "1".
        CommonUtils.setVisibleIfNotZero(currencyText, TextUtils.equals("1", multiCurrency) && TextUtils.equals("1", currencyShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(exchangeRateLayout, exchangeRateShow);
        CommonUtils.setVisibleIfNotZero(expAccountLayout, expAccountShow);
        CommonUtils.setVisibleIfNotZero(reimbursAmountLayout, reimbursAmountShow);
        CommonUtils.setVisibleIfNotZero(nonReimbursAmountLayout, nonReimbursAmountShow);
        CommonUtils.setVisibleIfNotZero(notesLayout, notesShow);
        CommonUtils.setVisibleIfNotZero(taxClass1Layout, taxClassShow);
        CommonUtils.setVisibleIfNotZero(taxClass2Layout, taxClassShow);
        CommonUtils.setVisibleIfNotZero(taxClass3Layout, taxClassShow);
        CommonUtils.setVisibleIfNotZero(taxClass4Layout, taxClassShow);
        CommonUtils.setVisibleIfNotZero(taxClass5Layout, taxClassShow);
        CommonUtils.setVisibleIfNotZero(taxAmount1Layout, taxAmountShow);
        CommonUtils.setVisibleIfNotZero(taxAmount2Layout, taxAmountShow);
        CommonUtils.setVisibleIfNotZero(taxAmount3Layout, taxAmountShow);
        CommonUtils.setVisibleIfNotZero(taxAmount4Layout, taxAmountShow);
        CommonUtils.setVisibleIfNotZero(taxAmount5Layout, taxAmountShow);
        // An organisation row needs its system switch at "1" and a show flag other than "0".
        CommonUtils.setVisibleIfNotZero(divisionLayout, TextUtils.equals("1", systemDivision) && !TextUtils.equals("0", divisionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(departmentLayout, TextUtils.equals("1", systemDepartment) && !TextUtils.equals("0", departmentShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(costCenterLayout, TextUtils.equals("1", systemCostCenter) && !TextUtils.equals("0", costCenterShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(regionLayout, TextUtils.equals("1", systemRegion) && !TextUtils.equals("0", regionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(jobLayout, TextUtils.equals("1", systemJob) && !TextUtils.equals("0", jobShow) ? "1" : "0");
        // The divider before the organisation rows appears when at least one of them is visible.
        if (TextUtils.equals("1", systemDivision) && !TextUtils.equals("0", divisionShow)
                || TextUtils.equals("1", systemDepartment) && !TextUtils.equals("0", departmentShow)
                || TextUtils.equals("1", systemCostCenter) && !TextUtils.equals("0", costCenterShow)
                || TextUtils.equals("1", systemRegion) && !TextUtils.equals("0", regionShow)
                || TextUtils.equals("1", systemJob) && !TextUtils.equals("0", jobShow)) {
            bgView2.setVisibility(View.VISIBLE);
        } else {
            bgView2.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the first default row. Billable and resource are always taken, and the defFrom level
     * decides what else changes.
     */
    private void applyDefValues(List<ExpenseDefValuesModel> list) {
        if (list != null && list.size() != 0) {
            ExpenseDefValuesModel model = list.get(0);
            billableCode = model.getBillablecode();
            updateBillable(model.getEditbillable());
            resourceCode = model.getResource();
            resourceLayout.setEnabled(editable && TextUtils.equals("1", resourceEditable) && !TextUtils.equals("1", model.getCostclasstype()));
            // Level "0" (new line or project change) fills custom, phase, wbs, task and category.
            if (TextUtils.equals("0", defFrom)) {
                customCode = model.getCustom();
                phaseCode = model.getPhase();
                // An empty wbs default falls back to the phase code.
                wbsCode = TextUtils.isEmpty(model.getWbs()) ? phaseCode : model.getWbs();
                taskCode = model.getTask();
                categoryCode = model.getCategory();
                CommonUtils.setEditTextWithTag(customEdit, customCode, model.getCustomdesc(), customShow);
                CommonUtils.setTextViewWithTag(phaseText, phaseCode, model.getPhasedesc(), contractMode ? projShow : phaseShow);
                CommonUtils.setTextViewWithTag(wbsText, wbsCode, model.getWbsdesc(), phaseShow);
                CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
                CommonUtils.setTextViewWithTag(categoryText, categoryCode, model.getCatedesc(), categoryShow);
                CommonUtils.setTextViewWithTag(resourceText, resourceCode, model.getResource(), resourceShow);
            } else if (TextUtils.equals("1", defFrom)) {
                // Level "1" (phase change) fills only wbs and task, because the phase was just
                // chosen.
                wbsCode = TextUtils.isEmpty(model.getWbs()) ? phaseCode : model.getWbs();
                taskCode = model.getTask();
                CommonUtils.setTextViewWithTag(wbsText, wbsCode, model.getWbsdesc(), phaseShow);
                CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
            } else {
                // Level "2" (wbs change) fills only the task and returns before the wbs row
                // visibility is touched.
                if (TextUtils.equals("2", defFrom)) {
                    taskCode = model.getTask();
                    CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
                }
                return;
            }
            // Reached only from levels "0" and "1". The wbs row follows the default's swwbs flag.
            CommonUtils.setVisibleIfNotZero(wbsLayout, model.getSwwbs());
        }
    }

    /**
     * Formats both server amounts with the line's currency decimals before showing them.
     */
    private void showReimbursAmounts(String reimbursAmount, String nonReimbursAmount) {
        String reimburs = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, reimbursAmount, true)),
                Integer.parseInt(currencyDecimals), true);
        String nonReimburs = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, nonReimbursAmount, true)),
                Integer.parseInt(currencyDecimals), true);
        reimbursAmountText.setText(reimburs);
        nonReimbursAmountText.setText(nonReimburs);
    }

    /**
     * Applies the document and permission state to every control. The custom and unit-of-measure
     * values each use a finder or a text field, and never both.
     */
    private void updateEnabledState() {
        boolean customAllowed = editable && TextUtils.equals("1", customEditable);
        boolean uomAllowed = editable && TextUtils.equals("1", uomEditable);
        // The unit-of-measure finder is used only when useProj is "1", pmFlagConfig is "0" and the
        // line is project-related (pmFlag "1"). Otherwise the unit is typed.
        boolean uomFromFinder = TextUtils.equals(useProj, "1") && TextUtils.equals(pmFlagConfig, "0") && TextUtils.equals(pmFlag, "1");
        // The custom finder row shows only when custom editing is allowed and customFinder is "1".
        CommonUtils.setVisibleIfNotZero(customFinderLayout, customAllowed && TextUtils.equals("1", customFinder) ? "1" : "0");
        customEdit.setEnabled(customAllowed && !TextUtils.equals("1", customFinder));
        projLayout.setEnabled(editable && TextUtils.equals("1", projEditable));
        phaseLayout.setEnabled(editable && TextUtils.equals("1", phaseEditable));
        wbsLayout.setEnabled(editable && TextUtils.equals("1", phaseEditable));
        taskLayout.setEnabled(editable && TextUtils.equals("1", taskEditable));
        categoryLayout.setEnabled(editable && TextUtils.equals("1", categoryEditable));
        resourceLayout.setEnabled(editable && TextUtils.equals("1", resourceEditable));
        typeLayout.setEnabled(editable && TextUtils.equals("1", expenseCodeEditable));
        typeDescEdit.setEnabled(editable && TextUtils.equals("1", typeDescEditable));
        billableLayout.setEnabled(editable && TextUtils.equals("1", billableEditable));
        reimbursableLayout.setEnabled(editable && TextUtils.equals("1", reimbursableEditable));
        dateLayout.setEnabled(editable && TextUtils.equals("1", dateEditable));
        vendorLayout.setEnabled(editable && TextUtils.equals("1", vendorEditable));
        invoiceNumberEdit.setEnabled(editable && TextUtils.equals("1", invoiceNumberEditable));
        invoiceDateLayout.setEnabled(editable && TextUtils.equals("1", invoiceDateEditable));
        CommonUtils.setVisibleIfNotZero(uomFinderLayout, uomAllowed && uomFromFinder ? "1" : "0");
        uomEdit.setEnabled(uomAllowed && !uomFromFinder);
        unitCostEdit.setEnabled(editable && TextUtils.equals("1", unitCostEditable));
        quantityEdit.setEnabled(editable && TextUtils.equals("1", quantityEditable));
        amountEdit.setEnabled(editable && TextUtils.equals("1", amountEditable));
        currencyText.setEnabled(editable && TextUtils.equals("1", currencyEditable));
        exchangeRateEdit.setEnabled(editable && TextUtils.equals("1", exchangeRateEditable));
        expAccountLayout.setEnabled(editable && TextUtils.equals("1", expAccountEditable));
        notesEdit.setEnabled(editable && TextUtils.equals("1", notesEditable));
        taxClass1Layout.setEnabled(editable && TextUtils.equals("1", taxClassEditable));
        taxClass2Layout.setEnabled(editable && TextUtils.equals("1", taxClassEditable));
        taxClass3Layout.setEnabled(editable && TextUtils.equals("1", taxClassEditable));
        taxClass4Layout.setEnabled(editable && TextUtils.equals("1", taxClassEditable));
        taxClass5Layout.setEnabled(editable && TextUtils.equals("1", taxClassEditable));
        taxAmount1Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
        taxAmount2Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
        taxAmount3Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
        taxAmount4Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
        taxAmount5Edit.setEnabled(editable && TextUtils.equals("1", taxAmountEditable));
        divisionLayout.setEnabled(editable && TextUtils.equals("1", divisionEditable));
        regionLayout.setEnabled(editable && TextUtils.equals("1", regionEditable));
        departmentLayout.setEnabled(editable && TextUtils.equals("1", departmentEditable));
        costCenterLayout.setEnabled(editable && TextUtils.equals("1", costCenterEditable));
        jobLayout.setEnabled(editable && TextUtils.equals("1", jobEditable));
    }

    /**
     * Opens the shared single-choice list used for currency, billable and tax class. Billable and
     * tax class reuse CurrencyModel as a code and label pair: the code is held in decimals and the
     * label in currency.
     */
    private void openSelectList(List<CurrencyModel> list, String selected, int requestCode) {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        Bundle bundle = new Bundle();
        // The current code goes in as "cache" so the list can mark it. The pick comes back under
        // the "currency" extra.
        bundle.putSerializable("data", (Serializable) list);
        bundle.putString("cache", selected);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * This screen gets no broadcasts, so registerFilters and onBroadcastReceived stay empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    /**
     * Loads the optional fields of the current expense code and merges them into the held list. A
     * null code is sent as "".
     */
    public void findOptionalFields() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findetypeofd",
                "type", expenseCode == null ? "" : expenseCode);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        ArrayList<OptionalfieldsModel> list;
                        // A code "2" response with no fields still calls the merge with null, so
                        // the section visibility is refreshed.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), OptionalfieldsModel.class));
                        } else {
                            list = null;
                        }
                        mergeOptionalFields(list);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Lists the classes of one tax. index is stored before the request because the result in
     * onActivityResult only carries taxClassRequest.
     */
    public void findTaxClass(String index, String tax, final String selected) {
        taxClassIndex = index;
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findtaxclass", "tax", tax, "expensecode", expenseCode);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String message, String code, JSONObject object) {
                try {
                    if (TextUtils.equals("2", code)) {
                        List<CurrencyModel> list = new ArrayList<>();
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject data = (JSONObject) jsonArray.get(i);
                                CurrencyModel model = new CurrencyModel();
                                // Each class is packed as code in decimals and description in
                                // currency, the layout the taxClassRequest branch reads.
                                model.setDecimals(data.optString("taxclass"));
                                model.setCurrency(data.optString("taxdesc"));
                                list.add(model);
                            }
                            // The list opens only when the server returns at least one class.
                            openSelectList(list, selected, taxClassRequest);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String message, String code, Object data) {
            }
        });
    }

    /**
     * Receives the date picked in a calendar dialog. The dialog's request code says which date it
     * was.
     */
    @Override
    public void onConfirm(String dateStr, String title, int requestCode) {
        String date = AppUtils.formatDateCompactDash(this, dateStr);
        if (requestCode == 1) {
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
            // A new expense date can change rates, so the rate defaults are fetched again. The
            // invoice date starts no lookup.
            findRate();
        } else if (requestCode == 2) {
            invoiceDateText.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
        }
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Applies a picker result. Each branch ignores a pick equal to the current code, so nothing is
     * cleared or fetched for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled picker returns no intent, and then nothing changes. resultCode is not
        // checked.
        if (intent == null) {
            return;
        }
        // A new custom clears the whole project chain, because those values belong to the old
        // custom.
        if (requestCode == customRequest) {
            CustomerModel model = (CustomerModel) intent.getExtras().getSerializable("data");
            if (!TextUtils.equals(customCode, model.getCustom())) {
                customCode = model.getCustom();
                fmtProj = "";
                projCode = "";
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
                categoryCode = "";
                resourceCode = "";
                CommonUtils.setEditTextWithTag(customEdit, customCode, model.getCustomdesc(), customShow);
                projText.setText("");
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                categoryText.setText("");
                resourceText.setText("");
            }
        } else if (requestCode == projRequest) {
            // A new project clears phase, wbs, task, category and resource, and takes the
            // project's custom.
            Project model = (Project) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(projCode, model.getProj())) {
                return;
            }
            fmtProj = model.getFmtproj();
            projCode = model.getProj();
            customCode = model.getCustom();
            phaseCode = "";
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            resourceCode = "";
            CommonUtils.setTextViewWithTag(projText, projCode, model.getProjdesc(), contractMode ? contractShow : projShow);
            CommonUtils.setEditTextWithTag(customEdit, customCode, model.getCustomdesc(), customShow);
            phaseText.setText("");
            wbsText.setText("");
            taskText.setText("");
            categoryText.setText("");
            resourceText.setText("");
            // Same default rule as initNewEntry: mode "3" only rechecks billable, any other mode
            // loads project-level defaults.
            if (!"3".equals(defValueMode)) {
                defFrom = "0";
                findDefValues();
            } else {
                checkBillable();
            }
            // The white background clears the red marker checkRequired may have set.
            projText.setBackgroundResource(R.color.White);
        } else if (requestCode == phaseRequest) {
            // A new phase clears everything below it. The wbs row follows the phase's swwbs flag,
            // and defaults load at level "1".
            Phase model = (Phase) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(phaseCode, model.getPhase())) {
                return;
            }
            phaseCode = model.getPhase();
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            resourceCode = "";
            CommonUtils.setTextViewWithTag(phaseText, phaseCode, model.getPhasedesc(), contractMode ? projShow : phaseShow);
            CommonUtils.setVisibleIfNotZero(wbsLayout, model.getSwwbs());
            wbsText.setText("");
            taskText.setText("");
            categoryText.setText("");
            resourceText.setText("");
            if ("3".equals(defValueMode)) {
                checkBillable();
            } else {
                defFrom = "1";
                findDefValues();
            }
            phaseText.setBackgroundResource(R.color.White);
        } else if (requestCode == wbsRequest) {
            // A new wbs clears only the task, and defaults load at level "2".
            Wbs model = (Wbs) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(wbsCode, model.getWbs())) {
                return;
            }
            wbsCode = model.getWbs();
            taskCode = "";
            CommonUtils.setTextViewWithTag(wbsText, wbsCode, model.getWbsdesc(), phaseShow);
            taskText.setText("");
            if ("3".equals(defValueMode)) {
                checkBillable();
            } else {
                defFrom = "2";
                findDefValues();
            }
            wbsText.setBackgroundResource(R.color.White);
        } else if (requestCode == taskRequest) {
            // A task pick only updates the task and starts no lookup.
            Task model = (Task) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(taskCode, model.getTask())) {
                return;
            }
            taskCode = model.getTask();
            CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
            taskText.setBackgroundResource(R.color.White);
        } else if (requestCode == categoryRequest) {
            // The category comes with its resource. When the cost class type is "1", the resource
            // row is locked. Otherwise the resource permission decides.
            PrCategoryModel model = (PrCategoryModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(categoryCode, model.getCategory())) {
                return;
            }
            categoryCode = model.getCategory();
            resourceCode = model.getResource();
            CommonUtils.setTextViewWithTag(categoryText, categoryCode, model.getCatedesc(), categoryShow);
            CommonUtils.setTextViewWithTag(resourceText, resourceCode, model.getResourcedesc(), resourceShow);
            // Same lock rule as applyRate and applyDefValues: cost class type "1" locks the
            // resource row.
            resourceLayout.setEnabled(editable && TextUtils.equals("1", resourceEditable) && !TextUtils.equals("1", model.getCostclasstype()));
            checkBillable();
        } else if (requestCode == resourceRequest) {
            PrResourceModel model = (PrResourceModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(resourceCode, model.getResource())) {
                return;
            }
            resourceCode = model.getResource();
            CommonUtils.setTextViewWithTag(resourceText, resourceCode, model.getResourcedesc(), resourceShow);
            checkBillable();
        } else if (requestCode == expenseCodeRequest) {
            // A new expense code resets currency, decimals, lock, reimbursable flag, tax switch
            // and unit cost from the code's defaults. Then it refreshes optional fields, rates,
            // billable (project lines only) and taxes.
            ExpenseCodeModel model = (ExpenseCodeModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(expenseCode, model.getType())) {
                return;
            }
            expenseCode = model.getType();
            currency = model.getDefcurr();
            currencyDecimals = model.getDefcurrdec();
            // A null lock becomes "", and updateRateEnabled then leaves unit cost and quantity
            // enablement unchanged.
            currencyLock = model.getIslock() != null ? model.getIslock() : "";
            reimbursable = model.getReimbusable();
            swTax = model.getSwtax();
            String unitCost = CommonUtils.normalizeNumber(model.getUnitcost());
            typeText.setText(expenseCode);
            currencyText.setText(currency);
            typeDescEdit.setText(model.getTypedesc());
            exchangeRateEdit.setText(model.getExchangerate());
            // A focused unit cost field gets the plain number, the same rule as in showDetail.
            if (unitCostEdit.hasFocus()) {
                unitCost = CommonUtils.cutNumberString(this, unitCost, true);
            }
            unitCostEdit.setText(unitCost);
            if (TextUtils.equals("0", reimbursable)) {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            }
            updateRateEnabled(currencyLock, "1");
            optionalFields.clear();
            // The held optional fields are replaced by the cached list, and findOptionalFields
            // then merges the new code's fields into it.
            optionalFields = OptionalFieldCache.getInstance(this).getExpDopFields();
            findOptionalFields();
            findRate();
            if (pjcRelated) {
                checkBillable();
            }
            // findTax(true) ends with calculateAmount(0), so the amount follows the new unit cost.
            // When the code has taxes and the server returns none, no recalculation happens.
            findTax(true);
            typeText.setBackgroundResource(R.color.White);
        } else if (requestCode == billableRequest) {
            // The billable list puts the code in decimals and the label in currency, as built in
            // initClickListeners.
            CurrencyModel model = (CurrencyModel) intent.getSerializableExtra("currency");
            if (TextUtils.equals(billableCode, model.getDecimals())) {
                return;
            }
            billableCode = model.getDecimals();
            billableText.setText(model.getCurrency());
        } else if (requestCode == vendorRequest) {
            // Vendor and unit-of-measure picks only store and show the value.
            Vender_Model model = (Vender_Model) intent.getSerializableExtra("data");
            if (!TextUtils.equals(vendorCode, model.getVendor())) {
                vendorCode = model.getVendor();
                CommonUtils.setTextViewWithTag(vendorText, vendorCode, model.getVendordesc(), vendorShow);
            }
        } else if (requestCode == uomRequest) {
            CurrencyModel model = (CurrencyModel) intent.getSerializableExtra("data");
            if (!TextUtils.equals(uom, model.getUom())) {
                uom = model.getUom();
                uomEdit.setText(uom);
            }
        } else if (requestCode == accountRequest) {
            // A picked account goes to the server at once, and the server may replace it.
            ExpAccountlistModel model = (ExpAccountlistModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(expAccountCode, model.getExpaccountcode())) {
                return;
            }
            expAccountCode = model.getExpaccountcode();
            CommonUtils.setTextViewWithTag(expAccountText, expAccountCode, model.getExpaccountdesc(), expAccountShow);
            overrideAccount();
        } else if (requestCode == currencyRequest) {
            // A new currency brings its own decimals, lock and tax switch. Taxes are rebuilt with
            // recalculation, so amounts follow the new currency.
            CurrencyModel model = (CurrencyModel) intent.getSerializableExtra("currency");
            if (!TextUtils.equals(currency, model.getCurrency())) {
                currency = model.getCurrency();
                currencyDecimals = model.getCurrdec();
                currencyLock = model.getIslock();
                swTax = model.getSwtax();
                String unitCost = CommonUtils.normalizeNumber(model.getUnitcost());
                currencyText.setText(currency);
                if (unitCostEdit.hasFocus()) {
                    unitCost = CommonUtils.cutNumberString(this, unitCost, true);
                }
                unitCostEdit.setText(unitCost);
                // The picked currency's lock and rate values decide the unit cost and rate
                // enablement.
                updateRateEnabled(currencyLock, model.getExchangerate());
                findTax(true);
            }
        } else if (requestCode == 273) {
            // optional field picker
            optionalFieldView.onOptionalFieldResult(requestCode, intent);
        } else if (requestCode == 160) {
            // attachment picker
            attachUtils.restoreFromIntent(intent);
        } else if (requestCode == divisionRequest) {
            // Each organisation pick stores its code and asks the server to override the account
            // for the new combination.
            ExpDivisionListModel model = (ExpDivisionListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(divisionCode, model.getDivisioncode())) {
                return;
            }
            divisionCode = model.getDivisioncode();
            CommonUtils.setTextViewWithTag(divisionText, divisionCode, model.getDivisiondesc(), divisionShow);
            overrideAccount();
        } else if (requestCode == regionRequest) {
            ExpRegionListModel model = (ExpRegionListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(regionCode, model.getRegioncode())) {
                return;
            }
            regionCode = model.getRegioncode();
            CommonUtils.setTextViewWithTag(regionText, regionCode, model.getRegiondesc(), regionShow);
            overrideAccount();
        } else if (requestCode == departmentRequest) {
            ExpDepartmentListModel model = (ExpDepartmentListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(departmentCode, model.getDepartmentcode())) {
                return;
            }
            departmentCode = model.getDepartmentcode();
            CommonUtils.setTextViewWithTag(departmentText, departmentCode, model.getDepartmentdesc(), departmentShow);
            overrideAccount();
        } else if (requestCode == costCenterRequest) {
            ExpCostcenterListModel model = (ExpCostcenterListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(costCenterCode, model.getCostcentercode())) {
                return;
            }
            costCenterCode = model.getCostcentercode();
            CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, model.getCostcenterdesc(), costCenterShow);
            overrideAccount();
        } else if (requestCode == jobRequest) {
            ExpJobListModel model = (ExpJobListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(jobCode, model.getJobcode())) {
                return;
            }
            jobCode = model.getJobcode();
            CommonUtils.setTextViewWithTag(jobText, jobCode, model.getJobdesc(), jobShow);
            overrideAccount();
        } else if (requestCode == taxClassRequest) {
            // taxClassIndex, set by findTaxClass, decides which of the five rows takes the picked
            // class code and description.
            CurrencyModel model = (CurrencyModel) intent.getSerializableExtra("currency");
            if (TextUtils.equals("1", taxClassIndex)) {
                taxClass1 = model.getDecimals();
                taxClass1Text.setText(model.getCurrency());
            } else if (TextUtils.equals("2", taxClassIndex)) {
                taxClass2 = model.getDecimals();
                taxClass2Text.setText(model.getCurrency());
            }
            if (TextUtils.equals("3", taxClassIndex)) {
                taxClass3 = model.getDecimals();
                taxClass3Text.setText(model.getCurrency());
            }
            if (TextUtils.equals("4", taxClassIndex)) {
                taxClass4 = model.getDecimals();
                taxClass4Text.setText(model.getCurrency());
            }
            if (TextUtils.equals("5", taxClassIndex)) {
                taxClass5 = model.getDecimals();
                taxClass5Text.setText(model.getCurrency());
            }
        }
    }

    /**
     * Registered only on the invoice number, notes, custom and type description fields, which use
     * the system keyboard.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText text = (EditText) view;
        if (hasFocus) {
            // pendingShow is set only on focus gain. Focus loss is left to the keyboard manager.
            keyboardManager.pendingShow = true;
        }
    }

    /**
     * With the numeric keyboard holding a field, the first back press only closes the keyboard and
     * does not leave the screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && numericKeyboard.getFocusView() != null) {
            numericKeyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives only the save and delete responses from submitAction.
     */
    @Override
    public void onNetCallBack(String message, String code, JSONObject object) {
        // On code "0" or "6" the header screen is told through a local broadcast and this screen
        // closes. Any other code leaves the form open.
        if (TextUtils.equals("0", code) || TextUtils.equals("6", code)) {
            sendLocalBroadcast("EXPENSEHEADERACTIVITY2021", 0, null);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String message, String code, Object data) {
    }

    /**
     * Binds every view and sets the initial collapsible state, then the bottom bar, click
     * listeners and labels.
     */
    @Override
    protected void initViews() {
        customLayout = (LinearLayout) findViewById(R.id.ll_customdesc);
        customFinderLayout = (LinearLayout) findViewById(R.id.ll_customdescfinder);
        customLabel = (TextView) findViewById(R.id.tv_customdescres);
        customEdit = (EditText) findViewById(R.id.et_customdesc);
        projLayout = (LinearLayout) findViewById(R.id.ll_projdesc);
        projLabel = (TextView) findViewById(R.id.tv_projdescres);
        projText = (TextView) findViewById(R.id.tv_projdesc);
        phaseLayout = (LinearLayout) findViewById(R.id.ll_phasedesc);
        phaseLabel = (TextView) findViewById(R.id.tv_phasedescres);
        phaseText = (TextView) findViewById(R.id.tv_phasedesc);
        wbsLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsLabel = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsText = (TextView) findViewById(R.id.tv_wbsdesc);
        taskLayout = (LinearLayout) findViewById(R.id.ll_taskdesc);
        taskLabel = (TextView) findViewById(R.id.tv_taskdescres);
        taskText = (TextView) findViewById(R.id.tv_taskdesc);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_catedesc);
        categoryLabel = (TextView) findViewById(R.id.tv_catedescres);
        categoryText = (TextView) findViewById(R.id.tv_catedesc);
        resourceLayout = (LinearLayout) findViewById(R.id.ll_resource);
        resourceLabel = (TextView) findViewById(R.id.tv_resourceres);
        resourceText = (TextView) findViewById(R.id.tv_resource);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeLabel = (TextView) findViewById(R.id.tv_typeres);
        typeText = (TextView) findViewById(R.id.tv_type);
        typeDescLayout = (LinearLayout) findViewById(R.id.ll_typedesc);
        typeDescLabel = (TextView) findViewById(R.id.tv_typedescres);
        typeDescEdit = (EditText) findViewById(R.id.et_typedesc);
        billableLayout = (LinearLayout) findViewById(R.id.ll_billablecode);
        billableLabel = (TextView) findViewById(R.id.tv_billablecoderes);
        billableText = (TextView) findViewById(R.id.tv_billablecode);
        reimbursableLayout = (LinearLayout) findViewById(R.id.ll_reimbursable);
        reimbursableLabel = (TextView) findViewById(R.id.tv_reimbursableres);
        reimbursableSwitch = (ImageView) findViewById(R.id.iv_reimbursable);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateText = (TextView) findViewById(R.id.tv_date);
        vendorLayout = (LinearLayout) findViewById(R.id.ll_vendordesc);
        vendorLabel = (TextView) findViewById(R.id.tv_vendordescres);
        vendorText = (TextView) findViewById(R.id.tv_vendordesc);
        invoiceNumberLayout = (LinearLayout) findViewById(R.id.ll_invoicenumber);
        invoiceNumberLabel = (TextView) findViewById(R.id.tv_invoicenumberres);
        invoiceNumberEdit = (EditText) findViewById(R.id.et_invoicenumber);
        invoiceDateLayout = (LinearLayout) findViewById(R.id.ll_invoicedate);
        invoiceDateLabel = (TextView) findViewById(R.id.tv_invoicedateres);
        invoiceDateText = (TextView) findViewById(R.id.tv_invoicedate);
        uomLayout = (LinearLayout) findViewById(R.id.ll_uom);
        uomFinderLayout = (LinearLayout) findViewById(R.id.ll_uomfinder);
        uomLabel = (TextView) findViewById(R.id.tv_uomres);
        uomEdit = (EditText) findViewById(R.id.et_uom);
        unitCostLayout = (LinearLayout) findViewById(R.id.ll_unitcost);
        unitCostLabel = (TextView) findViewById(R.id.tv_unitcostres);
        unitCostEdit = (EditText) findViewById(R.id.et_unitcost);
        quantityLayout = (LinearLayout) findViewById(R.id.ll_quantity);
        quantityLabel = (TextView) findViewById(R.id.tv_quantityres);
        quantityEdit = (EditText) findViewById(R.id.et_quantity);
        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
        amountLabel = (TextView) findViewById(R.id.tv_amountres);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        currencyText = (TextView) findViewById(R.id.tv_currency);
        exchangeRateLayout = (LinearLayout) findViewById(R.id.ll_exchangerate);
        exchangeRateLabel = (TextView) findViewById(R.id.tv_exchangerateres);
        exchangeRateEdit = (EditText) findViewById(R.id.et_exchangerate);
        expAccountLayout = (LinearLayout) findViewById(R.id.ll_expaccountcode);
        expAccountLabel = (TextView) findViewById(R.id.tv_expaccountcoderes);
        expAccountText = (TextView) findViewById(R.id.tv_expaccountcode);
        reimbursAmountLayout = (LinearLayout) findViewById(R.id.ll_reimbursamount);
        reimbursAmountLabel = (TextView) findViewById(R.id.tv_reimbursamountres);
        reimbursAmountText = (TextView) findViewById(R.id.tv_reimbursamount);
        nonReimbursAmountLayout = (LinearLayout) findViewById(R.id.ll_nonreimbursamount);
        nonReimbursAmountLabel = (TextView) findViewById(R.id.tv_nonreimbursamountres);
        nonReimbursAmountText = (TextView) findViewById(R.id.tv_nonreimbursamount);
        notesLayout = (LinearLayout) findViewById(R.id.ll_notes);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        taxClass1Text = (TextView) findViewById(R.id.tv_taxclass1);
        taxClass2Text = (TextView) findViewById(R.id.tv_taxclass2);
        taxClass3Text = (TextView) findViewById(R.id.tv_taxclass3);
        taxClass4Text = (TextView) findViewById(R.id.tv_taxclass4);
        taxClass5Text = (TextView) findViewById(R.id.tv_taxclass5);
        taxClass1Label = (TextView) findViewById(R.id.tv_taxclass1res);
        taxClass2Label = (TextView) findViewById(R.id.tv_taxclass2res);
        taxClass3Label = (TextView) findViewById(R.id.tv_taxclass3res);
        taxClass4Label = (TextView) findViewById(R.id.tv_taxclass4res);
        taxClass5Label = (TextView) findViewById(R.id.tv_taxclass5res);
        taxClass1Layout = (LinearLayout) findViewById(R.id.ll_taxclass1);
        taxClass2Layout = (LinearLayout) findViewById(R.id.ll_taxclass2);
        taxClass3Layout = (LinearLayout) findViewById(R.id.ll_taxclass3);
        taxClass4Layout = (LinearLayout) findViewById(R.id.ll_taxclass4);
        taxClass5Layout = (LinearLayout) findViewById(R.id.ll_taxclass5);
        taxAmount1Edit = (EditText) findViewById(R.id.et_taxamt1);
        taxAmount2Edit = (EditText) findViewById(R.id.et_taxamt2);
        taxAmount3Edit = (EditText) findViewById(R.id.et_taxamt3);
        taxAmount4Edit = (EditText) findViewById(R.id.et_taxamt4);
        taxAmount5Edit = (EditText) findViewById(R.id.et_taxamt5);
        taxAmount1Label = (TextView) findViewById(R.id.tv_taxamt1res);
        taxAmount2Label = (TextView) findViewById(R.id.tv_taxamt2res);
        taxAmount3Label = (TextView) findViewById(R.id.tv_taxamt3res);
        taxAmount4Label = (TextView) findViewById(R.id.tv_taxamt4res);
        taxAmount5Label = (TextView) findViewById(R.id.tv_taxamt5res);
        taxAmount1Layout = (LinearLayout) findViewById(R.id.ll_taxamt1);
        taxAmount2Layout = (LinearLayout) findViewById(R.id.ll_taxamt2);
        taxAmount3Layout = (LinearLayout) findViewById(R.id.ll_taxamt3);
        taxAmount4Layout = (LinearLayout) findViewById(R.id.ll_taxamt4);
        taxAmount5Layout = (LinearLayout) findViewById(R.id.ll_taxamt5);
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
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        attachUtils = (PublicAttachUtils) findViewById(R.id.moreAttachLayoutUtils);
        tip1Layout = (LinearLayout) findViewById(R.id.ll_tip1);
        tip2Layout = (LinearLayout) findViewById(R.id.ll_tip2);
        tip3Layout = (LinearLayout) findViewById(R.id.ll_tip3);
        tip1GroupLayout = (LinearLayout) findViewById(R.id.llgroup_tip1);
        tip2GroupLayout = (LinearLayout) findViewById(R.id.llgroup_tip2);
        tip3GroupLayout = (LinearLayout) findViewById(R.id.llgroup_tip3);
        tip1Icon = (ImageView) findViewById(R.id.iv_tip1);
        tip2Icon = (ImageView) findViewById(R.id.iv_tip2);
        tip3Icon = (ImageView) findViewById(R.id.iv_tip3);
        bgView1 = findViewById(R.id.view_bj1);
        bgView2 = findViewById(R.id.view_bj2);
        // All three sections start open, with the arrows turned to 180 degrees so the tip
        // listeners' toggling matches.
        tip1Open = true;
        tip2Open = true;
        tip3Open = true;
        CommonUtils.rotateImage(0.0F, 180.0F, tip1Icon);
        CommonUtils.rotateImage(0.0F, 180.0F, tip2Icon);
        CommonUtils.rotateImage(0.0F, 180.0F, tip3Icon);
        tip1GroupLayout.setVisibility(View.VISIBLE);
        tip2GroupLayout.setVisibility(View.VISIBLE);
        tip3GroupLayout.setVisibility(View.VISIBLE);
        // The ButtonBar wraps the bottom layout, and initButtons fills it later.
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomBar = new ButtonBar(this, bottomButtonLayout);
        bottomBar.setListener(buttonListener);
        // initLabels reads pjcRelated and billableCode as they are when this runs. Later billable
        // changes go through updateBillable.
        initClickListeners();
        initLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_detail_layout2021;
    }

    /**
     * The order matters. Preferences come first for the decimals and date format, the intent gives
     * isApprove and the entry, the permissions pick the form from isApprove, and initViewState
     * uses all of them.
     */
    @Override
    protected void initData(Bundle bundle) {
        loadPreferences();
        readIntent();
        loadPermissions();
        initViewState();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.expense_documents);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Opens the shared finder with the full current context: expense code, project chain,
     * category, resource, header type, reimbursement currency and date. The finder can then filter
     * by what is already chosen.
     */
    public void openFinder(int requestCode) {
        Intent intent = new Intent(this, FinderActivity2021.class);
        intent.putExtra(ExpenseSelectList.isApproveExtra, isApprove);
        intent.putExtra("type", expenseCode);
        intent.putExtra("custom", customCode);
        intent.putExtra("proj", projCode);
        intent.putExtra("phase", phaseCode);
        intent.putExtra("wbs", wbsCode);
        intent.putExtra("category", categoryCode);
        intent.putExtra("resource", resourceCode);
        intent.putExtra("exptype", entryModel.getExptype());
        intent.putExtra("reimbcurr", entryModel.getReimbcurr());
        // The date goes in server form, converted from the displayed text with dateFormat.
        intent.putExtra("date", AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat));
        // code is the current value of the field being picked. It is sent as the select extra so
        // the finder can mark it.
        String code;
        if (requestCode == customRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_CUSTOM");
            code = customCode;
        } else if (requestCode == projRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_PROJDESC");
            code = projCode;
        } else if (requestCode == phaseRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_PHASEDESC");
            code = phaseCode;
        } else if (requestCode == wbsRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_WBSDESC");
            code = wbsCode;
        } else if (requestCode == taskRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_TASKDESC");
            code = taskCode;
        } else if (requestCode == categoryRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_CATEGORY");
            code = categoryCode;
        } else if (requestCode == resourceRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_RESOURCE");
            code = resourceCode;
        } else if (requestCode == expenseCodeRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_CODE");
            code = expenseCode;
        } else if (requestCode == vendorRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_VENDOR");
            code = vendorCode;
        } else if (requestCode == uomRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_UOM");
            code = uom;
        } else if (requestCode == accountRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_ACCOUNT");
            code = expAccountCode;
        } else if (requestCode == divisionRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_DIVISION");
            code = divisionCode;
        } else if (requestCode == departmentRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_DEPARTMENT");
            code = departmentCode;
        } else if (requestCode == regionRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_REGION");
            code = regionCode;
        } else if (requestCode == costCenterRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_COSTCENTER");
            code = costCenterCode;
        } else if (requestCode == jobRequest) {
            intent.putExtra(ExpenseSelectList.signExtra, "EXP_JOB");
            code = jobCode;
        } else {
            // A request code with no mapping launches the finder without a sign or a selection.
            startActivityForResult(intent, requestCode);
            return;
        }
        intent.putExtra(ExpenseSelectList.selectExtra, code);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Broadcasts are not used, as needsReceiver returns false.
     */
    @Override
    protected void onBroadcastReceived(String action, int code, Bundle bundle) {
    }
}
