/*
 * Collects the header of a new purchase request that is copied from an existing one. Layout views
 * are bound in initViews, and initData then reads the "typecode" extra, builds the OK and Cancel
 * bar, applies field permissions and fills today's dates, so it relies on initViews having run
 * first. The user picks a source request, dates, location and ship via through the finder screens
 * and calendar dialogs, and each result lands in the shared PrFormHelper. OK saves through that
 * helper, and EventBus payloads handled in onDataSynEvent either fill the form from a loaded
 * header or open detail entry once the header is saved.
 */
package com.seltenex.purchase.activity;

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

import app.pr.lookup.PrHeaderLoader;
import app.pr.api.PrApiPaths;
import app.pr.payload.ResultPayload;
import app.lookup.PrFormHelper;
import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrDetailIntentDataModel;
import com.seltenex.pr.model.PrHeaderModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.pr.model.PrShipViaModel;
import com.seltenex.purchase.model.CopyFromModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*
 * PR copy content entry view 
 */ 
public class PurchaseCopyActivity extends BaseActivity implements   View.OnClickListener, CalendarDialog.ConfirmListener , CalendarDialog.CancelListener {

   /**
    * Shared form state: picker results, dates, vendor, permissions and the request codes used by
    * onActivityResult are all read from and written to this helper.
    */
   protected PrFormHelper model;
    protected ScrollView contentScrollView;
    protected EditText referenceEdit, docDescEdit, commentsEdit;
    protected EditText vendorDescEdit;
    protected ImageView clearLocationImage;
    protected TextView copyFromLabel, copyFromText, typeDescLabel, typeDescText, vendorDescLabel, locationDescLabel, locationDescText, prDateLabel, prDateText,reqArriveDateLabel, reqArriveDateText, expiryDateLabel, expiryDateText,referenceLabel, docDescLabel;
    protected LinearLayout typeDescLayout, vendorDescLayout, locationDescLayout, prDateLayout, reqArriveDateLayout,expiryDateLayout, bottomButtonLayout, commentsLayout, docDescLayout, referenceLayout, expenseOpenLayout;
    protected TextView shipViaCodeLabel, shipViaCodeText;
    protected LinearLayout shipViaCodeLayout;
    protected LinearLayout mainLayout, mainGroupLayout;
    protected ImageView mainArrowImage;
    /**
     * Tracks whether the main group is shown; onClick flips it and rotates the arrow to match.
     */
    protected boolean mainExpanded = true;
    /**
     * Code "0" is compared against permission show and allowed flags, the user role and the
     * "prEntryFromto" extra; a match means hidden, not allowed or role zero.
     */
    protected String zeroCode = "0";
    protected String oneCode = "1";
    protected boolean copyEnabled = true;
    protected ButtonBar bottomButtons;

    /**
     * initialize content data
     */
    private void initData() {
        // A missing intent or "typecode" extra leaves prType as "", so saveAndReturn then marks
        // the type field instead of saving.
        Intent intent = getIntent();
        if (intent != null) {
            model.prType = intent.getStringExtra("typecode") == null ? "" : intent.getStringExtra("typecode") ;

        }

        bottomButtonLayout.setVisibility(View.VISIBLE);
        // The mark ids 15 and 10 given here are the values bottomButtonListener switches on for OK
        // and Cancel.
        bottomButtons = new ButtonBar(PurchaseCopyActivity.this, bottomButtonLayout);
        bottomButtons.addButton(R.string.ok, 15, R.drawable.button_ok);
        bottomButtons.addButton(R.string.cancel, 10, R.drawable.button_no);
        bottomButtons.setListener(bottomButtonListener);
        // Posting runs the scroll after the pending layout pass, so fullScroll works on measured
        // content and the form opens at its top.
        contentScrollView.post(new Runnable() {
            public void run() {
                contentScrollView.fullScroll(ScrollView.FOCUS_UP);

            }
        });
        // Permissions are applied before the dates are filled and the location row is shown or
        // hidden by user role.
        applyPermissions();
        loadModel();
        updateLocationVisibility();

    }

    /**
     * entry pr header
     *
     * @param context
     *            context
     * @param sign
     *            sign
     * @param typecode
     *            PR type
     */
    public static void start(Context context,String sign, String typecode) {
        // The extras use the keys "SIGN" and "typecode"; initData reads back "typecode" as the
        // request type.
        Intent intent = new Intent(context, PurchaseCopyActivity.class);
        intent.putExtra("SIGN", sign);
        intent.putExtra("typecode", typecode);

        context.startActivity(intent);
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so header events reach
        // onDataSynEvent only while this screen is alive.
        EventBus.getDefault().register(this);
        // The helper is created before any view work, because bindListeners and setLabels below
        // already use it.
        model = new PrFormHelper(this);
        contentScrollView = (ScrollView) findViewById(R.id.sll_contant_detail);

        referenceEdit = (EditText) findViewById(R.id.et_reference);
        docDescEdit = (EditText) findViewById(R.id.et_docdesc);

        commentsEdit = (EditText) findViewById(R.id.et_comments);

        vendorDescEdit = (EditText) findViewById(R.id.et_vendordesc);

        clearLocationImage = (ImageView) findViewById(R.id.iv_locationdescclear);
        copyFromLabel = (TextView) findViewById(R.id.tv_copyfromres);
        copyFromText = (TextView) findViewById(R.id.tv_copyfrom);
        typeDescLabel = (TextView) findViewById(R.id.tv_typedescres);
        typeDescText = (TextView) findViewById(R.id.tv_typedesc);
        vendorDescLabel = (TextView) findViewById(R.id.tv_vendordescres);
        locationDescLabel = (TextView) findViewById(R.id.tv_locationdescres);
        locationDescText = (TextView) findViewById(R.id.tv_locationdesc);
        prDateLabel = (TextView) findViewById(R.id.tv_prdateres);
        prDateText = (TextView) findViewById(R.id.tv_prdate);
        reqArriveDateLabel = (TextView) findViewById(R.id.tv_reqarrivedateres);
        reqArriveDateText = (TextView) findViewById(R.id.tv_reqarrivedate);
        expiryDateLabel = (TextView) findViewById(R.id.tv_expirydateres);
        expiryDateText = (TextView) findViewById(R.id.tv_expirydate);
        referenceLabel = (TextView) findViewById(R.id.tv_referenceres);
        docDescLabel = (TextView) findViewById(R.id.tv_docdescres);
        typeDescLayout = (LinearLayout) findViewById(R.id.ll_typedesc);
        vendorDescLayout = (LinearLayout) findViewById(R.id.ll_vendordesc);
        locationDescLayout = (LinearLayout) findViewById(R.id.ll_locationdesc);
        prDateLayout = (LinearLayout) findViewById(R.id.ll_prdate);
        reqArriveDateLayout = (LinearLayout) findViewById(R.id.ll_reqarrivedate);
        expiryDateLayout = (LinearLayout) findViewById(R.id.ll_expirydate);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        commentsLayout = (LinearLayout) findViewById(R.id.ll_comments);
        docDescLayout = (LinearLayout) findViewById(R.id.ll_docdesc);
        referenceLayout = (LinearLayout) findViewById(R.id.ll_reference);
        expenseOpenLayout = (LinearLayout) findViewById(R.id.expense_open_ll);
        shipViaCodeLabel = (TextView) findViewById(R.id.tv_shipviacoderes);
        shipViaCodeText = (TextView) findViewById(R.id.tv_shipviacode);
        shipViaCodeLayout = (LinearLayout) findViewById(R.id.ll_shipviacode);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrowImage = (ImageView) findViewById(R.id.iv_main);
        mainExpanded = true;
        // Rotating the arrow to 180 marks the expanded state, matching mainExpanded = true and the
        // rotation used in onClick.
        CommonUtils.rotateImage(0, 180, mainArrowImage);
        mainGroupLayout.setVisibility(View.VISIBLE);
        bindListeners();

        setLabels();
    }

    /**
     * set text
     */
    private void setLabels() {
        copyFromLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Pr_CopyFrom));
        typeDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.PROCUREMENT_TYPE));
        vendorDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_vendor));
        locationDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_location));
        prDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_reqdate));
        reqArriveDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.pur_datereq));
        expiryDateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.EXPIRY_DATE));
        referenceLabel.setText(ResourceCache.getInstance(this).getString2(R.string.c_reference));
        docDescLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
        commentsEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Notes));
        // 默认描述 description
        String defaultDocDescString = ResourceCache.getInstance(this).getString2(R.string.Pr_DefaultDescription);

        // The default description is built from the user name and today's date, formatted with the
        // user's date format.
        String defaultDocDesString = CommonUtil.formatMessage(defaultDocDescString, model.userName, AppUtils.formatDateByIndexOrDefault(this, model.getTodayString(), model.dateFormat));
        // The length is counted in GB2312 bytes; if that charset is missing it stays 0 and the
        // text is not shortened.
        int length = 0;
        try {
            length = defaultDocDesString.getBytes("GB2312").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (length > 60) {
            // byte length may exceed 60 while the char length does not
            defaultDocDesString = defaultDocDesString.substring(0, Math.min(60, defaultDocDesString.length()));
            docDescEdit.setText(defaultDocDesString);
        }

        // Focus goes to the comments row so that no edit field opens with the keyboard.
        commentsLayout.requestFocus();
        shipViaCodeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Pr_ShipVia));
        vendorDescEdit.setEnabled(false);
    }

    /**
     * save pr
     */
    private void saveAndReturn() {
        // Without a request type the type field gets a red stroke and nothing is saved.
        if (TextUtils.isEmpty(model.prType)) {
            typeDescText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        // Displayed dates are converted back from the user's format before they are stored.
        model.prDate = AppUtils.formatDateByIndex(this, prDateText.getText().toString(), model.dateFormat);
        model.reqArriveDate = AppUtils.formatDateByIndex(this, reqArriveDateText.getText().toString(), model.dateFormat);
        model.reference = referenceEdit.getText().toString();
        model.docDesc = docDescEdit.getText().toString();
        model.comments = commentsEdit.getText().toString();
        // The vendor text is compared with both the raw code and its tagged form; only text
        // matching neither replaces model.vendor, so an untouched field keeps the code.
        String vendorDesc = model.formatTag(model.vendor, model.vendorDesc);
        if (!model.vendor.equals(vendorDescEdit.getText().toString()) && !vendorDesc.equals(vendorDescEdit.getText().toString())) {
            model.vendor = vendorDescEdit.getText().toString();
        }
        // A blank expiry date, or one that throws while converting, is stored as "0".
        try {
            if (!TextUtils.isEmpty(expiryDateText.getText().toString())) {
                model.expiryDate = AppUtils.formatDateByIndex(this, expiryDateText.getText().toString(), model.dateFormat);
            } else {
                model.expiryDate = "0";
            }
        } catch (Exception e) {
            model.expiryDate = "0";
        }
        Log.i("tag", "callBackCalendar==2==" + expiryDateText.getText().toString());
        // A HEADER_SAVE_SUCCESS payload received in onDataSynEvent then opens detail entry and
        // closes this screen.
        model.save();
    }

    /**
     * Every clickable row routes to onClick, which tells them apart by view id.
     */
    private void bindListeners() {
        clearLocationImage.setOnClickListener(this);

        vendorDescLayout.setOnClickListener(this);
        locationDescLayout.setOnClickListener(this);
        prDateLayout.setOnClickListener(this);
        reqArriveDateLayout.setOnClickListener(this);

        expiryDateLayout.setOnClickListener(this);
        shipViaCodeLayout.setOnClickListener(this);

        // Reference and description are both capped at 60, matching the cut applied to the default
        // description.
        model.addMaxLengthWatcher(referenceEdit, 60);
        model.addMaxLengthWatcher(docDescEdit, 60);

        mainLayout.setOnClickListener(this);
        copyFromText.setOnClickListener(this);
    }

    /**
     * update clear-location icon visibility
     */
    private void updateClearButton() {
        // The clear icon is shown only while a location code is set.
        clearLocationImage.setVisibility(TextUtils.isEmpty(model.location) ? View.GONE : View.VISIBLE);
    }

    /**
     * fill the form from the loaded header
     */
    private void fillHeader(List<PrHeaderModel> headerModels) {
        // A null or empty result is ignored; only the first header in the list is used.
        if (headerModels == null || headerModels.size() == 0)
            return;
        PrHeaderModel headerModel = headerModels.get(0);
        // Copies the header into the helper first, so the text set below reads the copied values.
        model.bindHeader(headerModel);
        commentsEdit.setText(model.comments);
        // The reference is cleared rather than copied from the source request.
        referenceEdit.setText("");
        commentsLayout.requestFocus();
        contentScrollView.scrollTo(0, 0);
        // Vendor and location are shown in the helper's tagged form built from code and
        // description.
        String vendorDesc = model.formatTag(model.vendor, model.vendorDesc);
        String locationDesc = model.formatTag(model.location, model.locationDesc);

        setVendorText(vendorDesc);
        typeDescText.setText(headerModel.getTypedesc());
        locationDescText.setText(locationDesc);
        // Without a ship via code only its description shows; otherwise a code "AIR" with
        // description "Air freight" shows as "[AIR] Air freight".
        if (TextUtils.isEmpty(headerModel.getShipviacode())) {
            shipViaCodeText.setText(headerModel.getShipviadesc());
        } else {
            shipViaCodeText.setText("[" + headerModel.getShipviacode() + "] " + headerModel.getShipviadesc());
        }
    }

    /**
     * show the calendar dialog for the given date field
     *
     * @param currentTextView
     *            TextView
     * @param type
     *            type
     */
    private void showDatePicker(TextView currentTextView, int type) {
        // Text of exactly 10 characters is treated as a date in the user's format and converted;
        // empty or any other length starts the picker on today.
        String dateString = currentTextView.getText().toString();
        if (!TextUtils.isEmpty(dateString) && dateString.length() == 10) {
            dateString = AppUtils.formatDateByIndex(this, dateString, model.dateFormat);
        } else {
            dateString = model.getTodayString();
        }
        // The calendar takes dash form, so the date is converted once more before it is handed
        // over.
        dateString=AppUtils.formatDateDash(this, dateString);
        Log.i("tag", "InfoTool==" + dateString);
        // The type given here comes back as Caltype in onConfirm and decides which field is
        // filled.
        CalendarDialog calendarDialog = new CalendarDialog(this, this, type, false);
        calendarDialog.setSingleDate(dateString);
        // Type 3 is the expiry date. Its latest selectable day is the current request date,
        // converted to dash form like the start date. Only its picker clears it on cancel.
        if (type == 3) {
            calendarDialog.setCancelListener(this);
            String maxDate = AppUtils.formatDateByIndex(this, prDateText.getText().toString(), model.dateFormat);
            String maxFormatDate=AppUtils.formatDateDash(this, maxDate);
            calendarDialog.setMaxDate(maxFormatDate);
        }
        // The choice arrives asynchronously through onConfirm, or through onCancel for the expiry
        // picker.
        calendarDialog.show();
    }

    private void loadModel() {
        // setTodayDate fills model.fromDate, which then starts both the request date and the
        // required date.
        model.setTodayDate();
        prDateText.setText(model.fromDate);
        reqArriveDateText.setText(model.fromDate);
        updateClearButton();
    }


    private void applyPermissions() {
        // With no permission list every field keeps its layout default.
        if(null==model.itemPermissions||model.itemPermissions.size()<0)return;
        // Each known id controls one field: a show value of "0" hides the row, any other value
        // shows it and applies the allowed flag. Unknown ids are skipped, and a later entry with
        // the same id overrides an earlier one.
        for(FieldPermission fieldPermission:model.itemPermissions) {
            if (("10101").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //隐藏
                    typeDescLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    typeDescLayout.setVisibility(View.VISIBLE);

                }
            } else if (("10102").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //Description字段隐藏 Main
                    docDescLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    docDescLayout.setVisibility(View.VISIBLE);
                    applyFieldPermission(fieldPermission.getAllowed(), null,docDescLabel, docDescEdit,null,null);
                }
            } else if (("10103").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //Reference字段隐藏 Main
                    referenceLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    referenceLayout.setVisibility(View.VISIBLE);
                    applyFieldPermission(fieldPermission.getAllowed(), null,referenceLabel, referenceEdit,null,null);
                }
            } else if (("10104").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //Comments字段隐藏 Details
                    expenseOpenLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    expenseOpenLayout.setVisibility(View.VISIBLE);
                    // For comments the edit is passed alone, and the check below then turns it off
                    // again when editing is not allowed at all.
                    applyFieldPermission(fieldPermission.getAllowed(), null,null, commentsEdit,null,null);
                    // Comments stay disabled when the field is not allowed or the helper forbids
                    // editing, even if applyFieldPermission enabled them.
                    if (zeroCode.equals(fieldPermission.getAllowed()) || !model.allowEditor) {
                        commentsEdit.setEnabled(false);
                    } else {
                        commentsEdit.setEnabled(true);
                    }
                }
            }    else if (("10107").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //Supplier字段隐藏 Main
                    vendorDescLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    vendorDescLayout.setVisibility(View.VISIBLE);
                }

            } else if (("10108").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //ExpiryDate字段隐藏 Details
                    expiryDateLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    expiryDateLayout.setVisibility(View.VISIBLE);
                    applyFieldPermission(fieldPermission.getAllowed(), expiryDateLayout,expiryDateLabel, null,null,null);
                }

            } else if (("10109").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //Request Date字段隐藏 Details
                    prDateLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    prDateLayout.setVisibility(View.VISIBLE);
                    applyFieldPermission(fieldPermission.getAllowed(), prDateLayout, prDateLabel, null,null,null);
                }

            } else if (("10110").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //Required Date字段隐藏 Details
                    reqArriveDateLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    reqArriveDateLayout.setVisibility(View.VISIBLE);
                    applyFieldPermission(fieldPermission.getAllowed(), reqArriveDateLayout, reqArriveDateText, null,null,null);
                }

            } 
            else if (("10119").equals(fieldPermission.getId())) {
                if (zeroCode.equals(fieldPermission.getShow())) {
                    //ShipViaCode字段隐藏 Details
                    shipViaCodeLayout.setVisibility(View.GONE);
                } else {
                    //显示
                    shipViaCodeLayout.setVisibility(View.VISIBLE);
                    applyFieldPermission(fieldPermission.getAllowed(), shipViaCodeLayout, shipViaCodeLabel, null, null, null);
                }
            }
        }
    }
    /**
     * Acts only when the helper allows editing or the sign is "300"; otherwise the widgets are
     * left as they are. An allowed value of "0" disables the row and edit, hides the icons and
     * greys the label. Any other value marks anyFieldEditable and enables the widgets, showing the
     * icons only when the edit already holds text.
     */
    private void applyFieldPermission(String allowed, LinearLayout linearLayout, TextView label, EditText editText, ImageView iv_clear, ImageView iv_go) {
        if (model.allowEditor||"300".equals(model.sign)) {
            if (zeroCode.equals(allowed) ) {
                if (linearLayout != null) {
                    linearLayout.setEnabled(false);
                }
                if (editText != null) {
                    editText.setEnabled(false);
                }
                if (iv_clear != null) {
                    iv_clear.setVisibility(View.GONE);
                }
                if (iv_go != null) {
                    iv_go.setVisibility(View.GONE);
                }
                if (label != null) {
                    label.setTextColor(getResources().getColor(R.color.greay));
                }
            } else {
                // Any enabled field sets this flag on the helper, and no code here clears it
                // again.
                model.anyFieldEditable = true;
                if (editText != null) {
                    editText.setEnabled(true);
                    if (!TextUtils.isEmpty(editText.getText().toString())) {
                        if (iv_clear != null) {
                            iv_clear.setVisibility(View.VISIBLE);
                            iv_clear.setEnabled(true);
                        }
                        if (iv_go != null) {
                            iv_go.setVisibility(View.VISIBLE);
                            iv_go.setEnabled(true);
                        }
                    }
                }
                if (linearLayout != null) {
                    linearLayout.setEnabled(true);
                }
            }
        }
    }

    private void updateLocationVisibility() {
        // Users whose role is "0" never see the location row.
        locationDescLayout.setVisibility(zeroCode.equals(model.userRole) ? View.GONE : View.VISIBLE);
    }
    /**
     * set text to vendor
     * @param vendorDesc vendor text
     */
    private void setVendorText(String vendorDesc) {
        vendorDescEdit.setText(vendorDesc);
            // The clear icon is refreshed only when editing is allowed.
            if (model.allowEditor) {
                updateClearButton();
            }
    }

    /**
     * pr finder
     *
     * @param sign
     *            sign
     * @param select
     *            string
     * @param requestCode
     *            requestcode
     */    private void startPrFinder(String sign, String select, int requestCode) {
        // The current value goes out as "select" and the request type as "type"; the result
        // returns to onActivityResult under requestCode.
        Intent intent = new Intent(PurchaseCopyActivity.this, PrFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("type", model.prType);
        intent.putExtra("item", "");
        intent.putExtra("select", select);
        startActivityForResult(intent, requestCode);

    }
    /**
     * expense finder
     *
     * @param sign
     *            sign
     * @param select
     *            string
     * @param requestCode
     *            requestcode
     */
    private void startExpFinder(String sign, String select, int requestCode) {
        Intent intent = new Intent(PurchaseCopyActivity.this, ExpFinderActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("select", select);
        // The request type travels under the "reimmethod" key for this finder.
        intent.putExtra("reimmethod", model.prType);
        startActivityForResult(intent, requestCode);

    }

    // button listener
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        public void onButtonClick(View v) {
            // The tag holds the mark id given in addButton: 15 is OK and 10 is Cancel.
            SpinnerPopType pt = (SpinnerPopType) v.getTag();
            switch (pt.getMarkId()) {

                case 10:
                    finish();
                    break;
                case 15:
                    // OK needs a copy source first; without one the copy-from field gets a red
                    // stroke and nothing is saved.
                    if (TextUtils.isEmpty(model.copyPrNumber)){
                        copyFromText.setBackgroundResource(R.drawable.read_stroke);
                    }else {
                        saveAndReturn();
                    }
                    break;
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.pr_copy_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle payload) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
            // The base class hook delegates to the private initializer, which needs the views
            // bound by initViews.
            initData();

    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.pur_mainlist);
        navBar.setHomeAsUp(this);
    }
    @Override
    public void onConfirm(String selectedDate, String assistString, int Caltype) {
        // Caltype matches the type passed by showDatePicker: 1 request date, 2 required date, 3
        // expiry date. The dialog's date is made compact and then shown in the user's format.
        if (Caltype == 1) {
            prDateText.setText(AppUtils.formatDateByIndexOrDefault(this,AppUtils.formatDateCompact(this,selectedDate), model.dateFormat));
        } else if (Caltype == 2) {
            reqArriveDateText.setText(AppUtils.formatDateByIndexOrDefault(this,AppUtils.formatDateCompact(this,selectedDate), model.dateFormat));
        } else if (Caltype == 3) {
            expiryDateText.setText(AppUtils.formatDateByIndexOrDefault(this,AppUtils.formatDateCompact(this,selectedDate), model.dateFormat));
        }
    }

    @Override
    public void onCancel() {
        // This cancel listener is set on the expiry date picker only, so cancelling it empties the
        // expiry date.
        expiryDateText.setText("");
        // saveAndReturn later stores this emptied expiry date as "0".
        Log.i("tag", "callBackCalendar==1==" + expiryDateText.getText().toString());

    }
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch matches one request code from the helper; a null result intent, as from a
        // picker closed without a choice, changes nothing.
        if (requestCode == model.requestLocation) {
            if (data == null) {
                return;
            }
            PrLocationModel locationModel = (PrLocationModel) data.getSerializableExtra("data");
            // Picking the location already set leaves the form untouched.
            if (!locationModel.getLocation().equals(model.location)) {
                model.location = locationModel.getLocation();
                model.locationDesc = locationModel.getLocationdesc();
                String locationDesc = model.formatTag(model.location, model.locationDesc);
                locationDescText.setText(locationDesc);
                // After a pick the clear icon is shown directly, so the location can be removed
                // again.
                clearLocationImage.setVisibility(View.VISIBLE);

            }
        } else if (requestCode == model.requestShipVia) {
            if (data == null) {
                return;
            }
            PrShipViaModel shipViaModel = (PrShipViaModel) data.getSerializableExtra("data");
            if (shipViaModel != null) {
                // The code goes to the helper, while the field shows only the description, unlike
                // the tagged form used by fillHeader.
                model.shipViaCode = shipViaModel.getShipviacode();
                shipViaCodeText.setText(shipViaModel.getShipviadesc());
            }

        } else if (requestCode == model.requestCopyFrom) {
            if (data == null) {
                return;
            }
            CopyFromModel copyFromModel = (CopyFromModel) data.getSerializableExtra("data");
            if (copyFromModel != null) {
                // The request number is stored for saving, while the field shows the source
                // document id.
                model.copyPrNumber = copyFromModel.getPrnumber();
                copyFromText.setText(copyFromModel.getDocid());
                model.submitCopy();
                // Removing the background drops the red stroke the OK button may have set.
                copyFromText.setBackgroundResource(0);
            }
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_locationdescclear:
                // Clearing empties both code and description, so saveAndReturn sends no location.
                model.location = "";
                model.locationDesc = "";
                locationDescText.setText("");
                clearLocationImage.setVisibility(View.GONE);
                break;

            case R.id.ll_locationdesc:
                // The location picker reports back under requestLocation.
                startPrFinder("findlocation", model.location, model.requestLocation);
                break;

            case R.id.ll_prdate:
                showDatePicker(prDateText, 1);
                break;

            case R.id.ll_reqarrivedate:
                showDatePicker(reqArriveDateText, 2);
                break;

            case R.id.ll_expirydate:
                showDatePicker(expiryDateText, 3);

                break;
            case R.id.ll_shipviacode:
                // The ship via picker reports back under requestShipVia.
                startExpFinder("FIND_PR_SHIPVIA", model.shipViaCode, model.requestShipVia);
                break;
            case R.id.ll_main:
            // XOR with true flips the flag; the arrow and group visibility then follow the new
            // state.
            mainExpanded ^= true;
            if (mainExpanded) {
                CommonUtils.rotateImage(0, 180, mainArrowImage);
                mainGroupLayout.setVisibility(View.VISIBLE);
            }else{
                CommonUtils.rotateImage(180, 0, mainArrowImage);
                mainGroupLayout.setVisibility(View.GONE);
            }
                break;
            case R.id.tv_copyfrom:
                // The copy-from picker reports back under requestCopyFrom.
                startExpFinder("FIND_PR_COPYFROM", model.copyPrNumber, model.requestCopyFrom);
                break;
            default:
                break;
        }
    }

    /**
     * load data
     *
     * @param event
     *            result payload
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ResultPayload event) {
        // Payloads whose message matches neither known constant fall through and are ignored.
        if (event == null) {
            return;
        }

        String message = event.getMessage();
        if (PrHeaderLoader.HEADER_FIND_SUCCESS.equals(message)) {
            @SuppressWarnings("unchecked")
            List<PrHeaderModel> headerModels = (List<PrHeaderModel>) event.getValue();
            fillHeader(headerModels);
        }else if (PrHeaderLoader.HEADER_SAVE_SUCCESS.equals(message)) {
            // On save the value holds the new request number, which opens detail entry with
            // "prEntryFromto" set to "0". A headerSaveAction broadcast goes out before this screen
            // finishes.
            PrDetailIntentDataModel data = (PrDetailIntentDataModel) event.getValue();
            Intent intentPrDetail = new Intent(PurchaseCopyActivity.this, PrDocEntryActivity.class);
            intentPrDetail.putExtra("prnumber", data.getPrnumber());
            intentPrDetail.putExtra("prEntryFromto", zeroCode);
            startActivity(intentPrDetail);
            sendLocalBroadcast(PrApiPaths.headerSaveAction,0,null);
            finish();
        }
    }
}
