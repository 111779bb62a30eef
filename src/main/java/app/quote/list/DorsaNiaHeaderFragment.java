/*
 * Builds and submits a new sales-quote header form. On creation it binds the views, wires
 * throttled click handlers, seeds the four date fields and then fetches a header template that
 * fills in the quote type, location, expiration offset and optional fields. Type, customer and
 * location are chosen in PrFinderActivity, and the results come back through onActivityResult,
 * keyed by request code. Dates are chosen in CalendarDialog and come back through onConfirm, keyed
 * by target index. submitQuote reads the shared fields (type, customer, location and the tax,
 * project-invoicing and modify flags), posts them to the save path and handles the reply in this
 * fragment's own onNetCallBack, which posts an EventBus event.
 */
package app.quote.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.CustomerModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.cyleren.model.SQDeftemplateModel;
import com.seltenex.cyleren.model.SQHeaderModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;

import app.cache.lookup.ResourceCache;
import cyleren.api.SalesQuoApi;
import app.sales.args.SaleActionArgs;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements CalendarDialog.ConfirmListener so date picks come back to onConfirm, and NetCallBack
 * only for the save request in submitQuote; the header, template and customer optional-field
 * requests each use their own anonymous callback.
 */
public class DorsaNiaHeaderFragment extends Fragment implements CalendarDialog.ConfirmListener, NetCallBack {
    
    /**
     * Expanded state of the main field group; flipped by mainToggle clicks and set back to true by
     * resetState.
     */
    private boolean mainExpanded = true;
    /**
     * Expanded state of the optional-field section; flipped by optToggle clicks and set back to
     * true by resetState.
     */
    private boolean optExpanded = true;

    // UI Components from XML
    private TextView typeValue, typeLabel;
    private TextView customerLabel;
    private EditText customerInput;
    private TextView quoDateLabel, quoDateValue;
    private TextView expDateLabel, expDateValue;
    private TextView shipDateLabel, shipDateValue;
    private TextView deliverDateLabel, deliverDateValue;
    private TextView referenceLabel;
    private EditText referenceInput;
    private TextView descriptionLabel;
    private EditText descriptionInput;
    private LinearLayout invoicingFlagRow;
    private LinearLayout pmFlagRow;
    private TextView pmFlagLabel;
    private ImageView pmFlagCheck;
    private LinearLayout projInvoicingRow;
    private TextView projInvoicingLabel;
    private ImageView projInvoicingCheck;
    private LinearLayout taxRow;
    private ImageView taxCheck;
    private TextView taxLabel;
    private LinearLayout totalRow;
    private TextView totalLabel;
    private TextView locationLabel, locationValue;
    private TextView trackLabel;
    private EditText trackInput;
    private OptionalFieldView optionalFieldView;
    private LinearLayout customerFindRow;
    private ImageView mainArrow, optArrow;
    private LinearLayout mainToggle, optToggle, mainGroup;
    private LinearLayout bottomButtons;

    /**
     * Optional field definitions currently shown. applyHeader and applyOptionalFields replace the
     * list; submitQuote validates and serializes optional fields only when this list is non-null
     * and non-empty.
     */
    private List<OptionalfieldsModel> optionalfields =new ArrayList<>();
    private ButtonBar buttonBar;
    /**
     * dateFormat comes from shared preferences and is passed to every date formatter. quoExpire is
     * the day offset added to the quote date to get the expiration date. The original* values are
     * snapshots of the date texts that hasUnsavedChanges compares against.
     */
    private String quoType,location,dateFormat,deftemplate,customerCode,customerDesc,quoExpire,originalQuoDate,originalExpDate,originalShipDate,originalDeliverDate;
    /**
     * The flags hold "0" or "1" as strings. pmFlag and projInvoicing start as null, so before a
     * type is picked a tap on the project-invoicing row falls into its else branch and stores "0",
     * and the tax row stays toggleable because an empty projInvoicing counts as off.
     */
    private String pmFlag,projInvoicing,taxFlag="0",modifyFlag="0",defaultFlag="0";
    /**
     * Request codes passed to startActivityForResult; onActivityResult uses them to tell which
     * finder returned.
     */
    private int requestTypeFind = 100, requestCustomerFind = 101,requestLocationFind = 102;
    /**
     * Set when a finder returns a value that differs from the current one; hasUnsavedChanges
     * reports true from then on.
     */
    private boolean dirty;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews has to run before bindListeners and initViews, because both of them
        // dereference the view fields it assigns.
        View view = inflater.inflate(R.layout.sq_header_layout, container, false);
        bindViews(view);
        bindListeners();
        initViews();

        bindLabels(view);
        return view;
    }
    /**
     * Label and hint texts are looked up through ResourceCache instead of being taken from the
     * layout.
     */
    private void bindLabels(View view) {
        ResourceCache rc=ResourceCache.getInstance(getActivity());
        typeLabel.setText(rc.getString2(R.string.SQ_QuoType));
        totalLabel.setText(rc.getString2(R.string. SQ_Total));
        customerLabel.setText(rc.getString2(R.string. SQ_Customer));
        quoDateLabel.setText(rc.getString2(R.string. SQ_QuoteDate));
        expDateLabel.setText(rc.getString2(R.string. SQ_ExpirationDate));
        shipDateLabel.setText(rc.getString2(R.string. SQ_ExpShipDate));
        deliverDateLabel.setText(rc.getString2(R.string. SQ_DeliverBy));
        taxLabel.setText(rc.getString2(R.string. SQ_CalculateTax));
        locationLabel.setText(rc.getString2(R.string. pur_location));
        trackLabel.setText(rc.getString2(R.string. SQ_TrackingNo));
        descriptionInput.setHint(rc.getString2(R.string.ts_doc_desc));
        descriptionLabel.setHint(rc.getString2(R.string.ts_doc_desc));
        referenceInput.setHint(rc.getString2(R.string.c_reference));
        referenceLabel.setHint(rc.getString2(R.string.c_reference));

        // These ids are the same ones bindViews stores in pmFlagLabel and projInvoicingLabel, so
        // these lines set the text of those same views.
        TextView tvpmflag=(TextView) view.findViewById(R.id.tv_pmflagres);
        TextView tvpproj=(TextView) view.findViewById(R.id.tv_projinvoicingres);
        tvpmflag.setText(rc.getString2(R.string.PJC_Related));
        tvpproj.setText(rc.getString2(R.string.SQ_ProjectInvoicing));
    }

    /**
     * Looks up every view by id into the fields and sets the starting visibility; the rest of the
     * fragment assumes all of these are non-null.
     */
    private void bindViews(View view) {
        typeValue = view.findViewById(R.id.tv_typedesc);
        typeLabel = view.findViewById(R.id.tv_typedescres);
        customerLabel = view.findViewById(R.id.tv_customerres);
        customerInput = view.findViewById(R.id.et_customer);
        customerFindRow =(LinearLayout) view.findViewById(R.id.ll_customerfind);
        quoDateLabel = view.findViewById(R.id.tv_quodateres);
        quoDateValue = view.findViewById(R.id.tv_quodate);
        expDateLabel = view.findViewById(R.id.tv_expdateres);
        expDateValue = view.findViewById(R.id.tv_expdate);
        shipDateLabel = view.findViewById(R.id.tv_shipdateres);
        shipDateValue = view.findViewById(R.id.tv_shipdate);
        deliverDateLabel = view.findViewById(R.id.tv_deliverdateres);
        deliverDateValue = view.findViewById(R.id.tv_deliverdate);
        referenceLabel = view.findViewById(R.id.tv_reference);
        referenceInput = view.findViewById(R.id.et_reference);
        descriptionLabel = view.findViewById(R.id.tv_description);
        descriptionInput = view.findViewById(R.id.et_description);
        invoicingFlagRow = view.findViewById(R.id.ll_pmflaginvoic);
        pmFlagRow = view.findViewById(R.id.ll_pmflag);
        pmFlagLabel = view.findViewById(R.id.tv_pmflagres);
        pmFlagCheck = view.findViewById(R.id.iv_pmflag);
        projInvoicingRow = view.findViewById(R.id.ll_projinvoicing);
        projInvoicingLabel = view.findViewById(R.id.tv_projinvoicingres);
        projInvoicingCheck = view.findViewById(R.id.iv_projinvoicing);
        taxRow = view.findViewById(R.id.ll_istax);
        taxCheck = view.findViewById(R.id.iv_istax);
        taxLabel = view.findViewById(R.id.tv_istaxres);
        totalRow = view.findViewById(R.id.ll_total);
        totalLabel = view.findViewById(R.id.tv_totalres);
        locationLabel = view.findViewById(R.id.tv_locationres);
        locationValue = view.findViewById(R.id.tv_location);
        trackLabel = view.findViewById(R.id.tv_trackres);
        trackInput = view.findViewById(R.id.et_track);
        optionalFieldView = view.findViewById(R.id.opf);
        bottomButtons = view.findViewById(R.id.ll_bottombutton);
        mainToggle = view.findViewById(R.id.ll_main);
        mainGroup = view.findViewById(R.id.llgroup_main);
        mainArrow = view.findViewById(R.id.iv_main);
        optToggle = view.findViewById(R.id.ll_opt);
        optArrow = view.findViewById(R.id.iv_opt);
        
        // Initial visibility
        totalRow.setVisibility(View.GONE);
        // The invoicing-flag row stays hidden until a picked quote type has a pmflag other than
        // "0".
        invoicingFlagRow.setVisibility(View.GONE);

        // The editable description and reference inputs are shown and their read-only label twins
        // are hidden; applyDeftemplate writes the same text to both.
        descriptionInput.setVisibility(View.VISIBLE);
        referenceInput.setVisibility(View.VISIBLE);
        descriptionLabel.setVisibility(View.GONE);
        referenceLabel.setVisibility(View.GONE);
    }

    /**
     * Every click source is throttled with throttleFirst over one second, so a double tap cannot
     * open two finders or dialogs.
     */
    private void bindListeners() {
        customerInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // Typed text becomes the customer code unless it equals the picked description.
                // After a finder pick, onActivityResult sets customerDesc before setText, so the
                // watcher sees matching text and keeps the picked code. If the user then edits the
                // text to anything else, the edited text replaces customerCode.
                if(!TextUtils.equals(s.toString(), customerDesc)){
                    customerCode =s.toString();
                }
            }
        });

        RxView.clicks(typeValue).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The current quoType is passed as the preselection, and openFinder also sends it
                // as "type".
                openFinder("FIND_SQ_TYPE", requestTypeFind,quoType);
            }
        });
        RxView.clicks(customerFindRow).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                openFinder("FIND_SQ_CUSTOMER", requestCustomerFind,customerCode);
            }
        });
        RxView.clicks(quoDateValue).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // The displayed date is converted with the user's dateFormat and then to the dash
                // form that the dialog's setSingleDate expects.
                String date = AppUtils.formatDateByIndex(getContext(), quoDateValue.getText().toString(), dateFormat);
                date = AppUtils.formatDateDash(getContext(), date);
                // The third argument, 1, is the target id that onConfirm receives back;
                // expiration, ship and deliver use 2, 3 and 4.
                CalendarDialog cd = new CalendarDialog(getContext(), DorsaNiaHeaderFragment.this, 1, false);
                cd.setSingleDate(date);
                cd.show();
            }
        });

        RxView.clicks(expDateValue).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String date = AppUtils.formatDateByIndex(getContext(), expDateValue.getText().toString(), dateFormat);
                date = AppUtils.formatDateDash(getContext(), date);
                CalendarDialog cd = new CalendarDialog(getContext(), DorsaNiaHeaderFragment.this, 2, false);
                cd.setSingleDate(date);
                cd.show();
            }
        });

        RxView.clicks(shipDateValue).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String date = AppUtils.formatDateByIndex(getContext(), shipDateValue.getText().toString(), dateFormat);
                date = AppUtils.formatDateDash(getContext(), date);
                CalendarDialog cd = new CalendarDialog(getContext(), DorsaNiaHeaderFragment.this, 3, false);
                cd.setSingleDate(date);
                cd.show();
            }
        });

        RxView.clicks(deliverDateValue).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                String date = AppUtils.formatDateByIndex(getContext(), deliverDateValue.getText().toString(), dateFormat);
                date = AppUtils.formatDateDash(getContext(), date);
                CalendarDialog cd = new CalendarDialog(getContext(), DorsaNiaHeaderFragment.this, 4, false);
                cd.setSingleDate(date);
                cd.show();
            }
        });

        RxView.clicks(locationValue).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Opens the location finder with the current location code preselected; the result
                // is handled in onActivityResult under requestLocationFind.
                openFinder("FIND_SQ_LOCATION", requestLocationFind,location);
            }
        });
        RxView.clicks(projInvoicingRow).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // project invoicing always turns tax calculation on
                if(TextUtils.equals("0",projInvoicing)){
                    projInvoicing="1";
                    taxFlag="1";

                    projInvoicingCheck.setBackgroundResource(R.drawable.check_box_selected);
                    taxCheck.setBackgroundResource(R.drawable.check_box_selected);
                }else{
                    // Turning project invoicing off leaves taxFlag as it was, so tax stays on
                    // until the tax row is tapped.
                    projInvoicing="0";
                    projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
                }
            }
        });
        RxView.clicks(taxRow).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {

                // The tax checkbox only toggles while project invoicing is empty or "0"; while it
                // is "1" taps are ignored and tax stays selected.
                if(TextUtils.isEmpty(projInvoicing)||TextUtils.equals("0",projInvoicing)){
                    if(TextUtils.equals("0",taxFlag)){
                        taxFlag="1";
                        taxCheck.setBackgroundResource(R.drawable.check_box_selected);
                    }else{
                        taxFlag="0";
                        taxCheck.setBackgroundResource(R.drawable.check_box_unselected);
                    }
                }

            }
        });
        RxView.clicks(mainToggle).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Flips the state and then rotates the arrow from 0 to 180 degrees when expanding,
                // or back from 180 to 0 when collapsing, and shows or hides the group to match.
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage( 0f,180f, mainArrow);
                    mainGroup.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(  180f,0f, mainArrow);
                    mainGroup.setVisibility(View.GONE);
                }
            }
        });


        RxView.clicks(optToggle).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Same toggle pattern as the main group, applied to the optional-field view.
                optExpanded = !optExpanded;
                if (optExpanded) {
                    CommonUtils.rotateImage( 0f,180f, optArrow);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage( 180f,0f, optArrow);
                    optionalFieldView.setVisibility(View.GONE);
                }
            }
        });
    
    }

    private void initViews() {
        // Reads the "dateformat" preference from the "config" file, with "" as the default; the
        // value goes unchanged to every AppUtils and CommonUtils date call.
        dateFormat = getActivity().getSharedPreferences("config", getActivity().MODE_MULTI_PROCESS).getString("dateformat", "");
        // The button bar renders into the bottomButtons container and reports clicks to
        // bottomBarListener.
        buttonBar =new ButtonBar(getActivity(),bottomButtons);
        buttonBar.setListener(bottomBarListener);

        // initDates has to run before resetState, because resetState calls loadHeader, and
        // applyHeader computes the expiration date from the quote-date text that initDates sets.
        initDates();
        resetState();
    }

    /**
     * Expands both sections, rotates both arrows to the expanded position, requests the header
     * template and rebuilds the save button.
     */
    private void resetState() {

        mainExpanded=true;
        optExpanded=true;

        CommonUtils.rotateImage(  0f,180f, mainArrow);
        CommonUtils.rotateImage(  0f,180f, optArrow);
        mainGroup.setVisibility(View.VISIBLE);
        optionalFieldView.setVisibility(View.VISIBLE);

        loadHeader();
        showSaveButton();

    }

    /**
     * Fills all four date views from today's date in display format and snapshots them for
     * hasUnsavedChanges.
     */
    private void initDates() {

        String today=CommonUtils.getTodayDate();
        // The starting expiration value is the first six characters of today's value followed by
        // "01"; applyHeader replaces it with quote date plus quoExpire once the header arrives.
        String expdate=today.substring(0,6)+"01";
        quoDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(),today,dateFormat));
        expDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(),expdate,dateFormat));
        shipDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(),today,dateFormat));
        deliverDateValue.setText(AppUtils.formatDateByIndexOrDefault(getActivity(),today,dateFormat));

        // Snapshots are taken from the formatted view text, so later comparisons compare display
        // strings.
        originalQuoDate=quoDateValue.getText().toString();
        originalExpDate=expDateValue.getText().toString();
        originalShipDate=shipDateValue.getText().toString();
        originalDeliverDate=deliverDateValue.getText().toString();

    }

    private void showSaveButton(){

        // The container is cleared first so repeated calls leave one Save button. It is added with
        // mark id 23, which bottomBarListener maps to submitQuote.
        bottomButtons.removeAllViews();
        buttonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);

    }

    private void loadHeader() {

        // Requests the header with docid "" and revision "0".
        String requesturl = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), SalesQuoApi.findHeaderPath, "docid", "", "revision", "0");
        EasyRequest.getInstance().requestJson(
                requesturl,
                RequestBuilder.create().build(getContext()),
                null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String urlString, String signString, JSONObject jsonBeanString) {

                        try {
                            // "datas" is parsed only when the sign equals "2". Other signs,
                            // network errors and parse exceptions are all dropped, which leaves
                            // the form with its starting values.
                            if (TextUtils.equals("2", signString)) {
                                List<SQHeaderModel> dataList =new ArrayList<>();
                                JSONArray dataArray = jsonBeanString.getJSONArray("datas");
                                if (dataArray != null && dataArray.length() > 0) {
                                    dataList = new ArrayList<>(JSON.parseArray(dataArray.toString(), SQHeaderModel.class));
                                }
                                applyHeader(dataList);
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object o) {

                    }


                });

    }
    private void loadDeftemplate() {
        // Reached only from onActivityResult, after a type whose deftemplate is non-empty has been
        // picked; the template id goes in the "deftemplate" query parameter.
        String requesturl = ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), SalesQuoApi. findDfTemplatePath, "deftemplate", deftemplate);
        EasyRequest.getInstance().requestJson(
                requesturl,
                RequestBuilder.create().build(getContext()),
                null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String urlString, String signString, JSONObject jsonBeanString) {

                        try {

                            // Parsing follows the same rule as loadHeader: only a "2" sign is
                            // handled, and failures are ignored.
                            if (TextUtils.equals("2", signString)) {
                                List<SQDeftemplateModel> dataList =new ArrayList<>();
                                JSONArray dataArray = jsonBeanString.getJSONArray("datas");
                                if (dataArray != null && dataArray.length() > 0) {
                                    dataList = new ArrayList<>(JSON.parseArray(dataArray.toString(), SQDeftemplateModel.class));
                                }
                                applyDeftemplate(dataList);
                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object o) {

                    }

                });

    }

    /**
     * Uses only the first header entry. Example: if quoExpire holds a number of days n, the
     * expiration text becomes the quote-date text plus n days in dateFormat, as computed by
     * CommonUtils.addDaysToDate.
     */
    private void applyHeader(List<SQHeaderModel> headerModlList){

        if(headerModlList==null||headerModlList.size()==0){
            return;
        }

        SQHeaderModel headerModel = headerModlList.get(0);
        quoType=headerModel.getType();
        optionalfields=headerModel.getOptionalfields();
        quoExpire=headerModel.getQuoexpire();
        location=headerModel.getLocation();
        String EXpDate = CommonUtils.addDaysToDate(quoDateValue.getText().toString(), quoExpire,dateFormat);
        CommonUtils.setTextViewWithTag(typeValue, headerModel.getType(), headerModel.getTypedesc(), "3");
        CommonUtils.setTextViewWithTag(locationValue, headerModel.getLocation(), headerModel.getLocationdesc(), "2");
        expDateValue.setText(EXpDate);
        // The snapshot is refreshed here so the server-derived expiration date is not counted as
        // an unsaved change.
        originalExpDate=expDateValue.getText().toString();
        // With no optional fields, both the section and its toggle are hidden; with some, the view
        // is shown and filled.
        if(optionalfields!=null&&optionalfields.size()>0){
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(optionalfields,true);
        }else{
            optionalFieldView.setVisibility(View.GONE);
            optToggle.setVisibility(View.GONE);
        }

    }
    /**
     * Uses only the first template entry; a null location or tax group is turned into "".
     */
    private void applyDeftemplate(List<SQDeftemplateModel> deftemplateModels){

        if(deftemplateModels==null||deftemplateModels.size()==0){
            return;
        }

        SQDeftemplateModel deftemplateModel = deftemplateModels.get(0);
        location=(deftemplateModel.getLocation()==null)?"":deftemplateModel.getLocation();
        String taxgroup=(deftemplateModel.getTaxgroup()==null)?"":deftemplateModel.getTaxgroup();

        // Description and reference go to both the editable input and its hidden label twin.
        locationValue.setText(deftemplateModel.getLocationdesc());
        descriptionInput.setText(deftemplateModel.getDesc());
        descriptionLabel.setText(deftemplateModel.getDesc());
        referenceInput.setText(deftemplateModel.getReference());
        referenceLabel.setText(deftemplateModel.getReference());

        // The tax checkbox follows whether the template has a tax group. Because this runs
        // asynchronously after the type pick, it overwrites the "1" that onActivityResult sets for
        // types with a pmflag.
        if(TextUtils.isEmpty(taxgroup)) {
            taxFlag = "0";
            taxCheck.setBackgroundResource(R.drawable.check_box_unselected);
        }else{
            taxFlag = "1";
            taxCheck.setBackgroundResource(R.drawable.check_box_selected);
        }

    }


    /**
     * The finder is started on the host activity, so its result is delivered to the activity's
     * onActivityResult with the given request code. Extras: "sign" selects the finder kind,
     * "select" is the current value, "type" is always the current quoType.
     */
    private void openFinder(String requestType, int requestCode,String select) {
        Intent intent = new Intent(getContext(), PrFinderActivity.class);
        intent.putExtra("sign", requestType);
        intent.putExtra("select", select);
        intent.putExtra("type", quoType);
        getActivity().startActivityForResult(intent, requestCode);
    }
    /**
     * Stores the new list so submitQuote validates against it, then applies the same show/hide
     * rule as applyHeader.
     */
    private void applyOptionalFields(List<OptionalfieldsModel> optionalfields) {
        this.optionalfields = optionalfields;
        if(optionalfields!=null&&optionalfields.size()>0){
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setOptionalFields(optionalfields,true);
        }else{
            optionalFieldView.setVisibility(View.GONE);
            optToggle.setVisibility(View.GONE);
        }
    }

    /**
     * Reports true if a finder changed a value, if any of the four text inputs is non-empty, or if
     * any date text differs from its snapshot. Example: after a new quote date is picked in
     * onConfirm, the quote, ship and deliver texts no longer match their snapshots, so it returns
     * true even with empty inputs.
     */
    public boolean hasUnsavedChanges() {
        if (dirty) return true;
        if (!TextUtils.isEmpty(descriptionInput.getText().toString())) return true;
        if (!TextUtils.isEmpty(referenceInput.getText().toString())) return true;
        if (!TextUtils.isEmpty(trackInput.getText().toString())) return true;
        if (!TextUtils.isEmpty(customerInput.getText().toString())) return true;
        if (!TextUtils.equals(quoDateValue.getText().toString(), originalQuoDate)) return true;
        if (!TextUtils.equals(expDateValue.getText().toString(), originalExpDate)) return true;
        if (!TextUtils.equals(shipDateValue.getText().toString(), originalShipDate)) return true;
        if (!TextUtils.equals(deliverDateValue.getText().toString(), originalDeliverDate)) return true;

        return false;
    }
    /**
     * In every branch, a null intent or a null "data" extra ends processing, and picking the value
     * already selected changes nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requestTypeFind) {
            if (data == null) {
                return;
            }
            PrFindTypeModel prFindTypeModel = (PrFindTypeModel) data.getSerializableExtra("data");
            if (prFindTypeModel == null) {
                return;
            }
            // A new type stores its default template and loads it when non-empty, resets project
            // invoicing to "0" and sets modifyFlag to "0". When pmflag is not "0", it also shows
            // the invoicing row and forces tax on.
            if (!TextUtils.equals(quoType,prFindTypeModel.getType())) {
                dirty = true;
                quoType=prFindTypeModel.getType();
                deftemplate=prFindTypeModel.getDeftemp();
                typeValue.setText(prFindTypeModel.getTypedesc());
                if(!TextUtils.isEmpty(deftemplate)){
                    loadDeftemplate();
                }
                pmFlag=prFindTypeModel.getPmflag();
                if(TextUtils.equals("0",pmFlag)){
                    invoicingFlagRow.setVisibility(View.GONE);
                    projInvoicing="0";
                }else{
                    invoicingFlagRow.setVisibility(View.VISIBLE);
                    projInvoicing="0";
                    taxFlag="1";
                    projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
                    taxCheck.setBackgroundResource(R.drawable.check_box_selected);

                }
                modifyFlag="0";

                // Resetting to white clears the red stroke that submitQuote draws on a missing
                // type.
                typeValue.setBackgroundResource(R.color.white);
            }
        }
        else if (requestCode == requestCustomerFind) {
            if (data == null) {
                return;
            }
            CustomerModel customerModel = (CustomerModel) data.getSerializableExtra("data");
            if (customerModel == null) {
                return;
            }
            // customerDesc is assigned before customerInput.setText, so the TextWatcher sees text
            // equal to the description and does not replace customerCode with it.
            if (!TextUtils.equals(customerCode,customerModel.getCustomer())) {
                dirty = true;
                customerCode=customerModel.getCustomer();
                customerDesc=customerModel.getCustomerdesc();
                // The customer's tax group sets the tax checkbox only when no default template is
                // chosen; otherwise the template's tax group decides, through applyDeftemplate.
                if(TextUtils.isEmpty(deftemplate)){
                    if(TextUtils.isEmpty(customerModel.getTaxgroup())){
                        taxFlag="0";
                        taxCheck.setBackgroundResource(R.drawable.check_box_unselected);
                    }else{
                        taxFlag="1";
                        taxCheck.setBackgroundResource(R.drawable.check_box_selected);
                    }
                }

                customerInput.setText(customerDesc);

                // modifyFlag becomes "1" after a customer pick and "0" after a type pick;
                // submitQuote sends it as "modify".
                modifyFlag="1";

                customerInput.setBackgroundResource(R.color.white);

                // Replaces the optional fields loaded with the header with the selected customer's
                // definitions.
                loadCustomerOptionalFields();

            }

        }
        else if (requestCode == requestLocationFind) {
            if (data == null) {
                return;
            }
            PrLocationModel prLocationModel = (PrLocationModel) data.getSerializableExtra("data");
            if (prLocationModel == null) {
                return;
            }
            if (!TextUtils.equals(location,prLocationModel.getLocation())) {
                dirty = true;
                location=prLocationModel.getLocation();
                locationValue.setText(prLocationModel.getLocationdesc());
            }
        }
        else if(requestCode==273){
            if (data == null) {
                return;
            }
            // Only the request code and the intent are passed on; resultCode is not checked in
            // this branch.
            optionalFieldView.onOptionalFieldResult(requestCode, data);

        }

    }
    /**
     * Load customer-specific optional field definitions and refresh the optional fields section.
     */
    private void loadCustomerOptionalFields() {
        // The customer code goes in as the "customer" query parameter, and the request runs
        // without a loading indicator. An empty "datas" array yields an empty list, which hides
        // the optional-field section.
        String requestUrl = ServerUrlBuilder.getInstance()
                .buildUrlForDocemp(getContext(), "/app/salesquo/customeropflist",
                        "customer", customerCode);
        EasyRequest.getInstance().requestJson(
                requestUrl,
                RequestBuilder.create().build(getContext()).setShowLoading(false),
                null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String response, String sign, JSONObject jsonBean) {
                        if (!TextUtils.equals("2", sign)) {
                            return;
                        }
                        try {
                            List<OptionalfieldsModel> list = new ArrayList<>();
                            JSONArray jsonArray = jsonBean.getJSONArray("datas");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                list = new ArrayList<>(JSON.parseArray(jsonArray.toString(), OptionalfieldsModel.class));
                            }
                            applyOptionalFields(list);
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onNetCallBackError(String url, String sign, Object jsonBean) {

                    }
                });
    }

    /**
     * The clicked button's tag is cast to SpinnerPopType, and its mark id selects the action; only
     * mark 23, the save button, does anything.
     */
    public ButtonBar.OnButtonClickListener bottomBarListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            Object obj = v.getTag();
            SpinnerPopType pt = (SpinnerPopType) obj;
            int Mark = pt.getMarkId();
            switch (Mark) {
                case 23:
                    submitQuote();
                    break;

            }

        }
    };
    /**
     * Missing type or customer are outlined with read_stroke, and optional fields are checked only
     * when some exist. Every check runs before the single early return, so all failing fields are
     * marked together.
     */
    public void submitQuote() {

        boolean validate=true;

        if(TextUtils.isEmpty(quoType)){
            validate=false;
            typeValue.setBackgroundResource(R.drawable.read_stroke);
        }
        if(TextUtils.isEmpty(customerCode)){
            validate=false;
            customerInput.setBackgroundResource(R.drawable.read_stroke);
        }

        JSONArray jsonArray=new JSONArray();

        if (optionalfields != null && optionalfields.size() > 0) {
            if(!optionalFieldView.checkData()) {
                validate=false;
            }
            else{
                // A null result from the optional-field view is turned into an empty array, so
                // "optionalfields" is sent as "[]".
                jsonArray = optionalFieldView.getOPtionalFieldDetailDate();
                if(jsonArray==null){
                    jsonArray = new JSONArray();
                }
            }

        }
        if(!validate){
            return;
        }
        // The display texts are converted back with formatDateByIndex using dateFormat, the same
        // conversion the date click handlers apply before opening the dialog.
        String quodate= AppUtils.formatDateByIndex(getContext(),quoDateValue.getText().toString(),dateFormat);
        String expdate= AppUtils.formatDateByIndex(getContext(),expDateValue.getText().toString(),dateFormat);
        String shipdate= AppUtils.formatDateByIndex(getContext(),shipDateValue.getText().toString(),dateFormat);
        String deliverdate= AppUtils.formatDateByIndex(getContext(),deliverDateValue.getText().toString(),dateFormat);
        String reference=referenceInput.getText().toString();
        String desc=descriptionInput.getText().toString();
        String track=trackInput.getText().toString();

        // When the chosen type's pmflag is "0", project invoicing is sent as "0" whatever the
        // checkbox state.
        if(TextUtils.equals("0",pmFlag)){
            projInvoicing="0";
        }

        // LinkedHashMap keeps the parameters in insertion order. docid is always "" here. Null
        // values become "", except istax, which falls back to "0".
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", "");
        params.put("quotype", (quoType == null) ? "" : quoType);
        params.put("customer", (customerCode == null) ? "" : customerCode);
        params.put("quodate", (quodate == null) ? "" : quodate);
        params.put("expdate", (expdate == null) ? "" : expdate);
        params.put("shipdate", (shipdate == null) ? "" : shipdate);
        params.put("istax", (taxFlag == null) ? "0" : taxFlag);
        params.put("location",(location == null) ? "" : location );
        params.put("deliverdate", (deliverdate == null) ? "" : deliverdate);
        params.put("track", (track == null) ? "" : track);

        params.put("reference", (reference == null) ? "" : reference);
        params.put("desc", (desc == null) ? "" : desc);
        params.put("projinvoicing",(projInvoicing == null) ? "" : projInvoicing );
        params.put("modify",(modifyFlag == null) ? "" : modifyFlag );
        params.put("optionalfields", jsonArray.toString());

        // The save is sent through uploadFiles with the tag "POST_SUCCESS" and this fragment as
        // the callback, so the reply arrives in onNetCallBack below.
        String requesturl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(), SalesQuoApi.saveHeaderPath);
        EasyRequest.getInstance().uploadFiles(
                requesturl,
                RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(getContext()),
                this,
                null
        );
    }

    // ===================== CalendarDialog.ConfirmListener =====================
    @Override
    public void onConfirm(String dateDesc, String startOrEndType, int target) {

        // The target index comes from the CalendarDialog constructor: 1 quote date, 2 expiration,
        // 3 ship, 4 deliver. Any other value returns without changing anything.
        String requiredate="";
        TextView targetView =null;

        if (target == 1) {
            // a new quote date also moves ship, deliver and expiration dates
            String sourceDate = AppUtils.formatDateCompactDash(getContext(),dateDesc);
            requiredate= AppUtils.formatDateByIndexOrDefault(getContext(),sourceDate,dateFormat);
            quoDateValue.setText(requiredate);
            // Ship and deliver dates are reset to the new quote date, replacing any separate picks
            // made earlier.
            shipDateValue.setText(requiredate);
            deliverDateValue.setText(requiredate);

            // The expiration date is recomputed as the new quote date plus quoExpire days and
            // written through targetView at the end.
            requiredate= CommonUtils.addDaysToDate(quoDateValue.getText().toString(),quoExpire,dateFormat);
            targetView= expDateValue;
        } else if (target == 2) {
            String sourceDate = AppUtils.formatDateCompactDash(getContext(),dateDesc);
            requiredate=AppUtils.formatDateByIndexOrDefault(getContext(),sourceDate,dateFormat);
            targetView= expDateValue;
        } else if (target == 3) {
            String sourceDate = AppUtils.formatDateCompactDash(getContext(),dateDesc);
            requiredate=AppUtils.formatDateByIndexOrDefault(getContext(),sourceDate,dateFormat);
            targetView= shipDateValue;
        } else if (target == 4) {
            String sourceDate = AppUtils.formatDateCompactDash(getContext(),dateDesc);
            requiredate=AppUtils.formatDateByIndexOrDefault(getContext(),sourceDate,dateFormat);
            targetView= deliverDateValue;
        }else{
            return;
        }
        // Only target 1 writes more than one view; for 2 to 4 this is the only write.
        targetView.setText(requiredate);
    }


    @Override
    public void onNetCallBack(String urlString, String signString, JSONObject jsonBeanString) {
        // Handles only the save reply. On sign "2" it parses the approval list and reads docid and
        // reqid from its first entry, then posts an ADD_ACTION SaleActionArgs on the default
        // EventBus for subscribers to react to.
        if (TextUtils.equals("2", signString)) {
            List<ApprovesModel> list = CommonUtils.parseApproves(jsonBeanString);
            String docid=list.get(0).getDocid();
            String reqid=list.get(0).getReqid();
            Log.i("tag","onNetCallBackonNetCallBack==1");
            EventBus.getDefault().post(new SaleActionArgs(SaleActionArgs.ADD_ACTION,docid,reqid));
        }
    }

    /**
     * Errors from the save request are not shown or retried; the form stays as it was.
     */
    @Override
    public void onNetCallBackError(String s, String s1, Object o) {

    }
}
