/*
 * Shows one expense line of an expense document so it can be created, edited or viewed read-only,
 * and saves it by posting a multipart form to the server path "/app/exp/save". initViews calls
 * bindViews, which creates ExpenseController, and then loadIntentData, which reads the serialized
 * "modeldata" map and many shared-preference flags. initData then builds the custom number
 * keyboard and calls openDetailByStatus, which lays out the screen from docStatus, newDetailStatus
 * and findDetailStatus. Lookups run through ExpenseController and HttpHelper and report back to
 * messageHandler by message code, while search screens return through onActivityResult.
 * recalcAmounts keeps amount, unit cost and quantity consistent, and lockFlag decides which of
 * them is derived.
 */
package com.seltenex.prevesion.v650001.expense;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.VendorSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.ExpenseType;
import com.seltenex.model.Phase;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TaxamtBeans;
import com.seltenex.model.Vender_Model;
import com.seltenex.model.Wbs;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.launcher.ActivityLauncher;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.wheel.WheelSelectListener;
import com.seltenex.HttpUtil.HttpHelper;
import com.seltenex.activity.expense.ExpenseController;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;

/**
 * 费用单据打开页面
 */
public class ExpenseDetailActivity extends BaseActivity implements View.OnClickListener, CalendarDialog.ConfirmListener, View.OnFocusChangeListener {
    /**
     * Display fields for the expense line. typeText, dateText, invoiceDateText, projectText,
     * phaseText and taskText double as required-field markers: submitExpense gives them a red
     * stroke background when empty, and the pickers reset it to white.
     */
    private TextView dateText, typeText, amountText, projectText, phaseText, quantityLabel, unitCostLabel, taxText1, taxText2, taxText3, taxText4, taxText5, wbsText, taskText, projectLabel,
            phaseLabel, invoiceDateText;

    /**
     * Numeric inputs are bound to the custom number keyboard in initKeyboard, and each gets a
     * decimal-digit filter. notesEdit and invoiceNumEdit use the system keyboard through
     * onFocusChange.
     */
    private EditText amountEdit, quantityEdit, unitCostEdit, notesEdit, taxAmountEdit1, taxAmountEdit2, taxAmountEdit3, taxAmountEdit4, taxAmountEdit5, invoiceNumEdit;

    /**
     * Tappable rows that open the type picker and the project, phase, WBS and task searches. Their
     * visibility is set by the project flags in openDetailByStatus and fillFromExpenseType.
     */
    private RelativeLayout typeLayout, projectLayout, phaseLayout, wbsLayout, taskLayout;

    /**
     * Shows numberKeyboard for the bound EditTexts and reports focus changes to onKeyboardFocus.
     * It is also handed to optionalFieldView so that optional fields share the same keyboard.
     */
    private CustomKeyboardManager keyboard;

    private BaseCustomKeyboard numberKeyboard;

    /**
     * Decimal separator from the "config" preferences, "." when unset. When it is ",", every
     * numeric string has its commas replaced by dots before Double.parseDouble and before it is
     * sent to the server.
     */
    protected String decimalSeparator;

    /**
     * Decimal places for the amount and tax inputs, read in loadIntentData. initKeyboard passes it
     * to Integer.parseInt, so it must hold an integer string before initData runs.
     */
    protected String amountDecimals;
    /**
     * Default unit cost that comes with the selected expense type, as a plain number string.
     * refreshAmountFields parses it with Double.parseDouble, and openDetailByStatus turns an empty
     * value into "0" before formatting it.
     */
    private String unitCostRaw = "";
    /**
     * Amount of the loaded detail, set in fillFromExpenseType. An empty value puts "0" in
     * amountEdit.
     */
    private String amount;

    protected PublicAccessoryUtils accessoryUtils;

    protected TileBar bottomButtons;

    protected LinearLayout bottomButtonLayout;

    private LinearLayout taxLayout1;

    private LinearLayout taxLayout2;

    private LinearLayout taxLayout3;

    private LinearLayout taxLayout4;

    private LinearLayout taxLayout5;

    /**
     * Attachment file taken from accessoryUtils at save time. It is added to the form as "photo"
     * only when non-null.
     */
    private File accessoryFile;

    protected OptionalFieldView optionalFieldView;
    /**
     * Set to true by the navigation bar's done action just before submitExpense runs.
     */
    protected boolean saveRequested = true;
    /**
     * Set to 3 by the editable branches of openDetailByStatus and to 4 by its read-only branch.
     */
    protected int detailMode = 3;
    /**
     * Request code for VendorSearchActivity. onActivityResult checks it after its main switch and
     * reads a Vender_Model from the "vendor" extra.
     */
    private final int vendorRequestCode = 101;

    private RelativeLayout vendorLayout, invoiceNumLayout, invoiceDateLayout;
    private TextView vendorText;

    /**
     * Title of the type row. It turns grey in the states where the type cannot be changed.
     */
    protected TextView typeHintLabel;
    /**
     * When it is "3", picking a project, phase or WBS does not ask
     * ExpenseController.loadSelections for default lower-level values.
     */
    protected String defPhaseWbsTask = "";
    /**
     * Document status from the intent: 0 unsubmitted, 1 unsettled, and so on, per the Chinese
     * notes below. It is -1 when the value is missing or not an integer, which matches no branch
     * of openDetailByStatus.
     */
    protected int docStatus = -1;
    /**
     * For docStatus 0, 1 means a new detail whose type can be chosen and 0 means one opened from a
     * search. It is -1 when absent.
     */
    protected int newDetailStatus = -1;
    /**
     * State of a stored detail. 0 makes it editable with delete and copy tiles, 2 reads the
     * project flags from the approval preferences, and any other value opens it read-only.
     */
    protected int findDetailStatus = -1;
    /**
     * Currency code shown after the amount. It comes from the intent or the chosen type, and falls
     * back to the reimbursement currency preference in openDetailByStatus.
     */
    private String defCurrency = "";
    /**
     * Single-currency switch. At "0" the currency label is shrunk to zero width, and submitExpense
     * sends the currency field instead of the label text.
     */
    private String currencyHidden = "";
    /**
     * Optional fields shown in optionalFieldView. Its contents come from the local cache, the
     * loaded detail or a merge with serverOptionalFields in message 4868, and submitExpense
     * collects their values from the view.
     */
    protected List<OptionalfieldsModel> optionalFieldList = new ArrayList<>();
    protected int optionalFieldIndex = 0;

    /**
     * Decides which set of project-visibility rules applies. loadIntentData computes it from the
     * expense type code and the travel-request switch.
     */
    protected boolean isEditMode;

    /**
     * The "swexpdoptf" switch from the "OptionalField_Sp" preferences. At "1" the optional-field
     * view is shown when the device is online or isEditMode is true.
     */
    protected String optFieldSwitch = "";

    /**
     * The "pmflag" value from the intent map, or "" when absent. With isEditMode, "0" hides every
     * project row and clears the project, phase and task codes.
     */
    protected String pmFlagParam;
    /**
     * Passed to optionalFieldView.setOptionalFields and decides whether optional fields accept
     * input. It is true only in the editable states set by openDetailByStatus.
     */
    private boolean optionalFieldEditable;

    /**
     * Manual tax switch "swmanual". At "1" the tax inputs stay editable and submitExpense sends
     * their amounts. Any other value disables and greys them.
     */
    private String manualFlag = "";
    /**
     * Formatted project code sent as "fmtproj". It is cleared together with the project code
     * whenever project rows are switched off.
     */
    private String fmtProject = "";
    private String useProject;
    private String pmFlag;
    private String empType;
    /**
     * WBS switch of the loaded detail or of the picked phase. "1" shows the WBS row, and "0" makes
     * the phase code stand in for the WBS code.
     */
    private String wbsFlag = "";
    private String wbsDesc = "";
    private String taskCode = "";
    /**
     * Global WBS switch read under the key "swwbs". Only when it is "1" does swwbsConfig affect
     * WBS visibility in openDetailByStatus.
     */
    private String wbsPrefFlag = "";
    /**
     * WBS switch from the "config" preferences. With wbsPrefFlag "1", "0" copies the phase code
     * into the WBS code and "1" shows the WBS row.
     */
    private String swwbsConfig = "";
    /**
     * Decimal places of the current currency. It falls back to amountDecimals when empty and
     * controls how resetTaxAmounts and refreshTaxAmountFields format the tax inputs.
     */
    private String currDec = "";

    /**
     * List filled by message 1031. Only its first element is used, and submitExpense sends tax
     * amounts only when the list is non-empty.
     */
    private List<ExpenseType> expenseTypes = new ArrayList<>(); // 获取到的费用类型
    private String notes;
    private String dateFormat = "";
    private String photoOrgPath;
    private String photoStatus = "0";
    private String photoId;
    private String projectDesc = "";
    private String phaseDesc = "";
    private String taskDesc = "";
    private String typeDesc;
    /**
     * Preference that shows the vendor and invoice rows when it is "1". When it is "0",
     * submitExpense sends "0" as the invoice date.
     */
    private String vendorInvoiceFlag;

    /**
     * True when the project row stands for a contract and the phase row for a project. The
     * relabelled rows depend on it, and openProjectSearch passes it as "1".
     */
    private boolean isContract = false;
    private ExpenseController expenseController = null;

    private String photoName = "";

    private String unitCost;
    /**
     * unitCostDecimals defaults to "0" and is replaced in bindViews by the unit-cost decimals
     * preference. It feeds Integer.parseInt in several places.
     */
    private String currency, unitCostDecimals = "0", invoiceNumber, invoiceDate;
    private String vendorDesc, vendorCode, taxAmount1, taxAmount2, taxAmount3, taxAmount4, taxAmount5;
    /**
     * Tax switch parsed from the "swtax" string. Tax rows appear only when it is 1, and
     * submitExpense sends tax amounts only when it is 1.
     */
    private int taxSwitch = 0;

    /**
     * Tax definitions received with message 1040, each giving one row's description. The currency
     * handlers read its size directly, so they rely on a 1040 result having arrived first.
     */
    private List<TaxamtBeans> taxList;
    /**
     * Last item scrolled to in the type wheel. The confirm button applies it, and it keeps its
     * value between openings of the dialog.
     */
    private PublicBean selectedBean = null;
    /**
     * Lock mode from the type or currency. With "0" the unit cost is editable and typing an amount
     * recomputes the unit cost. With "1" the unit cost is disabled and greyed, and typing an
     * amount recomputes the quantity.
     */
    private String lockFlag = "";

    /**
     * Optional fields last returned by the server in message 4868. They take precedence over local
     * fields with the same optfield key.
     */
    protected List<OptionalfieldsModel> serverOptionalFields = new ArrayList<OptionalfieldsModel>();
    private String swtax = "";

    /**
     * Receives results posted by ExpenseController and HttpHelper, keyed by message code. Messages
     * that arrive after finish() has begun are ignored.
     */
    private Handler messageHandler = new Handler() {
        // Runs on the thread the Handler was created with, so the UI can be updated directly.
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            // msg.what selects the kind of result. Codes that have no case here do nothing.
            switch (msg.what) {
                // Only the first vendor in the list is applied. It sets both the code sent on save
                // and the description shown.
                case 4864: { // 供应商
                    if (msg.obj == null) {
                        return;
                    }
                    List<Vender_Model> vendors = (List<Vender_Model>) msg.obj;
                    if (vendors == null) {
                        return;
                    }
                    vendorCode = vendors.get(0).getVendor();
                    vendorText.setText(vendors.get(0).getVendordesc());
                    break;
                }
                case 4866: { // 阶段/WBS/任务的默认值
                    if (msg.obj == null) {
                        return;
                    }
                    List<Phase_Wbs_TaskValue_Model> valueList = (List<Phase_Wbs_TaskValue_Model>) msg.obj;
                    if (valueList == null) {
                        return;
                    }
                    Phase_Wbs_TaskValue_Model model = valueList.get(0);
                    // selectMode records which pick started the lookup. 0 (project) fills phase,
                    // WBS and task, 1 (phase) fills WBS and task, and 2 (WBS) fills only the task.
                    if (expenseController.selectMode == 0) {
                        expenseController.phaseCode = model.getPhase();
                        phaseText.setText(model.getPhasedesc());
                        expenseController.wbsCode = model.getWbs();
                        wbsText.setText(model.getWbsdesc());
                        taskCode = model.getTask();
                        taskText.setText(model.getTaskdesc());
                        if ("1".equals(model.getSwwbs())) {
                            wbsLayout.setVisibility(View.VISIBLE);
                        } else if ("0".equals(model.getSwwbs())) {
                            // When the phase has no WBS level, the phase code is reused as the WBS
                            // code and the row is hidden, so the save still sends a WBS value.
                            expenseController.wbsCode = expenseController.phaseCode;
                            wbsLayout.setVisibility(View.GONE);
                        }
                    } else if (expenseController.selectMode == 1) {
                        expenseController.wbsCode = model.getWbs();
                        wbsText.setText(model.getWbsdesc());
                        taskCode = model.getTask();
                        taskText.setText(model.getTaskdesc());
                        if ("1".equals(model.getSwwbs())) {
                            wbsLayout.setVisibility(View.VISIBLE);
                        } else if ("0".equals(model.getSwwbs())) {
                            expenseController.wbsCode = expenseController.phaseCode;
                            wbsLayout.setVisibility(View.GONE);
                        }
                    } else if (expenseController.selectMode == 2) {
                        taskCode = model.getTask();
                        taskText.setText(model.getTaskdesc());
                    }
                    break;
                }
                case 1040:

                    // Tax definitions for the current type. Each entry becomes one of the five tax
                    // rows.
                    taxList = (List<TaxamtBeans>) msg.obj;

                    if (taxList == null) {
                        return;
                    }

                    // With taxSwitch off or no taxes, all five rows are hidden. Otherwise the
                    // first size rows are shown with their descriptions: for example, three taxes
                    // show rows 1 to 3 and leave rows 4 and 5 as they were. A list longer than
                    // five matches no branch.
                    if (taxSwitch != 1 || taxList.size() == 0) {
                        taxLayout1.setVisibility(View.GONE);
                        taxLayout2.setVisibility(View.GONE);
                        taxLayout3.setVisibility(View.GONE);
                        taxLayout4.setVisibility(View.GONE);
                        taxLayout5.setVisibility(View.GONE);
                    } else {
                        if (taxList.size() == 1) {
                            taxLayout1.setVisibility(View.VISIBLE);
                            taxText1.setText(taxList.get(0).getDesc());
                        }
                        if (taxList.size() == 2) {
                            taxLayout1.setVisibility(View.VISIBLE);
                            taxLayout2.setVisibility(View.VISIBLE);
                            taxText1.setText(taxList.get(0).getDesc());
                            taxText2.setText(taxList.get(1).getDesc());
                        }
                        if (taxList.size() == 3) {
                            taxLayout1.setVisibility(View.VISIBLE);
                            taxLayout2.setVisibility(View.VISIBLE);
                            taxLayout3.setVisibility(View.VISIBLE);
                            taxText1.setText(taxList.get(0).getDesc());
                            taxText2.setText(taxList.get(1).getDesc());
                            taxText3.setText(taxList.get(2).getDesc());

                        }
                        if (taxList.size() == 4) {
                            taxLayout1.setVisibility(View.VISIBLE);
                            taxLayout2.setVisibility(View.VISIBLE);
                            taxLayout3.setVisibility(View.VISIBLE);
                            taxLayout4.setVisibility(View.VISIBLE);
                            taxText1.setText(taxList.get(0).getDesc());
                            taxText2.setText(taxList.get(1).getDesc());
                            taxText3.setText(taxList.get(2).getDesc());
                            taxText4.setText(taxList.get(3).getDesc());
                        }
                        if (taxList.size() == 5) {
                            taxLayout1.setVisibility(View.VISIBLE);
                            taxLayout2.setVisibility(View.VISIBLE);
                            taxLayout3.setVisibility(View.VISIBLE);
                            taxLayout4.setVisibility(View.VISIBLE);
                            taxLayout5.setVisibility(View.VISIBLE);
                            taxText1.setText(taxList.get(0).getDesc());
                            taxText2.setText(taxList.get(1).getDesc());
                            taxText3.setText(taxList.get(2).getDesc());
                            taxText4.setText(taxList.get(3).getDesc());
                            taxText5.setText(taxList.get(4).getDesc());
                        }

                    }

                    // Puts the loaded tax amounts back into the inputs and formats them to currDec
                    // places.
                    refreshTaxAmountFields();

                    break;
                case 1031: // 获取费用类型返回
                    // Stored detail for this line. An empty list leaves the screen unchanged, and
                    // fillFromExpenseType reads element 0.
                    expenseTypes = (List<ExpenseType>) msg.obj;
                    if (expenseTypes.size() == 0) {
                        return;
                    }
                    fillFromExpenseType();
                    break;

                case 1061: {
                    Intent i = new Intent();
                    // Chooses the broadcast action from the document status and, for status 0,
                    // from newDetailStatus. Combinations with no case send an Intent that has no
                    // action. The screen then closes.
                    int status = docStatus;
                    // 0-未提交，1-未结算，2-未转入，3-已转入
                    switch (status) {
                        case 0:
                            // 1-新增， 0-查找
                            switch (newDetailStatus) {
                                case 1:
                                    i.setAction("TYPE_ONCLICK_SAVE");
                                    break;
                                case 0:
                                    i.setAction("ExpenseTypeActivity");
                                    break;
                            }
                            break;
                        case 1:
                            i.setAction("TYPE_ONCLICK_SAVE");
                            break;
                    }
                    LocalBroadcastManager.getInstance(ExpenseDetailActivity.this).sendBroadcast(i);
                    finish();

                    break;
                }
                // Type picker. The list of types comes in msg.obj and the wheel opens on the
                // current type code.
                case 2313: {
                    List<PublicBean> types = (List<PublicBean>) msg.obj;
                    if (types == null) {
                        return;
                    }
                    final WheelPickerDialog dialog = new WheelPickerDialog(ExpenseDetailActivity.this);
                    dialog.setConfirm(ResourceCache.getInstance(ExpenseDetailActivity.this).getString(R.string.done), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // selectedBean is set only by the pick listener. When it is still
                            // null, confirming just closes the dialog.
                            if (selectedBean != null) {
                                typeText.setBackgroundResource(R.color.White);// 类型field点击确认后背景恢复白色状态
                                expenseController.typeCode = selectedBean.getKey();
                                typeDesc = selectedBean.getValue();
                                defCurrency = selectedBean.getDefcurr();
                                currDec = selectedBean.getDefcurrdec();
                                swtax = selectedBean.getSwtax();
                                if (!TextUtils.isEmpty(swtax)) {
                                    // swtax must be an integer string here. An empty value leaves
                                    // taxSwitch unchanged.
                                    taxSwitch = Integer.parseInt(swtax);
                                }
                                unitCostRaw = selectedBean.getUnitcost();
                                lockFlag = selectedBean.getIslock() == null ? "" : selectedBean.getIslock();
                                // Reformats the type's default unit cost, recomputes the amount
                                // with mode 0 and asks for the type's taxes, which arrive as
                                // message 1040.
                                refreshAmountFields();
                                typeText.setText(typeDesc);

                                // Resets optional fields to the cached "expdop" set before
                                // reloadOptions, so fields from the previous type do not carry
                                // over.
                                optionalFieldList.clear();
                                optionalFieldList = OptionalFieldCache.getInstance(ExpenseDetailActivity.this).getExpDopFields();
                                expenseController.reloadOptions();

                            }
                            dialog.releaseCache();
                            dialog.dismiss();
                        }
                    });
                    dialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            selectedBean = (PublicBean) data;
                        }
                    });
                    dialog.setItems(types);
                    // Preselects the wheel at the type already chosen.
                    dialog.selectByKey(expenseController.typeCode);
                    dialog.showExclusive(dialog);
                    break;
                }
                case 4868:

                    try {

                        List<OptionalfieldsModel> serVerlist = new ArrayList<OptionalfieldsModel>();
                        if (msg.obj != null) {
                            serVerlist = (List<OptionalfieldsModel>) msg.obj;
                            // 获取服务器的自定义字段
                            serverOptionalFields = serVerlist;
                            // Local fields whose optfield key matches a server field are dropped,
                            // and then all server fields are appended, so the server version wins
                            // on duplicates. The loop walks a copy so removal does not disturb
                            // iteration. Example: local [A, B] and server [B, C] give [A,
                            // B(server), C].
                            if (optionalFieldList != null && optionalFieldList.size() != 0) {
                                List<OptionalfieldsModel> list1 = new ArrayList<OptionalfieldsModel>();
                                // 去重有相同的字段
                                list1.addAll(optionalFieldList);
                                for (OptionalfieldsModel model1 : list1) {
                                    for (OptionalfieldsModel model2 : serverOptionalFields) {
                                        if (model1.getOptfield().equals(model2.getOptfield())) {
                                            optionalFieldList.remove(model1);
                                        }
                                    }
                                }

                            }

                            if (serverOptionalFields != null && serverOptionalFields.size() != 0)
                                optionalFieldList.addAll(serverOptionalFields);

                            // The merged list is shown with the shared keyboard, or the view is
                            // hidden when the list is empty.
                            if (optionalFieldList != null && optionalFieldList.size() > 0) {
                                optionalFieldView.setVisibility(View.VISIBLE);
                                optionalFieldView.setIsOtherChange(keyboard);
                                optionalFieldView.setOptionalFields(optionalFieldList, optionalFieldEditable);
                            } else {
                                optionalFieldView.setVisibility(View.GONE);
                            }

                        }
                    } catch (Exception e) {

                    }
                    break;
                case 1042: {
                    // Currency picker. Each wheel movement applies the new currency at once, and
                    // the confirm button only closes the dialog.
                    final List<PublicBean> currencyList = (List<PublicBean>) msg.obj;
                    final String selectedType = amountText.getText().toString().trim();
                    final WheelPickerDialog dialogII = new WheelPickerDialog(ExpenseDetailActivity.this);
                    dialogII.setConfirm(ResourceCache.getInstance(ExpenseDetailActivity.this).getString(R.string.done), new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogII.releaseCache();
                            dialogII.dismiss();
                        }
                    });
                    dialogII.setPickListener(new WheelSelectListener() {

                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            PublicBean bean = (PublicBean) data;
                            if (bean != null) {
                                // Label text before the change. amountText holds " " plus a code,
                                // so trimming makes it comparable with the new code.
                                final String oldCurrency = amountText.getText().toString().trim();
                                currency = bean.getValue();
                                currDec = bean.getCurrdec();
                                unitCost = bean.getUnitcost();

                                if (!TextUtils.isEmpty(currency)) {
                                    amountText.setText(" " + currency);

                                }

                                String currentValue = unitCost;// 拿到返回的金额
                                lockFlag = bean.getIslock() == null ? "" : bean.getIslock();
                                refreshLockColors();

                                // The currency's unit cost must parse as a double. It is formatted
                                // with -1 decimals before it can replace the amount.
                                String num_currency = CommonUtils.formatNumber(ExpenseDetailActivity.this, (Double.parseDouble(currentValue)), -1, true);
                                String swwtax = bean.getSwtax();
                                // Only a switch to USD or CAD replaces the amount with that
                                // currency's unit cost. A focused field gets the unformatted
                                // string for editing.
                                if (!oldCurrency.equals(currency)) {
                                    if ("USD".equals(currency) || "CAD".equals(currency)) {

                                        if (amountEdit.hasFocus()) {
                                            amountEdit.setText(CommonUtils.cutNumberString(ExpenseDetailActivity.this, num_currency, true));
                                        } else {
                                            amountEdit.setText(num_currency);
                                        }
                                    }
                                }
                                // Mode 2 derives the unit cost (lock "0") or the quantity (lock
                                // "1") from the amount now shown.
                                recalcAmounts(2);

                                // Tax rows here follow the currency's own swtax value rather than
                                // taxSwitch. "0" hides them all, and "1" shows as many rows as
                                // taxList has entries.
                                if (swwtax.equals("0")) {

                                    taxLayout1.setVisibility(View.GONE);
                                    taxLayout2.setVisibility(View.GONE);
                                    taxLayout3.setVisibility(View.GONE);
                                    taxLayout4.setVisibility(View.GONE);
                                    taxLayout5.setVisibility(View.GONE);


                                } else if (swwtax.equals("1")) {
                                    if (taxList.size() == 1) {
                                        taxLayout1.setVisibility(View.VISIBLE);
                                        taxText1.setText(taxList.get(0).getDesc());
                                    }
                                    if (taxList.size() == 2) {
                                        taxLayout1.setVisibility(View.VISIBLE);
                                        taxLayout2.setVisibility(View.VISIBLE);
                                        taxText1.setText(taxList.get(0).getDesc());
                                        taxText2.setText(taxList.get(1).getDesc());
                                    }
                                    if (taxList.size() == 3) {
                                        taxLayout1.setVisibility(View.VISIBLE);
                                        taxLayout2.setVisibility(View.VISIBLE);
                                        taxLayout3.setVisibility(View.VISIBLE);
                                        taxText1.setText(taxList.get(0).getDesc());
                                        taxText2.setText(taxList.get(1).getDesc());
                                        taxText3.setText(taxList.get(2).getDesc());

                                    }
                                    if (taxList.size() == 4) {
                                        taxLayout1.setVisibility(View.VISIBLE);
                                        taxLayout2.setVisibility(View.VISIBLE);
                                        taxLayout3.setVisibility(View.VISIBLE);
                                        taxLayout4.setVisibility(View.VISIBLE);
                                        taxText1.setText(taxList.get(0).getDesc());
                                        taxText2.setText(taxList.get(1).getDesc());
                                        taxText3.setText(taxList.get(2).getDesc());
                                        taxText4.setText(taxList.get(3).getDesc());
                                    }
                                    if (taxList.size() == 5) {
                                        taxLayout1.setVisibility(View.VISIBLE);
                                        taxLayout2.setVisibility(View.VISIBLE);
                                        taxLayout3.setVisibility(View.VISIBLE);
                                        taxLayout4.setVisibility(View.VISIBLE);
                                        taxLayout5.setVisibility(View.VISIBLE);
                                        taxText1.setText(taxList.get(0).getDesc());
                                        taxText2.setText(taxList.get(1).getDesc());
                                        taxText3.setText(taxList.get(2).getDesc());
                                        taxText4.setText(taxList.get(3).getDesc());
                                        taxText5.setText(taxList.get(4).getDesc());
                                    }
                                }
                                // Clears the tax inputs to zero in the new currency's decimal
                                // format.
                                resetTaxAmounts();
                            }
                        }
                    });

                    dialogII.setItems(currencyList);
                    dialogII.selectByKey(selectedType);
                    dialogII.showExclusive(dialogII);

                    break;
                }
                case 2307: {
                    // Broadcasts the save action and closes the screen, as status 1 does in
                    // message 1061.
                    Intent intentA = new Intent();
                    intentA.setAction("TYPE_ONCLICK_SAVE");
                    LocalBroadcastManager.getInstance(ExpenseDetailActivity.this).sendBroadcast(intentA);
                    finish();
                }
                break;

            }

        }
    };

    /**
     * Builds the screen for the status read in loadIntentData. Status 0 fills defaults and
     * editable fields, status 1 shows a stored detail that is editable only when findDetailStatus
     * is 0, and other values leave the layout as inflated. It runs after initKeyboard because
     * optional fields are given the keyboard.
     */
    private void openDetailByStatus() {
        switch (docStatus) {
            case 0:

                // 0-未提交，1-未结算，2-未转入，3-已转入
                optionalFieldEditable = true;
                detailMode = 3;
                // Attachments can be edited in this state.
                accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, true);
                String date = expenseController.currentDate();
                // The intent's currency wins, and the reimbursement currency preference is used
                // only when it is empty.
                if (TextUtils.isEmpty(defCurrency)) {
                    defCurrency = CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, MODE_MULTI_PROCESS);
                }
                // 如果货币为假，则不予显示
                if (currencyHidden.equals("0")) {
                    ViewGroup.LayoutParams card1 = amountText.getLayoutParams();
                    card1.width = 0;
                    amountText.setLayoutParams(card1);
                } else {
                    amountText.setText(" " + defCurrency);
                }
                // 如果是新建单据，那么可以选择类型
                if (newDetailStatus == 1)
                    typeLayout.setOnClickListener(this);

                limitNotesLength();
                dateText.setText(AppUtils.formatDateByIndexOrDefault(ExpenseDetailActivity.this, date, dateFormat));
                projectText.setText(projectDesc);
                // Unless defaults are switched off by "3", asks for default phase, WBS and task
                // values for the preset project, which arrive as message 4866.
                if (!"3".equals(defPhaseWbsTask)) {
                    expenseController.selectMode = 0;
                    expenseController.loadSelections();
                }


                // An empty default unit cost becomes "0", so the parse below gets a number.
                if (TextUtils.isEmpty(unitCostRaw)) {
                    unitCostRaw = "0";
                }
                String amount_currency = CommonUtils.formatNumber(ExpenseDetailActivity.this, (Double.parseDouble(unitCostRaw)), -1, true);

                amountEdit.setText(amount_currency);
                typeText.setText(typeDesc);
                // An invoice date of "0" means none was given, and today's date is shown instead.
                if ("0".equals(invoiceDate)) {
                    invoiceDate = expenseController.currentDate();
                }
                invoiceDateText.setText(invoiceDate);

                // Edit mode uses pmFlagParam and useProject. The other branch also needs empType
                // "1" whenever pmFlag is "1".
                if (isEditMode) {
                    // pmFlagParam "0" turns project tracking off for this line: every project row
                    // is hidden and the codes are cleared, so the save sends empty values.
                    if ("0".equals(pmFlagParam)) {
                        expenseController.projectCode = "";
                        expenseController.phaseCode = "";
                        fmtProject = "";
                        taskCode = "";
                        projectLayout.setVisibility(View.GONE);
                        phaseLayout.setVisibility(View.GONE);
                        wbsLayout.setVisibility(View.GONE);
                        taskLayout.setVisibility(View.GONE);
                    } else {
                        if ("1".equals(wbsPrefFlag)) {
                            if ("0".equals(swwbsConfig)) {
                                expenseController.wbsCode = expenseController.phaseCode;
                            } else if ("1".equals(swwbsConfig)) {
                                wbsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if ("1".equals(useProject)) {
                            projectLayout.setVisibility(View.VISIBLE);
                            phaseLayout.setVisibility(View.VISIBLE);
                            taskLayout.setVisibility(View.VISIBLE);
                        } else if ("0".equals(useProject) && "1".equals(pmFlag)) {
                            projectLayout.setVisibility(View.VISIBLE);
                            phaseLayout.setVisibility(View.VISIBLE);
                            projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                            phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                            isContract = true;
                        }
                    }
                } else {
                    if ("1".equals(wbsPrefFlag)) {
                        if ("0".equals(swwbsConfig)) {
                            expenseController.wbsCode = expenseController.phaseCode;
                        } else if ("1".equals(swwbsConfig)) {
                            wbsLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    // && binds tighter than ||. Project, phase and task show when useProject is
                    // "1" with pmFlag "0", or when useProject, pmFlag and empType are all
                    // "1".
                    if ("1".equals(useProject) && "0".equals(pmFlag) || "1".equals(useProject) && "1".equals(pmFlag) && "1".equals(empType)) {
                        projectLayout.setVisibility(View.VISIBLE);
                        phaseLayout.setVisibility(View.VISIBLE);
                        taskLayout.setVisibility(View.VISIBLE);
                    } else if ("0".equals(useProject) && "1".equals(pmFlag) && "1".equals(empType)) {
                        projectLayout.setVisibility(View.VISIBLE);
                        phaseLayout.setVisibility(View.VISIBLE);
                        projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                        phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                        isContract = true;
                    } else {
                        expenseController.projectCode = "";
                        expenseController.phaseCode = "";
                        fmtProject = "";
                        taskCode = "";
                    }
                }

                // Loads optional fields and asks ExpenseController to reload options.
                loadOptionalFieldsSetup();
                break;
            case 1:
                // Starts read-only. The findDetailStatus check below may make it editable.
                optionalFieldEditable = false;
                projectText.setText(projectDesc);
                limitNotesLength();

                // The WBS row appears only when both WBS switches are "1". The empty branches
                // leave it as it is.
                if (wbsPrefFlag.equals("0")) {

                } else if (wbsPrefFlag.equals("1")) {
                    if (swwbsConfig.equals("0")) {

                    } else if (swwbsConfig.equals("1")) {
                        wbsLayout.setVisibility(View.VISIBLE);
                    }
                }


                // findDetailStatus 0 allows editing. The bottom bar is rebuilt with delete and
                // copy tiles, and their ids 2 and 9 match actionListener.
                if (findDetailStatus == 0) {
                    optionalFieldEditable = true;
                    detailMode = 3;
                    bottomButtonLayout.removeAllViews();

                    bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                    bottomButtons.addTile(R.string.copy, 9, 0, R.color.White, 0);
                    accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, true);
                } else {
                    // Any other findDetailStatus disables the inputs, hides the navigation bar
                    // action and shows the attachment without editing.
                    detailMode = 4;

                    disableInputs();
                    findViewById(R.id.layout_nav_bar_action).setVisibility(View.INVISIBLE);
                    bottomButtonLayout.removeAllViews();
                    accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, false);
                }

                // Unlike case 0, these flags are compared with .equals on the field, so
                // useProject, pmFlag and empType must be non-null here.
                if (useProject.equals("1") && pmFlag.equals("0") || useProject.equals("1") && pmFlag.equals("1") && empType.equals("1")) {
                    projectLayout.setVisibility(View.VISIBLE);
                    phaseLayout.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.VISIBLE);
                } else if (useProject.equals("0") && pmFlag.equals("1") && empType.equals("1")) {
                    projectLayout.setVisibility(View.VISIBLE);
                    phaseLayout.setVisibility(View.VISIBLE);
                    projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                    phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                    isContract = true;

                }

                // This block runs after the one above and can hide rows it just showed. With
                // isEditMode and pmFlagParam "0", all project rows end up hidden and their codes
                // cleared.
                if (isEditMode) {

                    if ("0".equals(pmFlagParam)) {
                        projectLayout.setVisibility(View.GONE);
                        phaseLayout.setVisibility(View.GONE);
                        wbsLayout.setVisibility(View.GONE);
                        taskLayout.setVisibility(View.GONE);

                        expenseController.projectCode = "";
                        expenseController.phaseCode = "";
                        fmtProject = "";
                        taskCode = "";
                    } else {
                        if ("1".equals(wbsPrefFlag)) {
                            if ("0".equals(swwbsConfig)) {
                                expenseController.wbsCode = expenseController.phaseCode;
                            } else if ("1".equals(swwbsConfig)) {
                                wbsLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if ("1".equals(useProject)) {
                            projectLayout.setVisibility(View.VISIBLE);
                            phaseLayout.setVisibility(View.VISIBLE);
                            taskLayout.setVisibility(View.VISIBLE);
                        } else if ("0".equals(useProject) && "1".equals(pmFlag)) {
                            projectLayout.setVisibility(View.VISIBLE);
                            phaseLayout.setVisibility(View.VISIBLE);
                            projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                            phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                            isContract = true;
                        }
                    }
                } else {
                    if (useProject.equals("1") && pmFlag.equals("0") || useProject.equals("1") && pmFlag.equals("1") && empType.equals("1")) {
                        projectLayout.setVisibility(View.VISIBLE);
                        phaseLayout.setVisibility(View.VISIBLE);
                        taskLayout.setVisibility(View.VISIBLE);
                    } else if (useProject.equals("0") && pmFlag.equals("1") && empType.equals("1")) {
                        projectLayout.setVisibility(View.VISIBLE);
                        phaseLayout.setVisibility(View.VISIBLE);
                        projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                        phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                        isContract = true;
                    }
                }

                // Asks ExpenseController for the stored detail. Its result is handled as message
                // 1031, which calls fillFromExpenseType.
                expenseController.refreshDetail();
                break;
        }
    }

    /**
     * Opens the project search through ActivityLauncher by class name, with request code 833. It
     * passes the current project code as "proj_sign" and the contract mode as "1" or "0".
     */
    private void openProjectSearch() {
        String fromBudgetString = isContract ? "1" : "0";
        Map<String, String> map = new HashMap<>();
        map.put("UriType", "expense");
        map.put("isContract", fromBudgetString);
        map.put("proj_sign", expenseController.projectCode);

        ActivityLauncher.getInstance().startActivityForResult(this, ".general.ProjectSearchActivity", "com.dorrafen.psa.activity.general.ProjectSearchActivity", map, 833);
    }

    /**
     * "0" enables both unit cost and quantity. "1" greys and disables the unit cost. Any other
     * value leaves the inputs as they are.
     */
    private void refreshLockColors() {
        switch (lockFlag) {
            case "0":
                setAmountColors(getResources().getColor(R.color.black), getResources().getColor(R.color.black), true, true);
                break;
            case "1":
                setAmountColors(getResources().getColor(R.color.greay), getResources().getColor(R.color.black), false, true);
                break;

        }
    }

    /**
     * Called by the keyboard manager on focus changes. It sets the decimal places the keypad
     * allows for the focused field and formats the field on entry and exit. Amount and tax use
     * amountDecimals, unit cost uses unitCostDecimals, and quantity always uses 2.
     */
    private void onKeyboardFocus(EditText editText, boolean focused) {
        // 金额输入框
        if (amountEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(amountDecimals);
            formatAmountOnFocus(amountEdit, amountDecimals, focused);
        }

        if (unitCostEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(unitCostDecimals);
            formatAmountOnFocus(unitCostEdit, unitCostDecimals, focused);
        }

        if (quantityEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals("2");
            formatAmountOnFocus(quantityEdit, "2", focused);
        }

        // 税金输入框1
        if (taxAmountEdit1.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(amountDecimals);
            formatAmountOnFocus(taxAmountEdit1, amountDecimals, focused);

        }
        // 税金输入框2
        if (taxAmountEdit2.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(amountDecimals);
            formatAmountOnFocus(taxAmountEdit2, amountDecimals, focused);

        }
        // 税金输入框3
        if (taxAmountEdit3.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(amountDecimals);
            formatAmountOnFocus(taxAmountEdit3, amountDecimals, focused);

        }
        // 税金输入框4
        if (taxAmountEdit4.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(amountDecimals);
            formatAmountOnFocus(taxAmountEdit4, amountDecimals, focused);

        }
        // 税金输入框5
        if (taxAmountEdit5.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(amountDecimals);
            formatAmountOnFocus(taxAmountEdit5, amountDecimals, focused);
        }
    }


    /**
     * Turns display text into a double. Text containing "NaN" or the infinity sign becomes "0",
     * cutNumberString strips the display formatting, and with a "," separator commas become dots,
     * so a cut value of "12,5" parses to 12.5.
     */
    private double parseAmount(String raw) {
        String normalizedZero = raw.contains("NaN") || raw.contains("\u221e") ? "0" : raw;
        String cleaned = CommonUtils.cutNumberString(this, normalizedZero, true);
        if (",".equals(decimalSeparator)) {
            cleaned = cleaned.replaceAll(",", ".");
        }
        return Double.parseDouble(cleaned);
    }

    /**
     * Keeps amount = unit cost × quantity. Modes 0 and 1 (unit cost or quantity edited) recompute
     * the amount: 12.50 × 2 gives 25. Mode 2 (amount edited) recomputes the unit cost when
     * lockFlag is "0", so 30 / 4 gives 7.5 at unitCostDecimals, or the quantity when it is "1", so
     * 30 / 7.5 gives 4.00.
     */
    private void recalcAmounts(int mode) {
        String amountText = amountEdit.getText().toString();
        String unitCostText = unitCostEdit.getText().toString();
        String quantityText = quantityEdit.getText().toString();

        double total = parseAmount(amountText);
        double price = parseAmount(unitCostText);
        double qty = parseAmount(quantityText);
        // A zero quantity is treated as 1 and written back, so the divisions in mode 2 never
        // divide by zero quantity.
        if (qty == 0) {
            qty = 1;
            quantityEdit.setText(CommonUtils.formatNumber(this, qty, 2, true));
        }

        switch (mode) {
            case 0:
            case 1: {
                double result = qty * price;
                amountEdit.setText(CommonUtils.formatNumber(this, result, -1, true));
                break;
            }
            case 2: {
                if ("0".equals(lockFlag)) {
                    double result = total / qty;
                    unitCostEdit.setText(CommonUtils.formatNumber(this, result, Integer.parseInt(unitCostDecimals), true));
                } else if ("1".equals(lockFlag)) {
                    // When the price is zero or negative, the quantity is left as it is and no
                    // division happens.
                    if (price > 0) {
                        double result = total / price;
                        quantityEdit.setText(CommonUtils.formatNumber(this, result, 2, true));
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Caps the notes at 255 characters.
     */
    private void limitNotesLength() {
        new EditTextLimiter(this).bindEditText(notesEdit, 255);
    }

    /**
     * Makes the screen read-only. Text rows stop taking clicks, and edits and the vendor and
     * invoice-date rows are disabled.
     */
    private void disableInputs() {
        dateText.setClickable(false);
        amountText.setClickable(false);
        projectText.setClickable(false);
        phaseText.setClickable(false);
        wbsText.setClickable(false);
        taskText.setClickable(false);

        amountEdit.setEnabled(false);
        taxAmountEdit1.setEnabled(false);
        taxAmountEdit2.setEnabled(false);
        taxAmountEdit3.setEnabled(false);
        taxAmountEdit4.setEnabled(false);
        taxAmountEdit5.setEnabled(false);

        projectLayout.setClickable(false);
        phaseLayout.setClickable(false);
        wbsLayout.setClickable(false);
        taskLayout.setClickable(false);
        notesEdit.setEnabled(false);
        vendorLayout.setEnabled(false);
        invoiceNumEdit.setEnabled(false);
        invoiceDateLayout.setEnabled(false);

        amountEdit.setEnabled(false);
        unitCostEdit.setEnabled(false);
        quantityEdit.setEnabled(false);

    }

    /**
     * Creates the keyboard manager and the numeric keypad, and binds every numeric input to them.
     * It must run after loadIntentData because amountDecimals and unitCostDecimals are parsed
     * here.
     */
    private void initKeyboard() {
        // 初始化键盘
        keyboard = new CustomKeyboardManager(this, new KeyboardFocusListener() {

            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {

                onKeyboardFocus(editText, hasFocus);

            }
        });
        // handleKey returns false for every key, so no key is handled specially here.
        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int primaryCode) {
                return false;
            }
        };

        // 限制小数位数（金额，单价，数量，税）
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        unitCostEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(unitCostDecimals))});
        quantityEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        taxAmountEdit1.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmountEdit2.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmountEdit3.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmountEdit4.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});
        taxAmountEdit5.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(amountDecimals))});

        // 绑定显示键盘
        keyboard.bindEditText(amountEdit, numberKeyboard); // 金额输入框
        keyboard.bindEditText(unitCostEdit, numberKeyboard);
        keyboard.bindEditText(quantityEdit, numberKeyboard);
        keyboard.bindEditText(taxAmountEdit1, numberKeyboard); // 税金输入框1
        keyboard.bindEditText(taxAmountEdit2, numberKeyboard); // 税金输入框2
        keyboard.bindEditText(taxAmountEdit3, numberKeyboard); // 税金输入框3
        keyboard.bindEditText(taxAmountEdit4, numberKeyboard); // 税金输入框4
        keyboard.bindEditText(taxAmountEdit5, numberKeyboard); // 税金输入框5


        // These two text inputs keep the system keyboard. Focusing one marks the custom keyboard
        // pendingShow in onFocusChange.
        invoiceNumEdit.setOnFocusChangeListener(this);
        notesEdit.setOnFocusChangeListener(this);
    }

    /**
     * 读取配置和传入的数据并赋值
     */
    @SuppressWarnings("unchecked")
    private void loadIntentData() {

        SharedPreferences preferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
        String pmFlagValue = "";
        // The separator is "." unless the "config" preferences give another one.
        decimalSeparator = preferences.getString("decimalseparator", "");

        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";

        }

        amountDecimals = CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, MODE_MULTI_PROCESS);

        Map<String, String> wbsMap = CookieUtil.getFourValues(ExpenseDetailActivity.this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.swWbsKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, MODE_MULTI_PROCESS);
        // Only the "swwbs" entry is used from the four values read.
        wbsPrefFlag = wbsMap.get("swwbs");

        SharedPreferences preferences_Profile = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = preferences_Profile.getString("dateformat", "");
        swwbsConfig = preferences_Profile.getString("swwbs", "");

        Map<String, String> mmap = CookieUtil.getThreeValues(ExpenseDetailActivity.this, CookieUtil.ReimbursementKeys.tallageKey,
                CookieUtil.ReimbursementKeys.reimbCurrKey, CookieUtil.ReimbursementKeys.reimbDecKey,
                CookieUtil.ReimbursementKeys.swManualKey, MODE_MULTI_PROCESS);
        // Only "swmanual" is taken from the reimbursement values.
        manualFlag = mmap.get("swmanual");

        String swTrReq = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.swTrReqKey, MODE_MULTI_PROCESS);

        // isEditMode starts true. It is cleared when the expense type code equals the fixed code
        // below, or otherwise when the travel-request switch is "0".
        isEditMode = true;
        if ("622201".equals(CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, MODE_MULTI_PROCESS))) {
            isEditMode = false;
        } else {
            if ("0".equals(swTrReq)) {
                isEditMode = false;
            }
        }

        currencyHidden = CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, MODE_MULTI_PROCESS);

        Intent i = getIntent();

        // The intent must carry a "modeldata" map whose values are strings.
        Map<String, Serializable> map = (Map<String, Serializable>) i.getSerializableExtra("modeldata");

        /*
         * findDetailStatus 详情的状态
         * newDetailStatus 费用类型单据的状态
         */
        try {
            // A missing or non-numeric status becomes -1, so no status branch matches later.
            docStatus = Integer.parseInt((String) map.get("docStatus"));
        } catch (Exception e) {
            docStatus = -1;
        }

        try {
            findDetailStatus = Integer.parseInt((String) map.get("findDetailStatus"));
        } catch (Exception e) {
            findDetailStatus = -1;
        }

        try {
            newDetailStatus = Integer.parseInt((String) map.get("newDetailStatus"));
        } catch (Exception e) {
            newDetailStatus = -1;
        }

        expenseController.docId = map.get("docid") == null ? "" : (String) map.get("docid");
        switch (docStatus) {
            case 0:
                // 0-未提交，1-未结算，2-未转入，3-已转入
                defCurrency = map.get("defcurr") == null ? "" : (String) map.get("defcurr");// 币种
                swtax = map.get("swtax") == null ? "" : (String) map.get("swtax");// 是否包含税金信息
                if (!TextUtils.isEmpty(swtax)) {
                    taxSwitch = Integer.parseInt(swtax);
                }
                unitCostRaw = map.get("unitcost") == null ? "" : (String) map.get("unitcost");
                currDec = map.get("defcurrdec") == null ? "" : (String) map.get("defcurrdec");// 默认货币小数位数
                // The lock mode comes from a separate "islock" extra, not from the map.
                lockFlag = i.getStringExtra("islock") == null ? "" : i.getStringExtra("islock");
                expenseController.expType = map.get("exptype") == null ? "" : (String) map.get("exptype");

                // Without a currency-specific precision, the general amount precision is used.
                if (TextUtils.isEmpty(currDec)) {
                    currDec = amountDecimals;
                }
                typeDesc = map.get("typedesc") == null ? "" : (String) map.get("typedesc");// 类型描述
                expenseController.typeCode = map.get("type") == null ? "" : (String) map.get("type");// 类型代码

                // 缓存中获取项目默认值
                SharedPreferences projectPreferences = getSharedPreferences("config", MODE_MULTI_PROCESS);
                projectDesc = projectPreferences.getString("projdesc", "");
                swwbsConfig = projectPreferences.getString("swwbs", "");
                dateFormat = projectPreferences.getString("dateformat", "");
                expenseController.projectCode = projectPreferences.getString("proj", "");// 项目代码
                expenseController.phaseCode = projectPreferences.getString("phase", "");// 阶段代码
                taskCode = projectPreferences.getString("task", "");// 任务代码
                fmtProject = projectPreferences.getString("fmtproj", "");// 格式化的项目代码

                if (map.get("pmflag") != null) {
                    pmFlagValue = (String) map.get("pmflag");
                }
                pmFlagParam = pmFlagValue;

                break;
            case 1:
                // Stored detail: the request id and the "ssss" value are kept on the controller
                // for later calls.
                expenseController.requestId = (String) map.get("reqid");
                expenseController.sourceKey = (String) map.get("ssss");
                if (map.get("pmflag") != null) {
                    pmFlagValue = (String) map.get("pmflag");
                }
                pmFlagParam = pmFlagValue;
                break;
        }

        // 从缓存中获取使用项目的设置
        if (findDetailStatus == 2) {
            // In approval, project flags come from the approval preferences. Otherwise they come
            // from the global ones.
            Map<String, String> approveMap = CookieUtil.getThreeValues(ExpenseDetailActivity.this, CookieUtil.ApproveGlobalKeys.prefFileName,
                    CookieUtil.ApproveGlobalKeys.useProjKey, CookieUtil.ApproveGlobalKeys.pmFlagKey,
                    CookieUtil.ApproveGlobalKeys.empTypeKey, MODE_MULTI_PROCESS);
            useProject = approveMap.get("approveuseproj");// 用于审批中的使用项目标记
            pmFlag = approveMap.get("approvepmflag");
            empType = approveMap.get("approveemptype");

        } else {
            Map<String, String> approveMap = CookieUtil.getThreeValues(ExpenseDetailActivity.this, CookieUtil.GlobalKeys.globalKey,
                    CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.empTypeKey,
                    CookieUtil.GlobalKeys.pmFlagKey, MODE_MULTI_PROCESS);
            useProject = approveMap.get("useproj");
            empType = approveMap.get("emptype");
            pmFlag = approveMap.get("pmflag");
        }

        // 供应商和发票信息是否显示
        vendorInvoiceFlag = CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, CookieUtil.ExpenseMsgKeys.prefFileName, CookieUtil.ExpenseMsgKeys.swOpFl2Key, MODE_MULTI_PROCESS);
        // The invoice date starts at today. For a loaded detail, fillFromExpenseType replaces it.
        if ("1".equals(vendorInvoiceFlag)) {
            vendorLayout.setVisibility(View.VISIBLE);
            invoiceNumLayout.setVisibility(View.VISIBLE);
            invoiceDateLayout.setVisibility(View.VISIBLE);
            invoiceDateText.setText(expenseController.currentDate());
        } else {
            vendorLayout.setVisibility(View.GONE);
            invoiceNumLayout.setVisibility(View.GONE);
            invoiceDateLayout.setVisibility(View.GONE);
        }
        defPhaseWbsTask = CookieUtil.getPreferenceValue(this, CookieUtil.DefPhaseWbsTaskKeys.prefFileName, CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey, MODE_MULTI_PROCESS);

        // Greys the type title in the states where the type cannot be picked.
        if ((docStatus == 0 && newDetailStatus == 0) || (docStatus == 1 && findDetailStatus == 0)) {
            typeHintLabel.setTextColor(Color.GRAY);// 类型field前的标题显示灰色样式
        }
        // Starts with unit cost 0 and quantity 1 in their display formats.
        resetAmountInputs();
        // With a lock mode and an unsubmitted document, the type's unit cost is applied at once.
        // This also triggers the tax lookup.
        if (!TextUtils.isEmpty(lockFlag) && docStatus == 0) {
            refreshAmountFields();
        }
    }

    /**
     * Sets localized titles from ResourceCache. projectLabel and phaseLabel must already be bound,
     * which bindViews does before calling this.
     */
    private void bindLabels() {
        typeHintLabel = (TextView) findViewById(R.id.expense_open_type);
        final TextView titleDLabel = (TextView) findViewById(R.id.expense_open_Data);
        TextView titleWBSLabel = (TextView) findViewById(R.id.expense_open_wbs);
        TextView titleTLabel = (TextView) findViewById(R.id.expense_open_Task);
        TextView titleALabel = (TextView) findViewById(R.id.expense_open_Amount);
        TextView tv_vendorres = (TextView) findViewById(R.id.tv_vendorres);
        TextView tv_invoicenumres = (TextView) findViewById(R.id.tv_invoicenumres);
        TextView tv_invoicedateres = (TextView) findViewById(R.id.tv_invoicedateres);

        typeHintLabel.setText(ResourceCache.getInstance(this).getString(R.string.expensecode));
        titleDLabel.setText(ResourceCache.getInstance(this).getString(R.string.Date));
        projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
        phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Phase));
        titleWBSLabel.setText(ResourceCache.getInstance(this).getString(R.string.WBS));
        titleTLabel.setText(ResourceCache.getInstance(this).getString(R.string.Task));
        titleALabel.setText(ResourceCache.getInstance(this).getString(R.string.amount));
        notesEdit.setHint(ResourceCache.getInstance(this).getString(R.string.Notes));
        tv_vendorres.setText(ResourceCache.getInstance(this).getString(R.string.pur_vendor));
        tv_invoicenumres.setText(ResourceCache.getInstance(this).getString(R.string.invoice_num));
        tv_invoicedateres.setText(ResourceCache.getInstance(this).getString(R.string.invoice_date));
    }

    private void bindViews() {
        // The controller posts its results to messageHandler, so it is created before anything
        // that starts a lookup.
        expenseController = new ExpenseController(this, messageHandler);

        typeText = (TextView) findViewById(R.id.expense_open_types); // 费用类型

        dateText = (TextView) findViewById(R.id.expense_open_Datas); // 费用日期
        amountText = (TextView) findViewById(R.id.expense_open_Amounts); // 费用金额单位
        projectText = (TextView) findViewById(R.id.expense_open_Projects); // 费用使用项目
        phaseText = (TextView) findViewById(R.id.expense_open_Phases); // 阶段
        wbsText = (TextView) findViewById(R.id.expense_open_wbss); // wbs输入field
        taskText = (TextView) findViewById(R.id.expense_open_Tasks); // 任务

        projectLabel = (TextView) findViewById(R.id.expense_open_Project);
        phaseLabel = (TextView) findViewById(R.id.expense_open_Phase);

        amountEdit = (EditText) findViewById(R.id.expense_ed_num); // 填写费用金额

        taxAmountEdit1 = (EditText) findViewById(R.id.expense_open_Goodss); // 税金输入field
        taxAmountEdit2 = (EditText) findViewById(R.id.expense_open_Provincials);
        taxAmountEdit3 = (EditText) findViewById(R.id.expense_open_Provincials1);
        taxAmountEdit4 = (EditText) findViewById(R.id.expense_open_Provincials2);
        taxAmountEdit5 = (EditText) findViewById(R.id.expense_open_Provincials3);

        taxText1 = (TextView) findViewById(R.id.expense_open_Goods); // 税1标题
        taxText2 = (TextView) findViewById(R.id.expense_open_Provincial); // 税2标题
        taxText3 = (TextView) findViewById(R.id.expense_open_Provincial1); // 税3标题
        taxText4 = (TextView) findViewById(R.id.expense_open_Provincial2); // 税4标题
        taxText5 = (TextView) findViewById(R.id.expense_open_Provincial3); // 税5标题

        projectLayout = (RelativeLayout) findViewById(R.id.rll_open_project);
        phaseLayout = (RelativeLayout) findViewById(R.id.rll_open_phase);
        wbsLayout = (RelativeLayout) findViewById(R.id.rll_open_wbs);
        taskLayout = (RelativeLayout) findViewById(R.id.rll_open_task);

        taxLayout1 = (LinearLayout) findViewById(R.id.rll_sui1); // 税金
        taxLayout2 = (LinearLayout) findViewById(R.id.rll_sui2); // 税金
        taxLayout3 = (LinearLayout) findViewById(R.id.rll_sui3); // 税金
        taxLayout4 = (LinearLayout) findViewById(R.id.rll_sui4); // 税金
        taxLayout5 = (LinearLayout) findViewById(R.id.rll_sui5); // 税金

        notesEdit = (EditText) findViewById(R.id.expense_open_notess); // 填写费用备注
        typeLayout = (RelativeLayout) findViewById(R.id.type_click); // 选择费用类型
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        vendorLayout = (RelativeLayout) findViewById(R.id.rll_vendor);
        invoiceNumLayout = (RelativeLayout) findViewById(R.id.rll_invoicenum);
        invoiceDateLayout = (RelativeLayout) findViewById(R.id.rll_invoicedate);
        vendorText = (TextView) findViewById(R.id.tv_vendor);
        invoiceNumEdit = (EditText) findViewById(R.id.et_invoicenum);
        invoiceDateText = (TextView) findViewById(R.id.tv_invoicedate);

        // Labels are set after the views they refer to have been found.
        bindLabels();

        dateText.setOnClickListener(this);
        amountText.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        phaseLayout.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        invoiceDateLayout.setOnClickListener(this);
        vendorLayout.setOnClickListener(this);

        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);// 附件
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        // The bottom tile bar reports taps to actionListener.
        bottomButtons = new TileBar(this, bottomButtonLayout);
        bottomButtons.setListener(actionListener);

        unitCostLabel = (TextView) findViewById(R.id.tv_expense_danjia);
        unitCostEdit = (EditText) findViewById(R.id.et_expense_danjia);
        quantityLabel = (TextView) findViewById(R.id.tv_expense_shuliang);
        quantityEdit = (EditText) findViewById(R.id.et_expense_shuliang);

        // An empty unit-cost precision becomes "0", so Integer.parseInt calls elsewhere never see
        // "".
        unitCostDecimals = CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, CookieUtil.UnitCostKeys.prefFileName, CookieUtil.UnitCostKeys.unitCostDecKey, MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(unitCostDecimals)) {
            unitCostDecimals = "0";
        }

    }

    /**
     * Puts a red stroke around an empty type field, as a hint to pick the type before entering
     * numbers.
     */
    private void markTypeEmpty() {
        if (TextUtils.isEmpty(typeText.getText().toString())) {
            typeText.setBackgroundResource(R.drawable.read_stroke);
        }
    }

    /**
     * Applies the type's default unit cost: sets lock colours, shows the currency, writes
     * unitCostRaw formatted (unformatted when focused), recomputes the amount from unit cost ×
     * quantity, and asks for the type's taxes.
     */
    private void refreshAmountFields() {
        refreshLockColors();
        String defUnit = CommonUtils.formatNumber(this, Double.parseDouble(unitCostRaw), -1, true);
        amountText.setText(" " + defCurrency);
        if (unitCostEdit.hasFocus()) {
            unitCostEdit.setText(CommonUtils.cutNumberString(this, defUnit, true));
        } else {
            unitCostEdit.setText(defUnit);
        }
        recalcAmounts(0);
        expenseController.loadTaxes();
    }

    /**
     * Checks the required fields and posts the line to "/app/exp/save" with message code 1060. The
     * type is always required, optional fields must return valid JSON, and the project rows that
     * are in use must be filled before anything is sent.
     */
    private void submitExpense() {
        // 类型为空
        if (TextUtils.isEmpty(expenseController.typeCode)) {
            typeText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        boolean fieldsReady = true;

        JSONArray fieldJson = null;
        // A null JSON from the optional-field view means a field is not ready, and the save stops
        // there.
        if (optionalFieldList != null && optionalFieldList.size() != 0) {
            fieldJson = optionalFieldView.getOPtionalFieldDetailDate();
            if (fieldJson == null) {
                fieldsReady = false;
            }
        }
        if (!fieldsReady) {
            return;
        }
        Map<String, String> config = CookieUtil.getFourValues(ExpenseDetailActivity.this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        String serverKey = CookieUtil.LoginKeys.loginUrlKey;
        // Server base address stored under the login URL key. The save path is appended to it.
        String base = CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, serverKey, serverKey, MODE_MULTI_PROCESS);

        String realURL = base + "/app/exp/save";

        RequestParams params = new RequestParams();
        params.add("vendor", vendorCode);
        params.add("invoicenumber", invoiceNumEdit.getText().toString());
        // When the vendor and invoice rows are off, "0" is sent as the invoice date.
        if ("0".equals(vendorInvoiceFlag)) {
            params.add("invoicedate", "0");
        } else {
            params.add("invoicedate", AppUtils.formatDateByIndex(this, invoiceDateText.getText().toString(), dateFormat));
        }

        params.add("docemp", config.get("docemp"));
        params.add("reqid", expenseController.requestId);
        params.add("type", expenseController.typeCode);
        // A non-empty expense date is converted from the user's display format before sending.
        String expenseDate1 = dateText.getText().toString() == null ? "" : dateText.getText().toString();
        if (!TextUtils.isEmpty(expenseDate1)) {
            expenseDate1 = AppUtils.formatDateByIndex(this, expenseDate1, dateFormat);
        }
        params.add("date", expenseDate1);
        params.add("proj", expenseController.projectCode); // 使用项目代码
        params.add("fmtproj", fmtProject); // 格式化的使用项目代码
        params.add("phase", expenseController.phaseCode); // 阶段代码
        // A hidden WBS row sends the phase code in its place.
        params.add("wbs", wbsLayout.getVisibility() == View.VISIBLE ? expenseController.wbsCode : expenseController.phaseCode);
        params.add("task", taskCode); // 任务代码
        // With the currency hidden, the currency field is sent. Otherwise it is the trimmed label
        // text.
        params.add("currency", currencyHidden.equals("0") ? currency : amountText.getText().toString().trim()); // 币种
        params.add("currdec", currDec); // 币种小数位数

        String money = amountEdit.getText().toString().trim();
        String unitcost = unitCostEdit.getText().toString().trim();
        String quantity = quantityEdit.getText().toString().trim();

        // Numbers go out with the display formatting removed and with "." as the decimal mark.
        money = CommonUtils.cutNumberString(this, money, true);
        unitcost = CommonUtils.cutNumberString(this, unitcost, true);
        quantity = CommonUtils.cutNumberString(this, quantity, true);
        if (",".equals(decimalSeparator)) {
            money = money.replaceAll(",", ".");
            unitcost = unitcost.replaceAll(",", ".");
            quantity = quantity.replaceAll(",", ".");

        }

        params.add("amount", money); // 费用金额
        params.add("unitcost", unitcost);
        params.add("quantity", quantity);

        Log.i("TAG", "expense_open_lisst.size=" + expenseTypes.size());
        // Tax amounts are sent only when taxes are on, a stored detail was loaded and manual tax
        // entry is allowed. The number of "taxamt" fields equals taxList's size, from one to five.
        if (taxSwitch == 1 && expenseTypes.size() != 0 && manualFlag.equals("1")) {
            if (taxList.size() == 1) {
                String tax1 = taxAmountEdit1.getText().toString().trim();
                tax1 = CommonUtils.cutNumberString(this, tax1, true);
                if (",".equals(decimalSeparator)) {
                    tax1 = tax1.replaceAll(",", ".");

                }

                params.add("taxamt1", tax1);
            }

            if (taxList.size() == 2) {
                String tax1 = taxAmountEdit1.getText().toString().trim();
                String tax2 = taxAmountEdit2.getText().toString().trim();
                tax1 = CommonUtils.cutNumberString(this, tax1, true);
                tax2 = CommonUtils.cutNumberString(this, tax2, true);
                if (",".equals(decimalSeparator)) {
                    tax1 = tax1.replaceAll(",", ".");
                    tax2 = tax2.replaceAll(",", ".");

                }
                params.add("taxamt1", tax1);
                params.add("taxamt2", tax2);
                Log.i("TAG", "expense_open_lisst=\u7a0e=" + tax1 + ".." + tax2);
            }
            if (taxList.size() == 3) {
                String tax1 = taxAmountEdit1.getText().toString().trim();
                String tax2 = taxAmountEdit2.getText().toString().trim();
                String tax3 = taxAmountEdit3.getText().toString().trim();

                tax1 = CommonUtils.cutNumberString(this, tax1, true);
                tax2 = CommonUtils.cutNumberString(this, tax2, true);
                tax3 = CommonUtils.cutNumberString(this, tax3, true);
                if (",".equals(decimalSeparator)) {
                    tax1 = tax1.replaceAll(",", ".");
                    tax2 = tax2.replaceAll(",", ".");
                    tax3 = tax3.replaceAll(",", ".");


                }

                params.add("taxamt1", tax1);
                params.add("taxamt2", tax2);
                params.add("taxamt3", tax3);

            }
            if (taxList.size() == 4) {
                String tax1 = taxAmountEdit1.getText().toString().trim();
                String tax2 = taxAmountEdit2.getText().toString().trim();
                String tax3 = taxAmountEdit3.getText().toString().trim();
                String tax4 = taxAmountEdit4.getText().toString().trim();
                tax1 = CommonUtils.cutNumberString(this, tax1, true);
                tax2 = CommonUtils.cutNumberString(this, tax2, true);
                tax3 = CommonUtils.cutNumberString(this, tax3, true);
                tax4 = CommonUtils.cutNumberString(this, tax4, true);
                if (",".equals(decimalSeparator)) {
                    tax1 = tax1.replaceAll(",", ".");
                    tax2 = tax2.replaceAll(",", ".");
                    tax3 = tax3.replaceAll(",", ".");
                    tax4 = tax4.replaceAll(",", ".");

                }
                params.add("taxamt1", tax1);
                params.add("taxamt2", tax2);
                params.add("taxamt3", tax3);
                params.add("taxamt4", tax4);
            }
            if (taxList.size() == 5) {
                String tax1 = taxAmountEdit1.getText().toString().trim();
                String tax2 = taxAmountEdit2.getText().toString().trim();
                String tax3 = taxAmountEdit3.getText().toString().trim();
                String tax4 = taxAmountEdit4.getText().toString().trim();
                String tax5 = taxAmountEdit5.getText().toString().trim();
                tax1 = CommonUtils.cutNumberString(this, tax1, true);
                tax2 = CommonUtils.cutNumberString(this, tax2, true);
                tax3 = CommonUtils.cutNumberString(this, tax3, true);
                tax4 = CommonUtils.cutNumberString(this, tax4, true);
                tax5 = CommonUtils.cutNumberString(this, tax5, true);
                if (",".equals(decimalSeparator)) {
                    tax1 = tax1.replaceAll(",", ".");
                    tax2 = tax2.replaceAll(",", ".");
                    tax3 = tax3.replaceAll(",", ".");
                    tax4 = tax4.replaceAll(",", ".");
                    tax5 = tax5.replaceAll(",", ".");
                }

                params.add("taxamt1", tax1);
                params.add("taxamt2", tax2);
                params.add("taxamt3", tax3);
                params.add("taxamt4", tax4);
                params.add("taxamt5", tax5);

            }
        }
        params.add("notes", notesEdit.getText().toString().trim()); // 费用备注信息
        params.add("docid", expenseController.docId);

        // An empty JSON array is sent when there are no optional fields.
        if (fieldJson == null) {
            fieldJson = new JSONArray();
        }
        params.add("optionalfields", fieldJson.toString());

        accessoryFile = accessoryUtils.getFile();
        photoStatus = accessoryUtils.getPhotoStatus();

        try {
            // Forces a multipart body so the photo file can be attached.
            params.setForceMultipartEntityContentType(true);
            // Without an original photo path, an empty photo id is sent.
            if (TextUtils.isEmpty(photoOrgPath)) {
                params.put("photoid", "");
            } else {
                params.put("photoid", photoId);
            }

            if (accessoryFile != null) {
                params.put("photo", accessoryFile, "multipart/form-data");
            }
            params.put("photostatus", photoStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With isEditMode, pmFlagParam "0" skips the project checks. useProject "1" needs project,
        // phase and task. Contract mode needs project and phase. Empty required fields are
        // outlined red, and the request is posted only when all of them are filled.
        if (isEditMode) {
            if ("0".equals(pmFlagParam)) {
                new HttpHelper(ExpenseDetailActivity.this).asyncPost(messageHandler, params, realURL, 1060);
            } else if (useProject.equals("1")) {
                // 必填项为空时标红
                String projectString = projectText.getText().toString();
                String phaseString = phaseText.getText().toString();
                String taskString = taskText.getText().toString();
                if (TextUtils.isEmpty(projectString)) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phaseString)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(taskString)) {
                    taskText.setBackgroundResource(R.drawable.read_stroke);
                }

                if (!projectString.equals("") && !phaseString.equals("") && !taskString.equals("")) {
                    new HttpHelper(ExpenseDetailActivity.this).asyncPost(messageHandler, params, realURL, 1060);
                }
            } else if (useProject.equals("0") && pmFlag.equals("1") && empType.equals("1")) {
                String projectString = projectText.getText().toString();
                String phaseString = phaseText.getText().toString();
                if (TextUtils.isEmpty(projectString)) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phaseString)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }

                if (!projectString.equals("") && !phaseString.equals("")) {
                    new HttpHelper(ExpenseDetailActivity.this).asyncPost(messageHandler, params, realURL, 1060);
                }
            } else {
                new HttpHelper(ExpenseDetailActivity.this).asyncPost(messageHandler, params, realURL, 1060);
            }
        }
        else {
            // Without isEditMode, the same required-field checks apply, with the three-row rule
            // chosen by useProject, pmFlag and empType.
            if (useProject.equals("1") && pmFlag.equals("0") || useProject.equals("1") && pmFlag.equals("1") && empType.equals("1")) {
                // 必填项为空时标红
                String projectString = projectText.getText().toString();
                String phaseString = phaseText.getText().toString();
                String taskString = taskText.getText().toString();
                if (TextUtils.isEmpty(projectString)) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phaseString)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(taskString)) {
                    taskText.setBackgroundResource(R.drawable.read_stroke);
                }

                if (!projectString.equals("") && !phaseString.equals("") && !taskString.equals("")) {
                    new HttpHelper(ExpenseDetailActivity.this).asyncPost(messageHandler, params, realURL, 1060);
                }
            } else if (useProject.equals("0") && pmFlag.equals("1") && empType.equals("1")) {
                String projectString = projectText.getText().toString();
                String phaseString = phaseText.getText().toString();
                if (TextUtils.isEmpty(projectString)) {
                    projectText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phaseString)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }

                if (!projectString.equals("") && !phaseString.equals("")) {
                    new HttpHelper(ExpenseDetailActivity.this).asyncPost(messageHandler, params, realURL, 1060);
                }
            } else {
                new HttpHelper(ExpenseDetailActivity.this).asyncPost(messageHandler, params, realURL, 1060);
            }
        }


    }

    /**
     * Copies the first stored detail into fields and views: codes, descriptions, amounts, vendor
     * and invoice data, attachment, currency and optional fields. It then asks for taxes and fills
     * the tax inputs.
     */
    private void fillFromExpenseType() {
        ExpenseType expType = expenseTypes.get(0);

        // A null first element leaves the screen as it is.
        if (expType == null)
            return;
        // 获得类型
        expenseController.typeCode = expType.getType();
        photoName = expType.getPhotoname();
        typeDesc = expType.getTypedesc();
        String expenseDataString = expType.getDate();
        projectDesc = expType.getProjdesc();
        taskCode = expType.getTask();
        expenseController.projectCode = expType.getProj(); // 项目代码
        expenseController.phaseCode = expType.getPhase(); // 阶段代码
        phaseDesc = expType.getPhasedesc();


        taskDesc = expType.getTaskdesc();
        amount = expType.getAmount();
        currency = expType.getCurrency();


        taxAmount1 = expType.getTaxamt1();
        taxAmount2 = expType.getTaxamt2();
        taxAmount3 = expType.getTaxamt3();
        taxAmount4 = expType.getTaxamt4();
        taxAmount5 = expType.getTaxamt5();


        expenseController.projectCode = expType.getProj(); // 项目代码

        notes = expType.getNotes();


        photoOrgPath = expType.getPhotoorgpath();

        String swtaxValue = expType.getSwtax();
        wbsFlag = expType.getSwwbs();
        fmtProject = expType.getFmtproj(); // 格式化后项目代码
        expenseController.wbsCode = expType.getWbs();
        currDec = expType.getCurrdec();
        photoId = expType.getPhotoid();
        expenseController.requestId = expType.getReqid();
        wbsDesc = expType.getWbsdesc();

        vendorCode = expType.getVendor();
        vendorDesc = expType.getVendordesc();
        invoiceNumber = expType.getInvoicenumber();
        invoiceDate = expType.getInvoicedate();
        String unitCostTmp = expType.getUnitcost();
        String quantityTmp = expType.getQuantity();
        // lockFlag is set before setUnitCostAndQty, which reads it to enable or grey the unit
        // cost.
        lockFlag = expType.getIslock() == null ? "" : expType.getIslock();
        setUnitCostAndQty(unitCostTmp, quantityTmp);
        // An invoice date of "0" becomes today before it is formatted for display.
        if ("0".equals(invoiceDate)) {
            invoiceDate = expenseController.currentDate();
        }
        invoiceDate = AppUtils.formatDateByIndexOrDefault(this, invoiceDate, dateFormat);
        vendorText.setText(vendorDesc);
        invoiceNumEdit.setText(invoiceNumber);
        invoiceDateText.setText(invoiceDate);
        Log.i("tag", "invoicedate==" + invoiceDate);


        // Without isEditMode, WBS visibility follows the loaded flag only while project, phase and
        // task rows are in use.
        if (isEditMode) {
            // With isEditMode, pmFlagParam "0" clears the project codes and hides every project
            // row. Otherwise wbsFlag "0" reuses the phase code as the WBS code, and "1" shows the
            // WBS row with its description.
            if (!"0".equals(pmFlagParam)) {
                if ("0".equals(wbsFlag)) {
                    expenseController.wbsCode = expenseController.phaseCode;
                } else if ("1".equals(wbsFlag)) {
                    wbsLayout.setVisibility(View.VISIBLE);
                    wbsText.setText(wbsDesc);

                }

                if ("1".equals(useProject)) {
                    projectLayout.setVisibility(View.VISIBLE);
                    phaseLayout.setVisibility(View.VISIBLE);
                    taskLayout.setVisibility(View.VISIBLE);
                } else if ("0".equals(useProject) && "1".equals(pmFlag)) {
                    projectLayout.setVisibility(View.VISIBLE);
                    phaseLayout.setVisibility(View.VISIBLE);
                    projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                    phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                    isContract = true;
                }
            } else {
                expenseController.projectCode = "";
                expenseController.phaseCode = "";
                fmtProject = "";
                taskCode = "";
                projectLayout.setVisibility(View.GONE);
                phaseLayout.setVisibility(View.GONE);
                wbsLayout.setVisibility(View.GONE);
                taskLayout.setVisibility(View.GONE);
            }
        } else {
            if ("1".equals(useProject) && "0".equals(pmFlag) || "1".equals(useProject) && "1".equals(pmFlag) && "1".equals(empType)) {

                if ("1".equals(wbsFlag)) {
                    wbsLayout.setVisibility(View.VISIBLE);
                    wbsText.setText(wbsDesc);

                } else if ("0".equals(wbsFlag)) {
                    wbsLayout.setVisibility(View.GONE);
                }


            }
        }

        // The attachment can be edited only when findDetailStatus is 0.
        if (findDetailStatus == 0) {
            accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, true);
        } else {
            accessoryUtils.showAccessory(photoName, photoOrgPath, photoStatus, false);
        }


        // A stored amount is shown formatted, or unformatted while the field is focused and
        // editable. An empty amount shows "0".
        if (!TextUtils.isEmpty(amount)) {
            String amount_currency = CommonUtils.formatNumber(ExpenseDetailActivity.this, (Double.parseDouble(amount)), -1, true);
            if (amountEdit.hasFocus() && findDetailStatus == 0) {
                amountEdit.setText(CommonUtils.cutNumberString(ExpenseDetailActivity.this, amount_currency, true));
            } else {
                amountEdit.setText(amount_currency);
            }
        } else {
            amountEdit.setText("0");
        }

        messageHandler.sendEmptyMessageDelayed(123, 200);

        String isneedcurrencyString = CookieUtil.getPreferenceValue(ExpenseDetailActivity.this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, MODE_MULTI_PROCESS);
        // Same single-currency switch as currencyHidden. At "0" the currency label is collapsed,
        // otherwise the stored currency is shown.
        if ("0".equals(isneedcurrencyString)) {// 如果货币为假，则不予显示
            ViewGroup.LayoutParams card1 = amountText.getLayoutParams();
            card1.width = 0;
            amountText.setLayoutParams(card1);
        } else {
            if (!TextUtils.isEmpty(currency)) {
                amountText.setText(" " + currency);
            }
        }

        projectText.setText(projectDesc);
        phaseText.setText(phaseDesc);
        taskText.setText(taskDesc);
        typeText.setText(typeDesc);
        if (!TextUtils.isEmpty(expenseDataString)) {
            expenseDataString = AppUtils.formatDateByIndexOrDefault(this, expenseDataString, dateFormat);
            dateText.setText(expenseDataString);
        }

        notesEdit.setText(notes);

        // An empty tax switch keeps the previous taxSwitch.
        if (!TextUtils.isEmpty(swtaxValue))
            taxSwitch = Integer.parseInt(swtaxValue);// 0否
        List<ExpenseType> list = expenseTypes;
        // The detail's own optional fields replace any loaded earlier.
        optionalFieldList = list.get(0).getList();
        refreshOptionalFields();
        // The tax lookup answers as message 1040, which shows the rows and applies the amounts
        // again. Until then, refreshTaxAmountFields formats the amounts just loaded.
        expenseController.loadTaxes();
        refreshTaxAmountFields();

    }

    /**
     * Sets the unit-cost and quantity titles and resets the values to 0 at unitCostDecimals and 1
     * at two decimals.
     */
    private void resetAmountInputs() {
        unitCostLabel.setText(ResourceCache.getInstance(this).getString(R.string.Expense_UnitCost));
        quantityLabel.setText(ResourceCache.getInstance(this).getString(R.string.pur_quantity));
        String defUnit = CommonUtils.formatNumber(this, 0, Integer.parseInt(unitCostDecimals), true);
        String defQty = CommonUtils.formatNumber(this, 1, 2, true);
        unitCostEdit.setText(defUnit);
        quantityEdit.setText(defQty);
    }

    /**
     * On losing focus, the text is normalized to a dot decimal, an empty field becomes 0, and the
     * value is formatted to the given decimals. Then the matching recalculation runs: amount mode
     * 2, unit cost mode 0, quantity mode 1. On gaining focus, an empty type is marked red.
     * Otherwise the formatting is stripped and the text is selected for overwriting.
     */
    private void formatAmountOnFocus(EditText editText, String decimals, boolean hasFocus) {
        if (!hasFocus) {
            String amount = editText.getText().toString();
            amount = TextUtils.isEmpty(amount) ? "0" : amount;
            amount = CommonUtils.cutNumberString(this, amount, true);
            if (",".equals(decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }
            amount = CommonUtils.formatNumber(this, Double.parseDouble(amount), Integer.parseInt(decimals), true);
            editText.setText(amount);
            if (amountEdit.getId() == editText.getId()) {
                recalcAmounts(2);
            }
            if (unitCostEdit.getId() == editText.getId()) {
                recalcAmounts(0);
            }
            if (quantityEdit.getId() == editText.getId()) {
                recalcAmounts(1);
            }
        } else {
            markTypeEmpty();
            if (!TextUtils.isEmpty(typeText.getText().toString())) {
                editText.setText(CommonUtils.cutNumberString(this, editText.getText().toString(), true));
                editText.selectAll();
                editText.setSelectAllOnFocus(true);
            }
        }
    }

    /**
     * Colours the unit-cost and quantity titles and enables or disables their inputs.
     */
    private void setAmountColors(int unitCostColor, int quantityColor, boolean unitCostEnabled, boolean quantityEnabled) {
        unitCostLabel.setTextColor(unitCostColor);
        quantityLabel.setTextColor(quantityColor);
        unitCostEdit.setEnabled(unitCostEnabled);
        quantityEdit.setEnabled(quantityEnabled);
    }

    /**
     * Shows the current optional fields with the shared keyboard, or hides the view when there are
     * none.
     */
    private void refreshOptionalFields() {
        if (optionalFieldList != null && optionalFieldList.size() > 0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboard);
            optionalFieldView.setOptionalFields(optionalFieldList, optionalFieldEditable);
        } else {
            optionalFieldView.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the local optional fields first. When the detail optional field switch is "1" for a
     * special user or isEditMode, an empty result falls back to the "expdop" set and the view is
     * shown or hidden to match. Outside that condition the view is not updated here.
     */
    private void loadOptionalFieldsSetup() {
        // The cached "expdop" set is loaded first. The switch read below decides whether the view
        // is refreshed here.
        optionalFieldList = OptionalFieldCache.getInstance(this).getExpDopFields();

        Map<String, String> fieldMap = CookieUtil.getFourValues(ExpenseDetailActivity.this, "OptionalField_Sp",
                "swtseoptf", "swtsdoptf",
                "swexpeoptf", "swexpdoptf", MODE_MULTI_PROCESS);
        optFieldSwitch = fieldMap.get("swexpdoptf");
        if ((CommonUtil.isOnline(this) || isEditMode) && "1".equals(optFieldSwitch)) {

            if (optionalFieldList == null || optionalFieldList.size() == 0) {
                optionalFieldList = OptionalFieldPrefs.loadFields(this, "expdop");
            }

            if (optionalFieldList != null && optionalFieldList.size() > 0) {
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(keyboard);
                optionalFieldView.setOptionalFields(optionalFieldList, optionalFieldEditable);
            } else {
                optionalFieldView.setVisibility(View.GONE);
            }
        }
        // Runs whether or not the view was refreshed above.
        expenseController.reloadOptions();
    }

    /**
     * Writes a zero into all five tax inputs in the currency's format. currDec "0" gives "0" and
     * "3" gives "0.000" or "0,000". For "1" and "2" the zeros ("0.0", "0.00" or their comma forms)
     * are written inside the branch, and the method returns early. Any other value returns without
     * changing the inputs.
     */
    private void resetTaxAmounts() {
        // 税金
        String tax0 = "0";
        if (currDec.equals("0")) {
            tax0 = "0";
        } else {
            if (",".equals(decimalSeparator)) {
                if (currDec.equals("1")) {
                    taxAmountEdit1.setText("0,0");
                    taxAmountEdit2.setText("0,0");
                    taxAmountEdit3.setText("0,0");
                    taxAmountEdit4.setText("0,0");
                    taxAmountEdit5.setText("0,0");
                }
                if (currDec.equals("2")) {
                    taxAmountEdit1.setText("0,00");
                    taxAmountEdit2.setText("0,00");
                    taxAmountEdit3.setText("0,00");
                    taxAmountEdit4.setText("0,00");
                    taxAmountEdit5.setText("0,00");

                }
                if (currDec.equals("3")) {
                    tax0 = "0,000";
                } else {
                    return;
                }
            } else {
                if (currDec.equals("1")) {
                    taxAmountEdit1.setText("0.0");
                    taxAmountEdit2.setText("0.0");
                    taxAmountEdit3.setText("0.0");
                    taxAmountEdit4.setText("0.0");
                    taxAmountEdit5.setText("0.0");
                }
                if (currDec.equals("2")) {
                    taxAmountEdit1.setText("0.00");
                    taxAmountEdit2.setText("0.00");
                    taxAmountEdit3.setText("0.00");
                    taxAmountEdit4.setText("0.00");
                    taxAmountEdit5.setText("0.00");
                }
                if (currDec.equals("3")) {
                    tax0 = "0.000";
                } else {
                    return;
                }
            }
        }


        taxAmountEdit1.setText(tax0);
        taxAmountEdit2.setText(tax0);
        taxAmountEdit3.setText(tax0);
        taxAmountEdit4.setText(tax0);
        taxAmountEdit5.setText(tax0);

    }

    /**
     * Sets the unit cost and quantity of a loaded detail. When editable, lockFlag decides which
     * input is locked. Otherwise both are disabled in black. Empty values become unit cost 0 and
     * quantity 1, formatted at unitCostDecimals and 2 places, and unformatted while the field is
     * focused.
     */
    private void setUnitCostAndQty(String unitCostTmp, String quantityTmp) {
        if (findDetailStatus == 0) {
            switch (lockFlag) {
                case "0":
                    setAmountColors(getResources().getColor(R.color.black), getResources().getColor(R.color.black), true, true);
                    break;
                case "1":
                    setAmountColors(getResources().getColor(R.color.greay), getResources().getColor(R.color.black), false, true);
                    break;

            }
        } else {
            setAmountColors(getResources().getColor(R.color.black), getResources().getColor(R.color.black), false, false);
        }
        String defUnit = TextUtils.isEmpty(unitCostTmp) ? "0" : unitCostTmp;
        String defQty = TextUtils.isEmpty(quantityTmp) ? "1" : quantityTmp;
        defUnit = CommonUtils.formatNumber(this, Double.parseDouble(defUnit), Integer.parseInt(unitCostDecimals), true);
        defQty = CommonUtils.formatNumber(this, Double.parseDouble(defQty), 2, true);
        if (unitCostEdit.hasFocus()) {
            unitCostEdit.setText(CommonUtils.cutNumberString(this, defUnit, true));
        } else {
            unitCostEdit.setText(defUnit);
        }
        if (quantityEdit.hasFocus()) {
            quantityEdit.setText(CommonUtils.cutNumberString(this, defQty, true));
        } else {
            quantityEdit.setText(defQty);
        }
    }

    /**
     * Writes the stored tax amounts into the five inputs and reformats them to currDec places,
     * with empty inputs becoming 0. When manual tax entry is not "1", the inputs are disabled and
     * their titles greyed.
     */
    private void refreshTaxAmountFields() {
        if (manualFlag.equals("1")) {
            taxAmountEdit1.setText(taxAmount1);
            taxAmountEdit2.setText(taxAmount2);
            taxAmountEdit3.setText(taxAmount3);
            taxAmountEdit4.setText(taxAmount4);
            taxAmountEdit5.setText(taxAmount5);

        } else {
            taxAmountEdit1.setEnabled(false);
            taxAmountEdit2.setEnabled(false);
            taxAmountEdit3.setEnabled(false);
            taxAmountEdit4.setEnabled(false);
            taxAmountEdit5.setEnabled(false);
            taxAmountEdit1.setText(taxAmount1);
            taxAmountEdit2.setText(taxAmount2);
            taxAmountEdit3.setText(taxAmount3);
            taxAmountEdit4.setText(taxAmount4);
            taxAmountEdit5.setText(taxAmount5);
            taxText1.setTextColor(getResources().getColor(R.color.greay));
            taxText2.setTextColor(getResources().getColor(R.color.greay));
            taxText3.setTextColor(getResources().getColor(R.color.greay));
            taxText4.setTextColor(getResources().getColor(R.color.greay));
            taxText5.setTextColor(getResources().getColor(R.color.greay));
        }

        String tax1 = taxAmountEdit1.getText().toString();
        if (TextUtils.isEmpty(tax1)) {
            tax1 = "0";
        }
        // A missing currency precision falls back to amountDecimals before Integer.parseInt.
        if (TextUtils.isEmpty(currDec)) {
            currDec = amountDecimals;
        }
        tax1 = CommonUtils.formatNumber(this, Double.parseDouble(tax1), Integer.parseInt(currDec), true);
        String tax2 = taxAmountEdit2.getText().toString();
        tax2 = TextUtils.isEmpty(tax2) ? "0" : tax2;
        tax2 = CommonUtils.formatNumber(this, Double.parseDouble(tax2), Integer.parseInt(currDec), true);

        String tax3 = taxAmountEdit3.getText().toString();
        tax3 = TextUtils.isEmpty(tax3) ? "0" : tax3;
        tax3 = CommonUtils.formatNumber(this, Double.parseDouble(tax3), Integer.parseInt(currDec), true);

        String tax4 = taxAmountEdit4.getText().toString();
        tax4 = TextUtils.isEmpty(tax4) ? "0" : tax4;
        tax4 = CommonUtils.formatNumber(this, Double.parseDouble(tax4), Integer.parseInt(currDec), true);

        String tax5 = taxAmountEdit5.getText().toString();
        tax5 = TextUtils.isEmpty(tax5) ? "0" : tax5;
        tax5 = CommonUtils.formatNumber(this, Double.parseDouble(tax5), Integer.parseInt(currDec), true);

        taxAmountEdit1.setText(tax1);
        taxAmountEdit2.setText(tax2);
        taxAmountEdit3.setText(tax3);
        taxAmountEdit4.setText(tax4);
        taxAmountEdit5.setText(tax5);

    }

    @Override
    protected void releaseResources() {
    }

    /**
     * bindViews must come first: it creates expenseController and finds the views that
     * loadIntentData writes to.
     */
    @Override
    protected void initViews() {
        bindViews();
        loadIntentData();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.expense_open_layout_v650001;
    }

    /**
     * The keyboard is created before openDetailByStatus, because the optional-field setup there
     * hands it to optionalFieldView.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initKeyboard();
        openDetailByStatus();
    }

    /**
     * The done action marks a save request and runs submitExpense.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
        // 完成：新建和修改的保存
        navBar.setActionText(R.string.done, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveRequested = true;
                submitExpense();
            }
        });
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle b) {
    }

    /**
     * Bottom tiles carry a SpinnerPopType tag whose mark id selects the action. 2 deletes the
     * detail through the controller. 9 copies it by clearing the tiles and the request id, so the
     * next save sends an empty "reqid".
     */
    public TileBar.OnTileClickListener actionListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View v) {
            SpinnerPopType tag = (SpinnerPopType) v.getTag();
            switch (tag.getMarkId()) {
                case 2: // 删除
                    expenseController.deleteDetail();
                    break;
                case 9: // 复制
                    bottomButtonLayout.removeAllViews();
                    expenseController.requestId = "";
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
    }

    /**
     * Calendar callback. SelectType 1 sets the expense date from b. Any other value sets the
     * invoice date from e. Both are converted to the dash form and then to the user's display
     * format.
     */
    @Override
    public void onConfirm(String b, String e, int SelectType) {
        if (SelectType == 1) { // 费用日期
            String dateString = AppUtils.formatDateCompactDash(this, b);
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, dateString, dateFormat));
        } else { // 发票日期
            String dateString1 = AppUtils.formatDateCompactDash(this, e);
            invoiceDateText.setText(AppUtils.formatDateByIndexOrDefault(this, dateString1, dateFormat));
        }

    }

    /**
     * Handles results from the searches and pickers. resultCode 7 delivers a currency, request
     * code 160 an attachment, 833, 834, 835 and 839 a project, phase, task and WBS, 273 an
     * optional field, and vendorRequestCode a vendor. Result requests return early when data is
     * null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Currency result: applies the currency, precision and unit cost as the wheel picker does,
        // but without lock colours or recalculation. The unit cost extra must parse as a double,
        // and "swtax" must be present.
        if (resultCode == 7) {
            final String oldCurrency = amountText.getText().toString().trim();
            currency = data.getStringExtra("currency");
            currDec = data.getStringExtra("currdec");
            unitCost = data.getStringExtra("unitcost");
            String formattedUnitCost = CommonUtils.formatNumber(this, Double.parseDouble(unitCost), -1, true);
            String swwtax = data.getStringExtra("swtax");
            if (!oldCurrency.equals(currency)) {
                if ("USD".equals(currency) || "CAD".equals(currency)) {

                    if (amountEdit.hasFocus()) {
                        amountEdit.setText(CommonUtils.cutNumberString(this, formattedUnitCost, true));
                    } else {
                        amountEdit.setText(formattedUnitCost);
                    }
                }
            }

            if (swwtax.equals("0")) {

                taxLayout1.setVisibility(View.GONE);
                taxLayout2.setVisibility(View.GONE);
                taxLayout3.setVisibility(View.GONE);
                taxLayout4.setVisibility(View.GONE);
                taxLayout5.setVisibility(View.GONE);


            } else if (swwtax.equals("1")) {
                if (taxList.size() == 1) {
                    taxLayout1.setVisibility(View.VISIBLE);
                    taxText1.setText(taxList.get(0).getDesc());
                }
                if (taxList.size() == 2) {
                    taxLayout1.setVisibility(View.VISIBLE);
                    taxLayout2.setVisibility(View.VISIBLE);
                    taxText1.setText(taxList.get(0).getDesc());
                    taxText2.setText(taxList.get(1).getDesc());
                }
                if (taxList.size() == 3) {
                    taxLayout1.setVisibility(View.VISIBLE);
                    taxLayout2.setVisibility(View.VISIBLE);
                    taxLayout3.setVisibility(View.VISIBLE);
                    taxText1.setText(taxList.get(0).getDesc());
                    taxText2.setText(taxList.get(1).getDesc());
                    taxText3.setText(taxList.get(2).getDesc());

                }
                if (taxList.size() == 4) {
                    taxLayout1.setVisibility(View.VISIBLE);
                    taxLayout2.setVisibility(View.VISIBLE);
                    taxLayout3.setVisibility(View.VISIBLE);
                    taxLayout4.setVisibility(View.VISIBLE);
                    taxText1.setText(taxList.get(0).getDesc());
                    taxText2.setText(taxList.get(1).getDesc());
                    taxText3.setText(taxList.get(2).getDesc());
                    taxText4.setText(taxList.get(3).getDesc());
                }
                if (taxList.size() == 5) {
                    taxLayout1.setVisibility(View.VISIBLE);
                    taxLayout2.setVisibility(View.VISIBLE);
                    taxLayout3.setVisibility(View.VISIBLE);
                    taxLayout4.setVisibility(View.VISIBLE);
                    taxLayout5.setVisibility(View.VISIBLE);
                    taxText1.setText(taxList.get(0).getDesc());
                    taxText2.setText(taxList.get(1).getDesc());
                    taxText3.setText(taxList.get(2).getDesc());
                    taxText4.setText(taxList.get(3).getDesc());
                    taxText5.setText(taxList.get(4).getDesc());
                }
            }
            resetTaxAmounts();

        }
        // 附件
        if (requestCode == 160) {

            accessoryUtils.restoreFromIntent(data);

        }
        switch (requestCode) {
            case 834:
                // The old description is read before the null check, so it can be compared with
                // the new phase.
                final String oldPhase = phaseText.getText().toString();
                if (data == null) {
                    return;
                }
                Phase phase = (Phase) data.getExtras().getSerializable("phase");
                final String phasedesc = phase.getPhasedesc();
                expenseController.phaseCode = phase.getPhase();
                wbsFlag = phase.getSwwbs();
                phaseText.setBackgroundResource(R.color.White);
                taskText.setBackgroundResource(R.color.White);

                phaseText.setText(phasedesc);
                // A different phase clears WBS and task, since they belong to the previous phase.
                if (!oldPhase.equals(phasedesc)) {
                    wbsText.setText("");
                    taskText.setText("");
                    expenseController.wbsCode = "";
                    taskCode = "";
                }

                // A phase without WBS makes its code the WBS code and hides the WBS row.
                if (wbsFlag.equals("1")) {
                    wbsLayout.setVisibility(View.VISIBLE);
                } else if (wbsFlag.equals("0")) {
                    expenseController.wbsCode = expenseController.phaseCode;
                    wbsLayout.setVisibility(View.GONE);
                }

                // Unless defaults are off, asks for default WBS and task of the new phase
                // (selectMode 1, answered by message 4866).
                if (!"3".equals(defPhaseWbsTask)) {
                    expenseController.selectMode = 1;
                    expenseController.loadSelections();
                }

                break;
            case 833:
                final String projdesc = projectText.getText().toString();
                if (data == null) {
                    return;
                }
                Project project = (Project) data.getExtras().getSerializable("project");
                final String mastername;
                mastername = project.getProjdesc();
                expenseController.projectCode = project.getProj();
                fmtProject = project.getFmtproj();

                projectText.setBackgroundResource(R.color.White);
                phaseText.setBackgroundResource(R.color.White);
                taskText.setBackgroundResource(R.color.White);

                projectText.setText(mastername);
                // A different project clears phase, WBS and task along with their codes.
                if (!projdesc.equals(mastername)) {
                    phaseText.setText("");
                    taskText.setText("");
                    wbsText.setText("");
                    expenseController.phaseCode = "";
                    expenseController.wbsCode = "";
                    taskCode = "";
                }
                // Asks for default phase, WBS and task of the new project (selectMode 0).
                if (!"3".equals(defPhaseWbsTask)) {
                    expenseController.selectMode = 0;
                    expenseController.loadSelections();
                }

                break;

            case 835:
                if (data == null) {
                    return;
                }
                // A picked task only sets the task code and text. There are no lower levels to
                // clear.
                Task task = (Task) data.getExtras().getSerializable("task");
                String taskString = task.getTaskdesc();
                taskCode = task.getTask();

                taskText.setBackgroundResource(R.color.White);

                taskText.setText(taskString);

                break;
            case 839:
                String oldworkByName = wbsText.getText().toString();
                if (data == null) {
                    return;
                }
                Wbs wbs = (Wbs) data.getExtras().getSerializable("wbs");
                expenseController.wbsCode = wbs.getWbs();
                wbsDesc = wbs.getWbsdesc();
                wbsText.setText(wbsDesc);
                // A different WBS clears the task, and selectMode 2 asks only for a default task.
                if (!oldworkByName.equals(wbsDesc)) {
                    taskText.setText("");
                    taskCode = "";
                }

                if (!"3".equals(defPhaseWbsTask)) {
                    expenseController.selectMode = 2;
                    expenseController.loadSelections();
                }

                break;

            case 273:
                if (data == null) {
                    return;
                }
                // Optional-field pick results are handed to the view with their request code.
                optionalFieldView.onOptionalFieldResult(requestCode, data);

                break;
        }

        // Vendor result. A missing intent or vendor leaves the current vendor unchanged.
        if (requestCode == vendorRequestCode) {
            if (data == null) {
                return;
            }
            Vender_Model vendor = (Vender_Model) data.getExtras().getSerializable("vendor");
            if (vendor == null) {
                return;
            }
            vendorCode = vendor.getVendor();
            vendorText.setText(vendor.getVendordesc());
        }

    }

    /**
     * Routes row taps. Every search and picker except the type picker runs only while
     * CommonUtil.isNetworkAvailable reports a network. Phase and task need a project first, and
     * open the project search instead when it is empty. The project needs a type first, and opens
     * the type picker instead.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        int code = 0;
        switch (v.getId()) {
            case R.id.rll_open_phase:
                if (CommonUtil.isNetworkAvailable()) {
                    if (TextUtils.isEmpty(projectText.getText().toString())) {
                        openProjectSearch();
                    } else {
                        intent = new Intent(ExpenseDetailActivity.this, PhaseSearchActivity.class);// 跳转到阶段查找界面
                        intent.putExtra("UriType", "expense_phase");
                        intent.putExtra("proj", expenseController.projectCode);
                        intent.putExtra("isContract", isContract);
                        intent.putExtra("type", expenseController.typeCode);
                        intent.putExtra("phase_sign", expenseController.phaseCode);
                        code = 834;
                        startActivityForResult(intent, code);
                    }
                }
                break;
            case R.id.type_click: // 进入到费用类型
                expenseController.openTypeSelect();
                break;
            // 进入到项目查找
            case R.id.rll_open_project:
                if (CommonUtil.isNetworkAvailable()) {
                    if (TextUtils.isEmpty(expenseController.typeCode)) {// 先选择类型
                        expenseController.openTypeSelect();
                    } else {
                        openProjectSearch();
                    }
                }
                break;

            // 任务查找
            case R.id.rll_open_task:
                if (CommonUtil.isNetworkAvailable()) {
                    if (TextUtils.isEmpty(projectText.getText().toString())) {
                        openProjectSearch();
                    } else {
                        intent = new Intent(this, TaskSearchActivity.class);// 跳转到任务查找界面
                        intent.putExtra("UriType", "expense_task");
                        intent.putExtra("proj", expenseController.projectCode);
                        intent.putExtra("phase", expenseController.phaseCode);
                        intent.putExtra("wbs", expenseController.wbsCode);
                        intent.putExtra("task_sign", taskCode);
                        code = 835;
                        startActivityForResult(intent, code);
                    }
                }
                break;
            case R.id.rll_open_wbs:
                if (CommonUtil.isNetworkAvailable()) {
                    intent = new Intent(ExpenseDetailActivity.this, WBSSearchActivity.class);// 跳转到WBS查找界面
                    intent.putExtra("UriType", "expense_wbs");
                    intent.putExtra("proj", expenseController.projectCode);
                    intent.putExtra("phase", expenseController.phaseCode);
                    intent.putExtra("wbs_sign", expenseController.wbsCode);
                    code = 839;
                    startActivityForResult(intent, code);
                }
                break;
            case R.id.rll_vendor:
                if (CommonUtil.isNetworkAvailable()) {
                    intent = new Intent(ExpenseDetailActivity.this, VendorSearchActivity.class);// 查找供应商界面
                    intent.putExtra("vendor_sign", vendorCode);
                    startActivityForResult(intent, vendorRequestCode);
                }
                break;
            // 费用日期
            case R.id.expense_open_Datas:
                // An empty date starts the calendar at today. The text is converted from the
                // display format to the dash form the dialog takes, and select type 1 routes the
                // pick back to dateText through onConfirm.
                if (CommonUtil.isNetworkAvailable()) {
                    String dateStr = dateText.getText().toString();

                    if (TextUtils.isEmpty(dateStr)) {
                        String date = expenseController.currentDate();

                        dateStr = AppUtils.formatDateByIndexOrDefault(this, date, dateFormat);
                    }
                    String _date = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
                    _date = AppUtils.formatDateDash(this, _date);
                    CalendarDialog dialog = new CalendarDialog(ExpenseDetailActivity.this, this, 1, false);
                    dialog.setSingleDate(_date);
                    dialog.show();
                }
                break;

            // 发票日期
            case R.id.rll_invoicedate:
                // Same as the expense date, but select type 2 routes the pick to invoiceDateText.
                if (CommonUtil.isNetworkAvailable()) {
                    String dateStr = invoiceDateText.getText().toString();

                    if (TextUtils.isEmpty(dateStr)) {
                        String date = expenseController.currentDate();

                        dateStr = AppUtils.formatDateByIndexOrDefault(this, date, dateFormat);
                    }
                    String _date = AppUtils.formatDateByIndex(this, dateStr, dateFormat);
                    _date = AppUtils.formatDateDash(this, _date);
                    CalendarDialog dialog = new CalendarDialog(ExpenseDetailActivity.this, this, 2, false);
                    dialog.setSingleDate(_date);
                    dialog.show();
                }
                break;
            // 币种和金额
            case R.id.expense_open_Amounts: {
                // Asks the controller for currencies, which come back as message 1042 and open the
                // currency wheel.
                if (CommonUtil.isNetworkAvailable()) {
                    expenseController.loadCurrencies();
                }
            }
            break;

        }
    }

    /**
     * Used for the notes and invoice-number inputs. Gaining focus sets pendingShow on the keyboard
     * manager.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText edittext = (EditText) v;
        if (hasFocus) {
            keyboard.pendingShow = true;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first hides the custom keypad when it has a focused field and consumes nothing
        // else. A second press goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (numberKeyboard.getFocusView() != null) {
                // 隐藏自定义键盘
                numberKeyboard.releaseFocus();
                return false;
            }


        }
        return super.onKeyDown(keyCode, event);

    }


}
