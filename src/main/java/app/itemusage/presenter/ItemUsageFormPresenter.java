/*
 * Backs the form for one item usage detail line. It reads ids and default coding from the
 * launching intent and from preferences, fills its fields from a loaded ItemUsageDetailModel, and
 * sends the form as a file upload through ItemUsageRequest. Lookup screens are started with
 * distinct request codes, and onActivityResult writes each pick back into a code field and its
 * TextView. Contract, project, category and item form a chain in which a new upper choice clears
 * the lower ones. Views are public fields that this class never assigns, so they must be set
 * before any method that touches them runs.
 */
package app.itemusage.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.activity.PrWarehouseActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrContractModel;
import com.seltenex.pr.model.PrItemsModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrProjModel;
import com.seltenex.pr.model.PrUomModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.attachutils.PublicAttachUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;

import itemusage.ItemUsageConstants;
import itemusage.request.ItemUsageRequest;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

import org.json.JSONArray;

public class ItemUsageFormPresenter {
    /**
     * Codes 100 to 105 go to the purchase finders and 204 to 208 to the expense finders.
     * onActivityResult matches them with ==, so each must stay distinct from the others and from
     * the literals 160 and 273 it also checks.
     */
    public int requestContract = 100;
    public int requestProject = 101;
    public int requestCategory = 102;
    public int requestItem = 103;
    public int requestUom = 104;
    public int requestLocation = 105;
    public OptionalFieldView optionalFieldView;
    public List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    public int requestDivision = 204;
    public int requestRegion = 205;
    public int requestDepartment = 206;
    public int requestCostCenter = 207;
    public int requestJob = 208;
    public CustomKeyboardManager textKeyboard;
    public BaseCustomKeyboard numberKeyboard;
    public ButtonBar buttonBar;
    /**
     * Picked codes live in contract, proj2, category2, item and location2, while the views show
     * descriptions, and submitForm sends the codes. location2 starts as "" because
     * onActivityResult calls equals on it directly.
     */
    public String uuid, status, docId, reqId, contract = "", fmtContractValue = "", proj2 = "", category2 = "", item, requiredDate, photoName, photoId, location2 = "";
    public String quantity, uom, fmtItem = "", itemDesc, comment, jobRelated;
    public EditText quantityEdit, itemDescEdit, itemCodeEdit, commentEdit, uomEdit;
    public TextView departmentLabel, categoryLabel, projText, requiredDateText, contractLabel, costCenterLabel, divisionLabel, locationLabel, locationText,
        jobLabel, quantityLabel, uomLabel, itemLabel, requiredDateLabel, itemDescLabel, regionLabel;
    public LinearLayout regionLayout, jobLayout, departmentLayout, costCenterLayout, divisionLayout, uomLayout, quantityLayout;
    public ImageView locationClearIcon, itemSearchIcon, locationSearchIcon, uomSearchIcon;
    public RelativeLayout contractRelativeLayout;
    /**
     * Type codes are compared as strings: icRelated against "0" and jobRelated against "1".
     */
    public String photoStatus = "0", typeCodeDefault = "0", typeCodeOne = "1", typeCodeTwo = "2", typeCodeThree = "3", typeCodeFour = "4";
    public File photoFile;
    public boolean isApprove, isEditable, isSkipEntry;
    public int blackColor, greyColor;
    public TextView projLabel;
    public String typeCode, subTypeCode;
    public LinearLayout locationLayout, itemLayout, itemDescLayout, bottomButtonLayout;
    public RelativeLayout projRelativeLayout, categoryRelativeLayout, requiredDateRelativeLayout;
    public TextView divisionText, regionText, departmentText, costCenterText, jobText;

    public TextView contractText;

    public TextView categoryText;

    public PublicAttachUtils attachUtils;

    /**
     * decimalSeparator and decimalSeparatorAlt read the same preference key, so after
     * loadPreferences they hold the same value.
     */
    public String decimalSeparator, dateFormat, decimalSeparatorAlt, todayDate;

    public String precisionCode, icRelated;

    public String divisionCode, divisionDesc, regionCode, regionDesc, departmentCode, departmentDesc, costCenterCode, costCenterDesc, jobCode, jobDesc, endorse, photoOrgPath;

    public String costClass;

    private Activity activity;
    private ItemUsageRequest requestHelper;

    public ItemUsageFormPresenter(Activity activity) {
        this.activity = activity;
        this.requestHelper = new ItemUsageRequest(activity);
        loadPreferences();
    }

    private void loadPreferences() {
        decimalSeparator = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        decimalSeparatorAlt = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        // icRelated and precisionCode come from the CookieUtil.IcKeys preference file. icRelated
        // later decides, with jobRelated, whether the location row shows.
        icRelated = CookieUtil.getPreferenceValue(activity, CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icRelatedKey, Context.MODE_MULTI_PROCESS);
        precisionCode = CookieUtil.getPreferenceValue(activity, CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icDecKey, Context.MODE_MULTI_PROCESS);
        // The default type and its description come back as a map keyed by the same two key
        // constants. readIntentExtras later overwrites typeCode.
        Map<String, String> map = CookieUtil.getTwoValues(activity, CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.defTypeKey, CookieUtil.PurchaseRequisitionKeys.defTypeDescKey, Context.MODE_MULTI_PROCESS);
        typeCode = map.get(CookieUtil.PurchaseRequisitionKeys.defTypeKey);
        subTypeCode = map.get(CookieUtil.PurchaseRequisitionKeys.defTypeDescKey);
        blackColor = activity.getResources().getColor(R.color.Black);
        greyColor = activity.getResources().getColor(R.color.greay);
    }

    public void setTodayDate() {
        Calendar calendar = Calendar.getInstance();
        // Builds a compact year-month-day string. Calendar.MONTH is zero-based, hence the +1, so
        // month index 2 and day 5 append "03" and "05" after the year.
        todayDate = String.valueOf(calendar.get(Calendar.YEAR)) + formatTwoDigits(calendar.get(Calendar.MONTH) + 1) + formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        todayDate = AppUtils.formatDateByIndexOrDefault(activity, todayDate, dateFormat);
    }

    private String formatTwoDigits(int value) {
        // Locale.US keeps ASCII digits whatever the device locale is, so 7 gives "07" and 12 stays
        // "12".
        return String.format(Locale.US, "%02d", value);
    }

    public void refreshDetail() {
        // uuid, docId and reqId are "" when the intent carried none, because readIntentExtras
        // substitutes "" for missing extras.
        requestHelper.loadItemUsageDetail(uuid, docId, reqId);
    }

    public void readIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Each missing string extra becomes "", and each boolean defaults to false. typeCode
            // here replaces the preference default set in the constructor, even with "" when
            // "type" is absent.
            uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            typeCode = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            jobRelated = intent.getStringExtra("jobrelated") == null ? "" : intent.getStringExtra("jobrelated");
            isSkipEntry = intent.getBooleanExtra("isSkipEntry", false);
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
            isApprove = intent.getBooleanExtra("isApprove", false);
            endorse = intent.getStringExtra("strendorse") != null ? intent.getStringExtra("strendorse") : "";
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestContract) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            // The cast assumes the finder put a PrContractModel in "data", so any other type there
            // throws ClassCastException. Every lookup branch below relies on the same assumption
            // for its own model.
            PrContractModel contractModel = (PrContractModel) serializable;
            if (contractModel == null) {
                return;
            }
            // A different contract invalidates the project, category and item picked under the old
            // one, so their codes and texts are cleared. Picking the same contract again changes
            // nothing and falls through to the end.
            if (!contractModel.getContract().equals(contract)) {
                contract = contractModel.getContract();
                fmtContractValue = contractModel.getFmtcontract();
                contractText.setText(contractModel.getContractdesc());
                proj2 = "";
                category2 = "";
                item = "";
                projText.setText("");
                categoryText.setText("");
                itemCodeEdit.setText("");
                return;
            }
        } else if (requestCode == requestProject) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            PrProjModel projModel = (PrProjModel) serializable;
            if (projModel == null) {
                return;
            }
            // A new project clears category and item but keeps the contract.
            if (!projModel.getProj().equals(proj2)) {
                category2 = "";
                item = "";
                categoryText.setText("");
                itemCodeEdit.setText("");
                proj2 = projModel.getProj();
                projText.setText(projModel.getProjdesc());
                return;
            }
        } else if (requestCode == requestCategory) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            PrCategoryModel categoryModel = (PrCategoryModel) serializable;
            if (categoryModel == null) {
                return;
            }
            // costClass is taken only from a newly picked category. The location row shows
            // only when icRelated is not "0" and jobRelated is "1".
            if (!categoryModel.getCategory().equals(category2)) {
                item = "";
                costClass = categoryModel.getCostclass();
                itemCodeEdit.setText("");
                category2 = categoryModel.getCategory();
                categoryText.setText(categoryModel.getCatedesc());
                if (!typeCodeDefault.equals(icRelated) && typeCodeOne.equals(jobRelated)) {
                    locationLayout.setVisibility(View.VISIBLE);
                } else {
                    locationLayout.setVisibility(View.GONE);
                }
                return;
            }
        } else if (requestCode == requestItem) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            PrItemsModel itemsModel = (PrItemsModel) serializable;
            if (itemsModel == null) {
                return;
            }
            // Re-picking the same item returns early, so the description, item code and unit
            // fields keep their current text.
            if (itemsModel.getItem().equals(item)) {
                return;
            }
            // A new item brings its own unit and description, which overwrite the uom and
            // description fields.
            uom = itemsModel.getUom();
            item = itemsModel.getItem();
            fmtItem = itemsModel.getFmtitem();
            itemDesc = itemsModel.getItemdesc();
            itemDescEdit.setText(itemDesc);
            itemCodeEdit.setText(fmtItem);
            uomEdit.setText(uom);
            // When jobRelated is "0", category2 takes the item's category, but categoryText is
            // left as it was.
            if (TextUtils.equals(jobRelated, "0")) {
                category2 = itemsModel.getCategory();
            }
            return;
        } else if (requestCode == requestUom) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            PrUomModel uomModel = (PrUomModel) serializable;
            if (uomModel == null) {
                return;
            }
            // Only a different unit is written; picking the same one leaves everything unchanged.
            if (!uomModel.getUom().equals(uom)) {
                uom = uomModel.getUom();
                uomEdit.setText(uom);
                return;
            }
        } else if (requestCode == requestLocation) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            PrLocationModel locationModel = (PrLocationModel) serializable;
            if (locationModel == null) {
                return;
            }
            // A new location also makes locationClearIcon visible.
            if (!location2.equals(locationModel.getLocation())) {
                location2 = locationModel.getLocation();
                locationText.setText(locationModel.getLocationdesc());
                locationClearIcon.setVisibility(View.VISIBLE);
                return;
            }
        } else if (requestCode == 160) {
            // attachment result
            attachUtils.restoreFromIntent(data);
            // attachUtils keeps the chosen file, and submitForm later reads it back through
            // getFile and getPhotoStatus.
            return;
        } else if (requestCode == requestDivision) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            ExpDivisionListModel divisionListModel = (ExpDivisionListModel) serializable;
            if (divisionListModel == null) {
                return;
            }
            // The division, region, department, cost centre and job branches overwrite the code
            // and text on every result, with no same-value check and no clearing of other fields.
            divisionCode = divisionListModel.getDivisioncode();
            divisionText.setText(divisionListModel.getDivisiondesc());
            return;
        } else if (requestCode == requestRegion) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            ExpRegionListModel regionListModel = (ExpRegionListModel) serializable;
            if (regionListModel == null) {
                return;
            }
            regionCode = regionListModel.getRegioncode();
            regionText.setText(regionListModel.getRegiondesc());
            return;
        } else if (requestCode == requestDepartment) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            ExpDepartmentListModel departmentListModel = (ExpDepartmentListModel) serializable;
            if (departmentListModel == null) {
                return;
            }
            departmentCode = departmentListModel.getDepartmentcode();
            departmentText.setText(departmentListModel.getDepartmentdesc());
            return;
        } else if (requestCode == requestCostCenter) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            ExpCostcenterListModel costcenterListModel = (ExpCostcenterListModel) serializable;
            if (costcenterListModel == null) {
                return;
            }
            costCenterCode = costcenterListModel.getCostcentercode();
            costCenterText.setText(costcenterListModel.getCostcenterdesc());
            return;
        } else if (requestCode == requestJob) {
            if (data == null) {
                return;
            }
            Serializable serializable = data.getSerializableExtra("data");
            ExpJobListModel jobListModel = (ExpJobListModel) serializable;
            if (jobListModel == null) {
                return;
            }
            jobCode = jobListModel.getJobcode();
            jobText.setText(jobListModel.getJobdesc());
            return;
        } else if (requestCode == 273) {
            // optional field lookup result
            if (data == null) {
                return;
            }
            // optionalFieldView receives the request code and intent and updates itself. The
            // optionalFields list that submitForm checks is not changed here.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
            return;
        }
    }

    public void saveHeader() {
        // Builds the URL from DELETE_DETAIL_URL and posts only the three ids, with no files.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.DELETE_DETAIL_URL);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uuid", uuid);
        params.put("docid", docId);
        params.put("reqid", reqId);

        requestHelper.uploadFiles(url, params, null, null);
    }

    public void submitForm() {
        JSONArray optionalStrings = new JSONArray();
        // Optional fields are validated only when the list is non-empty. A failed check returns
        // before anything is sent. With no fields, an empty JSON array is sent.
        if (optionalFields != null && optionalFields.size() != 0) {
            boolean optionalFiledValidate = optionalFieldView.checkData();
            if (!optionalFiledValidate) {
                return;
            }
            optionalStrings = optionalFieldView.getOPtionalFieldDetailDate();
        }
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Every value is guarded to "", so the map never holds null, and the keys keep their
        // insertion order.
        params.put("reqid", reqId == null ? "" : reqId);
        params.put("uuid", uuid == null ? "" : uuid);
        params.put("docid", docId == null ? "" : docId);
        params.put("contract", contract == null ? "" : contract);
        params.put("fmtcontract", fmtContractValue == null ? "" : fmtContractValue);
        params.put("proj", proj2 == null ? "" : proj2);
        params.put("category", category2 == null ? "" : category2);
        params.put("item", item == null ? "" : item);
        params.put("fmtitem", fmtItem == null ? "" : fmtItem);
        params.put("itemdesc", itemDesc == null ? "" : itemDesc);
        params.put("location", location2 == null ? "" : location2);
        params.put("quantity", quantity == null ? "" : quantity);
        params.put("uom", uom == null ? "" : uom);
        params.put("requireddate", requiredDate == null ? "" : requiredDate);
        params.put("comment", comment == null ? "" : comment);
        params.put("divisioncode", divisionCode == null ? "" : divisionCode);
        params.put("regioncode", regionCode == null ? "" : regionCode);
        params.put("departmentcode", departmentCode == null ? "" : departmentCode);
        params.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        params.put("jobcode", jobCode == null ? "" : jobCode);
        params.put("optionalfields", optionalStrings.toString());

        // The photo comes from attachUtils rather than the photoName field, and an empty status
        // becomes "0".
        photoFile = attachUtils.getFile();
        photoStatus = attachUtils.getPhotoStatus();

        if (TextUtils.isEmpty(photoStatus)) {
            photoStatus = "0";
        }

        // Slot 0 is never set here, so uploadFiles gets a two-slot array whose first entry is null
        // and whose second holds the photo or null.
        Pair<String, File>[] fileParams = new Pair[2];

        try {
            // photoid is sent only when the loaded detail had an original photo path; otherwise ""
            // is sent, even if photoId holds a value.
            if (TextUtils.isEmpty(photoOrgPath)) {
                params.put("photoid", "");
            } else {
                params.put("photoid", photoId);
            }

            // the photo always goes into the second slot
            if (photoFile != null) {
                fileParams[1] = new Pair<>("photo", photoFile);
            }

            params.put("photostatus", photoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.SAVE_DETAIL_URL);
        requestHelper.uploadFiles(url, params, null, fileParams);
    }

    public void fillFromModel(ItemUsageDetailModel model) {
        // Copies codes and values into fields only; no view is updated. The division, region,
        // department, cost centre and job descriptions keep what readIntentExtras stored.
        status = model.getStatus();
        contract = model.getContract();
        fmtContractValue = model.getFmtcontract();
        proj2 = model.getProj();
        category2 = model.getCategory();
        item = model.getItem();
        fmtItem = model.getFmtitem();
        itemDesc = model.getItemdesc();
        location2 = model.getLocation();
        quantity = model.getQuantity();
        uom = model.getUom();
        requiredDate = model.getRequireddate();
        photoName = model.getPhotoname();
        photoOrgPath = model.getPhotoorgpath();
        photoId = model.getPhotoid();

        divisionCode = model.getDivisioncode();
        regionCode = model.getRegioncode();
        departmentCode = model.getDepartmentcode();
        costCenterCode = model.getCostcentercode();
        jobCode = model.getJobcode();

        // A fresh list replaces optionalFields, so entries from an earlier model never carry over.
        // A null or empty list from the model leaves it empty, which makes submitForm skip
        // validation.
        optionalFields = new ArrayList<>();
        if (model.getOptionalfields() != null && model.getOptionalfields().size() > 0) {
            optionalFields.addAll(model.getOptionalfields());
        }
    }

    /**
     * Reads the date shown in requiredDateText, converts it from the user's date format to the dashed form
     * the calendar takes, and opens a single-date picker. The Activity must implement
     * CalendarDialog.ConfirmListener, or the cast throws ClassCastException.
     */
    public void showDatePicker() {
        String inData = requiredDateText.getText().toString();
        inData = AppUtils.formatDateByIndex(activity, inData, dateFormat);
        inData = AppUtils.formatDateDash(activity, inData);
        Log.i("tag", "InfoTool==" + inData);
        CalendarDialog calendarSinglePicker = new CalendarDialog(activity, (CalendarDialog.ConfirmListener) activity, 1, false);
        calendarSinglePicker.setSingleDate(inData);
        calendarSinglePicker.show();
    }

    public void openItemFinder(String sign, String select, int requestCode) {
        Intent intent = new Intent(activity, PrFinderActivity.class);

        // The current contract, project, category, item and type go with the request. The choice
        // returns in the "data" extra to onActivityResult under requestCode.
        intent.putExtra("sign", sign);
        intent.putExtra("select", select);
        intent.putExtra("item", item);
        intent.putExtra("contract", contract);
        intent.putExtra("proj", proj2);
        intent.putExtra("category", category2);
        intent.putExtra("type", typeCode);

        activity.startActivityForResult(intent, requestCode);
    }

    public void openWarehouse() {
        String name = locationText.getText().toString();

        Intent intent = new Intent(activity, PrWarehouseActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("location", location2);
        intent.putExtra("name", name);
        intent.putExtra("type", typeCode);
        intent.putExtra("strSig", "FIND_ITEMUSAGE_LOCATION");
        // Started with startActivity rather than for a result, so this launch delivers nothing to
        // onActivityResult.
        activity.startActivity(intent);
    }

    /**
     * Only sign and select are passed, and the pick returns to onActivityResult under the given
     * requestCode.
     */
    public void openExpenseFinder(String sign, String select, int requestCode) {
        Intent intent = new Intent(activity, ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", select);
        activity.startActivityForResult(intent, requestCode);
    }
}
