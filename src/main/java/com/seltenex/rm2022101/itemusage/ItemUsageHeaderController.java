/*
 * Holds the header fields of an item usage document, and the views that show them, for a host
 * Activity. Values come from the launching Intent through readIntent, from a server model through
 * fillFromModel, or from finder screens. Finder results return through handleActivityResult, which
 * routes them by the request codes kept here. submit sends every header value through
 * ItemUsageRequest, with nulls sent as empty strings. The view fields are public and are never
 * assigned in this class, so the host must set them before handleActivityResult or showDatePicker
 * uses them. showDatePicker also requires the host Activity to implement
 * CalendarDialog.ConfirmListener.
 */
package com.seltenex.rm2022101.itemusage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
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
import com.seltenex.itemusage.model.ItemUsageHeaderModel;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.bottombar.TileBar;
import itemusage.request.ItemUsageRequest;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;

public class ItemUsageHeaderController {
    private Activity activity;
    private ItemUsageRequest apiRequest;

    /**
     * Plain header state, read and written both by the host and by this class; submit sends these
     * values as they stand.
     */
    public String docId;
    public String reqId;
    public String type;
    public String typeDesc;
    public String jobRelated;
    public String reqDate;
    public String requiredDate;
    public String reference;
    public String docDesc;
    public String todayDate;
    public String dateFormat;
    public String decimalSeparator;
    public String docName;

    public String divisionCode;
    public String regionCode;
    public String departmentCode;
    public String costCenterCode;
    public String jobCode;
    public String divisionDesc;
    public String regionDesc;
    public String departmentDesc;
    public String costCenterDesc;
    public String jobDesc;

    public boolean allowEdit;
    public boolean allowSubmit;
    public boolean allowEditType;
    public boolean isApprove;

    /**
     * handleActivityResult hides the job-related section only when jobRelated equals jobRelatedNo;
     * any other value, null included, shows it.
     */
    public String jobRelatedNo = "0";
    public String jobRelatedYes = "1";

    // UI
    public TextView typeLabel;
    public TextView requiredDateLabel;
    public TextView typeText;
    public TextView requiredDateText;
    public TextView reqDateText;
    public TextView reqDateLabel;
    public TextView jobRelatedLabel;
    public TextView divisionLabel;
    public TextView regionLabel;
    public TextView departmentLabel;
    public TextView costCenterLabel;
    public TextView jobLabel;
    public TextView divisionText;
    public TextView regionText;
    public TextView departmentText;
    public TextView costCenterText;
    public TextView jobText;

    public EditText referenceEdit;
    public EditText docDescEdit;

    public RelativeLayout requiredDateRowLayout;
    public RelativeLayout reqDateRowLayout;
    public RelativeLayout typeRowLayout;
    public LinearLayout jobRelatedLayout;
    public LinearLayout bottomLayout;
    public LinearLayout divisionLayout;
    public LinearLayout departmentLayout;
    public LinearLayout regionLayout;
    public LinearLayout costCenterLayout;
    public LinearLayout jobLayout;

    public int blackColor;
    public int grayColor;
    /**
     * Request codes for startActivityForResult. handleActivityResult picks its branch by code
     * alone, so the codes must stay distinct; typeRequestCode is private and used only by
     * openTypeFinder.
     */
    public int jobRequestCode = 208;
    private int typeRequestCode = 100;
    public int divisionRequestCode = 204;
    public int regionRequestCode = 205;
    public int departmentRequestCode = 206;
    public int costCenterRequestCode = 207;

    public TileBar resultCallback;

    public ItemUsageHeaderController(Activity activity) {
        this.activity = activity;
        this.apiRequest = new ItemUsageRequest(activity);
        // Preferences are read once, so a date format or separator changed later is not seen until
        // a new controller is made.
        loadPreferences();
    }

    private void loadPreferences() {
        SharedPreferences preferences = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        decimalSeparator = preferences.getString("decimalseparator", "");
        blackColor = activity.getResources().getColor(R.color.Black);
        grayColor = activity.getResources().getColor(R.color.greay);
    }

    private String formatTwoDigits(int value) {
        // Locale.US keeps ASCII digits on any device locale; for example 7 becomes "07" and 12
        // stays "12".
        return String.format(Locale.US, "%02d", value);
    }

    public void setTodayDate() {
        Calendar calendar = Calendar.getInstance();
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        // Calendar.MONTH is zero-based, hence the +1; month index 2 with day 5 gives "03" and
        // "05", so the raw string is the year followed by "0305".
        String month = formatTwoDigits(calendar.get(Calendar.MONTH) + 1);
        String day = formatTwoDigits(calendar.get(Calendar.DAY_OF_MONTH));
        todayDate = year + month + day;
        // The raw year-month-day string is replaced by its formatted form, so todayDate always
        // holds display text.
        todayDate = AppUtils.formatDateByIndexOrDefault(activity, todayDate, dateFormat);
    }

    public void loadDetail() {
        // Uses docId and reqId as currently held, so readIntent or fillFromModel must run first
        // for them to be set.
        apiRequest.loadItemUsageHeader(docId, reqId);
    }

    public void readIntent() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // A missing docid or reqid becomes an empty string, while a missing docname leaves
            // docName null.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            allowEdit = intent.getBooleanExtra("allowEdit", false);
            allowEditType = intent.getBooleanExtra("allowEditType", false);
            isApprove = intent.getBooleanExtra("isApprove", false);
            docName = intent.getStringExtra("docname");
        }
    }


    /**
     * resultCode is not checked; each branch returns early when the intent or its serializable
     * "data" extra is null, leaving the earlier values and text unchanged.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == typeRequestCode) {
            if (data == null) return;
            PrFindTypeModel model = (PrFindTypeModel) data.getSerializableExtra("data");
            if (model == null) return;
            type = model.getType();
            jobRelated = model.getJobrelated();
            typeText.setText(model.getTypedesc());
            // A new type can change jobRelated, so the job-related section is shown or hidden
            // again right away.
            jobRelatedLayout.setVisibility(jobRelatedNo.equals(jobRelated) ? View.GONE : View.VISIBLE);
        } else if (requestCode == divisionRequestCode) {
            if (data == null) return;
            ExpDivisionListModel divisionListModel = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (divisionListModel == null) return;
            divisionCode = divisionListModel.getDivisioncode();
            divisionDesc = divisionListModel.getDivisiondesc();
            // Each lookup branch stores the code and the description, then passes both to
            // CommonUtils.setTextViewWithTag with the same mode "2".
            CommonUtils.setTextViewWithTag(divisionText, divisionCode, divisionDesc, "2");
        } else if (requestCode == regionRequestCode) {
            if (data == null) return;
            ExpRegionListModel regionListModel = (ExpRegionListModel) data.getSerializableExtra("data");
            if (regionListModel == null) return;
            regionCode = regionListModel.getRegioncode();
            regionDesc = regionListModel.getRegiondesc();
            CommonUtils.setTextViewWithTag(regionText, regionCode, regionDesc, "2");
        } else if (requestCode == departmentRequestCode) {
            if (data == null) return;
            ExpDepartmentListModel departmentListModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (departmentListModel == null) return;
            departmentCode = departmentListModel.getDepartmentcode();
            departmentDesc = departmentListModel.getDepartmentdesc();
            CommonUtils.setTextViewWithTag(departmentText, departmentCode, departmentDesc, "2");
        } else if (requestCode == costCenterRequestCode) {
            if (data == null) return;
            ExpCostcenterListModel costcenterListModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (costcenterListModel == null) return;
            costCenterCode = costcenterListModel.getCostcentercode();
            costCenterDesc = costcenterListModel.getCostcenterdesc();
            CommonUtils.setTextViewWithTag(costCenterText, costCenterCode, costCenterDesc, "2");
        } else if (requestCode == jobRequestCode) {
            if (data == null) return;
            ExpJobListModel jobListModel = (ExpJobListModel) data.getSerializableExtra("data");
            if (jobListModel == null) return;
            jobCode = jobListModel.getJobcode();
            jobDesc = jobListModel.getJobdesc();
            CommonUtils.setTextViewWithTag(jobText, jobCode, jobDesc, "2");
        }
    }

    /**
     * Values go out in a fixed insertion order, with null fields sent as empty strings; the text
     * in referenceEdit and docDescEdit is not read here, so the host must copy it into reference
     * and docDesc first.
     */
    public void submit() {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("docid", docId == null ? "" : docId);
        map.put("reqid", reqId == null ? "" : reqId);
        map.put("type", type == null ? "" : type);
        map.put("reqdate", reqDate == null ? "" : reqDate);
        map.put("jobrelated", jobRelated == null ? "" : jobRelated);
        map.put("requireddate", requiredDate == null ? "" : requiredDate);
        map.put("reference", reference == null ? "" : reference);
        map.put("docdesc", docDesc == null ? "" : docDesc);
        map.put("divisioncode", divisionCode == null ? "" : divisionCode);
        map.put("regioncode", regionCode == null ? "" : regionCode);
        map.put("departmentcode", departmentCode == null ? "" : departmentCode);
        map.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        map.put("jobcode", jobCode == null ? "" : jobCode);

        apiRequest.loadDocIds(map);
    }

    /**
     * Copies the server values into fields only; no view is updated, docId is kept, and reqId is
     * replaced by the model's.
     */
    public void fillFromModel(ItemUsageHeaderModel model) {
        jobRelated = model.getJobrelated();
        type = model.getType();
        typeDesc = model.getTypedesc();
        reqDate = model.getReqdate();
        requiredDate = model.getRequireddate();
        reference = model.getReference();
        docDesc = model.getDocdesc();
        reqId = model.getReqid();
        divisionCode = model.getDivisioncode();
        divisionDesc = model.getDivisiondesc();
        regionCode = model.getRegioncode();
        regionDesc = model.getRegiondesc();
        departmentCode = model.getDepartmentcode();
        departmentDesc = model.getDepartmentdesc();
        costCenterCode = model.getCostcentercode();
        costCenterDesc = model.getCostcenterdesc();
        jobCode = model.getJobcode();
        jobDesc = model.getJobdesc();
    }

    public void showDatePicker(int requestCode) {
        String tempDate = "";
        // Request code 1 reads the required date text and 2 the request date; any other code
        // starts the picker from an empty string.
        if (1 == requestCode) {
            tempDate = requiredDateText.getText().toString();
        } else if (2 == requestCode) {
            tempDate = reqDateText.getText().toString();
        }

        // The displayed text is first converted with the user's dateFormat and then passed to
        // formatDateDash before the dialog receives it.
        tempDate = AppUtils.formatDateByIndex(activity, tempDate, dateFormat);
        tempDate = AppUtils.formatDateDash(activity, tempDate);
        Log.i("tag", "InfoTool==" + tempDate);
        // The same request code is handed to the dialog, so the host's ConfirmListener can tell
        // which date field to fill.
        CalendarDialog dialog = new CalendarDialog(activity, (CalendarDialog.ConfirmListener) activity, requestCode, false);
        dialog.setSingleDate(tempDate);
        dialog.show();
    }

    public void openTypeFinder() {
        Intent intent = new Intent(activity, PrFinderActivity.class);
        intent.putExtra("sign", "FIND_ITEMUSAGE_TYPE");
        // The current type is sent as "select", and the chosen type returns through
        // handleActivityResult under typeRequestCode.
        intent.putExtra("select", type);
        activity.startActivityForResult(intent, typeRequestCode);
    }

    /**
     * Shared by the division, region, department, cost center and job lookups; the caller must
     * pass the matching public request code, or handleActivityResult will match no branch and drop
     * the result.
     */
    public void openFinder(String sign, String select, int requestCode) {
        Intent intent = new Intent(activity, ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", select);
        activity.startActivityForResult(intent, requestCode);
    }


}
