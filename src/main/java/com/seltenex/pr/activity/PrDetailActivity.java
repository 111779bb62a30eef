/*
 * Runs the edit screen for one line with item, vendor, quantity, unit cost, amount, discount, tax
 * and code fields. It binds the views, applies per-field permission records to show, hide, enable
 * or grey rows, and keeps quantity, price, amount and discount consistent as the user edits. Field
 * values and request methods live in the PrDetailForm held in state. Replies come back as
 * ResultPayload events to onDataSynEvent on the main thread, which rebinds the views. initViews
 * creates state and initData then reads the intent, applies permissions and either fills a new
 * form or requests an existing line.
 */
package com.seltenex.pr.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.pr.payload.ResultPayload;
import app.lookup.PrDetailForm;
import app.pr.lookup.PrDetailLoader;
import app.pr.lookup.PrHeaderLoader;
import app.wheel.WheelSelectListener;
import app.cache.lookup.ResourceCache;

import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrDetailModel;
import com.seltenex.pr.model.PrGLaccountModel;
import com.seltenex.pr.model.PrGLaccountlistModel;
import com.seltenex.pr.model.PrItemsModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrTaxModel;
import com.seltenex.pr.model.PrUomModel;
import com.seltenex.pr.model.PrVendorModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.slidingtab.SlidingTabFragment3;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.text.DecimalFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as click, calendar-confirm and focus listener for its own views, so onClick, onConfirm and
 * onFocusChange dispatch on the view id or on the calendar tag. A receiver for three local
 * broadcast actions and an EventBus subscription connect it to the tab fragments and to the
 * loaders behind state.
 */
public class PrDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener,
        View.OnFocusChangeListener {

    /**
     * Static, so the value outlives the activity instance; onPause and onStop write the cleaned
     * quantity text here, and nothing in this class reads it back.
     */
    public static String savedQuantity = "1";

    /**
     * Form model for the line, created in initViews with this activity as its argument; it holds
     * field values, permission lists, flags and the request methods whose replies arrive in
     * onDataSynEvent. It is null until initViews runs, so no other method may touch it earlier.
     */
    protected PrDetailForm state;

    public ButtonBar bottomButtons;

    protected TextView itemText, contractLabel, contractText, projLabel, projText, categoryLabel, categoryText, itemLabel, itemDescLabel, vendorLabel,
            locationLabel, locationText, quantityLabel, uomLabel, unitCostLabel, amountLabel, arrivalDateLabel, arrivalDateText, expandLabel, currencyText
    , discountAmtLabel, discountPerLabel,discountExtAmtText,discountExtAmtLabel;
    protected TextView taxClass1Label, taxClass2Label, taxClass3Label, taxClass4Label, taxClass5Label, taxAmt1Label, taxAmt2Label, taxAmt3Label, taxAmt4Label, taxAmt5Label, totalAmtLabel,grossMarginLabel;
    protected TextView taxClass1Text, taxClass2Text, taxClass3Text, taxClass4Text, taxClass5Text, taxAmt1Text, taxAmt2Text, taxAmt3Text, taxAmt4Text, taxAmt5Text, totalAmtText,grossMarginText;
    public  TextView divisionText, regionText, departmentText, costCenterText, jobCodeText;
    public TextView divisionLabel,regionLabel,departmentLabel,costCenterLabel,jobLabel;

    /**
     * Set once a line has been saved, deleted or reloaded after an offer; sendRefreshBroadcast
     * sends nothing while it is false, so leaving an unchanged screen triggers no refresh.
     */
    protected boolean isRefreshOnResume;
    /**
     * Lowered to false only while bindDetails writes the vendor text and raised again right after;
     * nothing in this class reads it.
     */
    protected boolean vendorTextUpdating = true;
    /**
     * Decides what a tap on tv_item does: true opens the edit text for typing, false swaps back to
     * the label. The editor done action sets it false, so the next tap restores the label and sets
     * it true again for the tap after.
     */
    protected boolean isItemEditable = true;
    // Total amount / tax class / tax amount visibility
    protected boolean taxShow = true;
    /**
     * Filled from permissions 130 and 131; bindTaxes shows class rows only when taxShow and
     * taxClassShow are both true, and amount rows only when taxShow and taxAmtShow are both true.
     */
    protected boolean taxClassShow = true;
    protected boolean taxAmtShow = true;

    /**
     * Records which action started the current save: TYPE_TWO from the Done button, STATUS_DRAFT
     * from the PrQuotesFragment broadcast and TYPE_ONE from the PrComInsFragment broadcast. The
     * save-success branch of onDataSynEvent reads it to decide between finishing and staying open.
     */
    protected String pendingField = "";
    /**
     * currentTaxClassField holds TYPE_ONE to TYPE_FIVE for the tax class row tapped last, so the
     * wheel picker knows which taxClassN to fill. lastUnitCost is the price text taken as baseline
     * when a numeric field gains focus or a price is loaded or converted.
     */
    protected String currentTaxClassField, lastUnitCost;
    // Show flags of division / region / department / cost center / job
    protected String divisionShow, regionShow, departmentShow, costCenterShow, jobShow;
    // Current user's division / department / cost center / region / job settings
    protected String systemDivision, systemDepartment, systemCostCenter, systemRegion, systemJob;

    protected LinearLayout taxClass1Layout, taxClass2Layout, taxClass3Layout, taxClass4Layout, taxClass5Layout, taxAmt1Layout, taxAmt2Layout, taxAmt3Layout, taxAmt4Layout,
            taxAmt5Layout, totalAmtLayout, contractLayout, projLayout, categoryLayout, locationLayout, uomLayout, arrivalDateLayout, bottomButtonLayout, itemLayout, itemDescLayout, vendorLayout,
    quantityLayout, unitCostLayout, amountLayout,grossMarginLayout
    ,discountLayout,discountPerLayout,discountAmtLayout , discountExtAmtLayout;

    protected EditText itemDescEdit, vendorEdit, quantityEdit, unitCostEdit, amountEdit, itemEdit, uomEdit,discountAmtEdit,discountPerEdit;
    protected ImageView vendorClearIcon, locationClearIcon, vendorIcon, itemIcon, uomIcon, locationIcon, grossMarginIcon;
    protected LinearLayout relatedLayout, mainLayout, detailLayout, optLayout, relatedGroup, mainGroup, detailGroup;
    protected LinearLayout divisionLayout, regionLayout, departmentLayout, costCenterLayout, jobLayout;
    protected ImageView relatedArrow, mainArrow, optArrow, detailArrow;
    /**
     * Allowed values of permissions 20101 and 20102, read in applyFieldPermissions and passed to
     * the attachment view; bindDetails also combines them with photoId to pick the attachment show
     * flag.
     */
    private String attachAllowed, attachAllowed2;
    /**
     * One numeric keyboard shared by quantity, unit cost, amount and both discount edits;
     * handleKeyboardInput resets its decimal limit on each focus change. A non-null callback means
     * it is showing, which onKeyDown uses to close it before leaving.
     */
    private BaseCustomKeyboard numberKeyboard;

    /**
     * Expanded state of the four collapsible sections; initViews sets all four true, and each
     * header tap in onClick flips one of them and rotates its arrow to match.
     */
    protected boolean relatedExpanded = true;
    protected boolean mainExpanded = true;
    protected boolean optExpanded = true;
    protected boolean detailExpanded;

    /**
     * Drops the chosen item as soon as the visible text no longer matches fmtItem, so typed text
     * never keeps a previously picked item. It also sets enableUnitCost to TYPE_ONE and reapplies
     * price editability, which then also needs allowEditPrice.
     */
    public TextWatcher itemTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Writing fmtItem itself into the edit, as bindDetails and the item picker do after
            // updating state, leaves state untouched because the strings match. Clearing the edit
            // after a contract, project or category pick does reset the item here.
            if (!TextUtils.equals(state.fmtItem, itemEdit.getText().toString())) {
                state.item = "";
                state.fmtItem = "";
                state.enableUnitCost = state.TYPE_ONE;
                refreshUnitCost();
            }
        }
    };

    /**
     * Typing in the UOM box clears the picked UOM and allowAdd; setting the text to state.uom, as
     * the UOM picker, item picker and bindDetails do, matches and changes nothing.
     */
    public TextWatcher uomTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 文本改变
            if (!TextUtils.equals(state.uom, uomEdit.getText().toString())) {
                state.uom = "";
                state.allowAdd = false;
            }
        }
    };

    /**
     * Reads the mark id from the SpinnerPopType stored in the tapped button's tag. The ids are the
     * ones passed to addButton: 23 for Done, 18 for the supplier quotation button and 2 for
     * delete; any other id does nothing.
     */
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {

		@Override
		public void onButtonClick(View v) {
			SpinnerPopType spet = (SpinnerPopType) v.getTag();
			switch (spet.getMarkId()) {
			case 23:
				// TYPE_TWO makes the save reply broadcast a refresh and finish instead of
				// answering a tab.
				pendingField = state.TYPE_TWO;
				saveFields();
				break;
			case 18:
				state.submitReqDate();
				break;
			case 2:
				state.submitPrLine();
				break;
			default:
				break;
			}

		}
	};

    @Override
    protected int getLayoutId() {
        return R.layout.pr_detail_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("PrQuotesFragment");
        filter.addAction("PrComInsFragment");
        filter.addAction("PrOfferActivity");
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.pur_mainlist);
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    PrDetailActivity.this.navigateToMain(PrDetailActivity.this);
                } else {
                    if (isRefreshOnResume) {
                        sendRefreshBroadcast();
                    }
                    finish();
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // 注册EventBus
        EventBus.getDefault().register(this);
        // state is created before any view lookup because later steps in this method store views
        // on it. The EventBus registration above is undone in releaseResources, and replies reach
        // onDataSynEvent only in between.
        state = new PrDetailForm(this);
        itemDescEdit = findViewById(R.id.et_itemdesc);
        quantityEdit = findViewById(R.id.et_quantity);
        unitCostEdit = findViewById(R.id.et_unitcost);
        amountEdit = findViewById(R.id.et_amount);
        itemEdit = findViewById(R.id.et_item);
        vendorEdit = findViewById(R.id.et_vendordesc);
        uomEdit = findViewById(R.id.et_uomdesc);
        vendorClearIcon = findViewById(R.id.iv_vendorclear);
        locationIcon = findViewById(R.id.iv_locationdesc);
        locationClearIcon = findViewById(R.id.iv_locationdescclear);
        vendorIcon = findViewById(R.id.iv_vendordesc);
        itemIcon = findViewById(R.id.iv_item);
        uomIcon = findViewById(R.id.iv_uomdesc);

        itemText = findViewById(R.id.tv_item);
        contractLabel = findViewById(R.id.tv_contractdescres);
        contractText = findViewById(R.id.tv_contractdesc);
        projLabel = findViewById(R.id.tv_projdescres);
        projText = findViewById(R.id.tv_projdesc);
        categoryLabel = findViewById(R.id.tv_catedescres);
        categoryText = findViewById(R.id.tv_catedesc);
        itemLabel = findViewById(R.id.tv_itemres);
        itemDescLabel = findViewById(R.id.tv_itemdescres);
        vendorLabel = findViewById(R.id.tv_vendordescres);
        locationLabel = findViewById(R.id.tv_locationdescres);
        locationText = findViewById(R.id.tv_locationdesc);
        quantityLabel = findViewById(R.id.tv_quantityres);
        uomLabel = findViewById(R.id.tv_uomdescres);
        unitCostLabel = findViewById(R.id.tv_unitcostres);
        amountLabel = findViewById(R.id.tv_amountres);
        arrivalDateLabel = findViewById(R.id.tv_arrivedateres);
        arrivalDateText = findViewById(R.id.tv_arrivedate);
        expandLabel = findViewById(R.id.tv_expandres);
        currencyText = findViewById(R.id.tv_currency);
        grossMarginText = findViewById(R.id.tv_grossprofitmargin);
        taxClass1Label = findViewById(R.id.tv_taxclass1res);
        taxClass2Label = findViewById(R.id.tv_taxclass2res);
        taxClass3Label = findViewById(R.id.tv_taxclass3res);
        taxClass4Label = findViewById(R.id.tv_taxclass4res);
        taxClass5Label = findViewById(R.id.tv_taxclass5res);
        taxAmt1Label = findViewById(R.id.tv_taxamt1res);
        taxAmt2Label = findViewById(R.id.tv_taxamt2res);
        taxAmt3Label = findViewById(R.id.tv_taxamt3res);
        taxAmt4Label = findViewById(R.id.tv_taxamt4res);
        taxAmt5Label = findViewById(R.id.tv_taxamt5res);
        totalAmtLabel = findViewById(R.id.tv_totalamtres);
        grossMarginLabel = findViewById(R.id.tv_grossprofitmarginres);
        taxClass1Text = findViewById(R.id.tv_taxclass1);
        taxClass2Text = findViewById(R.id.tv_taxclass2);
        taxClass3Text = findViewById(R.id.tv_taxclass3);
        taxClass4Text = findViewById(R.id.tv_taxclass4);
        taxClass5Text = findViewById(R.id.tv_taxclass5);
        taxAmt1Text = findViewById(R.id.tv_taxamt1);
        taxAmt2Text = findViewById(R.id.tv_taxamt2);
        taxAmt3Text = findViewById(R.id.tv_taxamt3);
        taxAmt4Text = findViewById(R.id.tv_taxamt4);
        taxAmt5Text = findViewById(R.id.tv_taxamt5);
        totalAmtText = findViewById(R.id.tv_totalamt);

        contractLayout = findViewById(R.id.ll_contract);
        projLayout = findViewById(R.id.ll_projdesc);
        categoryLayout = findViewById(R.id.ll_catedesc);
        locationLayout = findViewById(R.id.ll_locationdesc);
        uomLayout = findViewById(R.id.ll_uomdesc);
        arrivalDateLayout = findViewById(R.id.ll_arrivedate);

        bottomButtonLayout = findViewById(R.id.ll_bottombutton);

        itemLayout = findViewById(R.id.ll_item);
        itemDescLayout = findViewById(R.id.ll_itemdesc);
        vendorLayout = findViewById(R.id.ll_vendordesc);
        quantityLayout = findViewById(R.id.ll_quantity);
        unitCostLayout = findViewById(R.id.ll_unitcost);
        amountLayout = findViewById(R.id.ll_amount);
        taxClass1Layout = findViewById(R.id.ll_taxclass1);
        taxClass2Layout = findViewById(R.id.ll_taxclass2);
        taxClass3Layout = findViewById(R.id.ll_taxclass3);
        taxClass4Layout = findViewById(R.id.ll_taxclass4);
        taxClass5Layout = findViewById(R.id.ll_taxclass5);

        taxAmt1Layout = findViewById(R.id.ll_taxamt1);
        taxAmt2Layout = findViewById(R.id.ll_taxamt2);
        taxAmt3Layout = findViewById(R.id.ll_taxamt3);
        taxAmt4Layout = findViewById(R.id.ll_taxamt4);
        taxAmt5Layout = findViewById(R.id.ll_taxamt5);
        totalAmtLayout = findViewById(R.id.ll_totalamt);
        grossMarginLayout = findViewById(R.id.ll_grossprofitmargin);
        //等比扣折
        discountLayout =findViewById(R.id.ll_discount);
        discountAmtLayout =findViewById(R.id.ll_discountamt);
        discountAmtLabel =findViewById(R.id.tv_discountamtres);
        discountAmtEdit =findViewById(R.id.et_discountamt);
        discountPerLayout =findViewById(R.id.ll_discountper);
        discountPerLabel =findViewById(R.id.tv_discountperres);
        discountPerEdit =findViewById(R.id.et_discountper);
        discountExtAmtLayout =findViewById(R.id.ll_discountextamt);
        discountExtAmtLabel =findViewById(R.id.tv_discountextamtres);
        discountExtAmtText =findViewById(R.id.tv_discountextamt);

        divisionText = findViewById(R.id.tv_divisioncode);
        regionText = findViewById(R.id.tv_regioncode);
        departmentText = findViewById(R.id.tv_departmentcode);
        costCenterText = findViewById(R.id.tv_costcentercode);
        jobCodeText = findViewById(R.id.tv_jobcode);
        divisionLabel = findViewById(R.id.tv_divisioncoderes);
        regionLabel = findViewById(R.id.tv_regioncoderes);
        departmentLabel = findViewById(R.id.tv_departmentcoderes);
        costCenterLabel = findViewById(R.id.tv_costcentercoderes);
        jobLabel = findViewById(R.id.tv_jobcoderes);
        grossMarginIcon = findViewById(R.id.iv_grossprofitmargin);
         divisionLayout = findViewById(R.id.ll_divisioncode);
         regionLayout = findViewById(R.id.ll_regioncode);
         departmentLayout = findViewById(R.id.ll_departmentcode);
         costCenterLayout = findViewById(R.id.ll_costcentercode);
         jobLayout = findViewById(R.id.ll_jobcode);
        // The optional-field view and attachment view are stored on state, so the form object can
        // fill and read them. attachAllowed and attachAllowed2 are still null at this point, and
        // setupFromPermissions configures the attachment view again once permissions are read.
        state.optionalFieldView = findViewById(R.id.opf);
        state.attachUtils = findViewById(R.id.accessoryLayout);
        state.attachUtils.setAttachInfoWithType("", "", "0", attachAllowed, attachAllowed2);

        relatedLayout = findViewById(R.id.ll_related);
        relatedGroup = findViewById(R.id.llgroup_related);
        relatedArrow = findViewById(R.id.iv_related);

        mainLayout = findViewById(R.id.ll_main);
        mainGroup = findViewById(R.id.llgroup_main);
        mainArrow = findViewById(R.id.iv_main);

        optLayout = findViewById(R.id.ll_opt);
        optArrow = findViewById(R.id.iv_opt);

        detailLayout = findViewById(R.id.ll_detail);
        detailGroup = findViewById(R.id.llgroup_detail);
        detailArrow = findViewById(R.id.iv_detail);

        // All four groups start expanded with arrows rotated to 180 degrees, the same pair of
        // values onClick uses for the expanded state, so the first tap on a header collapses it.
        relatedExpanded = true;
        mainExpanded = true;
        optExpanded = true;
        detailExpanded = true;
        CommonUtils.rotateImage(0f, 180f, relatedArrow);
        CommonUtils.rotateImage(0f, 180f, mainArrow);
        CommonUtils.rotateImage(0f, 180f, optArrow);
        CommonUtils.rotateImage(0f, 180f, detailArrow);
        relatedGroup.setVisibility(View.VISIBLE);
        mainGroup.setVisibility(View.VISIBLE);
        state.optionalFieldView.setVisibility(View.VISIBLE);
        detailGroup.setVisibility(View.VISIBLE);
        setLabelTexts();
        setListeners();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        state.readIntentData();
        applyFieldPermissions();
        initKeyboard();
        setupFromPermissions();
    }


    /**
     * Hides the division, cost centre, region and job rows for a STATUS_DRAFT show value,
     * otherwise stores the show flag and passes the allowed value to applyFieldState. It then sets
     * tax and GL visibility, decimal filters and the bottom bar, starts or loads the line and
     * hides rows for system settings of "0".
     */
    private void setupFromPermissions() {
    	if(state.ordinaryPermissions != null && state.ordinaryPermissions.size() >= 0){
    		for (int i = 0; i < state.ordinaryPermissions.size(); i++) {
    			FieldPermission p = state.ordinaryPermissions.get(i);
				// Division
    			if("121".equals(p.getId())){
                    // On a hidden row the show field is not written here; it keeps the value
                    // applyFieldPermissions stored for the same id.
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        divisionLayout.setVisibility(View.GONE);
                    } else {
                        divisionShow = p.getShow();
                        divisionLayout.setVisibility(View.VISIBLE);
                        applyFieldState(p.getAllowed(), divisionLayout, divisionLabel, null,
                                null, null, divisionLabel);
                    }
                }
    			// Cost Center
    			else if("122".equals(p.getId())){
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        costCenterLayout.setVisibility(View.GONE);
                    } else {
                        costCenterShow = p.getShow();
                        costCenterLayout.setVisibility(View.VISIBLE);
                        applyFieldState(p.getAllowed(), costCenterLayout, costCenterLabel, null,
                                null, null, costCenterLabel);
                    }
                }// Region
    			else if("123".equals(p.getId())){
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        regionLayout.setVisibility(View.GONE);
                    } else {
                        regionShow = p.getShow();
                        regionLayout.setVisibility(View.VISIBLE);
                        applyFieldState(p.getAllowed(), regionLayout, regionLabel, null,
                                null, null, regionLabel);
                    }
                }// Job
    			else if("124".equals(p.getId())){
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        jobLayout.setVisibility(View.GONE);
                    } else {
                        jobShow = p.getShow();
                        jobLayout.setVisibility(View.VISIBLE);
                        applyFieldState(p.getAllowed(), jobLayout, jobLabel, null,
                                null, null, jobLabel);
                    }
                }
             }
    	}


        // calculateTax STATUS_DRAFT hides the total row and clears taxShow, which also keeps every
        // tax row hidden in bindTaxes.
        if (state.STATUS_DRAFT.equals(state.calculateTax)) {
            totalAmtLayout.setVisibility(View.GONE);
            taxShow = false;
        } else {
            totalAmtLayout.setVisibility(View.VISIBLE);
            taxShow = true;
        }
        // Repeated now that applyFieldPermissions has read permissions 20101 and 20102 into the
        // attach fields.
        state.attachUtils.setAttachInfoWithType("", "", "0", attachAllowed, attachAllowed2);
        // The GL row follows showGlAccount here, TYPE_ONE shows it and anything else hides it,
        // overriding what permission 118 set in applyFieldPermissions.
        if (TextUtils.equals(state.TYPE_ONE, state.showGlAccount)) {
            grossMarginLayout.setVisibility(View.VISIBLE);
        } else {
            grossMarginLayout.setVisibility(View.GONE);
        }

        // state.icDec must hold an integer string; it is the number of quantity decimals.
        int quantityDecimals = Integer.parseInt(state.icDec);
        quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(quantityDecimals)});
        // Discount amount starts at two decimals; picking a vendor replaces this filter with the
        // vendor currency decimals.
        discountAmtEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});

        // 底部工具栏
        bottomButtons = new ButtonBar(this, bottomButtonLayout);
        // An empty lineNumber means a new line: only a Done button, permissions reapplied and
        // defaults filled by initForm. Otherwise the line is requested, and bindDetails on the
        // reply rebuilds the buttons through updateButtons.
        if (TextUtils.isEmpty(state.lineNumber)) {
            bottomButtons.addButton(R.string.done, 23, R.drawable.button_save);
            applyFieldPermissions();
            initForm();
        } else {
            state.loadLineDetail();
        }
        bottomButtons.setListener(buttonClickListener);

        updateLocationLayout();
        // The GL row is locked for job-related lines and for items that exist and are stock items.
        // The same test runs again in updateButtons, setEditable and the GL reply, so each
        // rebinding keeps the lock.
        if (TextUtils.equals(state.TYPE_ONE, state.jobRelated)
                || (TextUtils.equals(state.TYPE_ONE, state.itemExists) && TextUtils.equals(state.TYPE_ONE, state.stockItem))) {
            grossMarginLayout.setEnabled(false);
        }
		// 获取当前登录人的division/Region/Department/Cost Center/Job
		systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
		systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
		systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
		systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
		systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        // A system value of "0" hides the row even when permissions showed it. updateButtons
        // repeats these checks because it reapplies permissions, which could show the rows again.
        if(TextUtils.equals("0",systemDivision)){
            divisionLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemDepartment)){
            departmentLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemCostCenter)){
            costCenterLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemRegion)){
            regionLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemJob)){
            jobLayout.setVisibility(View.GONE);
        }
    }

	/**
	 * Starts this activity with the line data and the five code and description pairs as string
	 * extras, plus the endorsement flag. The extra keys have to match the keys read on the
	 * receiving side.
	 */
	public static void launch(Context ctx, PrDetailIntentDataModel data, String divisionCode, String divisionDesc, String regionCode, String regionDesc, String departmentCode, String departmentDesc, String costCenterCode
								, String costCenterDesc, String jobCode, String jobDesc, boolean isEndorsement) {
		Intent intent = new Intent(ctx, PrDetailActivity.class);
		intent.putExtra("data", data);
        intent.putExtra("divisioncode",divisionCode);
        intent.putExtra("divisiondesc",divisionDesc);
        intent.putExtra("regioncode",regionCode);
        intent.putExtra("regiondesc",regionDesc);
		intent.putExtra("departmentcode",departmentCode);
		intent.putExtra("departmentdesc",departmentDesc);
		intent.putExtra("costcentercode",costCenterCode);
		intent.putExtra("costcenterdesc",costCenterDesc);
		intent.putExtra("jobcode",jobCode);
		intent.putExtra("jobdesc",jobDesc);

		intent.putExtra("isEndorsement", isEndorsement);
		ctx.startActivity(intent);
	}

    /**
     * Called by the keyboard manager on each focus change of a bound edit. It sets how many
     * decimals the shared keyboard accepts and forwards to applyEditedValue: icDec for quantity,
     * unitCostDecimals for price, and vendorCurrDec for amount and both discount edits. For the
     * percentage, applyEditedValue ignores the passed count and formats with five decimals.
     */
    private void handleKeyboardInput(EditText editText, boolean hasFocus) {
        if (quantityEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(state.icDec);
            applyEditedValue(quantityEdit, state.icDec, hasFocus, state.needRefresh);
        } else if (unitCostEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(state.unitCostDecimals);
            applyEditedValue(unitCostEdit, state.unitCostDecimals, hasFocus, true);
        } else if (amountEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(state.vendorCurrDec);
            applyEditedValue(amountEdit, state.vendorCurrDec, hasFocus, state.syncCurrency);
        }else if(discountAmtEdit.getId() == editText.getId()){
            numberKeyboard.setMaxDecimals(state.vendorCurrDec);
            applyEditedValue(discountAmtEdit, state.vendorCurrDec, hasFocus, true);
        }else if(discountPerEdit.getId() == editText.getId()){
            numberKeyboard.setMaxDecimals(state.vendorCurrDec);
            applyEditedValue(discountPerEdit, state.vendorCurrDec, hasFocus, true);
        }
    }

    /**
     * Converts shown text to a double: text containing NaN or the infinity sign becomes "0", the
     * rest goes through CommonUtils.cutNumberString, and with a comma decimal separator commas
     * turn into dots. Example: cleaned "12,5" with separator "," becomes "12.5" and parses to
     * 12.5. Text that is still not a number makes Double.parseDouble throw NumberFormatException.
     */
    private double parseNumber(String raw) {
        String cleaned = CommonUtils.cutNumberString(this, raw.contains("NaN") || raw.contains("∞") ? "0" : raw, true);
        if (",".equals(state.decimalSeparator)) {
            cleaned = cleaned.replaceAll(",", ".");
        }
        return Double.parseDouble(cleaned);
    }

    /**
     * Keeps amount equal to quantity times unit cost after one of the three changes. Source 0
     * (price) and 1 (quantity) recompute the amount, while source 2 (amount) solves back for
     * quantity or price. Then state.amount is stored, the discount is recomputed from the
     * percentage and a tax check is requested.
     */
    private void recalculateAmounts(int source) {
        String lineCurrencyStr = amountEdit.getText().toString();
        String unitCostStr = unitCostEdit.getText().toString();
        String quantityStr = quantityEdit.getText().toString();

        double lineCurrencyAmount = parseNumber(lineCurrencyStr);
        double unitCost = parseNumber(unitCostStr);
        double quantity = parseNumber(quantityStr);
        // A zero quantity is replaced by 1 and written back, so the amount divisions below never
        // divide by a zero quantity. Example: quantity 0 and price 5 become quantity 1 and amount
        // 5.
        if (quantity == 0) {
            quantity = 1;
            quantityStr = CommonUtils.formatNumber(this, quantity, Integer.parseInt(state.icDec), state.needRefresh);
            quantityEdit.setText(quantityStr);
        }

        switch (source) {
            // Example: price 2.5 and quantity 4 give 10.0, formatted by CommonUtils.formatNumber
            // to vendorCurrDec decimals with syncCurrency as its flag.
            case 0:
            case 1:
                // 金额=数量*单价
                double costValue = unitCost * quantity;
                amountEdit.setText(CommonUtils.formatNumber(this, costValue, Integer.parseInt(state.vendorCurrDec),
                        state.syncCurrency));
                break;
            case 2:
                // With enableUnitCost STATUS_DRAFT, an editable price becomes amount divided by
                // quantity, and a fixed price makes quantity amount divided by price. Example:
                // amount 100 and quantity 4 give price 25; amount 100 with fixed price 20 gives
                // quantity 5.
                if (state.STATUS_DRAFT.equals(state.enableUnitCost)) {
                    if (!state.unitCostEditable) {
                        // A price of 0 or less leaves quantity as it is, so there is no division
                        // by that price.
                        if (unitCost > 0) {
                            double d = lineCurrencyAmount / unitCost;
                            quantityStr = CommonUtils.formatNumber(this, d, Integer.parseInt(state.icDec), state.needRefresh);
                            quantityEdit.setText(quantityStr);
                        }
                    } else {
                        double d = lineCurrencyAmount / quantity;
                        unitCostStr = CommonUtils.formatNumber(this, d, Integer.parseInt(state.unitCostDecimals), state.syncCurrency);
                        unitCostEdit.setText(unitCostStr);
                    }
                } else {
                    // In the other mode the price is solved for only when it is editable and price
                    // editing is allowed; otherwise quantity is recomputed from the fixed price.
                    if (state.unitCostEditable && state.allowEditPrice) {
                        double d = lineCurrencyAmount / quantity;
                        unitCostStr = CommonUtils.formatNumber(this, d, Integer.parseInt(state.unitCostDecimals), state.syncCurrency);
                        unitCostEdit.setText(unitCostStr);
                    } else {
                        if (unitCost > 0) {
                            double d = lineCurrencyAmount / unitCost;
                            quantityStr = CommonUtils.formatNumber(this, d, Integer.parseInt(state.icDec), state.needRefresh);
                            quantityEdit.setText(quantityStr);
                        }
                    }
                }
                break;
            default:
                break;
        }

        // The amount is read back from the view after formatting, so state holds the rounded text.
        // recalcDiscount(0) then derives the discount amount from the unchanged percentage, and
        // the tax check sees the new totals.
        state.amount = CommonUtils.cutNumberString(this, amountEdit.getText().toString(), true);
        recalcDiscount(0);
        state.submitTaxCheck();
    }

    /**
     * Rescales the shown price from the current UOM factor to targetFactor as price divided by
     * uomFactor times targetFactor. Example: price 12, uomFactor 12, target 6 gives 6. An
     * unparsable current factor counts as 1 and an unparsable target as 0, which gives price 0.
     * The caller must update uomFactor only afterwards, since the old factor is read here.
     */
    private void convertUnitCost(String targetFactor) {
        String oldUnitCost = unitCostEdit.getText().toString();
        double stockFactor = 1;
        try {
            stockFactor = Double.parseDouble(state.uomFactor);
        } catch (Exception e) {
            // ignore
        }
        double stockPrice = parseNumber(oldUnitCost) / stockFactor;
        double newPrice = 0;
        try {
            newPrice = Double.parseDouble(targetFactor);
        } catch (Exception e) {
            // ignore
        }
        stockPrice = stockPrice * newPrice;
        String newCostStr = CommonUtils.formatNumber(this, stockPrice, Integer.parseInt(state.unitCostDecimals),
                state.syncCurrency);
        unitCostEdit.setText(newCostStr);
        lastUnitCost = unitCostEdit.getText().toString();
    }

    /**
     * Creates the keyboard manager, whose focus callback drives handleKeyboardInput, and a numeric
     * keyboard whose handleKey override returns false for every key. It then installs decimal
     * filters and binds the five numeric edits. unitCostDecimals must be an integer string, or
     * Integer.parseInt throws here.
     */
    private void initKeyboard() {
        state.keyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                handleKeyboardInput(editText, hasFocus);
            }
        });
        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int primaryCode) {
                return false;
            }
        };
        int maxUnitCost = Integer.parseInt(state.unitCostDecimals);
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxUnitCost)});
        // Amount starts at two decimals; bindDetails replaces this filter with vendorCurrDec once
        // a line loads.
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        discountPerEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5)});
        // The percentage starts at five decimals shown as 0.00000, the same five digits
        // applyEditedValue and recalcDiscount use when they write this field.
        discountPerEdit.setText("0.00000");

        state.keyboard.bindEditText(quantityEdit, numberKeyboard);
        state.keyboard.bindEditText(unitCostEdit, numberKeyboard);
        state.keyboard.bindEditText(amountEdit, numberKeyboard);
        state.keyboard.bindEditText(discountPerEdit, numberKeyboard);
        state.keyboard.bindEditText(discountAmtEdit, numberKeyboard);
        // 文本编辑器获得焦点和失去焦点的监听
        itemEdit.setOnFocusChangeListener(this);
        itemDescEdit.setOnFocusChangeListener(this);
        vendorEdit.setOnFocusChangeListener(this);
        uomEdit.setOnFocusChangeListener(this);
    }

    /**
     * Replaces the frg_main fragment with a sliding tab fragment whose titles depend on sign:
     * quotation and the other tab for prDetail, one title for each single key. An unmatched sign
     * leaves titles null. The tab model comes from state.buildSlidingModel.
     */
    private void showTab(String sign) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int[] titles = null;
        if (TabKeys.prDetail.equals(sign)) {
            titles = new int[]{R.string.pur_quo, R.string.pur_comins};
        } else if (TabKeys.prDetailComins.equals(sign)) {
            titles = new int[]{R.string.pur_comins};
        } else if (TabKeys.prDetailQuotation.equals(sign)) {
            titles = new int[]{R.string.pur_quo};
        }
		PrDetailSlidingModel model = state.buildSlidingModel(sign);
        SlidingTabFragment3 fra = new SlidingTabFragment3(titles, sign, model);


        ft.replace(R.id.frg_main, fra);
        ft.commit();
    }

	/**
	 * Sets every section label from ResourceCache.getString2, so label text comes from that cache
	 * instead of the layout.
	 */
	private void setLabelTexts() {
		contractLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Contract));
		projLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Project));
		categoryLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Category));
		itemLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ITEM_NUMBER));
		itemDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ITEM_DESC));
		vendorLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_vendor));
		locationLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_location));
		quantityLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_quantity));
		uomLabel.setText(ResourceCache.getInstance(this).getString2(R.string.MEASURING_UNIT));
		unitCostLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_unit));
		amountLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_extended));
		arrivalDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_expected));
		totalAmtLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_req_totals));
		grossMarginLabel.setText(ResourceCache.getInstance(this).getString2(R.string.GENERAL_LEDGER));
		discountPerLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PR_Discount));
		discountAmtLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PR_DiscountAmount));
		discountExtAmtLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PR_DiscountExtCost));
        divisionLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        regionLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        departmentLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        jobLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
	}

    /**
     * Copies the view values into state and submits the save. An empty item outlines the item row
     * and returns without sending anything. Numbers go through cutNumberString, and with a comma
     * separator their commas become dots, so state holds dot-decimal text. The reply arrives under
     * detailSaveSuccess, where pendingField decides what follows.
     */
    private void saveFields() {
        // Ends any open item edit first; if the user was typing an item, exitItemEdit also submits
        // it through submitCreate before the fields are read.
        exitItemEdit();
        new EditTextStyler(this).attach(itemEdit, 0);
        if (TextUtils.isEmpty(itemEdit.getText().toString())) {
            itemEdit.setBackgroundResource(R.drawable.read_stroke);
            itemText.setBackgroundResource(R.drawable.read_stroke);
            return;
        } else {
            itemText.setBackgroundResource(0);
        }
        state.uom = uomEdit.getText().toString();
        state.quantity = CommonUtils.cutNumberString(this, quantityEdit.getText().toString(), true);
        state.unitCost = CommonUtils.cutNumberString(this, unitCostEdit.getText().toString(), true);
        state.amount = CommonUtils.cutNumberString(this, amountEdit.getText().toString(), true);
        state.arriveDate = AppUtils.formatDateByIndex(this, arrivalDateText.getText().toString(), state.dateFormat);
        state.item = itemEdit.getText().toString();
        state.discountPer = CommonUtils.cutNumberString(this , discountPerEdit.getText().toString() , true);
        state.discountAmt = CommonUtils.cutNumberString(this , discountAmtEdit.getText().toString() , true);
        state.discountExtAmt =CommonUtils.cutNumberString(this , discountExtAmtText.getText().toString() , true);

        // A fmtItem set by a picker or a loaded line is kept; only an item with no formatted form
        // takes the raw typed text.
        if (TextUtils.isEmpty(state.fmtItem)) {
            state.fmtItem = itemEdit.getText().toString();
        }
        state.itemDesc = itemDescEdit.getText().toString();

        // The vendor text replaces the code only when it is neither the code nor the
        // formatCodeDesc display form, so an untouched picked vendor keeps its code. Example:
        // vendor V1 shown as its display form stays V1; typed V2 becomes the vendor.
        String vendor = state.formatCodeDesc(state.vendor, state.vendorDesc);
        if (!state.vendor.equals(vendorEdit.getText().toString()) && !vendor.equals(vendorEdit.getText().toString())) {
            state.vendor = vendorEdit.getText().toString();
        }

        if (",".equals(state.decimalSeparator)) {
            state.quantity = state.quantity.replaceAll(",", ".");
            state.unitCost = state.unitCost.replaceAll(",", ".");
            state.amount = state.amount.replaceAll(",", ".");
            state.discountPer = state.discountPer.replaceAll(",", ".");
            state.discountAmt = state.discountAmt.replaceAll(",", ".");
            state.discountExtAmt = state.discountExtAmt.replaceAll(",", ".");
        }
        state.submitSaveDetail();
    }

    private void setListeners() {
        itemText.setOnClickListener(this);
        expandLabel.setOnClickListener(this);
        vendorClearIcon.setOnClickListener(this);
        locationIcon.setOnClickListener(this);
        locationClearIcon.setOnClickListener(this);
        vendorIcon.setOnClickListener(this);
        itemIcon.setOnClickListener(this);

        contractLayout.setOnClickListener(this);
        projLayout.setOnClickListener(this);
        categoryLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        uomLayout.setOnClickListener(this);
        arrivalDateLayout.setOnClickListener(this);

        taxClass1Layout.setOnClickListener(this);
        taxClass2Layout.setOnClickListener(this);
        taxClass3Layout.setOnClickListener(this);
        taxClass4Layout.setOnClickListener(this);
        taxClass5Layout.setOnClickListener(this);
        grossMarginLayout.setOnClickListener(this);
        divisionLayout.setOnClickListener(this);

        regionLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);

        costCenterLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        relatedLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

        itemEdit.addTextChangedListener(itemTextWatcher);
        uomEdit.addTextChangedListener(uomTextWatcher);
        // 手动输入图号点击确定后
        itemEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The done action submits the typed item, disables and hides the edit and shows
                // the text on the label. The handler returns true for every editor action, so
                // other actions are consumed as well.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    state.item = itemEdit.getText().toString();
                    state.submitCreate();
                    isItemEditable = false;
                    itemEdit.setEnabled(false);
                    itemText.setText(itemEdit.getText().toString());
                    itemEdit.setVisibility(View.GONE);
                    itemText.setVisibility(View.VISIBLE);
                }
                return true;
            }
        });
    }

    /**
     * Rebuilds the bottom bar and field editability after a line loads; bindDetails passes its
     * attachShow value here. A read-only line gets Done only for "0" plus delete and quotation by
     * permission, while an editable line gets Done plus the same two. The GL lock and
     * system-setting hides are then applied again.
     */
    private void updateButtons(String bomSource) {
        // Clearing first lets this run on every reload without stacking duplicate buttons.
        bottomButtonLayout.removeAllViews();
        if (!state.allowEdit) {
            setEditable(false);
            applyFieldPermissions();
            // Lines with prEntryFromto STATUS_DRAFT, and endorsements, get no buttons at all.
            if (state.STATUS_DRAFT.equals(state.prEntryFromto) || state.isEndorsement) {
                bottomButtonLayout.setVisibility(View.GONE);
            } else {
                if (TextUtils.equals("0", bomSource)) {
                    bottomButtons.addButton(R.string.done, 23, R.drawable.button_save);
                }
                if (state.allowDelete || state.allowQuotation) {
                    bottomButtonLayout.setVisibility(View.VISIBLE);
                    if (state.allowDelete) {
                        bottomButtons.addButton(R.string.delete, 2, R.drawable.button_delete);
                    }
                    if (state.allowQuotation) {
                        bottomButtons.addButton(R.string.SUPPLIER_QUOTATION, 18, R.drawable.button_usevendorprice);
                    }
                } else {
                    // When neither delete nor quotation is allowed, the bar is hidden unless a
                    // Done button was added; with Done it keeps its current visibility.
                    if (!TextUtils.equals("0", bomSource)) {
                        bottomButtonLayout.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.done, 23, R.drawable.button_save);
            setEditable(true);
            applyFieldPermissions();
            if (state.allowDelete || state.allowQuotation) {
                if (state.allowDelete) {
                    bottomButtons.addButton(R.string.delete, 2, R.drawable.button_delete);
                }
                if (state.allowQuotation) {
                    bottomButtons.addButton(R.string.SUPPLIER_QUOTATION, 18, R.drawable.button_usevendorprice);
                }
            }
        }
        // Job-related lines only lock the GL row. Existing stock items also grey its label and
        // hide its icon through a "0" permission, which applyFieldState applies only for an
        // editable line or prEntryFromto TYPE_ONE.
        if(TextUtils.equals(state.TYPE_ONE , state.jobRelated)){
            grossMarginLayout.setEnabled(false);
        }else{
            if(TextUtils.equals(state.TYPE_ONE , state.itemExists) && TextUtils.equals(state.TYPE_ONE , state.stockItem)){
                grossMarginLayout.setEnabled(false);
                applyFieldState("0", grossMarginLayout, grossMarginLabel, null, grossMarginIcon, null, grossMarginLabel);
            }
        }

        if(TextUtils.equals("0",systemDivision)){
            divisionLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemDepartment)){
            departmentLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemCostCenter)){
            costCenterLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemRegion)){
            regionLayout.setVisibility(View.GONE);
        }
        if(TextUtils.equals("0",systemJob)){
            jobLayout.setVisibility(View.GONE);
        }
    }

    /**
     * jobRelated STATUS_DRAFT hides the related section and its three rows. Otherwise contract,
     * project and category each appear only for a TYPE_ONE show flag and are disabled with a grey
     * label when the matching allow flag is false. The flags come from permissions 114 to 116 in
     * applyFieldPermissions.
     */
    private void updateLayoutVisibility() {
        // 不关联时, 合同、项目和类别行都不显示
        if (state.STATUS_DRAFT.equals(state.jobRelated)) {
            contractLayout.setVisibility(View.GONE);
            projLayout.setVisibility(View.GONE);
            categoryLayout.setVisibility(View.GONE);
            relatedLayout.setVisibility(View.GONE);
        } else {
            relatedLayout.setVisibility(View.VISIBLE);
            // show contract
			if (state.TYPE_ONE.equals(state.contractShow)) {
                contractLayout.setVisibility(View.VISIBLE);
                if (state.allowContract) {
                    contractLayout.setEnabled(true);
                } else {
                    contractLayout.setEnabled(false);
                    contractLabel.setTextColor(state.greyColor);
                }
            } else {
                contractLayout.setVisibility(View.GONE);
            }
            if (state.TYPE_ONE.equals(state.projShow)) {
                projLayout.setVisibility(View.VISIBLE);
                if (state.allowProj) {
                    projLayout.setEnabled(true);
                } else {
                    projLayout.setEnabled(false);
                    projLabel.setTextColor(state.greyColor);
                }
            } else {
                projLayout.setVisibility(View.GONE);
            }
            if (state.TYPE_ONE.equals(state.categoryShow)) {
                categoryLayout.setVisibility(View.VISIBLE);
                if (state.allowCategory) {
                    categoryLayout.setEnabled(true);
                } else {
                    categoryLayout.setEnabled(false);
                    categoryLabel.setTextColor(state.greyColor);
                }
            } else {
                categoryLayout.setVisibility(View.GONE);
            }
        }
    }

	/**
	 * The clear icons appear only when there is a vendor or a location to clear.
	 */
	private void updateImageVisibility() {
		if (TextUtils.isEmpty(state.vendor)) {
			vendorClearIcon.setVisibility(View.GONE);
		} else {
			vendorClearIcon.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(state.location)) {
			locationClearIcon.setVisibility(View.GONE);
		} else {
			locationClearIcon.setVisibility(View.VISIBLE);
		}
	}

    /**
     * Binds a loaded line; only the first model is used, and a null or empty list changes nothing.
     * applyDetailModel copies the model into state first and the views are filled from state. Then
     * the attachment flag, decimal filters, taxes, buttons, location row, price editability, tabs,
     * labels and code fields are refreshed in that order.
     */
    private void bindDetails(List<PrDetailModel> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        PrDetailModel model = list.get(0);
        state.applyDetailModel(model);
        itemDescEdit.setText(state.itemDesc);
        String vendor = state.formatCodeDesc(state.vendor, model.getVendordesc());
        quantityEdit.setText(state.quantity);
        unitCostEdit.setText(state.unitCost);
        // The loaded price becomes the baseline, so a focus pass with no change does not mark the
        // price manual.
        lastUnitCost = unitCostEdit.getText().toString();
        amountEdit.setText(state.amount);
        itemEdit.setText(state.fmtItem);
        itemText.setText(state.fmtItem);
        vendorTextUpdating = false;
        vendorEdit.setText(vendor);
        vendorTextUpdating = true;
        uomEdit.setText(state.uom);

        currencyText.setText(model.getVendorcurr());
        // A date that cannot be formatted leaves the previous text in place.
        try {
            arrivalDateText.setText(AppUtils.formatDateByIndexOrDefault(this, state.arriveDate, state.dateFormat));
        } catch (Exception e) {
        }
        // editFlag is "0" for an editable line and "1" for a read-only one.
        String editFlag = state.allowEdit ? "0" : "1";
        String attachShow;
        // With attachments enabled, the flag stays "0" when permission 20102 is "1", or when 20101
        // is "1" and there is no photo; otherwise it takes editFlag, and an endorsement always
        // gets "1". Example: read-only line, 20102 "0", 20101 "1", no photo gives "0"; with a
        // photo it gives "1".
        if (state.attachEnabled) {
            String attachFlag = "0";
            if (!TextUtils.equals("1", attachAllowed2) && (!TextUtils.equals("1", attachAllowed) || !TextUtils.isEmpty(state.photoId))) {
                attachFlag = editFlag;
            }
            attachShow = state.isEndorsement ? "1" : attachFlag;
        } else {
            attachShow = editFlag;
        }
        state.attachUtils.setAttachInfoWithType(state.photoName, state.photoOrgPath, attachShow, attachAllowed, attachAllowed2);
        // The price and amount filters are reset to the decimals the loaded line reports;
        // Integer.parseInt throws if either value is not an integer string.
        int amountDecimals = Integer.parseInt(state.vendorCurrDec);
        int costDecimals = Integer.parseInt(state.unitCostDecimals);
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(costDecimals)});
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(amountDecimals)});
        grossMarginText.setText(model.getGlaccountdesc());
        discountAmtEdit.setText(state.discountAmt);
        discountPerEdit.setText(state.discountPer);
        discountExtAmtText.setText(state.discountExtAmt);

        // With a model, bindTaxes reads tax codes, descriptions and amounts from the detail
        // record; the later tax reply passes a PrTaxModel instead.
        bindTaxes(model, null);
        state.totalAmount = model.getTotalamt();
        totalAmtText.setText(model.getTotalamt());
        // The attachment flag also drives the Done button on read-only lines: "0" adds it.
        updateButtons(attachShow);
        updateLocationLayout();
        refreshUnitCost();
        updateTab();

        state.showLabel(locationText, state.locationShow, state.location, model.getLocationdesc());
        state.showLabel(contractText, state.contractShow, state.fmtContract, model.getContractdesc());
        state.showLabel(projText, state.projShow, state.proj, model.getProjdesc());
        state.showLabel(categoryText, state.categoryShow, state.category, model.getCatedesc());
        //可选字段
        state.showOptionalFields(model.getOptionalfields(), optLayout);
        // The show flags used here were stored while reading permissions 120 to 124.
        CommonUtils.setTextViewWithTag(divisionText,state.divisionCode,state.divisionDesc,divisionShow);
        CommonUtils.setTextViewWithTag(regionText,state.regionCode,state.regionDesc,regionShow);
        CommonUtils.setTextViewWithTag(departmentText,state.departmentCode,state.departmentDesc,departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText,state.costCenterCode,state.costCenterDesc,costCenterShow);
        CommonUtils.setTextViewWithTag(jobCodeText,state.jobCode,state.jobDesc,jobShow);
    }

    /**
     * Opens a single-date calendar seeded with the field's date. Text that is empty or not exactly
     * 10 characters falls back to state.todayString. The pick comes back to onConfirm with
     * requestCode as its tag, and only tag 1 is handled there.
     */
    private void showDatePicker(TextView field, int requestCode) {
        String current = field.getText().toString();
        if (TextUtils.isEmpty(current) || current.length() != 10) {
            current = state.todayString();
        } else {
            current = AppUtils.formatDateByIndex(this, current, state.dateFormat);
        }
        String formatted = AppUtils.formatDateDash(this, current);
        Log.i("tag", "InfoTool==" + formatted);
        CalendarDialog dialog = new CalendarDialog(this, this, requestCode, false);
        dialog.setSingleDate(formatted);
        dialog.show();
    }

    /**
     * Fills a new line's views from defaults already in state: current date, optional fields,
     * vendor, location, arrival date, currency, clear icons and the five code fields. When
     * arriveDate cannot be formatted, reqDate is shown instead.
     */
    private void initForm() {
        state.fillCurrentDate();
        state.showOptionalFields(state.optionalFields, optLayout);
        String vendor = state.formatCodeDesc(state.vendor, state.vendorDesc);
        vendorEdit.setText(vendor);
        state.showLabel(locationText, state.locationShow, state.location, state.locationDesc);
        try {
            arrivalDateText.setText(AppUtils.formatDateByIndexOrDefault(this, state.arriveDate, state.dateFormat));
        } catch (Exception e) {
            arrivalDateText.setText(AppUtils.formatDateByIndexOrDefault(this, state.reqDate, state.dateFormat));
        }

        currencyText.setText(state.currency);

        if (TextUtils.isEmpty(state.vendor)) {
            vendorClearIcon.setVisibility(View.GONE);
        } else {
            vendorClearIcon.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(state.location)) {
            locationClearIcon.setVisibility(View.GONE);
        } else {
            locationClearIcon.setVisibility(View.VISIBLE);
        }
        CommonUtils.setTextViewWithTag(divisionText,state.divisionCode,state.divisionDesc,divisionShow);
        CommonUtils.setTextViewWithTag(regionText,state.regionCode,state.regionDesc,regionShow);
        CommonUtils.setTextViewWithTag(departmentText,state.departmentCode,state.departmentDesc,departmentShow);
        CommonUtils.setTextViewWithTag(costCenterText,state.costCenterCode,state.costCenterDesc,costCenterShow);
        CommonUtils.setTextViewWithTag(jobCodeText,state.jobCode,state.jobDesc,jobShow);
        // Tabs are built half a second later on a Handler of the current thread. The try block
        // covers only the scheduling; an exception inside updateTab is not caught here.
        try {
            Handler handle = new Handler();
            handle.postDelayed(new Runnable() {

                @Override
                public void run() {
                    updateTab();
                }
            }, 500);
        } catch (Exception e) {

        }
    }

    /**
     * The discount applies only when swMulVendorFlag is STATUS_DRAFT. Here the local unitCost holds the
     * extended amount text, disPercent holds the discount amount text and disAmt holds the
     * discount percentage text. In every other mode the discounted total equals the line amount.
     */
    private void recalcDiscount(int Flag) {
        String unitCost, disPercent, disAmt;
        if (state.STATUS_DRAFT.equals(state.swMulVendorFlag)) {
            unitCost = amountEdit.getText().toString();
            disPercent = discountAmtEdit.getText().toString();
            double  unitCostValue = parseNumber(unitCost);
            double disPercentValue = parseNumber(disPercent);
            disAmt = discountPerEdit.getText().toString();
            double disAmtValue = 0;
            // The percentage is parsed with the same separator handling as the amounts.
            // Unparsable text counts as 0 percent.
            try {
                disAmtValue = parseNumber(disAmt);
            } catch (Exception e) {
                // ignore
            }

            // Flag 0 or 1 derives the discount amount from the percentage. Example: amount 200 and
            // 5 percent give a discount of 10 and a discounted total of 190.
            switch (Flag) {
                case 0:
                case 1:
                    //1.计算折扣金额  disAmount=discountPer*unitPrice/100.
                    disAmtValue = disAmtValue * unitCostValue / 100;
                    //折扣额
                    discountAmtEdit.setText(CommonUtils.formatNumber(this, disAmtValue, Integer.parseInt(state.vendorCurrDec),
                            state.syncCurrency));
                    //计算扩展得值。
                    double extendValue = unitCostValue-disAmtValue;

                    discountExtAmtText.setText(CommonUtils.formatNumber(this, extendValue, Integer.parseInt(state.vendorCurrDec),
                            state.syncCurrency));

                    break;
                case 2: // 由折扣额计算折扣百分比
                    // Flag 2 derives the percentage from the discount amount. Example: amount 200
                    // and discount 30 give 15.00000 percent and a discounted total of 170.
                    disPercentValue = (disPercentValue/unitCostValue)*100;
                    DecimalFormat decimalFormat=new DecimalFormat("0.00000");
                    discountPerEdit.setText(decimalFormat.format(disPercentValue));
                    double extendValue2 = unitCostValue-(disPercentValue*unitCostValue/100);
                    discountExtAmtText.setText(CommonUtils.formatNumber(this, extendValue2, Integer.parseInt(state.vendorCurrDec),
                            state.syncCurrency));

                    break;
                default:
                    break;
            }
            // The discounted total is read back from its formatted text and normalised to a dot
            // decimal, so state matches what is shown.
            state.discountExtAmt =CommonUtils.cutNumberString(this , discountExtAmtText.getText().toString() , true);
            if(",".equals(state.decimalSeparator)){
                state.discountExtAmt =state.discountExtAmt.replaceAll(",", ".");
            }

        } else {
            // state.amount has to be current before this call; recalculateAmounts sets it right
            // before calling here.
            state.discountExtAmt =  state.amount;
            discountExtAmtText.setText(CommonUtils.formatNumber(this, parseNumber(state.discountExtAmt), Integer.parseInt(state.vendorCurrDec),
                    state.syncCurrency));
        }


    }



    /**
     * Sends the local PrDetailActivity action only when isRefreshOnResume is set, so callers may
     * invoke it without checking the flag.
     */
    public void sendRefreshBroadcast() {
        if (isRefreshOnResume) {
            Intent broadRefresh = new Intent();
            broadRefresh.setAction("PrDetailActivity");
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadRefresh);
        }
    }

    /**
     * Turns the form on or off; unitCostEditable follows enabled, and the applyFieldPermissions
     * call that comes next in updateButtons may clear it again from permission 108. Enabling
     * reapplies price editability, clear icons and the GL lock. Disabling hides the picker and
     * clear icons and sets every label to blackColor, not the grey used for fields denied by
     * permission.
     */
    private void setEditable(boolean enabled) {
        state.unitCostEditable = enabled;
        itemText.setEnabled(enabled);
        itemDescEdit.setEnabled(enabled);
        quantityEdit.setEnabled(enabled);
        unitCostEdit.setEnabled(enabled);
        uomEdit.setEnabled(enabled);
        amountEdit.setEnabled(enabled);
        vendorEdit.setEnabled(enabled);
        vendorClearIcon.setEnabled(enabled);
        locationClearIcon.setEnabled(enabled);
        vendorIcon.setEnabled(enabled);
        itemIcon.setEnabled(enabled);
        contractLayout.setEnabled(enabled);
        projLayout.setEnabled(enabled);
        categoryLayout.setEnabled(enabled);
        locationLayout.setEnabled(enabled);
        uomLayout.setEnabled(enabled);
        arrivalDateLayout.setEnabled(enabled);

        taxClass1Layout.setEnabled(enabled);
        taxClass2Layout.setEnabled(enabled);
        taxClass3Layout.setEnabled(enabled);
        taxClass4Layout.setEnabled(enabled);
        taxClass5Layout.setEnabled(enabled);
        grossMarginLayout.setEnabled(enabled);
        discountAmtEdit.setEnabled(enabled);
        divisionLayout.setEnabled(enabled);
        regionLayout.setEnabled(enabled);
        departmentLayout.setEnabled(enabled);
        costCenterLayout.setEnabled(enabled);
        jobLayout.setEnabled(enabled);
        if (enabled) {
            refreshUnitCost();
            updateImageVisibility();
            if (TextUtils.equals(state.TYPE_ONE, state.jobRelated)
                    || (TextUtils.equals(state.TYPE_ONE, state.itemExists) && TextUtils.equals(state.TYPE_ONE, state.stockItem))) {
                grossMarginLayout.setEnabled(false);
            }
        } else {
            vendorClearIcon.setVisibility(View.GONE);
            locationClearIcon.setVisibility(View.GONE);
            itemIcon.setVisibility(View.GONE);
            vendorIcon.setVisibility(View.GONE);
            uomIcon.setVisibility(View.GONE);

            int textColor = state.blackColor;
            contractLabel.setTextColor(textColor);
            projLabel.setTextColor(textColor);
            categoryLabel.setTextColor(textColor);
            itemLabel.setTextColor(textColor);
            itemDescLabel.setTextColor(textColor);
            vendorLabel.setTextColor(textColor);
            locationLabel.setTextColor(textColor);
            divisionLabel.setTextColor(textColor);
            regionLabel.setTextColor(textColor);
            departmentLabel.setTextColor(textColor);
            costCenterLabel.setTextColor(textColor);
            jobLabel.setTextColor(textColor);

            quantityLabel.setTextColor(textColor);
            uomLabel.setTextColor(textColor);
            unitCostLabel.setTextColor(textColor);
            amountLabel.setTextColor(textColor);
            discountPerLabel.setTextColor(textColor);

            discountAmtLabel.setTextColor(textColor);
            discountExtAmtLabel.setTextColor(textColor);
            taxClass1Label.setTextColor(textColor);
            taxClass2Label.setTextColor(textColor);
            taxClass3Label.setTextColor(textColor);
            taxClass4Label.setTextColor(textColor);
            taxClass5Label.setTextColor(textColor);
            taxAmt1Label.setTextColor(textColor);
            taxAmt2Label.setTextColor(textColor);
            taxAmt3Label.setTextColor(textColor);
            taxAmt4Label.setTextColor(textColor);
            taxAmt5Label.setTextColor(textColor);
            totalAmtLabel.setTextColor(textColor);
            arrivalDateLabel.setTextColor(textColor);
            grossMarginLabel.setTextColor(textColor);
			discountExtAmtLabel.setTextColor(textColor);

        }
    }

    /**
     * 更新tab页面
     */
    private void updateTab() {
        String sign;
        // Picks the tab set from the two show flags: quotation only, the other tab only, or both.
        // When the flags match none of the three pairs, no fragment is placed and any existing one
        // stays.
        if (state.STATUS_DRAFT.equals(state.comInsShow) && state.TYPE_ONE.equals(state.quotationShow)) {
            sign = TabKeys.prDetailQuotation;
        } else if (state.TYPE_ONE.equals(state.comInsShow) && state.STATUS_DRAFT.equals(state.quotationShow)) {
            sign = TabKeys.prDetailComins;
        } else if (state.TYPE_ONE.equals(state.comInsShow) && state.TYPE_ONE.equals(state.quotationShow)) {
            sign = TabKeys.prDetail;
        } else {
            return;
        }
        showTab(sign);
    }

    /**
     * Reapplies price editability from enableUnitCost; it runs after that flag, the item or the
     * edit rights change.
     */
    private void refreshUnitCost() {
        setFieldEditable(unitCostEdit, unitCostLabel, state.enableUnitCost);
    }

    /**
     * 采购类别需要控制地点显示
     */
    private void updateLocationLayout() {
        // The location row shows only when locationShow is "1", icRelated and jobRelated are not
        // STATUS_DRAFT and costClassType is TYPE_TWO. When jobRelated is STATUS_DRAFT the method
        // returns without touching the row, which keeps its previous visibility. Every other
        // failed test hides it.
        if (TextUtils.equals("1", state.locationShow) && !state.STATUS_DRAFT.equals(state.icRelated)) {
            if (state.STATUS_DRAFT.equals(state.jobRelated)) {
                return;
            }
            if (state.TYPE_TWO.equals(state.costClassType)) {
                locationLayout.setVisibility(View.VISIBLE);
                return;
            }
        }
        locationLayout.setVisibility(View.GONE);
    }

    /**
     * With enableFlag STATUS_DRAFT the field follows unitCostEditable alone; with any other flag
     * it also needs allowEditPrice. An enabled field gets a black label and a disabled one a grey
     * label. On a read-only line the field is disabled and the label set black, overriding both.
     */
    private void setFieldEditable(EditText editText, TextView label, String enableFlag) {
        int color;
        if (state.STATUS_DRAFT.equals(enableFlag)) {
            if (!state.unitCostEditable) {
                editText.setEnabled(false);
                color = getResources().getColor(R.color.greay);
            } else {
                editText.setEnabled(true);
                color = getResources().getColor(R.color.Black);
            }
        } else {
            if (!state.unitCostEditable || !state.allowEditPrice) {
                editText.setEnabled(false);
                color = getResources().getColor(R.color.greay);
            } else {
                editText.setEnabled(true);
                color = getResources().getColor(R.color.Black);
            }
        }
        label.setTextColor(color);
        if (!state.allowEdit) {
            editText.setEnabled(false);
            label.setTextColor(getResources().getColor(R.color.Black));
        }
    }

    /**
     * Applies related-section visibility, then shows the warehouse icon only when permission 20111
     * allowed it.
     */
    private void updateRelatedGroup() {
        updateLayoutVisibility();
        if (state.allowWarehouse) {
            locationIcon.setVisibility(View.VISIBLE);
        } else {
            locationIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves item typing. If the edit was opened for typing (showDetail), the text is submitted
     * once and the flag cleared. In every case the edit is hidden and disabled and the label shows
     * its text. Most click handlers call this first, so a typed item is submitted before a picker
     * opens or a save runs.
     */
    private void exitItemEdit() {
        if (state.showDetail) {
            state.item = itemEdit.getText().toString();
            state.submitCreate();
            state.showDetail = false;
        }
        itemEdit.setVisibility(View.GONE);
        itemText.setVisibility(View.VISIBLE);
        itemText.setText(itemEdit.getText().toString());
        itemEdit.setEnabled(false);
    }

    /**
     * Runs on each focus change of a numeric edit. On focus it strips formatting and selects all
     * text. On loss it treats empty as 0, normalises the separator, reformats to the field's
     * decimals and starts the matching recalculation. useEditCheck goes through to
     * CommonUtils.formatNumber.
     */
    private void applyEditedValue(EditText editText, String decimalDigits, boolean hasFocus, boolean useEditCheck) {
        // This is the baseline compared after a unit cost edit. Only a value that differs from it
        // marks ucIsManual as "1".
        if (hasFocus) {
            lastUnitCost = unitCostEdit.getText().toString();
            String text = editText.getText().toString();
            text = CommonUtils.cutNumberString(this, text, true);
            editText.setText(text);
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String input = editText.getText().toString();
            // Empty input counts as 0, so clearing the quantity leads recalculateAmounts to reset
            // it to 1.
            if (TextUtils.isEmpty(input)) {
                input = "0";
            }
            input = CommonUtils.cutNumberString(this, input, true);
            if (",".equals(state.decimalSeparator)) {
                input = input.replaceAll(",", ".");
            }
            //折扣百分比进行格式化显示。
            if (editText.getId() == discountPerEdit.getId()) {
                double dValue = Double.parseDouble(input);
                // Percentages are capped at 100. Example: 150 becomes 100.00000, which gives a
                // discount equal to the amount and a discounted total of 0.
                if (dValue >= 100) {
                    input = "100.00000";
                }
                editText.setText(CommonUtils.formatNumber(this, Double.parseDouble(input), 5, useEditCheck));
                // recalcDiscount(1) recomputes the discount amount from the new percentage, and a
                // tax check is requested for the changed total.
                recalcDiscount(1);
                state.submitTaxCheck();
            } else {
                editText.setText(CommonUtils.formatNumber(this, Double.parseDouble(input), Integer.parseInt(decimalDigits),
                        useEditCheck));

                if (quantityEdit.getId() == editText.getId()) {
                    // Quantity and price changes recompute the amount; an amount change solves
                    // back for quantity or price.
                    recalculateAmounts(1);

                } else if (unitCostEdit.getId() == editText.getId()) {
                    recalculateAmounts(0);

                    // ucIsManual "1" stops a later GL account reply from overwriting the
                    // typed price. It also lets a UOM change rescale the price.
                    if (!TextUtils.equals(lastUnitCost, unitCostEdit.getText().toString())) {
                        state.ucIsManual = "1";
                    }

                } else if (amountEdit.getId() == editText.getId()) {
                    recalculateAmounts(2);

                } else if(editText.getId() == discountAmtEdit.getId()) {

                    String totalAmt = amountEdit.getText().toString();
                    double amt = parseNumber(totalAmt);

                    double disAmt = Double.parseDouble(input);

                    // A discount above the amount is reset to the amount text, which then gives
                    // 100 percent in recalcDiscount(2). Example: amount 50 and discount 80 give
                    // discount 50, percent 100.00000 and a total of 0.
                    if(disAmt > amt){
                        //大于原价则恢复一致
                        discountAmtEdit.setText(amountEdit.getText().toString());
                    }
                    recalcDiscount(2);
                }
            }
        }
    }

	/**
	 * Matches each ordinary permission record by id. For most ids a STATUS_DRAFT show value hides
	 * the row; otherwise the row is shown and its label, edit and icons are collected for one
	 * applyFieldState call with the allowed value. Some ids only store show or allow flags for
	 * other methods. The second list sets price, delete, warehouse and attachment rights. The
	 * method runs several times, and each run reapplies the same records.
	 */
	private void applyFieldPermissions() {
		if (state.ordinaryPermissions != null && state.ordinaryPermissions.size() >= 0) {
			for (int i = 0; i < state.ordinaryPermissions.size(); i++) {
				// These are reset on each record; a branch fills only what its row has, and a
				// branch that leaves label null skips the shared applyFieldState call at the end
				// of the loop.
				LinearLayout layout = null;
				FieldPermission p = state.ordinaryPermissions.get(i);
				TextView label = null;
				EditText edit = null;
				ImageView leadIcon = null;
				ImageView clearIcon = null;
				// 供应商
                if ("103".equals(p.getId())) {
                    // The vendor row is hidden whenever swMulVendorFlag is STATUS_DRAFT, whatever the
                    // permission says.
                    if (state.STATUS_DRAFT.equals(state.swMulVendorFlag) || state.STATUS_DRAFT.equals(p.getShow())) {
                        vendorLayout.setVisibility(View.GONE);
                    } else {
                        vendorLayout.setVisibility(View.VISIBLE);
                        label = vendorLabel;
                        edit = vendorEdit;
                        leadIcon = vendorIcon;
                        clearIcon = vendorClearIcon;
                    }
                }
                // 图号
                else if ("101".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        itemLayout.setVisibility(View.GONE);
                    } else {
                        itemLayout.setVisibility(View.VISIBLE);
                        label = itemLabel;
                        edit = itemEdit;
                        leadIcon = itemIcon;//默认放大镜
                    }
                }
                // 图名
                else if ("102".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        itemDescLayout.setVisibility(View.GONE);
                    } else {
                        itemDescLayout.setVisibility(View.VISIBLE);
                        label = itemDescLabel;
                        edit = itemDescEdit;
                    }
                }
                // Location
                else if ("105".equals(p.getId())) {
                    // The show value is kept in state even for a hidden row, because
                    // updateLocationLayout and the location label read it.
                    state.locationShow = p.getShow();
                    if (state.STATUS_DRAFT.equals(state.locationShow)) {
                        locationLayout.setVisibility(View.GONE);
                    } else {
                        locationLayout.setVisibility(View.VISIBLE);
                        label = locationLabel;
                        clearIcon = locationClearIcon;
                    }
                }
                // quantity
                else if ("106".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        quantityLayout.setVisibility(View.GONE);
                    } else {
                        quantityLayout.setVisibility(View.VISIBLE);
                        // On a read-only line the label stays null, so the shared call is skipped
                        // and only the edit is disabled.
                        if (!state.allowEdit) {
                            quantityEdit.setEnabled(false);
                        } else {
                            label = quantityLabel;
                            edit = quantityEdit;
                        }
                    }
                }
                // UOM
                else if ("107".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        uomLayout.setVisibility(View.GONE);
                    } else {
                        uomLayout.setVisibility(View.VISIBLE);
                        layout = uomLayout;
                        label = uomLabel;
                        edit = uomEdit;
                        leadIcon = uomIcon;
                    }
                }
                // 成本价格
                else if ("108".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        unitCostLayout.setVisibility(View.GONE);
                    } else {
                        unitCostLayout.setVisibility(View.VISIBLE);
                        // This permission only sets unitCostEditable; the price edit is actually
                        // enabled or disabled in setFieldEditable through refreshUnitCost.
                        if (state.STATUS_DRAFT.equals(p.getAllowed())) {
                            state.unitCostEditable = false;
                        } else {
                            state.unitCostEditable = true;
                            if (!state.allowEdit) {
                                unitCostEdit.setEnabled(false);
                            }
                        }
                    }
                }
                // amount
                else if ("109".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        amountLayout.setVisibility(View.GONE);
                    } else {
                        amountLayout.setVisibility(View.VISIBLE);
                        applyFieldState(p.getAllowed(), null, amountLabel, amountEdit, null, null, amountLabel);
                        if (!state.allowEdit) {
                            amountEdit.setEnabled(false);
                        }
                    }
                }
                // arrival date
                else if ("110".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        arrivalDateLayout.setVisibility(View.GONE);
                    } else {
                        arrivalDateLayout.setVisibility(View.VISIBLE);
                        layout = arrivalDateLayout;
                        label = arrivalDateLabel;
                    }
                }
                else if ("111".equals(p.getId())) {
                    // Stores the show flag for updateTab and, for a shown row, whether it may be
                    // edited.
                    state.comInsShow = p.getShow();
                    if (!state.STATUS_DRAFT.equals(state.comInsShow)) {
                        if (state.STATUS_DRAFT.equals(p.getAllowed())) {
                            state.allowComIns = false;
                        } else {
                            state.allowComIns = true;
                        }
                    }
                }// Optional fields
                else if ("113".equals(p.getId())) {
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        state.optionalFieldView.setVisibility(View.GONE);
                        optLayout.setVisibility(View.GONE);
                    } else {
                        state.optionalFieldView.setVisibility(View.VISIBLE);
                        optLayout.setVisibility(View.VISIBLE);
                        if (state.STATUS_DRAFT.equals(p.getAllowed())) {
                            state.allowExpand = false;
                        } else {
                            state.allowExpand = true;
                        }
                    }
                }// Contract
                else if ("114".equals(p.getId())) {
                    state.contractShow = p.getShow();
                    if (!state.STATUS_DRAFT.equals(p.getAllowed())) {
                        state.allowContract = true;
                    } else {
                        state.allowContract = false;
                    }
                }// Project
                else if ("115".equals(p.getId())) {
                    state.projShow = p.getShow();
                    if (!state.STATUS_DRAFT.equals(p.getAllowed())) {
                        state.allowProj = true;
                    } else {
                        state.allowProj = false;
                    }
                }// Category
                else if ("116".equals(p.getId())) {
                    state.categoryShow = p.getShow();
                    if (!state.STATUS_DRAFT.equals(p.getAllowed())) {
                        state.allowCategory = true;
                    } else {
                        state.allowCategory = false;
                    }
                }// GL account
                else if ("118".equals(p.getId())) {
                    // Permission 118 is skipped when showGlAccount is STATUS_DRAFT. During
                    // initData, setupFromPermissions then sets the GL row from showGlAccount.
                    if (!TextUtils.equals(state.STATUS_DRAFT, state.showGlAccount)) {
                        if (state.STATUS_DRAFT.equals(p.getShow())) {
                            grossMarginLayout.setVisibility(View.GONE);
                        } else {
                            grossMarginLayout.setVisibility(View.VISIBLE);
                            layout = grossMarginLayout;
                            label = grossMarginLabel;
                            leadIcon = grossMarginIcon;
                        }
                    }
                } else if ("130".equals(p.getId())) {
                    //Tax Class显示
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        taxClassShow = false;
                    } else {
                        taxClassShow = true;
                    }
                } else if ("131".equals(p.getId())) {
                    //Tax Amount显示
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        taxAmtShow = false;
                    } else {
                        taxAmtShow = true;
                    }
				} else if ("133".equals(p.getId())) {

					// The total row needs both tax calculation and its own show permission.
					if (state.STATUS_DRAFT.equals(state.calculateTax)
							|| state.STATUS_DRAFT.equals(p.getShow())) {
						totalAmtLayout.setVisibility(View.GONE);

					} else {
						totalAmtLayout.setVisibility(View.VISIBLE);

					}

				} else if ("20112".equals(p.getId())) {
					// quotationShow is read by updateTab together with comInsShow.
					state.quotationShow = p.getShow();

				} else if ("20113".equals(p.getId())) {
					if (state.STATUS_DRAFT.equals(p.getAllowed())) {
						state.allowQuotation = false;
					} else {
						state.allowQuotation = true;
					}

				} else if ("129".equals(p.getId())) {
					if (state.STATUS_DRAFT.equals(p.getShow())) {
						currencyText.setVisibility(View.GONE);
					} else {
						currencyText.setVisibility(View.VISIBLE);
					}

				}
                //等比扣折========================
                else if("136".equals(p.getId())){//Distributed Discount Percentage
                    // Any one of permissions 136 to 138 shows the discount container unless
                    // swMulVendorFlag is TYPE_ONE. In that mode the container is always hidden.
                    if(!state.TYPE_ONE.equals(state.swMulVendorFlag)){
                        discountLayout.setVisibility(View.VISIBLE);
                        if(state.STATUS_DRAFT.equals(p.getShow())){
                            discountPerLayout.setVisibility(View.GONE);
                        }else {
                            // On a read-only line the percentage edit is disabled with a black
                            // label without consulting the allowed value, and discountPerLayout
                            // keeps its current visibility.
                            if (state.allowEdit){
                                discountPerLayout.setVisibility(View.VISIBLE);
                                applyFieldState(p.getAllowed(), discountPerLayout, null , discountPerEdit
                                        , null, null  , discountPerLabel);

                            }else{
                                discountPerEdit.setEnabled(false);
                                discountPerLabel.setTextColor(state.blackColor);
                            }
                        }
                    }else{
                        discountLayout.setVisibility(View.GONE);
                    }
                }
                else if("137".equals(p.getId())){//Distributed Discount
                    if(!state.TYPE_ONE.equals(state.swMulVendorFlag)){
                        discountLayout.setVisibility(View.VISIBLE);
                        if(state.STATUS_DRAFT.equals(p.getShow())){
                            discountAmtLayout.setVisibility(View.GONE);
                        }else {
                            // Unlike the percentage, the discount amount row is shown and passed
                            // to applyFieldState even on a read-only line; applyFieldState changes
                            // nothing there unless prEntryFromto is TYPE_ONE.
                            discountAmtLayout.setVisibility(View.VISIBLE);
                            applyFieldState(p.getAllowed(), discountAmtLayout, null , discountAmtEdit
                                    , null, null  , discountAmtLabel);
                        }
                    }else{
                        discountLayout.setVisibility(View.GONE);
                    }
                }
                else if("138".equals(p.getId())){//Discount Extended Amount
                    if(!state.TYPE_ONE.equals(state.swMulVendorFlag)){
                        discountLayout.setVisibility(View.VISIBLE);
                        if(state.STATUS_DRAFT.equals(p.getShow())){
                            discountExtAmtLayout.setVisibility(View.GONE);
                        }else {
                            discountExtAmtLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        discountLayout.setVisibility(View.GONE);
                    }
                }
                //Department
                else if("120".equals(p.getId())){
                    // The department show flag is read here only; setupFromPermissions handles ids
                    // 121 to 124 a second time but not 120.
                    departmentShow = p.getShow();

                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        departmentLayout.setVisibility(View.GONE);
                    } else {
                        departmentLayout.setVisibility(View.VISIBLE);
                        layout = departmentLayout;
                        label = departmentLabel;
                    }
                }//Division
                else if("121".equals(p.getId())){
                    divisionShow = p.getShow();
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        divisionLayout.setVisibility(View.GONE);
                    } else {
                        divisionLayout.setVisibility(View.VISIBLE);
                        layout = divisionLayout;
                        label = divisionLabel;
                    }
                }// Cost Center
                else if("122".equals(p.getId())){
                    costCenterShow = p.getShow();
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        costCenterLayout.setVisibility(View.GONE);
                    } else {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        layout = costCenterLayout;
                        label = costCenterLabel;
                    }
                }// Region
                else if("123".equals(p.getId())){
                    regionShow = p.getShow();
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        regionLayout.setVisibility(View.GONE);
                    } else {
                        regionLayout.setVisibility(View.VISIBLE);
                        layout = regionLayout;
                        label = regionLabel;
                    }
                }// JOB Code
                else if("124".equals(p.getId())){
                    jobShow =  p.getShow();
                    if (state.STATUS_DRAFT.equals(p.getShow())) {
                        jobLayout.setVisibility(View.GONE);
                    } else {
                        jobLayout.setVisibility(View.VISIBLE);
                        layout = jobLayout;
                        label = jobLabel;
                    }
                }
                // layout stays null for rows such as item, vendor and location, so only their
                // edit, icons and label are affected.
                if (label != null) {
                    applyFieldState(p.getAllowed(), layout, label, edit, leadIcon, clearIcon, label);
                }
			}
		}

		// Records missing from this list leave allowEditPrice, allowDelete, allowWarehouse and the
		// attach values as they were; any allowed value other than STATUS_DRAFT grants the right.
		if (state.permissionList != null && state.permissionList.size() > 0) {
			for (FieldPermission p : state.permissionList) {
				if ("20108".equals(p.getId())) {
					if (state.STATUS_DRAFT.equals(p.getAllowed())) {
						state.allowEditPrice = false;
					} else {
						state.allowEditPrice = true;
					}
				} else if ("20110".equals(p.getId())) {
					if (state.STATUS_DRAFT.equals(p.getAllowed())) {
						state.allowDelete = false;
					} else {
						state.allowDelete = true;
					}
				} else if ("20111".equals(p.getId())) {
					if (state.STATUS_DRAFT.equals(p.getAllowed())) {
						state.allowWarehouse = false;
					} else {
						state.allowWarehouse = true;
					}
				} else if ("20101".equals(p.getId())) {
					attachAllowed = p.getAllowed();

				} else if ("20102".equals(p.getId())) {
					attachAllowed2 = p.getAllowed();
				}
			}
		}
		// Run last, so the group headers see the final row visibility.
		updateRelatedGroup();
		hideEmptyGroups();
	}

	/**
	 * Nothing changes unless the line is editable or prEntryFromto is TYPE_ONE. A permission value
	 * of STATUS_DRAFT disables the field, hides its icons and greys its labels. In the allowed
	 * branch the icons reappear only when there is an edit text with text in it. Only
	 * leadLabelText turns black, so callers pass the same label twice.
	 */
	private void applyFieldState(String permissionValue, LinearLayout layoutContainer, TextView labelView, EditText editText, ImageView leadIcon, ImageView clearIcon, TextView leadLabelText) {
		if (state.allowEdit || state.TYPE_ONE.equals(state.prEntryFromto)) {
            // A denied field loses its icons and is disabled, but row visibility is left to the
            // caller.
            if (state.STATUS_DRAFT.equals(permissionValue)) {
                if (layoutContainer != null) {
                    layoutContainer.setEnabled(false);
                }
                if (editText != null) {
                    editText.setEnabled(false);
                }
                if (leadIcon != null) {
                    leadIcon.setVisibility(View.GONE);
                }
                if (clearIcon != null) {
                    clearIcon.setVisibility(View.GONE);
                }
                if (labelView != null) {
                    labelView.setTextColor(state.greyColor);
                }
                if (leadLabelText != null) {
                    leadLabelText.setTextColor(state.greyColor);
                }
            } else {
                if (editText != null) {
                    editText.setEnabled(true);
                    // An empty edit leaves its icons as they are, so a field with no value does
                    // not gain a clear icon here.
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        if (leadIcon != null) {
                            leadIcon.setVisibility(View.VISIBLE);
                            leadIcon.setEnabled(true);
                        }
                        if (clearIcon != null) {
                            clearIcon.setVisibility(View.VISIBLE);
                            clearIcon.setEnabled(true);
                        }
                    }
                }
                if (layoutContainer != null) {
                    layoutContainer.setEnabled(true);
                }
                if (leadLabelText != null) {
                    leadLabelText.setTextColor(state.blackColor);
                }
            }
        }
	}

	/**
	 * Hides all ten tax rows, then, if totals show and class or amount display is on, re-shows
	 * each of the five slots whose tax code is non-empty. Data comes from the detail model when
	 * given and from taxModel otherwise. Each slot stores its code in state.taxN, and an empty
	 * code clears it. When the outer test fails, tax1 to tax5 keep their old values.
	 */
	private void bindTaxes(PrDetailModel model, PrTaxModel taxModel) {
		taxClass1Layout.setVisibility(View.GONE);
		taxClass2Layout.setVisibility(View.GONE);
		taxClass3Layout.setVisibility(View.GONE);
		taxClass4Layout.setVisibility(View.GONE);
		taxClass5Layout.setVisibility(View.GONE);

		taxAmt1Layout.setVisibility(View.GONE);
		taxAmt2Layout.setVisibility(View.GONE);
		taxAmt3Layout.setVisibility(View.GONE);
		taxAmt4Layout.setVisibility(View.GONE);
		taxAmt5Layout.setVisibility(View.GONE);
        if(taxShow && (taxClassShow || taxAmtShow)){

        // One source is expected: when model is null, taxModel must be non-null.
        if (model == null) {
            if (TextUtils.isEmpty(taxModel.getTax1())) {
                state.tax1 = "";
            } else {
                state.tax1 = taxModel.getTax1();
                if(taxShow &&  taxClassShow){
                    taxClass1Layout.setVisibility(View.VISIBLE);
                    taxClass1Label.setText(taxModel.getTaxdesc1() + state.classLabel);
                    taxClass1Text.setText(taxModel.getTaxclassdesc1());
                }

                if(taxShow &&  taxAmtShow){

                    taxAmt1Layout.setVisibility(View.VISIBLE);
                    taxAmt1Label.setText(taxModel.getTaxdesc1());
                    taxAmt1Text.setText(taxModel.getTaxamt1());
                }
            }
            if (TextUtils.isEmpty(taxModel.getTax2())) {
                state.tax2 = "";
            } else {
                state.tax2 = taxModel.getTax2();
                if(taxShow &&  taxClassShow){
                    taxClass2Layout.setVisibility(View.VISIBLE);
                    taxClass2Label.setText(taxModel.getTaxdesc2() + state.classLabel);
                    taxClass2Text.setText(taxModel.getTaxclassdesc2());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt2Layout.setVisibility(View.VISIBLE);
                    taxAmt2Label.setText(taxModel.getTaxdesc2());
                    taxAmt2Text.setText(taxModel.getTaxamt2());
                }
            }
            if (TextUtils.isEmpty(taxModel.getTax3())) {
                state.tax3 = "";
            } else {
                state.tax3 = taxModel.getTax3();
                if(taxShow &&  taxClassShow){
                    taxClass3Layout.setVisibility(View.VISIBLE);
                    taxClass3Label.setText(taxModel.getTaxdesc3() + state.classLabel);
                    taxClass3Text.setText(taxModel.getTaxclassdesc3());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt3Layout.setVisibility(View.VISIBLE);
                    taxAmt3Label.setText(taxModel.getTaxdesc3());
                    taxAmt3Text.setText(taxModel.getTaxamt3());
                }
            }
            if (TextUtils.isEmpty(taxModel.getTax4())) {
                state.tax4 = "";
            } else {
                state.tax4 = taxModel.getTax4();
                if(taxShow &&  taxClassShow){
                    taxClass4Layout.setVisibility(View.VISIBLE);
                    taxClass4Label.setText(taxModel.getTaxdesc4() + state.classLabel);
                    taxClass4Text.setText(taxModel.getTaxclassdesc4());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt4Layout.setVisibility(View.VISIBLE);
                    taxAmt4Label.setText(taxModel.getTaxdesc4());
                    taxAmt4Text.setText(taxModel.getTaxamt4());
                }
            }
            if (TextUtils.isEmpty(taxModel.getTax5())) {
                state.tax5 = "";
            } else {
                state.tax5 = taxModel.getTax5();
                if(taxShow &&  taxClassShow){
                    taxClass5Layout.setVisibility(View.VISIBLE);
                    taxClass5Label.setText(taxModel.getTaxdesc5() + state.classLabel);
                    taxClass5Text.setText(taxModel.getTaxclassdesc5());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt5Layout.setVisibility(View.VISIBLE);
                    taxAmt5Label.setText(taxModel.getTaxdesc5());
                    taxAmt5Text.setText(taxModel.getTaxamt5());
                }
            }
        } else {
            if (TextUtils.isEmpty(model.getTax1())) {
                state.tax1 = "";
            } else {
                state.tax1 = model.getTax1();
                if(taxShow &&  taxClassShow){
                    taxClass1Layout.setVisibility(View.VISIBLE);
                    taxClass1Label.setText(model.getTaxdesc1() + state.classLabel);
                    taxClass1Text.setText(model.getTaxclassdesc1());
                }
                if(taxShow &&  taxAmtShow){
                    taxAmt1Layout.setVisibility(View.VISIBLE);
                    taxAmt1Label.setText(model.getTaxdesc1());
                    taxAmt1Text.setText(model.getTaxamt1());
                }
            }
            if (TextUtils.isEmpty(model.getTax2())) {
                state.tax2 = "";
            } else {
                state.tax2 = model.getTax2();
                if(taxShow &&  taxClassShow){
                    taxClass2Layout.setVisibility(View.VISIBLE);
                    taxClass2Label.setText(model.getTaxdesc2() + state.classLabel);
                    taxClass2Text.setText(model.getTaxclassdesc2());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt2Layout.setVisibility(View.VISIBLE);
                    taxAmt2Label.setText(model.getTaxdesc2());
                    taxAmt2Text.setText(model.getTaxamt2());
                }
            }
            if (TextUtils.isEmpty(model.getTax3())) {
                state.tax3 = "";
            } else {
                state.tax3 = model.getTax3();

                if(taxShow &&  taxClassShow){
                    taxClass3Layout.setVisibility(View.VISIBLE);
                    taxClass3Label.setText(model.getTaxdesc3() + state.classLabel);
                    taxClass3Text.setText(model.getTaxclassdesc3());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt3Layout.setVisibility(View.VISIBLE);
                    taxAmt3Label.setText(model.getTaxdesc3());
                    taxAmt3Text.setText(model.getTaxamt3());
                }
            }
            if (TextUtils.isEmpty(model.getTax4())) {
                state.tax4 = "";
            } else {
                state.tax4 = model.getTax4();
                if(taxShow &&  taxClassShow){
                    taxClass4Layout.setVisibility(View.VISIBLE);
                    taxClass4Label.setText(model.getTaxdesc4() + state.classLabel);
                    taxClass4Text.setText(model.getTaxclassdesc4());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt4Layout.setVisibility(View.VISIBLE);
                    taxAmt4Label.setText(model.getTaxdesc4());
                    taxAmt4Text.setText(model.getTaxamt4());
                }
            }
            if (TextUtils.isEmpty(model.getTax5())) {
                state.tax5 = "";
            } else {
                state.tax5 = model.getTax5();
                if(taxShow &&  taxClassShow){
                    taxClass5Layout.setVisibility(View.VISIBLE);
                    taxClass5Label.setText(model.getTaxdesc5() + state.classLabel);
                    taxClass5Text.setText(model.getTaxclassdesc5());
                }

                if(taxShow &&  taxAmtShow){
                    taxAmt5Layout.setVisibility(View.VISIBLE);
                    taxAmt5Label.setText(model.getTaxdesc5());
                    taxAmt5Text.setText(model.getTaxamt5());
                }

            }
        }
        }

	}

	/**
	 * Hides a section header once every row inside it is GONE; the optional section is not
	 * checked. Headers are only hidden here. updateLayoutVisibility shows relatedLayout again, but
	 * nothing in this class makes mainLayout or detailLayout visible again.
	 */
	private void hideEmptyGroups() {
		// Related
		if (contractLayout.getVisibility() == View.GONE && projLayout.getVisibility() == View.GONE && categoryLayout.getVisibility() == View.GONE)
			relatedLayout.setVisibility(View.GONE);
		// Main
		if (itemLayout.getVisibility() == View.GONE && itemDescLayout.getVisibility() == View.GONE && vendorLayout.getVisibility() == View.GONE && locationLayout.getVisibility() == View.GONE && divisionLayout.getVisibility() == View.GONE
				&& regionLayout.getVisibility() == View.GONE && departmentLayout.getVisibility() == View.GONE && costCenterLayout.getVisibility() == View.GONE && jobLayout.getVisibility() == View.GONE)
			mainLayout.setVisibility(View.GONE);
		// Detail
		if (quantityLayout.getVisibility() == View.GONE && uomLayout.getVisibility() == View.GONE && unitCostLayout.getVisibility() == View.GONE && amountLayout.getVisibility() == View.GONE && discountLayout.getVisibility() == View.GONE
				&& discountAmtLayout.getVisibility() == View.GONE && discountExtAmtLayout.getVisibility() == View.GONE && taxClass1Layout.getVisibility() == View.GONE && taxAmt1Layout.getVisibility() == View.GONE && taxClass2Layout.getVisibility() == View.GONE
				&& taxAmt2Layout.getVisibility() == View.GONE && taxClass3Layout.getVisibility() == View.GONE && taxAmt3Layout.getVisibility() == View.GONE && taxClass4Layout.getVisibility() == View.GONE && taxAmt4Layout.getVisibility() == View.GONE
				&& taxClass5Layout.getVisibility() == View.GONE && taxAmt5Layout.getVisibility() == View.GONE  && totalAmtLayout.getVisibility()== View.GONE
					&& arrivalDateLayout.getVisibility() == View.GONE && grossMarginLayout.getVisibility() == View.GONE)
			detailLayout.setVisibility(View.GONE);
	}

	/**
	 * Starts PrFinderActivity with the lookup kind in sign, the current selection and the line
	 * context: type, contract, item, project, category, cost class, vendor and formatted item. The
	 * choice comes back to onActivityResult under request.
	 */
	private void openFinder(String sign, String select, int request) {
		Intent intent = new Intent(PrDetailActivity.this, PrFinderActivity.class);
		intent.putExtra("sign", sign);
		intent.putExtra("type", state.type);
		intent.putExtra("contract", state.contract);
		intent.putExtra("item", state.item);
		intent.putExtra("proj", state.proj);
		intent.putExtra("category", state.category);
		intent.putExtra("costclass", state.costClassType);
		intent.putExtra("vendor", state.vendor);
		intent.putExtra("select", select);
		intent.putExtra("fmitem", state.fmtItem);
		startActivityForResult(intent, request);
	}

    /**
     * 弹出基础资料对话框
     */
    private void openExpFinder(String sign, String select, int requestCode) {
        // Unlike openFinder, only the lookup kind and current selection are passed; the result
        // comes back as an Exp*ListModel extra named data.
        Intent i = new Intent(this, ExpFinderActivity.class);
        i.putExtra("sign", sign);
        i.putExtra("select", select);
        startActivityForResult(i, requestCode);
    }

    @Override
    public void onConfirm(String date, String time, int tag) {
        // Only tag 1, the arrival date opened by showDatePicker, is handled; the picked date is
        // converted into the user's date format before display.
        if (tag == 1) {
            String itemStr = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompactDash(this, date), state.dateFormat);
            arrivalDateText.setText(itemStr);
        }
    }

    @Override
	protected void releaseResources() {
		// Unregisters from EventBus and clears the static dismiss listener, so the wheel dialog no
		// longer calls back into this activity.
		EventBus.getDefault().unregister(this);
		WheelPickerDialog.dismissListener = null;
	}

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Applies a picker result to state and views. Most branches return on null data or when
        // the picked value equals the current one, so nothing is cleared or resent. A new contract
        // clears project, category and item, a new project clears category and item, and a new
        // category clears the item and sets the cost class.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == state.REQUEST_CONTRACT) {// 合同
            if (data == null) {
                return;
            }
            PrContractModel model = (PrContractModel) data.getSerializableExtra("data");
            if (TextUtils.equals(model.getContract(), state.contract)) {
                return;
            }
            state.proj = "";
            state.category = "";
            state.item = "";
            projText.setText("");
            categoryText.setText("");
            itemEdit.setText("");
            itemText.setText("");

            state.contract = model.getContract();
            state.fmtContract = model.getFmtcontract();
            state.showLabel(contractText, state.contractShow, state.fmtContract, model.getContractdesc());
        } else if (requestCode == state.REQUEST_PROJ) {// 项目
            if (data == null) {
                return;
            }
            PrProjModel model = (PrProjModel) data.getSerializableExtra("data");
            if (TextUtils.equals(model.getProj(), state.proj)) {
                return;
            }
            state.category = "";
            state.item = "";
            categoryText.setText("");

            itemEdit.setText("");
            itemText.setText("");

            state.proj = model.getProj();
            state.showLabel(projText, state.projShow, state.proj, model.getProjdesc());
        } else if (requestCode == state.REQUEST_CATEGORY) {// 类别
            if (data == null) {
                return;
            }
            PrCategoryModel model = (PrCategoryModel) data.getSerializableExtra("data");
            if (TextUtils.equals(model.getCategory(), state.category)) {
                return;
            }
            state.item = "";
            state.costClassType = model.getCostclass();
            itemEdit.setText("");
            itemText.setText("");

            state.category = model.getCategory();
            String description = state.formatCodeDesc(state.category, model.getCatedesc());
            categoryText.setText(description);
            state.showLabel(categoryText, state.categoryShow, state.category, model.getCatedesc());
            updateLocationLayout();
        } else if (requestCode == state.REQUEST_ITEM) {// 图号
            if (data == null) {
                return;
            }
            PrItemsModel model = (PrItemsModel) data.getSerializableExtra("data");
            if (TextUtils.equals(model.getItem(), state.item)) {
                return;
            }
            // A new item resets ucIsManual to "0" and sets itemChanged, so a later GL reply may
            // replace the price; submitCreate sends the new item.
            state.uom = model.getUom();
            state.item = model.getItem();
            state.fmtItem = model.getFmtitem();
            state.itemDesc = model.getItemdesc();
            state.uomFactor = model.getUomfactor();
            state.ucIsManual = "0";
            state.itemChanged = true;
            state.submitCreate();

            itemDescEdit.setText(state.itemDesc);
            // fmtItem is set before setText, so itemTextWatcher sees matching text and keeps the
            // new item.
            itemEdit.setText(state.fmtItem);
            itemText.setText(state.fmtItem);
            uomEdit.setText(state.uom);
        } else if (requestCode == state.REQUEST_VENDOR) {// 供应商
            if (data == null) {
                return;
            }
            // allowAdd and focus are reset even when the same vendor is picked again. Only a
            // different vendor updates currency, decimal filter, keyboard decimals and display
            // text, resets ucIsManual and submits an update.
            PrVendorModel model = (PrVendorModel) data.getSerializableExtra("data");
            state.allowAdd = true;
            vendorEdit.setFocusable(false);
            vendorEdit.setFocusableInTouchMode(true);
            if (TextUtils.equals(state.vendor, model.getVendor())) {
                return;
            }
            state.vendor = model.getVendor();
            state.vendorDesc = model.getVendordesc();
            state.vendorCurrDec = model.getCurrdec();
            state.currency = model.getCurrency();
            discountAmtEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(state.vendorCurrDec))});
            // syncCurrency is false when the vendor's currency decimals equal STATUS_DRAFT and
            // true otherwise; it is the flag passed to formatNumber for amounts, prices and
            // discounts.
            if (TextUtils.equals(state.STATUS_DRAFT, state.vendorCurrDec)) {
                state.syncCurrency = false;
            } else {
                state.syncCurrency = true;
            }
            numberKeyboard.setMaxDecimals(state.vendorCurrDec);
            String description = state.formatCodeDesc(state.vendor, state.vendorDesc);
            vendorEdit.setText(description);
            currencyText.setText(model.getCurrency());
            vendorClearIcon.setVisibility(View.VISIBLE);
            state.ucIsManual = "0";
            // The quantity is taken from the view as shown, without cutNumberString or separator
            // conversion.
            state.quantity = quantityEdit.getText().toString();
            state.submitUpdate();
        } else if (requestCode == state.REQUEST_LOCATION) {// 地点
            if (data == null) {
                return;
            }
            PrLocationModel model = (PrLocationModel) data.getSerializableExtra("data");
            if (TextUtils.equals(state.location, model.getLocation())) {
                return;
            }
            state.location = model.getLocation();
            state.submitUpdate();
            state.showLabel(locationText, state.locationShow, state.location, model.getLocationdesc());
            locationClearIcon.setVisibility(View.VISIBLE);
        } else if (requestCode == state.REQUEST_UOM) {// 单位
            if (data == null) {
                return;
            }
            PrUomModel model = (PrUomModel) data.getSerializableExtra("data");
            if (TextUtils.equals(model.getUom(), state.uom)) {
                return;
            }
            state.uom = model.getUom();
            uomEdit.setText(state.uom);
            state.submitUpdate();
            // Only a manually typed price is rescaled to the new unit and the amount recomputed
            // from it. convertUnitCost reads the old uomFactor, which is why uomFactor is updated
            // only afterwards.
            if (TextUtils.equals("1", state.ucIsManual)) {
                convertUnitCost(model.getFactor());
                recalculateAmounts(0);
            }
            state.uomFactor = model.getFactor();
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            state.optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == 160) {
            state.attachUtils.restoreFromIntent(data);
        } else if (requestCode == state.REQUEST_GLACCOUNT) {
            if (data == null) {
                return;
            }
            PrGLaccountlistModel model = (PrGLaccountlistModel) data.getSerializableExtra("data");
            if (TextUtils.equals(model.getGlaccount(), state.glAccount)) {
                return;
            }
            state.glAccount = model.getGlaccount();
            grossMarginText.setText(model.getGlaccountdesc());
        } else if (requestCode == state.REQUEST_DIVISION) {//Division
			// The five code pickers check both the intent and the model for null before writing
			// the code and description.
			if (data == null)
				return;
			ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");

			if (model == null) {
				return;
			}
            state.divisionCode = model.getDivisioncode();
            state.divisionDesc = model.getDivisiondesc();
            CommonUtils.setTextViewWithTag(divisionText, state.divisionCode, state.divisionDesc, divisionShow);
        } else if (requestCode == state.REQUEST_REGION) {//Region
			if (data == null) {
				return;
			}
			ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
			if (model == null) {
				return;
			}
            state.regionCode = model.getRegioncode();
            state.regionDesc = model.getRegiondesc();
            CommonUtils.setTextViewWithTag(regionText, state.regionCode, state.regionDesc, regionShow);
        } else if (requestCode == state.REQUEST_DEPARTMENT) {//Department
			if (data == null) {
				return;
			}
			ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");

			if (model == null) {
				return;
			}
            state.departmentCode = model.getDepartmentcode();
            state.departmentDesc = model.getDepartmentdesc();
            CommonUtils.setTextViewWithTag(departmentText, state.departmentCode, state.departmentDesc, departmentShow);
        } else if (requestCode == state.REQUEST_COST) {//Cost Center
			if (data == null) {
				return;
			}
			ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
			if (model == null) {
				return;
			}
            state.costCenterCode = model.getCostcentercode();
            state.costCenterDesc = model.getCostcenterdesc();
            CommonUtils.setTextViewWithTag(costCenterText, state.costCenterCode, state.costCenterDesc, costCenterShow);
        } else if (requestCode == state.REQUEST_JOB) {//Job
			if (data == null) {
				return;
			}
			ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
			if (model == null) {
				return;
			}
            state.jobCode = model.getJobcode();
            state.jobDesc = model.getJobdesc();
            CommonUtils.setTextViewWithTag(jobCodeText, state.jobCode, state.jobDesc, jobShow);
        }
    }

	@Override
	public void onClick(View view) {
		// Handles the rows and icons registered in setListeners. Most branches first call
		// exitItemEdit, so a typed item is submitted before another action. The five code pickers,
		// the section headers and tv_item do not.
		switch (view.getId()) {
		case R.id.iv_item: {// 图号
			exitItemEdit();
			openFinder("FIND_ITEM", state.item, state.REQUEST_ITEM);
			break;
		}
		case R.id.iv_locationdesc: {// 地点
			exitItemEdit();
			String itemDesc = locationText.getText().toString();
			PrWarehouseActivity.start(this, state.item, state.location, itemDesc);
			break;
		}
		case R.id.iv_locationdescclear: {
			exitItemEdit();
			// Clearing location or vendor only resets state and views; unlike picking a new value,
			// no update request is sent.
			state.location = "";
			locationText.setText("");
			locationClearIcon.setVisibility(View.GONE);
			break;
		}
		case R.id.iv_vendorclear: {
			exitItemEdit();
			state.vendor = "";
			vendorEdit.setText("");
			vendorClearIcon.setVisibility(View.GONE);
			break;
		}
		case R.id.iv_vendordesc: {
			exitItemEdit();
			openFinder("findvendor", state.vendor, state.REQUEST_VENDOR);
			break;
		}
		case R.id.ll_arrivedate: {// 日期
			exitItemEdit();
			showDatePicker(arrivalDateText, 1);
			break;
		}
		case R.id.ll_catedesc: {// 类别
			exitItemEdit();
			openFinder("FIND_CATEGORY", state.category, state.REQUEST_CATEGORY);
			break;
		}
		case R.id.ll_contract: {// 合同
			exitItemEdit();
			openFinder("FIND_CONTRACT", state.contract, state.REQUEST_CONTRACT);
			break;
		}
		case R.id.ll_costcentercode: {//Cost Center
			openExpFinder("FIND_PR_COSTCENTER", state.costCenterCode, state.REQUEST_COST);
			break;
		}
		case R.id.ll_departmentcode: {//Department
			openExpFinder("FIND_PR_DEPARTMENT", state.departmentCode, state.REQUEST_DEPARTMENT);
			break;
		}
		// Each section header flips its flag, rotates its arrow between 0 and 180 degrees and
		// shows or hides its group.
		case R.id.ll_detail:
            detailExpanded = !detailExpanded;
            if (detailExpanded) {
				CommonUtils.rotateImage(0f, 180f, detailArrow);
				detailGroup.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.rotateImage(180f, 0f, detailArrow);
				detailGroup.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_divisioncode: {//Division
			openExpFinder("FIND_PR_DIVISIONCODE", state.divisionCode, state.REQUEST_DIVISION);
			break;
		}
		case R.id.ll_grossprofitmargin: {
			exitItemEdit();
			openFinder("FIND_PR_FINDGLACCOUNTLIST", state.item, state.REQUEST_GLACCOUNT);
			break;
		}
		case R.id.ll_jobcode: {//JOB
			openExpFinder("FIND_PR_JOB", state.jobCode, state.REQUEST_JOB);
			break;
		}
		case R.id.ll_locationdesc: {// 地点
			exitItemEdit();
			openFinder("findlocation", state.location, state.REQUEST_LOCATION);
			break;
		}
		case R.id.ll_main:
			mainExpanded = !mainExpanded;
			if (mainExpanded) {
				CommonUtils.rotateImage(0f, 180f, mainArrow);
				mainGroup.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.rotateImage(180f, 0f, mainArrow);
				mainGroup.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_opt:
			optExpanded = !optExpanded;
			if (optExpanded) {
				CommonUtils.rotateImage(0f, 180f, optArrow);
				state.optionalFieldView.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.rotateImage(180f, 0f, optArrow);
				state.optionalFieldView.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_projdesc: {// 项目
			exitItemEdit();
			openFinder("FIND_PROJ", state.proj, state.REQUEST_PROJ);
			break;
		}
		case R.id.ll_regioncode: {//Region
			openExpFinder("FIND_PR_REGION", state.regionCode, state.REQUEST_REGION);
			break;
		}
		case R.id.ll_related:
			relatedExpanded = !relatedExpanded;
			if (relatedExpanded) {
				CommonUtils.rotateImage(0f, 180f, relatedArrow);
				relatedGroup.setVisibility(View.VISIBLE);
			} else {
				CommonUtils.rotateImage(180f, 0f, relatedArrow);
				relatedGroup.setVisibility(View.GONE);
			}
			break;
		case R.id.ll_taxclass1: {
			exitItemEdit();
			// Records which tax slot was tapped and asks for its class options; the wheel picker
			// opened by the detailTaxClass reply writes its choice into the slot recorded here.
			currentTaxClassField = state.TYPE_ONE;
			state.loadOptionalItem(state.tax1);
			break;
		}
		case R.id.ll_taxclass2: {
			exitItemEdit();
			currentTaxClassField = state.TYPE_TWO;
			state.loadOptionalItem(state.tax2);
			break;
		}
		case R.id.ll_taxclass3: {
			exitItemEdit();
			currentTaxClassField = state.TYPE_THREE;
			state.loadOptionalItem(state.tax3);
			break;
		}
		case R.id.ll_taxclass4: {
			exitItemEdit();
			currentTaxClassField = state.TYPE_FOUR;
			state.loadOptionalItem(state.tax4);
			break;
		}
		case R.id.ll_taxclass5: {
			exitItemEdit();
			currentTaxClassField = state.TYPE_FIVE;
			state.loadOptionalItem(state.tax5);
			break;
		}
		case R.id.ll_uomdesc: {// 单位
			exitItemEdit();
			openFinder("FIND_UOM", state.uom, state.REQUEST_UOM);
			break;
		}
		case R.id.tv_item: {// 图号
			// While isItemEditable, a tap opens the edit and sets showDetail, so leaving the field
			// later submits the typed item. Otherwise the tap restores the label and re-arms
			// editing for the next tap.
			if (isItemEditable) {
				itemEdit.setVisibility(View.VISIBLE);
				itemText.setVisibility(View.GONE);
				itemEdit.setEnabled(true);
				// 如果正在编辑，图号改变后，点击其他控件也会搜索
				state.showDetail = true;
			} else {
				isItemEditable = true;
				itemEdit.setVisibility(View.GONE);
				itemText.setVisibility(View.VISIBLE);
				itemText.setText(itemEdit.getText().toString());
				itemEdit.setEnabled(false);
			}
			break;
		}
		default:
			break;
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDataSynEvent(ResultPayload payload) {
		// Main-thread handler for loader replies: the message selects the branch, and the value
		// holds a list whose element type depends on it. Other messages are ignored.
		if (payload == null) {
			return;
		}
		String tag = payload.getMessage();
        // 明细查询
        if (PrDetailLoader.detailFindSuccess.equals(tag)) {
			@SuppressWarnings("unchecked")
			List<PrDetailModel> list = (List<PrDetailModel>) payload.getValue();
			this.bindDetails(list);

        } else if (PrHeaderLoader.HEADER_SAVE_SUCCESS.equals(tag)) {
			this.finish();

			// 点击删除回调
        } else if (PrDetailLoader.detailDeleteSuccess.equals(tag)) {
			// Deleting sets the refresh flag first, so the broadcast is actually sent before
			// finishing.
			isRefreshOnResume = true;
			sendRefreshBroadcast();
			this.finish();
        } else if (PrDetailLoader.detailVendorQuotesSuccess.equals(tag)) {
			updateTab();
        } else if (PrDetailLoader.detailUnitCostSuccess.equals(tag)) {
			@SuppressWarnings("unchecked")
			List<String> list = (List<String>) payload.getValue();
			// The list holds the price at index 0 and the enable flag at index 1.
			state.unitCost = list.get(0);
			state.enableUnitCost = list.get(1);
			unitCostEdit.setText(state.unitCost);
			lastUnitCost = unitCostEdit.getText().toString();
			refreshUnitCost();
			// Drops focus from the three fields while keeping them focusable by touch, then
			// recomputes the amount from the new price.
			amountEdit.setFocusable(false);
			amountEdit.setFocusableInTouchMode(true);
			unitCostEdit.setFocusable(false);
			unitCostEdit.setFocusableInTouchMode(true);
			quantityEdit.setFocusable(false);
			quantityEdit.setFocusableInTouchMode(true);
			recalculateAmounts(0);

        } else if (PrDetailLoader.detailSaveSuccess.equals(tag)) {
			@SuppressWarnings("unchecked")
			List<String> list = (List<String>) payload.getValue();
			// The list holds the new line number at index 0 and the photo id at index 1.
			state.lineNumber = list.get(0);
			state.photoId = list.get(1);
			isRefreshOnResume = true;
			// After Done, a refresh is broadcast and the activity finishes, first opening
			// PrDocEntryActivity when forceSkipEntry is set. A tab-triggered save stays open and
			// broadcasts the line number. It then opens the offer screen for STATUS_DRAFT or sends
			// COMIN_LINENUMBER otherwise.
			if (state.TYPE_TWO.equals(pendingField)) {
				sendRefreshBroadcast();
				if (state.forceSkipEntry) {
					PrDocEntryActivity.start(this, state.prNumber, state.STATUS_DRAFT, true);

				}
				this.finish();
			} else {
				Bundle data = new Bundle();
				data.putString("linenumber", state.lineNumber);
				sendLocalBroadcast("SAVEDETAIL_LINENUMBER", 0, data);
				if (state.STATUS_DRAFT.equals(pendingField)) {
					state.openOfferActivity();
				} else {
					sendLocalBroadcast("COMIN_LINENUMBER", 0, null);
				}
			}
			// 获取税信息
        } else if (PrDetailLoader.detailTaxClass.equals(tag)) {
			@SuppressWarnings("unchecked")
			List<PublicBean> list = (List<PublicBean>) payload.getValue();
			// An empty option list opens nothing. Each wheel selection writes key and label into
			// the slot named by currentTaxClassField, and a dismiss with a slot set requests a tax
			// check.
			if (list == null || list.size() == 0) {
				return;
			}

			final WheelPickerDialog dialog = new WheelPickerDialog(this);
			dialog.setConfirm(ResourceCache.getInstance(this).getString2(R.string.done), new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.releaseCache();
					dialog.dismiss();
				}
			});
			dialog.setPickListener(new WheelSelectListener() {
				@Override
				public void onItemSelected(WheelPicker picker, Object data, int position) {
					PublicBean publicBean = (PublicBean) data;
					if (state.TYPE_ONE.equals(currentTaxClassField)) {
						state.taxClass1 = publicBean.getKey();
						taxClass1Text.setText(publicBean.getValue());
					} else if (state.TYPE_TWO.equals(currentTaxClassField)) {
						state.taxClass2 = publicBean.getKey();
						taxClass2Text.setText(publicBean.getValue());
					} else if (state.TYPE_THREE.equals(currentTaxClassField)) {
						state.taxClass3 = publicBean.getKey();
						taxClass3Text.setText(publicBean.getValue());
					} else if (state.TYPE_FOUR.equals(currentTaxClassField)) {
						state.taxClass4 = publicBean.getKey();
						taxClass4Text.setText(publicBean.getValue());
					} else if (state.TYPE_FIVE.equals(currentTaxClassField)) {
						state.taxClass5 = publicBean.getKey();
						taxClass5Text.setText(publicBean.getValue());
					}
				}
			});
			// The dismiss listener is a static field on WheelPickerDialog, so each opening
			// replaces it and releaseResources clears it.
			WheelPickerDialog.dismissListener = new WheelPickerDialog.DismissListener() {

				@Override
				public void onDismissed() {
					if (state.TYPE_ONE.equals(currentTaxClassField) || state.TYPE_TWO.equals(currentTaxClassField)
							|| state.TYPE_THREE.equals(currentTaxClassField) || state.TYPE_FOUR.equals(currentTaxClassField)
							|| state.TYPE_FIVE.equals(currentTaxClassField)) {
						state.submitTaxCheck();
					}
				}
			};
			dialog.setItems(list);
			// The wheel starts on the current key of the slot being edited.
			if (state.TYPE_ONE.equals(currentTaxClassField)) {
				dialog.selectByKey(state.taxClass1);
			} else if (state.TYPE_TWO.equals(currentTaxClassField)) {
				dialog.selectByKey(state.taxClass2);
			} else if (state.TYPE_THREE.equals(currentTaxClassField)) {
				dialog.selectByKey(state.taxClass3);
			} else if (state.TYPE_FOUR.equals(currentTaxClassField)) {
				dialog.selectByKey(state.taxClass4);
			} else if (state.TYPE_FIVE.equals(currentTaxClassField)) {
				dialog.selectByKey(state.taxClass5);
			}
			dialog.showExclusive(dialog);

        } else if (PrDetailLoader.detailTax.equals(tag)) {
			@SuppressWarnings("unchecked")
			List<PrTaxModel> list = (List<PrTaxModel>) payload.getValue();
			if (list == null || list.size() == 0) {
				return;
			}
			PrTaxModel model = list.get(0);
			state.totalAmount = model.getTotalamt();
			totalAmtText.setText(model.getTotalamt());
			// 计税时显示税信息
			if (!TextUtils.equals(state.STATUS_DRAFT, state.calculateTax)) {
				// The total is updated on every tax reply, but tax rows and stored tax classes
				// change only while tax calculation is on.
				bindTaxes(null, model);
				state.taxClass1 = model.getTaxclass1();
				state.taxClass2 = model.getTaxclass2();
				state.taxClass3 = model.getTaxclass3();
				state.taxClass4 = model.getTaxclass4();
				state.taxClass5 = model.getTaxclass5();
			}
        } else if (PrDetailLoader.detailGlAccount.equals(tag)) {
			@SuppressWarnings("unchecked")
			List<PrGLaccountModel> list = (List<PrGLaccountModel>) payload.getValue();
			if (list == null || list.size() == 0) {
				return;
			}
			PrGLaccountModel gl = list.get(0);
			// The GL record sets the account and the item-exists and stock flags that decide the
			// GL row lock.
			state.glAccount = gl.getGlaccount();
			state.itemExists = gl.getItemexists();
			state.stockItem = gl.getStockitem();
			if (TextUtils.equals(state.TYPE_ONE, state.jobRelated)
					|| (TextUtils.equals(state.TYPE_ONE, state.itemExists) && TextUtils.equals(state.TYPE_ONE, state.stockItem))) {
				grossMarginLayout.setEnabled(false);
			} else {
				grossMarginLayout.setEnabled(true);
			}
			grossMarginText.setText(gl.getGlaccountdesc());
			// The price from the GL record is applied only after a new item was picked and the
			// price was not typed by hand, so a manual price survives.
			if (state.itemChanged && TextUtils.equals("0", state.ucIsManual)) {
				state.unitCost = gl.getUnitcost();
				state.enableUnitCost = gl.getEnableunitcost();
				unitCostEdit.setText(state.unitCost);
				lastUnitCost = unitCostEdit.getText().toString();
				refreshUnitCost();
				amountEdit.setFocusable(false);
				amountEdit.setFocusableInTouchMode(true);
				unitCostEdit.setFocusable(false);
				unitCostEdit.setFocusableInTouchMode(true);
				quantityEdit.setFocusable(false);
				quantityEdit.setFocusableInTouchMode(true);
				recalculateAmounts(0);
			}
			// Returned optional fields replace form entries with the same optfield and are marked
			// valueset "1"; fields the form does not already have are ignored.
			if (gl.getOptional() != null && gl.getOptional().size() > 0) {
				for (OptionalfieldsModel of : gl.getOptional()) {
					for (int i = 0; i < state.optionalFields.size(); i++) {
						if (TextUtils.equals(of.getOptfield(), state.optionalFields.get(i).getOptfield())) {
							of.setValueset("1");
							state.optionalFields.set(i, of);
							break;
						}
					}
				}
			}
			state.showOptionalFields(state.optionalFields, optLayout);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus on anything but the item edit ends item typing. The vendor edit swaps the
        // "[code]desc" form for the bare code. Losing vendor focus restores that form when the
        // text equals the code or description, otherwise a tax check is requested. Example: vendor
        // V1 with desc Steel shows "[V1]Steel", becomes "V1" on focus and "[V1]Steel" again on
        // leave.
        EditText editText = (EditText) view;
        if (hasFocus) {
            if (editText.getId() != itemEdit.getId()) {
                exitItemEdit();
            }
            /**
             * 清空后再进入，上次选择item比对
             */
            if (editText.getId() == vendorEdit.getId()) {
                String str = vendorEdit.getText().toString();
                if (str.equals(state.vendor) || str.equals("[" + state.vendor + "]" + state.vendorDesc)) {
                    vendorEdit.setText(state.vendor);
                }
            }
            // pendingShow is set on each focus gain handled here, just before the keyboard manager
            // reacts to the focus.
            state.keyboard.pendingShow = true;
        } else if (editText.getId() == vendorEdit.getId()) {
            /**
             * 编辑后格式化供应商，若未改变，恢复原格式
             */
            String str = vendorEdit.getText().toString();
            if (str.equals(state.vendor) || str.equals(state.vendorDesc)) {
                vendorEdit.setText("[" + state.vendor + "]" + state.vendorDesc);
            } else {
                state.submitTaxCheck();
            }
        }
    }

	/**
	 * 简单点击返回，处理返回逻辑
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back while the number keyboard is showing only closes the keyboard, and returning false
		// skips the default back handling. Otherwise a refresh is broadcast when needed before the
		// key is passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 若有自定义键盘显示，先不退出当前页面
			if(numberKeyboard.getCallback() != null){
				numberKeyboard.releaseFocus();
				return false;
			}
			sendRefreshBroadcast();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Both onPause and onStop store the cleaned quantity text in the static savedQuantity.
		savedQuantity = CommonUtils.cutNumberString(this, quantityEdit.getText().toString(), true);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// For request 100, a granted first permission resumes the attachment action; a denied
		// storage write permission shows a toast, and other denials do nothing.
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 100) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				state.attachUtils.getItemController();
			} else {
				if (permissions == null || permissions.length <= 0) {
					return;
				}
				String str = permissions[0] == null ? "" : permissions[0];
				if (str.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		savedQuantity = CommonUtils.cutNumberString(this, quantityEdit.getText().toString(), true);
	}

	@Override
	protected void onBroadcastReceived(String action, int flag, Bundle data) {
		// A tab asking for a save sets pendingField before saveFields, so the save reply knows
		// which tab to answer. PrOfferActivity instead marks the screen for refresh and reloads
		// the line.
		if (action.equals("PrQuotesFragment")) {
			pendingField = state.STATUS_DRAFT;
			saveFields();
		} else if (action.equals("PrComInsFragment")) {
			pendingField = state.TYPE_ONE;
			saveFields();

		} else if (action.equals("PrOfferActivity")) {
			isRefreshOnResume = true;
			state.loadLineDetail();
		}
	}

}
