package com.seltenex.rm2022101.exp;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.CustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboard2;
import com.seltenex.customkeyboard.DecimalInputFilter;
import com.seltenex.customkeyboard.OnInputFocusListener;
import com.seltenex.tool.AppConfig;
import com.seltenex.tool.AppSession;
import com.seltenex.view.base.BaseActivity;
import common.form.model.ExpenseFormData;
import java.util.Map;

/**
 * Detail screen for one expense line. It reads session, preference and intent data to decide which
 * fields are shown, editable and how they are formatted.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.DateSelectListener, View.OnFocusChangeListener {

    private String lockStatus;
    private String projectFlag;
    private String use_project;
    private String acedit;
    protected String acShow;
    private String noInvoiceDate;
    protected String back_press;
    private String costFlag;
    private String subEmpType;
    protected String tag;
    private String budgetCode;
    private String createTime = "";
    private String extraKey = "";
    private String taskCode = "";
    /**
     * 定制数字键盘
     */
    private CustomKeyboard2 ck;
    private CustomKeyboard ck2;
    protected TextView departmentText;
    protected TextView costCenterText;
    protected TextView jobText;
    protected TextView regionText;
    protected LinearLayout departmentLayout;
    protected LinearLayout costCenterLayout2;
    protected LinearLayout jobLayout;
    protected LinearLayout regionLayout;
    protected LinearLayout categoryLayout;
    protected LinearLayout categoryLayout2;
    protected LinearLayout divisionLayout;
    protected TextView dateView, divisionText;
    private String currencyDecimals = "";
    protected TextView headerText;
    private String filePath;
    protected boolean field16Visible;
    private String pendingValue;
    private String enableRate;
    protected boolean field26Visible;
    protected boolean field27Visible;
    protected boolean field28Visible;
    protected boolean field29Visible;
    protected String decimalSeparator;
    private String currencyFlag;
    protected String decimalPlaces;
    private String unitCostDecimals;
    protected int actionType;
    /**
     * 查询状态修改状态
     */
    protected int billableMode;
    /**
     * 新增状态
     */
    protected int maxAmount;
    protected boolean isEditMode;
    private String departmentName = "";
    private EditText amountEdit;
    private EditText unitCostInput;
    private EditText quantityInput;
    private EditText taxInput1;
    private EditText taxInput2;
    private EditText taxInput3;
    private EditText taxInput4;
    private EditText taxInput5;
    private EditText exchangeRateEdit;
    private LinearLayout contractRow;
    private TextView customText;
    private EditText customEdit;
    private TextView invoiceDateView;
    private RelativeLayout customerRow, attachmentsContainer, field28Layout;
    private EditText field27Input;
    private ExpenseFormData expenseModel;
    private EditText notesInput;
    private String currencyCode2, amountValue, currencyName = "", contractCode,
            contractMode;
    private String costKind = "";
    private String projectKind = "";
    private String projectLabel;
    private String approverName;
    protected String costName;
    protected boolean editableFlag;
    protected final int modeCopy;
    private int itemCount = 0;
    protected String accountCode;
    protected String departmentCode2;
    private String originalPmFlag;
    private int currencyRequestCode;
    private String contractFlag;
    protected String divisionCode2;
    protected String costCenterCode;
    protected String jobCode2;
    protected String regionCode2;
    protected String field6Show;
    protected String divisionMode;
    protected String departmentMode;
    protected String branchName;

    /**
     * 输入框右键监听和点击事件的绑定
     */
    private void initViews() {
        //绑定普通文本输入的EditText和监听事件
        ck = new CustomKeyboard2(this, new OnInputFocusListener() {
            @Override
            public void onInputFocus(EditText editText, boolean isFocused) {
                // Every focus change from the text keyboard is routed to onFieldFocusChanged.
                onFieldFocusChanged(editText, isFocused);
            }
        });
        //自定义键盘绑定数字类型EditText
        ck2 = new CustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean filterKey(EditText editText, int keyCode) {


                return false;
            }
        };


        // 为EditText设置过滤器，限制输入小数点后的位数
        amountEdit.setFilters(new InputFilter[] { new DecimalInputFilter(Integer.parseInt(decimalPlaces)) });
        unitCostInput.setFilters(new InputFilter[] { new DecimalInputFilter(Integer.parseInt(unitCostDecimals)) });
        // Quantity always allows 2 decimals, whatever the currency setting.
        quantityInput.setFilters(new InputFilter[] { new DecimalInputFilter(2) });
        taxInput1.setFilters(new InputFilter[] { new DecimalInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput2.setFilters(new InputFilter[] { new DecimalInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput3.setFilters(new InputFilter[] { new DecimalInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput4.setFilters(new InputFilter[] { new DecimalInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput5.setFilters(new InputFilter[] { new DecimalInputFilter(Integer.parseInt(decimalPlaces)) });
        // The exchange rate always allows 7 decimals, e.g. 1.2345678.
        exchangeRateEdit.setFilters(new InputFilter[] { new DecimalInputFilter(7) });

        //绑定键盘弹出
        ck.attach(amountEdit, ck2);
        ck.attach(unitCostInput, ck2);
        ck.attach(quantityInput, ck2);
        ck.attach(taxInput1, ck2);
        ck.attach(taxInput2, ck2);
        ck.attach(taxInput3, ck2);
        ck.attach(taxInput4, ck2);
        ck.attach(taxInput5, ck2);
        ck.attach(exchangeRateEdit, ck2);

        //绑定相应EditText的焦点
        field27Input.setOnFocusChangeListener(this);
        notesInput.setOnFocusChangeListener(this);

    }


    /**
     * Loads configuration and the "modeldata" intent map, then sets visibility, enabled state and
     * display text. Views and expenseModel must already exist. data must be non-null, because the
     * "docid" read below is outside any try.
     */
    private void initListeners() {
        String divisionFlag = AppSession.getInstance().getSession().getSystemdivision();
        String departmentFlag = AppSession.getInstance().getSession().getSystemdepartment();
        String costCenterFlag = AppSession.getInstance().getSession().getSystemcostcenter();
        String regionFlag = AppSession.getInstance().getSession().getSystemregion();
        String jobFlag = AppSession.getInstance().getSession().getSystemjob();
        // Only "0" hides a layout. null or any other value leaves its visibility unchanged, since
        // TextUtils.equals accepts null.
        if (TextUtils.equals("0", divisionFlag)) {
            divisionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", departmentFlag)) {
            departmentLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", costCenterFlag)) {
            costCenterLayout2.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", regionFlag)) {
            regionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", jobFlag)) {
            jobLayout.setVisibility(View.GONE);
        }

        pendingValue = AppConfig.getString(ExpenseDetailActivity2022101.this,
                AppConfig.ProjectPrefKeys.fileName,
                AppConfig.ProjectPrefKeys.keyName,
                Context.MODE_MULTI_PROCESS);
        // When the value is "1", the contract row follows editableFlag and the custom value is
        // shown read-only. Otherwise the contract row is always disabled, and the custom input is
        // shown only when editableFlag is set.
        if ("1".equals(this.pendingValue)) {
            if (editableFlag) {
                contractRow.setEnabled(true);
            } else {
                contractRow.setEnabled(false);
            }
            customEdit.setEnabled(false);
            customEdit.setVisibility(View.GONE);
            customText.setVisibility(View.VISIBLE);

        } else {
            if (editableFlag) {
                contractRow.setEnabled(false);
                customEdit.setEnabled(true);
                customEdit.setVisibility(View.VISIBLE);
                customText.setVisibility(View.GONE);
            } else {
                contractRow.setEnabled(false);
                customEdit.setEnabled(false);
                customEdit.setVisibility(View.GONE);
                customText.setVisibility(View.VISIBLE);

            }

        }

        SharedPreferences shareconfig = getSharedPreferences("config", MODE_MULTI_PROCESS);
        decimalSeparator = shareconfig.getString("decimalseparator", "");
        // A missing or empty stored separator falls back to ".".
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";
        }
        this.decimalPlaces = AppConfig.getString(ExpenseDetailActivity2022101.this,
                AppConfig.DecimalPrefKeys.fileName,
                AppConfig.DecimalPrefKeys.keyName,
                Context.MODE_MULTI_PROCESS);
        Map esly = AppConfig.getObject(ExpenseDetailActivity2022101.this,
                AppConfig.WbsPrefKeys.fileName,
                AppConfig.WbsPrefKeys.keyName,
                AppConfig.WbsPrefKeys.subKeyOne,
                AppConfig.WbsPrefKeys.subKeyTwo,
                AppConfig.WbsPrefKeys.subKeyThree,
                Context.MODE_MULTI_PROCESS);
        projectKind = (String) esly.get("swwbs");
        SharedPreferences shareconfigtime = getSharedPreferences("config", MODE_MULTI_PROCESS);
        // currencyName holds the stored "dateformat" value.
        currencyName = shareconfigtime.getString("dateformat", "");
        costKind = shareconfigtime.getString("swwbs", "");
        esly = AppConfig.getMap(ExpenseDetailActivity2022101.this,
                AppConfig.ManualPrefKeys.fileName,
                AppConfig.ManualPrefKeys.keyName,
                AppConfig.ManualPrefKeys.subKeyOne,
                AppConfig.ManualPrefKeys.subKeyTwo,
                Context.MODE_MULTI_PROCESS);
        createTime = (String) esly.get("swmanual");


        String currency = AppConfig.getString(ExpenseDetailActivity2022101.this, AppConfig.TaxPrefKeys.fileName, AppConfig.TaxPrefKeys.keyName, Context.MODE_MULTI_PROCESS);
        String money = AppConfig.getString(ExpenseDetailActivity2022101.this, AppConfig.CurrencyPrefKeys.fileName, AppConfig.CurrencyPrefKeys.keyName, Context.MODE_MULTI_PROCESS);
        // Edit mode is off when money is "622201" or currency is "0". Any other value, including
        // null, turns it on.
        if ("622201".equals(money) || "0".equals(currency)) {
            isEditMode = false;
        } else {
            isEditMode = true;
        }

        String appSetting = AppConfig.getString(ExpenseDetailActivity2022101.this, AppConfig.AppSettingKeys.fileName, AppConfig.AppSettingKeys.keyName, Context.MODE_MULTI_PROCESS);
        currencyFlag = appSetting;
        Intent intent = getIntent();
        Map<String, Object> data = (Map<String, Object>) intent.getSerializableExtra("modeldata");

        try {
            // A missing value, a non-String value or a non-numeric value all give -1. If data is
            // null, the NullPointerException is caught here too.
            actionType = Integer.parseInt((String) data.get("docStatus"));
        } catch (Exception e) {
            actionType = -1;
        }

        try {
            billableMode = Integer.parseInt((String) data.get("findDetailStatus"));
        } catch (Exception e) {
            billableMode = -1;
        }
        try {
            maxAmount = Integer.parseInt((String) data.get("newDetailStatus"));
        } catch (Exception e) {
            maxAmount = -1;
        }

        try {
            // The empty catches leave the field at its previous value when the entry is not a
            // String. A missing entry gives "0" for strcode and enablerate and "" for docReimcurr.
            contractMode = data.get("strcode") == null ? "0" : (String) data.get("strcode");
        } catch (Exception err) {
        }

        try {
            contractCode = data.get("docReimcurr") == null ? "" : (String) data.get("docReimcurr");
        } catch (Exception err) {
        }
        try {
            enableRate = data.get("enablerate") == null ? "0" : (String) data.get("enablerate");
        } catch (Exception err) {
        }

        expenseModel.docId = data.get("docid") == null ? "" : (String) data.get("docid");
        // actionType 0 reads the new-line defaults from the intent map and the "config"
        // preferences.
        if (actionType == 0) {
            currencyCode2 = data.get("defcurr") == null ? "" : (String) data.get("defcurr");
            projectLabel = data.get("swtax") == null ? "" : (String) data.get("swtax");
            if (!TextUtils.isEmpty(projectLabel)) {
                // swtax must be numeric when present; a non-numeric value throws here uncaught. An
                // empty value leaves itemCount at 0.
                itemCount = Integer.parseInt(projectLabel);
            }
            amountValue = data.get("unitcost") == null ? "" : (String) data.get("unitcost");
            currencyDecimals = data.get("defcurrdec") == null ? "" : (String) data.get("defcurrdec");
            lockStatus = intent.getStringExtra("islock") == null ? "" : intent.getStringExtra("islock");
            expenseModel.expenseTypeCode = data.get("exptype") == null ? "" : (String) data.get("exptype");
            expenseModel.swType = data.get("swtype") == null ? "" : (String) data.get("swtype");

            // Falls back to decimalPlaces, which is why decimalPlaces is read before this point.
            if (TextUtils.isEmpty(currencyDecimals)) {
                currencyDecimals = decimalPlaces;
            }
            approverName = data.get("typedesc") == null ? "" : (String) data.get("typedesc");
            expenseModel.expenseType = data.get("type") == null ? "" : (String) data.get("type");
            SharedPreferences shareconfigflag = getSharedPreferences("config", MODE_MULTI_PROCESS);

            departmentName = shareconfigflag.getString("projdesc", "");
            costKind = shareconfigflag.getString("swwbs", "");
            currencyName = shareconfigflag.getString("dateformat", "");
            expenseModel.projectCode = shareconfigflag.getString("proj", "");
            expenseModel.phaseCode = shareconfigflag.getString("phase", "");
            taskCode = shareconfigflag.getString("task", "");
            extraKey = shareconfigflag.getString("fmtproj", "");
            accountCode = data.get("pmflag") == null ? "" : (String) data.get("pmflag");
            // Copy of pmflag as loaded; accountCode itself can be reassigned later.
            originalPmFlag = accountCode;
            divisionCode2 = data.get("divisioncode") == null ? "" : (String) data.get("divisioncode");
            regionCode2 = data.get("regioncode") == null ? "" : (String) data.get("regioncode");
            departmentCode2 = data.get("departmentcode") == null ? "" : (String) data.get("departmentcode");
            costCenterCode = data.get("costcentercode") == null ? "" : (String) data.get("costcentercode");
            jobCode2 = data.get("jobcode") == null ? "" : (String) data.get("jobcode");
            String divisionName = data.get("divisiondesc") == null ? "" : (String) data.get("divisiondesc");
            String regionName = data.get("regiondesc") == null ? "" : (String) data.get("regiondesc");
            // This local shadows the departmentName field. The session fallback and the display
            // below use the local, so the field keeps the "projdesc" preference value.
            String departmentName = data.get("departmentdesc") == null ? "" : (String) data.get("departmentdesc");
            String costCenterName = data.get("costcenterdesc") == null ? "" : (String) data.get("costcenterdesc");
            String jobName = data.get("jobdesc") == null ? "" : (String) data.get("jobdesc");
            // When the intent carries none of the five codes, all five are taken from the session.
            // Descriptions are forced to "" so the contains("[") checks cannot hit null.
            if (TextUtils.isEmpty(divisionCode2) && TextUtils.isEmpty(regionCode2) && TextUtils.isEmpty(departmentCode2)
                    && TextUtils.isEmpty(costCenterCode) && TextUtils.isEmpty(jobCode2)) {
                departmentCode2 = AppSession.getInstance().getSession().getDepartmentcode();
                departmentName = AppSession.getInstance().getSession().getDepartmentdesc() == null ? "" : AppSession.getInstance().getSession().getDepartmentdesc();

                divisionCode2 = AppSession.getInstance().getSession().getDivisioncode();
                divisionName = AppSession.getInstance().getSession().getDivisiondesc() == null ? "" : AppSession.getInstance().getSession().getDivisiondesc();

                costCenterCode = AppSession.getInstance().getSession().getCostcentercode();
                costCenterName = AppSession.getInstance().getSession().getCostcenterdesc() == null ? "" : AppSession.getInstance().getSession().getCostcenterdesc();

                jobCode2 = AppSession.getInstance().getSession().getJobcode();

                regionName = AppSession.getInstance().getSession().getRegiondesc() == null ? "" : AppSession.getInstance().getSession().getRegiondesc();

                regionCode2 = AppSession.getInstance().getSession().getRegioncode();

                jobName = AppSession.getInstance().getSession().getJobdesc() == null ? "" : AppSession.getInstance().getSession().getJobdesc();

                // Display mode "1" shows the code, "2" the description, and "3" shows "[code]
                // description". Example: "D01" with "Sales" gives "[D01] Sales". Mode "3" shows
                // the description alone when the code is empty or the description already contains
                // "[". Any other mode leaves the text unchanged.
                if (TextUtils.equals("1", departmentMode)) {
                    departmentText.setText(departmentCode2);
                } else if (TextUtils.equals("2", departmentMode)) {
                    departmentText.setText(departmentName);
                } else if (TextUtils.equals("3", departmentMode)) {
                    if (!TextUtils.isEmpty(departmentCode2) && !departmentName.contains("[")) {
                        departmentText.setText("[" + departmentCode2 + "] " + departmentName);
                    } else {
                        departmentText.setText(departmentName);
                    }
                }

                if (TextUtils.equals("1", divisionMode)) {
                    divisionText.setText(this.divisionCode2);
                } else if (TextUtils.equals("2", divisionMode)) {
                    divisionText.setText(divisionName);
                } else if (TextUtils.equals("3", divisionMode)) {
                    if (!TextUtils.isEmpty(divisionCode2) && !divisionName.contains("[")) {
                        divisionText.setText("[" + this.divisionCode2 + "] " + divisionName);
                    } else {
                        divisionText.setText(divisionName);
                    }
                }


                // branchName selects the display mode for the cost center.
                if (TextUtils.equals("1", branchName)) {
                    costCenterText.setText(costCenterCode);
                } else if (TextUtils.equals("2", branchName)) {
                    costCenterText.setText(costCenterName);
                } else if (TextUtils.equals("3", branchName)) {
                    if (!TextUtils.isEmpty(costCenterCode) && !costCenterName.contains("[")) {
                        costCenterText.setText("[" + costCenterCode + "] " + costCenterName);
                    } else {
                        costCenterText.setText(costCenterName);
                    }
                }

                // field6Show selects the display mode for the region.
                if (TextUtils.equals("1", field6Show)) {
                    regionText.setText(regionCode2);
                } else if (TextUtils.equals("2", field6Show)) {
                    regionText.setText(regionName);
                } else if (TextUtils.equals("3", field6Show)) {
                    if (!TextUtils.isEmpty(regionCode2) && !regionName.contains("[")) {
                        regionText.setText("[" + regionCode2 + "] " + regionName);
                    } else {
                        regionText.setText(regionName);
                    }
                }


                // costName selects the display mode for the job.
                String xs = costName;
                if (TextUtils.equals("1", xs)) {
                    jobText.setText(jobCode2);
                } else if (TextUtils.equals("2", xs)) {
                    jobText.setText(jobName);
                } else if (TextUtils.equals("3", xs)) {
                    if (!TextUtils.isEmpty(jobCode2) && !jobName.contains("[")) {
                        jobText.setText("[" + jobCode2 + "] " + jobName);
                    } else {
                        jobText.setText(jobName);
                    }
                }
            } else {

                if (TextUtils.equals("1", branchName)) {
                    costCenterText.setText(costCenterCode);
                } else if (TextUtils.equals("2", branchName)) {
                    costCenterText.setText(costCenterName);
                } else if (TextUtils.equals("3", branchName)) {
                    if (!TextUtils.isEmpty(costCenterCode) && !costCenterName.contains("[")) {
                        costCenterText.setText("[" + costCenterCode + "] " + costCenterName);
                    } else {
                        costCenterText.setText(costCenterName);
                    }
                }

                if (TextUtils.equals("1", field6Show)) {
                    regionText.setText(regionCode2);
                } else if (TextUtils.equals("2", field6Show)) {
                    regionText.setText(regionName);
                } else if (TextUtils.equals("3", field6Show)) {
                    if (!TextUtils.isEmpty(regionCode2) && !regionName.contains("[")) {
                        regionText.setText("[" + regionCode2 + "] " + regionName);
                    } else {
                        regionText.setText(regionName);
                    }
                }

                if (TextUtils.equals("1", divisionMode)) {
                    divisionText.setText(this.divisionCode2);
                } else if (TextUtils.equals("2", divisionMode)) {
                    divisionText.setText(divisionName);
                } else if (TextUtils.equals("3", divisionMode)) {
                    if (!TextUtils.isEmpty(divisionCode2) && !divisionName.contains("[")) {
                        divisionText.setText("[" + this.divisionCode2 + "] " + divisionName);
                    } else {
                        divisionText.setText(divisionName);
                    }
                }

                if (TextUtils.equals("1", departmentMode)) {
                    departmentText.setText(departmentCode2);
                } else if (TextUtils.equals("2", departmentMode)) {
                    departmentText.setText(departmentName);
                } else if (TextUtils.equals("3", departmentMode)) {
                    if (!TextUtils.isEmpty(departmentCode2) && !departmentName.contains("[")) {
                        departmentText.setText("[" + departmentCode2 + "] " + departmentName);
                    } else {
                        departmentText.setText(departmentName);
                    }
                }


                String xs = costName;
                if (TextUtils.equals("1", xs)) {
                    jobText.setText(jobCode2);
                } else if (TextUtils.equals("2", xs)) {
                    jobText.setText(jobName);
                } else if (TextUtils.equals("3", xs)) {
                    if (!TextUtils.isEmpty(jobCode2) && !jobName.contains("[")) {
                        jobText.setText("[" + jobCode2 + "] " + jobName);
                    } else {
                        jobText.setText(jobName);
                    }
                }
            }
        }


        if (actionType == 1) {
            // reqid and ssss are read without a default and stay null when absent.
            expenseModel.requestId = (String) data.get("reqid");
            expenseModel.sessionValue = (String) data.get("ssss");
            accountCode = data.get("pmflag") == null ? "" : (String) data.get("pmflag");
        }

        // billableMode 2 reads the approval-specific keys ("approveuseproj", "approvepmflag",
        // "approveemptype"). Every other value reads the plain keys.
        if (billableMode == 2) {
            Map<String, String> esly1 = AppConfig.getMap(ExpenseDetailActivity2022101.this,
                    AppConfig.ApprovePrefKeys.fileName,
                    AppConfig.ApprovePrefKeys.subKeyOne,
                    AppConfig.ApprovePrefKeys.subKeyTwo,
                    AppConfig.ApprovePrefKeys.subKeyThree,
                    Context.MODE_MULTI_PROCESS);

            projectFlag = esly1.get("approveuseproj");
            contractFlag = esly1.get("approvepmflag");
            costFlag = esly1.get("approveemptype");
        } else {
            Map<String, String> esly2 = AppConfig.getMap(ExpenseDetailActivity2022101.this,
                    AppConfig.ApproveConfig.fileName,
                    AppConfig.ApproveConfig.subKeyOne,
                    AppConfig.ApproveConfig.subKeyTwo,
                    AppConfig.ApproveConfig.subKeyThree,
                    Context.MODE_MULTI_PROCESS);

            projectFlag = esly2.get("useproj");
            costFlag = esly2.get("emptype");
            contractFlag = esly2.get("pmflag");
        }
        this.noInvoiceDate = AppConfig.getString(ExpenseDetailActivity2022101.this,
                AppConfig.ConfigKeys.fileName,
                AppConfig.ConfigKeys.keyName,
                Context.MODE_MULTI_PROCESS);
        use_project = data.get("subuseproj") == null ? "" : (String) data.get("subuseproj");
        acedit = data.get("subpmflag") == null ? "" : (String) data.get("subpmflag");
        subEmpType = data.get("subemptype") == null ? "" : (String) data.get("subemptype");
        budgetCode = data.get("isApprove") == null ? "" : (String) data.get("isApprove");
        // With "1", each row is shown only if its flag is set; a false flag never hides it here.
        // Any other value always hides all three rows.
        if ("1".equals(noInvoiceDate)) {
            if (field26Visible) {
                customerRow.setVisibility(View.VISIBLE);
            }
            if (field27Visible) {
                attachmentsContainer.setVisibility(View.VISIBLE);
            }
            if (field28Visible) {
                field28Layout.setVisibility(View.VISIBLE);
            }
            invoiceDateView.setText(expenseModel.getDisplayName());
        } else {
            customerRow.setVisibility(View.GONE);
            attachmentsContainer.setVisibility(View.GONE);
            field28Layout.setVisibility(View.GONE);
        }
        back_press = AppConfig.getString(ExpenseDetailActivity2022101.this,
                AppConfig.SystemPrefKeys.fileName,
                AppConfig.SystemPrefKeys.keyName,
                Context.MODE_MULTI_PROCESS);
        // && binds tighter than ||. The date turns gray for actionType 0 with maxAmount 0, or for
        // actionType 1 with billableMode 0.
        if (actionType == 0 && maxAmount == 0 || actionType == 1 && billableMode == 0) {
            dateView.setTextColor(Color.GRAY);
        }

        updateCostFields();

        // lockStatus is assigned only in the actionType 0 branch. In every other state it stays
        // null, and this call is skipped.
        if (!TextUtils.isEmpty(lockStatus) && actionType == 0) {
            originalValue();
        }
        // pmflag "0" always hides both category layouts. Otherwise each is shown only when its
        // flag is set and is never hidden here. An accountCode that was never assigned (null)
        // takes this else branch.
        if (TextUtils.equals("0", accountCode)) {
            categoryLayout.setVisibility(View.GONE);
            categoryLayout2.setVisibility(View.GONE);
        } else {

            if (field16Visible) {
                categoryLayout.setVisibility(View.VISIBLE);
            }
            if (field29Visible) {
                categoryLayout2.setVisibility(View.VISIBLE);
            }

        }


    }


}
