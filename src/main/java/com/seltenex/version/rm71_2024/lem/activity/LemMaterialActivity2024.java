/*
 * Edits a single LEM material line. With no reqid it is a new line; otherwise the line is fetched
 * from the server by reqid and docid. Setup runs loadPreferences, readIntentExtras,
 * loadFieldPermissions and then initDetail, which binds the number keyboard, fills the form and
 * builds the bottom buttons from the status and permission flags. Finder screens started by
 * openFinder return picks through onActivityResult, and the three amount fields are reformatted
 * and cross-recalculated when the custom keyboard hides. Save and delete are posted by submit, and
 * a reply flag of "0" or "6" broadcasts a refresh and closes the screen.
 */
package com.seltenex.version.rm71_2024.lem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.version.lem.api.LemApiPaths;
import com.seltenex.version.model.lem.LEMCategoryModel;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.model.lem.LEMItemnumberModel;
import com.seltenex.version.model.lem.LEMMaterialModel;
import com.seltenex.version.rm71_2024.utils.FinderActivity2024;
import com.seltenex.version.rm71_2024.utils.PagedListLoader;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import com.jakewharton.rxbinding.view.RxView;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as its own date dialog listener, as the focus listener for the plain text fields, and as
 * the network callback for the posts made by submit; the two load requests use their own anonymous
 * callbacks instead.
 */
public class LemMaterialActivity2024 extends BaseActivity implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {
    /**
     * An empty reqId means a new line. lineNumber comes from the loaded detail and is cleared by
     * the copy button, and submit posts all three with null sent as an empty string.
     */
    protected String docId, reqId, lineNumber;
    /**
     * Codes of the current picks. Picking a different item number replaces itemNumber, category,
     * uom, location and costMethod together, and only a costMethod of "6" lets the unit and
     * extended cost fields be enabled.
     */
    protected String itemNumber, fmtItemNumber, category, uom, location, costMethod;
    /**
     * Caller flags; updateButtons adds the save and copy buttons, or the delete button, only when
     * the matching flag equals "1".
     */
    protected String addShow, deleteShow;

    protected LinearLayout dateLayout, itemNumberLayout, descriptionLayout, categoryLayout, locationLayout, uomLayout, unitCostLayout, totalQuantityLayout, extendedCostLayout;
    protected LinearLayout notesLayout;
    protected TextView dateLabel, descriptionLabel, categoryLabel, locationLabel, uomLabel, unitCostLabel, totalQuantityLabel, extendedCostLabel, itemNumberLabel;
    protected EditText descriptionEdit, uomEdit, notesEdit, unitCostEdit, totalQuantityEdit, extendedCostEdit;
    protected EditText itemNumberEdit;
    protected ImageView uomIcon;
    /*Category, location, date*/
    protected TextView categoryText, locationText, dateText;

    protected ButtonBar bottomButtonBar;
    protected LinearLayout bottomButtonLayout;
    /**
     * Request codes passed to openFinder and matched in onActivityResult to tell which finder
     * returned. They must stay distinct from each other and from 273, whose results go to the
     * optional field view.
     */
    protected int itemNumberRequest = 100, categoryRequest = 101, uomRequest = 102, locationRequest = 103;
    /**
     * updateButtons derives editable from status and isApprove. applyPermissions sets
     * hasEnabledFields, and the bottom buttons depend on it.
     */
    protected boolean isApprove, editable, hasEnabledFields;
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<FieldPermission>();
    protected String customer, categoryPm, project, phase, type, sdate;
    /**
     * A field is editable only when its Allowed flag equals "1" and editable is true. Any other
     * value leaves the field disabled, including null when no permission entry matched.
     */
    protected String unitCostAllowed, totalQuantityAllowed, uomAllowed, extendedCostAllowed, itemNumberAllowed, dateAllowed, descriptionAllowed, categoryAllowed, locationAllowed,
            notesAllowed, optionalFieldsAllowed;
    /**
     * Show flags set by loadFieldPermissions and passed to CommonUtils helpers; the optional field
     * checks in this class hide only on "0", so a null flag still shows those fields.
     */
    protected String unitCostShow, totalQuantityShow, uomShow, extendedCostShow, itemNumberShow, descriptionShow, categoryShow, dateShow, locationShow, notesShow, optionalFieldsShow;
    /**
     * applyPermissions loads these, and updateFieldEnabledState reuses them to colour the cost
     * labels.
     */
    protected int blackColor, greyColor;
    protected ImageView itemNumberIcon;
    /**
     * extendedCostDecimals and totalQuantityDecimals are parsed with Integer.parseInt for input
     * filters and formatting, so they must hold integer strings. decimalSeparator is compared with
     * "," to decide whether comma input is turned into a dot before parsing.
     */
    protected String dateFormat, extendedCostDecimals, decimalSeparator, totalQuantityDecimals, status, locationDescription;
    /*Additional Information*/
    protected OptionalFieldView optionalFieldView;
    /**
     * Optional field models backing optionalFieldView. When this list is empty,
     * validateOptionalFields and submit do not touch the view, and an empty array is sent.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();
    /**
     * The manager reports when the custom keyboard is shown or hidden for the three bound amount
     * fields, which drives handleKeyboardInput.
     */
    protected CustomKeyboardManager keyboardManager;
    protected BaseCustomKeyboard numberKeyboard;

    /**
     * Launches this screen. The extra keys must match those read in readIntentExtras, and
     * detailData must not be null because its fields are read without a check. A null or empty
     * reqid opens a blank new line.
     */
    public static void start(Context context, String reqid, LEMEntryModel detailData, String addShow, String deleteShow, boolean isApprove) {
        Intent intent = new Intent(context, LemMaterialActivity2024.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("data", detailData);
        intent.putExtra("addShow", addShow);
        intent.putExtra("deleteShow", deleteShow);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lem_material_detail;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters. Preferences and intent extras supply the decimal counts that
        // initKeyboard parses, and the permission flags must be in place before initDetail decides
        // editability and buttons.
        loadPreferences();
        readIntentExtras();
        loadFieldPermissions();
        initDetail();
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initViews() {
        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateText = (TextView) findViewById(R.id.tv_date);

        itemNumberLayout = (LinearLayout) findViewById(R.id.ll_itemnumber);
        itemNumberLabel = (TextView) findViewById(R.id.tv_itemnumberres);
        itemNumberEdit = (EditText) findViewById(R.id.et_itemnumber);
        itemNumberIcon = (ImageView) findViewById(R.id.iv_itemnumber);

        descriptionLayout = (LinearLayout) findViewById(R.id.ll_description);
        descriptionLabel = (TextView) findViewById(R.id.tv_descriptionres);
        descriptionEdit = (EditText) findViewById(R.id.et_description);

        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        /*Category--> pull-down*/
        categoryText = (TextView) findViewById(R.id.tv_category);

        locationLayout = (LinearLayout) findViewById(R.id.ll_location);
        locationLabel = (TextView) findViewById(R.id.tv_locationres);
        /*Location --> pull-down*/
        locationText = (TextView) findViewById(R.id.tv_location);

        uomLayout = (LinearLayout) findViewById(R.id.ll_uom);
        uomLabel = (TextView) findViewById(R.id.tv_uomres);
        /*Unit of Measure--> pull-down*/
        uomEdit = (EditText) findViewById(R.id.et_uom);
        uomIcon = (ImageView) findViewById(R.id.iv_uom);

        unitCostLayout = (LinearLayout) findViewById(R.id.ll_unitcost);
        unitCostLabel = (TextView) findViewById(R.id.tv_unitcostres);
        unitCostEdit = (EditText) findViewById(R.id.et_unitcost);

        totalQuantityLayout = (LinearLayout) findViewById(R.id.ll_totalquantity);
        totalQuantityLabel = (TextView) findViewById(R.id.tv_totalquantityres);
        totalQuantityEdit = (EditText) findViewById(R.id.et_totalquantity);

        extendedCostLayout = (LinearLayout) findViewById(R.id.ll_extendedcost);
        extendedCostLabel = (TextView) findViewById(R.id.tv_extendedcostres);
        extendedCostEdit = (EditText) findViewById(R.id.et_extendedcost);

        notesLayout = (LinearLayout) findViewById(R.id.ll_notes);
        /*Note*/
        notesEdit = (EditText) findViewById(R.id.et_notes);
        /*Additional Information*/
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);

        /*Bottom buttons*/
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bar starts empty. buttonClickListener reads each button's tag as a SpinnerPopType
        // and switches on the mark id given when updateButtons or the copy case adds the button.
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(buttonClickListener);
        // Stays hidden until optional fields arrive from loadOptionalFields or fillMaterialData
        // and their show flag is not "0".
        optionalFieldView.setVisibility(View.GONE);
        setupClickActions();
        setLabels();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.LEM_Material);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing or empty extra becomes "", so later equals and isEmpty checks treat it as
            // absent. An empty reqId is what sends initDetail down the new-line path.
            reqId = TextUtils.isEmpty(intent.getStringExtra("reqid")) ? "" : intent.getStringExtra("reqid");
            addShow = TextUtils.isEmpty(intent.getStringExtra("addShow")) ? "" : intent.getStringExtra("addShow");
            deleteShow = TextUtils.isEmpty(intent.getStringExtra("deleteShow")) ? "" : intent.getStringExtra("deleteShow");
            LEMEntryModel detailData = (LEMEntryModel) intent.getSerializableExtra("data");
            status = detailData.getStatus();
            location = detailData.getLocation();
            locationDescription = detailData.getLocationdesc();
            project = detailData.getProject();
            phase = detailData.getPhase();
            type = detailData.getType();
            sdate = detailData.getSdate();
            customer = detailData.getCustomer();
            categoryPm = detailData.getCategorypm();
            docId = detailData.getDocid();
            // An empty server value gives "0" decimals, so quantities are then filtered and
            // formatted with no decimal places. The value must parse as an integer when
            // initKeyboard runs.
            totalQuantityDecimals = TextUtils.isEmpty(detailData.getMaterialqtydec()) ? "0" : detailData.getMaterialqtydec();
            isApprove = intent.getBooleanExtra("isapprove", false);
        }
    }

    private void loadPreferences() {
        // dateFormat and decimalSeparator fall back to "" when the preference is missing.
        // extendedCostDecimals comes from a separate preference file and is parsed as an integer
        // later.
        SharedPreferences pref = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = pref.getString("dateformat", "");
        extendedCostDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        decimalSeparator = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("decimalseparator", "");
    }


    private void initDetail() {
        // The keyboard and decimal filters are bound before any value is written. Text set
        // afterwards by populateDefaults or fillMaterialData therefore passes through the filters.
        initKeyboard();
        if (TextUtils.equals(reqId, "")) {
            populateDefaults();
        } else {
            loadMaterialDetail();
        }
        // This runs right after the load request is issued, without waiting for its reply.
        // Editability and buttons come from status and permissions, and fillMaterialData later
        // narrows the cost fields by costMethod.
        updateButtons();
    }

    /**
     * Prefills a new line from the header entry: its start date shown in dateFormat and its
     * location. The optional field definitions are fetched from the server.
     */
    private void populateDefaults() {
        loadOptionalFields();
        dateText.setText(AppUtils.formatDateByIndexOrDefault(this, sdate, dateFormat));
        CommonUtils.setTextViewWithTag(locationText, location, locationDescription, locationShow);
    }

    private void loadOptionalFields() {
        // isApprove selects the URL variant, and the sign parameter chooses which optional field
        // set the server returns.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this,
                "/app/lem/optionalfieldsfind", "sign", "3");

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String success, JSONObject response) {
                try {
                    // Only a success flag of "2" with a non-empty "datas" array fills the list.
                    // Other flags and empty arrays leave the view in its initial GONE state, and
                    // exceptions are swallowed.
                    if (TextUtils.equals("2", success)) {
                        JSONArray array = response.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<OptionalfieldsModel> list = new ArrayList<OptionalfieldsModel>(JSON.parseArray(array.toString(), OptionalfieldsModel.class));
                            if (list.size() > 0) {
                                optionalFields.addAll(list);
                                // A show flag of "0" hides the fields, and null or any other value
                                // shows them. They are editable only when editable is true at
                                // reply time and the allowed flag is "1".
                                if (!TextUtils.equals("0", optionalFieldsShow)) {
                                    optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalFieldsAllowed));
                                    optionalFieldView.setVisibility(View.VISIBLE);
                                } else {
                                    optionalFieldView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String tag, String success, Object response) {

            }
        });
    }

    private void loadMaterialDetail() {
        String url;
        // Approval and regular modes build the detail URL through different builders, both keyed
        // by reqid and docid.
        if (isApprove) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this,
                    "/app/lem/materialdetail", "reqid", reqId, "docid", docId);
        } else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/lem/materialdetail",
                    "reqid", reqId, "docid", docId);
        }

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String success, JSONObject response) {
                try {
                    if (TextUtils.equals("2", success)) {
                        JSONArray array = response.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<LEMMaterialModel> list = new ArrayList<LEMMaterialModel>(JSON.parseArray(array.toString(), LEMMaterialModel.class));
                            fillMaterialData(list);
                        }
                    }
                } catch (Exception e) {
                    // If the reply cannot be parsed, or the request fails below, the bottom
                    // buttons are hidden, so no save, delete or copy is offered on a form that was
                    // not filled.
                    bottomButtonLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNetCallBackError(String tag, String success, Object response) {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Copies the first detail record into the state fields and views. A null or empty list leaves
     * the form as it is.
     */
    private void fillMaterialData(List<LEMMaterialModel> list) {
        if (list != null) {
            if (list.size() == 0) return;
            LEMMaterialModel data = list.get(0);
            lineNumber = data.getLinenumber();
            fmtItemNumber = data.getFmtitemnumber();
            itemNumber = data.getItemnumber();
            costMethod = data.getCostmethod();
            category = data.getCategory();
            location = data.getLocation();
            uom = data.getUom();
            optionalFields.clear();
            if (data.getOptionalfields() != null) {
                optionalFields.addAll(data.getOptionalfields());
            }
            /*Item Number*/
            itemNumberEdit.setText(fmtItemNumber);
            /*Description*/
            descriptionEdit.setText(data.getDescription());
            /*Unit of measure*/
            uomEdit.setText(uom);
            /*Notes*/
            notesEdit.setText(data.getNote());

            /*Category*/
            CommonUtils.setTextViewWithTag(categoryText, category, data.getCategorydesc(), categoryShow);
            /*Location*/
            CommonUtils.setTextViewWithTag(locationText, location, data.getLocationdesc(), locationShow);

            /*Date*/
            try {
                dateText.setText(AppUtils.formatDateByIndexOrDefault(this, data.getDate(), dateFormat));
            } catch (Exception e) {

            }

            /*Optional field*/
            optionalFields.clear();
            // Optional fields are shown only when the record has at least one and the show flag is
            // not "0". Otherwise the list stays empty, so submit skips validation and posts "[]".
            if (!TextUtils.equals("0", optionalFieldsShow) && data.getOptionalfields() != null && data.getOptionalfields().size() > 0) {
                optionalFields.addAll(data.getOptionalfields());
                optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalFieldsAllowed));
                optionalFieldView.setVisibility(View.VISIBLE);
            } else {
                optionalFieldView.setVisibility(View.GONE);
            }

            /*Unit cost*/
            if (TextUtils.equals("6", costMethod)) {
                /*Unit Cost*/
                if (unitCostEdit.hasFocus()) {
                    unitCostEdit.setText(CommonUtils.cutNumberString(this, data.getUnitcost(), true));
                } else {
                    // Double.parseDouble throws on an empty or non-numeric value. The exception
                    // reaches the callback's catch, which hides the bottom buttons and skips the
                    // remaining fields.
                    unitCostEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(data.getUnitcost()), 6, true));
                }
                /*Extended Cost*/
                if (extendedCostEdit.hasFocus()) {
                    extendedCostEdit.setText(CommonUtils.cutNumberString(this, data.getExtendedcost(), true));
                } else {
                    extendedCostEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(data.getExtendedcost()), Integer.parseInt(extendedCostDecimals), true));
                }
            } else {
                unitCostEdit.setText("");
                extendedCostEdit.setText("");
            }
            /*Total Quantity*/
            if (totalQuantityEdit.hasFocus()) {
                totalQuantityEdit.setText(CommonUtils.cutNumberString(this, data.getTotalquantity(), true));
            } else {
                totalQuantityEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(data.getTotalquantity()), Integer.parseInt(totalQuantityDecimals), true));
            }
            // This must come after costMethod is set, so the cost fields follow the loaded method
            // and not only their permission flags.
            updateFieldEnabledState();
        }

    }

    /**
     * Each picker goes through throttleFirst, so clicks within 2 seconds of a handled click are
     * dropped and a double tap opens only one finder or dialog.
     */
    private void setupClickActions() {

        RxView.clicks(itemNumberIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(itemNumberRequest);
            }
        });

        /*Picker - category*/
        RxView.clicks(categoryText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(categoryRequest);
            }
        });

        RxView.clicks(locationText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(locationRequest);
            }
        });

        RxView.clicks(uomIcon).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder(uomRequest);
            }
        });


        RxView.clicks(dateText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The shown date is parsed back with dateFormat and then converted to the dash
                // form that the dialog takes as its preselected day. The dialog is built with flag
                // 1, which onConfirm checks.
                String dateDate = AppUtils.formatDateByIndex(LemMaterialActivity2024.this, dateText.getText().toString(), dateFormat);
                String time = AppUtils.formatDateDash(LemMaterialActivity2024.this, dateDate);
                CalendarDialog datePicker = new CalendarDialog(LemMaterialActivity2024.this, LemMaterialActivity2024.this, 1, false);
                datePicker.setSingleDate(time);
                datePicker.show();
            }
        });
        // Limit the note length
        CommonUtil.limitInputBytes(this, notesEdit, 255);
    }

    /**
     * Labels come from ResourceCache.getString2. Notes has no label, so its caption is set as the
     * hint instead.
     */
    private void setLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        dateLabel.setText(resourceCache.getString2(R.string.Date));
        itemNumberLabel.setText(resourceCache.getString2(R.string.ITEM_NUMBER));
        descriptionLabel.setText(resourceCache.getString2(R.string.approve_desc));
        categoryLabel.setText(resourceCache.getString2(R.string.Category));
        locationLabel.setText(resourceCache.getString2(R.string.pur_location));
        uomLabel.setText(resourceCache.getString2(R.string.MEASURING_UNIT));
        unitCostLabel.setText(resourceCache.getString2(R.string.Expense_UnitCost));
        totalQuantityLabel.setText(resourceCache.getString2(R.string.pur_quantity));
        extendedCostLabel.setText(resourceCache.getString2(R.string.SQ_CostAmt));
        notesEdit.setHint(resourceCache.getString2(R.string.Notes));
    }

    /**
     * Starts the shared finder for one picker. Every call passes the entry context: type, project,
     * phase, categorypm, customer, category and the current item number as resource. The request
     * code picks the list sign and the current value sent under selectKey, and the pick comes back
     * in onActivityResult with the same code.
     */
    public void openFinder(int requestCode) {
        Intent intent = new Intent(LemMaterialActivity2024.this, FinderActivity2024.class);
        intent.putExtra(PagedListLoader.approveKey, isApprove);
        intent.putExtra("type", type);
        intent.putExtra("proj", project);//project
        intent.putExtra("phase", phase);
        intent.putExtra("categorypm", categoryPm);
        intent.putExtra("custom", customer);//custom

        intent.putExtra("category", category);//category
        intent.putExtra("resource", itemNumber);

        // A code other than the four checked here adds neither signKey nor selectKey.
        if (requestCode == itemNumberRequest) {
            intent.putExtra(PagedListLoader.signKey, "LEM_ITEMNUMBER_MATERIAL");
            intent.putExtra(PagedListLoader.selectKey, itemNumber);
        } else if (requestCode == categoryRequest) {
            intent.putExtra(PagedListLoader.signKey, "LEM_CATEGORY_MATERIAL");
            intent.putExtra(PagedListLoader.selectKey, category);
        } else if (requestCode == uomRequest) {
            intent.putExtra(PagedListLoader.signKey, "LEM_UOM_MATERIAL");
            intent.putExtra(PagedListLoader.selectKey, uom);
        } else if (requestCode == locationRequest) {
            intent.putExtra(PagedListLoader.signKey, "LEM_LOCATION_MATERIAL");
            intent.putExtra(PagedListLoader.selectKey, location);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onConfirm(String data, String tag, int flag) {
        // The picked date is converted to the compact form and then shown in the user's
        // dateFormat. submit converts the shown text back with formatDateByIndex.
        String date = AppUtils.formatDateCompact(this, data);
        if (flag == 1) {
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /*item number*/
        if (requestCode == itemNumberRequest) {
            if (data == null) return;
            LEMItemnumberModel model = (LEMItemnumberModel) data.getSerializableExtra("data");
            if (model == null) return;
            if (!TextUtils.equals(itemNumber, model.getItemnumber())) {
                itemNumber = model.getItemnumber();
                fmtItemNumber = model.getFmtitemnumber();
                category = model.getCategory();
                uom = model.getUom();
                location = model.getLocation();
                costMethod = model.getCostmethod();
                itemNumberEdit.setText(fmtItemNumber);
                descriptionEdit.setText(model.getDescription());
                uomEdit.setText(uom);
                /*Category*/
                CommonUtils.setTextViewWithTag(categoryText, category, model.getCategorydesc(), categoryShow);
                /*Location*/
                CommonUtils.setTextViewWithTag(locationText, location, model.getLocationdesc(), locationShow);
                updateFieldEnabledState();
            }
            /*category*/
        } else if (requestCode == categoryRequest) {
            if (data == null) return;
            LEMCategoryModel model = (LEMCategoryModel) data.getSerializableExtra("data");
            if (model == null) return;
            if (TextUtils.equals(category, model.getCategory())) return;
            category = model.getCategory();
            CommonUtils.setTextViewWithTag(categoryText, category, model.getCategorydesc(), categoryShow);
            /*location*/
        } else if (requestCode == locationRequest) {
            if (data == null) return;
            PrLocationModel model = (PrLocationModel) data.getSerializableExtra("data");
            if (model == null) return;
            if (TextUtils.equals(location, model.getLocation())) return;
            location = model.getLocation();
            CommonUtils.setTextViewWithTag(locationText, location, model.getLocationdesc(), locationShow);
            /*unit*/
        } else if (requestCode == uomRequest) {
            if (data == null) return;
            CurrencyModel model = (CurrencyModel) data.getSerializableExtra("data");
            if (model == null) return;
            if (!TextUtils.equals(uom, model.getUom())) {
                uom = model.getUom();
                uomEdit.setText(uom);
            }
            return;
        } else if (requestCode == 273) {
            if (data == null) return;
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    /**
     * The plain text fields registered in initKeyboard flag the keyboard manager when they gain
     * focus; losing focus does nothing here.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText editInput = (EditText) v;
        if (hasFocus) {
            keyboardManager.pendingShow = true;
        }
    }

    // Back closes the number keyboard first
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press while the number keyboard holds a field only releases that field.
        // super is not called, so the screen stays open, and repeats or later presses fall through
        // to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && numberKeyboard.getFocusView() != null) {
            numberKeyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decimal filters cap the digits typed after the separator: extendedCostDecimals for extended
     * cost, 6 for unit cost and totalQuantityDecimals for quantity. These match the limits
     * handleKeyboardInput sets on the keyboard, and all three fields share the one numberKeyboard.
     */
    private void initKeyboard() {
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean visible) {
                handleKeyboardInput(editText, visible);
            }
        });

        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int primaryCode) {
                return false;
            }
        };
        extendedCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(extendedCostDecimals))});
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6)});
        totalQuantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(totalQuantityDecimals))});
        keyboardManager.bindEditText(extendedCostEdit, numberKeyboard);
        keyboardManager.bindEditText(unitCostEdit, numberKeyboard);
        keyboardManager.bindEditText(totalQuantityEdit, numberKeyboard);

        descriptionEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);
        uomEdit.setOnFocusChangeListener(this);
        itemNumberEdit.setOnFocusChangeListener(this);
        optionalFieldView.setIsOtherChange(keyboardManager);
    }

    /**
     * Sets the keyboard's decimal limit for whichever amount field it serves and passes that count
     * to formatInput. Events for any other field are ignored.
     */
    private void handleKeyboardInput(EditText editText, boolean visible) {
        String decimalSize;
        if (extendedCostEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(extendedCostDecimals);
            decimalSize = extendedCostDecimals;
        } else if (unitCostEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("6"); // unit cost is always 6 decimals
            decimalSize = "6";
        } else if (totalQuantityEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(totalQuantityDecimals);
            decimalSize = totalQuantityDecimals;
        } else {
            return;
        }
        formatInput(editText, decimalSize, visible);
    }

    /**
     * When the keyboard hides, the text is normalised, reformatted and used to recalculate the
     * related amounts. When it shows, formatting is stripped and all the text is selected.
     * Example: hiding with an empty quantity writes 0, and recalculateAmounts then turns that zero
     * quantity into 1.
     */
    private void formatInput(EditText editText, String decimalSize, boolean visible) {
        if (!visible) {
            String text = editText.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "0";
            }
            text = CommonUtils.cutNumberString(this, text, true);
            /*Separator - comma*/
            if (",".equals(decimalSeparator)) {
                // With a comma separator, the comma is replaced so Double.parseDouble accepts the
                // text; for example "2,5" becomes "2.5".
                text = text.replaceAll(",", ".");
            }
            editText.setText(CommonUtils.formatNumber(LemMaterialActivity2024.this, Double.parseDouble(text), Integer.parseInt(decimalSize), true));
            // Maps the field to a recalculateAmounts key: 0 for unit cost and 2 for extended cost.
            // Quantity calls it directly with 1, which takes the same branch as 0.
            int watchInt = -1;
            /*Update Unit and Total and Extended Cost*/
            if (extendedCostEdit.getId() == editText.getId()) {
                watchInt = 2;
            } else if (unitCostEdit.getId() == editText.getId()) {
                watchInt = 0;
            } else if (totalQuantityEdit.getId() == editText.getId()) {
                recalculateAmounts(1);
            }
            if (watchInt != -1)
                recalculateAmounts(watchInt);
        } else {
            editText.setText(CommonUtils.cutNumberString(LemMaterialActivity2024.this, editText.getText().toString(), true));
            /*full text select*/
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        }
    }

    /**
     * Mark ids come from the buttons added in updateButtons: 23 saves, 2 deletes after a yes/no
     * prompt, and 9 copies.
     */
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            SpinnerPopType pop = (SpinnerPopType) view.getTag();
            switch (pop.getMarkId()) {
                case 23:
                    submit(23);
                    break;
                case 2:
                    PromptDialog.getInstance().showYesNoDialog(LemMaterialActivity2024.this, R.string.Message, R.string.tip_delete_cash,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    submit(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                case 9:
                    // Copy keeps every field value but clears reqId and lineNumber, and replaces
                    // all buttons with a single save. The next save then posts the same data with
                    // empty reqid and linenumber.
                    reqId = "";
                    lineNumber = "";
                    bottomButtonLayout.removeAllViews();
                    bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onNetCallBack(String tag, String flag, JSONObject json) {
        // Handles the reply to submit's post. Flag "0" or "6" sends the local broadcast and
        // finishes the screen; any other flag leaves the form open with no message.
        if (TextUtils.equals("0", flag) || TextUtils.equals("6", flag)) {
            Bundle bundleData = new Bundle();
            bundleData.putString("sign", "material");
            sendLocalBroadcast("LEMDETAILACTIVITY_OTHER2024", 0, bundleData);
            Log.i("tag", "LEMDETAILACTIVITY_OTHER2024");
            this.finish();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String flag, Object error) {

    }

    /**
     * Builds and posts the form for flag 23 (save) or 2 (delete); delete sends only docemp, reqid,
     * docid and linenumber. docemp comes from the docdocemp cookie when approving and from the
     * docemp cookie otherwise.
     */
    private void submit(int flag) {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        // cookie
        Map<String, String> cookies = CookieUtil.getNonEmptyValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.docDocEmpKey);
        // base
        params.put("docemp", isApprove ? cookies.get("docdocemp") : cookies.get("docemp"));
        params.put("reqid", reqId == null ? "" : reqId);
        params.put("docid", docId == null ? "" : docId);
        params.put("linenumber", lineNumber == null ? "" : lineNumber);
        String url = "";
        if (flag == 2) {
            url = LemApiPaths.deleteMaterialPath;
        } else if (flag == 23) {
            url = LemApiPaths.saveMaterialPath;
            // Saving stops here without posting when optional field validation fails.
            if (!validateOptionalFields()) return;
            JSONArray optionalFieldArray = new JSONArray();
            if (optionalFields != null && optionalFields.size() > 0) {
                optionalFieldArray = optionalFieldView.getOPtionalFieldDetailDate();
            }
            // Amount fields
            String extendedCostStr = extendedCostEdit.getText().toString().trim();
            String unitCostStr = unitCostEdit.getText().toString().trim();
            String totalQuantityStr = totalQuantityEdit.getText().toString().trim();
            extendedCostStr = CommonUtils.cutNumberString(LemMaterialActivity2024.this, extendedCostStr, true);
            unitCostStr = CommonUtils.cutNumberString(LemMaterialActivity2024.this, unitCostStr, true);
            totalQuantityStr = CommonUtils.cutNumberString(LemMaterialActivity2024.this, totalQuantityStr, true);
            // Every comma left after cutNumberString becomes a dot whatever decimalSeparator is,
            // so the server always receives dot-decimal amounts.
            extendedCostStr = extendedCostStr.replaceAll(",", ".");
            unitCostStr = unitCostStr.replaceAll(",", ".");
            totalQuantityStr = totalQuantityStr.replaceAll(",", ".");
            String itemNumberRes = itemNumberEdit.getText().toString();
            // If the item number text still equals the picked fmtItemNumber, the stored pair is
            // sent; otherwise the typed text is sent for both keys. Example: a pick of "A-01" with
            // code "A01" left untouched sends "A-01" and "A01", while typing "B02" sends "B02" for
            // both.
            params.put("fmtitemnumber", TextUtils.equals(fmtItemNumber, itemNumberRes) ? fmtItemNumber : itemNumberRes);
            params.put("itemnumber", TextUtils.equals(fmtItemNumber, itemNumberRes) ? itemNumber : itemNumberRes);
            params.put("description", descriptionEdit.getText().toString());
            // The displayed date is converted back from dateFormat before it is posted.
            params.put("date", AppUtils.formatDateByIndex(LemMaterialActivity2024.this, dateText.getText().toString(), dateFormat));
            params.put("location", location == null ? "" : location);
            params.put("category", category == null ? "" : category);
            params.put("uom", uomEdit.getText().toString());
            params.put("unitcost", unitCostStr);
            params.put("totalquantity", totalQuantityStr);
            params.put("extendedcost", extendedCostStr);
            params.put("note", notesEdit.getText().toString());
            params.put("optionalfields", optionalFieldArray == null ? "[]" : optionalFieldArray.toString());
        }
        // The base path becomes the full URL for the current mode. The post is tagged
        // "POST_SUCCESS", and its reply comes back to this activity's onNetCallBack.
        url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, url);
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this),
                this, null);
    }

    /**
     * Passes when no optional fields are loaded; otherwise the view's own check decides.
     */
    private boolean validateOptionalFields() {
        if (optionalFields == null || optionalFields.size() <= 0) {
            return true;
        }
        return optionalFieldView.checkData();
    }

    private void updateFieldEnabledState() {
        // Unit and extended cost are enabled only when the screen is editable, costMethod is "6"
        // and their own allowed flag is "1". A label turns grey only when the screen is editable
        // and its field is disabled; in read-only mode labels stay black, as in applyPermissions.
        boolean enableEditable = editable && TextUtils.equals("6", costMethod) && TextUtils.equals("1", unitCostAllowed);
        boolean extendedCostEditable = editable && TextUtils.equals("6", costMethod) && TextUtils.equals("1", extendedCostAllowed);
        unitCostEdit.setEnabled(enableEditable);
        extendedCostEdit.setEnabled(extendedCostEditable);
        unitCostLabel.setTextColor(editable && !enableEditable ? greyColor : blackColor);
        extendedCostLabel.setTextColor(editable && !extendedCostEditable ? greyColor : blackColor);
    }

    private void updateButtons() {
        // Status "1", "2" or "3" makes the line read-only unless isApprove is true.
        // applyPermissions has to follow because it reads editable.
        editable = (!TextUtils.equals("1", status) && !TextUtils.equals("2", status) && !TextUtils.equals("3", status)) || isApprove;
        applyPermissions();
        if (hasEnabledFields) {// Bottom buttons only when any field is editable
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // Save needs addShow "1". Delete and copy also need an existing line with a non-empty
            // reqId, so a new line gets at most the save button.
            if (TextUtils.equals("1", addShow)) {
                bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
            }
            if (!TextUtils.isEmpty(reqId) && TextUtils.equals("1", deleteShow)) {
                bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
            }
            if (!TextUtils.isEmpty(reqId) && TextUtils.equals("1", addShow)) {
                bottomButtonBar.addButton(R.string.copy, 9, R.drawable.button_copy);
            }
        }
    }


    /**
     * Copies the show and allowed flags of each listed permission id into its field pair. Unlisted
     * ids are ignored, and a later entry with the same id overwrites an earlier one. The page id
     * differs between approval and regular mode, and the layouts below are then shown or hidden by
     * their show flags.
     */
    private void loadFieldPermissions() {
        String pageId = isApprove ? FormKeys.lemDetailApprove : FormKeys.lemDetailOffice;
        fieldPermissions = PermissionUtils.getFieldPermissions(this, pageId);

        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (int i = 0; i < fieldPermissions.size(); i++) {
                FieldPermission permission = fieldPermissions.get(i);
                if (TextUtils.equals("1501", permission.getId())) {
                    dateShow = permission.getShow();
                    dateAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1502", permission.getId())) {
                    itemNumberShow = permission.getShow();
                    itemNumberAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1503", permission.getId())) {
                    descriptionShow = permission.getShow();
                    descriptionAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1504", permission.getId())) {
                    categoryShow = permission.getShow();
                    categoryAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1508", permission.getId())) {
                    locationShow = permission.getShow();
                    locationAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1509", permission.getId())) {
                    totalQuantityShow = permission.getShow();
                    totalQuantityAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1510", permission.getId())) {
                    uomShow = permission.getShow();
                    uomAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1511", permission.getId())) {
                    unitCostShow = permission.getShow();
                    unitCostAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1512", permission.getId())) {
                    extendedCostShow = permission.getShow();
                    extendedCostAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1513", permission.getId())) {
                    notesShow = permission.getShow();
                    notesAllowed = permission.getAllowed();
                } else if (TextUtils.equals("1514", permission.getId())) {
                    optionalFieldsShow = permission.getShow();
                    optionalFieldsAllowed = permission.getAllowed();
                }
            }
        }
        /*Visible*/
        CommonUtils.setVisibleIfNotZero(dateLayout, dateShow);
        CommonUtils.setVisibleIfNotZero(itemNumberLayout, itemNumberShow);
        CommonUtils.setVisibleIfNotZero(descriptionLayout, descriptionShow);
        CommonUtils.setVisibleIfNotZero(categoryLayout, categoryShow);
        CommonUtils.setVisibleIfNotZero(locationLayout, locationShow);
        CommonUtils.setVisibleIfNotZero(uomLayout, uomShow);
        CommonUtils.setVisibleIfNotZero(unitCostLayout, unitCostShow);
        CommonUtils.setVisibleIfNotZero(totalQuantityLayout, totalQuantityShow);
        CommonUtils.setVisibleIfNotZero(extendedCostLayout, extendedCostShow);
        CommonUtils.setVisibleIfNotZero(notesLayout, notesShow);
    }

    /**
     * Enables each field only when the screen is editable and its allowed flag is "1".
     * hasEnabledFields is true when item number, date, category, description, uom, unit cost,
     * quantity, extended cost or notes is enabled; labels are then black for editable fields and
     * grey for locked ones. Otherwise every label is black and the uom and item number picker
     * icons are hidden.
     */
    private void applyPermissions() {
        /*Editable, Clickable*/
        boolean itemNumberEdit = editable && TextUtils.equals("1", itemNumberAllowed);
        boolean dateEdit = editable && TextUtils.equals("1", dateAllowed);
        boolean descriptionEdit = editable && TextUtils.equals("1", descriptionAllowed);
        boolean categoryEdit = editable && TextUtils.equals("1", categoryAllowed);
        boolean locationEdit = editable && TextUtils.equals("1", locationAllowed);
        boolean uomEdit = editable && TextUtils.equals("1", uomAllowed);
        boolean unitCostEdit = editable && TextUtils.equals("1", unitCostAllowed);
        boolean totalQuantityEdit = editable && TextUtils.equals("1", totalQuantityAllowed);
        boolean extendedCostEdit = editable && TextUtils.equals("1", extendedCostAllowed);
        boolean notesEdit = editable && TextUtils.equals("1", notesAllowed);
        /*Editable*/
        this.itemNumberEdit.setEnabled(itemNumberEdit);
        this.dateText.setEnabled(dateEdit);
        this.categoryText.setEnabled(categoryEdit);
        this.locationText.setEnabled(locationEdit);
        this.descriptionEdit.setEnabled(descriptionEdit);
        this.uomEdit.setEnabled(uomEdit);
        this.unitCostEdit.setEnabled(unitCostEdit);
        this.totalQuantityEdit.setEnabled(totalQuantityEdit);
        this.extendedCostEdit.setEnabled(extendedCostEdit);
        this.notesEdit.setEnabled(notesEdit);

        /*Gray-Black*/
        greyColor = getResources().getColor(R.color.greay);
        blackColor = getResources().getColor(R.color.black);

        if (itemNumberEdit || dateEdit || categoryEdit || descriptionEdit || uomEdit || unitCostEdit || totalQuantityEdit || extendedCostEdit || notesEdit) {
            hasEnabledFields = true;
            itemNumberLabel.setTextColor(itemNumberEdit ? blackColor : greyColor);
            descriptionLabel.setTextColor(descriptionEdit ? blackColor : greyColor);
            dateLabel.setTextColor(dateEdit ? blackColor : greyColor);
            categoryLabel.setTextColor(categoryEdit ? blackColor : greyColor);
            uomLabel.setTextColor(uomEdit ? blackColor : greyColor);
            unitCostLabel.setTextColor(unitCostEdit ? blackColor : greyColor);
            totalQuantityLabel.setTextColor(totalQuantityEdit ? blackColor : greyColor);
            extendedCostLabel.setTextColor(extendedCostEdit ? blackColor : greyColor);
        } else {
            hasEnabledFields = false;
            itemNumberLabel.setTextColor(blackColor);
            descriptionLabel.setTextColor(blackColor);
            dateLabel.setTextColor(blackColor);
            categoryLabel.setTextColor(blackColor);
            uomLabel.setTextColor(blackColor);
            unitCostLabel.setTextColor(blackColor);
            totalQuantityLabel.setTextColor(blackColor);
            extendedCostLabel.setTextColor(blackColor);
            this.uomIcon.setVisibility(View.GONE);
            itemNumberIcon.setVisibility(View.GONE);
        }
    }


    /**
     * Cross-calculates the three amounts from their displayed text, parsed with decimalSeparator.
     */
    private void recalculateAmounts(int key) {
        String extendStr = extendedCostEdit.getText().toString();
        String unitStr = unitCostEdit.getText().toString();
        String totalStr = totalQuantityEdit.getText().toString();
        double extendedCost = CommonUtils.parseNumber(this, extendStr, decimalSeparator);
        double unitCost = CommonUtils.parseNumber(this, unitStr, decimalSeparator);
        double totalQuantity = CommonUtils.parseNumber(this, totalStr, decimalSeparator);
        // A quantity that parses to 0 is replaced by 1 and written back, so the division by
        // quantity below never divides by zero.
        if (totalQuantity == 0) {
            totalQuantity = 1;
            totalStr = CommonUtils.formatNumber(this, totalQuantity, Integer.parseInt(totalQuantityDecimals), true);
            totalQuantityEdit.setText(totalStr);
        }
        double resultValue;
        switch (key) {
            // Example: unit cost 2.5 and quantity 4 give 10, written to extendedCostDecimals
            // places. A disabled extended cost field, as for any costMethod other than "6", is
            // blanked instead.
            case 0: // unit cost or quantity changed: unitCost × totalQuantity → extendedCost
            case 1:
                resultValue = unitCost * totalQuantity;
                if (extendedCostEdit.isEnabled()) {
                    extendedCostEdit.setText(CommonUtils.formatNumber(this, resultValue, Integer.parseInt(extendedCostDecimals), true));
                } else {
                    extendedCostEdit.setText("");
                }
                break;
            case 2: // extendedCost changed
                if (TextUtils.equals("6", costMethod)) {
                    // Example: extended cost 10 over quantity 4 gives a unit cost of 2.5, written
                    // to 6 places. A disabled unit cost field is blanked instead.
                    resultValue = extendedCost / totalQuantity;  // unitCost = extendedCost / totalQuantity
                    if (unitCostEdit.isEnabled()) {
                        unitCostEdit.setText(CommonUtils.formatNumber(this, resultValue, 6, true));
                    } else {
                        unitCostEdit.setText("");
                    }
                } else {
                    // For other cost methods the quantity is derived instead and written to
                    // totalQuantityDecimals places, with no check on whether that field is
                    // enabled.
                    resultValue = extendedCost / unitCost;  // totalQuantity = extendedCost / unitCost
                    totalQuantityEdit.setText(CommonUtils.formatNumber(this, resultValue, Integer.parseInt(totalQuantityDecimals), true));
                }
        }
    }


}
