package com.seltenex.rm2022101.exp;

import android.content.Intent;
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
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpenseLineTag;
import com.seltenex.activity.expense.ExpenseOptionalFieldLoader;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.CustomKeyboard2;
import com.seltenex.dialog.PickerDialog;
import com.seltenex.model.ExpenseType;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.TaxamtBeans;
import com.seltenex.model.Vender_Model;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.NetworkUtil;
import com.seltenex.tool.bottombar.BottomButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import core.feature.model.ExpenseFormData;
import core.feature.picker.OnWheelSelectListener;
import core.locale.res.strings.ResourceStrings;
import java.util.ArrayList;
import java.util.List;

/**
 * Edit screen for one expense line. Server replies and picker dialogs are driven through the
 * handler, and results are reported to other screens by local broadcast before this screen closes.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener,
        CalendarDialog.DateSelectListener, View.OnFocusChangeListener {
    private String amountText;
    private EditText descInput;
    private LinearLayout taxAmountLayout1;
    private LinearLayout dateLayout;
    private LinearLayout costCenterLayout;
    protected TextView payeeView;
    private LinearLayout paymentLayout;
    private LinearLayout locationLayout;
    private LinearLayout mileageLayout;
    private LinearLayout suiLayout3;
    private LinearLayout attendeeLayout;
    protected ImageView reimbursableSwitch;
    private LinearLayout invoiceLayout;
    protected String billableCode;
    private String defaultAmount;
    private LinearLayout receiptLayout;
    protected TextView accountNumberView;
    protected String reimbursableFlag;
    protected EditText amountInput;
    protected LinearLayout detailLayout;
    protected TextView field23Label1;
    protected String billableEditFlag;
    protected TextView field23Label2;
    protected TextView field23Label3;
    protected LinearLayout attachmentLayout;
    protected boolean field13Visible;
    protected TextView dueDateView;
    private List<TaxamtBeans> taxList;
    protected boolean field23Visible;
    protected TextView field23Label5;
    protected String field29Show;
    protected TextView taxClassText1;
    private String currencyCode;
    protected String bizNo;
    protected TextView taxClassText2;
    protected TextView taxClassText3;
    protected TextView taxClassText4;
    private String projectId;
    protected TextView taxClassText5;
    protected boolean field21ContainerVisible;
    private TextView dateText;
    private TextView currencyText;
    private TextView projectText;
    private boolean isLoaded;
    private TextView phaseText;
    protected boolean isUrgent;
    private TextView taskText;
    private TextView captionA;
    /**
     * Passed to optionalFieldView through setIsOtherChange when optional fields are bound.
     */
    private CustomKeyboard2 amountFocusedListener;
    private TextView captionB;
    private TextView captionC;
    private TextView captionD;
    private EditText customEdit;
    private TextView captionE;
    private TextView customLabel;
    protected TextView showOrHideLabel;
    private TextView wbsText;
    protected OptionalFieldView optionalFieldView;
    private String customReadonly;
    protected boolean enableEmp;
    private String customText;
    private String memoText;
    private TextView employeeLabel;
    private String countryName;
    /**
     * Gates customWatcher. Message 4866 turns it off, and the watcher turns it off after clearing.
     */
    private boolean customWatchEnabled;
    private RelativeLayout attachmentsContainer;
    protected String expAccountCode;
    private RelativeLayout wbsLayout;
    private TextView vendorText;
    protected String classPrefix;
    private String currentTaxClass;
    protected String customCodeMode;
    private String vendorCode;
    private String targetId;
    private String fromAccount;
    protected String phaseShowMode;
    private String bankAccount;
    private String paymentTerm;
    protected String taskShowMode;
    private String projectCode;
    protected LinearLayout actionContainer;
    private String purposeText;
    protected LinearLayout billableLayout;
    protected LinearLayout categoryLayout2;
    private String taxClassKey1;
    private EditText amountEdit;
    private String taxClassKey2;
    protected TextView categoryText;
    private String taxClassKey3;
    private EditText exchangeRateEdit;
    protected TextView resourceText;
    private String taxClassKey4;
    private String taxClassKey5;
    protected TextView billableText;
    private String createTime = "";
    private String projectDesc = "";
    private String taskCode = "";
    private String currencyDecimals = "";
    private List<ExpenseType> expenseTypes = new ArrayList<>();
    /**
     * Taken from the swtax of the item picked in message 2313. The value 1 makes message 1040 show
     * the tax rows.
     */
    private int itemCount = 0;
    private String decimalPlaces = "0";
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int columnCount = 3;
    private final int selectTypeRequestCode = 101;
    protected String approverName = "";
    /**
     * -1 means not set. With actionType 0, maxAmount chooses the broadcast sent by message 1061.
     */
    protected int actionType = -1;
    protected int maxAmount = -1;
    /**
     * -1 is treated like 0 when message 4866 decides whether the billable row is editable.
     */
    protected int billableMode = -1;
    private String selectedIndex = "";
    private String amountValue = "";
    private String currencyFlag = "";
    protected String swBcFlagVari = "";
    protected List<OptionalfieldsModel> customFields = new ArrayList<>();
    private String projectLabel = "";
    private ExpenseFormData expenseModel = null;
    private String currencyName2Value = "";
    private PublicBean publicBean = null;
    private String relatedRequest = "";
    private int requestCode = 1000;
    private int pageIndexRequestCode = 1001;
    private int categoryRequestCode = 1002;
    protected final int DECIMAL_PLACES_REQUEST_CODE = 104;
    protected final int LIMIT_ONE = 105;
    protected final int PHOTO_REQUEST_GALLERY = 106;
    protected final int REQUEST_CODE_CATEGORY = 107;
    protected final int REQUEST_CODE_CUSTOM = 108;
    protected final int TO_NEXT = 109;
    protected final int MAXAMOUNT_NOPASS = 110;
    /**
     * "1" makes the account row show the account code instead of its text.
     */
    protected String statusCode = "0";
    protected boolean mainExpanded = true;
    protected boolean relatedExpanded = true;
    protected boolean detailExpanded = true;
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    protected String flagNo = "0";
    /**
     * Compared against customCodeMode, where "1" selects code display.
     */
    protected String flagYes = "1";
    /**
     * Selects which billable code numbering message 4866 reads.
     */
    protected boolean altBillableCodes = false;
    /**
     * Runs on the looper of the thread that created this activity and dispatches on msg.what. Each
     * case casts msg.obj to the list type it expects.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Replies can arrive after the activity starts finishing. They are dropped so that no
            // dialog is shown and no view is updated on a closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 106: {
                    // tax class picker
                    final List<PublicBean> taxClassList = (List<PublicBean>) msg.obj;
                    final PickerDialog taxClassDialog = new PickerDialog(ExpenseDetailActivity2022101.this);
                    taxClassDialog.setDoneButton(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            taxClassDialog.confirm();
                            taxClassDialog.dismiss();
                        }
                    });
                    taxClassDialog.setOnWheelSelectListener(new OnWheelSelectListener() {
                        @Override
                        public void onWheelSelect(WheelPicker picker, Object data, int position) {
                            PublicBean bean = (PublicBean) data;
                            TextView view;
                            // The slot being edited is the first of taxClass1 to taxClass5 that
                            // equals currentTaxClass, checked in that order, so two equal tax
                            // classes always resolve to the lower slot. equals is called on these
                            // fields, so each one reached must be non-null. If none matches, the
                            // selection is dropped.
                            if (expenseModel.taxClass1.equals(currentTaxClass)) {
                                taxClassKey1 = bean.getKey();
                                view = taxClassText1;
                            } else if (expenseModel.taxClass2.equals(currentTaxClass)) {
                                taxClassKey2 = bean.getKey();
                                view = taxClassText2;
                            } else if (expenseModel.taxClass3.equals(currentTaxClass)) {
                                taxClassKey3 = bean.getKey();
                                view = taxClassText3;
                            } else if (expenseModel.taxClass4.equals(currentTaxClass)) {
                                taxClassKey4 = bean.getKey();
                                view = taxClassText4;
                            } else {
                                if (!expenseModel.taxClass5.equals(currentTaxClass)) {
                                    return;
                                }
                                taxClassKey5 = bean.getKey();
                                view = taxClassText5;
                            }
                            view.setText(bean.getValue());
                        }
                    });
                    // callback is set through the class rather than the dialog instance, so it is
                    // shared by every PickerDialog, and this replaces any earlier callback with
                    // one that does nothing.
                    PickerDialog.callback = new PickerDialog.Callback() {
                        @Override
                        public void onCallback() {
                        }
                    };
                    taxClassDialog.setData(taxClassList);
                    // Preselects the key stored for the same slot, matched in the same order as
                    // the listener above.
                    if (expenseModel.taxClass1.equals(currentTaxClass)) {
                        taxClassDialog.setSelected(taxClassKey1);
                    } else if (expenseModel.taxClass2.equals(currentTaxClass)) {
                        taxClassDialog.setSelected(taxClassKey2);
                    } else if (expenseModel.taxClass3.equals(currentTaxClass)) {
                        taxClassDialog.setSelected(taxClassKey3);
                    } else if (expenseModel.taxClass4.equals(currentTaxClass)) {
                        taxClassDialog.setSelected(taxClassKey4);
                    } else if (expenseModel.taxClass5.equals(currentTaxClass)) {
                        taxClassDialog.setSelected(taxClassKey5);
                    }
                    taxClassDialog.show(taxClassDialog);
                    return;
                }

                case 1031:
                    // 获取网络返回数据
                    expenseTypes = (List<ExpenseType>) msg.obj;

                    // An empty reply replaces the list but skips bindExpenseType, so the screen
                    // keeps showing the earlier types.
                    if (expenseTypes.size() == 0) {
                        return;
                    }
                    bindExpenseType();
                    return;

                case 1040:

                    // 获取网络返回数据
                    taxList = (List<TaxamtBeans>) msg.obj;
                    // A null payload leaves the previous tax rows and codes untouched and skips
                    // refreshAmounts.
                    if (taxList == null) {
                        return;
                    }
                    // itemCount comes from the swtax of the item picked in message 2313, and only
                    // the value 1 shows tax rows. An empty list or any other count hides all ten
                    // rows below.
                    if (itemCount == 1 && taxList.size() != 0) {
                        // Codes are stored by position: entry 0 goes to targetId, 1 to
                        // fromAccount, 2 to paymentTerm, 3 to projectCode and 4 to purposeText.
                        // field13Visible governs the caption rows and field23Visible the tax
                        // amount rows. Amount labels are the description followed by classPrefix.
                        // A list of more than five entries matches none of the size branches, so
                        // codes and rows keep their previous state.
                        if (taxList.size() == 1) {
                            targetId = taxList.get(0).getCode();

                            if (field13Visible) {
                                costCenterLayout.setVisibility(View.VISIBLE);
                                captionA.setText(taxList.get(0).getDesc());
                            }
                            if (field23Visible) {
                                taxAmountLayout1.setVisibility(View.VISIBLE);
                                field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                            }
                        }

                        if (taxList.size() == 2) {
                            targetId = taxList.get(0).getCode();
                            fromAccount = taxList.get(1).getCode();

                            if (field13Visible) {
                                costCenterLayout.setVisibility(View.VISIBLE);
                                locationLayout.setVisibility(View.VISIBLE);

                                captionA.setText(taxList.get(0).getDesc());
                                captionB.setText(taxList.get(1).getDesc());
                            }
                            if (field23Visible) {
                                taxAmountLayout1.setVisibility(View.VISIBLE);
                                dateLayout.setVisibility(View.VISIBLE);
                                field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                            }
                        }
                        if (taxList.size() == 3) {
                            targetId = taxList.get(0).getCode();
                            fromAccount = taxList.get(1).getCode();
                            paymentTerm = taxList.get(2).getCode();

                            if (field13Visible) {
                                costCenterLayout.setVisibility(View.VISIBLE);
                                locationLayout.setVisibility(View.VISIBLE);
                                suiLayout3.setVisibility(View.VISIBLE);

                                captionA.setText(taxList.get(0).getDesc());
                                captionB.setText(taxList.get(1).getDesc());
                                captionC.setText(taxList.get(2).getDesc());
                            }
                            if (field23Visible) {
                                taxAmountLayout1.setVisibility(View.VISIBLE);
                                dateLayout.setVisibility(View.VISIBLE);
                                paymentLayout.setVisibility(View.VISIBLE);
                                field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                                field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                            }
                        }
                        if (taxList.size() == 4) {
                            targetId = taxList.get(0).getCode();
                            fromAccount = taxList.get(1).getCode();
                            paymentTerm = taxList.get(2).getCode();
                            projectCode = taxList.get(3).getCode();
                            if (field13Visible) {
                                costCenterLayout.setVisibility(View.VISIBLE);
                                locationLayout.setVisibility(View.VISIBLE);
                                suiLayout3.setVisibility(View.VISIBLE);
                                invoiceLayout.setVisibility(View.VISIBLE);

                                captionA.setText(taxList.get(0).getDesc());
                                captionB.setText(taxList.get(1).getDesc());
                                captionC.setText(taxList.get(2).getDesc());
                                captionD.setText(taxList.get(3).getDesc());
                                field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                                field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                                dueDateView.setText(taxList.get(3).getDesc() + classPrefix);
                            }
                            if (field23Visible) {
                                taxAmountLayout1.setVisibility(View.VISIBLE);
                                dateLayout.setVisibility(View.VISIBLE);
                                paymentLayout.setVisibility(View.VISIBLE);
                                mileageLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (taxList.size() == 5) {
                            targetId = taxList.get(0).getCode();
                            fromAccount = taxList.get(1).getCode();
                            paymentTerm = taxList.get(2).getCode();
                            projectCode = taxList.get(3).getCode();
                            purposeText = taxList.get(4).getCode();
                            if (field13Visible) {
                                costCenterLayout.setVisibility(View.VISIBLE);
                                locationLayout.setVisibility(View.VISIBLE);
                                suiLayout3.setVisibility(View.VISIBLE);
                                invoiceLayout.setVisibility(View.VISIBLE);
                                receiptLayout.setVisibility(View.VISIBLE);

                                captionA.setText(taxList.get(0).getDesc());
                                captionB.setText(taxList.get(1).getDesc());
                                captionC.setText(taxList.get(2).getDesc());
                                captionD.setText(taxList.get(3).getDesc());
                                captionE.setText(taxList.get(4).getDesc());
                            }
                            if (field23Visible) {
                                taxAmountLayout1.setVisibility(View.VISIBLE);
                                dateLayout.setVisibility(View.VISIBLE);
                                paymentLayout.setVisibility(View.VISIBLE);
                                mileageLayout.setVisibility(View.VISIBLE);
                                attendeeLayout.setVisibility(View.VISIBLE);
                                field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                                field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                                dueDateView.setText(taxList.get(3).getDesc() + classPrefix);
                                field23Label5.setText(taxList.get(4).getDesc() + classPrefix);
                            }
                        }
                    } else {
                        costCenterLayout.setVisibility(View.GONE);
                        locationLayout.setVisibility(View.GONE);
                        suiLayout3.setVisibility(View.GONE);
                        invoiceLayout.setVisibility(View.GONE);
                        receiptLayout.setVisibility(View.GONE);
                        taxAmountLayout1.setVisibility(View.GONE);
                        dateLayout.setVisibility(View.GONE);
                        paymentLayout.setVisibility(View.GONE);
                        mileageLayout.setVisibility(View.GONE);
                        attendeeLayout.setVisibility(View.GONE);
                    }
                    // Runs for every non-null list, including when the rows were just hidden.
                    refreshAmounts();
                    return;

                case 1042: {
                    // currency picker
                    final List<PublicBean> currencyList = (List<PublicBean>) msg.obj;
                    String selectedCurrency = currencyText.getText().toString().trim();
                    final PickerDialog currencyDialog = new PickerDialog(ExpenseDetailActivity2022101.this);
                    currencyDialog.setDoneButton(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currencyDialog.confirm();
                            currencyDialog.dismiss();
                        }
                    });
                    currencyDialog.setOnWheelSelectListener(new OnWheelSelectListener() {
                        @Override
                        public void onWheelSelect(WheelPicker picker, Object data, int position) {
                            // Changes are applied here as the wheel selection changes, not on
                            // Done. Done only confirms and closes.
                            PublicBean bean = (PublicBean) data;
                            if (bean != null) {
                                // This is read before currencyText is overwritten below. The view
                                // holds the code with a leading space, so trim() is needed for the
                                // comparison to match.
                                String previousCurrency = currencyText.getText().toString().trim();
                                currencyCode = bean.getValue();
                                currencyDecimals = bean.getCurrdec();
                                defaultAmount = NetworkUtil.formatNumber(bean.getUnitcost());
                                exchangeRateEdit.setText(bean.getExchangerate());
                                if (!TextUtils.isEmpty(currencyCode)) {
                                    currencyText.setText(" " + currencyCode);
                                    onCurrencyChanged(currencyCode);
                                }
                                String unitAmount = defaultAmount;
                                // A missing lock flag is stored as an empty string, so block is
                                // never null after a pick.
                                block = bean.getIslock() == null ? "" : bean.getIslock();
                                refreshFieldStates();
                                // defaultAmount must parse as a double. Otherwise parseDouble
                                // throws inside the wheel listener.
                                String amount = NetworkUtil.formatAmount(ExpenseDetailActivity2022101.this, Double.parseDouble(unitAmount), -1, true);
                                String swtax = bean.getSwtax();
                                // the unit cost only replaces the amount when switching to USD or CAD
                                if (!previousCurrency.equals(currencyCode) && ("USD".equals(currencyCode) || "CAD".equals(currencyCode))) {
                                    // A focused amount field gets the editable form of the number
                                    // rather than the display form.
                                    if (amountEdit.hasFocus()) {
                                        amount = NetworkUtil.toEditableAmount(ExpenseDetailActivity2022101.this, amount, true);
                                    }
                                    amountEdit.setText(amount);
                                }
                                recalculateAmounts(2);
                                // swtax "0" hides all ten tax rows. "1" shows rows for the taxList
                                // last delivered by message 1040. Any other value leaves the rows
                                // as they are. swtax must be non-null here.
                                if (swtax.equals("0")) {
                                    costCenterLayout.setVisibility(View.GONE);
                                    locationLayout.setVisibility(View.GONE);
                                    suiLayout3.setVisibility(View.GONE);
                                    invoiceLayout.setVisibility(View.GONE);
                                    receiptLayout.setVisibility(View.GONE);
                                    taxAmountLayout1.setVisibility(View.GONE);
                                    dateLayout.setVisibility(View.GONE);
                                    paymentLayout.setVisibility(View.GONE);
                                    mileageLayout.setVisibility(View.GONE);
                                    attendeeLayout.setVisibility(View.GONE);
                                } else if (swtax.equals("1")) {
                                    if (taxList.size() == 1) {
                                        if (field13Visible) {
                                            costCenterLayout.setVisibility(View.VISIBLE);
                                            captionA.setText(taxList.get(0).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxAmountLayout1.setVisibility(View.VISIBLE);
                                            field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                        }
                                    }
                                    if (taxList.size() == 2) {
                                        if (field13Visible) {
                                            costCenterLayout.setVisibility(View.VISIBLE);
                                            locationLayout.setVisibility(View.VISIBLE);
                                            captionA.setText(taxList.get(0).getDesc());
                                            captionB.setText(taxList.get(1).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxAmountLayout1.setVisibility(View.VISIBLE);
                                            dateLayout.setVisibility(View.VISIBLE);
                                            field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                            field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                                        }
                                    }
                                    if (taxList.size() == 3) {
                                        if (field13Visible) {
                                            costCenterLayout.setVisibility(View.VISIBLE);
                                            locationLayout.setVisibility(View.VISIBLE);
                                            suiLayout3.setVisibility(View.VISIBLE);
                                            captionA.setText(taxList.get(0).getDesc());
                                            captionB.setText(taxList.get(1).getDesc());
                                            captionC.setText(taxList.get(2).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxAmountLayout1.setVisibility(View.VISIBLE);
                                            dateLayout.setVisibility(View.VISIBLE);
                                            paymentLayout.setVisibility(View.VISIBLE);
                                            field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                            field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                                            field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                                        }
                                    }
                                    if (taxList.size() == 4) {
                                        if (field13Visible) {
                                            costCenterLayout.setVisibility(View.VISIBLE);
                                            locationLayout.setVisibility(View.VISIBLE);
                                            suiLayout3.setVisibility(View.VISIBLE);
                                            invoiceLayout.setVisibility(View.VISIBLE);
                                            captionA.setText(taxList.get(0).getDesc());
                                            captionB.setText(taxList.get(1).getDesc());
                                            captionC.setText(taxList.get(2).getDesc());
                                            captionD.setText(taxList.get(3).getDesc());
                                            field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                            field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                                            field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                                            dueDateView.setText(taxList.get(3).getDesc() + classPrefix);
                                        }
                                        if (field23Visible) {
                                            taxAmountLayout1.setVisibility(View.VISIBLE);
                                            dateLayout.setVisibility(View.VISIBLE);
                                            paymentLayout.setVisibility(View.VISIBLE);
                                            mileageLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (taxList.size() == 5) {
                                        if (field13Visible) {
                                            costCenterLayout.setVisibility(View.VISIBLE);
                                            locationLayout.setVisibility(View.VISIBLE);
                                            suiLayout3.setVisibility(View.VISIBLE);
                                            invoiceLayout.setVisibility(View.VISIBLE);
                                            receiptLayout.setVisibility(View.VISIBLE);
                                            captionA.setText(taxList.get(0).getDesc());
                                            captionB.setText(taxList.get(1).getDesc());
                                            captionC.setText(taxList.get(2).getDesc());
                                            captionD.setText(taxList.get(3).getDesc());
                                            captionE.setText(taxList.get(4).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxAmountLayout1.setVisibility(View.VISIBLE);
                                            dateLayout.setVisibility(View.VISIBLE);
                                            paymentLayout.setVisibility(View.VISIBLE);
                                            mileageLayout.setVisibility(View.VISIBLE);
                                            attendeeLayout.setVisibility(View.VISIBLE);
                                            field23Label1.setText(taxList.get(0).getDesc() + classPrefix);
                                            field23Label2.setText(taxList.get(1).getDesc() + classPrefix);
                                            field23Label3.setText(taxList.get(2).getDesc() + classPrefix);
                                            dueDateView.setText(taxList.get(3).getDesc() + classPrefix);
                                            field23Label5.setText(taxList.get(4).getDesc() + classPrefix);
                                        }
                                    }
                                }
                                refreshTotals();
                            }
                        }
                    });
                    currencyDialog.setData(currencyList);
                    // Preselects the currency currently shown, with the display space trimmed.
                    currencyDialog.setSelected(selectedCurrency);
                    currencyDialog.show(currencyDialog);
                    return;
                }

                case 1061: {
                    Intent intent5 = new Intent();
                    // actionType 0 with maxAmount 1, or actionType 1, broadcasts
                    // TYPE_ONCLICK_SAVE. actionType 0 with maxAmount 0 broadcasts
                    // ExpenseTypeActivity. Any other combination still sends an intent without an
                    // action.
                    if (actionType == 0) {
                        switch (maxAmount) {
                            case 1:
                                intent5.setAction("TYPE_ONCLICK_SAVE");
                                break;
                            case 0:
                                intent5.setAction("ExpenseTypeActivity");
                                break;
                            default:
                                break;
                        }
                    } else if (actionType == 1) {
                        intent5.setAction("TYPE_ONCLICK_SAVE");
                    }
                    // The broadcast goes out before finish(), so in-process receivers hear of the
                    // result as this screen closes. LocalBroadcastManager delivers only within
                    // this app's process.
                    LocalBroadcastManager.getInstance(ExpenseDetailActivity2022101.this).sendBroadcast(intent5);
                    finish();
                    return;
                }

                case 2307: {
                    Intent intent5 = new Intent();
                    intent5.setAction("TYPE_ONCLICK_SAVE");
                    LocalBroadcastManager.getInstance(ExpenseDetailActivity2022101.this).sendBroadcast(intent5);
                    finish();
                    return;
                }

                case 2313: {
                    final List<PublicBean> lst = (List<PublicBean>) msg.obj;
                    if (lst == null) {
                        return;
                    }
                    final PickerDialog idpickerDialog21 = new PickerDialog(ExpenseDetailActivity2022101.this);
                    idpickerDialog21.setDoneButton(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (publicBean != null) {
                                dateText.setBackgroundResource(R.color.White);
                                expenseModel.contractValue = publicBean.getKey();
                                projectId = publicBean.getValue();
                                selectedIndex = publicBean.getDefcurr();
                                currencyDecimals = publicBean.getDefcurrdec();
                                projectLabel = publicBean.getSwtax();
                                exchangeRateEdit.setText(publicBean.getExchangerate());
                                // itemCount takes the numeric swtax. An empty value keeps the
                                // previous count, and a non-numeric one throws
                                // NumberFormatException. The count decides whether message 1040
                                // shows tax rows.
                                if (!TextUtils.isEmpty(projectLabel)) {
                                    itemCount = Integer.parseInt(projectLabel);
                                }

                                amountValue = NetworkUtil.formatNumber(publicBean.getUnitcost());
                                block = publicBean.getIslock() == null ? "" : publicBean.getIslock();
                                applyDefaultCurrency();

                                dateText.setText(expenseModel.contractValue);
                                descInput.setText(projectId);

                                //刷新自定义字段
                                optionalFields.clear();
                                optionalFields = ExpenseOptionalFieldLoader.of(ExpenseDetailActivity2022101.this).load();
                                expenseModel.round();
                            }

                            idpickerDialog21.confirm();
                            idpickerDialog21.dismiss();
                        }
                    });
                    idpickerDialog21.setOnWheelSelectListener(new OnWheelSelectListener() {
                        @Override
                        public void onWheelSelect(WheelPicker picker, Object data, int position) {
                            // Only records the pick. Nothing is applied until Done, and before any
                            // pick publicBean is null, so Done just closes.
                            publicBean = (PublicBean) data;
                        }
                    });
                    idpickerDialog21.setData(lst);
                    // Preselects the current contractValue.
                    idpickerDialog21.setSelected(expenseModel.contractValue);
                    idpickerDialog21.show(idpickerDialog21);
                    return;
                }

                case 4864: {
                    // vendor
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    List<Vender_Model> vendorList = (List<Vender_Model>) obj;
                    if (vendorList == null) {
                        return;
                    }
                    // Only the first vendor in the list is used.
                    vendorCode = vendorList.get(0).getVendor();
                    vendorText.setText(vendorList.get(0).getVendordesc());
                    return;
                }

                case 4912:
                    // value picker for the amount input
                    try {
                        final List<PublicBean> valueList = (List<PublicBean>) msg.obj;
                        final PickerDialog valueDialog = new PickerDialog(ExpenseDetailActivity2022101.this);
                        valueDialog.setDoneButton(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                valueDialog.confirm();
                                valueDialog.dismiss();
                            }
                        });
                        valueDialog.setOnWheelSelectListener(new OnWheelSelectListener() {
                            @Override
                            public void onWheelSelect(WheelPicker picker, Object data, int position) {
                                PublicBean bean = (PublicBean) data;
                                if (bean != null) {
                                    amountInput.setClickable(true);
                                    String value = bean.getValue();
                                    // amountText keeps the picked value so the next opening of
                                    // this picker preselects it.
                                    amountText = value;
                                    amountInput.setText(value);
                                }
                            }
                        });
                        valueDialog.setData(valueList);
                        valueDialog.setSelected(amountText);
                        valueDialog.show(valueDialog);
                    } catch (Exception e) {
                    }
                    return;

                case 4866: {
                    //get list of Phase,WBS,Category,Resource
                    customWatchEnabled = false;
                    Object obj = msg.obj;
                    if (obj == null) {
                        return;
                    }
                    List<Phase_Wbs_TaskValue_Model> pwList = (List<Phase_Wbs_TaskValue_Model>) obj;

                    if (pwList == null)
                        return;

                    Phase_Wbs_TaskValue_Model wbs_taskModel = pwList.get(0);
                    billableCode = wbs_taskModel.getBillablecode();
                    reimbursableFlag = wbs_taskModel.getReimbusable();
                    // Any reimbursable value other than "1", including null, is normalised to "0".
                    if (TextUtils.equals("1", reimbursableFlag)) {
                        reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                    } else {
                        reimbursableFlag = "0";
                        reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                    }

                    // the billable codes start at "1" when altBillableCodes is set, else at "0"
                    if (altBillableCodes) {
                        if (!TextUtils.equals("1", billableCode)) {
                            if (TextUtils.equals("2", billableCode)) {
                                billableText.setText(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.EXP_Billable));
                            } else if (TextUtils.equals("3", billableCode)) {
                                billableText.setText(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NoCharge));
                            }
                        } else {
                            billableText.setText(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NonBillable));
                        }
                    } else if (!TextUtils.equals("0", billableCode)) {
                        if (TextUtils.equals("1", billableCode)) {
                            billableText.setText(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.EXP_Billable));
                        } else if (TextUtils.equals("3", billableCode)) {
                            billableText.setText(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NoCharge));
                        }
                    } else {
                        billableText.setText(ResourceStrings.of(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NonBillable));
                    }

                    // The billable row is enabled only when the model allows editing, billableMode
                    // is 0 or -1, and billableEditFlag is "1". For other billableMode values with
                    // editing allowed, its enabled state is left as it was.
                    if (!TextUtils.equals(wbs_taskModel.getEditbillable(), "0")) {
                        if (billableMode == 0 || billableMode == -1) {
                            if (TextUtils.equals("1", billableEditFlag)) {
                                billableLayout.setEnabled(true);
                            } else {
                                billableLayout.setEnabled(false);
                            }
                        }
                    } else {
                        billableLayout.setEnabled(false);
                    }

                    // mode 0 refreshes customer, phase, wbs, task and category, and clears payee.
                    // mode 1 refreshes only wbs and task. mode 2 refreshes only task.
                    if (expenseModel.mode == 0) {
                        expenseModel.customCode = wbs_taskModel.getCustom();
                        expenseModel.customDesc = wbs_taskModel.getCustomdesc();
                        // customCodeMode "1" shows the code, "2" the description and "3" both. For
                        // example, code C01 with description Main gives "[C01 ]Main".
                        if (TextUtils.equals(flagYes, customCodeMode)) {
                            customEdit.setText(expenseModel.customCode);
                            customLabel.setText(expenseModel.customCode);
                        } else if (TextUtils.equals("2", customCodeMode)) {
                            customEdit.setText(expenseModel.customDesc);
                            customLabel.setText(expenseModel.customDesc);
                        } else if (TextUtils.equals("3", customCodeMode)) {
                            customEdit.setText("[" + expenseModel.customCode + " ]" + expenseModel.customDesc);
                            customLabel.setText("[" + expenseModel.customCode + " ]" + expenseModel.customDesc);
                        }

                        expenseModel.phase = wbs_taskModel.getPhase();
                        if (TextUtils.equals("1", phaseShowMode)) {
                            phaseText.setText(expenseModel.phase);
                        } else if (TextUtils.equals("2", phaseShowMode)) {
                            phaseText.setText(wbs_taskModel.getPhasedesc());
                        } else if (TextUtils.equals("3", phaseShowMode)) {
                            phaseText.setText("[" + expenseModel.phase + " ]" + wbs_taskModel.getPhasedesc());
                        }

                        expenseModel.wbs = wbs_taskModel.getWbs();
                        if (TextUtils.isEmpty(expenseModel.wbs)) {
                            wbsText.setText("");
                        } else {
                            wbsText.setText("[" + expenseModel.wbs + "] " + wbs_taskModel.getWbsdesc());
                        }

                        taskCode = wbs_taskModel.getTask();
                        if (TextUtils.equals("1", taskShowMode)) {
                            taskText.setText(taskCode);
                        } else if (TextUtils.equals("2", phaseShowMode)) {
                            taskText.setText(wbs_taskModel.getTaskdesc());
                        } else if (TextUtils.equals("3", phaseShowMode)) {
                            taskText.setText("[" + taskCode + "] " + wbs_taskModel.getTaskdesc());
                        }

                        expenseModel.category = wbs_taskModel.getCategory();
                        // Cleared here, but set again from the model after the mode branches, for
                        // every mode.
                        expenseModel.resource = "";
                        NetworkUtil.setCodeDesc(categoryText, expenseModel.category, wbs_taskModel.getCatedesc(), bizNo);

                        if (TextUtils.equals("1", wbs_taskModel.getCostclasstype())) {
                            categoryLayout2.setEnabled(false);
                        } else {
                            categoryLayout2.setEnabled(true);
                        }

                        payeeView.setText("");

                        //field 21
                        if ("1".equals(wbs_taskModel.getSwwbs())) {
                            if (!field21ContainerVisible) {
                                wbsLayout.setVisibility(View.GONE);
                            } else {
                                wbsLayout.setVisibility(View.VISIBLE);
                                if (!enableEmp) {
                                    wbsLayout.setEnabled(false);
                                    employeeLabel.setTextColor(getResources().getColor(R.color.greay));
                                } else {
                                    wbsLayout.setEnabled(true);
                                    employeeLabel.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                        } else if ("0".equals(wbs_taskModel.getSwwbs())) {
                            expenseModel.wbs = expenseModel.phase;
                            wbsLayout.setVisibility(View.GONE);
                        }

                    } else if (expenseModel.mode == 1) {
                        expenseModel.wbs = wbs_taskModel.getWbs();
                        wbsText.setText(wbs_taskModel.getWbsdesc());

                        taskCode = wbs_taskModel.getTask();
                        if (TextUtils.equals("1", taskShowMode)) {
                            taskText.setText(taskCode);
                        } else if (TextUtils.equals("2", phaseShowMode)) {
                            taskText.setText(wbs_taskModel.getTaskdesc());
                        } else if (TextUtils.equals("3", phaseShowMode)) {
                            taskText.setText("[" + taskCode + "] " + wbs_taskModel.getTaskdesc());
                        }

                        //field 21
                        if ("1".equals(wbs_taskModel.getSwwbs())) {

                            if (!field21ContainerVisible) {
                                wbsLayout.setVisibility(View.GONE);
                            } else {
                                wbsLayout.setVisibility(View.VISIBLE);
                                if (!enableEmp) {
                                    wbsLayout.setEnabled(false);
                                    employeeLabel.setTextColor(getResources().getColor(R.color.greay));
                                } else {
                                    wbsLayout.setEnabled(true);
                                    employeeLabel.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                        } else if ("0".equals(wbs_taskModel.getSwwbs())) {
                            expenseModel.wbs = expenseModel.phase;
                            wbsLayout.setVisibility(View.GONE);
                        }

                    } else if (expenseModel.mode == 2) {
                        taskCode = wbs_taskModel.getTask();
                        if (TextUtils.equals("1", taskShowMode)) {
                            taskText.setText(taskCode);
                        } else if (TextUtils.equals("2", phaseShowMode)) {
                            taskText.setText(wbs_taskModel.getTaskdesc());
                        } else if (TextUtils.equals("3", phaseShowMode)) {
                            taskText.setText("[" + taskCode + "] " + wbs_taskModel.getTaskdesc());
                        }
                    }

                    // Applies to every mode. An empty category in the model keeps the current one.
                    if (!TextUtils.isEmpty(wbs_taskModel.getCategory())) {
                        expenseModel.category = wbs_taskModel.getCategory();
                        NetworkUtil.setCodeDesc(categoryText, expenseModel.category, wbs_taskModel.getCatedesc(), bizNo);
                    }

                    expenseModel.resource = wbs_taskModel.getResource();
                    resourceText.setText(expenseModel.resource);
                    return;
                }

                case 4867: {
                    // Exchange rate
                    Object obj = msg.obj;
                    if (obj != null) {
                        // The reply is read by position: 0 is the exchange rate, 1 and 2 the
                        // category code and description, 3 and 4 the resource code and
                        // description, 5 the cost class flag, 7 the amount, 8 the account code, 9
                        // the account text and 10 the create time. It must hold at least eleven
                        // entries.
                        List rateList = (List) obj;
                        exchangeRateEdit.setText((String) rateList.get(0));

                        // Category and resource are filled from this reply only when no category
                        // is set yet, so an existing choice is kept.
                        if (TextUtils.isEmpty(expenseModel.category)) {
                            expenseModel.category = (String) rateList.get(1);
                            NetworkUtil.setCodeDesc(categoryText, expenseModel.category, (String) rateList.get(2), bizNo);

                            expenseModel.resource = (String) rateList.get(3);
                            NetworkUtil.setCodeDesc(resourceText, expenseModel.resource, (String) rateList.get(4), field29Show);

                            if (TextUtils.equals("1", (CharSequence) rateList.get(5))) {
                                categoryLayout2.setEnabled(false);
                            }
                        }

                        amountText = (String) rateList.get(7);
                        amountInput.setText(amountText);
                        expAccountCode = (String) rateList.get(8);
                        accountNumberView.setText((CharSequence) rateList.get(9));
                        createTime = (String) rateList.get(10);

                        refreshAmounts();
                        // Set again after refreshAmounts. statusCode "1" shows the account code,
                        // and anything else shows the account text.
                        accountNumberView.setText(TextUtils.equals("1", statusCode) ? expAccountCode : (CharSequence) rateList.get(9));
                        loadAccountOverride();
                        loadReimbursableAmounts();
                    }
                    return;
                }

                case 4868:
                    try {
                        // A null payload changes nothing. Exceptions while merging or binding are
                        // swallowed, leaving whatever state was reached.
                        if (msg.obj != null) {
                            customFields = (List<OptionalfieldsModel>) msg.obj;
                            if (optionalFields != null && optionalFields.size() != 0) {
                                List<OptionalfieldsModel> temp = new ArrayList<>();
                                temp.addAll(optionalFields);
                                // Removal iterates over a copy, since removing from optionalFields
                                // while iterating over it would throw
                                // ConcurrentModificationException. Entries whose optfield matches
                                // a custom field are dropped and the custom fields are appended,
                                // so custom fields replace same-named entries and end up last.
                                // Every optionalFields entry needs a non-null optfield.
                                for (OptionalfieldsModel optm : temp) {
                                    for (OptionalfieldsModel optc : customFields) {
                                        if (optm.getOptfield().equals(optc.getOptfield())) {
                                            optionalFields.remove(optm);
                                        }
                                    }
                                }
                            }
                            if (customFields != null && customFields.size() != 0)
                                optionalFields.addAll(customFields);
                            // Fields are shown only when isUrgent is set and the merged list is
                            // non-empty. That path returns early so detailLayout stays visible,
                            // while every other path hides both views.
                            if (isUrgent) {
                                if (optionalFields != null && optionalFields.size() > 0) {
                                    detailLayout.setVisibility(View.VISIBLE);
                                    optionalFieldView.setVisibility(View.VISIBLE);
                                    optionalFieldView.setIsOtherChange(amountFocusedListener);
                                    optionalFieldView.bindFields(optionalFields, isLoaded);
                                    return;
                                }
                                optionalFieldView.setVisibility(View.GONE);
                            } else {
                                optionalFieldView.setVisibility(View.GONE);
                            }
                            detailLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                    }
                    return;

                default:
                    return;
            }
        }
    };
    public BottomButtonBar.OnBarButtonClickListener barButtonListener = new BottomButtonBar.OnBarButtonClickListener() {
        @Override
        public void onBarButtonClick(View target) {
            // The clicked view's tag must be an ExpenseLineTag. Action 2 saves the line, action 9
            // removes every attachment view and empties the attachment string, and other actions
            // do nothing.
            int action = ((ExpenseLineTag) target.getTag()).getAction();
            if (action != 2) {
                if (action == 9) {
                    attachmentLayout.removeAllViews();
                    expenseModel.attachments = "";
                }
            } else {
                expenseModel.save();
            }
        }
    };
    /**
     * Lock flag of the picked currency or item. A null islock is stored as "".
     */
    private String block = "";
    private String status = "0";
    public TextWatcher customWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            // customReadonly "1" makes the watcher inert, and customWatchEnabled must also be true
            // for anything to happen.
            if (!"1".equals(customReadonly) && customWatchEnabled) {
                String custom = s.toString();
                // a different customer clears the project, phase, task and wbs
                if (!expenseModel.customCode.equals(customEdit.getText().toString()) && !custom.equals(expenseModel.customDesc)) {
                    customWatchEnabled = false;

                    expenseModel.project = "";
                    projectDesc = "";

                    projectText.setText("");
                    phaseText.setText("");
                    taskText.setText("");
                    wbsText.setText("");

                    expenseModel.phase = "";
                    expenseModel.wbs = "";
                    taskCode = "";
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };
}
