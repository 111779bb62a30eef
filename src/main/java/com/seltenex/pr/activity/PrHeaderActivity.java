/*
 * Lets the user create a purchase requisition header, or view and edit an existing one. A
 * PrFormHelper (viewModel) holds the field values and runs the query and save. initViews finds the
 * views, registers with EventBus and wires the listeners. initData then reads the intent, and
 * initPrDefaults either fills defaults for a new document or queries an existing one and applies
 * field permissions. Pickers started from onClick report back through onActivityResult, and
 * calendar picks come back through onConfirm and onCancel. Save goes through collectInput, and
 * onDataSynEvent acts on the helper's load and save results.
 */
package com.seltenex.pr.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.pr.api.PrApiPaths;
import app.lookup.PrFormHelper;
import app.pr.lookup.PrHeaderLoader;
import app.pr.payload.ResultPayload;
import app.cache.lookup.ResourceCache;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.pr.model.PrHeaderModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrShipViaModel;
import com.seltenex.pr.model.PrTermModel;
import com.seltenex.pr.model.PrVendorModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.CookieUtil.PurchaseRequisitionKeys;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

//主单头
public class PrHeaderActivity extends BaseActivity implements View.OnClickListener,
        CalendarDialog.ConfirmListener, CalendarDialog.CancelListener {
    /**
     * The box shows formatTag(vendor, vendorDesc) when idle, but the user edits only the bare
     * code, so this listener switches between the two forms as focus comes and goes. It reads and
     * writes viewModel.vendor directly, so a typed code replaces the picked one as soon as focus
     * leaves the box, before any save.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // On gaining focus the raw vendor code replaces the tagged text; a vendor stored as
            // V01 shows just V01 while the cursor is in the box.
            if (hasFocus) {
                vendorDescEdit.setText(viewModel.vendor);
            } else {
                // Unchanged text means the user only looked at the box, so the stored code and
                // description still belong together and the tagged form can be shown again.
                if (vendorDescEdit.getText().toString().equals(viewModel.vendor)) {
                    String tempVendorDesc = viewModel.formatTag(viewModel.vendor, viewModel.vendorDesc);
                    vendorDescEdit.setText(tempVendorDesc);
                    // enabled stays true while the box text comes from a picked vendor; the vendor
                    // branch of onActivityResult also sets it back to true after a pick.
                    viewModel.enabled = true;
                } else {
                    // Any edit is kept as the new vendor code and enabled drops to false, since
                    // vendorDesc was not changed along with the code. collectInput applies a
                    // similar comparison when Save is pressed while the box still has focus.
                    viewModel.vendor = vendorDescEdit.getText().toString();
                    viewModel.enabled = false;
                }
            }
        }
    };
    /**
     * Holds this screen's document state: field values, codes, flags, request codes and the
     * optional-field view. Text typed into the edit boxes stays in the views until collectInput
     * copies it over, while picker results and the focus listener write into the helper directly.
     */
    protected PrFormHelper viewModel;
    protected ScrollView contentScroll;
    protected EditText referenceEdit;
    protected EditText docDescEdit;
    protected EditText commentsEdit;
    protected EditText vendorDescEdit;
    protected EditText fobPointEdit;
    protected TextView totalAmtText;
    protected TextView typeDescLabel;
    protected TextView typeDescText;
    protected TextView totalAmtLabel;
    protected TextView vendorDescLabel;
    protected TextView locationDesc;
    protected TextView locationLabel;
    protected TextView jobRelatedLabel;
    protected TextView prDateLabel;
    protected TextView prDate;
    protected TextView reqArrivedDateLabel;
    protected TextView reqArrivedDate;
    protected TextView expiryDateLabel;
    protected TextView expiryDate;
    protected TextView referenceLabel;
    protected TextView docDescLabel;
    protected TextView fobPointLabel;
    protected LinearLayout typeDescLayout;
    protected LinearLayout vendorDescLayout;
    protected LinearLayout locationDescLayout;
    protected LinearLayout prDateLayout;
    protected LinearLayout reqArrivedDateLayout;
    protected LinearLayout expiryDateLayout;
    protected LinearLayout jobRelatedLayout;
    protected LinearLayout totalAmtLayout;
    protected LinearLayout bottomButtonLayout;
    protected LinearLayout commentsLayout;
    protected LinearLayout fobPointLayout;
    protected LinearLayout docDescLayout;
    protected LinearLayout referenceLayout;
    protected LinearLayout expenseOpenLayout;
    protected LinearLayout empNameLayout;
    protected TextView empNameLabel;
    protected TextView empNameText;
    protected TextView divisionCodeText;
    protected TextView regionCodeText;
    protected TextView departmentCodeText;
    protected TextView costCenterCodeText;
    protected TextView jobCodeText;
    protected TextView divisionCodeLabel;
    protected TextView regionCodeLabel;
    protected TextView departmentCodeLabel;
    protected TextView costCenterCodeLabel;
    protected TextView jobCodeLabel;
    protected LinearLayout shipViaLayout;
    protected TextView shipViaCodeLabel;
    protected TextView shipViaCodeText;
    protected ImageView totalAmtIcon;
    protected ImageView vendorClearIcon;
    protected ImageView locationClearIcon;
    protected ImageView vendorDescIcon;
    protected ButtonBar bottomButtons;
    protected LinearLayout fromReqLayout;
    protected ImageView fromReqIcon;
    protected LinearLayout termLayout;
    protected TextView termCodeLabel;
    protected TextView termCodeText;
    /**
     * Raw show flags copied from the org-row permission entries in applyPermissions; each stays
     * null until a matching entry is seen.
     */
    protected String divisionShowValue;
    protected String regionShowValue;
    protected String departmentShowValue;
    protected String costCenterShowValue;
    protected String jobShowValue;
    protected LinearLayout divisionLayout;
    protected LinearLayout regionLayout;
    protected LinearLayout departmentLayout;
    protected LinearLayout costCenterLayout;
    protected LinearLayout jobLayout;
    protected LinearLayout calculateTaxLayout;
    protected LinearLayout mainToggleLayout;
    protected LinearLayout mainGroupLayout;
    protected ImageView mainToggleIcon;
    protected LinearLayout optLayout;
    protected ImageView optArrow;
    /**
     * Expanded state of the main group and the optional-field group, flipped in onClick; both
     * start true in initViews, which also rotates the arrows to match.
     */
    protected boolean mainExpanded = true;
    protected boolean optExpanded = true;
    /**
     * Flag strings compared against permission values, jobRelated, singleCurrencyCode and
     * userRole; in the permission checks offValue hides a row or denies editing. onValue fills two
     * flags of the detail model built after a save.
     */
    protected String offValue = "0";
    protected String onValue = "1";
    /**
     * Set only when a save result opens the detail screen; onDataSynEvent then skips finish(), so
     * this screen stays below the detail screen.
     */
    protected boolean openingDetail = false;
    /**
     * Taken from header permission 20109 in applyPermissions; true unless that entry's allowed
     * value is "0".
     */
    protected boolean fieldEditable = true;
    /**
     * Whether the vendor row may be changed; updateFieldVisibility shows the vendor clear icon
     * only while this is true and a vendor is set.
     */
    protected boolean vendorEditable = true;
    /**
     * Last mode given to setEditable; it is passed along to the from-requisition list screen from
     * onClick.
     */
    protected boolean editable = true;
    /**
     * Decides in onDataSynEvent whether a successful save opens the detail screen (true) or leads
     * to finish() (false).
     */
    protected boolean saveRequested;
    /**
     * Index of the calendar dialog last opened (1 PR date, 2 required-arrival date, 3 expiry
     * date); onCancel reads it because the cancel callback carries no index.
     */
    private int datePickerIndex;
    /**
     * Listener for the bottom bar; the only button this class adds is Save, under mark id 23.
     */
    public ButtonBar.OnButtonClickListener saveListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            int st = ((SpinnerPopType) button.getTag()).getMarkId();
            // Other mark ids are ignored. The flag is cleared before collecting, so the save
            // result leads to finish() rather than to the detail screen.
            if (st == 23) {
                saveRequested = false;
                collectInput();
            }
        }
    };

    /**
     * Sets up the screen once the intent has been read. A new document (empty docId) gets the Save
     * button, default dates and type, and the user's default org codes. An existing one is
     * queried, takes its edit mode from allowEditor, and gets the Save button only if some
     * permission grants a field. Sign "300" then forces read-only and shows the requester.
     * Finally, the system flags hide org rows whose flag is "0".
     */
    private void initPrDefaults() {
        if (TextUtils.isEmpty(viewModel.docId)) {
            // The total row is hidden for a new document, and the Save button is added at once
            // with mark id 23, the id saveListener checks.
            totalAmtLayout.setVisibility(View.GONE);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            // applyPermissions must run before refreshFields: it sets viewModel.loadOptionalFields
            // and viewModel.sourceType from permissions 10105 and 10107, and refreshFields reads
            // both to decide on optional fields and on how to show the vendor box.
            applyPermissions();
            refreshFields();
            // Greys the amount and job-related labels on a new document; other labels keep the
            // colours the permissions gave them.
            updateLabelColors(true);
            // fullScroll is posted so it runs after the views have been laid out with the values
            // just set; called directly, it would act on a layout whose height is not yet final.
            contentScroll.post(new Runnable() {
                @Override
                public void run() {
                    contentScroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            // Org codes come from the user's default model. Missing descriptions are turned into
            // empty strings before display, while the codes are copied as they are, including
            // null.
            viewModel.departmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
            String departmentDesc = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc() == null ? ""
                    : DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();
            viewModel.divisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
            String divisionDesc = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc() == null ? ""
                    : DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();
            viewModel.costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
            String costCenterDesc = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc() == null ? ""
                    : DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();
            viewModel.jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
            String region = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc() == null ? ""
                    : DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();
            viewModel.regionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
            String job = DefaultModelStore.getInstance().getDefaultModel().getJobdesc() == null ? ""
                    : DefaultModelStore.getInstance().getDefaultModel().getJobdesc();

            // Each org row shows its code with its description through the same call and "3"
            // argument used wherever these rows are filled; bindHeader and the picker results
            // write the same rows later.
            CommonUtils.setTextViewWithTag(divisionCodeText, viewModel.divisionCode, divisionDesc, "3");
            CommonUtils.setTextViewWithTag(regionCodeText, viewModel.regionCode, region, "3");
            CommonUtils.setTextViewWithTag(departmentCodeText, viewModel.departmentCode, departmentDesc, "3");
            CommonUtils.setTextViewWithTag(costCenterCodeText, viewModel.costCenterCode, costCenterDesc, "3");
            CommonUtils.setTextViewWithTag(jobCodeText, viewModel.jobCode, job, "3");
        } else {
            // An existing document hides the bar first; the bar is shown again below only if a
            // permission grants some field.
            bottomButtonLayout.setVisibility(View.GONE);
            // The header is not bound here. bindHeader runs when onDataSynEvent receives
            // HEADER_FIND_SUCCESS, which can happen after the rest of this method has run.
            viewModel.queryPr();
            // Edit mode follows allowEditor; setEditable also keeps the type row disabled whenever
            // allowEditorType is false.
            if (viewModel.allowEditor) {
                setEditable(true);
            } else {
                setEditable(false);
            }
            applyPermissions();
            // applyPermissions has to run before this check. applyFieldPermission sets
            // viewModel.anyFieldEditable to true whenever it grants a field, and that flag decides whether
            // the Save button is added here. Sign "300" never gets the button.
            if (viewModel.anyFieldEditable && !TextUtils.equals("300", viewModel.sign)) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            }
        }
        // Checked after both branches, so it overrides the edit mode set above. A sign of "300"
        // leaves the inputs disabled and the requester's name shown, even for a new document.
        if ("300".equals(viewModel.sign)) {
            empNameText.setText(viewModel.requesterName);
            empNameLayout.setVisibility(View.VISIBLE);
            setEditable(false);
        } else {
            empNameLayout.setVisibility(View.GONE);
        }
        // The from-requisition row follows scheduleCode here. For an existing document, bindHeader
        // later decides it again from the header's fromreqvisible value, and a type pick also sets
        // scheduleCode anew.
        if (TextUtils.equals("1", viewModel.scheduleCode)) {
            fromReqLayout.setVisibility(View.VISIBLE);
        } else {
            fromReqLayout.setVisibility(View.GONE);
        }
        // Applies the currency and role flags to the amount icon and the location row; it returns
        // early for non-editors.
        updateIconVisibility();
        // These checks run last, after applyPermissions may have made the org rows visible, so a
        // system flag of "0" hides a row even when its permission shows it. Only "0" hides; any
        // other value, null included, leaves the row as it was.
        String isSysDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String isSysDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String isSysCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String isSysRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String isSysJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        if (TextUtils.equals("0", isSysDivision)) {
            divisionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", isSysDepartment)) {
            departmentLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", isSysCostCenter)) {
            costCenterLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", isSysRegion)) {
            regionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", isSysJob)) {
            jobLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Starts this screen with its inputs packed as extras under fixed keys (docid, prnumber, SIGN,
     * name and the two edit flags); the keys must stay in step with the code that reads the intent
     * on this screen's side.
     */
    public static void startPrHeader(Context context, boolean allowEditor, boolean allowEditorType, String docId,
                                     String prNumber, String sign, String requesterName) {
        Intent intent = new Intent(context, PrHeaderActivity.class);
        intent.putExtra("allowEditor", allowEditor);
        intent.putExtra("allowEditorType", allowEditorType);
        intent.putExtra("docid", docId);
        intent.putExtra("prnumber", prNumber);
        intent.putExtra("SIGN", sign);
        intent.putExtra("name", requesterName);

        context.startActivity(intent);
    }

    /**
     * Fetches the optional-field definitions for the current vendor and hands them to
     * setOptionalFields. It runs after a type or vendor pick changes viewModel.vendor. No loading
     * indicator is shown, and a failed or unexpected reply leaves the current optional fields in
     * place.
     */
    private void loadOptionalFields() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, PrHeaderActivity.this, "/app/pr/optflist", "vendor", viewModel.vendor);
        RequestBuilder builder = RequestBuilder.create().build(PrHeaderActivity.this).setShowLoading(false);
        EasyRequest.getInstance().requestJson(url, builder, null, new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String flag, JSONObject body) {
                try {
                    // Only a reply whose flag is "2" is read, and the list is taken from its
                    // "datas" array.
                    if (TextUtils.equals("2", flag)) {
                        JSONArray optionalArray = body.getJSONArray("datas");
                        // An absent or empty array changes nothing, so fields loaded for a
                        // previous vendor remain on screen.
                        if (optionalArray != null && optionalArray.length() > 0) {
                            // fastjson parses the array text into models; any exception while
                            // parsing or applying them is swallowed by the empty catch below.
                            List<OptionalfieldsModel> optionalfieldsModels = new ArrayList<>(
                                    JSON.parseArray(optionalArray.toString(), OptionalfieldsModel.class));
                            setOptionalFields(optionalfieldsModels);
                        }
                    }
                } catch (Exception e) {
                }
            }

            // Network errors are ignored, which has the same effect as an empty reply.
            @Override
            public void onNetCallBackError(String url, String flag, Object obj) {
            }
        });
    }

    /**
     * Sets the field labels from ResourceCache strings rather than leaving the layout's text.
     */
    private void applyLabels() {
        empNameLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Employee));
        typeDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PROCUREMENT_TYPE));
        totalAmtLabel.setText(ResourceCache.getInstance(this).getString2(R.string.amount));
        vendorDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_vendor));
        locationLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_location));
        jobRelatedLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_job));
        prDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_reqdate));
        reqArrivedDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_datereq));
        expiryDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.EXPIRY_DATE));
        referenceLabel.setText(ResourceCache.getInstance(this).getString2(R.string.c_reference));
        docDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
        termCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PR_Term));
        fobPointLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Pr_FOBPoint));
        // The comments box gets a hint instead of a label.
        commentsEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
        commentsLayout.requestFocus();

        divisionCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Division));
        regionCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Region));
        departmentCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_Department));
        costCenterCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_CostCenter));
        jobCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Public_JOB));
        shipViaCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Pr_ShipVia));
        // These two labels are not kept as fields, so they are looked up here only to set their
        // text.
        TextView fromreq = (TextView) findViewById(R.id.tv_fromreqres);
        fromreq.setText(ResourceCache.getInstance(this).getString2(R.string.Pr_FromRequisitions));
        TextView tv_calculatetaxres = (TextView) findViewById(R.id.tv_calculatetaxres);
        tv_calculatetaxres.setText(ResourceCache.getInstance(PrHeaderActivity.this).getString2(R.string.SQ_CalculateTax));
    }

    /**
     * Copies the edit boxes and date texts into viewModel and calls save. A type is required:
     * without one, nothing is copied or saved. Dates are converted from the display format into
     * stored form using viewModel.dateFormat.
     */
    private void collectInput() {
        if (TextUtils.isEmpty(viewModel.prType)) {
            // Uses the same read_stroke outline the vendor picker sets when no type is chosen; a
            // later type pick clears it with setBackgroundResource(0).
            typeDescText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        viewModel.prDate = AppUtils.formatDateByIndex(this, prDate.getText().toString(), viewModel.dateFormat);
        viewModel.reqArriveDate = AppUtils.formatDateByIndex(this, reqArrivedDate.getText().toString(), viewModel.dateFormat);
        viewModel.reference = referenceEdit.getText().toString();
        viewModel.docDesc = docDescEdit.getText().toString();
        viewModel.comments = commentsEdit.getText().toString();
        viewModel.fobPoint = fobPointEdit.getText().toString();
        // The box may hold the bare code (still focused) or the tagged text, and only text
        // matching neither is a newly typed code. Example: vendor V01 with the box showing V01 or
        // its tagged form keeps V01, while box text V02 makes the vendor V02.
        String tempVendorDesc = viewModel.formatTag(viewModel.vendor, viewModel.vendorDesc);
        if (!(viewModel.vendor.equals(vendorDescEdit.getText().toString()) || tempVendorDesc.equals(vendorDescEdit.getText().toString()))) {
            viewModel.vendor = vendorDescEdit.getText().toString();
        }
        try {
            // An empty expiry box, or a date that fails to convert, is stored as "0". Cancelling
            // the expiry dialog in onCancel is what empties the box.
            if (!TextUtils.isEmpty(expiryDate.getText().toString())) {
                viewModel.expiryDate = AppUtils.formatDateByIndex(this, expiryDate.getText().toString(), viewModel.dateFormat);
            } else {
                viewModel.expiryDate = "0";
            }
        } catch (Exception e) {
            viewModel.expiryDate = "0";
        }
        Log.i("tag", "callBackCalendar==2==" + expiryDate.getText().toString());
        // After this call, the screen moves on in onDataSynEvent's HEADER_SAVE_SUCCESS branch,
        // which opens the detail screen or finishes.
        viewModel.save();
    }

    /**
     * Sends the clickable rows and icons to onClick, whose switch chooses the action by view id.
     */
    private void bindListeners() {
        typeDescLayout.setOnClickListener(this);
        totalAmtIcon.setOnClickListener(this);
        vendorClearIcon.setOnClickListener(this);
        locationClearIcon.setOnClickListener(this);
        vendorDescIcon.setOnClickListener(this);
        vendorDescLayout.setOnClickListener(this);
        locationDescLayout.setOnClickListener(this);
        prDateLayout.setOnClickListener(this);
        reqArrivedDateLayout.setOnClickListener(this);
        expiryDateLayout.setOnClickListener(this);

        divisionLayout.setOnClickListener(this);
        regionLayout.setOnClickListener(this);
        departmentLayout.setOnClickListener(this);
        costCenterLayout.setOnClickListener(this);
        jobLayout.setOnClickListener(this);
        fromReqLayout.setOnClickListener(this);
        termLayout.setOnClickListener(this);
        shipViaLayout.setOnClickListener(this);
        // The vendor box uses the focus listener rather than a click, so a code can be typed
        // directly as well as picked.
        vendorDescEdit.setOnFocusChangeListener(focusListener);
        // Reference and document description are limited to 60 through the helper's watcher;
        // bindHeader separately shortens a loaded description.
        viewModel.addMaxLengthWatcher(referenceEdit, 60);
        viewModel.addMaxLengthWatcher(docDescEdit, 60);
        mainToggleLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);
        // The bar must exist before initPrDefaults adds the Save button, so it is built here
        // during initViews.
        bottomButtons = new ButtonBar(this, bottomButtonLayout);
        bottomButtons.setListener(saveListener);
    }

    /**
     * Shows or hides the job-related row and both clear icons from the current values. It is
     * called from refreshFields and, for editors, from setVendorText.
     */
    private void updateFieldVisibility() {
        if (offValue.equals(viewModel.jobRelated)) {
            jobRelatedLayout.setVisibility(View.GONE);
        } else {
            jobRelatedLayout.setVisibility(View.VISIBLE);
        }
        // A clear icon appears only when there is something to clear and, for the vendor, only
        // while vendorEditable allows it. Example: vendor V01 with vendorEditable true shows the
        // icon; with vendorEditable false it is hidden.
        if (vendorEditable && !TextUtils.isEmpty(viewModel.vendor)) {
            vendorClearIcon.setVisibility(View.VISIBLE);
        } else {
            vendorClearIcon.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(viewModel.location)) {
            locationClearIcon.setVisibility(View.GONE);
        } else {
            locationClearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the first header of a HEADER_FIND_SUCCESS payload; a null or empty list leaves the
     * screen untouched. viewModel.bindHeader runs first and the view updates below read viewModel
     * fields after that call, while the type, org, ship-via and term descriptions come straight
     * from the header model.
     */
    private void bindHeader(List<PrHeaderModel> headerList) {
        if (headerList == null || headerList.size() == 0) {
            return;
        }
        PrHeaderModel header = headerList.get(0);
        viewModel.bindHeader(header);
        // The optional-field group is shown only when the header carries optional fields.
        if (header.getOptionalfields() == null || header.getOptionalfields().size() == 0) {
            optLayout.setVisibility(View.GONE);
        } else {
            optLayout.setVisibility(View.VISIBLE);
        }
        int len = 0;
        try {
            len = viewModel.docDesc.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (len > 60) {
            viewModel.docDesc = viewModel.docDesc.substring(0, Math.min(60, viewModel.docDesc.length()));
        }
        // Written after viewModel.bindHeader so each box reflects the loaded document.
        referenceEdit.setText(viewModel.reference);
        docDescEdit.setText(viewModel.docDesc);
        commentsEdit.setText(viewModel.comments);
        commentsLayout.requestFocus();
        // After the boxes are filled, focus moves to the comments row and the view scrolls back to
        // the top.
        contentScroll.scrollTo(0, 0);
        String vendorText = viewModel.formatTag(viewModel.vendor, viewModel.vendorDesc);
        String locationText = viewModel.formatTag(viewModel.location, viewModel.locationDesc);
        setVendorText(vendorText);
        fobPointEdit.setText(viewModel.fobPoint);
        typeDescText.setText(header.getTypedesc());
        totalAmtText.setText(viewModel.totalAmt);
        locationDesc.setText(locationText);
        // Stored dates are shown in the user's date format through formatDateByIndexOrDefault.
        prDate.setText(AppUtils.formatDateByIndexOrDefault(this, viewModel.prDate, viewModel.dateFormat));
        reqArrivedDate.setText(AppUtils.formatDateByIndexOrDefault(this, viewModel.reqArriveDate, viewModel.dateFormat));
        // A failure while formatting the expiry date is ignored, and the box keeps its earlier
        // text.
        try {
            expiryDate.setText(AppUtils.formatDateByIndexOrDefault(this, viewModel.expiryDate, viewModel.dateFormat));
        } catch (Exception e) {
        }
        boolean b = viewModel.allowEditor;
        String divisionDesc = header.getDivisiondesc();
        String region = header.getRegiondesc();
        String departmentDesc = header.getDepartmentdesc();
        String costCenterDesc = header.getCostcenterdesc();
        String job = header.getJobdesc();

        CommonUtils.setTextViewWithTag(divisionCodeText, viewModel.divisionCode, divisionDesc, "3");
        CommonUtils.setTextViewWithTag(regionCodeText, viewModel.regionCode, region, "3");
        CommonUtils.setTextViewWithTag(departmentCodeText, viewModel.departmentCode, departmentDesc, "3");
        CommonUtils.setTextViewWithTag(costCenterCodeText, viewModel.costCenterCode, costCenterDesc, "3");
        CommonUtils.setTextViewWithTag(jobCodeText, viewModel.jobCode, job, "3");
        CommonUtils.setTextViewWithTag(shipViaCodeText, viewModel.shipViaCode, header.getShipviadesc(), "3");
        CommonUtils.setTextViewWithTag(termCodeText, viewModel.termCode, header.getTermdesc(), "3");

        // prToPoAs "1" shows the tax row. Any other value hides the tax, term and FOB rows,
        // whether or not applyPermissions showed them.
        if (TextUtils.equals("1", viewModel.prToPoAs)) {
            calculateTaxLayout.setVisibility(View.VISIBLE);
        } else {
            calculateTaxLayout.setVisibility(View.GONE);
            termLayout.setVisibility(View.GONE);
            fobPointLayout.setVisibility(View.GONE);
        }
        // The header's own flags decide the from-requisition row and its checkbox, replacing what
        // initPrDefaults set from scheduleCode.
        if (TextUtils.equals("1", header.getFromreqvisible())) {
            fromReqLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals("1", header.getFromreq())) {
                fromReqIcon.setBackgroundResource(R.drawable.check_box_selected);
            } else {
                fromReqIcon.setBackgroundResource(R.drawable.check_box_unselected);
            }
        } else {
            fromReqLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the calendar for one of the three date rows. The starting day is the box's date
     * converted to stored form, or today when the box is empty or not exactly 10 characters; it is
     * then given to the dialog in dashed form.
     */
    private void showDatePicker(TextView dateTextView, int index) {
        String today = dateTextView.getText().toString();
        // Example: an empty expiry box starts the dialog at getTodayString(), while a 10-character
        // date in the user's format is first converted with viewModel.dateFormat.
        if (TextUtils.isEmpty(today) || today.length() != 10) {
            today = viewModel.getTodayString();
        } else {
            today = AppUtils.formatDateByIndex(this, today, viewModel.dateFormat);
        }
        today = AppUtils.formatDateDash(this, today);
        Log.i("tag", "InfoTool==" + today);
        CalendarDialog dialog = new CalendarDialog(this, this, index, false);
        // Stored so onCancel knows which dialog was dismissed.
        datePickerIndex = index;
        dialog.setCancelListener(this);
        dialog.setSingleDate(today);
        // The expiry dialog's latest selectable day is the PR date currently shown on screen.
        if (index == 3) {
            dialog.setMaxDate(AppUtils.formatDateDash(this,
                    AppUtils.formatDateByIndex(this, prDate.getText().toString(), viewModel.dateFormat)));
        }
        dialog.show();
    }

    /**
     * Fills a new document with defaults: optional fields from the stored configs, the dates, the
     * default type description, the vendor box and the amount. It reads loadOptionalFields and
     * sourceType, so applyPermissions has to run first.
     */
    private void refreshFields() {
        // Optional fields are applied only when permission 10105 allowed them and stored configs
        // exist, and the group is shown only if the resulting list is non-empty. With no configs,
        // the group's visibility is left unchanged.
        if (viewModel.loadOptionalFields) {
            if (viewModel.optionalFieldConfigs != null && viewModel.optionalFieldConfigs.size() > 0) {
                viewModel.setOptionalFields(viewModel.optionalFieldConfigs);
                if (viewModel.optionalFields != null && viewModel.optionalFields.size() > 0) {
                    optLayout.setVisibility(View.VISIBLE);
                } else {
                    optLayout.setVisibility(View.GONE);
                }
            }
        }
        // setTodayDate runs before the date boxes are filled from viewModel.fromDate and
        // viewModel.toDate.
        viewModel.setTodayDate();
        Map<String, String> defValues = viewModel.loadDefaultFields();
        typeDescText.setText(defValues.get(PurchaseRequisitionKeys.defTypeDescKey));
        viewModel.showTaggedText(vendorDescEdit, viewModel.sourceType, viewModel.vendor, viewModel.vendorDesc);
        prDate.setText(viewModel.fromDate);
        reqArrivedDate.setText(viewModel.toDate);
        // viewModel.totalAmt must hold numeric text here, since Double.parseDouble throws on null
        // or non-numeric input.
        totalAmtText.setText(CommonUtils.formatNumber(this,
                Double.parseDouble(viewModel.totalAmt), -1, true));
        updateFieldVisibility();
    }

    /**
     * Turns editing on or off for the inputs and pickers together and records the mode in
     * editable. The off branch also hides the picker and clear icons and turns labels black. The
     * on branch leaves icons and label colours to applyFieldPermission and updateLabelColors.
     */
    private void setEditable(boolean b) {
        editable = b;
        referenceEdit.setEnabled(b);
        docDescEdit.setEnabled(b);
        commentsEdit.setEnabled(b);
        vendorDescEdit.setEnabled(b);
        fobPointEdit.setEnabled(b);
        typeDescLayout.setEnabled(b);
        vendorDescLayout.setEnabled(b);
        locationDescLayout.setEnabled(b);
        prDateLayout.setEnabled(b);
        reqArrivedDateLayout.setEnabled(b);
        expiryDateLayout.setEnabled(b);
        divisionLayout.setEnabled(b);
        regionLayout.setEnabled(b);
        departmentLayout.setEnabled(b);
        costCenterLayout.setEnabled(b);
        jobLayout.setEnabled(b);
        shipViaLayout.setEnabled(b);
        termLayout.setEnabled(b);

        // setFocusable(false) followed by setFocusableInTouchMode(true) leaves the vendor box
        // focusable by touch, because the second call turns focusable back on; the focus listener
        // then swaps in the bare code.
        if (b) {
            vendorDescEdit.setFocusable(false);
            vendorDescEdit.setFocusableInTouchMode(true);
        } else {
            // In read-only mode the vendor and location icons are hidden and the labels are shown
            // in black.
            vendorClearIcon.setVisibility(View.GONE);
            vendorDescIcon.setVisibility(View.GONE);
            locationClearIcon.setVisibility(View.GONE);
            typeDescLabel.setTextColor(getResources().getColor(R.color.Black));
            totalAmtLabel.setTextColor(getResources().getColor(R.color.Black));
            vendorDescLabel.setTextColor(getResources().getColor(R.color.Black));
            shipViaCodeLabel.setTextColor(getResources().getColor(R.color.Black));
            locationLabel.setTextColor(getResources().getColor(R.color.Black));
            jobRelatedLabel.setTextColor(getResources().getColor(R.color.Black));
            divisionCodeLabel.setTextColor(getResources().getColor(R.color.Black));
            regionCodeLabel.setTextColor(getResources().getColor(R.color.Black));
            departmentCodeLabel.setTextColor(getResources().getColor(R.color.Black));
            costCenterCodeLabel.setTextColor(getResources().getColor(R.color.Black));
            jobCodeLabel.setTextColor(getResources().getColor(R.color.Black));
            termCodeLabel.setTextColor(getResources().getColor(R.color.Black));

            prDateLabel.setTextColor(getResources().getColor(R.color.Black));
            reqArrivedDateLabel.setTextColor(getResources().getColor(R.color.Black));
            expiryDateLabel.setTextColor(getResources().getColor(R.color.Black));
            referenceLabel.setTextColor(getResources().getColor(R.color.Black));
            docDescLabel.setTextColor(getResources().getColor(R.color.Black));
            fobPointLabel.setTextColor(getResources().getColor(R.color.Black));
        }
        // The type row stays disabled whenever allowEditorType is false, even when b is true.
        if (!viewModel.allowEditorType) {
            typeDescLayout.setEnabled(false);
        }
        updateLabelColors(b);
    }

    /**
     * Applies server optional fields only while permission 10105 shows them; otherwise the list is
     * dropped.
     */
    private void setOptionalFields(List<OptionalfieldsModel> optionalfieldsModels) {
        if (viewModel.loadOptionalFields) {
            viewModel.setOptionalFields(optionalfieldsModels);
        }
    }

    /**
     * Applies the per-field permission entries to the rows. For most ids a show value of "0" hides
     * the row; otherwise the row is shown, and applyFieldPermission enables or greys it according
     * to allowed. Comments, optional fields, vendor, amount and FOB point get their own handling.
     * If an id appears twice, the later entry wins. Header permission 20109 then sets
     * fieldEditable.
     */
    private void applyPermissions() {
        if (viewModel.itemPermissions != null && viewModel.itemPermissions.size() >= 0) {
            for (FieldPermission model : viewModel.itemPermissions) {
                // Ids are matched as strings against the entry's id, one branch per row.
                if ("10101".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        typeDescLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), typeDescLayout, typeDescLabel, null, null, null);
                    } else {
                        typeDescLayout.setVisibility(View.GONE);
                    }
                } else if ("10102".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        docDescLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), null, docDescLabel, docDescEdit, null, null);
                    } else {
                        docDescLayout.setVisibility(View.GONE);
                    }
                } else if ("10103".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        referenceLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), null, referenceLabel, referenceEdit, null, null);
                    } else {
                        referenceLayout.setVisibility(View.GONE);
                    }
                } else if ("10104".equals(model.getId())) {
                    // Comments passes no label, and its enabled state is set again after
                    // applyFieldPermission. It is editable only when allowed is not "0" and
                    // allowEditor is true, so sign "300" alone does not unlock it.
                    if (!offValue.equals(model.getShow())) {
                        expenseOpenLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), null, null, commentsEdit, null, null);
                        if (offValue.equals(model.getAllowed()) || !viewModel.allowEditor) {
                            commentsEdit.setEnabled(false);
                        } else {
                            commentsEdit.setEnabled(true);
                        }
                    } else {
                        expenseOpenLayout.setVisibility(View.GONE);
                    }
                } else if ("10105".equals(model.getId())) {
                    // This id has no row of its own. It sets the flags that refreshFields and
                    // setOptionalFields check, and whether the optional fields may be edited.
                    if (offValue.equals(model.getShow())) {
                        viewModel.loadOptionalFields = false;
                    } else {
                        viewModel.loadOptionalFields = true;
                        if (offValue.equals(model.getAllowed())) {
                            viewModel.optionalFieldEditable = false;
                        } else {
                            viewModel.optionalFieldEditable = true;
                        }
                    }
                } else if ("10107".equals(model.getId())) {
                    // Vendor sets sourceType to "1" when shown and "0" when hidden, and
                    // refreshFields passes that value to showTaggedText. vendorEditable ends true
                    // only when allowed is not "0" and allowEditor is true; as with comments, the
                    // box is disabled again for non-editors after applyFieldPermission.
                    if (!offValue.equals(model.getShow())) {
                        vendorDescLayout.setVisibility(View.VISIBLE);
                        viewModel.sourceType = "1";
                        applyFieldPermission(model.getAllowed(), vendorDescLayout, vendorDescLabel, vendorDescEdit, vendorDescIcon, vendorClearIcon);
                        if (offValue.equals(model.getAllowed())) {
                            vendorEditable = false;
                            vendorDescLayout.setEnabled(false);
                            vendorDescIcon.setVisibility(View.GONE);
                            vendorClearIcon.setVisibility(View.GONE);
                            vendorDescEdit.setEnabled(false);
                        } else {
                            if (viewModel.allowEditor) {
                                vendorEditable = true;
                                vendorDescLayout.setEnabled(true);
                                vendorDescEdit.setEnabled(true);
                            } else {
                                vendorEditable = false;
                                vendorDescLayout.setEnabled(false);
                                vendorDescEdit.setEnabled(false);
                            }
                        }
                    } else {
                        viewModel.sourceType = "0";
                        vendorDescLayout.setVisibility(View.GONE);
                    }
                } else if ("10108".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        expiryDateLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), expiryDateLayout, expiryDateLabel, null, null, null);
                    } else {
                        expiryDateLayout.setVisibility(View.GONE);
                    }
                } else if ("10109".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        prDateLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), prDateLayout, prDateLabel, null, null, null);
                    } else {
                        prDateLayout.setVisibility(View.GONE);
                    }
                } else if ("10110".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        reqArrivedDateLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), reqArrivedDateLayout, reqArrivedDateLabel, null, null, null);
                    } else {
                        reqArrivedDateLayout.setVisibility(View.GONE);
                    }
                } else if ("10123".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        termLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), termLayout, termCodeLabel, null, null, null);
                    } else {
                        termLayout.setVisibility(View.GONE);
                    }
                } else if ("10119".equals(model.getId())) {
                    if (!offValue.equals(model.getShow())) {
                        shipViaLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), shipViaLayout, shipViaCodeLabel, null, null, null);
                    } else {
                        shipViaLayout.setVisibility(View.GONE);
                    }
                } else if ("10111".equals(model.getId())) {
                    // The five org rows also keep their show value in the ShowValue fields; the
                    // system flags checked at the end of initPrDefaults can still hide them.
                    divisionShowValue = model.getShow();
                    if (!offValue.equals(model.getShow())) {
                        divisionLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), divisionLayout, divisionCodeLabel, null, null, null);
                    } else {
                        divisionLayout.setVisibility(View.GONE);
                    }
                } else if ("10112".equals(model.getId())) {
                    regionShowValue = model.getShow();
                    if (!offValue.equals(model.getShow())) {
                        regionLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), regionLayout, regionCodeLabel, null, null, null);
                    } else {
                        regionLayout.setVisibility(View.GONE);
                    }
                } else if ("10113".equals(model.getId())) {
                    departmentShowValue = model.getShow();
                    if (!offValue.equals(model.getShow())) {
                        departmentLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), departmentLayout, departmentCodeLabel, null, null, null);
                    } else {
                        departmentLayout.setVisibility(View.GONE);
                    }
                } else if ("10114".equals(model.getId())) {
                    costCenterShowValue = model.getShow();
                    if (!offValue.equals(model.getShow())) {
                        costCenterLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), costCenterLayout, costCenterCodeLabel, null, null, null);
                    } else {
                        costCenterLayout.setVisibility(View.GONE);
                    }
                } else if ("10115".equals(model.getId())) {
                    jobShowValue = model.getShow();
                    if (!offValue.equals(model.getShow())) {
                        jobLayout.setVisibility(View.VISIBLE);
                        applyFieldPermission(model.getAllowed(), jobLayout, jobCodeLabel, null, null, null);
                    } else {
                        jobLayout.setVisibility(View.GONE);
                    }
                } else if ("10129".equals(model.getId())) {
                    // This entry can only hide the amount row, never show it; a show value other
                    // than "0" leaves the row as it is.
                    if (offValue.equals(model.getShow())) {
                        totalAmtLayout.setVisibility(View.GONE);
                    }
                } else if (TextUtils.equals("10125", model.getId())) {
                    // FOB point is handled inline without applyFieldPermission, so granting it
                    // does not set anyFieldEditable and cannot by itself bring up the Save button.
                    // Its label turns grey only for editors when editing is denied.
                    if (!TextUtils.equals("0", model.getShow())) {
                        fobPointLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("0", model.getAllowed())) {
                            fobPointEdit.setEnabled(false);
                            if (viewModel.allowEditor) {
                                fobPointLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            if (viewModel.allowEditor) {
                                fobPointEdit.setEnabled(true);
                            } else {
                                fobPointEdit.setEnabled(false);
                            }

                        }
                    } else {
                        fobPointLayout.setVisibility(View.GONE);
                    }
                }
            }
        }
        // Only entry 20109 is read from the header permissions.
        if (viewModel.headerPermissions != null && viewModel.headerPermissions.size() > 0) {
            for (FieldPermission permission : viewModel.headerPermissions) {
                if ("20109".equals(permission.getId())) {
                    if (offValue.equals(permission.getAllowed())) {
                        fieldEditable = false;
                    } else {
                        fieldEditable = true;
                    }
                }
            }
        }
    }

    /**
     * Enables or greys one field according to its allowed value; any of the views may be null and
     * is then skipped. When allowed is "0", the anchor and value are disabled, the icons hidden
     * and the label greyed. Otherwise the value and anchor are enabled, and the arrow and clear
     * icons are shown only if the value box already has text. Example: vendor allowed "1" with box
     * text V01 shows both icons, while an empty box leaves them as they were.
     */
    private void applyFieldPermission(String allowValue, LinearLayout anchor, TextView label, EditText valueView,
                                      ImageView arrowView, ImageView clearView) {
        // Does nothing unless the user may edit or the sign is "300"; in that case the views keep
        // their current state and anyFieldEditable is left unchanged.
        if (!(viewModel.allowEditor || "300".equals(viewModel.sign))) {
            return;
        }
        if (offValue.equals(allowValue)) {
            if (anchor != null) {
                anchor.setEnabled(false);
            }
            if (valueView != null) {
                valueView.setEnabled(false);
            }
            if (arrowView != null) {
                arrowView.setVisibility(View.GONE);
            }
            if (clearView != null) {
                clearView.setVisibility(View.GONE);
            }
            if (label != null) {
                label.setTextColor(getResources().getColor(R.color.greay));
            }
        } else {
            // Granting any field sets anyFieldEditable to true. initPrDefaults uses that
            // flag to show the Save button for an existing document.
            viewModel.anyFieldEditable = true;
            if (valueView != null) {
                valueView.setEnabled(true);
                if (!TextUtils.isEmpty(valueView.getText().toString())) {
                    if (arrowView != null) {
                        arrowView.setVisibility(View.VISIBLE);
                        arrowView.setEnabled(true);
                    }
                    if (clearView != null) {
                        clearView.setVisibility(View.VISIBLE);
                        clearView.setEnabled(true);
                    }
                }
            }
            if (anchor != null) {
                anchor.setEnabled(true);
            }
        }
    }

    /**
     * Called with true for a new document and with the current mode from setEditable; only these
     * three labels are touched here.
     */
    private void updateLabelColors(boolean isEditable) {
        if (isEditable) {
            totalAmtLabel.setTextColor(getResources().getColor(R.color.greay));
            jobRelatedLabel.setTextColor(getResources().getColor(R.color.greay));
        } else {
            totalAmtLabel.setTextColor(getResources().getColor(R.color.Black));
            jobRelatedLabel.setTextColor(getResources().getColor(R.color.Black));
            typeDescLabel.setTextColor(getResources().getColor(R.color.Black));
        }
    }

    private void updateIconVisibility() {
        // Non-editors keep whatever the layout gives these two rows. singleCurrencyCode "0" hides the
        // amount icon, and userRole "0" hides the location row.
        if (!viewModel.allowEditor) {
            return;
        }
        if (offValue.equals(viewModel.singleCurrencyCode)) {
            totalAmtIcon.setVisibility(View.GONE);
        } else {
            totalAmtIcon.setVisibility(View.VISIBLE);
        }
        if (offValue.equals(viewModel.userRole)) {
            locationDescLayout.setVisibility(View.GONE);
        } else {
            locationDescLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Writes the vendor box and refreshes the rows that depend on vendor and type. For editors,
     * updateFieldVisibility also recomputes both clear icons; the job-related row is set in both
     * cases, so non-editors get it too.
     */
    private void setVendorText(String vendorText) {
        vendorDescEdit.setText(vendorText);
        if (viewModel.allowEditor) {
            updateFieldVisibility();
        }
        if (offValue.equals(viewModel.jobRelated)) {
            jobRelatedLayout.setVisibility(View.GONE);
        } else {
            jobRelatedLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens PrFinderActivity for the type, vendor or location lookup named by sign (findtype,
     * findvendor or findlocation from onClick). The current type always goes along, and select
     * carries the current value. The pick returns to onActivityResult under requestCode.
     */
    private void startTypeFinder(String sign, String vendor, int requestCode) {
        Intent intent = new Intent(this, PrFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("type", viewModel.prType);
        intent.putExtra("item", "");
        intent.putExtra("select", vendor);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Opens ExpFinderActivity for the org, ship-via and term lookups; unlike startTypeFinder, no
     * type is sent.
     */
    private void startExpFinder(String sign, String cost, int requestCode) {
        Intent intent = new Intent(this, ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", cost);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Asks the base activity for a broadcast receiver so the action registered below can reach
     * this screen.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // The only action registered; onBroadcastReceived compares against the same string, so the
        // two must match.
        filter.addAction("PrHeaderActivityFinish");
    }

    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {
        if ("PrHeaderActivityFinish".equals(action)) {
            finish();
        }
    }

    /**
     * Writes a picked date into the box for its index, converting the dialog's value with
     * formatDateCompact and then formatDateByIndexOrDefault; an unknown index is ignored.
     */
    @Override
    public void onConfirm(String time, String type, int index) {
        TextView view;
        if (index == 1) {
            view = prDate;
            view.setText(AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, time), viewModel.dateFormat));
        } else if (index == 2) {
            view = reqArrivedDate;
            view.setText(AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, time), viewModel.dateFormat));
        } else if (index == 3) {
            view = expiryDate;
            view.setText(AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, time), viewModel.dateFormat));
        } else {
            return;
        }
    }

    /**
     * Cancelling matters only for the expiry dialog: it clears the box, which is how the user
     * removes an expiry date, and collectInput then stores "0". The other two dialogs keep their
     * date on cancel.
     */
    @Override
    public void onCancel() {
        if (datePickerIndex != 3) {
            return;
        }
        expiryDate.setText("");
        Log.i("tag", "callBackCalendar==1==" + expiryDate.getText().toString());
    }

    /**
     * Pairs with the register call at the start of initViews, so events stop arriving once the
     * screen's resources are released.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Type and vendor picks also reload the optional fields; location, org, ship-via and term
     * picks update only their own values and rows.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code pairs with the finder opened in onClick. Null data means the finder was
        // closed without a pick.
        if (requestCode == viewModel.requestType) {
            if (data == null) { //如果未选择
                return;
            }
            PrFindTypeModel result = (PrFindTypeModel) data.getSerializableExtra("data");
            // Picking the current type again changes nothing, so a vendor or location chosen since
            // then is kept.
            if (result.getType().equals(viewModel.prType)) {
                return;
            }
            // A new type brings its own defaults: job-related flag, vendor with currency,
            // multi-vendor and tax flags, prToPoAs, from-requisition visibility and location all
            // replace the earlier values.
            viewModel.prType = result.getType();
            viewModel.jobRelated = result.getJobrelated();
            viewModel.vendor = result.getVendor();
            viewModel.vendorDesc = result.getVendordesc();
            viewModel.orgCode = result.getVendorcurr();
            viewModel.unitCode = result.getVendorcurrdec();
            viewModel.swMulVen = result.getSwmulven();
            viewModel.budgetCode = result.getCalculatetax();
            viewModel.prToPoAs = result.getPrtopoas();
            viewModel.scheduleCode = result.getFromreqvisible();
            viewModel.location = result.getLocation();
            viewModel.locationDesc = result.getLocationdesc();
            String tempVendorDesc = viewModel.formatTag(viewModel.vendor, viewModel.vendorDesc);
            setVendorText(tempVendorDesc);
            typeDescText.setText(result.getTypedesc());
            // Removes the read_stroke outline set when Save or the vendor picker found no type.
            typeDescText.setBackgroundResource(0);
            CommonUtils.setTextViewWithTag(locationDesc, viewModel.location, result.getLocationdesc(), "3");
            // Only the tax and from-requisition rows are updated here; term and FOB rows hidden by
            // bindHeader are not shown again.
            if (TextUtils.equals("1", viewModel.prToPoAs)) {
                calculateTaxLayout.setVisibility(View.VISIBLE);
            } else {
                calculateTaxLayout.setVisibility(View.GONE);
            }
            if (TextUtils.equals("1", viewModel.scheduleCode)) {
                fromReqLayout.setVisibility(View.VISIBLE);
            } else {
                fromReqLayout.setVisibility(View.GONE);
            }
            // The vendor changes with the type, so the optional fields are fetched again for it.
            loadOptionalFields();
        } else if (requestCode == viewModel.requestVendor) {
            if (data == null) {
                return;
            }
            PrVendorModel result = (PrVendorModel) data.getSerializableExtra("data");
            // Picking the current vendor again is a no-op.
            if (result.getVendor().equals(viewModel.vendor)) {
                return;
            }
            // The same focusable reset as in setEditable(true), so a touch brings the bare code
            // back for editing.
            vendorDescEdit.setFocusable(false);
            vendorDescEdit.setFocusableInTouchMode(true);
            viewModel.enabled = true;
            viewModel.vendor = result.getVendor();
            viewModel.vendorDesc = result.getVendordesc();
            viewModel.orgCode = result.getCurrency();
            viewModel.unitCode = result.getCurrdec();
            // A vendor pick also brings its term code and description, replacing any term chosen
            // before.
            viewModel.termCode = result.getTermcode();
            termCodeText.setText("[" + viewModel.termCode + "] " + result.getTermdesc());
            String tempVendorDesc = viewModel.formatTag(viewModel.vendor, viewModel.vendorDesc);
            vendorDescEdit.setText(tempVendorDesc);
            vendorClearIcon.setVisibility(View.VISIBLE);
            loadOptionalFields();
        } else if (requestCode == viewModel.requestLocation) {
            if (data == null) {
                return;
            }
            PrLocationModel result = (PrLocationModel) data.getSerializableExtra("data");
            // Picking the current location again is a no-op.
            if (result.getLocation().equals(viewModel.location)) {
                return;
            }
            viewModel.location = result.getLocation();
            viewModel.locationDesc = result.getLocationdesc();
            String temp = viewModel.formatTag(viewModel.location, viewModel.locationDesc);
            locationDesc.setText(temp);
            locationClearIcon.setVisibility(View.VISIBLE);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            viewModel.optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == viewModel.requestDivision) {
            if (data == null) {
                return;
            }
            ExpDivisionListModel result = (ExpDivisionListModel) data.getSerializableExtra("data");
            // The org, ship-via and term branches also ignore a result whose data model is
            // missing.
            if (result == null) {
                return;
            }
            viewModel.divisionCode = result.getDivisioncode();
            String divisionDesc = result.getDivisiondesc();

            CommonUtils.setTextViewWithTag(divisionCodeText, viewModel.divisionCode, divisionDesc, "3");
        } else if (requestCode == viewModel.requestRegion) {
            if (data == null) {
                return;
            }
            ExpRegionListModel result = (ExpRegionListModel) data.getSerializableExtra("data");
            if (result == null) {
                return;
            }
            viewModel.regionCode = result.getRegioncode();
            String region = result.getRegiondesc();

            CommonUtils.setTextViewWithTag(regionCodeText, viewModel.regionCode, region, "3");
        } else if (requestCode == viewModel.requestDepartment) {
            if (data == null) {
                return;
            }
            ExpDepartmentListModel result = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (result == null) {
                return;
            }
            viewModel.departmentCode = result.getDepartmentcode();
            String departmentDesc = result.getDepartmentdesc();

            CommonUtils.setTextViewWithTag(departmentCodeText, viewModel.departmentCode, departmentDesc, "3");
        } else if (requestCode == viewModel.requestCostCenter) {
            if (data == null) {
                return;
            }
            ExpCostcenterListModel result = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (result == null) {
                return;
            }
            viewModel.costCenterCode = result.getCostcentercode();
            String costCenterDesc = result.getCostcenterdesc();

            CommonUtils.setTextViewWithTag(costCenterCodeText, viewModel.costCenterCode, costCenterDesc, "3");
        } else if (requestCode == viewModel.requestJob) {
            if (data == null) {
                return;
            }
            ExpJobListModel result = (ExpJobListModel) data.getSerializableExtra("data");
            if (result == null) {
                return;
            }
            viewModel.jobCode = result.getJobcode();
            String job = result.getJobdesc();
            CommonUtils.setTextViewWithTag(jobCodeText, viewModel.jobCode, job, "3");
        } else if (requestCode == viewModel.requestShipVia) {
            if (data == null) {
                return;
            }
            PrShipViaModel result = (PrShipViaModel) data.getSerializableExtra("data");
            if (result == null) {
                return;
            }
            viewModel.shipViaCode = result.getShipviacode();
            shipViaCodeText.setText("[" + viewModel.shipViaCode + "] " + result.getShipviadesc());
        } else if (requestCode == viewModel.requestTerm) {
            if (data == null) {
                return;
            }
            PrTermModel result = (PrTermModel) data.getSerializableExtra("data");
            if (result == null) {
                return;
            }
            viewModel.termCode = result.getTermcode();
            termCodeText.setText("[" + viewModel.termCode + "] " + result.getTermdesc());
        }
    }

    /**
     * Dispatches a click by view id to a picker, a date dialog, a clear action, a section toggle
     * or another screen.
     */
    @Override
    public void onClick(View v) {
        String value = "";
        switch (v.getId()) {
            case R.id.ll_typedesc:
                value = viewModel.prType;
                startTypeFinder("findtype", value, viewModel.requestType);
                break;
            case R.id.ll_vendordesc:
            case R.id.iv_vendordesc:
                // A vendor can be chosen only after a type; without one, the type row is outlined
                // as in collectInput.
                if (TextUtils.isEmpty(viewModel.prType)) {
                    typeDescText.setBackgroundResource(R.drawable.read_stroke);
                    return;
                }
                value = viewModel.vendor;
                startTypeFinder("findvendor", value, viewModel.requestVendor);
                break;
            case R.id.ll_locationdesc:
                value = viewModel.location;
                startTypeFinder("findlocation", value, viewModel.requestLocation);
                break;
            case R.id.ll_prdate:
                // Each date row passes its index (1, 2 or 3), which onConfirm and onCancel use to
                // find the box.
                showDatePicker(prDate, 1);
                break;
            case R.id.ll_reqarrivedate:
                showDatePicker(reqArrivedDate, 2);
                break;
            case R.id.ll_expirydate:
                showDatePicker(expiryDate, 3);
                break;
            case R.id.iv_totalamt:
                // Opens the currency screen for this document; updateIconVisibility hides this
                // icon for editors when singleCurrencyCode is "0".
                PrCurrencyActivity.start(this, viewModel.docId);
                break;
            case R.id.iv_vendorclear:
                // Clearing empties both code and description, so collectInput finds an empty box
                // matching an empty vendor and keeps it empty.
                viewModel.vendor = "";
                viewModel.vendorDesc = "";
                vendorDescEdit.setText("");
                vendorClearIcon.setVisibility(View.GONE);
                break;
            case R.id.iv_locationdescclear:
                viewModel.location = "";
                viewModel.locationDesc = "";
                locationDesc.setText("");
                locationClearIcon.setVisibility(View.GONE);
                break;
            case R.id.ll_main:
                // Each toggle flips its flag and rotates the arrow from 0 to 180 when opening and
                // back when closing, matching the starting rotation set in initViews.
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0, 180, mainToggleIcon);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainToggleIcon);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                optExpanded = !optExpanded;
                if (optExpanded) {
                    CommonUtils.rotateImage(0, 180, optArrow);
                    viewModel.optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, optArrow);
                    viewModel.optionalFieldView.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_fromreq:
                PrFromRequisitionListActivity.start(this, viewModel.fromReqItems, editable,
                        viewModel.vendor, viewModel.jobRelated, viewModel.swMulVen, viewModel.prDate);
                break;
            // The org, ship-via and term rows use ExpFinderActivity, each with its own sign and
            // request code, and the result comes back in the matching onActivityResult branch.
            case R.id.ll_divisioncode:
                value = viewModel.divisionCode;
                startExpFinder("FIND_PR_DIVISIONCODE", value, viewModel.requestDivision);
                break;
            case R.id.ll_regioncode:
                value = viewModel.regionCode;
                startExpFinder("FIND_PR_REGION", value, viewModel.requestRegion);
                break;
            case R.id.ll_departmentcode:
                value = viewModel.departmentCode;
                startExpFinder("FIND_PR_DEPARTMENT", value, viewModel.requestDepartment);
                break;
            case R.id.ll_costcentercode:
                value = viewModel.costCenterCode;
                startExpFinder("FIND_PR_COSTCENTER", value, viewModel.requestCostCenter);
                break;
            case R.id.ll_jobcode:
                value = viewModel.jobCode;
                startExpFinder("FIND_PR_JOB", value, viewModel.requestJob);
                break;
            case R.id.ll_shipviacode:
                value = viewModel.shipViaCode;
                startExpFinder("FIND_PR_SHIPVIA", value, viewModel.requestShipVia);
                break;
            case R.id.ll_termcode:
                value = viewModel.termCode;
                startExpFinder("FIND_PR_TERM", value, viewModel.requestTerm);
                break;
        }
    }

    /**
     * Receives helper results on the main thread, keyed by the payload message. A found header is
     * bound. A successful save either opens the detail screen or finishes, and sends the unsubmit
     * broadcast in both cases. A requisition list replaces the stored from-requisition items.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultPayload payload) {
        if (payload == null) {
            return;
        }
        String message = payload.getMessage();
        if (PrHeaderLoader.HEADER_FIND_SUCCESS.equals(message)) {
            // The payload value is cast unchecked to a header list; bindHeader uses only its first
            // entry.
            List<PrHeaderModel> list = (List<PrHeaderModel>) payload.getValue();
            bindHeader(list);
        } else if (PrHeaderLoader.HEADER_SAVE_SUCCESS.equals(message)) {
            if (saveRequested) {
                // The PR date is read again from the box so the detail model gets it in stored
                // form.
                viewModel.prDate = AppUtils.formatDateByIndex(this, prDate.getText().toString(), viewModel.dateFormat);
                // Keeps this screen open below the detail screen by skipping the finish() call
                // further down.
                openingDetail = true;
                PrDetailIntentDataModel detailModel = new PrDetailIntentDataModel();
                PrDetailIntentDataModel result = (PrDetailIntentDataModel) payload.getValue();
                viewModel.prNumber = result.getPrnumber();
                String decimalCount = result.getUnitcostdec();
                detailModel.setPrnumber(result.getPrnumber());
                detailModel.setLinenumber("");
                detailModel.setType(viewModel.prType);
                detailModel.setVendor(viewModel.vendor);
                detailModel.setVendordesc(viewModel.vendorDesc);
                detailModel.setLocation(viewModel.location);
                detailModel.setLocationdesc(viewModel.locationDesc);
                detailModel.setJobrelated(viewModel.jobRelated);
                // The detail model takes the PR number and unit-cost decimals from the save
                // result, and type, vendor, location, currency, tax flag and dates from the values
                // just saved.
                detailModel.setCostclasstype(onValue);
                detailModel.setEnableunitcost(onValue);
                detailModel.setPrEntryFromto(offValue);
                detailModel.setReqdate(viewModel.prDate);
                detailModel.setCurrency(viewModel.orgCode);
                detailModel.setCurrdec(viewModel.unitCode);
                detailModel.setCalculatetax(viewModel.budgetCode);
                detailModel.setPrEntryFromto("0");
                detailModel.setForceSkipEntry(true);
                detailModel.setDaterequired(AppUtils.formatDateByIndex(this, reqArrivedDate.getText().toString(), viewModel.dateFormat));
                detailModel.setSwmulven(viewModel.swMulVen);
                detailModel.setPrtopoas(viewModel.prToPoAs);
                detailModel.setUnitcostdec(decimalCount);
                // Both the org codes and the texts shown in their rows are passed to the detail
                // screen.
                PrDetailActivity.launch(this, detailModel, viewModel.divisionCode, divisionCodeText.getText().toString(),
                        viewModel.regionCode, regionCodeText.getText().toString(), viewModel.departmentCode, departmentCodeText.getText().toString(),
                        viewModel.costCenterCode, costCenterCodeText.getText().toString(), viewModel.jobCode, jobCodeText.getText().toString(), false);
            } else {
                if (saveRequested) {
                    PrDetailIntentDataModel intentModel = (PrDetailIntentDataModel) payload.getValue();
                    Intent intent = new Intent(this, PrDocEntryActivity.class);
                    intent.putExtra("prnumber", intentModel.getPrnumber());
                    intent.putExtra("prEntryFromto", offValue);
                    startActivity(intent);
                }
            }
            // Sent after each successful save, whether the screen then opens the detail screen or
            // finishes.
            sendLocalBroadcast(PrApiPaths.unsubmitAction, 0, null);
            if (!openingDetail) {
                finish();
            }
        } else if (PrApiPaths.prCreatePoListAction.equals(message)) {
            // The list is created on first use and emptied every time, so an empty payload clears
            // the stored items but leaves the checkbox as it was.
            if (viewModel.fromReqItems == null) {
                viewModel.fromReqItems = new ArrayList<>();
            }
            viewModel.fromReqItems.clear();
            List list = (List) payload.getValue();
            if (list == null || list.size() == 0) {
                return;
            }
            int code = payload.getCode();
            viewModel.fromReqItems.addAll(list);
            // Code 100 ticks the from-requisition checkbox; with other codes the items are stored
            // but the checkbox is not changed.
            if (code == 100) {
                fromReqIcon.setBackgroundResource(R.drawable.check_box_selected);
            }
        }
    }

    /**
     * Runs in this order: EventBus registration, then the helper, then the views, and last the
     * listeners and labels, which need the views.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        // Created before the views so the optional-field view found below can be stored on it.
        viewModel = new PrFormHelper(this);
        contentScroll = (ScrollView) findViewById(R.id.sll_contant_detail);
        referenceEdit = (EditText) findViewById(R.id.et_reference);
        docDescEdit = (EditText) findViewById(R.id.et_docdesc);
        commentsEdit = (EditText) findViewById(R.id.et_comments);
        vendorDescEdit = (EditText) findViewById(R.id.et_vendordesc);
        fobPointEdit = (EditText) findViewById(R.id.et_fobpoint);
        totalAmtIcon = (ImageView) findViewById(R.id.iv_totalamt);
        vendorClearIcon = (ImageView) findViewById(R.id.iv_vendorclear);
        locationClearIcon = (ImageView) findViewById(R.id.iv_locationdescclear);
        vendorDescIcon = (ImageView) findViewById(R.id.iv_vendordesc);
        empNameLabel = (TextView) findViewById(R.id.tv_empnameres);
        totalAmtText = (TextView) findViewById(R.id.tv_totalamt);
        empNameText = (TextView) findViewById(R.id.tv_empname);
        typeDescLabel = (TextView) findViewById(R.id.tv_typedescres);
        typeDescText = (TextView) findViewById(R.id.tv_typedesc);
        totalAmtLabel = (TextView) findViewById(R.id.tv_totalamtres);
        vendorDescLabel = (TextView) findViewById(R.id.tv_vendordescres);
        locationDesc = (TextView) findViewById(R.id.tv_locationdesc);
        locationLabel = (TextView) findViewById(R.id.tv_locationdescres);
        jobRelatedLabel = (TextView) findViewById(R.id.tv_jobrelatedres);
        prDateLabel = (TextView) findViewById(R.id.tv_prdateres);
        prDate = (TextView) findViewById(R.id.tv_prdate);
        reqArrivedDateLabel = (TextView) findViewById(R.id.tv_reqarrivedateres);
        reqArrivedDate = (TextView) findViewById(R.id.tv_reqarrivedate);
        expiryDateLabel = (TextView) findViewById(R.id.tv_expirydateres);
        expiryDate = (TextView) findViewById(R.id.tv_expirydate);
        referenceLabel = (TextView) findViewById(R.id.tv_referenceres);
        docDescLabel = (TextView) findViewById(R.id.tv_docdescres);
        fobPointLabel = (TextView) findViewById(R.id.tv_fobpointres);
        empNameLayout = (LinearLayout) findViewById(R.id.ll_empname);
        typeDescLayout = (LinearLayout) findViewById(R.id.ll_typedesc);
        vendorDescLayout = (LinearLayout) findViewById(R.id.ll_vendordesc);
        locationDescLayout = (LinearLayout) findViewById(R.id.ll_locationdesc);
        prDateLayout = (LinearLayout) findViewById(R.id.ll_prdate);
        reqArrivedDateLayout = (LinearLayout) findViewById(R.id.ll_reqarrivedate);
        expiryDateLayout = (LinearLayout) findViewById(R.id.ll_expirydate);
        jobRelatedLayout = (LinearLayout) findViewById(R.id.ll_jobrelated);
        totalAmtLayout = (LinearLayout) findViewById(R.id.ll_totalamt);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        commentsLayout = (LinearLayout) findViewById(R.id.ll_comments);
        fobPointLayout = (LinearLayout) findViewById(R.id.ll_fobpoint);
        docDescLayout = (LinearLayout) findViewById(R.id.ll_docdesc);
        referenceLayout = (LinearLayout) findViewById(R.id.ll_reference);
        expenseOpenLayout = (LinearLayout) findViewById(R.id.expense_open_ll);

        divisionCodeText = (TextView) findViewById(R.id.tv_divisioncode);
        regionCodeText = (TextView) findViewById(R.id.tv_regioncode);
        departmentCodeText = (TextView) findViewById(R.id.tv_departmentcode);
        costCenterCodeText = (TextView) findViewById(R.id.tv_costcentercode);
        jobCodeText = (TextView) findViewById(R.id.tv_jobcode);

        divisionCodeLabel = (TextView) findViewById(R.id.tv_divisioncoderes);
        regionCodeLabel = (TextView) findViewById(R.id.tv_regioncoderes);
        departmentCodeLabel = (TextView) findViewById(R.id.tv_departmentcoderes);
        costCenterCodeLabel = (TextView) findViewById(R.id.tv_costcentercoderes);
        jobCodeLabel = (TextView) findViewById(R.id.tv_jobcoderes);
        shipViaCodeLabel = (TextView) findViewById(R.id.tv_shipviacoderes);
        shipViaCodeText = (TextView) findViewById(R.id.tv_shipviacode);
        shipViaLayout = (LinearLayout) findViewById(R.id.ll_shipviacode);

        fromReqLayout = (LinearLayout) findViewById(R.id.ll_fromreq);
        fromReqIcon = (ImageView) findViewById(R.id.iv_fromreq);
        termLayout = (LinearLayout) findViewById(R.id.ll_termcode);
        termCodeLabel = (TextView) findViewById(R.id.tv_termcoderes);
        termCodeText = (TextView) findViewById(R.id.tv_termcode);
        viewModel.optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);

        divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        costCenterLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        calculateTaxLayout = (LinearLayout) findViewById(R.id.ll_calculatetax);

        mainToggleLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainToggleIcon = (ImageView) findViewById(R.id.iv_main);
        optLayout = (LinearLayout) findViewById(R.id.ll_opt);
        optArrow = (ImageView) findViewById(R.id.iv_opt);
        // Both groups start expanded, and the arrows get the rotation that onClick uses for the
        // open state.
        mainExpanded = true;
        optExpanded = true;
        CommonUtils.rotateImage(0, 180, mainToggleIcon);
        CommonUtils.rotateImage(0, 180, optArrow);
        mainGroupLayout.setVisibility(View.VISIBLE);
        viewModel.optionalFieldView.setVisibility(View.VISIBLE);
        bindListeners();
        applyLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pr_header_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent is read before initPrDefaults, whose branches depend on docId, allowEditor,
        // allowEditorType and sign.
        viewModel.readIntent();
        initPrDefaults();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        // Stores the nav bar in the base class field, then sets the title and the up action.
        navBar = navBarLayout;
        navBarLayout.setTitle(R.string.pur_mainlist);
        navBarLayout.setHomeAsUp(this);
    }
}
