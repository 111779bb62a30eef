package com.seltenex.rm2022101.exp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpenseOptionalFieldLoader;
import com.seltenex.activity.expense.OptionalFieldLoader;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.CustomKeyboard2;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.tool.AppConfig;
import com.seltenex.tool.AppStateUtils;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import common.language.core.text.ResourceStrings;
import common.expense.model.ExpenseFormData;
import java.util.ArrayList;
import java.util.List;

public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.DateSelectListener, View.OnFocusChangeListener {
    protected final int minDecimals;
    protected final int limitOne;
    protected final int categoryPickCode;
    protected final int customPickCode;
    protected final int requestCodeGallery;
    private int categoryCode;
    private int pageCode;
    private int projectCode;
    protected LinearLayout detailLayout;

    protected String statusCode;
    private String paymentTerm;
    private TextView dateText;

    private EditText quantityInput, unitCostInput;
    private LinearLayout exchangeRateLayout;
    private TextView field8Label, quantityLabel;
    protected boolean isUrgent;
    private TextView categoryLabel2;
    protected boolean isPending;
    private boolean isLoaded;
    protected String decimalSeparator;
    protected boolean allowEdit, isEditMode;
    protected boolean field8Enabled, field9Enabled;
    private String pendingValue, contractMode, decimalPlaces, contractCode;
    private EditText amountEdit, exchangeRateEdit;
    private String amountValue;
    private CustomKeyboard2 keyboard;
    private ExpenseFormData expenseModel;

    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int columnCount = 3;


    protected OptionalFieldView optionalFieldView;
    protected int billableMode;
    protected String approverName;

    /**
     * Seeds unit cost from the whole amount and quantity from 1, so unit cost × quantity still
     * equals the amount. For example, amountValue "12.5" with decimalPlaces "2" gives unit cost
     * 12.5 shown to two places and quantity 1.
     */
    private void updateCostFields() {
        float amount;
        try {
            amount = Float.parseFloat(amountValue);
        } catch (Exception e) {
            amount = 0;
        }
        field8Label.setText(ResourceStrings
                .getInstance(this)
                .getString(R.string.Expense_UnitCost));
        quantityLabel.setText(ResourceStrings
                .getInstance(this)
                .getString(R.string.pur_quantity));
        // decimalPlaces must hold an integer string; otherwise parseInt throws.
        unitCostInput.setText(NetworkUtil.formatNumber(this, amount, Integer.parseInt(decimalPlaces), true));
        quantityInput.setText(NetworkUtil.formatNumber(this, 1.0, 2, true));
    }

    private void refreshFieldStates(String currencyCode) {

        // Any contractMode other than "0" or "1" leaves every view as it was.
        if ("0".equals(contractMode) || "1".equals(contractMode)) {
            if ("1".equals(contractMode)) {
                // contractCode must be non-null here. The exchange-rate row can only appear when
                // the currency differs from it.
                if (!contractCode.equals(currencyCode)) {
                    if (isPending) {
                        exchangeRateLayout.setVisibility(View.VISIBLE);
                    } else {
                        exchangeRateLayout.setVisibility(View.GONE);
                    }
                    // For billableMode 0 or -1, pendingValue decides editability. A pendingValue
                    // other than "0" or "1" leaves the label and field unchanged.
                    if (billableMode == 0 || billableMode == -1) {
                        if ("0".equals(pendingValue) || "1".equals(pendingValue)) {
                            if ("0".equals(pendingValue)) {
                                categoryLabel2.setTextColor(getResources().getColor(R.color.greay));
                                exchangeRateEdit.setEnabled(false);
                            } else if ("1".equals(pendingValue)) {
                                if (allowEdit) {
                                    categoryLabel2.setTextColor(getResources().getColor(R.color.Black));
                                    exchangeRateEdit.setEnabled(true);
                                } else {
                                    categoryLabel2.setTextColor(getResources().getColor(R.color.greay));
                                    exchangeRateEdit.setEnabled(false);
                                }
                            }
                        }
                    } else {
                        categoryLabel2.setTextColor(getResources().getColor(R.color.Black));
                        exchangeRateEdit.setEnabled(false);
                    }
                } else {
                    exchangeRateLayout.setVisibility(View.GONE);
                }
            } else {
                exchangeRateLayout.setVisibility(View.GONE);
            }
        }
    }

    private void startFinderActivity(String title, int requestCode) {
        Intent intent = new Intent(this, PrFinderActivity.class);
        intent.putExtra("sign", title);
        // The current selection sent depends on which lookup opened the finder. Any other request
        // code sends only the title. If pageCode equals categoryCode, the first branch wins.
        if (requestCode == pageCode) {
            intent.putExtra("select", expenseModel.category);
            intent.putExtra("contract", expenseModel.contract);
            intent.putExtra("proj", expenseModel.project);
        } else if (requestCode == categoryCode) {
            intent.putExtra("select", expenseModel.item);
            intent.putExtra("contract", expenseModel.contract);
            intent.putExtra("proj", expenseModel.project);
            intent.putExtra("category", expenseModel.category);
        }
        startActivityForResult(intent, requestCode);
    }

    // Losing focus formats the number and recalculates; gaining focus shows the raw number for editing.
    private void formatAmount(EditText amountInput, String decimalCount, boolean hasFocus) {
        if (!hasFocus) {
            String value = amountInput.getText().toString();
            // An empty field is treated as 0 so parsing never sees an empty string.
            if (TextUtils.isEmpty(value)) value = "0";
            value = NetworkUtil.stripFormatting(this, value, true);
            // Double.parseDouble only accepts '.', so a comma decimal separator is swapped before
            // parsing.
            if (",".equals(decimalSeparator)) value = value.replaceAll(",", ".");
            amountInput.setText(NetworkUtil.formatNumber(this, Double.parseDouble(value), Integer.parseInt(decimalCount), true));
            // Views are matched by id. The argument passed depends on which of the three inputs
            // lost focus: 2 for the amount, 0 for unit cost, 1 for quantity.
            if (amountEdit.getId() == amountInput.getId()) {
                recalculateAmounts(2);
            }
            if (unitCostInput.getId() == amountInput.getId()) {
                recalculateAmounts(0);
            }
            if (quantityInput.getId() == amountInput.getId()) {
                recalculateAmounts(1);
            }
        } else {
            highlightEmptyType();
            // Raw digits are restored only once a date is filled in. Otherwise the formatted text
            // stays.
            if (!TextUtils.isEmpty(dateText.getText().toString())) {
                amountInput.setText(NetworkUtil.stripFormatting(this, amountInput.getText().toString(), true));
                amountInput.selectAll();
                amountInput.setSelectAllOnFocus(true);
            }
        }
    }

    private void setLabelColorsAndEnabled(int color8, int color9, boolean enable8, boolean enable9) {
        // A field whose flag is off keeps its previous colour and enabled state.
        if (field8Enabled) {
            field8Label.setTextColor(color8);
            unitCostInput.setEnabled(enable8);
        }
        if (field9Enabled) {
            quantityLabel.setTextColor(color9);
            quantityInput.setEnabled(enable9);
        }
    }

    private void showOptionalFields() {
        // A null or empty list hides both containers.
        if (isUrgent && optionalFields != null && optionalFields.size() > 0) {
            detailLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboard);
            optionalFieldView.bindFields(optionalFields, isLoaded);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    private void loadOptionalFields() {
        optionalFields = ExpenseOptionalFieldLoader
                .getInstance(ExpenseDetailActivity2022101.this)
                .getOptionalFields();
        approverName = (String) AppConfig.readSettings(this, "OptionalField_Sp", "swtseoptf", "swtsdoptf", "swexpeoptf", "swexpdoptf", 4).get("swexpdoptf");
        // When neither condition holds, or the setting is not "1", visibility is left untouched.
        if ((AppStateUtils.isActive(this) || isEditMode) && "1".equals(approverName)) {
            // The second loader is tried only when the first yields nothing.
            if (optionalFields == null || optionalFields.size() == 0) {
                optionalFields = OptionalFieldLoader
                        .load(ExpenseDetailActivity2022101.this, "expdop");
            }
            if (isUrgent && optionalFields != null && optionalFields.size() > 0) {
                detailLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(keyboard);
                optionalFieldView.bindFields(optionalFields, isLoaded);
            } else {
                detailLayout.setVisibility(View.GONE);
                optionalFieldView.setVisibility(View.GONE);
            }
        }
        // Runs on every call, whether or not the optional fields were shown.
        expenseModel.refresh();
    }

}
