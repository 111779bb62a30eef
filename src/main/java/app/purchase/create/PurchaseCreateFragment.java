/*
 * Builds and submits the header of a new purchase requisition, inside a fragment that must be
 * hosted by PurchaseEntryActivity because every lookup is started through that activity.
 * onCreateView binds the views, applies field permissions, loads defaults from DefaultModelStore
 * and the stored preferences, sets the labels and wires throttled click handlers. Lookup rows open
 * finder screens with the request codes held in fields, and handleResult writes each picked code
 * back into a field and its text view. fillHeaderModel takes the snapshot that hasChanges compares
 * against. submitPr posts the collected fields with optional-field and from-requisition JSON, and
 * onNetCallBack then opens the detail page or the document entry page.
 */
package app.purchase.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import app.pr.api.PrApiPaths;
import app.pr.lookup.PrHeaderLoader;
import app.pr.payload.ResultPayload;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrDetailActivity;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.activity.PrFromRequisitionListActivity;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.pr.model.PrFromReqItemModel;
import com.seltenex.pr.model.PrHeaderModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrShipViaModel;
import com.seltenex.pr.model.PrTermModel;
import com.seltenex.pr.model.PrVendorModel;
import com.seltenex.purchase.activity.PurchaseCopyActivity;
import com.seltenex.purchase.activity.PurchaseEntryActivity;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.travel.request.TravelRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.functions.Action1;

/**
 * Implements the calendar confirm and cancel callbacks and NetCallBack itself. As a result, the
 * date dialogs opened by showDatePicker and the save request sent by submitPr both report back
 * into this fragment's own methods, not into separate listener objects.
 */
public class PurchaseCreateFragment extends Fragment implements CalendarDialog.ConfirmListener, CalendarDialog.CancelListener, NetCallBack {
    private LinearLayout mainLayout;
    private LinearLayout mainGroupLayout;
    private NestedScrollView scrollView;
    private LinearLayout empNameLayout;
    private TextView employeeLabel;
    private TextView empNameText;
    private LinearLayout docDescLayout;
    private TextView docDescLabel;
    private EditText docDescInput;
    private LinearLayout typeLayout;
    private TextView typeLabel;
    private TextView typeText;
    private LinearLayout totalAmtLayout;
    private TextView totalAmtLabel;
    private TextView totalAmtText;
    private ImageView totalAmtIcon;
    private LinearLayout vendorLayout;
    private TextView vendorLabel;
    private EditText vendorInput;
    private ImageView vendorIcon;
    private ImageView vendorClearIcon;
    private LinearLayout locationLayout;
    private TextView locationLabel;
    private TextView locationText;
    private ImageView locationClearIcon;
    private LinearLayout jobRelatedLayout;
    private TextView jobRelatedLabel;
    private LinearLayout commentsLayout;
    private EditText commentsInput;
    private LinearLayout prDateLayout;
    private TextView prDateLabel;
    private TextView prDateText;
    private LinearLayout reqArrivedLayout;
    private TextView reqArrivedDateLabel;
    private TextView reqArrivedDateText;
    private LinearLayout expiryLayout;
    private TextView expiryDateLabel;
    private TextView expiryDateText;
    private LinearLayout referenceLayout;
    private TextView referenceLabel;
    private EditText referenceInput;
    private LinearLayout divisionLayout;
    private TextView divisionLabel;
    private TextView divisionCodeText;
    private LinearLayout regionLayout;
    private TextView regionLabel;
    private TextView regionCodeText;
    private LinearLayout departmentLayout;
    private TextView departmentLabel;
    private TextView departmentCodeText;
    private LinearLayout costCenterLayout;
    private TextView costCenterCodeText;
    private TextView costCenterLabel;
    private LinearLayout jobLayout;
    private TextView jobLabel;
    private TextView jobCodeText;
    private LinearLayout expenseOpenLayout;
    private LinearLayout shipViaLayout;
    private TextView shipViaLabel;
    private TextView shipViaCodeText;
    private LinearLayout fromReqLayout;
    private TextView fromReqLabel;
    private ImageView fromReqIcon;
    private LinearLayout termLayout;
    private TextView termLabel;
    private TextView termCodeText;
    private LinearLayout fobLayout;
    private TextView fobPointLabel;
    private EditText fobInput;
    private LinearLayout taxLayout;
    private TextView calculateTaxLabel;
    private LinearLayout optionalLayout;
    private OptionalFieldView optionalFieldView;
    private LinearLayout bottomButtonLayout;
    private ImageView mainArrowIcon;
    private ImageView optionalArrowIcon;
    /**
     * Track whether the main group and the optional-field section are open. populateForm sets both
     * to true and turns both arrows to 180 degrees, so the first tap on either header collapses
     * that section.
     */
    private boolean mainExpanded;
    private boolean optionalExpanded;
    private ButtonBar bottomButtonBar;
    /**
     * Working procurement type code, seeded from the stored default and replaced by a type lookup.
     * When it is empty, the vendor lookup and submitPr both refuse to go on and outline the type
     * row instead.
     */
    private String procurementType;
    /**
     * Working vendor code that submitPr sends. It can come from the stored default, the picked
     * type, the vendor finder, or text typed into the vendor field, which the focus listener and
     * submitPr both copy in when it differs.
     */
    private String vendorCode;
    private String vendorDesc;
    private String currencyCode;
    private String currencyDec;
    private String dateFormat;
    private String shipViaCode;
    private String jobCode;
    private String jobDesc;
    private String userDeptCode;
    private String userDeptDesc;
    private String userDivisionCode;
    private String userDivisionDesc;
    private String userCostCenterCode;
    private String userCostCenterDesc;
    private String departmentCode;
    private String departmentDesc;
    private String costCenterCode;
    private String costCenterDesc;
    /**
     * A value of "0" hides the job-related row in populateForm and refreshVendorUi; any other
     * value, including null, shows it. submitPr sends "0" when it is null.
     */
    private String jobRelated;
    /**
     * Compared with "1" to show the tax row and with "0" to hide the term and FOB rows. It is
     * re-read from preferences in populateForm and overwritten by a picked type.
     */
    private String prToPoAllowed;
    private String username;
    private String divisionCode;
    private String divisionDesc;
    private String regionCode;
    private String regionDesc;
    private String locationCode;
    private String locationDesc;
    private String termCode;
    private String termDesc;
    /**
     * Defaults read once from preferences in initData. populateForm copies them into the working
     * fields, so the working fields can change through lookups while these keep the stored values.
     */
    private String defaultType;
    private String defaultTypeDesc;
    private String defaultVendorCode;
    private String defaultVendorDesc;
    private String currencyDefault;
    private String calculateTax;
    /**
     * System-level switches from DefaultModelStore. A value of "0" hides the matching division,
     * department, cost center, region or job row in populateForm, after the permission pass has
     * run.
     */
    private String systemDivision;
    private String systemDepartment;
    private String systemCostCenter;
    private String systemRegion;
    private String systemJob;
    private String locationCodeDefault;
    private String locationDescDefault;
    private String termCodeDefault;
    private String termDescDefault;
    private String regionCodeDefault;
    private String regionDescDefault;
    private String jobCodeDefault;
    private String jobDescDefault;
    /**
     * Multi-vendor switch, passed to the from-requisition list screen and into the detail model; a
     * picked type overwrites it.
     */
    private String swMulVendor;
    private String fromReqVisible;
    private String fromReqFlag;
    /**
     * Currency decimals of the current vendor, seeded from the stored default and replaced by the
     * type or vendor lookups. openDetail passes it both as currency decimals and as vendor
     * currency decimals.
     */
    private String currencyDec2;
    private String fobPointEnabled;
    private String defaultTypeDescValue;
    /**
     * Snapshot of the header values, rebuilt by fillHeaderModel at the end of populateForm;
     * hasChanges compares the live values against it.
     */
    private PrHeaderModel headerModel;
    /**
     * FOB text captured with the header snapshot, because PrHeaderModel holds no FOB value for
     * hasChanges to compare.
     */
    private String fobSnapshot;
    private TravelRequest travelHelper;
    /**
     * Hold the raw show values of the FOB and term permission entries, as recorded in
     * applyFieldPermissions.
     */
    private String fobShow;
    private String termShow;
    /**
     * Filled by PermissionUtils in applyFieldPermissions. One list drives the visibility and
     * enablement of the header rows; the other is only searched for the unit cost entry.
     */
    private ArrayList<FieldPermission> itemPermissions = new ArrayList<>();
    private ArrayList<FieldPermission> headerPermissions = new ArrayList<>();
    /**
     * Requisition items chosen on the from-requisition screen. They are replaced in
     * onFromReqEvent, reset by resetOrdered and serialized into the fromreqitem parameter by
     * submitPr.
     */
    private List<PrFromReqItemModel> fromReqItems = new ArrayList<>();
    /**
     * Request codes passed to startActivityForResult by the lookup clicks; handleResult matches
     * these same values to decide which model type to read from the returned intent.
     */
    private int REQ_FIND_TYPE = 100;
    private int REQ_FIND_VENDOR = 101;
    private int REQ_FIND_LOCATION = 102;
    private int REQ_FIND_DIVISION = 104;
    private int REQ_FIND_REGION = 105;
    private int REQ_FIND_DEPARTMENT = 106;
    private int REQ_FIND_COSTCENTER = 107;
    private int REQ_FIND_JOB = 108;
    private int REQ_FIND_SHIPVIA = 109;
    private int REQ_FIND_TERM = 110;
    /**
     * Set by the permission entry for optional fields. populateForm uses the first to decide
     * whether the section appears at all, and passes the second to OptionalFieldView as the edit
     * flag.
     */
    private boolean optionalFieldVisible;
    private boolean optionalFieldEditable;
    private boolean unitCostEnabled;
    /**
     * True only when the vendor permission allows editing. The vendor clear icon is shown only
     * when this is true and a vendor code is set.
     */
    private boolean vendorEditable;
    /**
     * Remembered from submitPr's argument until the save response arrives, so openDetail knows
     * which page to open.
     */
    private boolean navigateToDetail;
    /**
     * Copy of the optional-field values taken when the section is first filled in populateForm.
     * hasChanges compares it with what the view holds now.
     */
    private List<OptionalfieldsModel> currentOptionalFields = new ArrayList();
    /**
     * List that OptionalFieldView displays. It is taken from OptionalFieldCache in populateForm,
     * refilled in place by setOptionalFields, and checked for emptiness before validation in
     * submitPr.
     */
    private List<OptionalfieldsModel> optionalFields = new ArrayList();

    /**
     * Subscribes to clicks on each interactive row. throttleFirst with one second passes only the
     * first click in each one-second window, so a double tap cannot open two finders or two date
     * dialogs.
     */
    private void bindClickListeners() {
        Observable<Void> typeClicks = RxView.clicks(typeText);
        TimeUnit markSeconds = TimeUnit.SECONDS;
        typeClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // The current type is passed as the selected code, so the finder can mark it; the
                // result returns under REQ_FIND_TYPE.
                startPrFinder("findtype", procurementType, REQ_FIND_TYPE);
            }
        });

        Observable<Void> clearVendorClicks = RxView.clicks(vendorClearIcon);
        clearVendorClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Clears the held vendor and the shown text together, so a later submit does not
                // send a vendor the user removed.
                vendorCode = "";
                vendorDesc = "";
                vendorInput.setText("");
                vendorClearIcon.setVisibility(View.GONE);
            }
        });

        Observable<Void> clearLocationClicks = RxView.clicks(locationClearIcon);
        clearLocationClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Empties the location code as well as the text, so submitPr then sends an empty
                // location.
                locationCode = "";
                locationDesc = "";
                locationText.setText("");
                locationClearIcon.setVisibility(View.GONE);
            }
        });


        Observable<Void> vendorClicks = RxView.clicks(vendorIcon);
        vendorClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // A vendor lookup needs a procurement type, because startPrFinder sends the type
                // with every request. Without one, the type row gets the read_stroke background; a
                // picked type later resets that background.
                if (TextUtils.isEmpty(procurementType)) {
                    typeText.setBackgroundResource(R.drawable.read_stroke);
                } else {
                    startPrFinder("findvendor", vendorCode, REQ_FIND_VENDOR);
                }
            }
        });

        Observable<Void> locationClicks = RxView.clicks(locationText);
        locationClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // Location lookups use the same PR finder with a different sign; the result is
                // handled under REQ_FIND_LOCATION.
                startPrFinder("findlocation", locationCode, REQ_FIND_LOCATION);
            }
        });

        Observable<Void> prDateClicks = RxView.clicks(prDateText);
        prDateClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // The type numbers 1, 2 and 3 passed here are handed back by CalendarDialog to
                // onConfirm, which uses them to choose which of the three date views to fill.
                showDatePicker(prDateText, 1);
            }
        });

        Observable<Void> reqArriveDateClicks = RxView.clicks(reqArrivedDateText);
        reqArriveDateClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                showDatePicker(reqArrivedDateText, 2);
            }
        });

        Observable<Void> expiryDateClicks = RxView.clicks(expiryDateText);
        expiryDateClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                showDatePicker(expiryDateText, 3);
            }
        });


        // Division, region, department, cost center, job, ship-via and term use the expense
        // finder, which receives only the sign and the current code, not the procurement type.
        Observable<Void> divisionClicks = RxView.clicks(divisionCodeText);
        divisionClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startExpFinder("FIND_PR_DIVISIONCODE", divisionCode, REQ_FIND_DIVISION);
            }
        });

        Observable<Void> regionClicks = RxView.clicks(regionCodeText);
        regionClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startExpFinder("FIND_PR_REGION", regionCode, REQ_FIND_REGION);
            }
        });

        Observable<Void> departmentClicks = RxView.clicks(departmentCodeText);
        departmentClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startExpFinder("FIND_PR_DEPARTMENT", departmentCode, REQ_FIND_DEPARTMENT);
            }
        });

        Observable<Void> costCenterClicks = RxView.clicks(costCenterCodeText);
        costCenterClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startExpFinder("FIND_PR_COSTCENTER", costCenterCode, REQ_FIND_COSTCENTER);
            }
        });

        Observable<Void> jobClicks = RxView.clicks(jobCodeText);
        jobClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startExpFinder("FIND_PR_JOB", jobCode, REQ_FIND_JOB);
            }
        });

        Observable<Void> fromReqClicks = RxView.clicks(fromReqLayout);
        fromReqClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                // The shown PR date is converted with the stored date format before it is handed
                // to the from-requisition list. That screen reports its selection back through
                // onFromReqEvent.
                String formattedPrDate = AppUtils.formatDateByIndex(getContext(), prDateText.getText().toString(), dateFormat);
                PrFromRequisitionListActivity.start(getContext(), fromReqItems, true,
                        vendorCode, jobRelated, swMulVendor, formattedPrDate);
            }
        });

        Observable<Void> shipViaClicks = RxView.clicks(shipViaCodeText);
        shipViaClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startExpFinder("FIND_PR_SHIPVIA", shipViaCode, REQ_FIND_SHIPVIA);
            }
        });

        Observable<Void> termClicks = RxView.clicks(termCodeText);
        termClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                startExpFinder("FIND_PR_TERM", termCode, REQ_FIND_TERM);
            }
        });

        // Tapping the main header toggles the main group. The arrow turns 0 to 180 when opening
        // and back when closing, to match the state set in populateForm.
        Observable<Void> headerToggleClicks = RxView.clicks(mainLayout);
        headerToggleClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, mainArrowIcon);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, mainArrowIcon);
                    mainGroupLayout.setVisibility(View.GONE);
                }

            }
        });

        // Same toggle for the optional-field section; only optionalFieldView is hidden, and the
        // header row stays visible.
        Observable<Void> optionalToggleClicks = RxView.clicks(optionalLayout);
        optionalToggleClicks.throttleFirst(1L, markSeconds).subscribe(new Action1<Void>() {
            @Override
            public void call(Void unused) {
                optionalExpanded = !optionalExpanded;
                if (optionalExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, optionalArrowIcon);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180.0F, 0.0F, optionalArrowIcon);
                    optionalFieldView.setVisibility(View.GONE);
                }

            }
        });

        // Attached after the other bindings. The vendor text field is edited directly, so focus
        // changes keep the field text and vendorCode in step.
        vendorInput.setOnFocusChangeListener(vendorFocusListener);
    }

    /**
     * Handles the bottom bar buttons by the mark id that addBottomButtons gave each one. Id 9
     * opens the copy screen for the current type with an empty first argument, and id 23 submits
     * and asks for the detail page afterwards.
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View button) {
            // Every button added through ButtonBar is expected to carry a SpinnerPopType tag; any
            // other tag would make this cast fail.
            int markId = ((SpinnerPopType) button.getTag()).getMarkId();
            if (markId == 9) {
                PurchaseCopyActivity.start(getContext(), "", procurementType);
            } else if (markId == 23) {
                submitPr(true);
            }
        }
    };

    /**
     * Rebuilds the bottom bar with the save button (mark id 23) and the copy button (mark id 9);
     * the ids must match bottomButtonListener.
     */
    private void addBottomButtons() {
        // Empties the layout first, so calling this again does not leave duplicate buttons from an
        // earlier call.
        bottomButtonLayout.removeAllViews();
        bottomButtonBar.addButton(R.string.ADD_PURCHASE_DETAILS, 23, R.drawable.button_save);
        bottomButtonBar.addButton(R.string.copy, 9, R.drawable.button_copy);
    }


    /**
     * Vendor clear needs both a code and edit permission; location clear needs only a code.
     */
    private void updateClearButtons() {
        if (!TextUtils.isEmpty(vendorCode) && vendorEditable) {
            vendorClearIcon.setVisibility(View.VISIBLE);
        } else {
            vendorClearIcon.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(locationCode)) {
            locationClearIcon.setVisibility(View.GONE);
        } else {
            locationClearIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On focus, the field shows the bare vendor code for editing. On losing focus, text that
     * differs from vendorCode becomes the new vendor code while vendorDesc stays as it was;
     * unchanged text is redrawn in the tagged code and description form.
     */
    View.OnFocusChangeListener vendorFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            EditText et = vendorInput;
            if (hasFocus) {
                et.setText(vendorCode);
            } else if (!et.getText().toString().equals(vendorCode)) {
                vendorCode = vendorInput.getText().toString();
            } else {
                CommonUtils.setEditTextWithTag(vendorInput, vendorCode, vendorDesc, "3");
            }
        }
    };

    /**
     * Opens a single-date dialog started at the date already shown, or at today when the shown
     * text is empty or not exactly ten characters. The type number ties the dialog's confirm back
     * to the view it came from.
     */
    private void showDatePicker(TextView targetView, int type) {
        String currDate = targetView.getText().toString();
        // Ten characters is taken as a full date in the display format, which is converted with
        // the stored format. Shorter or longer text falls back to today's compact date from
        // todayDate.
        if (!TextUtils.isEmpty(currDate) && currDate.length() == 10) {
            currDate = AppUtils.formatDateByIndex(getContext(), currDate, dateFormat);
        } else {
            currDate = todayDate();
        }
        // Both branches end in a value for AppUtils.formatDateDash, whose result is what the
        // dialog receives as its start date and, for expiry, as its maximum date.
        String formattedDate = AppUtils.formatDateDash(getContext(), currDate);
        Log.i("tag", "InfoTool==" + formattedDate);
        // Passes this fragment as the confirm listener, so onConfirm receives the picked date
        // together with the type number given here.
        CalendarDialog calendarDialog = new CalendarDialog(getContext(), this, type, false);
        calendarDialog.setSingleDate(formattedDate);
        // The expiry picker cannot go past the PR date, which is used as its maximum date. Only
        // its picker clears it on cancel.
        if (type == 3) {
            calendarDialog.setCancelListener(this);
            String prDate = prDateText.getText().toString();
            String formattedPrDate = AppUtils.formatDateByIndex(getContext(), prDate, dateFormat);
            String maxDate = AppUtils.formatDateDash(getContext(), formattedPrDate);
            calendarDialog.setMaxDate(maxDate);
        }
        calendarDialog.show();

    }

    /**
     * Replaces the contents of the optional-field list in place, creating it if it is null, and
     * redraws the view with the current edit permission. An empty newFields leaves the list empty.
     */
    private void setOptionalFields(List<OptionalfieldsModel> newFields) {
        if (optionalFields == null) {
            optionalFields = new ArrayList<>();
        } else {
            optionalFields.clear();
        }

        optionalFields.addAll(newFields);

        // The view is handed the same list object each time, so the list it shows and the one
        // submitPr checks stay the same list.
        optionalFieldView.setOptionalFields(optionalFields, optionalFieldEditable);
    }

    /**
     * Walks the permission entries and sets row visibility, enablement and a grey label for each
     * field id. A show value of "0" hides a row. For most rows only an allowed value of "1"
     * enables the control, but for FOB only "0" disables it. Optional-field entries only set flags
     * that populateForm reads later.
     */
    private void applyFieldPermissions() {
        // The two lists come from different permission forms; the loop below reads the second one
        // for the header rows.
        headerPermissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.prPermissionOffice);
        itemPermissions = PermissionUtils.getFieldPermissions(getActivity(), FormKeys.prHeaderOffice);
        // The null check guards the loop; a list with no entries simply runs no iterations.
        if (itemPermissions != null && itemPermissions.size() >= 0) {
            for (FieldPermission permission : itemPermissions) {
                // Ids other than "10101" are matched in the chain below; "10101" itself falls to
                // the final else, which drives the type row.
                if (!"10101".equals(permission.getId())) {
                    if ("10107".equals(permission.getId())) {
                        // The vendor entry also decides vendorEditable. When editing is not
                        // allowed, the field is disabled and both the lookup and clear icons are
                        // hidden, so the vendor cannot be changed by any route on this screen.
                        if (TextUtils.equals("0", permission.getShow())) {
                            vendorLayout.setVisibility(View.GONE);
                            continue;
                        }
                        vendorLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", permission.getAllowed())) {
                            vendorInput.setEnabled(true);
                            vendorEditable = true;
                        } else {
                            vendorEditable = false;
                            vendorIcon.setVisibility(View.GONE);
                            vendorClearIcon.setVisibility(View.GONE);
                            vendorInput.setEnabled(false);
                            vendorLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    } else if ("10123".equals(permission.getId())) {
                        // termShow is recorded before the visibility test, so it holds the raw
                        // show value even when the row ends up hidden.
                        termShow = permission.getShow();
                        if (TextUtils.equals("0", permission.getShow())) {
                            termLayout.setVisibility(View.GONE);
                            continue;
                        }
                        termLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", permission.getAllowed()))
                            termCodeText.setEnabled(true);
                        else {
                            termCodeText.setEnabled(false);
                            termLabel.setTextColor(getResources().getColor(R.color.greay));
                            continue;
                        }
                    } else if (TextUtils.equals("10119", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            shipViaLayout.setVisibility(View.GONE);
                            continue;
                        }
                        shipViaLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", permission.getAllowed()))
                            shipViaCodeText.setEnabled(true);
                        else {
                            shipViaCodeText.setEnabled(false);
                            shipViaLabel.setTextColor(getResources().getColor(R.color.greay));
                            continue;
                        }
                    } else if (TextUtils.equals("10110", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            reqArrivedLayout.setVisibility(View.GONE);
                            continue;
                        }
                        reqArrivedLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("1", permission.getAllowed()))
                            reqArrivedDateText.setEnabled(true);
                        else {
                            reqArrivedDateText.setEnabled(false);
                            reqArrivedDateLabel.setTextColor(getResources().getColor(R.color.greay));
                            continue;
                        }
                    } else if (TextUtils.equals("10109", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            prDateLayout.setVisibility(View.GONE);
                        } else {
                            prDateLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                prDateText.setEnabled(true);
                            } else {
                                prDateText.setEnabled(false);
                                prDateLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            }
                        }
                    } else if (TextUtils.equals("10125", permission.getId())) {
                        // The FOB entry differs from the others: any allowed value except "0",
                        // including null, leaves the input enabled.
                        fobShow = permission.getShow();
                        if (TextUtils.equals("0", permission.getShow())) {
                            fobLayout.setVisibility(View.GONE);

                        } else {
                            fobLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("0", permission.getAllowed())) {
                                fobInput.setEnabled(false);
                                fobPointLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            } else {
                                fobInput.setEnabled(true);
                            }
                        }
                    } else if (TextUtils.equals("10102", permission.getId())) {
                        // Document description, reference and comments rows are enabled or
                        // disabled without greying their labels. The comments entry toggles the
                        // whole expenseOpenLayout block.
                        if (!TextUtils.equals("0", permission.getShow())) {
                            docDescLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                docDescInput.setEnabled(true);
                            } else {
                                docDescInput.setEnabled(false);
                                continue;
                            }
                        } else {
                            docDescLayout.setVisibility(View.GONE);
                        }
                    } else if ("10103".equals(permission.getId())) {
                        if (!TextUtils.equals("0", permission.getShow())) {
                            referenceLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed()))
                                referenceInput.setEnabled(true);
                            else {
                                referenceInput.setEnabled(false);
                                continue;
                            }
                        } else {
                            referenceLayout.setVisibility(View.GONE);
                        }
                    } else if (TextUtils.equals("10108", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            expiryLayout.setVisibility(View.GONE);
                        } else {
                            expiryLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                expiryDateText.setEnabled(true);
                            } else {
                                expiryDateText.setEnabled(false);
                                expiryDateLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            }
                        }
                    } else if (TextUtils.equals("10111", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            divisionLayout.setVisibility(View.GONE);
                        } else {
                            divisionLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                divisionCodeText.setEnabled(true);
                            } else {
                                divisionCodeText.setEnabled(false);
                                divisionLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            }
                        }
                    } else if (TextUtils.equals("10112", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            regionLayout.setVisibility(View.GONE);
                        } else {
                            regionLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                regionCodeText.setEnabled(true);
                            } else {
                                regionCodeText.setEnabled(false);
                                regionLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            }
                        }
                    } else if (TextUtils.equals("10113", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            departmentLayout.setVisibility(View.GONE);
                        } else {
                            departmentLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                departmentCodeText.setEnabled(true);
                            } else {
                                departmentCodeText.setEnabled(false);
                                departmentLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            }
                        }
                    } else if (TextUtils.equals("10114", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            costCenterLayout.setVisibility(View.GONE);
                        } else {
                            costCenterLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                costCenterCodeText.setEnabled(true);
                            } else {
                                costCenterCodeText.setEnabled(false);
                                costCenterLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            }
                        }
                    } else if (TextUtils.equals("10115", permission.getId())) {
                        if (TextUtils.equals("0", permission.getShow())) {
                            jobLayout.setVisibility(View.GONE);
                        } else {
                            jobLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                jobCodeText.setEnabled(true);
                            } else {
                                jobCodeText.setEnabled(false);
                                jobLabel.setTextColor(getResources().getColor(R.color.greay));
                                continue;
                            }
                        }
                    } else if (TextUtils.equals("10105", permission.getId())) {
                        // Nothing is drawn here; populateForm hides the optional section when
                        // optionalFieldVisible is false or when the cached field list is empty.
                        if (TextUtils.equals("0", permission.getShow())) {
                            optionalFieldVisible = false;
                        } else {
                            optionalFieldVisible = true;
                            if (TextUtils.equals("1", permission.getAllowed()))
                                optionalFieldEditable = true;
                            else
                                optionalFieldEditable = false;
                        }
                    } else if (TextUtils.equals("10104", permission.getId())) {
                        if (!TextUtils.equals("0", permission.getShow())) {
                            expenseOpenLayout.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("1", permission.getAllowed())) {
                                commentsInput.setEnabled(true);
                            } else {
                                commentsInput.setEnabled(false);
                                continue;
                            }
                        } else {
                            expenseOpenLayout.setVisibility(View.GONE);
                        }
                    }

                } else if (TextUtils.equals("0", permission.getShow())) {
                    typeLayout.setVisibility(View.GONE);
                } else {
                    typeLayout.setVisibility(View.VISIBLE);
                    if (TextUtils.equals("1", permission.getAllowed()))
                        typeText.setEnabled(true);
                    else {
                        typeText.setEnabled(false);
                        typeLabel.setTextColor(getResources().getColor(R.color.greay));
                        continue;
                    }
                }
            }
        }

        // Only entry "20109" is read from this list. An allowed value of "0" turns unitCostEnabled
        // off, and any other value turns it on.
        if (headerPermissions != null && headerPermissions.size() > 0) {
            for (FieldPermission permission : headerPermissions) {
                if ("20109".equals(permission.getId())) {
                    if (TextUtils.equals("0", permission.getAllowed())) {
                        unitCostEnabled = false;
                    } else {
                        unitCostEnabled = true;
                    }
                }
            }
        }

    }

    /**
     * Redraws the vendor field and the job-related row after a type or vendor change, then
     * recomputes both clear icons from the new codes.
     */
    private void refreshVendorUi() {
        CommonUtils.setEditTextWithTag(vendorInput, vendorCode, vendorDesc, "3");
        jobRelatedLayout.setVisibility(TextUtils.equals("0", jobRelated) ? View.GONE : View.VISIBLE);
        updateClearButtons();
    }

    /**
     * Launches PrFinderActivity with the sign, the current type and the selected code, always
     * through PurchaseEntryActivity. A host of any other activity class would fail the cast.
     */
    private void startPrFinder(String sign, String selectedCode, int requestCode) {
        Intent intent = new Intent(getContext(), PrFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("type", procurementType);
        intent.putExtra("item", "");
        intent.putExtra("select", selectedCode);
        ((PurchaseEntryActivity) getActivity()).startActivityForResult(intent, requestCode);
    }

    /**
     * Launches ExpFinderActivity with only the sign and the selected code; the picked model
     * returns in the "data" extra read by handleResult.
     */
    private void startExpFinder(String sign, String selectedCode, int requestCode) {
        Intent intent = new Intent(getContext(), ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", selectedCode);
        ((PurchaseEntryActivity) getActivity()).startActivityForResult(intent, requestCode);
    }

    /**
     * Fetches the optional fields for the current vendor without a loading indicator. A response
     * with tag "2" and a non-empty datas array replaces the shown fields; errors, other tags and
     * empty arrays leave the current fields as they are.
     */
    private void loadOptionalFields() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), "/app/pr/optflist", "vendor", this.vendorCode);

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()).setShowLoading(false), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String object, String requestTag, JSONObject receiveJsonData) {
                try {
                    // Parse failures are swallowed by the catch below, so a malformed response
                    // leaves the previous optional fields on screen.
                    if (TextUtils.equals("2", requestTag)) {
                        JSONArray dataArray = receiveJsonData.getJSONArray("datas");
                        if (dataArray != null && dataArray.length() > 0) {
                            List<OptionalfieldsModel> newFields =
                                    new ArrayList<>(JSON.parseArray(dataArray.toString(), OptionalfieldsModel.class));
                            // The new fields are not copied into currentOptionalFields, so
                            // hasChanges will see a different list length or values after a vendor
                            // change.
                            setOptionalFields(newFields);
                        }
                    }
                } catch (Exception ignored) {
                }
            }

            @Override
            public void onNetCallBackError(String object, String requestTag, Object errorInfo) {
            }
        });
    }


    /**
     * Pads to at least two digits: 7 gives "07" and 12 gives "12", so a month or day always takes
     * two characters.
     */
    private String twoDigits(int value) {
        return String.format("%02d", value);
    }

    /**
     * Reads all defaults before any view is filled: organisation codes from DefaultModelStore,
     * type, vendor, currency, tax, location and term from the purchase requisition preferences,
     * and username and date format from "config". It then creates the bottom bar and calls
     * populateForm.
     */
    private void initData() {
        // Posted so the scroll runs after layout, when fullScroll can move to the top of the
        // filled form.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_UP);
            }
        });
        travelHelper = new TravelRequest(getActivity());
        systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        // User organisation codes and descriptions are turned from null into "", so later
        // TextUtils.equals checks and tagged text see empty rather than null.
        userDeptCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
        userDeptDesc = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();
        userDivisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
        userDivisionDesc = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();
        userCostCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
        userCostCenterDesc = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();
        jobCodeDefault = DefaultModelStore.getInstance().getDefaultModel().getJobcode() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getJobcode();
        regionDescDefault = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();
        regionCodeDefault = DefaultModelStore.getInstance().getDefaultModel().getRegioncode() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
        jobDescDefault = DefaultModelStore.getInstance().getDefaultModel().getJobdesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getJobdesc();
        // Unused slots of the twenty-key reader are passed as null; each value is then read back
        // out of the map by its own key.
        Map<String, String> cookievalues = CookieUtil.getTwentyValues(getContext(), CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.defTypeKey, CookieUtil.PurchaseRequisitionKeys.defTypeDescKey,
                CookieUtil.PurchaseRequisitionKeys.vendorCurrKey, CookieUtil.PurchaseRequisitionKeys.vendorCurrDecKey,
                CookieUtil.PurchaseRequisitionKeys.defVendorDescKey, CookieUtil.PurchaseRequisitionKeys.defVendorKey, CookieUtil.PurchaseRequisitionKeys.vendorCurrDecKey,
                CookieUtil.PurchaseRequisitionKeys.calculateTaxKey, CookieUtil.PurchaseRequisitionKeys.fromReqVisibleKey, CookieUtil.PurchaseRequisitionKeys.swMulVenKey,
                CookieUtil.PurchaseRequisitionKeys.locationKey, CookieUtil.PurchaseRequisitionKeys.locationDescKey,
                CookieUtil.PurchaseRequisitionKeys.termCodeKey, CookieUtil.PurchaseRequisitionKeys.termDescKey, null, null, null, null, null, null,
                Context.MODE_MULTI_PROCESS);
        defaultType = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.defTypeKey);
        defaultTypeDesc = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.defTypeDescKey);
        // populateForm copies the default vendor into vendorCode and vendorDesc.
        defaultVendorCode = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.defVendorKey);
        defaultVendorDesc = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.defVendorDescKey);
        currencyDefault = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.vendorCurrKey);
        currencyDec = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.vendorCurrDecKey);
        calculateTax = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.calculateTaxKey);
        swMulVendor = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.swMulVenKey);
        fromReqFlag = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.fromReqVisibleKey);
        locationCodeDefault = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.locationKey);
        locationCode = locationCodeDefault;
        locationDescDefault = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.locationDescKey);
        locationDesc = locationDescDefault;
        termCodeDefault = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.termCodeKey);
        termCode = termCodeDefault;
        termDescDefault = cookievalues.get(CookieUtil.PurchaseRequisitionKeys.termDescKey);
        termDesc = termDescDefault;

        // Both the username and the date format are read with MODE_MULTI_PROCESS from the shared
        // "config" preferences.
        username = getContext().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username", "");

        // jobRelated and prToPoAllowed come from the purchase requisition preferences.
        // fobPointEnabled comes from the IC preferences and decides the location row in
        // populateForm.
        jobRelated = CookieUtil.getPreferenceValue(getContext(), CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.jobRelatedKey, Context.MODE_MULTI_PROCESS);
        prToPoAllowed = CookieUtil.getPreferenceValue(getContext(), CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.prToPoAsKey, Context.MODE_MULTI_PROCESS);
        fobPointEnabled = CookieUtil.getPreferenceValue(getContext(), CookieUtil.IcKeys.prefFileName, CookieUtil.IcKeys.icRelatedKey, Context.MODE_MULTI_PROCESS);

        // An empty date format is used as is by the AppUtils conversions everywhere dates are
        // shown or sent.
        dateFormat = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // The bar must exist before populateForm calls addBottomButtons.
        bottomButtonBar = new ButtonBar(getActivity(), bottomButtonLayout);
        bottomButtonBar.setListener(bottomButtonListener);

        // Runs after the permission pass in onCreateView, so vendorEditable and the optional-field
        // flags are already set when populateForm reads them.
        populateForm();
    }

    /**
     * Copies every default into the working fields, fills the views and hides rows by flag, trims
     * the default description, then snapshots the header through fillHeaderModel. Rows hidden by
     * system flags stay hidden even when the permission pass made them visible.
     */
    private void populateForm() {
        // The optional-field list is taken from the cache before the visibility check below
        // decides whether the section shows.
        optionalFields = OptionalFieldCache.getInstance(getActivity()).getPrEntryFields();
        prToPoAllowed = CookieUtil.getPreferenceValue(getContext(), CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.prToPoAsKey, Context.MODE_MULTI_PROCESS);
        departmentCode = userDeptCode;
        departmentDesc = userDeptDesc;
        divisionCode = userDivisionCode;
        divisionDesc = userDivisionDesc;
        costCenterCode = userCostCenterCode;
        costCenterDesc = userCostCenterDesc;
        jobCode = jobCodeDefault;
        regionDesc = regionDescDefault;
        regionCode = regionCodeDefault;
        jobDesc = jobDescDefault;

        // The working type, vendor, currency, location and term are reset to the stored defaults,
        // and ship via starts empty.
        procurementType = defaultType;
        defaultTypeDescValue = defaultTypeDesc;
        vendorCode = defaultVendorCode;
        vendorDesc = defaultVendorDesc;
        currencyCode = currencyDefault;
        currencyDec2 = currencyDec;
        fromReqVisible = fromReqFlag;
        termCode = termCodeDefault;
        locationCode = locationCodeDefault;
        termDesc = termDescDefault;
        locationDesc = locationDescDefault;
        shipViaCode = "";

        // The PR date and the required arrival date both start at today in the display format; the
        // expiry date starts empty.
        String today = todayDate();
        String displayDescription = defaultTypeDescValue;
        typeText.setText(displayDescription);
        CommonUtils.setEditTextWithTag(vendorInput, vendorCode, vendorDesc, "3");
        prDateText.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), today, dateFormat));
        reqArrivedDateText.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), today, dateFormat));
        expiryDateText.setText("");
        fromReqItems.clear();

        // Only "0" hides term and FOB here. Any other value leaves them as the permission pass set
        // them.
        if (TextUtils.equals("0", prToPoAllowed)) {
            termLayout.setVisibility(View.GONE);
            fobLayout.setVisibility(View.GONE);
        }

        CommonUtils.setTextViewWithTag(divisionCodeText, divisionCode, divisionDesc, "3");
        CommonUtils.setTextViewWithTag(departmentCodeText, departmentCode, departmentDesc, "3");
        CommonUtils.setTextViewWithTag(costCenterCodeText, costCenterCode, costCenterDesc, "3");
        CommonUtils.setTextViewWithTag(regionCodeText, regionCode, regionDesc, "3");
        CommonUtils.setTextViewWithTag(jobCodeText, jobCode, jobDesc, "3");
        // The section shows only when permission allows it and the cached list has entries;
        // otherwise both the header and the field view are hidden.
        if (!optionalFieldVisible || optionalFields == null || optionalFields.size() == 0) {
            optionalLayout.setVisibility(View.GONE);
            optionalFieldView.setVisibility(View.GONE);
        } else {
            optionalLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(optionalFields, optionalFieldEditable);
            // Captures the values the view starts with, so hasChanges can detect edits made in the
            // optional-field view.
            currentOptionalFields.addAll(optionalFieldView.getCurrListOpf());
        }

        // A "0" in the IC flag hides the location row, while the location code from preferences is
        // still sent on submit.
        if (TextUtils.equals("0", fobPointEnabled))
            locationLayout.setVisibility(View.GONE);
        else
            locationLayout.setVisibility(View.VISIBLE);

        if (TextUtils.equals("0", jobRelated))
            jobRelatedLayout.setVisibility(View.GONE);
        else
            jobRelatedLayout.setVisibility(View.VISIBLE);
        if (TextUtils.equals("1", fromReqVisible))
            fromReqLayout.setVisibility(View.VISIBLE);
        else
            fromReqLayout.setVisibility(View.GONE);

        // Each system flag of "0" hides its row. Other values leave the visibility chosen in
        // applyFieldPermissions.
        if (TextUtils.equals("0", systemDivision))
            divisionLayout.setVisibility(View.GONE);
        if (TextUtils.equals("0", systemDepartment))
            departmentLayout.setVisibility(View.GONE);
        if (TextUtils.equals("0", systemCostCenter))
            costCenterLayout.setVisibility(View.GONE);
        if (TextUtils.equals("0", systemRegion))
            regionLayout.setVisibility(View.GONE);
        if (TextUtils.equals("0", systemJob))
            jobLayout.setVisibility(View.GONE);

        if (TextUtils.equals("1", fromReqVisible))
            fromReqLayout.setVisibility(View.VISIBLE);
        else
            fromReqLayout.setVisibility(View.GONE);

        // The initial vendor clear icon needs both a default vendor and an editable vendor field.
        if (TextUtils.isEmpty(vendorCode) || !vendorEditable) {
            vendorClearIcon.setVisibility(View.GONE);
        } else {
            vendorClearIcon.setVisibility(View.VISIBLE);
        }
        shipViaCodeText.setText("");
        referenceInput.setText("");
        CommonUtils.setTextViewWithTag(locationText, locationCode, locationDesc, "3");
        CommonUtils.setTextViewWithTag(termCodeText, termCode, termDesc, "3");
        // The location clear icon starts hidden even when a default location code is set; it
        // appears once a location is picked or updateClearButtons runs.
        locationClearIcon.setVisibility(View.GONE);
        fromReqIcon.setBackgroundResource(R.drawable.check_box_unselected);
        // Only "1" shows the tax row; null and every other value hide it.
        if (TextUtils.equals("1", prToPoAllowed)) {
            taxLayout.setVisibility(View.VISIBLE);
        } else {
            taxLayout.setVisibility(View.GONE);
        }

        // Both inputs are capped at 60 bytes, the same limit the default description is trimmed to
        // below.
        CommonUtils.limitInputBytes(getContext(), referenceInput, 60);
        CommonUtils.limitInputBytes(getContext(), docDescInput, 60);
        // The default description is a resource pattern filled with the username and today's date
        // in display format.
        String rawDescription = ResourceCache.getInstance(getActivity()).getString2(R.string.Pr_DefaultDescription);
        String formattedDate = AppUtils.formatDateByIndexOrDefault(getContext(), todayDate(), dateFormat);
        String defaultDescription = CommonUtil.formatMessage(rawDescription, username, formattedDate);
        int descLength = 0;
        try {
            // If GB2312 is unavailable, descLength stays 0 and the text is put in untrimmed.
            descLength = defaultDescription.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // GB2312 takes one byte for an ASCII character and two for a Chinese character. A
        // 70-character ASCII text loses ten characters, while 35 Chinese characters (70 bytes)
        // lose five.
        if (descLength > 60) {
            // The cut counts GB2312 bytes: characters are dropped from the end until the text fits.
            try {
                while (defaultDescription.getBytes("GB2312").length > 60) {
                    defaultDescription = defaultDescription.substring(0, defaultDescription.length() - 1);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Comments start empty, so every new requisition begins without notes.
        docDescInput.setText(defaultDescription);
        commentsInput.setText("");
        addBottomButtons();
        // The snapshot is taken after every view is filled, so hasChanges reports false until the
        // user edits something.
        fillHeaderModel();


        // Open state is set after the snapshot and turns both arrows to 180 degrees, matching the
        // toggle handlers.
        mainExpanded = true;
        CommonUtils.rotateImage(0, 180, mainArrowIcon);
        optionalExpanded = true;
        CommonUtils.rotateImage(0, 180, optionalArrowIcon);
    }

    /**
     * Builds the compact year-month-day string with no separators: the year in full, then the
     * month (Calendar months start at 0, hence the +1) and the day padded to two digits.
     */
    private String todayDate() {
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.YEAR)) + twoDigits(calendar.get(Calendar.MONTH) + 1) + twoDigits(calendar.get(Calendar.DATE));
    }

    /**
     * Fills every label and hint from ResourceCache. It also requests focus on the comments
     * layout, which pulls focus away from the first editable field when the screen opens.
     */
    private void applyLabels() {
        CommonUtils.limitInputBytes(getContext(), referenceInput, 60);
        CommonUtils.limitInputBytes(getContext(), docDescInput, 60);
        ResourceCache cache = ResourceCache.getInstance(getActivity());
        employeeLabel.setText(cache.getString2(R.string.Employee));
        typeLabel.setText(cache.getString2(R.string.PROCUREMENT_TYPE));
        totalAmtLabel.setText(cache.getString2(R.string.amount));
        vendorLabel.setText(cache.getString2(R.string.pur_vendor));
        locationLabel.setText(cache.getString2(R.string.pur_location));
        jobRelatedLabel.setText(cache.getString2(R.string.pur_job));
        prDateLabel.setText(cache.getString2(R.string.pur_reqdate));
        reqArrivedDateLabel.setText(cache.getString2(R.string.pur_datereq));
        expiryDateLabel.setText(cache.getString2(R.string.EXPIRY_DATE));
        referenceLabel.setText(cache.getString2(R.string.c_reference));
        docDescLabel.setText(cache.getString2(R.string.ts_doc_desc));

        termLabel.setText(cache.getString2(R.string.PR_Term));
        fobPointLabel.setText(cache.getString2(R.string.Pr_FOBPoint));

        commentsInput.setHint(cache.getString2(R.string.Notes));
        commentsLayout.requestFocus();
        fromReqLabel.setText(cache.getString2(R.string.Pr_FromRequisitions));
        divisionLabel.setText(cache.getString2(R.string.Public_Division));
        regionLabel.setText(cache.getString2(R.string.Public_Region));
        departmentLabel.setText(cache.getString2(R.string.Public_Department));
        costCenterLabel.setText(cache.getString2(R.string.Public_CostCenter));
        jobLabel.setText(cache.getString2(R.string.Public_JOB));
        shipViaLabel.setText(cache.getString2(R.string.Pr_ShipVia));
        calculateTaxLabel.setText(cache.getString2(R.string.SQ_CalculateTax));
    }

    /**
     * Looks up every view by id before any other setup step. The total amount row is hidden here
     * and is not shown again anywhere in this class.
     */
    private void bindViews(View view) {
        mainLayout = (LinearLayout) view.findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) view.findViewById(R.id.llgroup_main);
        mainArrowIcon = (ImageView) view.findViewById(R.id.iv_main);
        optionalLayout = (LinearLayout) view.findViewById(R.id.ll_opt);
        optionalArrowIcon = (ImageView) view.findViewById(R.id.iv_opt);
        optionalFieldView = (OptionalFieldView) view.findViewById(R.id.opf);

        scrollView = (NestedScrollView) view.findViewById(R.id.scrollview);
        empNameLayout = (LinearLayout) view.findViewById(R.id.ll_empname);
        employeeLabel = (TextView) view.findViewById(R.id.tv_empnameres);
        empNameText = (TextView) view.findViewById(R.id.tv_empname);
        typeLayout = (LinearLayout) view.findViewById(R.id.ll_typedesc);
        typeLabel = (TextView) view.findViewById(R.id.tv_typedescres);
        typeText = (TextView) view.findViewById(R.id.tv_typedesc);
        totalAmtLayout = (LinearLayout) view.findViewById(R.id.ll_totalamt);
        totalAmtLabel = (TextView) view.findViewById(R.id.tv_totalamtres);
        totalAmtText = (TextView) view.findViewById(R.id.tv_totalamt);
        totalAmtIcon = (ImageView) view.findViewById(R.id.iv_totalamt);
        vendorLayout = (LinearLayout) view.findViewById(R.id.ll_vendordesc);
        vendorLabel = (TextView) view.findViewById(R.id.tv_vendordescres);
        vendorInput = (EditText) view.findViewById(R.id.et_vendordesc);
        vendorIcon = (ImageView) view.findViewById(R.id.iv_vendordesc);
        vendorClearIcon = (ImageView) view.findViewById(R.id.iv_vendorclear);
        locationLayout = (LinearLayout) view.findViewById(R.id.ll_locationdesc);
        locationLabel = (TextView) view.findViewById(R.id.tv_locationdescres);
        locationText = (TextView) view.findViewById(R.id.tv_locationdesc);
        locationClearIcon = (ImageView) view.findViewById(R.id.iv_locationdescclear);
        jobRelatedLayout = (LinearLayout) view.findViewById(R.id.ll_jobrelated);
        jobRelatedLabel = (TextView) view.findViewById(R.id.tv_jobrelatedres);
        expenseOpenLayout = (LinearLayout) view.findViewById(R.id.expense_open_ll);
        commentsLayout = (LinearLayout) view.findViewById(R.id.ll_comments);
        commentsInput = (EditText) view.findViewById(R.id.et_comments);
        prDateLayout = (LinearLayout) view.findViewById(R.id.ll_prdate);
        prDateLabel = (TextView) view.findViewById(R.id.tv_prdateres);
        prDateText = (TextView) view.findViewById(R.id.tv_prdate);
        reqArrivedLayout = (LinearLayout) view.findViewById(R.id.ll_reqarrivedate);
        reqArrivedDateLabel = (TextView) view.findViewById(R.id.tv_reqarrivedateres);
        reqArrivedDateText = (TextView) view.findViewById(R.id.tv_reqarrivedate);
        expiryLayout = (LinearLayout) view.findViewById(R.id.ll_expirydate);
        expiryDateLabel = (TextView) view.findViewById(R.id.tv_expirydateres);
        expiryDateText = (TextView) view.findViewById(R.id.tv_expirydate);
        referenceLayout = (LinearLayout) view.findViewById(R.id.ll_reference);
        referenceLabel = (TextView) view.findViewById(R.id.tv_referenceres);
        referenceInput = (EditText) view.findViewById(R.id.et_reference);
        docDescLayout = (LinearLayout) view.findViewById(R.id.ll_docdesc);
        docDescLabel = (TextView) view.findViewById(R.id.tv_docdescres);
        docDescInput = (EditText) view.findViewById(R.id.et_docdesc);
        divisionLayout = (LinearLayout) view.findViewById(R.id.ll_divisioncode);
        divisionLabel = (TextView) view.findViewById(R.id.tv_divisioncoderes);
        divisionCodeText = (TextView) view.findViewById(R.id.tv_divisioncode);
        regionLayout = (LinearLayout) view.findViewById(R.id.ll_regioncode);
        regionLabel = (TextView) view.findViewById(R.id.tv_regioncoderes);
        regionCodeText = (TextView) view.findViewById(R.id.tv_regioncode);
        departmentLayout = (LinearLayout) view.findViewById(R.id.ll_departmentcode);
        departmentLabel = (TextView) view.findViewById(R.id.tv_departmentcoderes);
        departmentCodeText = (TextView) view.findViewById(R.id.tv_departmentcode);
        costCenterLayout = (LinearLayout) view.findViewById(R.id.ll_costcentercode);
        costCenterCodeText = (TextView) view.findViewById(R.id.tv_costcentercode);
        costCenterLabel = (TextView) view.findViewById(R.id.tv_costcentercoderes);
        jobLayout = (LinearLayout) view.findViewById(R.id.ll_jobcode);
        jobLabel = (TextView) view.findViewById(R.id.tv_jobcoderes);
        jobCodeText = (TextView) view.findViewById(R.id.tv_jobcode);
        shipViaLayout = (LinearLayout) view.findViewById(R.id.ll_shipviacode);
        shipViaLabel = (TextView) view.findViewById(R.id.tv_shipviacoderes);
        shipViaCodeText = (TextView) view.findViewById(R.id.tv_shipviacode);
        fromReqLayout = (LinearLayout) view.findViewById(R.id.ll_fromreq);
        fromReqLabel = (TextView) view.findViewById(R.id.tv_fromreqres);
        fromReqIcon = (ImageView) view.findViewById(R.id.iv_fromreq);
        termLayout = (LinearLayout) view.findViewById(R.id.ll_termcode);
        termLabel = (TextView) view.findViewById(R.id.tv_termcoderes);
        termCodeText = (TextView) view.findViewById(R.id.tv_termcode);
        fobLayout = (LinearLayout) view.findViewById(R.id.ll_fobpoint);
        fobPointLabel = (TextView) view.findViewById(R.id.tv_fobpointres);
        fobInput = (EditText) view.findViewById(R.id.et_fobpoint);
        taxLayout = (LinearLayout) view.findViewById(R.id.ll_calculatetax);
        calculateTaxLabel = (TextView) view.findViewById(R.id.tv_calculatetaxres);
        bottomButtonLayout = (LinearLayout) view.findViewById(R.id.ll_bottombutton);
        totalAmtLayout.setVisibility(View.GONE);
    }

    // Opens the line detail page or the document entry page for the created requisition.
    private void openDetail(String requisitionNumber, String unitCostDec) {
        // An empty requisition number from the response opens nothing.
        if (!TextUtils.isEmpty(requisitionNumber)) {
            String prDate = AppUtils.formatDateByIndex(getContext(), prDateText.getText().toString(), dateFormat);

            // navigateToDetail is the flag remembered by submitPr. When it is true, the line
            // detail page opens with the header values; when it is false, the document entry page
            // opens for the number.
            if (navigateToDetail) {
                // The document employee code is read from the login preferences under the "docemp"
                // key.
                Map values = CookieUtil.getTwoValues(getContext(), CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
                String docEmpCode = (String) values.get("docemp");
                PrDetailIntentDataModel model = new PrDetailIntentDataModel();
                model.setPrnumber(requisitionNumber);
                model.setLinenumber("");
                model.setType(procurementType);
                model.setVendor(vendorCode);
                model.setVendordesc(vendorDesc);
                model.setLocation(locationCode);
                model.setLocationdesc(locationDesc);
                model.setJobrelated(jobRelated);
                // Cost class type, unit cost and the entry direction are fixed values, and
                // skipping entry is forced, whatever the permissions said.
                model.setCostclasstype("1");
                model.setEnableunitcost("1");
                model.setPrEntryFromto("0");
                model.setReqdate(prDate);
                model.setCurrency(currencyCode);
                model.setCurrdec(currencyDec2);
                model.setCalculatetax(calculateTax);
                model.setPrEntryFromto("0");
                model.setForceSkipEntry(true);
                model.setDaterequired(AppUtils.formatDateByIndex(getContext(), reqArrivedDateText.getText().toString(), dateFormat));
                model.setSwmulven(swMulVendor);
                model.setPrtopoas(prToPoAllowed);
                model.setDocemp(docEmpCode);
                model.setUnitcostdec(unitCostDec);
                model.setForceSkipEntry(true);
                model.setVendorcurrdec(currencyDec2);
                // Division, region, department, cost center and job are passed with the
                // descriptions currently held in the fields.
                PrDetailActivity.launch(getActivity(),
                        model,
                        divisionCode, divisionDesc, regionCode, regionDesc,
                        departmentCode, departmentDesc, costCenterCode, costCenterDesc, jobCode, jobDesc, false);
            } else {
                // The document entry page opens with "0" and false as fixed arguments.
                PrDocEntryActivity.start(getActivity(), requisitionNumber, "0", false);
            }
        }

    }

    /**
     * Sets every selected item's ordered flag back to "0"; submitPr sends that value as "ordered"
     * for each item.
     */
    public void resetOrdered() {
        for (PrFromReqItemModel data : fromReqItems) {
            data.setOrdered("0");
        }
    }

    /**
     * Receives the picked date from CalendarDialog, converts it with formatDateCompact and then
     * into the display format, and writes it into the view matching the type number given to
     * showDatePicker.
     */
    @Override
    public void onConfirm(String data, String time, int type) {
        if (type == 1) {
            data = AppUtils.formatDateCompact(getContext(), data);
            data = AppUtils.formatDateByIndexOrDefault(getContext(), data, dateFormat);
            prDateText.setText(data);
        } else if (type == 2) {
            data = AppUtils.formatDateCompact(getContext(), data);
            data = AppUtils.formatDateByIndexOrDefault(getContext(), data, dateFormat);
            reqArrivedDateText.setText(data);
        } else if (type == 3) {
            data = AppUtils.formatDateCompact(getContext(), data);
            data = AppUtils.formatDateByIndexOrDefault(getContext(), data, dateFormat);
            expiryDateText.setText(data);
        }
    }

    @Override
    public void onCancel() {
        // This cancel listener is set on the expiry date picker only, so cancelling it empties the
        // expiry date.
        expiryDateText.setText("");
        Log.i("tag", "callBackCalendar==1==" + expiryDateText.getText().toString());
    }

    /**
     * Accepts only the create-from-requisition action. It replaces the selected items with the
     * payload value and ticks the check box only when the payload code is 100.
     */
    public void onFromReqEvent(ResultPayload payload) {
        String message = payload.getMessage();
        if (PrApiPaths.prCreatePoListAction.equals(message)) {
            if (fromReqItems == null) {
                fromReqItems = new ArrayList<>();
            }
            // The old selection is cleared before the null check, so an empty or null payload
            // leaves no items but does not untick the check box.
            fromReqItems.clear();
            List<PrFromReqItemModel> data = (List<PrFromReqItemModel>) payload.getValue();
            if (data != null && data.size() != 0) {
                int code = payload.getCode();
                fromReqItems.addAll(data);

                if (code == 100) {
                    fromReqIcon.setBackgroundResource(R.drawable.check_box_selected);
                }
            }
        }
    }

    /**
     * The call order matters: views must be bound first, and permissions must run before initData
     * because populateForm reads vendorEditable and the optional-field flags. Click handlers are
     * bound last, once every view they use is in place.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_create_layout, container, false);
        bindViews(view);
        applyFieldPermissions();
        initData();
        applyLabels();
        bindClickListeners();
        return view;
    }

    /**
     * Only tag "2" is acted on. It broadcasts the submit action locally, so other screens can
     * react, then opens the follow-up page from the first approval entry.
     */
    @Override
    public void onNetCallBack(String object, String requestTag, JSONObject receiveJsonData) {
        if (TextUtils.equals("2", requestTag)) {
            Intent mReturnIntent = new Intent();
            mReturnIntent.setAction(PrApiPaths.submitOrDeleteAction);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(mReturnIntent);
            List<ApprovesModel> approvalList = CommonUtils.parseApproves(receiveJsonData);
            // Reads the first entry of the parsed list, so the response must hold at least one
            // approval item or get(0) throws.
            openDetail(approvalList.get(0).getPrnumber(), approvalList.get(0).getUnitcostdec());
        }
    }

    @Override
    public void onNetCallBackError(String object, String requestTag, Object errorInfo) {
    }

    /**
     * Stores the current header values, with dates converted by the stored format, so hasChanges
     * can compare like with like. The FOB text is kept in fobSnapshot because the model holds no
     * such field.
     */
    public void fillHeaderModel() {
        headerModel = new PrHeaderModel();
        String prDate = AppUtils.formatDateByIndex(getContext(), prDateText.getText().toString(), dateFormat);
        String reqDate = AppUtils.formatDateByIndex(getContext(), reqArrivedDateText.getText().toString(), dateFormat);
        String expiryDate = AppUtils.formatDateByIndex(getContext(), expiryDateText.getText().toString(), dateFormat);
        headerModel.setType(procurementType);
        headerModel.setJobrelated(jobRelated);
        headerModel.setVendor(vendorCode);
        headerModel.setLocation(locationCode);

        headerModel.setPrdate(prDate);
        headerModel.setReqarrivedate(reqDate);
        headerModel.setExpirydate(expiryDate);
        headerModel.setReference(referenceInput.getText().toString());
        headerModel.setDocdesc(docDescInput.getText().toString());
        headerModel.setComments(commentsInput.getText().toString());
        headerModel.setDivisioncode(divisionCode);
        headerModel.setDepartmentcode(departmentCode);
        headerModel.setRegioncode(regionCode);
        headerModel.setCostcentercode(costCenterCode);
        headerModel.setJobcode(jobCode);
        headerModel.setShipviacode(shipViaCode);
        headerModel.setTermcode(termCode);
        fobSnapshot = fobInput.getText().toString();
    }

    /**
     * Returns true at the first difference found: header codes and converted dates, the three text
     * inputs, FOB, any selected requisition items, then optional-field values. It returns false
     * only when all of them match the snapshot.
     */
    public boolean hasChanges() {
        String prDate = AppUtils.formatDateByIndex(getContext(), prDateText.getText().toString(), dateFormat);
        String reqDate = AppUtils.formatDateByIndex(getContext(), reqArrivedDateText.getText().toString(), dateFormat);
        String expiryDate = AppUtils.formatDateByIndex(getContext(), expiryDateText.getText().toString(), dateFormat);

        // TextUtils.equals treats two nulls as equal, so a field that was null at snapshot time
        // and is still null does not count as a change.
        if (!TextUtils.equals(procurementType, headerModel.getType())) {
            return true;
        }
        if (!TextUtils.equals(jobRelated, headerModel.getJobrelated())) {
            return true;
        }
        if (!TextUtils.equals(vendorCode, headerModel.getVendor())) {
            return true;
        }
        if (!TextUtils.equals(locationCode, headerModel.getLocation())) {
            return true;
        }
        if (!TextUtils.equals(prDate, headerModel.getPrdate())) {
            return true;
        }
        if (!TextUtils.equals(reqDate, headerModel.getReqarrivedate())) {
            return true;
        }
        if (!TextUtils.equals(expiryDate, headerModel.getExpirydate())) {
            return true;
        }

        if (!TextUtils.equals(referenceInput.getText().toString(), headerModel.getReference())) {
            return true;
        }

        if (!TextUtils.equals(docDescInput.getText().toString(), headerModel.getDocdesc())) {
            return true;
        }

        if (!TextUtils.equals(commentsInput.getText().toString(), headerModel.getComments())) {
            return true;
        }

        if (!TextUtils.equals(divisionCode, headerModel.getDivisioncode())) {
            return true;
        }
        if (!TextUtils.equals(regionCode, headerModel.getRegioncode())) {
            return true;
        }

        if (!TextUtils.equals(departmentCode, headerModel.getDepartmentcode())) {
            return true;
        }

        if (!TextUtils.equals(costCenterCode, headerModel.getCostcentercode())) {
            return true;
        }
        if (!TextUtils.equals(jobCode, headerModel.getJobcode())) {
            return true;
        }

        if (!TextUtils.equals(shipViaCode, headerModel.getShipviacode())) {
            return true;
        }

        if (!TextUtils.equals(termCode, headerModel.getTermcode())) {
            return true;
        }

        if (!TextUtils.equals(fobInput.getText().toString(), fobSnapshot)) {
            return true;
        }

        // Any selected requisition item counts as a change, since the snapshot is taken with the
        // list empty.
        if (fromReqItems != null && fromReqItems.size() > 0) {
            return true;
        }

        // Optional fields are compared only when the section has fields; getListOpf gives the live
        // values.
        if (optionalFields != null && optionalFields.size() > 0) {

            List<OptionalfieldsModel> listOpf = optionalFieldView.getListOpf();
            // Values are matched by index, so the live list and the snapshot list are taken to be
            // in the same order. Lists of different length count as a change.
            if (listOpf.size() != currentOptionalFields.size()) {
                return true;
            }
            for (int i = 0; i < listOpf.size(); i++) {

                if (!TextUtils.equals(listOpf.get(i).getValue(), currentOptionalFields.get(i).getValue())) {
                    return true;
                }
            }
        }

        return false;
    }

    // Only a changed type (with a vendor) or a changed vendor reloads the optional fields.
    public void handleResult(int requestCode, int resultCode, Intent data) {
        // Results for requestCode 273 go straight to the optional-field view; a null intent is
        // ignored.
        if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
            return;
        }
        // A type result with no intent, or one that matches the current type, changes nothing.
        // Otherwise the type overwrites vendor, currency, tax, multi-vendor, location and the
        // prToPo and from-requisition flags in one step.
        if (requestCode == REQ_FIND_TYPE) {
            if (data == null) {
                return;
            }
            PrFindTypeModel model = (PrFindTypeModel) data.getSerializableExtra("data");
            // Returning early here keeps the current vendor and location when the same type is
            // picked again.
            if (model.getType().equals(procurementType)) {
                return;
            }

            procurementType = model.getType();
            jobRelated = model.getJobrelated();
            vendorCode = model.getVendor();
            vendorDesc = model.getVendordesc();
            currencyCode = model.getVendorcurr();
            currencyDec2 = model.getVendorcurrdec();
            swMulVendor = model.getSwmulven();
            calculateTax = model.getCalculatetax();
            prToPoAllowed = model.getPrtopoas();
            fromReqVisible = model.getFromreqvisible();
            locationCode = model.getLocation();
            locationDesc = model.getLocationdesc();
            refreshVendorUi();
            typeText.setText(model.getTypedesc());
            typeText.setBackgroundResource(0);
            // The location description is taken from the picked type along with the code.
            CommonUtils.setTextViewWithTag(locationText, locationCode, locationDesc, "3");

            // With "1" the tax, FOB and term rows show; any other value hides all three.
            if (TextUtils.equals("1", prToPoAllowed)) {
                taxLayout.setVisibility(View.VISIBLE);
                if (!TextUtils.equals("0", prToPoAllowed)) {
                    fobLayout.setVisibility(View.VISIBLE);
                    termLayout.setVisibility(View.VISIBLE);
                }
            } else {
                taxLayout.setVisibility(View.GONE);
                fobLayout.setVisibility(View.GONE);
                termLayout.setVisibility(View.GONE);
            }

            if (TextUtils.equals("1", fromReqVisible))
                fromReqLayout.setVisibility(View.VISIBLE);
            else
                fromReqLayout.setVisibility(View.GONE);

            // An empty vendor from the type clears the field and skips the optional-field reload;
            // otherwise the field shows "[code] desc".
            if (TextUtils.isEmpty(vendorCode)) {
                vendorInput.setText("");
                return;
            }
            vendorInput.setText("[" + vendorCode + "] " + vendorDesc);
            loadOptionalFields();
            return;
        }
        // A vendor result matching the current vendor is ignored. A new vendor brings its
        // currency, decimals and term, redraws the field and reloads the optional fields for it.
        if (requestCode == REQ_FIND_VENDOR) {
            if (data == null) {
                return;
            }
            PrVendorModel model = (PrVendorModel) data.getSerializableExtra("data");
            if (model.getVendor().equals(vendorCode)) {
                return;
            }
            // Turning focusability off takes focus from the vendor field, so its focus listener
            // runs before the new vendor is stored. The second call makes the field focusable
            // again for later taps.
            vendorInput.setFocusable(false);
            vendorInput.setFocusableInTouchMode(true);

            vendorCode = model.getVendor();
            vendorDesc = model.getVendordesc();
            currencyCode = model.getCurrency();
            currencyDec2 = model.getCurrdec();
            // The vendor's term replaces the current term code and text, shown as "[code] desc".
            termCode = model.getTermcode();
            termCodeText.setText("[" + termCode + "] " + model.getTermdesc());
            refreshVendorUi();
            loadOptionalFields();

        } else if (requestCode == REQ_FIND_LOCATION) {
            if (data == null) {
                return;
            }
            PrLocationModel model = (PrLocationModel) data.getSerializableExtra("data");
            // Only a different location code updates the fields, the text and the clear icon.
            if (!model.getLocation().equals(locationCode)) {
                locationCode = model.getLocation();
                locationDesc = model.getLocationdesc();
                locationText.setText("[" + locationCode + "] " + locationDesc);
                locationClearIcon.setVisibility(View.VISIBLE);
            }

        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);

        } else if (requestCode == REQ_FIND_DIVISION) {
            if (data == null) {
                return;
            }
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            // Each expense lookup stores only the code. The description goes straight into the
            // tagged text view and the description field is left as it was.
            divisionCode = model.getDivisioncode();
            CommonUtils.setTextViewWithTag(divisionCodeText, divisionCode, model.getDivisiondesc(), "3");

        } else if (requestCode == REQ_FIND_REGION) {
            if (data == null) {
                return;
            }
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            regionCode = model.getRegioncode();
            CommonUtils.setTextViewWithTag(regionCodeText, regionCode, model.getRegiondesc(), "3");

        } else if (requestCode == REQ_FIND_DEPARTMENT) {
            if (data == null) {
                return;
            }
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            departmentCode = model.getDepartmentcode();
            CommonUtils.setTextViewWithTag(departmentCodeText, departmentCode, model.getDepartmentdesc(), "3");

        } else if (requestCode == REQ_FIND_COSTCENTER) {
            if (data == null) {
                return;
            }
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            costCenterCode = model.getCostcentercode();
            CommonUtils.setTextViewWithTag(costCenterCodeText, costCenterCode, model.getCostcenterdesc(), "3");

        } else if (requestCode == REQ_FIND_JOB) {
            if (data == null) {
                return;
            }
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            jobCode = model.getJobcode();
            CommonUtils.setTextViewWithTag(jobCodeText, jobCode, model.getJobdesc(), "3");

        } else if (requestCode == REQ_FIND_SHIPVIA) {
            if (data == null) {
                return;
            }
            PrShipViaModel model = (PrShipViaModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            // Ship via and term show as "[code] desc" built from the picked model.
            shipViaCode = model.getShipviacode();
            shipViaCodeText.setText("[" + shipViaCode + "] " + model.getShipviadesc());
        } else if (requestCode == REQ_FIND_TERM) {
            if (data == null) {
                return;
            }
            PrTermModel model = (PrTermModel) data.getSerializableExtra("data");
            if (model == null) {
                return;
            }

            termCode = model.getTermcode();
            termCodeText.setText("[" + termCode + "] " + model.getTermdesc());
        }
    }

    /**
     * Validates the type and the optional fields, takes the typed vendor, and posts the header as
     * ordered form parameters. This fragment receives the response in onNetCallBack, which reads
     * navigateToDetail stored on the first line here.
     */
    public void submitPr(boolean navigateToDetailPage) {
        this.navigateToDetail = navigateToDetailPage;
        // No type means no request; the type row is outlined as it is when the vendor lookup is
        // tried without a type.
        if (TextUtils.isEmpty(procurementType)) {
            typeText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        String prDate = AppUtils.formatDateByIndex(getContext(), prDateText.getText().toString(), dateFormat);
        String reqDate = AppUtils.formatDateByIndex(getContext(), reqArrivedDateText.getText().toString(), dateFormat);
        String expiryDate = AppUtils.formatDateByIndex(getContext(), expiryDateText.getText().toString(), dateFormat);
        String reference = referenceInput.getText().toString();
        String docDesc = docDescInput.getText().toString();
        String comments = commentsInput.getText().toString();
        String fobPoint = fobInput.getText().toString();

        // Typed vendor text is kept as the code only when it matches none of the code, the
        // description or "[code] desc". For example, with code "V01" and description "Paper", the
        // text "[V01] Paper" keeps "V01", while "V02" replaces it.
        String vendorText = vendorInput.getText().toString();
        if (!TextUtils.equals(vendorCode, vendorText) && !TextUtils.equals(vendorDesc, vendorText)
                && !TextUtils.equals("[" + vendorCode + "] " + vendorDesc, vendorText)) {
            vendorCode = vendorInput.getText().toString();
        }

        String strUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(
                false, getContext(), PrHeaderLoader.SAVE_HEADER_PATH);
        JSONArray optionalJson = new JSONArray();
        // Optional fields are validated only when the section has fields; a failed checkData stops
        // the submit before anything is sent.
        if (optionalFields != null && optionalFields.size() > 0) {
            if (!optionalFieldView.checkData()) {
                return;
            }
            optionalJson = optionalFieldView.getOPtionalFieldDetailDate();
        }

        // The document employee code comes from the login keys; the entity is read separately from
        // the entity preferences.
        Map docValues = CookieUtil.getNonEmptyValues(getActivity(),
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.entityKey);
        // This entity value, not the one read with the login keys, is the one sent.
        String entity = CookieUtil.getPreferenceValue(getContext(), CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);

        // LinkedHashMap keeps insertion order, so parameters are sent in the order they are put.
        LinkedHashMap sortMap = new LinkedHashMap<>();
        sortMap.put("docemp", docValues.get("docemp"));
        sortMap.put("entity", entity);
        sortMap.put("prnumber", "");
        sortMap.put("type", procurementType);
        // Null values are sent as empty strings, except job-related, which falls back to "0"; the
        // total amount is always "0" and the requisition number empty.
        sortMap.put("jobrelated", jobRelated == null ? "0" : jobRelated);
        sortMap.put("totalamt", "0");
        sortMap.put("vendor", vendorCode == null ? "" : vendorCode);
        sortMap.put("location", locationCode == null ? "" : locationCode);
        sortMap.put("prdate", prDate == null ? "" : prDate);
        sortMap.put("reqarrivedate", reqDate == null ? "" : reqDate);
        sortMap.put("expirydate", expiryDate == null ? "" : expiryDate);
        sortMap.put("reference", reference == null ? "" : reference);
        sortMap.put("docdesc", docDesc == null ? "" : docDesc);
        sortMap.put("comments", comments == null ? "" : comments);
        // The optional fields go as a JSON array string, "[]" when the section has no fields.
        sortMap.put("optionalfields", optionalJson == null ? new JSONArray().toString() : optionalJson.toString());
        sortMap.put("divisioncode", divisionCode == null ? "" : divisionCode);
        sortMap.put("regioncode", regionCode == null ? "" : regionCode);
        sortMap.put("departmentcode", departmentCode == null ? "" : departmentCode);
        sortMap.put("costcentercode", costCenterCode == null ? "" : costCenterCode);
        sortMap.put("jobcode", jobCode == null ? "" : jobCode);
        sortMap.put("shipviacode", shipViaCode == null ? "" : shipViaCode);
        sortMap.put("termcode", termCode == null ? "" : termCode);
        sortMap.put("fobpoint", fobPoint == null ? "" : fobPoint);


        JSONArray itemJson = new JSONArray();

        try {
            JSONObject object;
            // Each selected requisition item becomes one JSON object; a missing blank-vendor flag,
            // ordered flag or sequence number is sent as "0".
            for (PrFromReqItemModel m : fromReqItems) {
                object = new JSONObject();
                object.put("prnumber", m.getPrnumber());
                object.put("useblankvendors", m.getUseblankvendors() == null ? "0" : m.getUseblankvendors());
                object.put("ordered", m.getOrdered() == null ? "0" : m.getOrdered());
                object.put("rqnhseq", m.getRqnhseq() == null ? "0" : m.getRqnhseq());
                object.put("ordereddate", m.getOrdereddate());
                object.put("porqrhseq", m.getPorqrhseq() == null ? "0" : m.getPorqrhseq());

                itemJson.put(object);

            }
        } catch (Exception e) {

        }

        // Items are attached even when the list is empty, as an empty array string.
        sortMap.put("fromreqitem", itemJson.toString());

        // Sent through uploadFiles with no files and the tag "POST_SUCCESS"; this fragment is the
        // callback for the result.
        EasyRequest.getInstance().uploadFiles(strUrl,
                RequestBuilder.create().setParams(sortMap).tag("POST_SUCCESS").build(getContext()), this, null);

    }
}
