/*
 * Displays one line of an expense document and lets the user create, edit, copy, save or delete
 * it. Server field permissions and the document's state decide which rows are shown and which can
 * be changed. Setup runs loadPreferences, readIntentExtras, loadFieldPermissions and setupForm in
 * that order, then either fills in a new line from defaults or loads the saved one through the
 * finddetail request. Picker screens and selector lists return their choice to onActivityResult,
 * which updates the shared code fields and starts follow-up lookups such as checkBillable,
 * fetchDefaultValues, fetchRate, fetchTaxes and fetchOverrideAccount; their callbacks write back
 * into the same fields and views. Saving posts every code and amount with the attachment through
 * uploadFiles, and the activity's own network callback closes the screen on status "0" or "6".
 */
package com.seltenex.version.rm70_2023.expense.activity;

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
import com.seltenex.version.rm70_2023.utils.ExpenseListController;
import com.seltenex.version.rm70_2023.utils.FinderActivity2023;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import app.form.keys.FormKeys;
import app.cache.lookup.ResourceCache;
import rx.Observable;
import rx.functions.Action1;

/**
 * Implements three callbacks. The calendar confirm callback serves the expense date and invoice
 * date pickers. The focus listener serves the four free-text fields. NetCallBack here only
 * receives the save or delete upload result, because every lookup request passes its own anonymous
 * callback.
 */
public class ExpenseDetailActivity2023 extends BaseActivity
        implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {

    /**
     * Value views for fields filled from pickers. Each pairs with a Layout row that takes the
     * click and with a ResView label whose color shows whether the field can be changed.
     */
    protected TextView resourceView;
    protected TextView typeView;
    protected TextView billableCodeView;
    protected TextView dateView;
    protected TextView vendorDescView;
    protected TextView invoiceDateView;
    protected TextView currencyView;
    protected TextView expAccountCodeView;
    protected TextView reimbursAmountView;
    protected TextView nonReimbursAmountView;
    /**
     * The ResView labels hold the field names set in initViewLabels. applyPermissions,
     * updateFieldStates, updateBillable, applyTaxes and the picker handlers color them black when
     * the field can be changed and grey when it cannot, but only while hasHighlightedFields is
     * true; otherwise they stay black.
     */
    protected TextView customDescResView;
    protected TextView projDescResView;
    protected TextView phaseDescResView;
    protected TextView wbsDescResView;
    protected TextView taskDescResView;
    protected TextView cateDescResView;
    protected TextView resourceResView;
    protected TextView typeCodeResView;
    protected TextView typeDescResView;
    protected TextView billableCodeResView;
    protected TextView reimbursableResView;
    protected TextView dateResView;
    protected TextView vendorDescResView;
    protected TextView invoiceNumberResView;
    protected TextView invoiceDateResView;
    protected TextView uomResView;
    protected TextView unitCostResView;
    protected TextView quantityResView;
    protected TextView amountResView;
    protected TextView exchangeRateResView;
    protected TextView expAccountCodeResView;
    protected TextView reimbursAmountResView;
    protected TextView nonReimbursAmountResView;

    /**
     * Row containers. Clicks on them open pickers through bindClickListeners, and setEnabled on
     * them gates those clicks. CommonUtils.setVisibleIfNotZero shows or hides them from flags, and
     * since several methods call it for the same row, the last call to run decides the row's
     * visibility.
     */
    protected LinearLayout customDescLayout;
    protected LinearLayout customDescFinderLayout;
    protected LinearLayout projDescLayout;
    protected LinearLayout phaseDescLayout;
    protected LinearLayout wbsDescLayout;
    protected LinearLayout taskDescLayout;
    protected LinearLayout cateDescLayout;
    protected LinearLayout resourceLayout;
    protected LinearLayout typeLayout;
    protected LinearLayout typeDescLayout;
    protected LinearLayout billableCodeLayout;
    protected LinearLayout reimbursableLayout;
    protected LinearLayout dateLayout;
    protected LinearLayout vendorDescLayout;
    protected LinearLayout invoiceNumberLayout;
    protected LinearLayout invoiceDateLayout;
    protected LinearLayout uomLayout;
    protected LinearLayout uomFinderLayout;
    protected LinearLayout unitCostLayout;
    protected LinearLayout quantityLayout;
    protected LinearLayout amountLayout;
    protected LinearLayout exchangeRateLayout;
    protected LinearLayout expAccountCodeLayout;
    protected LinearLayout reimbursAmountLayout;
    protected LinearLayout nonReimbursAmountLayout;
    protected LinearLayout notesLayout;

    /**
     * Five tax slots, filled in order from the findtax response by applyTaxes. Slot 1 takes the
     * first row, slot 2 the second and so on, and a slot without a row stays hidden. Class rows
     * open a tax class selector; amount fields use the numeric keyboard.
     */
    protected TextView taxClass1View;
    protected TextView taxClass2View;
    protected TextView taxClass3View;
    protected TextView taxClass4View;
    protected TextView taxClass5View;
    protected TextView taxClass1ResView;
    protected TextView taxClass2ResView;
    protected TextView taxClass3ResView;
    protected TextView taxClass4ResView;
    protected TextView taxClass5ResView;
    protected LinearLayout taxClass1Layout;
    protected LinearLayout taxClass2Layout;
    protected LinearLayout taxClass3Layout;
    protected LinearLayout taxClass4Layout;
    protected LinearLayout taxClass5Layout;
    protected EditText taxAmount1Edit;
    protected EditText taxAmount2Edit;
    protected EditText taxAmount3Edit;
    protected EditText taxAmount4Edit;
    protected EditText taxAmount5Edit;
    protected TextView taxAmount1ResView;
    protected TextView taxAmount2ResView;
    protected TextView taxAmount3ResView;
    protected TextView taxAmount4ResView;
    protected TextView taxAmount5ResView;
    protected LinearLayout taxAmount1Layout;
    protected LinearLayout taxAmount2Layout;
    protected LinearLayout taxAmount3Layout;
    protected LinearLayout taxAmount4Layout;
    protected LinearLayout taxAmount5Layout;

    protected TextView divisionView;
    protected TextView regionView;
    protected TextView departmentView;
    protected TextView costCenterView;
    protected TextView jobView;
    protected TextView divisionResView;
    protected TextView regionResView;
    protected TextView departmentResView;
    protected TextView costCenterResView;
    protected TextView jobResView;
    protected LinearLayout divisionLayout;
    protected LinearLayout regionLayout;
    protected LinearLayout departmentLayout;
    protected LinearLayout costCenterLayout;
    protected LinearLayout jobLayout;

    /**
     * Three collapsible groups. tipN is the header row, tipGroupN is the body, tipNArrow is the
     * indicator rotated on each toggle, and tipNExpanded is the current state that each header
     * click flips. initViews starts all three expanded.
     */
    protected LinearLayout tip1Layout;
    protected LinearLayout tip2Layout;
    protected LinearLayout tip3Layout;
    protected LinearLayout tipGroup1Layout;
    protected LinearLayout tipGroup2Layout;
    protected LinearLayout tipGroup3Layout;
    protected ImageView tip1Arrow;
    protected ImageView tip2Arrow;
    protected ImageView tip3Arrow;
    protected boolean tip1Expanded;
    protected boolean tip2Expanded;
    protected boolean tip3Expanded;
    /**
     * loadFieldPermissions shows bjView2 whenever at least one of the division, department, cost
     * center, region or job rows is eligible. bjView1 is only looked up in initViews.
     */
    protected View bjView1;
    protected View bjView2;
    /**
     * bottomButtonBar fills bottomButtonLayout with buttons. addButton is given the mark id that
     * buttonClickListener reads back from the clicked view's SpinnerPopType tag.
     */
    protected ButtonBar bottomButtonBar;
    protected LinearLayout bottomButtonLayout;
    /**
     * One numeric keyboard is shared by all nine numeric fields. customKeyboardHelper reports
     * focus changes on those fields to onKeypadValueChanged, where formatting and recalculation
     * start.
     */
    protected CustomKeyboardManager customKeyboardHelper;
    protected BaseCustomKeyboard numberKeyboard;

    /**
     * attachUtils holds the line's attachment. Its status string and file go into the save
     * request, and it is reset with status "0" for new and copied lines.
     */
    protected PublicAttachUtils attachUtils;
    protected OptionalFieldView optionalFieldView;
    protected ImageView reimbursableIcon;
    protected EditText customDescEdit;
    protected EditText typeDescEdit;
    protected EditText invoiceNumberEdit;
    protected EditText uomEdit;
    protected EditText unitCostEdit;
    protected EditText quantityEdit;
    protected EditText amountEdit;
    protected EditText exchangeRateEdit;
    protected EditText notesEdit;
    protected TextView projectView;
    protected TextView phaseView;
    protected TextView wbsView;
    protected TextView taskView;
    protected TextView categoryView;

    /**
     * Date pattern from the config preferences. AppUtils.formatDateByIndex uses it to turn the
     * displayed date back into the form sent to the server, and formatDateByIndexOrDefault uses it
     * to format server dates for display.
     */
    protected String dateFormat;
    /**
     * When this preference is "3", picking a project, phase or WBS only calls checkBillable. With
     * any other value those picks call fetchDefaultValues instead, and so does a new line.
     */
    protected String defPhaseWbsTask;
    /**
     * Tells fillDefaultValues how deep the change was. "0" is set for a new line or a project
     * pick, "1" for a phase pick and "2" for a WBS pick. Each deeper level overwrites fewer
     * fields.
     */
    protected String fromSource;
    /**
     * docId comes from the header entry passed in the intent. reqId identifies the line and is
     * empty for a new line, which makes setupForm call initNewExpense instead of
     * fetchExpenseDetail and keeps the delete and copy buttons away.
     */
    protected String docId;
    protected String reqId;
    /**
     * Forced to "1" when approving; otherwise it is the entry's status. A value of "1" or "2"
     * makes updateBottomButtons treat the form as read-only unless approving. fillDetail also uses
     * it as the starting attachment status.
     */
    protected String docStatus;
    protected String expType;
    /**
     * Copied from the entry's pmflag in setupForm. A value of "0" hides the project, phase, WBS,
     * task, customer, billable, category and resource rows. The same value is sent as pmflag,
     * pjcrelated and swtype in lookups.
     */
    protected String pjcRelated;
    protected String fmtProj;
    /**
     * Start values come from the config preferences and are replaced by fillDetail or by the
     * pickers. Most lookups and the save turn a null value into an empty string before sending it.
     */
    protected String projectCode;
    protected String projectDesc;
    protected String phaseCode;
    protected String wbsCode;
    protected String typeCode;
    /**
     * Reimbursable switch, "0" or "1". New lines start at "0", and the expense code pick and
     * fillDetail set it. The toggle only flips it and its icon; it does not ask the server again.
     */
    protected String reimbursable;
    /**
     * Line currency. When it differs from reimbCurr, updateFieldStates shows the exchange rate row
     * unless perm37Show is "0".
     */
    protected String currency;
    protected String billableCode;
    protected String customCode;
    protected String taskCode;
    protected String categoryCode;
    protected String resourceCode;
    protected String vendorCode;
    protected String uomCode;
    protected String expAccountCode;
    /**
     * Tax switch, taken from the detail, the expense code or the currency. With "0", fetchTaxes
     * skips the server and clears all tax slots. Only "1" adds the tax classes and amounts to the
     * save request.
     */
    protected String swTax;
    /**
     * Attachment id of the saved line. The copy button clears it together with reqId.
     */
    protected String photoId;
    protected String tids;
    protected String status;
    protected String singleCurrency;
    /**
     * Decimal separator preference. formatInput swaps a comma for a dot before Double.parseDouble
     * only when this is ",". The save and tax requests always swap commas.
     */
    protected String decimalSep;
    protected String arRelated;
    /**
     * The vendor, invoice number and invoice date rows are shown only when this is not "0". A
     * value of "2" makes the save send "0" as the invoice date.
     */
    protected String swOpFl2;
    protected String empType;
    protected String useProj;
    protected String pmFlag;
    /**
     * Reimbursement currency. loadPreferences reads it first, then setupForm overwrites it with
     * the entry's value. That second value is the one used for currency and rate lookups and for
     * the exchange rate row.
     */
    protected String reimbCurr;
    /**
     * Lock mode from the expense code, the currency or the detail. With "0", unit cost and
     * quantity follow their permissions; with "1", unit cost is locked. reCalculation uses it to
     * decide which field to derive from a typed amount.
     */
    protected String isLock;
    /**
     * Decimal counts stored as strings. initKeyboard, applyTaxes, setAmounts, fillDetail and
     * formatInput pass them to Integer.parseInt, which throws on an empty or non-numeric value, so
     * they must hold a number before those run.
     */
    protected String currDecimals;
    protected String unitCostDecimals;
    protected String divisionCode;
    protected String departmentCode;
    protected String regionCode;
    protected String jobCode;
    protected String costCenterCode;
    /**
     * System-level switches for the organization codes. A row is eligible only when its switch is
     * "1" and its permission Show flag is not "0".
     */
    protected String systemDivision;
    protected String systemDepartment;
    protected String systemCostCenter;
    protected String systemRegion;
    protected String systemJob;
    /**
     * Tax code per slot, sent to findtaxclass when that slot's class row is clicked. applyTaxes
     * sets it to "" for unused slots and to "0" when taxes are off.
     */
    protected String tax1Code;
    protected String tax2Code;
    protected String tax3Code;
    protected String tax4Code;
    protected String tax5Code;
    /**
     * Chosen tax class per slot. The save sends "0" for an empty one.
     */
    protected String taxClass1;
    protected String taxClass2;
    protected String taxClass3;
    protected String taxClass4;
    protected String taxClass5;
    /**
     * The slot, "1" to "5", whose tax class list is open. fetchTaxClasses sets it because
     * onActivityResult receives only the shared reqTaxClass code and needs to know which slot to
     * update.
     */
    protected String taxSlot;
    /**
     * Optional fields of the line. updateOptionalFields merges server rows into it by optfield,
     * fillDetail replaces its contents, and an expense code pick swaps in the list from
     * OptionalFieldCache. The save and validation only look at optionalFieldView when it is
     * non-empty.
     */
    protected List<OptionalfieldsModel> optionalFieldList = new ArrayList<>();
    protected ExpenseEntryModel expenseEntry;
    protected boolean isApprove;
    /**
     * Computed in updateBottomButtons and part of every per-field editable check, so it must be
     * set before applyPermissions runs.
     */
    protected boolean isEditable;
    /**
     * Set in setupForm when pjcRelated is not "0". It switches billable codes from the 0/1/3
     * numbering to 1/2/3 for non-billable, billable and no charge, and it makes an expense code
     * pick recheck the billable code.
     */
    protected boolean isPmFlagOn;
    /**
     * Contract mode. The project row holds the contract and the phase row holds the project, and
     * their Show flags move from ids 15 and 21 to 14 and 15.
     */
    protected boolean isContractMode;
    /**
     * True when the entry is not endorsed and at least one field is editable. It decides whether
     * labels are colored by editability and whether updateBottomButtons adds any buttons.
     */
    protected boolean hasHighlightedFields;
    /**
     * Label texts read in initViewLabels. taxLabelSuffix is appended to each tax description on
     * the class rows. The three billable texts label both the selector choices and
     * billableCodeView.
     */
    protected String taxLabelSuffix;
    protected String billableText;
    protected String nonBillableText;
    protected String noChargeText;

    /**
     * Request codes for pickers and selectors. onActivityResult tells results apart only by these,
     * so each must stay distinct from the others and from 273 and 160, which it handles as
     * literals.
     */
    protected int reqCustomer = 100;
    protected int reqProject = 101;
    protected int reqPhase = 102;
    protected int reqWbs = 103;
    protected int reqTask = 104;
    protected int reqCategory = 105;
    protected int reqResource = 106;
    protected int reqExpenseCode = 107;
    protected int reqBillableCode = 108;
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
     * Resolved in applyPermissions. Every later label coloring relies on them having been read
     * there.
     */
    protected int greyColor;
    protected int blackColor;
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    /**
     * Permission pairs per field id, filled by loadFieldPermissions. A Show of "0" hides the field
     * and forces Allowed to "0". An Allowed of "1" makes the field editable while isEditable
     * holds. Ids 20001 and 20002 go to attachUtils, 20003 gates the copy button and 20004 the
     * delete button.
     */
    protected String perm1Show, perm1Allowed;
    protected String perm2Show, perm2Allowed;
    protected String perm3Show, perm3Allowed;
    protected String perm4Show, perm4Allowed;
    protected String perm5Show, perm5Allowed;
    protected String perm6Show, perm6Allowed;
    protected String perm7Show, perm7Allowed;
    protected String perm8Show, perm8Allowed;
    protected String perm9Show, perm9Allowed;
    protected String perm10Show, perm10Allowed;
    protected String perm11Show, perm11Allowed;
    protected String perm13Show, perm13Allowed;
    protected String perm14Show, perm14Allowed;
    protected String perm15Show, perm15Allowed;
    protected String perm16Show, perm16Allowed;
    protected String perm18Show, perm18Allowed;
    protected String perm19Show, perm19Allowed;
    protected String perm20Show, perm20Allowed;
    protected String perm21Show, perm21Allowed;
    protected String perm23Show, perm23Allowed;
    protected String perm26Show, perm26Allowed;
    protected String perm27Show, perm27Allowed;
    protected String perm28Show, perm28Allowed;
    protected String perm29Show, perm29Allowed;
    protected String perm30Show, perm30Allowed;
    protected String perm31Show, perm31Allowed;
    protected String perm32Show, perm32Allowed;
    protected String perm33Show, perm33Allowed;
    protected String perm34Show, perm34Allowed;
    protected String perm35Show, perm35Allowed;
    protected String perm37Show, perm37Allowed;
    protected String perm38Show, perm38Allowed;
    protected String perm41Show, perm41Allowed;
    protected String perm20001Allowed;
    protected String perm20002Allowed;
    protected String perm20003Allowed;
    protected String perm20004Allowed;

    // bottom buttons: 2 = delete, 9 = copy, 23 = save
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Handles the mark ids from the legend above. Delete asks for confirmation first. Save
            // closes the custom keyboard before saving. Copy turns the screen into a new, unsaved
            // line. Any other id does nothing.
            int markId = ((SpinnerPopType) view.getTag()).getMarkId();
            if (markId != 2) {
                if (markId != 9) {
                    if (markId == 23) {
                        // If a numeric field still holds the custom keyboard, its focus is
                        // released before the form is read and posted.
                        if (numberKeyboard.getFocusView() != null) {
                            numberKeyboard.releaseFocus();
                        }
                        saveOrDelete(23);
                    }
                } else {
                    // Copy keeps every entered value but leaves only the save button. It resets
                    // the attachment with status "0" and clears photoId and reqId, so the next
                    // save sends an empty reqid and an empty photo id, as for a new line.
                    bottomButtonLayout.removeAllViews();
                    bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
                    attachUtils.setAttachInfoWithType("", "", "0", perm20001Allowed, perm20002Allowed);
                    photoId = "";
                    reqId = "";
                }
            } else {
                // The delete request is sent only after the yes button of the prompt. The dialog
                // is dismissed right after the request is started, without waiting for its result.
                PromptDialog.getInstance().showYesNoDialog(ExpenseDetailActivity2023.this, R.string.Message,
                        R.string.tip_delete_cash, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                saveOrDelete(2);
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
            }
        }
    };

    /**
     * Launch helper. The extra keys "reqid", "datas" and "isapprove" must match those read in
     * readIntentExtras. An empty reqId opens the screen for a new line.
     */
    public static void start(Context context, String reqId, ExpenseEntryModel model, boolean isApprove) {
        Intent intent = new Intent(context, ExpenseDetailActivity2023.class);
        intent.putExtra("reqid", reqId);
        intent.putExtra("datas", model);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    /**
     * Applies a lock mode and a rate switch to unit cost, quantity and exchange rate. With isLock
     * "1", unit cost is disabled and grey, while quantity follows perm9Allowed, isEditable and the
     * endorse flag. With "0", both follow their permissions; any other value leaves them as they
     * were. For example, currency EUR with reimbCurr USD shows the rate row, and the rate is
     * editable only if enableRate and perm37Allowed are both "1" and the entry is not endorsed.
     */
    private void updateFieldStates(String isLock, String enableRate) {
        boolean exchangeRateEditable = true;
        if (TextUtils.equals("0", isLock)) {
            boolean unitCostEditable = isEditable && TextUtils.equals("1", perm8Allowed)
                    && !TextUtils.equals("1", expenseEntry.getStrendorse());
            boolean quantityEditable = isEditable && TextUtils.equals("1", perm9Allowed)
                    && !TextUtils.equals("1", expenseEntry.getStrendorse());
            unitCostEdit.setEnabled(unitCostEditable);
            quantityEdit.setEnabled(quantityEditable);
            unitCostResView.setTextColor(unitCostEditable ? blackColor : greyColor);
            quantityResView.setTextColor(quantityEditable ? blackColor : greyColor);
        } else if ("1".equals(isLock)) {
            boolean quantityEditable = isEditable && TextUtils.equals("1", perm9Allowed)
                    && !TextUtils.equals("1", expenseEntry.getStrendorse());
            unitCostEdit.setEnabled(false);
            quantityEdit.setEnabled(quantityEditable);
            unitCostResView.setTextColor(greyColor);
            quantityResView.setTextColor(quantityEditable ? blackColor : greyColor);
        }
        exchangeRateLayout.setVisibility(!TextUtils.equals(reimbCurr, currency) && !TextUtils.equals("0", perm37Show)
                ? View.VISIBLE : View.GONE);
        if (!TextUtils.equals("1", enableRate) || !TextUtils.equals("1", perm37Allowed)
                || TextUtils.equals("1", expenseEntry.getStrendorse())) {
            exchangeRateEditable = false;
        }
        exchangeRateEdit.setEnabled(exchangeRateEditable);
        exchangeRateResView.setTextColor(exchangeRateEditable ? blackColor : greyColor);
        // Read-only forms keep all labels black, which overrides the colors set above.
        if (!hasHighlightedFields) {
            unitCostResView.setTextColor(blackColor);
            quantityResView.setTextColor(blackColor);
            exchangeRateResView.setTextColor(blackColor);
        }
    }

    /**
     * Called by the keyboard manager whenever a bound numeric field gains or loses the custom
     * keyboard. It sets the keyboard's decimal limit for that field, matching the input filters
     * from initKeyboard, and then formats the value. Amount and tax amounts use currDecimals, unit
     * cost uses unitCostDecimals, quantity uses 2 and exchange rate uses 7.
     */
    private void onKeypadValueChanged(EditText editText, boolean hasFocus) {
        if (amountEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(currDecimals);
            formatInput(amountEdit, currDecimals, hasFocus);
        }
        if (unitCostEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(unitCostDecimals);
            formatInput(unitCostEdit, unitCostDecimals, hasFocus);
        }
        if (quantityEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("2");
            formatInput(quantityEdit, "2", hasFocus);
        }
        // The exchange rate is only normalized with CommonUtils.normalizeNumber. Unlike the other
        // fields, it triggers no recalculation and is normalized whether it gains or loses focus.
        if (exchangeRateEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("7");
            String value = exchangeRateEdit.getText().toString();
            exchangeRateEdit.setText(CommonUtils.normalizeNumber(value));
        }
        if (taxAmount1Edit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(currDecimals);
            formatInput(taxAmount1Edit, currDecimals, hasFocus);
        }
        if (taxAmount2Edit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(currDecimals);
            formatInput(taxAmount2Edit, currDecimals, hasFocus);
        }
        if (taxAmount3Edit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(currDecimals);
            formatInput(taxAmount3Edit, currDecimals, hasFocus);
        }
        if (taxAmount4Edit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(currDecimals);
            formatInput(taxAmount4Edit, currDecimals, hasFocus);
        }
        if (taxAmount5Edit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(currDecimals);
            formatInput(taxAmount5Edit, currDecimals, hasFocus);
        }
    }

    /**
     * Asks the server for the billable code that fits the current project, phase, WBS, category,
     * expense code and resource, and whether the user may change it. An empty WBS falls back to
     * the phase code.
     */
    private void checkBillable() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/checkbillable",
                "proj", projectCode == null ? "" : projectCode,
                "phase", phaseCode == null ? "" : phaseCode,
                "wbs", !TextUtils.isEmpty(wbsCode) ? wbsCode : (phaseCode == null ? "" : phaseCode),
                "category", categoryCode == null ? "" : categoryCode,
                "expensecode", typeCode == null ? "" : typeCode,
                "resource", resourceCode == null ? "" : resourceCode);
        // Only status "2" with a non-empty datas array is used. The first row's billablecode
        // replaces the current code, and its editbillable value decides through updateBillable
        // whether the row stays clickable. Errors are swallowed and the previous code stays.
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            billableCode = obj.optString("billablecode");
                            String editBillable = obj.optString("editbillable");
                            updateBillable(editBillable);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Loads the tax slots for the expense code. With swTax "0", no request is made and
     * applyTaxes(null) hides and zeroes every slot at once. Otherwise findtax is asked for the
     * type and document, and only a non-empty result reaches applyTaxes, so an empty list leaves
     * the slots as they were. recalculate is passed on so applyTaxes can start reCalculation(0)
     * afterwards.
     */
    private void fetchTaxes(boolean recalculate) {
        if (TextUtils.equals("0", swTax)) {
            applyTaxes(null, recalculate);
            return;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findtax",
                "type", typeCode == null ? "" : typeCode,
                "docid", docId != null ? docId : "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<TaxamtBeans> items = new ArrayList<>(JSON.parseArray(array.toString(), TaxamtBeans.class));
                            applyTaxes(items, recalculate);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Loads a saved line by docid and reqid. Approvals build the URL with the approval flag; other
     * users use buildUrlForDocemp. Only the first returned row is used, through fillDetail, and
     * any exception it throws is caught here.
     */
    private void fetchExpenseDetail() {
        String url = isApprove
                ? ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/finddetail", "docid", docId, "reqid", reqId)
                : ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/exp/finddetail", "docid", docId, "reqid", reqId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<ExpenseDetailModel> items = new ArrayList<>(JSON.parseArray(array.toString(),
                                    ExpenseDetailModel.class));
                            fillDetail(items);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Called after a category pick. Asks for the default resource and unit of measure for the
     * expense code, project, phase and category, and writes the first row's values into
     * resourceCode, uomCode and their views.
     */
    private void fetchDefaultResource() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/getdefaultresource",
                "expensecode", typeCode,
                "fmtproj", fmtProj,
                "project", projectCode,
                "phase", phaseCode,
                "category", categoryCode,
                "pmflag", pjcRelated);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            JSONObject item = (JSONObject) array.get(0);
                            resourceCode = item.optString("resource");
                            uomCode = item.optString("uom");
                            CommonUtils.setTextViewWithTag(resourceView, resourceCode, "", perm29Show);
                            uomEdit.setText(uomCode);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Called after the account or any organization code changes. Sends the current account with
     * the division, department, cost center, region and job, and replaces expAccountCode and its
     * view with the account in the first returned row. The description only goes to the view.
     */
    private void fetchOverrideAccount() {
        String url = ServerUrlBuilder.getInstance().buildUrlForToken(this, "/app/exp/overrideaccount",
                "accountnumber", expAccountCode == null ? "" : expAccountCode,
                "division", divisionCode == null ? "" : divisionCode,
                "department", departmentCode == null ? "" : departmentCode,
                "costcenter", costCenterCode == null ? "" : costCenterCode,
                "region", regionCode == null ? "" : regionCode,
                "job", jobCode != null ? jobCode : "");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            JSONObject account = array.getJSONObject(0);
                            String accountCode = account.optString("accountnumber");
                            String accountDesc = account.optString("acctdesc");
                            expAccountCode = accountCode;
                            CommonUtils.setTextViewWithTag(expAccountCodeView, accountCode, accountDesc, perm33Show);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Loads the currencies allowed for the expense code and reimbursement currency on the line's
     * date. The date is converted to server form unless it is empty. The selector then opens with
     * the current currency as its cache value, under reqCurrency. Unlike the other lookups, a
     * parsing failure here shows an error toast.
     */
    private void fetchCurrency() {
        String dateStr = dateView.getText().toString();
        String serverDate = !TextUtils.isEmpty(dateStr) ? AppUtils.formatDateByIndex(this, dateStr, dateFormat) : dateStr;
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findcurrency",
                "type", typeCode, "reimcurr", reimbCurr, "date", serverDate);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<CurrencyModel> items = new ArrayList<>(JSON.parseArray(array.toString(), CurrencyModel.class));
                            openCurrencySelector(items, currency, reqCurrency);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(ResourceCache.getInstance(ExpenseDetailActivity2023.this).getString2(R.string.error));
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Loads rate data for the expense code, line currency, reimbursement currency, date and
     * project context, and fillRate takes the first row. The expense code pick passes false and
     * leaves recalculation to fetchTaxes(true). A date change passes true, so the reimbursable
     * amounts are recomputed.
     */
    private void fetchRate(boolean recalculate) {
        String dateStr = dateView.getText().toString();
        String serverDate = !TextUtils.isEmpty(dateStr) ? AppUtils.formatDateByIndex(this, dateStr, dateFormat) : dateStr;
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findrate",
                "expcode", typeCode,
                "sourcecurr", currency,
                "reimcurr", reimbCurr,
                "date", serverDate,
                "contract", projectCode,
                "phase", phaseCode,
                "pjcrelated", pjcRelated,
                "exptype", expType,
                "swtype", pjcRelated);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<ExpenseRateModel> items = new ArrayList<>(JSON.parseArray(array.toString(),
                                    ExpenseRateModel.class));
                            fillRate(items, recalculate);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * A missing model is replaced by an empty ExpenseEntryModel, so later getters on expenseEntry
     * have an object to call. A missing or empty reqid becomes "", which marks a new line.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            isApprove = intent.getBooleanExtra("isapprove", false);
            expenseEntry = (ExpenseEntryModel) intent.getSerializableExtra("datas");
            reqId = TextUtils.isEmpty(intent.getStringExtra("reqid")) ? "" : intent.getStringExtra("reqid");
            if (expenseEntry == null) {
                expenseEntry = new ExpenseEntryModel();
            }
            docId = expenseEntry.getDocid();
        }
    }

    /**
     * Asks for defaults for the project, phase, WBS and expense code, with fromSource telling the
     * server which level changed. The paging values ask for up to 100 rows, but fillDefaultValues
     * uses only the first.
     */
    private void fetchDefaultValues() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/finddefvalues",
                "proj", projectCode,
                "phase", phaseCode,
                "wbs", wbsCode,
                "from", fromSource,
                "expensecode", typeCode,
                "start", "0",
                "limit", "100");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<ExpenseDefValuesModel> items = new ArrayList<>(JSON.parseArray(array.toString(),
                                    ExpenseDefValuesModel.class));
                            fillDefaultValues(items);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    // focusField: 0 = unit cost, 1 = quantity, 2 = amount
    private void reCalculation(int focusField) {
        String amountText = amountEdit.getText().toString();
        String unitCostText = unitCostEdit.getText().toString();
        String quantityText = quantityEdit.getText().toString();
        double amount = CommonUtils.parseNumber(this, amountText, decimalSep);
        double unitCost = CommonUtils.parseNumber(this, unitCostText, decimalSep);
        double quantity = CommonUtils.parseNumber(this, quantityText, decimalSep);
        // A quantity that parses to 0 is replaced by 1 and written back, so the divisions below
        // never divide by a zero quantity.
        if (quantity == 0.0) {
            quantity = 1.0;
            quantityEdit.setText(CommonUtils.formatNumber(this, 1.0, 2, true));
        }
        // When the amount was typed (2) and isLock is "0", unit cost becomes amount / quantity,
        // e.g. 25.00 / 2 = 12.5, shown with unitCostDecimals. With isLock "1" and a unit cost
        // above 0, quantity becomes amount / unit cost, e.g. 25.00 / 10 = 2.50. Any other lock
        // value changes nothing. When unit cost or quantity was typed (0 or 1), amount becomes
        // unit cost × quantity, e.g. 12.5 × 2 = 25.
        if (focusField != 0 && focusField != 1) {
            if (focusField == 2) {
                if (TextUtils.equals("0", isLock)) {
                    unitCostEdit.setText(CommonUtils.formatNumber(this, amount / quantity,
                            Integer.parseInt(unitCostDecimals), true));
                } else if (TextUtils.equals("1", isLock) && unitCost > 0.0) {
                    quantityEdit.setText(CommonUtils.formatNumber(this, amount / unitCost, 2, true));
                }
            }
        } else {
            amountEdit.setText(CommonUtils.formatNumber(this, unitCost * quantity, -1, true));
        }
        // Every path ends by asking the server for the new reimbursable split, even when no field
        // was changed above.
        reCalculationTax();
    }

    /**
     * Sends unit cost, quantity, the five tax amounts, currency, the reimbursable flag and the tax
     * switch to reimbursamount, then shows the returned reimbursable and non-reimbursable amounts
     * through setAmounts. The amount itself is not sent. Each number goes through cutNumberString
     * and any comma left is turned into a dot, so a remaining "12,5" would go out as "12.5".
     */
    private void reCalculationTax() {
        String unitCost = unitCostEdit.getText().toString().trim();
        String qty = quantityEdit.getText().toString().trim();
        String taxamt1 = taxAmount1Edit.getText().toString().trim();
        String taxamt2 = taxAmount2Edit.getText().toString().trim();
        String taxamt3 = taxAmount3Edit.getText().toString().trim();
        String taxamt4 = taxAmount4Edit.getText().toString().trim();
        String taxamt5 = taxAmount5Edit.getText().toString().trim();
        unitCost = CommonUtils.cutNumberString(this, unitCost, true).replaceAll(",", ".");
        qty = CommonUtils.cutNumberString(this, qty, true).replaceAll(",", ".");
        taxamt1 = CommonUtils.cutNumberString(this, taxamt1, true).replaceAll(",", ".");
        taxamt2 = CommonUtils.cutNumberString(this, taxamt2, true).replaceAll(",", ".");
        taxamt3 = CommonUtils.cutNumberString(this, taxamt3, true).replaceAll(",", ".");
        taxamt4 = CommonUtils.cutNumberString(this, taxamt4, true).replaceAll(",", ".");
        taxamt5 = CommonUtils.cutNumberString(this, taxamt5, true).replaceAll(",", ".");
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/reimbursamount",
                "unitcost", unitCost,
                "quantity", qty,
                "taxamt1", taxamt1 == null ? "0" : taxamt1,
                "taxamt2", taxamt2 == null ? "0" : taxamt2,
                "taxamt3", taxamt3 == null ? "0" : taxamt3,
                "taxamt4", taxamt4 == null ? "0" : taxamt4,
                "taxamt5", taxamt5 == null ? "0" : taxamt5,
                "currency", currency,
                "reimbursable", reimbursable,
                "calculatetax", swTax == null ? "" : swTax);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            JSONObject obj = (JSONObject) array.get(0);
                            String reimb = obj.optString("reimbursamount");
                            String nonReimb = obj.optString("nonreimbursamount");
                            setAmounts(reimb, nonReimb);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Every picker row ignores further taps for 2 seconds after the first, so a quick double tap
     * does not open the same screen twice. The three group headers use a 0-second window and react
     * to every tap.
     */
    private void bindClickListeners() {
        Observable<Void> customFinderClicks = RxView.clicks(customDescFinderLayout);
        TimeUnit unit = TimeUnit.SECONDS;
        customFinderClicks.throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqCustomer);
            }
        });
        RxView.clicks(projDescLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqProject);
            }
        });
        RxView.clicks(phaseDescLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqPhase);
            }
        });
        RxView.clicks(wbsDescLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqWbs);
            }
        });
        RxView.clicks(taskDescLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqTask);
            }
        });
        RxView.clicks(cateDescLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqCategory);
            }
        });
        RxView.clicks(resourceLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqResource);
            }
        });
        RxView.clicks(typeLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqExpenseCode);
            }
        });
        RxView.clicks(billableCodeLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Billable choices depend on isPmFlagOn. When it is on, codes 1 and 2 mean
                // non-billable and billable; when it is off, 0 and 1 do. Code 3 means no charge
                // either way. onActivityResult reads the choice back through getDecimals for the
                // code and getCurrency for the label.
                List<CurrencyModel> data = new ArrayList<>();
                if (isPmFlagOn) {
                    data.add(new CurrencyModel("1", nonBillableText));
                    data.add(new CurrencyModel("2", billableText));
                } else {
                    data.add(new CurrencyModel("0", nonBillableText));
                    data.add(new CurrencyModel("1", billableText));
                }
                data.add(new CurrencyModel("3", noChargeText));
                openCurrencySelector(data, billableCode, reqBillableCode);
            }
        });
        // Toggling only flips reimbursable and its icon. Amounts are not recomputed until the next
        // reCalculationTax, and the new flag is sent with that request and with the save.
        RxView.clicks(reimbursableLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (TextUtils.equals("0", reimbursable)) {
                    reimbursable = "1";
                    reimbursableIcon.setBackgroundResource(R.drawable.switchbutton_on);
                } else {
                    reimbursable = "0";
                    reimbursableIcon.setBackgroundResource(R.drawable.switchbutton_off);
                }
            }
        });
        // The shown date is turned into server form and then into the dash form the calendar
        // takes. Calendar index 1 tells onConfirm to write the expense date and reload rates.
        RxView.clicks(dateLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String serverDate = AppUtils.formatDateByIndex(ExpenseDetailActivity2023.this,
                        dateView.getText().toString(), dateFormat);
                String calendarDate = AppUtils.formatDateDash(ExpenseDetailActivity2023.this, serverDate);
                CalendarDialog calendarDialog = new CalendarDialog(ExpenseDetailActivity2023.this,
                        ExpenseDetailActivity2023.this, 1, false);
                calendarDialog.setSingleDate(calendarDate);
                calendarDialog.show();
            }
        });
        RxView.clicks(vendorDescLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqVendor);
            }
        });
        // Calendar index 2 sends the confirmed date to the invoice date only.
        RxView.clicks(invoiceDateLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String serverDate = AppUtils.formatDateByIndex(ExpenseDetailActivity2023.this,
                        invoiceDateView.getText().toString(), dateFormat);
                String calendarDate = AppUtils.formatDateDash(ExpenseDetailActivity2023.this, serverDate);
                CalendarDialog calendarDialog = new CalendarDialog(ExpenseDetailActivity2023.this,
                        ExpenseDetailActivity2023.this, 2, false);
                calendarDialog.setSingleDate(calendarDate);
                calendarDialog.show();
            }
        });
        RxView.clicks(invoiceDateLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String serverDate = AppUtils.formatDateByIndex(ExpenseDetailActivity2023.this,
                        invoiceDateView.getText().toString(), dateFormat);
                String calendarDate = AppUtils.formatDateDash(ExpenseDetailActivity2023.this, serverDate);
                CalendarDialog calendarDialog = new CalendarDialog(ExpenseDetailActivity2023.this,
                        ExpenseDetailActivity2023.this, 2, false);
                calendarDialog.setSingleDate(calendarDate);
                calendarDialog.show();
            }
        });
        RxView.clicks(uomFinderLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqUom);
            }
        });
        // The currency view itself is the click target. fetchCurrency loads the list before the
        // selector opens, so nothing opens if the lookup fails or returns no rows.
        RxView.clicks(currencyView).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                fetchCurrency();
            }
        });
        RxView.clicks(expAccountCodeLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqAccount);
            }
        });
        // Each tax class row passes its slot number, its tax code and its current class, so
        // fetchTaxClasses can record the slot and give the selector the current value.
        RxView.clicks(taxClass1Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                fetchTaxClasses("1", tax1Code, taxClass1);
            }
        });
        RxView.clicks(taxClass2Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                fetchTaxClasses("2", tax2Code, taxClass2);
            }
        });
        RxView.clicks(taxClass3Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                fetchTaxClasses("3", tax3Code, taxClass3);
            }
        });
        RxView.clicks(taxClass4Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                fetchTaxClasses("4", tax4Code, taxClass4);
            }
        });
        RxView.clicks(taxClass5Layout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                fetchTaxClasses("5", tax5Code, taxClass5);
            }
        });
        RxView.clicks(divisionLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqDivision);
            }
        });
        RxView.clicks(regionLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqRegion);
            }
        });
        RxView.clicks(departmentLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqDepartment);
            }
        });
        RxView.clicks(costCenterLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqCostCenter);
            }
        });
        RxView.clicks(jobLayout).throttleFirst(2L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(reqJob);
            }
        });
        // Group headers toggle their body and turn the arrow between 0 and 180 degrees to match
        // the new state.
        RxView.clicks(tip1Layout).throttleFirst(0L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                tip1Expanded = !tip1Expanded;
                if (tip1Expanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tip1Arrow);
                    tipGroup1Layout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tip1Arrow);
                    tipGroup1Layout.setVisibility(View.GONE);
                }
            }
        });
        RxView.clicks(tip2Layout).throttleFirst(0L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                tip2Expanded = !tip2Expanded;
                if (tip2Expanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tip2Arrow);
                    tipGroup2Layout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tip2Arrow);
                    tipGroup2Layout.setVisibility(View.GONE);
                }
            }
        });
        RxView.clicks(tip3Layout).throttleFirst(0L, unit).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                tip3Expanded = !tip3Expanded;
                if (tip3Expanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, tip3Arrow);
                    tipGroup3Layout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, tip3Arrow);
                    tipGroup3Layout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates the keyboard manager and the shared numeric keyboard, then caps decimal digits per
     * field with DecimalDigitsInputFilter: currDecimals for amount and tax amounts,
     * unitCostDecimals for unit cost, 2 for quantity and 7 for exchange rate. Both decimal strings
     * must already be numeric, because they are parsed here. The four free-text fields get this
     * activity as their focus listener instead of the numeric keyboard.
     */
    private void initKeyboard() {
        customKeyboardHelper = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                onKeypadValueChanged(editText, hasFocus);
            }
        });
        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int primaryCode) {
                return false;
            }
        };
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currDecimals))});
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(unitCostDecimals))});
        quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        taxAmount1Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currDecimals))});
        taxAmount2Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currDecimals))});
        taxAmount3Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currDecimals))});
        taxAmount4Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currDecimals))});
        taxAmount5Edit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(currDecimals))});
        exchangeRateEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(7)});
        customKeyboardHelper.bindEditText(amountEdit, numberKeyboard);
        customKeyboardHelper.bindEditText(unitCostEdit, numberKeyboard);
        customKeyboardHelper.bindEditText(quantityEdit, numberKeyboard);
        customKeyboardHelper.bindEditText(taxAmount1Edit, numberKeyboard);
        customKeyboardHelper.bindEditText(taxAmount2Edit, numberKeyboard);
        customKeyboardHelper.bindEditText(taxAmount3Edit, numberKeyboard);
        customKeyboardHelper.bindEditText(taxAmount4Edit, numberKeyboard);
        customKeyboardHelper.bindEditText(taxAmount5Edit, numberKeyboard);
        customKeyboardHelper.bindEditText(exchangeRateEdit, numberKeyboard);
        invoiceNumberEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);
        customDescEdit.setOnFocusChangeListener(this);
        typeDescEdit.setOnFocusChangeListener(this);
        optionalFieldView.setIsOtherChange(customKeyboardHelper);
    }

    /**
     * Called last in initData, after preferences, intent extras and permissions are loaded. It
     * copies header values from the entry, builds the keyboard, and computes isEditable and the
     * buttons in updateBottomButtons. It then either fills in a new line or starts loading the
     * saved one. That load finishes asynchronously, after the visibility rules below have run.
     */
    private void setupForm() {
        pjcRelated = expenseEntry.getPmflag();
        expType = expenseEntry.getExptype();
        reimbCurr = expenseEntry.getReimbcurr();
        docStatus = isApprove ? "1" : expenseEntry.getDocstatus();
        initKeyboard();
        updateBottomButtons();
        // An empty reqId means a new line.
        if (TextUtils.isEmpty(reqId)) {
            initNewExpense();
        } else {
            fetchExpenseDetail();
        }
        // These calls run after loadFieldPermissions, so the swOpFl2 switch replaces the
        // permission-based visibility of the vendor and invoice rows.
        CommonUtils.setVisibleIfNotZero(vendorDescLayout, swOpFl2);
        CommonUtils.setVisibleIfNotZero(invoiceNumberLayout, swOpFl2);
        CommonUtils.setVisibleIfNotZero(invoiceDateLayout, swOpFl2);
        // With pjcRelated "0", the whole project group is hidden. Otherwise the group follows its
        // permissions, and useProj "1" shows project, phase and task in the usual way.
        if (TextUtils.equals("0", pjcRelated)) {
            CommonUtils.setVisibleIfNotZero(projDescLayout, "0");
            CommonUtils.setVisibleIfNotZero(phaseDescLayout, "0");
            CommonUtils.setVisibleIfNotZero(wbsDescLayout, "0");
            CommonUtils.setVisibleIfNotZero(taskDescLayout, "0");
            CommonUtils.setVisibleIfNotZero(customDescLayout, "0");
            CommonUtils.setVisibleIfNotZero(billableCodeLayout, "0");
            CommonUtils.setVisibleIfNotZero(cateDescLayout, "0");
            CommonUtils.setVisibleIfNotZero(resourceLayout, "0");
        } else {
            isPmFlagOn = true;
            CommonUtils.setVisibleIfNotZero(customDescLayout, perm19Show);
            CommonUtils.setVisibleIfNotZero(billableCodeLayout, perm2Show);
            CommonUtils.setVisibleIfNotZero(cateDescLayout, perm16Show);
            CommonUtils.setVisibleIfNotZero(resourceLayout, perm29Show);
            if (TextUtils.equals("1", useProj)) {
                CommonUtils.setVisibleIfNotZero(projDescLayout, perm15Show);
                CommonUtils.setVisibleIfNotZero(phaseDescLayout, perm21Show);
                CommonUtils.setVisibleIfNotZero(taskDescLayout, perm18Show);
            } else if (TextUtils.equals("0", useProj) && TextUtils.equals("1", pmFlag)) {
                // contract and project take the place of project and phase
                isContractMode = true;
                CommonUtils.setVisibleIfNotZero(taskDescLayout, "0");
                CommonUtils.setVisibleIfNotZero(projDescLayout, perm14Show);
                CommonUtils.setVisibleIfNotZero(phaseDescLayout, perm15Show);
                // In contract mode the contract and project rows get their editability from ids 14
                // and 15 here, replacing what applyPermissions set earlier from ids 15 and 21.
                boolean contractEditable = isEditable && TextUtils.equals("1", perm14Allowed);
                boolean projectEditable = isEditable && TextUtils.equals("1", perm15Allowed);
                projDescLayout.setEnabled(contractEditable);
                phaseDescLayout.setEnabled(projectEditable);
                projDescResView.setTextColor(contractEditable ? blackColor : greyColor);
                phaseDescResView.setTextColor(projectEditable ? blackColor : greyColor);
                projDescResView.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                phaseDescResView.setText(ResourceCache.getInstance(this).getString(R.string.Project));
            }
        }
        // When all seven rows of the first group are hidden, its header and body are hidden too,
        // so no empty section remains.
        if (customDescLayout.getVisibility() == View.GONE && projDescLayout.getVisibility() == View.GONE
                && phaseDescLayout.getVisibility() == View.GONE && wbsDescLayout.getVisibility() == View.GONE
                && taskDescLayout.getVisibility() == View.GONE && cateDescLayout.getVisibility() == View.GONE
                && resourceLayout.getVisibility() == View.GONE) {
            tip1Layout.setVisibility(View.GONE);
            tipGroup1Layout.setVisibility(View.GONE);
        }
    }

    /**
     * Reads settings shared across the app: date format, decimal separator, currency and tax
     * switches, the default project context and decimal counts from the config and CookieUtil
     * preference files, then the system organization switches from DefaultModelStore. It runs
     * first in initData, because the later steps read these values.
     */
    private void loadPreferences() {
        defPhaseWbsTask = CookieUtil.getPreferenceValue(this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName,
                CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, Context.MODE_MULTI_PROCESS);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        decimalSep = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        reimbCurr = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        singleCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        arRelated = CookieUtil.getPreferenceValue(this, CookieUtil.ArRelatedKeys.prefFileName, CookieUtil.ArRelatedKeys.arRelatedKey, Context.MODE_MULTI_PROCESS);
        swOpFl2 = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName, CookieUtil.ExpenseMsgKeys.swOpFl2Key, Context.MODE_MULTI_PROCESS);
        fmtProj = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("fmtproj", "");
        projectCode = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("proj", "");
        projectDesc = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("projdesc", "");
        phaseCode = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("phase", "");
        taskCode = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("task", "");
        currDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        unitCostDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.UnitCostKeys.prefFileName, CookieUtil.UnitCostKeys.unitCostDecKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, Context.MODE_MULTI_PROCESS);
        // The map from getThreeValues is read by the keys "useproj", "emptype" and "pmflag".
        useProj = map.get("useproj");
        empType = map.get("emptype");
        pmFlag = map.get("pmflag");
        systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
    }

    /**
     * Fills in a new line. It requests optional fields for the current expense code and loads
     * defaults unless defPhaseWbsTask is "3"; both answers arrive asynchronously. The line starts
     * non-reimbursable in the reimbursement currency, takes the organization codes from the header
     * entry, sets both dates to today, and keeps all tax rows hidden until an expense code is
     * chosen.
     */
    private void initNewExpense() {
        fetchOptionalFields();
        if (!TextUtils.equals("3", defPhaseWbsTask)) {
            fromSource = "0";
            fetchDefaultValues();
        }
        reimbursable = "0";
        currency = expenseEntry.getReimbcurr();
        divisionCode = expenseEntry.getDivisioncode();
        departmentCode = expenseEntry.getDepartmentcode();
        regionCode = expenseEntry.getRegioncode();
        costCenterCode = expenseEntry.getCostcentercode();
        jobCode = expenseEntry.getJobcode();
        dateView.setText(AppUtils.formatDateByIndexOrDefault(this, CommonUtils.getTodayDate(), dateFormat));
        invoiceDateView.setText(AppUtils.formatDateByIndexOrDefault(this, CommonUtils.getTodayDate(), dateFormat));
        currencyView.setText(currency);
        CommonUtils.setTextViewWithTag(projectView, projectCode, projectDesc, isContractMode ? perm14Show : perm15Show);
        CommonUtils.setTextViewWithTag(divisionView, divisionCode, expenseEntry.getDivisiondesc(), perm4Show);
        CommonUtils.setTextViewWithTag(regionView, regionCode, expenseEntry.getRegiondesc(), perm6Show);
        CommonUtils.setTextViewWithTag(departmentView, departmentCode, expenseEntry.getDepartmentdesc(), perm3Show);
        CommonUtils.setTextViewWithTag(costCenterView, costCenterCode, expenseEntry.getCostcenterdesc(), perm5Show);
        CommonUtils.setTextViewWithTag(jobView, jobCode, expenseEntry.getJobdesc(), perm7Show);
        // A new line starts with an empty attachment in status "0".
        attachUtils.setAttachInfoWithType("", "", "0", perm20001Allowed, perm20002Allowed);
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
     * Sets field labels from ResourceCache and stores the billable texts used by the billable
     * selector and by updateBillable. The billable label mapping below is the same as in
     * updateBillable.
     */
    private void initViewLabels() {
        ResourceCache res = ResourceCache.getInstance(this);
        customDescResView.setText(res.getString(R.string.Public_Custom));
        projDescResView.setText(res.getString(R.string.Project));
        phaseDescResView.setText(res.getString(R.string.Phase));
        wbsDescResView.setText(res.getString(R.string.WBS));
        taskDescResView.setText(res.getString(R.string.Task));
        cateDescResView.setText(res.getString(R.string.PJC_Category));
        resourceResView.setText(res.getString(R.string.PJC_Resource));
        typeCodeResView.setText(res.getString(R.string.expensecode));
        typeDescResView.setText(res.getString(R.string.approve_desc));
        billableCodeResView.setText(res.getString(R.string.EXP_BillableRes));
        reimbursableResView.setText(res.getString(R.string.reimbursable));
        dateResView.setText(res.getString(R.string.Date));
        vendorDescResView.setText(res.getString(R.string.pur_vendor));
        invoiceNumberResView.setText(res.getString(R.string.invoice_num));
        invoiceDateResView.setText(res.getString(R.string.invoice_date));
        uomResView.setText(res.getString(R.string.MEASURING_UNIT));
        unitCostResView.setText(res.getString(R.string.Expense_UnitCost));
        quantityResView.setText(res.getString(R.string.pur_quantity));
        amountResView.setText(res.getString(R.string.amount));
        exchangeRateResView.setText(res.getString(R.string.Exp_ExchangeRate));
        expAccountCodeResView.setText(res.getString(R.string.Exp_Account));
        reimbursAmountResView.setText(res.getString(R.string.reimableamount));
        nonReimbursAmountResView.setText(res.getString(R.string.nonreimableamount));
        notesEdit.setHint(res.getString(R.string.Comments));
        divisionResView.setText(res.getString(R.string.Public_Division));
        regionResView.setText(res.getString(R.string.Public_Region));
        costCenterResView.setText(res.getString(R.string.Public_CostCenter));
        jobResView.setText(res.getString(R.string.Public_JOB));
        departmentResView.setText(res.getString(R.string.Public_Department));
        taxLabelSuffix = " " + res.getString(R.string.SQ_Class);
        billableText = res.getString(R.string.EXP_Billable);
        nonBillableText = res.getString(R.string.EXP_NonBillable);
        noChargeText = res.getString(R.string.EXP_NoCharge);
        if (isPmFlagOn) {
            if (TextUtils.equals("1", billableCode)) {
                billableCodeView.setText(nonBillableText);
            } else if (TextUtils.equals("2", billableCode)) {
                billableCodeView.setText(billableText);
            } else if (TextUtils.equals("3", billableCode)) {
                billableCodeView.setText(noChargeText);
            }
        } else if (TextUtils.equals("0", billableCode)) {
            billableCodeView.setText(nonBillableText);
        } else if (TextUtils.equals("1", billableCode)) {
            billableCodeView.setText(billableText);
        } else if (TextUtils.equals("3", billableCode)) {
            billableCodeView.setText(noChargeText);
        }
    }

    // action: 2 = delete, 23 = save
    private void saveOrDelete(int action) {
        // Posts the line; the LinkedHashMap keeps parameters in insertion order. Delete sends only
        // docid and reqid, with an empty file slot. Save first runs validateInput and sends
        // nothing when it fails. The upload carries the tag POST_SUCCESS and this activity as
        // callback, so the result arrives in onNetCallBack.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docId == null ? "" : docId);
        params.put("reqid", reqId == null ? "" : reqId);
        Pair[] pairs = new Pair[1];
        String url;
        if (action == 2) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/deletedetail");
        } else if (action == 23) {
            if (!validateInput()) {
                return;
            }
            // Optional field values are collected only when the line has optional fields;
            // otherwise an empty JSON array is sent.
            JSONArray detailOptional = new JSONArray();
            if (optionalFieldList != null && optionalFieldList.size() > 0) {
                detailOptional = optionalFieldView.getOPtionalFieldDetailDate();
            }
            // Numbers are stripped of display formatting, and comma decimals are turned into dots
            // before sending. The exchange rate is only normalized.
            String amount = amountEdit.getText().toString().trim();
            String unitCost = unitCostEdit.getText().toString().trim();
            String quantity = quantityEdit.getText().toString().trim();
            amount = CommonUtils.cutNumberString(this, amount, true).replaceAll(",", ".");
            unitCost = CommonUtils.cutNumberString(this, unitCost, true).replaceAll(",", ".");
            quantity = CommonUtils.cutNumberString(this, quantity, true).replaceAll(",", ".");
            String taxamt1 = CommonUtils.cutNumberString(this, taxAmount1Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxamt2 = CommonUtils.cutNumberString(this, taxAmount2Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxamt3 = CommonUtils.cutNumberString(this, taxAmount3Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxamt4 = CommonUtils.cutNumberString(this, taxAmount4Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String taxamt5 = CommonUtils.cutNumberString(this, taxAmount5Edit.getText().toString().trim(), true).replaceAll(",", ".");
            String exchangeRate = CommonUtils.normalizeNumber(exchangeRateEdit.getText().toString().trim());
            // With arRelated "1", the customer code comes from the customer picker. Otherwise the
            // typed text becomes the code.
            if (!TextUtils.equals("1", arRelated)) {
                customCode = customDescEdit.getText().toString();
            }
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/save");
            // Status and tids come from the loaded detail. A new or copied line sends status "0"
            // unless a detail set one, and empty tids.
            params.put("status", TextUtils.isEmpty(status) ? "0" : status);
            params.put("tids", tids == null ? "" : tids);
            params.put("custom", customCode == null ? "" : customCode);
            params.put("proj", projectCode == null ? "" : projectCode);
            params.put("fmtproj", fmtProj == null ? "" : fmtProj);
            params.put("phase", phaseCode == null ? "" : phaseCode);
            // An empty WBS falls back to the phase code, the same rule checkBillable uses.
            params.put("wbs", TextUtils.isEmpty(wbsCode) ? (phaseCode == null ? "" : phaseCode) : wbsCode);
            params.put("task", taskCode == null ? "" : taskCode);
            params.put("category", categoryCode == null ? "" : categoryCode);
            params.put("resource", resourceCode == null ? "" : resourceCode);
            params.put("type", typeCode == null ? "" : typeCode);
            params.put("typedesc", typeDescEdit.getText().toString());
            // An empty billable code or reimbursable flag is sent as "0".
            params.put("billablecode", TextUtils.isEmpty(billableCode) ? "0" : billableCode);
            params.put("reimbursable", TextUtils.isEmpty(reimbursable) ? "0" : reimbursable);
            params.put("date", AppUtils.formatDateByIndex(this, dateView.getText().toString(), dateFormat));
            params.put("uom", uomEdit.getText().toString());
            params.put("unitcost", unitCost);
            params.put("quantity", quantity);
            params.put("amount", amount);
            params.put("currency", currency == null ? "" : currency);
            params.put("currdec", TextUtils.isEmpty(currDecimals) ? "0" : currDecimals);
            params.put("expaccountcode", expAccountCode == null ? "" : expAccountCode);
            params.put("exchangerate", exchangeRate);
            params.put("vendor", vendorCode == null ? "" : vendorCode);
            params.put("invoicenumber", invoiceNumberEdit.getText().toString());
            // With swOpFl2 "2", the invoice date is sent as "0" instead of a date.
            params.put("invoicedate", TextUtils.equals("2", swOpFl2) ? "0"
                    : AppUtils.formatDateByIndex(this, invoiceDateView.getText().toString(), dateFormat));
            params.put("photoid", photoId == null ? "" : photoId);
            params.put("photostatus", attachUtils.getPhotoStatus());
            params.put("optionalfields", detailOptional == null ? "[]" : detailOptional.toString());
            params.put("notes", notesEdit.getText().toString());
            params.put("divisioncode", divisionCode == null ? "" : divisionCode);
            params.put("regioncode", regionCode == null ? "" : regionCode);
            params.put("departmentcode", departmentCode == null ? "" : departmentCode);
            params.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
            params.put("jobcode", jobCode == null ? "" : jobCode);
            // On save, the one file slot always holds the attachment file from attachUtils.
            pairs[0] = new Pair<>("photo", attachUtils.getFile());
            // Tax classes and amounts are sent only when swTax is "1", and empty classes go as
            // "0".
            if (TextUtils.equals("1", swTax)) {
                params.put("taxclass1", TextUtils.isEmpty(taxClass1) ? "0" : taxClass1);
                params.put("taxclass2", TextUtils.isEmpty(taxClass2) ? "0" : taxClass2);
                params.put("taxclass3", TextUtils.isEmpty(taxClass3) ? "0" : taxClass3);
                params.put("taxclass4", TextUtils.isEmpty(taxClass4) ? "0" : taxClass4);
                params.put("taxclass5", TextUtils.isEmpty(taxClass5) ? "0" : taxClass5);
                params.put("taxamt1", taxamt1);
                params.put("taxamt2", taxamt2);
                params.put("taxamt3", taxamt3);
                params.put("taxamt4", taxamt4);
                params.put("taxamt5", taxamt5);
            }
        } else {
            url = "";
        }
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this),
                this, null, pairs);
    }

    /**
     * Checks every rule and marks each failing field with the read_stroke background instead of
     * stopping at the first, so all problems show at once. The expense code is always required;
     * project, phase, WBS and task only while their rows are visible. Picking a value in
     * onActivityResult sets the background back to white.
     */
    private boolean validateInput() {
        boolean isValidated = true;
        if (TextUtils.isEmpty(typeCode)) {
            typeView.setBackgroundResource(R.drawable.read_stroke);
            isValidated = false;
        }
        if (projDescLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(projectCode)) {
            projectView.setBackgroundResource(R.drawable.read_stroke);
            isValidated = false;
        }
        if (phaseDescLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(phaseCode)) {
            phaseView.setBackgroundResource(R.drawable.read_stroke);
            isValidated = false;
        }
        if (wbsDescLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(wbsCode)) {
            wbsView.setBackgroundResource(R.drawable.read_stroke);
            isValidated = false;
        }
        if (taskDescLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(taskCode)) {
            taskView.setBackgroundResource(R.drawable.read_stroke);
            isValidated = false;
        }
        if (optionalFieldList != null && optionalFieldList.size() > 0) {
            // checkData is called before the && operator, so optional field errors are shown even
            // when other checks have already failed.
            return optionalFieldView.checkData() && isValidated;
        }
        return isValidated;
    }

    /**
     * Shows the label for billableCode with the same numbering rules as the billable selector. It
     * then enables the row only if the form is editable, the server's editbillable is "1" and
     * perm2Allowed is "1". A disabled row's label turns grey only while hasHighlightedFields is
     * true.
     */
    private void updateBillable(String editBillable) {
        if (isPmFlagOn) {
            if (TextUtils.equals("1", billableCode)) {
                billableCodeView.setText(nonBillableText);
            } else if (TextUtils.equals("2", billableCode)) {
                billableCodeView.setText(billableText);
            } else if (TextUtils.equals("3", billableCode)) {
                billableCodeView.setText(noChargeText);
            }
        } else if (TextUtils.equals("0", billableCode)) {
            billableCodeView.setText(nonBillableText);
        } else if (TextUtils.equals("1", billableCode)) {
            billableCodeView.setText(billableText);
        } else if (TextUtils.equals("3", billableCode)) {
            billableCodeView.setText(noChargeText);
        }
        if (isEditable && TextUtils.equals("1", editBillable) && TextUtils.equals("1", perm2Allowed)) {
            billableCodeLayout.setEnabled(true);
            billableCodeResView.setTextColor(blackColor);
        } else {
            billableCodeLayout.setEnabled(false);
            billableCodeResView.setTextColor(hasHighlightedFields ? greyColor : blackColor);
        }
    }

    /**
     * Rebuilds the buttons and computes isEditable. A docStatus of "1" or "2" makes the form
     * read-only unless approving: with docStatus "2" and isApprove false, isEditable is false,
     * while approving always gives true. applyPermissions then sets hasHighlightedFields, which
     * must be true, with no endorsement, for any button to appear.
     */
    private void updateBottomButtons() {
        bottomButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout.removeAllViews();
        isEditable = !TextUtils.equals("1", docStatus) && !TextUtils.equals("2", docStatus) ? true : isApprove;
        applyPermissions();
        if (hasHighlightedFields && !TextUtils.equals("1", expenseEntry.getStrendorse())) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
            // Delete and copy only apply to a saved line, which has a reqId, and each needs its
            // own permission.
            if (!TextUtils.isEmpty(reqId)) {
                if (TextUtils.equals("1", perm20004Allowed)) {
                    bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
                }
                if (TextUtils.equals("1", perm20003Allowed)) {
                    bottomButtonBar.addButton(R.string.copy, 9, R.drawable.button_copy);
                }
            }
        }
    }

    /**
     * Called by fillDetail while approving. When nothing else is editable but the attachment
     * status is "0", the bar is cleared and shown with a single save button.
     */
    private void refreshBottomButtons(String attachStatus) {
        if (!hasHighlightedFields && TextUtils.equals("0", attachStatus)) {
            bottomButtonLayout.setVisibility(View.GONE);
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
        }
    }

    /**
     * Merges optional field definitions. Every existing entry whose optfield matches an incoming
     * one is removed, then all incoming entries are appended, so existing A, B plus incoming B, C
     * give A, new B, C. The loop runs over a copy so the removals do not disturb it. Null items
     * leave the list unchanged, but visibility and editability are still refreshed.
     */
    private void updateOptionalFields(List<OptionalfieldsModel> items) {
        if (optionalFieldList != null && optionalFieldList.size() != 0 && items != null) {
            List<OptionalfieldsModel> copyData = new ArrayList<>();
            copyData.addAll(optionalFieldList);
            for (OptionalfieldsModel existing : copyData) {
                for (OptionalfieldsModel incoming : items) {
                    if (existing.getOptfield().equals(incoming.getOptfield())) {
                        optionalFieldList.remove(existing);
                    }
                }
            }
        }
        if (items != null && items.size() != 0) {
            optionalFieldList.addAll(items);
        }
        CommonUtils.setVisibleIfNotZero(optionalFieldView, perm32Show);
        optionalFieldView.setOptionalFields(optionalFieldList, isEditable && TextUtils.equals("1", perm32Allowed));
        // The third group shows only when optional fields may be shown and at least one exists.
        if (!TextUtils.equals("0", perm32Show) && optionalFieldList != null && optionalFieldList.size() != 0) {
            tip3Layout.setVisibility(View.VISIBLE);
            tipGroup3Layout.setVisibility(View.VISIBLE);
            return;
        }
        tip3Layout.setVisibility(View.GONE);
        tipGroup3Layout.setVisibility(View.GONE);
    }

    /**
     * Fills or clears the five tax slots. Slots are filled when swTax is "1", items is non-empty,
     * and either tax classes or tax amounts may be shown. Slot 1 always takes the first row. Slots
     * 2 to 5 take rows 2 to 5 only when tax classes may be shown and that many rows exist. For
     * example, three rows with perm23Show "1" fill slots 1 to 3 and hide slots 4 and 5.
     */
    private void applyTaxes(List<TaxamtBeans> items, boolean recalculate) {
        String taxamt5 = "0";
        if (TextUtils.equals("1", swTax) && items != null && items.size() > 0
                && (!TextUtils.equals("0", perm23Show) || !TextUtils.equals("0", perm13Show))) {
            tax1Code = items.get(0).getCode();
            tax2Code = !TextUtils.equals("0", perm23Show) && items.size() > 1 ? items.get(1).getCode() : "";
            tax3Code = !TextUtils.equals("0", perm23Show) && items.size() > 2 ? items.get(2).getCode() : "";
            tax4Code = !TextUtils.equals("0", perm23Show) && items.size() > 3 ? items.get(3).getCode() : "";
            tax5Code = !TextUtils.equals("0", perm23Show) && items.size() > 4 ? items.get(4).getCode() : "";
            // Each tax description labels both the class row, with the suffix added, and the
            // amount row. The class code goes into taxClassN and its description into the class
            // view.
            taxClass1ResView.setText(items.get(0).getDesc() + taxLabelSuffix);
            taxAmount1ResView.setText(items.get(0).getDesc());
            taxClass1 = items.get(0).getTaxclass();
            taxClass1View.setText(items.get(0).getTaxclassdesc());
            if (!TextUtils.isEmpty(tax2Code)) {
                taxClass2ResView.setText(items.get(1).getDesc() + taxLabelSuffix);
                taxAmount2ResView.setText(items.get(1).getDesc());
                taxClass2 = items.get(1).getTaxclass();
                taxClass2View.setText(items.get(1).getTaxclassdesc());
            }
            if (!TextUtils.isEmpty(tax3Code)) {
                taxClass3ResView.setText(items.get(2).getDesc() + taxLabelSuffix);
                taxAmount3ResView.setText(items.get(2).getDesc());
                taxClass3 = items.get(2).getTaxclass();
                taxClass3View.setText(items.get(2).getTaxclassdesc());
            }
            if (!TextUtils.isEmpty(tax4Code)) {
                taxClass4ResView.setText(items.get(3).getDesc() + taxLabelSuffix);
                taxAmount4ResView.setText(items.get(3).getDesc());
                taxClass4 = items.get(3).getTaxclass();
                taxClass4View.setText(items.get(3).getTaxclassdesc());
            }
            if (!TextUtils.isEmpty(tax5Code)) {
                taxClass5ResView.setText(items.get(4).getDesc() + taxLabelSuffix);
                taxAmount5ResView.setText(items.get(4).getDesc());
                taxClass5 = items.get(4).getTaxclass();
                taxClass5View.setText(items.get(4).getTaxclassdesc());
            }
            CommonUtils.setVisibleIfNotZero(taxClass1Layout, perm23Show);
            CommonUtils.setVisibleIfNotZero(taxAmount1Layout, perm13Show);
            CommonUtils.setVisibleIfNotZero(taxClass2Layout, TextUtils.isEmpty(tax2Code) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount2Layout, TextUtils.isEmpty(tax2Code) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass3Layout, TextUtils.isEmpty(tax3Code) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount3Layout, TextUtils.isEmpty(tax3Code) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass4Layout, TextUtils.isEmpty(tax4Code) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount4Layout, TextUtils.isEmpty(tax4Code) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxClass5Layout, TextUtils.isEmpty(tax5Code) ? "0" : "1");
            CommonUtils.setVisibleIfNotZero(taxAmount5Layout, TextUtils.isEmpty(tax5Code) ? "0" : "1");
            // Tax amount labels turn grey only on a form that has other editable fields while tax
            // amounts are not editable.
            boolean taxAmountEditable = isEditable && TextUtils.equals("1", perm13Allowed);
            taxAmount1Edit.setEnabled(taxAmountEditable);
            taxAmount2Edit.setEnabled(taxAmountEditable);
            taxAmount3Edit.setEnabled(taxAmountEditable);
            taxAmount4Edit.setEnabled(taxAmountEditable);
            taxAmount5Edit.setEnabled(taxAmountEditable);
            taxAmount1ResView.setTextColor(hasHighlightedFields && !taxAmountEditable ? greyColor : blackColor);
            taxAmount2ResView.setTextColor(hasHighlightedFields && !taxAmountEditable ? greyColor : blackColor);
            taxAmount3ResView.setTextColor(hasHighlightedFields && !taxAmountEditable ? greyColor : blackColor);
            taxAmount4ResView.setTextColor(hasHighlightedFields && !taxAmountEditable ? greyColor : blackColor);
            taxAmount5ResView.setTextColor(hasHighlightedFields && !taxAmountEditable ? greyColor : blackColor);
            // Existing amounts are reformatted to the currency's decimals, and an empty field
            // counts as 0. The text is stripped of formatting and given a dot decimal before parsing.
            String taxamt1 = taxAmount1Edit.getText().toString();
            taxamt1 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this,
                    TextUtils.isEmpty(taxamt1) ? "0" : taxamt1, true).replaceAll(",", ".")),
                    Integer.parseInt(currDecimals), true);
            String taxamt2 = taxAmount2Edit.getText().toString();
            taxamt2 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this,
                    TextUtils.isEmpty(taxamt2) ? "0" : taxamt2, true).replaceAll(",", ".")),
                    Integer.parseInt(currDecimals), true);
            String taxamt3 = taxAmount3Edit.getText().toString();
            taxamt3 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this,
                    TextUtils.isEmpty(taxamt3) ? "0" : taxamt3, true).replaceAll(",", ".")),
                    Integer.parseInt(currDecimals), true);
            String taxamt4 = taxAmount4Edit.getText().toString();
            taxamt4 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this,
                    TextUtils.isEmpty(taxamt4) ? "0" : taxamt4, true).replaceAll(",", ".")),
                    Integer.parseInt(currDecimals), true);
            // Slot 5 uses the taxamt5 variable declared at the top of the method. It starts as "0"
            // and is written to the field after the branch, so the else branch also leaves slot 5
            // showing "0".
            String taxamt5Text = taxAmount5Edit.getText().toString();
            if (!TextUtils.isEmpty(taxamt5Text)) {
                taxamt5 = taxamt5Text;
            }
            taxamt5 = CommonUtils.formatNumber(this, Double.parseDouble(CommonUtils.cutNumberString(this, taxamt5, true)
                    .replaceAll(",", ".")), Integer.parseInt(currDecimals), true);
            taxAmount1Edit.setText(taxamt1);
            taxAmount2Edit.setText(taxamt2);
            taxAmount3Edit.setText(taxamt3);
            taxAmount4Edit.setText(taxamt4);
        } else {
            // Reached when taxes are off, there are no rows, or both tax fields are hidden. Every
            // slot is hidden and its code, class and amount are set to "0"; slot 5's amount is
            // written after the branch.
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
            tax1Code = "0";
            tax2Code = "0";
            tax3Code = "0";
            tax4Code = "0";
            tax5Code = "0";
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
        taxAmount5Edit.setText(taxamt5);
        // The detail load passes false, so saved amounts stay as they were. Expense code and
        // currency picks pass true, which recomputes the amount from the unit cost.
        if (recalculate) {
            reCalculation(0);
        }
    }

    /**
     * Copies the first detail row into the code fields first and then into the views, because
     * later steps such as updateBillable, updateFieldStates and setAmounts read those fields.
     * Numbers from the server must be plain dot-decimal text: Double.parseDouble throws otherwise,
     * and the exception stops the fill at that point. fetchExpenseDetail's callback catches it.
     */
    private void fillDetail(List<ExpenseDetailModel> items) {
        if (items != null && items.size() != 0) {
            ExpenseDetailModel details = items.get(0);
            status = details.getStatus();
            tids = details.getTids();
            customCode = details.getCustom();
            fmtProj = details.getFmtproj();
            projectCode = details.getProj();
            phaseCode = details.getPhase();
            wbsCode = details.getWbs();
            taskCode = details.getTask();
            categoryCode = details.getCategory();
            resourceCode = details.getResource();
            typeCode = details.getType();
            billableCode = details.getBillablecode();
            reimbursable = details.getReimbursable();
            vendorCode = details.getVendor();
            uomCode = details.getUom();
            currency = details.getCurrency();
            currDecimals = details.getCurrdec();
            expAccountCode = details.getExpaccountcode();
            divisionCode = details.getDivisioncode();
            departmentCode = details.getDepartmentcode();
            regionCode = details.getRegioncode();
            costCenterCode = details.getCostcentercode();
            jobCode = details.getJobcode();
            // The detail's optional fields replace the list's contents, and a null list from the
            // server becomes an empty one.
            optionalFieldList.clear();
            optionalFieldList.addAll(details.getOptionalfields() == null
                    ? new ArrayList<OptionalfieldsModel>() : details.getOptionalfields());
            swTax = details.getSwtax();
            photoId = details.getPhotoid();
            tax1Code = details.getTax1();
            tax2Code = details.getTax2();
            tax3Code = details.getTax3();
            tax4Code = details.getTax4();
            tax5Code = details.getTax5();
            taxClass1 = details.getTaxclass1();
            taxClass2 = details.getTaxclass2();
            taxClass3 = details.getTaxclass3();
            taxClass4 = details.getTaxclass4();
            taxClass5 = details.getTaxclass5();
            CommonUtils.setEditTextWithTag(customDescEdit, customCode, details.getCustomdesc(), perm19Show);
            CommonUtils.setTextViewWithTag(projectView, projectCode, details.getProjdesc(), isContractMode ? perm14Show : perm15Show);
            CommonUtils.setTextViewWithTag(phaseView, phaseCode, details.getPhasedesc(), isContractMode ? perm15Show : perm21Show);
            CommonUtils.setTextViewWithTag(wbsView, wbsCode, details.getWbsdesc(), perm21Show);
            CommonUtils.setTextViewWithTag(taskView, taskCode, details.getTaskdesc(), perm18Show);
            CommonUtils.setTextViewWithTag(categoryView, categoryCode, details.getCatedesc(), perm16Show);
            CommonUtils.setTextViewWithTag(resourceView, resourceCode, details.getResourcedesc(), perm29Show);
            // The WBS row shows only for a project-related line whose WBS may be shown and whose
            // detail has swwbs "1".
            CommonUtils.setVisibleIfNotZero(wbsDescLayout, TextUtils.equals("1", pjcRelated) && !TextUtils.equals("0", perm21Show)
                    && TextUtils.equals("1", details.getSwwbs()) ? "1" : "0");
            typeView.setText(typeCode);
            typeDescEdit.setText(details.getTypedesc());
            updateBillable(details.getEditbillable());
            if (TextUtils.equals("0", reimbursable)) {
                reimbursableIcon.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                reimbursableIcon.setBackgroundResource(R.drawable.switchbutton_on);
            }
            // If a date cannot be formatted, the view keeps its previous text and the rest of the
            // fill continues.
            try {
                dateView.setText(AppUtils.formatDateByIndexOrDefault(this, details.getDate(), dateFormat));
            } catch (Exception e) {
            }
            try {
                invoiceDateView.setText(AppUtils.formatDateByIndexOrDefault(this, details.getInvoicedate(), dateFormat));
            } catch (Exception e) {
            }
            CommonUtils.setTextViewWithTag(vendorDescView, vendorCode, details.getVendordesc(), perm26Show);
            invoiceNumberEdit.setText(details.getInvoicenumber());
            uomEdit.setText(uomCode);
            // A focused field shows the raw number for editing, and an unfocused one shows it
            // formatted. formatInput uses the same split.
            if (unitCostEdit.hasFocus()) {
                unitCostEdit.setText(CommonUtils.cutNumberString(this, details.getUnitcost(), true));
            } else {
                unitCostEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(details.getUnitcost()),
                        Integer.parseInt(unitCostDecimals), true));
            }
            if (quantityEdit.hasFocus()) {
                quantityEdit.setText(details.getQuantity());
            } else {
                quantityEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(details.getQuantity()), 2, true));
            }
            if (amountEdit.hasFocus()) {
                amountEdit.setText(CommonUtils.cutNumberString(this, details.getAmount(), true));
            } else {
                amountEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(details.getAmount()),
                        Integer.parseInt(currDecimals), true));
            }
            currencyView.setText(currency);
            // Here the lock mode and rate switch come from the saved detail rather than from an
            // expense code or currency.
            updateFieldStates(details.getIslock(), details.getEnablerate());
            CommonUtils.setTextViewWithTag(expAccountCodeView, expAccountCode, details.getExpaccountdesc(), perm33Show);
            exchangeRateEdit.setText(CommonUtils.normalizeNumber(details.getExchangerate()));
            setAmounts(details.getReimbursamount(), details.getNonreimbursamount());
            notesEdit.setText(details.getNotes());
            // Saved tax amounts are set before fetchTaxes(false), so when the tax slots are
            // reloaded, applyTaxes reformats these values instead of recalculating them. With
            // swTax "0", the call runs at once and sets them to "0".
            taxAmount1Edit.setText(details.getTaxamt1());
            taxAmount2Edit.setText(details.getTaxamt2());
            taxAmount3Edit.setText(details.getTaxamt3());
            taxAmount4Edit.setText(details.getTaxamt4());
            taxAmount5Edit.setText(details.getTaxamt5());
            fetchTaxes(false);
            taxClass1View.setText(details.getTaxclassdesc1());
            taxClass2View.setText(details.getTaxclassdesc2());
            taxClass3View.setText(details.getTaxclassdesc3());
            taxClass4View.setText(details.getTaxclassdesc4());
            taxClass5View.setText(details.getTaxclassdesc5());
            CommonUtils.setTextViewWithTag(divisionView, divisionCode, details.getDivisiondesc(), perm4Show);
            CommonUtils.setTextViewWithTag(departmentView, departmentCode, details.getDepartmentdesc(), perm3Show);
            CommonUtils.setTextViewWithTag(regionView, regionCode, details.getRegiondesc(), perm6Show);
            CommonUtils.setTextViewWithTag(costCenterView, costCenterCode, details.getCostcenterdesc(), perm5Show);
            CommonUtils.setTextViewWithTag(jobView, jobCode, details.getJobdesc(), perm7Show);
            // The attachment status starts from docStatus. When approving, it becomes "0" if
            // perm20002Allowed is "1", or if perm20001Allowed is "1" and the line has no photo id.
            // It becomes "1" if the entry is endorsed, which takes precedence.
            // refreshBottomButtons may then add a save button.
            String attachStatus = docStatus;
            if (isApprove) {
                if (TextUtils.equals("1", perm20002Allowed)
                        || TextUtils.equals("1", perm20001Allowed) && TextUtils.isEmpty(details.getPhotoid())) {
                    attachStatus = "0";
                }
                if (expenseEntry != null && TextUtils.equals("1", expenseEntry.getStrendorse())) {
                    attachStatus = "1";
                }
                refreshBottomButtons(attachStatus);
            }
            attachUtils.setAttachInfoWithType(details.getPhotoname(), details.getPhotoorgpath(), attachStatus,
                    perm20001Allowed, perm20002Allowed);
            // Optional fields are redrawn from the list set above. They are editable only on an
            // editable form with perm32Allowed "1".
            optionalFieldView.setOptionalFields(optionalFieldList, isEditable && TextUtils.equals("1", perm32Allowed));
            int visibility = View.VISIBLE;
            if (TextUtils.equals("0", perm32Show) || optionalFieldList == null || optionalFieldList.size() == 0) {
                visibility = View.GONE;
            }
            tip3Layout.setVisibility(visibility);
            tipGroup3Layout.setVisibility(visibility);
        }
    }

    /**
     * Applies the first rate row, replacing category, resource, unit of measure, account and
     * exchange rate. The resource row stays editable only on an editable form with perm29Allowed
     * "1" and a costclasstype other than "1". fetchOverrideAccount then lets the organization
     * codes adjust the new account, and recalculate asks for the reimbursable split again.
     */
    private void fillRate(List<ExpenseRateModel> items, boolean recalculate) {
        boolean resourceEditable = false;
        ExpenseRateModel expRate = items.get(0);
        categoryCode = expRate.getCategory();
        resourceCode = expRate.getResource();
        uomCode = expRate.getUom();
        expAccountCode = expRate.getAccountnumber();
        CommonUtils.setTextViewWithTag(categoryView, categoryCode, expRate.getCatedesc(), perm16Show);
        CommonUtils.setTextViewWithTag(expAccountCodeView, expAccountCode, expRate.getAcctdesc(), perm33Show);
        resourceView.setText(expRate.getResource());
        exchangeRateEdit.setText(expRate.getExchangerate());
        uomEdit.setText(uomCode);
        if (isEditable && TextUtils.equals("1", perm29Allowed) && !TextUtils.equals("1", expRate.getCostclasstype())) {
            resourceEditable = true;
        }
        resourceLayout.setEnabled(resourceEditable);
        resourceResView.setTextColor(resourceEditable ? blackColor : greyColor);
        fetchOverrideAccount();
        if (recalculate) {
            reCalculationTax();
        }
    }

    /**
     * Runs on every focus change of a numeric field. On losing focus, empty text counts as "0",
     * formatting is stripped, and a comma becomes a dot when decimalSep is ","; so with decimalSep
     * ",", a remaining "12,5" is parsed as 12.5 and rewritten with the given decimals. Amount,
     * unit cost and quantity then recalculate with focus 2, 0 or 1; tax amounts do not. On gaining
     * focus, a non-empty value is stripped to its raw form and fully selected.
     */
    private void formatInput(EditText editText, String decimals, boolean hasFocus) {
        if (!hasFocus) {
            String value = editText.getText().toString();
            String rawValue = CommonUtils.cutNumberString(this, TextUtils.isEmpty(value) ? "0" : value, true);
            editText.setText(CommonUtils.formatNumber(this,
                    Double.parseDouble(",".equals(decimalSep) ? rawValue.replaceAll(",", ".") : rawValue),
                    Integer.parseInt(decimals), true));
            if (amountEdit.getId() == editText.getId()) {
                reCalculation(2);
            } else if (unitCostEdit.getId() == editText.getId()) {
                reCalculation(0);
            } else if (quantityEdit.getId() == editText.getId()) {
                reCalculation(1);
            }
        } else if (!TextUtils.isEmpty(editText.getText().toString())) {
            editText.setText(CommonUtils.cutNumberString(this, editText.getText().toString(), true));
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        }
    }

    /**
     * Loads permissions for the approval or office form and copies each known id into its Show and
     * Allowed pair. Unknown ids are ignored, and ids that are not returned stay null. A Show of
     * "0" forces Allowed to "0", so a hidden field is never editable. The rest of the method turns
     * these flags, the entry's reimbursement settings and the system switches into row visibility.
     */
    private void loadFieldPermissions() {
        fieldPermissions = PermissionUtils.getFieldPermissions(this,
                isApprove ? FormKeys.expDetailApprove : FormKeys.expDetailOffice);
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission permission : fieldPermissions) {
                String id = permission.getId();
                if (TextUtils.equals("1", id)) {
                    perm1Show = permission.getShow();
                    perm1Allowed = TextUtils.equals("0", perm1Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("2", id)) {
                    perm2Show = permission.getShow();
                    perm2Allowed = TextUtils.equals("0", perm2Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("3", id)) {
                    perm3Show = permission.getShow();
                    perm3Allowed = TextUtils.equals("0", perm3Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("4", id)) {
                    perm4Show = permission.getShow();
                    perm4Allowed = TextUtils.equals("0", perm4Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("5", id)) {
                    perm5Show = permission.getShow();
                    perm5Allowed = TextUtils.equals("0", perm5Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("6", id)) {
                    perm6Show = permission.getShow();
                    perm6Allowed = TextUtils.equals("0", perm6Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("7", id)) {
                    perm7Show = permission.getShow();
                    perm7Allowed = TextUtils.equals("0", perm7Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("8", id)) {
                    perm8Show = permission.getShow();
                    perm8Allowed = TextUtils.equals("0", perm8Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("9", id)) {
                    perm9Show = permission.getShow();
                    perm9Allowed = TextUtils.equals("0", perm9Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("10", id)) {
                    perm10Show = permission.getShow();
                    perm10Allowed = TextUtils.equals("0", perm10Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("11", id)) {
                    perm11Show = permission.getShow();
                    perm11Allowed = TextUtils.equals("0", perm11Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("13", id)) {
                    perm13Show = permission.getShow();
                    perm13Allowed = TextUtils.equals("0", perm13Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("14", id)) {
                    perm14Show = permission.getShow();
                    perm14Allowed = TextUtils.equals("0", perm14Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("15", id)) {
                    perm15Show = permission.getShow();
                    perm15Allowed = TextUtils.equals("0", perm15Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("16", id)) {
                    perm16Show = permission.getShow();
                    perm16Allowed = TextUtils.equals("0", perm16Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("18", id)) {
                    perm18Show = permission.getShow();
                    perm18Allowed = TextUtils.equals("0", perm18Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("19", id)) {
                    perm19Show = permission.getShow();
                    perm19Allowed = TextUtils.equals("0", perm19Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("20", id)) {
                    perm20Show = permission.getShow();
                    perm20Allowed = TextUtils.equals("0", perm20Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("21", id)) {
                    perm21Show = permission.getShow();
                    perm21Allowed = TextUtils.equals("0", perm21Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("23", id)) {
                    perm23Show = permission.getShow();
                    perm23Allowed = TextUtils.equals("0", perm23Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("26", id)) {
                    perm26Show = permission.getShow();
                    perm26Allowed = TextUtils.equals("0", perm26Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("27", id)) {
                    perm27Show = permission.getShow();
                    perm27Allowed = TextUtils.equals("0", perm27Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("28", id)) {
                    perm28Show = permission.getShow();
                    perm28Allowed = TextUtils.equals("0", perm28Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("29", id)) {
                    perm29Show = permission.getShow();
                    perm29Allowed = TextUtils.equals("0", perm29Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("30", id)) {
                    perm30Show = permission.getShow();
                    perm30Allowed = TextUtils.equals("0", perm30Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("31", id)) {
                    perm31Show = permission.getShow();
                    perm31Allowed = TextUtils.equals("0", perm31Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("32", id)) {
                    perm32Show = permission.getShow();
                    perm32Allowed = TextUtils.equals("0", perm32Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("33", id)) {
                    perm33Show = permission.getShow();
                    perm33Allowed = TextUtils.equals("0", perm33Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("34", id)) {
                    perm34Show = permission.getShow();
                    perm34Allowed = TextUtils.equals("0", perm34Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("35", id)) {
                    perm35Show = permission.getShow();
                    perm35Allowed = TextUtils.equals("0", perm35Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("37", id)) {
                    perm37Show = permission.getShow();
                    perm37Allowed = TextUtils.equals("0", perm37Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("38", id)) {
                    perm38Show = permission.getShow();
                    perm38Allowed = TextUtils.equals("0", perm38Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("41", id)) {
                    perm41Show = permission.getShow();
                    perm41Allowed = TextUtils.equals("0", perm41Show) ? "0" : permission.getAllowed();
                } else if (TextUtils.equals("20001", id)) {
                    perm20001Allowed = permission.getAllowed();
                } else if (TextUtils.equals("20002", id)) {
                    perm20002Allowed = permission.getAllowed();
                } else if (TextUtils.equals("20003", id)) {
                    perm20003Allowed = permission.getAllowed();
                } else if (TextUtils.equals("20004", id)) {
                    perm20004Allowed = permission.getAllowed();
                }
            }
        }
        // the resource field is always shown unless explicitly hidden
        if (!TextUtils.equals("0", perm29Show)) {
            perm29Show = "1";
        }
        // The reimbursable toggle is hidden when its Show flag is "0" or the entry's nonrbby is
        // "1". With nonrbby "1", the two amount rows split on swrb: "1" shows only the
        // reimbursable amount and "0" only the non-reimbursable one. With any other swrb, or
        // nonrbby not "1", both show unless perm41Show is "0".
        String showReimbursable = !TextUtils.equals("0", perm20Show)
                && !TextUtils.equals("1", expenseEntry.getNonrbby()) ? "1" : "0";
        String showReimbursAmount = !TextUtils.equals("0", perm41Show)
                && (!TextUtils.equals("1", expenseEntry.getNonrbby()) || !TextUtils.equals("0", expenseEntry.getSwrb()))
                ? "1" : "0";
        String showNonReimbursAmount = !TextUtils.equals("0", perm41Show)
                && (!TextUtils.equals("1", expenseEntry.getNonrbby()) || !TextUtils.equals("1", expenseEntry.getSwrb()))
                ? "1" : "0";
        CommonUtils.setVisibleIfNotZero(customDescLayout, perm19Show);
        CommonUtils.setVisibleIfNotZero(wbsDescLayout, perm21Show);
        CommonUtils.setVisibleIfNotZero(taskDescLayout, perm18Show);
        CommonUtils.setVisibleIfNotZero(cateDescLayout, perm16Show);
        CommonUtils.setVisibleIfNotZero(resourceLayout, perm29Show);
        CommonUtils.setVisibleIfNotZero(typeLayout, perm35Show);
        CommonUtils.setVisibleIfNotZero(typeDescLayout, perm1Show);
        CommonUtils.setVisibleIfNotZero(billableCodeLayout, perm2Show);
        CommonUtils.setVisibleIfNotZero(reimbursableLayout, showReimbursable);
        CommonUtils.setVisibleIfNotZero(dateLayout, perm30Show);
        CommonUtils.setVisibleIfNotZero(vendorDescLayout, perm26Show);
        CommonUtils.setVisibleIfNotZero(invoiceNumberLayout, perm27Show);
        CommonUtils.setVisibleIfNotZero(invoiceDateLayout, perm28Show);
        CommonUtils.setVisibleIfNotZero(uomLayout, perm10Show);
        CommonUtils.setVisibleIfNotZero(unitCostLayout, perm8Show);
        CommonUtils.setVisibleIfNotZero(quantityLayout, perm9Show);
        CommonUtils.setVisibleIfNotZero(amountLayout, perm11Show);
        // The currency view shows only when the single-currency preference is "1" and perm31Show
        // is exactly "1".
        CommonUtils.setVisibleIfNotZero(currencyView, TextUtils.equals("1", singleCurrency) && TextUtils.equals("1", perm31Show) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(exchangeRateLayout, perm37Show);
        CommonUtils.setVisibleIfNotZero(expAccountCodeLayout, perm33Show);
        CommonUtils.setVisibleIfNotZero(reimbursAmountLayout, showReimbursAmount);
        CommonUtils.setVisibleIfNotZero(nonReimbursAmountLayout, showNonReimbursAmount);
        CommonUtils.setVisibleIfNotZero(notesLayout, perm34Show);
        CommonUtils.setVisibleIfNotZero(taxClass1Layout, perm23Show);
        CommonUtils.setVisibleIfNotZero(taxClass2Layout, perm23Show);
        CommonUtils.setVisibleIfNotZero(taxClass3Layout, perm23Show);
        CommonUtils.setVisibleIfNotZero(taxClass4Layout, perm23Show);
        CommonUtils.setVisibleIfNotZero(taxClass5Layout, perm23Show);
        CommonUtils.setVisibleIfNotZero(taxAmount1Layout, perm13Show);
        CommonUtils.setVisibleIfNotZero(taxAmount2Layout, perm13Show);
        CommonUtils.setVisibleIfNotZero(taxAmount3Layout, perm13Show);
        CommonUtils.setVisibleIfNotZero(taxAmount4Layout, perm13Show);
        CommonUtils.setVisibleIfNotZero(taxAmount5Layout, perm13Show);
        // Each organization row needs its system switch at "1" and a Show flag other than "0".
        // bjView2 shows when at least one of them passes.
        CommonUtils.setVisibleIfNotZero(divisionLayout, TextUtils.equals("1", systemDivision) && !TextUtils.equals("0", perm4Show) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(departmentLayout, TextUtils.equals("1", systemDepartment) && !TextUtils.equals("0", perm3Show) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(costCenterLayout, TextUtils.equals("1", systemCostCenter) && !TextUtils.equals("0", perm5Show) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(regionLayout, TextUtils.equals("1", systemRegion) && !TextUtils.equals("0", perm6Show) ? "1" : "0");
        CommonUtils.setVisibleIfNotZero(jobLayout, TextUtils.equals("1", systemJob) && !TextUtils.equals("0", perm7Show) ? "1" : "0");
        if (TextUtils.equals("1", systemDivision) && !TextUtils.equals("0", perm4Show)
                || TextUtils.equals("1", systemDepartment) && !TextUtils.equals("0", perm3Show)
                || TextUtils.equals("1", systemCostCenter) && !TextUtils.equals("0", perm5Show)
                || TextUtils.equals("1", systemRegion) && !TextUtils.equals("0", perm6Show)
                || TextUtils.equals("1", systemJob) && !TextUtils.equals("0", perm7Show)) {
            bjView2.setVisibility(View.VISIBLE);
        } else {
            bjView2.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the first default row. Billable code and resource are always taken; then fromSource
     * decides the rest. "0" also sets customer, phase, WBS, task and category, "1" only WBS and
     * task, and "2" only task. An empty WBS falls back to the phase code. Only "0" and "1" go on
     * to set WBS row visibility from swwbs; "2" and any other value return first.
     */
    private void fillDefaultValues(List<ExpenseDefValuesModel> items) {
        if (items != null && items.size() != 0) {
            billableCode = items.get(0).getBillablecode();
            updateBillable(items.get(0).getEditbillable());
            resourceCode = items.get(0).getResource();
            boolean resourceEditable = isEditable && TextUtils.equals("1", perm29Allowed)
                    && !TextUtils.equals("1", items.get(0).getCostclasstype());
            resourceLayout.setEnabled(resourceEditable);
            resourceResView.setTextColor(resourceEditable ? blackColor : greyColor);
            if (TextUtils.equals("0", fromSource)) {
                customCode = items.get(0).getCustom();
                phaseCode = items.get(0).getPhase();
                wbsCode = TextUtils.isEmpty(items.get(0).getWbs()) ? phaseCode : items.get(0).getWbs();
                taskCode = items.get(0).getTask();
                categoryCode = items.get(0).getCategory();
                CommonUtils.setEditTextWithTag(customDescEdit, customCode, items.get(0).getCustomdesc(), perm19Show);
                CommonUtils.setTextViewWithTag(phaseView, phaseCode, items.get(0).getPhasedesc(), isContractMode ? perm15Show : perm21Show);
                CommonUtils.setTextViewWithTag(wbsView, wbsCode, items.get(0).getWbsdesc(), perm21Show);
                CommonUtils.setTextViewWithTag(taskView, taskCode, items.get(0).getTaskdesc(), perm18Show);
                CommonUtils.setTextViewWithTag(categoryView, categoryCode, items.get(0).getCatedesc(), perm16Show);
                CommonUtils.setTextViewWithTag(resourceView, resourceCode, items.get(0).getResource(), perm29Show);
            } else if (TextUtils.equals("1", fromSource)) {
                wbsCode = TextUtils.isEmpty(items.get(0).getWbs()) ? phaseCode : items.get(0).getWbs();
                taskCode = items.get(0).getTask();
                CommonUtils.setTextViewWithTag(wbsView, wbsCode, items.get(0).getWbsdesc(), perm21Show);
                CommonUtils.setTextViewWithTag(taskView, taskCode, items.get(0).getTaskdesc(), perm18Show);
            } else {
                if (TextUtils.equals("2", fromSource)) {
                    taskCode = items.get(0).getTask();
                    CommonUtils.setTextViewWithTag(taskView, taskCode, items.get(0).getTaskdesc(), perm18Show);
                }
                return;
            }
            CommonUtils.setVisibleIfNotZero(wbsDescLayout, items.get(0).getSwwbs());
        }
    }

    /**
     * Shows the reimbursable and non-reimbursable amounts with currDecimals. Each value is
     * stripped with cutNumberString and parsed with Double.parseDouble, so non-numeric text throws
     * to the caller's catch.
     */
    private void setAmounts(String reimb, String nonReimb) {
        String formattedReimb = CommonUtils.formatNumber(this,
                Double.parseDouble(CommonUtils.cutNumberString(this, reimb, true)), Integer.parseInt(currDecimals), true);
        String formattedNonReimb = CommonUtils.formatNumber(this,
                Double.parseDouble(CommonUtils.cutNumberString(this, nonReimb, true)), Integer.parseInt(currDecimals), true);
        reimbursAmountView.setText(formattedReimb);
        nonReimbursAmountView.setText(formattedNonReimb);
    }

    /**
     * Derives one editable flag per field: isEditable and an Allowed of "1". The endorse flag
     * (strendorse "1") then disables every field. Customer input is a picker when arRelated is "1"
     * and free text otherwise. Unit of measure uses its picker instead of typing when useProj is
     * "1", pmFlag "0" and pjcRelated "1". The colors are loaded here before any label is colored.
     */
    private void applyPermissions() {
        boolean customEditable = isEditable && TextUtils.equals("1", perm19Allowed);
        boolean projectEditable = isEditable && TextUtils.equals("1", perm15Allowed);
        boolean phaseEditable = isEditable && TextUtils.equals("1", perm21Allowed);
        boolean wbsEditable = isEditable && TextUtils.equals("1", perm21Allowed);
        boolean taskEditable = isEditable && TextUtils.equals("1", perm18Allowed);
        boolean categoryEditable = isEditable && TextUtils.equals("1", perm16Allowed);
        boolean resourceEditable = isEditable && TextUtils.equals("1", perm29Allowed);
        boolean typeEditable = isEditable && TextUtils.equals("1", perm35Allowed);
        boolean typeDescEditable = isEditable && TextUtils.equals("1", perm1Allowed);
        boolean billableEditable = isEditable && TextUtils.equals("1", perm2Allowed);
        boolean reimbursableEditable = isEditable && TextUtils.equals("1", perm20Allowed);
        boolean dateEditable = isEditable && TextUtils.equals("1", perm30Allowed);
        boolean vendorEditable = isEditable && TextUtils.equals("1", perm26Allowed);
        boolean invoiceNumberEditable = isEditable && TextUtils.equals("1", perm27Allowed);
        boolean invoiceDateEditable = isEditable && TextUtils.equals("1", perm28Allowed);
        boolean uomEditable = isEditable && TextUtils.equals("1", perm10Allowed);
        // the unit of measure is picked from a list instead of typed in this mode
        boolean uomFromFinder = TextUtils.equals(useProj, "1") && TextUtils.equals(pmFlag, "0")
                && TextUtils.equals(pjcRelated, "1");
        boolean unitCostEditable = isEditable && TextUtils.equals("1", perm8Allowed);
        boolean quantityEditable = isEditable && TextUtils.equals("1", perm9Allowed);
        boolean amountEditable = isEditable && TextUtils.equals("1", perm11Allowed);
        boolean currencyEditable = isEditable && TextUtils.equals("1", perm31Allowed);
        boolean exchangeRateEditable = isEditable && TextUtils.equals("1", perm37Allowed);
        boolean accountEditable = isEditable && TextUtils.equals("1", perm33Allowed);
        boolean notesEditable = isEditable && TextUtils.equals("1", perm34Allowed);
        boolean taxClassEditable = isEditable && TextUtils.equals("1", perm23Allowed);
        boolean taxAmountEditable = isEditable && TextUtils.equals("1", perm13Allowed);
        boolean divisionEditable = isEditable && TextUtils.equals("1", perm4Allowed);
        boolean departmentEditable = isEditable && TextUtils.equals("1", perm3Allowed);
        boolean regionEditable = isEditable && TextUtils.equals("1", perm6Allowed);
        boolean costCenterEditable = isEditable && TextUtils.equals("1", perm5Allowed);
        boolean jobEditable = isEditable && TextUtils.equals("1", perm7Allowed);
        boolean endorsed = TextUtils.equals("1", expenseEntry.getStrendorse());
        CommonUtils.setVisibleIfNotZero(customDescFinderLayout, customEditable && TextUtils.equals("1", arRelated) ? "1" : "0");
        customDescEdit.setEnabled(customEditable && !TextUtils.equals("1", arRelated) && !endorsed);
        projDescLayout.setEnabled(projectEditable && !endorsed);
        phaseDescLayout.setEnabled(phaseEditable && !endorsed);
        wbsDescLayout.setEnabled(wbsEditable && !endorsed);
        taskDescLayout.setEnabled(taskEditable && !endorsed);
        cateDescLayout.setEnabled(categoryEditable && !endorsed);
        resourceLayout.setEnabled(resourceEditable && !endorsed);
        typeLayout.setEnabled(typeEditable && !endorsed);
        typeDescEdit.setEnabled(typeDescEditable && !endorsed);
        billableCodeLayout.setEnabled(billableEditable && !endorsed);
        reimbursableLayout.setEnabled(reimbursableEditable && !endorsed);
        dateLayout.setEnabled(dateEditable && !endorsed);
        vendorDescLayout.setEnabled(vendorEditable && !endorsed);
        invoiceNumberEdit.setEnabled(invoiceNumberEditable && !endorsed);
        invoiceDateLayout.setEnabled(invoiceDateEditable && !endorsed);
        CommonUtils.setVisibleIfNotZero(uomFinderLayout, uomEditable && uomFromFinder ? "1" : "0");
        uomEdit.setEnabled(uomEditable && !uomFromFinder && !endorsed);
        unitCostEdit.setEnabled(unitCostEditable && !endorsed);
        quantityEdit.setEnabled(quantityEditable && !endorsed);
        amountEdit.setEnabled(amountEditable && !endorsed);
        currencyView.setEnabled(currencyEditable && !endorsed);
        exchangeRateEdit.setEnabled(exchangeRateEditable && !endorsed);
        expAccountCodeLayout.setEnabled(accountEditable && !endorsed);
        notesEdit.setEnabled(notesEditable && !endorsed);
        taxClass1Layout.setEnabled(taxClassEditable && !endorsed);
        taxClass2Layout.setEnabled(taxClassEditable && !endorsed);
        taxClass3Layout.setEnabled(taxClassEditable && !endorsed);
        taxClass4Layout.setEnabled(taxClassEditable && !endorsed);
        taxClass5Layout.setEnabled(taxClassEditable && !endorsed);
        taxAmount1Edit.setEnabled(taxAmountEditable && !endorsed);
        taxAmount2Edit.setEnabled(taxAmountEditable && !endorsed);
        taxAmount3Edit.setEnabled(taxAmountEditable && !endorsed);
        taxAmount4Edit.setEnabled(taxAmountEditable && !endorsed);
        taxAmount5Edit.setEnabled(taxAmountEditable && !endorsed);
        divisionLayout.setEnabled(divisionEditable && !endorsed);
        regionLayout.setEnabled(regionEditable && !endorsed);
        departmentLayout.setEnabled(departmentEditable && !endorsed);
        costCenterLayout.setEnabled(costCenterEditable && !endorsed);
        jobLayout.setEnabled(jobEditable && !endorsed);
        greyColor = getResources().getColor(R.color.greay);
        blackColor = getResources().getColor(R.color.black);
        // When anything is editable, labels show which fields can change, and the two computed
        // amount labels are always grey. When nothing is editable, every label stays black. The
        // same flag later decides whether any buttons are created.
        if (!endorsed && (customEditable || projectEditable || phaseEditable || wbsEditable || taskEditable
                || categoryEditable || resourceEditable || typeEditable || typeDescEditable || billableEditable
                || reimbursableEditable || dateEditable || vendorEditable || invoiceNumberEditable
                || invoiceDateEditable || uomEditable || unitCostEditable || quantityEditable || amountEditable
                || exchangeRateEditable || accountEditable || notesEditable || taxClassEditable || taxAmountEditable
                || divisionEditable || regionEditable || costCenterEditable || departmentEditable || jobEditable)) {
            hasHighlightedFields = true;
            customDescResView.setTextColor(customEditable ? blackColor : greyColor);
            projDescResView.setTextColor(projectEditable ? blackColor : greyColor);
            phaseDescResView.setTextColor(phaseEditable ? blackColor : greyColor);
            wbsDescResView.setTextColor(phaseEditable ? blackColor : greyColor);
            taskDescResView.setTextColor(taskEditable ? blackColor : greyColor);
            cateDescResView.setTextColor(categoryEditable ? blackColor : greyColor);
            resourceResView.setTextColor(resourceEditable ? blackColor : greyColor);
            typeCodeResView.setTextColor(typeEditable ? blackColor : greyColor);
            billableCodeResView.setTextColor(billableEditable ? blackColor : greyColor);
            reimbursableResView.setTextColor(reimbursableEditable ? blackColor : greyColor);
            dateResView.setTextColor(dateEditable ? blackColor : greyColor);
            vendorDescResView.setTextColor(vendorEditable ? blackColor : greyColor);
            invoiceNumberResView.setTextColor(invoiceNumberEditable ? blackColor : greyColor);
            invoiceDateResView.setTextColor(invoiceDateEditable ? blackColor : greyColor);
            uomResView.setTextColor(uomEditable ? blackColor : greyColor);
            quantityResView.setTextColor(quantityEditable ? blackColor : greyColor);
            amountResView.setTextColor(amountEditable ? blackColor : greyColor);
            exchangeRateResView.setTextColor(exchangeRateEditable ? blackColor : greyColor);
            expAccountCodeResView.setTextColor(accountEditable ? blackColor : greyColor);
            taxClass1ResView.setTextColor(taxClassEditable ? blackColor : greyColor);
            taxClass2ResView.setTextColor(taxClassEditable ? blackColor : greyColor);
            taxClass3ResView.setTextColor(taxClassEditable ? blackColor : greyColor);
            taxClass4ResView.setTextColor(taxClassEditable ? blackColor : greyColor);
            taxClass5ResView.setTextColor(taxClassEditable ? blackColor : greyColor);
            taxAmount1ResView.setTextColor(taxAmountEditable ? blackColor : greyColor);
            taxAmount2ResView.setTextColor(taxAmountEditable ? blackColor : greyColor);
            taxAmount3ResView.setTextColor(taxAmountEditable ? blackColor : greyColor);
            taxAmount4ResView.setTextColor(taxAmountEditable ? blackColor : greyColor);
            taxAmount5ResView.setTextColor(taxAmountEditable ? blackColor : greyColor);
            divisionResView.setTextColor(divisionEditable ? blackColor : greyColor);
            departmentResView.setTextColor(departmentEditable ? blackColor : greyColor);
            costCenterResView.setTextColor(costCenterEditable ? blackColor : greyColor);
            regionResView.setTextColor(regionEditable ? blackColor : greyColor);
            jobResView.setTextColor(jobEditable ? blackColor : greyColor);
            reimbursAmountResView.setTextColor(greyColor);
            nonReimbursAmountResView.setTextColor(greyColor);
        } else {
            hasHighlightedFields = false;
            customDescResView.setTextColor(blackColor);
            projDescResView.setTextColor(blackColor);
            phaseDescResView.setTextColor(blackColor);
            wbsDescResView.setTextColor(blackColor);
            taskDescResView.setTextColor(blackColor);
            cateDescResView.setTextColor(blackColor);
            resourceResView.setTextColor(blackColor);
            typeCodeResView.setTextColor(blackColor);
            billableCodeResView.setTextColor(blackColor);
            reimbursableResView.setTextColor(blackColor);
            dateResView.setTextColor(blackColor);
            vendorDescResView.setTextColor(blackColor);
            invoiceNumberResView.setTextColor(blackColor);
            invoiceDateResView.setTextColor(blackColor);
            uomResView.setTextColor(blackColor);
            quantityResView.setTextColor(blackColor);
            amountResView.setTextColor(blackColor);
            exchangeRateResView.setTextColor(blackColor);
            expAccountCodeResView.setTextColor(blackColor);
            taxClass1ResView.setTextColor(blackColor);
            taxClass2ResView.setTextColor(blackColor);
            taxClass3ResView.setTextColor(blackColor);
            taxClass4ResView.setTextColor(blackColor);
            taxClass5ResView.setTextColor(blackColor);
            taxAmount1ResView.setTextColor(blackColor);
            taxAmount2ResView.setTextColor(blackColor);
            taxAmount3ResView.setTextColor(blackColor);
            taxAmount4ResView.setTextColor(blackColor);
            taxAmount5ResView.setTextColor(blackColor);
            divisionResView.setTextColor(blackColor);
            departmentResView.setTextColor(blackColor);
            costCenterResView.setTextColor(blackColor);
            regionResView.setTextColor(blackColor);
            jobResView.setTextColor(blackColor);
            reimbursAmountResView.setTextColor(blackColor);
            nonReimbursAmountResView.setTextColor(blackColor);
        }
    }

    /**
     * One selector screen serves currencies, billable codes and tax classes, all given as
     * CurrencyModel lists. cache carries the current value, and requestCode routes the pick in
     * onActivityResult, which reads it under "currency". The list is put into the bundle as
     * Serializable.
     */
    private void openCurrencySelector(List<CurrencyModel> items, String cache, int requestCode) {
        Intent intent = new Intent(this, SelectCurrencyActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) items);
        bundle.putString("cache", cache);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    /**
     * Loads optional field definitions for the expense code. With status "2", even an empty result
     * calls updateOptionalFields with null, so the third group's visibility is refreshed.
     */
    public void fetchOptionalFields() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findetypeofd",
                "type", typeCode == null ? "" : typeCode);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        JSONArray array = json.getJSONArray("datas");
                        List<OptionalfieldsModel> items = null;
                        if (array != null && array.length() > 0) {
                            items = new ArrayList<>(JSON.parseArray(array.toString(), OptionalfieldsModel.class));
                        }
                        updateOptionalFields(items);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Records the slot before the request, then maps each tax class row into a CurrencyModel, with
     * taxclass as decimals and taxdesc as currency, so the shared selector can show it.
     * onActivityResult reads those two fields back for the slot in taxSlot. Nothing opens when the
     * list is empty.
     */
    public void fetchTaxClasses(String slot, String taxCode, String cache) {
        taxSlot = slot;
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/findtaxclass",
                "tax", taxCode, "expensecode", typeCode);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String returnTag, String returnStatus, JSONObject json) {
                try {
                    if (TextUtils.equals("2", returnStatus)) {
                        List<CurrencyModel> taxClasses = new ArrayList<>();
                        JSONArray array = json.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject obj = (JSONObject) array.get(i);
                                CurrencyModel model = new CurrencyModel();
                                model.setDecimals(obj.optString("taxclass"));
                                model.setCurrency(obj.optString("taxdesc"));
                                taxClasses.add(model);
                            }
                            openCurrencySelector(taxClasses, cache, reqTaxClass);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String returnTag, String message, Object error) {
            }
        });
    }

    /**
     * Dates come back in the calendar's format and are converted before display. Index 1 is the
     * expense date; it also reloads rates with recalculation, because fetchRate sends the date.
     * Index 2 is the invoice date. Other indexes are ignored.
     */
    @Override
    public void onConfirm(String date, String flag, int calendarIndex) {
        String selectedDate = AppUtils.formatDateCompactDash(this, date);
        if (calendarIndex == 1) {
            dateView.setText(AppUtils.formatDateByIndexOrDefault(this, selectedDate, dateFormat));
            fetchRate(true);
        } else if (calendarIndex == 2) {
            invoiceDateView.setText(AppUtils.formatDateByIndexOrDefault(this, selectedDate, dateFormat));
        }
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * Routes picker and selector results by request code, and a null intent returns at once. Most
     * branches return early when the picked code equals the current one, so a repeat pick does not
     * clear dependent fields. Picking a higher level clears every level below it, then asks the
     * server again for defaults or the billable code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (intent == null) {
            return;
        }
        // A new customer clears the project, phase, WBS, task, category and resource codes and
        // views. Unlike the other levels, it requests neither defaults nor a billable check.
        if (requestCode == reqCustomer) {
            CustomerModel customer = (CustomerModel) intent.getExtras().getSerializable("data");
            if (!TextUtils.equals(customCode, customer.getCustom())) {
                customCode = customer.getCustom();
                fmtProj = "";
                projectCode = "";
                phaseCode = "";
                wbsCode = "";
                taskCode = "";
                categoryCode = "";
                resourceCode = "";
                CommonUtils.setEditTextWithTag(customDescEdit, customCode, customer.getCustomdesc(), perm19Show);
                projectView.setText("");
                phaseView.setText("");
                wbsView.setText("");
                taskView.setText("");
                categoryView.setText("");
                resourceView.setText("");
            }
        } else if (requestCode == reqProject) {
            // A new project also takes over the project's customer and clears everything from
            // phase down to resource. With defPhaseWbsTask "3", only the billable code is
            // rechecked; otherwise defaults load with fromSource "0". The validation border is
            // reset to white.
            Project project = (Project) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(projectCode, project.getProj())) {
                return;
            }
            fmtProj = project.getFmtproj();
            projectCode = project.getProj();
            customCode = project.getCustom();
            phaseCode = "";
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            resourceCode = "";
            CommonUtils.setTextViewWithTag(projectView, projectCode, project.getProjdesc(), isContractMode ? perm14Show : perm15Show);
            CommonUtils.setEditTextWithTag(customDescEdit, customCode, project.getCustomdesc(), perm19Show);
            phaseView.setText("");
            wbsView.setText("");
            taskView.setText("");
            categoryView.setText("");
            resourceView.setText("");
            if (!"3".equals(defPhaseWbsTask)) {
                fromSource = "0";
                fetchDefaultValues();
            } else {
                checkBillable();
            }
            projectView.setBackgroundResource(R.color.White);
        } else if (requestCode == reqPhase) {
            // A phase pick clears WBS, task, category and resource, shows the WBS row according to
            // the phase's swwbs, and reloads defaults with fromSource "1" unless defPhaseWbsTask
            // is "3".
            Phase phase = (Phase) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(phaseCode, phase.getPhase())) {
                return;
            }
            phaseCode = phase.getPhase();
            wbsCode = "";
            taskCode = "";
            categoryCode = "";
            resourceCode = "";
            CommonUtils.setTextViewWithTag(phaseView, phaseCode, phase.getPhasedesc(), isContractMode ? perm15Show : perm21Show);
            CommonUtils.setVisibleIfNotZero(wbsDescLayout, phase.getSwwbs());
            wbsView.setText("");
            taskView.setText("");
            categoryView.setText("");
            resourceView.setText("");
            if ("3".equals(defPhaseWbsTask)) {
                checkBillable();
            } else {
                fromSource = "1";
                fetchDefaultValues();
            }
            phaseView.setBackgroundResource(R.color.White);
        } else if (requestCode == reqWbs) {
            // A WBS pick clears only the task and reloads defaults with fromSource "2" unless
            // defPhaseWbsTask is "3".
            Wbs wbs = (Wbs) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(wbsCode, wbs.getWbs())) {
                return;
            }
            wbsCode = wbs.getWbs();
            taskCode = "";
            CommonUtils.setTextViewWithTag(wbsView, wbsCode, wbs.getWbsdesc(), perm21Show);
            taskView.setText("");
            if ("3".equals(defPhaseWbsTask)) {
                checkBillable();
            } else {
                fromSource = "2";
                fetchDefaultValues();
            }
            wbsView.setBackgroundResource(R.color.White);
        } else if (requestCode == reqTask) {
            Task task = (Task) intent.getExtras().getSerializable("data");
            if (TextUtils.equals(taskCode, task.getTask())) {
                return;
            }
            taskCode = task.getTask();
            CommonUtils.setTextViewWithTag(taskView, taskCode, task.getTaskdesc(), perm18Show);
            taskView.setBackgroundResource(R.color.White);
        } else if (requestCode == reqCategory) {
            // A category brings its own resource. The resource row is editable only if the
            // category's costclasstype is not "1", and the default resource and billable code are
            // then requested.
            PrCategoryModel category = (PrCategoryModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(categoryCode, category.getCategory())) {
                return;
            }
            categoryCode = category.getCategory();
            resourceCode = category.getResource();
            CommonUtils.setTextViewWithTag(categoryView, categoryCode, category.getCatedesc(), perm16Show);
            CommonUtils.setTextViewWithTag(resourceView, resourceCode, category.getResourcedesc(), perm29Show);
            boolean resourceEditable = isEditable && TextUtils.equals("1", perm29Allowed)
                    && !TextUtils.equals("1", category.getCostclasstype());
            resourceLayout.setEnabled(resourceEditable);
            resourceResView.setTextColor(resourceEditable ? blackColor : greyColor);
            fetchDefaultResource();
            checkBillable();
        } else if (requestCode == reqResource) {
            PrResourceModel resource = (PrResourceModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(resourceCode, resource.getResource())) {
                return;
            }
            resourceCode = resource.getResource();
            CommonUtils.setTextViewWithTag(resourceView, resourceCode, resource.getResourcedesc(), perm29Show);
            checkBillable();
        } else if (requestCode == reqExpenseCode) {
            // A new expense code resets currency, decimals, lock mode, reimbursable, tax switch,
            // unit cost, description and rate, and clears the tax class labels. It then reloads
            // optional fields starting from the cached list, rates without recalculation, the
            // billable code for project lines, and taxes with recalculation, which recomputes the
            // amount from the new unit cost.
            ExpenseCodeModel expenseCode = (ExpenseCodeModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(typeCode, expenseCode.getType())) {
                return;
            }
            typeCode = expenseCode.getType();
            currency = expenseCode.getDefcurr();
            currDecimals = expenseCode.getDefcurrdec();
            // A null lock becomes "", and updateFieldStates then leaves unit cost and quantity as
            // they were.
            isLock = expenseCode.getIslock() == null ? "" : expenseCode.getIslock();
            reimbursable = expenseCode.getReimbusable();
            swTax = expenseCode.getSwtax();
            String unitCost = CommonUtils.normalizeNumber(expenseCode.getUnitcost());
            typeView.setText(typeCode);
            currencyView.setText(currency);
            typeDescEdit.setText(expenseCode.getTypedesc());
            exchangeRateEdit.setText(expenseCode.getExchangerate());
            taxClass1View.setText("");
            taxClass2View.setText("");
            taxClass3View.setText("");
            taxClass4View.setText("");
            taxClass5View.setText("");
            // A focused unit cost field gets the raw number, matching what formatInput shows while
            // editing.
            if (unitCostEdit.hasFocus()) {
                unitCost = CommonUtils.cutNumberString(this, unitCost, true);
            }
            unitCostEdit.setText(unitCost);
            if (TextUtils.equals("0", reimbursable)) {
                reimbursableIcon.setBackgroundResource(R.drawable.switchbutton_off);
            } else {
                reimbursableIcon.setBackgroundResource(R.drawable.switchbutton_on);
            }
            // enableRate is passed as "1", so rate editability here depends only on perm37Allowed
            // and the endorse flag.
            updateFieldStates(isLock, "1");
            optionalFieldList.clear();
            // The cached list replaces optionalFieldList before fetchOptionalFields merges the new
            // expense code's fields into it.
            optionalFieldList = OptionalFieldCache.getInstance(this).getExpDopFields();
            fetchOptionalFields();
            fetchRate(false);
            if (isPmFlagOn) {
                checkBillable();
            }
            fetchTaxes(true);
            typeView.setBackgroundResource(R.color.White);
        } else if (requestCode == reqBillableCode) {
            // The billable choice comes back as a CurrencyModel with the code in decimals and the
            // label in currency. No server check follows.
            CurrencyModel billable = (CurrencyModel) intent.getSerializableExtra("currency");
            if (TextUtils.equals(billableCode, billable.getDecimals())) {
                return;
            }
            billableCode = billable.getDecimals();
            billableCodeView.setText(billable.getCurrency());
        } else if (requestCode == reqVendor) {
            Vender_Model vendor = (Vender_Model) intent.getSerializableExtra("data");
            if (!TextUtils.equals(vendorCode, vendor.getVendor())) {
                vendorCode = vendor.getVendor();
                CommonUtils.setTextViewWithTag(vendorDescView, vendorCode, vendor.getVendordesc(), perm26Show);
            }
        } else if (requestCode == reqUom) {
            CurrencyModel uom = (CurrencyModel) intent.getSerializableExtra("data");
            if (!TextUtils.equals(uomCode, uom.getUom())) {
                uomCode = uom.getUom();
                uomEdit.setText(uomCode);
            }
        } else if (requestCode == reqAccount) {
            ExpAccountlistModel account = (ExpAccountlistModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(expAccountCode, account.getExpaccountcode())) {
                return;
            }
            expAccountCode = account.getExpaccountcode();
            CommonUtils.setTextViewWithTag(expAccountCodeView, expAccountCode, account.getExpaccountdesc(), perm33Show);
            fetchOverrideAccount();
        } else if (requestCode == reqCurrency) {
            // A new currency replaces decimals, lock mode, tax switch and unit cost, clears the
            // tax class labels, applies the currency's own rate switch through updateFieldStates,
            // and reloads taxes with recalculation.
            CurrencyModel currencyModel = (CurrencyModel) intent.getSerializableExtra("currency");
            if (!TextUtils.equals(currency, currencyModel.getCurrency())) {
                currency = currencyModel.getCurrency();
                currDecimals = currencyModel.getCurrdec();
                isLock = currencyModel.getIslock();
                swTax = currencyModel.getSwtax();
                String unitCost = CommonUtils.normalizeNumber(currencyModel.getUnitcost());
                taxClass1View.setText("");
                taxClass2View.setText("");
                taxClass3View.setText("");
                taxClass4View.setText("");
                taxClass5View.setText("");
                currencyView.setText(currency);
                if (unitCostEdit.hasFocus()) {
                    unitCost = CommonUtils.cutNumberString(this, unitCost, true);
                }
                unitCostEdit.setText(unitCost);
                updateFieldStates(isLock, currencyModel.getExchangerate());
                fetchTaxes(true);
            }
        } else if (requestCode == 273) {
            optionalFieldView.onOptionalFieldResult(requestCode, intent);
        } else if (requestCode == 160) {
            attachUtils.restoreFromIntent(intent);
        } else if (requestCode == reqDivision) {
            // Any organization code change reloads the override account, so the account follows
            // the division, region, department, cost center and job.
            ExpDivisionListModel division = (ExpDivisionListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(divisionCode, division.getDivisioncode())) {
                return;
            }
            divisionCode = division.getDivisioncode();
            CommonUtils.setTextViewWithTag(divisionView, divisionCode, division.getDivisiondesc(), perm4Show);
            fetchOverrideAccount();
        } else if (requestCode == reqRegion) {
            ExpRegionListModel region = (ExpRegionListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(regionCode, region.getRegioncode())) {
                return;
            }
            regionCode = region.getRegioncode();
            CommonUtils.setTextViewWithTag(regionView, regionCode, region.getRegiondesc(), perm6Show);
            fetchOverrideAccount();
        } else if (requestCode == reqDepartment) {
            ExpDepartmentListModel department = (ExpDepartmentListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(departmentCode, department.getDepartmentcode())) {
                return;
            }
            departmentCode = department.getDepartmentcode();
            CommonUtils.setTextViewWithTag(departmentView, departmentCode, department.getDepartmentdesc(), perm3Show);
            fetchOverrideAccount();
        } else if (requestCode == reqCostCenter) {
            ExpCostcenterListModel costCenter = (ExpCostcenterListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(costCenterCode, costCenter.getCostcentercode())) {
                return;
            }
            costCenterCode = costCenter.getCostcentercode();
            CommonUtils.setTextViewWithTag(costCenterView, costCenterCode, costCenter.getCostcenterdesc(), perm5Show);
            fetchOverrideAccount();
        } else if (requestCode == reqJob) {
            ExpJobListModel job = (ExpJobListModel) intent.getSerializableExtra("data");
            if (TextUtils.equals(jobCode, job.getJobcode())) {
                return;
            }
            jobCode = job.getJobcode();
            CommonUtils.setTextViewWithTag(jobView, jobCode, job.getJobdesc(), perm7Show);
            fetchOverrideAccount();
        } else if (requestCode == reqTaxClass) {
            CurrencyModel taxClass = (CurrencyModel) intent.getSerializableExtra("currency");
            // The slot recorded by fetchTaxClasses decides which class is replaced: the code goes
            // to taxClassN and the description to its view.
            if (TextUtils.equals("1", taxSlot)) {
                taxClass1 = taxClass.getDecimals();
                taxClass1View.setText(taxClass.getCurrency());
            } else if (TextUtils.equals("2", taxSlot)) {
                taxClass2 = taxClass.getDecimals();
                taxClass2View.setText(taxClass.getCurrency());
            }
            if (TextUtils.equals("3", taxSlot)) {
                taxClass3 = taxClass.getDecimals();
                taxClass3View.setText(taxClass.getCurrency());
            }
            if (TextUtils.equals("4", taxSlot)) {
                taxClass4 = taxClass.getDecimals();
                taxClass4View.setText(taxClass.getCurrency());
            }
            if (TextUtils.equals("5", taxSlot)) {
                taxClass5 = taxClass.getDecimals();
                taxClass5View.setText(taxClass.getCurrency());
            }
        }
    }

    /**
     * Registered in initKeyboard for the invoice number, notes, customer and expense description
     * fields. Only gaining focus is acted on, by setting pendingShow on the keyboard manager.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        EditText editText = (EditText) view;
        if (hasFocus) {
            customKeyboardHelper.pendingShow = true;
        }
    }

    /**
     * A first back press while a numeric field holds the custom keyboard only releases it; super
     * is not called, so the screen stays open. Repeated key events and other keys go to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && numberKeyboard.getFocusView() != null) {
            numberKeyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the save or delete upload result. Status "0" or "6" sends the local broadcast
     * "EXPENSEHEADERACTIVITY2023" and closes the screen; any other status leaves it open.
     */
    @Override
    public void onNetCallBack(String tag, String status, JSONObject json) {
        if (TextUtils.equals("0", status) || TextUtils.equals("6", status)) {
            sendLocalBroadcast("EXPENSEHEADERACTIVITY2023", 0, null);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String message, Object error) {
    }

    /**
     * Looks up every view, starts all three groups expanded with the arrows turned to match,
     * creates the button bar, then binds clicks and sets labels. Setup that depends on data
     * happens in initData.
     */
    @Override
    protected void initViews() {
        customDescLayout = (LinearLayout) findViewById(R.id.ll_customdesc);
        customDescFinderLayout = (LinearLayout) findViewById(R.id.ll_customdescfinder);
        customDescResView = (TextView) findViewById(R.id.tv_customdescres);
        customDescEdit = (EditText) findViewById(R.id.et_customdesc);
        projDescLayout = (LinearLayout) findViewById(R.id.ll_projdesc);
        projDescResView = (TextView) findViewById(R.id.tv_projdescres);
        projectView = (TextView) findViewById(R.id.tv_projdesc);
        phaseDescLayout = (LinearLayout) findViewById(R.id.ll_phasedesc);
        phaseDescResView = (TextView) findViewById(R.id.tv_phasedescres);
        phaseView = (TextView) findViewById(R.id.tv_phasedesc);
        wbsDescLayout = (LinearLayout) findViewById(R.id.ll_wbsdesc);
        wbsDescResView = (TextView) findViewById(R.id.tv_wbsdescres);
        wbsView = (TextView) findViewById(R.id.tv_wbsdesc);
        taskDescLayout = (LinearLayout) findViewById(R.id.ll_taskdesc);
        taskDescResView = (TextView) findViewById(R.id.tv_taskdescres);
        taskView = (TextView) findViewById(R.id.tv_taskdesc);
        cateDescLayout = (LinearLayout) findViewById(R.id.ll_catedesc);
        cateDescResView = (TextView) findViewById(R.id.tv_catedescres);
        categoryView = (TextView) findViewById(R.id.tv_catedesc);
        resourceLayout = (LinearLayout) findViewById(R.id.ll_resource);
        resourceResView = (TextView) findViewById(R.id.tv_resourceres);
        resourceView = (TextView) findViewById(R.id.tv_resource);
        typeLayout = (LinearLayout) findViewById(R.id.ll_type);
        typeCodeResView = (TextView) findViewById(R.id.tv_typeres);
        typeView = (TextView) findViewById(R.id.tv_type);
        typeDescLayout = (LinearLayout) findViewById(R.id.ll_typedesc);
        typeDescResView = (TextView) findViewById(R.id.tv_typedescres);
        typeDescEdit = (EditText) findViewById(R.id.et_typedesc);
        billableCodeLayout = (LinearLayout) findViewById(R.id.ll_billablecode);
        billableCodeResView = (TextView) findViewById(R.id.tv_billablecoderes);
        billableCodeView = (TextView) findViewById(R.id.tv_billablecode);
        reimbursableLayout = (LinearLayout) findViewById(R.id.ll_reimbursable);
        reimbursableResView = (TextView) findViewById(R.id.tv_reimbursableres);
        reimbursableIcon = (ImageView) findViewById(R.id.iv_reimbursable);
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateResView = (TextView) findViewById(R.id.tv_dateres);
        dateView = (TextView) findViewById(R.id.tv_date);
        vendorDescLayout = (LinearLayout) findViewById(R.id.ll_vendordesc);
        vendorDescResView = (TextView) findViewById(R.id.tv_vendordescres);
        vendorDescView = (TextView) findViewById(R.id.tv_vendordesc);
        invoiceNumberLayout = (LinearLayout) findViewById(R.id.ll_invoicenumber);
        invoiceNumberResView = (TextView) findViewById(R.id.tv_invoicenumberres);
        invoiceNumberEdit = (EditText) findViewById(R.id.et_invoicenumber);
        invoiceDateLayout = (LinearLayout) findViewById(R.id.ll_invoicedate);
        invoiceDateResView = (TextView) findViewById(R.id.tv_invoicedateres);
        invoiceDateView = (TextView) findViewById(R.id.tv_invoicedate);
        uomLayout = (LinearLayout) findViewById(R.id.ll_uom);
        uomFinderLayout = (LinearLayout) findViewById(R.id.ll_uomfinder);
        uomResView = (TextView) findViewById(R.id.tv_uomres);
        uomEdit = (EditText) findViewById(R.id.et_uom);
        unitCostLayout = (LinearLayout) findViewById(R.id.ll_unitcost);
        unitCostResView = (TextView) findViewById(R.id.tv_unitcostres);
        unitCostEdit = (EditText) findViewById(R.id.et_unitcost);
        quantityLayout = (LinearLayout) findViewById(R.id.ll_quantity);
        quantityResView = (TextView) findViewById(R.id.tv_quantityres);
        quantityEdit = (EditText) findViewById(R.id.et_quantity);
        amountLayout = (LinearLayout) findViewById(R.id.ll_amount);
        amountResView = (TextView) findViewById(R.id.tv_amountres);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        currencyView = (TextView) findViewById(R.id.tv_currency);
        exchangeRateLayout = (LinearLayout) findViewById(R.id.ll_exchangerate);
        exchangeRateResView = (TextView) findViewById(R.id.tv_exchangerateres);
        exchangeRateEdit = (EditText) findViewById(R.id.et_exchangerate);
        expAccountCodeLayout = (LinearLayout) findViewById(R.id.ll_expaccountcode);
        expAccountCodeResView = (TextView) findViewById(R.id.tv_expaccountcoderes);
        expAccountCodeView = (TextView) findViewById(R.id.tv_expaccountcode);
        reimbursAmountLayout = (LinearLayout) findViewById(R.id.ll_reimbursamount);
        reimbursAmountResView = (TextView) findViewById(R.id.tv_reimbursamountres);
        reimbursAmountView = (TextView) findViewById(R.id.tv_reimbursamount);
        nonReimbursAmountLayout = (LinearLayout) findViewById(R.id.ll_nonreimbursamount);
        nonReimbursAmountResView = (TextView) findViewById(R.id.tv_nonreimbursamountres);
        nonReimbursAmountView = (TextView) findViewById(R.id.tv_nonreimbursamount);
        notesLayout = (LinearLayout) findViewById(R.id.ll_notes);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        taxClass1View = (TextView) findViewById(R.id.tv_taxclass1);
        taxClass2View = (TextView) findViewById(R.id.tv_taxclass2);
        taxClass3View = (TextView) findViewById(R.id.tv_taxclass3);
        taxClass4View = (TextView) findViewById(R.id.tv_taxclass4);
        taxClass5View = (TextView) findViewById(R.id.tv_taxclass5);
        taxClass1ResView = (TextView) findViewById(R.id.tv_taxclass1res);
        taxClass2ResView = (TextView) findViewById(R.id.tv_taxclass2res);
        taxClass3ResView = (TextView) findViewById(R.id.tv_taxclass3res);
        taxClass4ResView = (TextView) findViewById(R.id.tv_taxclass4res);
        taxClass5ResView = (TextView) findViewById(R.id.tv_taxclass5res);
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
        taxAmount1ResView = (TextView) findViewById(R.id.tv_taxamt1res);
        taxAmount2ResView = (TextView) findViewById(R.id.tv_taxamt2res);
        taxAmount3ResView = (TextView) findViewById(R.id.tv_taxamt3res);
        taxAmount4ResView = (TextView) findViewById(R.id.tv_taxamt4res);
        taxAmount5ResView = (TextView) findViewById(R.id.tv_taxamt5res);
        taxAmount1Layout = (LinearLayout) findViewById(R.id.ll_taxamt1);
        taxAmount2Layout = (LinearLayout) findViewById(R.id.ll_taxamt2);
        taxAmount3Layout = (LinearLayout) findViewById(R.id.ll_taxamt3);
        taxAmount4Layout = (LinearLayout) findViewById(R.id.ll_taxamt4);
        taxAmount5Layout = (LinearLayout) findViewById(R.id.ll_taxamt5);
        divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        divisionResView = (TextView) findViewById(R.id.tv_divisioncoderes);
        divisionView = (TextView) findViewById(R.id.tv_divisioncode);
        regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        regionResView = (TextView) findViewById(R.id.tv_regioncoderes);
        regionView = (TextView) findViewById(R.id.tv_regioncode);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        departmentResView = (TextView) findViewById(R.id.tv_departmentcoderes);
        departmentView = (TextView) findViewById(R.id.tv_departmentcode);
        costCenterLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        costCenterResView = (TextView) findViewById(R.id.tv_costcentercoderes);
        costCenterView = (TextView) findViewById(R.id.tv_costcentercode);
        jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        jobResView = (TextView) findViewById(R.id.tv_jobcoderes);
        jobView = (TextView) findViewById(R.id.tv_jobcode);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.optionalFieldView);
        attachUtils = (PublicAttachUtils) findViewById(R.id.moreAttachLayoutUtils);
        tip1Layout = (LinearLayout) findViewById(R.id.ll_tip1);
        tip2Layout = (LinearLayout) findViewById(R.id.ll_tip2);
        tip3Layout = (LinearLayout) findViewById(R.id.ll_tip3);
        tipGroup1Layout = (LinearLayout) findViewById(R.id.llgroup_tip1);
        tipGroup2Layout = (LinearLayout) findViewById(R.id.llgroup_tip2);
        tipGroup3Layout = (LinearLayout) findViewById(R.id.llgroup_tip3);
        tip1Arrow = (ImageView) findViewById(R.id.iv_tip1);
        tip2Arrow = (ImageView) findViewById(R.id.iv_tip2);
        tip3Arrow = (ImageView) findViewById(R.id.iv_tip3);
        bjView1 = findViewById(R.id.view_bj1);
        bjView2 = findViewById(R.id.view_bj2);
        // all groups start expanded
        tip1Expanded = true;
        tip2Expanded = true;
        tip3Expanded = true;
        CommonUtils.rotateImage(0.0F, 180.0F, tip1Arrow);
        CommonUtils.rotateImage(0.0F, 180.0F, tip2Arrow);
        CommonUtils.rotateImage(0.0F, 180.0F, tip3Arrow);
        tipGroup1Layout.setVisibility(View.VISIBLE);
        tipGroup2Layout.setVisibility(View.VISIBLE);
        tipGroup3Layout.setVisibility(View.VISIBLE);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(buttonClickListener);
        bindClickListeners();
        initViewLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_detail_layout2023;
    }

    /**
     * The order matters. Preferences come first because permissions read the system switches. The
     * intent comes before permissions because they read the entry's reimbursement flags.
     * Permissions come before setupForm because it reads every Show and Allowed value.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        loadPreferences();
        readIntentExtras();
        loadFieldPermissions();
        setupForm();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle bundle) {
    }

    /**
     * Opens the shared finder with the current context: expense code, customer, project, phase,
     * WBS, category, resource, entry type, reimbursement currency and the date in server form. It
     * also passes a sign that names the list to show, and the field's current code as the
     * selection. An unknown request code opens the finder without a sign or selection.
     */
    public void openFinder(int requestCode) {
        Intent intent = new Intent(this, FinderActivity2023.class);
        intent.putExtra(ExpenseListController.isApproveKey, isApprove);
        intent.putExtra("type", typeCode);
        intent.putExtra("custom", customCode);
        intent.putExtra("proj", projectCode);
        intent.putExtra("phase", phaseCode);
        intent.putExtra("wbs", wbsCode);
        intent.putExtra("category", categoryCode);
        intent.putExtra("resource", resourceCode);
        intent.putExtra("exptype", expenseEntry.getExptype());
        intent.putExtra("reimbcurr", expenseEntry.getReimbcurr());
        intent.putExtra("date", AppUtils.formatDateByIndex(this, dateView.getText().toString(), dateFormat));
        String selectedCode;
        if (requestCode == reqCustomer) {
            intent.putExtra(ExpenseListController.signKey, "EXP_CUSTOM");
            selectedCode = customCode;
        } else if (requestCode == reqProject) {
            intent.putExtra(ExpenseListController.signKey, "EXP_PROJDESC");
            selectedCode = projectCode;
        } else if (requestCode == reqPhase) {
            intent.putExtra(ExpenseListController.signKey, "EXP_PHASEDESC");
            selectedCode = phaseCode;
        } else if (requestCode == reqWbs) {
            intent.putExtra(ExpenseListController.signKey, "EXP_WBSDESC");
            selectedCode = wbsCode;
        } else if (requestCode == reqTask) {
            intent.putExtra(ExpenseListController.signKey, "EXP_TASKDESC");
            selectedCode = taskCode;
        } else if (requestCode == reqCategory) {
            intent.putExtra(ExpenseListController.signKey, "EXP_CATEGORY");
            selectedCode = categoryCode;
        } else if (requestCode == reqResource) {
            intent.putExtra(ExpenseListController.signKey, "EXP_RESOURCE");
            selectedCode = resourceCode;
        } else if (requestCode == reqExpenseCode) {
            intent.putExtra(ExpenseListController.signKey, "EXP_CODE");
            selectedCode = typeCode;
        } else if (requestCode == reqVendor) {
            intent.putExtra(ExpenseListController.signKey, "EXP_VENDOR");
            selectedCode = vendorCode;
        } else if (requestCode == reqUom) {
            intent.putExtra(ExpenseListController.signKey, "EXP_UOM");
            selectedCode = uomCode;
        } else if (requestCode == reqAccount) {
            intent.putExtra(ExpenseListController.signKey, "EXP_ACCOUNT");
            selectedCode = expAccountCode;
        } else if (requestCode == reqDivision) {
            intent.putExtra(ExpenseListController.signKey, "EXP_DIVISION");
            selectedCode = divisionCode;
        } else if (requestCode == reqDepartment) {
            intent.putExtra(ExpenseListController.signKey, "EXP_DEPARTMENT");
            selectedCode = departmentCode;
        } else if (requestCode == reqRegion) {
            intent.putExtra(ExpenseListController.signKey, "EXP_REGION");
            selectedCode = regionCode;
        } else if (requestCode == reqCostCenter) {
            intent.putExtra(ExpenseListController.signKey, "EXP_COSTCENTER");
            selectedCode = costCenterCode;
        } else {
            if (requestCode != reqJob) {
                startActivityForResult(intent, requestCode);
                return;
            }
            intent.putExtra(ExpenseListController.signKey, "EXP_JOB");
            selectedCode = jobCode;
        }
        // selectKey carries the current code of the field being picked.
        intent.putExtra(ExpenseListController.selectKey, selectedCode);
        startActivityForResult(intent, requestCode);
    }
}
