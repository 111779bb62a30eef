package com.seltenex.rm2022101.exp;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import core.feature.expense.ExpenseFormData;
import core.feature.permission.FieldModes;
import core.language.resource.text.ResourceStrings;
import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppConfig;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.tool.PermissionUtil;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.BottomButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import java.util.ArrayList;
import java.util.Map;

/**
 * Detail screen for a single expense line. It binds the form views and their localized captions,
 * wires clicks, focus and date picks to this activity, and chooses editable or read-only field
 * permissions from the launch values.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener,
        CalendarDialog.DateSelectListener, View.OnFocusChangeListener {
    protected LinearLayout actionContainer;
    private String attachmentPath;
    private String currentCode;
    private String decimalPlaces;
    public TextWatcher amountWatcher;
    private ExpenseFormData expenseModel;
    protected ArrayList<FieldPermission> fieldPermissions;
    private Handler handler;
    public BottomButtonBar.ButtonClickListener bottomButtonListener;
    private RelativeLayout field28Layout, bannerLayout, cardLayout,
            wbsLayout, customerRow, attachmentsContainer,
            categoryRow, field35Layout, dateLayout2;
    private LinearLayout costCenterLayout, locationLayout, suiLayout3, invoiceLayout, receiptLayout,
            dateLayout, paymentLayout, mileageLayout, attendeeLayout, taxAmountLayout1,
            exchangeRateLayout, contractRow, descLayout;
    protected LinearLayout mainLayout, detailLayout, attachLayout, approverLayout, contractLayout,
            amountLayout, divisionLayout, regionLayout, departmentLayout, costCenterLayout2, jobLayout,
            expAccountLayout, field8Layout, field9Layout, projectRow, billableLayout, field34Layout,
            categoryLayout, categoryLayout2, field20Layout, field38Layout, actionLayout;

    private TextView dateText, amountView, currencyText, typeText, phaseText, wbsText, taskText,
            contractLabel, iconView, captionA, captionB, captionC, captionD, captionE, field8Label, quantityLabel,
            invoiceDateView, vendorText, customText, categoryLabel2, employeeLabel, costLabel, descLabel;

    protected TextView field23Option1, field23Option2, field23Option3, field23Option4, expenseCodeView,
            field23Label1, field23Label2, field23Label3, field23Label5, dueDateView, categoryText,
            resourceText, divisionText, regionText, departmentText, costCenterText, jobText,
            accountNumberView, billableStatusView, departureView,
            reimbursAmountView, nonReimbursAmountView, billableLabel;

    private EditText amountEdit, descInput, unitCostInput, quantityInput,
            notesInput, taxInput1, taxInput2, taxInput3, taxInput4, taxInput5, exchangeRateEdit,
            field27Input, customEdit;
    protected EditText amountInput;

    protected ImageView relatedArrow, optArrow, mainArrow, reimbursableSwitch;
    protected TextView payeeView, relatedLabel, field27Label, field28Label, dateView, dateLabel, amountLabel,
            expAccountLabel, field10Label, mainLabel, rateView, reimbursAmountLabel, nonReimbursAmountLabel,
            customLabel, categoryLabel, field29Label, divisionLabel, extraText, departmentLabel, costCenterLabel,
            field7Label;

    protected String classPrefix;

    protected final int launchRequestCode;
    protected OptionalFieldView optionalFieldView;

    protected boolean relatedExpanded, mainExpanded, optExpanded;

    protected int actionType, maxAmount, billableMode;

    protected PublicAccessoryUtils accessoryUtils;

    protected BottomButtonBar actionBarKeys;

    /**
     * Fills captions and hints from ResourceStrings so they follow the app's language setting.
     * Only safe once bindViews has looked up every view used here, including those it finds itself
     * before its own setText calls.
     */
    private void bindLabels() {
        dateView = (TextView) findViewById(R.id.expense_open_type);
        dateLabel = (TextView) findViewById(R.id.expense_open_Data);
        employeeLabel = (TextView) findViewById(R.id.expense_open_wbs);
        costLabel = (TextView) findViewById(R.id.expense_open_Task);
        amountLabel = (TextView) findViewById(R.id.expense_open_Amount);
        payeeView = (TextView) findViewById(R.id.tv_vendorres);
        field27Label = (TextView) findViewById(R.id.tv_invoicenumres);
        field28Label = (TextView) findViewById(R.id.tv_invoicedateres);
        customLabel = (TextView) findViewById(R.id.tv_customres);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        field29Label = (TextView) findViewById(R.id.tv_resourceres);
        divisionLabel = (TextView) findViewById(R.id.tv_divisioncoderes);
        extraText = (TextView) findViewById(R.id.tv_regioncoderes);
        departmentLabel = (TextView) findViewById(R.id.tv_departmentcoderes);
        costCenterLabel = (TextView) findViewById(R.id.tv_costcentercoderes);
        field7Label = (TextView) findViewById(R.id.tv_jobcoderes);

        dateView.setText(ResourceStrings.getInstance(this).getString(R.string.expensecode));
        dateLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Date));

        contractLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Project));
        iconView.setText(ResourceStrings.getInstance(this).getString(R.string.Phase));
        employeeLabel.setText(ResourceStrings.getInstance(this).getString(R.string.WBS));
        costLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Task));
        amountLabel.setText(ResourceStrings.getInstance(this).getString(R.string.amount));
        notesInput.setHint(ResourceStrings.getInstance(this).getString(R.string.Comments));

        payeeView.setText(ResourceStrings.getInstance(this).getString(R.string.pur_vendor));
        field27Label.setText(ResourceStrings.getInstance(this).getString(R.string.invoice_num));
        field28Label.setText(ResourceStrings.getInstance(this).getString(R.string.invoice_date));
        customLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Public_Custom));
        categoryLabel2.setText(ResourceStrings.getInstance(this).getString(R.string.Exp_ExchangeRate));
        categoryLabel.setText(ResourceStrings.getInstance(this).getString(R.string.PJC_Category));
        field29Label.setText(ResourceStrings.getInstance(this).getString(R.string.PJC_Resource));
        divisionLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Public_Division));
        extraText.setText(ResourceStrings.getInstance(this).getString(R.string.Public_Region));
        departmentLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Public_Department));
        costCenterLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Public_CostCenter));
        field7Label.setText(ResourceStrings.getInstance(this).getString(R.string.Public_JOB));
        expAccountLabel.setText(ResourceStrings.getInstance(this).getString(R.string.Exp_Account));

        field10Label.setText(ResourceStrings.getInstance(this).getString(R.string.MEASURING_UNIT));
        // The leading space is part of the stored value, so anything that prepends or appends
        // classPrefix gets the gap without adding one.
        classPrefix = " " + ResourceStrings.getInstance(this).getString(R.string.SQ_Class);
        descLabel.setText(ResourceStrings.getInstance(this).getString(R.string.approve_desc));
        billableLabel.setText(ResourceStrings.getInstance(this).getString(R.string.EXP_BillableRes));

        rateView.setText(ResourceStrings.getInstance(this).getString(R.string.reimbursable));
        reimbursAmountLabel.setText(ResourceStrings.getInstance(this).getString(R.string.reimableamount));
        nonReimbursAmountLabel.setText(ResourceStrings.getInstance(this).getString(R.string.nonreimableamount));
    }

    /**
     * Needs the activity's layout already set, since findViewById returns null before that. It
     * also reads actionType, maxAmount and billableMode, so those must hold their launch values
     * before it is called.
     */
    private void bindViews() {
        // The model gets the handler value current at this point, so handler has to be assigned
        // before bindViews.
        expenseModel = new ExpenseFormData(this, handler);

        dateText = (TextView) findViewById(R.id.expense_open_types);
        amountView = (TextView) findViewById(R.id.expense_open_Datas);
        currencyText = (TextView) findViewById(R.id.expense_open_Amounts);
        typeText = (TextView) findViewById(R.id.expense_open_Projects);
        phaseText = (TextView) findViewById(R.id.expense_open_Phases);
        wbsText = (TextView) findViewById(R.id.expense_open_wbss);
        taskText = (TextView) findViewById(R.id.expense_open_Tasks);

        contractLabel = (TextView) findViewById(R.id.expense_open_Project);
        iconView = (TextView) findViewById(R.id.expense_open_Phase);
        amountEdit = (EditText) findViewById(R.id.expense_ed_num);
        taxInput1 = (EditText) findViewById(R.id.et_taxamt1);
        taxInput2 = (EditText) findViewById(R.id.et_taxamt2);
        taxInput3 = (EditText) findViewById(R.id.et_taxamt3);
        taxInput4 = (EditText) findViewById(R.id.et_taxamt4);
        taxInput5 = (EditText) findViewById(R.id.et_taxamt5);

        captionA = (TextView) findViewById(R.id.tv_taxamt1res);
        captionB = (TextView) findViewById(R.id.tv_taxamt2res);
        captionC = (TextView) findViewById(R.id.tv_taxamt3res);
        captionD = (TextView) findViewById(R.id.tv_taxamt4res);
        captionE = (TextView) findViewById(R.id.tv_taxamt5res);
        field23Option1 = (TextView) findViewById(R.id.tv_taxclass1);
        field23Option2 = (TextView) findViewById(R.id.tv_taxclass2);
        field23Option3 = (TextView) findViewById(R.id.tv_taxclass3);
        field23Option4 = (TextView) findViewById(R.id.tv_taxclass4);
        expenseCodeView = (TextView) findViewById(R.id.tv_taxclass5);

        field23Label1 = (TextView) findViewById(R.id.tv_taxclass1res);
        field23Label2 = (TextView) findViewById(R.id.tv_taxclass2res);
        field23Label3 = (TextView) findViewById(R.id.tv_taxclass3res);
        field23Label5 = (TextView) findViewById(R.id.tv_taxclass4res);
        dueDateView = (TextView) findViewById(R.id.tv_taxclass5res);
        taxAmountLayout1 = (LinearLayout) findViewById(R.id.ll_taxclass1);
        dateLayout = (LinearLayout) findViewById(R.id.ll_taxclass2);
        paymentLayout = (LinearLayout) findViewById(R.id.ll_taxclass3);
        mileageLayout = (LinearLayout) findViewById(R.id.ll_taxclass4);
        attendeeLayout = (LinearLayout) findViewById(R.id.ll_taxclass5);

        categoryRow = (RelativeLayout) findViewById(R.id.rll_open_project);
        cardLayout = (RelativeLayout) findViewById(R.id.rll_open_phase);
        wbsLayout = (RelativeLayout) findViewById(R.id.rll_open_wbs);
        bannerLayout = (RelativeLayout) findViewById(R.id.rll_open_task);
        costCenterLayout = (LinearLayout) findViewById(R.id.rll_sui1);
        locationLayout = (LinearLayout) findViewById(R.id.rll_sui2);
        suiLayout3 = (LinearLayout) findViewById(R.id.rll_sui3);
        invoiceLayout = (LinearLayout) findViewById(R.id.rll_sui4);
        receiptLayout = (LinearLayout) findViewById(R.id.rll_sui5);
        field10Label = (TextView) findViewById(R.id.tv_uomres);
        amountInput = (EditText) findViewById(R.id.et_uom);
        notesInput = (EditText) findViewById(R.id.expense_open_notess);
        field35Layout = (RelativeLayout) findViewById(R.id.type_click);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        customerRow = (RelativeLayout) findViewById(R.id.rll_vendor);
        attachmentsContainer = (RelativeLayout) findViewById(R.id.rll_invoicenum);
        field28Layout = (RelativeLayout) findViewById(R.id.rll_invoicedate);
        vendorText = (TextView) findViewById(R.id.tv_vendor);
        field27Input = (EditText) findViewById(R.id.et_invoicenum);
        invoiceDateView = (TextView) findViewById(R.id.tv_invoicedate);
        contractRow = (LinearLayout) findViewById(R.id.ll_custom);
        customEdit = (EditText) findViewById(R.id.et_custom);
        customText = (TextView) findViewById(R.id.tv_custom);
        exchangeRateLayout = (LinearLayout) findViewById(R.id.ll_exchangerate);
        categoryLabel2 = (TextView) findViewById(R.id.tv_exchangerateres);
        exchangeRateEdit = (EditText) findViewById(R.id.et_exchangerate);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);
        categoryText = (TextView) findViewById(R.id.tv_category);
        categoryLayout2 = (LinearLayout) findViewById(R.id.ll_resource);
        resourceText = (TextView) findViewById(R.id.tv_resource);

        divisionText = (TextView) findViewById(R.id.tv_divisioncode);
        regionText = (TextView) findViewById(R.id.tv_regioncode);
        departmentText = (TextView) findViewById(R.id.tv_departmentcode);

        costCenterText = (TextView) findViewById(R.id.tv_costcentercode);
        jobText = (TextView) findViewById(R.id.tv_jobcode);
        divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        costCenterLayout2 = (LinearLayout) findViewById(R.id.ll_costcentercode);
        jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        expAccountLabel = (TextView) findViewById(R.id.tv_expaccountcoderes);
        accountNumberView = (TextView) findViewById(R.id.tv_expaccountcode);
        field34Layout = (LinearLayout) findViewById(R.id.expense_open_ll);
        field8Layout = (LinearLayout) findViewById(R.id.rll_danjia);
        field9Layout = (LinearLayout) findViewById(R.id.rll_shuliang);
        projectRow = (LinearLayout) findViewById(R.id.ll_uom);
        amountLayout = (LinearLayout) findViewById(R.id.rll_amount);
        dateLayout2 = (RelativeLayout) findViewById(R.id.rll_date);
        expAccountLayout = (LinearLayout) findViewById(R.id.ll_expaccountcode);
        descLayout = (LinearLayout) findViewById(R.id.ll_desc);
        descLabel = (TextView) findViewById(R.id.tv_descres);
        descInput = (EditText) findViewById(R.id.et_desc);
        billableLayout = (LinearLayout) findViewById(R.id.ll_billablecode);
        field20Layout = (LinearLayout) findViewById(R.id.ll_reimbursable);
        field38Layout = (LinearLayout) findViewById(R.id.ll_reimbursamount);
        actionLayout = (LinearLayout) findViewById(R.id.ll_nonreimbursamount);
        billableLabel = (TextView) findViewById(R.id.tv_billablecoderes);
        billableStatusView = (TextView) findViewById(R.id.tv_billablecode);
        rateView = (TextView) findViewById(R.id.tv_reimbursableres);
        reimbursableSwitch = (ImageView) findViewById(R.id.iv_reimbursable);
        reimbursAmountLabel = (TextView) findViewById(R.id.tv_reimbursamountres);
        reimbursAmountView = (TextView) findViewById(R.id.tv_reimbursamount);
        nonReimbursAmountLabel = (TextView) findViewById(R.id.tv_nonreimbursamountres);
        nonReimbursAmountView = (TextView) findViewById(R.id.tv_nonreimbursamount);

        // Must stay after the lookups above. bindLabels sets text on views found here
        // (contractLabel, iconView, notesInput, categoryLabel2, expAccountLabel, field10Label,
        // descLabel, billableLabel, rateView and both amount labels), and moving it earlier leaves
        // those fields null.
        bindLabels();

        // Every row below reports to onClick, so each of these ids needs a branch there or the tap
        // does nothing.
        amountView.setOnClickListener(this);
        currencyText.setOnClickListener(this);
        categoryRow.setOnClickListener(this);
        cardLayout.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);
        bannerLayout.setOnClickListener(this);
        field28Layout.setOnClickListener(this);
        customerRow.setOnClickListener(this);
        contractRow.setOnClickListener(this);
        // This field has both a focus listener and a text watcher; edits reach the watcher whether
        // or not focus changes.
        customEdit.setOnFocusChangeListener(this);
        // Registers whatever object amountWatcher holds at this moment. Assigning the field later
        // does not swap the registered watcher, so it has to be set before bindViews runs.
        customEdit.addTextChangedListener(amountWatcher);
        categoryLayout.setOnClickListener(this);
        categoryLayout2.setOnClickListener(this);
        divisionText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        departmentText.setOnClickListener(this);
        costCenterText.setOnClickListener(this);
        jobText.setOnClickListener(this);
        field23Option1.setOnClickListener(this);
        field23Option2.setOnClickListener(this);
        field23Option3.setOnClickListener(this);
        field23Option4.setOnClickListener(this);
        expenseCodeView.setOnClickListener(this);
        field20Layout.setOnClickListener(this);
        accountNumberView.setOnClickListener(this);
        amountInput.setOnClickListener(this);
        billableLayout.setOnClickListener(this);

        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        actionContainer = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
        actionBarKeys = new BottomButtonBar(this, actionContainer);
        // Same rule as the watcher: the bar keeps the listener value passed now, not later changes
        // to bottomButtonListener.
        actionBarKeys.setButtonClickListener(bottomButtonListener);
        field8Label = (TextView) findViewById(R.id.tv_expense_danjia);
        unitCostInput = (EditText) findViewById(R.id.et_expense_danjia);
        quantityLabel = (TextView) findViewById(R.id.tv_expense_shuliang);
        quantityInput = (EditText) findViewById(R.id.et_expense_shuliang);

        // The setting is kept as a string. A null or empty value becomes "0", so later readers of
        // decimalPlaces always get a non-empty string.
        String decimals = AppConfig.getValue(this, AppConfig.PreferenceKeys.PREFS_NAME,
                AppConfig.PreferenceKeys.DECIMAL_PLACES, 4);
        if (TextUtils.isEmpty(decimals)) {
            decimals = "0";
        }
        decimalPlaces = decimals;

        contractLayout = (LinearLayout) findViewById(R.id.ll_related);
        attachLayout = (LinearLayout) findViewById(R.id.llgroup_related);
        relatedArrow = (ImageView) findViewById(R.id.iv_related);
        relatedLabel = (TextView) findViewById(R.id.tv_relatedres);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        approverLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainLabel = (TextView) findViewById(R.id.tv_mainres);
        detailLayout = (LinearLayout) findViewById(R.id.ll_opt);
        optArrow = (ImageView) findViewById(R.id.iv_opt);
        departureView = (TextView) findViewById(R.id.tv_optres);
        // The three groups start expanded. Each flag, its arrow's 180 degree turn and its group's
        // visibility are set together so they agree; changing one without the others leaves arrow
        // and content out of step.
        relatedExpanded = true;
        mainExpanded = true;
        optExpanded = true;
        NetworkUtil.rotate(0.0F, 180.0F, relatedArrow);
        NetworkUtil.rotate(0.0F, 180.0F, mainArrow);
        NetworkUtil.rotate(0.0F, 180.0F, optArrow);

        attachLayout.setVisibility(View.VISIBLE);
        approverLayout.setVisibility(View.VISIBLE);
        // For the optional group, the OptionalFieldView itself is the content that shows or hides,
        // not a separate container.
        optionalFieldView.setVisibility(View.VISIBLE);

        // Tapping a group header is routed through onClick like the field rows, so header ids must
        // be handled there next to the field ids.
        contractLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

        int permissionMode;
        // Decides edit rights from three ints, read as they stand: actionType 0 with maxAmount 0
        // is editable, actionType 1 with billableMode 0 is editable, actionType -1 with maxAmount
        // -1 is editable. Any other mix is read-only, e.g. actionType 1 with billableMode 2, or
        // actionType 0 with maxAmount 5.
        if (actionType == 0 && maxAmount == 0) {
            permissionMode = FieldModes.EDITABLE;
        } else if ((actionType == 1 && billableMode == 0) || (actionType == -1 && maxAmount == -1)) {
            permissionMode = FieldModes.EDITABLE;
        } else {
            permissionMode = FieldModes.READ_ONLY;
        }
        fieldPermissions = PermissionUtil.loadFieldPermissions(this, permissionMode);

        // Opened for approval: fields are always shown read-only
        Intent intent = getIntent();
        // Runs after the mode above and reloads the permissions, so an approval launch overrides
        // an editable result. Only the exact string "approve_true" under key "approve" triggers
        // it; any other value keeps the earlier mode.
        if (intent != null) {
            Map<String, Object> approve = (Map<String, Object>) intent.getSerializableExtra("modeldata");
            String appro = (String) approve.get("approve");
            if (TextUtils.equals("approve_true", appro)) {
                permissionMode = FieldModes.READ_ONLY;
                fieldPermissions = PermissionUtil.loadFieldPermissions(this, permissionMode);
            }
        }
        // Must come after the approval check so the final permission list is what gets applied to
        // the views.
        applyFieldPermissions();
    }

    /**
     * Only sets the outline when the expense code text is empty. A non-empty value leaves the
     * current background unchanged.
     */
    private void highlightEmptyType() {
        if (TextUtils.isEmpty(dateText.getText().toString())) {
            dateText.setBackgroundResource(R.drawable.read_stroke);
        }
    }

}
