/*
 * Shows and edits the header of one expense document: description, date, expense type, travel
 * request, period and day count, currency, totals, advance request and balance, organisation codes
 * and optional fields. Setup runs bindViews, then loadIntentData, then refreshLabels. Field
 * permissions and stored switches decide which rows appear and which can be edited, and
 * showDateFields switches between a totals layout and a period layout. Each request built here
 * passes the shared handler, whose message codes fill the form, report errors, offer a currency
 * wheel or close the screen after a save. Finder screens reply through onActivityResult and the
 * calendar replies through onConfirm.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jakewharton.rxbinding.view.RxView;
import com.loopj.android.http.RequestParams;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.ExpenseDocumentParseData;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.travel.TravelDataService;
import com.seltenex.travel.ModelTravelCurrency;
import com.seltenex.travel.ModelTravelEntry;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import app.form.keys.FormKeys;
import app.wheel.WheelSelectListener;
import app.cache.lookup.ResourceCache;
import rx.functions.Action1;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtil;

/**
 * Implements CalendarDialog.ConfirmListener so that the calendar opened by showDatePicker hands
 * its picked date back to onConfirm, together with the pickerMode it was opened with.
 */
public class ExpenseOptionalFieldDocDetailActivity extends BaseActivity implements CalendarDialog.ConfirmListener {
    protected LinearLayout optionalLayout;
    protected OptionalFieldView optionalFieldView;
    /**
     * Optional-field model that receives a date picked while pickingDate is false; onConfirm
     * stores the backend date in it as both value and value description.
     */
    protected OptionalfieldsModel optionalModel;
    /**
     * Set only by the branch for permission id "10002"; fillDocument shows the non-reimbursable
     * totals row again only when this is true, so a missing entry keeps that row hidden there.
     */
    protected boolean nonReimbTotalsVisible;
    /**
     * Text view that shows the date chosen for optionalModel; onConfirm writes the display form
     * into it and resets its background to white.
     */
    protected TextView valueDescView;
    /**
     * Taken from the "allowed" value of permission id "10007"; with no such entry it keeps the
     * boolean default false, and loadIntentData then disables the expense-type row on a new
     * document.
     */
    protected boolean expTypeEditable;
    protected SharedPreferences prefs;
    /**
     * Together with the document's credit switch, decides in fillDocument whether the credit
     * expense row is shown; false unless permission id "10003" shows it.
     */
    protected boolean creditExpenseVisible;
    protected boolean creditExpenseEditable;
    /**
     * False unless permission id "10004" is shown; the handler's optional-field cases hide the
     * optional field view whenever this is false, even if the server sent fields.
     */
    protected boolean optionalFieldsVisible;
    /**
     * Read from the "newadd" extra. Together with showDateFields it pre-fills the period, loads
     * the stored expense type, and after a save opens the submit list instead of broadcasting
     * back.
     */
    protected boolean newAdd;
    protected boolean expTypeVisible;
    protected EditText docDescEdit;
    /**
     * Computed in bindViews from the stored expense type code and switch. It decides between the
     * period rows and the totals rows, whether date and type rows get click listeners, and whether
     * saveDocument validates type and travel request.
     */
    protected boolean showDateFields;
    private String systemDivision;
    /**
     * Read from the "approve" extra in both bindViews and loadIntentData; it chooses which form
     * key the field permissions are loaded for.
     */
    protected boolean approve;
    private String systemDepartment;
    /**
     * For an existing editable document, decides whether the expense type and travel request rows
     * stay enabled; with the default false both are disabled and greyed.
     */
    protected boolean allowEditTypeTravel;
    private String systemCostCenter;
    private String systemRegion;
    /**
     * Falls back to "2" in loadIntentData when the stored value is empty.
     */
    protected String roundingMode;
    private String systemJob;
    protected TextView dateLabel;
    /**
     * Decimal separator from the "config" preferences, "." when unset. When it is ",", amounts get
     * their commas turned into dots before Double.parseDouble, which accepts only a dot.
     */
    protected String decimalSeparator;
    /**
     * Holds the same "show" value of permission id "10013" as cashDocDisplay;
     * updateCashDocVisibility tests both, so either one being "0" hides the advance rows.
     */
    protected String cashDocShow;
    protected TextView docDateView;
    /**
     * "allowed" value of permission id "10004". "0" forces the optional fields read-only; any
     * other value, null included, lets editMode decide.
     */
    protected String optionalFieldsAllowed;
    protected TextView reimbursableLabel;
    /**
     * "allowed" value of permission id "10013"; setFieldsEnabled keeps the advance request row
     * disabled when it is "0", while null counts as allowed.
     */
    protected String cashDocAllowed;
    protected TextView nonReimbTotalsRes;
    /**
     * True only when statusClickValue is 0; it is passed to the optional field view as its
     * editable flag unless optionalFieldsAllowed is "0".
     */
    protected boolean editMode;
    private String cashDocDisplay;
    protected EditText reimbTotalsEdit;
    private LinearLayout mainLayout;
    protected EditText nonReimbTotalsEdit;
    protected ImageView travelArrow;
    private LinearLayout mainGroupLayout;
    protected LinearLayout cashDocLayout;
    private ImageView mainArrow;
    protected EditText expenseDaysEdit;
    protected LinearLayout balanceLayout;
    /**
     * Tracks whether the header group is expanded; it starts true in bindViews and flips on each
     * accepted tap on the main row.
     */
    private boolean groupExpanded;
    protected EditText creditExpenseEdit;
    protected TextView cashDocView;
    private LinearLayout bottomLayout;
    protected TextView expTypeDescView;
    protected TextView balanceView;
    private ButtonBar bottomButtonBar;
    protected TextView travelReqDescView;
    private LinearLayout nonReimbLayout;
    protected TextView startDateView;
    private LinearLayout creditSwitchLayout;
    protected TextView endDateView;
    protected LinearLayout pjcLayout;
    private TextView nonReimbResView;
    protected TextView reimbCurrView;
    protected ImageView pjcCheck;
    private TextView creditSwitchResView;
    protected TextView expTypeDescRes;
    protected ImageView cashDocImage;
    private ImageView nonReimbSwitch;
    protected TextView travelReqDescRes;
    /**
     * Must be "1" for the advance request rows to show. It starts from stored preferences and
     * fillDocument replaces it with the loaded document's value.
     */
    protected String cashDisplay;
    private ImageView creditSwitchImage;
    protected TextView periodView;
    /**
     * Reimbursement method code; the advance rows show only for "0" or "1". It starts from
     * preferences, is replaced by the document's value in fillDocument, and is passed to the cash
     * finder.
     */
    protected String reimMethod;
    /**
     * From the "nonrbby" extra, "" when absent; fillDocument hides both switch rows for "0" and
     * applies the swRb layout for "1".
     */
    private String nonReimbBy;
    protected TextView expenseDaysRes;
    protected LinearLayout divisionLayout;
    /**
     * From the "swrb" extra, "" when absent; with nonReimbBy "1", "1" and "0" select the two
     * switch layouts in fillDocument and any other value leaves the rows as they are.
     */
    private String swRb;
    protected TextView reimbCurrRes;
    protected LinearLayout regionLayout;
    /**
     * From the "creditswitch" extra; fillDocument shows the credit switch as on only when this is
     * "1".
     */
    private String creditSwitchFlag;
    protected TextView creditExpenseRes;
    protected LinearLayout departmentLayout;
    /**
     * "show" value of permission id "10014"; fillDocument re-shows the non-reimbursable switch row
     * only when this is "1".
     */
    private String nonReimbSwitchValue;
    protected RelativeLayout reimbTotalsRow;
    protected LinearLayout costCenterLayout;
    /**
     * "show" value of permission id "10015"; fillDocument shows the credit switch row only when
     * this is "1" and swRb is "0".
     */
    private String creditSwitchValue;
    protected RelativeLayout nonReimbTotalsRow;
    protected LinearLayout jobLayout;
    protected RelativeLayout expTypeRow;
    protected TextView divisionView;
    protected RelativeLayout periodRow;
    protected TextView regionView;
    protected RelativeLayout expenseDaysRow;
    protected TextView departmentView;
    protected RelativeLayout reimbCurrRow;
    protected TextView costCenterView;
    protected RelativeLayout creditExpenseRow;
    protected TextView jobView;
    protected LinearLayout travelReqRow;
    protected TextView divisionResView;
    protected String expFlag;
    protected TextView regionResView;
    protected String expTypeCode;
    protected TextView departmentResView;
    protected TextView costCenterResView;
    protected TextView jobResView;
    /**
     * Currency decimal count as a string, parsed with Integer.parseInt when amounts are
     * reformatted after a currency change.
     */
    protected String decimalDigits;
    protected String divisionCode;
    protected String regionCode;
    /**
     * Project-related flag; "0" shows an unchecked box, any other value, null included, shows it
     * checked. It is sent as "pmflag" on save.
     */
    protected String pmFlag;
    protected String departmentCode;
    /**
     * Travel-request switch of the chosen expense type; only "1" shows the travel request row in
     * setExpType.
     */
    protected String swTrReq;
    protected String costCenterCode;
    protected String jobCode;
    /**
     * Set from ExpenseApiClient.getInstance() in loadIntentData, so it is null before that call
     * and requests need initViews to have run first.
     */
    protected ExpenseApiClient requester;
    protected String logTag = "OptionalFieldDocDetailActivity";
    /**
     * Empty or null means a new document. The save reply carrying an id overwrites it, and it is
     * sent as "docid" on save.
     */
    protected String docId = "";
    /**
     * Replaced by the list from the handler's optional-field cases. fillFromTravelRequest merges
     * travel values into these same objects, and saveDocument validates the optional view only
     * when the list is not empty.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * Date format index from the "config" preferences, read in loadIntentData (default ""); each
     * AppUtils conversion between display text and backend dates uses it.
     */
    protected String dateFormat = "1";
    protected int pageNo = 0;
    protected String statusText = "";
    protected String docDesc = "";
    /**
     * From the "stitus_click" extra. 0 means editable and shows the Done button; any other value
     * makes the form read-only and hides the bottom bar.
     */
    protected int statusClickValue = 0;
    protected boolean ready = true;
    protected int viewMode = 3;
    /**
     * Set true by every date row tap; onConfirm uses it to choose between header dates and the
     * optional-field date.
     */
    protected boolean pickingDate = false;
    protected String expType = "";
    protected String travelReqId = "";
    protected String reimbCurrencyValue = "";
    /**
     * Which header date the next calendar edits: 1 document date, 2 start date, 3 end date. It is
     * handed to CalendarDialog and comes back as onConfirm's mode.
     */
    protected int pickerMode = 1;
    /**
     * Request codes for the finder screens, used as both startActivityForResult codes and
     * openFinder signals.
     */
    protected final int requestExpType;
    protected final int requestTravelReq;
    protected final int requestCurrency;
    protected final int requestCashDoc;
    protected final int requestDivision;
    protected final int requestRegion;
    protected final int requestDepartment;
    protected final int requestCostCenter;
    protected final int requestJob;
    /**
     * Parser that issues the travel request detail call in loadTravelRequest.
     */
    protected ExpenseDocumentParseData documentParser;
    protected String defDescFlag;
    protected boolean firstLoad;
    private String swType;
    protected String cashDocId;
    protected String cashBalance;
    /**
     * Permission entries for the header form; applyPermissions walks them and sets visibility,
     * enabled state and the visibility flags.
     */
    protected ArrayList<FieldPermission> fieldPermissions;
    /**
     * "0" is the value that hides a row when found in a permission's "show" and makes it read-only
     * when found in "allowed".
     */
    protected String disabledValue;
    protected String enabledValue;

    /**
     * The switches in onActivityResult and openFinder use the literal values 100 to 108 and 273,
     * so changing a number here needs the same change there.
     */
    public ExpenseOptionalFieldDocDetailActivity() {
        requestExpType = 100;
        requestTravelReq = 101;
        requestCurrency = 102;
        requestCashDoc = 103;
        requestDivision = 104;
        requestRegion = 105;
        requestDepartment = 106;
        requestCostCenter = 107;
        requestJob = 108;
        documentParser = new ExpenseDocumentParseData();
        defDescFlag = "";
        firstLoad = true;
        swType = "";
        cashDocId = "";
        cashBalance = "";
        fieldPermissions = new ArrayList<>();
        disabledValue = "0";
        enabledValue = "1";
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initViews() {
        // bindViews must run first: it binds views, loads permissions and computes showDateFields,
        // and loadIntentData reads all three. refreshLabels then writes text into views that
        // bindViews found.
        bindViews();
        loadIntentData();
        refreshLabels();

        // The Done button gets mark id 23, the id toolbarListener checks before saving.
        if (this.statusClickValue == 0) {
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
        } else {
            this.bottomLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expenseoptionalfielddocdetailactivity_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // docId is the value loadIntentData read from the intent, so a missing extra (null) takes
        // the new-document branch just like an empty one.
        if (!TextUtils.isEmpty(this.docId)) {
            // 加载已有单据
            loadOptionalFields();
        } else {
            // 新单据使用当前用户的默认信息
            this.departmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
            // Each description is normalised to "" so the contains("[") tests below never see
            // null; the else branch reads the same value a second time.
            String departmentdesc = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();
            if (departmentdesc == null) {
                departmentdesc = "";
            } else {
                departmentdesc = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();
            }
            this.divisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
            String divisiondesc = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();
            if (divisiondesc == null) {
                divisiondesc = "";
            } else {
                divisiondesc = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();
            }
            this.costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
            String costcenterdesc = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();
            if (costcenterdesc == null) {
                costcenterdesc = "";
            } else {
                costcenterdesc = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();
            }
            this.jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
            String regiondesc = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();
            if (regiondesc == null) {
                regiondesc = "";
            } else {
                regiondesc = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();
            }
            this.regionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
            String jobdesc = DefaultModelStore.getInstance().getDefaultModel().getJobdesc();
            if (jobdesc == null) {
                jobdesc = "";
            } else {
                jobdesc = DefaultModelStore.getInstance().getDefaultModel().getJobdesc();
            }
            // A code is prefixed only when present and the description has no bracket yet, for
            // example code "D01" with "Sales" shows "[D01] Sales", while "[D01] Sales" is shown as
            // it is.
            if (!TextUtils.isEmpty(this.departmentCode) && !departmentdesc.contains("[")) {
                this.departmentView.setText("[" + this.departmentCode + "] " + departmentdesc);
            } else {
                this.departmentView.setText(departmentdesc);
            }

            if (!TextUtils.isEmpty(this.divisionCode) && !divisiondesc.contains("[")) {
                this.divisionView.setText("[" + this.divisionCode + "] " + divisiondesc);
            } else {
                this.divisionView.setText(divisiondesc);
            }

            if (!TextUtils.isEmpty(this.costCenterCode) && !costcenterdesc.contains("[")) {
                this.costCenterView.setText("[" + this.costCenterCode + "] " + costcenterdesc);
            } else {
                this.costCenterView.setText(costcenterdesc);
            }

            if (!TextUtils.isEmpty(this.regionCode) && !regiondesc.contains("[")) {
                this.regionView.setText("[" + this.regionCode + "] " + regiondesc);
            } else {
                this.regionView.setText(regiondesc);
            }

            if (!TextUtils.isEmpty(this.jobCode) && !jobdesc.contains("[")) {
                this.jobView.setText("[" + this.jobCode + "] " + jobdesc);
            } else {
                this.jobView.setText(jobdesc);
            }

            // New documents with the period layout take the expense type remembered in
            // preferences; setExpType then shows it, sets the travel row and loads the type's
            // details.
            if ((this.newAdd) && (this.showDateFields)) {
                Map<String, String> params = CookieUtil.getFourValues(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey,
                        CookieUtil.ExpenseTypeKeys.expTypeDescKey, CookieUtil.ExpenseTypeKeys.swTrReqKey,
                        CookieUtil.ExpenseTypeKeys.pmFlagKey, Context.MODE_MULTI_PROCESS);
                // When the preferences hold nothing, the expense type stays empty and saveDocument
                // will stop on the empty type if its row is visible.
                if ((params != null) && (!params.isEmpty())) {
                    this.expType = params.get(CookieUtil.ExpenseTypeKeys.expTypeCodeKey);
                    String expflag = params.get(CookieUtil.ExpenseTypeKeys.expTypeDescKey);
                    this.swTrReq = params.get(CookieUtil.ExpenseTypeKeys.swTrReqKey);
                    this.pmFlag = params.get(CookieUtil.ExpenseTypeKeys.pmFlagKey);

                    // Set exp type and expense document header information.
                    setExpType(this.expType);
                }
            }
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.expense_documents);
        navBarLayout.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int flag, Bundle extras) {
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    public void onConfirm(String dateStr, String s1, int mode) {
        // The dialog's date is turned into backend form first, then into display form for the
        // views; the backend form is what optional fields store.
        String backendDate = AppUtils.formatDateCompactDash(this, dateStr);
        String displayDate = AppUtils.formatDateByIndexOrDefault(this, backendDate, this.dateFormat);
        if (this.pickingDate) {
            long days;
            // Document date only updates its view and clears any validation background; start and
            // end dates also recompute the day count.
            if (mode == 1) {
                this.docDateView.setText(displayDate);
                this.docDateView.setBackgroundResource(R.color.White);
            } else if (mode == 2) {
                this.startDateView.setText(displayDate);
                String endDate = this.endDateView.getText().toString();
                // Both ends are taken from their display text back through the index format to
                // dashed dates, so the count always uses the latest text of both views.
                String startDate = AppUtils.formatDateByIndex(this, displayDate, this.dateFormat);
                endDate = AppUtils.formatDateByIndex(this, endDate, this.dateFormat);
                startDate = AppUtils.formatDateDash(this, startDate);
                endDate = AppUtils.formatDateDash(this, endDate);
                try {
                    // One is added so both ends count: the same day on both ends gives 0 + 1 = 1,
                    // and a start two days before the end gives 2 + 1 = 3. A parse failure writes
                    // 0.
                    days = CommonUtils.getDaysBetweenStrict(startDate, endDate) + 1L;
                    this.expenseDaysEdit.setText("" + days);
                } catch (ParseException e) {
                    this.expenseDaysEdit.setText("0");
                }
            } else if (mode == 3) {
                this.endDateView.setText(displayDate);
                String startDate = AppUtils.formatDateByIndex(this, this.startDateView.getText().toString(), this.dateFormat);
                String endDate = AppUtils.formatDateByIndex(this, displayDate, this.dateFormat);
                startDate = AppUtils.formatDateDash(this, startDate);
                endDate = AppUtils.formatDateDash(this, endDate);
                try {
                    days = CommonUtils.getDaysBetweenStrict(startDate, endDate) + 1L;
                    this.expenseDaysEdit.setText("" + days);
                } catch (ParseException e) {
                    this.expenseDaysEdit.setText("0");
                }
            }
        } else {
            // Reached when the calendar was opened for an optional field; the display form goes to
            // the view, the backend form to the model.
            this.valueDescView.setText(displayDate);
            this.valueDescView.setBackgroundResource(R.color.White);
            this.optionalModel.setValuedesc(backendDate);
            this.optionalModel.setValue(backendDate);
        }
    }

    public void loadTravelRequest() {
        String submit_url;
        Map<String, String> parameter = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

        // The travel request id is appended without URL encoding, while token, entity and docemp
        // are encoded as UTF-8.
        submit_url = url + "/app/exp/travelreqinfo";

        try {
            // If encoding throws, submit_url remains the bare endpoint and the request is still
            // sent.
            submit_url = submit_url + "?token=" + URLEncoder.encode(parameter.get("token"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docemp=" + URLEncoder.encode("" + parameter.get("docemp"), "utf-8") + "&docid=" + this.travelReqId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The regex blanks the token before logging, so "?token=abc&entity=x" is logged as
        // "?token=***&entity=x".
        TaggedLogger.getInstance(this.logTag).info("url=" + submit_url.replaceAll("token=[^&]*", "token=***"));
        // Passing the handler means the reply arrives as a handler message; the case that takes a
        // list of travel request models disables the dates and fills the form.
        this.documentParser.getTravelReqInfo(this.handler, submit_url, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 273 belongs to the optional field view, which handles its own picks; a null result
        // is ignored.
        if (requestCode == 273) {
            if (data == null) {
                return;
            }

            this.optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else {
            String credit;
            switch (requestCode) {
                case 100:
                    if (data == null) {
                        return;
                    }
                    // Each finder returns its pick as the Serializable extra "data"; a missing
                    // intent or extra leaves the form unchanged.
                    ExpenseTypeModel selectedExpType = (ExpenseTypeModel) data.getSerializableExtra("data");
                    if (selectedExpType == null) {
                        return;
                    }

                    // The pick's flags are stored before setExpType, because setExpType reads
                    // swTrReq and pmFlag to decide the travel row and check box.
                    this.pmFlag = selectedExpType.getPmflag();
                    this.swTrReq = selectedExpType.getSwtrreq();
                    this.expType = selectedExpType.getCode();
                    setExpType(selectedExpType.getCode());
                    break;
                case 101:
                    if (data == null) {
                        return;
                    }
                    ModelTravelEntry selectedTrip = (ModelTravelEntry) data.getSerializableExtra("data");
                    if (selectedTrip == null) {
                        return;
                    }
                    // Picking a travel request stores its id, shows its description and fetches
                    // its details; the labels are greyed because those details will fill the
                    // period and totals.
                    this.travelReqId = selectedTrip.getDocid();
                    this.travelReqDescView.setText(selectedTrip.getDocdesc());
                    this.loadTravelRequest();
                    // 显示为灰色
                    this.periodView.setTextColor(Color.GRAY);
                    this.expenseDaysRes.setTextColor(Color.GRAY);
                    this.reimbursableLabel.setTextColor(Color.GRAY);
                    this.nonReimbTotalsRes.setTextColor(Color.GRAY);
                    // White background replaces the red stroke saveDocument sets on an empty
                    // travel request.
                    this.travelReqDescView.setBackgroundResource(R.color.white);
                    break;
                case 102:
                    if (data == null) {
                        return;
                    }

                    ModelTravelCurrency currency = (ModelTravelCurrency) data.getSerializableExtra("data");
                    if (currency == null) {
                        return;
                    }
                    // A new currency can change the decimal count, so all three amounts are
                    // re-parsed and reformatted to it.
                    this.reimbCurrencyValue = currency.getCurrency();
                    this.decimalDigits = currency.getCurrdec();
                    this.reimbCurrView.setText(this.reimbCurrencyValue);
                    this.reimbCurrView.setBackgroundResource(0);
                    String reimb = CommonUtils.cutNumberString(this, this.reimbTotalsEdit.getText().toString(), false);
                    String nonreimb = CommonUtils.cutNumberString(this, this.nonReimbTotalsEdit.getText().toString(), false);
                    credit = CommonUtils.cutNumberString(this, this.creditExpenseEdit.getText().toString(), false);
                    // Example with separator ",": "12,5" becomes "12.5", parses to 12.5, and with
                    // currdec "2" is formatted with two decimals.
                    if (",".equals(this.decimalSeparator)) {
                        reimb = reimb.replaceAll(",", ".");
                        nonreimb = nonreimb.replaceAll(",", ".");
                        credit = credit.replaceAll(",", ".");
                    }
                    this.reimbTotalsEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(reimb), Integer.parseInt(this.decimalDigits), true));
                    this.nonReimbTotalsEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(nonreimb), Integer.parseInt(this.decimalDigits), true));
                    this.creditExpenseEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(credit), Integer.parseInt(this.decimalDigits), true));
                    break;
                case 103:
                    if (data == null) {
                        return;
                    }

                    // Null pick leaves the advance id and balance as they were; a pick sets both
                    // views and cashDocId, which saveDocument sends.
                    ExpCashModel cash = (ExpCashModel) data.getSerializableExtra("data");
                    if (cash != null) {
                        this.cashDocId = cash.getCashdoicd();
                        this.cashDocView.setText(cash.getCashdoicd());
                        this.balanceView.setText(cash.getBalance());
                    }
                    break;
                case 104:
                    if (data == null) {
                        return;
                    }

                    // Each organisation pick stores its code and shows "[code] description" unless
                    // the description already has a bracket.
                    ExpDivisionListModel division = (ExpDivisionListModel) data.getSerializableExtra("data");
                    if (division != null) {
                        this.divisionCode = division.getDivisioncode();
                        if (division.getDivisiondesc().contains("[")) {
                            this.divisionView.setText(division.getDivisiondesc());
                        } else {
                            this.divisionView.setText("[" + this.divisionCode + "] " + division.getDivisiondesc());
                        }
                    }
                    break;
                case 105:
                    if (data == null) {
                        return;
                    }
                    ExpRegionListModel region = (ExpRegionListModel) data.getSerializableExtra("data");
                    if (region != null) {
                        this.regionCode = region.getRegioncode();
                        if ((region.getRegiondesc()).contains("[")) {
                            this.regionView.setText(region.getRegiondesc());
                        } else {
                            this.regionView.setText("[" + this.regionCode + "] " + region.getRegiondesc());
                        }
                    }
                    break;
                case 106:
                    if (data == null) {
                        return;
                    }
                    ExpDepartmentListModel department = (ExpDepartmentListModel) data.getSerializableExtra("data");
                    if (department != null) {
                        this.departmentCode = department.getDepartmentcode();
                        if ((department.getDepartmentdesc()).contains("[")) {
                            this.departmentView.setText(department.getDepartmentdesc());
                        } else {
                            this.departmentView.setText("[" + this.departmentCode + "] " + department.getDepartmentdesc());
                        }
                    }
                    break;
                case 107:
                    if (data == null) {
                        return;
                    }
                    ExpCostcenterListModel costcentrer = (ExpCostcenterListModel) data.getSerializableExtra("data");
                    if (costcentrer != null) {
                        this.costCenterCode = costcentrer.getCostcentercode();
                        if ((costcentrer.getCostcenterdesc()).contains("[")) {
                            this.costCenterView.setText(costcentrer.getCostcenterdesc());
                        } else {
                            this.costCenterView.setText("[" + this.costCenterCode + "] " + costcentrer.getCostcenterdesc());
                        }
                    }
                    break;
                case 108:
                    if (data == null) {
                        return;
                    }
                    ExpJobListModel job = (ExpJobListModel) data.getSerializableExtra("data");
                    if (job != null) {
                        this.jobCode = job.getJobcode();
                        if ((job.getJobdesc()).contains("[")) {
                            this.jobView.setText(job.getJobdesc());
                        } else {
                            this.jobView.setText("[" + this.jobCode + "] " + job.getJobdesc());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Created as a field of the activity, so it runs on the thread that built the activity, and
     * every reply that touches views is handled there.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies that land after finish() are dropped so no dialog or view update is applied
            // to a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 4883: {
                    // 保存成功并返回单据号
                    String doc_id = (String) msg.obj;
                    if (doc_id == null) {
                        return;
                    }

                    docId = doc_id;
                    // A new document with the period layout closes the entry flow by broadcast and
                    // opens the submit list on the saved document.
                    if (newAdd && showDateFields) {
                        sendLocalBroadcast("EXPENSEENTRY_FINISH", 0, null);

                        Intent i = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpenseSubmitListActivity.class);
                        i.putExtra("OPEN_PENDING_APPROVED", 0);
                        i.putExtra("docid", docId);
                        startActivity(i);
                        finish();
                    } else {
                        // 通知列表页刷新单据头信息
                        Intent myIntent = new Intent();
                        // Listeners registered for this action receive the description text and
                        // the trimmed display date; LocalBroadcastManager delivers it only inside
                        // this app.
                        myIntent.setAction("OptionalFieldDocDetailActivity");
                        Bundle b = new Bundle();
                        b.putString("docdesc", docDescEdit.getText()
                                .toString());
                        b.putString("docdate", docDateView.getText()
                                .toString().trim());
                        myIntent.putExtras(b);

                        LocalBroadcastManager.getInstance(ExpenseOptionalFieldDocDetailActivity.this)
                                .sendBroadcast(myIntent);

                        finish();
                    }
                    break;
                }
                case 4871: {
                    // 保存成功
                    if (newAdd && showDateFields) {
                        sendLocalBroadcast("EXPENSEENTRY_FINISH", 0, null);

                        Intent i = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpenseSubmitListActivity.class);
                        i.putExtra("OPEN_PENDING_APPROVED", 0);
                        startActivity(i);
                        finish();
                    } else {
                        Intent myIntent = new Intent();
                        myIntent.setAction("OptionalFieldDocDetailActivity");
                        Bundle b = new Bundle();
                        b.putString("docdesc", docDescEdit.getText()
                                .toString());
                        b.putString("docdate", docDateView.getText()
                                .toString().trim());
                        myIntent.putExtras(b);
                        LocalBroadcastManager.getInstance(ExpenseOptionalFieldDocDetailActivity.this)
                                .sendBroadcast(myIntent);

                        finish();
                    }
                    break;
                }
                case 4966: {
                    // 单据头信息加载完成
                    OptionalfieldsModel account = (OptionalfieldsModel) msg.obj;
                    docDesc = account.getDocdesc() == null ? "" : account
                            .getDocdesc();
                    docDesc = account.getDocdesc() == null ? "" : account
                            .getDocdesc();
                    String reimbursabletotals = account
                            .getReimbursabletotals() == null ? ""
                            : account.getReimbursabletotals();
                    String nonreimbursabletotals = account
                            .getNonreimbursabletotals() == null ? ""
                            : account.getNonreimbursabletotals();
                    String docdate = account.getDocdate() == null ? "" : account
                            .getDocdate();
                    if (!TextUtils.isEmpty(docdate)) {
                        String dateformat = AppUtils.formatDateByIndexOrDefault(
                                ExpenseOptionalFieldDocDetailActivity.this,
                                docdate, dateFormat);
                        docDateView.setText(dateformat);
                    }

                    reimbTotalsEdit.setText(reimbursabletotals);
                    nonReimbTotalsEdit.setText(nonreimbursabletotals);
                    docDescEdit.setText(docDesc);
                    // fillDocument runs after the basic fields so it can overwrite visibility and
                    // totals rows according to the document's own switches.
                    fillDocument(account);
                    break;
                }
                case 4964:
                    try {
                        // Any exception here, for example msg.obj not being a FailureMsgBean, is
                        // swallowed, leaving no dialog.
                        dismissProgress();
                        String desc = ((FailureMsgBean) msg.obj).getDesc();

                        CommonUtil.getInstance().showMessageDialog(ExpenseOptionalFieldDocDetailActivity.this, R.string.error, desc, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                case 4868:
                    try {
                        if (msg.obj != null) {
                            // A null payload keeps the previous list and visibility; a non-empty
                            // list is shown only when permission lets optional fields appear.
                            optionalFields = (List<OptionalfieldsModel>) msg.obj;
                            if (optionalFields != null && optionalFields.size() > 0 && optionalFieldsVisible) {
                                optionalFieldView.setVisibility(View.VISIBLE);
                                // A permission value of "0" in optionalFieldsAllowed forces the optional
                                // fields to be read-only even when the document itself is
                                // editable.
                                if (TextUtils.equals("0", optionalFieldsAllowed)) {
                                    optionalFieldView.setOptionalFields(optionalFields, false);
                                } else {
                                    optionalFieldView.setOptionalFields(optionalFields, editMode);
                                }
                            } else {
                                optionalFieldView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 4963:
                    // Unlike the case above, this reply is logged and handled without a null check
                    // or exception guard.
                    optionalFields = (List<OptionalfieldsModel>) msg.obj;
                    TaggedLogger.getInstance(logTag).info("list=" + optionalFields.toString());
                    if (optionalFields != null && optionalFields.size() != 0 && optionalFieldsVisible) {
                        optionalFieldView.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("0", optionalFieldsAllowed)) {
                            optionalFieldView.setOptionalFields(optionalFields, false);
                        } else {
                            optionalFieldView.setOptionalFields(optionalFields, editMode);
                        }
                    } else {
                        optionalFieldView.setVisibility(View.GONE);
                    }
                    break;
                case 4867: {
                    // 出差申请信息
                    List<ExpenseTravelRequestModel> detailsList = (List<ExpenseTravelRequestModel>) msg.obj;
                    // 设置为不可编辑
                    if (detailsList != null) {
                        // The date fields and advance row are locked before the values arrive, as
                        // the travel request now supplies them.
                        setFieldsEnabled(false);
                        fillFromTravelRequest(detailsList);
                    }
                    break;
                }
                case 4866: {
                    // 选择货币类型弹出框
                    List<PublicBean> currency_list = (List<PublicBean>) msg.obj;
                    // The currency reply opens a wheel picker filled with the returned list and
                    // preselected on the current currency.
                    final WheelPickerDialog currencyDialog = new WheelPickerDialog(ExpenseOptionalFieldDocDetailActivity.this);
                    currencyDialog.setConfirm(ResourceCache.getInstance(ExpenseOptionalFieldDocDetailActivity.this).getString(R.string.done),
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Done only frees and closes the dialog; the currency change
                                    // has already been applied in onItemSelected.
                                    currencyDialog.releaseCache();
                                    currencyDialog.dismiss();
                                }
                            });
                    currencyDialog.setPickListener(new WheelSelectListener() {

                        @Override
                        public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
                            // Each selection on the wheel updates the currency and reformats the
                            // three amounts at once, using the same comma handling as the finder
                            // result.
                            PublicBean bean = (PublicBean) data;
                            if (bean != null) {
                                reimbCurrencyValue = bean.getValue();
                                decimalDigits = bean.getCurrdec();
                                reimbCurrView.setText(reimbCurrencyValue);
                                reimbCurrView.setBackgroundResource(0);
                                String reimb = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity.this,
                                        reimbTotalsEdit.getText().toString(), false);
                                String nonreimb = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity.this,
                                        nonReimbTotalsEdit.getText().toString(), false);
                                String credit = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity.this,
                                        creditExpenseEdit.getText().toString(), false);
                                if (",".equals(decimalSeparator)) {
                                    reimb = reimb.replaceAll(",", ".");
                                    nonreimb = nonreimb.replaceAll(",", ".");
                                    credit = credit.replaceAll(",", ".");
                                }
                                reimbTotalsEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity.this,
                                        Double.parseDouble(reimb), Integer.parseInt(decimalDigits), true));
                                nonReimbTotalsEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity.this,
                                        Double.parseDouble(nonreimb), Integer.parseInt(decimalDigits), true));
                                creditExpenseEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity.this,
                                        Double.parseDouble(credit), Integer.parseInt(decimalDigits), true));
                            }
                        }
                    });
                    currencyDialog.setItems(currency_list);
                    currencyDialog.selectByKey(reimbCurrencyValue);
                    currencyDialog.showExclusive(currencyDialog);
                    break;
                }
                default:
                    break;
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_docdate:
                    // Taps act only when CommonUtils.isDebounceElapsed() returns true.
                    if (CommonUtils.isDebounceElapsed()) {
                        // pickerMode and pickingDate are set before the dialog opens so the coming
                        // onConfirm call knows which view to write.
                        pickerMode = 1;
                        pickingDate = true;
                        showDatePicker(docDateView.getText().toString());
                    }
                    break;
                case R.id.tv_startdate:
                    if (CommonUtils.isDebounceElapsed()) {
                        pickerMode = 2;
                        pickingDate = true;
                        showDatePicker(startDateView.getText().toString());
                    }
                    break;
                case R.id.tv_enddate:
                    if (CommonUtils.isDebounceElapsed()) {
                        pickerMode = 3;
                        pickingDate = true;
                        showDatePicker(endDateView.getText().toString());
                    }
                    break;
                case R.id.rll_exptypedesc:
                    if (CommonUtils.isDebounceElapsed()) {
                        openFinder(ExpenseOptionalFieldDocDetailActivity.this.requestExpType);
                    }
                    break;
                case R.id.rll_travelreqdesc:
                    if (CommonUtils.isDebounceElapsed()) {
                        openFinder(ExpenseOptionalFieldDocDetailActivity.this.requestTravelReq);
                    }
                    break;
                case R.id.rll_reimbcurr:
                    if (CommonUtils.isDebounceElapsed()) {
                        openFinder(ExpenseOptionalFieldDocDetailActivity.this.requestCurrency);
                    }
                    break;
                case R.id.ll_cashdocid:
                    // The cash finder gets the current advance id to preselect, plus the
                    // reimbursement method and shown currency to filter by; unlike the rows above,
                    // no debounce is applied.
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_CASH");
                    intent.putExtra("select", cashDocId);
                    intent.putExtra("reimmethod", reimMethod);
                    intent.putExtra("currency", reimbCurrView.getText().toString());
                    startActivityForResult(intent, ExpenseOptionalFieldDocDetailActivity.this.requestCashDoc);
                    break;
                case R.id.tv_divisioncode:
                    // Each organisation finder receives the current code as "select" and answers
                    // with the matching request code.
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_DIVISIONCODE");
                    intent.putExtra("select", divisionCode);
                    startActivityForResult(intent, ExpenseOptionalFieldDocDetailActivity.this.requestDivision);
                    break;
                case R.id.tv_regioncode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_REGION");
                    intent.putExtra("select", regionCode);
                    startActivityForResult(intent, ExpenseOptionalFieldDocDetailActivity.this.requestRegion);
                    break;
                case R.id.tv_departmentcode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_DEPARTMENT");
                    intent.putExtra("select", departmentCode);
                    startActivityForResult(intent, ExpenseOptionalFieldDocDetailActivity.this.requestDepartment);
                    break;
                case R.id.tv_costcentercode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_COSTCENTER");
                    intent.putExtra("select", costCenterCode);
                    startActivityForResult(intent, ExpenseOptionalFieldDocDetailActivity.this.requestCostCenter);
                    break;
                case R.id.tv_jobcode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_JOB");
                    intent.putExtra("select", jobCode);
                    startActivityForResult(intent, ExpenseOptionalFieldDocDetailActivity.this.requestJob);
                    break;
                default:
                    break;
            }
        }
    };

    public ButtonBar.OnButtonClickListener toolbarListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // 23 为保存按钮
            if (((SpinnerPopType) view.getTag()).getMarkId() == 23 && CommonUtils.isDebounceElapsed()) {
                saveDocument();
            }
        }
    };

    private void applyPermissions() {
        // Each entry is matched by its id; ids not listed below are ignored, and for every flag
        // left unset its Java default false applies.
        if (fieldPermissions != null && fieldPermissions.size() >= 0) {
            for (int i = 0; i < fieldPermissions.size(); i++) {
                FieldPermission fieldProperty = fieldPermissions.get(i);
                if ("10001".equals(fieldProperty.getId())) { // 可选字段
                    // Hiding this section removes the whole optional layout; when shown, its
                    // "allowed" value only toggles whether the description can be edited.
                    if (disabledValue.equals(fieldProperty.getShow())) {
                        optionalLayout.setVisibility(View.GONE);
                    } else {
                        optionalLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            docDescEdit.setEnabled(false);
                        } else {
                            docDescEdit.setEnabled(true);
                        }
                    }
                } else if ("10002".equals(fieldProperty.getId())) {
                    // Besides the row itself, the flag is kept so fillDocument can restore the row
                    // later.
                    if (disabledValue.equals(fieldProperty.getShow())) { // 是否显示非报销费用合计
                        nonReimbTotalsVisible = false;
                        nonReimbTotalsRow.setVisibility(View.GONE);
                    } else {
                        nonReimbTotalsVisible = true;
                        nonReimbTotalsRow.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            nonReimbTotalsRes
                                    .setTextColor(getResources().getColor(
                                            R.color.greay));
                        } else {
                            nonReimbTotalsRes
                                    .setTextColor(getResources().getColor(
                                            R.color.black));
                        }
                    }
                } else if ("10003".equals(fieldProperty.getId())) {
                    // Only flags are set here; the credit row itself is shown or hidden in
                    // fillDocument.
                    if (disabledValue.equals(fieldProperty.getShow())) { // 是否显示信用卡费用
                        creditExpenseVisible = false;
                    } else {
                        creditExpenseVisible = true;
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            creditExpenseEditable = false;
                        } else {
                            creditExpenseEditable = true;
                        }
                    }
                } else if ("10004".equals(fieldProperty.getId())) {
                    // Both values are stored for the optional-field replies, which decide
                    // visibility and editability when the list arrives.
                    optionalFieldsAllowed = fieldProperty.getAllowed(); // 可选字段是否可以编辑
                    if (disabledValue.equals(fieldProperty.getShow())) {
                        optionalFieldsVisible = false;
                    } else {
                        optionalFieldsVisible = true;
                    }
                } else if ("10007".equals(fieldProperty.getId())) {
                    // expTypeVisible is read later by loadIntentData, which makes the type row
                    // visible only when this flag is true.
                    if (disabledValue.equals(fieldProperty.getShow())) { // 是否显示类型
                        expTypeVisible = false;
                    } else {
                        expTypeVisible = true;
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            expTypeEditable = false;
                        } else {
                            expTypeEditable = true;
                        }
                    }
                } else if ("10008".equals(fieldProperty.getId())) {
                    // Each organisation row hides when permission hides it or when the matching
                    // system flag from the default model is "0"; otherwise its "allowed" value
                    // enables the picker and colours the label.
                    if (disabledValue.equals(fieldProperty.getShow())
                            || TextUtils.equals("0", systemDivision)) {
                        divisionLayout.setVisibility(View.GONE);
                    } else {
                        divisionLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            divisionView.setEnabled(false);
                            divisionResView
                                    .setTextColor(getResources().getColor(
                                            R.color.greay));
                        } else {
                            divisionView.setEnabled(true);
                            divisionResView
                                    .setTextColor(getResources().getColor(
                                            R.color.black));
                        }
                    }
                } else if ("10009".equals(fieldProperty.getId())) {
                    if (disabledValue.equals(fieldProperty.getShow())
                            || TextUtils.equals("0", systemRegion)) {
                        regionLayout.setVisibility(View.GONE);
                    } else {
                        regionLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            regionView.setEnabled(false);
                            regionResView
                                    .setTextColor(getResources().getColor(
                                            R.color.greay));
                        } else {
                            regionView.setEnabled(true);
                            regionResView
                                    .setTextColor(getResources().getColor(
                                            R.color.black));
                        }
                    }
                } else if ("10010".equals(fieldProperty.getId())) {
                    if (disabledValue.equals(fieldProperty.getShow())
                            || TextUtils.equals("0", systemDepartment)) { // 部门是否显示
                        departmentLayout.setVisibility(View.GONE);
                    } else {
                        departmentLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            departmentView.setEnabled(false);
                            departmentResView
                                    .setTextColor(getResources().getColor(
                                            R.color.greay));
                        } else {
                            departmentView.setEnabled(true);
                            departmentResView
                                    .setTextColor(getResources().getColor(
                                            R.color.black));
                        }
                    }
                } else if ("10011".equals(fieldProperty.getId())) {
                    if (disabledValue.equals(fieldProperty.getShow())
                            || TextUtils.equals("0", systemCostCenter)) { // 成本中心是否显示
                        costCenterLayout.setVisibility(View.GONE);
                    } else {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            costCenterView.setEnabled(false);
                            costCenterResView
                                    .setTextColor(getResources().getColor(
                                            R.color.greay));
                        } else {
                            costCenterView.setEnabled(true);
                            costCenterResView
                                    .setTextColor(getResources().getColor(
                                            R.color.black));
                        }
                    }
                } else if ("10012".equals(fieldProperty.getId())) {
                    if (disabledValue.equals(fieldProperty.getShow())
                            || TextUtils.equals("0", systemJob)) {
                        jobLayout.setVisibility(View.GONE);
                    } else {
                        jobLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledValue,
                                fieldProperty.getAllowed())) {
                            jobView.setEnabled(false);
                            jobResView.setTextColor(getResources().getColor(
                                    R.color.greay));
                        } else {
                            jobView.setEnabled(true);
                            jobResView.setTextColor(getResources().getColor(
                                    R.color.black));
                        }
                    }
                } else if ("10013".equals(fieldProperty.getId())) { // 预支申请号
                    // Stores the show and allowed values for updateCashDocVisibility and
                    // setFieldsEnabled; the visibility set here is recomputed right after by
                    // updateCashDocVisibility.
                    cashDocDisplay = fieldProperty.getShow();
                    cashDocShow = fieldProperty.getShow();
                    cashDocAllowed = fieldProperty.getAllowed();
                    if (TextUtils.equals(cashDisplay, "1")
                            && (TextUtils.equals("0", reimMethod) || TextUtils.equals("1", reimMethod))
                            && !TextUtils.equals("0", cashDocShow)) {
                        cashDocLayout.setVisibility(View.VISIBLE);
                    } else {
                        cashDocLayout.setVisibility(View.GONE);
                    }
                } else if ("10014".equals(fieldProperty.getId())) {
                    // Only "0" hides the switch row here; fillDocument then needs "1" to show it
                    // again.
                    nonReimbSwitchValue = fieldProperty.getShow();
                    if (TextUtils.equals("0", fieldProperty.getShow())) {
                        nonReimbLayout.setVisibility(View.GONE);
                    } else {
                        nonReimbLayout.setVisibility(View.VISIBLE);
                    }
                } else if ("10015".equals(fieldProperty.getId())) { // 信用卡
                    creditSwitchValue = fieldProperty.getShow();
                    if (TextUtils.equals("0", fieldProperty.getShow())) {
                        creditSwitchLayout.setVisibility(View.GONE);
                    } else {
                        creditSwitchLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 加载费用类型及相关信息
     */
    private void loadExpenseType() {
        String submit_url;
        Map<String, String> parameter = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

        // The expense type code is appended without URL encoding, like the travel request id in
        // loadTravelRequest.
        submit_url = url + "/app/exp/findexpensetypeofd";

        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(parameter.get("token"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docemp=" + URLEncoder.encode("" + parameter.get("docemp"), "utf-8") + "&exptype=" + this.expType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The reply goes to the handler; this call runs on every setExpType.
        requester.findExpenseType(this.handler, submit_url, this);
    }

    private void bindViews() {
        nonReimbLayout = (LinearLayout) findViewById(R.id.ll_nonreimbursable);
        nonReimbResView = (TextView) findViewById(R.id.tv_nonreimbursableres);
        nonReimbSwitch = (ImageView) findViewById(R.id.iv_nonreimbursable);
        creditSwitchLayout = (LinearLayout) findViewById(R.id.ll_creditswitch);
        creditSwitchResView = (TextView) findViewById(R.id.tv_creditswitchres);
        creditSwitchImage = (ImageView) findViewById(R.id.iv_creditswitch);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);

        mainArrow = (ImageView) findViewById(R.id.iv_main);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bar is built on the bottom layout and reports taps to toolbarListener; buttons are
        // added later in initViews.
        bottomButtonBar = new ButtonBar(this, bottomLayout);
        bottomButtonBar.setListener(toolbarListener);

        groupExpanded = true;
        // The arrow starts rotated to its expanded position because groupExpanded starts true.
        CommonUtils.rotateImage(0.0F, 180.0F, mainArrow);

        // 展开/收起单据头
        RxView.clicks(mainLayout).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Clicks reach here through RxView with throttleFirst, so a second tap within one
                // second of an accepted one is ignored.
                groupExpanded = !groupExpanded;
                if (groupExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
            }
        });

        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);

        docDescEdit = (EditText) findViewById(R.id.et_docdesc);
        dateLabel = (TextView) findViewById(R.id.tv_docdateres);
        docDateView = (TextView) findViewById(R.id.tv_docdate);
        reimbursableLabel = (TextView) findViewById(R.id.tv_reimbursabletotalsres);
        reimbTotalsEdit = (EditText) findViewById(R.id.et_reimbursabletotals);
        nonReimbTotalsEdit = (EditText) findViewById(R.id.et_nonreimbursabletotals);
        nonReimbTotalsRes = (TextView) findViewById(R.id.tv_nonreimbursabletotalsres);

        docDateView.setOnClickListener(clickListener);

        // The stored type switch and code are read here because they decide showDateFields a few
        // lines below.
        String exptypeflag = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName,
                CookieUtil.ExpenseTypeKeys.swTrReqKey, Context.MODE_MULTI_PROCESS);
        String exptypecode = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, Context.MODE_MULTI_PROCESS);
        creditExpenseEdit = (EditText) findViewById(R.id.et_creditexpense);
        creditExpenseRes = (TextView) findViewById(R.id.tv_creditexpenseres);
        creditExpenseRow = (RelativeLayout) findViewById(R.id.rll_creditexpense);
        expTypeDescRes = (TextView) findViewById(R.id.tv_exptypedescres);
        expTypeDescView = (TextView) findViewById(R.id.tv_exptypedesc);
        expTypeRow = (RelativeLayout) findViewById(R.id.rll_exptypedesc);
        travelReqDescView = (TextView) findViewById(R.id.tv_travelreqdesc);
        travelReqDescRes = (TextView) findViewById(R.id.tv_travelreqdescres);
        travelReqRow = (LinearLayout) findViewById(R.id.rll_travelreqdesc);
        travelArrow = (ImageView) findViewById(R.id.iv_travelreqdesc);
        startDateView = (TextView) findViewById(R.id.tv_startdate);
        endDateView = (TextView) findViewById(R.id.tv_enddate);
        periodView = (TextView) findViewById(R.id.tv_periodres);
        periodRow = (RelativeLayout) findViewById(R.id.rll_period);
        expenseDaysEdit = (EditText) findViewById(R.id.et_expensedays);
        expenseDaysRes = (TextView) findViewById(R.id.tv_expensedaysres);
        expenseDaysRow = (RelativeLayout) findViewById(R.id.rll_expensedays);
        reimbCurrView = (TextView) findViewById(R.id.tv_reimbcurr);
        reimbCurrRes = (TextView) findViewById(R.id.tv_reimbcurrres);
        reimbCurrRow = (RelativeLayout) findViewById(R.id.rll_reimbcurr);
        reimbTotalsRow = (RelativeLayout) findViewById(R.id.rll_reimbursabletotals);
        nonReimbTotalsRow = (RelativeLayout) findViewById(R.id.rll_nonreimbursabletotals);

        // Currency starts from preferences; fillDocument, a finder pick, the wheel or a travel
        // request can replace it.
        reimbCurrencyValue = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        reimbCurrView.setText(reimbCurrencyValue);
        pjcCheck = (ImageView) findViewById(R.id.iv_pjcrelateds);
        pjcLayout = (LinearLayout) findViewById(R.id.ll_pjcrelateds);
        cashDocImage = (ImageView) findViewById(R.id.iv_cashdocid);

        divisionView = (TextView) findViewById(R.id.tv_divisioncode);
        regionView = (TextView) findViewById(R.id.tv_regioncode);
        departmentView = (TextView) findViewById(R.id.tv_departmentcode);
        costCenterView = (TextView) findViewById(R.id.tv_costcentercode);
        jobView = (TextView) findViewById(R.id.tv_jobcode);
        divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        costCenterLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        divisionView.setOnClickListener(clickListener);
        regionView.setOnClickListener(clickListener);
        departmentView.setOnClickListener(clickListener);
        costCenterView.setOnClickListener(clickListener);
        jobView.setOnClickListener(clickListener);

        divisionResView = (TextView) findViewById(R.id.tv_divisioncoderes);
        regionResView = (TextView) findViewById(R.id.tv_regioncoderes);
        departmentResView = (TextView) findViewById(R.id.tv_departmentcoderes);
        costCenterResView = (TextView) findViewById(R.id.tv_costcentercoderes);
        jobResView = (TextView) findViewById(R.id.tv_jobcoderes);
        optionalLayout = (LinearLayout) findViewById(R.id.optional_ll);

        // The cash display flag comes from the preference file "judge_InOrReject"; only its caKey
        // value is kept.
        cashDisplay = CookieUtil.getTwoValues(this, "judge_InOrReject",
                CookieUtil.GlobalKeys.caKey, CookieUtil.GlobalKeys.caDescKey, Context.MODE_MULTI_PROCESS).get(CookieUtil.GlobalKeys.caKey);
        reimMethod = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementMethodKeys.prefFileName, CookieUtil.ReimbursementMethodKeys.reimbMethodKey, Context.MODE_MULTI_PROCESS);
        reimbCurrRow.setOnClickListener(clickListener);

        limitInputLength(docDescEdit, 60); // 单据描述最多60个字节

        cashDocLayout = (LinearLayout) findViewById(R.id.ll_cashdocid);
        cashDocView = (TextView) findViewById(R.id.tv_cashdocid);
        balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        cashDocLayout.setOnClickListener(clickListener);

        // statusClickValue and approve are read here, ahead of loadIntentData, because the
        // permission form key below depends on approve.
        Intent intent = getIntent();
        if (intent != null) {
            statusClickValue = intent.getIntExtra("stitus_click", 0);
            approve = intent.getBooleanExtra("approve", false);
        }
        String codeEdu = approve ? FormKeys.expHeaderApprove
                : FormKeys.expHeaderOffice;
        fieldPermissions = PermissionUtils.getFieldPermissions(this, codeEdu);

        // System flags are read before applyPermissions, which hides organisation rows whose flag
        // is "0".
        systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();

        /* 设置权限中的字段 */
        applyPermissions();
        // Runs after applyPermissions because it needs cashDocDisplay and cashDocShow from
        // permission id "10013".
        updateCashDocVisibility();

        // This is true unless the expense type code equals "622201" or the swtrreq switch equals
        // "0". When true, the totals rows give way to the period and day-count rows. The date,
        // type and travel-request rows only get click listeners inside this branch, so otherwise
        // they never react to taps.
        showDateFields = !(("622201".equals(exptypecode)) || ("0".equals(exptypeflag)));
        if (showDateFields) {
            reimbTotalsRow.setVisibility(View.GONE);
            nonReimbTotalsRow.setVisibility(View.GONE);
            periodRow.setVisibility(View.VISIBLE);
            expenseDaysRow.setVisibility(View.VISIBLE);
            startDateView.setOnClickListener(clickListener);
            endDateView.setOnClickListener(clickListener);
            expTypeRow.setOnClickListener(clickListener);
            travelReqRow.setOnClickListener(clickListener);
            travelArrow.setOnClickListener(clickListener);
        }

        // The currency row is shown only when the single-currency preference is "1"; otherwise it
        // is hidden.
        if (TextUtils.equals("1",
                CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS))) {
            reimbCurrRow.setVisibility(View.VISIBLE);
        } else {
            reimbCurrRow.setVisibility(View.GONE);
        }
    }

    private void loadIntentData() {
        roundingMode = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, roundingMode, Context.MODE_MULTI_PROCESS);

        if (TextUtils.isEmpty(roundingMode)) {
            roundingMode = "2";
        }

        // Separator and date format come from the shared "config" preferences file used across
        // processes.
        decimalSeparator = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";
        }

        requester = ExpenseApiClient.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            // Missing string extras become "" so the TextUtils.equals tests in fillDocument have a
            // value to compare.
            this.nonReimbBy = intent.getStringExtra("nonrbby") == null ? "" : intent.getStringExtra("nonrbby");
            this.swRb = intent.getStringExtra("swrb") == null ? "" : intent.getStringExtra("swrb");
            this.creditSwitchFlag = intent.getStringExtra("creditswitch") == null ? "" : intent.getStringExtra("creditswitch");
            // Unlike the extras above, docId can stay null here; initData and saveDocument both
            // allow for that.
            docId = intent.getStringExtra("docid");
            statusClickValue = intent.getIntExtra("stitus_click", 0);
            newAdd = intent.getBooleanExtra("newadd", false);
            approve = intent.getBooleanExtra("approve", false);
            allowEditTypeTravel = intent.getBooleanExtra("allowEditTypeTravel", false);
            swType = intent.getStringExtra("swtype") == null ? "" : intent.getStringExtra("swtype");
            // Relies on bindViews having already computed showDateFields and applied
            // expTypeVisible from permission id "10007".
            if (showDateFields && "1".equals(swType) && expTypeVisible) {
                expTypeRow.setVisibility(View.VISIBLE);
            }
        }

        prefs = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", ""); // 公共配置的日期格式

        // In edit mode the credit amount is still disabled, and the totals labels are greyed.
        if (statusClickValue == 0) { // 可编辑
            editMode = true;
            creditExpenseRes.setTextColor(Color.GRAY);
            creditExpenseEdit.setEnabled(false);
            creditExpenseRes.setTextColor(getResources().getColor(
                    R.color.greay));
            viewMode = 3;
            reimbursableLabel.setTextColor(Color.GRAY);
            nonReimbTotalsRes.setTextColor(Color.GRAY);
            // For a new document the expense type row follows permission and the travel request
            // row is always enabled.
            if (TextUtils.isEmpty(docId)) { // 新增单据
                if (expTypeEditable) {
                    expTypeRow.setEnabled(true);
                    expTypeDescRes.setTextColor(getResources().getColor(
                            R.color.black));
                } else {
                    expTypeRow.setEnabled(false);
                    expTypeDescRes.setTextColor(getResources().getColor(
                            R.color.greay));
                }
                travelReqRow.setEnabled(true);
                // The travel request label is shown black, as its row is enabled.
                travelReqDescRes.setTextColor(Color.BLACK);
            } else {
                // An existing document keeps its type and travel request unless the caller passed
                // allowEditTypeTravel as true.
                if (!allowEditTypeTravel) {
                    expTypeRow.setEnabled(false);
                    expTypeDescRes.setTextColor(getResources().getColor(
                            R.color.greay));
                    travelReqRow.setEnabled(false);
                    travelReqDescRes.setTextColor(getResources().getColor(
                            R.color.greay));
                } else {
                    expTypeRow.setEnabled(true);
                    expTypeDescRes.setTextColor(getResources().getColor(
                            R.color.black));
                    travelReqRow.setEnabled(true);
                    travelReqDescRes.setTextColor(getResources().getColor(
                            R.color.black));
                }
            }
        } else {
            // Read-only mode disables every editable view and picker row and sets labels to black
            // rather than grey.
            editMode = false;
            viewMode = 4;
            docDescEdit.setEnabled(false);
            docDateView.setEnabled(false);
            expenseDaysEdit.setEnabled(false);
            creditExpenseEdit.setEnabled(false);
            startDateView.setEnabled(false);
            endDateView.setEnabled(false);
            expTypeRow.setEnabled(false);
            travelReqRow.setEnabled(false);
            reimbCurrRow.setEnabled(false);
            cashDocLayout.setEnabled(false);
            divisionView.setEnabled(false);
            regionView.setEnabled(false);
            departmentView.setEnabled(false);
            costCenterView.setEnabled(false);
            jobView.setEnabled(false);
            expTypeDescRes.setTextColor(Color.BLACK);
            creditExpenseRes.setTextColor(getResources().getColor(
                    R.color.black));
            divisionResView
                    .setTextColor(getResources().getColor(
                            R.color.black));
            regionResView.setTextColor(getResources().getColor(
                    R.color.black));
            departmentResView.setTextColor(getResources().getColor(
                    R.color.black));
            costCenterResView.setTextColor(getResources().getColor(
                    R.color.black));
            jobResView.setTextColor(getResources().getColor(
                    R.color.black));
        }

        // 新增时默认填入当月第一天到今天
        if (newAdd && showDateFields) {
            if (expTypeVisible) {
                expTypeRow.setVisibility(View.VISIBLE);
            }
            String date = todayString();
            // The first six characters of yyyyMMdd keep year and month, and "01" sets the first
            // day; on the 15th the default range gives 14 + 1 = 15 days.
            String firstDate = date.substring(0, 6) + "01";

            String dateformat = AppUtils.formatDateByIndexOrDefault(
                    ExpenseOptionalFieldDocDetailActivity.this, firstDate,
                    dateFormat);
            String toDate = AppUtils.formatDateByIndexOrDefault(
                    ExpenseOptionalFieldDocDetailActivity.this, date,
                    dateFormat);
            // Dashed forms are used only for the day count; the views receive the display forms
            // computed above.
            date = AppUtils.formatDateDash(
                    ExpenseOptionalFieldDocDetailActivity.this, date);
            firstDate = AppUtils.formatDateDash(
                    ExpenseOptionalFieldDocDetailActivity.this, firstDate);
            docDateView.setText(toDate);
            startDateView.setText(dateformat);
            endDateView.setText(toDate);
            try {
                long days = CommonUtils.getDaysBetweenStrict(
                        firstDate, date) + 1L;
                expenseDaysEdit.setText("" + days);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The stored flag is compared with equals on the value itself, so the preference must hold
        // a value.
        defDescFlag = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseDefaultKeys.prefFileName, CookieUtil.ExpenseDefaultKeys.defDescKey, Context.MODE_MULTI_PROCESS);

        // A defDescFlag of "0" pre-fills the description from a template using the stored user
        // name and today's date in display format.
        if (defDescFlag.equals("0")) {
            String date = todayString();
            // Without a stored user name the template is filled with "".
            String userName = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "");
            // 默认填充单据描述
            docDescEdit.setText(CommonUtil.formatMessage(ResourceCache.getInstance(this).getString(R.string.ExpenseEntryon),
                    userName, AppUtils.formatDateByIndexOrDefault(this, date, dateFormat)));
        }
    }

    private String todayString() {
        // Today as yyyyMMdd in the device's default time zone; todayString is the fallback date
        // for the picker and the base for new-document defaults.
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
    }

    private void showDatePicker(String dateText) {
        // An empty view falls back to today; the text goes from display form to index form to
        // dashed form, the form CalendarDialog is given.
        String date = AppUtils.formatDateDash(this,
                AppUtils.formatDateByIndex(this, TextUtils.isEmpty(dateText) ? AppUtils.formatDateByIndexOrDefault(this, todayString(), dateFormat) : dateText, dateFormat));
        // pickerMode travels with the dialog and returns as onConfirm's mode, choosing which view
        // receives the date.
        CalendarDialog dialogDate = new CalendarDialog(this, this, pickerMode, false);
        dialogDate.setSingleDate(date);
        dialogDate.show();
    }

    // 根据费用类型显示出差申请号
    private void setExpType(String value) {
        // The view shows the type code, not a description.
        expTypeDescView.setText(value);
        if ("1".equals(swTrReq)) {
            travelReqRow.setVisibility(View.VISIBLE);
        } else {
            // Types without travel requests clear any chosen request so saveDocument does not send
            // an old id, and re-enable the fields a request had locked.
            travelReqId = "";
            travelReqRow.setVisibility(View.GONE);
            setFieldsEnabled(true);
            periodView.setTextColor(Color.BLACK);
            expenseDaysRes.setTextColor(Color.BLACK);
            reimbursableLabel.setTextColor(Color.GRAY);
            nonReimbTotalsRes.setTextColor(Color.GRAY);
        }
        // Removes the red stroke saveDocument puts on an empty type.
        expTypeDescView.setBackgroundResource(0);
        loadExpenseType();
        // Runs after loadExpenseType is started, using the pmFlag set by the caller.
        if (TextUtils.equals(pmFlag, "0")) {
            pjcCheck.setBackgroundResource(R.drawable.check_box_unselected);
        } else {
            pjcCheck.setBackgroundResource(R.drawable.check_box_selected);
        }
    }

    // 打开指定的查找界面
    public void openFinder(int signal) {
        Intent intent;

        switch (signal) {
            case 100:
                intent = new Intent(this, ExpenseFinderTypeActivity.class);
                break;
            case 101:
                // The travel finder is limited to the current expense type through the "exptype"
                // extra.
                intent = new Intent(this, ExpenseFinderTravelActivity.class);
                intent.putExtra("exptype", expType);
                break;
            case 102: {
                // 通过网络获取币别
                TravelDataService client = TravelDataService.instance;
                String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

                String submit_url = url + "/app/exp/findreimbursecurrency";

                String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
                Map<String, String> parameter = CookieUtil.getTwoValues(this,
                        CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
                try {
                    submit_url = submit_url + "?token=" + URLEncoder.encode(parameter.get("token"), "utf-8") + "&docemp=" + URLEncoder.encode(parameter.get("docemp")) + "&entity=" + URLEncoder.encode(entity, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                TaggedLogger.getInstance(logTag).info("我得到的submit_url=" + submit_url.replaceAll("token=[^&]*", "token=***"));
                client.getCurrencies(handler, submit_url, this);
                // Returns early because no activity is started for currency.
                return;
            }
            default:
                // Unknown signals do nothing, so only 100 and 101 reach startActivityForResult.
                return;
        }
        // The signal doubles as request code, so the result lands on the matching onActivityResult
        // case.
        startActivityForResult(intent, signal);
    }

    private void loadOptionalFields() {
        String su;
        Map<String, String> param_Dtime = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

        su = url + "/app/exp/entryotpionalfields";
        try {
            su = su + "?token=" + URLEncoder.encode(param_Dtime.get("token"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docemp=" + URLEncoder.encode("" + param_Dtime.get("docemp"), "utf-8") + "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Called from initData only when docId is set; the reply delivers the field list to the
        // handler.
        this.requester.getOptionalFields(this.handler, su, this);
    }

    /**
     * 保存单据
     */
    private void saveDocument() {
        // Type and travel request are required only in the period layout and only while their rows
        // are visible; an empty one gets a red stroke and nothing is sent.
        if (showDateFields) {
            if (expTypeRow.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(expType)) { // 费用类型不能为空
                    expTypeDescView.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
            }
            if (travelReqRow.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(travelReqId)) { // 出差申请不能为空
                    travelReqDescView.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
            }
        }
        JSONArray array = null;

        // The optional view validates only when fields exist; failed checks stop the save, and a
        // null result is sent as an empty JSON array.
        if (optionalFields != null && optionalFields.size() != 0) {
            if (!optionalFieldView.checkData()) {
                return; // 可选字段校验未通过
            }
            array = optionalFieldView.getOPtionalFieldDetailDate();
            if (array == null) {
                array = new JSONArray();
            }
        }
        if (array == null) {
            array = new JSONArray();
        }

        Map<String, String> param_Dtime = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);
        String e = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);

        String submit_url = url + "/app/exp/savedoc";

        RequestParams params = new RequestParams();
        System.out.println("params1-------->" + "submit_url=" + params + "-----" + submit_url);

        params.add("token", param_Dtime.get("token"));
        params.add("docemp", param_Dtime.get("docemp"));
        params.add("entity", e);
        params.add("docid", docId == null ? "" : docId);
        params.add(
                "docdesc",
                docDescEdit.getText().toString() == null ? "" : docDescEdit
                        .getText().toString());
        // The date shown to the user is converted to the backend index format before sending.
        params.add("docdate", AppUtils.formatDateByIndex(
                this, docDateView.getText().toString(), dateFormat));
        // 可选字段
        params.add("optionalfields", array.toString());
        if (TextUtils.isEmpty(cashDocId)) {
            cashDocId = "";
        }
        params.add("cashdocid", cashDocId);
        String startdate = "";
        String enddate = "";
        String expensedays = "";
        // Outside the period layout start date, end date and day count are sent as empty strings.
        if (showDateFields) {
            startdate = AppUtils
                    .formatDateByIndex(this, startDateView.getText().toString(),
                            dateFormat);
            enddate = AppUtils.formatDateByIndex(this, endDateView
                    .getText().toString(), dateFormat);
            expensedays = expenseDaysEdit.getText().toString();
        }
        // Currency is checked only after the parameters above are built; an empty currency marks
        // its row and returns before the request.
        if (TextUtils.isEmpty(reimbCurrencyValue)) {
            reimbCurrView.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // Every value that may be null is sent as "" so each key is always present.
        params.add("startdate", startdate == null ? "" : startdate);
        params.add("enddate", enddate == null ? "" : enddate);
        params.add("exptype", expType == null ? "" : expType);
        params.add("travelreqid", travelReqId == null ? "" : travelReqId);
        params.add("expensedays", expensedays == null ? "" : expensedays);
        params.add("pmflag", pmFlag == null ? "" : pmFlag);
        params.add("reimbcurr", reimbCurrencyValue == null ? ""
                : reimbCurrencyValue);
        params.add("divisioncode", divisionCode == null ? "" : divisionCode);
        params.add("regioncode", regionCode == null ? "" : regionCode);
        params.add("departmentcode", departmentCode == null ? ""
                : departmentCode);
        params.add("costcentercode", costCenterCode == null ? ""
                : costCenterCode);
        params.add("jobcode", jobCode == null ? "" : jobCode);

        // The save reply comes back to the handler as one of the two save cases, which close the
        // screen.
        requester.saveDocument(handler, submit_url, params, this);
    }

    /**
     * 更新预支申请号及余额的显示
     */
    private void updateCashDocVisibility() {
        // Advance rows show only if all four hold; for example cashDisplay "1", method "0", show
        // "1" shows them, while method "2" hides them. A null permission value does not count as
        // "0".
        boolean displayCash = TextUtils.equals(cashDisplay, "1");
        boolean hiddenByPermission = TextUtils.equals("0", cashDocDisplay);
        boolean methodMatches = TextUtils.equals("0", reimMethod) || TextUtils.equals("1", reimMethod);
        boolean shown = !TextUtils.equals("0", cashDocShow);
        if (displayCash && !hiddenByPermission && methodMatches && shown) {
            this.cashDocLayout.setVisibility(View.VISIBLE);
            this.balanceLayout.setVisibility(View.VISIBLE);
        } else {
            this.cashDocLayout.setVisibility(View.GONE);
            this.balanceLayout.setVisibility(View.GONE);
        }
    }

    // 限制输入内容的字节长度
    private void limitInputLength(final EditText contenteEdit, final int length) {
        contenteEdit.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The start and length of the latest change are kept so afterTextChanged trims
                // only the text just typed or pasted.
                editStart = start;
                editCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String value = s.toString();
                int i;
                try {
                    // GB2312 uses one byte for ASCII and two for Chinese characters, so a limit of
                    // 60 allows 60 letters or 30 Chinese characters.
                    i = value.getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    // If the encoding is unavailable the count is 0, so no text is ever trimmed.
                    i = 0;
                }
                if (i > length) {
                    // The end of the newly inserted text is trimmed in one step until the whole
                    // text fits, and the toast is shown once.
                    int end = Math.min(editStart + editCount, value.length());
                    int cut = CommonUtil.byteLimitCut(value, editStart, end, length);
                    if (cut < end) {
                        // Deleting from the Editable fires this watcher again; the second pass
                        // finds the text within the limit and trims nothing more.
                        s.delete(cut, end);
                        ToastHelper.showShortToast(CommonUtil.formatMessage(ResourceCache.getInstance(ExpenseOptionalFieldDocDetailActivity.this).getString(R.string.MaxLengthTip), "" + length));
                    }
                }
            }
        });
    }

    // 设置多语言标签
    public void refreshLabels() {
        dateLabel.setText(ResourceCache.getInstance(this).getString(R.string.doc_date));
        reimbursableLabel.setText(ResourceCache.getInstance(this).getString(R.string.reimbursable_totals));
        nonReimbTotalsRes.setText(ResourceCache.getInstance(this)
                .getString(R.string.non_reimbursable_totals));
        reimbCurrRes.setText(ResourceCache.getInstance(this).getString(R.string.currency));
        // The label views are looked up again here, replacing the references bindViews already
        // set.
        divisionResView = (TextView) findViewById(R.id.tv_divisioncoderes);
        regionResView = (TextView) findViewById(R.id.tv_regioncoderes);
        departmentResView = (TextView) findViewById(R.id.tv_departmentcoderes);
        costCenterResView = (TextView) findViewById(R.id.tv_costcentercoderes);
        jobResView = (TextView) findViewById(R.id.tv_jobcoderes);
        nonReimbResView.setText(ResourceCache.getInstance(this).getString(R.string.NonReimbursable));
        creditSwitchResView.setText(ResourceCache.getInstance(this).getString(R.string.CreditCard));

        // TextUtils.equals treats null as unequal, so these labels are set whenever expTypeCode and
        // expFlag hold other values or are unset.
        if (!TextUtils.equals("622201", expTypeCode) && !TextUtils.equals("0", expFlag)) {
            creditExpenseRes.setText(ResourceCache.getInstance(this).getString(R.string.creit));
            expTypeDescRes.setText(ResourceCache.getInstance(this).getString(R.string.exp_type));
            travelReqDescRes.setText(ResourceCache.getInstance(this).getString(R.string.travelreq));
            periodView.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));
            expenseDaysRes
                    .setText(ResourceCache.getInstance(this).getString(R.string.expensedays));
        }

        // These label views are looked up locally because no field keeps them.
        TextView cashDocIdRes = (TextView) findViewById(R.id.tv_cashdocidres);
        TextView balanceRes = (TextView) findViewById(R.id.tv_balanceres);
        TextView pjcRes = (TextView) findViewById(R.id.tv_pjcrelatedsres);
        cashDocIdRes
                .setText(ResourceCache.getInstance(this).getString(R.string.Advance_Request));
        balanceRes.setText(ResourceCache.getInstance(this).getString(R.string.Advance_Balance));
        pjcRes.setText(ResourceCache.getInstance(this).getString(R.string.PJC_Related));
        divisionResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_Division));
        regionResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_Region));
        departmentResView.setText(ResourceCache.getInstance(this)
                .getString(R.string.Public_Department));
        costCenterResView.setText(ResourceCache.getInstance(this)
                .getString(R.string.Public_CostCenter));
        jobResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_JOB));
    }

    // 单据头信息填充
    public void fillDocument(OptionalfieldsModel account) {
        // Type, travel request, dates, currency, cash flags and credit come from the document only
        // in the period layout.
        if (showDateFields) {
            String creditswitch = account.getCreditshow();
            String startdate = account.getStartdate();
            String enddate = account.getEnddate();
            String dateformat_startDate = AppUtils
                    .formatDateByIndexOrDefault(ExpenseOptionalFieldDocDetailActivity.this,
                            startdate, dateFormat);
            String dateformat_endDate = AppUtils.formatDateByIndexOrDefault(
                    ExpenseOptionalFieldDocDetailActivity.this, enddate,
                    dateFormat);
            this.expType = account.getExptype();
            swTrReq = account.getSwtrreq();
            travelReqId = account.getTravelreqid();
            reimbCurrencyValue = account.getReimbcurr();
            cashDisplay = account.getCashdisplay();
            reimMethod = account.getReimmethod();
            // Recomputed because cashDisplay and reimMethod were just replaced with the document's
            // values.
            updateCashDocVisibility();
            // The credit row appears only when the document's credit switch is not "0" and
            // permission showed it; its amount is filled only then.
            if (TextUtils.equals("0", creditswitch) || !creditExpenseVisible) {
                creditExpenseRow.setVisibility(View.GONE);
            } else {
                creditExpenseRow.setVisibility(View.VISIBLE);
                creditExpenseEdit.setText(account.getCreditexpense());
            }
            // A document tied to a travel request keeps its dates and day count locked, as in the
            // travel request reply case.
            if (!TextUtils.isEmpty(travelReqId)) {
                travelReqRow.setVisibility(View.VISIBLE);
                startDateView.setEnabled(false);
                endDateView.setEnabled(false);
                expenseDaysEdit.setEnabled(false);
                periodView.setTextColor(Color.GRAY);
                expenseDaysRes.setTextColor(Color.GRAY);
                reimbursableLabel.setTextColor(Color.GRAY);
                nonReimbTotalsRes.setTextColor(Color.GRAY);
            }
            // The reimbursable totals row hidden by bindViews in the period layout is shown again
            // once a document is loaded.
            reimbTotalsRow.setVisibility(View.VISIBLE);
            if (nonReimbTotalsVisible) {
                nonReimbTotalsRow.setVisibility(View.VISIBLE);
            }
            expTypeDescView.setText(expType);
            travelReqDescView.setText(account.getTravelreqdesc());
            startDateView.setText(dateformat_startDate);
            endDateView.setText(dateformat_endDate);
            expenseDaysEdit.setText(account.getExpensedays());
        }

        reimbCurrView.setText(account.getReimbcurr());
        // Advance id and balance are set for every document, as is the project check box below.
        cashDocId = account.getCashdocid();
        cashBalance = account.getBalance();
        cashDocView.setText(cashDocId);
        balanceView.setText(cashBalance);
        pmFlag = account.getPjcrelateds();
        if (TextUtils.equals(pmFlag, "0")) {
            pjcCheck.setBackgroundResource(R.drawable.check_box_unselected);
        } else {
            pjcCheck.setBackgroundResource(R.drawable.check_box_selected);
        }

        // Organisation codes replace the user's defaults; descriptions get the same "[code]
        // description" prefix rule as initData.
        divisionCode = account.getDivisioncode();
        regionCode = account.getRegioncode();
        departmentCode = account.getDepartmentcode();
        costCenterCode = account.getCostcentercode();
        jobCode = account.getJobcode();
        String divisiondesc = account.getDivisiondesc() == null ? "" : account.getDivisiondesc();
        String regiondesc = account.getRegiondesc() == null ? "" : account.getRegiondesc();
        String departmentdesc = account.getDepartmentdesc() == null ? "" : account.getDepartmentdesc();
        String costCenterdesc = account.getCostcenterdesc() == null ? "" : account.getCostcenterdesc();
        String jobdesc = account.getJobdesc() == null ? "" : account.getJobdesc();
        if (!TextUtils.isEmpty(divisionCode) && !divisiondesc.contains("[")) {
            this.divisionView.setText("[" + this.divisionCode + "] "
                    + divisiondesc);
        } else {
            this.divisionView.setText(divisiondesc);
        }
        if (!TextUtils.isEmpty(regionCode) && !regiondesc.contains("[")) {
            this.regionView.setText("[" + this.regionCode + "] " + regiondesc);
        } else {
            this.regionView.setText(regiondesc);
        }
        if (!TextUtils.isEmpty(departmentCode) && !departmentdesc.contains("[")) {
            this.departmentView.setText("[" + this.departmentCode + "] "
                    + departmentdesc);
        } else {
            this.departmentView.setText(departmentdesc);
        }
        if (!TextUtils.isEmpty(costCenterCode) && !costCenterdesc.contains("[")) {
            this.costCenterView.setText("[" + this.costCenterCode + "] "
                    + costCenterdesc);
        } else {
            this.costCenterView.setText(costCenterdesc);
        }
        if (!TextUtils.isEmpty(jobCode) && !jobdesc.contains("[")) {
            this.jobView.setText("[" + this.jobCode + "] " + jobdesc);
        } else {
            this.jobView.setText(jobdesc);
        }

        // nonReimbBy "0" hides both switch rows; "1" applies the layout selected by swRb; other
        // values change nothing.
        if (TextUtils.equals("0", nonReimbBy)) {
            nonReimbLayout.setVisibility(View.GONE);
            creditSwitchLayout.setVisibility(View.GONE);
        } else if (TextUtils.equals("1", nonReimbBy)) {

            if (TextUtils.equals("1", nonReimbSwitchValue)) {
                nonReimbLayout.setVisibility(View.VISIBLE);
            }
            // swRb "1" shows the switch off and hides the non-reimbursable and credit rows.
            if (TextUtils.equals("1", swRb)) {
                nonReimbTotalsRow.setVisibility(View.GONE);
                creditExpenseRow.setVisibility(View.GONE);
                creditSwitchLayout.setVisibility(View.GONE);
                nonReimbSwitch
                        .setBackgroundResource(R.drawable.switchbutton_off);
                // Read-only documents keep the currency row state set by loadIntentData.
                if (statusClickValue != 0) {
                    return;
                }
                reimbCurrView.setEnabled(true);
                reimbCurrRes.setTextColor(getResources().getColor(
                        R.color.black));
            } else if (TextUtils.equals("0", swRb)) {
                // swRb "0" shows the switch on and hides the advance, reimbursable and credit
                // rows; the currency is locked in edit mode.
                cashDocLayout.setVisibility(View.GONE);
                balanceLayout.setVisibility(View.GONE);
                reimbTotalsRow.setVisibility(View.GONE);
                creditExpenseRow.setVisibility(View.GONE);
                nonReimbSwitch
                        .setBackgroundResource(R.drawable.switchbutton_on);

                // The credit switch row appears only when permission id "10015" showed it, and its
                // image follows the "creditswitch" extra.
                if (TextUtils.equals("1", creditSwitchValue)) {
                    creditSwitchLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", creditSwitchFlag)) {
                        creditSwitchImage
                                .setBackgroundResource(R.drawable.switchbutton_on);
                    } else {
                        creditSwitchImage
                                .setBackgroundResource(R.drawable.switchbutton_off);
                    }
                }
                if (statusClickValue != 0) {
                    return;
                }
                reimbCurrView.setEnabled(false);
                reimbCurrRes.setTextColor(getResources().getColor(
                        R.color.greay));
            }
        }
    }

    // 用出差申请信息填充单据
    public void fillFromTravelRequest(List<ExpenseTravelRequestModel> list) {
        // An empty list leaves the form untouched, though the handler has already locked the date
        // fields.
        if (list == null || list.size() == 0) {
            return;
        }

        // Only the first request detail is used.
        ExpenseTravelRequestModel detail = list.get(0);
        String startdate = detail.getStartdate();
        String enddate = detail.getEnddate();
        // The request's decimal count and currency replace the current ones, so later amount
        // reformatting uses them.
        decimalDigits = detail.getDecimal();
        reimbCurrencyValue = detail.getReimbcurr();
        startDateView.setText(AppUtils.formatDateByIndexOrDefault(
                ExpenseOptionalFieldDocDetailActivity.this, startdate,
                dateFormat));
        endDateView.setText(AppUtils.formatDateByIndexOrDefault(
                ExpenseOptionalFieldDocDetailActivity.this, enddate,
                dateFormat));
        expenseDaysEdit.setText(detail.getExpensedays());
        reimbCurrView.setText(reimbCurrencyValue);
        reimbTotalsEdit.setText(detail.getReimbursabletotals());
        nonReimbTotalsEdit.setText(detail.getNonreimbursabletotals());
        creditExpenseEdit.setText(detail.getCreditexpense());
        docDescEdit.setText(detail.getDocdesc());
        cashDocView.setText(detail.getCashdocid());
        balanceView.setText(detail.getBalance());

        // 设置可选字段
        if (detail.getOptionalfieldsModelList() == null || detail.getOptionalfieldsModelList().size() == 0) {
            return;
        } else {
            // Travel values are copied by field code into the existing optional field objects; if
            // the same code appears twice in the request, the later one wins.
            List<OptionalfieldsModel> morelist = new ArrayList<>();
            morelist.addAll(detail.getOptionalfieldsModelList());
            boolean flag = false;
            // When the optional fields have not arrived yet the list is empty and nothing is
            // merged.
            for (int i = 0; i < optionalFields.size(); i++) {
                for (int j = 0; j < morelist.size(); j++) {
                    if (optionalFields.get(i).getOptfield()
                            .equals(
                                    morelist.get(j).getOptfield())) {
                        // 相同可选字段时带入出差申请的值
                        flag = true;
                        optionalFields.get(i).setValue(
                                morelist.get(j).getValue());
                        optionalFields.get(i)
                                .setValuedesc(
                                        morelist.get(j)
                                                .getValuedesc());
                        optionalFields.get(i).setValueset(
                                morelist.get(j).getValueset());
                    }
                }
            }
            // The optional view is redrawn only when at least one field matched, with the same
            // editability rule as the handler.
            if (flag) {
                if (TextUtils.equals("0", optionalFieldsAllowed)) {
                    optionalFieldView
                            .setOptionalFields(optionalFields, false);
                } else {
                    optionalFieldView.setOptionalFields(optionalFields,
                            editMode);
                }
            }
        }
    }

    public void setFieldsEnabled(boolean enabled) {
        // Locks or unlocks the dates, the day count and the advance request row together.
        startDateView.setEnabled(enabled);
        endDateView.setEnabled(enabled);
        expenseDaysEdit.setEnabled(enabled);
        cashDocLayout.setEnabled(enabled);
        // The advance row is enabled only when unlocking and permission did not set its allowed
        // value to "0".
        if (enabled && !TextUtils.equals("0", cashDocAllowed)) {
            cashDocLayout.setEnabled(enabled);
        } else {
            cashDocLayout.setEnabled(false);
        }
    }
}
