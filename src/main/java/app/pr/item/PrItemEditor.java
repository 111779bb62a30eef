/*
 * Holds the editable state of one sales-quotation line item on an Android screen and sends it to
 * the server. The constructor reads preferences, caches, field permissions and the ITEMTYPE lookup
 * list. loadIntent then fills the document keys, bindSqItem copies a loaded item model into the
 * public fields, and the screen edits those fields directly. submitSign, saveItem, removeItem,
 * loadDetail and loadItemInfo each build a request from those fields and hand it to the repository
 * together with the Context and Handler given to the constructor. openFinder starts the picker
 * screen, tagged with one of the request-code fields.
 */
package app.pr.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.widget.EditText;
import android.widget.TextView;

import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.cyleren.model.SQItemsModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LookupModel;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.PrDetailSlidingModel;

import app.cache.lookup.LookupCache;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import cyleren.api.SalesQuoApi;
import app.cyleren.api.CyleRenRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * Acts as a mutable holder shared with the screen: nearly every field is public and is read or
 * written both here and by the caller, so a value set by the screen goes out on the next
 * submitSign or saveItem call.
 */
public class PrItemEditor {
    /**
     * Filled in initData from the ITEMTYPE lookup cache; it stays empty if the cache returns an
     * empty list, and becomes null if the cache returns null.
     */
    public List<LookupModel> lookupModels = new ArrayList<>();
    /**
     * Mirrors lookupModels as key/value beans, one per lookup entry in the same order, and stays
     * empty when the lookup list is null or empty.
     */
    public List<PublicBean> publicBeans = new ArrayList<>();
    /**
     * Starts as the quotation header fields from OptionalFieldCache in initData and is replaced by
     * the item's own list in bindSqItem.
     */
    public List<OptionalfieldsModel> optionalFields = new ArrayList();
    private Handler handler;
    public String currency;
    public String uuid;
    private Context context;
    public String revision;

    /**
     * Repository used for every network call here; it is created in initData, so it exists as soon
     * as the constructor returns.
     */
    private CyleRenRepository service;
    //**************Intent**************
    public String docId;
    public String reqId;
    public String sign;
    public String pmFlag;
    public String customer;
    /**
     * Copied into both the comment/insert flag and the edit flag of the sliding model, so one
     * Intent extra controls both.
     */
    public boolean allowEditor;
    public String status;
    public String projInvoicing;
    public String strEndorse;
    public String quoType;
    public boolean isApprove;

    //**************RequestCodes**************
    public int requestCodeItemType = 100;
    public int requestCodeKitBom = 101;
    public int requestCodePriceList = 102;
    public int requestCodeLocation = 103;
    public int requestCodeUom = 104;
    public int requestCodeFmCode = 105;
    public int requestCodeVendor = 106;
    public int requestCodeProject = 107;
    public int requestCodeCostClass = 108;
    public int requestCodeArItem = 109;
    public int requestCodeArUom = 110;

    public JSONArray optionalFieldsJson;
    public String dateFormat;
    public String amountFormat;
    /**
     * Defaults to an empty string rather than null, so the orderuom parameter is "" until
     * bindSqItem or the screen sets it.
     */
    public String orderUom = "";
    public String taxClass1;
    public String taxClass2;
    public String taxClass3;
    public String taxClass4;
    public String taxClass5;
    public String decimalSeparator;
    public String classLabel;
    public String includedLabel;
    public String pjcCategory;
    public CustomKeyboardManager keyboard;
    public File photoFile;
    public String photoOrgPath;
    public String photoId;
    public String photoName;
    /**
     * Defaults to "0", and saveItem puts "0" back if it has been emptied before sending
     * photostatus.
     */
    public String photoStatus = "0";

    public ResourceCache strings;
    public String contract;
    public String project;

    //**************JsonFields**************
    public String itemType;
    public String allowItems;
    public String item;
    public String fmItem;
    public String kitBom;
    public String kitBomItem;
    public String desc;
    public String priceList;
    public String location;
    public String unitCost;
    public String basicPrice;
    public String unitPrice;
    public String deliverBy;
    public String expShipDate;
    public String quantity;
    public String costUom;
    public String extPrice;
    public String discountPer;
    public String discountExtPrice;
    public String category;
    public String stockItem;
    public String costAmt;
    public String discountAmt;
    public String priceUom;
    public String fractDec;
    public String basicPriceCurrDec;
    public String customerCurrDec;
    public String costMethod;
    public String tax1;
    public String tax2;
    public String tax3;
    public String tax4;
    public String tax5;
    public String miscChargeNo;
    public String arItem;
    public String arUom;
    public String arEditor;
    public String taxIncluded1;
    public String taxIncluded2;
    public String taxIncluded3;
    public String taxIncluded4;
    public String taxIncluded5;
    public String unitPriceCurrDec;
    public String defOrderUom;
    public String costClassType;

    public ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();

    //**************Parameters**************
    public String zeroText = "0";
    public String oneText = "1";
    public String twoText = "2";
    public String threeText = "3";
    public String fourText = "4";
    public String fiveText = "5";
    public String sixText = "6";
    /**
     * Set to "1" in initData and then overwritten by bindSqItem with the item's own value.
     */
    public String unitPriceEditor;
    /**
     * Sent as the basicprice parameter by submitSign, while saveItem sends basicPrice under the
     * same key, so the two may differ.
     */
    public String basicPriceForSign;
    /**
     * Sent only by submitSign, as discountextamt; saveItem sends discountExtPrice instead.
     */
    public String discountExtAmt;

    /**
     * The Context is kept for preferences, caches, requests and openFinder, whose cast means it
     * must be an Activity there.
     */
    public PrItemEditor(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        initData();
    }

    /**
     * Reads formats, labels, permissions and lookups once, so changes to the stored preferences
     * made later are not seen by this instance.
     */
    private void initData() {
        unitPriceEditor = "1";
        strings = ResourceCache.getInstance(context);
        service = new CyleRenRepository();
        // Both dateFormat and decimalSeparator come from the "config" preferences and default to
        // an empty string when unset.
        dateFormat = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        optionalFields = OptionalFieldCache.getInstance(context).getSqHeaderFields();
        amountFormat = CookieUtil.getPreferenceValue(context,
                CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        decimalSeparator = context.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        // The leading space lets the label be appended straight after a value, so "5" plus
        // classLabel reads as "5" followed by a space and the label.
        classLabel = " " + strings.getString2(R.string.SQ_Class);
        includedLabel = " " + strings.getString2(R.string.SQ_Included);
        fieldPermissions = PermissionUtils.getFieldPermissions(context, FormKeys.sqGrossProfitMargin);
        lookupModels = LookupCache.getInstance(context).getLookupList("ITEMTYPE");
        // Guards against a null list from the cache; in that case publicBeans keeps its empty
        // initial list.
        if (lookupModels != null && lookupModels.size() > 0) {
            for (LookupModel lookupModel : lookupModels) {
                PublicBean bean = new PublicBean();
                bean.setKey(lookupModel.getKey());
                bean.setValue(lookupModel.getValue());
                publicBeans.add(bean);
            }
        }
    }

    /**
     * A null Intent leaves every field at its previous value, which is null on a fresh instance. A
     * missing string extra becomes "", except projinvoicing and strendorse, which default to "0".
     * Missing boolean extras default to false.
     */
    public void loadIntent(Intent intent) {
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
            revision = intent.getStringExtra("revision") == null ? "" : intent.getStringExtra("revision");
            pmFlag = intent.getStringExtra("pmflag") == null ? "" : intent.getStringExtra("pmflag");
            customer = intent.getStringExtra("customer") == null ? "" : intent.getStringExtra("customer");
            allowEditor = intent.getBooleanExtra("allowEditor", false);
            status = intent.getStringExtra("status") == null ? "" : intent.getStringExtra("status");
            projInvoicing = intent.getStringExtra("projinvoicing") == null ? "0" : intent.getStringExtra("projinvoicing");
            strEndorse = intent.getStringExtra("strendorse") == null ? "0" : intent.getStringExtra("strendorse");
            isApprove = intent.getBooleanExtra("isApprove", false);
        }
    }

    /**
     * docId, uuid and revision are read as they stand, so loadIntent has to run first or nulls are
     * passed.
     */
    public void loadDetail() {
        service.loadQuotationItem(docId, uuid, revision, context, handler);
    }

    /**
     * Builds the model for the sliding tab from the request id and the item uuid, which serves as
     * the line number.
     */
    public PrDetailSlidingModel buildSlidingModel() {
        PrDetailSlidingModel model = new PrDetailSlidingModel();
        model.setPrnumber(reqId);
        model.setLinenumber(uuid);
        model.setAllowComIns(allowEditor);
        model.setAllowEdit(allowEditor);
        model.setStrSign(TabKeys.strSignSq);
        return model;
    }

    /**
     * The TextView wins when it is non-null; otherwise etText is used and must not be null. An
     * empty field is first set to "0" in the view itself, so this call changes what the user sees.
     * When the decimal separator is a comma, every comma in the result becomes a dot, so "12,50"
     * comes back as "12.50".
     */
    public String formatAmount(TextView tvText, EditText etText) {
        String amount = "";
        if (tvText == null) {
            if (TextUtils.isEmpty(etText.getText().toString()))
                etText.setText("0");
            amount = CommonUtils.cutNumberString(context, etText.getText().toString(), true);
            Log.i("tag", "amount==" + amount);
            if (",".equals(decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }
        } else {
            if (TextUtils.isEmpty(tvText.getText().toString()))
                tvText.setText("0");
            amount = CommonUtils.cutNumberString(context, tvText.getText().toString(), true);
            Log.i("tag", "amount==" + amount);
            if (",".equals(decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }
        }
        return amount;
    }

    /**
     * The sign is kept in the field before the request is built, so it stays readable after the
     * call.
     */
    public void submitSign(String sign) {
        this.sign = sign;
        // Empty tax-included flags are sent as "0" rather than as empty or null values.
        if (TextUtils.isEmpty(taxIncluded1))
            taxIncluded1 = zeroText;
        if (TextUtils.isEmpty(taxIncluded2))
            taxIncluded2 = zeroText;
        if (TextUtils.isEmpty(taxIncluded3))
            taxIncluded3 = zeroText;
        if (TextUtils.isEmpty(taxIncluded4))
            taxIncluded4 = zeroText;
        if (TextUtils.isEmpty(taxIncluded5))
            taxIncluded5 = zeroText;
        String calculatePath = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.calculatePath);
        // LinkedHashMap keeps the parameters in insertion order when they are sent.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("sign", sign);
        params.put("item", item);
        params.put("unitprice", unitPrice);
        params.put("quantity", quantity);
        params.put("pricelist", priceList);
        params.put("discountper", discountPer);
        params.put("location", location);
        params.put("type", itemType);
        params.put("unitcost", unitCost);
        params.put("discountamt", discountAmt);
        params.put("extprice", extPrice);
        params.put("orderuom", orderUom);
        params.put("taxclass1", taxClass1);
        params.put("taxclass2", taxClass2);
        params.put("taxclass3", taxClass3);
        params.put("taxclass4", taxClass4);
        params.put("taxclass5", taxClass5);
        params.put("docid", docId);
        // basicPriceForSign is sent here rather than basicPrice.
        params.put("basicprice", basicPriceForSign);
        params.put("costamt", costAmt);

        params.put("discountextamt", discountExtAmt);

        params.put("miscchargeno", miscChargeNo);
        params.put("taxincluded1", taxIncluded1);
        params.put("taxincluded2", taxIncluded2);
        params.put("taxincluded3", taxIncluded3);
        params.put("taxincluded4", taxIncluded4);
        params.put("taxincluded5", taxIncluded5);
        params.put("contract", contract);
        params.put("project", project);
        // The category key carries pjcCategory, not the category field that saveItem sends.
        params.put("category", pjcCategory);

        service.calculateQuotation(calculatePath, params, context, handler);
    }

    /**
     * The line is identified by uuid together with docId, both filled by loadIntent.
     */
    public void removeItem() {
        service.deleteItem(uuid, docId, context, handler);
    }

    /**
     * Repeats the tax-included defaulting because the public flags may have been emptied since
     * bindSqItem.
     */
    public void saveItem() {
        if (TextUtils.isEmpty(taxIncluded1))
            taxIncluded1 = zeroText;
        if (TextUtils.isEmpty(taxIncluded2))
            taxIncluded2 = zeroText;
        if (TextUtils.isEmpty(taxIncluded3))
            taxIncluded3 = zeroText;
        if (TextUtils.isEmpty(taxIncluded4))
            taxIncluded4 = zeroText;
        if (TextUtils.isEmpty(taxIncluded5))
            taxIncluded5 = zeroText;
        String saveItemPath = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.saveItemPath);
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        // The array always has two slots; slot 0 is never filled and slot 1 holds the photo only
        // when photoFile is set, so the upload receives null entries otherwise.
        Pair<String, File>[] files = new Pair[2];
        map.put("uuid", uuid);
        map.put("docid", docId);
        map.put("itemtype", itemType);
        map.put("item", item);
        map.put("fmitem", fmItem);
        map.put("kitbom", kitBom);
        map.put("kitbomitem", kitBomItem);
        map.put("desc", desc);
        map.put("pricelist", priceList);
        map.put("location", location);
        map.put("unitcost", unitCost);
        map.put("basicprice", basicPrice);
        map.put("unitprice", unitPrice);
        map.put("deliverby", deliverBy);
        map.put("expshipdate", expShipDate);
        map.put("quantity", quantity);
        map.put("costuom", costUom);
        map.put("orderuom", orderUom);

        map.put("extprice", extPrice);
        map.put("discountper", discountPer);
        map.put("discountextprice", discountExtPrice);
        map.put("category", category);
        map.put("stockitem", stockItem);
        map.put("taxclass1", taxClass1);
        map.put("taxclass2", taxClass2);
        map.put("taxclass3", taxClass3);
        map.put("taxclass4", taxClass4);
        map.put("taxclass5", taxClass5);

        map.put("costamt", costAmt);
        map.put("discountamt", discountAmt);
        map.put("priceuom", priceUom);
        // optionalFieldsJson is dereferenced unconditionally, so it must be assigned before
        // saveItem is called or this line throws.
        map.put("optionalfields", optionalFieldsJson.toString());
        map.put("contract", contract);
        // fmtContract is declared below the methods; bindSqItem sets it, and openFinder uses it as
        // the current selection for the request code requestCodeFmCode.
        map.put("fmtcontract", fmtContract);
        map.put("proj", project);
        map.put("costclasstype", costClassType);
        map.put("pjccategory", pjcCategory);
        map.put("miscchargeno", miscChargeNo);
        map.put("aritem", arItem);
        map.put("aruom", arUom);

        map.put("taxincluded1",taxIncluded1);
        map.put("taxincluded2",taxIncluded2);
        map.put("taxincluded3",taxIncluded3);
        map.put("taxincluded4",taxIncluded4);
        map.put("taxincluded5",taxIncluded5);
        // An emptied status is sent as "0", matching the field's initial value.
        if (TextUtils.isEmpty(photoStatus)) photoStatus = "0";
        try {
            // photoid is only sent with a value when photoOrgPath is non-empty; otherwise an empty
            // string goes out even if photoId is set.
            map.put("photoid", TextUtils.isEmpty(photoOrgPath) ? ("") : (photoId));
            // the photo goes into the second slot of the upload array
            if (photoFile != null) {
                files[1] = new Pair<>("photo", photoFile);
            }
            map.put("photostatus", photoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The map and the two-slot file array go out together in one upload request to the
        // save-item URL.
        service.uploadFiles(saveItemPath, map, context, handler, files);
    }

    /**
     * Set by bindSqItem, sent as fmtcontract by saveItem, and used by openFinder as the current
     * selection for the request code requestCodeFmCode.
     */
    public String fmtContract;

    /**
     * Copies the identifying, pricing, tax and photo fields from the loaded model. Quantity,
     * prices and amounts such as unitPrice, quantity and extPrice are not set here. It replaces
     * optionalFields with the item's list and overwrites unitPriceEditor.
     */
    public void bindSqItem(SQItemsModel itemsModel) {
        allowItems = itemsModel.getAllowitems();
        itemType = itemsModel.getItemtype();
        item = itemsModel.getItem();
        fmItem = itemsModel.getFmitem();
        kitBom = itemsModel.getKitbomunmber();
        kitBomItem = itemsModel.getKitbomitem();
        priceList = itemsModel.getPricelist();
        location = itemsModel.getLocation();
        fractDec = itemsModel.getFractdec();
        basicPriceCurrDec = itemsModel.getBasicpricecurrdec();
        customerCurrDec = itemsModel.getCustomercurrdec();
        stockItem = itemsModel.getStockitem();
        costUom = itemsModel.getCostuom();
        costMethod = itemsModel.getCostmethod();
        orderUom = itemsModel.getOrderuom();
        tax1 = itemsModel.getTax1();
        tax2 = itemsModel.getTax2();
        tax3 = itemsModel.getTax3();
        tax4 = itemsModel.getTax4();
        tax5 = itemsModel.getTax5();
        taxClass1 = itemsModel.getTaxclass1();
        taxClass2 = itemsModel.getTaxclass2();
        taxClass3 = itemsModel.getTaxclass3();
        taxClass4 = itemsModel.getTaxclass4();
        taxClass5 = itemsModel.getTaxclass5();
        photoName = itemsModel.getPhotoname();
        photoOrgPath = itemsModel.getPhotoorgpath();
        photoId = itemsModel.getPhotoid();
        currency = itemsModel.getCurrency();
        quoType = itemsModel.getQuotype();
        optionalFields = itemsModel.getOptionalfields();
        priceUom = itemsModel.getPriceuom();
        contract = itemsModel.getContract();
        fmtContract = itemsModel.getFmtcontract();
        project = itemsModel.getProj();
        costClassType = itemsModel.getCostclasstype();
        pjcCategory = itemsModel.getPjccategory();
        unitPriceEditor = itemsModel.getUnitpriceeditor();
        miscChargeNo = itemsModel.getMiscchargeno();
        arItem = itemsModel.getAritem();
        arUom = itemsModel.getAruom();
        arEditor = itemsModel.getAreditor();
        taxIncluded1 = itemsModel.getTaxincluded1();
        taxIncluded2 = itemsModel.getTaxincluded2();
        taxIncluded3 = itemsModel.getTaxincluded3();
        taxIncluded4 = itemsModel.getTaxincluded4();
        taxIncluded5 = itemsModel.getTaxincluded5();
        unitPriceCurrDec = itemsModel.getUnitpricecurrdec();
        defOrderUom = itemsModel.getDeforderuom();
        // Defaulting runs after the copy, so flags that are empty in the model read "0" from here
        // on.
        if (TextUtils.isEmpty(taxIncluded1))
            taxIncluded1 = zeroText;
        if (TextUtils.isEmpty(taxIncluded2))
            taxIncluded2 = zeroText;
        if (TextUtils.isEmpty(taxIncluded3))
            taxIncluded3 = zeroText;
        if (TextUtils.isEmpty(taxIncluded4))
            taxIncluded4 = zeroText;
        if (TextUtils.isEmpty(taxIncluded5))
            taxIncluded5 = zeroText;
    }

    /**
     * Every launch carries the sign extra; the remaining extras depend on the request code. The
     * same keys carry different fields per code: for requestCodeItemType "costclass" holds
     * currency, for requestCodeKitBom "contract" holds kitBomItem, and for requestCodeCostClass
     * "proj" holds pmFlag. An unmatched code sends only the sign. The Context is cast to Activity
     * to start the picker for a result, so a non-Activity Context throws ClassCastException.
     */
    public void openFinder(String value, int requestCode) {
        Intent intent = new Intent(context, PrFinderActivity.class);
        intent.putExtra("sign", value);
        // For the item-type picker the current item is passed as "select", along with the filters
        // allowitems, category, contract and proj.
        if (requestCode == requestCodeItemType) {
            intent.putExtra("item", itemType);
            intent.putExtra("type", quoType);
            intent.putExtra("allowitems", allowItems);
            intent.putExtra("costclass", currency);
            intent.putExtra("select", item);
            intent.putExtra("category", pjcCategory);
            intent.putExtra("contract", contract);
            intent.putExtra("proj", project);
        } else if (requestCode == requestCodeKitBom) {
            intent.putExtra("item", item);
            intent.putExtra("type", fmItem);
            intent.putExtra("contract", kitBomItem);
            intent.putExtra("select", kitBom);
        } else if (requestCode == requestCodePriceList) {
            intent.putExtra("item", item);
            intent.putExtra("type", fmItem);
            intent.putExtra("contract", currency);
            intent.putExtra("select", priceList);
        } else if (requestCode == requestCodeLocation) {
            intent.putExtra("select", location);
        } else if (requestCode == requestCodeUom) {
            intent.putExtra("select", orderUom);
            intent.putExtra("item", item);
        } else if (requestCode == requestCodeFmCode) {
            intent.putExtra("select", fmtContract);
        } else if (requestCode == requestCodeVendor) {
            intent.putExtra("select", project);
            intent.putExtra("contract", contract);
            intent.putExtra("vendor", customer);
        } else if (requestCode == requestCodeProject) {
            intent.putExtra("select", pjcCategory);
            intent.putExtra("item", itemType);
            intent.putExtra("contract", contract);
            intent.putExtra("proj", project);
        } else if (requestCode == requestCodeCostClass) {
            intent.putExtra("select", miscChargeNo);
            intent.putExtra("item", itemType);
            intent.putExtra("vendor", currency);
            intent.putExtra("proj", pmFlag);
        } else if (requestCode == requestCodeArItem) {
            intent.putExtra("select", arItem);
        } else if (requestCode == requestCodeArUom) {
            intent.putExtra("select", arUom);
            intent.putExtra("item", arItem);
            intent.putExtra("vendor", currency);
        }
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Requests the tax classes for the given item code, with a fixed "0" as the second argument;
     * as with the other calls, the Context and Handler from the constructor are passed along.
     */
    public void loadItemInfo(String itemCode) {

        service.loadTaxClasses(itemCode,"0",context,handler);
    }
}
