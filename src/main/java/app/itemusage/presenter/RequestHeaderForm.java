/*
 * Holds the view references and field values of an item-usage request header form that is bound to
 * one Activity. Values come from three places: the launching Intent (readIntent), a loaded header
 * model (fillFromModel), or finder screens whose results arrive in onActivityResult, matched by
 * request code. submit turns the values into an ordered map, with each null sent as an empty
 * string, and hands it to the ItemUsageRequest presenter. The class never assigns its view fields,
 * so the caller must set them before onActivityResult, submit or showDatePicker dereference them.
 */
package app.itemusage.presenter;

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
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.itemusage.model.ItemUsageHeaderModel;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;

import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

public class RequestHeaderForm {
    public ButtonBar buttonBar;
    public EditText reqIdInput;
    public EditText docDescInput;
    public RelativeLayout requiredDateRow;
    public RelativeLayout typeRow;
    public RelativeLayout reqDateRow;
    public LinearLayout jobRelatedRow;
    public LinearLayout bottomButtonLayout;
    public LinearLayout divisionRow;
    public LinearLayout regionRow;
    public LinearLayout departmentRow;
    public LinearLayout costCenterRow;
    public TextView requiredDateView;
    public TextView reqDateView;
    public TextView regionLabel;
    public TextView departmentLabel;
    public TextView costCenterLabel;
    public TextView jobLabel;
    public TextView jobRelatedLabel;
    public TextView divisionLabel;
    public TextView divisionView;
    public TextView regionView;
    public TextView departmentView;
    public TextView costCenterView;
    public TextView jobView;
    public TextView typeView;
    public TextView typeDescView;
    public TextView requiredDateLabel;
    public TextView reqDateLabel;
    public TextView referenceView;
    public LinearLayout jobRow;
    public String todayDate;
    private Activity activity;
    public String dateFormat;
    public String decimalSeparator;
    private ItemUsageRequest presenter;

    public int blackColor;
    public int greyColor;

    public OptionalFieldView optionalFieldView;

    /**
     * Pads to at least two digits, so 7 becomes "07". Locale.US keeps the digits ASCII whatever
     * the device locale is.
     */
    private String formatTwoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Builds a compact year-month-day string. Calendar.MONTH is zero-based, so a month value of 2
     * is shifted to 3 and padded to "03" before the string goes to AppUtils.
     */
    public void initToday() {
        Calendar c = Calendar.getInstance();

        String y = String.valueOf(c.get(Calendar.YEAR));
        String m = formatTwoDigits(c.get(Calendar.MONTH) + 1);
        String d = formatTwoDigits(c.get(Calendar.DAY_OF_MONTH));

        todayDate = y + m + d;

        // Uses dateFormat, which is only set by loadPreferences, so the result depends on the
        // constructor having run.
        todayDate = AppUtils.formatDateByIndexOrDefault(activity, todayDate, dateFormat);
    }

    /**
     * The presenter is created once per form, and preferences are read only here, so a later
     * change to the "config" preferences is not picked up by an existing form.
     */
    public RequestHeaderForm(Activity activity) {
        this.activity = activity;
        this.presenter = new ItemUsageRequest(activity);
        loadPreferences();

    }

    private void loadPreferences() {
        // A missing "dateformat" or "decimalseparator" key yields an empty string rather than
        // null.
        SharedPreferences prefs = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");
        decimalSeparator = prefs.getString("decimalseparator", "");

        blackColor = activity.getResources().getColor(R.color.Black);
        greyColor = activity.getResources().getColor(R.color.greay);
    }

    public List<OptionalfieldsModel> optionalFields = new ArrayList<>();

    public String docId;
    public String reqId;
    public boolean allowEdit;
    public boolean allowEditType;
    public boolean isApprove;
    public String docName;
    public boolean addDetail;

    public String type;
    /**
     * Job-related flags are the strings "0" and "1". Only jobRelatedNo is compared in this code.
     */
    public String jobRelatedNo = "0";
    public String jobRelatedYes = "1";
    public String jobRelated;
    public String reqDate;
    public String requiredDate;
    public String reference;
    public String docDesc;

    /**
     * Passes docId and reqId as they currently stand, so readIntent or fillFromModel must run
     * first, or null ids are sent.
     */
    public void loadDetail() {
        presenter.loadItemUsageHeader(docId, reqId);
    }

    public void readIntent() {
        Intent i = this.activity.getIntent();
        if (i != null) {
            // A missing "docid" or "reqid" extra becomes "", so later calls get non-null ids.
            // docName, by contrast, stays null when its extra is absent.
            docId = i.getStringExtra("docid") == null ? "" : i.getStringExtra("docid");
            reqId = i.getStringExtra("reqid") == null ? "" : i.getStringExtra("reqid");
            allowEdit = i.getBooleanExtra("allowEdit", false);
            allowEditType = i.getBooleanExtra("allowEditType", false);
            isApprove = i.getBooleanExtra("isApprove", false);
            docName = i.getStringExtra("docname");
        }
    }

    /**
     * The request codes pair each finder launch with its result branch in onActivityResult. They
     * must stay distinct, because only the first equal branch runs.
     */
    private int typeRequestCode = 100;

    public String typeDesc;

    public String divisionCode;
    public String divisionDesc;
    public int divisionRequestCode = 204;

    public String regionCode;
    public String regionDesc;
    public int regionRequestCode = 205;

    public String departmentCode;
    public String departmentDesc;
    public int departmentRequestCode = 206;

    public String costCenterCode;
    public String costCenterDesc;
    public int costCenterRequestCode = 207;

    public String jobCode;
    public String jobDesc;
    public int jobRequestCode = 208;

    /**
     * Each branch returns without changing anything when the result Intent or its serializable
     * "data" extra is null, so earlier selections survive a result that carries no data.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == typeRequestCode) {
            if (data == null) {
                return;
            }
            PrFindTypeModel model = (PrFindTypeModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            type = model.getType();
            jobRelated = model.getJobrelated();
            typeDescView.setText(model.getTypedesc());

            // The row is hidden only when jobRelated equals "0". A null value or "1" leaves it
            // visible, because the constant is the receiver of equals.
            jobRelatedRow.setVisibility(jobRelatedNo.equals(jobRelated) ? View.GONE : View.VISIBLE);
        } else if (requestCode == divisionRequestCode) {
            if (data == null) {
                return;
            }
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            divisionCode = model.getDivisioncode();
            divisionDesc = model.getDivisiondesc();

            // Division, region, department, cost center and job branches all store the code and
            // description, then display them through the same CommonUtils call with tag "2".
            CommonUtils.setTextViewWithTag(divisionView, divisionCode, divisionDesc, "2");
        } else if (requestCode == regionRequestCode) {
            if (data == null) {
                return;
            }
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            regionCode = model.getRegioncode();
            regionDesc = model.getRegiondesc();

            CommonUtils.setTextViewWithTag(regionView, regionCode, regionDesc, "2");
        } else if (requestCode == departmentRequestCode) {
            if (data == null) {
                return;
            }
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            departmentCode = model.getDepartmentcode();
            departmentDesc = model.getDepartmentdesc();

            CommonUtils.setTextViewWithTag(departmentView, departmentCode, departmentDesc, "2");
        } else if (requestCode == costCenterRequestCode) {
            if (data == null) {
                return;
            }
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            costCenterCode = model.getCostcentercode();
            costCenterDesc = model.getCostcenterdesc();

            CommonUtils.setTextViewWithTag(costCenterView, costCenterCode, costCenterDesc, "2");
        } else if (requestCode == jobRequestCode) {
            if (data == null) {
                return;
            }
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }
            jobCode = model.getJobcode();
            jobDesc = model.getJobdesc();

            CommonUtils.setTextViewWithTag(jobView, jobCode, jobDesc, "2");
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }

            // Requires optionalFieldView to be set. The Intent is handed over unchanged together
            // with the request code.
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    /**
     * When optional fields exist, checkData must pass or the method returns without contacting the
     * presenter. With no optional fields, "optionalfields" is sent as the empty array string "[]".
     */
    public void submit() {
        JSONArray detailArray = new JSONArray();
        if (optionalFields != null && optionalFields.size() != 0) {
            if (!optionalFieldView.checkData()) {
                return;
            }
            detailArray = optionalFieldView.getOPtionalFieldDetailDate();
        }

        // LinkedHashMap keeps insertion order, so the keys reach loadDocIds in exactly the order
        // they are put below.
        LinkedHashMap<String, String> formData = new LinkedHashMap<>();

        formData.put("docid", this.docId == null ? "" : this.docId);
        formData.put("reqid", this.reqId == null ? "" : this.reqId);
        formData.put("type", this.type == null ? "" : this.type);
        formData.put("reqdate", this.reqDate == null ? "" : this.reqDate);
        formData.put("jobrelated", this.jobRelated == null ? "" : this.jobRelated);
        formData.put("requireddate", this.requiredDate == null ? "" : this.requiredDate);
        formData.put("reference", this.reference == null ? "" : this.reference);
        formData.put("docdesc", this.docDesc == null ? "" : this.docDesc);

        formData.put("divisioncode", this.divisionCode == null ? "" : this.divisionCode);
        formData.put("regioncode", this.regionCode == null ? "" : this.regionCode);
        formData.put("departmentcode", this.departmentCode == null ? "" : this.departmentCode);
        formData.put("costcentercode", this.costCenterCode == null ? "" : this.costCenterCode);
        formData.put("jobcode", this.jobCode == null ? "" : this.jobCode);

        formData.put("optionalfields", detailArray.toString());

        this.presenter.loadDocIds(formData);
    }

    /**
     * Copies every header value into the fields but updates no view, so the caller must refresh
     * the display afterwards. jobRelated from the model also drives the job-related row only once
     * onActivityResult or the caller applies it.
     */
    public void fillFromModel(ItemUsageHeaderModel detail) {
        this.jobRelated = detail.getJobrelated();

        this.type = detail.getType();
        this.typeDesc = detail.getTypedesc();

        this.reqDate = detail.getReqdate();
        this.requiredDate = detail.getRequireddate();

        this.reference = detail.getReference();
        this.docDesc = detail.getDocdesc();
        this.reqId = detail.getReqid();

        this.divisionCode = detail.getDivisioncode();
        this.divisionDesc = detail.getDivisiondesc();

        this.regionCode = detail.getRegioncode();
        this.regionDesc = detail.getRegiondesc();

        this.departmentCode = detail.getDepartmentcode();
        this.departmentDesc = detail.getDepartmentdesc();

        this.costCenterCode = detail.getCostcentercode();
        this.costCenterDesc = detail.getCostcenterdesc();

        this.jobCode = detail.getJobcode();
        this.jobDesc = detail.getJobdesc();

        // A fresh list is always created, so the model's own list is never aliased. A null or
        // empty model list leaves the form with an empty, non-null list, which makes submit skip
        // optional-field validation.
        this.optionalFields = new ArrayList<>();
        if (detail.getOptionalfields() != null && detail.getOptionalfields().size() > 0) {
            this.optionalFields.addAll(detail.getOptionalfields());
        }
    }

    /**
     * Type 1 reads the required-date view and type 2 the request-date view. Any other value leaves
     * temp empty before formatting. The type is also passed to the dialog so the listener can tell
     * which field was picked.
     */
    public void showDatePicker(int type) {
        String temp = "";
        if (1 == type) {
            temp = requiredDateView.getText().toString();
        } else if (2 == type) {
            temp = reqDateView.getText().toString();
        }

        // Converts the displayed text through the user's dateFormat and then to the dash form that
        // setSingleDate receives.
        temp = AppUtils.formatDateByIndex(activity, temp, dateFormat);
        temp = AppUtils.formatDateDash(activity, temp);
        Log.i("tag", "InfoTool==" + temp);

        // The activity must implement CalendarDialog.ConfirmListener; otherwise this cast throws
        // ClassCastException.
        CalendarDialog dialog = new CalendarDialog(activity, (CalendarDialog.ConfirmListener) activity, type, false);
        dialog.setSingleDate(temp);
        dialog.show();
    }

    /**
     * Sends the current type as "select" so the finder knows the existing choice. The result comes
     * back through onActivityResult under typeRequestCode.
     */
    public void openTypeFinder() {
        Intent intent = new Intent(activity, PrFinderActivity.class);
        intent.putExtra("sign", "FIND_ITEMUSAGE_TYPE");
        intent.putExtra("select", this.type);
        activity.startActivityForResult(intent, typeRequestCode);
    }

    /**
     * Shared launcher for the expense lookups. requestCode should be one of the division, region,
     * department, cost center or job codes, since onActivityResult ignores any other code except
     * typeRequestCode and 273.
     */
    public void openFinder(String sign, String selected, int requestCode) {
        Intent intent = new Intent(activity, ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", selected);
        activity.startActivityForResult(intent, requestCode);
    }
}
