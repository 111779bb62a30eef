package com.seltenex.rm2022101.exp;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.CustomKeyboard;
import com.seltenex.tool.AppConfig;
import com.seltenex.tool.DateFormatUtils;
import com.seltenex.tool.NumberFormatUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.BottomButtonBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import common.extras.app.base.LanguageStrings;
import common.form.model.ExpenseFormData;
import java.util.Map;

/**
 * Detail form for one expense line. refreshViews lays out the rows from string flags compared with
 * "0" and "1". For each row it sets visibility, enabled state and label colour together.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.DateSelectListener, View.OnFocusChangeListener {

    private ExpenseFormData expenseModel;
    private PublicBean publicBean;
    protected int maxAmount;
    protected int actionType;
    private LinearLayout contractRow;
    protected LinearLayout attachLayout, billableLayout;
    protected LinearLayout projectRow, contractLayout, categoryLayout2;
    private RelativeLayout categoryRow, cardLayout, wbsLayout, field35Layout;
    private RelativeLayout bannerLayout;

    private EditText descInput, customEdit, amountEdit;
    protected TextView expenseCodeView, unitCostLabel, taskText, field10Label;
    private TextView employeeLabel, contractLabel, costLabel, iconView;
    private TextView itemText, dateText, typeText, currencyText, billableText, invoiceDateView, footerLabel;
    protected LinearLayout actionContainer;
    private String taskCode = "", departmentName = "", currencyName = "", defaultAmount = "0", projectId, attachmentPath, amountText, pendingValue;
    private String contractName = "", contractCode;
    protected String divisionCode, approverId, billableCode, approveNo, currencyName2;
    protected String accountCode, field15Show;
    private String currencyCode2, currencyCode3, currencyCode4, amountValue, flagR4;
    private String paymentNo, pmFlag, docNo;

    private boolean hasContract = false, isLoaded;
    protected boolean field14Visible, field15Visible, field18Visible, field19Visible, editableFlag;

    private String mileageUnit;
    private String currencyFlag, projectFlag, contractFlag, costFlag;
    private String projectKind = "", costKind = "";
    protected int billableMode;

    protected boolean billableEnabled;
    protected boolean doneFlag = true;

    protected BottomButtonBar actionBarKeys;
    protected boolean field21Visible;
    protected boolean field21ContainerVisible;

    protected final int categoryPickCode, customPickCode;

    private int selectedIndex;
    protected boolean isEditMode;
    protected boolean enableProject, enableDept, enableContract, enableEmp, enableCost;
    protected int columnCount = 3;

    @Override
    protected void onPreData() {

    }

    @Override
    protected void loadConfig() {
        // paymentNo and pmFlag are read here from the keys "useproj" and "pmflag". They are needed
        // later by the multi-currency rule in refreshViews. Views are bound before listeners are
        // attached.
        Map<String, String> approveMap = AppConfig.getValues(this, AppConfig.ApproveConfig.FILE_NAME, AppConfig.ApproveConfig.USE_PROJECT, AppConfig.ApproveConfig.PM_FLAG, AppConfig.ApproveConfig.APPROVE_FLAG, 4);
        paymentNo = approveMap.get("useproj");
        pmFlag = approveMap.get("pmflag");
        bindViews();
        initListeners();
    }

    protected PublicAccessoryUtils accessoryUtils;
    protected EditText amountInput;

    @Override
    protected int getLayoutId() {
        return R.layout.expense_open_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // refreshViews reads views and accessoryUtils, so initViews must run first.
        initViews();
        refreshViews();
    }

    protected boolean isMultiCurrency;

    /**
     * Fills the form and shows, hides and enables its rows for a new (0) or an existing (1) expense.
     */
    private void refreshViews() {
        // Only actionType 0 (new) and 1 (existing) are handled. Any other value leaves the form as
        // the layout defines it.
        if (actionType == 0) {
            isLoaded = true;
            columnCount = 3;
            accessoryUtils.load(currencyCode4, currencyCode3, defaultAmount, true);

            String theDate = expenseModel.getExpenseDate();
            // The stored currency preference is used only when no currency code is set yet. A code
            // already present is kept.
            if (TextUtils.isEmpty(currencyCode2)) {
                currencyCode2 = AppConfig.getString(this, AppConfig.ManualPrefKeys.FILE_NAME, AppConfig.ManualPrefKeys.CURRENCY, 4);
            }
            // currencyFlag must be non-null here, since equals is called on it. With "0", the
            // currency view is collapsed to zero width rather than set GONE, and
            // refreshFieldStates is not called. Otherwise the code is shown with one leading
            // space.
            if (currencyFlag.equals("0")) {
                ViewGroup.LayoutParams layoutParams = currencyText.getLayoutParams();
                layoutParams.width = 0;
                currencyText.setLayoutParams(layoutParams);
            } else {
                // The leading space is only for display. onCalendarSelected trims it off before
                // passing the code to the model.
                currencyText.setText(" " + currencyCode2);
                refreshFieldStates(currencyCode2);
            }

            // field35Layout gets this activity as its click listener only when maxAmount is 1. For
            // any other value no listener is set here.
            if (maxAmount == 1) {
                field35Layout.setOnClickListener(this);
            }
            limitMemoLength();
            // currencyName is passed as the format argument here, as in onCalendarSelected, so
            // both paths format the date the same way.
            dateText.setText(DateFormatUtils.formatDate(this, theDate, currencyName));
            // field15Show picks the text: "1" shows the project code, "2" the department name, "3"
            // both. For example, projectCode "P01" and departmentName "Sales" give "[P01 ]Sales".
            // Any other value leaves typeText unchanged.
            if (TextUtils.equals("1", field15Show)) {
                typeText.setText(expenseModel.projectCode);
            } else if (TextUtils.equals("2", field15Show)) {
                typeText.setText(departmentName);
            } else if (TextUtils.equals("3", field15Show)) {
                typeText.setText("[" + expenseModel.projectCode + " ]" + departmentName);
            }
            // Defaults are loaded unless currencyName2 is "3", and loadState is reset to 0 first.
            // For "3", the model keeps its current values.
            if (!"3".equals(currencyName2)) {
                expenseModel.loadState = 0;
                expenseModel.loadDefaults();
            }
            // A null or empty amount becomes "0" so Double.parseDouble does not throw. Any other
            // non-numeric text still throws NumberFormatException.
            if (TextUtils.isEmpty(amountValue)) {
                amountValue = "0";
            }

            String amtValueFormat = NumberFormatUtils.format(this, Double.parseDouble(amountValue), -1, true);
            amountEdit.setText(amtValueFormat);
            itemText.setText(expenseModel.typeName);
            descInput.setText(projectId);
            // The value "0" is replaced by the expense date before it is shown in invoiceDateView.
            if ("0".equals(mileageUnit)) {
                mileageUnit = expenseModel.getExpenseDate();
            }
            invoiceDateView.setText(mileageUnit);
            // With accountCode "0", the project, phase, contract, task, cost and billable codes
            // are all cleared, and every linked row is hidden. chargeCode is left as it is.
            if (isEditMode) {
                if ("0".equals(accountCode)) {
                    billableEnabled = false;
                    expenseModel.projectCode = "";
                    expenseModel.phaseCode = "";
                    contractName = "";
                    taskCode = "";
                    expenseModel.costCode = "";
                    billableCode = "";


                    contractRow.setVisibility(View.GONE);
                    categoryRow.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    wbsLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                    contractLayout.setVisibility(View.GONE);
                    attachLayout.setVisibility(View.GONE);
                    billableLayout.setVisibility(View.GONE);
                } else {

                    contractLayout.setVisibility(View.VISIBLE);
                    attachLayout.setVisibility(View.VISIBLE);
                    // projectKind "1" with costKind "0" copies phaseCode into chargeCode. With
                    // costKind "1", the wbsLayout row is shown instead, but only when
                    // field21ContainerVisible is set.
                    if ("1".equals(projectKind)) {
                        if ("0".equals(costKind)) {
                            expenseModel.chargeCode = expenseModel.phaseCode;
                        } else if ("1".equals(costKind)) {
                            if (field21ContainerVisible) {
                                wbsLayout.setVisibility(View.VISIBLE);
                                // Enabled state and label colour are always set as a pair: black
                                // when enabled, greay when not. Change one without the other and
                                // an enabled row would look greyed out, or the reverse.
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
                        }
                    }
                    // In edit mode projectFlag "1" selects the project layout on its own, whatever
                    // contractFlag and costFlag hold. The non-edit branch below is stricter.
                    if ("1".equals(projectFlag)) {
                        billableEnabled = true;
                        if (field19Visible) {
                            contractRow.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.equals("0", approverId)) {
                            billableLayout.setVisibility(View.VISIBLE);
                        } else {
                            billableLayout.setVisibility(View.GONE);
                        }
                        if (field15Visible) {
                            categoryRow.setVisibility(View.VISIBLE);
                            if (enableProject) {
                                categoryRow.setEnabled(true);
                                contractLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                categoryRow.setEnabled(false);
                                contractLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            categoryRow.setVisibility(View.GONE);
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
                        } else {
                            cardLayout.setVisibility(View.GONE);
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
                        } else {
                            bannerLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if ("0".equals(projectFlag) && "1".equals(contractFlag)) {
                            billableEnabled = true;
                            if (field19Visible) {
                                contractRow.setVisibility(View.VISIBLE);
                            }
                            // In contract mode the rows are relabelled: categoryRow's label reads
                            // Contract and cardLayout's label reads Project, and hasContract is
                            // set. Here field14Visible governs categoryRow and field15Visible
                            // governs cardLayout. In the project branch, field15Visible governs
                            // categoryRow instead.
                            contractLabel.setText(LanguageStrings.getInstance(this).getString(R.string.Contract));
                            iconView.setText(LanguageStrings.getInstance(this).getString(R.string.Project));
                            hasContract = true;

                            if (!TextUtils.equals("0", approverId)) {
                                billableLayout.setVisibility(View.VISIBLE);
                            } else {
                                billableLayout.setVisibility(View.GONE);
                            }

                            if (field14Visible) {
                                categoryRow.setVisibility(View.VISIBLE);
                                if (enableContract) {
                                    categoryRow.setEnabled(true);
                                    contractLabel.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    categoryRow.setEnabled(false);
                                    contractLabel.setTextColor(getResources().getColor(R.color.greay));
                                }
                            } else {
                                categoryRow.setVisibility(View.GONE);
                            }
                            if (field15Visible) {
                                cardLayout.setVisibility(View.VISIBLE);
                                if (enableProject) {
                                    cardLayout.setEnabled(true);
                                    iconView.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    cardLayout.setEnabled(false);
                                    iconView.setTextColor(getResources().getColor(R.color.greay));
                                }
                            } else {
                                cardLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if ("1".equals(projectKind)) {
                    if ("0".equals(costKind)) {
                        expenseModel.chargeCode = expenseModel.phaseCode;
                    } else if ("1".equals(costKind)) {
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
                    }
                }
                // The project layout needs projectFlag "1" with contractFlag "0", or with
                // contractFlag and costFlag both "1". So projectFlag "1", contractFlag "1",
                // costFlag "0" falls through to the last else and clears the codes. In edit mode
                // above, projectFlag "1" alone is enough.
                if ((("1".equals(projectFlag) && "0".equals(contractFlag))) || ("1".equals(projectFlag) && "1".equals(contractFlag) && "1".equals(costFlag))) {
                    if (field19Visible) {
                        contractRow.setVisibility(View.VISIBLE);
                    }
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
                    } else {
                        categoryRow.setVisibility(View.GONE);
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
                    } else {
                        cardLayout.setVisibility(View.GONE);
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
                } else {
                    if ("0".equals(projectFlag) && "1".equals(contractFlag) && "1".equals(costFlag)) {
                        if (field19Visible) {
                            contractRow.setVisibility(View.VISIBLE);
                        }
                        // Contract mode again, as in edit mode, but here costFlag must also be
                        // "1". categoryRow carries the contract and cardLayout the project.
                        contractLabel.setText(LanguageStrings.getInstance(this).getString(R.string.Contract));
                        iconView.setText(LanguageStrings.getInstance(this).getString(R.string.Project));
                        hasContract = true;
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
                        } else {
                            categoryRow.setVisibility(View.GONE);
                        }
                        if (field15Visible) {
                            cardLayout.setVisibility(View.VISIBLE);
                            if (enableDept) {
                                cardLayout.setEnabled(true);
                                iconView.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                cardLayout.setEnabled(false);
                                iconView.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            cardLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Neither layout applies. The project, phase, contract, task and billable
                        // codes are cleared. Row visibility is not changed here, and costCode and
                        // chargeCode keep their values.
                        expenseModel.projectCode = "";
                        expenseModel.phaseCode = "";
                        contractName = "";
                        taskCode = "";
                        billableCode = "";
                    }
                }
            }
            // Runs only for a new expense, after the row layout has been settled.
            refreshOptionalFields();
        } else if (actionType == 1) {
            // An existing expense starts as not loaded. isLoaded becomes true only in the
            // billableMode 0 branch below.
            isLoaded = false;
            if (TextUtils.equals("1", field15Show)) {
                typeText.setText(expenseModel.projectCode);
            } else if (TextUtils.equals("2", field15Show)) {
                typeText.setText(departmentName);
            } else if (TextUtils.equals("3", field15Show)) {
                typeText.setText("[" + expenseModel.projectCode + " ]" + departmentName);
            }
            limitMemoLength();
            // The costKind test reduces to costKind "1". projectKind and costKind must be non-null
            // here, since equals is called on them.
            if (projectKind.equals("1") && !costKind.equals("0") && costKind.equals("1")) {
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
            }
            // The three cases make projectRow and amountInput exclusive, one enabled and the other
            // disabled. Any other mix, for example paymentNo "0", pmFlag "0" and flagR4 "1",
            // leaves both as they were. Without multi-currency both are disabled and projectRow
            // gets no click listener.
            if(isMultiCurrency) {
                projectRow.setOnClickListener(this);
                if (TextUtils.equals(paymentNo, "1") && TextUtils.equals(pmFlag, "0") && TextUtils.equals(flagR4, "1")) {
                    projectRow.setEnabled(true);
                    amountInput.setEnabled(false);
                } else if (TextUtils.equals(flagR4, "0")) {
                    amountInput.setEnabled(true);
                    projectRow.setEnabled(false);
                } else if (TextUtils.equals(pmFlag, "1") && TextUtils.equals(flagR4, "1")) {
                    projectRow.setEnabled(false);
                    amountInput.setEnabled(true);
                }
            }else{
                projectRow.setEnabled(false);
                amountInput.setEnabled(false);
            }

            // With billableMode 0, the bottom bar gets the delete and copy buttons, columnCount is
            // 3, and the load passes true. Other modes use columnCount 4, clear pending state and
            // pass false. They also hide the nav bar action with INVISIBLE, so it keeps its space.
            if (billableMode == 0) {
                isLoaded = true;
                columnCount = 3;

                // Existing action views are removed before buttons are added, so a repeated call
                // does not stack a second set.
                actionContainer.removeAllViews();
                actionBarKeys.addButton(R.string.delete, 2, 0, R.color.White, 0);
                actionBarKeys.addButton(R.string.copy, 9, 0, R.color.White, 0);
                accessoryUtils.load(currencyCode4, currencyCode3, defaultAmount, true);
            } else {
                columnCount = 4;
                clearPending();
                findViewById(R.id.layout_nav_bar_action).setVisibility(View.INVISIBLE);
                actionContainer.removeAllViews();
                accessoryUtils.load(currencyCode4, currencyCode3, defaultAmount, false);
            }
            // Billable state is reset before the flag checks so that only a matching branch turns
            // it back on. This is why the branches below only ever set billableLayout to VISIBLE
            // and never to GONE; removing the reset would keep a billable row left over from an
            // earlier state.
            billableEnabled = false;
            billableLayout.setVisibility(View.GONE);

            // The same flag rule as the non-edit branch of a new expense. Rows whose visibility
            // flag is off are not hidden here and keep their current visibility.
            if ((projectFlag.equals("1") && contractFlag.equals("0"))
                    || (projectFlag.equals("1") && contractFlag.equals("1") && costFlag.equals("1"))) {

                billableEnabled = true;
                if (!TextUtils.equals("0", approverId)) {
                    billableLayout.setVisibility(View.VISIBLE);
                }
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if (field19Visible) {
                    contractRow.setVisibility(View.VISIBLE);
                }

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
            } else if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) {//合同计费
                billableEnabled = true;
                if (!TextUtils.equals("0", approverId)) {
                    billableLayout.setVisibility(View.VISIBLE);
                }
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if (field19Visible) {
                    contractRow.setVisibility(View.VISIBLE);
                }
                contractLabel.setText(LanguageStrings.getInstance(this).getString(R.string.Contract));
                iconView.setText(LanguageStrings.getInstance(this).getString(R.string.Project));
                hasContract = true;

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
            // This block runs after the flag block above and can override what it set. With
            // accountCode "0" it clears the linked codes and hides every row, whatever the earlier
            // block showed.
            if (isEditMode) {
                if ("0".equals(accountCode)) {
                    billableEnabled = false;
                    expenseModel.projectCode = "";
                    expenseModel.phaseCode = "";
                    contractName = "";
                    taskCode = "";
                    expenseModel.costCode = "";
                    billableCode = "";

                    contractRow.setVisibility(View.GONE);
                    categoryRow.setVisibility(View.GONE);
                    cardLayout.setVisibility(View.GONE);
                    wbsLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                    contractLayout.setVisibility(View.GONE);
                    attachLayout.setVisibility(View.GONE);
                    billableLayout.setVisibility(View.GONE);

                } else {
                    contractLayout.setVisibility(View.VISIBLE);
                    attachLayout.setVisibility(View.VISIBLE);
                    if ("1".equals(projectKind)) {
                        if ("0".equals(costKind)) {
                            expenseModel.chargeCode = expenseModel.phaseCode;
                        } else if ("1".equals(costKind)) {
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
                        }
                    }
                    if ("1".equals(projectFlag)) {
                        billableEnabled = true;
                        if (field19Visible) {
                            contractRow.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.equals("0", approverId)) {
                            billableLayout.setVisibility(View.VISIBLE);
                        } else {
                            billableLayout.setVisibility(View.GONE);
                        }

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
                    } else {
                        if (("0".equals(projectFlag) && "1".equals(contractFlag))) {
                            if (field19Visible) {
                                contractRow.setVisibility(View.VISIBLE);
                            }
                            contractLabel.setText(LanguageStrings.getInstance(this).getString(R.string.Contract));
                            iconView.setText(LanguageStrings.getInstance(this).getString(R.string.Project));
                            hasContract = true;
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
                                if (enableDept) {
                                    cardLayout.setEnabled(true);
                                    iconView.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    cardLayout.setEnabled(false);
                                    iconView.setTextColor(getResources().getColor(R.color.greay));
                                }
                            }
                        }
                    }
                }
            } else {
                // Outside edit mode the contract and attachment sections are always shown. Only
                // the per-row flags below decide the rest.
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if ((projectFlag.equals("1") && contractFlag.equals("0"))
                        || (projectFlag.equals("1") && contractFlag.equals("1") && costFlag.equals("1"))) {
                    if (field19Visible) {
                        contractRow.setVisibility(View.VISIBLE);
                    }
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
                } else {
                    if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) {
                        if (field19Visible) {
                            contractRow.setVisibility(View.VISIBLE);
                        }
                        contractLabel.setText(LanguageStrings.getInstance(this).getString(R.string.Contract));
                        iconView.setText(LanguageStrings.getInstance(this).getString(R.string.Project));
                        hasContract = true;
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
                            if (enableDept) {
                                cardLayout.setEnabled(true);
                                iconView.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                cardLayout.setEnabled(false);
                                iconView.setTextColor(getResources().getColor(R.color.greay));
                            }
                        }
                    }
                }
            }
            // The model is refreshed only for an existing expense, and only after all rows are
            // laid out.
            expenseModel.refresh();
        }
    }

    @Override
    protected void initNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
        // doneFlag is set before saving. The custom keyboard is hidden only when its view exists,
        // and then the form is saved and closed.
        navBar.setRightButton(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneFlag = true;
                if (alphaKeyboard.getKeyboardView() != null) {
                    alphaKeyboard.hideKeyboard();
                }
                saveAndExit();
            }
        });
    }

    @Override
    protected void onResultData(String resId, int requestCode, Bundle resultData) {

    }

    @Override
    protected boolean isRegisterReceiver() {
        return false;
    }

    @Override
    protected void addReceiverFilter(IntentFilter intentfilter) {

    }


    /**
     * Type 1 is the expense date. Its calendar value is converted to the stored form, shown
     * formatted, and passed to the model with the trimmed currency code, docNo and accountCode.
     */
    @Override
    public void onCalendarSelected(String calendarDate, String date, int type) {
        if (type == 1) {
            String datetoother = DateFormatUtils.fromCalendarDate(this, calendarDate);
            String date2 = DateFormatUtils.formatDate(this, datetoother, currencyName);
            dateText.setText(date2);
            // trim drops the leading space that refreshViews puts before the currency code.
            // Without it, " USD" rather than "USD" would reach onDateChanged.
            String currencyCodeResult = currencyText.getText().toString().trim();
            expenseModel.onDateChanged(currencyCodeResult, docNo, datetoother, accountCode);
        } else {
            String datetoother = DateFormatUtils.formatDate(this, DateFormatUtils.fromCalendarDate(this, date), currencyName);
            invoiceDateView.setText(datetoother);
        }

    }

}
