/*
 * Shows and edits the header of a sales quotation: type, customer, four dates, location, tax and
 * project-invoicing flags, tracking number, reference, description and optional fields. The
 * activity builds an SQQuotationEditor presenter that holds the header state and posts results
 * back through the shared handler. Message 103 passes a loaded header to bindHeader, 107 passes a
 * default template to bindTemplate, and 108 ends a save. Picker screens reply through
 * onActivityResult, matched on the presenter's request codes, and calendar dialogs reply through
 * onConfirm with a type from 1 to 4 that names the date field. The Done action validates the
 * input, copies the screen values into the presenter and calls saveQuotation; it is added only
 * after a header is bound and only when editing is allowed.
 */
package com.seltenex.rm2022101.sq;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.model.CustomerModel;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.model.SQDeftemplateModel;
import com.seltenex.cyleren.model.SQHeaderModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import cyleren.api.SalesQuoApi;
import app.pr.item.SQQuotationEditor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The activity is its own click listener for every field row and its own CalendarDialog listener.
 * The views whose names end in ResText are field labels filled from presenter.i18n, and the
 * matching plain Text views hold the values.
 */
public class SQHeaderActivity2022101 extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener {
    protected TextView trackResText;
    protected TextView typeDescText;
    protected TextView totalText;
    protected TextView customerText;
    protected TextView quoDateText;
    protected TextView expDateText;
    protected TextView shipDateText;
    protected TextView deliverDateText;
    protected TextView locationText;
    protected TextView employeeResText;
    protected TextView employeeText;
    protected OptionalFieldView optionalFieldView;
    protected LinearLayout expDateLayout;
    protected LinearLayout totalLayout;
    protected LinearLayout pmFlagInvoicLayout;
    protected LinearLayout pmFlagLayout;
    protected LinearLayout projInvoicingLayout;
    protected LinearLayout istaxLayout;
    protected LinearLayout employeeLayout;
    protected ScrollView detailScrollView;
    protected ImageView mainArrow;
    protected ImageView optArrow;
    /**
     * mainLayout and optLayout are the tappable section headers. mainGroupLayout is the
     * collapsible body of the main section, while the optional section collapses optionalFieldView
     * itself.
     */
    protected LinearLayout mainLayout, optLayout, mainGroupLayout;
    /**
     * Created in initViews and used by every later step, including initLabels, initData and each
     * handler message, so it must be set before any of them runs.
     */
    protected SQQuotationEditor presenter;
    private ImageView istaxCheck;
    private ImageView pmFlagCheck;
    private ImageView projInvoicingCheck;
    private EditText trackEdit;
    private EditText referenceEdit;
    private EditText descriptionEdit;
    protected TextView referenceText;
    protected TextView descriptionText;
    protected TextView typeDescResText;
    protected TextView totalResText;
    protected TextView customerResText;
    protected TextView quoDateResText;
    protected TextView expDateResText;
    protected TextView shipDateResText;
    protected TextView deliverDateResText;
    protected TextView istaxResText;
    protected TextView locationResText;

    /**
     * Message code for the handler to scroll detailScrollView back to the top; initData posts it
     * 500 ms after start.
     */
    protected final int scrollTopWhat = 100;

    /**
     * Opens the header screen. versionid is stored under the "revision" key, and every key here
     * must match what presenter.readIntent looks up in initData.
     */
    public static void start(Context context, String docid, String reqid, String versionid, boolean allowEditor, boolean isSkip) {
        Intent intent = new Intent(context, SQHeaderActivity2022101.class);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("revision", versionid);
        intent.putExtra("allowEditor", allowEditor);
        intent.putExtra("isSkip", isSkip);
        context.startActivity(intent);
    }

    /**
     * Puts the same extras as start, plus isApprove and docempname. bindHeader shows the employee
     * row with presenter.docEmpName only when presenter.isApprove is true.
     */
    public static void startForApproval(Context context, String docid, String reqid, String revision, boolean allowEditor, boolean isSkip, boolean isApprove, String docempname) {

        Intent intent = new Intent(context, SQHeaderActivity2022101.class);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("revision", revision);
        intent.putExtra("allowEditor", allowEditor);
        intent.putExtra("isSkip", isSkip);
        intent.putExtra("isApprove", isApprove);
        intent.putExtra("docempname", docempname);

        context.startActivity(intent);
    }

    /**
     * Open or closed state of the two collapsible sections. Both start true, which matches the
     * arrows turned to 180 and the visible bodies set in initViews; onClick flips them.
     */
    protected boolean mainExpanded = true, optExpanded = true;

    /**
     * This handler is passed to the SQQuotationEditor constructor, so the presenter's results
     * (what 103, 107 and 108) arrive here on the thread that created the activity, next to the
     * delayed scroll request.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs 500 ms after initData so that the content laid out by then starts scrolled
                // to the top.
                case scrollTopWhat:
                    detailScrollView.scrollTo(0, 0);
                    break;
                // header loaded
                case 103:
                    SQHeaderModel header = (SQHeaderModel) msg.obj;
                    // A null header is ignored, so bindHeader does not run and the Done action is
                    // not added for this message.
                    if (header == null) return;
                    bindHeader(header);
                    break;
                // quotation saved: obj holds docid and reqid
                case 108:
                    // An empty docId means the quotation had no id before this save. Only in that
                    // case is the local broadcast sent, with what 0 and no data.
                    if (TextUtils.isEmpty(presenter.docId)) {
                        sendLocalBroadcast(SalesQuoApi.submitOrDeleteKey, 0, null);
                    }
                    // Unchecked cast: obj must be a List of at least two strings, with docid at
                    // index 0 and reqid at index 1, or get throws.
                    List<String> rslt = (List<String>) msg.obj;
                    String docid = rslt.get(0);
                    String reqid = rslt.get(1);
                    // Any live SQEntryActivity instance is finished before the new entry screen
                    // opens, so only one entry screen stays open.
                    if (SQEntryActivity.instance != null) {
                        SQEntryActivity.instance.finish();
                    }
                    // With isSkip set, no entry screen is opened and this activity simply closes
                    // after the save.
                    if (!presenter.isSkip) {
                        SQEntryActivity2022101.start(SQHeaderActivity2022101.this, docid, reqid, "0", "0", docid);
                    }
                    finish();
                    break;
                // default template loaded
                case 107:
                    SQDeftemplateModel template = (SQDeftemplateModel) msg.obj;
                    // A null template changes nothing, so location, description, reference and tax
                    // keep their current values.
                    if (template == null) {
                        return;
                    }
                    bindTemplate(template);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Returns false, and the three hooks below have empty bodies. This screen reacts only to
     * handler messages, picker results, calendar results and clicks.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int what, Bundle data) {

    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Creates the presenter first because initLabels reads presenter.i18n. It then finds every
     * view, opens both sections and wires labels and listeners. Every findViewById must come
     * before initLabels and bindClickListeners, which use those fields.
     */
    @Override
    protected void initViews() {
        presenter = new SQQuotationEditor(SQHeaderActivity2022101.this, handler);
        istaxCheck = (ImageView) findViewById(R.id.iv_istax);
        trackEdit = (EditText) findViewById(R.id.et_track);
        referenceEdit = (EditText) findViewById(R.id.et_reference);
        descriptionEdit = (EditText) findViewById(R.id.et_description);

        typeDescResText = (TextView) findViewById(R.id.tv_typedescres);
        totalResText = (TextView) findViewById(R.id.tv_totalres);
        customerResText = (TextView) findViewById(R.id.tv_customerres);
        quoDateResText = (TextView) findViewById(R.id.tv_quodateres);
        expDateResText = (TextView) findViewById(R.id.tv_expdateres);
        shipDateResText = (TextView) findViewById(R.id.tv_shipdateres);
        deliverDateResText = (TextView) findViewById(R.id.tv_deliverdateres);
        istaxResText = (TextView) findViewById(R.id.tv_istaxres);
        locationResText = (TextView) findViewById(R.id.tv_locationres);
        trackResText = (TextView) findViewById(R.id.tv_trackres);

        typeDescText = (TextView) findViewById(R.id.tv_typedesc);
        totalText = (TextView) findViewById(R.id.tv_total);
        customerText = (TextView) findViewById(R.id.tv_customer);
        quoDateText = (TextView) findViewById(R.id.tv_quodate);
        expDateText = (TextView) findViewById(R.id.tv_expdate);
        shipDateText = (TextView) findViewById(R.id.tv_shipdate);
        deliverDateText = (TextView) findViewById(R.id.tv_deliverdate);
        locationText = (TextView) findViewById(R.id.tv_location);
        expDateLayout = (LinearLayout) findViewById(R.id.ll_expdate);
        totalLayout = (LinearLayout) findViewById(R.id.ll_total);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        detailScrollView = (ScrollView) findViewById(R.id.sll_contant_detail);


        descriptionText = (TextView) findViewById(R.id.tv_description);
        referenceText = (TextView) findViewById(R.id.tv_reference);
        pmFlagInvoicLayout = (LinearLayout) findViewById(R.id.ll_pmflaginvoic);
        pmFlagLayout = (LinearLayout) findViewById(R.id.ll_pmflag);
        pmFlagCheck = (ImageView) findViewById(R.id.iv_pmflag);
        projInvoicingLayout = (LinearLayout) findViewById(R.id.ll_projinvoicing);
        projInvoicingCheck = (ImageView) findViewById(R.id.iv_projinvoicing);
        istaxLayout = (LinearLayout) findViewById(R.id.ll_istax);
        employeeLayout = (LinearLayout) findViewById(R.id.ll_employee);
        employeeResText = (TextView) findViewById(R.id.tv_employeeres);
        employeeText = (TextView) findViewById(R.id.tv_employee);

        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);

        optArrow = (ImageView) findViewById(R.id.iv_opt);
        optLayout = (LinearLayout) findViewById(R.id.ll_opt);


        // The project-related row starts hidden. bindHeaderDetails or a type pick in
        // onActivityResult shows it when pmFlag differs from statusNew.
        pmFlagInvoicLayout.setVisibility(View.GONE);
        mainExpanded = true;
        optExpanded = true;
        // Both arrows turn from 0 to 180, the orientation onClick uses for an open section, so the
        // arrows match the true flags above.
        CommonUtils.rotateImage(0, 180, mainArrow);
        CommonUtils.rotateImage(0, 180, optArrow);
        mainGroupLayout.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);

        initLabels();
        bindClickListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.sq_header_layout2022101;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The intent must be read before submitApproval and updateEditableState, which depend on the
        // allowEditor and docId values it sets.
        presenter.readIntent(getIntent());
        // Runs after readIntent, so the presenter already has docId, allowEditor and the approval
        // extras.
        presenter.submitApproval();
        // This first pass uses allowEditor from the intent. bindNewHeader later forces it on for a
        // new quotation and calls this method again.
        updateEditableState();
        handler.sendEmptyMessageDelayed(scrollTopWhat, 500);
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.SQ_SalesQuo);
        navBarLayout.setHomeAsUp(SQHeaderActivity2022101.this);
        navBar = navBarLayout;
    }

    /**
     * Adds Done only when presenter.allowEditor is true. bindHeader calls this after
     * bindNewHeader, which may have just turned editing on. When editing is not allowed, the nav
     * bar gets no Done action.
     */
    private void setupDoneAction() {
        if (presenter.allowEditor) {
            navBar.setActionText(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ok gathers every failure, so the type, customer and optional-field checks
                    // all run and each missing field is outlined in one tap rather than stopping
                    // at the first.
                    boolean ok = true;
                    List<OptionalfieldsModel> optionalFields = presenter.optionalFields;
                    // When there are optional fields, the view must return their JSON; a null
                    // result blocks the save. With no optional fields an empty JSONArray is
                    // stored, so the presenter never saves a null array from this path.
                    if (optionalFields != null && optionalFields.size() != 0) {
                        presenter.optionalFieldsJson = optionalFieldView.getOPtionalFieldDetailDate();
                        ok = presenter.optionalFieldsJson != null;
                    } else {
                        presenter.optionalFieldsJson = new JSONArray();
                    }

                    // A missing type or customer outlines its field with read_stroke.
                    // onActivityResult removes the outline with setBackgroundResource(0) after the
                    // user picks a value.
                    if (TextUtils.isEmpty(presenter.quoType)) {
                        ok = false;
                        typeDescText.setBackgroundResource(R.drawable.read_stroke);
                    }

                    if (TextUtils.isEmpty(presenter.customer)) {
                        ok = false;
                        customerText.setBackgroundResource(R.drawable.read_stroke);
                    }

                    if (!ok) {
                        return;
                    }

                    // Each shown date is converted with formatDateByIndex and presenter.dateFormat
                    // before it is stored. onClick makes the same call before handing a date to
                    // the calendar.
                    presenter.quoDate = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, quoDateText.getText().toString(), presenter.dateFormat);
                    presenter.expDate = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, expDateText.getText().toString(), presenter.dateFormat);
                    presenter.shipDate = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, shipDateText.getText().toString(), presenter.dateFormat);
                    presenter.deliverDate = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, deliverDateText.getText().toString(), presenter.dateFormat);
                    presenter.reference = referenceEdit.getText().toString();
                    presenter.desc = descriptionEdit.getText().toString();
                    presenter.track = trackEdit.getText().toString();
                    // Saving the quotation leads to handler case 108, which sends the broadcast if
                    // needed, opens the entry screen and finishes this activity.
                    presenter.saveQuotation();

                }
            });
        }
    }

    /**
     * Binds a loaded header. An empty docId means a new quotation, set up by bindNewHeader with
     * the total row hidden. Otherwise bindHeaderDetails shows the stored values and the total row.
     */
    private void bindHeader(SQHeaderModel model) {

        if (presenter.isApprove) {
            employeeLayout.setVisibility(View.VISIBLE);
            employeeText.setText(presenter.docEmpName);
        } else {
            employeeLayout.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(presenter.docId)) {
            bindNewHeader(model);
            totalLayout.setVisibility(View.GONE);
        } else {
            bindHeaderDetails(model);
            totalLayout.setVisibility(View.VISIBLE);
        }

        // Must come after the branch above, since bindNewHeader or bindHeaderDetails is what
        // replaces presenter.optionalFields. Editability of the optional fields follows
        // allowEditor.
        if (presenter.optionalFields != null && presenter.optionalFields.size() > 0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(presenter.optionalFields, presenter.allowEditor);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }

        // Called last, so that allowEditor already reflects the override made by bindNewHeader.
        setupDoneAction();
    }

    /**
     * Applies a default template. A null location is stored as an empty string so the equals call
     * in onActivityResult has a non-null receiver. The tax flag follows the template's tax group:
     * a null or empty group gives statusNew with the box unchecked, and anything else gives
     * statusSaved with the box checked.
     */
    private void bindTemplate(SQDeftemplateModel model) {
        presenter.location = model.getLocation() == null ? "" : model.getLocation();
        String taxgroup = model.getTaxgroup() == null ? "" : model.getTaxgroup();

        locationText.setText(model.getLocationdesc());
        descriptionEdit.setText(model.getDesc());
        descriptionText.setText(model.getDesc());
        referenceEdit.setText(model.getReference());
        referenceText.setText(model.getReference());

        if (TextUtils.isEmpty(taxgroup)) {
            presenter.isTax = presenter.statusNew;
            istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
        } else {
            presenter.isTax = presenter.statusSaved;
            istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
        }
    }

    /**
     * Sets up a new quotation: editing is on, the quote date is today, the type comes from the
     * header and the other three dates are derived from the quote date.
     */
    private void bindNewHeader(SQHeaderModel header) {
        presenter.optionalFields = header.getOptionalfields();

        // Forcing allowEditor and calling updateEditableState again enables the fields even if the
        // intent asked for read-only. Because docId is empty here, the type field becomes tappable
        // too.
        presenter.allowEditor = true;
        updateEditableState();
        String today = presenter.today();
        // quoExpire is stored before refreshQuoteDates runs, since that method calls
        // presenter.addDays on the quote date.
        presenter.quoExpire = header.getQuoexpire();
        quoDateText.setText(today);
        presenter.quoType = header.getType();
        // Shown as "[type] desc"; for example type "Q1" with description "Standard" gives "[Q1]
        // Standard". Existing quotations use setTextViewWithTag instead.
        typeDescText.setText("[" + header.getType() + "] " + header.getTypedesc());
        refreshQuoteDates();
    }

    /**
     * Derives the other dates from the shown quote date: expiry is presenter.addDays of it, and
     * ship and delivery copy it. Any dates picked earlier in those three fields are overwritten.
     */
    private void refreshQuoteDates() {
        String quodate = this.quoDateText.getText().toString();
        String expdate = presenter.addDays(quodate);
        this.expDateText.setText(expdate);
        this.shipDateText.setText(quoDateText.getText().toString());
        this.deliverDateText.setText(quoDateText.getText().toString());
    }

    /**
     * Shows an existing quotation. loadHeader runs first so that presenter.pmFlag and
     * presenter.projInvoicing, read further down, belong to this header.
     */
    private void bindHeaderDetails(SQHeaderModel header) {
        SQQuotationEditor editor = this.presenter;
        editor.loadHeader(header);
        CommonUtils.setTextViewWithTag(this.typeDescText, header.getType(), header.getTypedesc(), "3");
        this.totalText.setText(header.getTotal());
        String customer = header.getCustomer();
        // An empty customer shows blank text instead of brackets. Otherwise the field shows
        // "[code] desc", for example "[C100] Retail".
        if (TextUtils.isEmpty(customer)) {
            this.customerText.setText("");
        } else {
            this.customerText.setText("[" + header.getCustomer() + "] " + header.getCustomerdesc());
        }

        // Each date has its own try, so one date that fails to format does not stop the rest; the
        // failing field keeps its previous text.
        try {
            this.quoDateText.setText(AppUtils.formatDateByIndexOrDefault(SQHeaderActivity2022101.this, header.getQuodate(), this.presenter.dateFormat));
        } catch (Exception ignored) {
        }

        try {
            this.expDateText.setText(AppUtils.formatDateByIndexOrDefault(SQHeaderActivity2022101.this, header.getExpdate(), this.presenter.dateFormat));
        } catch (Exception ignored) {
        }

        try {
            this.shipDateText.setText(AppUtils.formatDateByIndexOrDefault(SQHeaderActivity2022101.this, header.getShipdate(), this.presenter.dateFormat));
        } catch (Exception ignored) {
        }

        try {
            this.deliverDateText.setText(AppUtils.formatDateByIndexOrDefault(SQHeaderActivity2022101.this, header.getDeliverdate(), this.presenter.dateFormat));
        } catch (Exception ignored) {
        }

        // Reads the flag from the header, not from presenter.isTax. Any value other than
        // statusNew, including null, shows the box checked.
        if (this.presenter.statusNew.equals(header.getIstax())) {
            this.istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
        } else {
            this.istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
        }

        // The project row is shown only when pmFlag differs from statusNew. Its checkbox is
        // unchecked only when projInvoicing equals statusNew.
        if (this.presenter.statusNew.equals(this.presenter.pmFlag)) {
            this.pmFlagInvoicLayout.setVisibility(View.GONE);
        } else {
            this.pmFlagInvoicLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(this.presenter.statusNew, this.presenter.projInvoicing)) {
                this.projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
            } else {
                this.projInvoicingCheck.setBackgroundResource(R.drawable.check_box_selected);
            }
        }

        this.locationText.setText(header.getLocationdesc());
        this.trackEdit.setText(header.getTrack());
        this.referenceEdit.setText(header.getReference());
        this.referenceText.setText(header.getReference());
        this.descriptionEdit.setText(header.getDesc());
        this.descriptionText.setText(header.getDesc());
        // A new list on every bind, so the presenter does not hold the header's own list. A null
        // or empty list from the header leaves an empty list rather than null.
        this.presenter.optionalFields = new ArrayList<>();
        if (header.getOptionalfields() != null && header.getOptionalfields().size() > 0) {
            this.presenter.optionalFields.addAll(header.getOptionalfields());
        }

    }

    /**
     * Fills the labels and hints from presenter.i18n, so it needs the presenter and all views to
     * exist already.
     */
    public void initLabels() {
        typeDescResText.setText(presenter.i18n.getString(R.string.SQ_QuoType));
        totalResText.setText(presenter.i18n.getString(R.string.SQ_Total));
        customerResText.setText(presenter.i18n.getString(R.string.SQ_Customer));
        quoDateResText.setText(presenter.i18n.getString(R.string.SQ_QuoteDate));
        expDateResText.setText(presenter.i18n.getString(R.string.SQ_ExpirationDate));
        shipDateResText.setText(presenter.i18n.getString(R.string.SQ_ExpShipDate));
        deliverDateResText.setText(presenter.i18n.getString(R.string.SQ_DeliverBy));
        istaxResText.setText(presenter.i18n.getString(R.string.SQ_CalculateTax));
        locationResText.setText(presenter.i18n.getString(R.string.pur_location));
        trackResText.setText(presenter.i18n.getString(R.string.SQ_TrackingNo));

        // The edit box and its read-only text get the same hint because onClick swaps between the
        // two.
        descriptionEdit.setHint(presenter.i18n.getString(R.string.ts_doc_desc));
        descriptionText.setHint(presenter.i18n.getString(R.string.ts_doc_desc));
        referenceEdit.setHint(presenter.i18n.getString(R.string.c_reference));
        referenceText.setHint(presenter.i18n.getString(R.string.c_reference));

        TextView mainResview = (TextView) findViewById(R.id.tv_mainres);
        TextView optresview = (TextView) findViewById(R.id.tv_optres);
        TextView pmFlagResview = (TextView) findViewById(R.id.tv_pmflagres);
        TextView projinvoicingResview = (TextView) findViewById(R.id.tv_projinvoicingres);

        pmFlagResview.setText(presenter.i18n.getString(R.string.PJC_Related));
        projinvoicingResview.setText(presenter.i18n.getString(R.string.SQ_ProjectInvoicing));
        employeeResText.setText(presenter.i18n.getString(R.string.Employee));

    }

    /**
     * Routes every tappable field to onClick. The reference and description inputs are limited
     * through CommonUtil.limitInputBytes with 60.
     */
    public void bindClickListeners() {
        typeDescText.setOnClickListener(this);
        customerText.setOnClickListener(this);
        quoDateText.setOnClickListener(this);
        expDateText.setOnClickListener(this);
        shipDateText.setOnClickListener(this);
        deliverDateText.setOnClickListener(this);
        locationText.setOnClickListener(this);
        referenceText.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        projInvoicingLayout.setOnClickListener(this);
        istaxLayout.setOnClickListener(this);

        CommonUtil.limitInputBytes(this, referenceEdit, 60);
        CommonUtil.limitInputBytes(this, descriptionEdit, 60);
        mainLayout.setOnClickListener(this);
        optLayout.setOnClickListener(this);

    }

    /**
     * The type field is enabled only when editing is allowed and docId is empty, so a saved
     * quotation's type cannot change. Its label turns gray only in the editable, already-saved
     * case. Every other input simply follows allowEditor.
     */
    public void updateEditableState() {

        if (this.presenter.allowEditor) {
            if (TextUtils.isEmpty(this.presenter.docId)) {
                this.typeDescResText.setTextColor(this.getResources().getColor(R.color.Black));
                this.typeDescText.setEnabled(true);
            } else {
                this.typeDescText.setEnabled(false);
                this.typeDescResText.setTextColor(this.getResources().getColor(R.color.greay));
            }
        } else {
            this.typeDescText.setEnabled(false);
            this.typeDescResText.setTextColor(this.getResources().getColor(R.color.Black));
        }

        this.customerText.setEnabled(this.presenter.allowEditor);
        this.quoDateText.setEnabled(this.presenter.allowEditor);
        this.expDateText.setEnabled(this.presenter.allowEditor);
        this.shipDateText.setEnabled(this.presenter.allowEditor);
        this.deliverDateText.setEnabled(this.presenter.allowEditor);
        this.locationText.setEnabled(this.presenter.allowEditor);
        this.referenceEdit.setEnabled(this.presenter.allowEditor);
        this.descriptionEdit.setEnabled(this.presenter.allowEditor);
        this.trackEdit.setEnabled(this.presenter.allowEditor);
        this.referenceText.setEnabled(this.presenter.allowEditor);
        this.descriptionText.setEnabled(this.presenter.allowEditor);
        this.istaxLayout.setEnabled(this.presenter.allowEditor);
        this.projInvoicingLayout.setEnabled(this.presenter.allowEditor);

    }

    /**
     * type is the code that onClick passed to CalendarDialog: 1 quote date, 2 expiry, 3 ship, 4
     * delivery; any other value is ignored. The picked date is turned compact with
     * formatDateCompact, then into the display format with presenter.dateFormat.
     */
    @Override
    public void onConfirm(String date, String time, int type) {
        String newdate;
        if (type == 1) {
            newdate = AppUtils.formatDateCompact(SQHeaderActivity2022101.this, date);
            newdate = AppUtils.formatDateByIndexOrDefault(SQHeaderActivity2022101.this, newdate, this.presenter.dateFormat);
            this.quoDateText.setText(newdate);
            // A new quote date resets expiry, ship and delivery through refreshQuoteDates, even if
            // the user picked them before.
            this.refreshQuoteDates();
        } else if (type == 2) {
            date = AppUtils.formatDateCompact(SQHeaderActivity2022101.this, date);
            newdate = AppUtils.formatDateByIndexOrDefault(SQHeaderActivity2022101.this, date, this.presenter.dateFormat);
            this.expDateText.setText(newdate);
        } else if (type == 3) {
            date = AppUtils.formatDateCompact(this, date);
            newdate = AppUtils.formatDateByIndexOrDefault(this, date, this.presenter.dateFormat);
            this.shipDateText.setText(newdate);
        } else if (type == 4) {
            date = AppUtils.formatDateCompact(SQHeaderActivity2022101.this, date);
            newdate = AppUtils.formatDateByIndexOrDefault(SQHeaderActivity2022101.this, date, this.presenter.dateFormat);
            this.deliverDateText.setText(newdate);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CustomerModel customerModel;
        PrFindTypeModel typeModel;
        if (requestCode == this.presenter.requestSelect) {
            if (data == null) {
                return;
            }

            typeModel = (PrFindTypeModel) data.getSerializableExtra("data");
            // The red outline is cleared before the same-type check, so picking the current type
            // again still removes it.
            this.typeDescText.setBackgroundResource(0);
            // Re-picking the current type returns here, so docNo, pmFlag, projInvoicing and the
            // tax flag keep their values.
            if (this.presenter.quoType.equals(typeModel.getType())) {
                return;
            }

            this.presenter.quoType = typeModel.getType();
            // docNo takes the picked type's deftemp value, and submitDoc is called only when that
            // value is non-empty.
            this.presenter.docNo = typeModel.getDeftemp();
            CommonUtils.setTextViewWithTag(this.typeDescText, this.presenter.quoType, typeModel.getTypedesc(), "3");
            if (!TextUtils.isEmpty(this.presenter.docNo)) {
                this.presenter.submitDoc();
            }

            // pmFlag equal to statusNew hides the project row and resets projInvoicing. Otherwise
            // the row is shown with project invoicing unchecked and tax forced on.
            this.presenter.pmFlag = typeModel.getPmflag();
            if (TextUtils.equals(this.presenter.statusNew, this.presenter.pmFlag)) {
                this.pmFlagInvoicLayout.setVisibility(View.GONE);
                this.presenter.projInvoicing = this.presenter.statusNew;
            } else {
                this.pmFlagInvoicLayout.setVisibility(View.VISIBLE);
                this.presenter.projInvoicing = this.presenter.statusNew;
                this.presenter.isTax = this.presenter.statusSaved;
                this.projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
                this.istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
            }

            // A type pick sets modifyFlag to statusNew, while a customer pick below sets it to
            // statusSaved.
            this.presenter.modifyFlag = this.presenter.statusNew;
        } else if (requestCode == this.presenter.requestFinder) {
            if (data == null) {
                return;
            }

            this.customerText.setBackgroundResource(0);
            customerModel = (CustomerModel) data.getSerializableExtra("data");
            // Re-picking the current customer returns with only the outline cleared.
            if (this.presenter.customer.equals(customerModel.getCustomer())) {
                return;
            }

            this.presenter.customer = customerModel.getCustomer();
            // The tax flag follows the customer's tax group only when docNo is empty. When a
            // template docNo is set, the current tax choice stays.
            if (TextUtils.isEmpty(this.presenter.docNo)) {
                if (TextUtils.isEmpty(customerModel.getTaxgroup())) {
                    this.presenter.isTax = this.presenter.statusNew;
                    this.istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
                } else {
                    this.presenter.isTax = this.presenter.statusSaved;
                    this.istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
                }
            }

            // After a pick, only the customer description is shown; bindHeaderDetails shows
            // "[code] desc".
            this.customerText.setText(customerModel.getCustomerdesc());
            this.presenter.modifyFlag = this.presenter.statusSaved;
        } else if (requestCode == this.presenter.requestAttach) {
            if (data == null) {
                return;
            }

            PrLocationModel locationModel = (PrLocationModel) data.getSerializableExtra("data");
            // The location is updated only when it differs from the current one.
            // presenter.location must be non-null here, and bindTemplate stores an empty string
            // for a null location.
            if (!this.presenter.location.equals(locationModel.getLocation())) {
                this.presenter.location = locationModel.getLocation();
                this.locationText.setText(locationModel.getLocationdesc());
            }
        } else if (requestCode == 273) {
            // result from an optional field picker
            if (data == null) {
                return;
            }

            // Code 273 is passed with its data to the optional field view, which updates the
            // matching field.
            optionalFieldView.onOptionalFieldResult(requestCode, data);

        }

    }

    /**
     * Before acting on the tap, the inline reference and description edits are closed. Non-empty
     * edit text is copied into the matching read-only text, an empty one sets only the hint, and
     * both edit boxes are hidden. So tapping any field ends an inline edit, and the reference and
     * description cases below reopen their own editor.
     */
    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (TextUtils.isEmpty(referenceEdit.getText().toString())) {
            referenceText.setHint(presenter.i18n.getString(R.string.c_reference));
        } else {
            referenceText.setText(referenceEdit.getText().toString());
        }

        if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
            descriptionText.setHint(presenter.i18n.getString(R.string.ts_doc_desc));
        } else {
            descriptionText.setText(descriptionEdit.getText().toString());
        }

        referenceEdit.setVisibility(View.GONE);
        referenceText.setVisibility(View.VISIBLE);

        descriptionEdit.setVisibility(View.GONE);
        descriptionText.setVisibility(View.VISIBLE);

        String date;
        CalendarDialog calendai;

        // Type, customer and location open presenter finders with their request code and current
        // value; the pick comes back in onActivityResult.
        switch (id) {
            case R.id.tv_typedesc:
                presenter.openFinder("FIND_SQ_TYPE", presenter.requestSelect, presenter.quoType);
                break;
            case R.id.tv_customer:
                presenter.openFinder("FIND_SQ_CUSTOMER", presenter.requestFinder, presenter.customer);
                break;
            case R.id.tv_quodate:
                // The shown date is normalised with formatDateByIndex, then formatDateDash gives
                // the string passed to setSingleDate. The int argument (1 to 4) comes back as type
                // in onConfirm.
                date = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, quoDateText.getText().toString(), presenter.dateFormat);
                date = AppUtils.formatDateDash(SQHeaderActivity2022101.this, date);
                Log.i("tag", "InfoTool==" + date);
                calendai = new CalendarDialog(SQHeaderActivity2022101.this, this, 1, false);
                calendai.setSingleDate(date);
                calendai.show();
                break;
            case R.id.tv_expdate:
                date = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, expDateText.getText().toString(), presenter.dateFormat);
                date = AppUtils.formatDateDash(SQHeaderActivity2022101.this, date);
                Log.i("tag", "InfoTool==" + date);
                calendai = new CalendarDialog(SQHeaderActivity2022101.this, this, 2, false);
                calendai.setSingleDate(date);
                calendai.show();
                break;
            case R.id.tv_shipdate:
                date = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, shipDateText.getText().toString(), presenter.dateFormat);
                date = AppUtils.formatDateDash(SQHeaderActivity2022101.this, date);
                Log.i("tag", "InfoTool==" + date);
                calendai = new CalendarDialog(SQHeaderActivity2022101.this, this, 3, false);
                calendai.setSingleDate(date);
                calendai.show();
                break;
            case R.id.tv_deliverdate:
                date = AppUtils.formatDateByIndex(SQHeaderActivity2022101.this, deliverDateText.getText().toString(), presenter.dateFormat);
                date = AppUtils.formatDateDash(SQHeaderActivity2022101.this, date);
                Log.i("tag", "InfoTool==" + date);
                calendai = new CalendarDialog(SQHeaderActivity2022101.this, this, 4, false);
                calendai.setSingleDate(date);
                calendai.show();
                break;
            case R.id.tv_location:
                presenter.openFinder("FIND_SQ_LOCATION", presenter.requestAttach, presenter.location);
                break;
            // Tax can be toggled only while projInvoicing is empty or equals statusNew. With
            // project invoicing on, the tap is ignored and tax stays on.
            case R.id.ll_istax:
                if (TextUtils.isEmpty(presenter.projInvoicing) || TextUtils.equals(presenter.statusNew, presenter.projInvoicing)) {
                    if (presenter.statusNew.equals(presenter.isTax)) {
                        presenter.isTax = presenter.statusSaved;
                        this.istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
                    } else {
                        presenter.isTax = presenter.statusNew;
                        this.istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
                    }
                }
                break;
            case R.id.ll_projinvoicing:
                // Turning project invoicing on also turns tax on. Turning it off leaves tax as it
                // is, and tax can then be toggled again.
                if (presenter.statusNew.equals(presenter.projInvoicing)) {
                    presenter.projInvoicing = presenter.statusSaved;
                    this.projInvoicingCheck.setBackgroundResource(R.drawable.check_box_selected);
                    presenter.isTax = presenter.statusSaved;
                    this.istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
                } else {
                    presenter.projInvoicing = presenter.statusNew;
                    this.projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
                }
                break;
            // Swaps the read-only text for its edit box. The next tap on any field copies the text
            // back in the code above the switch.
            case R.id.tv_description:
                descriptionText.setVisibility(View.GONE);
                descriptionEdit.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_reference:
                referenceText.setVisibility(View.GONE);
                referenceEdit.setVisibility(View.VISIBLE);
                break;
            // Flips the section state. The arrow turns 0 to 180 when opening and 180 to 0 when
            // closing, and the group body is shown or hidden to match.
            case R.id.ll_main:
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0, 180, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180, 0, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.ll_opt:
                // The optional section hides optionalFieldView directly. bindHeader may later show
                // it again when optional fields exist, whatever optExpanded is.
                optExpanded = !optExpanded;
                if (optExpanded) {
                    CommonUtils.rotateImage(0, 180, optArrow);
                    optionalFieldView.setVisibility(View.VISIBLE);

                } else {
                    CommonUtils.rotateImage(180, 0, optArrow);
                    optionalFieldView.setVisibility(View.GONE);
                }
                break;
        }

    }



}
