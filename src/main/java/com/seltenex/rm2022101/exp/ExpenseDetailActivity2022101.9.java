package com.seltenex.rm2022101.exp;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.view.base.BaseActivity;

/**
 * Detail screen for one expense line: it handles clicks, date picks and focus changes, and formats
 * the unit cost, quantity and five amount fields.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.DateSelectListener, View.OnFocusChangeListener {

    protected TextView expenseCodeView, field23Option2, field23Option3, field23Label1, field23Label2, field23Label3, field23Label5;
    protected TextView field23Option4, dueDateView, field23Option1;
    private TextView captionA, captionB, captionC, captionD, captionE;
    protected String cityName, decimalSeparator;
    private EditText unitCostInput, quantityInput;
    private String createTime = "";
    private String currencyDecimals = "";
    private String lockStatus;
    private String decimalPlaces;
    /**
     * Fills the five amount fields with a zero written to the currency's number of decimals, e.g.
     * decimals "2" with separator "," gives "0,00". Any value other than "0" to "3" leaves the
     * fields unchanged.
     */
    private void resetAmounts() {
        // With no decimals the separator plays no part, so this case comes before the separator
        // check.
        if (currencyDecimals.equals("0")) {
            taxInput1.setText("0");
            taxInput2.setText("0");
            taxInput3.setText("0");
            taxInput4.setText("0");
            taxInput5.setText("0");
        } else if (",".equals(decimalSeparator)) {
            if (currencyDecimals.equals("1")) {
                taxInput1.setText("0,0");
                taxInput2.setText("0,0");
                taxInput3.setText("0,0");
                taxInput4.setText("0,0");
                taxInput5.setText("0,0");
            }
            if (currencyDecimals.equals("2")) {
                taxInput1.setText("0,00");
                taxInput2.setText("0,00");
                taxInput3.setText("0,00");
                taxInput4.setText("0,00");
                taxInput5.setText("0,00");
            }
            if (currencyDecimals.equals("3")) {
                taxInput1.setText("0,000");
                taxInput2.setText("0,000");
                taxInput3.setText("0,000");
                taxInput4.setText("0,000");
                taxInput5.setText("0,000");
            }
        } else {
            if (currencyDecimals.equals("1")) {
                taxInput1.setText("0.0");
                taxInput2.setText("0.0");
                taxInput3.setText("0.0");
                taxInput4.setText("0.0");
                taxInput5.setText("0.0");
            }
            if (currencyDecimals.equals("2")) {
                taxInput1.setText("0.00");
                taxInput2.setText("0.00");
                taxInput3.setText("0.00");
                taxInput4.setText("0.00");
                taxInput5.setText("0.00");
            }
            if (currencyDecimals.equals("3")) {
                taxInput1.setText("0.000");
                taxInput2.setText("0.000");
                taxInput3.setText("0.000");
                taxInput4.setText("0.000");
                taxInput5.setText("0.000");
            }
        }
    }


    /**
     * Sets label colours and editability from billableMode and lockStatus, then writes the unit
     * cost and quantity in display form. An empty unit cost becomes 0 and an empty quantity
     * becomes 1.
     */
    private void formatAmounts(String unitCost, String quantity) {
        // Only mode 0 looks at lockStatus. In that mode a lockStatus other than "0" or "1" makes
        // no call, so the labels keep their earlier state.
        if (billableMode == 0) {
            if ("0".equals(lockStatus)) {
                setLabelColorsAndEnabled(getResources().getColor(R.color.black), getResources().getColor(R.color.black), true, true);
            } else if ("1".equals(lockStatus)) {
                setLabelColorsAndEnabled(getResources().getColor(R.color.greay), getResources().getColor(R.color.black), false, true);
            }
        } else {
            setLabelColorsAndEnabled(getResources().getColor(R.color.black), getResources().getColor(R.color.black), false, false);
        }

        if (TextUtils.isEmpty(unitCost)) unitCost = "0";
        if (TextUtils.isEmpty(quantity)) quantity = "1";

        // Unlike the quantity, this parse has no fallback, so unitCost and decimalPlaces must be
        // numeric text or this throws.
        String formattedUnitCost = NetworkUtil.formatNumber(this, Double.parseDouble(unitCost), Integer.parseInt(decimalPlaces), true);
        String formattedQuantity;
        try {
            // The quantity always gets two decimals whatever the currency. Text that will not
            // parse shows as "1".
            formattedQuantity = NetworkUtil.formatNumber(this, Double.parseDouble(quantity), 2, true);
        } catch (Exception e) {
            formattedQuantity = "1";
        }
        // A focused field shows the value in its editable form
        if (unitCostInput.hasFocus()) {
            formattedUnitCost = NetworkUtil.toEditFormat(this, formattedUnitCost, true);
            unitCostInput.setText(formattedUnitCost);
        } else {
            unitCostInput.setText(formattedUnitCost);
        }

        if (quantityInput.hasFocus()) {
            formattedQuantity = NetworkUtil.toEditFormat(this, formattedQuantity, true);
            quantityInput.setText(formattedQuantity);
        } else {
            quantityInput.setText(formattedQuantity);
        }
    }
    private String quoteCurrency;
    private String rateCurrency;
    private String savedValue4;
    private String discountType;
    private String fileName;
    private EditText taxInput1;
    private EditText taxInput2;
    private EditText taxInput3;
    private EditText taxInput4;
    private EditText taxInput5;
    protected LinearLayout categoryLayout;
    private RelativeLayout attachmentsContainer;
    protected final int customPickCode;
    protected int billableMode;
    protected final int limitOne;
    protected final int limitThree;
    protected int columnCount = 3;
    private String contractMode;
    /**
     * Writes the stored values into the five amount fields and makes them editable only when
     * createTime is "1". It then reformats each one to currencyDecimals places.
     */
    private void refreshAmounts() {
        if (createTime.equals("1")) {
            taxInput1.setText(quoteCurrency);
            taxInput2.setText(rateCurrency);
            taxInput3.setText(savedValue4);
            taxInput4.setText(discountType);
            taxInput5.setText(fileName);
            taxInput1.setEnabled(true);
            taxInput2.setEnabled(true);
            taxInput3.setEnabled(true);
            taxInput4.setEnabled(true);
            taxInput5.setEnabled(true);
            field23Option1.setEnabled(true);
            field23Option2.setEnabled(true);
            field23Option3.setEnabled(true);
            field23Option4.setEnabled(true);
            expenseCodeView.setEnabled(true);
            // Captions are only recoloured in billable modes 0 and -1. In any other mode they keep
            // their current colour.
            if (billableMode == 0 || billableMode == -1) {
                captionA.setTextColor(getResources().getColor(R.color.Black));
                captionB.setTextColor(getResources().getColor(R.color.Black));
                captionC.setTextColor(getResources().getColor(R.color.Black));
                captionD.setTextColor(getResources().getColor(R.color.Black));
                captionE.setTextColor(getResources().getColor(R.color.Black));
                field23Label1.setTextColor(getResources().getColor(R.color.Black));
                field23Label2.setTextColor(getResources().getColor(R.color.Black));
                field23Label3.setTextColor(getResources().getColor(R.color.Black));
                dueDateView.setTextColor(getResources().getColor(R.color.Black));
                field23Label5.setTextColor(getResources().getColor(R.color.Black));
            }
        } else {
            taxInput1.setEnabled(false);
            taxInput2.setEnabled(false);
            taxInput3.setEnabled(false);
            taxInput4.setEnabled(false);
            taxInput5.setEnabled(false);
            taxInput1.setText(quoteCurrency);
            taxInput2.setText(rateCurrency);
            taxInput3.setText(savedValue4);
            taxInput4.setText(discountType);
            taxInput5.setText(fileName);
            field23Option1.setEnabled(false);
            field23Option2.setEnabled(false);
            field23Option3.setEnabled(false);
            field23Option4.setEnabled(false);
            expenseCodeView.setEnabled(false);
            if (billableMode == 0 || billableMode == -1) {
                captionA.setTextColor(getResources().getColor(R.color.greay));
                captionB.setTextColor(getResources().getColor(R.color.greay));
                captionC.setTextColor(getResources().getColor(R.color.greay));
                captionD.setTextColor(getResources().getColor(R.color.greay));
                captionE.setTextColor(getResources().getColor(R.color.greay));
                field23Label1.setTextColor(getResources().getColor(R.color.greay));
                field23Label2.setTextColor(getResources().getColor(R.color.greay));
                field23Label3.setTextColor(getResources().getColor(R.color.greay));
                dueDateView.setTextColor(getResources().getColor(R.color.greay));
                field23Label5.setTextColor(getResources().getColor(R.color.greay));
            }
        }
        // Each field is read straight after being filled with its stored value, so the parse sees
        // that value rather than display text. Double.parseDouble only accepts "." as the decimal
        // point.
        String amount1 = taxInput1.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        // This fallback is stored in the field, so resetAmounts uses cityName as the decimals
        // count from then on.
        if (TextUtils.isEmpty(currencyDecimals))
            currencyDecimals = cityName;
        String formattedAmount1 = NetworkUtil.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput2.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount2 = NetworkUtil.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput3.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount3 = NetworkUtil.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput4.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount4 = NetworkUtil.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput5.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount5 = NetworkUtil.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        // All five are formatted before any is written, so an exception while parsing leaves the
        // fields holding the raw stored values.
        taxInput1.setText(formattedAmount1);
        taxInput2.setText(formattedAmount2);
        taxInput3.setText(formattedAmount3);
        taxInput4.setText(formattedAmount4);
        taxInput5.setText(formattedAmount5);
    }

}
