package com.seltenex.rm2022101.exp;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpAccountlistModel;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.ExpenseOptionalFieldLoader;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.Phase;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TaxamtBeans;
import com.seltenex.model.Vender_Model;
import com.seltenex.model.Wbs;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.timesheet.model.RoleModel;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.view.base.BaseActivity;
import core.form.model.ExpenseFormData;
import java.util.ArrayList;
import java.util.List;

/**
 * 描  述: 费用报销界面
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener,
    CalendarDialog.DateSelectListener, View.OnFocusChangeListener {

    private int itemCount = 0;
    protected boolean isEditMode;
    protected List<OptionalfieldsModel> customFields;
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    private String paymentTerm;
    protected final int customPickCode;


    protected String expAccountCode;           //账号代码
    protected String jobCode;                  //job代码
    protected String costCenterCode;          //costcenter代码
    protected String regionCode;                  //region代码
    protected String departmentCode;                     //部门的code
    protected String departmentId;
    protected String divisionCode;

    private EditText customEdit;
    private String unitCost;
    protected PublicAccessoryUtils accessoryUtils;
    protected String bizNo;
    private String amountText;
    private String submitTime = "";
    private String originalValue;
    private ExpenseFormData expenseModel;
    protected String costName;
    private TextView contractText;
    private TextView currencyText;

    private String vendorCode;

    private String amountValue;

    private LinearLayout dateLayout;

    private TextView vendorText;

    private TextView wbsText;
    protected String departmentMode;
    protected String branchName;
    protected String divisionMode;
    private boolean phaseUsesProjectMode = false;

    private PublicBean publicBean;
    private String projectId;
    private boolean hasContract;
    private String extraKey = "";
    protected String statusCode;
    protected String customCodeMode;
    protected String codeUnlockMode;
    private String baseCurrency;
    private String currencyCode2;
    private String currencyDecimals = "";
    private String lockStatus;
    private EditText descInput;

    private int currencyRequestCode;
    private EditText exchangeRateEdit;
    private String projectLabel;
    private TextView typeText;
    private int categoryRequestCode;
    private int pageIndex;
    protected String field15Show;
    protected TextView jobText;
    protected TextView regionText;
    protected TextView costCenterText;
    protected TextView categoryText, resourceText;
    protected TextView departmentText;
    protected TextView accountNumberView;
    protected TextView divisionText;
    protected ImageView reimbursableSwitch;
    private TextView phaseText;
    private TextView taskText;
    protected String reimbursable;
    protected String companyId;
    protected String field21Show;
    private TextView captionA;
    private LinearLayout costCenterLayout;
    private TextView captionB;
    private LinearLayout locationLayout;
    private TextView captionC;
    private LinearLayout suiLayout3;
    private TextView captionD;
    private LinearLayout invoiceLayout;

    private TextView captionE;
    private LinearLayout receiptLayout;
    private LinearLayout taxAmountLayout1;
    protected TextView field23Label1;
    protected TextView field23Label2;
    protected TextView field23Label3;
    protected TextView field23Label5;
    private LinearLayout paymentLayout;
    private LinearLayout mileageLayout;
    private LinearLayout attendeeLayout;
    protected TextView dueDateView;
    protected boolean field23Visible;   //税务金额处
    private List<TaxamtBeans> taxList;

    protected boolean field13Visible;
    protected LinearLayout billableLayout;
    protected TextView billableStatusView;
    private RelativeLayout wbsLayout;
    private TextView employeeLabel;
    protected String classPrefix;
    protected LinearLayout categoryLayout2;
    protected String dealValue;
    private String taskCode = "";
    protected LinearLayout field20Layout;
    protected boolean enableEmp;
    protected String billableCode;
    protected String field29Show;
    protected String regionMode;
    protected OptionalFieldView optionalFieldView;
    private String projectLabel2 = "";
    private EditText amountEdit;
    protected boolean field21ContainerVisible;
    protected boolean showExtraField;
    protected String entryMode;
    private TextView customText;
    private RelativeLayout attachmentsContainer;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code whose result code is 7, before the request-code dispatch
        // below, so a picker returning 7 gets both this currency and tax refresh and any handling
        // of its own request code. Double.parseDouble needs "unitcost" to be a numeric string:
        // null throws NullPointerException and other text throws NumberFormatException.
        if (resultCode == 7) {
            // Read before baseCurrency is overwritten, so the comparison below is between the
            // currency shown now and the one just returned.
            String str = currencyText.getText().toString().trim();
            baseCurrency = data.getStringExtra("currency");
            currencyDecimals = data.getStringExtra("currdec");

            unitCost = data.getStringExtra("unitcost");

            String amount = NetworkUtil.formatDecimal(ExpenseDetailActivity2022101.this, Double.parseDouble(unitCost), -1, true);

            String swtax = data.getStringExtra("swtax");
            // The amount is refilled from the unit cost only when the currency changes and the new
            // one is USD or CAD. Any other currency keeps what the user typed.
            if (!str.equals(baseCurrency)) {
                if ("USD".equals(baseCurrency) || "CAD".equals(baseCurrency)) {
                    // While the field has focus, the text is reformatted for editing so it matches
                    // what the user sees mid-entry.
                    if (amountEdit.hasFocus()) {
                        amount = NetworkUtil.formatEditing(ExpenseDetailActivity2022101.this, amount, true);
                    }
                    amountEdit.setText(amount);
                }
            }
            // swtax "0" hides all ten tax rows. "1" turns on one caption row and one amount row
            // per entry in taxList. Any other value, or a list size of 0 or more than 5, leaves
            // visibility as it is.
            if (swtax.equals("0")) {
                costCenterLayout.setVisibility(View.GONE);
                locationLayout.setVisibility(View.GONE);
                suiLayout3.setVisibility(View.GONE);
                invoiceLayout.setVisibility(View.GONE);
                receiptLayout.setVisibility(View.GONE);
                taxAmountLayout1.setVisibility(View.GONE);
                dateLayout.setVisibility(View.GONE);
                paymentLayout.setVisibility(View.GONE);
                mileageLayout.setVisibility(View.GONE);
                attendeeLayout.setVisibility(View.GONE);
            } else if (swtax.equals("1")) {
                // Entry i of taxList drives captionA..captionE and the matching amount label,
                // whose text is the entry's description with classPrefix appended. The caption
                // rows need field13Visible and the amount rows need field23Visible.
                if (taxList.size() == 1) {
                    if (field13Visible) {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        captionA.setText(taxList.get(0).getDesc());
                    }
                    if (field23Visible) {
                        taxAmountLayout1.setVisibility(View.VISIBLE);
                        field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                    }
                }
                if (taxList.size() == 2) {
                    if (field13Visible) {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        locationLayout.setVisibility(View.VISIBLE);
                        captionA.setText(taxList.get(0).getDesc());
                        captionB.setText(taxList.get(1).getDesc());
                    }
                    if (field23Visible) {
                        taxAmountLayout1.setVisibility(View.VISIBLE);
                        dateLayout.setVisibility(View.VISIBLE);
                        field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                        field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                    }
                }
                if (taxList.size() == 3) {
                    if (field13Visible) {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        locationLayout.setVisibility(View.VISIBLE);
                        suiLayout3.setVisibility(View.VISIBLE);
                        captionA.setText(taxList.get(0).getDesc());
                        captionB.setText(taxList.get(1).getDesc());
                        captionC.setText(taxList.get(2).getDesc());
                    }
                    if (field23Visible) {
                        taxAmountLayout1.setVisibility(View.VISIBLE);
                        dateLayout.setVisibility(View.VISIBLE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                        field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                        field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                    }
                }
                if (taxList.size() == 4) {
                    if (field13Visible) {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        locationLayout.setVisibility(View.VISIBLE);
                        suiLayout3.setVisibility(View.VISIBLE);
                        invoiceLayout.setVisibility(View.VISIBLE);
                        captionA.setText(taxList.get(0).getDesc());
                        captionB.setText(taxList.get(1).getDesc());
                        captionC.setText(taxList.get(2).getDesc());
                        captionD.setText(taxList.get(3).getDesc());
                        field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                        field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                        field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                        dueDateView.setText(taxList.get(3).getDesc() + classPrefix);
                    }
                    if (field23Visible) {
                        taxAmountLayout1.setVisibility(View.VISIBLE);
                        dateLayout.setVisibility(View.VISIBLE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        mileageLayout.setVisibility(View.VISIBLE);
                    }
                }
                if (taxList.size() == 5) {
                    if (field13Visible) {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        locationLayout.setVisibility(View.VISIBLE);
                        suiLayout3.setVisibility(View.VISIBLE);
                        invoiceLayout.setVisibility(View.VISIBLE);
                        receiptLayout.setVisibility(View.VISIBLE);
                        captionA.setText(taxList.get(0).getDesc());
                        captionB.setText(taxList.get(1).getDesc());
                        captionC.setText(taxList.get(2).getDesc());
                        captionD.setText(taxList.get(3).getDesc());
                        captionE.setText(taxList.get(4).getDesc());
                    }
                    if (field23Visible) {
                        taxAmountLayout1.setVisibility(View.VISIBLE);
                        dateLayout.setVisibility(View.VISIBLE);
                        paymentLayout.setVisibility(View.VISIBLE);
                        mileageLayout.setVisibility(View.VISIBLE);
                        attendeeLayout.setVisibility(View.VISIBLE);

                        field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                        field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                        field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                        dueDateView.setText(taxList.get(3).getDesc() + classPrefix);
                        field23Label5.setText(taxList.get(4).getDesc() + classPrefix);
                    }
                }
            }
            resetAmounts();
        }
        if (requestCode == 160) {
            accessoryUtils.handleResult(data);
        } else if (requestCode == 273) {// 可选字段显示
            if (data == null) return;
            optionalFieldView.handleResult(requestCode, data);
        } else if (requestCode == 833) {//Project
            // Captured before the new project is written, so the check further down can tell
            // whether the selection changed. In display modes "1" and "3" the shown text is the
            // code or the bracketed form, which normally differs from the bare description, so the
            // dependent fields are usually cleared on every pick.
            String str = typeText.getText().toString();
            if (data == null) return;
            hasContract = false;
            Project project = (Project) data.getExtras().getSerializable("project");
            String proj = project.getProjdesc();
            expenseModel.customerCode = project.getCustom();
            expenseModel.customerDesc = project.getCustomdesc();
            expenseModel.projectCode = project.getProj();
            extraKey = project.getFmtproj();
            typeText.setBackgroundResource(R.color.White);
            phaseText.setBackgroundResource(R.color.White);
            taskText.setBackgroundResource(R.color.White);
            // Display modes: "1" shows the code, "2" the description, "3" "[code ]desc". For
            // example, P01 and Office give "[P01 ]Office". Any other value leaves the text
            // unchanged.
            if (TextUtils.equals("1", field15Show)) {
                typeText.setText(expenseModel.projectCode);
            } else if (TextUtils.equals("2", field15Show)) {
                typeText.setText(proj);
            } else if (TextUtils.equals("3", field15Show)) {
                typeText.setText("[" + expenseModel.projectCode + " ]" + proj);
            }
            //关联customer显示
            if (TextUtils.equals(codeUnlockMode, customCodeMode)) {
                customEdit.setText(expenseModel.customerCode);
                customText.setText(expenseModel.customerCode);
            } else if (TextUtils.equals("2", customCodeMode)) {
                customEdit.setText(expenseModel.customerDesc);
                customText.setText(expenseModel.customerDesc);
            } else if (TextUtils.equals("3", customCodeMode)) {
                customEdit.setText("[" + expenseModel.customerCode + " ]" + expenseModel.customerDesc);
                customText.setText("[" + expenseModel.customerCode + " ]" + expenseModel.customerDesc);
            }

            // Phase, task, WBS, category and resource all hang off the project, so they are reset
            // together when it changes.
            if (!str.equals(proj)) {
                phaseText.setText("");
                taskText.setText("");
                wbsText.setText("");
                expenseModel.phaseCode = "";
                expenseModel.wbsCode = "";
                expenseModel.categoryCode = "";
                expenseModel.resourceCode = "";
                taskCode = "";
                categoryText.setText("");
                resourceText.setText("");
            }
            // entryMode "3" refreshes cost items directly. Otherwise the model reloads from the
            // level that changed: 0 for project, 1 for phase, 2 for WBS.
            if ("3".equals(entryMode)) {
                refreshCostItems();
            } else {
                expenseModel.changedLevel = 0;
                expenseModel.loadByLevel();
            }
        } else if (requestCode == 834) {//Phase
            String str = phaseText.getText().toString();
            if (data == null) return;
            Phase phase = (Phase) data.getExtras().getSerializable("phase");
            String phase_desc = phase.getPhasedesc();
            expenseModel.phaseCode = phase.getPhase();
            // submitTime holds the phase's swwbs flag, read below to decide whether the WBS row
            // applies.
            submitTime = phase.getSwwbs();
            phaseText.setBackgroundResource(R.color.White);
            taskText.setBackgroundResource(R.color.White);
            // Phase text follows the project display mode when phaseUsesProjectMode is set, and
            // field21Show otherwise.
            if (phaseUsesProjectMode) {
                if (TextUtils.equals("1", field15Show)) {
                    phaseText.setText(expenseModel.phaseCode);
                } else if (TextUtils.equals("2", field15Show)) {
                    phaseText.setText(phase_desc);
                } else if (TextUtils.equals("3", field15Show)) {
                    phaseText.setText("[" + expenseModel.phaseCode + " ]" + phase_desc);
                }
            } else {
                if (TextUtils.equals("1", field21Show)) {
                    phaseText.setText(expenseModel.phaseCode);
                } else if (TextUtils.equals("2", field21Show)) {
                    phaseText.setText(phase_desc);
                } else if (TextUtils.equals("3", field21Show)) {
                    phaseText.setText("[" + expenseModel.phaseCode + " ]" + phase_desc);
                }
            }

            // A phase change clears everything below it but keeps project and customer.
            if (!str.equals(phase_desc)) {
                wbsText.setText("");
                taskText.setText("");
                expenseModel.wbsCode = "";
                expenseModel.categoryCode = "";
                expenseModel.resourceCode = "";
                taskCode = "";
                resourceText.setText("");
                categoryText.setText("");
            }
            // 显示WBS
            if (submitTime.equals("1")) {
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
            } else if (submitTime.equals("0")) {
                expenseModel.wbsCode = expenseModel.phaseCode;
                wbsLayout.setVisibility(View.GONE);
            }
            if ("3".equals(entryMode)) {
                refreshCostItems();
            } else {
                expenseModel.changedLevel = 1;
                expenseModel.loadByLevel();
            }
        } else if (requestCode == 835) {//Task
            if (data == null) return;
            Task task = (Task) data.getExtras().getSerializable("task");
            String taskDesc = task.getTaskdesc();
            taskCode = task.getTask();
            taskText.setBackgroundResource(R.color.White);
            if (TextUtils.equals("1", dealValue)) {
                taskText.setText(taskCode);
            } else if (TextUtils.equals("2", field21Show)) {
                taskText.setText(taskDesc);
            } else if (TextUtils.equals("3", field21Show)) {
                taskText.setText("[" + taskCode + "] " + taskDesc);
            }
        } else if (requestCode == 839) {//wbs
            String str = wbsText.getText().toString();
            if (data == null) return;
            Wbs wbs = (Wbs) data.getExtras().getSerializable("wbs");
            expenseModel.wbsCode = wbs.getWbs();
            projectLabel2 = wbs.getWbsdesc();
            wbsText.setText(projectLabel2);
            // Only the task depends on the WBS, so only the task is cleared here.
            if (!str.equals(projectLabel2)) {
                taskText.setText("");
                taskCode = "";
            }
            if ("3".equals(entryMode)) {
                refreshCostItems();
            } else {
                expenseModel.changedLevel = 2;
                expenseModel.loadByLevel();
            }
        } else if (requestCode == 104) {//Division
            if (data == null) return;
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model != null) {
                divisionCode = model.getDivisioncode();
                if (TextUtils.equals("1", divisionMode)) {
                    divisionText.setText(divisionCode);
                } else if (TextUtils.equals("2", divisionMode)) {
                    divisionText.setText(model.getDivisiondesc());
                } else if (TextUtils.equals("3", divisionMode)) {
                    // Mode "3" adds brackets only when the description has none yet. For example,
                    // D1 with "Sales" gives "[D1] Sales", while "[D1] Sales" is shown as is. With
                    // an empty code, the description is shown alone.
                    if (!TextUtils.isEmpty(divisionCode)) {
                        if (!model.getDivisiondesc().contains("[")) {
                            divisionText.setText("[" + divisionCode + "] " + model.getDivisiondesc());
                        } else {
                            divisionText.setText(model.getDivisiondesc());
                        }
                    } else {
                        divisionText.setText(model.getDivisiondesc());
                    }
                }
            }
            // Called for every segment pick (requests 104 to 109), including when the returned
            // model is null.
            onAccountSegmentSelected();
        } else if (requestCode == 105) {//Region
            if (data == null) return;
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model != null) {
                regionCode = model.getRegioncode();
                if (TextUtils.equals("1", regionMode)) {
                    regionText.setText(regionCode);
                } else if (TextUtils.equals("2", regionMode)) {
                    regionText.setText(model.getRegiondesc());
                } else if (TextUtils.equals("3", regionMode)) {
                    regionText.setText("[" + regionCode + "] " + model.getRegiondesc());

                }
            }
            onAccountSegmentSelected();
        } else if (requestCode == 106) {//Department
            if (data == null) return;
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model != null) {
                departmentCode = model.getDepartmentcode();
                if (TextUtils.equals("1", departmentMode)) {
                    departmentText.setText(departmentCode);
                } else if (TextUtils.equals("2", departmentMode)) {
                    departmentText.setText(model.getDepartmentdesc());
                } else if (TextUtils.equals("3", departmentMode)) {
                    if (!TextUtils.isEmpty(departmentCode)) {
                        if (!model.getDepartmentdesc().contains("[")) {
                            departmentText.setText("[" + departmentCode + "] " + model.getDepartmentdesc());
                        } else {
                            departmentText.setText(model.getDepartmentdesc());
                        }
                    } else {
                        departmentText.setText(model.getDepartmentdesc());
                    }
                }
            }
            onAccountSegmentSelected();
        } else if (requestCode == 107) {//Costcenter
            if (data == null) return;
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model != null) {
                costCenterCode = model.getCostcentercode();
                if (TextUtils.equals("1", branchName)) {
                    costCenterText.setText(costCenterCode);
                } else if (TextUtils.equals("2", branchName)) {
                    costCenterText.setText(model.getCostcenterdesc());
                } else if (TextUtils.equals("3", branchName)) {
                    if (!TextUtils.isEmpty(costCenterCode)) {
                        if (!model.getCostcenterdesc().contains("[")) {
                            costCenterText.setText("[" + costCenterCode + "] " + model.getCostcenterdesc());
                        } else {
                            costCenterText.setText(model.getCostcenterdesc());
                        }
                    } else {
                        costCenterText.setText(model.getCostcenterdesc());
                    }

                }

            }
            onAccountSegmentSelected();
        } else if (requestCode == 108) {//Job
            if (data == null) return;
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model != null) {
                jobCode = model.getJobcode();
                if (TextUtils.equals("1", costName)) {
                    jobText.setText(jobCode);
                } else if (TextUtils.equals("2", costName)) {
                    jobText.setText(model.getJobdesc());
                } else if (TextUtils.equals("3", costName)) {
                    if (!TextUtils.isEmpty(jobCode)) {
                        if (!model.getJobdesc().contains("[")) {
                            jobText.setText("[" + jobCode + "] " + model.getJobdesc());
                        } else {
                            jobText.setText(model.getJobdesc());
                        }
                    } else {
                        jobText.setText(model.getJobdesc());
                    }
                }
            }
            onAccountSegmentSelected();
        } else if (requestCode == 109) {//Account
            if (data == null) return;
            ExpAccountlistModel model = (ExpAccountlistModel) data.getSerializableExtra("data");
            if (model != null) {
                expAccountCode = model.getExpaccountcode();
                // Only "1" shows the account code. Every other value, null included, shows the
                // description.
                if (TextUtils.equals("1", statusCode)) {
                    accountNumberView.setText(model.getExpaccountcode());
                } else {
                    accountNumberView.setText(model.getExpaccountdesc());
                }
            }
            onAccountSegmentSelected();
        }

        // This is a separate chain, evaluated after the one above unless that one returned early
        // on null data.
        if (requestCode == 101) {//供应商
            if (data == null) return;
            Vender_Model vender = (Vender_Model) data.getExtras().getSerializable("vendor");
            if (vender == null) return;
            vendorCode = vender.getVendor();
            vendorText.setText(vender.getVendordesc());
        } else if (requestCode == 10) {//Customer
            if (data == null) return;
            CustomerModel model = (CustomerModel) data.getExtras().getSerializable("data");
            // Nothing changes if the same customer is picked again. A new customer resets the
            // project and every field below it, because those belong to the previous customer.
            if (!model.getCustom().equals(expenseModel.customerCode)) {
                expenseModel.customerCode = model.getCustom();
                expenseModel.customerDesc = model.getCustomdesc();
                expenseModel.projectCode = "";
                expenseModel.categoryCode = "";
                expenseModel.resourceCode = "";
                extraKey = "";
                phaseText.setText("");
                taskText.setText("");
                wbsText.setText("");
                typeText.setText("");
                categoryText.setText("");
                resourceText.setText("");
                if (TextUtils.equals(codeUnlockMode, customCodeMode)) {
                    customEdit.setText(expenseModel.customerCode);
                    customText.setText(expenseModel.customerCode);
                } else if (TextUtils.equals("2", customCodeMode)) {
                    customEdit.setText(expenseModel.customerDesc);
                    customText.setText(expenseModel.customerDesc);
                } else if (TextUtils.equals("3", customCodeMode)) {
                    customEdit.setText("[" + expenseModel.customerCode + " ]" + expenseModel.customerDesc);
                    customText.setText("[" + expenseModel.customerCode + " ]" + expenseModel.customerDesc);
                }
                expenseModel.phaseCode = "";
                expenseModel.wbsCode = "";
                taskCode = "";
            }
        } else if (requestCode == currencyRequestCode) {
            if (data == null) return;
            publicBean = (PublicBean) data.getSerializableExtra("data");
            if (publicBean == null) {
                return;
            }
            contractText.setBackgroundResource(R.color.White);
            expenseModel.typeCode = publicBean.getKey();
            projectId = publicBean.getValue();
            currencyCode2 = publicBean.getDefcurr();
            currencyDecimals = publicBean.getDefcurrdec();
            projectLabel = publicBean.getSwtax();
            reimbursable = publicBean.getReimbusable();
            companyId = publicBean.getReimbusable();
            exchangeRateEdit.setText(publicBean.getExchangerate());

            // The tax flag is parsed only when present. Non-numeric text throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(projectLabel)) {
                itemCount = Integer.parseInt(projectLabel);
            }
            amountValue = NetworkUtil.formatNumber(publicBean.getUnitcost());
            // A null lock flag is stored as "" so later comparisons need no null check.
            lockStatus = publicBean.getIslock() != null ? publicBean.getIslock() : "";


            // Runs after all fields from the bean are assigned, so it sees the new type's values.
            applyExpenseType();
            contractText.setText(expenseModel.typeCode);

            descInput.setText(projectId);
            // The previous list object is emptied before the field is repointed, so any holder of
            // the old reference sees an empty list.
            optionalFields.clear();
            optionalFields = ExpenseOptionalFieldLoader.getInstance(this).getOptionalFields();


            expenseModel.onTypeChanged();
            // Enabled only when companyId is "1" and departmentId is anything but "0". A null
            // departmentId counts as not "0".
            field20Layout.setEnabled(TextUtils.equals("1", companyId) && !TextUtils.equals("0", departmentId));
            if (TextUtils.equals("1", reimbursable)) {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            } else {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            }
            // Cost items are refreshed only while the billable row is on screen.
            if (billableLayout.getVisibility() == View.VISIBLE) {
                refreshCostItems();
            }
        } else if (requestCode == pageIndex) {//Expense Category
            if (data == null) return;
            PrCategoryModel categoryModel = (PrCategoryModel) data.getSerializableExtra("data");
            // Picking the current category again returns early and skips the refresh.
            if (TextUtils.equals(expenseModel.categoryCode, categoryModel.getCategory())) {
                return;
            }
            expenseModel.categoryCode = categoryModel.getCategory();
            // A category carries a default resource, so the resource is replaced along with it.
            expenseModel.resourceCode = categoryModel.getResource();
            NetworkUtil.showCodeDesc(categoryText, expenseModel.categoryCode, categoryModel.getCatedesc(), bizNo);
            NetworkUtil.showCodeDesc(resourceText, expenseModel.resourceCode, categoryModel.getResourcedesc(), field29Show);

            // A cost class type of "1" locks the layout, and any other value unlocks it.
            categoryLayout2.setEnabled(!TextUtils.equals("1", categoryModel.getCostclasstype()));
            refreshCostItems();
        } else if (requestCode == categoryRequestCode) {
            if (data == null) return;
            PrResourceModel model = (PrResourceModel) data.getSerializableExtra("data");
            // Picking the current resource again returns early and skips the refresh.
            if (TextUtils.equals(expenseModel.resourceCode, model.getResource())) {
                return;
            }
            expenseModel.resourceCode = model.getResource();
            NetworkUtil.showCodeDesc(resourceText, expenseModel.resourceCode, model.getResourcedesc(), field29Show);
            refreshCostItems();
        } else if (requestCode == 110) {//Role
            if (data == null) return;
            RoleModel model = (RoleModel) data.getSerializableExtra("data");
            if (model == null) return;
            billableCode = model.getRolecode();
            billableStatusView.setText(model.getRoledesc());
        }
    }

}
