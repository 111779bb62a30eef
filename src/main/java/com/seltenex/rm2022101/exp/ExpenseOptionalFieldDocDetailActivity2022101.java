/*
 * Builds the screen for creating, editing or viewing the header of an expense document. The header
 * covers description, document date, totals, expense type, travel request, period and day count,
 * currency, cash advance, and the division, region, department, cost center and job codes, plus a
 * block of optional fields. initViews runs three steps in order: bindViews binds views, reads
 * preferences and field permissions, and decides whether travel fields show; initData() reads the
 * intent and sets up editing; fillLabels sets the labels. Server calls get messageHandler and
 * answer with numbered messages that fill the form, while finder screens answer through
 * onActivityResult under request codes 100 to 108 or 273. Fields such as expType, travelReqId,
 * reimbCurrency, the org codes and optionalFields are written by the handler, by finder results
 * and by the pickers, and submitDoc reads them all to build the save request.
 */
package com.seltenex.rm2022101.exp;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpCashModel;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.ExpenseApiClient;
import com.seltenex.activity.expense.ExpenseFinderTravelActivity;
import com.seltenex.activity.expense.ExpenseFinderTypeActivity;
import com.seltenex.activity.expense.ExpenseTravelRequestModel;
import com.seltenex.activity.expense.ExpenseTypeModel;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.ExpenseDocumentParseData;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.travel.TravelDataService;
import com.seltenex.travel.ModelTravelCurrency;
import com.seltenex.travel.ModelTravelEntry;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.form.keys.FormKeys;
import app.wheel.WheelSelectListener;
import app.cache.lookup.ResourceCache;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtil;

/**
 * Implements CalendarDialog.ConfirmListener so the date dialog reports the chosen date to
 * onConfirm, together with the target number that the click handler stored in dateTarget before
 * opening it.
 */
public class ExpenseOptionalFieldDocDetailActivity2022101 extends BaseActivity implements CalendarDialog.ConfirmListener {
    protected OptionalFieldView optionalFieldView;
    /**
     * onConfirm uses this field and valueView only when dateEditing is false. The picked date is
     * then written into the model as both value and value description, and valueView displays it.
     */
    protected OptionalfieldsModel optionalFieldModel;
    protected TextView valueView;

    protected EditText docDescEdit; //描述
    protected EditText reimbursableTotalsEdit; //报销总额
    protected EditText nonReimbursableTotalsEdit; //不可报销总额
    protected EditText daysEdit; //天数
    protected EditText creditEdit; //信贷费

    protected TextView divisionCodeView;//事业部
    protected TextView regionCodeView;//区域
    protected TextView departmentCodeView;//部门
    protected TextView costCenterCodeView;//成本中心
    protected TextView jobCodeView;//项目

    protected ImageView travellingImage;
    protected LinearLayout cashDocLayout;
    protected LinearLayout balanceLayout;

    /**
     * Set to true by each date click before the dialog opens. onConfirm reads it to choose between
     * writing one of the three header dates (by target) and writing an optional-field value.
     */
    protected boolean dateEditing = false;

    protected TextView cashDocView;//预支请求内容

    protected TextView balanceView;//余额内容
    protected TextView typeView;//类型
    protected TextView travellingView;//出行申请
    protected TextView sDateView; //开始日期
    protected TextView eDateView;//结束日期
    protected TextView currencyView;//币种

    protected TextView docDateLabel;//登记日期左标签
    protected TextView docDateView;//登记日期右内容
    protected TextView reimbursableTotalsLabel;//可报销总额左标签
    protected TextView nonReimbursableTotalsLabel; //不可报销总额左标签

    protected TextView typeResView;//类型左标签
    protected TextView travellingResView;//出行申请左标签
    protected TextView periodResView;//日期左标签
    protected TextView daysResView;//天数左标签
    protected TextView creditResView;//信贷费 左标签
    protected TextView currencyResView;//币种左标签

    protected TextView divisionResView;//事业左标签
    protected TextView regionResView;//区域左标签
    protected TextView departmentResView;//部门左标签
    protected TextView costCenterResView;//成本中心左标签
    protected TextView jobResView;//项目左标签

    protected ImageView pmFlagImage;
    protected LinearLayout pmFlagLayout;
    protected ImageView cashDocImage;

    protected LinearLayout divisionLayout;
    protected LinearLayout regionLayout;
    protected LinearLayout departmentLayout;
    protected LinearLayout costCenterLayout;
    protected LinearLayout jobLayout;
    //可选字段的主layout
    protected LinearLayout optionalLayout;

    //可报销总额
    protected RelativeLayout reimbursableTotalsLayout;
    //不可报销总额
    protected RelativeLayout nonReimbursableTotalsLayout;
    //类型
    protected RelativeLayout typeLayout;
    //日期
    protected RelativeLayout periodLayout;
    //天数
    protected RelativeLayout daysLayout;
    //币种
    protected RelativeLayout currencyLayout;
    //信贷费
    protected RelativeLayout creditLayout;
    //出行申请
    protected LinearLayout travellingLayout;

    protected SharedPreferences preferences;

    /**
     * Tag passed to TaggedLogger for the optional-field list, the travel-request URL and the
     * currency URL.
     */
    protected String logTag = "OptionalFieldDocDetailActivity";
    //费用类型
    protected String expType = "";
    //出行申请ID
    protected String travelReqId = "";
    /**
     * The checkbox image shows unchecked only when this equals "0"; any other value, null
     * included, shows it checked.
     */
    protected String pmFlag;
    /**
     * "1" makes the travel request row visible in setExpType. Any other value hides the row and
     * clears travelReqId.
     */
    protected String swTrReq;
    /**
     * An empty value means a new document. initData(Bundle) requests optional fields only when
     * this is non-empty, and submitDoc sends "" for null.
     */
    protected String docId = "";
    /**
     * Read from the "swtype" intent extra with null turned into "". A value of "1" shows the type
     * row, but only when showTravelFields and typeVisible are already set by bindViews.
     */
    private String swType = "";
    /**
     * Index handed to every AppUtils date formatting call. initData() replaces it with the
     * "dateformat" preference, whose default is "".
     */
    protected String dateFormat = "1";

    /**
     * 1 for the document date, 2 for the start date, 3 for the end date. It is passed to
     * CalendarDialog and comes back as the target argument of onConfirm.
     */
    protected int dateTarget = 1;

    /**
     * Computed in bindViews from the saved type flag and type code. When true, the totals rows are
     * hidden and period and days are shown, type and travel rows become clickable, and submitDoc
     * checks type and travel before sending dates and days.
     */
    protected boolean showTravelFields;

    /**
     * Replaced by the lists the handler receives. fillFromTravelRequest copies values into
     * matching entries, and submitDoc runs the view's checks only when the list is non-empty.
     */
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    //权限中得到的数据
    protected boolean nonReimbVisible;
    /**
     * Set only by applyPermissions. A flag keeps its false default when no permission entry with
     * its id is present, so the optional-field view then stays hidden and credit stays hidden for
     * loaded documents.
     */
    protected boolean optionalVisible;
    protected boolean creditVisible;
    protected boolean typeVisible;
    protected boolean typeEnabled;
    protected boolean creditEditable;


    /**
     * The "allowed" value of permission 10004. When it equals "0", optional fields are rendered
     * read-only even if the document is editable.
     */
    protected String optionalAllowed;
    /**
     * Read from the "approve" intent extra. It chooses the approve form key or the office form key
     * when field permissions are loaded.
     */
    protected boolean isApprove;
    /**
     * From the "allowEditTypeTravel" extra. For an existing document being edited, type and travel
     * rows stay enabled only when this is true.
     */
    private boolean allowEditTravel;

    protected ExpenseApiClient expenseApiClient;

    protected int unusedCount = 0;

    protected String emptyText = "";
    protected String docDescText = "";

    //-------可编辑或不可编辑-----//
    protected boolean editable;
    //预支显示标记
    protected String cashDisplay;
    /**
     * When this equals "0", setFieldsEnabled disables the cash advance row whatever value it is
     * given.
     */
    protected String cashAllowed;
    protected boolean isNewAdd;
    //报销方式
    protected String reimMethod;
    private String cashDisplayShow;
    protected String cashPermShow;
    //币种
    protected String reimbCurrency = "";
    //币种小数位数
    protected String currencyDecimals;
    //单位位数
    protected String unitFormat;
    //小数分隔符
    protected String decimalSeparator;
    /**
     * Created with no explicit Looper, so it runs on the thread that builds the activity. Every
     * server result for this screen comes through here, switched on msg.what.
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after finish() was called are dropped, so no view of a closing
            // screen is touched.
            if (isFinishing()) {
                return;
            }
            Intent intent;
            Bundle bundle;
            switch (msg.what) {
                // Shows the optional-field list when it is non-empty and optionalVisible is set,
                // read-only when optionalAllowed is "0", and hides the view otherwise. A null obj
                // leaves everything unchanged, and any exception in this block is caught and
                // ignored.
                case 4868: {
                    try {
                        Object object = msg.obj;
                        if (object != null) {
                            optionalFields = (List<OptionalfieldsModel>) object;
                            if (optionalFields != null && optionalFields.size() > 0 && optionalVisible) {
                                optionalFieldView.setVisibility(View.VISIBLE);
                                if (TextUtils.equals("0", optionalAllowed)) {
                                    optionalFieldView.setOptionalFields(optionalFields, false);
                                } else {
                                    optionalFieldView.setOptionalFields(optionalFields, editable);
                                }
                            } else {
                                optionalFieldView.setVisibility(View.GONE);

                            }
                        }
                    } catch (Exception ex) {
                    }
                }
                break;
                // Shows or hides the optional fields by the same rule as the case above, logging
                // the list first. This case has no try block around it.
                case 4963: {
                    optionalFields = (List<OptionalfieldsModel>) msg.obj;
                    TaggedLogger.getInstance(logTag).info("list=" + optionalFields.toString());
                    if (optionalFields != null && optionalFields.size() != 0 && optionalVisible) {
                        optionalFieldView.setVisibility(View.VISIBLE);
                        if (TextUtils.equals("0", optionalAllowed)) {
                            optionalFieldView.setOptionalFields(optionalFields, false);
                        } else {
                            optionalFieldView.setOptionalFields(optionalFields, editable);
                        }
                    } else {
                        optionalFieldView.setVisibility(View.GONE);
                    }
                }
                break;
                // Fills the form from one loaded document model. Nulls become "", and the document
                // date is reformatted with dateFormat only when non-empty, so an empty date leaves
                // docDateView as it was. fillFromModel then fills everything else.
                case 4966: {
                    OptionalfieldsModel optionalfields = (OptionalfieldsModel) msg.obj;
                    docDescText = optionalfields.getDocdesc() == null ? "" : optionalfields.getDocdesc();
                    docDescText = optionalfields.getDocdesc() == null ? "" : optionalfields.getDocdesc();
                    String reimbursabletotals = optionalfields.getReimbursabletotals() == null ? "" : optionalfields.getReimbursabletotals();
                    String nonReimbursabletotals = optionalfields.getNonreimbursabletotals() == null ? "" : optionalfields.getNonreimbursabletotals();
                    String string = optionalfields.getDocdate() != null ? optionalfields.getDocdate() : "";
                    if (!TextUtils.isEmpty(string)) {
                        string = AppUtils.formatDateByIndexOrDefault(ExpenseOptionalFieldDocDetailActivity2022101.this, string, dateFormat);
                        docDateView.setText(string);
                    }
                    reimbursableTotalsEdit.setText(reimbursabletotals);
                    nonReimbursableTotalsEdit.setText(nonReimbursabletotals);
                    docDescEdit.setText(docDescText);
                    fillFromModel(optionalfields);
                }
                break;
                // For a new travel-type document, broadcasts EXPENSEENTRY_FINISH, opens the submit
                // list and closes. In every other case, broadcasts the description and the shown
                // date under action "OptionalFieldDocDetailActivity" and closes, so a listener can
                // update its own copy.
                case 4871: {
                    if (isNewAdd && showTravelFields) {
                        sendLocalBroadcast("EXPENSEENTRY_FINISH", 0, null);
                        intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpenseSubmitListActivity2022101.class);
                        intent.putExtra("OPEN_PENDING_APPROVED", 0);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    intent = new Intent();
                    intent.setAction("OptionalFieldDocDetailActivity");
                    bundle = new Bundle();
                    bundle.putString("docdesc", docDescEdit.getText().toString());
                    bundle.putString("docdate", docDateView.getText().toString().trim());
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ExpenseOptionalFieldDocDetailActivity2022101.this).sendBroadcast(intent);
                    finish();
                }
                break;
                // Same two outcomes as the case above, except that the new document id is first
                // taken from obj and passed on as the "docid" extra. A null obj returns at once
                // and the screen stays open.
                case 4883: {
                    Object object = msg.obj;
                    if (object == null) {
                        return;
                    }

                    docId = (String) object;

                    if (isNewAdd && showTravelFields) {
                        sendLocalBroadcast("EXPENSEENTRY_FINISH", 0, null);
                        intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpenseSubmitListActivity2022101.class);
                        intent.putExtra("OPEN_PENDING_APPROVED", 0);
                        intent.putExtra("docid", docId);
                        startActivity(intent);
                        finish();
                        return;
                    }

                    intent = new Intent();
                    intent.setAction("OptionalFieldDocDetailActivity");

                    bundle = new Bundle();
                    bundle.putString("docdesc", docDescEdit.getText().toString());
                    bundle.putString("docdate", docDateView.getText().toString().trim());
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(ExpenseOptionalFieldDocDetailActivity2022101.this).sendBroadcast(intent);
                    finish();
                }
                break;
                // Opens a wheel picker over the received currencies. Each scrolled selection is
                // applied at once, and the Done button only frees the picker's cache and closes
                // it.
                case 4866: {//单击报销币种
                    List<PublicBean> objectspub = (List<PublicBean>) msg.obj;
                    final WheelPickerDialog pickerpub = new WheelPickerDialog(ExpenseOptionalFieldDocDetailActivity2022101.this);
                    pickerpub.setConfirm(ResourceCache.getInstance(ExpenseOptionalFieldDocDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pickerpub.releaseCache();
                            pickerpub.dismiss();
                        }
                    });

                    pickerpub.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            PublicBean itempub = (PublicBean) data;
                            if (itempub != null) {
                                //报销币种
                                reimbCurrency = itempub.getValue();
                                currencyDecimals = itempub.getCurrdec();
                                currencyView.setText(reimbCurrency);
                                currencyView.setBackgroundResource(0);
                                // The three amounts are re-read and written back so their display
                                // follows the decimals of the new currency.
                                String reimbursabletotals = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity2022101.this, reimbursableTotalsEdit.getText().toString(), false);
                                String nonReimbursabletotals = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity2022101.this, nonReimbursableTotalsEdit.getText().toString(), false);
                                String creditexpense = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity2022101.this, creditEdit.getText().toString(), false);
                                //修改分隔符
                                if (",".equals(decimalSeparator)) {
                                    reimbursabletotals = reimbursabletotals.replaceAll(",", ".");
                                    nonReimbursabletotals = nonReimbursabletotals.replaceAll(",", ".");
                                    creditexpense = creditexpense.replaceAll(",", ".");
                                }
                                reimbursableTotalsEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity2022101.this,
                                        Double.parseDouble(reimbursabletotals), Integer.parseInt(currencyDecimals), true));
                                nonReimbursableTotalsEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity2022101.this,
                                        Double.parseDouble(nonReimbursabletotals), Integer.parseInt(currencyDecimals), true));
                                creditEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity2022101.this,
                                        Double.parseDouble(creditexpense), Integer.parseInt(currencyDecimals), true));
                            }
                        }
                    });
                    pickerpub.setItems(objectspub);
                    // Pre-selects the wheel entry whose key matches the current currency code.
                    pickerpub.selectByKey(reimbCurrency);
                    pickerpub.showExclusive(pickerpub);
                }
                break;
                // Applies the details of a travel request. Date and day editing are switched off
                // before filling, because those values now come from the request.
                case 4867: {
                    Object object = msg.obj;
                    if (object != null) {
                        List<ExpenseTravelRequestModel> expenseTravelRequestModelList = (List<ExpenseTravelRequestModel>) object;

                        setFieldsEnabled(false);
                        fillFromTravelRequest(expenseTravelRequestModelList);
                    }
                }
                break;
                // Closes the progress dialog and shows the failure description in an error dialog.
                // Any exception here, such as obj not being a FailureMsgBean, is ignored.
                case 4964:
                    try {
                        //关掉对话框
                        dismissProgress();
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String message = failureMsgBean.getDesc();
                        CommonUtil.getInstance().showMessageDialog(ExpenseOptionalFieldDocDetailActivity2022101.this, R.string.error, message, R.string.ok, null, false);
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    };
    //事业部主数据
    private String systemDivision;
    //部门主数据
    private String systemDepartment;
    private String systemCostCenter;
    private String systemRegion;
    private String systemJob;
    /**
     * Its getTravelReqInfo call is used by requestTravelInfo, with the result sent to
     * messageHandler.
     */
    protected ExpenseDocumentParseData documentParseData = new ExpenseDocumentParseData();
    //描述填充方式，取值0时在描述中填入用户名和日期
    protected String defDescFlag = "";
    protected boolean canSave = true;
    /**
     * Id of the chosen cash advance document. It is sent as "" when empty, and the cash finder
     * receives it as the current selection.
     */
    protected String cashDocId = "";
    protected String balanceValue = "";

    /**
     * Loaded in bindViews and read only by applyPermissions. Each entry's id names one row of the
     * form.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    /**
     * A permission whose "show" equals this hides its row. An "allowed" value equal to this makes
     * the row read-only.
     */
    protected String disabledFlag = "0";
    protected String enabledFlag = "1";
    /**
     * Date, type, travel and currency clicks pass CommonUtils.isDebounceElapsed first, so a fast
     * second tap is dropped. Cash and org-code clicks open ExpFinderActivity with a "sign" naming
     * the list to show and a "select" holding the current code.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            switch (v.getId()) {
                case R.id.tv_doc_date_optional_exp_right: {
                    if (CommonUtils.isDebounceElapsed()) {
                        // dateTarget and dateEditing must be set before the dialog opens, because
                        // onConfirm uses them to decide which view receives the date.
                        dateTarget = 1;
                        dateEditing = true;
                        showDatePicker(docDateView.getText().toString());
                    }
                }
                break;
                case R.id.tv_sdate:
                    if (CommonUtils.isDebounceElapsed()) {
                        dateTarget = 2;
                        dateEditing = true;
                        showDatePicker(sDateView.getText().toString());
                    }
                    break;
                case R.id.tv_edate:
                    if (CommonUtils.isDebounceElapsed()) {
                        dateTarget = 3;
                        dateEditing = true;
                        showDatePicker(eDateView.getText().toString());
                    }
                    break;

                case R.id.rll_type:
                    if (CommonUtils.isDebounceElapsed()) {
                        startFinder(requestTypeCode);
                    }
                    break;

                case R.id.rll_travelling:
                    if (CommonUtils.isDebounceElapsed()) {
                        startFinder(requestTravelCode);
                    }
                    break;


                case R.id.rll_currency:
                    if (CommonUtils.isDebounceElapsed()) {
                        startFinder(requestCurrencyCode);
                    }
                    break;

                // The finder receives the reimbursement method and the currency text along with
                // the current cash document id. The choice returns under requestCashCode.
                case R.id.ll_cashdocid:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_CASH");
                    intent.putExtra("select", cashDocId);
                    intent.putExtra("reimmethod", reimMethod);
                    intent.putExtra("currency", currencyView.getText().toString());
                    startActivityForResult(intent, requestCashCode);
                    break;

                // Each org-code finder is started with its own request code, so onActivityResult
                // can route the returned model to the matching code field and view.
                case R.id.tv_divisioncode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_DIVISIONCODE");
                    intent.putExtra("select", divisionCode);
                    startActivityForResult(intent, requestDivisionCode);
                    break;

                case R.id.tv_regioncode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_REGION");
                    intent.putExtra("select", regionCode);
                    startActivityForResult(intent, requestRegionCode);
                    break;

                case R.id.tv_departmentcode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_DEPARTMENT");
                    intent.putExtra("select", departmentCode);
                    startActivityForResult(intent, requestDepartmentCode);
                    break;

                case R.id.tv_costcentercode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_COSTCENTER");
                    intent.putExtra("select", costCenterCode);
                    startActivityForResult(intent, requestCostCenterCode);
                    break;
                case R.id.tv_jobcode:
                    intent = new Intent(ExpenseOptionalFieldDocDetailActivity2022101.this, ExpFinderActivity.class);
                    intent.putExtra("sign", "FIND_EXP_JOB");
                    intent.putExtra("select", jobCode);
                    startActivityForResult(intent, requestJobCode);
                    break;

            }
        }
    };
    protected boolean saveRequested = true;
    //单据状态，0：编辑状态，其它：查看状态
    protected int statusClick = 0;
    /**
     * 3 while the document is editable (statusClick 0) and 4 in view mode. initData() sets it in
     * both branches.
     */
    protected int editMode = 3;

    protected String expFlag;
    protected String expTypeCode;

    protected String divisionCode;
    protected String regionCode;
    protected String departmentCode;
    protected String costCenterCode;
    protected String jobCode;

    /**
     * Shared by the click handler, startFinder and onActivityResult. They must stay distinct from
     * each other and from 273, which is forwarded to the optional-field view.
     */
    protected final int requestTypeCode = 100;
    protected final int requestTravelCode = 101;
    protected final int requestCurrencyCode = 102;
    protected final int requestCashCode = 103;
    protected final int requestDivisionCode = 104;
    protected final int requestRegionCode = 105;
    protected final int requestDepartmentCode = 106;
    protected final int requestCostCenterCode = 107;
    protected final int requestJobCode = 108;

    public ExpenseOptionalFieldDocDetailActivity2022101() {
    }

    /**
     * An empty display falls back to today in the display format. The text then goes through
     * formatDateByIndex and formatDateDash before being handed to the dialog as its single
     * preselected date.
     */
    private void showDatePicker(String displayDate) {
        displayDate = TextUtils.isEmpty(displayDate) ? AppUtils.formatDateByIndexOrDefault(this, currentDateString(), dateFormat) : displayDate;
        String currentTime = AppUtils.formatDateByIndex(this, displayDate, dateFormat);
        currentTime = AppUtils.formatDateDash(this, currentTime);
        CalendarDialog calendarDialog = new CalendarDialog(this, this, dateTarget, false);
        calendarDialog.setSingleDate(currentTime);
        calendarDialog.show();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expenseoptionalfielddocdetailactivity2022101;
    }

    /**
     * The Done action is added only when statusClick is 0, so view mode has no way to save. Each
     * accepted tap sets saveRequested and runs submitDoc.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.expense_documents);
        navBarLayout.setHomeAsUp(this);
        if (statusClick == 0) {
            navBarLayout.setActionText(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CommonUtils.isDebounceElapsed()) {
                        saveRequested = true;
                        submitDoc();
                    }
                }
            });
        }
    }


    @Override
    protected void releaseResources() {

    }


    /**
     * bindViews must run before initData(). initData() uses bound views and reads typeVisible and
     * showTravelFields, which bindViews sets through applyPermissions and the type check.
     */
    @Override
    protected void initViews() {
        bindViews();
        initData();
        fillLabels();

    }


    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle data) {

    }

    /**
     * Returns false, which matches the empty registerFilters and onBroadcastReceived.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    /**
     * Expects docId, isNewAdd and showTravelFields to be set already. An existing document asks
     * the server for its optional fields. A new document fills the org-code views from the default
     * model, and for a new travel-type document it restores the last saved expense type from
     * preferences.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!TextUtils.isEmpty(docId)) {
            requestOptionalFields();
        } else {
            departmentCode = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
            String depcodename = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();
            // Null descriptions become "" so that the contains("[") checks below work. A non-null
            // value is read again from the model.
            depcodename = depcodename == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();
            divisionCode = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
            String divisiondesc = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();
            divisiondesc = divisiondesc == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();
            costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
            String costcenterdesc = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();
            costcenterdesc = costcenterdesc == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();
            jobCode = DefaultModelStore.getInstance().getDefaultModel().getJobcode();
            //区域描述
            String regionDesc = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();
            regionDesc = regionDesc == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();
            //区域代码
            regionCode = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();
            //项目描述
            String descjobcode = DefaultModelStore.getInstance().getDefaultModel().getJobdesc();
            descjobcode = descjobcode == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getJobdesc();
            // A code is shown in brackets before its description unless the description already
            // has a bracket. For example, code "D01" with description "Sales" shows "[D01] Sales",
            // while "[D01] Sales" is shown unchanged.
            if (!TextUtils.isEmpty(departmentCode) && !depcodename.contains("[")) {
                departmentCodeView.setText("[" + departmentCode + "] " + depcodename);
            } else {
                departmentCodeView.setText(depcodename);
            }

            if (!TextUtils.isEmpty(divisionCode) && !divisiondesc.contains("[")) {
                divisionCodeView.setText("[" + divisionCode + "] " + divisiondesc);
            } else {
                divisionCodeView.setText(divisiondesc);
            }

            if (!TextUtils.isEmpty(costCenterCode) && !costcenterdesc.contains("[")) {
                costCenterCodeView.setText("[" + costCenterCode + "] " + costcenterdesc);
            } else {
                costCenterCodeView.setText(costcenterdesc);
            }

            if (!TextUtils.isEmpty(regionCode) && !regionDesc.contains("[")) {
                regionCodeView.setText("[" + regionCode + "] " + regionDesc);
            } else {
                regionCodeView.setText(regionDesc);
            }

            if (!TextUtils.isEmpty(jobCode) && !descjobcode.contains("[")) {
                jobCodeView.setText("[" + jobCode + "] " + descjobcode);
            } else {
                jobCodeView.setText(descjobcode);
            }
            if (isNewAdd && showTravelFields) {
                // 读取保存的类型
                Map<String, String> dataMap = CookieUtil.getFourValues(this,
                        CookieUtil.ExpenseTypeKeys.prefFileName,
                        CookieUtil.ExpenseTypeKeys.expTypeCodeKey,
                        CookieUtil.ExpenseTypeKeys.expTypeDescKey,
                        CookieUtil.ExpenseTypeKeys.swTrReqKey,
                        CookieUtil.ExpenseTypeKeys.pmFlagKey,
                        Context.MODE_MULTI_PROCESS);

                // With nothing saved, the type stays empty, so submitDoc will mark the type row
                // when it is visible.
                if (dataMap == null || dataMap.isEmpty()) {
                    return;
                }

                expType = dataMap.get(CookieUtil.ExpenseTypeKeys.expTypeCodeKey);
                String exptypedesc = dataMap.get(CookieUtil.ExpenseTypeKeys.expTypeDescKey);
                swTrReq = dataMap.get(CookieUtil.ExpenseTypeKeys.swTrReqKey);
                pmFlag = dataMap.get(CookieUtil.ExpenseTypeKeys.pmFlagKey);
                // setExpType also shows or hides the travel row from swTrReq and asks the server
                // about the type, so expType and swTrReq must be set before this call.
                setExpType(exptypedesc);

            }
        }
    }

    /**
     * Reads number formatting preferences and intent extras, then sets which fields are enabled
     * for edit or view mode. It also presets dates and days for a new travel document and can
     * prefill the description.
     */
    private void initData() {
        //单位位数
        if (TextUtils.isEmpty(unitFormat = CookieUtil.getPreferenceValue(this, CookieUtil.UnitCostKeys.prefFileName, unitFormat,
                Context.MODE_MULTI_PROCESS)))
            unitFormat = "2";
        //小数分隔符
        if (TextUtils.isEmpty(decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "")))
            decimalSeparator = ".";


        expenseApiClient = ExpenseApiClient.getInstance();
        Intent intent = getIntent();

        if (intent != null) {
            docId = intent.getStringExtra("docid");
            //获取单据的当前状态，0：说明处于编辑状态
            statusClick = intent.getIntExtra("stitus_click", 0);
            isNewAdd = intent.getBooleanExtra("newadd", false);

            isApprove = intent.getBooleanExtra("approve", false);

            allowEditTravel = intent.getBooleanExtra("allowEditTypeTravel", false);
            swType = intent.getStringExtra("swtype") == null ? "" : intent.getStringExtra("swtype");

            // Uses typeVisible and showTravelFields, which bindViews has already set.
            if (showTravelFields && "1".equals(swType) && typeVisible) {
                typeLayout.setVisibility(View.VISIBLE);
            }
        }

        preferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        // Edit mode. Credit stays disabled and totals labels turn gray. For a new document, type
        // follows typeEnabled and travel is enabled. For an existing one, both follow
        // allowEditTravel.
        if (statusClick == 0) {
            editable = true;
            creditResView.setTextColor(Color.GRAY);
            creditEdit.setEnabled(false);
            creditResView.setTextColor(getResources().getColor(R.color.greay));
            editMode = 3;
            reimbursableTotalsLabel.setTextColor(Color.GRAY);
            nonReimbursableTotalsLabel.setTextColor(Color.GRAY);
            if (TextUtils.isEmpty(docId)) {
                if (typeEnabled) {
                    typeLayout.setEnabled(true);
                    typeResView.setTextColor(getResources().getColor(R.color.black));
                } else {
                    typeLayout.setEnabled(false);
                    typeResView.setTextColor(getResources().getColor(R.color.greay));
                }

                travellingLayout.setEnabled(true);
                travellingResView.setTextColor(Color.BLACK);
            } else {
                if (!allowEditTravel) {
                    typeLayout.setEnabled(false);
                    typeResView.setTextColor(getResources().getColor(R.color.greay));
                    travellingLayout.setEnabled(false);
                    travellingResView.setTextColor(Color.GRAY);
                } else {
                    typeLayout.setEnabled(true);
                    typeResView.setTextColor(getResources().getColor(R.color.black));
                    travellingLayout.setEnabled(true);
                    travellingResView.setTextColor(getResources().getColor(R.color.black));
                }
            }
        } else {
            // View mode. Every input and finder row is disabled, and the labels are set to black.
            editable = false;
            editMode = 4;
            docDescEdit.setEnabled(false);
            docDateView.setEnabled(false);
            daysEdit.setEnabled(false);
            creditEdit.setEnabled(false);
            sDateView.setEnabled(false);
            eDateView.setEnabled(false);
            typeLayout.setEnabled(false);
            travellingLayout.setEnabled(false);
            currencyLayout.setEnabled(false);
            cashDocLayout.setEnabled(false);
            divisionCodeView.setEnabled(false);
            regionCodeView.setEnabled(false);
            departmentCodeView.setEnabled(false);
            costCenterCodeView.setEnabled(false);
            jobCodeView.setEnabled(false);
            typeResView.setTextColor(Color.BLACK);
            creditResView.setTextColor(getResources().getColor(R.color.black));
            divisionResView.setTextColor(getResources().getColor(R.color.black));
            regionResView.setTextColor(getResources().getColor(R.color.black));
            departmentResView.setTextColor(getResources().getColor(R.color.black));
            costCenterResView.setTextColor(getResources().getColor(R.color.black));
            jobResView.setTextColor(getResources().getColor(R.color.black));
        }

        // New travel documents start with document date and end date set to today and start date
        // set to the first of the month, and days filled in counting both ends.
        if (isNewAdd && showTravelFields) {
            if (typeVisible) {
                typeLayout.setVisibility(View.VISIBLE);
            }
            String currentTime = currentDateString();
            // The string is yyyyMMdd, so substring(0, 6) keeps the year and month and "01"
            // replaces the day.
            String tmpSdate = currentTime.substring(0, 6) + "01";
            String systemDate = AppUtils.formatDateByIndexOrDefault(this, currentTime, dateFormat);
            String sdate = AppUtils.formatDateByIndexOrDefault(this, tmpSdate, dateFormat);
            // 系统当前时间和1号时间转换成日历格式
            String sysTime = AppUtils.formatDateDash(this, currentTime);
            String startTime = AppUtils.formatDateDash(this, tmpSdate);
            docDateView.setText(systemDate);
            sDateView.setText(sdate);
            eDateView.setText(systemDate);
            try {
                // On the 15th of a month, a result of 14 from getDaysBetweenStrict makes the field
                // show 15. A ParseException leaves the days field as it was.
                long days = CommonUtils.getDaysBetweenStrict(startTime, sysTime);
                daysEdit.setText(days + 1 + "");
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        defDescFlag = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseDefaultKeys.prefFileName, CookieUtil.ExpenseDefaultKeys.defDescKey,
                Context.MODE_MULTI_PROCESS);
        // defDescFlag "0" fills the description with the user name and today's date.
        if (defDescFlag.equals("0")) {
            String currentTime = currentDateString();
            // The user name saved in the "config" preferences, "" if absent. It is merged with
            // today's formatted date into the ExpenseEntryon text.
            String username = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("username",
                    "");
            //描述
            String desc = CommonUtil.formatMessage(ResourceCache.getInstance(this).getString(R.string.ExpenseEntryon), username,
                    AppUtils.formatDateByIndexOrDefault(this, currentTime, dateFormat));
            docDescEdit.setText(desc);
        }
    }

    /**
     * Today as yyyyMMdd in the default time zone. java.sql.Date extends java.util.Date, so
     * SimpleDateFormat accepts it.
     */
    private String currentDateString() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(System.currentTimeMillis()));
    }


    /**
     * 请求费用类型
     */
    private void requestExpenseType() {
        Map<String, String> pk_serverconfig = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String submit_url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS) + "/app/exp/findexpensetypeofd";

        try {
            submit_url = submit_url + "?token=" + URLEncoder.encode(pk_serverconfig.get("token"), "utf-8") + "&entity="
                    + URLEncoder.encode(entity, "utf-8") + "&docemp=" + URLEncoder.encode(pk_serverconfig.get("docemp") + "", "utf-8")
                    + "&exptype=" + expType;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        expenseApiClient.findExpenseType(messageHandler, submit_url, ExpenseOptionalFieldDocDetailActivity2022101.this);
    }

    /**
     * 初始化View
     */
    private void bindViews() {
        //可选字段
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        //描述

        docDescEdit = (EditText) findViewById(R.id.et_optional_field);

        docDateLabel = (TextView) findViewById(R.id.tv_doc_date_optional_exp_left);

        //登记日期
        docDateView = (TextView) findViewById(R.id.tv_doc_date_optional_exp_right);

        reimbursableTotalsLabel = (TextView) findViewById(R.id.tv_doc_reimbursable_totals_optional_exp_left);
        //报销总额
        reimbursableTotalsEdit = (EditText) findViewById(R.id.et_doc_reimbursable_totals_optional_exp);
        //不可报销总额
        nonReimbursableTotalsEdit = (EditText) findViewById(R.id.et_doc_non_reimbursable_totals_optional_exp);
        nonReimbursableTotalsLabel = (TextView) findViewById(R.id.tv_doc_non_reimbursable_totals_optional_exp_left);
        docDateView.setOnClickListener(clickListener);

        // The saved type flag and type code, read before any type is chosen on this screen. They
        // decide showTravelFields further down.
        String exptypeflag = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.swTrReqKey, Context.MODE_MULTI_PROCESS);
        String exptypecode = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, Context.MODE_MULTI_PROCESS);

        /**
         * 信贷费
         */
        creditEdit = (EditText) findViewById(R.id.et_creit);

        creditResView = (TextView) findViewById(R.id.tv_creitres);
        creditLayout = (RelativeLayout) findViewById(R.id.rll_creit);
        /**
         * 类型
         * */
        typeResView = (TextView) findViewById(R.id.tv_typeres);
        typeView = (TextView) findViewById(R.id.tv_type);
        typeLayout = (RelativeLayout) findViewById(R.id.rll_type);

        /**
         * 出行申请
         *
         * */
        travellingView = (TextView) findViewById(R.id.tv_travelling);
        travellingResView = (TextView) findViewById(R.id.tv_travellingres);
        travellingLayout = (LinearLayout) findViewById(R.id.rll_travelling);
        travellingImage = (ImageView) findViewById(R.id.iv_travelling);

        /**
         * 日期
         *
         * */
        sDateView = (TextView) findViewById(R.id.tv_sdate);
        eDateView = (TextView) findViewById(R.id.tv_edate);
        periodResView = (TextView) findViewById(R.id.tv_periodres);
        periodLayout = (RelativeLayout) findViewById(R.id.rll_period);

        /**
         * 天数
         *
         * */
        daysEdit = (EditText) findViewById(R.id.et_days);
        daysResView = (TextView) findViewById(R.id.tv_daysres);
        daysLayout = (RelativeLayout) findViewById(R.id.rll_days);

        /**
         * 币种
         *
         * */
        currencyView = (TextView) findViewById(R.id.tv_currency);
        currencyResView = (TextView) findViewById(R.id.tv_currencyres);
        currencyLayout = (RelativeLayout) findViewById(R.id.rll_currency);
        reimbursableTotalsLayout = (RelativeLayout) findViewById(R.id.rll_doc_reimbursable_totals_optional_exp);
        //不可报销总额
        nonReimbursableTotalsLayout = (RelativeLayout) findViewById(R.id.rll_doc_non_reimbursable_totals_optional_exp);


        // Default reimbursement currency from preferences. A loaded document or a later choice can
        // replace it.
        reimbCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
        currencyView.setText(reimbCurrency);

        pmFlagImage = (ImageView) findViewById(R.id.iv_pmflag);
        pmFlagLayout = (LinearLayout) findViewById(R.id.ll_pmflag);
        /**
         * 预支请求单
         */
        cashDocImage = (ImageView) findViewById(R.id.iv_cashdocid);

        divisionCodeView = (TextView) findViewById(R.id.tv_divisioncode);
        regionCodeView = (TextView) findViewById(R.id.tv_regioncode);
        departmentCodeView = (TextView) findViewById(R.id.tv_departmentcode);
        costCenterCodeView = (TextView) findViewById(R.id.tv_costcentercode);
        jobCodeView = (TextView) findViewById(R.id.tv_jobcode);

        divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        costCenterLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);


        divisionCodeView.setOnClickListener(clickListener);
        regionCodeView.setOnClickListener(clickListener);
        departmentCodeView.setOnClickListener(clickListener);
        costCenterCodeView.setOnClickListener(clickListener);
        jobCodeView.setOnClickListener(clickListener);

        divisionResView = (TextView) findViewById(R.id.tv_divisioncoderes);
        regionResView = (TextView) findViewById(R.id.tv_regioncoderes);
        departmentResView = (TextView) findViewById(R.id.tv_departmentcoderes);
        costCenterResView = (TextView) findViewById(R.id.tv_costcentercoderes);
        jobResView = (TextView) findViewById(R.id.tv_jobcoderes);

        /**
         * 可选字段的主layout
         * */
        optionalLayout = (LinearLayout) findViewById(R.id.optional_ll);

        // The cash display flag comes from the "judge_InOrReject" preferences. It is one of the
        // inputs of updateCashVisibility.
        Map<String, String> returnMapTwo = CookieUtil.getTwoValues(this, "judge_InOrReject",
                CookieUtil.GlobalKeys.caKey,
                CookieUtil.GlobalKeys.caDescKey,
                Context.MODE_MULTI_PROCESS);
        //预支显示或隐藏
        cashDisplay = returnMapTwo.get(CookieUtil.GlobalKeys.caKey);
        //报销方式
        reimMethod = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementMethodKeys.prefFileName, CookieUtil.ReimbursementMethodKeys.reimbMethodKey, Context.MODE_MULTI_PROCESS);

        currencyLayout.setOnClickListener(clickListener);

        // Limits the description to 60 GB2312 bytes.
        setCashLimit(docDescEdit, 60);
        cashDocLayout = (LinearLayout) findViewById(R.id.ll_cashdocid);
        cashDocView = (TextView) findViewById(R.id.tv_cashdocid);
        //预支余额
        balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        cashDocLayout.setOnClickListener(clickListener);

        // The status and approve flags are read here because the permission form key below depends
        // on isApprove.
        Intent intent = getIntent();
        if (null != intent) {
            //获取单据的当前状态，0：说明处于编辑状态
            statusClick = intent.getIntExtra("stitus_click", 0);
            isApprove = intent.getBooleanExtra("approve", false);
        }
        //申请权限或审批权限
        fieldPermissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.expHeaderApprove : FormKeys.expHeaderOffice);
        //事业部主数据
        systemDivision = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        //部门主数据
        systemDepartment = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        //成本中心主数据
        systemCostCenter = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        //区域主数据
        systemRegion = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        //项目主数据
        systemJob = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        // Must run after all the layouts it changes are bound. updateCashVisibility comes after it
        // because it reads cashDisplayShow and cashPermShow, which permission 10013 sets.
        applyPermissions();
        updateCashVisibility();
        //条件满足 显示
        showTravelFields = !("622201".equals(exptypecode) || "0".equals(exptypeflag));

        // Travel mode hides both totals rows. fillFromModel later shows the reimbursable row again
        // for a loaded document.
        if (showTravelFields) {
            //金额
            reimbursableTotalsLayout.setVisibility(View.GONE);
            nonReimbursableTotalsLayout.setVisibility(View.GONE);
            //日期
            periodLayout.setVisibility(View.VISIBLE);
            //天数
            daysLayout.setVisibility(View.VISIBLE);

            sDateView.setOnClickListener(clickListener);
            eDateView.setOnClickListener(clickListener);

            typeLayout.setOnClickListener(clickListener);
            travellingLayout.setOnClickListener(clickListener);
            travellingImage.setOnClickListener(clickListener);


        }

        String sETR = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);

        // Only the value "1" shows the currency row. A missing or any other value hides it.
        if (TextUtils.equals("1", sETR)) {
            currencyLayout.setVisibility(View.VISIBLE);
        } else {
            currencyLayout.setVisibility(View.GONE);
        }

    }

    /**
     * 保存报销单
     */
    private void submitDoc() {
        if (showTravelFields) {
            // Type and travel are required only while their rows are visible, so a row hidden by
            // permission or swTrReq never blocks saving.
            if (typeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(expType)) {
                typeView.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
            if (travellingLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(travelReqId)) {
                travellingView.setBackgroundResource(R.drawable.read_stroke);
                return;
            }
        }
        // optionalJson is never null, so "optionalfields" is sent as "[]" when there are no
        // optional fields.
        JSONArray optionalArray = null;
        if (optionalFields != null && optionalFields.size() != 0) {
            if (!optionalFieldView.checkData()) {
                return;
            }
            optionalArray = optionalFieldView.getOPtionalFieldDetailDate();
            if (optionalArray == null) {
                optionalArray = new JSONArray();
            }
        }
        JSONArray optionalJson = optionalArray == null ? new JSONArray() : optionalArray;
        Map<String, String> pk_serverconfig = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);

        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String submit_url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS) + "/app/exp/savedoc";

        RequestParams params = new RequestParams();
        System.out.println("params1-------->submit_url=" + params + "-----" + submit_url);
        params.add("token", pk_serverconfig.get("token"));
        params.add("docemp", pk_serverconfig.get("docemp"));
        params.add("entity", entity);
        params.add("docid", docId == null ? "" : docId);
        params.add("docdesc", docDescEdit.getText().toString() == null ? "" : docDescEdit.getText().toString());
        // The date shown uses dateFormat, so it goes through formatDateByIndex before being sent.
        params.add("docdate", AppUtils.formatDateByIndex(this, docDateView.getText().toString(), dateFormat));
        params.add("optionalfields", optionalJson.toString());
        if (TextUtils.isEmpty(cashDocId)) {
            cashDocId = "";
        }
        params.add("cashdocid", cashDocId);
        String startDate;
        String endDate;
        String expenseDays;
        // Outside travel mode the period and days are sent as empty strings, even if the hidden
        // views hold text.
        if (showTravelFields) {
            startDate = AppUtils.formatDateByIndex(this, sDateView.getText().toString(), dateFormat);
            endDate = AppUtils.formatDateByIndex(this, eDateView.getText().toString(), dateFormat);
            expenseDays = daysEdit.getText().toString();
        } else {
            startDate = "";
            endDate = "";
            expenseDays = "";
        }
        // This check comes after params are partly built. Returning here only drops the unsent
        // params object.
        if (TextUtils.isEmpty(reimbCurrency)) {
            currencyView.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        params.add("startdate", startDate == null ? "" : startDate);
        params.add("enddate", endDate == null ? "" : endDate);
        params.add("exptype", expType == null ? "" : expType);
        params.add("travelreqid", travelReqId == null ? "" : travelReqId);
        params.add("expensedays", expenseDays == null ? "" : expenseDays);
        params.add("pmflag", pmFlag == null ? "" : pmFlag);
        params.add("reimbcurr", reimbCurrency == null ? "" : reimbCurrency);
        params.add("divisioncode", divisionCode == null ? "" : divisionCode);
        params.add("regioncode", regionCode == null ? "" : regionCode);
        params.add("departmentcode", departmentCode == null ? "" : departmentCode);
        params.add("costcentercode", costCenterCode == null ? "" : costCenterCode);
        params.add("jobcode", jobCode != null ? jobCode : "");

        expenseApiClient.saveDocument(messageHandler, submit_url, params, ExpenseOptionalFieldDocDetailActivity2022101.this);
    }

    //预支请求单和余额的显示
    private void updateCashVisibility() {
        if (TextUtils.equals(cashDisplay, "1") && !TextUtils.equals("0", cashDisplayShow)
                && (TextUtils.equals("0", reimMethod) || TextUtils.equals("1", reimMethod)) && !TextUtils.equals("0", cashPermShow)) {
            cashDocLayout.setVisibility(View.VISIBLE);
            balanceLayout.setVisibility(View.VISIBLE);
        } else {
            cashDocLayout.setVisibility(View.GONE);
            balanceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 对EditText添加监听，限制字节长度
     */
    private void setCashLimit(final EditText editText, final int limit) {
        editText.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editCount;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start;
                editCount = count;
            }

            @Override
            public void afterTextChanged(Editable s) {
                String editable = s.toString();

                int len;
                try {
                    len = editable.getBytes("GB2312").length;

                } catch (UnsupportedEncodingException e) {

                    e.printStackTrace();
                    len = 0;
                }
                // The limit counts GB2312 bytes, not characters. A CJK character takes 2 bytes, so
                // 60 allows about 30 of them or 60 ASCII characters. If the encoding is
                // unavailable, the length counts as 0 and no limit applies.
                if (len > limit) {// 判断字符串长度是否大于最大长度
                    // The end of the newly inserted text is trimmed in one step until the whole
                    // text fits, and the toast is shown once.
                    int end = Math.min(editStart + editCount, editable.length());
                    // s.delete calls afterTextChanged again. The text is now within the limit, so
                    // the second call removes nothing and shows no toast.
                    int cut = CommonUtil.byteLimitCut(editable, editStart, end, limit);
                    if (cut < end) {
                        s.delete(cut, end);
                        ToastHelper.showShortToast(CommonUtil.formatMessage(ResourceCache.getInstance(ExpenseOptionalFieldDocDetailActivity2022101.this).getString(R.string.MaxLengthTip), "" + limit));
                    }
                }
            }
        });
    }


    /**
     * 从权限中获取数据并动态绑定
     */
    private void applyPermissions() {
        if (fieldPermissions != null && fieldPermissions.size() >= 0) {

            for (int i = 0; i < fieldPermissions.size(); i++) {
                FieldPermission permissions = fieldPermissions.get(i);
                //不可报销总额

                if ("10002".equals(permissions.getId())) {
                    // 10002 sets the non-reimbursable row's visibility and label color, and
                    // records nonReimbVisible so fillFromModel can show the row again.
                    if (disabledFlag.equals(permissions.getShow())) {
                        nonReimbVisible = false;
                        nonReimbursableTotalsLayout.setVisibility(View.GONE);
                    } else {
                        nonReimbVisible = true;
                        nonReimbursableTotalsLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            nonReimbursableTotalsLabel.setTextColor(getResources().getColor(R.color.greay));
                        } else {
                            nonReimbursableTotalsLabel.setTextColor(getResources().getColor(R.color.black));
                        }

                    }
                } else if ("10003".equals(permissions.getId())) {
                    // 10003 only records flags. fillFromModel applies creditVisible to the credit
                    // row, and creditEditable is set but not read in this class.
                    if (disabledFlag.equals(permissions.getShow())) {
                        creditVisible = false;
                    } else {
                        creditVisible = true;
                        if (TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            creditEditable = false;
                        } else {
                            creditEditable = true;
                        }
                    }
                } else if ("10004".equals(permissions.getId())) {
                    // optionalAllowed is taken even when the entry hides the fields, so it is
                    // always current when the handler renders them.
                    optionalAllowed = permissions.getAllowed();
                    if (disabledFlag.equals(permissions.getShow())) {
                        optionalVisible = false;
                    } else {
                        optionalVisible = true;

                    }
                }
                //类型
                else if ("10007".equals(permissions.getId())) {
                    // 10007 only records flags. initData() uses them to show and enable the type
                    // row.
                    if (disabledFlag.equals(permissions.getShow())) {
                        typeVisible = false;
                    } else {
                        typeVisible = true;
                        if (TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            typeEnabled = false;
                        } else {
                            typeEnabled = true;

                        }
                    }

                } else if ("10008".equals(permissions.getId())) {

                    // Division row. It is hidden by permission or by the system flag "0". When
                    // shown, it is enabled with a black label unless allowed is "0".
                    if (disabledFlag.equals(permissions.getShow()) || TextUtils.equals("0", systemDivision)) {
                        divisionLayout.setVisibility(View.GONE);
                    } else {
                        divisionLayout.setVisibility(View.VISIBLE);

                        if (!TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            divisionCodeView.setEnabled(true);
                            divisionResView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            divisionCodeView.setEnabled(false);
                            divisionResView.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }

                } else if ("10009".equals(permissions.getId())) {

                    if (disabledFlag.equals(permissions.getShow()) || TextUtils.equals("0", systemRegion)) {
                        regionLayout.setVisibility(View.GONE);
                    } else {
                        regionLayout.setVisibility(View.VISIBLE);

                        if (!TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            regionCodeView.setEnabled(true);
                            regionResView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            regionCodeView.setEnabled(false);
                            regionResView.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }

                } else if ("10010".equals(permissions.getId())) {

                    if (disabledFlag.equals(permissions.getShow()) || TextUtils.equals("0", systemDepartment)) {
                        departmentLayout.setVisibility(View.GONE);
                    } else {
                        departmentLayout.setVisibility(View.VISIBLE);

                        if (!TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            departmentCodeView.setEnabled(true);
                            departmentResView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            departmentCodeView.setEnabled(false);
                            departmentResView.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }

                } else if ("10011".equals(permissions.getId())) {
                    if (disabledFlag.equals(permissions.getShow()) || TextUtils.equals("0", systemCostCenter)) {
                        costCenterLayout.setVisibility(View.GONE);
                    } else {
                        costCenterLayout.setVisibility(View.VISIBLE);

                        if (!TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            costCenterCodeView.setEnabled(true);
                            costCenterResView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            costCenterCodeView.setEnabled(false);
                            costCenterResView.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                } else if ("10012".equals(permissions.getId())) {

                    if (disabledFlag.equals(permissions.getShow()) || TextUtils.equals("0", systemJob)) {
                        jobLayout.setVisibility(View.GONE);
                    } else {
                        jobLayout.setVisibility(View.VISIBLE);

                        if (!TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            jobCodeView.setEnabled(true);
                            jobResView.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            jobCodeView.setEnabled(false);
                            jobResView.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                } else if ("10013".equals(permissions.getId())) {
                    // 10013 drives the cash row only. updateCashVisibility, called right after
                    // this method, sets the cash and balance rows together.
                    cashDisplayShow = permissions.getShow();
                    cashPermShow = permissions.getShow();
                    cashAllowed = permissions.getAllowed();

                    if (TextUtils.equals(cashDisplay, "1") && (TextUtils.equals("0", reimMethod) || TextUtils.equals("1", reimMethod)) && !TextUtils.equals("0", cashPermShow)) {
                        cashDocLayout.setVisibility(View.VISIBLE);

                    } else {
                        cashDocLayout.setVisibility(View.GONE);

                    }
                } else if ("10001".equals(permissions.getId())) {
                    // 10001 shows or hides the description block and enables the description field
                    // unless allowed is "0".
                    if (disabledFlag.equals(permissions.getShow())) {
                        optionalLayout.setVisibility(View.GONE);
                    } else {
                        optionalLayout.setVisibility(View.VISIBLE);
                        if (TextUtils.equals(disabledFlag, permissions.getAllowed())) {
                            docDescEdit.setEnabled(false);
                        } else {
                            docDescEdit.setEnabled(true);
                        }
                    }
                }
            }
        }
    }


    /**
     * 选择类型
     *
     * @param refname
     */

    private void setExpType(String refname) {
        typeView.setText(refname);

        if ("1".equals(swTrReq)) {
            travellingLayout.setVisibility(View.VISIBLE);

        } else {
            travelReqId = "";
            travellingLayout.setVisibility(View.GONE);

            setFieldsEnabled(true);
            periodResView.setTextColor(Color.BLACK);
            daysResView.setTextColor(Color.BLACK);
            reimbursableTotalsLabel.setTextColor(Color.GRAY);
            nonReimbursableTotalsLabel.setTextColor(Color.GRAY);
        }

        typeView.setBackgroundResource(0);
        //去找对应的exptype 类型
        requestExpenseType();
        // Only "0" shows the unchecked box.
        if (TextUtils.equals(pmFlag, "0")) {
            pmFlagImage.setBackgroundResource(R.drawable.check_box_unselected);
        } else {
            pmFlagImage.setBackgroundResource(R.drawable.check_box_selected);
        }

    }

    /**
     * 初始化左侧
     */
    public void fillLabels() {
        // 左侧Label
        docDateLabel.setText(ResourceCache.getInstance(this).getString(R.string.doc_date));


        reimbursableTotalsLabel.setText(ResourceCache.getInstance(this).getString(R.string.reimbursable_totals));

        nonReimbursableTotalsLabel.setText(ResourceCache.getInstance(this).getString(R.string.non_reimbursable_totals));


        currencyResView.setText(ResourceCache.getInstance(this).getString(R.string.currency));


        // Looks the five org-code labels up again. They point to the same views bindViews bound.
        divisionResView = (TextView) findViewById(R.id.tv_divisioncoderes);
        regionResView = (TextView) findViewById(R.id.tv_regioncoderes);
        departmentResView = (TextView) findViewById(R.id.tv_departmentcoderes);
        costCenterResView = (TextView) findViewById(R.id.tv_costcentercoderes);
        jobResView = (TextView) findViewById(R.id.tv_jobcoderes);


        // 差旅左侧Label
        if (!"622201".equals(expTypeCode) && !"0".equals(expFlag)) {


            creditResView.setText(ResourceCache.getInstance(this).getString(R.string.creit));

            typeResView.setText(ResourceCache.getInstance(this).getString(R.string.exp_type));

            travellingResView.setText(ResourceCache.getInstance(this).getString(R.string.travelreq));

            periodResView.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));

            daysResView.setText(ResourceCache.getInstance(this).getString(R.string.expensedays));

        }


        // 预支申请单ID
        TextView cashDocIdLabel = (TextView) findViewById(R.id.tv_cashdocidres);
        // 预支余额
        TextView balanceLabel = (TextView) findViewById(R.id.tv_balanceres);
        TextView pmFlagLabel = (TextView) findViewById(R.id.tv_pmflagres);

        // 预支申请单ID
        cashDocIdLabel.setText(ResourceCache.getInstance(this).getString(R.string.Advance_Request));
        // 预支余额
        balanceLabel.setText(ResourceCache.getInstance(this).getString(R.string.Advance_Balance));
        pmFlagLabel.setText(ResourceCache.getInstance(this).getString(R.string.PJC_Related));


        //事业部，部门，成本中心，JOB编码等
        divisionResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_Division));
        regionResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_Region));
        departmentResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_Department));
        costCenterResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_CostCenter));
        jobResView.setText(ResourceCache.getInstance(this).getString(R.string.Public_JOB));
    }

    /**
     * Routes each finder's result by request code. Every case reads a serializable "data" extra
     * and does nothing when the intent or the extra is missing, so a finder that returns no intent
     * leaves the form unchanged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

                case requestTypeCode: {//费用类型
                    if (data == null) {
                        return;
                    }
                    ExpenseTypeModel exptypemodel = (ExpenseTypeModel) data.getSerializableExtra("data");
                    if (exptypemodel == null) {
                        return;
                    }
                    // pmFlag, swTrReq and expType must be set before setExpType, which reads them
                    // to set up the travel row and the type query.
                    pmFlag = exptypemodel.getPmflag();
                    //出行申请必输标记
                    swTrReq = exptypemodel.getSwtrreq();
                    expType = exptypemodel.getCode();
                    setExpType(exptypemodel.getDesc());
                }
                break;


                case requestTravelCode: {//出行申请
                    if (data == null) {
                        return;
                    }
                    ModelTravelEntry modeltravelentry = (ModelTravelEntry) data.getSerializableExtra("data");
                    if (modeltravelentry == null) {
                        return;
                    }
                    // Storing travelReqId before requestTravelInfo matters, because that URL sends
                    // it as docid. The reply later fills dates, days and amounts through the
                    // handler.
                    travelReqId = modeltravelentry.getDocid();

                    travellingView.setText(modeltravelentry.getDocdesc());

                    requestTravelInfo();

                    periodResView.setTextColor(Color.GRAY);
                    daysResView.setTextColor(Color.GRAY);
                    reimbursableTotalsLabel.setTextColor(Color.GRAY);
                    nonReimbursableTotalsLabel.setTextColor(Color.GRAY);
                    travellingView.setBackgroundResource(R.color.white);
                }
                break;
                // Same update as the wheel picker: new code and decimals, then the three amounts
                // are reparsed and reformatted with the new decimal count.
                case requestCurrencyCode: {//币种
                    if (data == null) {
                        return;
                    }
                    ModelTravelCurrency modelTravelCurrency = (ModelTravelCurrency) data.getSerializableExtra("data");
                    if (modelTravelCurrency == null) {
                        return;
                    }
                    reimbCurrency = modelTravelCurrency.getCurrency();
                    currencyDecimals = modelTravelCurrency.getCurrdec();
                    currencyView.setText(reimbCurrency);
                    currencyView.setBackgroundResource(0);

                    String reimbursabletotals = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity2022101.this, reimbursableTotalsEdit.getText().toString(), false);
                    String nonReimbursabletotals = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity2022101.this, nonReimbursableTotalsEdit.getText().toString(), false);
                    String creditexpense = CommonUtils.cutNumberString(ExpenseOptionalFieldDocDetailActivity2022101.this, creditEdit.getText().toString(), false);
                    //修改分隔符
                    if (",".equals(decimalSeparator)) {
                        reimbursabletotals = reimbursabletotals.replaceAll(",", ".");
                        nonReimbursabletotals = nonReimbursabletotals.replaceAll(",", ".");
                        creditexpense = creditexpense.replaceAll(",", ".");
                    }
                    reimbursableTotalsEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity2022101.this,
                            Double.parseDouble(reimbursabletotals), Integer.parseInt(currencyDecimals), true));
                    nonReimbursableTotalsEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity2022101.this,
                            Double.parseDouble(nonReimbursabletotals), Integer.parseInt(currencyDecimals), true));
                    creditEdit.setText(CommonUtils.formatNumber(ExpenseOptionalFieldDocDetailActivity2022101.this,
                            Double.parseDouble(creditexpense), Integer.parseInt(currencyDecimals), true));
                }
                break;
                case requestCashCode: {//预支请求单
                    if (data == null) {
                        return;
                    }

                    ExpCashModel expCashModel = (ExpCashModel) data.getSerializableExtra("data");

                    if (expCashModel != null) {
                        // The chosen advance's id is kept for saving and shown next to its
                        // balance.
                        cashDocId = expCashModel.getCashdoicd();
                        cashDocView.setText(expCashModel.getCashdoicd());
                        balanceView.setText(expCashModel.getBalance());
                    }
                }
                break;
                case requestDivisionCode: {//事业部
                    if (data == null) {
                        return;
                    }
                    ExpDivisionListModel expDivisionListModel = (ExpDivisionListModel) data.getSerializableExtra("data");
                    if (expDivisionListModel != null) {
                        divisionCode = expDivisionListModel.getDivisioncode();
                        // Same bracket rule as in initData(Bundle). A description with "[" is
                        // shown as is, otherwise it gets "[code] " in front.
                        if (expDivisionListModel.getDivisiondesc().contains("[")) {
                            divisionCodeView.setText(expDivisionListModel.getDivisiondesc());
                        } else {
                            divisionCodeView.setText("[" + divisionCode + "] " + expDivisionListModel.getDivisiondesc());
                        }
                    }

                }
                break;
                case requestRegionCode: {//区域
                    if (data == null) {
                        return;
                    }
                    ExpRegionListModel expRegionListModel = (ExpRegionListModel) data.getSerializableExtra("data");
                    if (expRegionListModel != null) {
                        regionCode = expRegionListModel.getRegioncode();
                        if (expRegionListModel.getRegiondesc().contains("[")) {
                            regionCodeView.setText(expRegionListModel.getRegiondesc());
                        } else {
                            regionCodeView.setText("[" + regionCode + "] " + expRegionListModel.getRegiondesc());
                        }
                    }

                }
                break;
                case requestDepartmentCode: {//部门
                    if (data == null) {
                        return;
                    }
                    ExpDepartmentListModel expDepartmentListModel = (ExpDepartmentListModel) data.getSerializableExtra("data");
                    if (expDepartmentListModel != null) {
                        departmentCode = expDepartmentListModel.getDepartmentcode();
                        if (expDepartmentListModel.getDepartmentdesc().contains("[")) {
                            departmentCodeView.setText(expDepartmentListModel.getDepartmentdesc());
                        } else {
                            departmentCodeView.setText("[" + departmentCode + "] " + expDepartmentListModel.getDepartmentdesc());
                        }
                    }

                }
                break;
                case requestCostCenterCode: {//成本中心
                    if (data == null) {
                        return;
                    }
                    ExpCostcenterListModel expCostcenterListModel = (ExpCostcenterListModel) data.getSerializableExtra("data");
                    if (expCostcenterListModel != null) {
                        costCenterCode = expCostcenterListModel.getCostcentercode();
                        if (expCostcenterListModel.getCostcenterdesc().contains("[")) {
                            costCenterCodeView.setText(expCostcenterListModel.getCostcenterdesc());
                        } else {
                            costCenterCodeView.setText("[" + costCenterCode + "] " + expCostcenterListModel.getCostcenterdesc());
                        }
                    }

                }
                break;
                case requestJobCode: {//项目
                    if (data == null) {
                        return;
                    }
                    ExpJobListModel expJobListModel = (ExpJobListModel) data.getSerializableExtra("data");
                    if (expJobListModel != null) {
                        jobCode = expJobListModel.getJobcode();
                        if (expJobListModel.getJobdesc().contains("[")) {
                            jobCodeView.setText(expJobListModel.getJobdesc());
                        } else {
                            jobCodeView.setText("[" + jobCode + "] " + expJobListModel.getJobdesc());
                        }
                    }

                }
                break;
                // 273 belongs to the optional-field view's own finders, so the whole result is
                // handed to it.
                case 273: {//可选字段选择结果
                    if (data == null) {
                        return;
                    }
                    optionalFieldView.onOptionalFieldResult(requestCode, data);
                }
                break;

            default: {
                return;
            }
        }

    }

    /**
     * The dialog's date goes through formatDateCompactDash and then into dateFormat for display. A
     * start or end date change recomputes days counting both ends: a difference of 0 shows 1, and
     * a ParseException shows "0".
     */
    @Override
    public void onConfirm(String entry, String s2, int target) {
        String dateStr = AppUtils.formatDateCompactDash(this, entry);
        dateStr = AppUtils.formatDateByIndexOrDefault(this, dateStr, dateFormat);
        if (dateEditing) {
            switch (target) {
                case 1: {
                    docDateView.setText(dateStr);
                    docDateView.setBackgroundResource(R.color.White);
                }
                break;
                case 2: {
                    sDateView.setText(dateStr);
                    String startDate = sDateView.getText().toString();
                    String endDate = eDateView.getText().toString();
                    startDate = AppUtils.formatDateByIndex(ExpenseOptionalFieldDocDetailActivity2022101.this, startDate, dateFormat);
                    endDate = AppUtils.formatDateByIndex(ExpenseOptionalFieldDocDetailActivity2022101.this, endDate, dateFormat);
                    startDate = AppUtils.formatDateDash(ExpenseOptionalFieldDocDetailActivity2022101.this, startDate);
                    endDate = AppUtils.formatDateDash(ExpenseOptionalFieldDocDetailActivity2022101.this, endDate);
                    try {
                        long days = CommonUtils.getDaysBetweenStrict(startDate, endDate);
                        daysEdit.setText(days + 1 + "");
                    } catch (ParseException e) {
                        daysEdit.setText("0");
                    }
                }
                break;
                case 3: {
                    eDateView.setText(dateStr);
                    String startDate = sDateView.getText().toString();
                    String endDate = eDateView.getText().toString();
                    startDate = AppUtils.formatDateByIndex(ExpenseOptionalFieldDocDetailActivity2022101.this, startDate, dateFormat);
                    endDate = AppUtils.formatDateByIndex(ExpenseOptionalFieldDocDetailActivity2022101.this, endDate, dateFormat);
                    startDate = AppUtils.formatDateDash(ExpenseOptionalFieldDocDetailActivity2022101.this, startDate);
                    endDate = AppUtils.formatDateDash(ExpenseOptionalFieldDocDetailActivity2022101.this, endDate);
                    try {
                        long days = CommonUtils.getDaysBetweenStrict(startDate, endDate);
                        daysEdit.setText(days + 1 + "");
                    } catch (ParseException e) {
                        daysEdit.setText("0");
                    }
                }
                break;
            }
        } else {
            // The optional-field model stores the formatDateCompactDash form as both value and
            // description, while the view shows the display form.
            String tstr = AppUtils.formatDateCompactDash(this, entry);
            valueView.setText(dateStr);
            valueView.setBackgroundResource(R.color.White);
            optionalFieldModel.setValuedesc(tstr);
            optionalFieldModel.setValue(tstr);
        }
    }

    /**
     * 请求可选字段
     */
    private void requestOptionalFields() {

        Map<String, String> pk_serverconfig = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String optionalfieldsurl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS) + "/app/exp/entryotpionalfields";
        try {
            optionalfieldsurl = optionalfieldsurl + "?token=" + URLEncoder.encode(pk_serverconfig.get("token"), "utf-8") + "&entity="
                    + URLEncoder.encode(entity, "utf-8") + "&docemp=" + URLEncoder.encode("" + pk_serverconfig.get("docemp"), "utf-8")
                    + "&docid=" + docId;
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        expenseApiClient.getOptionalFields(messageHandler, optionalfieldsurl, ExpenseOptionalFieldDocDetailActivity2022101.this);
    }

    /**
     * 通过optionalfieldmodel 自动填充页面
     *
     * @param
     */
    public void fillFromModel(OptionalfieldsModel optionalfieldsmodel) {
        if (showTravelFields) {
            String creditshow = optionalfieldsmodel.getCreditshow();
            String startdate = optionalfieldsmodel.getStartdate();
            String enddate = optionalfieldsmodel.getEnddate();
            String sdate = AppUtils.formatDateByIndexOrDefault(this, startdate, dateFormat);
            String edate = AppUtils.formatDateByIndexOrDefault(this, enddate, dateFormat);

            expType = optionalfieldsmodel.getExptype();
            swTrReq = optionalfieldsmodel.getSwtrreq();
            travelReqId = optionalfieldsmodel.getTravelreqid();
            reimbCurrency = optionalfieldsmodel.getReimbcurr();

            cashDisplay = optionalfieldsmodel.getCashdisplay();
            reimMethod = optionalfieldsmodel.getReimmethod();
            updateCashVisibility();

            // A linked travel request fixes the period and days, so those inputs are disabled and
            // their labels turn gray.
            if (!TextUtils.isEmpty(travelReqId)) {
                travellingLayout.setVisibility(View.VISIBLE);
                sDateView.setEnabled(false);
                eDateView.setEnabled(false);
                daysEdit.setEnabled(false);
                periodResView.setTextColor(Color.GRAY);
                daysResView.setTextColor(Color.GRAY);
                reimbursableTotalsLabel.setTextColor(Color.GRAY);
                nonReimbursableTotalsLabel.setTextColor(Color.GRAY);
            }
            // bindViews hid the totals in travel mode. A loaded document shows the reimbursable
            // row, and the non-reimbursable row only if its permission allows it.
            reimbursableTotalsLayout.setVisibility(View.VISIBLE);
            if (nonReimbVisible) {
                nonReimbursableTotalsLayout.setVisibility(View.VISIBLE);
            }
            typeView.setText(optionalfieldsmodel.getExptypedesc());
            travellingView.setText(optionalfieldsmodel.getTravelreqdesc());
            sDateView.setText(sdate);
            eDateView.setText(edate);
            daysEdit.setText(optionalfieldsmodel.getExpensedays());
            // Credit shows only when the document's creditshow is not "0" and permission 10003
            // made it visible.
            if ("0".equals(creditshow) || !creditVisible) {
                creditLayout.setVisibility(View.GONE);
            } else {
                creditLayout.setVisibility(View.VISIBLE);
                creditEdit.setText(optionalfieldsmodel.getCreditexpense());
            }
        }

        currencyView.setText(optionalfieldsmodel.getReimbcurr());

        cashDocId = optionalfieldsmodel.getCashdocid();
        balanceValue = optionalfieldsmodel.getBalance();
        cashDocView.setText(cashDocId);
        balanceView.setText(balanceValue);

        // The checkbox state comes from the document's pjcrelateds value. "0" gives the unchecked
        // box.
        pmFlag = optionalfieldsmodel.getPjcrelateds();

        if (TextUtils.equals(pmFlag, "0")) {
            pmFlagImage.setBackgroundResource(R.drawable.check_box_unselected);
        } else  {
            pmFlagImage.setBackgroundResource(R.drawable.check_box_selected);
        }

        divisionCode = optionalfieldsmodel.getDivisioncode();
        regionCode = optionalfieldsmodel.getRegioncode();
        departmentCode = optionalfieldsmodel.getDepartmentcode();
        costCenterCode = optionalfieldsmodel.getCostcentercode();
        jobCode = optionalfieldsmodel.getJobcode();
        String divisiondesc = optionalfieldsmodel.getDivisiondesc() == null ? "" : optionalfieldsmodel.getDivisiondesc();
        String regiondesc = optionalfieldsmodel.getRegiondesc() == null ? "" : optionalfieldsmodel.getRegiondesc();
        String depcodename = optionalfieldsmodel.getDepartmentdesc() == null ? "" : optionalfieldsmodel.getDepartmentdesc();
        String costcenterdesc = optionalfieldsmodel.getCostcenterdesc() == null ? "" : optionalfieldsmodel.getCostcenterdesc();
        String descjobcode = optionalfieldsmodel.getJobdesc() == null ? "" : optionalfieldsmodel.getJobdesc();

        if (!TextUtils.isEmpty(divisionCode) && !divisiondesc.contains("[")) {
            divisionCodeView.setText("[" + divisionCode + "] " + divisiondesc);
        } else {
            divisionCodeView.setText(divisiondesc);
        }

        if (!TextUtils.isEmpty(regionCode) && !regiondesc.contains("[")) {
            regionCodeView.setText("[" + regionCode + "] " + regiondesc);
        } else {
            regionCodeView.setText(regiondesc);
        }

        if (!TextUtils.isEmpty(departmentCode) && !depcodename.contains("[")) {
            departmentCodeView.setText("[" + departmentCode + "] " + depcodename);
        } else {
            departmentCodeView.setText(depcodename);
        }

        if (!TextUtils.isEmpty(costCenterCode) && !costcenterdesc.contains("[")) {
            costCenterCodeView.setText("[" + costCenterCode + "] " + costcenterdesc);
        } else {
            costCenterCodeView.setText(costcenterdesc);
        }

        if (!TextUtils.isEmpty(jobCode) && !descjobcode.contains("[")) {
            jobCodeView.setText("[" + jobCode + "] " + descjobcode);
        } else {
            jobCodeView.setText(descjobcode);
        }
    }

    /**
     * 请求出行申请信息接口
     */
    public void requestTravelInfo() {

        Map<String, String> pk_serverconfig = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey,
                null, Context.MODE_MULTI_PROCESS);

        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);

        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS) + "/app/exp/travelreqinfo";


        try {
            url = url + "?token=" + URLEncoder.encode(pk_serverconfig.get("token"), "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docemp="
                    + URLEncoder.encode(pk_serverconfig.get("docemp") + "", "utf-8")
                    + "&docid=" + travelReqId;
        } catch (
                UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TaggedLogger.getInstance(logTag).info("url=" + url);
        documentParseData.getTravelReqInfo(messageHandler, url, ExpenseOptionalFieldDocDetailActivity2022101.this);
    }

    /**
     * 使用travelreqmodel填充页面
     *
     * @param travelreq
     */
    public void fillFromTravelRequest(List<ExpenseTravelRequestModel> travelreq) {
        if (travelreq == null || travelreq.size() == 0) {
            return;
        }

        ExpenseTravelRequestModel model = travelreq.get(0);
        String startdate = model.getStartdate();
        String enddate = model.getEnddate();
        currencyDecimals = model.getDecimal();
        reimbCurrency = model.getReimbcurr();

        startdate = AppUtils.formatDateByIndexOrDefault(this, startdate, dateFormat);
        enddate = AppUtils.formatDateByIndexOrDefault(this, enddate, dateFormat);
        sDateView.setText(startdate);
        eDateView.setText(enddate);
        daysEdit.setText(model.getExpensedays());
        currencyView.setText(reimbCurrency);
        reimbursableTotalsEdit.setText(model.getReimbursabletotals());
        nonReimbursableTotalsEdit.setText(model.getNonreimbursabletotals());
        creditEdit.setText(model.getCreditexpense());
        cashDocView.setText(model.getCashdocid());
        balanceView.setText(model.getBalance());

        //可选字段获取问题
        if (model.getOptionalfieldsModelList() != null && model.getOptionalfieldsModelList().size() != 0) {
            List<OptionalfieldsModel> list = new ArrayList<OptionalfieldsModel>();
            list.addAll(model.getOptionalfieldsModelList());

            boolean isSameData = false;

            // Values are copied only into fields already in optionalFields with the same optfield
            // name. For example, a request with fields A and C against a current list A and B
            // updates A and ignores C; if nothing matches, the view is not redrawn.
            for (int i = 0; i < optionalFields.size(); i++) {
                for (int k = 0; k < list.size(); k++) {
                    if (optionalFields.get(i).getOptfield().equals(list.get(k).getOptfield())) {
                        optionalFields.get(i).setValue(list.get(k).getValue());
                        optionalFields.get(i).setValuedesc(list.get(k).getValuedesc());
                        optionalFields.get(i).setValueset(list.get(k).getValueset());
                        isSameData = true;
                    }
                }
            }

            // 添加可选字段
            if (isSameData) {
                if (TextUtils.equals("0", optionalAllowed))
                    optionalFieldView.setOptionalFields(optionalFields, false);
                else
                    optionalFieldView.setOptionalFields(optionalFields, editable);
            }
        }
    }

    /**
     * 设置日期、天数是否可编辑，以及预支请求单是否可点
     */
    public void setFieldsEnabled(boolean enabled) {
        sDateView.setEnabled(enabled);
        eDateView.setEnabled(enabled);
        daysEdit.setEnabled(enabled);

        if (TextUtils.equals("0", cashAllowed)) {
            cashDocLayout.setEnabled(false);
        } else {
            cashDocLayout.setEnabled(true);
        }
    }

    /**
     * 打开查找页面或请求币种列表
     *
     * @param index
     */
    public void startFinder(int index) {
        Intent finderIntent = null;

        switch (index) {
            // 费用类型
            case requestTypeCode: {
                finderIntent = new Intent(this, ExpenseFinderTypeActivity.class);
                break;
            }

            // 差旅申请
            case requestTravelCode: {
                finderIntent = new Intent(this, ExpenseFinderTravelActivity.class);
                finderIntent.putExtra("exptype", expType);
                break;
            }

            // 币种
            case requestCurrencyCode: {

                TravelDataService client = TravelDataService.instance;
                Map<String, String> reimCurrencyUrlMap = CookieUtil.getTwoValues(ExpenseOptionalFieldDocDetailActivity2022101.this,
                        CookieUtil.LoginKeys.loginKey,
                        CookieUtil.LoginKeys.tokenKey,
                        CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
                String reimCurrencyUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey,
                        CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/exp/findreimbursecurrency";


                //当前账号实体
                String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey,
                        CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);


                try {
                    reimCurrencyUrl = reimCurrencyUrl + "?token="
                            + URLEncoder.encode(reimCurrencyUrlMap.get("token"), "utf-8")
                            + "&docemp=" + URLEncoder.encode(reimCurrencyUrlMap.get("docemp")) + "&entity="
                            + URLEncoder.encode(entity, "utf-8");

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                TaggedLogger.getInstance(logTag).info("我得到的submit_url=" + reimCurrencyUrl);
                // 币种接口
                client.getCurrencies(messageHandler, reimCurrencyUrl, ExpenseOptionalFieldDocDetailActivity2022101.this);
                return;
            }

            default:
                return;
        }
        startActivityForResult(finderIntent, index);
    }
}
