/*
 * Backs the entry screen for one item usage detail line. It holds every field of the line, fills
 * them from the launching Intent or from a loaded ItemUsageDetailModel, and sends them to the
 * server as a multipart save or a delete. readIntent must run before fetchDetail, deleteDocument
 * or submitItemUsage, because those read uuid, docId and reqId. launchPrFinder and launchExpFinder
 * start picker screens for a result, and onActivityResult applies the picked value to both the
 * fields and the bound views. Picking a new contract, project, category or item clears the fields
 * that depend on it. The view fields and photoHelper must be assigned by the caller, since the
 * methods use them directly.
 */
package com.seltenex.rm2022101.itemusage;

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
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import itemusage.ItemUsageConstants;
import itemusage.request.ItemUsageRequest;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class ItemUsageFormHelper {

    // === Dependencies ===
    private Activity activity;
    /**
     * Built in the constructor; both deleteDocument and submitItemUsage post through its
     * uploadFiles call.
     */
    private ItemUsageRequest itemRequest;
    /**
     * Not created here. It must be assigned before submitItemUsage runs or a result with request
     * code 160 arrives, because both call it directly.
     */
    public PublicAccessoryUtils photoHelper;

    // === Transaction Identity ===
    public String uuid;
    public String docId;
    public String reqId;

    // === UI Components ===
    public TextView tvLabelCostCenter;
    public TextView tvDate;
    public TextView tvContract;
    public TextView tvProject;
    public TextView tvCategory;
    public TextView tvLocation;
    public ImageView ivClearLocation;
    public EditText etItemCode;
    public EditText etItemDesc;
    public EditText etQuantity;
    public EditText etUom;
    public EditText etMemo;
    public TextView tvLabelContract;
    public TextView tvLabelProject;
    public TextView tvLabelCategory;
    public TextView tvLabelItem;
    public TextView tvLabelItemDesc;
    public TextView tvLabelLocation;
    public TextView tvLabelQuantity;
    public TextView tvLabelUom;
    public TextView tvLabelRequiredDate;
    public ImageView ivSearchItem;
    public ImageView ivSearchLocation;
    public ImageView ivSearchUom;
    public LinearLayout layoutDivision;
    public LinearLayout layoutRegion;
    public LinearLayout layoutDepartment;
    public LinearLayout layoutCostCenter;
    public LinearLayout layoutJob;
    public TextView tvDivision;
    public TextView tvRegion;
    public TextView tvDepartment;
    public TextView tvCostCenter;
    public TextView tvJob;
    public RelativeLayout rlContract;
    public RelativeLayout rlProject;
    public RelativeLayout rlCategory;
    public RelativeLayout rlRequiredDate;
    public LinearLayout layoutItem;
    public LinearLayout layoutItemDesc;
    public LinearLayout layoutLocation;
    public LinearLayout layoutQuantity;
    public LinearLayout layoutUom;
    public LinearLayout layoutBottomButton;

    // === Photo ===
    public TextView tvLabelDivision;
    public TextView tvLabelJob;
    public TextView tvLabelRegion;
    public TextView tvLabelDepartment;
    public File photoFile;
    public String photoId;
    public String photoName;
    public String photoOrgPath;
    /**
     * Starts as "0". submitItemUsage also falls back to "0" whenever photoHelper reports an empty
     * status.
     */
    public String photoStatus = "0";

    // === Keyboards ===
    public BaseCustomKeyboard keyboard;
    public CustomKeyboardManager keyboardListener;

    // === Colors ===
    public int colorBlack;
    public int colorGray;

    // === Page States ===
    public boolean isLoaded;
    /**
     * Comes from the Intent's "isSkipEntry" extra and defaults to false when that extra is absent.
     */
    public boolean isSkipEntry;

    // === Header Form Data ===
    public String status;
    /**
     * Set first from the default type stored in preferences, then replaced in readIntent by the
     * Intent's "type" extra. The finders receive it as "type".
     */
    public String itemType;
    public String itemTypeLabel;
    /**
     * Compared with "1" (typeJob) to decide whether the location row is shown, and with "0" to
     * decide whether a picked item supplies the category.
     */
    public String jobRelated;
    public String contract = "";
    public String fmtContract = "";
    public String proj = "";
    public String category = "";
    public String item;
    public String fmtItem = "";
    public String itemDesc;
    public String costClass;
    /**
     * Starts as "" because onActivityResult calls equals on this field itself, not on the picked
     * value.
     */
    public String location = "";
    public String quantity;
    public String uom;
    public String requiredDate;
    public String comment;

    // === Dropdowns ===
    public String divisionCode;
    public String divisionDesc;
    public String regionCode;
    public String regionDesc;
    public String departmentCode;
    public String departmentDesc;
    public String costCenterCode;
    public String costCenterDesc;
    public String jobCode;
    public String jobDesc;

    // === Other ===
    public TileBar tileBar;
    public String dateFormat;
    public String decimalSeparator;
    public String decimalSeparator2;
    /**
     * Compared with typeNormal ("0") in the category branch of onActivityResult.
     */
    public String icRelated;
    public String quantityFormat;

    // === Extra Fields ===
    public String typeNormal = "0";
    public String typeJob = "1";
    public String typeStock = "2";
    public String typeService = "3";
    public String typeAsset = "4";

    // ============================ //
    // === Request Codes //
    // ============================ //
    public int requestContract = 100;
    public int requestProject = 101;
    public int requestCategory = 102;
    public int requestItem = 103;
    public int requestUom = 104;
    public int requestLocation = 105;
    public int requestDivision = 204;
    public int requestRegion = 205;
    public int requestDepartment = 206;
    public int requestCostCenter = 207;
    public int requestJob = 208;

    // =============================== //
    // === Initialization Methods //
    // =============================== //
    public ItemUsageFormHelper(Activity activity) {
        this.activity = activity;
        this.itemRequest = new ItemUsageRequest(activity);
        // Settings are read once, when the helper is created.
        loadSettings();
    }

    private void loadSettings() {
        // decimalSeparator2 and decimalSeparator both read the same "decimalseparator" key, so
        // they start equal. A missing key gives "".
        decimalSeparator2 = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("decimalseparator", "");
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");
        decimalSeparator = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("decimalseparator", "");

        // Both values come from the IC preference file through CookieUtil.
        icRelated = CookieUtil.getPreferenceValue(activity,
                CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icRelatedKey, Context.MODE_MULTI_PROCESS);
        quantityFormat = CookieUtil.getPreferenceValue(activity,
                CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icDecKey, Context.MODE_MULTI_PROCESS);

        // The default type code and its description are read in one call and then looked up by
        // their keys. A key absent from the returned map gives null.
        Map<String, String> twoValues = CookieUtil.getTwoValues(activity,
                CookieUtil.PurchaseRequisitionKeys.prefFileName,
                CookieUtil.PurchaseRequisitionKeys.defTypeKey,
                CookieUtil.PurchaseRequisitionKeys.defTypeDescKey, Context.MODE_MULTI_PROCESS);
        itemType = twoValues.get(CookieUtil.PurchaseRequisitionKeys.defTypeKey);
        itemTypeLabel = twoValues.get(CookieUtil.PurchaseRequisitionKeys.defTypeDescKey);

        colorBlack = activity.getResources().getColor(R.color.Black);
        colorGray = activity.getResources().getColor(R.color.greay);
    }

    // =============================== //
    // === Loading & Fetching Data //
    // =============================== //
    public void fetchDetail() {
        // Depends on uuid, docId and reqId from readIntent; before readIntent runs, all three are
        // null.
        itemRequest.loadItemUsageDetail(uuid, docId, reqId);
    }

    // =============================== //
    // === Intent Handling //
    // =============================== //
    public void readIntent() {
        Intent intent = activity.getIntent();
        // With no Intent, every field keeps its previous value, including the itemType set by
        // loadSettings.
        if (intent != null) {
            // Safe string extraction with fallback defaults
            uuid = intent.getStringExtra("uuid") == null ? "" : intent.getStringExtra("uuid");
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            // Replaces the default itemType from preferences, with "" when the extra is absent.
            itemType = intent.getStringExtra("type") == null ? "" : intent.getStringExtra("type");
            jobRelated = intent.getStringExtra("jobrelated") == null ? "" : intent.getStringExtra("jobrelated");
            isSkipEntry = intent.getBooleanExtra("isSkipEntry", false);

            // Division / Region / Dept / CC / Job extraction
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
        }
    }

    // =============================== //
    // === Activity Result Handling //
    // =============================== //
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null Intent or a missing "data" model leaves all state and views untouched; the same
        // guard repeats in each picker branch.
        if (requestCode == requestContract) {
            if (data == null) return;
            PrContractModel model = (PrContractModel) data.getSerializableExtra("data");
            if (model == null) return;

            // Re-picking the contract already held does nothing, so its dependents survive. A new
            // contract clears project, category and item in both fields and views. For example,
            // changing contract A to B after project P was chosen empties tvProject, tvCategory
            // and etItemCode, while fmtItem, itemDesc and uom keep their values.
            if (!model.getContract().equals(contract)) {
                contract = model.getContract();
                fmtContract = model.getFmtcontract();
                tvContract.setText(model.getContractdesc());
                proj = category = item = "";
                tvProject.setText("");
                tvCategory.setText("");
                etItemCode.setText("");
            }

        } else if (requestCode == requestProject) {
            if (data == null) return;
            PrProjModel model = (PrProjModel) data.getSerializableExtra("data");
            if (model == null) return;

            // A new project clears category and item but keeps the contract.
            if (!model.getProj().equals(proj)) {
                category = item = "";
                tvCategory.setText("");
                etItemCode.setText("");
                proj = model.getProj();
                tvProject.setText(model.getProjdesc());
            }

        } else if (requestCode == requestCategory) {
            if (data == null) return;
            PrCategoryModel model = (PrCategoryModel) data.getSerializableExtra("data");
            if (model == null) return;

            // A new category clears only the item and records that category's cost class in
            // costClass.
            if (!model.getCategory().equals(category)) {
                item = "";
                costClass = model.getCostclass();
                etItemCode.setText("");
                category = model.getCategory();
                tvCategory.setText(model.getCatedesc());

                // The location row is shown only when icRelated is not "0" and jobRelated is
                // "1"; in every other case it is hidden.
                if (typeNormal.equals(icRelated) || !typeJob.equals(jobRelated)) {
                    layoutLocation.setVisibility(View.GONE);
                } else {
                    layoutLocation.setVisibility(View.VISIBLE);
                }
            }

        } else if (requestCode == requestItem) {
            if (data == null) return;
            PrItemsModel model = (PrItemsModel) data.getSerializableExtra("data");
            if (model == null) return;

            // Picking a different item also sets its unit of measure, replacing any unit chosen
            // earlier. etItemCode shows the formatted code, while item keeps the value from
            // getItem.
            if (!model.getItem().equals(item)) {
                uom = model.getUom();
                item = model.getItem();
                fmtItem = model.getFmtitem();
                itemDesc = model.getItemdesc();

                etItemDesc.setText(itemDesc);
                etItemCode.setText(fmtItem);
                etUom.setText(uom);

                // On a line that is not job related ("0"), the item's own category replaces the
                // current one; tvCategory is not updated here.
                if (TextUtils.equals(jobRelated, "0")) {
                    category = model.getCategory();
                }
            }

        } else if (requestCode == requestUom) {
            if (data == null) return;
            PrUomModel model = (PrUomModel) data.getSerializableExtra("data");
            if (model == null) return;

            // Only the unit field and etUom change; the item stays as it is.
            if (!model.getUom().equals(uom)) {
                uom = model.getUom();
                etUom.setText(uom);
            }

        } else if (requestCode == requestLocation) {
            if (data == null) return;
            PrLocationModel model = (PrLocationModel) data.getSerializableExtra("data");
            if (model == null) return;

            // The clear icon becomes visible as soon as a different location is chosen.
            if (!location.equals(model.getLocation())) {
                location = model.getLocation();
                tvLocation.setText(model.getLocationdesc());
                ivClearLocation.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == 160) {
            // Request code 160 passes data to photoHelper.restoreFromIntent exactly as received.
            photoHelper.restoreFromIntent(data);

        } else if (requestCode == requestDivision) {
            if (data == null) return;
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model == null) return;

            // The organisation pickers always overwrite the code, with no check for an unchanged
            // value, and show code and description through setTextViewWithTag. The matching Desc
            // fields, such as divisionDesc, are not updated here.
            String code = model.getDivisioncode();
            divisionCode = code;
            CommonUtils.setTextViewWithTag(tvDivision, code, model.getDivisiondesc(), "2");

        } else if (requestCode == requestRegion) {
            if (data == null) return;
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model == null) return;

            String code = model.getRegioncode();
            regionCode = code;
            CommonUtils.setTextViewWithTag(tvRegion, code, model.getRegiondesc(), "2");

        } else if (requestCode == requestDepartment) {
            if (data == null) return;
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model == null) return;

            String code = model.getDepartmentcode();
            departmentCode = code;
            CommonUtils.setTextViewWithTag(tvDepartment, code, model.getDepartmentdesc(), "2");

        } else if (requestCode == requestCostCenter) {
            if (data == null) return;
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model == null) return;

            String code = model.getCostcentercode();
            costCenterCode = code;
            CommonUtils.setTextViewWithTag(tvCostCenter, code, model.getCostcenterdesc(), "2");

        } else if (requestCode == requestJob) {
            if (data == null) return;
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model == null) return;

            String code = model.getJobcode();
            jobCode = code;
            CommonUtils.setTextViewWithTag(tvJob, code, model.getJobdesc(), "2");
        }
    }

    // =============================== //
    // === Data Operations //
    // =============================== //
    public void deleteDocument() {
        // Posts uuid, docid and reqid to the DELETE_DETAIL_URL endpoint through the same
        // uploadFiles call used for saving, passing no files.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.DELETE_DETAIL_URL);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("uuid", uuid);
        params.put("docid", docId);
        params.put("reqid", reqId);
        itemRequest.uploadFiles(url, params, null, null);
    }

    public void submitItemUsage() {
        // Every value is read from the fields, not from the views, so the screen must copy edited
        // text into quantity, comment and the other fields before calling. Each null is sent as
        // "".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("reqid", reqId == null ? "" : reqId);
        params.put("uuid", uuid == null ? "" : uuid);
        params.put("docid", docId == null ? "" : docId);
        params.put("contract", contract == null ? "" : contract);
        params.put("fmtcontract", fmtContract == null ? "" : fmtContract);
        params.put("proj", proj == null ? "" : proj);
        params.put("category", category == null ? "" : category);
        params.put("item", item == null ? "" : item);
        params.put("fmtitem", fmtItem == null ? "" : fmtItem);
        params.put("itemdesc", itemDesc == null ? "" : itemDesc);
        params.put("location", location == null ? "" : location);
        params.put("quantity", quantity == null ? "" : quantity);
        params.put("uom", uom == null ? "" : uom);
        params.put("requireddate", requiredDate == null ? "" : requiredDate);
        params.put("comment", comment == null ? "" : comment);

        params.put("divisioncode", divisionCode == null ? "" : divisionCode);
        params.put("regioncode", regionCode == null ? "" : regionCode);
        params.put("departmentcode", departmentCode == null ? "" : departmentCode);
        params.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        params.put("jobcode", jobCode == null ? "" : jobCode);

        // photoHelper supplies the current file and status; an empty status is replaced by "0"
        // before sending.
        photoFile = photoHelper.getFile();
        photoStatus = photoHelper.getPhotoStatus();
        if (TextUtils.isEmpty(photoStatus)) {
            photoStatus = "0";
        }

        // The array always has length 1. Without a photo file, slot 0 stays null and the array is
        // still passed to uploadFiles.
        Pair<String, File>[] multipartFiles = new Pair[1];
        try {
            String photoIdToSend = "";
            // photoid carries photoId only when photoOrgPath is non-empty, which loadFromModel
            // sets from the model. A line with no original photo path sends "".
            if (!TextUtils.isEmpty(photoOrgPath)) {
                photoIdToSend = photoId;
            }
            params.put("photoid", photoIdToSend);

            if (photoFile != null) {
                multipartFiles[0] = new Pair<>("photo", photoFile);
            }

            params.put("photostatus", photoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The save endpoint is resolved through ServerUrlBuilder, using the same builder method as
        // deleteDocument.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(activity, ItemUsageConstants.SAVE_DETAIL_URL);
        itemRequest.uploadFiles(url, params, null, multipartFiles);
    }

    // =============================== //
    // === Data Binding //
    // =============================== //
    public void loadFromModel(ItemUsageDetailModel model) {
        // Copies field values only; no view is updated here. Descriptions such as divisionDesc,
        // along with itemType and comment, keep their previous values. Nulls from the model stay
        // null until submitItemUsage sends them as "".
        status = model.getStatus();
        contract = model.getContract();
        fmtContract = model.getFmtcontract();
        proj = model.getProj();
        category = model.getCategory();
        item = model.getItem();
        fmtItem = model.getFmtitem();
        itemDesc = model.getItemdesc();
        location = model.getLocation();
        quantity = model.getQuantity();
        uom = model.getUom();
        requiredDate = model.getRequireddate();

        photoName = model.getPhotoname();
        // A non-empty photoOrgPath later decides that submitItemUsage sends this photoId.
        photoOrgPath = model.getPhotoorgpath();
        photoId = model.getPhotoid();

        divisionCode = model.getDivisioncode();
        regionCode = model.getRegioncode();
        departmentCode = model.getDepartmentcode();
        costCenterCode = model.getCostcentercode();
        jobCode = model.getJobcode();
    }

    // =============================== //
    // === UI Launchers //
    // =============================== //
    public void showDatePicker() {
        // The date shown on screen is converted from the configured dateFormat to a dashed form,
        // which then preselects the calendar.
        String date = tvDate.getText().toString();
        date = AppUtils.formatDateByIndex(activity, date, dateFormat);
        date = AppUtils.formatDateDash(activity, date);
        Log.i("tag", "InfoTool==" + date);
        // The activity itself is passed as the ConfirmListener, so it must implement
        // CalendarDialog.ConfirmListener or this cast throws ClassCastException.
        CalendarDialog dialog = new CalendarDialog(activity, (CalendarDialog.ConfirmListener) activity, 1, false);
        dialog.setSingleDate(date);
        dialog.show();
    }

    public void launchPrFinder(String function, String mode, int requestCode) {
        Intent intent = new Intent(activity, PrFinderActivity.class);
        // function is sent as "sign" and mode as "select", together with the current item,
        // contract, project, category and type. The picked model returns to onActivityResult under
        // requestCode.
        intent.putExtra("sign", function);
        intent.putExtra("select", mode);
        intent.putExtra("item", item);
        intent.putExtra("contract", contract);
        intent.putExtra("proj", proj);
        intent.putExtra("category", category);
        intent.putExtra("type", itemType);
        activity.startActivityForResult(intent, requestCode);
    }

    public void launchLocationFinder() {
        String locationDesc = tvLocation.getText().toString();
        // Passes the current location code, its displayed name, the item and the type. Unlike the
        // other launchers, this uses startActivity, so no request code is attached.
        Intent intent = new Intent(activity, PrWarehouseActivity.class);
        intent.putExtra("item", item);
        intent.putExtra("location", location);
        intent.putExtra("name", locationDesc);
        intent.putExtra("type", itemType);
        intent.putExtra("strSig", "FIND_ITEMUSAGE_LOCATION");
        activity.startActivity(intent);
    }

    public void launchExpFinder(String function, String mode, int requestCode) {
        // Only function and mode are passed. requestCode should be one of requestDivision through
        // requestJob so that onActivityResult can route the picked model.
        Intent intent = new Intent(activity, ExpFinderActivity.class);
        intent.putExtra("sign", function);
        intent.putExtra("select", mode);
        activity.startActivityForResult(intent, requestCode);
    }
}
