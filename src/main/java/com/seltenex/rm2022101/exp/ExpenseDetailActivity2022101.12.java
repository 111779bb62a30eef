package com.seltenex.rm2022101.exp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.VendorSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.CustomKeyboard;
import com.seltenex.customkeyboard.KeyboardController;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.tool.DateFormatUtils;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import common.form.model.ExpenseFormData;

/**
 * Expense detail screen. The one activity is the click listener, focus listener and calendar date
 * listener for its own fields, so every handler below branches on the view id.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.DateSelectListener, View.OnFocusChangeListener {

    /**
     * A value of 0 or -1 makes each click take focus away from customEdit first; other values
     * leave focus alone.
     */
    protected int billableMode;
    private int categoryRequestCode;

    protected String jobCode;

    private int pageIndex;

    protected String regionCode;

    protected String departmentCode;

    protected String costCenterCode;

    protected String expAccountCode;

    protected String reimbursable;

    protected String billableCode;
    protected ImageView reimbursableSwitch;

    protected boolean billableEnabled;

    protected boolean optExpanded;

    protected boolean mainExpanded;

    protected boolean relatedExpanded;

    private boolean amountFocused;

    protected ImageView relatedArrow;

    protected ImageView mainArrow;

    protected ImageView optArrow;

    private ExpenseFormData expenseModel;
    private String contractCode;
    private TextView amountView;

    protected LinearLayout attachLayout;
    protected LinearLayout approverLayout;
    private String pendingCode;
    private TextView typeText;
    private CustomKeyboard keyboard;
    private KeyboardController alphaKeyboard;
    private EditText customEdit;
    protected OptionalFieldView optionalFieldView;
    private String regionDetailJson;
    protected String divisionCode;
    private TextView invoiceDateView;
    private String dialogFieldKey;
    private String vendorCode;
    private String targetId;
    private String fromAccount;
    private String selectedName;
    private String pendingValue;
    protected String statusValue;
    private String projectCode;
    private String purposeText;
    /**
     * These start empty rather than null, so the task picker and the formatter get "" until a
     * value is set.
     */
    private String taskCode = "";
    private String currencyName = "";
    /**
     * Stays false unless set elsewhere, so the phase picker gets isContract=false by default.
     */
    private boolean hasContract = false;
    private int currencyRequestCode;

    @Override

    public void onClick(View view) {
        // Release focus from the custom input before handling the click
        if ((this.billableMode == 0 || this.billableMode == -1) && !"1".equals(this.regionDetailJson)) {
            this.customEdit.clearFocus();
            // Calling setFocusableInTouchMode(true) also makes the view focusable again. The field
            // drops its focus now but can take it back on the next touch.
            this.customEdit.setFocusable(false);
            this.customEdit.setFocusableInTouchMode(true);
        }



        Intent intent;
        int requestCode;
        switch (view.getId()) {
            case R.id.type_click:
                String amounts = "";
                // The amount is formatted only when it is non-empty. An empty field is sent as ""
                // under "fmitem".
                if (this.amountView.getText().toString() != null) {
                    amounts = this.amountView.getText().toString();}
                if (!TextUtils.isEmpty(amounts)) {
                    amounts = DateFormatUtils.format(this, amounts, this.currencyName);
                }

                intent = new Intent(ExpenseDetailActivity2022101.this, PrFinderActivity.class);
                intent.putExtra("sign", "FIND_EXPENSE_CODE");
                intent.putExtra("type", this.expenseModel.typeValue);
                intent.putExtra("contract", this.contractCode);
                intent.putExtra("select", this.expenseModel.selectValue);
                intent.putExtra("fmitem", amounts);
                // The result of this picker comes back under currencyRequestCode, not under a
                // fixed number like the other pickers.
                startActivityForResult(intent,
                        this.currencyRequestCode);

                break;

            case R.id.expense_open_Amounts:
                // Offline this does nothing and shows no message. The same holds for the other
                // isOnline checks in this method.
                if (NetworkUtil.isOnline()) {
                    String str1 = "";
                    if (this.amountView.getText().toString() != null)
                        str1 = this.amountView.getText().toString();
                    if (!TextUtils.isEmpty(str1))
                        str1 = DateFormatUtils.format(this, str1, this.currencyName);
                    this.expenseModel.setAmounts(this.contractCode, str1);
                }
                break;
            // Each section header toggles its flag. Expanding turns the arrow from 0 to 180
            // degrees and shows the section; collapsing reverses both. The break inside the if
            // keeps the collapse path from also running.
            case R.id.ll_main:
                this.mainExpanded = !this.mainExpanded;
                if (this.mainExpanded) {
                    NetworkUtil.rotateArrow(0.0F, 180.0F, this.mainArrow);
                    this.approverLayout.setVisibility(View.VISIBLE);
                    break;
                }
                NetworkUtil.rotateArrow(180.0F, 0.0F, this.mainArrow);
                this.approverLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_opt:
                this.optExpanded = !this.optExpanded;
                if (this.optExpanded) {
                    NetworkUtil.rotateArrow(0.0F, 180.0F, this.optArrow);
                    this.optionalFieldView.setVisibility(View.VISIBLE);
                    break;
                }
                NetworkUtil.rotateArrow(180.0F, 0.0F, this.optArrow);
                this.optionalFieldView.setVisibility(View.GONE);
                break;
            case R.id.expense_open_Datas:
                if (NetworkUtil.isOnline()) {
                    String str2 = "";
                    str2 = this.amountView.getText().toString();
                    // With no amount entered, the calendar opens on the model's default date. The
                    // value is then formatted and converted for display before it seeds the
                    // dialog.
                    if (TextUtils.isEmpty(str2))
                        str2 = DateFormatUtils.parseDefault(this, this.expenseModel.defaultDate(), this.currencyName);
                    str2 = DateFormatUtils.format(this, str2, this.currencyName);
                    String str3 = DateFormatUtils.toDisplay(this, str2);
                    // Mode 1 here and 2 for the invoice date are the only difference between the
                    // two calendar dialogs built in this method.
                    CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);
                    calendarDialog.setDate(str3);
                    calendarDialog.show();
                    break;
                }
                break;
            case R.id.ll_category:
                startFinderActivity("FIND_EXP_CATEGORY", this.categoryRequestCode);
                break;
            case R.id.ll_custom:
                this.expenseModel.customize();
                break;
            case R.id.ll_uom:
                loadUomList();
                break;
            case R.id.rll_invoicedate:
                if (NetworkUtil.isOnline()) {
                    String str2 = this.invoiceDateView.getText().toString();
                    if (TextUtils.isEmpty(str2))
                        str2 = DateFormatUtils.parseDefault(this, this.expenseModel.defaultDate(), this.currencyName);
                    str2 = DateFormatUtils.format(this, str2, this.currencyName);
                    String str3 = DateFormatUtils.toDisplay(this, str2);
                    CalendarDialog calendarDialog = new CalendarDialog(this, this, 2, false);
                    calendarDialog.setDate(str3);
                    calendarDialog.show();
                    break;
                }
                break;
            case R.id.ll_related:
                this.relatedExpanded = !this.relatedExpanded;
                if (this.relatedExpanded) {
                    NetworkUtil.rotateArrow(0.0F, 180.0F, this.relatedArrow);
                    this.attachLayout.setVisibility(View.VISIBLE);
                    break;
                }
                NetworkUtil.rotateArrow(180.0F, 0.0F, this.relatedArrow);
                this.attachLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_resource:
                // pageIndex is used as the request code for the resource picker.
                startFinderActivity("FIND_EXP_RESOURCE", this.pageIndex);
                break;
            case R.id.ll_reimbursable:
                // Only "1" counts as on. Null, empty or any other value flips to "1", and the
                // switch image is kept in step with the field.
                if (TextUtils.equals("1", this.reimbursable)) {
                    this.reimbursable = "0";
                    this.reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    this.reimbursable = "1";
                    this.reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                }
                break;
            case R.id.rll_open_phase:
                if (!NetworkUtil.isOnline())
                    break;
                // With no text in typeText, the project picker opens instead of the phase picker.
                // The task case below follows the same rule.
                if (TextUtils.isEmpty(this.typeText.getText().toString())) {
                    openProjectSearch();
                    break;
                }
                intent = new Intent(this, PhaseSearchActivity.class);
                intent.putExtra("UriType", "expense_phase");
                intent.putExtra("proj", this.expenseModel.project);
                if (this.hasContract)
                    intent.putExtra("isContract", true);
                else
                    intent.putExtra("isContract", false);
                intent.putExtra("type", this.expenseModel.selectValue);
                intent.putExtra("phase_sign", this.expenseModel.phaseSign);
                // Fixed request codes (834, 835, 839, 101, 104 to 110) tell the picker results
                // apart, so each must stay unique within this activity.
                startActivityForResult(intent, 834);
                break;
            case R.id.rll_open_project:
                if (!NetworkUtil.isOnline())
                    break;
                openProjectSearch();
                break;
            case R.id.rll_open_task:
                if (!NetworkUtil.isOnline())
                    break;
                if (TextUtils.isEmpty(this.typeText.getText().toString())) {
                    openProjectSearch();
                    break;
                }
                intent = new Intent(this, TaskSearchActivity.class);
                intent.putExtra("UriType", "expense_task");
                intent.putExtra("proj", this.expenseModel.project);
                intent.putExtra("phase", this.expenseModel.phaseSign);
                intent.putExtra("wbs", this.expenseModel.wbsCode);
                intent.putExtra("task_sign", this.taskCode);
                startActivityForResult(intent, 835);
                break;
            case R.id.rll_open_wbs:
                if (!NetworkUtil.isOnline())
                    break;
                intent = new Intent(this, WBSSearchActivity.class);
                intent.putExtra("UriType", "expense_wbs");
                intent.putExtra("proj", this.expenseModel.project);
                intent.putExtra("phase", this.expenseModel.phaseSign);
                intent.putExtra("wbs_sign", this.expenseModel.wbsCode);
                startActivityForResult(intent, 839);
                break;
            case R.id.tv_taxclass1:
                // Each tax class entry pairs its own tax code with a different field passed to
                // applyTarget. dialogFieldKey is set before applyTarget runs.
                this.dialogFieldKey = this.expenseModel.taxCode1;
                this.expenseModel.applyTarget(this.targetId);
                break;
            case R.id.tv_taxclass2:
                this.dialogFieldKey = this.expenseModel.taxCode2;
                this.expenseModel.applyTarget(this.fromAccount);
                break;
            case R.id.tv_taxclass3:
                this.dialogFieldKey = this.expenseModel.taxCode3;
                this.expenseModel.applyTarget(this.pendingValue);
                break;
            case R.id.tv_taxclass4:
                this.dialogFieldKey = this.expenseModel.taxCode4;
                this.expenseModel.applyTarget(this.projectCode);
                break;
            case R.id.tv_taxclass5:
                this.dialogFieldKey = this.expenseModel.taxCode5;
                this.expenseModel.applyTarget(this.purposeText);
                break;
            case R.id.rll_vendor:
                if (!NetworkUtil.isOnline())
                    break;
                intent = new Intent(this, VendorSearchActivity.class);
                intent.putExtra("vendor_sign", this.vendorCode);
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_divisioncode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_DIVISIONCODE");
                intent.putExtra("select", this.divisionCode);
                startActivityForResult(intent, 104);
                break;
            case R.id.tv_regioncode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_REGION");
                intent.putExtra("select", this.regionCode);
                startActivityForResult(intent, 105);
                break;
            case R.id.tv_departmentcode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_DEPARTMENT");
                intent.putExtra("select", this.departmentCode);
                startActivityForResult(intent, 106);
                break;
            case R.id.tv_costcentercode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_COSTCENTER");
                intent.putExtra("select", this.costCenterCode);
                startActivityForResult(intent, 107);
                break;
            case R.id.tv_jobcode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_JOB");
                intent.putExtra("select", this.jobCode);
                startActivityForResult(intent, 108);
                break;
            case R.id.tv_expaccountcode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_EXPACCOUNTCODE");
                intent.putExtra("select", this.expAccountCode);
                startActivityForResult(intent, 109);
                break;
            case R.id.ll_billablecode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_BILLABLECODE");
                intent.putExtra("select", this.billableCode);
                intent.putExtra("isPjc", this.billableEnabled);
                startActivityForResult(intent, 110);
                break;

        }
    }


    @Override
    public void onFocusChange(View paramView, boolean hasFocus) {
        // The cast assumes this listener is attached only to EditText views; any other view would
        // throw ClassCastException here.
        EditText editText = (EditText)paramView;
        if (hasFocus) {
            // amountFocused and keyboard.focusedInput are only ever set to true in this method;
            // losing focus does not clear them.
            this.amountFocused = true;
            if (editText.getId() == this.customEdit.getId()) {
                String str = this.customEdit.getText().toString();
                // While the field has focus, a value equal to the default or zero text is shown as
                // defaultText. On focus loss the same values are shown as zeroText, so the
                // placeholder switches but a typed amount is never touched.
                if (str.equals(this.expenseModel.defaultText) || str.equals(this.expenseModel.zeroText))
                    this.customEdit.setText(this.expenseModel.defaultText);
            }
            this.keyboard.focusedInput = true;
        } else if (editText.getId() == this.customEdit.getId()) {
            String str = this.customEdit.getText().toString();
            if (str.equals(this.expenseModel.defaultText) || str.equals(this.expenseModel.zeroText))
                this.customEdit.setText(this.expenseModel.zeroText);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press (repeat count 0) while the alpha keyboard has an active input only
        // hides the keyboard. super is skipped, so the activity stays open. Held or repeated Back
        // events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && 0 == event.getRepeatCount() && this.alphaKeyboard.currentInput() != null) {
            this.alphaKeyboard.hide();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
