package com.seltenex.rm2022101.exp;
import android.os.Handler;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.DecimalInputFilter;
import com.seltenex.model.ExpenseType;
import com.seltenex.tool.AppConfig;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.DateFormatUtils;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.view.base.BaseActivity;
import common.expense.model.ExpenseFormData;
import common.language.resource.text.ResourceStrings;
import java.util.ArrayList;
import java.util.List;

public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.DateSelectListener, View.OnFocusChangeListener {

    private String contractFlag;
    private String currencyCode;
    private EditText descInput;
    protected TextView reimbursAmountView;
    protected TextView nonReimbursAmountView;
    protected ImageView reimbursableSwitch;
    protected String billableCode;
    protected TextView accountNumberView;
    protected String reimbursable;
    protected EditText amountInput;
    protected TextView field23Label1;
    protected PublicAccessoryUtils accessoryUtils;
    protected String billableEditFlag;
    protected TextView field23Label2;
    protected String approverId;
    protected TextView field23Label3;
    protected String departmentId;
    protected TextView field23Label4;
    protected String companyId;
    protected TextView field23Label5;
    protected boolean field14Visible;
    protected String field29Show;
    protected TextView field23Option1;
    private String baseCurrency;
    protected boolean field15Visible;
    protected String bizNo;
    protected TextView field23Option2;
    private String paymentMethod;
    protected TextView field23Option3;
    private String quoteCurrency;
    protected boolean field18Visible;
    protected TextView field23Option4;
    private String rateCurrency;
    private String projectId;
    protected boolean field19Visible;
    protected TextView expenseCodeView;
    private String fileName;
    protected boolean field21Visible;
    private String budgetCode;
    private String savedValue4;
    protected boolean field21ContainerVisible;
    private String taxCode;
    private TextView dateText;
    private String discountType;
    private String discountCode;
    private TextView amountView;
    private String feeCode;
    private TextView currencyText;
    private String currencyCode3;
    private TextView typeText;
    private String approvalStatus;
    private TextView phaseText;
    private String createdBy;
    protected TextView divisionText;
    private TextView taskText;
    protected TextView regionText;
    protected TextView departmentText;
    protected TextView costCenterText;
    private LinearLayout categoryLayout;
    protected TextView jobText;
    private EditText customEdit;
    protected boolean enableProject;
    private TextView customText;
    protected boolean enableCost;
    private TextView wbsText;
    protected boolean enableDept;
    private TextView contractLabel;
    protected boolean enableEmp;
    private TextView iconView;
    private String pendingValue;
    private String extraCode;
    protected String divisionCode;
    protected boolean editableFlag;
    private TextView employeeLabel;
    private boolean amountFocused;
    protected String regionCode;
    private TextView costLabel;
    protected String departmentCode;
    protected String departmentMode;
    private RelativeLayout categoryRow;
    protected String costCenterCode;
    protected String divisionMode;
    private RelativeLayout cardLayout;
    protected String jobCode;
    protected String branchName;
    private RelativeLayout bannerLayout;
    private EditText invoiceNumberEdit;
    protected String expAccountCode;
    protected String field6Show;
    private RelativeLayout wbsLayout;
    private TextView vendorText;
    protected String classPrefix;
    protected String costName;
    private TextView invoiceDateView;
    protected String customCodeMode;
    private String vendorCode;
    private String targetId;
    protected String dealValue;
    private String unitPrice;
    private String fromAccount;
    protected String phaseDisplayMode;
    private String amountText;
    private String paymentTerm;
    protected String taskDisplayMode;
    private String invoiceDate;
    private String projectCode;
    protected LinearLayout detailLayout;
    private String purposeText;
    protected LinearLayout billableLayout;
    protected LinearLayout categoryLayout2;
    private String pickedKey1;
    protected LinearLayout field20Layout;
    private EditText amountEdit;
    protected String accountCode;
    private String pickedKey2;
    private EditText notesInput;
    protected TextView categoryText;
    private String bankAccount;
    private String projectFlag;
    private EditText exchangeRateEdit;
    protected TextView resourceText;
    private String countryName;
    private String costFlag;
    protected boolean isEditMode;
    private String memoText;
    protected TextView billableStatusView;
    private String createTime = "";
    private String extraKey = "";
    private String submitTime = "";
    private String approveTime = "";
    private String taskCode = "";
    private List<ExpenseType> expenseTypes = new ArrayList<>();
    private String departmentName = "";
    private String projectName = "";
    private String costCenterName = "";
    private int itemCount = 0;
    private String currencyName = "";
    private String defaultAmount = "0";
    private boolean hasContract = false;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int columnCount = 3;
    protected int billableMode;
    private ExpenseFormData expenseModel;
    private String currencyCode4;
    private String contractCode;
    private int num;
    protected final int requestCodeGallery;
    protected final int customPickCode;
    protected final int requestCodeAccessory;
    protected String statusCode;
    protected String customCodeSetting;
    protected boolean billableEnabled;
    private Handler handler;
    private String lockStatus;

    private void bindExpenseType() {
        // Requires a non-empty expenseTypes list, or get(0) throws. A null first element makes the
        // whole method a no-op.
        ExpenseType expenseType = expenseTypes.get(0);
        if (expenseType == null) {
            return;
        }

        // currdec must be an integer string, or parseInt throws. For example, "2" builds
        // DecimalInputFilter(2). setFilters replaces any filters already on amountEdit. An empty
        // value leaves the existing filters in place.
        String maxDecimalStr = expenseType.getCurrdec();
        if (!TextUtils.isEmpty(maxDecimalStr)) {
            int maxDecimal = Integer.parseInt(maxDecimalStr);
            amountEdit.setFilters(new InputFilter[]{new DecimalInputFilter(maxDecimal)});
        }

        pendingValue = expenseType.getEnablerate();
        contractCode = expenseType.getReimcurr();
        expenseModel.type = expenseType.getType();
        expenseModel.custom = expenseType.getCustom();
        expenseModel.customDesc = expenseType.getCustomdesc();
        currencyCode4 = expenseType.getPhotoname();
        projectId = expenseType.getTypedesc();

        String date = expenseType.getDate();
        departmentName = expenseType.getProjdesc();
        taskCode = expenseType.getTask();
        expenseModel.proj = expenseType.getProj();
        expenseModel.phase = expenseType.getPhase();
        projectName = expenseType.getPhasedesc();
        costCenterName = expenseType.getTaskdesc();


        paymentMethod = expenseType.getAmount();
        baseCurrency = expenseType.getCurrency();
        quoteCurrency = expenseType.getTaxamt1();
        rateCurrency = expenseType.getTaxamt2();
        fileName = expenseType.getTaxamt3();
        savedValue4 = expenseType.getTaxamt4();
        discountType = expenseType.getTaxamt5();
        pickedKey1 = expenseType.getTaxclass1();
        pickedKey2 = expenseType.getTaxclass2();
        bankAccount = expenseType.getTaxclass3();
        countryName = expenseType.getTaxclass4();
        memoText = expenseType.getTaxclass5();
        targetId = expenseType.getTax1();
        fromAccount = expenseType.getTax2();
        paymentTerm = expenseType.getTax3();
        projectCode = expenseType.getTax4();
        purposeText = expenseType.getTax5();
        expAccountCode = expenseType.getExpaccountcode();
        expenseModel.proj = expenseType.getProj();

        approvalStatus = expenseType.getNotes();

        currencyCode3 = expenseType.getPhotoorgpath();
        String swtax = expenseType.getSwtax();
        submitTime = expenseType.getSwwbs();
        extraKey = (expenseType.getFmtproj());
        expenseModel.wbs = expenseType.getWbs();
        expenseType.getCurrdec();

        createdBy = expenseType.getPhotoid();
        expenseModel.reqId = expenseType.getReqid();
        approveTime = expenseType.getWbsdesc();
        vendorCode = expenseType.getVendor();
        unitPrice = (expenseType.getVendordesc());
        amountText = (expenseType.getInvoicenumber());
        invoiceDate = (expenseType.getInvoicedate());
        String unitCost = expenseType.getUnitcost();
        String quantity = expenseType.getQuantity();
        // A null lock status is stored as "" so later string checks need no null test.
        lockStatus = (expenseType.getIslock() == null ? "" : expenseType.getIslock());
        billableCode = (expenseType.getBillablecode());
        reimbursable = (expenseType.getReimbursable());
        companyId = (expenseType.getExpcodereimbursable());

        formatAmounts(unitCost, quantity);
        // field20Layout is enabled only when companyId, departmentId and the mode line up:
        // companyId "1", billableMode 0 or -1, and departmentId "1". With companyId "1" and any
        // other billableMode, the layout's state is left as it was.
        if (TextUtils.equals("1", companyId)) {
            if (billableMode == 0 || billableMode == -1) {
                if (TextUtils.equals("1", departmentId)) {
                    field20Layout.setEnabled(true);
                } else {
                    field20Layout.setEnabled(false);
                }
            }
        } else {
            field20Layout.setEnabled(false);
        }

        // Only "1" turns the switch on. Null or any other value shows it off.
        if (TextUtils.equals("1", reimbursable)) {
            reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }

        nonReimbursAmountView.setText(expenseType.getNonreimbursamount());
        reimbursAmountView.setText(expenseType.getReimbursamount());
        //billable
        if (billableEnabled) {
            if (TextUtils.equals("1", billableCode)) {
                billableStatusView.setText(ResourceStrings.getInstance(this).getString(R.string.EXP_NonBillable));
            } else if (TextUtils.equals("2", billableCode)) {
                billableStatusView.setText(ResourceStrings.getInstance(this).getString(R.string.EXP_Billable));
            } else if (TextUtils.equals("3", billableCode)) {
                billableStatusView.setText(ResourceStrings.getInstance(this).getString(R.string.EXP_NoCharge));
            }
        } else {
            if (TextUtils.equals("0", billableCode)) {
                billableStatusView.setText(ResourceStrings.getInstance(this).getString(R.string.EXP_NonBillable));
            } else if (TextUtils.equals("1", billableCode)) {
                billableStatusView.setText(ResourceStrings.getInstance(this).getString(R.string.EXP_Billable));
            } else if (TextUtils.equals("3", billableCode)) {
                billableStatusView.setText(ResourceStrings.getInstance(this).getString(R.string.EXP_NoCharge));
            }
        }

        // This runs after the companyId block, so whenever its inner branch is reached, its
        // field20Layout decision wins. Here any departmentId other than "0", including null,
        // enables the layout. The earlier block required exactly "1".
        if (TextUtils.equals("0", expenseType.getEditbillable())) {
            billableLayout.setEnabled(false);
        } else {
            if (billableMode == 0 || billableMode == -1) {
                if (TextUtils.equals("1", billableEditFlag)) {
                    if (TextUtils.equals("0", departmentId)) {
                        field20Layout.setEnabled(false);
                    } else {
                        field20Layout.setEnabled(true);
                    }
                } else {
                    billableLayout.setEnabled(false);
                }
            }
        }
        // An invoice date of "0" stands for no date, so the model default is used before
        // formatting.
        if ("0".equals(invoiceDate)) {
            invoiceDate = expenseModel.getDefaultDate();
        }
        invoiceDate = DateFormatUtils.formatDate(ExpenseDetailActivity2022101.this, invoiceDate, currencyName);
        vendorText.setText(unitPrice);
        invoiceNumberEdit.setText(amountText);
        invoiceDateView.setText(invoiceDate);

        // The custom field shows the code when customCodeMode equals customCodeSetting, the
        // description for "2", and both for "3". For example, code "A1" and desc "Taxi" give "[A1
        // ]Taxi". Any other mode leaves both views unchanged.
        if (TextUtils.equals(customCodeSetting, customCodeMode)) {
            customEdit.setText(expenseModel.custom);
            customText.setText(expenseModel.custom);
        } else if (TextUtils.equals("2", customCodeMode)) {
            customEdit.setText(expenseModel.customDesc);
            customText.setText(expenseModel.customDesc);
        } else if (TextUtils.equals("3", customCodeMode)) {
            customEdit.setText("[" + expenseModel.custom + " ]" + expenseModel.customDesc);
            customText.setText("[" + expenseModel.custom + " ]" + expenseModel.customDesc);
        }
        Log.i("tag", "invoicedate==" + invoiceDate);
        exchangeRateEdit.setText(expenseType.getExchangerate());
        // refreshFieldStates may run a second time below with baseCurrency. That happens when the
        // currency column is shown and baseCurrency is non-empty, and the later call runs last.
        refreshFieldStates(contractCode);
        dateText.setText(expenseModel.type);


        descInput.setText(projectId);
        // In edit mode, accountCode "0" clears the project, phase, task, category, resource and
        // billable selections and hides every row that depends on them.
        if (isEditMode) {
            if ("0".equals(accountCode)) {
                billableEnabled = false;
                expenseModel.custom = "";
                expenseModel.proj = "";
                expenseModel.phase = "";
                extraKey = "";
                taskCode = "";
                expenseModel.category = "";
                expenseModel.resource = "";
                billableCode = "";
                categoryRow.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                wbsLayout.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                billableLayout.setVisibility(View.GONE);
            } else {
                // submitTime "0" means no WBS of its own, so the phase is copied into wbs. "1"
                // shows the WBS row only when its container is visible, and greys it when
                // enableEmp is false.
                if ("0".equals(submitTime)) {
                    expenseModel.wbs = expenseModel.phase;
                } else if ("1".equals(submitTime)) {
                    if (field21ContainerVisible) {
                        wbsLayout.setVisibility(View.VISIBLE);
                        if (enableEmp) {
                            wbsLayout.setEnabled(true);
                            employeeLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            wbsLayout.setEnabled(false);
                            employeeLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    } else {
                        wbsLayout.setVisibility(View.GONE);
                    }
                    wbsText.setText(approveTime);
                }

                if ("1".equals(projectFlag)) {
                    if (field19Visible) {
                        categoryLayout.setVisibility(View.VISIBLE);
                    }

                    // Only an approverId of exactly "0" hides the billable row. Null or any other
                    // value shows it.
                    if (!TextUtils.equals("0", approverId)) {
                        billableLayout.setVisibility(View.VISIBLE);
                    } else {
                        billableLayout.setVisibility(View.GONE);
                    }
                    billableEnabled = true;
                    if (field15Visible) {
                        categoryRow.setVisibility(View.VISIBLE);
                        if (enableProject) {
                            categoryRow.setEnabled(true);
                            contractLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            categoryRow.setEnabled(false);
                            contractLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                    if (field21Visible) {
                        cardLayout.setVisibility(View.VISIBLE);
                        if (enableDept) {
                            cardLayout.setEnabled(true);
                            iconView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            cardLayout.setEnabled(false);
                            iconView.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }

                    if (field18Visible) {
                        bannerLayout.setVisibility(View.VISIBLE);
                        if (!enableCost) {
                            bannerLayout.setEnabled(false);
                            costLabel.setTextColor(getResources().getColor(R.color.greay));
                        } else {
                            bannerLayout.setEnabled(true);
                            costLabel.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                } else if ("0".equals(projectFlag) && "1".equals(contractFlag)) {
                    if (field19Visible) {
                        categoryLayout.setVisibility(View.VISIBLE);
                    }
                    contractLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Contract));
                    iconView.setText(ResourceStrings.getInstance(this).getString(R.string.Project));
                    this.hasContract = true;
                    billableEnabled = true;

                    if (!TextUtils.equals("0", approverId)) {
                        billableLayout.setVisibility(View.VISIBLE);
                    } else {
                        billableLayout.setVisibility(View.GONE);
                    }

                    if (field14Visible) {
                        categoryRow.setVisibility(View.VISIBLE);
                        if (enableProject) {
                            categoryRow.setEnabled(true);
                            contractLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            categoryRow.setEnabled(false);
                            contractLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                    if (field15Visible) {
                        cardLayout.setVisibility(View.VISIBLE);
                        if (!enableDept) {
                            cardLayout.setEnabled(false);
                            iconView.setTextColor(getResources().getColor(R.color.greay));
                        } else {
                            cardLayout.setEnabled(true);
                            iconView.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            }
        } else {
            // Outside edit mode only the WBS row is adjusted. This happens when the project is on
            // and either contract is off or contract and cost are both on.
            if (("1".equals(projectFlag) && "0".equals(contractFlag))
                    || ("1".equals(projectFlag) && "1".equals(contractFlag) && "1".equals(costFlag))
            ) {
                if ("1".equals(submitTime)) {
                    if (field21ContainerVisible) {
                        wbsLayout.setVisibility(View.VISIBLE);
                        if (enableEmp) {
                            wbsLayout.setEnabled(true);
                            employeeLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            wbsLayout.setEnabled(false);
                            employeeLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    } else {
                        wbsLayout.setVisibility(View.GONE);
                    }
                    wbsText.setText(approveTime);
                } else if ("0".equals(submitTime)) {
                    wbsLayout.setVisibility(View.GONE);
                }
            }
        }
        // Category and resource are read after the edit-mode block, so the blanks assigned there
        // for accountCode "0" do not survive.
        expenseModel.resource = expenseType.getResource();
        expenseModel.category = expenseType.getCategory();
        //category and resource
        NetworkUtil.setCodeDescText(this.categoryText, expenseModel.category, expenseType.getCatedesc(), bizNo);
        NetworkUtil.setCodeDescText(this.resourceText, expenseModel.resource, expenseType.getResourcedesc(), field29Show);


        // A cost class type of "1" disables the row. Nothing in this method re-enables it.
        if (TextUtils.equals("1", expenseType.getCostclasstype())) {
            categoryLayout2.setEnabled(false);
        }

        //amount
        if (billableMode == 0) {
            accessoryUtils.setAccessory(currencyCode4, currencyCode3, defaultAmount, true);
        } else {
            accessoryUtils.setAccessory(currencyCode4, currencyCode3, defaultAmount, false);
        }
        // A non-empty amount must parse as a double, or parseDouble throws. An empty amount shows
        // "0". When amountEdit already has focus in mode 0, the formatted amount is reformatted
        // for editing.
        if (!TextUtils.isEmpty(paymentMethod)) {
            double amount = Double.parseDouble(paymentMethod);
            String amountStr = NetworkUtil.formatAmount(this, amount, -1, true);
            if (amountEdit.hasFocus() && billableMode == 0) {
                amountStr = NetworkUtil.formatEditAmount(this, amountStr, true);
                amountEdit.setText(amountStr);
            } else {
                amountEdit.setText(amountStr);
            }
        } else {
            amountEdit.setText("0");
        }
        // Message 123 is delivered 200 ms later, after the texts set so far in this method.
        handler.sendEmptyMessageDelayed(123, 200);


        // A setting of "0" collapses currencyText to zero width instead of hiding it. Otherwise
        // the currency is shown with a leading space.
        String s = AppConfig.getValue(ExpenseDetailActivity2022101.this, AppConfig.AppSettingKeys.section, AppConfig.AppSettingKeys.key, 4);

        if ("0".equals(s)) {
            ViewGroup.LayoutParams layoutParams = currencyText.getLayoutParams();
            layoutParams.width = 0;
            currencyText.setLayoutParams(layoutParams);
        } else {
            if (!TextUtils.isEmpty(baseCurrency)) {
                currencyText.setText(" " + baseCurrency);
                refreshFieldStates(baseCurrency);
            }
        }

        // Display modes: "1" code, "2" description, "3" both, as "[code ]desc". Any other value
        // leaves typeText unchanged.
        if (TextUtils.equals("1", dealValue)) {
            typeText.setText(expenseModel.proj);
        } else if (TextUtils.equals("2", dealValue)) {
            typeText.setText(departmentName);
        } else if (TextUtils.equals("3", dealValue)) {
            typeText.setText("[" + expenseModel.proj + " ]" + departmentName);
        }

        if (hasContract) {
            if (TextUtils.equals("1", dealValue)) {
                phaseText.setText(expenseModel.phase);
            } else if (TextUtils.equals("2", dealValue)) {
                phaseText.setText(projectName);
            } else if (TextUtils.equals("3", dealValue)) {
                phaseText.setText("[" + expenseModel.phase + " ]" + projectName);
            }
        } else {
            if (TextUtils.equals("1", phaseDisplayMode)) {
                phaseText.setText(expenseModel.phase);
            } else if (TextUtils.equals("2", phaseDisplayMode)) {
                phaseText.setText(projectName);
            } else if (TextUtils.equals("3", phaseDisplayMode)) {
                phaseText.setText("[" + expenseModel.phase + " ]" + projectName);
            }
        }

        // Task uses "[code] desc", with the space after the bracket. For example, "T1" and "Setup"
        // give "[T1] Setup".
        if (TextUtils.equals("1", taskDisplayMode)) {
            //task
            taskText.setText(taskCode);
        } else if (TextUtils.equals("2", taskDisplayMode)) {
            taskText.setText(costCenterName);
        } else if (TextUtils.equals("3", taskDisplayMode)) {
            taskText.setText("[" + taskCode + "] " + costCenterName);
        }

        // An empty date leaves amountView with its previous text.
        if (!TextUtils.isEmpty(date)) {
            date = DateFormatUtils.formatDate(ExpenseDetailActivity2022101.this, date, currencyName);
            amountView.setText(date);
        }
        notesInput.setText(approvalStatus);

        // swtax must be an integer string when present. Empty keeps the previous itemCount.
        if (!TextUtils.isEmpty(swtax)) {
            itemCount = Integer.parseInt(swtax);
        }


        // The optional fields list is replaced, not merged, before showOptionalFields renders it.
        optionalFields = expenseTypes.get(0).getList();
        showOptionalFields();
        createTime = expenseTypes.get(0).getSwtax();
        expenseModel.refresh();

        refreshAmounts();

        divisionCode = expenseType.getDivisioncode();
        regionCode = expenseType.getRegioncode();
        departmentCode = expenseType.getDepartmentcode();
        costCenterCode = expenseType.getCostcentercode();
        jobCode = expenseType.getJobcode();

        // Same three display modes as the other code fields. For example, region "R1" with desc
        // "North" in mode "3" gives "[R1] North".
        if (TextUtils.equals("1", field6Show)) {
            regionText.setText(regionCode);
        } else if (TextUtils.equals("2", field6Show)) {
            regionText.setText(expenseType.getRegiondesc());
        } else if (TextUtils.equals("3", field6Show)) {
            regionText.setText("[" + regionCode + "] " + expenseType.getRegiondesc());
        }

        if (TextUtils.equals("1", divisionMode)) { //显示code
            divisionText.setText(divisionCode);
        } else if (TextUtils.equals("2", divisionMode)) {   //显示desc
            divisionText.setText(expenseType.getDivisiondesc());
        } else if (TextUtils.equals("3", divisionMode)) {   //[code]desc
            divisionText.setText("[" + divisionCode + "] " + expenseType.getDivisiondesc());
        }

        if (TextUtils.equals("1", departmentMode)) { //显示code
            departmentText.setText(departmentCode);
        } else if (TextUtils.equals("2", departmentMode)) {   //显示desc
            departmentText.setText(expenseType.getDepartmentdesc());
        } else if (TextUtils.equals("3", departmentMode)) {   //[code]desc
            departmentText.setText("[" + departmentCode + "] " + expenseType.getDepartmentdesc());
        }

        if (TextUtils.equals("1", costName)) { //显示code
            jobText.setText(jobCode);
        } else if (TextUtils.equals("2", costName)) {   //显示desc
            jobText.setText(expenseType.getJobdesc());
        } else if (TextUtils.equals("3", costName)) {   //[code]desc
            jobText.setText("[" + jobCode + "] " + expenseType.getJobdesc());
        }

        if (TextUtils.equals("1", branchName)) { //显示code
            costCenterText.setText(costCenterCode);
        } else if (TextUtils.equals("2", branchName)) {   //显示desc
            costCenterText.setText(expenseType.getCostcenterdesc());
        } else if (TextUtils.equals("3", branchName)) {   //[code]desc
            costCenterText.setText("[" + costCenterCode + "] " + expenseType.getCostcenterdesc());
        }

        // Each tax label gets classPrefix appended. The fifth class description goes to
        // expenseCodeView.
        field23Label1.setText(expenseType.getTaxdesc1() + classPrefix);
        field23Option1.setText(expenseType.getTaxclassdesc1());

        field23Label2.setText(expenseType.getTaxdesc2() + classPrefix);
        field23Option2.setText(expenseType.getTaxclassdesc2());

        field23Label3.setText(expenseType.getTaxdesc3() + classPrefix);
        field23Option3.setText(expenseType.getTaxclassdesc3());

        field23Label4.setText(expenseType.getTaxdesc4() + classPrefix);
        field23Option4.setText(expenseType.getTaxclassdesc4());

        field23Label5.setText(expenseType.getTaxdesc5() + classPrefix);
        expenseCodeView.setText(expenseType.getTaxclassdesc5());

        // Only statusCode "1" shows the account code. Any other value, including null, shows the
        // description.
        if (TextUtils.equals("1", statusCode)) { //账户显示code
            accountNumberView.setText(expenseType.getExpaccountcode());
        } else { //账户显示desc
            accountNumberView.setText(expenseType.getExpaccountdesc());
        }

        currencyCode = expenseType.getUom();
        amountInput.setText(currencyCode);


        // When budgetCode is "1", this block runs last and overrides the row visibility and labels
        // set above. Tax "0" or "1" with discount "1" and fee "0" hides all three rows. Tax "1"
        // with discount "0", or all three "1", shows the project and phase rows. Tax "0" with
        // discount "1" and any fee other than "0" shows contract and project. Any other mix keeps
        // the earlier visibility.
        if (TextUtils.equals("1", budgetCode)) {
            boolean isBudget = false;
            if (TextUtils.equals("0", taxCode) && TextUtils.equals("1", discountCode) && TextUtils.equals("0", feeCode) ||
                    (TextUtils.equals("1", taxCode) && TextUtils.equals("1", discountCode) && TextUtils.equals("0", feeCode))
            ) {
                categoryRow.setVisibility(View.GONE);
                cardLayout.setVisibility(View.GONE);
                wbsLayout.setVisibility(View.GONE);

            } else if (TextUtils.equals("1", taxCode) && TextUtils.equals("0", discountCode) ||
                    (TextUtils.equals("1", taxCode) && TextUtils.equals("1", discountCode) && TextUtils.equals("1", feeCode))) {
                categoryRow.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
                wbsLayout.setVisibility(View.GONE);

                contractLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Project));
                iconView.setText(ResourceStrings.getInstance(this).getString(R.string.Phase));

            } else if (TextUtils.equals("0", taxCode) && TextUtils.equals("1", discountCode)) {
                categoryRow.setVisibility(View.VISIBLE);
                cardLayout.setVisibility(View.VISIBLE);
                wbsLayout.setVisibility(View.GONE);

                contractLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Contract));
                iconView.setText(ResourceStrings.getInstance(this).getString(R.string.Project));
                isBudget = true;
            }
            if (isBudget) {
                if (TextUtils.equals("1", dealValue)) {
                    phaseText.setText(expenseModel.phase);
                } else if (TextUtils.equals("2", dealValue)) {
                    phaseText.setText(projectName);
                } else if (TextUtils.equals("3", dealValue)) {
                    phaseText.setText("[" + expenseModel.phase + " ]" + projectName);
                }
            } else {
                if (TextUtils.equals("1", phaseDisplayMode)) {
                    phaseText.setText(expenseModel.phase);
                } else if (TextUtils.equals("2", phaseDisplayMode)) {
                    phaseText.setText(projectName);
                } else if (TextUtils.equals("3", phaseDisplayMode)) {
                    phaseText.setText("[" + expenseModel.phase + " ]" + projectName);
                }
            }
        }

    }

}
