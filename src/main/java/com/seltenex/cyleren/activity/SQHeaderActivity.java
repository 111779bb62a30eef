/*
 * Shows and edits the header of one sales quotation: type, customer, four dates, location, tax and
 * project-invoicing flags, reference, description, tracking number and optional fields. A
 * SQQuotationEditor (sqData) holds the document state and receives this activity's Handler, so its
 * results come back as messages that fill the form or, after a save, open the entry screen.
 * Pickers return through onActivityResult, and calendar dialogs return through onConfirm; each
 * writes the choice into sqData and the matching view. The Save button checks the required fields,
 * copies the visible values into sqData and calls saveQuotation.
 */
package com.seltenex.cyleren.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.model.CustomerModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.model.PrFindTypeModel;
import com.seltenex.pr.model.PrLocationModel;
import com.seltenex.cyleren.model.SQDeftemplateModel;
import com.seltenex.cyleren.model.SQHeaderModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import cyleren.api.SalesQuoApi;
import app.sales.args.SaleActionArgs;
import app.pr.item.SQQuotationEditor;
import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the click listener for every tappable row and as the calendar callback. The int
 * passed to each CalendarDialog (1 to 4) is what onConfirm uses to tell which date field to
 * update.
 */
public class SQHeaderActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener {
	protected TextView labelLocation;
	protected TextView labelTrack;
	protected TextView typeView;
	protected TextView totalView;
	protected TextView quoDateView;
	protected TextView expDateView;
	protected TextView shipDateView;
	protected TextView deliverDateView;
	protected TextView locationView;
	protected TextView labelEmployee;
	protected TextView employeeView;
	protected OptionalFieldView optionalFieldView;
	protected LinearLayout totalLayout;
	protected LinearLayout pmflagInvoicLayout;
	protected LinearLayout pmflagLayout;
	protected LinearLayout projInvoicingLayout;
	protected LinearLayout istaxLayout;
	protected LinearLayout employeeLayout;
	protected LinearLayout customerFindLayout;
	protected ScrollView contentScroll;
	protected LinearLayout bottomButtons;
	protected ButtonBar bottomButtonBar;
	protected ImageView mainArrow;
	protected ImageView optArrow;
	protected LinearLayout mainLayout;
	protected LinearLayout optLayout;
	protected LinearLayout mainGroup;
	/**
	 * Shared document state for the whole screen; created in initViews, so any method that reads
	 * it must run after that.
	 */
	protected SQQuotationEditor sqData;
	private ImageView pmflagCheck;
	private ImageView projInvoicingCheck;
	private ImageView istaxCheck;
	private EditText customerEdit;
	private EditText trackEdit;
	private EditText referenceEdit;
	private EditText descriptionEdit;
	protected TextView referenceView;
	protected TextView descriptionView;
	protected TextView labelType;
	protected TextView labelTotal;
	protected TextView labelCustomer;
	protected TextView labelQuoDate;
	protected TextView labelExpDate;
	protected TextView labelShipDate;
	protected TextView labelDeliverDate;
	protected TextView labelIstax;

	/**
	 * Packs the document identity and mode flags into extras that SQQuotationEditor.readIntent
	 * later reads in initData. An empty docId is how the rest of the screen recognises a new
	 * quotation.
	 */
	public static void launch(Context context, String docId, String reqId, String rev, boolean allowEdit, boolean isApprove, String docEmpName) {
		Intent intent = new Intent(context, SQHeaderActivity.class);
		intent.putExtra("docid", docId);
		intent.putExtra("reqid", reqId);
		intent.putExtra("revision", rev);
		intent.putExtra("allowEditor", allowEdit);
		intent.putExtra("isApprove", isApprove);
		intent.putExtra("docempname", docEmpName);
		context.startActivity(intent);
	}

	@Override
	protected boolean needsReceiver() {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.sq_header_layout;
	}

	@Override
	protected void initViews() {
		// The editor gets the handler before anything else, because its results are delivered to
		// the switch in handleMessage. The handler field's initializer has already run by this
		// point, so it is not null.
		sqData = new SQQuotationEditor(this, handler);
		istaxCheck = findViewById(R.id.iv_istax);
		trackEdit = findViewById(R.id.et_track);
		referenceEdit = findViewById(R.id.et_reference);
		descriptionEdit = findViewById(R.id.et_description);
		labelType = findViewById(R.id.tv_typedescres);
		labelTotal = findViewById(R.id.tv_totalres);
		labelCustomer = findViewById(R.id.tv_customerres);
		labelQuoDate = findViewById(R.id.tv_quodateres);
		labelExpDate = findViewById(R.id.tv_expdateres);
		labelShipDate = findViewById(R.id.tv_shipdateres);
		labelDeliverDate = findViewById(R.id.tv_deliverdateres);
		labelIstax = findViewById(R.id.tv_istaxres);
		labelLocation = findViewById(R.id.tv_locationres);
		labelTrack = findViewById(R.id.tv_trackres);
		typeView = findViewById(R.id.tv_typedesc);
		totalView = findViewById(R.id.tv_total);
		customerEdit = findViewById(R.id.et_customer);
		customerFindLayout = findViewById(R.id.ll_customerfind);
		quoDateView = findViewById(R.id.tv_quodate);
		expDateView = findViewById(R.id.tv_expdate);
		shipDateView = findViewById(R.id.tv_shipdate);
		deliverDateView = findViewById(R.id.tv_deliverdate);
		locationView = findViewById(R.id.tv_location);
		totalLayout = findViewById(R.id.ll_total);
		optionalFieldView = findViewById(R.id.opf);
		contentScroll = findViewById(R.id.sll_contant_detail);
		descriptionView = findViewById(R.id.tv_description);
		referenceView = findViewById(R.id.tv_reference);
		pmflagInvoicLayout = findViewById(R.id.ll_pmflaginvoic);
		pmflagLayout = findViewById(R.id.ll_pmflag);
		pmflagCheck = findViewById(R.id.iv_pmflag);
		projInvoicingLayout = findViewById(R.id.ll_projinvoicing);
		projInvoicingCheck = findViewById(R.id.iv_projinvoicing);
		istaxLayout = findViewById(R.id.ll_istax);
		mainArrow = findViewById(R.id.iv_main);
		mainLayout = findViewById(R.id.ll_main);
		mainGroup = findViewById(R.id.llgroup_main);
		optArrow = findViewById(R.id.iv_opt);
		optLayout = findViewById(R.id.ll_opt);
		employeeLayout = findViewById(R.id.ll_employee);
		labelEmployee = findViewById(R.id.tv_employeeres);
		employeeView = findViewById(R.id.tv_employee);
		pmflagInvoicLayout.setVisibility(View.GONE);
		bottomButtons = findViewById(R.id.ll_bottombutton);
		// both groups start expanded
		mainExpanded = true;
		optExpanded = true;
		// Rotating both arrows to 180 degrees marks the expanded state and matches mainExpanded
		// and optExpanded being true.
		CommonUtils.rotateImage(0, 180, mainArrow);
		CommonUtils.rotateImage(0, 180, optArrow);
		mainGroup.setVisibility(View.VISIBLE);
		optionalFieldView.setVisibility(View.VISIBLE);
		applyLabels();
		bindListeners();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The ButtonBar must exist before any header result arrives, because fillHeader calls
		// showSaveButton, which adds a button to it.
		this.bottomButtonBar = new ButtonBar(this, this.bottomButtons);
		this.bottomButtonBar.setListener(this.bottomBarListener);
		// readIntent must come first: submitApproval and updateEditState both depend on the docId
		// and allowEditor values it fills in.
		this.sqData.readIntent(this.getIntent());
		this.sqData.submitApproval();
		// Runs before the header loads. fillNewHeader later forces allowEditor to true without
		// calling this method again.
		this.updateEditState();
		// The delay gives the asynchronously filled form time to lay out before the scroll view
		// jumps back to the top.
		this.handler.sendEmptyMessageDelayed(SCROLL_WHAT, 500);
	}

	@Override
	protected void setupNavBar(NavBarLayout navBar) {
		navBar.setTitle(R.string.SQ_SalesQuo);
		navBar.setHomeAsUp(this);
		this.navBar = navBar;
	}

	@Override
	protected void registerFilters(IntentFilter filter) {
	}

	@Override
	protected void onBroadcastReceived(String action, int what, Bundle extra) {
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * What value for the scroll-to-top message; it shares the handler's switch with the numeric
	 * codes 103, 107 and 108.
	 */
	protected final int SCROLL_WHAT = 100;
	/**
	 * Track whether the main group and the optional-field group are open. The ll_main and ll_opt
	 * taps toggle them, and showOptionalFields reads optExpanded so that reloaded fields keep the
	 * group's current state.
	 */
	protected boolean mainExpanded = true;
	protected boolean optExpanded = true;

	// 100: scroll to top, 103: header loaded, 107: default template loaded, 108: header saved
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SCROLL_WHAT:
					contentScroll.scrollTo(0, 0);
					break;
				case 103:
					// A null header or template payload ends handling without touching the form.
					SQHeaderModel model = (SQHeaderModel) msg.obj;
					if (model == null) {
						return;
					}
					fillHeader(model);
					break;
				case 107:
					SQDeftemplateModel defmodel = (SQDeftemplateModel) msg.obj;
					if (defmodel == null) {
						return;
					}
					fillTemplate(defmodel);
					break;
				case 108:
					// Only a quotation saved for the first time, with no docId yet, sends the
					// local broadcast. Every save posts the EventBus refresh event.
					if (TextUtils.isEmpty(sqData.docId)) {
						sendLocalBroadcast(SalesQuoApi.submitOrDeleteKey, 0, null);
					}
					EventBus.getDefault().post(new SaleActionArgs(SaleActionArgs.REFRESH_ACTION, "", ""));
					// The payload must be a list with at least two entries: index 0 is the
					// document number and index 1 the request id. A shorter list throws here.
					List<String> listvalue = (List<String>) msg.obj;
					String docNo = listvalue.get(0);
					String reqId = listvalue.get(1);
					// Any SQEntryActivity already open is finished before a fresh one starts for
					// the saved document, so only one entry screen stays in the stack. This header
					// screen then closes.
					if (null != SQEntryActivity.instance) {
						SQEntryActivity.instance.finish();
					}
					SQEntryActivity.start(SQHeaderActivity.this, docNo, reqId, "0", "0", docNo);
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Every label and hint text comes from sqData.i18n rather than from the activity's own
	 * resources.
	 */
	public void applyLabels() {
		labelType.setText(sqData.i18n.getString(R.string.SQ_QuoType));
		labelTotal.setText(sqData.i18n.getString(R.string.SQ_Total));
		labelCustomer.setText(sqData.i18n.getString(R.string.SQ_Customer));
		labelQuoDate.setText(sqData.i18n.getString(R.string.SQ_QuoteDate));
		labelExpDate.setText(sqData.i18n.getString(R.string.SQ_ExpirationDate));
		labelShipDate.setText(sqData.i18n.getString(R.string.SQ_ExpShipDate));
		labelDeliverDate.setText(sqData.i18n.getString(R.string.SQ_DeliverBy));
		labelIstax.setText(sqData.i18n.getString(R.string.SQ_CalculateTax));
		labelLocation.setText(sqData.i18n.getString(R.string.pur_location));
		labelTrack.setText(sqData.i18n.getString(R.string.SQ_TrackingNo));
		descriptionEdit.setHint(sqData.i18n.getString(R.string.ts_doc_desc));
		descriptionView.setHint(sqData.i18n.getString(R.string.ts_doc_desc));
		referenceEdit.setHint(sqData.i18n.getString(R.string.c_reference));
		referenceView.setHint(sqData.i18n.getString(R.string.c_reference));
		labelEmployee.setText(sqData.i18n.getString(R.string.Employee));
		TextView tvmain = findViewById(R.id.tv_mainres);
		TextView tvopt = findViewById(R.id.tv_optres);
		TextView tvpmflag = findViewById(R.id.tv_pmflagres);
		TextView tvprojinvoicing = findViewById(R.id.tv_projinvoicingres);
		tvpmflag.setText(sqData.i18n.getString(R.string.PJC_Related));
		tvprojinvoicing.setText(sqData.i18n.getString(R.string.SQ_ProjectInvoicing));
	}

	public void bindListeners() {
		typeView.setOnClickListener(this);
		customerFindLayout.setOnClickListener(this);
		quoDateView.setOnClickListener(this);
		expDateView.setOnClickListener(this);
		shipDateView.setOnClickListener(this);
		deliverDateView.setOnClickListener(this);
		locationView.setOnClickListener(this);
		referenceView.setOnClickListener(this);
		descriptionView.setOnClickListener(this);
		projInvoicingLayout.setOnClickListener(this);
		istaxLayout.setOnClickListener(this);
		// Reference and description are capped at 60 bytes through CommonUtil.limitInputBytes.
		CommonUtil.limitInputBytes(this, referenceEdit, 60);
		CommonUtil.limitInputBytes(this, descriptionEdit, 60);
		mainLayout.setOnClickListener(this);
		optLayout.setOnClickListener(this);

		customerEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// Edits that match one of the two display forms leave the customer code alone. For
				// customer C01 with description Acme, both "Acme" and "[C01] Acme" are ignored, so
				// the text fillExistingHeader writes does not overwrite the code. Typing "C02"
				// stores "C02" as sqData.customer.
				if (!TextUtils.equals(arg0.toString(), sqData.customerDesc) && !TextUtils.equals(arg0.toString(), "[" + sqData.customer + "] " + sqData.customerDesc)) {
					sqData.customer = arg0.toString();
				}
			}
		});
	}

	/**
	 * Turns allowEditor and docId into enabled states. The quotation type can be changed only
	 * while editing a new document. An editable existing document shows the type label greyed out,
	 * and a read-only one also hides the customer finder.
	 */
	public void updateEditState() {
		if (sqData.allowEditor) {
			if (TextUtils.isEmpty(sqData.docId)) {
				labelType.setTextColor(getResources().getColor(R.color.Black));
				typeView.setEnabled(true);
			} else {
				typeView.setEnabled(false);
				labelType.setTextColor(getResources().getColor(R.color.greay));
			}
		} else {
			typeView.setEnabled(false);
			labelType.setTextColor(getResources().getColor(R.color.Black));
			// In read-only mode the finder is hidden here and disabled again below by the shared
			// allowEditor line.
			customerFindLayout.setVisibility(View.GONE);
		}
		customerFindLayout.setEnabled(sqData.allowEditor);
		quoDateView.setEnabled(sqData.allowEditor);
		expDateView.setEnabled(sqData.allowEditor);
		shipDateView.setEnabled(sqData.allowEditor);
		deliverDateView.setEnabled(sqData.allowEditor);
		locationView.setEnabled(sqData.allowEditor);
		referenceEdit.setEnabled(sqData.allowEditor);
		descriptionEdit.setEnabled(sqData.allowEditor);
		trackEdit.setEnabled(sqData.allowEditor);
		referenceView.setEnabled(sqData.allowEditor);
		descriptionView.setEnabled(sqData.allowEditor);
		istaxLayout.setEnabled(sqData.allowEditor);
		projInvoicingLayout.setEnabled(sqData.allowEditor);
	}

	@Override
	public void onClick(View v) {
		// Any click first commits the inline reference and description editors into their display
		// views and collapses them. Tapping anywhere else therefore ends an edit; empty text
		// restores the hint instead.
		if (TextUtils.isEmpty(referenceEdit.getText().toString())) {
			referenceView.setHint(sqData.i18n.getString(R.string.c_reference));
		} else {
			referenceView.setText(referenceEdit.getText().toString());
		}
		if (TextUtils.isEmpty(descriptionEdit.getText().toString())) {
			descriptionView.setHint(sqData.i18n.getString(R.string.ts_doc_desc));
		} else {
			descriptionView.setText(descriptionEdit.getText().toString());
		}
		// Both editors are hidden before the switch, so the tv_reference and tv_description cases
		// below can reopen just the one that was tapped.
		referenceEdit.setVisibility(View.GONE);
		referenceView.setVisibility(View.VISIBLE);
		descriptionEdit.setVisibility(View.GONE);
		descriptionView.setVisibility(View.VISIBLE);
		String quodate = "";
		switch (v.getId()) {
			case R.id.tv_typedesc:
				sqData.openFinder("FIND_SQ_TYPE", sqData.requestSelect, sqData.quoType);
				break;
			case R.id.ll_customerfind:
				sqData.openFinder("FIND_SQ_CUSTOMER", sqData.requestFinder, sqData.customer);
				break;
			case R.id.tv_quodate:
				// The displayed date is converted out of the user's dateFormat and then into the
				// dashed form that CalendarDialog.setSingleDate takes. The other three date cases
				// repeat this with their own view and type code.
				quodate = AppUtils.formatDateByIndex(this, quoDateView.getText().toString(), sqData.dateFormat);
				String getdate = AppUtils.formatDateDash(this, quodate);
				Log.i("tag", "InfoTool==" + getdate);
				// Type 1 means the quote date; onConfirm uses it to reset the other three dates as
				// well.
				CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
				dialog.setSingleDate(getdate);
				dialog.show();
				break;
			case R.id.tv_expdate:
				quodate = AppUtils.formatDateByIndex(this, expDateView.getText().toString(), sqData.dateFormat);
				getdate = AppUtils.formatDateDash(this, quodate);
				Log.i("tag", "InfoTool==" + getdate);
				CalendarDialog expDateDialog = new CalendarDialog(this, this, 2, false);
				expDateDialog.setSingleDate(getdate);
				expDateDialog.show();
				break;
			case R.id.tv_shipdate:
				quodate = AppUtils.formatDateByIndex(this, shipDateView.getText().toString(), sqData.dateFormat);
				getdate = AppUtils.formatDateDash(this, quodate);
				Log.i("tag", "InfoTool==" + getdate);
				CalendarDialog shipDateDialog = new CalendarDialog(this, this, 3, false);
				shipDateDialog.setSingleDate(getdate);
				shipDateDialog.show();
				break;
			case R.id.tv_deliverdate:
				quodate = AppUtils.formatDateByIndex(this, deliverDateView.getText().toString(), sqData.dateFormat);
				getdate = AppUtils.formatDateDash(this, quodate);
				Log.i("tag", "InfoTool==" + getdate);
				CalendarDialog deliverDateDialog = new CalendarDialog(this, this, 4, false);
				deliverDateDialog.setSingleDate(getdate);
				deliverDateDialog.show();
				break;
			case R.id.tv_location:
				sqData.openFinder("FIND_SQ_LOCATION", sqData.requestAttach, sqData.location);
				break;
			case R.id.ll_istax:
				// Tax can be toggled only while project invoicing is empty or off (statusNew).
				// Once project invoicing is on, the tax box stays as it is.
				if (TextUtils.isEmpty(sqData.projInvoicing) || TextUtils.equals(sqData.statusNew, sqData.projInvoicing)) {
					// statusNew stands for unchecked and statusSaved for checked, so each tap
					// swaps the value and the check-box image together.
					if (sqData.statusNew.equals(sqData.isTax)) {
						sqData.isTax = sqData.statusSaved;
						istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
					} else {
						sqData.isTax = sqData.statusNew;
						istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
					}
				}
				break;
			case R.id.ll_projinvoicing:
				// Turning project invoicing on also forces tax on. Turning it off leaves the tax
				// value unchanged.
				if (sqData.statusNew.equals(sqData.projInvoicing)) {
					sqData.projInvoicing = sqData.statusSaved;
					projInvoicingCheck.setBackgroundResource(R.drawable.check_box_selected);
					sqData.isTax = sqData.statusSaved;
					istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
				} else {
					sqData.projInvoicing = sqData.statusNew;
					projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
				}
				break;
			case R.id.tv_reference:
				referenceView.setVisibility(View.GONE);
				referenceEdit.setVisibility(View.VISIBLE);
				break;
			case R.id.tv_description:
				descriptionView.setVisibility(View.GONE);
				descriptionEdit.setVisibility(View.VISIBLE);
				break;
			case R.id.ll_main:
				mainExpanded = !mainExpanded;
				if (mainExpanded) {
					CommonUtils.rotateImage(0, 180, mainArrow);
					mainGroup.setVisibility(View.VISIBLE);
				} else {
					CommonUtils.rotateImage(180, 0, mainArrow);
					mainGroup.setVisibility(View.GONE);
				}
				break;
			case R.id.ll_opt:
				optExpanded = !optExpanded;
				if (optExpanded) {
					CommonUtils.rotateImage(0, 180, optArrow);
					optionalFieldView.setVisibility(View.VISIBLE);
				} else {
					CommonUtils.rotateImage(180, 0, optArrow);
					optionalFieldView.setVisibility(View.GONE);
				}
				break;
			default:
				break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == sqData.requestSelect) {
			if (data == null) {
				return;
			}
			PrFindTypeModel model = (PrFindTypeModel) data.getSerializableExtra("data");
			if (model == null) {
				return;
			}
			typeView.setBackgroundResource(0);
			// Choosing the same type again changes nothing. The background is still reset above,
			// clearing the red outline that a failed save sets.
			if (!sqData.quoType.equals(model.getType())) {
				sqData.quoType = model.getType();
				// The selected type's default template number goes into docNo. When it is
				// non-empty, submitDoc is called, and fillTemplate can later fill location,
				// reference, description and tax.
				sqData.docNo = model.getDeftemp();
				CommonUtils.setTextViewWithTag(typeView,sqData.quoType,model.getTypedesc(),"3");
				if (!TextUtils.isEmpty(sqData.docNo)) {
					sqData.submitDoc();
				}
				sqData.pmFlag = model.getPmflag();
				// A type whose pmflag is statusNew hides the project-invoicing section. Any other
				// value shows it with project invoicing off and tax on. In both cases
				// projInvoicing is reset.
				if (TextUtils.equals(sqData.statusNew, sqData.pmFlag)) {
					pmflagInvoicLayout.setVisibility(View.GONE);
					sqData.projInvoicing = sqData.statusNew;
				} else {
					pmflagInvoicLayout.setVisibility(View.VISIBLE);
					sqData.projInvoicing = sqData.statusNew;
					sqData.isTax = sqData.statusSaved;
					projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
					istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
				}
				sqData.modifyFlag = sqData.statusNew;
			}
		} else if (requestCode == sqData.requestFinder) {
			if (data == null) {
				return;
			}
			// The red required-field outline is cleared as soon as the picker returns data, even
			// if no customer was chosen.
			customerEdit.setBackgroundResource(0);
			CustomerModel customerModel = (CustomerModel) data.getSerializableExtra("data");
			if (customerModel == null) {
				return;
			}
			if (!sqData.customer.equals(customerModel.getCustomer())) {
				sqData.customer = customerModel.getCustomer();
				sqData.customerDesc = customerModel.getCustomerdesc();
				// The customer's tax group sets the tax flag only when no default template is in
				// effect. Otherwise the template's tax setting from fillTemplate is kept.
				if (TextUtils.isEmpty(sqData.docNo)) {
					if (TextUtils.isEmpty(customerModel.getTaxgroup())) {
						sqData.isTax = sqData.statusNew;
						istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
					} else {
						sqData.isTax = sqData.statusSaved;
						istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
					}
				}
				CommonUtils.setEditTextWithTag(customerEdit, sqData.customer, sqData.customerDesc, "2");
				// A changed customer triggers loadOptionalFields, which replaces
				// sqData.optionalFields with that customer's set.
				sqData.modifyFlag = sqData.statusSaved;
				// customer changed: reload the optional fields for this customer
				loadOptionalFields();
			}
		} else if (requestCode == sqData.requestAttach) {
			if (data == null) {
				return;
			}
			PrLocationModel model = (PrLocationModel) data.getSerializableExtra("data");
			if (model == null) {
				return;
			}
			if (!sqData.location.equals(model.getLocation())) {
				sqData.location = model.getLocation();
				locationView.setText(model.getLocationdesc());
			}
		} else if (requestCode == 273) {
			if (data == null) {
				return;
			}
			optionalFieldView.onOptionalFieldResult(requestCode, data);
		}
	}

	@Override
	public void onConfirm(String mDate, String end, int type) {
		String quodate = "";
		// Each branch compacts the picked date and then re-renders it in sqData.dateFormat. A new
		// quote date also resets the others: expiry becomes sqData.addDays of the quote date, and
		// ship and deliver dates are set equal to it.
		if (type == 1) {
			mDate = AppUtils.formatDateCompact(this, mDate);
			quodate = AppUtils.formatDateByIndexOrDefault(SQHeaderActivity.this, mDate, sqData.dateFormat);
			quoDateView.setText(quodate);
			// addDays reads the text just written to quoDateView, so it works from the displayed,
			// already formatted quote date.
			quodate = sqData.addDays(quoDateView.getText().toString());
			expDateView.setText(quodate);
			shipDateView.setText(quoDateView.getText().toString());
			deliverDateView.setText(quoDateView.getText().toString());
		} else if (type == 2) {
			mDate = AppUtils.formatDateCompact(this, mDate);
			quodate = AppUtils.formatDateByIndexOrDefault(SQHeaderActivity.this, mDate, sqData.dateFormat);
			expDateView.setText(quodate);
		} else if (type == 3) {
			mDate = AppUtils.formatDateCompact(this, mDate);
			quodate = AppUtils.formatDateByIndexOrDefault(SQHeaderActivity.this, mDate, sqData.dateFormat);
			shipDateView.setText(quodate);
		} else if (type == 4) {
			mDate = AppUtils.formatDateCompact(this, mDate);
			quodate = AppUtils.formatDateByIndexOrDefault(SQHeaderActivity.this, mDate, sqData.dateFormat);
			deliverDateView.setText(quodate);
		}
	}

	private void loadOptionalFields() {
		// Requests the optional fields for the current sqData.customer without a loading
		// indicator. Network errors are ignored, so the form keeps the fields it had.
		String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/salesquo/customeropflist", "customer", sqData.customer);
		EasyRequest.getInstance().requestJson(
				url,
				RequestBuilder.create().build(this).setShowLoading(false),
				null,
				new NetCallBack() {
					@Override
					public void onNetCallBackError(String httpUrl, String resultCode, Object errorInfo) {
					}

					@Override
					public void onNetCallBack(String httpUrl, String resultCode, JSONObject result) {
						try {
							// Only result code "2" counts as success. A missing or empty "datas"
							// array produces an empty list, and showOptionalFields then hides the
							// optional section.
							if (TextUtils.equals("2", resultCode)) {
								List<OptionalfieldsModel> optionalFields = new ArrayList<>();
								JSONArray array = result.getJSONArray("datas");
								if (array != null && array.length() > 0) {
									optionalFields.addAll(JSON.parseArray(array.toString(), OptionalfieldsModel.class));
								}
								// The parsed list is stored before it is shown, so the save path
								// below reads the same fields the view displays. If parsing
								// throws, this line is skipped and the old list stays.
								sqData.optionalFields = optionalFields;
								showOptionalFields(optionalFields);
							}
						} catch (Exception e) {

						}
					}
				});
	}

	public ButtonBar.OnButtonClickListener bottomBarListener = new ButtonBar.OnButtonClickListener() {
		@Override
		public void onButtonClick(View view) {
			// Each button's tag must be a SpinnerPopType. Mark id 23 is the Save button added in
			// showSaveButton.
			SpinnerPopType popType = (SpinnerPopType) view.getTag();
			int id = popType.getMarkId();
			switch (id) {
				case 23:
					boolean enable = true;
					List<OptionalfieldsModel> array = sqData.optionalFields;
					// With no optional fields, an empty JSON array is sent. Otherwise a null
					// result from the view blocks the save.
					if(array==null || array.size()==0){
						sqData.optionalFieldsJson = new JSONArray();
					}else {
						sqData.optionalFieldsJson = optionalFieldView.getOPtionalFieldDetailDate();
						if (sqData.optionalFieldsJson==null)
							enable = false;
					}
					// Every check runs before returning, so a missing type and a missing customer
					// are both outlined in red in one tap.
					if (TextUtils.isEmpty(sqData.quoType)) {
						enable = false;
						typeView.setBackgroundResource(R.drawable.read_stroke);
					}
					if (TextUtils.isEmpty(sqData.customer)) {
						enable = false;
						customerEdit.setBackgroundResource(R.drawable.read_stroke);
					}
					if (!enable) {
						return;
					}
					// The dates are converted back from the display format. Reference and
					// description are read from the edit boxes, which hold the text even while
					// collapsed.
					sqData.quoDate = AppUtils.formatDateByIndex(SQHeaderActivity.this, quoDateView.getText().toString(), sqData.dateFormat);
					sqData.expDate = AppUtils.formatDateByIndex(SQHeaderActivity.this, expDateView.getText().toString(), sqData.dateFormat);
					sqData.shipDate = AppUtils.formatDateByIndex(SQHeaderActivity.this, shipDateView.getText().toString(), sqData.dateFormat);
					sqData.deliverDate = AppUtils.formatDateByIndex(SQHeaderActivity.this, deliverDateView.getText().toString(), sqData.dateFormat);
					sqData.reference = referenceEdit.getText().toString();
					sqData.desc = descriptionEdit.getText().toString();
					sqData.track = trackEdit.getText().toString();
					// When the save completes, handleMessage's 108 case takes over.
					sqData.saveQuotation();
					break;
			}
		}
	};


	/**
	 * Shown only to users allowed to edit.
	 */
	private void showSaveButton() {
		if (sqData.allowEditor) {
			// Existing buttons are removed first, so a repeated header delivery does not add a
			// second Save button.
			bottomButtons.removeAllViews();
			bottomButtonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
		}

	}

	private void showOptionalFields(List<OptionalfieldsModel> models) {
		if (models != null && models.size() > 0) {
			optLayout.setVisibility(View.VISIBLE);
			// New fields follow the group's current collapse state instead of forcing it open.
			optionalFieldView.setVisibility(optExpanded ? View.VISIBLE : View.GONE);
			optionalFieldView.setOptionalFields(models, true);
		} else {
			optionalFieldView.setVisibility(View.GONE);
			optLayout.setVisibility(View.GONE);
		}
	}

	private void fillHeader(SQHeaderModel model) {
		// The employee row appears only in approval mode and shows the name passed to launch.
		if (sqData.isApprove) {
			employeeLayout.setVisibility(View.VISIBLE);
			employeeView.setText(sqData.docEmpName);
		} else {
			employeeLayout.setVisibility(View.GONE);
		}
		// An empty docId means a new quotation: defaults are filled and the total row is hidden.
		// Otherwise the stored values are loaded and the total is shown.
		if (TextUtils.isEmpty(sqData.docId)) {
			this.fillNewHeader(model);
			totalLayout.setVisibility(View.GONE);
		} else {
			this.fillExistingHeader(model);
			totalLayout.setVisibility(View.VISIBLE);
		}
		// Optional fields are editable only when allowEditor is true. A null or empty list hides
		// the view.
		if (sqData.optionalFields != null && sqData.optionalFields.size() > 0) {
			optionalFieldView.setVisibility(View.VISIBLE);
			optionalFieldView.setOptionalFields(sqData.optionalFields,sqData.allowEditor);
		} else {
			optionalFieldView.setVisibility(View.GONE);
		}
		this.showSaveButton();
	}

	private void fillTemplate(SQDeftemplateModel model) {
		// A null location becomes an empty string, and an empty or null tax group turns tax off.
		sqData.location = model.getLocation() == null ? "" : model.getLocation();
		String taxgroup = model.getTaxgroup() == null ? "" : model.getTaxgroup();
		locationView.setText(model.getLocationdesc());
		descriptionEdit.setText(model.getDesc());
		descriptionView.setText(model.getDesc());
		referenceEdit.setText(model.getReference());
		referenceView.setText(model.getReference());
		if (TextUtils.isEmpty(taxgroup)) {
			sqData.isTax = sqData.statusNew;
			istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
		} else {
			sqData.isTax = sqData.statusSaved;
			istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
		}
	}

	private void fillExistingHeader(SQHeaderModel model) {
		// sqData.loadHeader runs first. The project-invoicing checks further down read
		// sqData.pmFlag and sqData.projInvoicing, not the model.
		sqData.loadHeader(model);
		CommonUtils.setTextViewWithTag(typeView,model.getType(),model.getTypedesc(),"3");
		totalView.setText(model.getTotal());
		if (TextUtils.isEmpty(model.getCustomer())) {
			customerEdit.setText("");
		} else {
			customerEdit.setText("[" + model.getCustomer() + "] " + model.getCustomerdesc());
		}
		// Each date is formatted on its own, so a bad value leaves only that field's previous
		// text.
		try {
			quoDateView.setText(AppUtils.formatDateByIndexOrDefault(this, model.getQuodate(), sqData.dateFormat));
		} catch (Exception e) {
		}
		try {
			expDateView.setText(AppUtils.formatDateByIndexOrDefault(this, model.getExpdate(), sqData.dateFormat));
		} catch (Exception e) {
		}
		try {
			shipDateView.setText(AppUtils.formatDateByIndexOrDefault(this, model.getShipdate(), sqData.dateFormat));
		} catch (Exception e) {
		}
		try {
			deliverDateView.setText(AppUtils.formatDateByIndexOrDefault(this, model.getDeliverdate(), sqData.dateFormat));
		} catch (Exception e) {
		}
		// Only statusNew shows as unchecked; any other value, including null, shows as checked.
		if (sqData.statusNew.equals(model.getIstax())) {
			istaxCheck.setBackgroundResource(R.drawable.check_box_unselected);
		} else {
			istaxCheck.setBackgroundResource(R.drawable.check_box_selected);
		}
		// The project section is shown only when pmFlag is not statusNew, and its check box then
		// mirrors projInvoicing.
		if (sqData.statusNew.equals(sqData.pmFlag)) {
			pmflagInvoicLayout.setVisibility(View.GONE);
		} else {
			pmflagInvoicLayout.setVisibility(View.VISIBLE);
			if (TextUtils.equals(sqData.statusNew, sqData.projInvoicing)) {
				projInvoicingCheck.setBackgroundResource(R.drawable.check_box_unselected);
			} else {
				projInvoicingCheck.setBackgroundResource(R.drawable.check_box_selected);
			}
		}
		locationView.setText(model.getLocationdesc());
		trackEdit.setText(model.getTrack());
		referenceEdit.setText(model.getReference());
		referenceView.setText(model.getReference());
		descriptionEdit.setText(model.getDesc());
		descriptionView.setText(model.getDesc());

		// A new list is always assigned, so a null field list in the model becomes an empty list.
		sqData.optionalFields = new ArrayList<>();
		if (model.getOptionalfields() != null && model.getOptionalfields().size() > 0) {
			sqData.optionalFields.addAll(model.getOptionalfields());
		}
	}

	private void fillNewHeader(SQHeaderModel result) {
		sqData.optionalFields = result.getOptionalfields();
		// A new document is always editable, whatever the launch flag said.
		sqData.allowEditor = true;
		String curdate = sqData.today();
		// quoExpire is stored before addDays is called for the expiry date. Ship and deliver dates
		// default to today's quote date.
		sqData.quoExpire = result.getQuoexpire();
		quoDateView.setText(curdate);
		sqData.quoType = result.getType();
		typeView.setText("[" + result.getType() + "] " + result.getTypedesc());
		expDateView.setText(sqData.addDays(quoDateView.getText().toString()));
		shipDateView.setText(quoDateView.getText().toString());
		deliverDateView.setText(quoDateView.getText().toString());
	}

}
