/*
 * Shows, edits, saves and deletes one expense line, using the extras put in by start(). initViews
 * binds the views and click handlers. initData reads preferences, intent extras and field
 * permissions, and then populateFromEntry fills either defaults for a new line or the stored
 * detail from the server. Lookup and picker screens return through onActivityResult, which updates
 * the shared code fields, clears dependent codes and starts server lookups for defaults, billable
 * state, rate, taxes or account. Keypad focus changes drive recalculateAmount and the
 * reimbursement totals, and submitExpense posts the line; the activity's own onNetCallBack closes
 * the screen on flag "0" or "6".
 */
package com.seltenex.version.rm69_2022.expense.activity;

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
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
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
import com.seltenex.version.rm69_2022.utils.FinderActivity2022;
import com.seltenex.version.rm69_2022.utils.ExpenseLookupFragment;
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

public class ExpenseDetailActivity2022 extends BaseActivity implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {
    /**
     * Preference flags, all compared as strings. singleCurrency, opFlag2 and arRelated decide
     * which rows show and how the customer is entered. reimbCurrency is the reimbursement currency
     * that updateFieldEnabled compares with currencyCode to decide whether the rate row appears.
     * The value read in loadPreferences is replaced by the entry's own reimbursement currency in
     * populateFromEntry.
     */
    protected String singleCurrency, reimbCurrency, opFlag2, arRelated;
    /**
     * docId comes from the entry model and reqId from the "reqid" extra. An empty reqId marks a
     * new line: it picks populateNewEntry over loadDetail and keeps the delete and copy buttons
     * off the bar. Copy clears reqId, so the next save goes out with an empty line id.
     */
    protected String docId, reqId;
    protected ExpenseEntryModel entryModel;
    /**
     * The line's entry currency. It starts as the entry's reimbursement currency for a new line
     * and is replaced by the expense code's default currency, the currency picker or the loaded
     * detail. It is sent to the rate and reimbursement lookups and saved.
     */
    protected String currencyCode;
    /**
     * Lock flag from the expense code or the currency pick. With "0", an amount edit recomputes
     * unit cost from quantity and unit cost follows its permission. With "1", an amount edit
     * recomputes quantity from unit cost and the unit cost field is disabled.
     */
    protected String currencyLock;
    /**
     * Attachment id from the loaded detail, sent back on save. Copy clears it together with the
     * attachment info.
     */
    protected String photoId;
    /**
     * System switches from the default model. An organisation row (division, department, cost
     * center, region, job) shows only when its switch is "1" and its permission is not "0".
     */
    protected String sysDivision, sysDepartment, sysCostCenter, sysRegion, sysJob;
    /**
     * Global flags read together in loadPreferences. In PJC mode, useProj "1" shows the project,
     * phase and task rows. useProj "0" with pmFlag "1" switches to contract mode, where the
     * project row carries the contract and the phase row carries the project.
     */
    protected String useProj, empType, pmFlag;
    /**
     * Optional fields shown in optionalFieldView. The list is filled from the loaded detail,
     * replaced by the cached fields on an expense code change and merged with server definitions
     * in applyOptionalFields. A non-empty list turns on the optional field check in validateInput
     * and the field data in the save.
     */
    protected List<OptionalfieldsModel> optionalFieldList = new ArrayList<>();
    /**
     * True when the screen is opened from approval. It selects the approval URL form and the
     * approval form key, and it forces docStatus to "1", which makes updateButtonBar treat the
     * line as read-only.
     */
    protected boolean isApprove;
    protected boolean isContractMode; //contract/project当前是contract true，项目 false
    protected boolean isPjcFlag; //是pjc还是普通expense;
    protected boolean isEditableFlag; //是否可以编辑
    protected String docStatus; //单据状态
    /**
     * The entry's expense type, sent only to the rate lookup as "exptype". It is separate from
     * expType, which holds the chosen expense code.
     */
    protected String expTypeCode;
    /**
     * The entry's pmflag. "0" hides every project-side row and leaves isPjcFlag false. Any other
     * value turns on the PJC rows and the billable codes 1 to 3.
     */
    protected String pjcRelated;
    /**
     * The chosen expense code. An empty value fails validation. Most lookups send whatever code is
     * current when they are called, so a lookup made before a code is chosen sends null or "".
     */
    protected String expType;
    /**
     * Project code, description and formatted project. They are preseeded from the "config"
     * preferences and replaced by a project pick or the loaded detail. In contract mode projCode
     * holds the contract code.
     */
    protected String projCode, projDesc, fmtProj;
    /**
     * Phase code, which is the project code in contract mode. When wbsCode is empty, this code is
     * also sent as the wbs by checkBillable and by the save.
     */
    protected String phaseCode;
    protected String wbsCode;
    protected String taskCode;
    protected String categoryCode;
    protected String resourceCode;
    protected String customCode;
    protected String vendorCode;
    protected String uomCode;
    protected String expAccountCode;
    protected String departmentCode;
    protected String costCenterCode;
    protected String regionCode;
    protected String jobCode;
    protected String divisionCode;
    /**
     * Reimbursable flag, "0" or "1". New lines start at "0"; the expense code and the loaded
     * detail overwrite it, and a row click toggles it. It is sent to the reimbursement total
     * lookup and saved, with "0" used when it is empty.
     */
    protected String reimbursable;
    /**
     * Billable code as the server returns it. In PJC mode, 1, 2 and 3 mean non-billable, billable
     * and no charge; otherwise 0, 1 and 3 carry those meanings. An empty code is saved as "0".
     */
    protected String billableCode;

    /**
     * Level that started loadDefaultValues: "0" for a new line or a project change, "1" for a
     * phase and "2" for a wbs. It is sent to the server and also tells applyDefaultValues how many
     * dependent fields to overwrite.
     */
    protected String fromSource;

    /**
     * Date format, decimal separator and phase/wbs/task mode from preferences. A phaseWbsTaskMode
     * of "3" skips the default value lookup; project, phase and wbs changes then only recheck the
     * billable state.
     */
    protected String dateFormat, decimalSeparator, phaseWbsTaskMode;

    protected String amountDecimals; //金额的小数
    protected String unitCostDecimals;//单价的小数
    protected TextView customLabel, projLabel, phaseLabel, wbsLabel, taskLabel, categoryLabel, resourceLabel, typeLabel, typeDescLabel, billableLabel, reimbursableLabel, dateLabel, vendorLabel, invoiceNumberLabel, invoiceDateLabel, uomLabel, unitCostLabel, quantityLabel, amountLabel, exchangeRateLabel, expAccountLabel, reimbursAmountLabel, nonReimbursAmountLabel;
    protected TextView taxClass1Text, taxClass2Text, taxClass3Text, taxClass4Text, taxClass5Text;
    protected TextView taxClass1Label, taxClass2Label, taxClass3Label, taxClass4Label, taxClass5Label;
    protected TextView taxAmount1Label, taxAmount2Label, taxAmount3Label, taxAmount4Label, taxAmount5Label;
    protected LinearLayout customLayout, customFinderLayout, projLayout, phaseLayout, wbsLayout, taskLayout, categoryLayout, resourceLayout, typeLayout, typeDescLayout, billableLayout, reimbursableLayout, dateLayout, vendorLayout, invoiceNumberLayout, invoiceDateLayout, uomLayout, uomFinderLayout, unitCostLayout;
    protected LinearLayout taxClass1Layout, taxClass2Layout, taxClass3Layout, taxClass4Layout, taxClass5Layout;
    protected LinearLayout taxAmount1Layout, taxAmount2Layout, taxAmount3Layout, taxAmount4Layout, taxAmount5Layout;
    protected TextView divisionText, regionText, departmentText, costCenterText, jobText;
    protected TextView divisionLabel, regionLabel, departmentLabel, costCenterLabel, jobLabel;
    protected LinearLayout divisionLayout, regionLayout, departmentLayout, costCenterLayout, jobLayout;
    protected LinearLayout quantityLayout, amountLayout, exchangeRateLayout, expAccountLayout, reimbursAmountLayout, nonReimbursAmountLayout, notesLayout;
    protected ImageView reimbursableSwitch, tipArrow1, tipArrow2, tipArrow3;
    protected EditText customEdit, typeDescEdit, invoiceNumberEdit, uomEdit, unitCostEdit, quantityEdit, amountEdit, exchangeRateEdit, notesEdit;
    protected EditText taxAmount1Edit, taxAmount2Edit, taxAmount3Edit, taxAmount4Edit, taxAmount5Edit;
    /**
     * Tax switch from the expense code, the currency or the detail. "0" hides and zeroes every tax
     * slot without a request. "1" fetches the tax codes and adds tax classes and amounts to the
     * save.
     */
    protected String swTax;
    /**
     * Tax codes for the five slots. applyTaxes fills them from the tax lookup or sets them all to
     * "0", and an empty code hides that slot's rows. A slot's code is sent to the tax class lookup
     * when its class row is tapped.
     */
    protected String taxCode1, taxCode2, taxCode3, taxCode4, taxCode5;
    /**
     * Chosen tax class per slot, written from the tax class picker result. Each is saved, as "0"
     * when empty, only while swTax is "1".
     */
    protected String taxClass1, taxClass2, taxClass3, taxClass4, taxClass5;
    /**
     * A space followed by the localized class word. It is appended to each tax description to
     * label the class rows.
     */
    protected String classSuffix;
    /**
     * Slot "1" to "5", set by loadTaxClasses before the picker opens so that the picker result
     * knows which slot to fill.
     */
    protected String taxSlot;
    protected TextView projText, phaseText, wbsText, taskText, categoryText, resourceText, typeText, billableCodeText;
    protected TextView dateText, vendorText, invoiceDateText, currencyText, expAccountText, reimbursAmountText, nonReimbursAmountText;
    protected ButtonBar bottomButtonBar;
    protected CustomKeyboardManager keyboardController;
    protected BaseCustomKeyboard customKeyboard;
    protected PublicAttachUtils attachUtils;
    protected OptionalFieldView optionalFieldView;
    protected LinearLayout buttonLayout;//button 按钮
    protected View view_bj1, view_bj2;

    /**
     * Expanded state of the three collapsible groups. All three start true, and each header click
     * flips one of them and rotates its arrow.
     */
    protected boolean tipExpanded1, tipExpanded2, tipExpanded3;
    protected LinearLayout tipLayout1, tipLayout2, tipLayout3, tipGroupLayout1, tipGroupLayout2, tipGroupLayout3;
    /**
     * Localized labels for the three billable states. They are read once in applyLabels and used
     * in the billable picker list and in updateBillableState.
     */
    protected String billableText, nonBillableText, noChargeText;

    // field permissions: visibility (Show) and editability (Allow) per permission id
    protected String typeDescShow, billableShow, unitCostShow, quantityShow, uomShow, amountShow, taxAmountShow, contractShow, projShow, categoryShow, taskShow, customShow, reimbursableShow, phaseShow, taxClassShow, vendorShow, invoiceNumberShow, invoiceDateShow, resourceShow, dateShow, currencyShow, optionalFieldShow, expAccountShow, typeShow, notesShow, exchangeRateShow, reimbursAmountShow, nonReimbursAmountShow;
    protected String typeDescAllow, billableAllow, unitCostAllow, quantityAllow, uomAllow, amountAllow, taxAmountAllow, contractAllow, projAllow, categoryAllow, taskAllow, customAllow, reimbursableAllow, phaseAllow, taxClassAllow, vendorAllow, invoiceNumberAllow, invoiceDateAllow, resourceAllow, dateAllow, currencyAllow, optionalFieldAllow, expAccountAllow, notesAllow, typeAllow, exchangeRateAllow, reimbursAmountAllow, nonReimbursAmountAllow;
    protected String divisionShow, regionShow, departmentShow, costCenterShow, jobShow;
    protected String divisionAllow, regionAllow, departmentAllow, costCenterAllow, jobAllow;
    protected String allow20001, allow20002, allow20003, allow20004;

    /**
     * Request codes used both for startActivityForResult and for routing results in
     * onActivityResult. They must stay distinct from each other and from the 273 and 160 codes
     * that onActivityResult also handles.
     */
    protected int reqCustom = 100;
    protected int reqProject = 101;
    protected int reqPhase = 102;
    protected int reqWbs = 103;
    protected int reqTask = 104;
    protected int reqCategory = 105;
    protected int reqResource = 106;
    protected int reqExpCode = 107;
    protected int reqBillable = 108;
    protected int reqVendor = 109;
    protected int reqUom = 110;
    protected int reqAccount = 112;
    protected int reqTaxClass = 113;
    protected int reqCurrency = 114;
    protected int reqDivision = 1000;
    protected int reqDepartment = 1001;
    protected int reqRegion = 1002;
    protected int reqJob = 1003;
    protected int reqCostCenter = 1004;
    /**
     * Permissions of the detail form. loadFieldPermissions loads them and spreads each id into the
     * matching Show and Allow fields.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    /**
     * Handles the bottom bar. Each button's tag carries the id given to addButton in
     * updateButtonBar or in the copy branch.
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Ids 2, 9 and 23 are the delete, copy and save buttons.
            int buttonId = ((SpinnerPopType) view.getTag()).getMarkId();
            if (buttonId == 2) {
                // Delete is sent only after the yes answer, and the dialog is dismissed after the
                // request has been started.
                PromptDialog.getInstance().showYesNoDialog(ExpenseDetailActivity2022.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitExpense(2);
                        PromptDialog.getInstance().dismiss();
                    }
                }, null, false);
            } else if (buttonId == 9) {
                //复制：只保留保存按钮，清空单号和附件
                buttonLayout.removeAllViews();
                // After a copy only a save button remains. With reqId empty, that save is sent
                // with an empty line id, as for a new line. The attachment is reset with status
                // "0" and photoId is cleared, so the old attachment id is not sent.
                bottomButtonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
                attachUtils.setAttachInfo("", "", "0");
                reqId = "";
                photoId = "";
            } else if (buttonId == 23) {
                // If the custom keypad still holds a field, its focus is released before
                // submitExpense reads the field texts.
                if (customKeyboard.getFocusView() != null) {
                    customKeyboard.releaseFocus();
                }
                submitExpense(23);
            }
        }
    };

    /**
     * Opens the screen. The "reqid", "datas" and "isapprove" keys must match those read in
     * readIntentExtras. A null or empty reqId opens the screen for a new line.
     */
    public static void start(Context context, String reqId, ExpenseEntryModel model, boolean isApprove) {
        Intent intent = new Intent(context, ExpenseDetailActivity2022.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("datas", model);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_detail_layout2022;
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
    }

    /**
     * Looks up each row's layout, label and value view, starts the three groups expanded, builds
     * the bottom bar on buttonLayout, binds the click handlers and sets the localized labels.
     * Nothing here reads permissions; row visibility and enabled state are set later from the Show
     * and Allow fields.
     */
    @Override
    protected void initViews() {
        customLayout = findViewById(R.id.ll_customdesc);
        customFinderLayout = findViewById(R.id.ll_customdescfinder);
        customLabel = findViewById(R.id.tv_customdescres);
        customEdit = findViewById(R.id.et_customdesc);
        projLayout = findViewById(R.id.ll_projdesc);
        projLabel = findViewById(R.id.tv_projdescres);
        projText = findViewById(R.id.tv_projdesc);
        phaseLayout = findViewById(R.id.ll_phasedesc);
        phaseLabel = findViewById(R.id.tv_phasedescres);
        phaseText = findViewById(R.id.tv_phasedesc);
        wbsLayout = findViewById(R.id.ll_wbsdesc);
        wbsLabel = findViewById(R.id.tv_wbsdescres);
        wbsText = findViewById(R.id.tv_wbsdesc);
        taskLayout = findViewById(R.id.ll_taskdesc);
        taskLabel = findViewById(R.id.tv_taskdescres);
        taskText = findViewById(R.id.tv_taskdesc);
        categoryLayout = findViewById(R.id.ll_catedesc);
        categoryLabel = findViewById(R.id.tv_catedescres);
        categoryText = findViewById(R.id.tv_catedesc);
        resourceLayout = findViewById(R.id.ll_resource);
        resourceLabel = findViewById(R.id.tv_resourceres);
        resourceText = findViewById(R.id.tv_resource);
        typeLayout = findViewById(R.id.ll_type);
        typeLabel = findViewById(R.id.tv_typeres);
        typeText = findViewById(R.id.tv_type);
        typeDescLayout = findViewById(R.id.ll_typedesc);
        typeDescLabel = findViewById(R.id.tv_typedescres);
        typeDescEdit = findViewById(R.id.et_typedesc);
        billableLayout = findViewById(R.id.ll_billablecode);
        billableLabel = findViewById(R.id.tv_billablecoderes);
        billableCodeText = findViewById(R.id.tv_billablecode);
        reimbursableLayout = findViewById(R.id.ll_reimbursable);
        reimbursableLabel = findViewById(R.id.tv_reimbursableres);
        reimbursableSwitch = findViewById(R.id.iv_reimbursable);
        dateLayout = findViewById(R.id.ll_date);
        dateLabel = findViewById(R.id.tv_dateres);
        dateText = findViewById(R.id.tv_date);
        vendorLayout = findViewById(R.id.ll_vendordesc);
        vendorLabel = findViewById(R.id.tv_vendordescres);
        vendorText = findViewById(R.id.tv_vendordesc);
        invoiceNumberLayout = findViewById(R.id.ll_invoicenumber);
        invoiceNumberLabel = findViewById(R.id.tv_invoicenumberres);
        invoiceNumberEdit = findViewById(R.id.et_invoicenumber);
        invoiceDateLayout = findViewById(R.id.ll_invoicedate);
        invoiceDateLabel = findViewById(R.id.tv_invoicedateres);
        invoiceDateText = findViewById(R.id.tv_invoicedate);
        uomLayout = findViewById(R.id.ll_uom);
        uomFinderLayout = findViewById(R.id.ll_uomfinder);
        uomLabel = findViewById(R.id.tv_uomres);
        uomEdit = findViewById(R.id.et_uom);
        unitCostLayout = findViewById(R.id.ll_unitcost);
        unitCostLabel = findViewById(R.id.tv_unitcostres);
        unitCostEdit = findViewById(R.id.et_unitcost);
        quantityLayout = findViewById(R.id.ll_quantity);
        quantityLabel = findViewById(R.id.tv_quantityres);
        quantityEdit = findViewById(R.id.et_quantity);
        amountLayout = findViewById(R.id.ll_amount);
        amountLabel = findViewById(R.id.tv_amountres);
        amountEdit = findViewById(R.id.et_amount);
        currencyText = findViewById(R.id.tv_currency);
        exchangeRateLayout = findViewById(R.id.ll_exchangerate);
        exchangeRateLabel = findViewById(R.id.tv_exchangerateres);
        exchangeRateEdit = findViewById(R.id.et_exchangerate);
        expAccountLayout = findViewById(R.id.ll_expaccountcode);
        expAccountLabel = findViewById(R.id.tv_expaccountcoderes);
        expAccountText = findViewById(R.id.tv_expaccountcode);
        reimbursAmountLayout = findViewById(R.id.ll_reimbursamount);
        reimbursAmountLabel = findViewById(R.id.tv_reimbursamountres);
        reimbursAmountText = findViewById(R.id.tv_reimbursamount);
        nonReimbursAmountLayout = findViewById(R.id.ll_nonreimbursamount);
        nonReimbursAmountLabel = findViewById(R.id.tv_nonreimbursamountres);
        nonReimbursAmountText = findViewById(R.id.tv_nonreimbursamount);
        notesLayout = findViewById(R.id.ll_notes);
        notesEdit = findViewById(R.id.et_notes);

        taxClass1Text = findViewById(R.id.tv_taxclass1);
        taxClass2Text = findViewById(R.id.tv_taxclass2);
        taxClass3Text = findViewById(R.id.tv_taxclass3);
        taxClass4Text = findViewById(R.id.tv_taxclass4);
        taxClass5Text = findViewById(R.id.tv_taxclass5);
        taxClass1Label = findViewById(R.id.tv_taxclass1res);
        taxClass2Label = findViewById(R.id.tv_taxclass2res);
        taxClass3Label = findViewById(R.id.tv_taxclass3res);
        taxClass4Label = findViewById(R.id.tv_taxclass4res);
        taxClass5Label = findViewById(R.id.tv_taxclass5res);
        taxClass1Layout = findViewById(R.id.ll_taxclass1);
        taxClass2Layout = findViewById(R.id.ll_taxclass2);
        taxClass3Layout = findViewById(R.id.ll_taxclass3);
        taxClass4Layout = findViewById(R.id.ll_taxclass4);
        taxClass5Layout = findViewById(R.id.ll_taxclass5);

        taxAmount1Edit = findViewById(R.id.et_taxamt1);
        taxAmount2Edit = findViewById(R.id.et_taxamt2);
        taxAmount3Edit = findViewById(R.id.et_taxamt3);
        taxAmount4Edit = findViewById(R.id.et_taxamt4);
        taxAmount5Edit = findViewById(R.id.et_taxamt5);
        taxAmount1Label = findViewById(R.id.tv_taxamt1res);
        taxAmount2Label = findViewById(R.id.tv_taxamt2res);
        taxAmount3Label = findViewById(R.id.tv_taxamt3res);
        taxAmount4Label = findViewById(R.id.tv_taxamt4res);
        taxAmount5Label = findViewById(R.id.tv_taxamt5res);
        taxAmount1Layout = findViewById(R.id.ll_taxamt1);
        taxAmount2Layout = findViewById(R.id.ll_taxamt2);
        taxAmount3Layout = findViewById(R.id.ll_taxamt3);
        taxAmount4Layout = findViewById(R.id.ll_taxamt4);
        taxAmount5Layout = findViewById(R.id.ll_taxamt5);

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

        optionalFieldView = findViewById(R.id.optionalFieldView);
        attachUtils = findViewById(R.id.moreAttachLayoutUtils);

        tipLayout1 = findViewById(R.id.ll_tip1);
        tipLayout2 = findViewById(R.id.ll_tip2);
        tipLayout3 = findViewById(R.id.ll_tip3);

        tipGroupLayout1 = findViewById(R.id.llgroup_tip1);
        tipGroupLayout2 = findViewById(R.id.llgroup_tip2);
        tipGroupLayout3 = findViewById(R.id.llgroup_tip3);

        tipArrow1 = findViewById(R.id.iv_tip1);
        tipArrow2 = findViewById(R.id.iv_tip2);
        tipArrow3 = findViewById(R.id.iv_tip3);

        view_bj1 = findViewById(R.id.view_bj1);
        view_bj2 = findViewById(R.id.view_bj2);
        // All three groups start expanded, so each arrow is rotated from 0 to 180 degrees to match
        // the expanded state the header toggles use.
        tipExpanded1 = true;
        tipExpanded2 = true;
        tipExpanded3 = true;
        CommonUtils.rotateImage(0.0F, 180.0F, tipArrow1);
        CommonUtils.rotateImage(0.0F, 180.0F, tipArrow2);
        CommonUtils.rotateImage(0.0F, 180.0F, tipArrow3);

        tipGroupLayout1.setVisibility(View.VISIBLE);
        tipGroupLayout2.setVisibility(View.VISIBLE);
        tipGroupLayout3.setVisibility(View.VISIBLE);

        buttonLayout = findViewById(R.id.ll_bottombutton);
        // The bar adds its buttons into buttonLayout; updateButtonBar later clears and refills
        // that layout.
        bottomButtonBar = new ButtonBar(this, buttonLayout);
        bottomButtonBar.setListener(bottomButtonListener);
        bindClickListeners();
        applyLabels();
    }

    /**
     * The order matters: preferences, intent extras and permissions must be in place before
     * populateFromEntry, which reads entryModel, the preference flags and the Show and Allow
     * fields.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPreferences();
        readIntentExtras();
        loadFieldPermissions();
        populateFromEntry();
    }

    /**
     * Reads display formats, currency and flag preferences, the preseeded project, phase and task,
     * decimal counts and the organisation switches. All of them are strings that later code
     * compares with "0" or "1"; a missing key in the "config" file reads as an empty string.
     */
    private void loadPreferences() {
        phaseWbsTaskMode = CookieUtil.getPreferenceValue(this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);
        dateFormat = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        decimalSeparator = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        reimbCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        singleCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        arRelated = CookieUtil.getPreferenceValue(this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);
        opFlag2 = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName, CookieUtil.ExpenseMsgKeys.swOpFl2Key, Context.MODE_MULTI_PROCESS);
        fmtProj = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("fmtproj", "");
        projCode = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("proj", "");
        projDesc = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("projdesc", "");
        phaseCode = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("phase", "");
        taskCode = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("task", "");
        // amountDecimals and unitCostDecimals are later passed to Integer.parseInt in the input
        // filters and in number formatting, so they must hold integer text; any other value throws
        // NumberFormatException there.
        amountDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        unitCostDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.UnitCostKeys.prefFileName, CookieUtil.UnitCostKeys.unitCostDecKey, Context.MODE_MULTI_PROCESS);
        // getThreeValues returns a map keyed "useproj", "emptype" and "pmflag", which is read out
        // right after.
        Map<String, String> values = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
        useProj = values.get("useproj");
        empType = values.get("emptype");
        pmFlag = values.get("pmflag");

        // Organisation switches from the default model. loadFieldPermissions combines them with
        // the permissions to decide which organisation rows show.
        sysDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        sysDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        sysCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        sysRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        sysJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    /**
     * This screen registers no broadcast receiver, so the filter, release and broadcast hooks are
     * left empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle intent) {
    }

    //点击事件
    private void bindClickListeners() {

        // Row clicks are throttled with throttleFirst: once a click is handled, further clicks
        // within 2 seconds are dropped, so a quick double tap opens only one lookup screen.
        // Disabled views do not deliver clicks, so the enabled states set in updateEnabledState
        // and elsewhere decide which of these handlers can fire.
        RxView.clicks(customFinderLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqCustom);
            }
        });

        RxView.clicks(projLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqProject);
            }
        });

        RxView.clicks(phaseLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqPhase);
            }
        });

        RxView.clicks(wbsLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqWbs);
            }
        });

        RxView.clicks(taskLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqTask);
            }
        });

        RxView.clicks(categoryLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqCategory);
            }
        });

        RxView.clicks(resourceLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqResource);
            }
        });

        RxView.clicks(typeLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqExpCode);
            }
        });

        // The billable picker lists the codes of the current mode, so the returned code matches
        // the mapping in updateBillableState: 1, 2 and 3 in PJC mode, 0, 1 and 3 otherwise. The
        // current billableCode is passed as the picker's "cache" value.
        RxView.clicks(billableLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                List<CurrencyModel> currencyModelList = new ArrayList<>();
                if (isPjcFlag) {
                    currencyModelList.add(new CurrencyModel("1", nonBillableText));
                    currencyModelList.add(new CurrencyModel("2", billableText));
                    currencyModelList.add(new CurrencyModel("3", noChargeText));
                } else {
                    currencyModelList.add(new CurrencyModel("0", nonBillableText));
                    currencyModelList.add(new CurrencyModel("1", billableText));
                    currencyModelList.add(new CurrencyModel("3", noChargeText));
                }
                openCurrencySelect(currencyModelList, billableCode, reqBillable);
            }
        });

        // Toggles only between "0" and "1": "0" becomes "1", and any other value, null included,
        // becomes "0". The switch image follows the new value.
        RxView.clicks(reimbursableLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", reimbursable)) {
                    reimbursable = "1";
                    reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    reimbursable = "0";
                    reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                }
            }
        });

        // The shown date is converted with formatDateByIndex and then to the dash form that the
        // calendar takes, so the dialog opens on the current date. Type 1 tells onConfirm to write
        // the line date and reload the exchange rate.
        RxView.clicks(dateLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String dateTime = AppUtils.formatDateByIndex(ExpenseDetailActivity2022.this, dateText.getText().toString(), dateFormat);
                String selDate = AppUtils.formatDateDash(ExpenseDetailActivity2022.this, dateTime);
                CalendarDialog dialog = new CalendarDialog(ExpenseDetailActivity2022.this, ExpenseDetailActivity2022.this, 1, false);
                dialog.setSingleDate(selDate);
                dialog.show();
            }
        });

        RxView.clicks(vendorLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqVendor);
            }
        });

        // Type 2 tells onConfirm to write only the invoice date.
        RxView.clicks(invoiceDateLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String dateTime = AppUtils.formatDateByIndex(ExpenseDetailActivity2022.this, invoiceDateText.getText().toString(), dateFormat);
                String selDate = AppUtils.formatDateDash(ExpenseDetailActivity2022.this, dateTime);
                CalendarDialog dialog = new CalendarDialog(ExpenseDetailActivity2022.this, ExpenseDetailActivity2022.this, 2, false);
                dialog.setSingleDate(selDate);
                dialog.show();
            }
        });

        RxView.clicks(invoiceDateLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String dateTime = AppUtils.formatDateByIndex(ExpenseDetailActivity2022.this, invoiceDateText.getText().toString(), dateFormat);
                String selDate = AppUtils.formatDateDash(ExpenseDetailActivity2022.this, dateTime);
                CalendarDialog dialog = new CalendarDialog(ExpenseDetailActivity2022.this, ExpenseDetailActivity2022.this, 2, false);
                dialog.setSingleDate(selDate);
                dialog.show();
            }
        });

        RxView.clicks(uomFinderLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqUom);
            }
        });

        // Tapping the currency first fetches the allowed currencies; the picker opens only when
        // that response arrives with rows.
        RxView.clicks(currencyText).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadCurrency();
            }
        });

        RxView.clicks(expAccountLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqAccount);
            }
        });

        // Each tax class row passes its slot number, its tax code and its current class.
        // loadTaxClasses records the slot and hands the class to the picker.
        RxView.clicks(taxClass1Layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadTaxClasses("1", taxCode1, taxClass1);
            }
        });

        RxView.clicks(taxClass2Layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadTaxClasses("2", taxCode2, taxClass2);
            }
        });

        RxView.clicks(taxClass3Layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadTaxClasses("3", taxCode3, taxClass3);
            }
        });

        RxView.clicks(taxClass4Layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadTaxClasses("4", taxCode4, taxClass4);
            }
        });

        RxView.clicks(taxClass5Layout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                loadTaxClasses("5", taxCode5, taxClass5);
            }
        });

        // Besides the enabled state, the organisation rows also check their Allow flag here, so a
        // lookup opens only when that permission is "1".
        RxView.clicks(divisionLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", divisionAllow)) {
                    openFinder(reqDivision);
                }
            }
        });

        RxView.clicks(regionLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", regionAllow)) {
                    openFinder(reqRegion);
                }
            }
        });

        RxView.clicks(departmentLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", departmentAllow)) {
                    openFinder(reqDepartment);
                }
            }
        });

        RxView.clicks(costCenterLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", costCenterAllow)) {
                    openFinder(reqCostCenter);
                }
            }
        });

        RxView.clicks(jobLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("1", jobAllow)) {
                    openFinder(reqJob);
                }
            }
        });

        // A zero throttle lets every tap toggle the group. When the group collapses, the arrow
        // rotates back and the group is hidden.
        RxView.clicks(tipLayout1).throttleFirst(0L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                tipExpanded1 = !tipExpanded1;
                if (tipExpanded1) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tipArrow1);
                    tipGroupLayout1.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tipArrow1);
                    tipGroupLayout1.setVisibility(View.GONE);
                }
            }
        });

        RxView.clicks(tipLayout2).throttleFirst(0L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                tipExpanded2 = !tipExpanded2;
                if (tipExpanded2) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tipArrow2);
                    tipGroupLayout2.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tipArrow2);
                    tipGroupLayout2.setVisibility(View.GONE);
                }
            }
        });

        RxView.clicks(tipLayout3).throttleFirst(0L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                tipExpanded3 = !tipExpanded3;
                if (tipExpanded3) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tipArrow3);
                    tipGroupLayout3.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tipArrow3);
                    tipGroupLayout3.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Creates the custom numeric keypad and the input filters. The keypad's visibility callback
     * goes to onKeypadInput, which formats the field and starts recalculation.
     */
    private void initKeyboardAndFilters() {
        keyboardController = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(final EditText editText, final boolean visible) {
                onKeypadInput(editText, visible);
            }
        });

        customKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };

        // The filters are built once here, with the decimal counts known at this moment: amount
        // and tax amounts use amountDecimals, unit cost uses unitCostDecimals, quantity 2 and
        // exchange rate 7. onKeypadInput resets the keypad's own decimal limit each time a field
        // is entered.
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});//总金额设置小数
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(unitCostDecimals))});//单价设置小数
        quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});//数量
        taxAmount1Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmount2Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmount3Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmount4Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmount5Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        exchangeRateEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7)});//汇率限定7位小数

        // Only the numeric fields are bound to the custom keypad. The text fields below get this
        // activity as their focus listener, and its onFocusChange sets pendingShow on the keyboard
        // manager.
        keyboardController.bindEditText(amountEdit, customKeyboard);
        keyboardController.bindEditText(unitCostEdit, customKeyboard);
        keyboardController.bindEditText(quantityEdit, customKeyboard);
        keyboardController.bindEditText(taxAmount1Edit, customKeyboard);
        keyboardController.bindEditText(taxAmount2Edit, customKeyboard);
        keyboardController.bindEditText(taxAmount3Edit, customKeyboard);
        keyboardController.bindEditText(taxAmount4Edit, customKeyboard);
        keyboardController.bindEditText(taxAmount5Edit, customKeyboard);
        keyboardController.bindEditText(exchangeRateEdit, customKeyboard);

        invoiceNumberEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);//备注
        customEdit.setOnFocusChangeListener(this);
        typeDescEdit.setOnFocusChangeListener(this);

        // The optional field view is handed the same keyboard manager.
        optionalFieldView.setIsOtherChange(keyboardController);

    }

    /**
     * Reads the entry's PJC flag, expense type and reimbursement currency. It then sets the
     * editable flag and the buttons before filling the line, so populateNewEntry and loadDetail
     * see the final isEditableFlag. Last, it sets row visibility for the expense or PJC layout and
     * hides the first group when all of its rows are hidden.
     */
    private void populateFromEntry() {
        pjcRelated = entryModel.getPmflag();
        expTypeCode = entryModel.getExptype();
        reimbCurrency = entryModel.getReimbcurr();

        // When approving, docStatus is forced to "1", which updateButtonBar treats as read-only.
        docStatus = isApprove ? "1" : entryModel.getDocstatus();
        initKeyboardAndFilters();
        updateButtonBar();

        // An empty reqId means a new line. Otherwise the stored detail is fetched and applied only
        // when its response arrives, so the visibility steps below can run before the detail is
        // shown.
        if (TextUtils.isEmpty(reqId)) {
            populateNewEntry();
        } else {
            //获取详细
            loadDetail();
        }

        // Currency, vendor and invoice rows follow their preference flags. Because these calls run
        // after loadFieldPermissions, their result replaces the visibility those rows got from
        // permissions.
        CommonUtils.setVisibleIfNotZero(currencyText, singleCurrency);
        CommonUtils.setVisibleIfNotZero(vendorLayout, opFlag2);
        CommonUtils.setVisibleIfNotZero(invoiceNumberLayout, opFlag2);
        CommonUtils.setVisibleIfNotZero(invoiceDateLayout, opFlag2);

        // On an editable line with arRelated "1", the customer is picked by tapping the row when
        // customAllow is "1", and the text box is disabled. Without arRelated the row is disabled
        // and the customer is typed; submitExpense then reads customCode from the text.
        if (isEditableFlag) {
            if (TextUtils.equals("1", arRelated)) {
                if (TextUtils.equals("1", customAllow)) {
                    customLayout.setEnabled(true);
                    customEdit.setEnabled(false);
                }
            } else {
                customLayout.setEnabled(false);
                customEdit.setEnabled(true);
            }
        }

        // Expense mode hides all eight project-side rows. PJC mode shows them by permission: with
        // useProj "1", project, phase and task follow their own permissions, and with useProj "0"
        // and pmFlag "1" the contract layout below takes over.
        if (TextUtils.equals("0", pjcRelated)) { //expense
            CommonUtils.setVisibleIfNotZero(projLayout, "0");
            CommonUtils.setVisibleIfNotZero(phaseLayout, "0");
            CommonUtils.setVisibleIfNotZero(wbsLayout, "0");
            CommonUtils.setVisibleIfNotZero(taskLayout, "0");
            CommonUtils.setVisibleIfNotZero(customLayout, "0");
            CommonUtils.setVisibleIfNotZero(billableLayout, "0");
            CommonUtils.setVisibleIfNotZero(categoryLayout, "0");
            CommonUtils.setVisibleIfNotZero(resourceLayout, "0");
        } else { //pjc
            isPjcFlag = true;
            CommonUtils.setVisibleIfNotZero(customLayout, customShow);
            CommonUtils.setVisibleIfNotZero(billableLayout, billableShow);
            CommonUtils.setVisibleIfNotZero(categoryLayout, categoryShow);
            CommonUtils.setVisibleIfNotZero(resourceLayout, resourceShow);

            if (TextUtils.equals("1", useProj)) {
                CommonUtils.setVisibleIfNotZero(projLayout, projShow);
                CommonUtils.setVisibleIfNotZero(phaseLayout, phaseShow);
                CommonUtils.setVisibleIfNotZero(taskLayout, taskShow);
            } else if (TextUtils.equals("0", useProj) && TextUtils.equals("1", pmFlag)) { //contract and project
                // In contract mode the task row is hidden, the project row shows the contract and
                // the phase row shows the project, each with the matching permission. Their
                // enabled state is set again here, replacing what updateEnabledState set from
                // projAllow and phaseAllow.
                isContractMode = true;
                CommonUtils.setVisibleIfNotZero(taskLayout, "0");
                CommonUtils.setVisibleIfNotZero(projLayout, contractShow);
                CommonUtils.setVisibleIfNotZero(phaseLayout, projShow);
                projLayout.setEnabled(isEditableFlag && TextUtils.equals("1", contractAllow));
                phaseLayout.setEnabled(isEditableFlag && TextUtils.equals("1", projAllow));

                projLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));

                phaseLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
            }
        }

        // When all seven rows of the first group are hidden, the group's header and body are
        // hidden too, so no empty group is shown.
        if (customLayout.getVisibility() == View.GONE &&
                projLayout.getVisibility() == View.GONE &&
                phaseLayout.getVisibility() == View.GONE &&
                wbsLayout.getVisibility() == View.GONE &&
                taskLayout.getVisibility() == View.GONE &&
                categoryLayout.getVisibility() == View.GONE &&
                resourceLayout.getVisibility() == View.GONE
        ) {
            tipLayout1.setVisibility(View.GONE);
            tipGroupLayout1.setVisibility(View.GONE);
        }

    }

    /**
     * Starts a new line. It requests the optional field definitions and, unless phaseWbsTaskMode
     * is "3", the defaults for the preseeded project with fromSource "0". Reimbursable starts at
     * "0", the currency equals the reimbursement currency, the organisation codes come from the
     * entry and both dates are today. The tax rows stay hidden until an expense code with taxes is
     * chosen.
     */
    private void populateNewEntry() {
        loadOptionalFieldDefs();

        if (!TextUtils.equals("3", phaseWbsTaskMode)) {
            fromSource = "0";
            loadDefaultValues();
        }

        reimbursable = "0"; //默认false
        currencyCode = entryModel.getReimbcurr();
        divisionCode = entryModel.getDivisioncode();
        departmentCode = entryModel.getDepartmentcode();
        regionCode = entryModel.getRegioncode();
        costCenterCode = entryModel.getCostcentercode();
        jobCode = entryModel.getJobcode();

        dateText.setText(AppUtils.formatDateByIndexOrDefault(this, CommonUtils.getTodayDate(), dateFormat));
        invoiceDateText.setText(AppUtils.formatDateByIndexOrDefault(this, CommonUtils.getTodayDate(), dateFormat));

        currencyText.setText(currencyCode);
        CommonUtils.setTextViewWithTag(projText, projCode, projDesc, isContractMode ? contractShow : projShow);

        CommonUtils.setTextViewWithTag(divisionText, divisionCode, entryModel.getDivisiondesc(), divisionShow);
        CommonUtils.setTextViewWithTag(regionText, regionCode, entryModel.getRegiondesc(), regionShow);
        CommonUtils.setTextViewWithTag(departmentText, departmentCode, entryModel.getDepartmentdesc(), departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, entryModel.getCostcenterdesc(), costCenterShow);
        CommonUtils.setTextViewWithTag(jobText, jobCode, entryModel.getJobdesc(), jobShow);
        // The attachment starts empty with status "0", the same reset the copy button applies.
        attachUtils.setAttachInfo("", "", "0");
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
     * Fetches the stored line by docid and reqid, using the approval URL form when approving. Only
     * a flag of "2" with a non-empty "datas" array reaches fillDetail. Error callbacks and parse
     * exceptions are dropped, which leaves the fields as populateFromEntry set them.
     */
    private void loadDetail() {
        String url;
        if (isApprove) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/finddetail", "docid", docId, "reqid", reqId);
        } else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/exp/finddetail", "docid", docId, "reqid", reqId);
        }
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<ExpenseDetailModel> expenseDetailModels = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseDetailModel.class));
                            fillDetail(expenseDetailModels);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /**
     * Sets every label from ResourceCache and keeps the class suffix and the three billable texts
     * for later use. The billable text is chosen from billableCode with the same mapping as
     * updateBillableState, using isPjcFlag and billableCode as they stand when this runs.
     */
    private void applyLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        customLabel.setText(cache.getString2(R.string.Public_Custom));
        projLabel.setText(cache.getString2(R.string.Project));
        phaseLabel.setText(cache.getString2(R.string.Phase));
        wbsLabel.setText(cache.getString2(R.string.WBS));
        taskLabel.setText(cache.getString2(R.string.Task));
        categoryLabel.setText(cache.getString2(R.string.PJC_Category));
        resourceLabel.setText(cache.getString2(R.string.PJC_Resource));
        typeLabel.setText(cache.getString2(R.string.expensecode));
        typeDescLabel.setText(cache.getString2(R.string.approve_desc));
        billableLabel.setText(cache.getString2(R.string.EXP_BillableRes));
        reimbursableLabel.setText(cache.getString2(R.string.reimbursable));
        dateLabel.setText(cache.getString2(R.string.Date));
        vendorLabel.setText(cache.getString2(R.string.pur_vendor));
        invoiceNumberLabel.setText(cache.getString2(R.string.invoice_num));
        invoiceDateLabel.setText(cache.getString2(R.string.invoice_date));
        uomLabel.setText(cache.getString2(R.string.MEASURING_UNIT));
        unitCostLabel.setText(cache.getString2(R.string.Expense_UnitCost));
        quantityLabel.setText(cache.getString2(R.string.pur_quantity));
        amountLabel.setText(cache.getString2(R.string.amount));
        exchangeRateLabel.setText(cache.getString2(R.string.Exp_ExchangeRate));
        expAccountLabel.setText(cache.getString2(R.string.Exp_Account));
        reimbursAmountLabel.setText(cache.getString2(R.string.reimableamount));
        nonReimbursAmountLabel.setText(cache.getString2(R.string.nonreimableamount));
        notesEdit.setHint(cache.getString2(R.string.Comments));

        divisionLabel.setText(cache.getString2(R.string.Public_Division));
        regionLabel.setText(cache.getString2(R.string.Public_Region));
        costCenterLabel.setText(cache.getString2(R.string.Public_CostCenter));
        jobLabel.setText(cache.getString2(R.string.Public_JOB));
        departmentLabel.setText(cache.getString2(R.string.Public_Department));

        classSuffix = " " + cache.getString2(R.string.SQ_Class);

        billableText = cache.getString2(R.string.EXP_Billable);
        nonBillableText = cache.getString2(R.string.EXP_NonBillable);
        noChargeText = cache.getString2(R.string.EXP_NoCharge);


        if (isPjcFlag) {
            if (TextUtils.equals("1", billableCode)) {
                billableCodeText.setText(nonBillableText);
            } else if (TextUtils.equals("2", billableCode)) {
                billableCodeText.setText(billableText);
            } else if (TextUtils.equals("3", billableCode)) {
                billableCodeText.setText(noChargeText);
            }
        } else {
            if (TextUtils.equals("0", billableCode)) {
                billableCodeText.setText(nonBillableText);
            } else if (TextUtils.equals("1", billableCode)) {
                billableCodeText.setText(billableText);
            } else if (TextUtils.equals("3", billableCode)) {
                billableCodeText.setText(noChargeText);
            }
        }

    }

    /**
     * Routes each returned pick by request code. A null data intent returns at once, so a
     * cancelled pick changes nothing. Most branches return early when the pick equals the current
     * code, so dependent fields are not cleared by a repeated choice. Lookup screens return their
     * pick under "data", and SelectCurrencyActivity returns it under "currency".
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (data == null) return;

        if (requestCode == reqCustom) {
            Bundle extras = data.getExtras();
            CustomerModel customModel = (CustomerModel) extras.getSerializable("data");
            // A new customer invalidates the project chain: the project, phase, wbs, task,
            // category and resource codes and texts are all cleared, and no server lookup follows.
            if (!TextUtils.equals(customCode, customModel.getCustom())) { //如果一样不需要改变
                customCode = customModel.getCustom();
                fmtProj = "";
                projCode = "";
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
                categoryCode = "";
                resourceCode = "";

                CommonUtils.setEditTextWithTag(customEdit, customCode, customModel.getCustomdesc(), customShow);

                projText.setText("");
                phaseText.setText("");
                wbsText.setText("");
                taskText.setText("");
                categoryText.setText("");
                resourceText.setText("");

            }

        } else if (requestCode == reqProject) {
            Bundle extras = data.getExtras();
            Project project = (Project) extras.getSerializable("data");
            // A new project also takes the project's customer and clears everything below it.
            // Defaults are then loaded with fromSource "0", except in mode "3", where only the
            // billable state is rechecked.
            if (TextUtils.equals(projCode, project.getProj())) return; //如果一样不需要改变
            fmtProj = project.getFmtproj();
            projCode = project.getProj();
            customCode = project.getCustom();

            phaseCode = "";
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            resourceCode = "";

            CommonUtils.setTextViewWithTag(projText, projCode, project.getProjdesc(), isContractMode ? contractShow : projShow);
            CommonUtils.setEditTextWithTag(customEdit, customCode, project.getCustomdesc(), customShow);

            phaseText.setText("");
            wbsText.setText("");
            taskText.setText("");
            categoryText.setText("");
            resourceText.setText("");

            if (!TextUtils.equals("3", phaseWbsTaskMode)) {
                fromSource = "0";
                loadDefaultValues();
            } else {
                checkBillable();
            }

            // The white background removes the read_stroke marking that validateInput set for a
            // missing value; the other required rows are reset the same way below.
            projText.setBackgroundResource(R.color.White);

        } else if (requestCode == reqPhase) {
            Bundle extras = data.getExtras();
            Phase phase = (Phase) extras.getSerializable("data");
            // A new phase clears wbs, task, category and resource. Whether the wbs row shows
            // follows the phase's swwbs flag.
            if (TextUtils.equals(phaseCode, phase.getPhase())) return; //如果一样不需要改变
            phaseCode = phase.getPhase();

            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            resourceCode = "";

            CommonUtils.setTextViewWithTag(phaseText, phaseCode, phase.getPhasedesc(), isContractMode ? projShow : phaseShow);

            CommonUtils.setVisibleIfNotZero(wbsLayout, phase.getSwwbs());
            wbsText.setText("");
            taskText.setText("");
            categoryText.setText("");
            resourceText.setText("");

            // Mode "3" only rechecks the billable state. Otherwise defaults load with fromSource
            // "1", which fills the wbs and the task.
            if (TextUtils.equals("3", phaseWbsTaskMode)) {
                checkBillable();
            } else {
                fromSource = "1";
                loadDefaultValues();
            }
            phaseText.setBackgroundResource(R.color.White);

        } else if (requestCode == reqWbs) {
            Bundle extras = data.getExtras();
            Wbs wbs = (Wbs) extras.getSerializable("data");
            // A new wbs clears only the task. It then reloads defaults with fromSource "2", or
            // rechecks billable in mode "3". The wbs row is tagged with phaseShow, as in
            // loadFieldPermissions.
            if (TextUtils.equals(wbsCode, wbs.getWbs())) return; //如果一样不需要改变

            wbsCode = wbs.getWbs();
            taskCode = "";
            CommonUtils.setTextViewWithTag(wbsText, wbsCode, wbs.getWbsdesc(), phaseShow);
            taskText.setText("");
            if (TextUtils.equals("3", phaseWbsTaskMode)) {
                checkBillable();
            } else {
                fromSource = "2";
                loadDefaultValues();
            }
            wbsText.setBackgroundResource(R.color.White);

        } else if (requestCode == reqTask) {
            Bundle extras = data.getExtras();
            Task task = (Task) extras.getSerializable("data");

            // A task pick changes no other field and starts no lookup.
            if (TextUtils.equals(taskCode, task.getTask())) return; //如果一样不需要改变
            taskCode = task.getTask();
            CommonUtils.setTextViewWithTag(taskText, taskCode, task.getTaskdesc(), taskShow);
            taskText.setBackgroundResource(R.color.White);

        } else if (requestCode == reqCategory) {

            // Category picks come back as a serializable extra, read directly with
            // getSerializableExtra. The category brings its own resource with it.
            PrCategoryModel categoryModel = (PrCategoryModel) data.getSerializableExtra("data");
            if (TextUtils.equals(categoryCode, categoryModel.getCategory())) return; //如果一样不需要改变
            categoryCode = categoryModel.getCategory();
            resourceCode = categoryModel.getResource();

            CommonUtils.setTextViewWithTag(categoryText, categoryCode, categoryModel.getCatedesc(), categoryShow);
            CommonUtils.setTextViewWithTag(resourceText, resourceCode, categoryModel.getResourcedesc(), resourceShow);
            // The resource stays editable only on an editable line with the resource permission
            // whose category cost class type is not "1".
            resourceLayout.setEnabled(isEditableFlag && TextUtils.equals("1", resourceAllow) && !TextUtils.equals("1", categoryModel.getCostclasstype()));

            // Both lookups run asynchronously. checkBillable is sent with the category's resource,
            // while loadDefaultResource may later replace resourceCode and the uom when its own
            // response arrives.
            loadDefaultResource();
            checkBillable();

        } else if (requestCode == reqResource) {
            PrResourceModel resourceModel = (PrResourceModel) data.getSerializableExtra("data");
            if (TextUtils.equals(resourceCode, resourceModel.getResource())) return; //如果一样不需要改变
            resourceCode = resourceModel.getResource();

            CommonUtils.setTextViewWithTag(resourceText, resourceCode, resourceModel.getResourcedesc(), resourceShow);

            checkBillable();

        } else if (requestCode == reqExpCode) {

            // A new expense code resets the currency, decimals, lock, reimbursable flag, tax
            // switch, unit cost, description and rate from the code. It then refreshes the enabled
            // states, reloads the optional fields, the exchange rate, the billable state in PJC
            // mode and the taxes with recalculation.
            ExpenseCodeModel expenseCodeModel = (ExpenseCodeModel) data.getSerializableExtra("data");
            if (TextUtils.equals(expType, expenseCodeModel.getType())) return; //如果一样不需要改变
            expType = expenseCodeModel.getType();
            currencyCode = expenseCodeModel.getDefcurr();
            amountDecimals = expenseCodeModel.getDefcurrdec();
            // A null lock becomes "", which matches neither "0" nor "1" in updateFieldEnabled or
            // recalculateAmount. The unit cost and quantity enabled states then stay as they were,
            // and an amount edit recomputes neither of them.
            currencyLock = expenseCodeModel.getIslock() != null ? expenseCodeModel.getIslock() : "";
            reimbursable = expenseCodeModel.getReimbusable();
            swTax = expenseCodeModel.getSwtax();

            String unitCost = CommonUtils.normalizeNumber(expenseCodeModel.getUnitcost());

            typeText.setText(expType);
            currencyText.setText(currencyCode);
            typeDescEdit.setText(expenseCodeModel.getTypedesc());
            exchangeRateEdit.setText(expenseCodeModel.getExchangerate());
            // While the unit cost field is being edited it gets the cutNumberString form of the
            // value; otherwise it gets the normalized value, which formatAmountField formats when
            // the field later loses the keypad.
            if (unitCostEdit.hasFocus()) {
                unitCostEdit.setText(CommonUtils.cutNumberString(this, unitCost, true));
            } else {
                unitCostEdit.setText(unitCost);
            }

            if (TextUtils.equals("0", reimbursable)) {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            }

            // Passing "1" as the rate flag means that, after an expense code change, rate editing
            // depends only on an editable line and the exchange rate permission.
            updateFieldEnabled(currencyLock, "1");
            // The list is replaced by the cached expense optional fields before
            // loadOptionalFieldDefs runs; that lookup's response is then merged into the list by
            // applyOptionalFields.
            optionalFieldList.clear();
            optionalFieldList = OptionalFieldCache.getInstance(this).getExpDopFields();
            loadOptionalFieldDefs();

            loadExchangeRate();

            if (isPjcFlag) {
                checkBillable();
            }

            // When taxes are applied with true, applyTaxes ends in recalculateAmount(0), which
            // recomputes the amount as unit cost times quantity and refreshes the reimbursement
            // totals.
            loadTaxes(true);
            typeText.setBackgroundResource(R.color.White);

        } else if (requestCode == reqBillable) {
            CurrencyModel currencyModel = (CurrencyModel) data.getSerializableExtra("currency");
            // The picker returns the code in the decimals field and the label in the currency
            // field, matching how the billable list was built.
            if (TextUtils.equals(billableCode, currencyModel.getDecimals())) return; //如果一样不需要改变
            billableCode = currencyModel.getDecimals();
            billableCodeText.setText(currencyModel.getCurrency());

        } else if (requestCode == reqVendor) {

            Vender_Model vender_model = (Vender_Model) data.getSerializableExtra("data");
            if (!TextUtils.equals(vendorCode, vender_model.getVendor())) {
                vendorCode = vender_model.getVendor();
                CommonUtils.setTextViewWithTag(vendorText, vendorCode, vender_model.getVendordesc(), vendorShow);
            }

        } else if (requestCode == reqUom) {

            CurrencyModel uomModel = (CurrencyModel) data.getSerializableExtra("data");
            if (!TextUtils.equals(uomCode, uomModel.getUom())) {
                uomCode = uomModel.getUom();
                uomEdit.setText(uomCode);
            }

        } else if (requestCode == reqAccount) {
            ExpAccountlistModel expAccountlistModel = (ExpAccountlistModel) data.getSerializableExtra("data");
            if (TextUtils.equals(expAccountCode, expAccountlistModel.getExpaccountcode())) return;

            expAccountCode = expAccountlistModel.getExpaccountcode();

            CommonUtils.setTextViewWithTag(expAccountText, expAccountCode, expAccountlistModel.getExpaccountdesc(), expAccountShow);
            // A picked account is still passed through loadOverrideAccount, so the server's
            // override for the current organisation codes may replace it.
            loadOverrideAccount();

        } else if (requestCode == reqCurrency) {

            CurrencyModel currencyModel = (CurrencyModel) data.getSerializableExtra("currency");

            // A new currency resets the decimals, lock, tax switch and unit cost. The currency's
            // exchangerate value is passed as the rate flag, so the rate field is editable only if
            // that value is "1". Taxes then reload with recalculation.
            if (!TextUtils.equals(currencyCode, currencyModel.getCurrency())) {
                currencyCode = currencyModel.getCurrency();
                amountDecimals = currencyModel.getCurrdec();
                currencyLock = currencyModel.getIslock();
                swTax = currencyModel.getSwtax();
                String unitCost = CommonUtils.normalizeNumber(currencyModel.getUnitcost());

                currencyText.setText(currencyCode);
                if (unitCostEdit.hasFocus()) {
                    unitCostEdit.setText(CommonUtils.cutNumberString(this, unitCost, true));
                } else {
                    unitCostEdit.setText(unitCost);
                }

                updateFieldEnabled(currencyLock, currencyModel.getExchangerate());
                loadTaxes(true);
            }

        } else if (requestCode == 273) {
            // Codes 273 and 160 are passed to the optional field view and to the attachment
            // helper.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == 160) {
            attachUtils.restoreFromIntent(data);
        } else if (requestCode == reqDivision) {
            // Each organisation pick updates its code and text, then loadOverrideAccount asks the
            // server for the account that fits the new combination.
            ExpDivisionListModel divisionModel = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (TextUtils.equals(divisionCode, divisionModel.getDivisioncode())) return; //如果一样不需要改变

            divisionCode = divisionModel.getDivisioncode();

            CommonUtils.setTextViewWithTag(divisionText, divisionCode, divisionModel.getDivisiondesc(), divisionShow);
            loadOverrideAccount();
        } else if (requestCode == reqRegion) {
            ExpRegionListModel regionListModel = (ExpRegionListModel) data.getSerializableExtra("data");
            if (TextUtils.equals(regionCode, regionListModel.getRegioncode())) return; //如果一样不需要改变

            regionCode = regionListModel.getRegioncode();

            CommonUtils.setTextViewWithTag(regionText, regionCode, regionListModel.getRegiondesc(), regionShow);
            loadOverrideAccount();
        } else if (requestCode == reqDepartment) {
            ExpDepartmentListModel departmentListModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (TextUtils.equals(departmentCode, departmentListModel.getDepartmentcode())) return; //如果一样不需要改变

            departmentCode = departmentListModel.getDepartmentcode();

            CommonUtils.setTextViewWithTag(departmentText, departmentCode, departmentListModel.getDepartmentdesc(), departmentShow);
            loadOverrideAccount();
        } else if (requestCode == reqCostCenter) {
            ExpCostcenterListModel costcenterListModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (TextUtils.equals(costCenterCode, costcenterListModel.getCostcentercode())) return; //如果一样不需要改变

            costCenterCode = costcenterListModel.getCostcentercode();

            CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, costcenterListModel.getCostcenterdesc(), costCenterShow);
            loadOverrideAccount();
        } else if (requestCode == reqJob) {
            ExpJobListModel jobListModel = (ExpJobListModel) data.getSerializableExtra("data");
            if (TextUtils.equals(jobCode, jobListModel.getJobcode())) return; //如果一样不需要改变

            jobCode = jobListModel.getJobcode();

            CommonUtils.setTextViewWithTag(jobText, jobCode, jobListModel.getJobdesc(), jobShow);
            loadOverrideAccount();
        } else if (requestCode == reqTaxClass) {
            CurrencyModel taxClass = (CurrencyModel) data.getSerializableExtra("currency");

            // taxSlot was set when the picker was opened, so the result writes the class code and
            // its description into that one slot.
            if (TextUtils.equals("1", taxSlot)) {
                taxClass1 = taxClass.getDecimals();
                taxClass1Text.setText(taxClass.getCurrency());
            } else if (TextUtils.equals("2", taxSlot)) {
                taxClass2 = taxClass.getDecimals();
                taxClass2Text.setText(taxClass.getCurrency());
            }
            if (TextUtils.equals("3", taxSlot)) {
                taxClass3 = taxClass.getDecimals();
                taxClass3Text.setText(taxClass.getCurrency());
            }
            if (TextUtils.equals("4", taxSlot)) {
                taxClass4 = taxClass.getDecimals();
                taxClass4Text.setText(taxClass.getCurrency());
            }
            if (TextUtils.equals("5", taxSlot)) {
                taxClass5 = taxClass.getDecimals();
                taxClass5Text.setText(taxClass.getCurrency());
            }
        }

    }

    /**
     * With swTax "0" the tax rows are reset without a request. Otherwise the tax codes for the
     * expense code and document are fetched, and only a flag of "2" with at least one row reaches
     * applyTaxes. An empty answer leaves the tax rows and amounts as they were and skips
     * recalculation. ishandler decides whether the amount is recalculated afterwards.
     */
    private void loadTaxes(final boolean ishandler) {
        if (TextUtils.equals("0", swTax)) {
            applyTaxes(null, ishandler);
            return;
        }
        String findTaxUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findtax",
                "type", expType == null ? "" : expType, "docid", docId != null ? docId : "");

        EasyRequest.getInstance().requestJson(findTaxUrl, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<TaxamtBeans> beansList = new ArrayList<>(JSON.parseArray(datas.toString(), TaxamtBeans.class));

                            applyTaxes(beansList, ishandler);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /**
     * Lays out the five tax slots from the fetched codes, or hides and zeroes them. Slot 1 follows
     * the class and amount permissions. Slots 2 to 5 need taxClassShow not "0" and a row at that
     * index. For example, three rows with taxClassShow "1" give codes 1 to 3 and empty codes 4 and
     * 5, so only slots 1 to 3 show.
     */
    private void applyTaxes(List<TaxamtBeans> taxamtBeansList, boolean ishandler) {
        String taxAmount5 = "0";
        // Taxes are laid out only when swTax is "1", at least one row exists and either the class
        // or the amount permission is not "0". With taxClassShow "0" and taxAmountShow "1", codes
        // 2 to 5 are empty and only slot 1's amount row shows. Every other case falls to the reset
        // branch.
        if (TextUtils.equals("1", swTax) && taxamtBeansList != null && taxamtBeansList.size() > 0 &&
                (!TextUtils.equals("0", taxClassShow) || !TextUtils.equals("0", taxAmountShow))) {
            taxCode1 = taxamtBeansList.get(0).getCode();
            taxCode2 = (!TextUtils.equals("0", taxClassShow) && taxamtBeansList.size() > 1 ? taxamtBeansList.get(1).getCode() : "");
            taxCode3 = (!TextUtils.equals("0", taxClassShow) && taxamtBeansList.size() > 2 ? taxamtBeansList.get(2).getCode() : "");
            taxCode4 = (!TextUtils.equals("0", taxClassShow) && taxamtBeansList.size() > 3 ? taxamtBeansList.get(3).getCode() : "");
            taxCode5 = (!TextUtils.equals("0", taxClassShow) && taxamtBeansList.size() > 4 ? taxamtBeansList.get(4).getCode() : "");

            taxClass1Label.setText(taxamtBeansList.get(0).getDesc() + classSuffix);
            taxAmount1Label.setText(taxamtBeansList.get(0).getDesc());

            if (!TextUtils.isEmpty(taxCode2)) {
                taxClass2Label.setText(taxamtBeansList.get(1).getDesc() + classSuffix);
                taxAmount2Label.setText(taxamtBeansList.get(1).getDesc());
            }
            if (!TextUtils.isEmpty(taxCode3)) {
                taxClass3Label.setText(taxamtBeansList.get(2).getDesc() + classSuffix);
                taxAmount3Label.setText(taxamtBeansList.get(2).getDesc());
            }
            if (!TextUtils.isEmpty(taxCode4)) {
                taxClass4Label.setText(taxamtBeansList.get(3).getDesc() + classSuffix);
                taxAmount4Label.setText(taxamtBeansList.get(3).getDesc());
            }
            if (!TextUtils.isEmpty(taxCode5)) {
                taxClass5Label.setText(taxamtBeansList.get(4).getDesc() + classSuffix);
                taxAmount5Label.setText(taxamtBeansList.get(4).getDesc());
            }
            CommonUtils.setVisibleIfNotZero(taxClass1Layout, taxClassShow);
            CommonUtils.setVisibleIfNotZero(taxAmount1Layout, taxAmountShow);
            CommonUtils.setVisibleIfNotZero(taxClass2Layout, TextUtils.isEmpty(taxCode2) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount2Layout, TextUtils.isEmpty(taxCode2) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass3Layout, TextUtils.isEmpty(taxCode3) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount3Layout, TextUtils.isEmpty(taxCode3) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass4Layout, TextUtils.isEmpty(taxCode4) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount4Layout, TextUtils.isEmpty(taxCode4) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass5Layout, TextUtils.isEmpty(taxCode5) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount5Layout, TextUtils.isEmpty(taxCode5) ? "0" : "1");

            // Tax amounts stay editable only on an editable line with the tax amount permission.
            taxAmount1Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
            taxAmount2Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
            taxAmount3Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
            taxAmount4Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
            taxAmount5Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));

            String taxamt1 = taxAmount1Edit.getText().toString();
            // Each slot is reformatted with amountDecimals, and an empty field counts as 0. The
            // text is stripped of its formatting and given a dot decimal before parsing. This
            // gives every visible tax amount the same number of places before totals are
            // recomputed.
            String taxamt1amt2decVal = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, TextUtils.isEmpty(taxamt1) ? "0" : taxamt1, true).replaceAll(",", ".")), Integer.parseInt(amountDecimals), true);

            String taxamt2 = taxAmount2Edit.getText().toString();
            String taxamt2amt2decVal = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, TextUtils.isEmpty(taxamt2) ? "0" : taxamt2, true).replaceAll(",", ".")), Integer.parseInt(amountDecimals), true);

            String taxamt3 = taxAmount3Edit.getText().toString();
            String tax3amt2decVal = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, TextUtils.isEmpty(taxamt3) ? "0" : taxamt3, true).replaceAll(",", ".")), Integer.parseInt(amountDecimals), true);

            String taxamt4 = taxAmount4Edit.getText().toString();
            String tax4amt2decVal = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, TextUtils.isEmpty(taxamt4) ? "0" : taxamt4, true).replaceAll(",", ".")), Integer.parseInt(amountDecimals), true);

            // Slot 5 is kept in taxAmount5, which stays "0" for an empty field and is written
            // after the branch. In the reset branch the same variable puts "0" into slot 5.
            String taxamt5 = taxAmount5Edit.getText().toString();
            if (!TextUtils.isEmpty(taxamt5)) {
                taxAmount5 = taxamt5;
            }
            taxAmount5 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, taxAmount5, true).replaceAll(",", ".")), Integer.parseInt(amountDecimals), true);

            taxAmount1Edit.setText(taxamt1amt2decVal);
            taxAmount2Edit.setText(taxamt2amt2decVal);
            taxAmount3Edit.setText(tax3amt2decVal);
            taxAmount4Edit.setText(tax4amt2decVal);

        } else {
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

            // The reset branch writes "0" into every code, class and amount, so the reimbursement
            // request then sends zero tax amounts.
            taxCode1 = "0";
            taxCode2 = "0";
            taxCode3 = "0";
            taxCode4 = "0";
            taxCode5 = "0";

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
        taxAmount5Edit.setText(taxAmount5);
        // Only callers that pass true recompute the amount. fillDetail passes false, so the stored
        // amount is not replaced by unit cost times quantity.
        if (ishandler) {
            recalculateAmount(0);
        }

    }

    /**
     * Sets the unit cost and quantity enabled states from the lock, and the rate row from the
     * currencies. With lock "0" both fields follow their permissions; with "1" unit cost is fixed;
     * other values leave both unchanged. For example, reimbursement currency USD and line currency
     * EUR with exchangeRateShow "1" show the rate row, while equal currencies hide it.
     */
    private void updateFieldEnabled(String lock, String enableRate) {
        if (TextUtils.equals("0", lock)) {
            unitCostEdit.setEnabled(isEditableFlag && TextUtils.equals("1", unitCostAllow));
            quantityEdit.setEnabled(isEditableFlag && TextUtils.equals("1", quantityAllow));
        } else if ("1".equals(lock)) {
            unitCostEdit.setEnabled(false);
            quantityEdit.setEnabled(isEditableFlag && TextUtils.equals("1", quantityAllow));
        }
        //输入币种与报销币种不同时才显示汇率
        exchangeRateLayout.setVisibility(!TextUtils.equals(reimbCurrency, currencyCode) && !TextUtils.equals("0", exchangeRateShow) ? View.VISIBLE : View.GONE);
        // The rate field needs an editable line, enableRate "1" and the exchange rate permission.
        exchangeRateEdit.setEnabled(isEditableFlag && TextUtils.equals("1", enableRate) && TextUtils.equals("1", exchangeRateAllow));
    }

    //billablecode更新 是否可编辑
    private void updateBillableState(String editbillable) {
        // Shows the billable text for the current code using the mode's mapping. The row is
        // enabled only on an editable line where the server's editbillable is "1" and the billable
        // permission is "1". A code outside the mapping leaves the previous text in place.
        if (isPjcFlag) {
            if (TextUtils.equals("1", billableCode)) {
                billableCodeText.setText(nonBillableText);
            } else if (TextUtils.equals("2", billableCode)) {
                billableCodeText.setText(billableText);
            } else if (TextUtils.equals("3", billableCode)) {
                billableCodeText.setText(noChargeText);
            }
        } else {
            if (TextUtils.equals("0", billableCode)) {
                billableCodeText.setText(nonBillableText);
            } else if (TextUtils.equals("1", billableCode)) {
                billableCodeText.setText(billableText);
            } else if (TextUtils.equals("3", billableCode)) {
                billableCodeText.setText(noChargeText);
            }
        }
        billableLayout.setEnabled(isEditableFlag && TextUtils.equals("1", editbillable) && TextUtils.equals("1", billableAllow));
    }

    /**
     * When the field loses the keypad, its text is parsed and rewritten with the given decimals,
     * an empty field counting as 0. The amount chain is then recalculated from the field that
     * changed: amount uses source 2, unit cost 0 and quantity 1. When the field gains the keypad,
     * a non-empty text is replaced by its cutNumberString form and fully selected.
     */
    private void formatAmountField(EditText input, String decimals, boolean hasFocus) {
        if (!hasFocus) {
            String str = input.getText().toString();

            String numberPart = CommonUtils.cutNumberString(this, TextUtils.isEmpty(str) ? "0" : str, true);
            // With a comma decimal separator, commas become dots, because Double.parseDouble
            // accepts only a dot. Text that still isn't numeric throws NumberFormatException here.
            String value = CommonUtils.formatNumber(this, Double.parseDouble(",".equals(decimalSeparator) ? numberPart.replaceAll(",", ".") : numberPart), Integer.parseInt(decimals), true);
            input.setText(value);

            // Fields are matched by view id. The tax amount fields match none of these branches,
            // so leaving one reformats it without recalculating.
            if (amountEdit.getId() == input.getId()) {
                recalculateAmount(2);
            } else if (unitCostEdit.getId() == input.getId()) {
                recalculateAmount(0);
            } else if (quantityEdit.getId() == input.getId()) {
                recalculateAmount(1);
            }
        } else if (!TextUtils.isEmpty(input.getText().toString())) {
            input.setText(CommonUtils.cutNumberString(this, input.getText().toString(), true));
            input.selectAll();
            input.setSelectAllOnFocus(true);
        }

    }

    /**
     * The keyboard manager calls this with visible true when a field gets the keypad and false
     * when it leaves. Each numeric field first sets the keypad's decimal limit to its own count
     * and then formats. The exchange rate field is only normalized, so changing it starts no
     * recalculation.
     */
    private void onKeypadInput(EditText editText, boolean visible) {

        if (amountEdit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals(amountDecimals);
            formatAmountField(amountEdit, amountDecimals, visible);
        }
        if (unitCostEdit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals(unitCostDecimals);
            formatAmountField(unitCostEdit, unitCostDecimals, visible);
        }
        if (quantityEdit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals("2");
            formatAmountField(quantityEdit, "2", visible);
        }
        if (exchangeRateEdit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals("7");
            String rate = exchangeRateEdit.getText().toString();
            exchangeRateEdit.setText(CommonUtils.normalizeNumber(rate));
        }
        if (taxAmount1Edit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals(amountDecimals);
            formatAmountField(taxAmount1Edit, amountDecimals, visible);
        }
        if (taxAmount2Edit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals(amountDecimals);
            formatAmountField(taxAmount2Edit, amountDecimals, visible);
        }
        if (taxAmount3Edit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals(amountDecimals);
            formatAmountField(taxAmount3Edit, amountDecimals, visible);
        }
        if (taxAmount4Edit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals(amountDecimals);
            formatAmountField(taxAmount4Edit, amountDecimals, visible);
        }
        if (taxAmount5Edit.getId() == editText.getId()) {
            customKeyboard.setMaxDecimals(amountDecimals);
            formatAmountField(taxAmount5Edit, amountDecimals, visible);
        }
    }

    //切换币种 或者金额输入变化时调用
    private void recalculateAmount(int sourceType) {
        // sourceType names the edited field: 0 unit cost, 1 quantity, 2 amount. For example, unit
        // cost 12.50 and quantity 4 give amount 50 for source 0 or 1. For source 2 with amount 100
        // and quantity 4, lock "0" gives unit cost 25, while lock "1" with unit cost 20 gives
        // quantity 5 instead. Every path ends by refreshing the reimbursement totals.
        String amountStr = amountEdit.getText().toString();
        String unitCostStr = unitCostEdit.getText().toString();
        String quantityStr = quantityEdit.getText().toString();

        double amount = CommonUtils.parseNumber(this, amountStr, decimalSeparator);
        double unitCost = CommonUtils.parseNumber(this, unitCostStr, decimalSeparator);
        double quantity = CommonUtils.parseNumber(this, quantityStr, decimalSeparator);

        // A quantity that parses to 0 is replaced by 1 and written back with two decimals. This
        // also keeps the amount / quantity division below from dividing by zero.
        if (quantity == 0.0) { //数量为0，设为1
            quantity = 1.0;
            quantityEdit.setText(CommonUtils.formatNumber(this, 1.0, 2, true));
        }

        if (sourceType == 0 || sourceType == 1) {
            //改变UnitCost 或 Quantity时重新计算金额
            amountEdit.setText(CommonUtils.formatNumber(this, unitCost * quantity, -1, true));
        } else if (sourceType == 2) { //改变金额
            if (TextUtils.equals("0", currencyLock)) { //lock是0，按数量重新计算单价
                unitCostEdit.setText(CommonUtils.formatNumber(this, amount / quantity, Integer.parseInt(unitCostDecimals), true));
            } else if (TextUtils.equals("1", currencyLock) && unitCost > 0.0) { //lock是1，按单价重新计算数量
                quantityEdit.setText(CommonUtils.formatNumber(this, amount / unitCost, 2, true));
            }
        }

        recalculateReimburse();
    }

    /**
     * Sends unit cost, quantity, the five tax amounts, currency, reimbursable flag and tax switch
     * to the server, and shows the returned reimbursable and non-reimbursable totals through
     * setTotals. The amount field itself is not among the parameters. Comma decimals are turned
     * into dots before sending.
     */
    private void recalculateReimburse() {
        String unitcost = unitCostEdit.getText().toString().trim();
        String quantity = quantityEdit.getText().toString().trim();
        String taxAmt1 = taxAmount1Edit.getText().toString().trim();
        String taxAmt2 = taxAmount2Edit.getText().toString().trim();
        String taxAmt3 = taxAmount3Edit.getText().toString().trim();
        String taxAmt4 = taxAmount4Edit.getText().toString().trim();
        String taxAmt5 = taxAmount5Edit.getText().toString().trim();

        String unitCostStr = CommonUtils.cutNumberString(this, unitcost, true);
        String quantityStr = CommonUtils.cutNumberString(this, quantity, true);
        String taxAmount1Str = CommonUtils.cutNumberString(this, taxAmt1, true);
        String taxAmount2Str = CommonUtils.cutNumberString(this, taxAmt2, true);
        String taxAmount3Str = CommonUtils.cutNumberString(this, taxAmt3, true);
        String taxAmount4Str = CommonUtils.cutNumberString(this, taxAmt4, true);
        String taxAmount5Str = CommonUtils.cutNumberString(this, taxAmt5, true);

        String unitCostFormatted = unitCostStr.replaceAll(",", ".");
        String quantityFormatted = quantityStr.replaceAll(",", ".");
        String taxAmount1Formatted = taxAmount1Str.replaceAll(",", ".");
        String taxAmount2Formatted = taxAmount2Str.replaceAll(",", ".");
        String taxAmount3Formatted = taxAmount3Str.replaceAll(",", ".");
        String taxAmount4Formatted = taxAmount4Str.replaceAll(",", ".");
        String taxAmount5Formatted = taxAmount5Str.replaceAll(",", ".");


        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String url = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/reimbursamount",
                "unitcost", unitCostFormatted,
                "quantity", quantityFormatted,
                "taxamt1", taxAmount1Formatted == null ? "0" : taxAmount1Formatted,
                "taxamt2", taxAmount2Formatted == null ? "0" : taxAmount2Formatted,
                "taxamt3", taxAmount3Formatted == null ? "0" : taxAmount3Formatted,
                "taxamt4", taxAmount4Formatted == null ? "0" : taxAmount4Formatted,
                "taxamt5", taxAmount5Formatted == null ? "0" : taxAmount5Formatted,
                "currency", currencyCode,
                "reimbursable", reimbursable,
                "calculatetax", swTax == null ? "" : swTax);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {

                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            JSONObject object = (JSONObject) datas.get(0);
                            String reimbursAmo = object.optString("reimbursamount");
                            String nonreimbursAmo = object.optString("nonreimbursamount");
                            // Errors, exceptions and flags other than "2" leave the previous
                            // totals on screen.
                            setTotals(reimbursAmo, nonreimbursAmo);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });


    }

    //新建或切换customer/project/phase/wbs后加载默认值
    private void loadDefaultValues() {
        // Asks for defaults for the current project, phase and wbs at the level in fromSource,
        // limited to 100 rows from row 0. applyDefaultValues uses only the first row.
        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String finddefvalues = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/finddefvalues",
                "proj", projCode,
                "phase", phaseCode,
                "wbs", wbsCode,
                "from", fromSource,
                "expensecode", expType,
                "start", "0",
                "limit", "100");

        EasyRequest.getInstance().requestJson(finddefvalues, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<ExpenseDefValuesModel> valuesModels = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseDefValuesModel.class));
                            applyDefaultValues(valuesModels);

                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /**
     * Applies the first default row; an empty or null list does nothing. The billable code and
     * state and the resource are always taken. fromSource "0" also sets customer, phase, wbs,
     * task, category and the wbs row; "1" sets wbs, task and the wbs row; "2" sets only the task.
     */
    private void applyDefaultValues(List<ExpenseDefValuesModel> list) {
        if (list == null || list.size() == 0) return;
        billableCode = list.get(0).getBillablecode();
        updateBillableState(list.get(0).getEditbillable());

        resourceCode = list.get(0).getResource();
        resourceLayout.setEnabled(isEditableFlag && TextUtils.equals("1", resourceAllow) && !TextUtils.equals("1", list.get(0).getCostclasstype()));

        if (TextUtils.equals("0", fromSource)) { //from customer/project
            customCode = list.get(0).getCustom();
            phaseCode = list.get(0).getPhase();
            // An empty default wbs falls back to the phase code: phase P1 with no wbs gives
            // wbsCode P1. This matches the fallback that checkBillable and the save use.
            wbsCode = TextUtils.isEmpty(list.get(0).getWbs()) ? phaseCode : list.get(0).getWbs();
            taskCode = list.get(0).getTask();
            categoryCode = list.get(0).getCategory();

            CommonUtils.setEditTextWithTag(customEdit, customCode, list.get(0).getCustomdesc(), customShow);
            CommonUtils.setTextViewWithTag(phaseText, phaseCode, list.get(0).getPhasedesc(), isContractMode ? projShow : phaseShow);
            CommonUtils.setTextViewWithTag(wbsText, wbsCode, list.get(0).getWbsdesc(), phaseShow);
            CommonUtils.setTextViewWithTag(taskText, taskCode, list.get(0).getTaskdesc(), taskShow);
            CommonUtils.setTextViewWithTag(categoryText, categoryCode, list.get(0).getCatedesc(), categoryShow);

            CommonUtils.setTextViewWithTag(resourceText, resourceCode, list.get(0).getResource(), resourceShow);
            CommonUtils.setVisibleIfNotZero(wbsLayout, list.get(0).getSwwbs());

        } else if (TextUtils.equals("1", fromSource)) { //from phase
            wbsCode = TextUtils.isEmpty(list.get(0).getWbs()) ? phaseCode : list.get(0).getWbs();
            taskCode = list.get(0).getTask();

            CommonUtils.setTextViewWithTag(wbsText, wbsCode, list.get(0).getWbsdesc(), phaseShow);
            CommonUtils.setTextViewWithTag(taskText, taskCode, list.get(0).getTaskdesc(), taskShow);
            CommonUtils.setVisibleIfNotZero(wbsLayout, list.get(0).getSwwbs());
        } else if (TextUtils.equals("2", fromSource)) { //from wbs
            taskCode = list.get(0).getTask();
            CommonUtils.setTextViewWithTag(taskText, taskCode, list.get(0).getTaskdesc(), taskShow);
        }

    }

    /**
     * Fetches the currencies allowed for the expense code, reimbursement currency and line date,
     * then opens the picker with the current currency. An empty list opens nothing. A parse
     * failure prints the stack trace and shows the error toast.
     */
    private void loadCurrency() {
        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String dateTime = dateText.getText().toString();
        if (!TextUtils.isEmpty(dateTime)) {
            dateTime = AppUtils.formatDateByIndex(this, dateTime, dateFormat);
        }

        String findcurrencyUrl = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/findcurrency",
                "type", expType,
                "reimcurr", reimbCurrency,
                "date", dateTime);

        EasyRequest.getInstance().requestJson(findcurrencyUrl, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {

                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<CurrencyModel> currencyModels = new ArrayList<>(JSON.parseArray(datas.toString(), CurrencyModel.class));
                            openCurrencySelect(currencyModels, currencyCode, reqCurrency);

                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ToastUtils.showToast(ResourceCache.getInstance(ExpenseDetailActivity2022.this).getString2(R.string.error));
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /**
     * Shared picker for currencies, billable codes and tax classes. The list goes in "data" and
     * the current code in "cache". The chosen item comes back in the "currency" extra under the
     * same request code.
     */
    private void openCurrencySelect(List<CurrencyModel> currencyModels, String cartCode, int requestCode) {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) currencyModels);
        bundle.putString("cache", cartCode);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Looks up the rate and related defaults for the expense code, line currency, reimbursement
     * currency and line date. The project is sent as "contract", and pjcRelated is sent twice, as
     * "pjcrelated" and "swtype". This runs after an expense code change and after the line date
     * changes.
     */
    private void loadExchangeRate() {
        String dateTime = dateText.getText().toString();
        if (!TextUtils.isEmpty(dateTime)) {
            dateTime = AppUtils.formatDateByIndex(this, dateTime, dateFormat);
        }

        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String url = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/findrate",
                "expcode", expType,
                "sourcecurr", currencyCode,
                "reimcurr", reimbCurrency,
                "date", dateTime,
                "contract", projCode,
                "phase", phaseCode,
                "pjcrelated", pjcRelated,
                "exptype", expTypeCode,
                "swtype", pjcRelated);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {

                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            List<ExpenseRateModel> expenseRateModelList = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseRateModel.class));
                            applyRate(expenseRateModelList);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /**
     * Takes the first rate row; the only caller passes a non-empty list. Category, resource, uom,
     * account and exchange rate are set from it, and the resource row stays editable only when the
     * cost class type is not "1". The account is then sent through loadOverrideAccount and the
     * totals are refreshed.
     */
    private void applyRate(List<ExpenseRateModel> expenseRateModelList) {
        ExpenseRateModel expenseRateModel = expenseRateModelList.get(0);

        categoryCode = expenseRateModel.getCategory();
        resourceCode = expenseRateModel.getResource();
        uomCode = expenseRateModel.getUom();
        expAccountCode = expenseRateModel.getAccountnumber();

        CommonUtils.setTextViewWithTag(categoryText, categoryCode, expenseRateModel.getCatedesc(), categoryShow);
        CommonUtils.setTextViewWithTag(expAccountText, expAccountCode, expenseRateModel.getAcctdesc(), expAccountShow);
        resourceText.setText(expenseRateModel.getResource());

        exchangeRateEdit.setText(expenseRateModel.getExchangerate());
        uomEdit.setText(uomCode);
        resourceLayout.setEnabled(isEditableFlag && TextUtils.equals("1", resourceAllow) && !TextUtils.equals("1", expenseRateModel.getCostclasstype()));

        loadOverrideAccount();
        recalculateReimburse();
    }

    /**
     * Asks the server to override the expense account for the current division, department, cost
     * center, region and job, with null codes sent as empty text. A returned row replaces
     * expAccountCode and its text; otherwise the account stays. This runs after each organisation
     * pick, an account pick and a rate change.
     */
    private void loadOverrideAccount() {
        ServerUrlBuilder builder = ServerUrlBuilder.getInstance();
        String url = builder.buildUrlForToken(this, "/app/exp/overrideaccount",
                "accountnumber", expAccountCode == null ? "" : expAccountCode,
                "division", divisionCode == null ? "" : divisionCode,
                "department", departmentCode == null ? "" : departmentCode,
                "costcenter", costCenterCode == null ? "" : costCenterCode,
                "region", regionCode == null ? "" : regionCode,
                "job", jobCode == null ? "" : jobCode);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String requestUrl, String requestFlag, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", requestFlag)) {
                        JSONArray jSONArray = jsonObject.getJSONArray("datas");
                        if (jSONArray != null && jSONArray.length() > 0) {
                            JSONObject jSONObject = jSONArray.getJSONObject(0);
                            String accountNumber = jSONObject.optString("accountnumber");
                            String accountDesc = jSONObject.optString("acctdesc");
                            expAccountCode = accountNumber;
                            CommonUtils.setTextViewWithTag(expAccountText, accountNumber, accountDesc, expAccountShow);
                        }
                    }
                } catch (Exception unused) {
                }

            }

            @Override
            public void onNetCallBackError(String requestUrl, String errorCode, Object obj) {
            }
        });
    }

    /**
     * Formats both totals with amountDecimals. Double.parseDouble throws on empty or non-numeric
     * text, and the exception goes to the caller: the callback's catch in recalculateReimburse, or
     * out of fillDetail into loadDetail's catch, which skips the rest of fillDetail.
     */
    private void setTotals(String reimbursAmo, String nonreimbursAmo) {
        String reimbursAmount2 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, reimbursAmo, true)), Integer.parseInt(amountDecimals), true);
        String nonreimbursamount2 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, nonreimbursAmo, true)), Integer.parseInt(amountDecimals), true);

        reimbursAmountText.setText(reimbursAmount2);
        nonReimbursAmountText.setText(nonreimbursamount2);

    }

    /**
     * Asks for the default resource and uom for the expense code, project, phase and new category.
     * A returned row overwrites resourceCode and uomCode and shows the resource with an empty
     * description.
     */
    private void loadDefaultResource() {
        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String defaultResourceUrl = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/getdefaultresource",
                "expensecode", expType,
                "fmtproj", fmtProj,
                "project", projCode,
                "phase", phaseCode,
                "category", categoryCode,
                "pmflag", pjcRelated);
        EasyRequest.getInstance().requestJson(defaultResourceUrl, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {

                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            JSONObject object = (JSONObject) datas.get(0);
                            resourceCode = object.optString("resource");
                            uomCode = object.optString("uom");
                            CommonUtils.setTextViewWithTag(resourceText, resourceCode, "", resourceShow);
                            uomEdit.setText(uomCode);
                        }
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    /**
     * Asks the server about billing for the current project, phase, wbs, category, expense code
     * and resource. The returned billablecode replaces billableCode, and editbillable decides
     * whether the row can be changed; both are applied in updateBillableState.
     */
    private void checkBillable() {
        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String checkBillableUrl = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/checkbillable",
                "proj", projCode == null ? "" : projCode,
                "phase", phaseCode == null ? "" : phaseCode,
                "wbs", TextUtils.isEmpty(wbsCode) ? phaseCode == null ? "" : phaseCode : wbsCode,//没有wbs时用phase
                "category", categoryCode == null ? "" : categoryCode,
                "expensecode", expType == null ? "" : expType,
                "resource", resourceCode == null ? "" : resourceCode);

        EasyRequest.getInstance().requestJson(checkBillableUrl, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {

                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            JSONObject object = (JSONObject) datas.get(0);

                            billableCode = object.optString("billablecode");
                            String editBillable = object.optString("editbillable");

                            updateBillableState(editBillable);

                        }
                    }
                } catch (Exception ex) {

                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });

    }

    /**
     * Records the slot first, so the picker result lands in the right slot, then fetches the
     * classes for that slot's tax code and the expense code. Each row becomes a picker item with
     * the class code in the decimals field and its description in the currency field. No rows
     * means no picker.
     */
    public void loadTaxClasses(String slot, String taxcode, final String selectedClass) {

        taxSlot = slot;
        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String findtaxclassUrl = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/findtaxclass",
                "tax", taxcode,
                "expensecode", expType);
        EasyRequest.getInstance().requestJson(findtaxclassUrl, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", result)) {
                        List<CurrencyModel> currencyModels = new ArrayList<>();

                        JSONArray dataArray = jsonObject.getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONObject data = (JSONObject) dataArray.get(i);
                                CurrencyModel currencyModel = new CurrencyModel();
                                currencyModel.setDecimals(data.optString("taxclass"));
                                currencyModel.setCurrency(data.optString("taxdesc"));

                                currencyModels.add(currencyModel);
                            }


                            openCurrencySelect(currencyModels, selectedClass, reqTaxClass);
                        }
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });

    }

    /**
     * Requests the optional field definitions for the expense code. A flag of "2" always reaches
     * applyOptionalFields, with null when no rows come back, so the group's visibility is
     * recomputed even then.
     */
    public void loadOptionalFieldDefs() {
        ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String url = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/exp/findetypeofd",
                "type", expType == null ? "" : expType);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String result, JSONObject jsonObject) {
                try {
                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = jsonObject.getJSONArray("datas");
                        List<OptionalfieldsModel> fieldsModels;
                        if (datas != null && datas.length() > 0) {
                            fieldsModels = new ArrayList<>(JSON.parseArray(datas.toString(), OptionalfieldsModel.class));
                        } else {
                            fieldsModels = null;
                        }
                        applyOptionalFields(fieldsModels);
                    }
                } catch (Exception ex) {
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
            }
        });
    }

    //合并新取到的可选字段，同名字段以新的为准
    private void applyOptionalFields(List<OptionalfieldsModel> list) {
        // Old entries with the same optfield as a new one are removed, then all new entries are
        // appended. For example, old A and B with new B' (optfield B) and C give A, B', C. The
        // loop walks a copy, so removing from optionalFieldList does not disturb the iteration. A
        // null list keeps the old entries.
        if (list != null && optionalFieldList != null && optionalFieldList.size() != 0) {
            List<OptionalfieldsModel> oldFields = new ArrayList<>();
            oldFields.addAll(optionalFieldList);
            for (OptionalfieldsModel model : oldFields) {
                for (OptionalfieldsModel newModel : list) {
                    if (model.getOptfield().equals(newModel.getOptfield())) {
                        optionalFieldList.remove(model);
                    }
                }
            }
        }
        if (list != null && list.size() != 0) {
            optionalFieldList.addAll(list);
        }
        // The view gets the merged list, editable only on an editable line with the permission.
        // The third group shows only when the permission is not "0" and the list has entries.
        CommonUtils.setVisibleIfNotZero(optionalFieldView, optionalFieldShow);
        optionalFieldView.setOptionalFields(optionalFieldList, isEditableFlag && TextUtils.equals("1", optionalFieldAllow));
        if (!TextUtils.equals("0", optionalFieldShow) && optionalFieldList != null && optionalFieldList.size() != 0) {
            tipLayout3.setVisibility(View.VISIBLE);
            tipGroupLayout3.setVisibility(View.VISIBLE);
            return;
        }
        tipLayout3.setVisibility(View.GONE);
        tipGroupLayout3.setVisibility(View.GONE);
    }

    /**
     * Copies the stored line into the code fields and views; only the first row is used. The lock
     * and rate flags come from the row. Tax amounts are set before loadTaxes(false), so they are
     * reformatted rather than recalculated. The optional fields and the third group are refreshed
     * at the end.
     */
    private void fillDetail(List<ExpenseDetailModel> list) {
        if (list == null || list.size() == 0) return;
        ExpenseDetailModel model = list.get(0);
        customCode = model.getCustom();
        fmtProj = model.getFmtproj();
        projCode = model.getProj();
        phaseCode = model.getPhase();
        wbsCode = model.getWbs();
        taskCode = model.getTask();
        categoryCode = model.getCategory();
        resourceCode = model.getResource();
        expType = model.getType();
        billableCode = model.getBillablecode();
        reimbursable = model.getReimbursable();
        vendorCode = model.getVendor();
        uomCode = model.getUom();
        currencyCode = model.getCurrency();
        amountDecimals = model.getCurrdec();
        expAccountCode = model.getExpaccountcode();
        divisionCode = model.getDivisioncode();
        departmentCode = model.getDepartmentcode();
        regionCode = model.getRegioncode();
        costCenterCode = model.getCostcentercode();
        jobCode = model.getJobcode();
        optionalFieldList.clear();
        optionalFieldList.addAll(model.getOptionalfields() == null ? new ArrayList<OptionalfieldsModel>() : model.getOptionalfields());
        swTax = model.getSwtax();
        photoId = model.getPhotoid();
        taxCode1 = model.getTax1();
        taxCode2 = model.getTax2();
        taxCode3 = model.getTax3();
        taxCode4 = model.getTax4();
        taxCode5 = model.getTax5();
        taxClass1 = model.getTaxclass1();
        taxClass2 = model.getTaxclass2();
        taxClass3 = model.getTaxclass3();
        taxClass4 = model.getTaxclass4();
        taxClass5 = model.getTaxclass5();
        CommonUtils.setEditTextWithTag(customEdit, customCode, model.getCustomdesc(), customShow);
        CommonUtils.setTextViewWithTag(projText, projCode, model.getProjdesc(), isContractMode ? contractShow : projShow);
        CommonUtils.setTextViewWithTag(phaseText, phaseCode, model.getPhasedesc(), isContractMode ? projShow : phaseShow);
        CommonUtils.setTextViewWithTag(wbsText, wbsCode, model.getWbsdesc(), phaseShow);
        CommonUtils.setTextViewWithTag(taskText, taskCode, model.getTaskdesc(), taskShow);
        CommonUtils.setTextViewWithTag(categoryText, categoryCode, model.getCatedesc(), categoryShow);
        CommonUtils.setTextViewWithTag(resourceText, resourceCode, model.getResourcedesc(), resourceShow);
        // The wbs row shows only in PJC mode, with phaseShow not "0" and the row's swwbs equal to
        // "1".
        CommonUtils.setVisibleIfNotZero(wbsLayout, TextUtils.equals("1", pjcRelated) && !TextUtils.equals("0", phaseShow) && TextUtils.equals("1", model.getSwwbs()) ? "1" : "0");
        typeText.setText(expType);
        typeDescEdit.setText(model.getTypedesc());
        updateBillableState(model.getEditbillable());
        if (TextUtils.equals("0", reimbursable)) {
            reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        } else {
            reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        }
        // Each date is set inside its own try, so an unparsable date leaves that text unchanged
        // and the rest of the fill continues.
        try {
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getDate(), dateFormat));
        } catch (Exception ex) {
        }
        try {
            invoiceDateText.setText(AppUtils.formatDateByIndexOrDefault(this, model.getInvoicedate(), dateFormat));
        } catch (Exception ex) {
        }
        CommonUtils.setTextViewWithTag(vendorText, vendorCode, model.getVendordesc(), vendorShow);
        invoiceNumberEdit.setText(model.getInvoicenumber());
        uomEdit.setText(uomCode);
        // A focused field gets the cutNumberString form of the value, and an unfocused one is
        // formatted with its decimal count. Double.parseDouble throws on a null or non-numeric
        // value from the row, which ends fillDetail at that point.
        if (unitCostEdit.hasFocus()) {
            unitCostEdit.setText(CommonUtils.cutNumberString(this, model.getUnitcost(), true));
        } else {
            unitCostEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getUnitcost()), Integer.parseInt(unitCostDecimals), true));
        }
        if (quantityEdit.hasFocus()) {
            quantityEdit.setText(CommonUtils.cutNumberString(this, model.getQuantity(), true));
        } else {
            quantityEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getQuantity()), 2, true));
        }
        if (amountEdit.hasFocus()) {
            amountEdit.setText(CommonUtils.cutNumberString(this, model.getAmount(), true));
        } else {
            amountEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getAmount()), Integer.parseInt(amountDecimals), true));
        }
        currencyText.setText(currencyCode);
        updateFieldEnabled(model.getIslock(), model.getEnablerate());
        CommonUtils.setTextViewWithTag(expAccountText, expAccountCode, model.getExpaccountdesc(), expAccountShow);
        exchangeRateEdit.setText(CommonUtils.normalizeNumber(model.getExchangerate()));
        setTotals(model.getReimbursamount(), model.getNonreimbursamount());
        notesEdit.setText(model.getNotes());
        // The stored tax amounts are written first, so applyTaxes reformats them. With swTax "0"
        // they are replaced by zeros instead.
        taxAmount1Edit.setText(model.getTaxamt1());
        taxAmount2Edit.setText(model.getTaxamt2());
        taxAmount3Edit.setText(model.getTaxamt3());
        taxAmount4Edit.setText(model.getTaxamt4());
        taxAmount5Edit.setText(model.getTaxamt5());
        loadTaxes(false);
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
        // The attachment status passed is "1" when approving and docStatus otherwise.
        attachUtils.setAttachInfo(model.getPhotoname(), model.getPhotoorgpath(), isApprove ? "1" : docStatus);
        optionalFieldView.setOptionalFields(optionalFieldList, isEditableFlag && TextUtils.equals("1", optionalFieldAllow));
        int visibility = View.VISIBLE;
        if (TextUtils.equals("0", optionalFieldShow) || optionalFieldList == null || optionalFieldList.size() == 0) {
            visibility = View.GONE;
        }
        tipLayout3.setVisibility(visibility);
        tipGroupLayout3.setVisibility(visibility);
    }

    /**
     * Reads the permissions of the approval or office detail form and copies each id's Show and
     * Allow into the matching fields, then sets row visibility from them. Ids not listed here are
     * ignored, and an id that is absent leaves both of its fields null.
     */
    private void loadFieldPermissions() {
        fieldPermissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.expDetailApprove : FormKeys.expDetailOffice);
        ArrayList<FieldPermission> permissions = fieldPermissions;
        if (permissions != null && permissions.size() > 0) {
            for (FieldPermission permission : fieldPermissions) {
                if (TextUtils.equals("1", permission.getId())) {
                    typeDescShow = permission.getShow();
                    typeDescAllow = permission.getAllowed();
                } else if (TextUtils.equals("2", permission.getId())) {
                    billableShow = permission.getShow();
                    billableAllow = permission.getAllowed();
                } else if (TextUtils.equals("3", permission.getId())) {
                    departmentShow = permission.getShow();
                    departmentAllow = permission.getAllowed();
                } else if (TextUtils.equals("4", permission.getId())) {
                    divisionShow = permission.getShow();
                    divisionAllow = permission.getAllowed();
                } else if (TextUtils.equals("5", permission.getId())) {
                    costCenterShow = permission.getShow();
                    costCenterAllow = permission.getAllowed();
                } else if (TextUtils.equals("6", permission.getId())) {
                    regionShow = permission.getShow();
                    regionAllow = permission.getAllowed();
                } else if (TextUtils.equals("7", permission.getId())) {
                    jobShow = permission.getShow();
                    jobAllow = permission.getAllowed();
                } else if (TextUtils.equals("8", permission.getId())) {
                    unitCostShow = permission.getShow();
                    unitCostAllow = permission.getAllowed();
                } else if (TextUtils.equals("9", permission.getId())) {
                    quantityShow = permission.getShow();
                    quantityAllow = permission.getAllowed();
                } else if (TextUtils.equals("10", permission.getId())) {
                    uomShow = permission.getShow();
                    uomAllow = permission.getAllowed();
                } else if (TextUtils.equals("11", permission.getId())) {
                    amountShow = permission.getShow();
                    amountAllow = permission.getAllowed();
                } else if (TextUtils.equals("13", permission.getId())) {
                    taxAmountShow = permission.getShow();
                    taxAmountAllow = permission.getAllowed();
                } else if (TextUtils.equals("14", permission.getId())) {
                    contractShow = permission.getShow();
                    contractAllow = permission.getAllowed();
                } else if (TextUtils.equals("15", permission.getId())) {
                    projShow = permission.getShow();
                    projAllow = permission.getAllowed();
                } else if (TextUtils.equals("16", permission.getId())) {
                    categoryShow = permission.getShow();
                    categoryAllow = permission.getAllowed();
                } else if (TextUtils.equals("18", permission.getId())) {
                    taskShow = permission.getShow();
                    taskAllow = permission.getAllowed();
                } else if (TextUtils.equals("19", permission.getId())) {
                    customShow = permission.getShow();
                    customAllow = permission.getAllowed();
                } else if (TextUtils.equals("20", permission.getId())) {
                    reimbursableShow = permission.getShow();
                    reimbursableAllow = permission.getAllowed();
                } else if (TextUtils.equals("21", permission.getId())) {
                    phaseShow = permission.getShow();
                    phaseAllow = permission.getAllowed();
                } else if (TextUtils.equals("23", permission.getId())) {
                    taxClassShow = permission.getShow();
                    taxClassAllow = permission.getAllowed();
                } else if (TextUtils.equals("26", permission.getId())) {
                    vendorShow = permission.getShow();
                    vendorAllow = permission.getAllowed();
                } else if (TextUtils.equals("27", permission.getId())) {
                    invoiceNumberShow = permission.getShow();
                    invoiceNumberAllow = permission.getAllowed();
                } else if (TextUtils.equals("28", permission.getId())) {
                    invoiceDateShow = permission.getShow();
                    invoiceDateAllow = permission.getAllowed();
                } else if (TextUtils.equals("29", permission.getId())) {
                    resourceShow = permission.getShow();
                    resourceAllow = permission.getAllowed();
                } else if (TextUtils.equals("30", permission.getId())) {
                    dateShow = permission.getShow();
                    dateAllow = permission.getAllowed();
                } else if (TextUtils.equals("31", permission.getId())) {
                    currencyShow = permission.getShow();
                    currencyAllow = permission.getAllowed();
                } else if (TextUtils.equals("32", permission.getId())) {
                    optionalFieldShow = permission.getShow();
                    optionalFieldAllow = permission.getAllowed();
                } else if (TextUtils.equals("33", permission.getId())) {
                    expAccountShow = permission.getShow();
                    expAccountAllow = permission.getAllowed();
                } else if (TextUtils.equals("34", permission.getId())) {
                    notesShow = permission.getShow();
                    notesAllow = permission.getAllowed();
                } else if (TextUtils.equals("35", permission.getId())) {
                    typeShow = permission.getShow();
                    typeAllow = permission.getAllowed();
                } else if (TextUtils.equals("37", permission.getId())) {
                    exchangeRateShow = permission.getShow();
                    exchangeRateAllow = permission.getAllowed();
                } else if (TextUtils.equals("38", permission.getId())) {
                    reimbursAmountShow = permission.getShow();
                    reimbursAmountAllow = permission.getAllowed();
                } else if (TextUtils.equals("41", permission.getId())) {
                    nonReimbursAmountShow = permission.getShow();
                    nonReimbursAmountAllow = permission.getAllowed();
                } else if (TextUtils.equals("20001", permission.getId())) {
                    allow20001 = permission.getAllowed();
                } else if (TextUtils.equals("20002", permission.getId())) {
                    allow20002 = permission.getAllowed();
                } else if (TextUtils.equals("20003", permission.getId())) {
                    allow20003 = permission.getAllowed();
                } else if (TextUtils.equals("20004", permission.getId())) {
                    allow20004 = permission.getAllowed();
                }
            }
        }
        // The resource row shows unless its permission is explicitly "0"; a missing permission
        // becomes "1".
        if (!TextUtils.equals("0", resourceShow)) {
            resourceShow = "1";
        }
        CommonUtils.setVisibleIfNotZero(customLayout, customShow);
        // The wbs row follows the phase permission; no permission id here is mapped to wbs itself.
        CommonUtils.setVisibleIfNotZero(wbsLayout, phaseShow);
        CommonUtils.setVisibleIfNotZero(taskLayout, taskShow);
        CommonUtils.setVisibleIfNotZero(categoryLayout, categoryShow);
        CommonUtils.setVisibleIfNotZero(resourceLayout, resourceShow);
        CommonUtils.setVisibleIfNotZero(typeLayout, typeShow);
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
        //系统设置打开且有权限才显示
        CommonUtils.setVisibleIfNotZero(divisionLayout, TextUtils.equals("1", sysDivision) && !TextUtils.equals("0", divisionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(departmentLayout, TextUtils.equals("1", sysDepartment) && !TextUtils.equals("0", departmentShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(costCenterLayout, TextUtils.equals("1", sysCostCenter) && !TextUtils.equals("0", costCenterShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(regionLayout, TextUtils.equals("1", sysRegion) && !TextUtils.equals("0", regionShow) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(jobLayout, TextUtils.equals("1", sysJob) && !TextUtils.equals("0", jobShow) ? "1" : "0");
        // The view_bj2 divider shows when at least one organisation row shows, using the same
        // condition as each row above.
        if (TextUtils.equals("1", sysDivision) && !TextUtils.equals("0", divisionShow)
                || TextUtils.equals("1", sysDepartment) && !TextUtils.equals("0", departmentShow)
                || TextUtils.equals("1", sysCostCenter) && !TextUtils.equals("0", costCenterShow)
                || TextUtils.equals("1", sysRegion) && !TextUtils.equals("0", regionShow)
                || TextUtils.equals("1", sysJob) && !TextUtils.equals("0", jobShow)) {
            view_bj2.setVisibility(View.VISIBLE);
        } else {
            view_bj2.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the bottom bar from docStatus. Statuses "1" and "2" make the line read-only and
     * show no buttons; any other status shows save, plus delete and copy when the line already
     * exists. It also sets isEditableFlag, which every enabled-state check reads, and applies it
     * in updateEnabledState.
     */
    private void updateButtonBar() {
        buttonLayout.setVisibility(View.GONE);
        buttonLayout.removeAllViews();
        if (!TextUtils.equals("1", docStatus) && !TextUtils.equals("2", docStatus)) {
            buttonLayout.setVisibility(View.VISIBLE);
            isEditableFlag = true;
            bottomButtonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            if (!TextUtils.isEmpty(reqId)) {
                bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
                bottomButtonBar.addButton(R.string.copy, 9, R.drawable.button_copy);
            }
        } else {
            isEditableFlag = false;
        }
        updateEnabledState();
    }

    /**
     * Each control is enabled only when the line is editable and its Allow flag is "1". Later
     * steps can narrow this again: the contract mode branch for the project rows, and
     * applyDefaultValues, a category pick or a rate result for the resource row.
     */
    private void updateEnabledState() {
        boolean customEditable = isEditableFlag && TextUtils.equals("1", customAllow);
        boolean uomEditable = isEditableFlag && TextUtils.equals("1", uomAllow);
        //uom由finder选择
        boolean uomFromFinder = TextUtils.equals(useProj, "1") && TextUtils.equals(pmFlag, "0") && TextUtils.equals(pjcRelated, "1");
        // Example: an editable line with customAllow "1" and arRelated "1" shows the customer
        // finder and disables the text box; with arRelated "0" the finder is hidden and the text
        // box is enabled.
        CommonUtils.setVisibleIfNotZero(customFinderLayout, customEditable && TextUtils.equals("1", arRelated) ? "1" : "0");
        customEdit.setEnabled(customEditable && !TextUtils.equals("1", arRelated));
        projLayout.setEnabled(isEditableFlag && TextUtils.equals("1", projAllow));
        phaseLayout.setEnabled(isEditableFlag && TextUtils.equals("1", phaseAllow));
        wbsLayout.setEnabled(isEditableFlag && TextUtils.equals("1", phaseAllow));
        taskLayout.setEnabled(isEditableFlag && TextUtils.equals("1", taskAllow));
        categoryLayout.setEnabled(isEditableFlag && TextUtils.equals("1", categoryAllow));
        resourceLayout.setEnabled(isEditableFlag && TextUtils.equals("1", resourceAllow));
        typeLayout.setEnabled(isEditableFlag && TextUtils.equals("1", typeAllow));
        typeDescEdit.setEnabled(isEditableFlag && TextUtils.equals("1", typeDescAllow));
        billableLayout.setEnabled(isEditableFlag && TextUtils.equals("1", billableAllow));
        reimbursableLayout.setEnabled(isEditableFlag && TextUtils.equals("1", reimbursableAllow));
        dateLayout.setEnabled(isEditableFlag && TextUtils.equals("1", dateAllow));
        vendorLayout.setEnabled(isEditableFlag && TextUtils.equals("1", vendorAllow));
        invoiceNumberEdit.setEnabled(isEditableFlag && TextUtils.equals("1", invoiceNumberAllow));
        invoiceDateLayout.setEnabled(isEditableFlag && TextUtils.equals("1", invoiceDateAllow));
        // The uom finder shows when uom is editable and useProj is "1", pmFlag "0" and pjcRelated
        // "1". In every other case the uom is typed instead, if it is editable.
        CommonUtils.setVisibleIfNotZero(uomFinderLayout, uomEditable && uomFromFinder ? "1" : "0");
        uomEdit.setEnabled(uomEditable && !uomFromFinder);
        unitCostEdit.setEnabled(isEditableFlag && TextUtils.equals("1", unitCostAllow));
        quantityEdit.setEnabled(isEditableFlag && TextUtils.equals("1", quantityAllow));
        amountEdit.setEnabled(isEditableFlag && TextUtils.equals("1", amountAllow));
        currencyText.setEnabled(isEditableFlag && TextUtils.equals("1", currencyAllow));
        exchangeRateEdit.setEnabled(isEditableFlag && TextUtils.equals("1", exchangeRateAllow));
        expAccountLayout.setEnabled(isEditableFlag && TextUtils.equals("1", expAccountAllow));
        notesEdit.setEnabled(isEditableFlag && TextUtils.equals("1", notesAllow));
        taxClass1Layout.setEnabled(isEditableFlag && TextUtils.equals("1", taxClassAllow));
        taxClass2Layout.setEnabled(isEditableFlag && TextUtils.equals("1", taxClassAllow));
        taxClass3Layout.setEnabled(isEditableFlag && TextUtils.equals("1", taxClassAllow));
        taxClass4Layout.setEnabled(isEditableFlag && TextUtils.equals("1", taxClassAllow));
        taxClass5Layout.setEnabled(isEditableFlag && TextUtils.equals("1", taxClassAllow));
        taxAmount1Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
        taxAmount2Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
        taxAmount3Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
        taxAmount4Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
        taxAmount5Edit.setEnabled(isEditableFlag && TextUtils.equals("1", taxAmountAllow));
        divisionLayout.setEnabled(isEditableFlag && TextUtils.equals("1", divisionAllow));
        regionLayout.setEnabled(isEditableFlag && TextUtils.equals("1", regionAllow));
        departmentLayout.setEnabled(isEditableFlag && TextUtils.equals("1", departmentAllow));
        costCenterLayout.setEnabled(isEditableFlag && TextUtils.equals("1", costCenterAllow));
        jobLayout.setEnabled(isEditableFlag && TextUtils.equals("1", jobAllow));
    }

    /**
     * Reads the approve flag, the entry model and reqId. A missing or empty reqid becomes "", and
     * a missing model becomes a new empty one whose docid then becomes docId.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            isApprove = intent.getBooleanExtra("isapprove", false);
            entryModel = (ExpenseEntryModel) intent.getSerializableExtra("datas");
            reqId = TextUtils.isEmpty(intent.getStringExtra("reqid")) ? "" : intent.getStringExtra("reqid");
            if (entryModel == null) {
                entryModel = new ExpenseEntryModel();
            }
            docId = entryModel.getDocid();
        }
    }

    /**
     * Registered on the four text fields. Gaining focus sets pendingShow on the keyboard manager,
     * and losing focus does nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText focus = (EditText) view;

        if (hasFocus) {
            keyboardController.pendingShow = true;
        }
    }

    /**
     * A back press while the custom keypad holds a field only releases that field. super.onKeyDown
     * is skipped for that press, so the activity's default back handling is not started by it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && customKeyboard.getFocusView() != null) {
            customKeyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Calendar callback: the picked date is converted with formatDateCompactDash and shown in the
     * display format. Type 1, the line date, also reloads the exchange rate, because the rate
     * lookup sends the line date. Type 2 only sets the invoice date.
     */
    @Override
    public void onConfirm(String date, String date2, int type) {
        String str = AppUtils.formatDateCompactDash(this, date);
        if (type == 1) {
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, str, dateFormat));
            loadExchangeRate();
        } else if (type == 2) {
            invoiceDateText.setText(AppUtils.formatDateByIndexOrDefault(this, str, dateFormat));
        }
    }

    /**
     * Callback for the save and delete requests from submitExpense. Flags "0" and "6" notify the
     * header screen by local broadcast and close this screen; any other flag keeps the screen open
     * with its data.
     */
    @Override
    public void onNetCallBack(String requestUrl, String requestFlag, JSONObject jsonObject) {
        if (TextUtils.equals("0", requestFlag) || TextUtils.equals("6", requestFlag)) {
            // 删除成功或者保存成功 刷新列表
            sendLocalBroadcast("EXPENSEHEADERACTIVITY2022", 0, null);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String requestUrl, String errorCode, Object errorMsg) {

    }

    /**
     * Builds and posts the request for delete (2) or save (23), both carrying docid and reqid.
     * Save first runs validateInput and returns here on failure. It then adds every field, with
     * nulls turned into "" or "0", numbers with dot decimals and the attachment file. The response
     * goes to this activity's onNetCallBack.
     */
    private void submitExpense(int buttonID) {
        String url;

        // A LinkedHashMap keeps the parameters in the order they are put.
        LinkedHashMap<String, String> valuesMap = new LinkedHashMap<>();
        valuesMap.put("docid", docId == null ? "" : docId);
        valuesMap.put("reqid", reqId == null ? "" : reqId);
        // One pair slot for the photo file; for delete it stays null.
        Pair[] pairs = new Pair[1];
        if (buttonID == 2) { //删除
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/deletedetail");
        } else if (buttonID == 23) { //保存
            if (!validateInput()) {
                return;
            }

            JSONArray optfield = new JSONArray();
            if (optionalFieldList != null && optionalFieldList.size() > 0) {
                optfield = optionalFieldView.getOPtionalFieldDetailDate();
            }
            String amountText = amountEdit.getText().toString().trim();
            String unitCostText = unitCostEdit.getText().toString().trim();
            String quantityText = quantityEdit.getText().toString().trim();

            String amount = CommonUtils.cutNumberString(this, amountText, true).replaceAll(",", ".");
            String unitCost = CommonUtils.cutNumberString(this, unitCostText, true).replaceAll(",", ".");
            String quantity = CommonUtils.cutNumberString(this, quantityText, true).replaceAll(",", ".");
            String taxAmount1 = CommonUtils.cutNumberString(this, taxAmount1Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount2 = CommonUtils.cutNumberString(this, taxAmount2Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount3 = CommonUtils.cutNumberString(this, taxAmount3Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount4 = CommonUtils.cutNumberString(this, taxAmount4Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxAmount5 = CommonUtils.cutNumberString(this, taxAmount5Edit.getText().toString().trim(), true).replaceAll(",", ".");

            String exchangeRate = CommonUtils.normalizeNumber(exchangeRateEdit.getText().toString().trim());
            // Without arRelated, the customer is whatever is typed in the text box, replacing any
            // code set by a project or default lookup.
            if (!TextUtils.equals("1", arRelated)) {
                customCode = customEdit.getText().toString();
            }

            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/save");

            valuesMap.put("custom", customCode == null ? "" : customCode);
            valuesMap.put("proj", projCode == null ? "" : projCode);
            valuesMap.put("fmtproj", fmtProj == null ? "" : fmtProj);
            valuesMap.put("phase", phaseCode == null ? "" : phaseCode);
            //没有wbs时用phase
            valuesMap.put("wbs", TextUtils.isEmpty(wbsCode) ? phaseCode == null ? "" : phaseCode : wbsCode);
            valuesMap.put("task", taskCode == null ? "" : taskCode);
            valuesMap.put("category", categoryCode == null ? "" : categoryCode);
            valuesMap.put("resource", resourceCode == null ? "" : resourceCode);

            valuesMap.put("type", expType == null ? "" : expType);
            valuesMap.put("typedesc", typeDescEdit.getText().toString());

            valuesMap.put("billablecode", TextUtils.isEmpty(billableCode) ? "0" : billableCode);
            valuesMap.put("reimbursable", TextUtils.isEmpty(reimbursable) ? "0" : reimbursable);
            valuesMap.put("date", AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat));
            valuesMap.put("uom", uomEdit.getText().toString());
            valuesMap.put("unitcost", unitCost);
            valuesMap.put("quantity", quantity);
            valuesMap.put("amount", amount);
            valuesMap.put("currency", currencyCode == null ? "" : currencyCode);
            valuesMap.put("currdec", TextUtils.isEmpty(amountDecimals) ? "0" : amountDecimals);

            valuesMap.put("expaccountcode", expAccountCode == null ? "" : expAccountCode);
            valuesMap.put("exchangerate", exchangeRate);
            valuesMap.put("vendor", vendorCode == null ? "" : vendorCode);
            valuesMap.put("invoicenumber", invoiceNumberEdit.getText().toString());
            // With opFlag2 "2" the invoice date is sent as "0" instead of the shown date.
            valuesMap.put("invoicedate", TextUtils.equals("2", opFlag2) ? "0" : AppUtils.formatDateByIndex(this, invoiceDateText.getText().toString(), dateFormat));
            valuesMap.put("photoid", photoId == null ? "" : photoId);

            valuesMap.put("photostatus", attachUtils.getPhotoStatus());
            valuesMap.put("optionalfields", optfield == null ? "[]" : optfield.toString());
            valuesMap.put("notes", notesEdit.getText().toString());

            valuesMap.put("divisioncode", divisionCode == null ? "" : divisionCode);
            valuesMap.put("regioncode", regionCode == null ? "" : regionCode);
            valuesMap.put("departmentcode", departmentCode == null ? "" : departmentCode);
            valuesMap.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
            valuesMap.put("jobcode", jobCode == null ? "" : jobCode);

            pairs[0] = new Pair<>("photo", attachUtils.getFile());

            // Tax classes and amounts are sent only when swTax is "1", and empty classes are sent
            // as "0".
            if (TextUtils.equals("1", swTax)) {
                valuesMap.put("taxclass1", TextUtils.isEmpty(taxClass1) ? "0" : taxClass1);
                valuesMap.put("taxclass2", TextUtils.isEmpty(taxClass2) ? "0" : taxClass2);
                valuesMap.put("taxclass3", TextUtils.isEmpty(taxClass3) ? "0" : taxClass3);
                valuesMap.put("taxclass4", TextUtils.isEmpty(taxClass4) ? "0" : taxClass4);
                valuesMap.put("taxclass5", TextUtils.isEmpty(taxClass5) ? "0" : taxClass5);

                valuesMap.put("taxamt1", taxAmount1);
                valuesMap.put("taxamt2", taxAmount2);
                valuesMap.put("taxamt3", taxAmount3);
                valuesMap.put("taxamt4", taxAmount4);
                valuesMap.put("taxamt5", taxAmount5);
            }
        } else {
            // Ids other than 2 and 23 get an empty URL; the bottom bar calls this only with those
            // two.
            url = "";
        }
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(valuesMap).withSuccessCode("POST_SUCCESS").build(this), this, null, pairs);
    }

    /* * 必填校验 */
    private boolean validateInput() {

        // Checks the required codes and marks each missing one with the read_stroke background;
        // onActivityResult restores white when a value is picked. The expense code is always
        // required, while project, phase, wbs and task are required only when their rows are
        // visible.
        boolean valid = true;
        if (TextUtils.isEmpty(expType)) {
            valid = false;
            typeText.setBackgroundResource(R.drawable.read_stroke);
        }

        if (projLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(projCode)) {
                valid = false;
                projText.setBackgroundResource(R.drawable.read_stroke);
            }
        }

        if (phaseLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(phaseCode)) {
                valid = false;
                phaseText.setBackgroundResource(R.drawable.read_stroke);
            }
        }

        if (wbsLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(wbsCode)) {
                valid = false;
                wbsText.setBackgroundResource(R.drawable.read_stroke);
            }
        }

        if (taskLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(taskCode)) {
                valid = false;
                taskText.setBackgroundResource(R.drawable.read_stroke);
            }
        }
        if (taskLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(taskCode)) {
                valid = false;
                taskText.setBackgroundResource(R.drawable.read_stroke);
            }
        }

        // 可选字段必填校验
        if (optionalFieldList != null && optionalFieldList.size() > 0) {
            // checkData runs before it is combined with valid, so optional field errors are
            // checked even when earlier checks have already failed.
            boolean fieldValid = optionalFieldView.checkData();
            return fieldValid && valid;
        }
        return valid;
    }

    /**
     * Opens the shared lookup screen with the current context: expense code, customer, project
     * chain, category, resource, entry type, reimbursement currency and line date. It adds a sign
     * naming the lookup and the current code under selectKey. The pick comes back to
     * onActivityResult under the same request code.
     */
    public void openFinder(int requestCode) {
        Intent intent = new Intent(this, FinderActivity2022.class);
        intent.putExtra(ExpenseLookupFragment.isApproveKey, isApprove);
        intent.putExtra("type", expType);
        intent.putExtra("custom", customCode);
        intent.putExtra("proj", projCode);
        intent.putExtra("phase", phaseCode);
        intent.putExtra("wbs", wbsCode);
        intent.putExtra("category", categoryCode);
        intent.putExtra("resource", resourceCode);
        intent.putExtra("exptype", entryModel.getExptype());
        intent.putExtra("reimbcurr", entryModel.getReimbcurr());
        intent.putExtra("date", AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat));
        if (requestCode == reqCustom) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_CUSTOM");
            intent.putExtra(ExpenseLookupFragment.selectKey, customCode);
        } else if (requestCode == reqProject) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_PROJDESC");
            intent.putExtra(ExpenseLookupFragment.selectKey, projCode);
        } else if (requestCode == reqPhase) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_PHASEDESC");
            intent.putExtra(ExpenseLookupFragment.selectKey, phaseCode);
        } else if (requestCode == reqWbs) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_WBSDESC");
            intent.putExtra(ExpenseLookupFragment.selectKey, wbsCode);
        } else if (requestCode == reqTask) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_TASKDESC");
            intent.putExtra(ExpenseLookupFragment.selectKey, taskCode);
        } else if (requestCode == reqCategory) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_CATEGORY");
            intent.putExtra(ExpenseLookupFragment.selectKey, categoryCode);
        } else if (requestCode == reqResource) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_RESOURCE");
            intent.putExtra(ExpenseLookupFragment.selectKey, resourceCode);
        } else if (requestCode == reqExpCode) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_CODE");
            intent.putExtra(ExpenseLookupFragment.selectKey, expType);
        } else if (requestCode == reqVendor) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_VENDOR");
            intent.putExtra(ExpenseLookupFragment.selectKey, vendorCode);
        } else if (requestCode == reqUom) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_UOM");
            intent.putExtra(ExpenseLookupFragment.selectKey, uomCode);
        } else if (requestCode == reqAccount) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_ACCOUNT");
            intent.putExtra(ExpenseLookupFragment.selectKey, expAccountCode);
        } else if (requestCode == reqDivision) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_DIVISION");
            intent.putExtra(ExpenseLookupFragment.selectKey, divisionCode);
        } else if (requestCode == reqDepartment) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_DEPARTMENT");
            intent.putExtra(ExpenseLookupFragment.selectKey, departmentCode);
        } else if (requestCode == reqRegion) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_REGION");
            intent.putExtra(ExpenseLookupFragment.selectKey, regionCode);
        } else if (requestCode == reqCostCenter) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_COSTCENTER");
            intent.putExtra(ExpenseLookupFragment.selectKey, costCenterCode);
        } else if (requestCode == reqJob) {
            intent.putExtra(ExpenseLookupFragment.signKey, "EXP_JOB");
            intent.putExtra(ExpenseLookupFragment.selectKey, jobCode);
        }
        startActivityForResult(intent, requestCode);
    }

}
