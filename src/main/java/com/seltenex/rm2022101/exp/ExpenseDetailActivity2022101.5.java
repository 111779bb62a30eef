package com.seltenex.rm2022101.exp;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.model.TaxamtBeans;
import com.seltenex.tool.AppConfig;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.DateFormatUtils;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.view.base.BaseActivity;

import core.form.module.ApiClient;
import core.form.module.ExpenseFormData;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Screen for entering or editing one expense line. It listens for clicks, date picks and focus
 * changes, and posts the line to the server from saveAndExit.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener,
        CalendarDialog.DateSelectListener,
        View.OnFocusChangeListener{ private EditText amountEdit, exchangeRateEdit, quantityInput, unitCostInput, field27Input, notesInput, taxInput1, taxInput2, taxInput3, taxInput4, taxInput5, descInput, customEdit;
    private TextView amountView, dateText;
    private TextView phaseText, typeText, taskText, currencyText, invoiceDateView;
    private RelativeLayout wbsLayout;
    private ExpenseFormData expenseModel;
    protected boolean isEditMode;
    private boolean isLoaded;
    private String projectFlag, contractFlag, costFlag, noInvoiceDate, vendorCode, currencyFlag, attachmentPath;
    private String currencyName = "";
    protected PublicAccessoryUtils accessoryUtils;
    private File photoFile;
    private String defaultAmount = "0";
    private List<TaxamtBeans> taxList;
    private int itemCount = 0;
    protected String divisionCode, regionCode, departmentCode, costCenterCode, jobCode;
    private String taxFlag = "", extraKey = "";
    protected OptionalFieldView optionalFieldView;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected String expAccountCode, accountCode, reimbursable, billableCode, decimalSeparator;
    private String taskCode = "";
    private String currencyDecimals = "";
    private String baseCurrency, currencyCode, currencyCode2, currencyCode3, createdBy, contractCode, contractMode, currencyCode1;
    private String amountValue;
    private String pickedKey1, pickedKey2, bankAccount, countryName, memoText;
    private int positionIndex;
    private Handler handler;
    protected TextView extraText;

    /**
     * Pushes amountValue and currencyCode2 into the views, then resets expenseModel from them.
     * amountValue must hold a parseable number: Double.parseDouble throws on null or text.
     */
    private void updateSummary() {
        updateBillableColors();
        double base = Double.parseDouble(amountValue);
        String baseText = NetworkUtil.formatAmount(this, base, -1, true);
        currencyText.setText(" " + currencyCode2);
        refreshFieldStates(currencyCode2);
        // A focused unit cost field gets the normalizeAmount form of the formatted text rather
        // than the display form, so the value the user is typing into is not reformatted.
        if (unitCostInput.hasFocus()) {
            unitCostInput.setText(NetworkUtil.normalizeAmount(ExpenseDetailActivity2022101.this, baseText, true));
        } else {
            unitCostInput.setText(baseText);
        }
        // Recalculation runs before expenseModel.clear(), so it still sees the old model values.
        recalculateAmounts(0);

        expenseModel.clear();
        String date = amountView.getText().toString() == null ? "" : amountView.getText().toString();
        // Only a non-empty date is reformatted. An empty one goes to the model as "".
        if (!TextUtils.isEmpty(date))
            date = DateFormatUtils.formatDate(ExpenseDetailActivity2022101.this, date, currencyName);
        expenseModel.setValues(currencyCode2, contractCode, date, accountCode);
    }

    /**
     * Validates, builds the save request and sends it with request code 1060 on every send path. A
     * failed check highlights the field and returns without sending. Because checks come in
     * stages, some fields are highlighted only after the params are already built.
     */
    private void saveAndExit() {
        String type = expenseModel.type;
        // Type is required before anything else. A missing type is flagged on dateText, not on a
        // type field.
        if (TextUtils.isEmpty(type)) {
            dateText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        boolean canContinue = true;
        JSONArray optionalJson = null;
        // When optional fields exist, a null result from the view blocks the save. With no
        // optional fields this check is skipped.
        if (optionalFields != null && optionalFields.size() != 0) {
            optionalJson = optionalFieldView.getOPtionalFieldDetailDate();
            if (optionalJson == null) {
                canContinue = false;
            }
        }
        // 以上必填
        if (!canContinue) return;
        Map<String, String> hostMap = AppConfig.getRequestHeaders(this, AppConfig.ServerConfigKeys.sessionKey,
                AppConfig.ServerConfigKeys.tokenKey, AppConfig.ServerConfigKeys.appKey, AppConfig.ServerConfigKeys.userKey, null, 4);
        String hostKey = AppConfig.ServerConfigKeys.hostKey;
        String url = AppConfig.getServerUrl(this, hostKey, hostKey, 4) + "/app/exp/save";
        RequestParams params = new RequestParams();
        // single params
        params.add("vendor", vendorCode);
        params.add("invoicenumber", field27Input.getText().toString());
        // A noInvoiceDate of "0" sends the literal "0" instead of a formatted date.
        if ("0".equals(noInvoiceDate)) {
            params.add("invoicedate", "0");
        } else {
            params.add("invoicedate", DateFormatUtils.formatDate(ExpenseDetailActivity2022101.this, invoiceDateView.getText().toString(), currencyName));
        }
        params.add("docemp", hostMap.get("docemp"));
        params.add("reqid", expenseModel.reqId);
        params.add("type", expenseModel.type);
        String date = amountView.getText().toString() == null ? "" : amountView.getText().toString();
        if (!TextUtils.isEmpty(date))
            date = DateFormatUtils.formatDate(ExpenseDetailActivity2022101.this, date, currencyName);
        params.add("date", date);
        params.add("proj", expenseModel.proj);
        params.add("fmtproj", extraKey);
        params.add("phase", expenseModel.phase);
        // The edit box may show either the stored code or its display name. Model.custom is
        // overwritten only when the text matches neither, so showing the name never replaces the
        // code. Model.custom and customName must be non-null here.
        if (!"1".equals(attachmentPath)) {
            if (!expenseModel.custom.equals(customEdit.getText().toString()) && !expenseModel.customName.equals(customEdit.getText().toString()))
                expenseModel.custom = customEdit.getText().toString();
        }
        params.add("custom", expenseModel.custom);
        // A hidden WBS row sends the phase in the wbs slot.
        params.add("wbs", wbsLayout.getVisibility() == View.VISIBLE ? expenseModel.wbs : expenseModel.phase);
        params.add("task", taskCode);
        // The currency label is set as " " + code, so it is trimmed. currencyFlag must be
        // non-null.
        params.add("currency", currencyFlag.equals("0") ? baseCurrency : currencyText.getText().toString().trim());
        params.add("currdec", currencyDecimals);
        String am = amountEdit.getText().toString().trim();
        String us = unitCostInput.getText().toString().trim();
        String qu = quantityInput.getText().toString().trim();
        String ex = exchangeRateEdit.getText().toString().trim();
        am = NetworkUtil.normalizeAmount(this, am, true);
        us = NetworkUtil.normalizeAmount(this, us, true);
        qu = NetworkUtil.normalizeAmount(this, qu, true);
        ex = NetworkUtil.formatRate(ex);

        // With a comma decimal separator, every comma left after normalising becomes a dot. For
        // example "12,50" is sent as "12.50". The exchange rate is left as formatRate returns it.
        if (",".equals(decimalSeparator)) {
            am = am.replaceAll(",", ".");
            us = us.replaceAll(",", ".");
            qu = qu.replaceAll(",", ".");
        }

        String bi = billableCode;
        // An empty billable code is sent as "0".
        if (TextUtils.isEmpty(bi)) bi = "0";
        params.add("amount", am);
        params.add("unitcost", us);
        params.add("quantity", qu);
        params.add("exchangerate", ex);
        params.add("typedesc", descInput.getText().toString());
        params.add("billablecode", bi);
        params.add("reimbursable", reimbursable);

        // Tax amounts go out only for a single item with taxFlag "1" and a non-empty tax list. The
        // number of taxamtN keys equals taxList.size(), taken from taxInput1..N. A list longer
        // than 5 sends no tax amounts.
        if (itemCount == 1) {
            if (taxList != null && taxList.size() != 0) {
                if (taxFlag.equals("1")) {
                    if (taxList.size() == 1) {
                        String tax1 = taxInput1.getText().toString().trim();
                        tax1 = NetworkUtil.normalizeAmount(this, tax1, true);
                        if (",".equals(decimalSeparator)) {
                            tax1 = tax1.replaceAll(",", ".");
                        }
                        params.add("taxamt1", tax1);
                    }
                    if (taxList.size() == 2) {
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        tax1 = NetworkUtil.normalizeAmount(this, tax1, true);
                        tax2 = NetworkUtil.normalizeAmount(this, tax2, true);
                        if (",".equals(decimalSeparator)) {
                            tax1 = tax1.replaceAll(",", ".");
                            tax2 = tax2.replaceAll(",", ".");
                        }
                        params.add("taxamt1", tax1);
                        params.add("taxamt2", tax2);
                        Log.i("TAG", "expense_open_lisst=税=" + tax1 + ".." + tax2);
                    }
                    if (taxList.size() == 3) {
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        String tax3 = taxInput3.getText().toString().trim();
                        tax1 = NetworkUtil.normalizeAmount(this, tax1, true);
                        tax2 = NetworkUtil.normalizeAmount(this, tax2, true);
                        tax3 = NetworkUtil.normalizeAmount(this, tax3, true);
                        if (",".equals(decimalSeparator)) {
                            tax1 = tax1.replaceAll(",", ".");
                            tax2 = tax2.replaceAll(",", ".");
                            tax3 = tax3.replaceAll(",", ".");
                        }
                        params.add("taxamt1", tax1);
                        params.add("taxamt2", tax2);
                        params.add("taxamt3", tax3);
                    }
                    if (taxList.size() == 4) {
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        String tax3 = taxInput3.getText().toString().trim();
                        String tax4 = taxInput4.getText().toString().trim();
                        tax1 = NetworkUtil.normalizeAmount(this, tax1, false);
                        tax2 = NetworkUtil.normalizeAmount(this, tax2, false);
                        tax3 = NetworkUtil.normalizeAmount(this, tax3, false);
                        tax4 = NetworkUtil.normalizeAmount(this, tax4, false);
                        if (",".equals(decimalSeparator)) {
                            tax1 = tax1.replaceAll(",", ".");
                            tax2 = tax2.replaceAll(",", ".");
                            tax3 = tax3.replaceAll(",", ".");
                            tax4 = tax4.replaceAll(",", ".");
                        }
                        params.add("taxamt1", tax1);
                        params.add("taxamt2", tax2);
                        params.add("taxamt3", tax3);
                        params.add("taxamt4", tax4);
                    }
                    if (taxList.size() == 5) {
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        String tax3 = taxInput3.getText().toString().trim();
                        String tax4 = taxInput4.getText().toString().trim();
                        String tax5 = taxInput5.getText().toString().trim();
                        tax1 = NetworkUtil.normalizeAmount(this, tax1, true);
                        tax2 = NetworkUtil.normalizeAmount(this, tax2, true);
                        tax3 = NetworkUtil.normalizeAmount(this, tax3, true);
                        tax4 = NetworkUtil.normalizeAmount(this, tax4, true);
                        tax5 = NetworkUtil.normalizeAmount(this, tax5, true);
                        if (",".equals(decimalSeparator)) {
                            tax1 = tax1.replaceAll(",", ".");
                            tax2 = tax2.replaceAll(",", ".");
                            tax3 = tax3.replaceAll(",", ".");
                            tax4 = tax4.replaceAll(",", ".");
                            tax5 = tax5.replaceAll(",", ".");
                        }
                        params.add("taxamt1", tax1);
                        params.add("taxamt2", tax2);
                        params.add("taxamt3", tax3);
                        params.add("taxamt4", tax4);
                        params.add("taxamt5", tax5);
                    }
                }
            }
        }

        params.add("notes", notesInput.getText().toString().trim());

        params.add("docid", expenseModel.docId);

        // The optionalfields key is always present and is "[]" when there are none.
        if (optionalJson == null) {
            optionalJson = new JSONArray();
        }
        params.add("optionalfields", optionalJson.toString());

        // Photo file and status are read at save time, so changes made after the screen opened are
        // included.
        photoFile = accessoryUtils.getFile();
        defaultAmount = accessoryUtils.getPhotoStatus();

        // Multipart is needed for the file part. If putting the file throws, photostatus is also
        // skipped and the request still goes out.
        try {
            params.setUseMultipartData(true);
            // Photoid is blank when currencyCode3 is empty, and otherwise carries createdBy.
            if (TextUtils.isEmpty(currencyCode3))
                params.put("photoid", "");
            else
                params.put("photoid", createdBy);
            if (photoFile != null) {
                params.put("photo", photoFile, "multipart/form-data");
            }
            params.put("photostatus", defaultAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("category", expenseModel.category);
        params.put("resource", expenseModel.resource);

        params.add("divisioncode", divisionCode);
        params.add("regioncode", regionCode);
        params.add("departmentcode", departmentCode);
        params.add("costcentercode", costCenterCode);
        params.add("jobcode", jobCode);
        params.put("taxclass1", pickedKey1);
        params.put("taxclass2", pickedKey2);
        params.put("taxclass3", bankAccount);
        params.put("taxclass4", countryName);
        params.put("taxclass5", memoText);
        params.put("expaccountcode", expAccountCode);
        params.put("uom", currencyCode);

        // In edit mode an accountCode of "0" sends right away and skips all project checks.
        if (isEditMode) { // 修改
            if ("0".equals(accountCode)) {
                new ApiClient(this).send(handler, url, params, 1060);
                return;
            }
            // Each empty field is highlighted before the single return, so the user sees every
            // missing field at once. projectFlag, contractFlag and costFlag must be non-null.
            if (projectFlag.equals("1")) { //项目
                String taskType = typeText.getText().toString();
                String phase = phaseText.getText().toString();
                String taskDetail = taskText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    typeText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(taskDetail)) {
                    taskText.setBackgroundResource(R.drawable.read_stroke);
                }
                // This matches the TextUtils.isEmpty checks above, because toString() gives a
                // String.
                if (taskType.equals("") || phase.equals("") || taskDetail.equals("")) {
                    return;
                }
                new ApiClient(this).send(handler, url, params, 1060);
            } else if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) { //非项目, 合约模式, cost activity定义wbs
                String taskType = typeText.getText().toString();
                String phase = phaseText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    typeText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (taskType.equals("") || phase.equals("")) {
                    return;
                }
                new ApiClient(this).send(handler, url, params, 1060);
            } else {
                new ApiClient(this).send(handler, url, params, 1060);
            }
        } else { // 提交
            // && binds tighter than ||. A project line needs checks when contractFlag is "0", or
            // when contractFlag and costFlag are both "1". A project with contract mode and any
            // other cost flag reaches the unchecked send below.
            if (projectFlag.equals("1") && contractFlag.equals("0")
                    || projectFlag.equals("1") && contractFlag.equals("1") && costFlag.equals("1")) { //项目
                String taskType = typeText.getText().toString();
                String phase = phaseText.getText().toString();
                String taskDetail = taskText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    typeText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(taskDetail)) {
                    taskText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (taskType.equals("") || phase.equals("") || taskDetail.equals("")) {
                    return;
                }
                new ApiClient(this).send(handler, url, params, 1060);
            } else if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) { //非项目, 合约模式, cost activity定义wbs
                String taskType = typeText.getText().toString();
                String phase = phaseText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    typeText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (taskType.equals("") || phase.equals("")) {
                    return;
                }
                new ApiClient(this).send(handler, url, params, 1060);
            } else {
                new ApiClient(this).send(handler, url, params, 1060);
            }
        }
    }
}
