/*
 * Shows and edits a single equipment line of an LEM entry, then saves or deletes it on the server.
 * initData runs in a fixed order: preferences, intent extras, field permissions, then setupViews.
 * setupViews binds the numeric keyboard, decides whether on-task rows apply, and either fills
 * defaults for a new line (empty reqId) or fetches the existing one. Equipment, category and unit
 * pickers go through FinderActivity2024 and return in onActivityResult. recalculateAmounts keeps
 * quantity, unit cost and extended cost in step when a number field loses focus, a picker changes
 * a cost, or an on-task total arrives by broadcast. Save and delete post through submitRequest,
 * and a success code tells the parent screen and closes this one.
 */
package com.seltenex.version.rm71_2024.lem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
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
import com.seltenex.version.model.lem.LEMEquipmentCodeModel;
import com.seltenex.version.model.lem.LEMEquipmentModel;
import com.seltenex.version.model.lem.LEMOnTaskModel;
import com.seltenex.version.rm71_2024.utils.FinderActivity2024;
import com.seltenex.version.rm71_2024.utils.PagedListLoader;
import com.seltenex.version.rm71_2024.utils.LEMonTaskView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Acts as its own calendar confirm listener, as the focus listener for the plain text fields, and
 * as the network callback for save and delete posts. The detail, picker-default and optional-field
 * requests use their own anonymous callbacks.
 */
public class LemEquipmentActivity2024 extends BaseActivity implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {
    protected EditText descriptionEdit,uomEdit,notesEdit,totalQtyEdit,unitCostEdit,extendedCostEdit;
    protected LinearLayout bottomButtonLayout;
    protected OptionalFieldView optionalFieldView;
    protected LEMonTaskView onTaskView;
    protected TextView dateText,equipmentText,categoryText;
    protected TextView dateLabel,equipmentLabel,descriptionLabel,categoryLabel,uomLabel,unitCostLabel,totalQtyLabel,extendedCostLabel;
    protected LinearLayout dateLayout,equipmentLayout,descriptionLayout,categoryLayout,uomLayout,unitCostLayout,totalQtyLayout,extendedCostLayout,notesLayout;
    protected ImageView uomImage;
    /**
     * String state shared across steps. reqId empty means a new line. lineNumber and itemId come
     * from the loaded line or the chosen equipment and are posted on save. equipment, category and
     * uom hold the current codes sent to the finder and the server. ontaskEnabled is set to "1" or
     * "0" in setupViews.
     */
    protected String amountDecimals,decimalSeparator,projectModuleEnabled,dateFormat,type,project,phase,startDate,categoryPm,status,category,equipment,itemId,lineNumber,reqId,docId,swProj,ontaskEnabled,uom,uomFinder;
    /**
     * editable comes from the entry status in updateButtons. anyFieldEnabled is true when at least
     * one field ends up enabled, and it decides whether the buttons and the unit picker icon
     * appear.
     */
    protected boolean editable,anyFieldEnabled,isApprove;
    protected ButtonBar bottomButtonBar;
    protected CustomKeyboardManager keyboardController;
    protected BaseCustomKeyboard numericKeyboard;
    /**
     * Request codes for startActivityForResult. onActivityResult tells the three finder results
     * apart by them, so they must stay distinct from each other and from 273, which goes to the
     * optional field view.
     */
    protected int equipmentRequestCode = 100;
    protected int categoryRequestCode = 101;
    protected int uomRequestCode = 102;
    protected int greyColor,blackColor;
    /**
     * Filled from the server and read by submitRequest and validateOptionalFields. An empty list
     * means no optional field or on-task data is validated or posted.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected List<LEMOnTaskModel> onTasks = new ArrayList<>();
    protected String addShow,deleteShow;
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    /**
     * Permission strings set by applyPermissions as Show/Allowed pairs. A Show of "0" hides a
     * field, and only an Allowed of "1" lets it be edited. A value stays null when no permission
     * with its id is present, which leaves that field disabled.
     */
    protected String equipmentShow,equipmentAllowed,dateShow,dateAllowed,descriptionShow,descriptionAllowed,categoryShow,categoryAllowed,totalQtyShow,totalQtyAllowed,uomShow,uomAllowed,unitCostShow,unitCostAllowed,extendedCostShow,extendedCostAllowed,notesShow,notesAllowed,optionalFieldShow,optionalFieldAllowed;


    /**
     * addShow travels as "addShow" and gates Save and Copy. deleteShow travels as "deleteShow"
     * and gates Delete. An empty reqId opens the screen for a new line.
     */
    public static void start(Context context, String reqId, LEMEntryModel entryModel, String addShow, String deleteShow, boolean isapprove) {
        Intent starter = new Intent(context, LemEquipmentActivity2024.class);
        starter.putExtra("reqid", reqId);
        starter.putExtra("data", entryModel);
        starter.putExtra("addShow", addShow);
        starter.putExtra("deleteShow", deleteShow);
        // readIntent reads these keys back. reqid and the two show flags fall back to an empty
        // string when missing, and isapprove falls back to false.
        starter.putExtra("isapprove",isapprove);

        context.startActivity(starter);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.lem_equipment_detail;
    }

    @Override
    protected void initViews() {
        dateLayout = (LinearLayout)findViewById(R.id.ll_date);
        dateLabel = (TextView) findViewById(R.id.tv_dateres);
        dateText = (TextView) findViewById(R.id.tv_date);
        equipmentLayout = (LinearLayout)findViewById(R.id.ll_equipment);
        equipmentLabel = (TextView) findViewById(R.id.tv_equipmentres);
        equipmentText = (TextView) findViewById(R.id.tv_equipment);
        descriptionLayout = (LinearLayout)findViewById(R.id.ll_description);
        descriptionLabel = (TextView) findViewById(R.id.tv_descriptionres);
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        categoryLayout = (LinearLayout)findViewById(R.id.ll_category);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        categoryText = (TextView) findViewById(R.id.tv_category);
        uomLayout = (LinearLayout)findViewById(R.id.ll_uom);
        uomLabel = (TextView) findViewById(R.id.tv_uomres);
        uomEdit = (EditText) findViewById(R.id.et_uom);
        uomImage = (ImageView) findViewById(R.id.iv_uom);
        unitCostLayout = (LinearLayout)findViewById(R.id.ll_unitcost);
        unitCostLabel = (TextView) findViewById(R.id.tv_unitcostres);
        unitCostEdit = (EditText) findViewById(R.id.et_unitcost);
        totalQtyLayout = (LinearLayout)findViewById(R.id.ll_totalquantity);
        totalQtyLabel = (TextView) findViewById(R.id.tv_totalquantityres);
        totalQtyEdit = (EditText) findViewById(R.id.et_totalquantity);
        extendedCostLayout = (LinearLayout)findViewById(R.id.ll_extendedcost);
        extendedCostLabel = (TextView) findViewById(R.id.tv_extendedcostres);
        extendedCostEdit = (EditText) findViewById(R.id.et_extendedcost);
        notesLayout = (LinearLayout)findViewById(R.id.ll_notes);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        onTaskView = (LEMonTaskView) findViewById(R.id.leMonTaskView);
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);

        // The bar lays its buttons into bottomButtonLayout. Which buttons appear is settled later
        // in updateButtons, after permissions are read.
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(bottomButtonListener);
        // Both views start hidden and are shown only once data arrives for them.
        optionalFieldView.setVisibility(View.GONE);
        onTaskView.setVisibility(View.GONE);
        bindClickListeners();
        applyLocalizedLabels();
    }

    /**
     * 为设备、类别、单位、日期控件绑定点击事件，并限制备注输入长度
     */
    private void bindClickListeners() {
        // throttleFirst keeps only the first tap in each two-second window, so a quick double tap
        // opens one finder, not two.
        RxView.clicks(equipmentText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override public void call(Void aVoid) { openFinder(equipmentRequestCode); }
        });
        RxView.clicks(categoryText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override public void call(Void aVoid) { openFinder(categoryRequestCode); }
        });
        RxView.clicks(uomImage).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override public void call(Void aVoid) { openFinder(uomRequestCode); }
        });
        RxView.clicks(dateText).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override public void call(Void aVoid) {
                // The shown date is converted from the user's display format to a dashed form, so
                // the calendar opens on the current value.
                String t = AppUtils.formatDateByIndex(LemEquipmentActivity2024.this, dateText.getText().toString(), dateFormat);
                String time = AppUtils.formatDateDash(LemEquipmentActivity2024.this, t);
                // Mode 1 is the single-date mode. onConfirm applies the result only when the
                // returned type is 1.
                CalendarDialog dialog = new CalendarDialog(LemEquipmentActivity2024.this, LemEquipmentActivity2024.this, 1, false);
                dialog.setSingleDate(time);
                dialog.show();
            }
        });
        // Notes are capped at 255 bytes, counted by bytes rather than by characters.
        CommonUtil.limitInputBytes(this, notesEdit, 255);
    }

    /**
     * 初始化自定义数字键盘，为金额、单价等输入框绑定键盘和输入过滤器
     */
    private void setupKeyboard() {
        // The manager reports each show and hide of the custom keyboard per field, and
        // handleKeyboardFocus formats the value on each change.
        keyboardController = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText view, boolean show) {
                handleKeyboardFocus(view, show);
            }
        });
        numericKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText edit, int i) {
                return false;
            }
        };
        // Decimal limits per field: extended cost uses the configured amount decimals, unit cost 6
        // and quantity 5. handleKeyboardFocus sets the same limits on the keyboard, so both places
        // must change together. amountDecimals must hold an integer string here, since parseInt
        // runs on it.
        extendedCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(6)});
        totalQtyEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5)});
        keyboardController.bindEditText(extendedCostEdit,numericKeyboard);
        keyboardController.bindEditText(unitCostEdit,numericKeyboard);
        keyboardController.bindEditText(totalQtyEdit,numericKeyboard);
        // The three text fields use onFocusChange, so focusing any of them sets the keyboard
        // controller's pendingShow flag.
        descriptionEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);
        uomEdit.setOnFocusChangeListener(this);
        // The optional field and on-task views share this controller, so their inputs go through
        // the same keyboard handling.
        optionalFieldView.setIsOtherChange(keyboardController);
        onTaskView.setIsOtherChange(keyboardController);
    }

    /**
     * 初始化页面视图，根据配置决定是否显示 OnTask 模块，并加载初始或详情数据
     */
    private void setupViews() {
        // Runs first because the input filters need amountDecimals, which readPreferences has
        // already loaded.
        setupKeyboard();

        // On-task rows apply only when the project module is on in preferences and the entry
        // itself has swproj "1". Any other value, including null, gives "0".
        if(TextUtils.equals("1" , projectModuleEnabled) && TextUtils.equals("1", swProj)) {
            ontaskEnabled = "1";
        }else{
            ontaskEnabled = "0";
        }
        // readIntent turns a missing reqid into "", so this branch starts a new line. Otherwise
        // the saved line is fetched.
        if(TextUtils.equals(reqId,"")){
            initDefaultValues();
        }else{
            loadEquipmentDetail();
        }
        // updateButtons must run before the unit icon check below, because it computes
        // anyFieldEnabled.
        updateButtons();
        // The unit picker icon needs three things: the entry allows a unit finder, some field is
        // editable, and the unit field is not hidden.
        if(TextUtils.equals("1" , uomFinder) && anyFieldEnabled){
            if (TextUtils.equals(uomShow, "0")) {
                uomImage.setVisibility(View.GONE);
            } else {
                uomImage.setVisibility(View.VISIBLE);
            }
        }else{
            uomImage.setVisibility(View.GONE);
        }
    }

    /**
     * 从 SharedPreferences 读取用户配置（日期格式、项目模块、金额小数位数、小数分隔符）
     */
    private void readPreferences() {
        // All four values are read before any view setup. An empty dateformat is passed on as it
        // is to the date helpers.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        projectModuleEnabled = CookieUtil.getPreferenceValue(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS);
        amountDecimals = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
    }

    /**
     * 根据 Intent 携带的数据初始化页面所需的基本参数（reqid、状态、OnTask 列表等）
     */
    private void readIntent(){
        Intent intent = getIntent();
        if (intent != null) {
            // Missing or empty extras become "", so the later equality checks never see null for
            // these three.
            reqId = TextUtils.isEmpty(intent.getStringExtra("reqid")) ? "" : intent.getStringExtra("reqid");
            addShow = TextUtils.isEmpty(intent.getStringExtra("addShow")) ? "" : intent.getStringExtra("addShow");
            deleteShow = TextUtils.isEmpty(intent.getStringExtra("deleteShow")) ? "" : intent.getStringExtra("deleteShow");
            // The entry must be present in the intent. Its fields give the context sent to the
            // finders and to every request.
            LEMEntryModel mainData = (LEMEntryModel) intent.getSerializableExtra("data");
            status = mainData.getStatus();
            swProj = mainData.getSwproj();
            project = mainData.getProject();
            phase = mainData.getPhase();
            startDate = mainData.getSdate();
            type = mainData.getType();
            docId = mainData.getDocid();
            uomFinder = mainData.getUomfinder();
            categoryPm = mainData.getCategorypm();
            isApprove = intent.getBooleanExtra("isapprove",false);
            // Holds a copy of the entry's on-task rows. bindEquipmentModel replaces them when an
            // existing line is loaded.
            onTasks.clear();
            if(mainData.getOntask() != null && mainData.getOntask().size() > 0){
                onTasks.addAll(mainData.getOntask());
            }
        }
    }

    /**
     * 初始化自定义字段视图，加载可选字段列表并绑定到视图
     */
    private void loadOptionalFields(){
        // Asks for the optional field definitions. The flag builder picks the employee parameter
        // according to isApprove.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this, "/app/lem/optionalfieldsfind","sign", "2");
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String s1, JSONObject jsonObject) {
                try{
                    // Only result code "2" carries data. Other codes, errors and parse failures
                    // leave the section hidden.
                    if(TextUtils.equals("2" , s1)){
                        JSONArray array = jsonObject.getJSONArray("datas");
                        if(array != null && array.length() >0){
                            List<OptionalfieldsModel> models = new ArrayList<>(JSON.parseArray(array.toString(), OptionalfieldsModel.class));
                            if(models.size() > 0){
                                optionalFields.addAll(models);
                                // The section is editable only when the line is editable and the
                                // optional field permission is "1".
                                if (!TextUtils.equals("0", optionalFieldShow)) {
                                    optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1",optionalFieldAllowed));
                                    optionalFieldView.setVisibility(View.VISIBLE);
                                } else {
                                    optionalFieldView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                }catch (Exception ignored){

                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }
        });
    }

    /**
     * 初始化默认值：设置日期、读取可选字段列表、初始化OnTask列表
     */
    private void initDefaultValues(){
        // The optional field request goes out first. Its response arrives later and fills the
        // section on its own.
        loadOptionalFields();
        //设置默认日期值
        String showDate = AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat);
        dateText.setText(showDate);
        // On-task rows show only when on-task applies and the entry supplied rows. For a new line
        // they are passed as editable.
        if(TextUtils.equals("1", ontaskEnabled)){
            if(onTasks != null && onTasks.size() >0){
                onTaskView.setModels(onTasks,true, false);
                onTaskView.setVisibility(View.VISIBLE);
            } else {
                onTaskView.setVisibility(View.GONE);
            }
        } else {
            onTaskView.setVisibility(View.GONE);
        }
    }

    /**
     * 加载配置界面显示名称
     */
    private void applyLocalizedLabels() {
        // Labels come from the resource cache rather than straight from the app resources.
        ResourceCache cache = ResourceCache.getInstance(this);
        dateLabel.setText(cache.getString2(R.string.Date));
        equipmentLabel.setText(cache.getString2(R.string.LEM_Equipment));
        descriptionLabel.setText(cache.getString2(R.string.approve_desc));
        categoryLabel.setText(cache.getString2(R.string.Category));
        uomLabel.setText(cache.getString2(R.string.MEASURING_UNIT));
        unitCostLabel.setText(cache.getString2(R.string.Expense_UnitCost));
        totalQtyLabel.setText(cache.getString2(R.string.LEM_TotalQty));
        extendedCostLabel.setText(cache.getString2(R.string.SQ_CostAmt));
        notesEdit.setHint(cache.getString2(R.string.Notes));
    }
    /**
     * 提交删除、保存请求到后台（根据 markId 区分操作类型）
     */
    private void submitRequest(int markId) {
        // Insertion order is kept, so the four common keys go first and the save fields follow
        // them.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        Map<String, String> loginValues = CookieUtil.getNonEmptyValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.docDocEmpKey);
        // An approver posts with the doc employee value, and anyone else with the login employee
        // value.
        params.put("docemp", isApprove ? loginValues.get("docdocemp"): loginValues.get("docemp"));
        params.put("reqid", reqId == null ? "" : reqId);
        params.put("docid", docId == null ? "" : docId);
        params.put("linenumber", lineNumber == null ? "" : lineNumber);

        String url = "";
        // markId 2 deletes and 23 saves. Any other value leaves url empty and sends only the
        // common keys.
        if (markId == 2) {
            url = LemApiPaths.deleteEquipmentPath;

        } else if(markId == 23){
            url = LemApiPaths.saveEquipmentPath;
            // Invalid optional fields stop the save before any request goes out.
            if (!validateOptionalFields()) {
                return;
            }
            // With no optional fields or on-task rows, a new empty JSONArray is posted, which
            // serialises as [].
            JSONArray detail = new JSONArray();
            if (optionalFields != null && optionalFields.size() > 0) {
                detail = optionalFieldView.getOPtionalFieldDetailDate();

            }
            JSONArray ontaskdata = new JSONArray();
            if (onTasks != null && onTasks.size() > 0) {
                ontaskdata = onTaskView.getOPtionalFieldDetailDate();
            }
            // Numbers are sent in plain form. Each text goes through cutNumberString, then every
            // comma becomes a dot, so a result of 12,50 is posted as 12.50.
            String exCostStr = extendedCostEdit.getText().toString().trim();
            String unitCostStr = unitCostEdit.getText().toString().trim();
            String totalQtyStr = totalQtyEdit.getText().toString().trim();

            // 使用统一的数字规范化方法
            String normalizedExCost = CommonUtils.cutNumberString(this, exCostStr, true);
            String normalizedUnitCost = CommonUtils.cutNumberString(this, unitCostStr, true);
            String normalizedTotalQty = CommonUtils.cutNumberString(this, totalQtyStr, true);

            // 将逗号统一转换为点
            normalizedExCost = normalizedExCost.replaceAll(",", ".");
            normalizedUnitCost = normalizedUnitCost.replaceAll(",", ".");
            normalizedTotalQty = normalizedTotalQty.replaceAll(",", ".");

            // Codes come from fields and free text comes straight from the views. The date is
            // turned back from display format by formatDateByIndex.
            params.put("equipment", equipment == null ? "" : equipment);
            params.put("description", descriptionEdit.getText().toString());
            params.put("date",AppUtils.formatDateByIndex(this, dateText.getText().toString(), dateFormat));
            params.put("category", category == null ? "" : category);
            params.put("uom", uomEdit.getText().toString());
            params.put("unitcost", normalizedUnitCost);
            params.put("totalquantity", normalizedTotalQty);
            params.put("extendedcost",normalizedExCost );
            params.put("note", notesEdit.getText().toString());
            params.put("iditem", itemId == null ? "" : itemId);
            params.put("ontask", ontaskdata == null ? "[]": ontaskdata.toString());
            params.put("optionalfields", detail == null ? "[]": detail.toString());
        }
        // The response arrives in this activity's own onNetCallBack, tagged POST_SUCCESS.
        String upUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this, url);
        EasyRequest.getInstance().uploadFiles(upUrl, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this), this, null);
    }

    /**
     * 校验自定义字段是否有效
     */
    private boolean validateOptionalFields(){
        // With no optional fields loaded there is nothing to check, so the save goes ahead.
        if(optionalFields != null && optionalFields.size() >0){
            return optionalFieldView.checkData();
        }
        return true;
    }

    @Override
    public void onNetCallBack(String s, String s1, JSONObject jsonObject) {
        // Codes "0" and "6" count as success. A local broadcast tells the parent detail screen
        // that an equipment line changed, then this screen closes. Any other code leaves the
        // screen open, and nothing here shows a message.
        if(TextUtils.equals("0",s1) || TextUtils.equals("6",s1)) {
            Bundle bundle = new Bundle();
            bundle.putString("sign","equipment");
            sendLocalBroadcast("LEMDETAILACTIVITY_OTHER2024",0,bundle);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String s, String s1, Object o) {

    }

    // Handle the result from the FinderActivity
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Results are routed by request code. A null intent or a missing data model leaves
        // everything unchanged.
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == equipmentRequestCode) {
            if (intent == null)
                return;
            LEMEquipmentCodeModel company = (LEMEquipmentCodeModel)intent.getSerializableExtra("data");
            if (company == null) {
                return;
            }
            // Picking the same equipment again does nothing, so typed edits are kept. A new choice
            // sets the code, item id and description, then fetches its default unit, cost and
            // category.
            if (!TextUtils.equals(equipment, company.getEquipment())) {
                equipment = company.getEquipment();
                itemId = company.getIditem();
                equipmentText.setText(equipment);
                descriptionEdit.setText(company.getDescription());
                loadChangeCode("0");
            }
        }else if(requestCode == categoryRequestCode){
            if (intent == null)
                return;
            LEMCategoryModel category2 = (LEMCategoryModel)intent.getSerializableExtra("data");
            if (category2 == null) {
                return;
            }
            if (!TextUtils.equals(category, category2.getCategory())) {
                category = category2.getCategory();
                uom = category2.getUom();
                // A category with no unit cost gives 0. If the unit cost field has focus, the
                // value is put into its plain edit form rather than the display form.
                String cost = "0";
                if(!TextUtils.isEmpty(category2.getUnitcost())){
                    cost = category2.getUnitcost();
                }
                String unitcost = CommonUtils.normalizeNumber(cost);
                CommonUtils.setTextViewWithTag(categoryText, category, category2.getCategorydesc(), categoryShow);
                if (unitCostEdit.hasFocus()) {
                    unitcost = CommonUtils.cutNumberString(this, unitcost, true);
                }
                unitCostEdit.setText(unitcost);
                uomEdit.setText(uom);
                // Unit cost changed, so extended cost is recomputed as unit cost times quantity.
                recalculateAmounts(0);
            }
        } else if(requestCode == uomRequestCode){
            if (intent == null) {
                return;
            }
            CurrencyModel uom2 = (CurrencyModel)intent.getSerializableExtra("data");
            if (uom2 == null) {
                return;
            }
            // A unit choice only sets the unit text and leaves the costs alone.
            if (!TextUtils.equals(uom, uom2.getUom())) {
                uom = uom2.getUom();
                uomEdit.setText(uom);
            }
        } else if (requestCode == 273) {
            if (intent == null)
                return;
            optionalFieldView.onOptionalFieldResult(requestCode, intent);
        }

    }

    // Call the FinderActivity
    public void openFinder(int requestCode) {
        // Every finder gets the same context extras. The sign key chooses which list opens, and
        // the select key marks the current value.
        Intent intent = new Intent(this, FinderActivity2024.class);
        intent.putExtra(PagedListLoader.approveKey, isApprove);
        intent.putExtra("type", type);
        intent.putExtra("proj", project);
        intent.putExtra("phase", phase);
        intent.putExtra("categorypm", categoryPm);
        intent.putExtra("iditem", itemId);
        intent.putExtra("category", category);
        intent.putExtra("resource", equipment);

        if (requestCode == equipmentRequestCode) {
            intent.putExtra(PagedListLoader.signKey, "LEM_EQCODE_EQUIPMENT");
            intent.putExtra(PagedListLoader.selectKey, equipment);
        } else if(requestCode == categoryRequestCode){
            intent.putExtra(PagedListLoader.signKey, "LEM_CATEGORY_EQUIPMENT");
            intent.putExtra(PagedListLoader.selectKey, category);
        } else if(requestCode == uomRequestCode){
            intent.putExtra(PagedListLoader.signKey, "LEM_UOM_EQUIPMENT");
            intent.putExtra(PagedListLoader.selectKey, uom);
        }
        startActivityForResult(intent, requestCode);
    }
    @Override
    public void onConfirm(String date1, String date2, int type) {
        // Converts the picked date to compact form, then shows it in the user's date format.
        String date = AppUtils.formatDateCompact(this, date1);
        if(type == 1) {
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, date, dateFormat));
        }
    }
    /**
     * 处理键盘焦点变化，为失去焦点时格式化输入值
     */
    private void handleKeyboardFocus(EditText editText, boolean show) {
        EditText g2;
        String g3;
        // Fields are matched by view id. Only the three number fields are formatted, and any other
        // field returns unchanged.
        if (extendedCostEdit.getId()==editText.getId()){
            numericKeyboard.setMaxDecimals(amountDecimals);
            g2 = extendedCostEdit;
            g3 = amountDecimals;

        } else if (unitCostEdit.getId()== editText.getId()){
            numericKeyboard.setMaxDecimals("6");
            g2 = unitCostEdit;
            g3 = "6";
        } else if (totalQtyEdit.getId()== editText.getId()){
            numericKeyboard.setMaxDecimals("5");
            g2 = totalQtyEdit;
            g3 = "5";
        } else {
            return;
        }
        formatAmountField(g2, g3, show);
    }

    /**
     * 当编辑字段获得或失去焦点时，对数字进行格式化或还原显示
     */
    private void formatAmountField(EditText editText, String decimals, boolean hasFocus) {
        // On focus the field shows its plain edit form, fully selected so that typing replaces it.
        if (hasFocus) {
            editText.setText(CommonUtils.cutNumberString(this, editText.getText().toString(), true));
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            // 使用统一的数字规范化方法
            String value = editText.getText().toString();
            // On blur an empty field is treated as 0.
            if (TextUtils.isEmpty(value)) {
                value = "0";
            }

            // 首先请求正确的显示格式
            String cutStr = CommonUtils.cutNumberString(this, value, true);

            // ★ 根据小数分隔符规范化数值，但不改变显示
            String normalizedValue = cutStr;
            // Only a comma separator is rewritten; a cut text of 12,5 then parses as 12.5. With a
            // dot separator the text is parsed as it is.
            if (",".equals(decimalSeparator)) {
                normalizedValue = normalizedValue.replaceAll(",", ".");
            }

            // For numeric computation, replace decimal separator with '.'
            double valueNumber = Double.parseDouble(normalizedValue);

            // 使用统一的方法格式化数字，确保分组分隔符和小数分隔符正确
            String formatNumber = CommonUtils.formatNumber(this, valueNumber, Integer.parseInt(decimals), true);
            editText.setText(formatNumber);

            // The field that changed picks the recalculation. Extended cost derives unit cost,
            // while unit cost or quantity derive extended cost.
            if (extendedCostEdit.getId() == editText.getId()) {
                recalculateAmounts(2);
            } else if (unitCostEdit.getId() == editText.getId()) {
                recalculateAmounts(0);
            } else if (totalQtyEdit.getId() == editText.getId()) {
                recalculateAmounts(1);
            }
        }
    }

    /**
     * 根据变化字段重新计算总金额
     */
    private void recalculateAmounts(int type){
        // 获取金额和数量
        String exCostStr = extendedCostEdit.getText().toString();
        String unitCostStr = unitCostEdit.getText().toString();
        String totalQtyStr = totalQtyEdit.getText().toString();

        // 使用统一的数字解析方法
        double exCost = CommonUtils.parseNumber(this, exCostStr, decimalSeparator);
        double unitCost = CommonUtils.parseNumber(this, unitCostStr, decimalSeparator);
        double totalQty = CommonUtils.parseNumber(this, totalQtyStr, decimalSeparator);

        // A zero quantity is written back as a formatted zero with 5 decimals.
        if (totalQty == 0) {
            totalQtyEdit.setText(CommonUtils.formatNumber(this, 0, 5, true));
            totalQty = 0.00000;
        }

        // 根据type参数重新计算相应字段，并使用统一的数字格式化方法
        // type: 0 - unitCost变化, 1 - totalQty变化, 2 - extendedCost变化
        switch (type) {
            case 0: // unitCost变化，更新extendedCost
            case 1: // totalQty变化，更新extendedCost
                // For example, unit cost 12.5 and quantity 4 give 50, shown with amountDecimals
                // places. With quantity 0 the result is 0.
                double calculatedExCost = unitCost * totalQty;
                extendedCostEdit.setText(CommonUtils.formatNumber(this, calculatedExCost, Integer.parseInt(amountDecimals), true));
                break;
            case 2: // extendedCost变化，更新unitCost
                // For example, extended cost 50 over quantity 4 gives 12.5, shown with 6 places.
                // With quantity 0 the unit cost field is left as it was.
                double calculatedUnitCost = exCost / totalQty;
                if (totalQty != 0)
                    unitCostEdit.setText(CommonUtils.formatNumber(this, calculatedUnitCost, 6, true));
                break;
        }
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        EditText editText = (EditText) view;
        // Only gaining focus matters here; losing focus leaves the flag as it is.
        if (b) {
            keyboardController.pendingShow = true;
        }
    }
    /**
     * 按返回键时，若自定义键盘正在显示则先收起键盘
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While the custom keyboard holds a field, the first back press only releases that
            // field. It returns false instead of passing the key on, so the screen stays open.
            if (numericKeyboard.getFocusView() != null) {

                numericKeyboard.releaseFocus();
                return false;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * 设备或类别变更后加载对应的默认数据
     */
    private void loadChangeCode(String tage) {
        // tage "0" asks for equipment defaults and "1" for category defaults, and only "0" is
        // passed anywhere in this class. Any other value leaves the path empty.
        String path = "";
        if(TextUtils.equals("0", tage)){
            path = "/app/lem/changeequipment";
        }else if(TextUtils.equals("1", tage)){
            path = "/app/lem/changecategory";
        }

        // The current project, phase, type, category, equipment and categorypm go as query
        // parameters, so equipment must already hold the new code when this is called.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, path, "project", project, "phase", phase, "type",type, "category", category, "resource", equipment, "categorypm", categoryPm);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String s1, JSONObject jsonObject) {
                try {
                    // Only the first row of a code "2" reply is applied. Errors and parse failures
                    // are ignored and leave the fields as they were.
                    if (TextUtils.equals("2", s1)) {
                        JSONArray array = jsonObject.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            List<LEMEquipmentCodeModel> models = new ArrayList<>(JSON.parseArray(array.toString(), LEMEquipmentCodeModel.class));
                            if (models.size() > 0) {
                                applyEquipmentCode(models.get(0), tage);
                            }
                        }
                    }
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }
        });
    }

    /**
     * 应用设备Code数据更新界面
     */
    private void applyEquipmentCode(LEMEquipmentCodeModel model, String tage) {
        uom = model.getUom();
        // Unit cost is formatted to 6 places, then cut back to edit form when the field has focus,
        // as formatAmountField does.
        String unitCost = CommonUtils.formatNumber(this, Double.parseDouble(model.getUnitcost()), 6, true);
        if (unitCostEdit.hasFocus()) {
            unitCost = CommonUtils.cutNumberString(this, unitCost, true);
            unitCostEdit.setText(unitCost);
        }else{
            unitCostEdit.setText(unitCost);
        }
        uomEdit.setText(uom);
        // Recomputes extended cost from the new unit cost and the current quantity.
        recalculateAmounts(0);
        // Only an equipment change also replaces the category, along with its description.
        if(TextUtils.equals("0", tage)){
            category = model.getCategory();
            CommonUtils.setTextViewWithTag(categoryText, category, model.getCategorydesc(), categoryShow);
        }
    }

    /**
     * 接收 LEMONTASKVIEW 广播，自动更新总数量并重算金额
     */
    @Override
    protected void onBroadcastReceived(String action, int id, android.os.Bundle args) {
        if (TextUtils.equals("LEMONTASKVIEW", action)){
            // The on-task view sends its quantity total, which must parse as a plain number. The
            // total replaces the quantity, and extended cost is recomputed from it. While on-task
            // applies, applyEditableState keeps the quantity field disabled, so this total sets it
            // instead.
            String total = args.getString("total");
            double totalValue = Double.parseDouble(total);
            // The total is shown with 5 decimals in the app's configured number format.
            String formattedTotal = CommonUtils.formatNumber(this, totalValue, 5, true);
            totalQtyEdit.setText(formattedTotal);
            recalculateAmounts(1);
        }
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("LEMONTASKVIEW");
    }

    /**
     * 根据返回的Data详情更新界面
     */
    private void bindEquipmentModel(List<LEMEquipmentModel> datas) {
        // Only the first row is used. A null or empty list leaves the form unchanged.
        if (datas == null || datas.size() == 0) return;
        LEMEquipmentModel model = datas.get(0);
        itemId = model.getIditem();
        // lineNumber and itemId are kept for the next save or delete post.
        lineNumber = model.getLinenumber();
        equipment = model.getEquipment();
        category = model.getCategory();
        uom = model.getUom();
        optionalFields.clear();
        if (model.getOptionalfields() != null) optionalFields.addAll(model.getOptionalfields());
        onTasks.clear();
        if (model.getOntask() != null) onTasks.addAll(model.getOntask());
        equipmentText.setText(equipment);
        descriptionEdit.setText(model.getDescription());
        uomEdit.setText(uom);
        notesEdit.setText(model.getNote());
        CommonUtils.setTextViewWithTag(categoryText, category, model.getCategorydesc(), categoryShow);
        // A date that can't be formatted is skipped, and the previous text stays.
        try {
            String showDate = AppUtils.formatDateByIndexOrDefault(this, model.getDate(), dateFormat);
            dateText.setText(showDate);
        } catch (Exception ignored) {
        }
        /**
         * 根据输入框焦点状态显示金额和数量
         */
        if (unitCostEdit.hasFocus()) {
            // A focused field gets the plain edit form, and any other field gets the display form
            // with 6, 5 or amountDecimals places, the same split formatAmountField uses.
            unitCostEdit.setText(CommonUtils.cutNumberString(this, model.getUnitcost(), true));
        } else {
            unitCostEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getUnitcost()), 6, true));
        }
        if (totalQtyEdit.hasFocus()) {
            totalQtyEdit.setText(CommonUtils.cutNumberString(this, model.getTotalquantity(), true));
        } else {
            totalQtyEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getTotalquantity()), 5, true));
        }
        if (extendedCostEdit.hasFocus()) {
            extendedCostEdit.setText(CommonUtils.cutNumberString(this, model.getExtendedcost(), true));
        } else {
            extendedCostEdit.setText(CommonUtils.formatNumber(this, Double.parseDouble(model.getExtendedcost()), Integer.parseInt(amountDecimals), true));
        }
        // The lists are refilled only for shown sections. If the optional field section is hidden,
        // or on-task is off, the list stays empty, and a save then posts empty arrays and skips
        // optional field validation.
        optionalFields.clear();
        if (!TextUtils.equals("0", optionalFieldShow) && model.getOptionalfields() != null && model.getOptionalfields().size() > 0) {
            optionalFields.addAll(model.getOptionalfields());
            optionalFieldView.setOptionalFields(optionalFields, editable && TextUtils.equals("1", optionalFieldAllowed));
            optionalFieldView.setVisibility(View.VISIBLE);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }
        onTasks.clear();
        if (!TextUtils.equals("0", ontaskEnabled) && model.getOntask() != null && model.getOntask().size() > 0) {
            onTasks.addAll(model.getOntask());
            // Loaded rows are editable only when the line is.
            onTaskView.setModels(onTasks, editable, false);
            onTaskView.setVisibility(View.VISIBLE);
        } else {
            onTaskView.setVisibility(View.GONE);
        }

    }

    /**
     * 请求后台获取设备详情数据，并调用 bindEquipmentModel 填充界面
     */
    private void loadEquipmentDetail(){
        String url;
        // An approver's URL is built with the flag builder, and other users' URLs with the plain
        // employee builder.
        if (isApprove) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove,this, "/app/lem/equipmentdetail", "reqid", reqId, "docid", docId);

        } else {
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/lem/equipmentdetail", "reqid", reqId, "docid", docId);
        }
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String s1, JSONObject jsonObject) {
                try{
                    // Only code "2" carries data. A failed request or a parse error also hides the
                    // buttons, so the unfilled form can't be saved over the line.
                    if(TextUtils.equals("2" , s1)){
                        JSONArray array = jsonObject.getJSONArray("datas");
                        if(array != null && array.length() >0){
                            List<LEMEquipmentModel> models = new ArrayList<>(JSON.parseArray(array.toString(), LEMEquipmentModel.class));
                            bindEquipmentModel(models);
                        }
                    }
                }catch (Exception ignored){
                    bottomButtonLayout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onNetCallBackError(String s, String s1, Object o) {
                bottomButtonLayout.setVisibility(View.GONE);
            }
        });
    }

    private void updateButtons() {
        // Statuses "1", "2" and "3" lock the line unless the screen was opened for approval. For
        // example, status "2" without approval gives editable false, so every field is disabled
        // and no buttons appear.
        editable = !(TextUtils.equals("1", status) || TextUtils.equals("2", status) || TextUtils.equals("3", status)) || isApprove;

        // Must run before the checks below, since it sets anyFieldEnabled.
        applyEditableState();

        if (anyFieldEnabled) {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // Button ids match the markId cases in bottomButtonListener: 23 saves, 2 deletes and 9
            // copies. Delete and copy also need an existing line.
            if(TextUtils.equals("1" , addShow)){
                bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
            }
            if(!TextUtils.isEmpty(reqId) && TextUtils.equals("1" , deleteShow)){
                bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
            }
            if(!TextUtils.isEmpty(reqId) && TextUtils.equals("1" , addShow)){
                bottomButtonBar.addButton(R.string.copy, 9, R.drawable.button_copy);
            }
        }
    }

    /**
     * 底部按钮事件监听，处理 copy、save、delete 操作
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Each button carries its SpinnerPopType as the view tag, holding the markId given to
            // addButton.
            SpinnerPopType type = (SpinnerPopType) view.getTag();
            switch (type.getMarkId()) {
                case 9:
                    //copy
                    reqId = "";
                    lineNumber ="";
                    bottomButtonLayout.removeAllViews();
                    bottomButtonBar.addButton(R.string.done, 23, R.drawable.button_save);
                    break;
                case 23:
                    submitRequest(23);
                    break;
                //删除
                case 2:
                    // Delete asks for confirmation first, and the request goes out only on yes.
                    PromptDialog.getInstance().showYesNoDialog(LemEquipmentActivity2024.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submitRequest(2);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 读取字段权限并设置各字段的可见性
     */
    private void applyPermissions() {
        // Approver and office screens read different permission sets.
        this.fieldPermissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.lemDetailApprove : FormKeys.lemDetailOffice);
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission fp : fieldPermissions) {
                // Each listed id sets one Show value and one Allowed value. Any other id is
                // ignored.
                if (TextUtils.equals("1501", fp.getId())) {
                    equipmentShow = fp.getShow();
                    dateAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1502", fp.getId())) {
                    dateShow = fp.getShow();
                    equipmentAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1503", fp.getId())) {
                    descriptionShow = fp.getShow();
                    descriptionAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1504", fp.getId())) {
                    categoryShow = fp.getShow();
                    categoryAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1509", fp.getId())) {
                    totalQtyShow = fp.getShow();
                    totalQtyAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1510", fp.getId())) {
                    uomShow = fp.getShow();
                    uomAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1511", fp.getId())) {
                    unitCostShow = fp.getShow();
                    unitCostAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1512", fp.getId())) {
                    extendedCostShow = fp.getShow();
                    extendedCostAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1513", fp.getId())) {
                    notesShow = fp.getShow();
                    notesAllowed = fp.getAllowed();
                } else if (TextUtils.equals("1514", fp.getId())) {
                    optionalFieldShow = fp.getShow();
                    optionalFieldAllowed = fp.getAllowed();
                }
            }
        }

        CommonUtils.setVisibleIfNotZero(dateLayout, equipmentShow);
        CommonUtils.setVisibleIfNotZero(equipmentLayout, dateShow);
        CommonUtils.setVisibleIfNotZero(descriptionLayout, descriptionShow);
        CommonUtils.setVisibleIfNotZero(categoryLayout, categoryShow);
        CommonUtils.setVisibleIfNotZero(uomLayout, uomShow);
        CommonUtils.setVisibleIfNotZero(unitCostLayout, unitCostShow);
        CommonUtils.setVisibleIfNotZero(totalQtyLayout, totalQtyShow);
        CommonUtils.setVisibleIfNotZero(extendedCostLayout, extendedCostShow);
        CommonUtils.setVisibleIfNotZero(notesLayout, notesShow);
    }

    /**
     * 根据 editable 与权限决定各输入框可编辑状态
     */
    private void applyEditableState() {
        // A field is enabled only when the line is editable and its Allowed value is "1". A
        // missing permission therefore leaves it disabled.
        boolean equipmentEnable = editable && TextUtils.equals("1", equipmentAllowed);
        boolean dateEnable = editable && TextUtils.equals("1", dateAllowed);
        boolean descriptionEnable = editable && TextUtils.equals("1", descriptionAllowed);
        boolean categoryEnable = editable && TextUtils.equals("1", categoryAllowed);
        boolean uomEnable = editable && TextUtils.equals("1", uomAllowed);
        boolean unitCostEnable = editable && TextUtils.equals("1", unitCostAllowed);
        // Quantity also needs on-task to be off, because on-task totals set it by broadcast.
        boolean totalQtyEnable = editable && TextUtils.equals("1", totalQtyAllowed) && TextUtils.equals("0", ontaskEnabled);
        boolean extendedCostEnable = editable && TextUtils.equals("1", extendedCostAllowed);
        boolean notesEnable = editable && TextUtils.equals("1", notesAllowed);

        equipmentText.setEnabled(equipmentEnable);
        dateText.setEnabled(dateEnable);
        categoryText.setEnabled(categoryEnable);
        descriptionEdit.setEnabled(descriptionEnable);
        uomEdit.setEnabled(uomEnable);
        unitCostEdit.setEnabled(unitCostEnable);
        totalQtyEdit.setEnabled(totalQtyEnable);
        extendedCostEdit.setEnabled(extendedCostEnable);
        notesEdit.setEnabled(notesEnable);

        greyColor = getResources().getColor(R.color.greay);
        blackColor = getResources().getColor(R.color.black);
        // Labels are coloured by state only when some field is editable. A fully read-only form
        // keeps every label black and hides the unit picker icon.
        anyFieldEnabled = equipmentEnable || dateEnable || categoryEnable || descriptionEnable
                || uomEnable || unitCostEnable || totalQtyEnable || extendedCostEnable || notesEnable;

        if (anyFieldEnabled) {
            equipmentLabel.setTextColor(equipmentEnable ? blackColor : greyColor);
            descriptionLabel.setTextColor(descriptionEnable ? blackColor : greyColor);
            dateLabel.setTextColor(dateEnable ? blackColor : greyColor);
            uomLabel.setTextColor(uomEnable ? blackColor : greyColor);
            categoryLabel.setTextColor(categoryEnable ? blackColor : greyColor);
            unitCostLabel.setTextColor(unitCostEnable ? blackColor : greyColor);
            totalQtyLabel.setTextColor(totalQtyEnable ? blackColor : greyColor);
            extendedCostLabel.setTextColor(extendedCostEnable ? blackColor : greyColor);
        } else {
            equipmentLabel.setTextColor(blackColor);
            descriptionLabel.setTextColor(blackColor);
            dateLabel.setTextColor(blackColor);
            categoryLabel.setTextColor(blackColor);
            uomLabel.setTextColor(blackColor);
            unitCostLabel.setTextColor(blackColor);
            totalQtyLabel.setTextColor(blackColor);
            extendedCostLabel.setTextColor(blackColor);
            uomImage.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters. setupViews needs the preferences for decimals and date format, the
        // intent for reqId and status, and the permissions for the editable state.
        readPreferences();
        readIntent();
        applyPermissions();
        setupViews();

    }
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.LEM_Equipment);
        navBar.setHomeAsUp(this);
    }

}
