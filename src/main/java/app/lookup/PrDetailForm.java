/*
 * Holds the editable state of one purchase-request line and turns it into requests for
 * PrDetailLoader, which does all network work. Its fields are filled in layers: the constructor
 * loads preferences, readIntentData adds the values passed by the caller, and applyDetailModel
 * overwrites most of them with what the server returns for the line. The submit methods then read
 * the same public fields, so the screen that owns this object has to keep them current before it
 * calls any submit. A few helpers format labels, dates and tab models for the view.
 */
package app.lookup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.pr.lookup.PrDetailLoader;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrOfferActivity;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrDetailModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class PrDetailForm {
    /**
     * Used for preferences, resources and the launching intent, and handed to PrDetailLoader in
     * the constructor.
     */
    private Activity activity;
    private PrDetailLoader requestHelper;

    /**
     * Decides whether the line can be changed; applyDetailModel recalculates it from the server
     * status, and it is copied into tab and offer models.
     */
    public boolean allowEdit = true;

    /**
     * Also compared with icDec, vendorCurrDec and prEntryFromto, so the string "0" acts as a
     * shared sentinel beyond line status.
     */
    public String STATUS_DRAFT = "0";
    public String TYPE_ONE = "1";
    public String TYPE_TWO = "2";
    public String TYPE_THREE = "3";
    public String TYPE_FOUR = "4";
    public String TYPE_FIVE = "5";

    public String docEmp;
    public String prEntryFromto;
    public String prNumber;
    public String lineNumber;
    public String type;
    public String reqDate;
    public String vendor;
    public String vendorDesc;
    public String location;
    public String locationDesc;
    public String jobRelated;
    public String costClassType;
    public String enableUnitCost;
    public String currency;
    /**
     * Set only from the intent; when true, applyDetailModel blocks editing whatever the line
     * status is.
     */
    private boolean isJiaqian;
    /**
     * Sent as photostatus on save; submitSaveDetail refreshes it from attachUtils and falls back
     * to "0" when that is empty.
     */
    public String photoStatus = "0";

    public String currencySetting;
    public String icRelated;
    public String icDec;

    /**
     * Copied from the intent's isForceSkipEntry flag; it stays true when no intent is present.
     */
    public boolean forceSkipEntry = true;
    public boolean isEndorsement;
    public boolean isSupplierPr;
    /**
     * Starts from the shared optional-field cache and is replaced by the line's own list in
     * applyDetailModel; a non-empty list makes saving depend on optionalFieldView.
     */
    public List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * Chosen in readIntentData from one of two permission keys, according to whether the entry
     * source is "0" or not.
     */
    public ArrayList<FieldPermission> permissionList = new ArrayList<>();
    public ArrayList<FieldPermission> ordinaryPermissions = new ArrayList<>();

    public String dateFormat;
    public String decimalSeparator;
    public boolean showKeyboard = false, syncCurrency = true;
    public boolean allowCopy = true;
    public boolean allowAdd = true;
    public CustomKeyboardManager keyboard;
    public boolean needRefresh;

    public String contract = "", fmtContract = "", proj = "", category = "", item = "", fmtItem = "", itemDesc, glAccount;
    /**
     * ucIsManual "1" stops submitUpdate from asking for a unit cost; uomFactor and
     * unitCostDecimals get "1" and "6" when the server leaves them empty.
     */
    public String unitCost, ucIsManual = "0", unitCostDecimals, uomFactor = "1", dateToday, arriveDate, taxDefault, vendorCurrDec;
    public String uomDesc, quantityDesc, vendorCurrency, currDecPrice, buyerCode, taxBreakdown;
    public String quantity;
    public String uom;
    public String amount;
    public String totalAmount;

    public String divisionCode, regionCode, departmentCode, costCenterCode, jobCode;
    public String divisionDesc, regionDesc, departmentDesc, costCenterDesc, jobDesc;

    /**
     * Empty tax classes are replaced by "1" before tax checks and saves, and that value is written
     * back here so later requests send the same class.
     */
    public String taxClass1 = "";
    public String taxClass2 = "";
    public String taxClass3 = "";
    public String taxClass4 = "";
    public String taxClass5 = "";

    public String tax1, tax2, tax3, tax4, tax5;
    public File file;

    public String swMulVendorFlag;

    public String calculateTax;
    public String prtoPoasValue;

    /**
     * Discount values start empty rather than null so that save and tax requests always carry the
     * keys.
     */
    public String discountAmt = "";
    public String discountPer = "";
    public String discountExtAmt = "";
    public String lineAmountTemp = "";

    public String itemExists;
    public String stockItem;

    public boolean allowExpand;
    public boolean allowEditItem;
    public boolean allowQuotation;
    public boolean allowComIns;
    public boolean allowDetail;
    public boolean allowDelete;
    public boolean taxChanged;
    public boolean attachEnabled;
    public boolean refreshPending;
    public boolean detailLoading;
    public boolean unitCostEditable, itemChanged, showDetail;
    public boolean allowContract, allowProj, allowCategory, allowWarehouse, allowEditPrice;
    public String locationShow, contractShow, projShow, categoryShow, comInsShow, quotationShow, showGlAccount;
    public String photoName;//在PrDetailModel中获取的
    public String photoOrgPath;//同上
    public String photoId;//同上
    public PublicAttachUtils attachUtils;
    public OptionalFieldView optionalFieldView;

    /**
     * Distinct request codes; the photo, attach, optional and save codes start at 204, apart from
     * the lookup range that starts at 100.
     */
    public int REQUEST_ITEM = 100, REQUEST_VENDOR = 101, REQUEST_LOCATION = 102,
            REQUEST_COST = 103, REQUEST_JOB = 104, REQUEST_DATE = 105, REQUEST_QTY = 106, REQUEST_UOM = 107,
            REQUEST_CONTRACT = 108, REQUEST_PROJ = 109, REQUEST_CATEGORY = 110, REQUEST_GLACCOUNT = 111,
            REQUEST_DIVISION = 112, REQUEST_REGION = 113, REQUEST_DEPARTMENT = 114, REQUEST_PHOTO = 204, REQUEST_PHOTO_VIEW = 205, REQUEST_ATTACH = 206, REQUEST_OPTIONAL = 207, REQUEST_SAVE= 208;

    public int blackColor, greyColor;
    public String classLabel;

    /**
     * Creates the loader before loadPreferences runs, so every submit method can use requestHelper
     * right away.
     */
    public PrDetailForm(Activity activity) {
        this.activity = activity;
        requestHelper = new PrDetailLoader(activity);
        loadPreferences();
    }

    /**
     * 补零
     */
    private String formatTime(int time) {
        // Pads a calendar part to two digits with a US locale, so 7 becomes "07" and 12 stays
        // "12", whatever the device locale is.
        return String.format(Locale.US, "%02d", time);
    }

    /**
     * Reads currency, IC and formatting settings with MODE_MULTI_PROCESS so values written by
     * another process are picked up.
     */
    private void loadPreferences() {
        currencySetting = CookieUtil.getPreferenceValue(activity, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        icRelated = CookieUtil.getPreferenceValue(activity, CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icRelatedKey, Context.MODE_MULTI_PROCESS);
        icDec = CookieUtil.getPreferenceValue(activity, CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icDecKey, Context.MODE_MULTI_PROCESS);
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        decimalSeparator = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");

        // Any icDec other than "0", null included, marks the form as needing a refresh.
        if (!STATUS_DRAFT.equals(icDec)) {
            needRefresh = true;
        }
        optionalFields = OptionalFieldCache.getInstance(activity).getPrDetailFields();
        blackColor = activity.getResources().getColor(R.color.Black);
        greyColor = activity.getResources().getColor(R.color.greay);
        classLabel = " " + ResourceCache.getInstance(activity).getString2(R.string.SQ_Class);
        // Takes docEmp from the login preferences; readIntentData later replaces it with the
        // intent's value.
        docEmp = (String) CookieUtil.getTwoValues(activity, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS).get("docemp");
    }

    /**
     * 设置日期
     */
    public void fillCurrentDate() {
        // Builds reqDate as a compact year-month-day string from Calendar; MONTH is zero-based, so
        // it is shifted by one before padding (index 2 gives "03").
        Calendar cal = Calendar.getInstance();
        String year = String.valueOf(cal.get(Calendar.YEAR));
        String month = formatTime(cal.get(Calendar.MONTH) + 1);
        String day = formatTime(cal.get(Calendar.DAY_OF_MONTH));
        reqDate = year + month + day;
        dateToday = year + month + day;
        // dateToday starts as the same compact string and is then turned into the display format
        // from preferences, while reqDate keeps the raw form sent to the server.
        dateToday = AppUtils.formatDateByIndexOrDefault(activity, dateToday, dateFormat);
    }

    /**
     * 获取Line的数据
     */
    public void loadLineDetail() {
        // Uses the prNumber and lineNumber set by readIntentData; the result comes back through
        // PrDetailLoader, not here.
        requestHelper.loadDetail(prNumber, lineNumber);
    }

    /**
     * 获取unit cost
     * */
    public void submitUpdate() {
        // Asks for a unit cost only when it was not entered by hand; a null ucIsManual does not
        // equal "1", so it also triggers a lookup.
        if (!TextUtils.equals("1", ucIsManual)) {
            requestHelper.loadUnitCost(uom, location, item, vendor, reqDate, contract, proj, category, jobRelated, quantity, ucIsManual);
        }
    }

    public void submitCreate() {
        // Passes the same lookup keys as the unit-cost request, with type first, to get GL
        // accounts for the line.
        requestHelper.loadGlAccounts(type, uom, location, item, vendor, reqDate, contract, proj, category, jobRelated);
    }

    /**
     *  若code不为空显示 [code]desc ,否则显示空字符串
     */
    public String formatCodeDesc(String... codeDesc){
        // Reads the second argument only when the first is non-empty: ("A1", "Desk") gives
        // "[A1]Desk", ("", "Desk") gives "", and a null description becomes the text "null"
        // through concatenation.
        boolean isExited = !TextUtils.isEmpty(codeDesc[0]);
        return isExited ? "[" + codeDesc[0] + "]" + codeDesc[1] : "";
    }

    /**
     * 获取意图传递的数据
     */
    public void readIntentData() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Expects the "data" extra to hold a PrDetailIntentDataModel; most header fields are
            // copied from it, with defaults where it returns null.
            PrDetailIntentDataModel intentDataModel = (PrDetailIntentDataModel) intent.getSerializableExtra("data");
            isJiaqian = intentDataModel.isIsjiaqian();
            prNumber = intentDataModel.getPrnumber();
            lineNumber = intentDataModel.getLinenumber();
            type = intentDataModel.getType();
            vendor = intentDataModel.getVendor();
            vendorDesc = intentDataModel.getVendordesc();
            location = intentDataModel.getLocation();
            locationDesc = intentDataModel.getLocationdesc();
            jobRelated = intentDataModel.getJobrelated();
            costClassType = intentDataModel.getCostclasstype();
            enableUnitCost = intentDataModel.getEnableunitcost();
            docEmp = intentDataModel.getDocemp();
            // A missing entry source defaults to TYPE_ONE ("1"), which later selects the
            // approve-side permissions.
            prEntryFromto = intentDataModel.getPrEntryFromto() == null ? TYPE_ONE : intentDataModel.getPrEntryFromto();
            reqDate = intentDataModel.getReqdate();
            currency = intentDataModel.getCurrency() == null ? "" : intentDataModel.getCurrency();
            forceSkipEntry = intentDataModel.isForceSkipEntry();
            arriveDate = intentDataModel.getDaterequired();
            swMulVendorFlag = intentDataModel.getSwmulven() == null ? "0" : intentDataModel.getSwmulven();
            calculateTax = intentDataModel.getCalculatetax() == null ? "0" : intentDataModel.getCalculatetax();
            prtoPoasValue = intentDataModel.getPrtopoas() == null ? "" : intentDataModel.getPrtopoas();
            // An empty unit-cost decimal count defaults to "6", the same default applyDetailModel
            // uses.
            unitCostDecimals = TextUtils.isEmpty(intentDataModel.getUnitcostdec()) ? "6" : intentDataModel.getUnitcostdec();
            vendorCurrDec = intentDataModel.getVendorcurrdec();
            // The org codes and descriptions come as plain string extras, not from the model, and
            // are stored as "" when missing so that labels and saves never see null here.
            divisionCode = intent.getStringExtra("divisioncode") == null ? "" : intent.getStringExtra("divisioncode");
            divisionDesc = intent.getStringExtra("divisiondesc") == null ? "" : intent.getStringExtra("divisiondesc");
            regionCode = intent.getStringExtra("regioncode") == null ? "" : intent.getStringExtra("regioncode");
            regionDesc = intent.getStringExtra("regiondesc") == null ? "" : intent.getStringExtra("regiondesc");
            departmentCode = intent.getStringExtra("departmentcode") == null ? "" : intent.getStringExtra("departmentcode");
            departmentDesc = intent.getStringExtra("departmentdesc") == null ? "" : intent.getStringExtra("departmentdesc");
            costCenterCode = intent.getStringExtra("costcentercode") == null ? "" : intent.getStringExtra("costcentercode");
            costCenterDesc = intent.getStringExtra("costcenterdesc") == null ? "" : intent.getStringExtra("costcenterdesc");
            jobCode = intent.getStringExtra("jobcode") == null ? "" : intent.getStringExtra("jobcode");
            jobDesc = intent.getStringExtra("jobdesc") == null ? "" : intent.getStringExtra("jobdesc");
            isEndorsement = intent.getBooleanExtra("isEndorsement", false);
        }

        // Only entry source "0" counts as an office entry; any other value, including a null left
        // when there is no intent, marks a supplier PR and loads the approve permission keys.
        if (STATUS_DRAFT.equals(prEntryFromto)) {
            isSupplierPr = false;
            ordinaryPermissions = PermissionUtils.getFieldPermissions(activity, FormKeys.prDetailOffice);
            permissionList = PermissionUtils.getFieldPermissions(activity, FormKeys.prPermissionOffice);
        } else {
            isSupplierPr = true;
            ordinaryPermissions = PermissionUtils.getFieldPermissions(activity, FormKeys.prDetailApprove);
            permissionList = PermissionUtils.getFieldPermissions(activity, FormKeys.prPermissionApprove);
        }
    }

    /**构建标签页需要的Model*/
    public PrDetailSlidingModel buildSlidingModel(String tabKey) {
        // Copies the shared line context into a new model each time, so changes made by a tab do
        // not flow back into this form.
        PrDetailSlidingModel sliding = new PrDetailSlidingModel();
        sliding.setPrnumber(prNumber);
        sliding.setLinenumber(lineNumber);
        sliding.setPrEntryFromto(prEntryFromto);
        sliding.setAllowEdit(allowEdit);
        sliding.setAllowQuotation(allowQuotation);
        sliding.setAllowComIns(allowComIns);
        sliding.setPrDate(reqDate);
        sliding.setUom(uom);
        sliding.setSwmulven(swMulVendorFlag);
        sliding.setPrtopoas(prtoPoasValue);
        sliding.setEndorsement(isEndorsement);
        // Type and item go only to the detail and quotation tabs; other tabs get the common fields
        // alone.
        if (TabKeys.prDetail.equals(tabKey) || TabKeys.prDetailQuotation.equals(tabKey)) {
            sliding.setType(type);
            sliding.setItem(item);
            sliding.setAllowQuotation(allowQuotation);
        }
        return sliding;
    }

    public String todayString() {
        // Uses the device default locale, unlike formatTime, which pins US digits.
        SimpleDateFormat spf = new SimpleDateFormat("yyyyMMdd");
        return spf.format(new Date(System.currentTimeMillis()));
    }

    /**税金获取*/
    public void submitTaxCheck() {
        // With no item selected no tax lookup is sent, and taxDefault is left as it was.
        if (TextUtils.isEmpty(item)) {
            return;
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("currency", currency);
        params.put("unitcost", unitCost);
        params.put("item", item);
        params.put("deftaxclass", taxDefault);
        params.put("vendor", vendor);
        // Missing tax classes fall back to "1", for example an empty taxClass3 is sent as "1", and
        // the field keeps that value afterwards.
        taxClass1 = TextUtils.isEmpty(taxClass1)?"1":taxClass1;
        taxClass2 = TextUtils.isEmpty(taxClass2)?"1":taxClass2;
        taxClass3 = TextUtils.isEmpty(taxClass3)?"1":taxClass3;
        taxClass4 = TextUtils.isEmpty(taxClass4)?"1":taxClass4;
        taxClass5 = TextUtils.isEmpty(taxClass5)?"1":taxClass5;
        params.put("taxclass1", taxClass1);
        params.put("taxclass2", taxClass2);
        params.put("taxclass3", taxClass3);
        params.put("taxclass4", taxClass4);
        params.put("taxclass5", taxClass5);
        params.put("discountextamt", discountExtAmt);
        requestHelper.loadDetailTax(params); // 详细税率
        // Reset only after the request is queued, so the next check sends "1" as deftaxclass
        // instead of the server default.
        taxDefault = "1";
    }

    /**
     * 删除PR Line
     * */
    public void submitPrLine() {
        // Identifies the line by PR number and line number alone; the loader reports the deletion
        // result.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("prnumber", prNumber);
        params.put("linenumber", lineNumber);
        requestHelper.deleteDetail(params);
    }

    /**
     *保存详情数据
     */
    public void submitSaveDetail() {
        JSONArray jsonArray = new JSONArray();
        // When optional fields exist, optionalFieldView must be set; a failed check or a null
        // array from it stops the save before any request is built. Without optional fields an
        // empty JSONArray is sent as "[]".
        if (optionalFields != null && optionalFields.size() != 0) {
            if (!optionalFieldView.checkData())
                return;
            jsonArray = optionalFieldView.getOPtionalFieldDetailDate();
            if (jsonArray == null)
                return;
        }

        // 照片放在第二个位置
        Pair[] pairs = new Pair[2];
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("prnumber", prNumber);
        params.put("linenumber", lineNumber);
        params.put("contract", contract);
        params.put("fmtcontract", fmtContract);
        params.put("proj", proj);
        params.put("category", category);
        params.put("item", item);
        params.put("fmtitem", fmtItem);
        params.put("itemdesc", itemDesc);
        params.put("vendor", vendor);
        params.put("location", location);
        params.put("quantity", quantity);
        params.put("uom", uom);
        params.put("unitcost", unitCost);
        params.put("amount", amount);
        params.put("arrivedate", arriveDate);
        params.put("glaccount", glAccount);
        params.put("optionalfields", jsonArray.toString());
        // Same "1" fallback as submitTaxCheck, so a save without a prior tax check still sends
        // valid classes.
        taxClass1 = TextUtils.isEmpty(taxClass1)?"1":taxClass1;
        taxClass2 = TextUtils.isEmpty(taxClass2)?"1":taxClass2;
        taxClass3 = TextUtils.isEmpty(taxClass3)?"1":taxClass3;
        taxClass4 = TextUtils.isEmpty(taxClass4)?"1":taxClass4;
        taxClass5 = TextUtils.isEmpty(taxClass5)?"1":taxClass5;
        params.put("taxclass1", taxClass1);
        params.put("taxclass2", taxClass2);
        params.put("taxclass3", taxClass3);
        params.put("taxclass4", taxClass4);
        params.put("taxclass5", taxClass5);
        params.put("totalamt", totalAmount);
        params.put("calculatetax", calculateTax);
        params.put("discountamt", discountAmt);
        params.put("discountper", discountPer);
        params.put("discountextamt", discountExtAmt);
        params.put("ucismanual", ucIsManual);
        params.put("docemp", docEmp);

        // Reads the picked file and status from attachUtils, which must be set before saving.
        file = attachUtils.getFile();
        photoStatus = TextUtils.isEmpty(attachUtils.getPhotoStatus()) ? "0" : attachUtils.getPhotoStatus();

        try {
            // An existing photo id is sent only when the line had an original photo path;
            // otherwise the id is blanked.
            if (TextUtils.isEmpty(photoOrgPath)) {
                params.put("photoid", "");
            } else {
                params.put("photoid", photoId);
            }
            if (file != null) {
                pairs[1] = new Pair<>("photo", file);
            }
            params.put("photostatus", photoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null org codes become "", because codes loaded by applyDetailModel may be null.
        params.put("divisioncode", divisionCode==null ? "":divisionCode);
        params.put("regioncode", regionCode==null ? "":regionCode);
        params.put("departmentcode", departmentCode==null ? "":departmentCode);
        params.put("costcentercode", costCenterCode==null ? "":costCenterCode);
        params.put("jobcode", jobCode==null ? "":jobCode);

        requestHelper.saveDetail(params, pairs);
    }

    /**
     * 使用报价数据
     * */
    public void submitReqDate() {
        // Sends the request date with the line key so the loader can apply vendor quotes for that
        // date.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("prnumber", prNumber);
        params.put("linenumber", lineNumber);
        params.put("reqdate", reqDate);
        requestHelper.useVendorQuotes(params);
    }

    /**
     * PR Line 详情
     */
    public void applyDetailModel(PrDetailModel model) {
        // Editing is allowed only when the line is not an endorsement addition and its status is
        // "0" or "4"; for example status "4" with isJiaqian false allows edits, while status "1"
        // does not.
        if (isJiaqian || !STATUS_DRAFT.equals(model.getStatus()) && !TYPE_FOUR.equals(model.getStatus())) {
            allowEdit = false;
        } else {
            allowEdit = true;
        }

        // Overwrites the intent-derived fields with server values, so a field the server returns
        // as null becomes null here, currency and the org codes included.
        currency = model.getVendorcurr();
        lineNumber = model.getLinenumber();
        contract = model.getContract();
        fmtContract = model.getFmtcontract();
        proj = model.getProj();
        category = model.getCategory();
        item = model.getItem();
        fmtItem = model.getFmtitem();
        itemDesc = model.getItemdesc();
        costClassType = model.getCostclass();
        vendor = model.getVendor();
        vendorDesc = model.getVendordesc();
        location = model.getLocation();
        quantity = model.getQuantity();
        uom = model.getUom();
        amount = model.getAmount();
        unitCost = model.getUnitcost();
        arriveDate = model.getArrivedate();
        enableUnitCost = model.getEnableunitcost();
        vendorCurrDec = model.getVendorcurrdec();
        photoName = model.getPhotoname();
        photoOrgPath = model.getPhotoorgpath();
        optionalFields = model.getOptionalfields();
        photoId = model.getPhotoid();
        ucIsManual = model.getUcismanual();
        tax1 = model.getTax1();
        tax2 = model.getTax2();
        tax3 = model.getTax3();
        tax4 = model.getTax4();
        tax5 = model.getTax5();
        taxClass1 = model.getTaxclass1();
        taxClass2 = model.getTaxclass2();
        taxClass3 = model.getTaxclass3();
        taxClass4 = model.getTaxclass4();
        taxClass5 = model.getTaxclass5();
        glAccount = model.getGlaccount();
        itemExists = model.getItemexists();
        stockItem = model.getStockitem();
        discountPer = model.getDiscountper();
        discountAmt = model.getDiscountamt();
        discountExtAmt = model.getDiscountextamt();
        unitCostDecimals = model.getUnitcostdec();
        // uomFactor and unitCostDecimals get "1" and "6" when empty; unitCostDecimals is read
        // first and defaulted afterwards.
        uomFactor = TextUtils.isEmpty(model.getUomfactor()) ? "1" : model.getUomfactor();
        unitCostDecimals = TextUtils.isEmpty(unitCostDecimals) ? "6" : unitCostDecimals;

        // Any vendor currency decimal other than "0", null included, sets syncCurrency to true;
        // "0" leaves the current value.
        if (!STATUS_DRAFT.equals(vendorCurrDec)) {
            syncCurrency = true;
        }

        divisionCode = model.getDivisioncode();
        regionCode = model.getRegioncode();
        departmentCode = model.getDepartmentcode();
        costCenterCode = model.getCostcentercode();
        jobCode = model.getJobcode();
    }

    /**
     * 显示自定义字段
     */
    public void showOptionalFields(List<OptionalfieldsModel> optionalfields, LinearLayout lineOptional) {
        // A null or empty list hides both the optional view and its container.
        if (optionalfields != null && optionalfields.size() > 0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboard);
            optionalFieldView.setShowExpand(true);
            // Sections can expand only when the line is editable and allowExpand is set; read-only
            // lines always pass false.
            if (allowEdit) {
                optionalFieldView.setOptionalFields(optionalfields, allowExpand);
            } else {
                optionalFieldView.setOptionalFields(optionalfields, false);
            }
            lineOptional.setVisibility(View.VISIBLE);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            lineOptional.setVisibility(View.GONE);
        }
    }

    /**
     * 标签显示
     */
    public void showLabel(TextView view, String typeStr, String dateCode, String dateDec) {
        // Type "1" shows the code, "2" shows the description, and "3" shows "[code]desc", or just
        // the description when the code is empty; any other type leaves the view's text unchanged.
        if (TYPE_ONE.equals(typeStr)) {
            view.setText(dateCode);
        } else if (TYPE_TWO.equals(typeStr) || TYPE_THREE.equals(typeStr)) {
            if (TYPE_THREE.equals(typeStr) && !TextUtils.isEmpty(dateCode)) {
                view.setText("[" + dateCode + "]" + dateDec);
            } else {
                view.setText(dateDec);
            }
        }
    }

    public void loadOptionalItem(String item) {
        // Uses the item passed in, not the item field, to ask for its tax classes.
        requestHelper.loadTaxClasses(item);
    }

    /**
     * 打开报价Activity
     */
    public void openOfferActivity() {
        // Builds a fresh intent model with the current edit flag and line context, then starts the
        // quotation screen.
        PrDetailIntentDataModel model = new PrDetailIntentDataModel();
        model.setAllowEditor(allowEdit);
        model.setPrEntryFromto(prEntryFromto);
        model.setType(type);
        model.setItem(item);
        model.setPrnumber(prNumber);
        model.setLinenumber(lineNumber);
        model.setReqdate(reqDate);
        model.setUom(uom);
        model.setSwmulven(swMulVendorFlag);
        model.setPrtopoas(prtoPoasValue);
        PrOfferActivity.start(activity, model);
    }
}
