package com.seltenex.rm2022101.exp;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorrafen.mylibrary.model.PublicBean;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.seltenex.HttpUtil.HttpCallback;
import com.seltenex.HttpUtil.HttpClient;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.AlphaKeyboard;
import com.seltenex.customkeyboard.CustomKeyboard;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.tool.UrlBuilder;
import com.seltenex.view.base.BaseActivity;
import common.form.model.ExpenseFormData;
import common.language.app.bundle.ResourceStrings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Expense detail screen.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener,
        CalendarDialog.DateSelectListener, View.OnFocusChangeListener {

    protected TextView dateView;
    private EditText descInput;
    protected TextView categoryLabel;
    protected TextView customLabel;
    protected TextView reimbursAmountView;
    protected TextView costCenterView;
    protected TextView field27Label;
    protected TextView nonReimbursAmountView;
    protected TextView field28Label;
    protected TextView field29Label;
    protected TextView expAccountLabel;
    protected String billableCode;
    protected TextView dateLabel;
    protected TextView accountNumberView;
    protected String reimbursable;
    protected EditText amountInput;
    protected TextView amountLabel;
    protected TextView field23Label1;
    protected String billableEditFlag;
    protected TextView field23Label2;
    protected TextView field23Label3;
    protected TextView dueDateView;
    protected TextView field23Label5;
    protected TextView field23Option1;
    private String baseCurrency;
    protected TextView field23Option2;
    protected TextView field23Option3;
    protected TextView field23Option4;
    private String approverId;
    protected LinearLayout projectRow;
    protected TextView expenseCodeView;
    protected TextView field10Label;
    private TextView amountView;
    private TextView currencyText;
    private TextView typeText;
    private boolean isLoaded;
    private TextView phaseText;
    protected TextView divisionText;
    private TextView field8Label;
    private TextView taskText;
    protected TextView regionText;
    private TextView quantityLabel;
    private TextView captionA;
    private CustomKeyboard customKeyboard;
    protected TextView departmentText;
    private EditText unitCostInput;
    private TextView captionB;
    private AlphaKeyboard alphaKeyboard;
    protected TextView costCenterText;
    private EditText quantityInput;
    private TextView captionC;
    private LinearLayout contractRow;
    protected TextView jobText;
    private TextView captionD;
    private EditText customEdit;
    protected TextView departmentLabel;
    protected boolean enableProject;
    private TextView captionE;
    protected TextView extraText;
    private TextView wbsText;
    /**
     * The value "1" skips copying the typed customer into the model before the project search.
     */
    private String attachmentPath;
    protected TextView divisionLabel;
    private TextView contractLabel;
    protected TextView costCenterLabel;
    private TextView iconView;
    protected TextView field7Label;
    private TextView categoryLabel2;
    protected String divisionCode;
    private TextView employeeLabel;
    protected String regionCode;
    private TextView costLabel;
    private RelativeLayout customerRow;
    protected String departmentCode;
    private RelativeLayout categoryRow;
    protected String costCenterCode;
    private RelativeLayout cardLayout;
    private RelativeLayout field28Layout;
    protected String jobCode;
    private RelativeLayout bannerLayout;
    private EditText field27Input;
    protected String expAccountCode;
    private RelativeLayout wbsLayout;
    private EditText taxInput1;
    private EditText taxInput2;
    private String projectId;
    private EditText taxInput3;
    private EditText taxInput4;
    protected LinearLayout categoryLayout;
    protected LinearLayout billableLayout;
    private EditText taxInput5;
    protected LinearLayout categoryLayout2;
    protected LinearLayout field20Layout;
    private EditText amountEdit;
    private EditText notesInput;
    /**
     * When this is ",", numeric text has commas turned into periods before parsing or sending.
     */
    protected String decimalSeparator;
    private EditText exchangeRateEdit;
    /**
     * Decimal count used by the keyboard and the formatting of the amount and tax fields.
     */
    protected String amountText;
    protected TextView billableStatusView;
    private String createTime = "";
    /**
     * Sent to project search as "1" or "0".
     */
    private boolean hasContract = false;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int columnCount = 3;
    protected int billableMode;
    private String currencyFlag;
    protected String approverId2;
    protected List<OptionalfieldsModel> ignoredList;
    private String currencyCode;
    private ExpenseFormData expenseModel;
    private String cityName;
    private PublicBean publicBean;
    protected final int limitOne;
    protected final int minDecimals;
    protected String statusCode;
    protected boolean billableEnabled;
    /**
     * Receives UI updates posted from network callbacks, for example the unit-of-measure list.
     */
    private Handler handler;
    /**
     * "0" derives unit cost from amount and "1" derives quantity from amount. The value also sets
     * the label colors and enabled states.
     */
    private String lockStatus;
    /**
     * Decimal count for unit cost. Integer.parseInt reads it during recalculation, so it must hold
     * digits only.
     */
    private String decimalPlaces;


    private void openProjectSearch() {
        if (!"1".equals(attachmentPath)) {
            // The typed customer text replaces the model's customer only when it matches neither
            // the stored code nor its description. A field that still shows the description
            // therefore keeps the stored code.
            if (!expenseModel.customer.equals(customEdit.getText().toString())
                    && !expenseModel.customerDesc.equals(customEdit.getText().toString())) {
                expenseModel.customer = customEdit.getText().toString();
            }
        }
        String isContract = hasContract ? "1" : "0";
        HashMap<String, String> modeldata = new HashMap<String, String>();
        modeldata.put("UriType","expense");
        modeldata.put("isContract", isContract);
        modeldata.put("proj_sign", expenseModel.projectCode);
        modeldata.put("custom", expenseModel.customer);
        Intent intent = new Intent(this, ProjectSearchActivity.class);
        intent.putExtra("modeldata", modeldata);

        // Request code 833 identifies this search when its result comes back to this activity.
        startActivityForResult(intent, 833);
    }

    private void updateBillableColors() {
        // A lockStatus other than "0" or "1" leaves colors and enabled states as they are.
        if ("0".equals(lockStatus)) {
            setLabelColorsAndEnabled(getResources().getColor(R.color.black), getResources().getColor(R.color.black),
                    true, true);
        } else if ("1".equals(lockStatus)) {
            setLabelColorsAndEnabled(getResources().getColor(R.color.greay), getResources().getColor(R.color.black),
                    false, true);
        }
    }


    /**
     * Sets the keyboard's decimal digits for the focused amount field and reformats its value.
     */
    private void onFieldFocusChanged(EditText view, boolean hasFocus) {

        // Fields are matched by view id, so every block whose field has the focused id runs.
        // Amount and tax fields use amountText as their decimal count, unit cost uses
        // decimalPlaces, quantity always uses 2 and the exchange rate uses 7.
        if (amountEdit.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits(amountText);

            formatAmount(amountEdit, amountText, hasFocus);
        }
        if (unitCostInput.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits(decimalPlaces);

            formatAmount(unitCostInput, decimalPlaces, hasFocus);
        }
        if (quantityInput.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits("2");

            String decimal = "2";

            formatAmount(quantityInput, decimal, hasFocus);
        }

        if (exchangeRateEdit.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits("7");

            String amountData = exchangeRateEdit.getText().toString();

            // The exchange rate is reformatted on both focus gain and focus loss, because hasFocus
            // is not passed here.
            exchangeRateEdit.setText(NetworkUtil.formatRate(amountData));

        }
        if (taxInput1.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits(amountText);

            formatAmount(taxInput1, amountText, hasFocus);
        }
        if (taxInput2.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits(amountText);

            formatAmount(taxInput2, amountText, hasFocus);
        }
        if (taxInput3.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits(amountText);

            formatAmount(taxInput3, amountText, hasFocus);
        }
        if (taxInput4.getId() == view.getId()) {

            alphaKeyboard.setDecimalDigits(amountText);

            formatAmount(taxInput4, amountText, hasFocus);
        }
        if (taxInput5.getId() == view.getId()) {
            alphaKeyboard.setDecimalDigits(amountText);

            formatAmount(taxInput5, amountText, hasFocus);
        }

    }

    private void loadBillableStatus() {
        // The project code is sent as wbs only when no task is chosen. Otherwise wbs goes out
        // empty.
        String wbs = TextUtils.isEmpty(expenseModel.taskCode) ? expenseModel.projectCode : "";
        String url = UrlBuilder.getInstance().buildUrl(ExpenseDetailActivity2022101.this,
                "/app/exp/checkbillable",
                "proj", expenseModel.projectCode != null ? expenseModel.projectCode : "",
                "phase", expenseModel.phaseCode != null ? expenseModel.phaseCode : "",
                "wbs", wbs != null ? wbs : "",
                "category", expenseModel.category != null ? expenseModel.category : "",
                "expensecode", expenseModel.expenseCode,
                "resource", expenseModel.resource);

        HttpClient.getInstance(this).request(this, url, 1,
                false, false, new HttpCallback() {

                    @Override
                    public void onHaiSuccess(Object data) {
                        try {
                            JSONObject response = (JSONObject) data;
                            // Only a response code of "2" with at least one row updates the
                            // screen. Other codes, request errors and parse failures change
                            // nothing.
                            if (TextUtils.equals("2", response.optString("code"))) {
                                JSONArray jsonArray = response.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    billableCode = jsonObject.optString("billablecode");
                                    String editBillable = jsonObject.optString("editbillable");
                                    // billableCode is read differently depending on
                                    // billableEnabled. When enabled, 1 = non-billable, 2 =
                                    // billable and 3 = no charge. Otherwise, 0 = non-billable, 1 =
                                    // billable and 3 = no charge. Any other code leaves the shown
                                    // text unchanged.
                                    if (billableEnabled) {
                                        if (TextUtils.equals("1", billableCode)) {
                                            billableStatusView.setText(ResourceStrings.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("2", billableCode)) {
                                            billableStatusView.setText(ResourceStrings.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {
                                            billableStatusView.setText(ResourceStrings.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NoCharge));
                                        }
                                    } else {
                                        if (TextUtils.equals("0", billableCode)) {
                                            billableStatusView.setText(ResourceStrings.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("1", billableCode)) {
                                            billableStatusView.setText(ResourceStrings.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {
                                            billableStatusView.setText(ResourceStrings.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NoCharge));
                                        }
                                    }
                                    // The billable row becomes editable only when editbillable is
                                    // not "0", billableMode is 0 or -1, and billableEditFlag is
                                    // "1". If editbillable is not "0" but billableMode is anything
                                    // else, the row keeps its current enabled state. In every
                                    // other case it is disabled.
                                    if (!TextUtils.equals("0", editBillable)) {
                                        if (!(billableMode == 0 || billableMode == -1)) {
                                            return;
                                        }
                                        if (TextUtils.equals("1", billableEditFlag)) {
                                            billableLayout.setEnabled(true);
                                            return;
                                        }
                                    }
                                    billableLayout.setEnabled(false);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onRequestError(Object error) {
                    }
                });

    }

    private void loadAccountOverride() {
        String url = UrlBuilder.getInstance().buildEncodedUrl(ExpenseDetailActivity2022101.this,
                "/app/exp/overrideaccount",
                "accountnumber", expAccountCode != null ? expAccountCode : "",
                "division", divisionCode != null ? divisionCode : "",
                "department", departmentCode != null ? departmentCode : "",
                "costcenter", costCenterCode != null ? costCenterCode : "",
                "region", regionCode != null ? regionCode : "",
                "job", jobCode != null ? jobCode : "");

        HttpClient.getInstance(ExpenseDetailActivity2022101.this).request(ExpenseDetailActivity2022101.this, url, 1,
                false, false, new HttpCallback() {
                    @Override
                    public void onHaiSuccess(Object data) {
                        try {
                            org.json.JSONObject response = (org.json.JSONObject) data;
                            // getString throws when "code" is absent. The catch below then
                            // discards the response.
                            if ("2".equals(response.getString("code"))) {
                                JSONArray jsonArray = response.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    // The returned account number replaces expAccountCode, so
                                    // later override requests start from the overridden account.
                                    expAccountCode = jsonObject.optString("accountnumber");
                                    String acctdesc = jsonObject.optString("acctdesc");
                                    // A statusCode of "1" shows the account code. Any other value
                                    // shows the account description.
                                    accountNumberView.setText(TextUtils.equals("1", statusCode) ? expAccountCode : acctdesc);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onRequestError(Object error) {
                    }
                });

    }


    private double parseAmount(String raw) {
        // Text containing "NaN" or the infinity sign counts as 0, so a field that shows the result
        // of a bad division still parses.
        String cleaned = raw.contains("NaN") || raw.contains("\u221e") ? "0" : raw;
        String normalized = NetworkUtil.normalizeNumber(ExpenseDetailActivity2022101.this, cleaned, true);
        // Double.parseDouble accepts only a period as the decimal mark, so a comma separator is
        // swapped after normalizing.
        normalized = ",".equals(decimalSeparator) ? normalized.replaceAll(",", ".") : normalized;
        return Double.parseDouble(normalized);
    }

    /**
     * Recomputes the dependent amount field depending on which field changed.
     */
    private void recalculateAmounts(int BD) {
        String amountStr = amountEdit.getText().toString();
        String unitCostStr = unitCostInput.getText().toString();
        String quantityStr = quantityInput.getText().toString();

        double totalAmount = parseAmount(amountStr);
        double unitCost = parseAmount(unitCostStr);
        double quantity = parseAmount(quantityStr);

        // A quantity of zero is treated as 1 and written back as "1" with two decimals. This keeps
        // amount / quantity below from dividing by zero.
        if (quantity == 0) {
            quantity = 1;
            int amount = 1;
            quantityInput.setText(NetworkUtil.formatNumber(ExpenseDetailActivity2022101.this, amount, 2, true));
        }

        switch (BD) {
            case 0:
            case 1:
                // Unit cost * Quantity = Amount
                double numericPart = unitCost * quantity;
                amountEdit.setText(NetworkUtil.formatNumber(ExpenseDetailActivity2022101.this, numericPart, -1, true));
                break;
            case 2:
                // lockStatus decides which field an amount change recomputes. With "0" the
                // quantity stays fixed and unit cost is derived, for example 100 / 4 = 25. With
                // "1" the unit cost stays fixed and quantity is derived, for example 100 / 25 = 4.
                // Any other value recomputes nothing.
                if ("0".equals(lockStatus)) {
                    // Amount / Quantity = Unit cost
                    double amount2 = totalAmount / quantity;
                    unitCostInput.setText(NetworkUtil.formatNumber(ExpenseDetailActivity2022101.this, amount2,
                            Integer.parseInt(decimalPlaces), true));
                } else if (("1".equals(lockStatus))) {
                    // Amount / Unit cost = Quantity
                    if (unitCost > 0) {
                        double amount2 = totalAmount / unitCost;
                        quantityInput.setText(NetworkUtil.formatNumber(ExpenseDetailActivity2022101.this, amount2, 2, true));
                    }
                }
                break;
        }

        // Reimbursable amounts are reloaded after every recalculation, including when the switch
        // matched no case.
        loadReimbursableAmounts();
    }


    private void loadReimbursableAmounts() {

        String currency;
        // Any currencyFlag other than "0" takes the currency shown on screen. "0" takes
        // baseCurrency.
        if (!TextUtils.equals("0", currencyFlag)) {
            currency = currencyText.getText().toString().trim();
        } else {
            currency = baseCurrency;
        }
        // Collect input values
        String unitCost = unitCostInput.getText().toString().trim();
        String quantity = quantityInput.getText().toString().trim();
        String taxAmount1 = taxInput1.getText().toString().trim();
        String taxAmount2 = taxInput2.getText().toString().trim();
        String taxAmount3 = taxInput3.getText().toString().trim();
        String taxAmount4 = taxInput4.getText().toString().trim();
        String taxAmount5 = taxInput5.getText().toString().trim();

        // Normalize numeric inputs

        unitCost = NetworkUtil.normalizeNumber(this, unitCost, true);
        quantity = NetworkUtil.normalizeNumber(this, quantity, true);
        taxAmount1 = NetworkUtil.normalizeNumber(this, taxAmount1, true);
        taxAmount2 = NetworkUtil.normalizeNumber(this, taxAmount2, true);
        taxAmount3 = NetworkUtil.normalizeNumber(this, taxAmount3, true);
        taxAmount4 = NetworkUtil.normalizeNumber(this, taxAmount4, true);
        taxAmount5 = NetworkUtil.normalizeNumber(this, taxAmount5, true);

        // If decimal separator is comma, convert to period
        if (",".equals(decimalSeparator)) {
            unitCost = unitCost.replaceAll(",", ".");
            quantity = quantity.replaceAll(",", ".");
            taxAmount1 = taxAmount1.replaceAll(",", ".");
            taxAmount2 = taxAmount2.replaceAll(",", ".");
            taxAmount3 = taxAmount3.replaceAll(",", ".");
            taxAmount4 = taxAmount4.replaceAll(",", ".");
            taxAmount5 = taxAmount5.replaceAll(",", ".");
        }


        // Build request URL
        String url = UrlBuilder.getInstance().buildUrl(ExpenseDetailActivity2022101.this,
                "/app/exp/reimbursamount",
                "unitcost", unitCost, "quantity", quantity,
                "taxamt1", taxAmount1 == null ? "0" : taxAmount1,
                "taxamt2", taxAmount2 == null ? "0" : taxAmount2,
                "taxamt3", taxAmount3 == null ? "0" : taxAmount3,
                "taxamt4", taxAmount4 == null ? "0" : taxAmount4,
                "taxamt5", taxAmount5 == null ? "0" : taxAmount5,
                "currency", currency,
                "reimbursable", reimbursable, "calculatetax",
                createTime == null ? "" : createTime);

        HttpClient.getInstance(this).request(this, url,
                1, false, false, new HttpCallback() {
                    @Override
                    public void onHaiSuccess(Object data) {
                        try {
                            org.json.JSONObject response = (org.json.JSONObject) data;
                            if (TextUtils.equals("2", response.optString("code"))) {
                                JSONArray jsonArray = response.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    String reimbursamount = jsonObject.optString("reimbursamount");
                                    String nonreimbursamount = jsonObject.optString("nonreimbursamount");

                                    // The server computes the reimbursable and non-reimbursable
                                    // split, and the returned strings are shown as they are.
                                    reimbursAmountView.setText(reimbursamount);
                                    nonReimbursAmountView.setText(nonreimbursamount);

                                }

                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onRequestError(Object error) {
                    }
                });

    }

    private void limitMemoLength() {
        EditTextLimiter editTextLimiter = new EditTextLimiter(this);
        // Notes are capped at 255 characters.
        editTextLimiter.limitLength(notesInput, 255);
    }

    private void loadUomList() {
        String url = UrlBuilder.getInstance().buildUrl(ExpenseDetailActivity2022101.this, "/app/exp/uomlist",
                "project", expenseModel.projectCode,
                "resource", expenseModel.resource);

        HttpClient.getInstance(this).request(this, url,
                1, true, false, new HttpCallback() {
                    @Override
                    public void onHaiSuccess(Object data) {
                        JSONObject response = (JSONObject) data;
                        try {
                            List<PublicBean> list = new ArrayList<>();
                            if (response.getString("code").equals("2")) {
                                JSONArray array = response.optJSONArray("datas");
                                // This inner catch still sends the list. If parsing fails partway,
                                // the units read so far are delivered. A missing "datas" array
                                // delivers an empty list.
                                try {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        String uom = obj.optString("uom");
                                        // Each unit of measure serves as both code and
                                        // description, with no decimal count.
                                        PublicBean bean = new PublicBean(uom, uom);
                                        bean.setDecimals("");
                                        list.add(bean);
                                    }
                                } catch (Exception e) {
                                }

                                Message msg = Message.obtain();
                                // The list reaches the UI through the handler. The handler must
                                // check this same what value to pick it up.
                                msg.what = 0x1330;
                                msg.obj = list;
                                handler.sendMessage(msg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onRequestError(Object error) {
                    }
                });

    }

    /**
     * Makes all input fields read-only and shows their labels in black.
     */
    private void clearPending() {

        // Text views are made non-clickable while inputs and layouts are disabled. Both stop user
        // edits on their kind of view.
        amountView.setClickable(false);
        currencyText.setClickable(false);
        typeText.setClickable(false);
        phaseText.setClickable(false);
        wbsText.setClickable(false);
        taskText.setClickable(false);
        amountEdit.setEnabled(false);
        taxInput1.setEnabled(false);
        taxInput2.setEnabled(false);
        taxInput3.setEnabled(false);
        taxInput4.setEnabled(false);
        taxInput5.setEnabled(false);
        categoryRow.setClickable(false);
        cardLayout.setClickable(false);
        wbsLayout.setClickable(false);

        bannerLayout.setClickable(false);

        notesInput.setEnabled(false);
        customerRow.setEnabled(false);

        field27Input.setEnabled(false);
        field28Layout.setEnabled(false);
        amountEdit.setEnabled(false);
        unitCostInput.setEnabled(false);
        quantityInput.setEnabled(false);
        contractRow.setEnabled(false);

        customEdit.setEnabled(false);
        categoryLayout.setEnabled(false);
        categoryLayout2.setEnabled(false);
        divisionText.setEnabled(false);
        regionText.setEnabled(false);
        departmentText.setEnabled(false);
        costCenterText.setEnabled(false);
        jobText.setEnabled(false);
        projectRow.setEnabled(false);

        field23Option1.setEnabled(false);
        field23Option2.setEnabled(false);
        field23Option3.setEnabled(false);
        field23Option4.setEnabled(false);

        expenseCodeView.setEnabled(false);
        accountNumberView.setEnabled(false);

        amountInput.setEnabled(false);
        descInput.setEnabled(false);

        billableLayout.setEnabled(false);

        field20Layout.setEnabled(false);

        // Labels are set to black even though their fields are disabled, so the read-only form is
        // not greyed out.
        divisionLabel.setTextColor(getResources().getColor(R.color.black));
        departmentLabel.setTextColor(getResources().getColor(R.color.black));
        costCenterLabel.setTextColor(getResources().getColor(R.color.black));
        extraText.setTextColor(getResources().getColor(R.color.black));
        field7Label.setTextColor(getResources().getColor(R.color.black));
        field8Label.setTextColor(getResources().getColor(R.color.black));
        quantityLabel.setTextColor(getResources().getColor(R.color.black));
        field10Label.setTextColor(getResources().getColor(R.color.black));
        amountLabel.setTextColor(getResources().getColor(R.color.black));
        categoryLabel.setTextColor(getResources().getColor(R.color.black));

        customLabel.setTextColor(getResources().getColor(R.color.black));
        costCenterView.setTextColor(getResources().getColor(R.color.black));

        field27Label.setTextColor(getResources().getColor(R.color.black));
        field28Label.setTextColor(getResources().getColor(R.color.black));
        field29Label.setTextColor(getResources().getColor(R.color.black));

        dateLabel.setTextColor(getResources().getColor(R.color.black));
        expAccountLabel.setTextColor(getResources().getColor(R.color.black));

        dateView.setTextColor(getResources().getColor(R.color.black));

        captionA.setTextColor(getResources().getColor(R.color.black));
        captionB.setTextColor(getResources().getColor(R.color.black));
        captionC.setTextColor(getResources().getColor(R.color.black));
        captionD.setTextColor(getResources().getColor(R.color.black));
        captionE.setTextColor(getResources().getColor(R.color.black));

        field23Label1.setTextColor(getResources().getColor(R.color.black));
        field23Label2.setTextColor(getResources().getColor(R.color.black));
        field23Label3.setTextColor(getResources().getColor(R.color.black));
        dueDateView.setTextColor(getResources().getColor(R.color.black));
        field23Label5.setTextColor(getResources().getColor(R.color.black));

        contractLabel.setTextColor(getResources().getColor(R.color.black));

        iconView.setTextColor(getResources().getColor(R.color.black));
        employeeLabel.setTextColor(getResources().getColor(R.color.black));

        costLabel.setTextColor(getResources().getColor(R.color.black));
        categoryLabel2.setTextColor(getResources().getColor(R.color.black));
    }

}
