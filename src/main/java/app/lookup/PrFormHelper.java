/*
 * Holds the state of a purchase requisition header form and moves it between stored preferences,
 * the launching intent, header models from PrHeaderLoader and a save request. The constructor
 * reads configuration once. readIntent then sets the document identity, the sign and the
 * permission lists, and loadDefaultFields seeds defaults from preferences. bindHeader copies a
 * loaded header into the public fields, which the screen reads and writes directly. save gathers
 * those same fields into an ordered map for saveHeader. optionalFieldView must be assigned by the
 * caller before setOptionalFields runs, or before save runs with optional fields present, because
 * both use it without a null check.
 */
package app.lookup;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.pr.lookup.PrHeaderLoader;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrFromReqItemModel;
import com.seltenex.pr.model.PrHeaderModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every form value lives in a public field, so the helper and the screen share one copy of the
 * state.
 */
public class PrFormHelper {
    private Activity activity;
    private PrHeaderLoader requestHelper;

    /**
     * loadConfig runs here, so the preference-backed fields are filled before any other method is
     * called. The loader gets the same activity, so lookups and saves use its context.
     */
    public PrFormHelper(Activity activity) {
        this.activity = activity;

        this.requestHelper = new PrHeaderLoader(activity);

        loadConfig();
    }

    /**
     * Pads to at least two digits with Locale.US, so the digits stay ASCII in any locale: 3 gives
     * "03" and 12 gives "12".
     */
    private String padTwoDigits(int number) {
        return String.format(Locale.US, "%02d", number);
    }

    /**
     * Every read uses MODE_MULTI_PROCESS. optionalFieldConfigs is replaced by the cached PR entry
     * field list, so the empty list made at the field declaration is only a placeholder until this
     * point.
     */
    private void loadConfig() {
        singleCurrencyCode = CookieUtil.getPreferenceValue(activity,
                CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Activity.MODE_MULTI_PROCESS);
        userRole = CookieUtil.getPreferenceValue(activity,
                CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icRelatedKey, Activity.MODE_MULTI_PROCESS);
        // Values from the "config" file default to the empty string when absent, so these fields
        // are never null after construction.
        dateFormat = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS).getString("dateformat", "");
        decimalSeparator = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        userName = activity.getSharedPreferences("config", Activity.MODE_MULTI_PROCESS).getString("username", "");

        currencyCode = CookieUtil.getPreferenceValue(activity,
                CookieUtil.FuncCurrencyKeys.prefFileName, CookieUtil.FuncCurrencyKeys.funcCurrencyKey, Activity.MODE_MULTI_PROCESS);

        optionalFieldConfigs = OptionalFieldCache.getInstance(activity).getPrEntryFields();

        jobRelated = CookieUtil.getPreferenceValue(activity,
                CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.jobRelatedKey, Activity.MODE_MULTI_PROCESS);
        prToPoAs = CookieUtil.getPreferenceValue(activity,
                CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.prToPoAsKey, Activity.MODE_MULTI_PROCESS);
    }

    /**
     * Builds today's date as yyyyMMdd and then converts it for display. Calendar.MONTH is
     * zero-based, so January gives 0 + 1 = 1, which is padded to "01". Both ends of the range
     * start as the same day.
     */
    public void setTodayDate() {
        Calendar c = Calendar.getInstance();

        String year = String.valueOf(c.get(Calendar.YEAR));

        String month = padTwoDigits(c.get(Calendar.MONTH) + 1);
        String day = padTwoDigits(c.get(Calendar.DAY_OF_MONTH));
        fromDate = year + month + day;
        toDate = year + month + day;

        // The raw yyyyMMdd string is passed through the user's dateFormat, so fromDate and toDate
        // hold display text rather than the raw form.
        fromDate = AppUtils.formatDateByIndexOrDefault(activity, fromDate, dateFormat);
        toDate = AppUtils.formatDateByIndexOrDefault(activity, toDate, dateFormat);
    }

    /**
     * Asks the loader for the header of copyPrNumber, which the caller must set first; the result
     * is handled by the loader.
     */
    public void submitCopy() {
        requestHelper.findHeader(copyPrNumber);
    }

    /**
     * getTwentyValues takes twenty key slots, and the unused slots are passed as null. The fields
     * below each take the value stored under the key named on their own line. A key with no stored
     * value yields whatever the returned map gives for it.
     */
    public Map<String, String> loadDefaultFields() {
        Map<String, String> defaultPrFields = CookieUtil.getTwentyValues(activity,
                CookieUtil.PurchaseRequisitionKeys.prefFileName,
                CookieUtil.PurchaseRequisitionKeys.defTypeKey,
                CookieUtil.PurchaseRequisitionKeys.defTypeDescKey,
                CookieUtil.PurchaseRequisitionKeys.vendorCurrKey,
                CookieUtil.PurchaseRequisitionKeys.vendorCurrDecKey,
                CookieUtil.PurchaseRequisitionKeys.defVendorDescKey,
                CookieUtil.PurchaseRequisitionKeys.defVendorKey,
                CookieUtil.PurchaseRequisitionKeys.vendorCurrDecKey,
                CookieUtil.PurchaseRequisitionKeys.calculateTaxKey,
                CookieUtil.PurchaseRequisitionKeys.fromReqVisibleKey,
                CookieUtil.PurchaseRequisitionKeys.swMulVenKey,
                null, null, null, null, null, null, null, null, null, null,
                Activity.MODE_MULTI_PROCESS
        );

        prType = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.defTypeKey);
        vendor = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.defVendorKey);
        vendorDesc = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.defVendorDescKey);
        budgetCode = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.calculateTaxKey);
        orgCode = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.vendorCurrKey);
        unitCode = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.vendorCurrDecKey);
        swMulVen = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.swMulVenKey);
        scheduleCode = defaultPrFields.get(CookieUtil.PurchaseRequisitionKeys.fromReqVisibleKey);
        return defaultPrFields;
    }

    /**
     * Same lookup as submitCopy, but for the current prNumber.
     */
    public void queryPr() {
        requestHelper.findHeader(prNumber);
    }

    /**
     * Needs at least two arguments when the first one is non-empty. For example, ("A1", "Desk")
     * gives "[A1]Desk", while a null or empty first argument gives "".
     */
    public String formatTag(String... params) {
        if (!TextUtils.isEmpty(params[0])) {
            return ("[" + params[0] + "]") + params[1];
        }
        return "";
    }

    /**
     * String extras that are missing become "", and both boolean extras default to true. With no
     * intent, the fields keep their earlier values, so sign may still be null.
     */
    public void readIntent() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            prNumber = intent.getStringExtra("prnumber") == null ? "" : intent.getStringExtra("prnumber");
            sign = intent.getStringExtra("SIGN") == null ? "" : intent.getStringExtra("SIGN");
            requesterName = intent.getStringExtra("name") == null ? "" : intent.getStringExtra("name");
            allowEditor = intent.getBooleanExtra("allowEditor", true);
            allowEditorType = intent.getBooleanExtra("allowEditorType", true);
        }
        // Only sign "300" selects the approval permission sets. Any other value, including null,
        // falls through to the office sets.
        if ("300".equals(sign)) {
            headerPermissions = PermissionUtils.getFieldPermissions(activity, FormKeys.prPermissionApprove);
            itemPermissions = PermissionUtils.getFieldPermissions(activity, FormKeys.prHeaderApprove);
        } else {
            headerPermissions = PermissionUtils.getFieldPermissions(activity, FormKeys.prPermissionOffice);
            itemPermissions = PermissionUtils.getFieldPermissions(activity, FormKeys.prHeaderOffice);
        }
    }

    /**
     * Returns today as raw yyyyMMdd in the default locale, without the dateFormat conversion that
     * setTodayDate applies.
     */
    public String getTodayString() {
        long current = System.currentTimeMillis();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Date todayDate = new Date(current);
        return formatter.format(todayDate);
    }

    /**
     * When optional fields exist, save stops without sending anything if the view rejects its data
     * or returns null details. Otherwise details stays an empty array.
     */
    public void save() {
        JSONArray details = new JSONArray();
        if (optionalFields != null && optionalFields.size() != 0) {
            if (!optionalFieldView.checkData()) return;
            details = optionalFieldView.getOPtionalFieldDetailDate();
            if (details == null) return;
        }

        // A LinkedHashMap keeps the keys in insertion order. Every null field is sent as "", so no
        // value in the map is null.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("prnumber", prNumber == null ? "" : prNumber);
        map.put("type", prType == null ? "" : prType);
        map.put("jobrelated", jobRelated == null ? "" : jobRelated);
        map.put("totalamt", totalAmt == null ? "" : totalAmt);
        map.put("vendor", vendor == null ? "" : vendor);
        map.put("location", location == null ? "" : location);
        map.put("prdate", prDate == null ? "" : prDate);
        map.put("reqarrivedate", reqArriveDate == null ? "" : reqArriveDate);
        map.put("expirydate", expiryDate == null ? "" : expiryDate);
        map.put("reference", reference == null ? "" : reference);
        map.put("docdesc", docDesc == null ? "" : docDesc);
        map.put("comments", comments == null ? "" : comments);
        // With no optional fields this is "[]".
        map.put("optionalfields", details.toString());
        String temp;
        map.put("divisioncode", (temp = this.divisionCode) == null ? "" : temp);
        map.put("regioncode", (temp = this.regionCode) == null ? "" : temp);
        map.put("departmentcode", (temp = this.departmentCode) == null ? "" : temp);
        map.put("costcentercode", (temp = this.costCenterCode) == null ? "" : temp);
        map.put("jobcode", (temp = this.jobCode) == null ? "" : temp);
        map.put("shipviacode", (temp = this.shipViaCode) == null ? "" : temp);
        map.put("termcode", (temp = this.termCode) == null ? "" : temp);
        map.put("fobpoint", (temp = this.fobPoint) == null ? "" : temp);

        // A missing item list ends up as an empty array
        JSONArray jsons = new JSONArray();
        // Null flag and sequence values are sent as "0", while prnumber and ordereddate go in
        // unchanged. Android's JSONObject.put removes the key when given a null value, so a null
        // prnumber leaves that key out of the item. An exception part-way through keeps the items
        // already added.
        try {
            for (PrFromReqItemModel item : fromReqItems) {
                JSONObject jo = new JSONObject();
                jo.put("prnumber", item.getPrnumber());
                jo.put("useblankvendors", item.getUseblankvendors() == null ? "0" : item.getUseblankvendors());
                jo.put("ordered", item.getOrdered() == null ? "0" : item.getOrdered());
                jo.put("rqnhseq", item.getRqnhseq() == null ? "0" : item.getRqnhseq());
                jo.put("ordereddate", item.getOrdereddate());
                jo.put("porqrhseq", item.getPorqrhseq() == null ? "0" : item.getPorqrhseq());
                jsons.put(jo);
            }
        } catch (Exception localException) {
        }
        map.put("fromreqitem", jsons.toString());
        // copyPrNumber is sent as "" unless a copy source was chosen.
        map.put("copyprnumber", (temp = this.copyPrNumber) == null ? "" : temp);
        map.put("copyprnumber", (temp = this.copyPrNumber) == null ? "" : temp);
        requestHelper.saveHeader(map);
    }

    /**
     * Overwrites each header field with the model's value, even when that value is null; save
     * later turns such nulls into "". Optional fields are replaced only when loadOptionalFields is
     * true, otherwise the current ones stay.
     */
    public void bindHeader(PrHeaderModel header) {
        docId = header.getDocid();
        prType = header.getType();
        jobRelated = header.getJobrelated();
        totalAmt = header.getTotalamt();
        vendor = header.getVendor();
        vendorDesc = header.getVendordesc();
        location = header.getLocation();
        locationDesc = header.getLocationdesc();
        prDate = header.getPrdate();
        reqArriveDate = header.getReqarrivedate();
        expiryDate = header.getExpirydate();
        reference = header.getReference();
        docDesc = header.getDocdesc();
        comments = header.getComments();
        fobPoint = header.getFobpoint();
        if (loadOptionalFields) setOptionalFields(header.getOptionalfields());
        divisionCode = header.getDivisioncode();
        regionCode = header.getRegioncode();
        departmentCode = header.getDepartmentcode();
        costCenterCode = header.getCostcentercode();
        jobCode = header.getJobcode();
        shipViaCode = header.getShipviacode();
        fromReqItems = header.getFromreqitem();
        termCode = header.getTermcode();
        swMulVen = header.getSwmulven();
        prToPoAs = header.getPrtopoas();
    }

    // Trims the newly inserted text while the GB2312 byte length is over the limit
    public void addMaxLengthWatcher(final EditText editText, final int maxLength) {
        // Both overrides share one anonymous watcher. The start and count saved in onTextChanged
        // tell afterTextChanged which range was just inserted.
        editText.addTextChangedListener(new TextWatcher() {

            // Start offset and length of the text inserted by the latest change; a deletion leaves
            // editCount at 0.
            private int editStart;
            private int editCount;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start;
                editCount = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();
                int len = 0;
                try {
                    len = editable.getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // In GB2312 a Chinese character counts 2 bytes and an ASCII one counts 1. With
                // maxLength 10, five Chinese characters (10 bytes) pass, and a sixth (12 bytes)
                // gets trimmed. If the encoding is unavailable, len stays 0 and nothing is
                // trimmed.
                if (len > maxLength) {
                    // The end of the newly inserted text is trimmed in one step until the whole
                    // text fits, and the toast is shown once.
                    int end = Math.min(editStart + editCount, editable.length());
                    // The delete runs only when the returned cut position falls before end.
                    // Deleting from the Editable inside afterTextChanged fires this watcher again,
                    // and on that second pass the inserted count is 0.
                    int cut = CommonUtil.byteLimitCut(editable, editStart, end, maxLength);
                    if (cut < end) {
                        s.delete(cut, end);
                        ToastUtils.showToast(CommonUtil.formatMessage(ResourceCache.getInstance(activity).getString2(R.string.MaxLengthTip), maxLength + ""));
                    }
                }
            }
        });
    }

    /**
     * The incoming list is copied into the existing optionalFields list rather than replacing it,
     * so references held elsewhere see the change. The view is shown only when at least one field
     * exists.
     */
    public void setOptionalFields(List<OptionalfieldsModel> optionalFields) {
        this.optionalFields.clear();
        this.optionalFields.addAll(optionalFields);
        if (this.optionalFields != null && this.optionalFields.size() > 0) {
            this.optionalFieldView.setVisibility(View.VISIBLE);

            // Sign "300" always shows optional fields read-only; any other sign follows
            // optionalFieldEditable.
            if (TextUtils.equals("300", sign)) {
                optionalFieldView.setOptionalFields(this.optionalFields, false);
            } else {
                optionalFieldView.setOptionalFields(this.optionalFields, optionalFieldEditable);
            }
        } else {
            this.optionalFieldView.setVisibility(View.GONE);
        }
    }

    /**
     * Type "1" shows the id and "2" the description. Type "3" shows the tagged form: id "V01" with
     * "Supplier" gives "[V01]Supplier", or just the description when the id is empty. Any other
     * type leaves the view's text unchanged.
     */
    public void showTaggedText(TextView tView, String type, String id, String desc) {
        if ("1".equals(type)) {
            tView.setText(id);
            return;
        }
        if ("2".equals(type)) {
            tView.setText(desc);
            return;
        }
        if ("3".equals(type)) {
            if (!TextUtils.isEmpty(id)) {
                tView.setText("[" + id + "]" + desc);
                return;
            } else {
                tView.setText(desc);
                return;
            }
        }
    }

    /**
     * Each lookup has its own code, so a returned result can be matched to the field that asked
     * for it.
     */
    public int requestType = 100;
    public int requestVendor = 101;
    public int requestLocation = 102;
    public int requestDivision = 104;
    public int requestRegion = 105;
    public int requestDepartment = 106;
    public int requestCostCenter = 107;
    public int requestJob = 108;
    public int requestShipVia = 109;
    public int requestTerm = 110;
    public int requestCopyFrom = 111;

    public boolean anyFieldEditable;
    public String singleCurrencyCode;
    public String userRole;
    public String dateFormat;
    public String decimalSeparator;
    public String userName;
    public String currencyCode;
    public List<OptionalfieldsModel> optionalFieldConfigs = new ArrayList<>();
    /**
     * loadConfig overwrites this value during construction, and bindHeader overwrites it again.
     */
    public String jobRelated = "";
    public String prToPoAs;
    public String fromDate;
    public String toDate;
    public ArrayList<FieldPermission> headerPermissions = new ArrayList<>();
    public ArrayList<FieldPermission> itemPermissions = new ArrayList<>();
    public String requesterName;
    public String sign;
    public boolean enabled = true;

    /**
     * Null until bindHeader sets it; save then sends an empty item array.
     */
    public List<PrFromReqItemModel> fromReqItems;
    public List<OptionalfieldsModel> optionalFields = new ArrayList<>();

    /**
     * These defaults are what save sends when no header has been bound; totalAmt starts at "0".
     */
    public String prNumber = "";
    public String docId = "";
    public String prType = "";
    public String totalAmt = "0";
    public String vendor = "";
    public String vendorDesc;
    public String location = "";
    public String locationDesc = "";
    public String prDate = "";
    public String reqArriveDate = "";
    public String expiryDate = "";
    public String reference = "";
    public String docDesc = "";
    public String comments = "";
    public String divisionCode;
    public String regionCode;
    public String departmentCode;
    public String costCenterCode;
    public String jobCode;
    public String shipViaCode;
    public String termCode;
    public String fobPoint;

    /**
     * Assigned by the caller; setOptionalFields uses it without a null check.
     */
    public OptionalFieldView optionalFieldView;
    public boolean optionalFieldEditable;
    /**
     * When false, bindHeader keeps the current optional fields instead of the header's.
     */
    public boolean loadOptionalFields;
    public String orgCode;
    public String unitCode;
    public String swMulVen;
    public String scheduleCode;
    public String budgetCode;
    public String sourceType;
    /**
     * Read both by submitCopy, as the lookup key, and by save.
     */
    public String copyPrNumber;
    public boolean allowEditor;
    public boolean allowEditorType;
}
