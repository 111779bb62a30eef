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
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.cache.lookup.ResourceCache;
import com.dorrafen.mylibrary.WheelPicker;
import com.dorrafen.mylibrary.model.PublicBean;
import com.dorrafen.psa.activity.general.PhaseSearchActivity;
import com.dorrafen.psa.activity.general.ProjectSearchActivity;
import com.dorrafen.psa.activity.general.TaskSearchActivity;
import com.dorrafen.psa.activity.general.VendorSearchActivity;
import com.dorrafen.psa.activity.general.WBSSearchActivity;
import com.loopj.android.http.RequestParams;
import com.seltenex.HttpUtil.JsonResponseHandler;
import com.seltenex.HttpUtil.AsyncHttpController;
import com.seltenex.R;
import com.seltenex.activity.expense.ExpAccountlistModel;
import com.seltenex.activity.expense.ExpCostcenterListModel;
import com.seltenex.activity.expense.ExpDepartmentListModel;
import com.seltenex.activity.expense.ExpDivisionListModel;
import com.seltenex.activity.expense.ExpFinderActivity;
import com.seltenex.activity.expense.ExpJobListModel;
import com.seltenex.activity.expense.ExpRegionListModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalFieldPrefs;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.WheelPickerDialog;
import com.seltenex.model.CustomerModel;
import com.seltenex.model.ExpenseType;
import com.seltenex.model.Phase;
import com.seltenex.model.Phase_Wbs_TaskValue_Model;
import com.seltenex.model.Project;
import com.seltenex.model.Task;
import com.seltenex.model.TaxamtBeans;
import com.seltenex.model.Vender_Model;
import com.seltenex.model.Wbs;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.pr.activity.PrFinderActivity;
import com.seltenex.pr.model.PrCategoryModel;
import com.seltenex.pr.model.PrResourceModel;
import com.seltenex.timesheet.model.RoleModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.EditTextLimiter;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import com.seltenex.activity.expense.ExpenseController;
import app.form.keys.FormKeys;
import app.wheel.WheelSelectListener;
import com.seltenex.HttpUtil.HttpHelper;
import org.json.JSONArray;
import org.json.JSONObject;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.DefaultModelStore;
import com.seltenex.tool.CookieUtil;

/**
 * Edit screen for one expense line. Server replies and picker dialogs are driven through the
 * handler, and results are reported to other screens by local broadcast before this screen closes.
 * <p>
 * Expense detail screen.
 * <p>
 * Detail screen for one expense line. It reads session, preference and intent data to decide which
 * fields are shown, editable and how they are formatted.
 * <p>
 * Detail screen for a single expense line. It binds the form views and their localized captions,
 * wires clicks, focus and date picks to this activity, and chooses editable or read-only field
 * permissions from the launch values.
 * <p>
 * Screen for entering or editing one expense line. It listens for clicks, date picks and focus
 * changes, and posts the line to the server from saveAndExit.
 * <p>
 * Expense detail screen that handles clicks, calendar date picks and focus changes. Which fields
 * are shown and editable comes from the FieldPermission list, applied in permissionData.
 * <p>
 * Detail screen for one expense line: it handles clicks, date picks and focus changes, and formats
 * the unit cost, quantity and five amount fields.
 * <p>
 * Detail form for one expense line. refreshViews lays out the rows from string flags compared with
 * "0" and "1". For each row it sets visibility, enabled state and label colour together.
 * <p>
 * 描  述: 费用报销界面
 * <p>
 * Expense detail screen. The one activity is the click listener, focus listener and calendar date
 * listener for its own fields, so every handler below branches on the view id.
 */
public class ExpenseDetailActivity2022101 extends BaseActivity implements View.OnClickListener,
        CalendarDialog.ConfirmListener, View.OnFocusChangeListener {
    /**
     * Value of the uom field (amountInput), as picked or loaded; bindExpenseType also carries the
     * invoice number through it.
     */
        private String amountText;
    private EditText descInput;
    private LinearLayout taxClass1Layout;
    private LinearLayout taxClass2Layout;
    private LinearLayout taxLayout1;
    protected TextView payeeView;
    private LinearLayout taxClass3Layout;
    private LinearLayout taxLayout2;
    private LinearLayout taxClass4Layout;
    private LinearLayout taxLayout3;
    private LinearLayout taxClass5Layout;
    protected ImageView reimbursableSwitch;
    private LinearLayout taxLayout4;
    protected String billableCode;
    private String defaultAmount = "0";
    private LinearLayout taxLayout5;
    protected TextView expAccountText;
    protected String reimbursableFlag;
    protected EditText amountInput;
    protected LinearLayout detailLayout;
    protected TextView taxClass1Label;
    protected String billableEditFlag;
    protected TextView taxClass2Label;
    protected TextView taxClass3Label;
    protected boolean field13Visible;
    protected TextView taxClass5Label;
    private List<TaxamtBeans> taxList;
    protected boolean field23Visible;
    protected TextView taxClass4Label;
    protected String field29Show;
    protected TextView taxClassText1;
    private String currencyCode;
    protected String categoryShow;
    protected TextView taxClassText2;
    protected TextView taxClassText3;
    protected TextView taxClassText4;
    private String typeDesc;
    protected TextView taxClassText5;
    protected boolean field21ContainerVisible;
    private TextView dateText;
    private TextView currencyText;
    private TextView projectText;
    private boolean isLoaded;
    private TextView phaseText;
    protected boolean isUrgent;
    private TextView taskText;
    private TextView taxAmount1Label;
    /**
     * Passed to optionalFieldView through setIsOtherChange when optional fields are bound.
     */
    private CustomKeyboardManager amountFocusedListener;
    private TextView taxAmount2Label;
    private TextView taxAmount3Label;
    private TextView taxAmount4Label;
    private EditText customEdit;
    private TextView taxAmount5Label;
    private TextView customLabel;
    protected TextView showOrHideLabel;
    private TextView wbsText;
    protected OptionalFieldView optionalFieldView;
    private String customReadonly;
    protected boolean enableEmp;
    private TextView customText;
    private TextView wbsLabel;
    /**
     * Gates customWatcher. Message 4866 turns it off, and the watcher turns it off after clearing.
     */
    private boolean customWatchEnabled;
    private RelativeLayout invoiceNumLayout;
    protected String expAccountCode;
    private RelativeLayout wbsLayout;
    private TextView vendorText;
    protected String classPrefix;
    private String currentTaxClass;
    protected String customCodeMode;
    private String vendorCode;
    private String taxCode1;
    private String taxCode2;
    protected String phaseShowMode;
    private String taxCode3;
    protected String taskShowMode;
    private String taxCode4;
    protected LinearLayout actionContainer;
    private String taxCode5;
    protected LinearLayout billableLayout;
    protected LinearLayout resourceLayout;
    private String taxClassKey1;
    private EditText amountEdit;
    private String taxClassKey2;
    protected TextView categoryText;
    private String taxClassKey3;
    private EditText exchangeRateEdit;
    protected TextView resourceText;
    private String taxClassKey4;
    private String taxClassKey5;
    private String manualFlag = "";
    private String projectDesc = "";
    /**
     * These start empty rather than null, so the task picker and the formatter get "" until a
     * value is set.
     */
        private String taskCode = "";
    private String currencyDecimals = "";
    private List<ExpenseType> expenseTypes = new ArrayList<>();
    /**
     * Taken from the swtax of the item picked in message 2313. The value 1 makes message 1040 show
     * the tax rows.
     */
    private int itemCount = 0;
    /**
     * Decimal count for unit cost. Integer.parseInt reads it during recalculation, so it must hold
     * digits only.
     */
        private String decimalPlaces = "0";
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    protected int columnCount = 3;
    private final int selectTypeRequestCode = 101;
    protected String approverName = "";
    /**
     * -1 means not set. With docStatus 0, newDetailStatus chooses the broadcast sent by message 1061.
     */
    protected int docStatus = -1;
    /**
     * 新增状态
     */
        protected int newDetailStatus = -1;
    /**
     * 查询状态修改状态
     */
        /**
     * A value of 0 or -1 makes each click take focus away from customEdit first; other values
     * leave focus alone.
     */
        /**
     * -1 is treated like 0 when message 4866 decides whether the billable row is editable.
     */
    protected int findDetailStatus = -1;
    private String selectedIndex = "";
    private String unitCostValue = "";
    private String currencyFlag = "";
    protected String swBcFlagVari = "";
    protected List<OptionalfieldsModel> customFields = new ArrayList<>();
    private String swTax = "";
    private ExpenseController expenseController = null;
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
    protected String expAccountShow = "0";
    protected boolean mainExpanded = true;
    protected boolean relatedExpanded = true;
    protected boolean detailExpanded = true;
  /**
   * A null list skips all permission handling. A null element throws when its id is read.
   */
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
     * Receives UI updates posted from network callbacks, for example the unit-of-measure list.
     */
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
                    final WheelPickerDialog taxClassDialog = new WheelPickerDialog(ExpenseDetailActivity2022101.this);
                    taxClassDialog.setConfirm(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            taxClassDialog.releaseCache();
                            taxClassDialog.dismiss();
                        }
                    });
                    taxClassDialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            PublicBean bean = (PublicBean) data;
                            TextView view;
                            // The slot being edited is the first of taxClass1 to taxClass5 that
                            // equals currentTaxClass, checked in that order, so two equal tax
                            // classes always resolve to the lower slot. equals is called on these
                            // fields, so each one reached must be non-null. If none matches, the
                            // selection is dropped.
                            if (expenseController.taxClass1.equals(currentTaxClass)) {
                                taxClassKey1 = bean.getKey();
                                view = taxClassText1;
                            } else if (expenseController.taxClass2.equals(currentTaxClass)) {
                                taxClassKey2 = bean.getKey();
                                view = taxClassText2;
                            } else if (expenseController.taxClass3.equals(currentTaxClass)) {
                                taxClassKey3 = bean.getKey();
                                view = taxClassText3;
                            } else if (expenseController.taxClass4.equals(currentTaxClass)) {
                                taxClassKey4 = bean.getKey();
                                view = taxClassText4;
                            } else {
                                if (!expenseController.taxClass5.equals(currentTaxClass)) {
                                    return;
                                }
                                taxClassKey5 = bean.getKey();
                                view = taxClassText5;
                            }
                            view.setText(bean.getValue());
                        }
                    });
                    // dismissListener is set through the class rather than the dialog instance, so it is
                    // shared by every WheelPickerDialog, and this replaces any earlier callback with
                    // one that does nothing.
                    WheelPickerDialog.dismissListener = new WheelPickerDialog.DismissListener() {
                        @Override
                        public void onDismissed() {
                        }
                    };
                    taxClassDialog.setItems(taxClassList);
                    // Preselects the key stored for the same slot, matched in the same order as
                    // the listener above.
                    if (expenseController.taxClass1.equals(currentTaxClass)) {
                        taxClassDialog.selectByKey(taxClassKey1);
                    } else if (expenseController.taxClass2.equals(currentTaxClass)) {
                        taxClassDialog.selectByKey(taxClassKey2);
                    } else if (expenseController.taxClass3.equals(currentTaxClass)) {
                        taxClassDialog.selectByKey(taxClassKey3);
                    } else if (expenseController.taxClass4.equals(currentTaxClass)) {
                        taxClassDialog.selectByKey(taxClassKey4);
                    } else if (expenseController.taxClass5.equals(currentTaxClass)) {
                        taxClassDialog.selectByKey(taxClassKey5);
                    }
                    taxClassDialog.showExclusive(taxClassDialog);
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
                        // Codes are stored by position: entry 0 goes to taxCode1, 1 to
                        // taxCode2, 2 to taxCode3, 3 to taxCode4 and 4 to taxCode5.
                        // field13Visible governs the tax amount rows and field23Visible the tax
                        // class rows. Tax class labels are the description followed by classPrefix.
                        // A list of more than five entries matches none of the size branches, so
                        // codes and rows keep their previous state.
                        if (taxList.size() == 1) {
                            taxCode1 = taxList.get(0).getCode();

                            if (field13Visible) {
                                taxLayout1.setVisibility(View.VISIBLE);
                                taxAmount1Label.setText(taxList.get(0).getDesc());
                            }
                            if (field23Visible) {
                                taxClass1Layout.setVisibility(View.VISIBLE);
                                taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                            }
                        }

                        if (taxList.size() == 2) {
                            taxCode1 = taxList.get(0).getCode();
                            taxCode2 = taxList.get(1).getCode();

                            if (field13Visible) {
                                taxLayout1.setVisibility(View.VISIBLE);
                                taxLayout2.setVisibility(View.VISIBLE);

                                taxAmount1Label.setText(taxList.get(0).getDesc());
                                taxAmount2Label.setText(taxList.get(1).getDesc());
                            }
                            if (field23Visible) {
                                taxClass1Layout.setVisibility(View.VISIBLE);
                                taxClass2Layout.setVisibility(View.VISIBLE);
                                taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                            }
                        }
                        if (taxList.size() == 3) {
                            taxCode1 = taxList.get(0).getCode();
                            taxCode2 = taxList.get(1).getCode();
                            taxCode3 = taxList.get(2).getCode();

                            if (field13Visible) {
                                taxLayout1.setVisibility(View.VISIBLE);
                                taxLayout2.setVisibility(View.VISIBLE);
                                taxLayout3.setVisibility(View.VISIBLE);

                                taxAmount1Label.setText(taxList.get(0).getDesc());
                                taxAmount2Label.setText(taxList.get(1).getDesc());
                                taxAmount3Label.setText(taxList.get(2).getDesc());
                            }
                            if (field23Visible) {
                                taxClass1Layout.setVisibility(View.VISIBLE);
                                taxClass2Layout.setVisibility(View.VISIBLE);
                                taxClass3Layout.setVisibility(View.VISIBLE);
                                taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                                taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                            }
                        }
                        if (taxList.size() == 4) {
                            taxCode1 = taxList.get(0).getCode();
                            taxCode2 = taxList.get(1).getCode();
                            taxCode3 = taxList.get(2).getCode();
                            taxCode4 = taxList.get(3).getCode();
                            if (field13Visible) {
                                taxLayout1.setVisibility(View.VISIBLE);
                                taxLayout2.setVisibility(View.VISIBLE);
                                taxLayout3.setVisibility(View.VISIBLE);
                                taxLayout4.setVisibility(View.VISIBLE);

                                taxAmount1Label.setText(taxList.get(0).getDesc());
                                taxAmount2Label.setText(taxList.get(1).getDesc());
                                taxAmount3Label.setText(taxList.get(2).getDesc());
                                taxAmount4Label.setText(taxList.get(3).getDesc());
                                taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                                taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                                taxClass4Label.setText(taxList.get(3).getDesc() + classPrefix);
                            }
                            if (field23Visible) {
                                taxClass1Layout.setVisibility(View.VISIBLE);
                                taxClass2Layout.setVisibility(View.VISIBLE);
                                taxClass3Layout.setVisibility(View.VISIBLE);
                                taxClass4Layout.setVisibility(View.VISIBLE);
                            }
                        }
                        if (taxList.size() == 5) {
                            taxCode1 = taxList.get(0).getCode();
                            taxCode2 = taxList.get(1).getCode();
                            taxCode3 = taxList.get(2).getCode();
                            taxCode4 = taxList.get(3).getCode();
                            taxCode5 = taxList.get(4).getCode();
                            if (field13Visible) {
                                taxLayout1.setVisibility(View.VISIBLE);
                                taxLayout2.setVisibility(View.VISIBLE);
                                taxLayout3.setVisibility(View.VISIBLE);
                                taxLayout4.setVisibility(View.VISIBLE);
                                taxLayout5.setVisibility(View.VISIBLE);

                                taxAmount1Label.setText(taxList.get(0).getDesc());
                                taxAmount2Label.setText(taxList.get(1).getDesc());
                                taxAmount3Label.setText(taxList.get(2).getDesc());
                                taxAmount4Label.setText(taxList.get(3).getDesc());
                                taxAmount5Label.setText(taxList.get(4).getDesc());
                            }
                            if (field23Visible) {
                                taxClass1Layout.setVisibility(View.VISIBLE);
                                taxClass2Layout.setVisibility(View.VISIBLE);
                                taxClass3Layout.setVisibility(View.VISIBLE);
                                taxClass4Layout.setVisibility(View.VISIBLE);
                                taxClass5Layout.setVisibility(View.VISIBLE);
                                taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                                taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                                taxClass4Label.setText(taxList.get(3).getDesc() + classPrefix);
                                taxClass5Label.setText(taxList.get(4).getDesc() + classPrefix);
                            }
                        }
                    } else {
                        taxLayout1.setVisibility(View.GONE);
                        taxLayout2.setVisibility(View.GONE);
                        taxLayout3.setVisibility(View.GONE);
                        taxLayout4.setVisibility(View.GONE);
                        taxLayout5.setVisibility(View.GONE);
                        taxClass1Layout.setVisibility(View.GONE);
                        taxClass2Layout.setVisibility(View.GONE);
                        taxClass3Layout.setVisibility(View.GONE);
                        taxClass4Layout.setVisibility(View.GONE);
                        taxClass5Layout.setVisibility(View.GONE);
                    }
                    // Runs for every non-null list, including when the rows were just hidden.
                    refreshAmounts();
                    return;

                case 1042: {
                    // currency picker
                    final List<PublicBean> currencyList = (List<PublicBean>) msg.obj;
                    String selectedCurrency = currencyText.getText().toString().trim();
                    final WheelPickerDialog currencyDialog = new WheelPickerDialog(ExpenseDetailActivity2022101.this);
                    currencyDialog.setConfirm(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            currencyDialog.releaseCache();
                            currencyDialog.dismiss();
                        }
                    });
                    currencyDialog.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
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
                                defaultAmount = CommonUtils.normalizeNumber(bean.getUnitcost());
                                exchangeRateEdit.setText(bean.getExchangerate());
                                if (!TextUtils.isEmpty(currencyCode)) {
                                    currencyText.setText(" " + currencyCode);
                                    refreshFieldStates(currencyCode);
                                }
                                String unitAmount = defaultAmount;
                                // A missing lock flag is stored as an empty string, so block is
                                // never null after a pick.
                                lockStatus = bean.getIslock() == null ? "" : bean.getIslock();
                                updateBillableColors();
                                // defaultAmount must parse as a double. Otherwise parseDouble
                                // throws inside the wheel listener.
                                String amount = CommonUtils.formatNumber(ExpenseDetailActivity2022101.this, Double.parseDouble(unitAmount), -1, true);
                                String swtax = bean.getSwtax();
                                // the unit cost only replaces the amount when switching to USD or CAD
                                if (!previousCurrency.equals(currencyCode) && ("USD".equals(currencyCode) || "CAD".equals(currencyCode))) {
                                    // A focused amount field gets the editable form of the number
                                    // rather than the display form.
                                    if (amountEdit.hasFocus()) {
                                        amount = CommonUtils.cutNumberString(ExpenseDetailActivity2022101.this, amount, true);
                                    }
                                    amountEdit.setText(amount);
                                }
                                recalculateAmounts(2);
                                // swtax "0" hides all ten tax rows. "1" shows rows for the taxList
                                // last delivered by message 1040. Any other value leaves the rows
                                // as they are. swtax must be non-null here.
                                if (swtax.equals("0")) {
                                    taxLayout1.setVisibility(View.GONE);
                                    taxLayout2.setVisibility(View.GONE);
                                    taxLayout3.setVisibility(View.GONE);
                                    taxLayout4.setVisibility(View.GONE);
                                    taxLayout5.setVisibility(View.GONE);
                                    taxClass1Layout.setVisibility(View.GONE);
                                    taxClass2Layout.setVisibility(View.GONE);
                                    taxClass3Layout.setVisibility(View.GONE);
                                    taxClass4Layout.setVisibility(View.GONE);
                                    taxClass5Layout.setVisibility(View.GONE);
                                } else if (swtax.equals("1")) {
                                    if (taxList.size() == 1) {
                                        if (field13Visible) {
                                            taxLayout1.setVisibility(View.VISIBLE);
                                            taxAmount1Label.setText(taxList.get(0).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxClass1Layout.setVisibility(View.VISIBLE);
                                            taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                        }
                                    }
                                    if (taxList.size() == 2) {
                                        if (field13Visible) {
                                            taxLayout1.setVisibility(View.VISIBLE);
                                            taxLayout2.setVisibility(View.VISIBLE);
                                            taxAmount1Label.setText(taxList.get(0).getDesc());
                                            taxAmount2Label.setText(taxList.get(1).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxClass1Layout.setVisibility(View.VISIBLE);
                                            taxClass2Layout.setVisibility(View.VISIBLE);
                                            taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                            taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                                        }
                                    }
                                    if (taxList.size() == 3) {
                                        if (field13Visible) {
                                            taxLayout1.setVisibility(View.VISIBLE);
                                            taxLayout2.setVisibility(View.VISIBLE);
                                            taxLayout3.setVisibility(View.VISIBLE);
                                            taxAmount1Label.setText(taxList.get(0).getDesc());
                                            taxAmount2Label.setText(taxList.get(1).getDesc());
                                            taxAmount3Label.setText(taxList.get(2).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxClass1Layout.setVisibility(View.VISIBLE);
                                            taxClass2Layout.setVisibility(View.VISIBLE);
                                            taxClass3Layout.setVisibility(View.VISIBLE);
                                            taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                            taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                                            taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                                        }
                                    }
                                    if (taxList.size() == 4) {
                                        if (field13Visible) {
                                            taxLayout1.setVisibility(View.VISIBLE);
                                            taxLayout2.setVisibility(View.VISIBLE);
                                            taxLayout3.setVisibility(View.VISIBLE);
                                            taxLayout4.setVisibility(View.VISIBLE);
                                            taxAmount1Label.setText(taxList.get(0).getDesc());
                                            taxAmount2Label.setText(taxList.get(1).getDesc());
                                            taxAmount3Label.setText(taxList.get(2).getDesc());
                                            taxAmount4Label.setText(taxList.get(3).getDesc());
                                            taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                            taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                                            taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                                            taxClass4Label.setText(taxList.get(3).getDesc() + classPrefix);
                                        }
                                        if (field23Visible) {
                                            taxClass1Layout.setVisibility(View.VISIBLE);
                                            taxClass2Layout.setVisibility(View.VISIBLE);
                                            taxClass3Layout.setVisibility(View.VISIBLE);
                                            taxClass4Layout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                    if (taxList.size() == 5) {
                                        if (field13Visible) {
                                            taxLayout1.setVisibility(View.VISIBLE);
                                            taxLayout2.setVisibility(View.VISIBLE);
                                            taxLayout3.setVisibility(View.VISIBLE);
                                            taxLayout4.setVisibility(View.VISIBLE);
                                            taxLayout5.setVisibility(View.VISIBLE);
                                            taxAmount1Label.setText(taxList.get(0).getDesc());
                                            taxAmount2Label.setText(taxList.get(1).getDesc());
                                            taxAmount3Label.setText(taxList.get(2).getDesc());
                                            taxAmount4Label.setText(taxList.get(3).getDesc());
                                            taxAmount5Label.setText(taxList.get(4).getDesc());
                                        }
                                        if (field23Visible) {
                                            taxClass1Layout.setVisibility(View.VISIBLE);
                                            taxClass2Layout.setVisibility(View.VISIBLE);
                                            taxClass3Layout.setVisibility(View.VISIBLE);
                                            taxClass4Layout.setVisibility(View.VISIBLE);
                                            taxClass5Layout.setVisibility(View.VISIBLE);
                                            taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                                            taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                                            taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                                            taxClass4Label.setText(taxList.get(3).getDesc() + classPrefix);
                                            taxClass5Label.setText(taxList.get(4).getDesc() + classPrefix);
                                        }
                                    }
                                }
                                resetAmounts();
                            }
                        }
                    });
                    currencyDialog.setItems(currencyList);
                    // Preselects the currency currently shown, with the display space trimmed.
                    currencyDialog.selectByKey(selectedCurrency);
                    currencyDialog.showExclusive(currencyDialog);
                    return;
                }

                case 1061: {
                    Intent intent5 = new Intent();
                    // docStatus 0 with newDetailStatus 1, or docStatus 1, broadcasts
                    // TYPE_ONCLICK_SAVE. docStatus 0 with newDetailStatus 0 broadcasts
                    // ExpenseTypeActivity. Any other combination still sends an intent without an
                    // action.
                    if (docStatus == 0) {
                        switch (newDetailStatus) {
                            case 1:
                                intent5.setAction("TYPE_ONCLICK_SAVE");
                                break;
                            case 0:
                                intent5.setAction("ExpenseTypeActivity");
                                break;
                            default:
                                break;
                        }
                    } else if (docStatus == 1) {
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
                    final WheelPickerDialog idpickerDialog21 = new WheelPickerDialog(ExpenseDetailActivity2022101.this);
                    idpickerDialog21.setConfirm(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            if (publicBean != null) {
                                dateText.setBackgroundResource(R.color.White);
                                expenseController.typeCode = publicBean.getKey();
                                typeDesc = publicBean.getValue();
                                defCurrency = publicBean.getDefcurr();
                                currencyDecimals = publicBean.getDefcurrdec();
                                swTax = publicBean.getSwtax();
                                exchangeRateEdit.setText(publicBean.getExchangerate());
                                // itemCount takes the numeric swtax. An empty value keeps the
                                // previous count, and a non-numeric one throws
                                // NumberFormatException. The count decides whether message 1040
                                // shows tax rows.
                                if (!TextUtils.isEmpty(swTax)) {
                                    itemCount = Integer.parseInt(swTax);
                                }

                                unitCostValue = CommonUtils.normalizeNumber(publicBean.getUnitcost());
                                lockStatus = publicBean.getIslock() == null ? "" : publicBean.getIslock();
                                updateSummary();

                                dateText.setText(expenseController.typeCode);
                                descInput.setText(typeDesc);

                                //刷新自定义字段
                                optionalFields.clear();
                                optionalFields = OptionalFieldCache.getInstance(ExpenseDetailActivity2022101.this).getExpDopFields();
                                expenseController.reloadOptions();
                            }

                            idpickerDialog21.releaseCache();
                            idpickerDialog21.dismiss();
                        }
                    });
                    idpickerDialog21.setPickListener(new WheelSelectListener() {
                        @Override
                        public void onItemSelected(WheelPicker picker, Object data, int position) {
                            // Only records the pick. Nothing is applied until Done, and before any
                            // pick publicBean is null, so Done just closes.
                            publicBean = (PublicBean) data;
                        }
                    });
                    idpickerDialog21.setItems(lst);
                    // Preselects the current contractValue.
                    idpickerDialog21.selectByKey(expenseController.typeCode);
                    idpickerDialog21.showExclusive(idpickerDialog21);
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
                        final WheelPickerDialog valueDialog = new WheelPickerDialog(ExpenseDetailActivity2022101.this);
                        valueDialog.setConfirm(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.done), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                valueDialog.releaseCache();
                                valueDialog.dismiss();
                            }
                        });
                        valueDialog.setPickListener(new WheelSelectListener() {
                            @Override
                            public void onItemSelected(WheelPicker picker, Object data, int position) {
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
                        valueDialog.setItems(valueList);
                        valueDialog.selectByKey(amountText);
                        valueDialog.showExclusive(valueDialog);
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
                                billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.EXP_Billable));
                            } else if (TextUtils.equals("3", billableCode)) {
                                billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NoCharge));
                            }
                        } else {
                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NonBillable));
                        }
                    } else if (!TextUtils.equals("0", billableCode)) {
                        if (TextUtils.equals("1", billableCode)) {
                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.EXP_Billable));
                        } else if (TextUtils.equals("3", billableCode)) {
                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NoCharge));
                        }
                    } else {
                        billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this).getString(R.string.EXP_NonBillable));
                    }

                    // The billable row is enabled only when the model allows editing, findDetailStatus
                    // is 0 or -1, and billableEditFlag is "1". For other findDetailStatus values with
                    // editing allowed, its enabled state is left as it was.
                    if (!TextUtils.equals(wbs_taskModel.getEditbillable(), "0")) {
                        if (findDetailStatus == 0 || findDetailStatus == -1) {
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
                    if (expenseController.selectMode == 0) {
                        expenseController.customerCode = wbs_taskModel.getCustom();
                        expenseController.customerDesc = wbs_taskModel.getCustomdesc();
                        // customCodeMode "1" shows the code, "2" the description and "3" both. For
                        // example, code C01 with description Main gives "[C01 ]Main".
                        if (TextUtils.equals(flagYes, customCodeMode)) {
                            customEdit.setText(expenseController.customerCode);
                            customLabel.setText(expenseController.customerCode);
                        } else if (TextUtils.equals("2", customCodeMode)) {
                            customEdit.setText(expenseController.customerDesc);
                            customLabel.setText(expenseController.customerDesc);
                        } else if (TextUtils.equals("3", customCodeMode)) {
                            customEdit.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
                            customLabel.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
                        }

                        expenseController.phaseCode = wbs_taskModel.getPhase();
                        if (TextUtils.equals("1", phaseShowMode)) {
                            phaseText.setText(expenseController.phaseCode);
                        } else if (TextUtils.equals("2", phaseShowMode)) {
                            phaseText.setText(wbs_taskModel.getPhasedesc());
                        } else if (TextUtils.equals("3", phaseShowMode)) {
                            phaseText.setText("[" + expenseController.phaseCode + " ]" + wbs_taskModel.getPhasedesc());
                        }

                        expenseController.wbsCode = wbs_taskModel.getWbs();
                        if (TextUtils.isEmpty(expenseController.wbsCode)) {
                            wbsText.setText("");
                        } else {
                            wbsText.setText("[" + expenseController.wbsCode + "] " + wbs_taskModel.getWbsdesc());
                        }

                        taskCode = wbs_taskModel.getTask();
                        if (TextUtils.equals("1", taskShowMode)) {
                            taskText.setText(taskCode);
                        } else if (TextUtils.equals("2", phaseShowMode)) {
                            taskText.setText(wbs_taskModel.getTaskdesc());
                        } else if (TextUtils.equals("3", phaseShowMode)) {
                            taskText.setText("[" + taskCode + "] " + wbs_taskModel.getTaskdesc());
                        }

                        expenseController.category = wbs_taskModel.getCategory();
                        // Cleared here, but set again from the model after the mode branches, for
                        // every mode.
                        expenseController.resource = "";
                        CommonUtils.setTextViewWithTag(categoryText, expenseController.category, wbs_taskModel.getCatedesc(), categoryShow);

                        if (TextUtils.equals("1", wbs_taskModel.getCostclasstype())) {
                            resourceLayout.setEnabled(false);
                        } else {
                            resourceLayout.setEnabled(true);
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
                                    wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                                } else {
                                    wbsLayout.setEnabled(true);
                                    wbsLabel.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                        } else if ("0".equals(wbs_taskModel.getSwwbs())) {
                            expenseController.wbsCode = expenseController.phaseCode;
                            wbsLayout.setVisibility(View.GONE);
                        }

                    } else if (expenseController.selectMode == 1) {
                        expenseController.wbsCode = wbs_taskModel.getWbs();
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
                                    wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                                } else {
                                    wbsLayout.setEnabled(true);
                                    wbsLabel.setTextColor(getResources().getColor(R.color.black));
                                }
                            }
                        } else if ("0".equals(wbs_taskModel.getSwwbs())) {
                            expenseController.wbsCode = expenseController.phaseCode;
                            wbsLayout.setVisibility(View.GONE);
                        }

                    } else if (expenseController.selectMode == 2) {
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
                        expenseController.category = wbs_taskModel.getCategory();
                        CommonUtils.setTextViewWithTag(categoryText, expenseController.category, wbs_taskModel.getCatedesc(), categoryShow);
                    }

                    expenseController.resource = wbs_taskModel.getResource();
                    resourceText.setText(expenseController.resource);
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
                        if (TextUtils.isEmpty(expenseController.category)) {
                            expenseController.category = (String) rateList.get(1);
                            CommonUtils.setTextViewWithTag(categoryText, expenseController.category, (String) rateList.get(2), categoryShow);

                            expenseController.resource = (String) rateList.get(3);
                            CommonUtils.setTextViewWithTag(resourceText, expenseController.resource, (String) rateList.get(4), field29Show);

                            if (TextUtils.equals("1", (CharSequence) rateList.get(5))) {
                                resourceLayout.setEnabled(false);
                            }
                        }

                        amountText = (String) rateList.get(7);
                        amountInput.setText(amountText);
                        expAccountCode = (String) rateList.get(8);
                        expAccountText.setText((CharSequence) rateList.get(9));
                        manualFlag = (String) rateList.get(10);

                        refreshAmounts();
                        // Set again after refreshAmounts. expAccountShow "1" shows the account code,
                        // and anything else shows the account text.
                        expAccountText.setText(TextUtils.equals("1", expAccountShow) ? expAccountCode : (CharSequence) rateList.get(9));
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
                                    optionalFieldView.setOptionalFields(optionalFields, isLoaded);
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
    public TileBar.OnTileClickListener barButtonListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View target) {
            // The clicked view's tag must be a SpinnerPopType. Action 2 deletes the line, action 9
            // (copy) removes the bottom buttons and empties the request id, and other actions do
            // nothing.
            int action = ((SpinnerPopType) target.getTag()).getMarkId();
            if (action != 2) {
                if (action == 9) {
                    actionContainer.removeAllViews();
                    expenseController.requestId = "";
                }
            } else {
                expenseController.deleteDetail();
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
                if (!expenseController.customerCode.equals(customEdit.getText().toString()) && !custom.equals(expenseController.customerDesc)) {
                    customWatchEnabled = false;

                    expenseController.projectCode = "";
                    projectDesc = "";

                    projectText.setText("");
                    phaseText.setText("");
                    taskText.setText("");
                    wbsText.setText("");

                    expenseController.phaseCode = "";
                    expenseController.wbsCode = "";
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

    protected TextView typeLabel;
    protected TextView categoryLabel;
    protected TextView reimbursAmountView;
    protected TextView invoiceNumLabel;
    protected TextView nonReimbursAmountView;
    protected TextView invoiceDateLabel;
    protected TextView resourceLabel;
    protected TextView expAccountLabel;
    protected TextView dateLabel;
    protected String reimbursable;
    protected TextView amountLabel;
    protected TextView taxClass1View;
    private String baseCurrency;
    protected TextView taxClass2View;
    protected TextView taxClass3View;
    protected TextView taxClass4View;
    private String billableShow;
    protected LinearLayout uomLayout;
    protected TextView taxClass5View;
    protected TextView uomLabel;
    private TextView expenseDateView;
    private TextView projectView;
    protected TextView divisionText;
    private TextView field8Label;
    protected TextView regionText;
    private TextView quantityLabel;
    private BaseCustomKeyboard customKeyboard;
    protected TextView departmentText;
    private EditText unitCostInput;
    private BaseCustomKeyboard alphaKeyboard;
    protected TextView costCenterText;
    private EditText quantityInput;
    private LinearLayout customLayout;
    protected TextView jobText;
    protected TextView departmentLabel;
    protected boolean enableProject;
    protected TextView regionLabel;
    /**
     * The value "1" skips copying the typed customer into the model before the project search.
     */
    private String attachmentPath;
    protected TextView divisionLabel;
    private TextView projectLabel;
    protected TextView costCenterLabel;
    private TextView phaseLabel;
    protected TextView jobLabel;
    private TextView exchangeRateLabel;
    protected String divisionCode;
    protected String regionCode;
    private TextView taskLabel;
    private RelativeLayout vendorLayout;
    protected String departmentCode;
    private RelativeLayout projectLayout;
    protected String costCenterCode;
    private RelativeLayout phaseLayout;
    private RelativeLayout field28Layout;
    protected String jobCode;
    private RelativeLayout taskLayout;
    private EditText field27Input;
    private EditText taxInput1;
    private EditText taxInput2;
    private EditText taxInput3;
    private EditText taxInput4;
    protected LinearLayout categoryLayout;
    private EditText taxInput5;
    protected LinearLayout field20Layout;
    private EditText notesInput;
    /**
     * When this is ",", numeric text has commas turned into periods before parsing or sending.
     */
    protected String decimalSeparator;
    protected TextView billableStatusView;
    /**
     * Stays false unless set elsewhere, so the phase picker gets isContract=false by default.
     */
        /**
     * Sent to project search as "1" or "0".
     */
    private boolean hasContract = false;
    protected String approverId2;
    protected List<OptionalfieldsModel> ignoredList;
    private String cityName;
    protected int limitOne;
    protected int minDecimals;
    protected boolean billableEnabled;
    /**
     * "0" derives unit cost from amount and "1" derives quantity from amount. The value also sets
     * the label colors and enabled states.
     */
    private String lockStatus;

    private String projectFlag;
    private String use_project;
    private String acedit;
    protected String acShow;
    private String noInvoiceDate;
    protected String back_press;
    private String costFlag;
    private String subEmpType;
    protected String tag;
    private String approveFlag;
    private String fmtProject = "";
    /**
     * 定制数字键盘
     */
    private CustomKeyboardManager ck;
    private BaseCustomKeyboard ck2;
    protected LinearLayout departmentLayout;
    protected LinearLayout costCenterLayout;
    protected LinearLayout jobLayout;
    protected LinearLayout regionLayout;
    protected LinearLayout divisionLayout;
    protected TextView headerText;
    private String filePath;
    protected boolean field16Visible;
    private String pendingValue;
    private String enableRate;
    protected boolean field26Visible;
    protected boolean field27Visible;
    protected boolean field28Visible;
    protected boolean field29Visible;
    private String unitCostDecimals;
    protected boolean isEditMode;
    private String projectDescription = "";
    private TextView invoiceDateView;
    private String defCurrency, dateFormat = "", reimbCurr, strCode;
    private String swwbsConfig = "";
    private String wbsPrefFlag = "";
    protected String costName;
    protected boolean editableFlag;
    protected int modeCopy;
    protected String pmFlagValue;
    protected String departmentCode2;
    private String originalPmFlag;
    private int currencyRequestCode;
    private String contractFlag;
    protected String divisionCode2;
    protected String jobCode2;
    protected String regionCode2;
    protected String field6Show;
    protected String divisionMode;
    protected String departmentMode;
    protected String costCenterShow;

    private String currentCode;
    private RelativeLayout field35Layout, dateLayout2;
    private LinearLayout exchangeRateLayout, descLayout;
    protected LinearLayout mainLayout, attachLayout, approverLayout, contractLayout, amountLayout, expAccountLayout, field8Layout, field9Layout, field34Layout, field38Layout, nonReimbursAmountLayout;
    private TextView descLabel;
    protected TextView departureView, billableLabel;
    protected ImageView relatedArrow, optArrow, mainArrow;
    protected TextView relatedLabel, mainLabel, reimbursableLabel, reimbursAmountLabel, nonReimbursAmountLabel;

    protected int launchRequestCode;
    protected boolean optExpanded;

    protected PublicAccessoryUtils accessoryUtils;

    protected TileBar actionBarKeys;

    private File photoFile;
    private String taxFlag = "";
    private String photoOrgPath, photoId, currencyCode1;
    private int positionIndex;

    protected String reimbursableAllow;
    protected String expCodeReimbursable;
    protected boolean field14Visible;
    protected boolean field15Visible;
    private String storedAmount;
    private String storedTaxAmt1;
    protected boolean field18Visible;
    private String storedTaxAmt2;
    protected boolean field19Visible;
    private String storedTaxAmt3;
    protected boolean field21Visible;
    private String storedTaxAmt4;
    private String taxCode;
    private String storedTaxAmt5;
    private String discountCode;
    private String feeCode;
    private String notesText;
    protected boolean enableCost;
    protected boolean enableDept;
    private String extraCode;
    private boolean amountFocused;
    protected String dealValue;
    private String vendorDesc;
    protected String phaseDisplayMode;
    protected String taskDisplayMode;
    private String invoiceDate;
    private String phaseSwWbs = "";
    private String wbsDesc = "";
    private String phaseDesc = "";
    private String taskDescription = "";
    private String photoName;
    private int num;
    protected int requestCodeGallery;
    protected int customPickCode;
    protected int requestCodeAccessory;
    protected String customCodeSetting;

    protected int categoryPickCode;
    protected boolean isPending;
    protected boolean allowEdit;
    protected boolean field8Enabled, field9Enabled;
    private CustomKeyboardManager keyboard;

  protected boolean enableContract;
  protected boolean field26Enabled;
  protected String field7Show;
  protected String field15Show;
  protected String field21Show;
  protected boolean field10Enabled;
  /**
   * This is the value that the show and allowed strings are compared against. It must be set
   * before permissionData runs. The show checks call equals on it directly, so a null here throws
   * a NullPointerException as soon as a listed id matches.
   */
  protected String codeLockMode = "0";

    protected int limitThree;

    protected TextView unitCostLabel;
    private TextView itemText, footerLabel;
    private String contractName = "";
    protected String approveNo, currencyName2;
    private String flagR4;
    private String useProj, pmFlag, docNo;

    private String mileageUnit;
    protected boolean doneFlag = true;

    protected boolean isMultiCurrency;

    private String unitCost;
    private String originalValue;
    private TextView contractText;
    private boolean phaseUsesProjectMode = false;
    protected String codeUnlockMode;
    protected String regionMode;
    private String projectLabel2 = "";
    protected boolean showExtraField;
    protected String entryMode;

    private String pendingCode;
    private String regionDetailJson;
    private String dialogFieldKey;
    private String selectedName;
    protected String statusValue;


    private void openProjectSearch() {
        if (!"1".equals(attachmentPath)) {
            // The typed customer text replaces the model's customer only when it matches neither
            // the stored code nor its description. A field that still shows the description
            // therefore keeps the stored code.
            if (!expenseController.customerCode.equals(customEdit.getText().toString())
                    && !expenseController.customerDesc.equals(customEdit.getText().toString())) {
                expenseController.customerCode = customEdit.getText().toString();
            }
        }
        String isContract = hasContract ? "1" : "0";
        HashMap<String, String> modeldata = new HashMap<String, String>();
        modeldata.put("UriType","expense");
        modeldata.put("isContract", isContract);
        modeldata.put("proj_sign", expenseController.projectCode);
        modeldata.put("custom", expenseController.customerCode);
        Intent intent = new Intent(this, ProjectSearchActivity.class);
        intent.putExtra("modeldata", modeldata);

        // Request code 833 identifies this search when its result comes back to this activity.
        startActivityForResult(intent, 833);
    }

    private void updateBillableColors() {
        // A lockStatus other than "0" or "1" leaves colors and enabled states as they are.
        if ("0".equals(lockStatus)) {
            setLabelColorsAndEnabled(getResources().getColor(R.color.black), getResources().getColor(R.color.black),
                    true, true);
        } else if ("1".equals(lockStatus)) {
            setLabelColorsAndEnabled(getResources().getColor(R.color.greay), getResources().getColor(R.color.black),
                    false, true);
        }
    }


    /**
     * Sets the keyboard's decimal digits for the focused amount field and reformats its value.
     */
    private void onFieldFocusChanged(EditText view, boolean hasFocus) {

        // Fields are matched by view id, so every block whose field has the focused id runs.
        // Amount and tax fields use currencyDecimals as their decimal count, unit cost uses
        // decimalPlaces, quantity always uses 2 and the exchange rate uses 7.
        if (amountEdit.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals(currencyDecimals);

            formatAmount(amountEdit, currencyDecimals, hasFocus);
        }
        if (unitCostInput.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals(decimalPlaces);

            formatAmount(unitCostInput, decimalPlaces, hasFocus);
        }
        if (quantityInput.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals("2");

            String decimal = "2";

            formatAmount(quantityInput, decimal, hasFocus);
        }

        if (exchangeRateEdit.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals("7");

            String amountData = exchangeRateEdit.getText().toString();

            // The exchange rate is reformatted on both focus gain and focus loss, because hasFocus
            // is not passed here.
            exchangeRateEdit.setText(CommonUtils.normalizeNumber(amountData));

        }
        if (taxInput1.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals(currencyDecimals);

            formatAmount(taxInput1, currencyDecimals, hasFocus);
        }
        if (taxInput2.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals(currencyDecimals);

            formatAmount(taxInput2, currencyDecimals, hasFocus);
        }
        if (taxInput3.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals(currencyDecimals);

            formatAmount(taxInput3, currencyDecimals, hasFocus);
        }
        if (taxInput4.getId() == view.getId()) {

            alphaKeyboard.setMaxDecimals(currencyDecimals);

            formatAmount(taxInput4, currencyDecimals, hasFocus);
        }
        if (taxInput5.getId() == view.getId()) {
            alphaKeyboard.setMaxDecimals(currencyDecimals);

            formatAmount(taxInput5, currencyDecimals, hasFocus);
        }

    }

    private void loadBillableStatus() {
        // The project code is sent as wbs only when no task is chosen. Otherwise wbs goes out
        // empty.
        String wbs = TextUtils.isEmpty(taskCode) ? expenseController.projectCode : "";
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ExpenseDetailActivity2022101.this,
                "/app/exp/checkbillable",
                "proj", expenseController.projectCode != null ? expenseController.projectCode : "",
                "phase", expenseController.phaseCode != null ? expenseController.phaseCode : "",
                "wbs", wbs != null ? wbs : "",
                "category", expenseController.category != null ? expenseController.category : "",
                "expensecode", expenseController.typeCode,
                "resource", expenseController.resource);

        AsyncHttpController.getInstance(this).get(this, url, 1,
                false, false, new JsonResponseHandler() {

                    @Override
                    public void handleSuccess(Object data) {
                        try {
                            JSONObject response = (JSONObject) data;
                            // Only a response code of "2" with at least one row updates the
                            // screen. Other codes, request errors and parse failures change
                            // nothing.
                            if (TextUtils.equals("2", response.optString("code"))) {
                                JSONArray jsonArray = response.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    billableCode = jsonObject.optString("billablecode");
                                    String editBillable = jsonObject.optString("editbillable");
                                    // billableCode is read differently depending on
                                    // billableEnabled. When enabled, 1 = non-billable, 2 =
                                    // billable and 3 = no charge. Otherwise, 0 = non-billable, 1 =
                                    // billable and 3 = no charge. Any other code leaves the shown
                                    // text unchanged.
                                    if (billableEnabled) {
                                        if (TextUtils.equals("1", billableCode)) {
                                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("2", billableCode)) {
                                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {
                                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NoCharge));
                                        }
                                    } else {
                                        if (TextUtils.equals("0", billableCode)) {
                                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NonBillable));
                                        } else if (TextUtils.equals("1", billableCode)) {
                                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_Billable));
                                        } else if (TextUtils.equals("3", billableCode)) {
                                            billableStatusView.setText(ResourceCache.getInstance(ExpenseDetailActivity2022101.this)
                                                    .getString(R.string.EXP_NoCharge));
                                        }
                                    }
                                    // The billable row becomes editable only when editbillable is
                                    // not "0", findDetailStatus is 0 or -1, and billableEditFlag is
                                    // "1". If editbillable is not "0" but findDetailStatus is anything
                                    // else, the row keeps its current enabled state. In every
                                    // other case it is disabled.
                                    if (!TextUtils.equals("0", editBillable)) {
                                        if (!(findDetailStatus == 0 || findDetailStatus == -1)) {
                                            return;
                                        }
                                        if (TextUtils.equals("1", billableEditFlag)) {
                                            billableLayout.setEnabled(true);
                                            return;
                                        }
                                    }
                                    billableLayout.setEnabled(false);
                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void handleFailure(Object error) {
                    }
                });

    }

    private void loadAccountOverride() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ExpenseDetailActivity2022101.this,
                "/app/exp/overrideaccount",
                "accountnumber", expAccountCode != null ? expAccountCode : "",
                "division", divisionCode != null ? divisionCode : "",
                "department", departmentCode != null ? departmentCode : "",
                "costcenter", costCenterCode != null ? costCenterCode : "",
                "region", regionCode != null ? regionCode : "",
                "job", jobCode != null ? jobCode : "");

        AsyncHttpController.getInstance(ExpenseDetailActivity2022101.this).get(ExpenseDetailActivity2022101.this, url, 1,
                false, false, new JsonResponseHandler() {
                    @Override
                    public void handleSuccess(Object data) {
                        try {
                            org.json.JSONObject response = (org.json.JSONObject) data;
                            // getString throws when "code" is absent. The catch below then
                            // discards the response.
                            if ("2".equals(response.getString("code"))) {
                                JSONArray jsonArray = response.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                                    // The returned account number replaces expAccountCode, so
                                    // later override requests start from the overridden account.
                                    expAccountCode = jsonObject.optString("accountnumber");
                                    String acctdesc = jsonObject.optString("acctdesc");
                                    // An expAccountShow of "1" shows the account code. Any other value
                                    // shows the account description.
                                    expAccountText.setText(TextUtils.equals("1", expAccountShow) ? expAccountCode : acctdesc);

                                }
                            }
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void handleFailure(Object error) {
                    }
                });

    }


    private double parseAmount(String raw) {
        // Text containing "NaN" or the infinity sign counts as 0, so a field that shows the result
        // of a bad division still parses.
        String cleaned = raw.contains("NaN") || raw.contains("\u221e") ? "0" : raw;
        String normalized = CommonUtils.cutNumberString(ExpenseDetailActivity2022101.this, cleaned, true);
        // Double.parseDouble accepts only a period as the decimal mark, so a comma separator is
        // swapped after normalizing.
        normalized = ",".equals(decimalSeparator) ? normalized.replaceAll(",", ".") : normalized;
        return Double.parseDouble(normalized);
    }

    /**
     * Recomputes the dependent amount field depending on which field changed.
     */
    private void recalculateAmounts(int BD) {
        String amountStr = amountEdit.getText().toString();
        String unitCostStr = unitCostInput.getText().toString();
        String quantityStr = quantityInput.getText().toString();

        double totalAmount = parseAmount(amountStr);
        double unitCost = parseAmount(unitCostStr);
        double quantity = parseAmount(quantityStr);

        // A quantity of zero is treated as 1 and written back as "1" with two decimals. This keeps
        // amount / quantity below from dividing by zero.
        if (quantity == 0) {
            quantity = 1;
            int amount = 1;
            quantityInput.setText(CommonUtils.formatNumber(ExpenseDetailActivity2022101.this, amount, 2, true));
        }

        switch (BD) {
            case 0:
            case 1:
                // Unit cost * Quantity = Amount
                double numericPart = unitCost * quantity;
                amountEdit.setText(CommonUtils.formatNumber(ExpenseDetailActivity2022101.this, numericPart, -1, true));
                break;
            case 2:
                // lockStatus decides which field an amount change recomputes. With "0" the
                // quantity stays fixed and unit cost is derived, for example 100 / 4 = 25. With
                // "1" the unit cost stays fixed and quantity is derived, for example 100 / 25 = 4.
                // Any other value recomputes nothing.
                if ("0".equals(lockStatus)) {
                    // Amount / Quantity = Unit cost
                    double amount2 = totalAmount / quantity;
                    unitCostInput.setText(CommonUtils.formatNumber(ExpenseDetailActivity2022101.this, amount2,
                            Integer.parseInt(decimalPlaces), true));
                } else if (("1".equals(lockStatus))) {
                    // Amount / Unit cost = Quantity
                    if (unitCost > 0) {
                        double amount2 = totalAmount / unitCost;
                        quantityInput.setText(CommonUtils.formatNumber(ExpenseDetailActivity2022101.this, amount2, 2, true));
                    }
                }
                break;
        }

        // Reimbursable amounts are reloaded after every recalculation, including when the switch
        // matched no case.
        loadReimbursableAmounts();
    }


    private void loadReimbursableAmounts() {

        String currency;
        // Any currencyFlag other than "0" takes the currency shown on screen. "0" takes
        // baseCurrency.
        if (!TextUtils.equals("0", currencyFlag)) {
            currency = currencyText.getText().toString().trim();
        } else {
            currency = baseCurrency;
        }
        // Collect input values
        String unitCost = unitCostInput.getText().toString().trim();
        String quantity = quantityInput.getText().toString().trim();
        String taxAmount1 = taxInput1.getText().toString().trim();
        String taxAmount2 = taxInput2.getText().toString().trim();
        String taxAmount3 = taxInput3.getText().toString().trim();
        String taxAmount4 = taxInput4.getText().toString().trim();
        String taxAmount5 = taxInput5.getText().toString().trim();

        // Normalize numeric inputs

        unitCost = CommonUtils.cutNumberString(this, unitCost, true);
        quantity = CommonUtils.cutNumberString(this, quantity, true);
        taxAmount1 = CommonUtils.cutNumberString(this, taxAmount1, true);
        taxAmount2 = CommonUtils.cutNumberString(this, taxAmount2, true);
        taxAmount3 = CommonUtils.cutNumberString(this, taxAmount3, true);
        taxAmount4 = CommonUtils.cutNumberString(this, taxAmount4, true);
        taxAmount5 = CommonUtils.cutNumberString(this, taxAmount5, true);

        // If decimal separator is comma, convert to period
        if (",".equals(decimalSeparator)) {
            unitCost = unitCost.replaceAll(",", ".");
            quantity = quantity.replaceAll(",", ".");
            taxAmount1 = taxAmount1.replaceAll(",", ".");
            taxAmount2 = taxAmount2.replaceAll(",", ".");
            taxAmount3 = taxAmount3.replaceAll(",", ".");
            taxAmount4 = taxAmount4.replaceAll(",", ".");
            taxAmount5 = taxAmount5.replaceAll(",", ".");
        }


        // Build request URL
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ExpenseDetailActivity2022101.this,
                "/app/exp/reimbursamount",
                "unitcost", unitCost, "quantity", quantity,
                "taxamt1", taxAmount1 == null ? "0" : taxAmount1,
                "taxamt2", taxAmount2 == null ? "0" : taxAmount2,
                "taxamt3", taxAmount3 == null ? "0" : taxAmount3,
                "taxamt4", taxAmount4 == null ? "0" : taxAmount4,
                "taxamt5", taxAmount5 == null ? "0" : taxAmount5,
                "currency", currency,
                "reimbursable", reimbursable, "calculatetax",
                manualFlag == null ? "" : manualFlag);

        AsyncHttpController.getInstance(this).get(this, url,
                1, false, false, new JsonResponseHandler() {
                    @Override
                    public void handleSuccess(Object data) {
                        try {
                            org.json.JSONObject response = (org.json.JSONObject) data;
                            if (TextUtils.equals("2", response.optString("code"))) {
                                JSONArray jsonArray = response.getJSONArray("datas");
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    String reimbursamount = jsonObject.optString("reimbursamount");
                                    String nonreimbursamount = jsonObject.optString("nonreimbursamount");

                                    // The server computes the reimbursable and non-reimbursable
                                    // split, and the returned strings are shown as they are.
                                    reimbursAmountView.setText(reimbursamount);
                                    nonReimbursAmountView.setText(nonreimbursamount);

                                }

                            }
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void handleFailure(Object error) {
                    }
                });

    }

    private void limitMemoLength() {
        EditTextLimiter editTextLimiter = new EditTextLimiter(this);
        // Notes are capped at 255 characters.
        editTextLimiter.bindEditText(notesInput, 255);
    }

    private void loadUomList() {
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ExpenseDetailActivity2022101.this, "/app/exp/uomlist",
                "project", expenseController.projectCode,
                "resource", expenseController.resource);

        AsyncHttpController.getInstance(this).get(this, url,
                1, true, false, new JsonResponseHandler() {
                    @Override
                    public void handleSuccess(Object data) {
                        JSONObject response = (JSONObject) data;
                        try {
                            List<PublicBean> list = new ArrayList<>();
                            if (response.getString("code").equals("2")) {
                                JSONArray array = response.optJSONArray("datas");
                                // This inner catch still sends the list. If parsing fails partway,
                                // the units read so far are delivered. A missing "datas" array
                                // delivers an empty list.
                                try {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        String uom = obj.optString("uom");
                                        // Each unit of measure serves as both code and
                                        // description, with no decimal count.
                                        PublicBean bean = new PublicBean(uom, uom);
                                        bean.setDecimals("");
                                        list.add(bean);
                                    }
                                } catch (Exception e) {
                                }

                                Message msg = Message.obtain();
                                // The list reaches the UI through the handler. The handler must
                                // check this same what value to pick it up.
                                msg.what = 0x1330;
                                msg.obj = list;
                                handler.sendMessage(msg);

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void handleFailure(Object error) {
                    }
                });

    }

    /**
     * Makes all input fields read-only and shows their labels in black.
     */
    private void clearPending() {

        // Text views are made non-clickable while inputs and layouts are disabled. Both stop user
        // edits on their kind of view.
        expenseDateView.setClickable(false);
        currencyText.setClickable(false);
        projectView.setClickable(false);
        phaseText.setClickable(false);
        wbsText.setClickable(false);
        taskText.setClickable(false);
        amountEdit.setEnabled(false);
        taxInput1.setEnabled(false);
        taxInput2.setEnabled(false);
        taxInput3.setEnabled(false);
        taxInput4.setEnabled(false);
        taxInput5.setEnabled(false);
        projectLayout.setClickable(false);
        phaseLayout.setClickable(false);
        wbsLayout.setClickable(false);

        taskLayout.setClickable(false);

        notesInput.setEnabled(false);
        vendorLayout.setEnabled(false);

        field27Input.setEnabled(false);
        field28Layout.setEnabled(false);
        amountEdit.setEnabled(false);
        unitCostInput.setEnabled(false);
        quantityInput.setEnabled(false);
        customLayout.setEnabled(false);

        customEdit.setEnabled(false);
        categoryLayout.setEnabled(false);
        resourceLayout.setEnabled(false);
        divisionText.setEnabled(false);
        regionText.setEnabled(false);
        departmentText.setEnabled(false);
        costCenterText.setEnabled(false);
        jobText.setEnabled(false);
        uomLayout.setEnabled(false);

        taxClass1View.setEnabled(false);
        taxClass2View.setEnabled(false);
        taxClass3View.setEnabled(false);
        taxClass4View.setEnabled(false);

        taxClass5View.setEnabled(false);
        expAccountText.setEnabled(false);

        amountInput.setEnabled(false);
        descInput.setEnabled(false);

        billableLayout.setEnabled(false);

        field20Layout.setEnabled(false);

        // Labels are set to black even though their fields are disabled, so the read-only form is
        // not greyed out.
        divisionLabel.setTextColor(getResources().getColor(R.color.black));
        departmentLabel.setTextColor(getResources().getColor(R.color.black));
        costCenterLabel.setTextColor(getResources().getColor(R.color.black));
        regionLabel.setTextColor(getResources().getColor(R.color.black));
        jobLabel.setTextColor(getResources().getColor(R.color.black));
        field8Label.setTextColor(getResources().getColor(R.color.black));
        quantityLabel.setTextColor(getResources().getColor(R.color.black));
        uomLabel.setTextColor(getResources().getColor(R.color.black));
        amountLabel.setTextColor(getResources().getColor(R.color.black));
        categoryLabel.setTextColor(getResources().getColor(R.color.black));

        customLabel.setTextColor(getResources().getColor(R.color.black));
        payeeView.setTextColor(getResources().getColor(R.color.black));

        invoiceNumLabel.setTextColor(getResources().getColor(R.color.black));
        invoiceDateLabel.setTextColor(getResources().getColor(R.color.black));
        resourceLabel.setTextColor(getResources().getColor(R.color.black));

        dateLabel.setTextColor(getResources().getColor(R.color.black));
        expAccountLabel.setTextColor(getResources().getColor(R.color.black));

        typeLabel.setTextColor(getResources().getColor(R.color.black));

        taxAmount1Label.setTextColor(getResources().getColor(R.color.black));
        taxAmount2Label.setTextColor(getResources().getColor(R.color.black));
        taxAmount3Label.setTextColor(getResources().getColor(R.color.black));
        taxAmount4Label.setTextColor(getResources().getColor(R.color.black));
        taxAmount5Label.setTextColor(getResources().getColor(R.color.black));

        taxClass1Label.setTextColor(getResources().getColor(R.color.black));
        taxClass2Label.setTextColor(getResources().getColor(R.color.black));
        taxClass3Label.setTextColor(getResources().getColor(R.color.black));
        taxClass5Label.setTextColor(getResources().getColor(R.color.black));
        taxClass4Label.setTextColor(getResources().getColor(R.color.black));

        projectLabel.setTextColor(getResources().getColor(R.color.black));

        phaseLabel.setTextColor(getResources().getColor(R.color.black));
        wbsLabel.setTextColor(getResources().getColor(R.color.black));

        taskLabel.setTextColor(getResources().getColor(R.color.black));
        exchangeRateLabel.setTextColor(getResources().getColor(R.color.black));
    }

    /**
     * 输入框右键监听和点击事件的绑定
     */
    private void findViews() {
        //绑定普通文本输入的EditText和监听事件
        ck = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean isFocused) {
                // Every focus change from the text keyboard is routed to onFieldFocusChanged.
                onFieldFocusChanged(editText, isFocused);
            }
        });
        keyboard = ck;
        //自定义键盘绑定数字类型EditText
        ck2 = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {


                return false;
            }
        };
        alphaKeyboard = ck2;


        // 为EditText设置过滤器，限制输入小数点后的位数
        amountEdit.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Integer.parseInt(decimalPlaces)) });
        unitCostInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Integer.parseInt(unitCostDecimals)) });
        // Quantity always allows 2 decimals, whatever the currency setting.
        quantityInput.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(2) });
        taxInput1.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput2.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput3.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput4.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Integer.parseInt(decimalPlaces)) });
        taxInput5.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(Integer.parseInt(decimalPlaces)) });
        // The exchange rate always allows 7 decimals, e.g. 1.2345678.
        exchangeRateEdit.setFilters(new InputFilter[] { new DecimalDigitsInputFilter(7) });

        //绑定键盘弹出
        ck.bindEditText(amountEdit, ck2);
        ck.bindEditText(unitCostInput, ck2);
        ck.bindEditText(quantityInput, ck2);
        ck.bindEditText(taxInput1, ck2);
        ck.bindEditText(taxInput2, ck2);
        ck.bindEditText(taxInput3, ck2);
        ck.bindEditText(taxInput4, ck2);
        ck.bindEditText(taxInput5, ck2);
        ck.bindEditText(exchangeRateEdit, ck2);

        //绑定相应EditText的焦点
        field27Input.setOnFocusChangeListener(this);
        notesInput.setOnFocusChangeListener(this);

    }


    /**
     * Loads configuration and the "modeldata" intent map, then sets visibility, enabled state and
     * display text. Views and expenseController must already exist. data must be non-null, because the
     * "docid" read below is outside any try.
     */
    private void initListeners() {
        String divisionFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemdivision();
        String departmentFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemdepartment();
        String costCenterFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemcostcenter();
        String regionFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemregion();
        String jobFlag = DefaultModelStore.getInstance().getDefaultModel().getSystemjob();
        // Only "0" hides a layout. null or any other value leaves its visibility unchanged, since
        // TextUtils.equals accepts null.
        if (TextUtils.equals("0", divisionFlag)) {
            divisionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", departmentFlag)) {
            departmentLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", costCenterFlag)) {
            costCenterLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", regionFlag)) {
            regionLayout.setVisibility(View.GONE);
        }
        if (TextUtils.equals("0", jobFlag)) {
            jobLayout.setVisibility(View.GONE);
        }

        pendingValue = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this,
                CookieUtil.ArRelatedKeys.prefFileName,
                CookieUtil.ArRelatedKeys.arRelatedKey,
                Context.MODE_MULTI_PROCESS);
        // When the value is "1", the custom row follows editableFlag and the custom value is
        // shown read-only. Otherwise the custom row is always disabled, and the custom input is
        // shown only when editableFlag is set.
        if ("1".equals(this.pendingValue)) {
            if (editableFlag) {
                customLayout.setEnabled(true);
            } else {
                customLayout.setEnabled(false);
            }
            customEdit.setEnabled(false);
            customEdit.setVisibility(View.GONE);
            customText.setVisibility(View.VISIBLE);

        } else {
            if (editableFlag) {
                customLayout.setEnabled(false);
                customEdit.setEnabled(true);
                customEdit.setVisibility(View.VISIBLE);
                customText.setVisibility(View.GONE);
            } else {
                customLayout.setEnabled(false);
                customEdit.setEnabled(false);
                customEdit.setVisibility(View.GONE);
                customText.setVisibility(View.VISIBLE);

            }

        }

        SharedPreferences shareconfig = getSharedPreferences("config", MODE_MULTI_PROCESS);
        decimalSeparator = shareconfig.getString("decimalseparator", "");
        // A missing or empty stored separator falls back to ".".
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";
        }
        this.decimalPlaces = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this,
                CookieUtil.FuncDecimalKeys.prefFileName,
                CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey,
                Context.MODE_MULTI_PROCESS);
        // Keeps bindViews' "0" fallback for a missing or empty setting, as findViews parses it.
        if (TextUtils.isEmpty(decimalPlaces)) {
            decimalPlaces = "0";
        }
        unitCostDecimals = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this,
                CookieUtil.UnitCostKeys.prefFileName,
                CookieUtil.UnitCostKeys.unitCostDecKey,
                Context.MODE_MULTI_PROCESS);
        Map esly = CookieUtil.getFourValues(ExpenseDetailActivity2022101.this,
                CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.swWbsKey,
                CookieUtil.GlobalKeys.empTypeKey,
                CookieUtil.GlobalKeys.pmFlagKey,
                CookieUtil.GlobalKeys.useProjKey,
                Context.MODE_MULTI_PROCESS);
        wbsPrefFlag = (String) esly.get("swwbs");
        SharedPreferences shareconfigtime = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = shareconfigtime.getString("dateformat", "");
        swwbsConfig = shareconfigtime.getString("swwbs", "");
        esly = CookieUtil.getThreeValues(ExpenseDetailActivity2022101.this,
                CookieUtil.ReimbursementKeys.tallageKey,
                CookieUtil.ReimbursementKeys.reimbCurrKey,
                CookieUtil.ReimbursementKeys.reimbDecKey,
                CookieUtil.ReimbursementKeys.swManualKey,
                Context.MODE_MULTI_PROCESS);
        manualFlag = (String) esly.get("swmanual");


        String swTrReq = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.swTrReqKey, Context.MODE_MULTI_PROCESS);
        String expTypeCode = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, Context.MODE_MULTI_PROCESS);
        // Edit mode is off when expTypeCode is "622201" or swTrReq is "0". Any other value, including
        // null, turns it on.
        if ("622201".equals(expTypeCode) || "0".equals(swTrReq)) {
            isEditMode = false;
        } else {
            isEditMode = true;
        }

        currencyFlag = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        Intent intent = getIntent();
        Map<String, Object> data = (Map<String, Object>) intent.getSerializableExtra("modeldata");

        try {
            // A missing value, a non-String value or a non-numeric value all give -1. If data is
            // null, the NullPointerException is caught here too.
            docStatus = Integer.parseInt((String) data.get("docStatus"));
        } catch (Exception e) {
            docStatus = -1;
        }

        try {
            findDetailStatus = Integer.parseInt((String) data.get("findDetailStatus"));
        } catch (Exception e) {
            findDetailStatus = -1;
        }
        try {
            newDetailStatus = Integer.parseInt((String) data.get("newDetailStatus"));
        } catch (Exception e) {
            newDetailStatus = -1;
        }

        try {
            // The empty catches leave the field at its previous value when the entry is not a
            // String. A missing entry gives "0" for strcode and enablerate and "" for docReimcurr.
            strCode = data.get("strcode") == null ? "0" : (String) data.get("strcode");
        } catch (Exception err) {
        }

        try {
            reimbCurr = data.get("docReimcurr") == null ? "" : (String) data.get("docReimcurr");
        } catch (Exception err) {
        }
        try {
            enableRate = data.get("enablerate") == null ? "0" : (String) data.get("enablerate");
        } catch (Exception err) {
        }

        expenseController.docId = data.get("docid") == null ? "" : (String) data.get("docid");
        // docStatus 0 reads the new-line defaults from the intent map and the "config"
        // preferences.
        if (docStatus == 0) {
            defCurrency = data.get("defcurr") == null ? "" : (String) data.get("defcurr");
            swTax = data.get("swtax") == null ? "" : (String) data.get("swtax");
            if (!TextUtils.isEmpty(swTax)) {
                // swtax must be numeric when present; a non-numeric value throws here uncaught. An
                // empty value leaves itemCount at 0.
                itemCount = Integer.parseInt(swTax);
            }
            unitCostValue = data.get("unitcost") == null ? "" : (String) data.get("unitcost");
            currencyDecimals = data.get("defcurrdec") == null ? "" : (String) data.get("defcurrdec");
            lockStatus = intent.getStringExtra("islock") == null ? "" : intent.getStringExtra("islock");
            expenseController.expType = data.get("exptype") == null ? "" : (String) data.get("exptype");
            expenseController.swType = data.get("swtype") == null ? "" : (String) data.get("swtype");

            // Falls back to decimalPlaces, which is why decimalPlaces is read before this point.
            if (TextUtils.isEmpty(currencyDecimals)) {
                currencyDecimals = decimalPlaces;
            }
            approverName = data.get("typedesc") == null ? "" : (String) data.get("typedesc");
            expenseController.typeCode = data.get("type") == null ? "" : (String) data.get("type");
            SharedPreferences shareconfigflag = getSharedPreferences("config", MODE_MULTI_PROCESS);

            projectDescription = shareconfigflag.getString("projdesc", "");
            swwbsConfig = shareconfigflag.getString("swwbs", "");
            dateFormat = shareconfigflag.getString("dateformat", "");
            expenseController.projectCode = shareconfigflag.getString("proj", "");
            expenseController.phaseCode = shareconfigflag.getString("phase", "");
            taskCode = shareconfigflag.getString("task", "");
            fmtProject = shareconfigflag.getString("fmtproj", "");
            pmFlagValue = data.get("pmflag") == null ? "" : (String) data.get("pmflag");
            // Copy of pmflag as loaded; pmFlagValue itself can be reassigned later.
            originalPmFlag = pmFlagValue;
            divisionCode2 = data.get("divisioncode") == null ? "" : (String) data.get("divisioncode");
            regionCode2 = data.get("regioncode") == null ? "" : (String) data.get("regioncode");
            departmentCode2 = data.get("departmentcode") == null ? "" : (String) data.get("departmentcode");
            costCenterCode = data.get("costcentercode") == null ? "" : (String) data.get("costcentercode");
            jobCode2 = data.get("jobcode") == null ? "" : (String) data.get("jobcode");
            String divisionName = data.get("divisiondesc") == null ? "" : (String) data.get("divisiondesc");
            String regionName = data.get("regiondesc") == null ? "" : (String) data.get("regiondesc");
            // The session fallback and the display below use this local, so projectDescription keeps
            // the "projdesc" preference value.
            String departmentName = data.get("departmentdesc") == null ? "" : (String) data.get("departmentdesc");
            String costCenterName = data.get("costcenterdesc") == null ? "" : (String) data.get("costcenterdesc");
            String jobName = data.get("jobdesc") == null ? "" : (String) data.get("jobdesc");
            // When the intent carries none of the five codes, all five are taken from the session.
            // Descriptions are forced to "" so the contains("[") checks cannot hit null.
            if (TextUtils.isEmpty(divisionCode2) && TextUtils.isEmpty(regionCode2) && TextUtils.isEmpty(departmentCode2)
                    && TextUtils.isEmpty(costCenterCode) && TextUtils.isEmpty(jobCode2)) {
                departmentCode2 = DefaultModelStore.getInstance().getDefaultModel().getDepartmentcode();
                departmentName = DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDepartmentdesc();

                divisionCode2 = DefaultModelStore.getInstance().getDefaultModel().getDivisioncode();
                divisionName = DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getDivisiondesc();

                costCenterCode = DefaultModelStore.getInstance().getDefaultModel().getCostcentercode();
                costCenterName = DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getCostcenterdesc();

                jobCode2 = DefaultModelStore.getInstance().getDefaultModel().getJobcode();

                regionName = DefaultModelStore.getInstance().getDefaultModel().getRegiondesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getRegiondesc();

                regionCode2 = DefaultModelStore.getInstance().getDefaultModel().getRegioncode();

                jobName = DefaultModelStore.getInstance().getDefaultModel().getJobdesc() == null ? "" : DefaultModelStore.getInstance().getDefaultModel().getJobdesc();

                // Display mode "1" shows the code, "2" the description, and "3" shows "[code]
                // description". Example: "D01" with "Sales" gives "[D01] Sales". Mode "3" shows
                // the description alone when the code is empty or the description already contains
                // "[". Any other mode leaves the text unchanged.
                if (TextUtils.equals("1", departmentMode)) {
                    departmentText.setText(departmentCode2);
                } else if (TextUtils.equals("2", departmentMode)) {
                    departmentText.setText(departmentName);
                } else if (TextUtils.equals("3", departmentMode)) {
                    if (!TextUtils.isEmpty(departmentCode2) && !departmentName.contains("[")) {
                        departmentText.setText("[" + departmentCode2 + "] " + departmentName);
                    } else {
                        departmentText.setText(departmentName);
                    }
                }

                if (TextUtils.equals("1", divisionMode)) {
                    divisionText.setText(this.divisionCode2);
                } else if (TextUtils.equals("2", divisionMode)) {
                    divisionText.setText(divisionName);
                } else if (TextUtils.equals("3", divisionMode)) {
                    if (!TextUtils.isEmpty(divisionCode2) && !divisionName.contains("[")) {
                        divisionText.setText("[" + this.divisionCode2 + "] " + divisionName);
                    } else {
                        divisionText.setText(divisionName);
                    }
                }


                // costCenterShow selects the display mode for the cost center.
                if (TextUtils.equals("1", costCenterShow)) {
                    costCenterText.setText(costCenterCode);
                } else if (TextUtils.equals("2", costCenterShow)) {
                    costCenterText.setText(costCenterName);
                } else if (TextUtils.equals("3", costCenterShow)) {
                    if (!TextUtils.isEmpty(costCenterCode) && !costCenterName.contains("[")) {
                        costCenterText.setText("[" + costCenterCode + "] " + costCenterName);
                    } else {
                        costCenterText.setText(costCenterName);
                    }
                }

                // field6Show selects the display mode for the region.
                if (TextUtils.equals("1", field6Show)) {
                    regionText.setText(regionCode2);
                } else if (TextUtils.equals("2", field6Show)) {
                    regionText.setText(regionName);
                } else if (TextUtils.equals("3", field6Show)) {
                    if (!TextUtils.isEmpty(regionCode2) && !regionName.contains("[")) {
                        regionText.setText("[" + regionCode2 + "] " + regionName);
                    } else {
                        regionText.setText(regionName);
                    }
                }


                // costName selects the display mode for the job.
                String xs = costName;
                if (TextUtils.equals("1", xs)) {
                    jobText.setText(jobCode2);
                } else if (TextUtils.equals("2", xs)) {
                    jobText.setText(jobName);
                } else if (TextUtils.equals("3", xs)) {
                    if (!TextUtils.isEmpty(jobCode2) && !jobName.contains("[")) {
                        jobText.setText("[" + jobCode2 + "] " + jobName);
                    } else {
                        jobText.setText(jobName);
                    }
                }
            } else {

                if (TextUtils.equals("1", costCenterShow)) {
                    costCenterText.setText(costCenterCode);
                } else if (TextUtils.equals("2", costCenterShow)) {
                    costCenterText.setText(costCenterName);
                } else if (TextUtils.equals("3", costCenterShow)) {
                    if (!TextUtils.isEmpty(costCenterCode) && !costCenterName.contains("[")) {
                        costCenterText.setText("[" + costCenterCode + "] " + costCenterName);
                    } else {
                        costCenterText.setText(costCenterName);
                    }
                }

                if (TextUtils.equals("1", field6Show)) {
                    regionText.setText(regionCode2);
                } else if (TextUtils.equals("2", field6Show)) {
                    regionText.setText(regionName);
                } else if (TextUtils.equals("3", field6Show)) {
                    if (!TextUtils.isEmpty(regionCode2) && !regionName.contains("[")) {
                        regionText.setText("[" + regionCode2 + "] " + regionName);
                    } else {
                        regionText.setText(regionName);
                    }
                }

                if (TextUtils.equals("1", divisionMode)) {
                    divisionText.setText(this.divisionCode2);
                } else if (TextUtils.equals("2", divisionMode)) {
                    divisionText.setText(divisionName);
                } else if (TextUtils.equals("3", divisionMode)) {
                    if (!TextUtils.isEmpty(divisionCode2) && !divisionName.contains("[")) {
                        divisionText.setText("[" + this.divisionCode2 + "] " + divisionName);
                    } else {
                        divisionText.setText(divisionName);
                    }
                }

                if (TextUtils.equals("1", departmentMode)) {
                    departmentText.setText(departmentCode2);
                } else if (TextUtils.equals("2", departmentMode)) {
                    departmentText.setText(departmentName);
                } else if (TextUtils.equals("3", departmentMode)) {
                    if (!TextUtils.isEmpty(departmentCode2) && !departmentName.contains("[")) {
                        departmentText.setText("[" + departmentCode2 + "] " + departmentName);
                    } else {
                        departmentText.setText(departmentName);
                    }
                }


                String xs = costName;
                if (TextUtils.equals("1", xs)) {
                    jobText.setText(jobCode2);
                } else if (TextUtils.equals("2", xs)) {
                    jobText.setText(jobName);
                } else if (TextUtils.equals("3", xs)) {
                    if (!TextUtils.isEmpty(jobCode2) && !jobName.contains("[")) {
                        jobText.setText("[" + jobCode2 + "] " + jobName);
                    } else {
                        jobText.setText(jobName);
                    }
                }
            }
        }


        if (docStatus == 1) {
            // reqid and ssss are read without a default and stay null when absent.
            expenseController.requestId = (String) data.get("reqid");
            expenseController.sourceKey = (String) data.get("ssss");
            pmFlagValue = data.get("pmflag") == null ? "" : (String) data.get("pmflag");
        }

        // findDetailStatus 2 reads the approval-specific keys ("approveuseproj", "approvepmflag",
        // "approveemptype"). Every other value reads the plain keys.
        if (findDetailStatus == 2) {
            Map<String, String> esly1 = CookieUtil.getThreeValues(ExpenseDetailActivity2022101.this,
                    CookieUtil.ApproveGlobalKeys.prefFileName,
                    CookieUtil.ApproveGlobalKeys.useProjKey,
                    CookieUtil.ApproveGlobalKeys.pmFlagKey,
                    CookieUtil.ApproveGlobalKeys.empTypeKey,
                    Context.MODE_MULTI_PROCESS);

            projectFlag = esly1.get("approveuseproj");
            contractFlag = esly1.get("approvepmflag");
            costFlag = esly1.get("approveemptype");
        } else {
            Map<String, String> esly2 = CookieUtil.getThreeValues(ExpenseDetailActivity2022101.this,
                    CookieUtil.GlobalKeys.globalKey,
                    CookieUtil.GlobalKeys.useProjKey,
                    CookieUtil.GlobalKeys.empTypeKey,
                    CookieUtil.GlobalKeys.pmFlagKey,
                    Context.MODE_MULTI_PROCESS);

            projectFlag = esly2.get("useproj");
            costFlag = esly2.get("emptype");
            contractFlag = esly2.get("pmflag");
        }
        this.noInvoiceDate = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this,
                CookieUtil.ExpenseMsgKeys.prefFileName,
                CookieUtil.ExpenseMsgKeys.swOpFl2Key,
                Context.MODE_MULTI_PROCESS);
        use_project = data.get("subuseproj") == null ? "" : (String) data.get("subuseproj");
        acedit = data.get("subpmflag") == null ? "" : (String) data.get("subpmflag");
        subEmpType = data.get("subemptype") == null ? "" : (String) data.get("subemptype");
        approveFlag = data.get("isApprove") == null ? "" : (String) data.get("isApprove");
        // With "1", each row is shown only if its flag is set; a false flag never hides it here.
        // Any other value always hides all three rows.
        if ("1".equals(noInvoiceDate)) {
            if (field26Visible) {
                vendorLayout.setVisibility(View.VISIBLE);
            }
            if (field27Visible) {
                invoiceNumLayout.setVisibility(View.VISIBLE);
            }
            if (field28Visible) {
                field28Layout.setVisibility(View.VISIBLE);
            }
            invoiceDateView.setText(expenseController.currentDate());
        } else {
            vendorLayout.setVisibility(View.GONE);
            invoiceNumLayout.setVisibility(View.GONE);
            field28Layout.setVisibility(View.GONE);
        }
        back_press = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this,
                CookieUtil.DefPhaseWbsTaskKeys.prefFileName,
                CookieUtil.DefPhaseWbsTaskKeys.defPhaseWbsTaskKey,
                Context.MODE_MULTI_PROCESS);
        // && binds tighter than ||. The date turns gray for docStatus 0 with newDetailStatus 0, or for
        // docStatus 1 with findDetailStatus 0.
        if (docStatus == 0 && newDetailStatus == 0 || docStatus == 1 && findDetailStatus == 0) {
            typeLabel.setTextColor(Color.GRAY);
        }

        updateCostFields();

        // lockStatus is assigned only in the docStatus 0 branch. In every other state it stays
        // null, and this call is skipped.
        if (!TextUtils.isEmpty(lockStatus) && docStatus == 0) {
            updateSummary();
        }
        // pmflag "0" always hides both category layouts. Otherwise each is shown only when its
        // flag is set and is never hidden here. A pmFlagValue that was never assigned (null)
        // takes this else branch.
        if (TextUtils.equals("0", pmFlagValue)) {
            categoryLayout.setVisibility(View.GONE);
            resourceLayout.setVisibility(View.GONE);
        } else {

            if (field16Visible) {
                categoryLayout.setVisibility(View.VISIBLE);
            }
            if (field29Visible) {
                resourceLayout.setVisibility(View.VISIBLE);
            }

        }


    }

    /**
     * Fills captions and hints from ResourceCache so they follow the app's language setting.
     * Only safe once bindViews has looked up every view used here, including those it finds itself
     * before its own setText calls.
     */
    private void bindLabels() {
        typeLabel = (TextView) findViewById(R.id.expense_open_type);
        dateLabel = (TextView) findViewById(R.id.expense_open_Data);
        wbsLabel = (TextView) findViewById(R.id.expense_open_wbs);
        taskLabel = (TextView) findViewById(R.id.expense_open_Task);
        amountLabel = (TextView) findViewById(R.id.expense_open_Amount);
        payeeView = (TextView) findViewById(R.id.tv_vendorres);
        invoiceNumLabel = (TextView) findViewById(R.id.tv_invoicenumres);
        invoiceDateLabel = (TextView) findViewById(R.id.tv_invoicedateres);
        customLabel = (TextView) findViewById(R.id.tv_customres);
        categoryLabel = (TextView) findViewById(R.id.tv_categoryres);
        resourceLabel = (TextView) findViewById(R.id.tv_resourceres);
        divisionLabel = (TextView) findViewById(R.id.tv_divisioncoderes);
        regionLabel = (TextView) findViewById(R.id.tv_regioncoderes);
        departmentLabel = (TextView) findViewById(R.id.tv_departmentcoderes);
        costCenterLabel = (TextView) findViewById(R.id.tv_costcentercoderes);
        jobLabel = (TextView) findViewById(R.id.tv_jobcoderes);

        typeLabel.setText(ResourceCache.getInstance(this).getString(R.string.expensecode));
        dateLabel.setText(ResourceCache.getInstance(this).getString(R.string.Date));

        projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
        phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Phase));
        wbsLabel.setText(ResourceCache.getInstance(this).getString(R.string.WBS));
        taskLabel.setText(ResourceCache.getInstance(this).getString(R.string.Task));
        amountLabel.setText(ResourceCache.getInstance(this).getString(R.string.amount));
        notesInput.setHint(ResourceCache.getInstance(this).getString(R.string.Comments));

        payeeView.setText(ResourceCache.getInstance(this).getString(R.string.pur_vendor));
        invoiceNumLabel.setText(ResourceCache.getInstance(this).getString(R.string.invoice_num));
        invoiceDateLabel.setText(ResourceCache.getInstance(this).getString(R.string.invoice_date));
        customLabel.setText(ResourceCache.getInstance(this).getString(R.string.Public_Custom));
        exchangeRateLabel.setText(ResourceCache.getInstance(this).getString(R.string.Exp_ExchangeRate));
        categoryLabel.setText(ResourceCache.getInstance(this).getString(R.string.PJC_Category));
        resourceLabel.setText(ResourceCache.getInstance(this).getString(R.string.PJC_Resource));
        divisionLabel.setText(ResourceCache.getInstance(this).getString(R.string.Public_Division));
        regionLabel.setText(ResourceCache.getInstance(this).getString(R.string.Public_Region));
        departmentLabel.setText(ResourceCache.getInstance(this).getString(R.string.Public_Department));
        costCenterLabel.setText(ResourceCache.getInstance(this).getString(R.string.Public_CostCenter));
        jobLabel.setText(ResourceCache.getInstance(this).getString(R.string.Public_JOB));
        expAccountLabel.setText(ResourceCache.getInstance(this).getString(R.string.Exp_Account));

        uomLabel.setText(ResourceCache.getInstance(this).getString(R.string.MEASURING_UNIT));
        // The leading space is part of the stored value, so anything that prepends or appends
        // classPrefix gets the gap without adding one.
        classPrefix = " " + ResourceCache.getInstance(this).getString(R.string.SQ_Class);
        descLabel.setText(ResourceCache.getInstance(this).getString(R.string.approve_desc));
        billableLabel.setText(ResourceCache.getInstance(this).getString(R.string.EXP_BillableRes));

        reimbursableLabel.setText(ResourceCache.getInstance(this).getString(R.string.reimbursable));
        reimbursAmountLabel.setText(ResourceCache.getInstance(this).getString(R.string.reimableamount));
        nonReimbursAmountLabel.setText(ResourceCache.getInstance(this).getString(R.string.nonreimableamount));
    }

    /**
     * Needs the activity's layout already set, since findViewById returns null before that. It
     * also reads docStatus, newDetailStatus and findDetailStatus, so those must hold their launch values
     * before it is called.
     */
    private void bindViews() {
        // The model gets the handler value current at this point, so handler has to be assigned
        // before bindViews.
        expenseController = new ExpenseController(this, handler);

        dateText = (TextView) findViewById(R.id.expense_open_types);
        expenseDateView = (TextView) findViewById(R.id.expense_open_Datas);
        currencyText = (TextView) findViewById(R.id.expense_open_Amounts);
        projectView = (TextView) findViewById(R.id.expense_open_Projects);
        phaseText = (TextView) findViewById(R.id.expense_open_Phases);
        wbsText = (TextView) findViewById(R.id.expense_open_wbss);
        taskText = (TextView) findViewById(R.id.expense_open_Tasks);

        projectLabel = (TextView) findViewById(R.id.expense_open_Project);
        phaseLabel = (TextView) findViewById(R.id.expense_open_Phase);
        amountEdit = (EditText) findViewById(R.id.expense_ed_num);
        taxInput1 = (EditText) findViewById(R.id.et_taxamt1);
        taxInput2 = (EditText) findViewById(R.id.et_taxamt2);
        taxInput3 = (EditText) findViewById(R.id.et_taxamt3);
        taxInput4 = (EditText) findViewById(R.id.et_taxamt4);
        taxInput5 = (EditText) findViewById(R.id.et_taxamt5);

        taxAmount1Label = (TextView) findViewById(R.id.tv_taxamt1res);
        taxAmount2Label = (TextView) findViewById(R.id.tv_taxamt2res);
        taxAmount3Label = (TextView) findViewById(R.id.tv_taxamt3res);
        taxAmount4Label = (TextView) findViewById(R.id.tv_taxamt4res);
        taxAmount5Label = (TextView) findViewById(R.id.tv_taxamt5res);
        taxClass1View = (TextView) findViewById(R.id.tv_taxclass1);
        taxClass2View = (TextView) findViewById(R.id.tv_taxclass2);
        taxClass3View = (TextView) findViewById(R.id.tv_taxclass3);
        taxClass4View = (TextView) findViewById(R.id.tv_taxclass4);
        taxClass5View = (TextView) findViewById(R.id.tv_taxclass5);

        taxClass1Label = (TextView) findViewById(R.id.tv_taxclass1res);
        taxClass2Label = (TextView) findViewById(R.id.tv_taxclass2res);
        taxClass3Label = (TextView) findViewById(R.id.tv_taxclass3res);
        taxClass4Label = (TextView) findViewById(R.id.tv_taxclass4res);
        taxClass5Label = (TextView) findViewById(R.id.tv_taxclass5res);
        taxClass1Layout = (LinearLayout) findViewById(R.id.ll_taxclass1);
        taxClass2Layout = (LinearLayout) findViewById(R.id.ll_taxclass2);
        taxClass3Layout = (LinearLayout) findViewById(R.id.ll_taxclass3);
        taxClass4Layout = (LinearLayout) findViewById(R.id.ll_taxclass4);
        taxClass5Layout = (LinearLayout) findViewById(R.id.ll_taxclass5);

        projectLayout = (RelativeLayout) findViewById(R.id.rll_open_project);
        phaseLayout = (RelativeLayout) findViewById(R.id.rll_open_phase);
        wbsLayout = (RelativeLayout) findViewById(R.id.rll_open_wbs);
        taskLayout = (RelativeLayout) findViewById(R.id.rll_open_task);
        taxLayout1 = (LinearLayout) findViewById(R.id.rll_sui1);
        taxLayout2 = (LinearLayout) findViewById(R.id.rll_sui2);
        taxLayout3 = (LinearLayout) findViewById(R.id.rll_sui3);
        taxLayout4 = (LinearLayout) findViewById(R.id.rll_sui4);
        taxLayout5 = (LinearLayout) findViewById(R.id.rll_sui5);
        uomLabel = (TextView) findViewById(R.id.tv_uomres);
        amountInput = (EditText) findViewById(R.id.et_uom);
        notesInput = (EditText) findViewById(R.id.expense_open_notess);
        field35Layout = (RelativeLayout) findViewById(R.id.type_click);
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        vendorLayout = (RelativeLayout) findViewById(R.id.rll_vendor);
        invoiceNumLayout = (RelativeLayout) findViewById(R.id.rll_invoicenum);
        field28Layout = (RelativeLayout) findViewById(R.id.rll_invoicedate);
        vendorText = (TextView) findViewById(R.id.tv_vendor);
        field27Input = (EditText) findViewById(R.id.et_invoicenum);
        invoiceDateView = (TextView) findViewById(R.id.tv_invoicedate);
        customLayout = (LinearLayout) findViewById(R.id.ll_custom);
        customEdit = (EditText) findViewById(R.id.et_custom);
        customText = (TextView) findViewById(R.id.tv_custom);
        exchangeRateLayout = (LinearLayout) findViewById(R.id.ll_exchangerate);
        exchangeRateLabel = (TextView) findViewById(R.id.tv_exchangerateres);
        exchangeRateEdit = (EditText) findViewById(R.id.et_exchangerate);
        categoryLayout = (LinearLayout) findViewById(R.id.ll_category);
        categoryText = (TextView) findViewById(R.id.tv_category);
        resourceLayout = (LinearLayout) findViewById(R.id.ll_resource);
        resourceText = (TextView) findViewById(R.id.tv_resource);

        divisionText = (TextView) findViewById(R.id.tv_divisioncode);
        regionText = (TextView) findViewById(R.id.tv_regioncode);
        departmentText = (TextView) findViewById(R.id.tv_departmentcode);

        costCenterText = (TextView) findViewById(R.id.tv_costcentercode);
        jobText = (TextView) findViewById(R.id.tv_jobcode);
        divisionLayout = (LinearLayout) findViewById(R.id.ll_divisioncode);
        regionLayout = (LinearLayout) findViewById(R.id.ll_regioncode);
        departmentLayout = (LinearLayout) findViewById(R.id.ll_departmentcode);
        costCenterLayout = (LinearLayout) findViewById(R.id.ll_costcentercode);
        jobLayout = (LinearLayout) findViewById(R.id.ll_jobcode);
        expAccountLabel = (TextView) findViewById(R.id.tv_expaccountcoderes);
        expAccountText = (TextView) findViewById(R.id.tv_expaccountcode);
        field34Layout = (LinearLayout) findViewById(R.id.expense_open_ll);
        field8Layout = (LinearLayout) findViewById(R.id.rll_danjia);
        field9Layout = (LinearLayout) findViewById(R.id.rll_shuliang);
        uomLayout = (LinearLayout) findViewById(R.id.ll_uom);
        amountLayout = (LinearLayout) findViewById(R.id.rll_amount);
        dateLayout2 = (RelativeLayout) findViewById(R.id.rll_date);
        expAccountLayout = (LinearLayout) findViewById(R.id.ll_expaccountcode);
        descLayout = (LinearLayout) findViewById(R.id.ll_desc);
        descLabel = (TextView) findViewById(R.id.tv_descres);
        descInput = (EditText) findViewById(R.id.et_desc);
        billableLayout = (LinearLayout) findViewById(R.id.ll_billablecode);
        field20Layout = (LinearLayout) findViewById(R.id.ll_reimbursable);
        field38Layout = (LinearLayout) findViewById(R.id.ll_reimbursamount);
        nonReimbursAmountLayout = (LinearLayout) findViewById(R.id.ll_nonreimbursamount);
        billableLabel = (TextView) findViewById(R.id.tv_billablecoderes);
        billableStatusView = (TextView) findViewById(R.id.tv_billablecode);
        reimbursableLabel = (TextView) findViewById(R.id.tv_reimbursableres);
        reimbursableSwitch = (ImageView) findViewById(R.id.iv_reimbursable);
        reimbursAmountLabel = (TextView) findViewById(R.id.tv_reimbursamountres);
        reimbursAmountView = (TextView) findViewById(R.id.tv_reimbursamount);
        nonReimbursAmountLabel = (TextView) findViewById(R.id.tv_nonreimbursamountres);
        nonReimbursAmountView = (TextView) findViewById(R.id.tv_nonreimbursamount);

        // Must stay after the lookups above. bindLabels sets text on views found here
        // (projectLabel, phaseLabel, notesInput, exchangeRateLabel, expAccountLabel, uomLabel,
        // descLabel, billableLabel, reimbursableLabel and both amount labels), and moving it earlier leaves
        // those fields null.
        bindLabels();

        // Every row below reports to onClick, so each of these ids needs a branch there or the tap
        // does nothing.
        expenseDateView.setOnClickListener(this);
        currencyText.setOnClickListener(this);
        projectLayout.setOnClickListener(this);
        phaseLayout.setOnClickListener(this);
        wbsLayout.setOnClickListener(this);
        taskLayout.setOnClickListener(this);
        field28Layout.setOnClickListener(this);
        vendorLayout.setOnClickListener(this);
        customLayout.setOnClickListener(this);
        // This field has both a focus listener and a text watcher; edits reach the watcher whether
        // or not focus changes.
        customEdit.setOnFocusChangeListener(this);
        // Registers whatever object customWatcher holds at this moment. Assigning the field later
        // does not swap the registered watcher, so it has to be set before bindViews runs.
        customEdit.addTextChangedListener(customWatcher);
        categoryLayout.setOnClickListener(this);
        resourceLayout.setOnClickListener(this);
        divisionText.setOnClickListener(this);
        regionText.setOnClickListener(this);
        departmentText.setOnClickListener(this);
        costCenterText.setOnClickListener(this);
        jobText.setOnClickListener(this);
        taxClass1View.setOnClickListener(this);
        taxClass2View.setOnClickListener(this);
        taxClass3View.setOnClickListener(this);
        taxClass4View.setOnClickListener(this);
        taxClass5View.setOnClickListener(this);
        field20Layout.setOnClickListener(this);
        expAccountText.setOnClickListener(this);
        amountInput.setOnClickListener(this);
        billableLayout.setOnClickListener(this);

        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        actionContainer = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
        actionBarKeys = new TileBar(this, actionContainer);
        // Same rule as the watcher: the bar keeps the listener value passed now, not later changes
        // to barButtonListener.
        actionBarKeys.setListener(barButtonListener);
        field8Label = (TextView) findViewById(R.id.tv_expense_danjia);
        unitCostInput = (EditText) findViewById(R.id.et_expense_danjia);
        quantityLabel = (TextView) findViewById(R.id.tv_expense_shuliang);
        quantityInput = (EditText) findViewById(R.id.et_expense_shuliang);

        // The setting is kept as a string. A null or empty value becomes "0", so later readers of
        // decimalPlaces always get a non-empty string.
        String decimals = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName,
                CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(decimals)) {
            decimals = "0";
        }
        decimalPlaces = decimals;

        contractLayout = (LinearLayout) findViewById(R.id.ll_related);
        attachLayout = (LinearLayout) findViewById(R.id.llgroup_related);
        relatedArrow = (ImageView) findViewById(R.id.iv_related);
        relatedLabel = (TextView) findViewById(R.id.tv_relatedres);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        approverLayout = (LinearLayout) findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) findViewById(R.id.iv_main);
        mainLabel = (TextView) findViewById(R.id.tv_mainres);
        detailLayout = (LinearLayout) findViewById(R.id.ll_opt);
        optArrow = (ImageView) findViewById(R.id.iv_opt);
        departureView = (TextView) findViewById(R.id.tv_optres);
        // The three groups start expanded. Each flag, its arrow's 180 degree turn and its group's
        // visibility are set together so they agree; changing one without the others leaves arrow
        // and content out of step.
        relatedExpanded = true;
        mainExpanded = true;
        optExpanded = true;
        CommonUtils.rotateImage(0.0F, 180.0F, relatedArrow);
        CommonUtils.rotateImage(0.0F, 180.0F, mainArrow);
        CommonUtils.rotateImage(0.0F, 180.0F, optArrow);

        attachLayout.setVisibility(View.VISIBLE);
        approverLayout.setVisibility(View.VISIBLE);
        // For the optional group, the OptionalFieldView itself is the content that shows or hides,
        // not a separate container.
        optionalFieldView.setVisibility(View.VISIBLE);

        // Tapping a group header is routed through onClick like the field rows, so header ids must
        // be handled there next to the field ids.
        contractLayout.setOnClickListener(this);
        mainLayout.setOnClickListener(this);
        detailLayout.setOnClickListener(this);

        String permissionMode;
        // Decides edit rights from three ints, read as they stand: docStatus 0 with newDetailStatus 0
        // is editable, docStatus 1 with findDetailStatus 0 is editable, docStatus -1 with newDetailStatus
        // -1 is editable. Any other mix is read-only, e.g. docStatus 1 with findDetailStatus 2, or
        // docStatus 0 with newDetailStatus 5.
        if (docStatus == 0 && newDetailStatus == 0) {
            permissionMode = FormKeys.expDetailOffice;
        } else if ((docStatus == 1 && findDetailStatus == 0) || (docStatus == -1 && newDetailStatus == -1)) {
            permissionMode = FormKeys.expDetailOffice;
        } else {
            permissionMode = FormKeys.expDetailApprove;
        }
        fieldPermissions = PermissionUtils.getFieldPermissions(this, permissionMode);

        // Opened for approval: fields are always shown read-only
        Intent intent = getIntent();
        // Runs after the mode above and reloads the permissions, so an approval launch overrides
        // an editable result. Only the exact string "approve_true" under key "approve" triggers
        // it; any other value keeps the earlier mode.
        if (intent != null) {
            Map<String, Object> approve = (Map<String, Object>) intent.getSerializableExtra("modeldata");
            String appro = (String) approve.get("approve");
            if (TextUtils.equals("approve_true", appro)) {
                permissionMode = FormKeys.expDetailApprove;
                fieldPermissions = PermissionUtils.getFieldPermissions(this, permissionMode);
            }
        }
        // Must come after the approval check so the final permission list is what gets applied to
        // the views.
        permissionData();
    }

    /**
     * Only sets the outline when the expense code text is empty. A non-empty value leaves the
     * current background unchanged.
     */
    private void highlightEmptyType() {
        if (TextUtils.isEmpty(dateText.getText().toString())) {
            dateText.setBackgroundResource(R.drawable.read_stroke);
        }
    }

    /**
     * Pushes unitCostValue and defCurrency into the views, then resets expenseController from them.
     * unitCostValue must hold a parseable number: Double.parseDouble throws on null or text.
     */
    private void updateSummary() {
        updateBillableColors();
        double base = Double.parseDouble(unitCostValue);
        String baseText = CommonUtils.formatNumber(this, base, -1, true);
        currencyText.setText(" " + defCurrency);
        refreshFieldStates(defCurrency);
        // A focused unit cost field gets the normalizeAmount form of the formatted text rather
        // than the display form, so the value the user is typing into is not reformatted.
        if (unitCostInput.hasFocus()) {
            unitCostInput.setText(CommonUtils.cutNumberString(ExpenseDetailActivity2022101.this, baseText, true));
        } else {
            unitCostInput.setText(baseText);
        }
        // Recalculation runs before expenseController.loadTaxes(), so it still sees the old model values.
        recalculateAmounts(0);

        expenseController.loadTaxes();
        String date = expenseDateView.getText().toString() == null ? "" : expenseDateView.getText().toString();
        // Only a non-empty date is reformatted. An empty one goes to the model as "".
        if (!TextUtils.isEmpty(date))
            date = AppUtils.formatDateByIndex(ExpenseDetailActivity2022101.this, date, dateFormat);
        expenseController.loadRate(defCurrency, reimbCurr, date, pmFlagValue);
    }

    /**
     * Validates, builds the save request and sends it with request code 1060 on every send path. A
     * failed check highlights the field and returns without sending. Because checks come in
     * stages, some fields are highlighted only after the params are already built.
     */
    private void saveAndExit() {
        String type = expenseController.typeCode;
        // Type is required before anything else. A missing type is flagged on dateText, not on a
        // type field.
        if (TextUtils.isEmpty(type)) {
            dateText.setBackgroundResource(R.drawable.read_stroke);
            return;
        }
        boolean canContinue = true;
        JSONArray optionalJson = null;
        // When optional fields exist, a null result from the view blocks the save. With no
        // optional fields this check is skipped.
        if (optionalFields != null && optionalFields.size() != 0) {
            optionalJson = optionalFieldView.getOPtionalFieldDetailDate();
            if (optionalJson == null) {
                canContinue = false;
            }
        }
        // 以上必填
        if (!canContinue) return;
        Map<String, String> hostMap = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String hostKey = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, hostKey, hostKey, Context.MODE_MULTI_PROCESS) + "/app/exp/save";
        RequestParams params = new RequestParams();
        // single params
        params.add("vendor", vendorCode);
        params.add("invoicenumber", field27Input.getText().toString());
        // A noInvoiceDate of "0" sends the literal "0" instead of a formatted date.
        if ("0".equals(noInvoiceDate)) {
            params.add("invoicedate", "0");
        } else {
            params.add("invoicedate", AppUtils.formatDateByIndex(ExpenseDetailActivity2022101.this, invoiceDateView.getText().toString(), dateFormat));
        }
        params.add("docemp", hostMap.get("docemp"));
        params.add("reqid", expenseController.requestId);
        params.add("type", expenseController.typeCode);
        String date = expenseDateView.getText().toString() == null ? "" : expenseDateView.getText().toString();
        if (!TextUtils.isEmpty(date))
            date = AppUtils.formatDateByIndex(ExpenseDetailActivity2022101.this, date, dateFormat);
        params.add("date", date);
        params.add("proj", expenseController.projectCode);
        params.add("fmtproj", fmtProject);
        params.add("phase", expenseController.phaseCode);
        // The edit box may show either the stored code or its display name. Model.custom is
        // overwritten only when the text matches neither, so showing the name never replaces the
        // code. Model.custom and customName must be non-null here.
        if (!"1".equals(attachmentPath)) {
            if (!expenseController.customerCode.equals(customEdit.getText().toString()) && !expenseController.customerDesc.equals(customEdit.getText().toString()))
                expenseController.customerCode = customEdit.getText().toString();
        }
        params.add("custom", expenseController.customerCode);
        // A hidden WBS row sends the phase in the wbs slot.
        params.add("wbs", wbsLayout.getVisibility() == View.VISIBLE ? expenseController.wbsCode : expenseController.phaseCode);
        params.add("task", taskCode);
        // The currency label is set as " " + code, so it is trimmed. currencyFlag must be
        // non-null.
        params.add("currency", currencyFlag.equals("0") ? baseCurrency : currencyText.getText().toString().trim());
        params.add("currdec", currencyDecimals);
        String am = amountEdit.getText().toString().trim();
        String us = unitCostInput.getText().toString().trim();
        String qu = quantityInput.getText().toString().trim();
        String ex = exchangeRateEdit.getText().toString().trim();
        am = CommonUtils.cutNumberString(this, am, true);
        us = CommonUtils.cutNumberString(this, us, true);
        qu = CommonUtils.cutNumberString(this, qu, true);
        ex = CommonUtils.normalizeNumber(ex);

        // With a comma decimal separator, every comma left after normalising becomes a dot. For
        // example "12,50" is sent as "12.50". The exchange rate is left as formatRate returns it.
        if (",".equals(decimalSeparator)) {
            am = am.replaceAll(",", ".");
            us = us.replaceAll(",", ".");
            qu = qu.replaceAll(",", ".");
        }

        String bi = billableCode;
        // An empty billable code is sent as "0".
        if (TextUtils.isEmpty(bi)) bi = "0";
        params.add("amount", am);
        params.add("unitcost", us);
        params.add("quantity", qu);
        params.add("exchangerate", ex);
        params.add("typedesc", descInput.getText().toString());
        params.add("billablecode", bi);
        params.add("reimbursable", reimbursable);

        // Tax amounts go out only for a single item with taxFlag "1" and a non-empty tax list. The
        // number of taxamtN keys equals taxList.size(), taken from taxInput1..N. A list longer
        // than 5 sends no tax amounts.
        if (itemCount == 1) {
            if (taxList != null && taxList.size() != 0) {
                if (taxFlag.equals("1")) {
                    if (taxList.size() == 1) {
                        String tax1 = taxInput1.getText().toString().trim();
                        tax1 = CommonUtils.cutNumberString(this, tax1, true);
                        if (",".equals(decimalSeparator)) {
                            tax1 = tax1.replaceAll(",", ".");
                        }
                        params.add("taxamt1", tax1);
                    }
                    if (taxList.size() == 2) {
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        tax1 = CommonUtils.cutNumberString(this, tax1, true);
                        tax2 = CommonUtils.cutNumberString(this, tax2, true);
                        if (",".equals(decimalSeparator)) {
                            tax1 = tax1.replaceAll(",", ".");
                            tax2 = tax2.replaceAll(",", ".");
                        }
                        params.add("taxamt1", tax1);
                        params.add("taxamt2", tax2);
                        Log.i("TAG", "expense_open_lisst=税=" + tax1 + ".." + tax2);
                    }
                    if (taxList.size() == 3) {
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        String tax3 = taxInput3.getText().toString().trim();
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
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        String tax3 = taxInput3.getText().toString().trim();
                        String tax4 = taxInput4.getText().toString().trim();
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
                        String tax1 = taxInput1.getText().toString().trim();
                        String tax2 = taxInput2.getText().toString().trim();
                        String tax3 = taxInput3.getText().toString().trim();
                        String tax4 = taxInput4.getText().toString().trim();
                        String tax5 = taxInput5.getText().toString().trim();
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
            }
        }

        params.add("notes", notesInput.getText().toString().trim());

        params.add("docid", expenseController.docId);

        // The optionalfields key is always present and is "[]" when there are none.
        if (optionalJson == null) {
            optionalJson = new JSONArray();
        }
        params.add("optionalfields", optionalJson.toString());

        // Photo file and status are read at save time, so changes made after the screen opened are
        // included.
        photoFile = accessoryUtils.getFile();
        defaultAmount = accessoryUtils.getPhotoStatus();

        // Multipart is needed for the file part. If putting the file throws, photostatus is also
        // skipped and the request still goes out.
        try {
            params.setForceMultipartEntityContentType(true);
            // Photoid is blank when photoOrgPath is empty, and otherwise carries photoId.
            if (TextUtils.isEmpty(photoOrgPath))
                params.put("photoid", "");
            else
                params.put("photoid", photoId);
            if (photoFile != null) {
                params.put("photo", photoFile, "multipart/form-data");
            }
            params.put("photostatus", defaultAmount);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("category", expenseController.category);
        params.put("resource", expenseController.resource);

        params.add("divisioncode", divisionCode);
        params.add("regioncode", regionCode);
        params.add("departmentcode", departmentCode);
        params.add("costcentercode", costCenterCode);
        params.add("jobcode", jobCode);
        params.put("taxclass1", taxClassKey1);
        params.put("taxclass2", taxClassKey2);
        params.put("taxclass3", taxClassKey3);
        params.put("taxclass4", taxClassKey4);
        params.put("taxclass5", taxClassKey5);
        params.put("expaccountcode", expAccountCode);
        params.put("uom", currencyCode);

        // In edit mode a pmFlagValue of "0" sends right away and skips all project checks.
        if (isEditMode) { // 修改
            if ("0".equals(pmFlagValue)) {
                new HttpHelper(this).asyncPost(handler, params, url, 1060);
                return;
            }
            // Each empty field is highlighted before the single return, so the user sees every
            // missing field at once. projectFlag, contractFlag and costFlag must be non-null.
            if (projectFlag.equals("1")) { //项目
                String taskType = projectView.getText().toString();
                String phase = phaseText.getText().toString();
                String taskDetail = taskText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    projectView.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(taskDetail)) {
                    taskText.setBackgroundResource(R.drawable.read_stroke);
                }
                // This matches the TextUtils.isEmpty checks above, because toString() gives a
                // String.
                if (taskType.equals("") || phase.equals("") || taskDetail.equals("")) {
                    return;
                }
                new HttpHelper(this).asyncPost(handler, params, url, 1060);
            } else if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) { //非项目, 合约模式, cost activity定义wbs
                String taskType = projectView.getText().toString();
                String phase = phaseText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    projectView.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (taskType.equals("") || phase.equals("")) {
                    return;
                }
                new HttpHelper(this).asyncPost(handler, params, url, 1060);
            } else {
                new HttpHelper(this).asyncPost(handler, params, url, 1060);
            }
        } else { // 提交
            // && binds tighter than ||. A project line needs checks when contractFlag is "0", or
            // when contractFlag and costFlag are both "1". A project with contract mode and any
            // other cost flag reaches the unchecked send below.
            if (projectFlag.equals("1") && contractFlag.equals("0")
                    || projectFlag.equals("1") && contractFlag.equals("1") && costFlag.equals("1")) { //项目
                String taskType = projectView.getText().toString();
                String phase = phaseText.getText().toString();
                String taskDetail = taskText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    projectView.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(taskDetail)) {
                    taskText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (taskType.equals("") || phase.equals("") || taskDetail.equals("")) {
                    return;
                }
                new HttpHelper(this).asyncPost(handler, params, url, 1060);
            } else if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) { //非项目, 合约模式, cost activity定义wbs
                String taskType = projectView.getText().toString();
                String phase = phaseText.getText().toString();
                if (TextUtils.isEmpty(taskType)) {
                    projectView.setBackgroundResource(R.drawable.read_stroke);
                }
                if (TextUtils.isEmpty(phase)) {
                    phaseText.setBackgroundResource(R.drawable.read_stroke);
                }
                if (taskType.equals("") || phase.equals("")) {
                    return;
                }
                new HttpHelper(this).asyncPost(handler, params, url, 1060);
            } else {
                new HttpHelper(this).asyncPost(handler, params, url, 1060);
            }
        }
    }

    private void bindExpenseType() {
        // Requires a non-empty expenseTypes list, or get(0) throws. A null first element makes the
        // whole method a no-op.
        ExpenseType expenseType = expenseTypes.get(0);
        if (expenseType == null) {
            return;
        }

        // currdec must be an integer string, or parseInt throws. For example, "2" builds
        // DecimalDigitsInputFilter(2). setFilters replaces any filters already on amountEdit. An empty
        // value leaves the existing filters in place.
        String maxDecimalStr = expenseType.getCurrdec();
        if (!TextUtils.isEmpty(maxDecimalStr)) {
            int maxDecimal = Integer.parseInt(maxDecimalStr);
            amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(maxDecimal)});
        }

        pendingValue = expenseType.getEnablerate();
        reimbCurr = expenseType.getReimcurr();
        expenseController.typeCode = expenseType.getType();
        expenseController.customerCode = expenseType.getCustom();
        expenseController.customerDesc = expenseType.getCustomdesc();
        photoName = expenseType.getPhotoname();
        typeDesc = expenseType.getTypedesc();

        String date = expenseType.getDate();
        projectDescription = expenseType.getProjdesc();
        taskCode = expenseType.getTask();
        expenseController.projectCode = expenseType.getProj();
        expenseController.phaseCode = expenseType.getPhase();
        phaseDesc = expenseType.getPhasedesc();
        taskDescription = expenseType.getTaskdesc();


        storedAmount = expenseType.getAmount();
        baseCurrency = expenseType.getCurrency();
        storedTaxAmt1 = expenseType.getTaxamt1();
        storedTaxAmt2 = expenseType.getTaxamt2();
        storedTaxAmt3 = expenseType.getTaxamt3();
        storedTaxAmt4 = expenseType.getTaxamt4();
        storedTaxAmt5 = expenseType.getTaxamt5();
        taxClassKey1 = expenseType.getTaxclass1();
        taxClassKey2 = expenseType.getTaxclass2();
        taxClassKey3 = expenseType.getTaxclass3();
        taxClassKey4 = expenseType.getTaxclass4();
        taxClassKey5 = expenseType.getTaxclass5();
        taxCode1 = expenseType.getTax1();
        taxCode2 = expenseType.getTax2();
        taxCode3 = expenseType.getTax3();
        taxCode4 = expenseType.getTax4();
        taxCode5 = expenseType.getTax5();
        expAccountCode = expenseType.getExpaccountcode();
        expenseController.projectCode = expenseType.getProj();

        notesText = expenseType.getNotes();

        photoOrgPath = expenseType.getPhotoorgpath();
        String swtax = expenseType.getSwtax();
        phaseSwWbs = expenseType.getSwwbs();
        fmtProject = (expenseType.getFmtproj());
        expenseController.wbsCode = expenseType.getWbs();
        currencyDecimals = expenseType.getCurrdec();

        photoId = expenseType.getPhotoid();
        expenseController.requestId = expenseType.getReqid();
        wbsDesc = expenseType.getWbsdesc();
        vendorCode = expenseType.getVendor();
        vendorDesc = (expenseType.getVendordesc());
        amountText = (expenseType.getInvoicenumber());
        invoiceDate = (expenseType.getInvoicedate());
        String unitCost = expenseType.getUnitcost();
        String quantity = expenseType.getQuantity();
        // A null lock status is stored as "" so later string checks need no null test.
        lockStatus = (expenseType.getIslock() == null ? "" : expenseType.getIslock());
        billableCode = (expenseType.getBillablecode());
        reimbursable = (expenseType.getReimbursable());
        expCodeReimbursable = (expenseType.getExpcodereimbursable());

        formatAmounts(unitCost, quantity);
        // field20Layout is enabled only when expCodeReimbursable, reimbursableAllow and the mode line up:
        // expCodeReimbursable "1", findDetailStatus 0 or -1, and reimbursableAllow "1". With expCodeReimbursable "1" and any
        // other findDetailStatus, the layout's state is left as it was.
        if (TextUtils.equals("1", expCodeReimbursable)) {
            if (findDetailStatus == 0 || findDetailStatus == -1) {
                if (TextUtils.equals("1", reimbursableAllow)) {
                    field20Layout.setEnabled(true);
                } else {
                    field20Layout.setEnabled(false);
                }
            }
        } else {
            field20Layout.setEnabled(false);
        }

        // Only "1" turns the switch on. Null or any other value shows it off.
        if (TextUtils.equals("1", reimbursable)) {
            reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
        } else {
            reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
        }

        nonReimbursAmountView.setText(expenseType.getNonreimbursamount());
        reimbursAmountView.setText(expenseType.getReimbursamount());
        //billable
        if (billableEnabled) {
            if (TextUtils.equals("1", billableCode)) {
                billableStatusView.setText(ResourceCache.getInstance(this).getString(R.string.EXP_NonBillable));
            } else if (TextUtils.equals("2", billableCode)) {
                billableStatusView.setText(ResourceCache.getInstance(this).getString(R.string.EXP_Billable));
            } else if (TextUtils.equals("3", billableCode)) {
                billableStatusView.setText(ResourceCache.getInstance(this).getString(R.string.EXP_NoCharge));
            }
        } else {
            if (TextUtils.equals("0", billableCode)) {
                billableStatusView.setText(ResourceCache.getInstance(this).getString(R.string.EXP_NonBillable));
            } else if (TextUtils.equals("1", billableCode)) {
                billableStatusView.setText(ResourceCache.getInstance(this).getString(R.string.EXP_Billable));
            } else if (TextUtils.equals("3", billableCode)) {
                billableStatusView.setText(ResourceCache.getInstance(this).getString(R.string.EXP_NoCharge));
            }
        }

        // This runs after the expCodeReimbursable block, so whenever its inner branch is reached, its
        // field20Layout decision wins. Here any reimbursableAllow other than "0", including null,
        // enables the layout. The earlier block required exactly "1".
        if (TextUtils.equals("0", expenseType.getEditbillable())) {
            billableLayout.setEnabled(false);
        } else {
            if (findDetailStatus == 0 || findDetailStatus == -1) {
                if (TextUtils.equals("1", billableEditFlag)) {
                    if (TextUtils.equals("0", reimbursableAllow)) {
                        field20Layout.setEnabled(false);
                    } else {
                        field20Layout.setEnabled(true);
                    }
                } else {
                    billableLayout.setEnabled(false);
                }
            }
        }
        // An invoice date of "0" stands for no date, so the model default is used before
        // formatting.
        if ("0".equals(invoiceDate)) {
            invoiceDate = expenseController.currentDate();
        }
        invoiceDate = AppUtils.formatDateByIndexOrDefault(ExpenseDetailActivity2022101.this, invoiceDate, dateFormat);
        vendorText.setText(vendorDesc);
        field27Input.setText(amountText);
        invoiceDateView.setText(invoiceDate);

        // The custom field shows the code when customCodeMode equals customCodeSetting, the
        // description for "2", and both for "3". For example, code "A1" and desc "Taxi" give "[A1
        // ]Taxi". Any other mode leaves both views unchanged.
        if (TextUtils.equals(customCodeSetting, customCodeMode)) {
            customEdit.setText(expenseController.customerCode);
            customText.setText(expenseController.customerCode);
        } else if (TextUtils.equals("2", customCodeMode)) {
            customEdit.setText(expenseController.customerDesc);
            customText.setText(expenseController.customerDesc);
        } else if (TextUtils.equals("3", customCodeMode)) {
            customEdit.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
            customText.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
        }
        Log.i("tag", "invoicedate==" + invoiceDate);
        exchangeRateEdit.setText(expenseType.getExchangerate());
        // refreshFieldStates may run a second time below with baseCurrency. That happens when the
        // currency column is shown and baseCurrency is non-empty, and the later call runs last.
        refreshFieldStates(reimbCurr);
        dateText.setText(expenseController.typeCode);


        descInput.setText(typeDesc);
        // In edit mode, pmFlagValue "0" clears the project, phase, task, category, resource and
        // billable selections and hides every row that depends on them.
        if (isEditMode) {
            if ("0".equals(pmFlagValue)) {
                billableEnabled = false;
                expenseController.customerCode = "";
                expenseController.projectCode = "";
                expenseController.phaseCode = "";
                fmtProject = "";
                taskCode = "";
                expenseController.category = "";
                expenseController.resource = "";
                billableCode = "";
                projectLayout.setVisibility(View.GONE);
                phaseLayout.setVisibility(View.GONE);
                wbsLayout.setVisibility(View.GONE);
                taskLayout.setVisibility(View.GONE);
                categoryLayout.setVisibility(View.GONE);
                billableLayout.setVisibility(View.GONE);
            } else {
                // phaseSwWbs "0" means no WBS of its own, so the phase is copied into wbs. "1"
                // shows the WBS row only when its container is visible, and greys it when
                // enableEmp is false.
                if ("0".equals(phaseSwWbs)) {
                    expenseController.wbsCode = expenseController.phaseCode;
                } else if ("1".equals(phaseSwWbs)) {
                    if (field21ContainerVisible) {
                        wbsLayout.setVisibility(View.VISIBLE);
                        if (enableEmp) {
                            wbsLayout.setEnabled(true);
                            wbsLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            wbsLayout.setEnabled(false);
                            wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    } else {
                        wbsLayout.setVisibility(View.GONE);
                    }
                    wbsText.setText(wbsDesc);
                }

                if ("1".equals(projectFlag)) {
                    if (field19Visible) {
                        categoryLayout.setVisibility(View.VISIBLE);
                    }

                    // Only a billableShow of exactly "0" hides the billable row. Null or any other
                    // value shows it.
                    if (!TextUtils.equals("0", billableShow)) {
                        billableLayout.setVisibility(View.VISIBLE);
                    } else {
                        billableLayout.setVisibility(View.GONE);
                    }
                    billableEnabled = true;
                    if (field15Visible) {
                        projectLayout.setVisibility(View.VISIBLE);
                        if (enableProject) {
                            projectLayout.setEnabled(true);
                            projectLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            projectLayout.setEnabled(false);
                            projectLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                    if (field21Visible) {
                        phaseLayout.setVisibility(View.VISIBLE);
                        if (enableDept) {
                            phaseLayout.setEnabled(true);
                            phaseLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            phaseLayout.setEnabled(false);
                            phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }

                    if (field18Visible) {
                        taskLayout.setVisibility(View.VISIBLE);
                        if (!enableCost) {
                            taskLayout.setEnabled(false);
                            taskLabel.setTextColor(getResources().getColor(R.color.greay));
                        } else {
                            taskLayout.setEnabled(true);
                            taskLabel.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                } else if ("0".equals(projectFlag) && "1".equals(contractFlag)) {
                    if (field19Visible) {
                        categoryLayout.setVisibility(View.VISIBLE);
                    }
                    projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                    phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                    this.hasContract = true;
                    billableEnabled = true;

                    if (!TextUtils.equals("0", billableShow)) {
                        billableLayout.setVisibility(View.VISIBLE);
                    } else {
                        billableLayout.setVisibility(View.GONE);
                    }

                    if (field14Visible) {
                        projectLayout.setVisibility(View.VISIBLE);
                        if (enableProject) {
                            projectLayout.setEnabled(true);
                            projectLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            projectLayout.setEnabled(false);
                            projectLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                    if (field15Visible) {
                        phaseLayout.setVisibility(View.VISIBLE);
                        if (!enableDept) {
                            phaseLayout.setEnabled(false);
                            phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                        } else {
                            phaseLayout.setEnabled(true);
                            phaseLabel.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                }
            }
        } else {
            // Outside edit mode only the WBS row is adjusted. This happens when the project is on
            // and either contract is off or contract and cost are both on.
            if (("1".equals(projectFlag) && "0".equals(contractFlag))
                    || ("1".equals(projectFlag) && "1".equals(contractFlag) && "1".equals(costFlag))
            ) {
                if ("1".equals(phaseSwWbs)) {
                    if (field21ContainerVisible) {
                        wbsLayout.setVisibility(View.VISIBLE);
                        if (enableEmp) {
                            wbsLayout.setEnabled(true);
                            wbsLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            wbsLayout.setEnabled(false);
                            wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    } else {
                        wbsLayout.setVisibility(View.GONE);
                    }
                    wbsText.setText(wbsDesc);
                } else if ("0".equals(phaseSwWbs)) {
                    wbsLayout.setVisibility(View.GONE);
                }
            }
        }
        // Category and resource are read after the edit-mode block, so the blanks assigned there
        // for pmFlagValue "0" do not survive.
        expenseController.resource = expenseType.getResource();
        expenseController.category = expenseType.getCategory();
        //category and resource
        CommonUtils.setTextViewWithTag(this.categoryText, expenseController.category, expenseType.getCatedesc(), categoryShow);
        CommonUtils.setTextViewWithTag(this.resourceText, expenseController.resource, expenseType.getResourcedesc(), field29Show);


        // A cost class type of "1" disables the row. Nothing in this method re-enables it.
        if (TextUtils.equals("1", expenseType.getCostclasstype())) {
            resourceLayout.setEnabled(false);
        }

        //amount
        if (findDetailStatus == 0) {
            accessoryUtils.showAccessory(photoName, photoOrgPath, defaultAmount, true);
        } else {
            accessoryUtils.showAccessory(photoName, photoOrgPath, defaultAmount, false);
        }
        // A non-empty amount must parse as a double, or parseDouble throws. An empty amount shows
        // "0". When amountEdit already has focus in mode 0, the formatted amount is reformatted
        // for editing.
        if (!TextUtils.isEmpty(storedAmount)) {
            double amount = Double.parseDouble(storedAmount);
            String amountStr = CommonUtils.formatNumber(this, amount, -1, true);
            if (amountEdit.hasFocus() && findDetailStatus == 0) {
                amountStr = CommonUtils.cutNumberString(this, amountStr, true);
                amountEdit.setText(amountStr);
            } else {
                amountEdit.setText(amountStr);
            }
        } else {
            amountEdit.setText("0");
        }
        // Message 123 is delivered 200 ms later, after the texts set so far in this method.
        handler.sendEmptyMessageDelayed(123, 200);


        // A setting of "0" collapses currencyText to zero width instead of hiding it. Otherwise
        // the currency is shown with a leading space.
        String s = CookieUtil.getPreferenceValue(ExpenseDetailActivity2022101.this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);

        if ("0".equals(s)) {
            ViewGroup.LayoutParams layoutParams = currencyText.getLayoutParams();
            layoutParams.width = 0;
            currencyText.setLayoutParams(layoutParams);
        } else {
            if (!TextUtils.isEmpty(baseCurrency)) {
                currencyText.setText(" " + baseCurrency);
                refreshFieldStates(baseCurrency);
            }
        }

        // Display modes: "1" code, "2" description, "3" both, as "[code ]desc". Any other value
        // leaves projectView unchanged.
        if (TextUtils.equals("1", dealValue)) {
            projectView.setText(expenseController.projectCode);
        } else if (TextUtils.equals("2", dealValue)) {
            projectView.setText(projectDescription);
        } else if (TextUtils.equals("3", dealValue)) {
            projectView.setText("[" + expenseController.projectCode + " ]" + projectDescription);
        }

        if (hasContract) {
            if (TextUtils.equals("1", dealValue)) {
                phaseText.setText(expenseController.phaseCode);
            } else if (TextUtils.equals("2", dealValue)) {
                phaseText.setText(phaseDesc);
            } else if (TextUtils.equals("3", dealValue)) {
                phaseText.setText("[" + expenseController.phaseCode + " ]" + phaseDesc);
            }
        } else {
            if (TextUtils.equals("1", phaseDisplayMode)) {
                phaseText.setText(expenseController.phaseCode);
            } else if (TextUtils.equals("2", phaseDisplayMode)) {
                phaseText.setText(phaseDesc);
            } else if (TextUtils.equals("3", phaseDisplayMode)) {
                phaseText.setText("[" + expenseController.phaseCode + " ]" + phaseDesc);
            }
        }

        // Task uses "[code] desc", with the space after the bracket. For example, "T1" and "Setup"
        // give "[T1] Setup".
        if (TextUtils.equals("1", taskDisplayMode)) {
            //task
            taskText.setText(taskCode);
        } else if (TextUtils.equals("2", taskDisplayMode)) {
            taskText.setText(taskDescription);
        } else if (TextUtils.equals("3", taskDisplayMode)) {
            taskText.setText("[" + taskCode + "] " + taskDescription);
        }

        // An empty date leaves expenseDateView with its previous text.
        if (!TextUtils.isEmpty(date)) {
            date = AppUtils.formatDateByIndexOrDefault(ExpenseDetailActivity2022101.this, date, dateFormat);
            expenseDateView.setText(date);
        }
        notesInput.setText(notesText);

        // swtax must be an integer string when present. Empty keeps the previous itemCount.
        if (!TextUtils.isEmpty(swtax)) {
            itemCount = Integer.parseInt(swtax);
        }


        // The optional fields list is replaced, not merged, before showOptionalFields renders it.
        optionalFields = expenseTypes.get(0).getList();
        showOptionalFields();
        manualFlag = expenseTypes.get(0).getSwtax();
        expenseController.loadTaxes();

        refreshAmounts();

        divisionCode = expenseType.getDivisioncode();
        regionCode = expenseType.getRegioncode();
        departmentCode = expenseType.getDepartmentcode();
        costCenterCode = expenseType.getCostcentercode();
        jobCode = expenseType.getJobcode();

        // Same three display modes as the other code fields. For example, region "R1" with desc
        // "North" in mode "3" gives "[R1] North".
        if (TextUtils.equals("1", field6Show)) {
            regionText.setText(regionCode);
        } else if (TextUtils.equals("2", field6Show)) {
            regionText.setText(expenseType.getRegiondesc());
        } else if (TextUtils.equals("3", field6Show)) {
            regionText.setText("[" + regionCode + "] " + expenseType.getRegiondesc());
        }

        if (TextUtils.equals("1", divisionMode)) { //显示code
            divisionText.setText(divisionCode);
        } else if (TextUtils.equals("2", divisionMode)) {   //显示desc
            divisionText.setText(expenseType.getDivisiondesc());
        } else if (TextUtils.equals("3", divisionMode)) {   //[code]desc
            divisionText.setText("[" + divisionCode + "] " + expenseType.getDivisiondesc());
        }

        if (TextUtils.equals("1", departmentMode)) { //显示code
            departmentText.setText(departmentCode);
        } else if (TextUtils.equals("2", departmentMode)) {   //显示desc
            departmentText.setText(expenseType.getDepartmentdesc());
        } else if (TextUtils.equals("3", departmentMode)) {   //[code]desc
            departmentText.setText("[" + departmentCode + "] " + expenseType.getDepartmentdesc());
        }

        if (TextUtils.equals("1", costName)) { //显示code
            jobText.setText(jobCode);
        } else if (TextUtils.equals("2", costName)) {   //显示desc
            jobText.setText(expenseType.getJobdesc());
        } else if (TextUtils.equals("3", costName)) {   //[code]desc
            jobText.setText("[" + jobCode + "] " + expenseType.getJobdesc());
        }

        if (TextUtils.equals("1", costCenterShow)) { //显示code
            costCenterText.setText(costCenterCode);
        } else if (TextUtils.equals("2", costCenterShow)) {   //显示desc
            costCenterText.setText(expenseType.getCostcenterdesc());
        } else if (TextUtils.equals("3", costCenterShow)) {   //[code]desc
            costCenterText.setText("[" + costCenterCode + "] " + expenseType.getCostcenterdesc());
        }

        // Each tax label gets classPrefix appended. The fifth class description goes to
        // taxClass5View.
        taxClass1Label.setText(expenseType.getTaxdesc1() + classPrefix);
        taxClass1View.setText(expenseType.getTaxclassdesc1());

        taxClass2Label.setText(expenseType.getTaxdesc2() + classPrefix);
        taxClass2View.setText(expenseType.getTaxclassdesc2());

        taxClass3Label.setText(expenseType.getTaxdesc3() + classPrefix);
        taxClass3View.setText(expenseType.getTaxclassdesc3());

        taxClass4Label.setText(expenseType.getTaxdesc4() + classPrefix);
        taxClass4View.setText(expenseType.getTaxclassdesc4());

        taxClass5Label.setText(expenseType.getTaxdesc5() + classPrefix);
        taxClass5View.setText(expenseType.getTaxclassdesc5());

        // Only expAccountShow "1" shows the account code. Any other value, including null, shows the
        // description.
        if (TextUtils.equals("1", expAccountShow)) { //账户显示code
            expAccountText.setText(expenseType.getExpaccountcode());
        } else { //账户显示desc
            expAccountText.setText(expenseType.getExpaccountdesc());
        }

        currencyCode = expenseType.getUom();
        amountInput.setText(currencyCode);


        // When approveFlag is "1", this block runs last and overrides the row visibility and labels
        // set above. Tax "0" or "1" with discount "1" and fee "0" hides all three rows. Tax "1"
        // with discount "0", or all three "1", shows the project and phase rows. Tax "0" with
        // discount "1" and any fee other than "0" shows contract and project. Any other mix keeps
        // the earlier visibility.
        if (TextUtils.equals("1", approveFlag)) {
            boolean isBudget = false;
            if (TextUtils.equals("0", taxCode) && TextUtils.equals("1", discountCode) && TextUtils.equals("0", feeCode) ||
                    (TextUtils.equals("1", taxCode) && TextUtils.equals("1", discountCode) && TextUtils.equals("0", feeCode))
            ) {
                projectLayout.setVisibility(View.GONE);
                phaseLayout.setVisibility(View.GONE);
                wbsLayout.setVisibility(View.GONE);

            } else if (TextUtils.equals("1", taxCode) && TextUtils.equals("0", discountCode) ||
                    (TextUtils.equals("1", taxCode) && TextUtils.equals("1", discountCode) && TextUtils.equals("1", feeCode))) {
                projectLayout.setVisibility(View.VISIBLE);
                phaseLayout.setVisibility(View.VISIBLE);
                wbsLayout.setVisibility(View.GONE);

                projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Phase));

            } else if (TextUtils.equals("0", taxCode) && TextUtils.equals("1", discountCode)) {
                projectLayout.setVisibility(View.VISIBLE);
                phaseLayout.setVisibility(View.VISIBLE);
                wbsLayout.setVisibility(View.GONE);

                projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                isBudget = true;
            }
            if (isBudget) {
                if (TextUtils.equals("1", dealValue)) {
                    phaseText.setText(expenseController.phaseCode);
                } else if (TextUtils.equals("2", dealValue)) {
                    phaseText.setText(phaseDesc);
                } else if (TextUtils.equals("3", dealValue)) {
                    phaseText.setText("[" + expenseController.phaseCode + " ]" + phaseDesc);
                }
            } else {
                if (TextUtils.equals("1", phaseDisplayMode)) {
                    phaseText.setText(expenseController.phaseCode);
                } else if (TextUtils.equals("2", phaseDisplayMode)) {
                    phaseText.setText(phaseDesc);
                } else if (TextUtils.equals("3", phaseDisplayMode)) {
                    phaseText.setText("[" + expenseController.phaseCode + " ]" + phaseDesc);
                }
            }
        }

    }

    /**
     * Seeds unit cost from the whole amount and quantity from 1, so unit cost × quantity still
     * equals the amount. For example, unitCostValue "12.5" with decimalPlaces "2" gives unit cost
     * 12.5 shown to two places and quantity 1.
     */
    private void updateCostFields() {
        float amount;
        try {
            amount = Float.parseFloat(unitCostValue);
        } catch (Exception e) {
            amount = 0;
        }
        field8Label.setText(ResourceCache
                .getInstance(this)
                .getString(R.string.Expense_UnitCost));
        quantityLabel.setText(ResourceCache
                .getInstance(this)
                .getString(R.string.pur_quantity));
        // decimalPlaces must hold an integer string; otherwise parseInt throws.
        unitCostInput.setText(CommonUtils.formatNumber(this, amount, Integer.parseInt(decimalPlaces), true));
        quantityInput.setText(CommonUtils.formatNumber(this, 1.0, 2, true));
    }

    private void refreshFieldStates(String currencyCode) {

        // Any strCode other than "0" or "1" leaves every view as it was.
        if ("0".equals(strCode) || "1".equals(strCode)) {
            if ("1".equals(strCode)) {
                // reimbCurr must be non-null here. The exchange-rate row can only appear when
                // the currency differs from it.
                if (!reimbCurr.equals(currencyCode)) {
                    if (isPending) {
                        exchangeRateLayout.setVisibility(View.VISIBLE);
                    } else {
                        exchangeRateLayout.setVisibility(View.GONE);
                    }
                    // For findDetailStatus 0 or -1, pendingValue decides editability. A pendingValue
                    // other than "0" or "1" leaves the label and field unchanged.
                    if (findDetailStatus == 0 || findDetailStatus == -1) {
                        if ("0".equals(pendingValue) || "1".equals(pendingValue)) {
                            if ("0".equals(pendingValue)) {
                                exchangeRateLabel.setTextColor(getResources().getColor(R.color.greay));
                                exchangeRateEdit.setEnabled(false);
                            } else if ("1".equals(pendingValue)) {
                                if (allowEdit) {
                                    exchangeRateLabel.setTextColor(getResources().getColor(R.color.Black));
                                    exchangeRateEdit.setEnabled(true);
                                } else {
                                    exchangeRateLabel.setTextColor(getResources().getColor(R.color.greay));
                                    exchangeRateEdit.setEnabled(false);
                                }
                            }
                        }
                    } else {
                        exchangeRateLabel.setTextColor(getResources().getColor(R.color.Black));
                        exchangeRateEdit.setEnabled(false);
                    }
                } else {
                    exchangeRateLayout.setVisibility(View.GONE);
                }
            } else {
                exchangeRateLayout.setVisibility(View.GONE);
            }
        }
    }

    private void startFinderActivity(String title, int requestCode) {
        Intent intent = new Intent(this, PrFinderActivity.class);
        intent.putExtra("sign", title);
        // The current selection sent depends on which lookup opened the finder. Any other request
        // code sends only the title.
        if (requestCode == categoryRequestCode) {
            intent.putExtra("select", expenseController.category);
            intent.putExtra("contract", expenseController.projectCode);
            intent.putExtra("proj", expenseController.phaseCode);
        } else if (requestCode == pageIndexRequestCode) {
            intent.putExtra("select", expenseController.resource);
            intent.putExtra("contract", expenseController.projectCode);
            intent.putExtra("proj", expenseController.phaseCode);
            intent.putExtra("category", expenseController.category);
        }
        startActivityForResult(intent, requestCode);
    }

    // Losing focus formats the number and recalculates; gaining focus shows the raw number for editing.
    private void formatAmount(EditText amountInput, String decimalCount, boolean hasFocus) {
        if (!hasFocus) {
            String value = amountInput.getText().toString();
            // An empty field is treated as 0 so parsing never sees an empty string.
            if (TextUtils.isEmpty(value)) value = "0";
            value = CommonUtils.cutNumberString(this, value, true);
            // Double.parseDouble only accepts '.', so a comma decimal separator is swapped before
            // parsing.
            if (",".equals(decimalSeparator)) value = value.replaceAll(",", ".");
            amountInput.setText(CommonUtils.formatNumber(this, Double.parseDouble(value), Integer.parseInt(decimalCount), true));
            // Views are matched by id. The argument passed depends on which of the three inputs
            // lost focus: 2 for the amount, 0 for unit cost, 1 for quantity.
            if (amountEdit.getId() == amountInput.getId()) {
                recalculateAmounts(2);
            }
            if (unitCostInput.getId() == amountInput.getId()) {
                recalculateAmounts(0);
            }
            if (quantityInput.getId() == amountInput.getId()) {
                recalculateAmounts(1);
            }
        } else {
            highlightEmptyType();
            // Raw digits are restored only once a date is filled in. Otherwise the formatted text
            // stays.
            if (!TextUtils.isEmpty(dateText.getText().toString())) {
                amountInput.setText(CommonUtils.cutNumberString(this, amountInput.getText().toString(), true));
                amountInput.selectAll();
                amountInput.setSelectAllOnFocus(true);
            }
        }
    }

    private void setLabelColorsAndEnabled(int color8, int color9, boolean enable8, boolean enable9) {
        // A field whose flag is off keeps its previous colour and enabled state.
        if (field8Enabled) {
            field8Label.setTextColor(color8);
            unitCostInput.setEnabled(enable8);
        }
        if (field9Enabled) {
            quantityLabel.setTextColor(color9);
            quantityInput.setEnabled(enable9);
        }
    }

    private void showOptionalFields() {
        // A null or empty list hides both containers.
        if (isUrgent && optionalFields != null && optionalFields.size() > 0) {
            detailLayout.setVisibility(View.VISIBLE);
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboard);
            optionalFieldView.setOptionalFields(optionalFields, isLoaded);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            detailLayout.setVisibility(View.GONE);
        }
    }

    private void loadOptionalFields() {
        optionalFields = OptionalFieldCache
                .getInstance(ExpenseDetailActivity2022101.this)
                .getExpDopFields();
        approverName = CookieUtil.getFourValues(this, "OptionalField_Sp", "swtseoptf", "swtsdoptf", "swexpeoptf", "swexpdoptf", Context.MODE_MULTI_PROCESS).get("swexpdoptf");
        // When neither condition holds, or the setting is not "1", visibility is left untouched.
        if ((CommonUtil.isOnline(this) || isEditMode) && "1".equals(approverName)) {
            // The second loader is tried only when the first yields nothing.
            if (optionalFields == null || optionalFields.size() == 0) {
                optionalFields = OptionalFieldPrefs
                        .loadFields(ExpenseDetailActivity2022101.this, "expdop");
            }
            if (isUrgent && optionalFields != null && optionalFields.size() > 0) {
                detailLayout.setVisibility(View.VISIBLE);
                optionalFieldView.setVisibility(View.VISIBLE);
                optionalFieldView.setIsOtherChange(keyboard);
                optionalFieldView.setOptionalFields(optionalFields, isLoaded);
            } else {
                detailLayout.setVisibility(View.GONE);
                optionalFieldView.setVisibility(View.GONE);
            }
        }
        // Runs on every call, whether or not the optional fields were shown.
        expenseController.reloadOptions();
    }

  // Hides a field when its "show" flag equals codeLockMode and disables it when its "allowed" flag does.
  private void permissionData()
  {
    if(fieldPermissions!=null&&fieldPermissions.size()>=0)
    {
      // Ids are matched with separate ifs, not else-ifs, so every entry is tested against every
      // id. An id not listed here is ignored. A field with no entry keeps its layout visibility,
      // and its flag keeps the Java default of false or null. If the same id appears twice, the
      // later entry overwrites what the earlier one set.
      for(int i=0;i<fieldPermissions.size();i++)
      {
        FieldPermission fieldPermission= fieldPermissions.get(i);
        // The constant is on the left, so a null id matches nothing instead of throwing.
        if("10".equals(fieldPermission.getId()))
        {
          // A null show value never equals codeLockMode, so a missing show flag leaves the field
          // visible. The hide branch changes only visibility. Enabled state and label colour stay
          // as an earlier entry or the layout left them.
          if(!codeLockMode.equals(fieldPermission.getShow())){
            uomLayout.setVisibility(View.VISIBLE);
            // TextUtils.equals accepts a null allowed value. While codeLockMode is non-null, that
            // counts as editable.
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              // field10Enabled holds the same enabled state as amountInput and uomLayout, kept
              // as a plain flag.
              field10Enabled = false;
              amountInput.setEnabled(false);
              uomLayout.setEnabled(false);
              uomLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              field10Enabled = true;
              uomLayout.setEnabled(true);
              amountInput.setEnabled(true);
              uomLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            uomLayout.setVisibility(View.GONE);
          }

        }
        if("1".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            descLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              descInput.setEnabled(false);
            }else{
              descInput.setEnabled(true);
            }
          }else{
            descLayout.setVisibility(View.GONE);
          }

        }
        if("3".equals(fieldPermission.getId()))
        {
          // The raw show value is stored before the branch, so it is kept whether the row ends up
          // hidden or shown. Ids 6, 18, 4, 5, 15, 16, 7, 19, 29 and 33 do the same with their own
          // fields.
          departmentMode=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            departmentLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              departmentText.setEnabled(false);
              departmentLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              departmentText.setEnabled(true);
              departmentLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            departmentLayout.setVisibility(View.GONE);
          }

        }
        if("6".equals(fieldPermission.getId()))
        {
          field6Show = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            regionLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              regionText.setEnabled(false);
              regionLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              regionText.setEnabled(true);
              regionLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            regionLayout.setVisibility(View.GONE);
          }
        }
        // Id 18 never changes a view's visibility here. Only field18Visible records it. The
        // allowed value still sets taskLayout's enabled state and taskLabel's colour, and
        // enableCost copies that state.
        if("18".equals(fieldPermission.getId()))
        {
          dealValue = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field18Visible = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              enableCost = false;
              taskLayout.setEnabled(false);
              taskLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              enableCost = true;
              taskLayout.setEnabled(true);
              taskLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{

            // When hidden, enableCost keeps whatever value it had before.
            field18Visible = false;
          }
        }
        if("4".equals(fieldPermission.getId()))
        {
          divisionMode=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            divisionLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              divisionText.setEnabled(false);
              divisionLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              divisionText.setEnabled(true);
              divisionLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            divisionLayout.setVisibility(View.GONE);
          }
        }
        if("5".equals(fieldPermission.getId()))
        {
          costCenterShow=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            costCenterLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              costCenterText.setEnabled(false);
              costCenterLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              costCenterText.setEnabled(true);
              costCenterLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            costCenterLayout.setVisibility(View.GONE);
          }

        }
        if("9".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field9Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              // field9Enabled tracks quantityInput's enabled state. field8Enabled does the same
              // for unitCostInput under id 8.
              field9Enabled=false;
              quantityInput.setEnabled(false);
              quantityLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              field9Enabled=true;
              quantityInput.setEnabled(true);
              quantityLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field9Layout.setVisibility(View.GONE);
          }
        }
        if("8".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field8Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              field8Enabled=false;
              unitCostInput.setEnabled(false);
              field8Label.setTextColor(getResources().getColor(R.color.greay));
            }else{
              field8Enabled=true;
              unitCostInput.setEnabled(true);
              field8Label.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field8Layout.setVisibility(View.GONE);
          }
        }
        // Id 11 hides amountLayout as a whole, but the allowed value disables only amountEdit and
        // greys amountLabel.
        if("11".equals(fieldPermission.getId()))
        {

          if(!codeLockMode.equals(fieldPermission.getShow())){
            amountLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              amountEdit.setEnabled(false);
              amountLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              amountEdit.setEnabled(true);
              amountLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            amountLayout.setVisibility(View.GONE);
          }
        }
        // Ids 13, 14, 15, 32 and 37 test the hidden case first. The result matches the other ids,
        // where a show value equal to codeLockMode hides the field.
        if("13".equals(fieldPermission.getId()))
        {
          // No view is hidden here. Only field13Visible records visibility. When shown, the five
          // tax inputs and their five captions are always enabled or greyed together.
          if(codeLockMode.equals(fieldPermission.getShow())){
            field13Visible = false;
          }
          else{
            field13Visible = true;
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              taxInput1.setEnabled(false);
              taxInput2.setEnabled(false);
              taxInput3.setEnabled(false);
              taxInput4.setEnabled(false);
              taxInput5.setEnabled(false);
              taxAmount1Label.setTextColor(getResources().getColor(R.color.greay));
              taxAmount2Label.setTextColor(getResources().getColor(R.color.greay));
              taxAmount3Label.setTextColor(getResources().getColor(R.color.greay));
              taxAmount4Label.setTextColor(getResources().getColor(R.color.greay));
              taxAmount5Label.setTextColor(getResources().getColor(R.color.greay));
            }else{
              taxInput1.setEnabled(true);
              taxInput2.setEnabled(true);
              taxInput3.setEnabled(true);
              taxInput4.setEnabled(true);
              taxInput5.setEnabled(true);
              taxAmount1Label.setTextColor(getResources().getColor(R.color.black));
              taxAmount2Label.setTextColor(getResources().getColor(R.color.black));
              taxAmount3Label.setTextColor(getResources().getColor(R.color.black));
              taxAmount4Label.setTextColor(getResources().getColor(R.color.black));
              taxAmount5Label.setTextColor(getResources().getColor(R.color.black));
            }
          }
        }
        // Id 14 sets flags only. When hidden, enableContract keeps its previous value.
        if("14".equals(fieldPermission.getId()))
        {

          if(codeLockMode.equals(fieldPermission.getShow())){
            field14Visible = false;
          }
          else{
            field14Visible=true;
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              enableContract = false;
            }else{
              enableContract = true;
            }
          }
        }
        // When hidden, enableProject keeps its previous value.
        if("15".equals(fieldPermission.getId()))
        {
          field15Show = fieldPermission.getShow();
          if(codeLockMode.equals(fieldPermission.getShow())){
            field15Visible = false;
          }
          else{
            field15Visible = true;
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              enableProject = false;
            }
            else{
              enableProject = true;
            }
          }
        }
        // Id 16 updates both field16Visible and categoryLayout's visibility, so the two stay in
        // step. Enabled state is applied to the layout, not to a text view.
        if("16".equals(fieldPermission.getId()))
        {
          categoryShow = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field16Visible = true;
            categoryLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              categoryLayout.setEnabled(false);
              categoryLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              categoryLayout.setEnabled(true);
              categoryLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field16Visible = false;
            categoryLayout.setVisibility(View.GONE);
          }
        }
        if("7".equals(fieldPermission.getId()))
        {
          field7Show=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            jobLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              jobText.setEnabled(false);
              jobLabel.setTextColor(getResources().getColor(R.color.greay));
            }else{
              jobText.setEnabled(true);
              jobLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            jobLayout.setVisibility(View.GONE);
          }
        }
        // editableFlag holds customLayout's enabled state. It changes only when the row is shown.
        if("19".equals(fieldPermission.getId()))
        {
          costName=fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field19Visible = true;
            customLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode,fieldPermission.getAllowed())){
              editableFlag = false;
              customLayout.setEnabled(false);
              customLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              editableFlag = true;
              customLayout.setEnabled(true);
              customLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field19Visible = false;
            customLayout.setVisibility(View.GONE);
          }
        }

        // field21Visible and field21ContainerVisible always receive the same value. When hidden,
        // enableDept and enableEmp are left unchanged.
        if("21".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field21Visible = true;
            field21ContainerVisible = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              enableDept = false;
              enableEmp = false;
            } else {
              enableDept = true;
              enableEmp = true;
            }
          }else{
            field21Visible = false;
            field21ContainerVisible = false;
          }
          // field21Show is assigned after the branch, so it is stored in both outcomes.
          field21Show = fieldPermission.getShow();
        }
        // Id 2 compares nothing. It stores the show and allowed values exactly as given, nulls
        // included.
        if("2".equals(fieldPermission.getId()))
        {
          billableShow = fieldPermission.getShow();
          billableEditFlag = fieldPermission.getAllowed();
        }
        // Id 23 only sets field23Visible and hides no view here. When shown, the four options and
        // taxClass5View are enabled or disabled together. taxClass5Label is greyed along with the
        // labels.
        if("23".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field23Visible = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              taxClass1View.setEnabled(false);
              taxClass2View.setEnabled(false);
              taxClass3View.setEnabled(false);
              taxClass4View.setEnabled(false);
              taxClass5View.setEnabled(false);

              taxClass1Label.setTextColor(getResources().getColor(R.color.greay));
              taxClass2Label.setTextColor(getResources().getColor(R.color.greay));
              taxClass3Label.setTextColor(getResources().getColor(R.color.greay));
              taxClass5Label.setTextColor(getResources().getColor(R.color.greay));
              taxClass4Label.setTextColor(getResources().getColor(R.color.greay));

            } else {
              taxClass1View.setEnabled(true);
              taxClass2View.setEnabled(true);
              taxClass3View.setEnabled(true);
              taxClass4View.setEnabled(true);
              taxClass5View.setEnabled(true);

              taxClass1Label.setTextColor(getResources().getColor(R.color.black));
              taxClass2Label.setTextColor(getResources().getColor(R.color.black));
              taxClass3Label.setTextColor(getResources().getColor(R.color.black));
              taxClass5Label.setTextColor(getResources().getColor(R.color.black));
              taxClass4Label.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field23Visible = false;
          }
        }
        // field26Enabled holds vendorLayout's enabled state. It changes only when the row is shown.
        if("26".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field26Visible = true;
            vendorLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field26Enabled = false;
              vendorLayout.setEnabled(false);
              payeeView.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field26Enabled = true;
              vendorLayout.setEnabled(true);
              payeeView.setTextColor(getResources().getColor(R.color.black));
            }
          }else{
            field26Visible = false;
            vendorLayout.setVisibility(View.GONE);
          }
        }
        // Id 27 shows or hides invoiceNumLayout, but the allowed value applies to field27Input
        // and invoiceNumLabel.
        if("27".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field27Visible = true;
            invoiceNumLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field27Input.setEnabled(false);
              invoiceNumLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field27Input.setEnabled(true);
              invoiceNumLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field27Visible = false;
            invoiceNumLayout.setVisibility(View.GONE);
          }

        }
        if("28".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field28Visible = true;
            field28Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field28Layout.setEnabled(false);
              invoiceDateLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field28Layout.setEnabled(true);
              invoiceDateLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field28Visible = false;
            field28Layout.setVisibility(View.GONE);
          }
        }
        if("29".equals(fieldPermission.getId()))
        {
          field29Show = fieldPermission.getShow();

          if(!codeLockMode.equals(fieldPermission.getShow())){
            field29Visible = true;
            resourceLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              resourceLayout.setEnabled(false);
              resourceLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              resourceLayout.setEnabled(true);
              resourceLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field29Visible = false;
            resourceLayout.setVisibility(View.GONE);
          }
        }
        // For id 30, visibility is set on dateLayout2, the enabled state on expenseDateView, and the
        // colour on dateLabel.
        if("30".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            dateLayout2.setVisibility(View.GONE);
          }
          else{ 
            dateLayout2.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              expenseDateView.setEnabled(false);
              dateLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              expenseDateView.setEnabled(true);
              dateLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
        }
        // Id 31 hides and disables currencyText itself, with no container or label colour
        // involved.
        if("31".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            currencyText.setVisibility(View.GONE);
          }
          else{
            currencyText.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              currencyText.setEnabled(false);
            } else {
              currencyText.setEnabled(true);
            }
          }
        }
        // Id 32 records only visibility in isUrgent. Its allowed value is not read.
        if("32".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            isUrgent=false;
          }else{
            isUrgent=true;
          }
        }
        if("33".equals(fieldPermission.getId()))
        {
          expAccountShow = fieldPermission.getShow();
          if(!codeLockMode.equals(fieldPermission.getShow())){
            expAccountLayout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              expAccountText.setEnabled(false);
              expAccountLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              expAccountText.setEnabled(true);
              expAccountLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            expAccountLayout.setVisibility(View.GONE);
          }
        }
        // Id 34 enables or disables notesInput without changing any label colour.
        if("34".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field34Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              notesInput.setEnabled(false);
            } else {
              notesInput.setEnabled(true);
            }
          }else{
            field34Layout.setVisibility(View.GONE);
          }
        }
        // Id 35 sets the enabled state on field35Layout and colours typeLabel's text.
        if("35".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field35Layout.setVisibility(View.VISIBLE);
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              field35Layout.setEnabled(false);
              typeLabel.setTextColor(getResources().getColor(R.color.greay));
            } else {
              field35Layout.setEnabled(true);
              typeLabel.setTextColor(getResources().getColor(R.color.black));
            }
          }
          else{
            field35Layout.setVisibility(View.GONE);
          }
        }
        // isPending records visibility. allowEdit changes only when the field is shown, so a
        // hidden entry leaves allowEdit as it was.
        if("37".equals(fieldPermission.getId()))
        {
          if(codeLockMode.equals(fieldPermission.getShow())){
            isPending = false;
          }else{
            isPending = true;
            if (TextUtils.equals(codeLockMode, fieldPermission.getAllowed())) {
              allowEdit = false;
            } else {
              allowEdit = true;
            }
          }
        }
        // Ids 41 and 38 only toggle visibility. Their allowed value is not read.
        if("41".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            nonReimbursAmountLayout.setVisibility(View.VISIBLE);
          }
          else{
            nonReimbursAmountLayout.setVisibility(View.GONE);
          }
        }
        if("38".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            field38Layout.setVisibility(View.VISIBLE);
          }else{
            field38Layout.setVisibility(View.GONE);
          }
        }
        // Id 20 reads the allowed value, not show, into reimbursableAllow, and only when shown. A
        // hidden entry leaves reimbursableAllow unchanged.
        if("20".equals(fieldPermission.getId()))
        {
          if(!codeLockMode.equals(fieldPermission.getShow())){
            reimbursableAllow = fieldPermission.getAllowed();
            field20Layout.setVisibility(View.VISIBLE);
          }else{
            field20Layout.setVisibility(View.GONE);
          }
        }
      }
    }
  }

    /**
     * Fills the five amount fields with a zero written to the currency's number of decimals, e.g.
     * decimals "2" with separator "," gives "0,00". Any value other than "0" to "3" leaves the
     * fields unchanged.
     */
    private void resetAmounts() {
        // With no decimals the separator plays no part, so this case comes before the separator
        // check.
        if (currencyDecimals.equals("0")) {
            taxInput1.setText("0");
            taxInput2.setText("0");
            taxInput3.setText("0");
            taxInput4.setText("0");
            taxInput5.setText("0");
        } else if (",".equals(decimalSeparator)) {
            if (currencyDecimals.equals("1")) {
                taxInput1.setText("0,0");
                taxInput2.setText("0,0");
                taxInput3.setText("0,0");
                taxInput4.setText("0,0");
                taxInput5.setText("0,0");
            }
            if (currencyDecimals.equals("2")) {
                taxInput1.setText("0,00");
                taxInput2.setText("0,00");
                taxInput3.setText("0,00");
                taxInput4.setText("0,00");
                taxInput5.setText("0,00");
            }
            if (currencyDecimals.equals("3")) {
                taxInput1.setText("0,000");
                taxInput2.setText("0,000");
                taxInput3.setText("0,000");
                taxInput4.setText("0,000");
                taxInput5.setText("0,000");
            }
        } else {
            if (currencyDecimals.equals("1")) {
                taxInput1.setText("0.0");
                taxInput2.setText("0.0");
                taxInput3.setText("0.0");
                taxInput4.setText("0.0");
                taxInput5.setText("0.0");
            }
            if (currencyDecimals.equals("2")) {
                taxInput1.setText("0.00");
                taxInput2.setText("0.00");
                taxInput3.setText("0.00");
                taxInput4.setText("0.00");
                taxInput5.setText("0.00");
            }
            if (currencyDecimals.equals("3")) {
                taxInput1.setText("0.000");
                taxInput2.setText("0.000");
                taxInput3.setText("0.000");
                taxInput4.setText("0.000");
                taxInput5.setText("0.000");
            }
        }
    }


    /**
     * Sets label colours and editability from findDetailStatus and lockStatus, then writes the unit
     * cost and quantity in display form. An empty unit cost becomes 0 and an empty quantity
     * becomes 1.
     */
    private void formatAmounts(String unitCost, String quantity) {
        // Only mode 0 looks at lockStatus. In that mode a lockStatus other than "0" or "1" makes
        // no call, so the labels keep their earlier state.
        if (findDetailStatus == 0) {
            if ("0".equals(lockStatus)) {
                setLabelColorsAndEnabled(getResources().getColor(R.color.black), getResources().getColor(R.color.black), true, true);
            } else if ("1".equals(lockStatus)) {
                setLabelColorsAndEnabled(getResources().getColor(R.color.greay), getResources().getColor(R.color.black), false, true);
            }
        } else {
            setLabelColorsAndEnabled(getResources().getColor(R.color.black), getResources().getColor(R.color.black), false, false);
        }

        if (TextUtils.isEmpty(unitCost)) unitCost = "0";
        if (TextUtils.isEmpty(quantity)) quantity = "1";

        // Unlike the quantity, this parse has no fallback, so unitCost and decimalPlaces must be
        // numeric text or this throws.
        String formattedUnitCost = CommonUtils.formatNumber(this, Double.parseDouble(unitCost), Integer.parseInt(decimalPlaces), true);
        String formattedQuantity;
        try {
            // The quantity always gets two decimals whatever the currency. Text that will not
            // parse shows as "1".
            formattedQuantity = CommonUtils.formatNumber(this, Double.parseDouble(quantity), 2, true);
        } catch (Exception e) {
            formattedQuantity = "1";
        }
        // A focused field shows the value in its editable form
        if (unitCostInput.hasFocus()) {
            formattedUnitCost = CommonUtils.cutNumberString(this, formattedUnitCost, true);
            unitCostInput.setText(formattedUnitCost);
        } else {
            unitCostInput.setText(formattedUnitCost);
        }

        if (quantityInput.hasFocus()) {
            formattedQuantity = CommonUtils.cutNumberString(this, formattedQuantity, true);
            quantityInput.setText(formattedQuantity);
        } else {
            quantityInput.setText(formattedQuantity);
        }
    }

    /**
     * Writes the stored values into the five amount fields and makes them editable only when
     * manualFlag is "1". It then reformats each one to currencyDecimals places.
     */
    private void refreshAmounts() {
        if (manualFlag.equals("1")) {
            taxInput1.setText(storedTaxAmt1);
            taxInput2.setText(storedTaxAmt2);
            taxInput3.setText(storedTaxAmt3);
            taxInput4.setText(storedTaxAmt4);
            taxInput5.setText(storedTaxAmt5);
            taxInput1.setEnabled(true);
            taxInput2.setEnabled(true);
            taxInput3.setEnabled(true);
            taxInput4.setEnabled(true);
            taxInput5.setEnabled(true);
            taxClass1View.setEnabled(true);
            taxClass2View.setEnabled(true);
            taxClass3View.setEnabled(true);
            taxClass4View.setEnabled(true);
            taxClass5View.setEnabled(true);
            // Captions are only recoloured in billable modes 0 and -1. In any other mode they keep
            // their current colour.
            if (findDetailStatus == 0 || findDetailStatus == -1) {
                taxAmount1Label.setTextColor(getResources().getColor(R.color.Black));
                taxAmount2Label.setTextColor(getResources().getColor(R.color.Black));
                taxAmount3Label.setTextColor(getResources().getColor(R.color.Black));
                taxAmount4Label.setTextColor(getResources().getColor(R.color.Black));
                taxAmount5Label.setTextColor(getResources().getColor(R.color.Black));
                taxClass1Label.setTextColor(getResources().getColor(R.color.Black));
                taxClass2Label.setTextColor(getResources().getColor(R.color.Black));
                taxClass3Label.setTextColor(getResources().getColor(R.color.Black));
                taxClass5Label.setTextColor(getResources().getColor(R.color.Black));
                taxClass4Label.setTextColor(getResources().getColor(R.color.Black));
            }
        } else {
            taxInput1.setEnabled(false);
            taxInput2.setEnabled(false);
            taxInput3.setEnabled(false);
            taxInput4.setEnabled(false);
            taxInput5.setEnabled(false);
            taxInput1.setText(storedTaxAmt1);
            taxInput2.setText(storedTaxAmt2);
            taxInput3.setText(storedTaxAmt3);
            taxInput4.setText(storedTaxAmt4);
            taxInput5.setText(storedTaxAmt5);
            taxClass1View.setEnabled(false);
            taxClass2View.setEnabled(false);
            taxClass3View.setEnabled(false);
            taxClass4View.setEnabled(false);
            taxClass5View.setEnabled(false);
            if (findDetailStatus == 0 || findDetailStatus == -1) {
                taxAmount1Label.setTextColor(getResources().getColor(R.color.greay));
                taxAmount2Label.setTextColor(getResources().getColor(R.color.greay));
                taxAmount3Label.setTextColor(getResources().getColor(R.color.greay));
                taxAmount4Label.setTextColor(getResources().getColor(R.color.greay));
                taxAmount5Label.setTextColor(getResources().getColor(R.color.greay));
                taxClass1Label.setTextColor(getResources().getColor(R.color.greay));
                taxClass2Label.setTextColor(getResources().getColor(R.color.greay));
                taxClass3Label.setTextColor(getResources().getColor(R.color.greay));
                taxClass5Label.setTextColor(getResources().getColor(R.color.greay));
                taxClass4Label.setTextColor(getResources().getColor(R.color.greay));
            }
        }
        // Each field is read straight after being filled with its stored value, so the parse sees
        // that value rather than display text. Double.parseDouble only accepts "." as the decimal
        // point.
        String amount1 = taxInput1.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        // This fallback is stored in the field, so resetAmounts uses cityName as the decimals
        // count from then on.
        if (TextUtils.isEmpty(currencyDecimals))
            currencyDecimals = cityName;
        String formattedAmount1 = CommonUtils.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput2.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount2 = CommonUtils.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput3.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount3 = CommonUtils.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput4.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount4 = CommonUtils.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        amount1 = taxInput5.getText().toString();
        if (TextUtils.isEmpty(amount1)) {
            amount1 = "0";
        }
        String formattedAmount5 = CommonUtils.formatNumber(this, Double.parseDouble(amount1), Integer.parseInt(currencyDecimals), true);
        // All five are formatted before any is written, so an exception while parsing leaves the
        // fields holding the raw stored values.
        taxInput1.setText(formattedAmount1);
        taxInput2.setText(formattedAmount2);
        taxInput3.setText(formattedAmount3);
        taxInput4.setText(formattedAmount4);
        taxInput5.setText(formattedAmount5);
    }

    @Override
    protected void releaseResources() {
        // The static dismiss listener is cleared so it no longer references this activity.
        WheelPickerDialog.dismissListener = null;
    }

    @Override
    protected void initViews() {
        // useProj and pmFlag are read here from the keys "useproj" and "pmflag". They are needed
        // later by the multi-currency rule in refreshViews. Views are bound before listeners are
        // attached.
        Map<String, String> approveMap = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.empTypeKey, Context.MODE_MULTI_PROCESS);
        useProj = approveMap.get("useproj");
        pmFlag = approveMap.get("pmflag");
        bindViews();
        initListeners();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_open_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // refreshViews reads views and accessoryUtils, so initViews must run first.
        findViews();
        refreshViews();
    }

    /**
     * Fills the form and shows, hides and enables its rows for a new (0) or an existing (1) expense.
     */
    private void refreshViews() {
        // Only docStatus 0 (new) and 1 (existing) are handled. Any other value leaves the form as
        // the layout defines it.
        if (docStatus == 0) {
            isLoaded = true;
            columnCount = 3;
            accessoryUtils.showAccessory(photoName, photoOrgPath, defaultAmount, true);

            String theDate = expenseController.currentDate();
            // The stored currency preference is used only when no currency code is set yet. A code
            // already present is kept.
            if (TextUtils.isEmpty(defCurrency)) {
                defCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementKeys.tallageKey, CookieUtil.ReimbursementKeys.reimbCurrKey, Context.MODE_MULTI_PROCESS);
            }
            // currencyFlag must be non-null here, since equals is called on it. With "0", the
            // currency view is collapsed to zero width rather than set GONE, and
            // refreshFieldStates is not called. Otherwise the code is shown with one leading
            // space.
            if (currencyFlag.equals("0")) {
                ViewGroup.LayoutParams layoutParams = currencyText.getLayoutParams();
                layoutParams.width = 0;
                currencyText.setLayoutParams(layoutParams);
            } else {
                // The leading space is only for display. onCalendarSelected trims it off before
                // passing the code to the model.
                currencyText.setText(" " + defCurrency);
                refreshFieldStates(defCurrency);
            }

            // field35Layout gets this activity as its click listener only when newDetailStatus is 1. For
            // any other value no listener is set here.
            if (newDetailStatus == 1) {
                field35Layout.setOnClickListener(this);
            }
            limitMemoLength();
            // dateFormat is passed as the format argument here, as in onCalendarSelected, so
            // both paths format the date the same way.
            dateText.setText(AppUtils.formatDateByIndexOrDefault(this, theDate, dateFormat));
            // field15Show picks the text: "1" shows the project code, "2" the project description, "3"
            // both. For example, projectCode "P01" and projectDescription "Sales" give "[P01 ]Sales".
            // Any other value leaves projectView unchanged.
            if (TextUtils.equals("1", field15Show)) {
                projectView.setText(expenseController.projectCode);
            } else if (TextUtils.equals("2", field15Show)) {
                projectView.setText(projectDescription);
            } else if (TextUtils.equals("3", field15Show)) {
                projectView.setText("[" + expenseController.projectCode + " ]" + projectDescription);
            }
            // Defaults are loaded unless currencyName2 is "3", and loadState is reset to 0 first.
            // For "3", the model keeps its current values.
            if (!"3".equals(currencyName2)) {
                expenseController.selectMode = 0;
                expenseController.loadSelections();
            }
            // A null or empty amount becomes "0" so Double.parseDouble does not throw. Any other
            // non-numeric text still throws NumberFormatException.
            if (TextUtils.isEmpty(unitCostValue)) {
                unitCostValue = "0";
            }

            String amtValueFormat = CommonUtils.formatNumber(this, Double.parseDouble(unitCostValue), -1, true);
            amountEdit.setText(amtValueFormat);
            dateText.setText(expenseController.typeCode);
            descInput.setText(typeDesc);
            // The value "0" is replaced by the expense date before it is shown in invoiceDateView.
            if ("0".equals(mileageUnit)) {
                mileageUnit = expenseController.currentDate();
            }
            invoiceDateView.setText(mileageUnit);
            // With pmFlagValue "0", the project, phase, contract, task, cost and billable codes
            // are all cleared, and every linked row is hidden. chargeCode is left as it is.
            if (isEditMode) {
                if ("0".equals(pmFlagValue)) {
                    billableEnabled = false;
                    expenseController.projectCode = "";
                    expenseController.phaseCode = "";
                    contractName = "";
                    taskCode = "";
                    expenseController.category = "";
                    billableCode = "";


                    customLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    phaseLayout.setVisibility(View.GONE);
                    wbsLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                    contractLayout.setVisibility(View.GONE);
                    attachLayout.setVisibility(View.GONE);
                    billableLayout.setVisibility(View.GONE);
                } else {

                    contractLayout.setVisibility(View.VISIBLE);
                    attachLayout.setVisibility(View.VISIBLE);
                    // wbsPrefFlag "1" with swwbsConfig "0" copies phaseCode into chargeCode. With
                    // swwbsConfig "1", the wbsLayout row is shown instead, but only when
                    // field21ContainerVisible is set.
                    if ("1".equals(wbsPrefFlag)) {
                        if ("0".equals(swwbsConfig)) {
                            expenseController.wbsCode = expenseController.phaseCode;
                        } else if ("1".equals(swwbsConfig)) {
                            if (field21ContainerVisible) {
                                wbsLayout.setVisibility(View.VISIBLE);
                                // Enabled state and label colour are always set as a pair: black
                                // when enabled, greay when not. Change one without the other and
                                // an enabled row would look greyed out, or the reverse.
                                if (enableEmp) {
                                    wbsLayout.setEnabled(true);
                                    wbsLabel.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    wbsLayout.setEnabled(false);
                                    wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                                }
                            } else {
                                wbsLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    // In edit mode projectFlag "1" selects the project layout on its own, whatever
                    // contractFlag and costFlag hold. The non-edit branch below is stricter.
                    if ("1".equals(projectFlag)) {
                        billableEnabled = true;
                        if (field19Visible) {
                            customLayout.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.equals("0", billableShow)) {
                            billableLayout.setVisibility(View.VISIBLE);
                        } else {
                            billableLayout.setVisibility(View.GONE);
                        }
                        if (field15Visible) {
                            projectLayout.setVisibility(View.VISIBLE);
                            if (enableProject) {
                                projectLayout.setEnabled(true);
                                projectLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                projectLayout.setEnabled(false);
                                projectLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            projectLayout.setVisibility(View.GONE);
                        }
                        if (field21Visible) {
                            phaseLayout.setVisibility(View.VISIBLE);
                            if (enableDept) {
                                phaseLayout.setEnabled(true);
                                phaseLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                phaseLayout.setEnabled(false);
                                phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            phaseLayout.setVisibility(View.GONE);
                        }
                        if (field18Visible) {
                            taskLayout.setVisibility(View.VISIBLE);
                            if (!enableCost) {
                                taskLayout.setEnabled(false);
                                taskLabel.setTextColor(getResources().getColor(R.color.greay));
                            } else {
                                taskLayout.setEnabled(true);
                                taskLabel.setTextColor(getResources().getColor(R.color.black));
                            }
                        } else {
                            taskLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if ("0".equals(projectFlag) && "1".equals(contractFlag)) {
                            billableEnabled = true;
                            if (field19Visible) {
                                customLayout.setVisibility(View.VISIBLE);
                            }
                            // In contract mode the rows are relabelled: projectLayout's label reads
                            // Contract and phaseLayout's label reads Project, and hasContract is
                            // set. Here field14Visible governs projectLayout and field15Visible
                            // governs phaseLayout. In the project branch, field15Visible governs
                            // projectLayout instead.
                            projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                            phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                            hasContract = true;

                            if (!TextUtils.equals("0", billableShow)) {
                                billableLayout.setVisibility(View.VISIBLE);
                            } else {
                                billableLayout.setVisibility(View.GONE);
                            }

                            if (field14Visible) {
                                projectLayout.setVisibility(View.VISIBLE);
                                if (enableContract) {
                                    projectLayout.setEnabled(true);
                                    projectLabel.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    projectLayout.setEnabled(false);
                                    projectLabel.setTextColor(getResources().getColor(R.color.greay));
                                }
                            } else {
                                projectLayout.setVisibility(View.GONE);
                            }
                            if (field15Visible) {
                                phaseLayout.setVisibility(View.VISIBLE);
                                if (enableProject) {
                                    phaseLayout.setEnabled(true);
                                    phaseLabel.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    phaseLayout.setEnabled(false);
                                    phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                                }
                            } else {
                                phaseLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                }
            } else {
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if ("1".equals(wbsPrefFlag)) {
                    if ("0".equals(swwbsConfig)) {
                        expenseController.wbsCode = expenseController.phaseCode;
                    } else if ("1".equals(swwbsConfig)) {
                        if (field21ContainerVisible) {
                            wbsLayout.setVisibility(View.VISIBLE);
                            if (enableEmp) {
                                wbsLayout.setEnabled(true);
                                wbsLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                wbsLayout.setEnabled(false);
                                wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            wbsLayout.setVisibility(View.GONE);
                        }
                    }
                }
                // The project layout needs projectFlag "1" with contractFlag "0", or with
                // contractFlag and costFlag both "1". So projectFlag "1", contractFlag "1",
                // costFlag "0" falls through to the last else and clears the codes. In edit mode
                // above, projectFlag "1" alone is enough.
                if ((("1".equals(projectFlag) && "0".equals(contractFlag))) || ("1".equals(projectFlag) && "1".equals(contractFlag) && "1".equals(costFlag))) {
                    if (field19Visible) {
                        customLayout.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.equals("0", billableShow)) {
                        billableLayout.setVisibility(View.VISIBLE);
                    } else {
                        billableLayout.setVisibility(View.GONE);
                    }

                    billableEnabled = true;
                    if (field15Visible) {
                        projectLayout.setVisibility(View.VISIBLE);
                        if (enableProject) {
                            projectLayout.setEnabled(true);
                            projectLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            projectLayout.setEnabled(false);
                            projectLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    } else {
                        projectLayout.setVisibility(View.GONE);
                    }
                    if (field21Visible) {
                        phaseLayout.setVisibility(View.VISIBLE);
                        if (enableDept) {
                            phaseLayout.setEnabled(true);
                            phaseLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            phaseLayout.setEnabled(false);
                            phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    } else {
                        phaseLayout.setVisibility(View.GONE);
                    }
                    if (field18Visible) {
                        taskLayout.setVisibility(View.VISIBLE);
                        if (!enableCost) {
                            taskLayout.setEnabled(false);
                            taskLabel.setTextColor(getResources().getColor(R.color.greay));
                        } else {
                            taskLayout.setEnabled(true);
                            taskLabel.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                } else {
                    if ("0".equals(projectFlag) && "1".equals(contractFlag) && "1".equals(costFlag)) {
                        if (field19Visible) {
                            customLayout.setVisibility(View.VISIBLE);
                        }
                        // Contract mode again, as in edit mode, but here costFlag must also be
                        // "1". projectLayout carries the contract and phaseLayout the project.
                        projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                        phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                        hasContract = true;
                        billableEnabled = true;
                        if (!TextUtils.equals("0", billableShow)) {
                            billableLayout.setVisibility(View.VISIBLE);
                        } else {
                            billableLayout.setVisibility(View.GONE);
                        }

                        if (field14Visible) {
                            projectLayout.setVisibility(View.VISIBLE);
                            if (enableProject) {
                                projectLayout.setEnabled(true);
                                projectLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                projectLayout.setEnabled(false);
                                projectLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            projectLayout.setVisibility(View.GONE);
                        }
                        if (field15Visible) {
                            phaseLayout.setVisibility(View.VISIBLE);
                            if (enableDept) {
                                phaseLayout.setEnabled(true);
                                phaseLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                phaseLayout.setEnabled(false);
                                phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        } else {
                            phaseLayout.setVisibility(View.GONE);
                        }
                    } else {
                        // Neither layout applies. The project, phase, contract, task and billable
                        // codes are cleared. Row visibility is not changed here, and costCode and
                        // chargeCode keep their values.
                        expenseController.projectCode = "";
                        expenseController.phaseCode = "";
                        contractName = "";
                        taskCode = "";
                        billableCode = "";
                    }
                }
            }
            // Runs only for a new expense, after the row layout has been settled.
            loadOptionalFields();
        } else if (docStatus == 1) {
            // An existing expense starts as not loaded. isLoaded becomes true only in the
            // findDetailStatus 0 branch below.
            isLoaded = false;
            if (TextUtils.equals("1", field15Show)) {
                projectView.setText(expenseController.projectCode);
            } else if (TextUtils.equals("2", field15Show)) {
                projectView.setText(projectDescription);
            } else if (TextUtils.equals("3", field15Show)) {
                projectView.setText("[" + expenseController.projectCode + " ]" + projectDescription);
            }
            limitMemoLength();
            // The swwbsConfig test reduces to swwbsConfig "1". wbsPrefFlag and swwbsConfig must be non-null
            // here, since equals is called on them.
            if (wbsPrefFlag.equals("1") && !swwbsConfig.equals("0") && swwbsConfig.equals("1")) {
                if (field21ContainerVisible) {
                    wbsLayout.setVisibility(View.VISIBLE);
                    if (enableEmp) {
                        wbsLayout.setEnabled(true);
                        wbsLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        wbsLayout.setEnabled(false);
                        wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                } else {
                    wbsLayout.setVisibility(View.GONE);
                }
            }
            // The three cases make uomLayout and amountInput exclusive, one enabled and the other
            // disabled. Any other mix, for example useProj "0", pmFlag "0" and flagR4 "1",
            // leaves both as they were. Without multi-currency both are disabled and uomLayout
            // gets no click listener.
            if(isMultiCurrency) {
                uomLayout.setOnClickListener(this);
                if (TextUtils.equals(useProj, "1") && TextUtils.equals(pmFlag, "0") && TextUtils.equals(flagR4, "1")) {
                    uomLayout.setEnabled(true);
                    amountInput.setEnabled(false);
                } else if (TextUtils.equals(flagR4, "0")) {
                    amountInput.setEnabled(true);
                    uomLayout.setEnabled(false);
                } else if (TextUtils.equals(pmFlag, "1") && TextUtils.equals(flagR4, "1")) {
                    uomLayout.setEnabled(false);
                    amountInput.setEnabled(true);
                }
            }else{
                uomLayout.setEnabled(false);
                amountInput.setEnabled(false);
            }

            // With findDetailStatus 0, the bottom bar gets the delete and copy buttons, columnCount is
            // 3, and the load passes true. Other modes use columnCount 4, clear pending state and
            // pass false. They also hide the nav bar action with INVISIBLE, so it keeps its space.
            if (findDetailStatus == 0) {
                isLoaded = true;
                columnCount = 3;

                // Existing action views are removed before buttons are added, so a repeated call
                // does not stack a second set.
                actionContainer.removeAllViews();
                actionBarKeys.addTile(R.string.delete, 2, 0, R.color.White, 0);
                actionBarKeys.addTile(R.string.copy, 9, 0, R.color.White, 0);
                accessoryUtils.showAccessory(photoName, photoOrgPath, defaultAmount, true);
            } else {
                columnCount = 4;
                clearPending();
                findViewById(R.id.layout_nav_bar_action).setVisibility(View.INVISIBLE);
                actionContainer.removeAllViews();
                accessoryUtils.showAccessory(photoName, photoOrgPath, defaultAmount, false);
            }
            // Billable state is reset before the flag checks so that only a matching branch turns
            // it back on. This is why the branches below only ever set billableLayout to VISIBLE
            // and never to GONE; removing the reset would keep a billable row left over from an
            // earlier state.
            billableEnabled = false;
            billableLayout.setVisibility(View.GONE);

            // The same flag rule as the non-edit branch of a new expense. Rows whose visibility
            // flag is off are not hidden here and keep their current visibility.
            if ((projectFlag.equals("1") && contractFlag.equals("0"))
                    || (projectFlag.equals("1") && contractFlag.equals("1") && costFlag.equals("1"))) {

                billableEnabled = true;
                if (!TextUtils.equals("0", billableShow)) {
                    billableLayout.setVisibility(View.VISIBLE);
                }
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if (field19Visible) {
                    customLayout.setVisibility(View.VISIBLE);
                }

                if (field15Visible) {
                    projectLayout.setVisibility(View.VISIBLE);
                    if (enableProject) {
                        projectLayout.setEnabled(true);
                        projectLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        projectLayout.setEnabled(false);
                        projectLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                }

                if (field21Visible) {
                    phaseLayout.setVisibility(View.VISIBLE);
                    if (enableDept) {
                        phaseLayout.setEnabled(true);
                        phaseLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        phaseLayout.setEnabled(false);
                        phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                }
                if (field18Visible) {
                    taskLayout.setVisibility(View.VISIBLE);
                    if (!enableCost) {
                        taskLayout.setEnabled(false);
                        taskLabel.setTextColor(getResources().getColor(R.color.greay));
                    } else {
                        taskLayout.setEnabled(true);
                        taskLabel.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            } else if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) {//合同计费
                billableEnabled = true;
                if (!TextUtils.equals("0", billableShow)) {
                    billableLayout.setVisibility(View.VISIBLE);
                }
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if (field19Visible) {
                    customLayout.setVisibility(View.VISIBLE);
                }
                projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                hasContract = true;

                if (field14Visible) {
                    projectLayout.setVisibility(View.VISIBLE);
                    if (enableProject) {
                        projectLayout.setEnabled(true);
                        projectLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        projectLayout.setEnabled(false);
                        projectLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                }

                if (field15Visible) {
                    phaseLayout.setVisibility(View.VISIBLE);
                    if (!enableDept) {
                        phaseLayout.setEnabled(false);
                        phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                    } else {
                        phaseLayout.setEnabled(true);
                        phaseLabel.setTextColor(getResources().getColor(R.color.black));
                    }
                }
            }
            // This block runs after the flag block above and can override what it set. With
            // pmFlagValue "0" it clears the linked codes and hides every row, whatever the earlier
            // block showed.
            if (isEditMode) {
                if ("0".equals(pmFlagValue)) {
                    billableEnabled = false;
                    expenseController.projectCode = "";
                    expenseController.phaseCode = "";
                    contractName = "";
                    taskCode = "";
                    expenseController.category = "";
                    billableCode = "";

                    customLayout.setVisibility(View.GONE);
                    projectLayout.setVisibility(View.GONE);
                    phaseLayout.setVisibility(View.GONE);
                    wbsLayout.setVisibility(View.GONE);
                    taskLayout.setVisibility(View.GONE);
                    contractLayout.setVisibility(View.GONE);
                    attachLayout.setVisibility(View.GONE);
                    billableLayout.setVisibility(View.GONE);

                } else {
                    contractLayout.setVisibility(View.VISIBLE);
                    attachLayout.setVisibility(View.VISIBLE);
                    if ("1".equals(wbsPrefFlag)) {
                        if ("0".equals(swwbsConfig)) {
                            expenseController.wbsCode = expenseController.phaseCode;
                        } else if ("1".equals(swwbsConfig)) {
                            if (field21ContainerVisible) {
                                wbsLayout.setVisibility(View.VISIBLE);
                                if (enableEmp) {
                                    wbsLayout.setEnabled(true);
                                    wbsLabel.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    wbsLayout.setEnabled(false);
                                    wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                                }
                            } else {
                                wbsLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                    if ("1".equals(projectFlag)) {
                        billableEnabled = true;
                        if (field19Visible) {
                            customLayout.setVisibility(View.VISIBLE);
                        }
                        if (!TextUtils.equals("0", billableShow)) {
                            billableLayout.setVisibility(View.VISIBLE);
                        } else {
                            billableLayout.setVisibility(View.GONE);
                        }

                        if (field15Visible) {
                            projectLayout.setVisibility(View.VISIBLE);
                            if (enableProject) {
                                projectLayout.setEnabled(true);
                                projectLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                projectLayout.setEnabled(false);
                                projectLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        }

                        if (field21Visible) {
                            phaseLayout.setVisibility(View.VISIBLE);
                            if (enableDept) {
                                phaseLayout.setEnabled(true);
                                phaseLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                phaseLayout.setEnabled(false);
                                phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        }
                        if (field18Visible) {
                            taskLayout.setVisibility(View.VISIBLE);
                            if (!enableCost) {
                                taskLayout.setEnabled(false);
                                taskLabel.setTextColor(getResources().getColor(R.color.greay));
                            } else {
                                taskLayout.setEnabled(true);
                                taskLabel.setTextColor(getResources().getColor(R.color.black));
                            }
                        }
                    } else {
                        if (("0".equals(projectFlag) && "1".equals(contractFlag))) {
                            if (field19Visible) {
                                customLayout.setVisibility(View.VISIBLE);
                            }
                            projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                            phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                            hasContract = true;
                            billableEnabled = true;
                            if (!TextUtils.equals("0", billableShow)) {
                                billableLayout.setVisibility(View.VISIBLE);
                            } else {
                                billableLayout.setVisibility(View.GONE);
                            }

                            if (field14Visible) {
                                projectLayout.setVisibility(View.VISIBLE);
                                if (enableProject) {
                                    projectLayout.setEnabled(true);
                                    projectLabel.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    projectLayout.setEnabled(false);
                                    projectLabel.setTextColor(getResources().getColor(R.color.greay));
                                }
                            }
                            if (field15Visible) {
                                phaseLayout.setVisibility(View.VISIBLE);
                                if (enableDept) {
                                    phaseLayout.setEnabled(true);
                                    phaseLabel.setTextColor(getResources().getColor(R.color.black));
                                } else {
                                    phaseLayout.setEnabled(false);
                                    phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                                }
                            }
                        }
                    }
                }
            } else {
                // Outside edit mode the contract and attachment sections are always shown. Only
                // the per-row flags below decide the rest.
                contractLayout.setVisibility(View.VISIBLE);
                attachLayout.setVisibility(View.VISIBLE);
                if ((projectFlag.equals("1") && contractFlag.equals("0"))
                        || (projectFlag.equals("1") && contractFlag.equals("1") && costFlag.equals("1"))) {
                    if (field19Visible) {
                        customLayout.setVisibility(View.VISIBLE);
                    }
                    if (!TextUtils.equals("0", billableShow)) {
                        billableLayout.setVisibility(View.VISIBLE);
                    } else {
                        billableLayout.setVisibility(View.GONE);
                    }

                    billableEnabled = true;
                    if (field15Visible) {
                        projectLayout.setVisibility(View.VISIBLE);
                        if (enableProject) {
                            projectLayout.setEnabled(true);
                            projectLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            projectLayout.setEnabled(false);
                            projectLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                    if (field21Visible) {
                        phaseLayout.setVisibility(View.VISIBLE);
                        if (enableDept) {
                            phaseLayout.setEnabled(true);
                            phaseLabel.setTextColor(getResources().getColor(R.color.black));
                        } else {
                            phaseLayout.setEnabled(false);
                            phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                        }
                    }
                    if (field18Visible) {
                        taskLayout.setVisibility(View.VISIBLE);
                        if (!enableCost) {
                            taskLayout.setEnabled(false);
                            taskLabel.setTextColor(getResources().getColor(R.color.greay));
                        } else {
                            taskLayout.setEnabled(true);
                            taskLabel.setTextColor(getResources().getColor(R.color.black));
                        }
                    }
                } else {
                    if (projectFlag.equals("0") && contractFlag.equals("1") && costFlag.equals("1")) {
                        if (field19Visible) {
                            customLayout.setVisibility(View.VISIBLE);
                        }
                        projectLabel.setText(ResourceCache.getInstance(this).getString(R.string.Contract));
                        phaseLabel.setText(ResourceCache.getInstance(this).getString(R.string.Project));
                        hasContract = true;
                        billableEnabled = true;
                        if (!TextUtils.equals("0", billableShow)) {
                            billableLayout.setVisibility(View.VISIBLE);
                        } else {
                            billableLayout.setVisibility(View.GONE);
                        }

                        if (field14Visible) {
                            projectLayout.setVisibility(View.VISIBLE);
                            if (enableProject) {
                                projectLayout.setEnabled(true);
                                projectLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                projectLayout.setEnabled(false);
                                projectLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        }
                        if (field15Visible) {
                            phaseLayout.setVisibility(View.VISIBLE);
                            if (enableDept) {
                                phaseLayout.setEnabled(true);
                                phaseLabel.setTextColor(getResources().getColor(R.color.black));
                            } else {
                                phaseLayout.setEnabled(false);
                                phaseLabel.setTextColor(getResources().getColor(R.color.greay));
                            }
                        }
                    }
                }
            }
            // The model is refreshed only for an existing expense, and only after all rows are
            // laid out.
            expenseController.refreshDetail();
        }
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
        // doneFlag is set before saving. The custom keyboard is hidden only when its view exists,
        // and then the form is saved and closed.
        navBar.setActionText(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doneFlag = true;
                if (alphaKeyboard.getFocusView() != null) {
                    alphaKeyboard.releaseFocus();
                }
                saveAndExit();
            }
        });
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle data) {

    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentfilter) {

    }


    /**
     * Type 1 is the expense date. Its calendar value is converted to the stored form, shown
     * formatted, and passed to the model with the trimmed currency code, reimbCurr and pmFlagValue.
     */
    @Override
    public void onConfirm(String calendarDate, String date, int type) {
        if (type == 1) {
            String datetoother = AppUtils.formatDateCompactDash(this, calendarDate);
            String date2 = AppUtils.formatDateByIndexOrDefault(this, datetoother, dateFormat);
            dateText.setText(date2);
            // trim drops the leading space that refreshViews puts before the currency code.
            // Without it, " USD" rather than "USD" would reach loadRate.
            String currencyCodeResult = currencyText.getText().toString().trim();
            expenseController.loadRate(currencyCodeResult, reimbCurr, datetoother, pmFlagValue);
        } else {
            String datetoother = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompactDash(this, date), dateFormat);
            invoiceDateView.setText(datetoother);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code whose result code is 7, before the request-code dispatch
        // below, so a picker returning 7 gets both this currency and tax refresh and any handling
        // of its own request code. Double.parseDouble needs "unitcost" to be a numeric string:
        // null throws NullPointerException and other text throws NumberFormatException.
        if (resultCode == 7) {
            // Read before baseCurrency is overwritten, so the comparison below is between the
            // currency shown now and the one just returned.
            String str = currencyText.getText().toString().trim();
            baseCurrency = data.getStringExtra("currency");
            currencyDecimals = data.getStringExtra("currdec");

            unitCost = data.getStringExtra("unitcost");

            String amount = CommonUtils.formatNumber(ExpenseDetailActivity2022101.this, Double.parseDouble(unitCost), -1, true);

            String swtax = data.getStringExtra("swtax");
            // The amount is refilled from the unit cost only when the currency changes and the new
            // one is USD or CAD. Any other currency keeps what the user typed.
            if (!str.equals(baseCurrency)) {
                if ("USD".equals(baseCurrency) || "CAD".equals(baseCurrency)) {
                    // While the field has focus, the text is reformatted for editing so it matches
                    // what the user sees mid-entry.
                    if (amountEdit.hasFocus()) {
                        amount = CommonUtils.cutNumberString(ExpenseDetailActivity2022101.this, amount, true);
                    }
                    amountEdit.setText(amount);
                }
            }
            // swtax "0" hides all ten tax rows. "1" turns on one caption row and one amount row
            // per entry in taxList. Any other value, or a list size of 0 or more than 5, leaves
            // visibility as it is.
            if (swtax.equals("0")) {
                taxLayout1.setVisibility(View.GONE);
                taxLayout2.setVisibility(View.GONE);
                taxLayout3.setVisibility(View.GONE);
                taxLayout4.setVisibility(View.GONE);
                taxLayout5.setVisibility(View.GONE);
                taxClass1Layout.setVisibility(View.GONE);
                taxClass2Layout.setVisibility(View.GONE);
                taxClass3Layout.setVisibility(View.GONE);
                taxClass4Layout.setVisibility(View.GONE);
                taxClass5Layout.setVisibility(View.GONE);
            } else if (swtax.equals("1")) {
                // Entry i of taxList drives taxAmount1Label..taxAmount5Label and the matching tax class label,
                // whose text is the entry's description with classPrefix appended. The tax amount
                // rows need field13Visible and the tax class rows need field23Visible.
                if (taxList.size() == 1) {
                    if (field13Visible) {
                        taxLayout1.setVisibility(View.VISIBLE);
                        taxAmount1Label.setText(taxList.get(0).getDesc());
                    }
                    if (field23Visible) {
                        taxClass1Layout.setVisibility(View.VISIBLE);
                        taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                    }
                }
                if (taxList.size() == 2) {
                    if (field13Visible) {
                        taxLayout1.setVisibility(View.VISIBLE);
                        taxLayout2.setVisibility(View.VISIBLE);
                        taxAmount1Label.setText(taxList.get(0).getDesc());
                        taxAmount2Label.setText(taxList.get(1).getDesc());
                    }
                    if (field23Visible) {
                        taxClass1Layout.setVisibility(View.VISIBLE);
                        taxClass2Layout.setVisibility(View.VISIBLE);
                        taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                        taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                    }
                }
                if (taxList.size() == 3) {
                    if (field13Visible) {
                        taxLayout1.setVisibility(View.VISIBLE);
                        taxLayout2.setVisibility(View.VISIBLE);
                        taxLayout3.setVisibility(View.VISIBLE);
                        taxAmount1Label.setText(taxList.get(0).getDesc());
                        taxAmount2Label.setText(taxList.get(1).getDesc());
                        taxAmount3Label.setText(taxList.get(2).getDesc());
                    }
                    if (field23Visible) {
                        taxClass1Layout.setVisibility(View.VISIBLE);
                        taxClass2Layout.setVisibility(View.VISIBLE);
                        taxClass3Layout.setVisibility(View.VISIBLE);
                        taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                        taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                        taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                    }
                }
                if (taxList.size() == 4) {
                    if (field13Visible) {
                        taxLayout1.setVisibility(View.VISIBLE);
                        taxLayout2.setVisibility(View.VISIBLE);
                        taxLayout3.setVisibility(View.VISIBLE);
                        taxLayout4.setVisibility(View.VISIBLE);
                        taxAmount1Label.setText(taxList.get(0).getDesc());
                        taxAmount2Label.setText(taxList.get(1).getDesc());
                        taxAmount3Label.setText(taxList.get(2).getDesc());
                        taxAmount4Label.setText(taxList.get(3).getDesc());
                        taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                        taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                        taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                        taxClass4Label.setText(taxList.get(3).getDesc() + classPrefix);
                    }
                    if (field23Visible) {
                        taxClass1Layout.setVisibility(View.VISIBLE);
                        taxClass2Layout.setVisibility(View.VISIBLE);
                        taxClass3Layout.setVisibility(View.VISIBLE);
                        taxClass4Layout.setVisibility(View.VISIBLE);
                    }
                }
                if (taxList.size() == 5) {
                    if (field13Visible) {
                        taxLayout1.setVisibility(View.VISIBLE);
                        taxLayout2.setVisibility(View.VISIBLE);
                        taxLayout3.setVisibility(View.VISIBLE);
                        taxLayout4.setVisibility(View.VISIBLE);
                        taxLayout5.setVisibility(View.VISIBLE);
                        taxAmount1Label.setText(taxList.get(0).getDesc());
                        taxAmount2Label.setText(taxList.get(1).getDesc());
                        taxAmount3Label.setText(taxList.get(2).getDesc());
                        taxAmount4Label.setText(taxList.get(3).getDesc());
                        taxAmount5Label.setText(taxList.get(4).getDesc());
                    }
                    if (field23Visible) {
                        taxClass1Layout.setVisibility(View.VISIBLE);
                        taxClass2Layout.setVisibility(View.VISIBLE);
                        taxClass3Layout.setVisibility(View.VISIBLE);
                        taxClass4Layout.setVisibility(View.VISIBLE);
                        taxClass5Layout.setVisibility(View.VISIBLE);

                        taxClass1Label.setText(taxList.get(0).getDesc() + classPrefix);
                        taxClass2Label.setText(taxList.get(1).getDesc() + classPrefix);
                        taxClass3Label.setText(taxList.get(2).getDesc() + classPrefix);
                        taxClass4Label.setText(taxList.get(3).getDesc() + classPrefix);
                        taxClass5Label.setText(taxList.get(4).getDesc() + classPrefix);
                    }
                }
            }
            resetAmounts();
        }
        if (requestCode == 160) {
            accessoryUtils.restoreFromIntent(data);
        } else if (requestCode == 273) {// 可选字段显示
            if (data == null) return;
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == 833) {//Project
            // Captured before the new project is written, so the check further down can tell
            // whether the selection changed. In display modes "1" and "3" the shown text is the
            // code or the bracketed form, which normally differs from the bare description, so the
            // dependent fields are usually cleared on every pick.
            String str = projectView.getText().toString();
            if (data == null) return;
            hasContract = false;
            Project project = (Project) data.getExtras().getSerializable("project");
            String proj = project.getProjdesc();
            expenseController.customerCode = project.getCustom();
            expenseController.customerDesc = project.getCustomdesc();
            expenseController.projectCode = project.getProj();
            fmtProject = project.getFmtproj();
            projectView.setBackgroundResource(R.color.White);
            phaseText.setBackgroundResource(R.color.White);
            taskText.setBackgroundResource(R.color.White);
            // Display modes: "1" shows the code, "2" the description, "3" "[code ]desc". For
            // example, P01 and Office give "[P01 ]Office". Any other value leaves the text
            // unchanged.
            if (TextUtils.equals("1", field15Show)) {
                projectView.setText(expenseController.projectCode);
            } else if (TextUtils.equals("2", field15Show)) {
                projectView.setText(proj);
            } else if (TextUtils.equals("3", field15Show)) {
                projectView.setText("[" + expenseController.projectCode + " ]" + proj);
            }
            //关联customer显示
            if (TextUtils.equals(codeUnlockMode, customCodeMode)) {
                customEdit.setText(expenseController.customerCode);
                customText.setText(expenseController.customerCode);
            } else if (TextUtils.equals("2", customCodeMode)) {
                customEdit.setText(expenseController.customerDesc);
                customText.setText(expenseController.customerDesc);
            } else if (TextUtils.equals("3", customCodeMode)) {
                customEdit.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
                customText.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
            }

            // Phase, task, WBS, category and resource all hang off the project, so they are reset
            // together when it changes.
            if (!str.equals(proj)) {
                phaseText.setText("");
                taskText.setText("");
                wbsText.setText("");
                expenseController.phaseCode = "";
                expenseController.wbsCode = "";
                expenseController.category = "";
                expenseController.resource = "";
                taskCode = "";
                categoryText.setText("");
                resourceText.setText("");
            }
            // entryMode "3" refreshes cost items directly. Otherwise the model reloads from the
            // level that changed: 0 for project, 1 for phase, 2 for WBS.
            if ("3".equals(entryMode)) {
                loadBillableStatus();
            } else {
                expenseController.selectMode = 0;
                expenseController.loadSelections();
            }
        } else if (requestCode == 834) {//Phase
            String str = phaseText.getText().toString();
            if (data == null) return;
            Phase phase = (Phase) data.getExtras().getSerializable("phase");
            String phase_desc = phase.getPhasedesc();
            expenseController.phaseCode = phase.getPhase();
            // phaseSwWbs holds the phase's swwbs flag, read below to decide whether the WBS row
            // applies.
            phaseSwWbs = phase.getSwwbs();
            phaseText.setBackgroundResource(R.color.White);
            taskText.setBackgroundResource(R.color.White);
            // Phase text follows the project display mode when phaseUsesProjectMode is set, and
            // field21Show otherwise.
            if (phaseUsesProjectMode) {
                if (TextUtils.equals("1", field15Show)) {
                    phaseText.setText(expenseController.phaseCode);
                } else if (TextUtils.equals("2", field15Show)) {
                    phaseText.setText(phase_desc);
                } else if (TextUtils.equals("3", field15Show)) {
                    phaseText.setText("[" + expenseController.phaseCode + " ]" + phase_desc);
                }
            } else {
                if (TextUtils.equals("1", field21Show)) {
                    phaseText.setText(expenseController.phaseCode);
                } else if (TextUtils.equals("2", field21Show)) {
                    phaseText.setText(phase_desc);
                } else if (TextUtils.equals("3", field21Show)) {
                    phaseText.setText("[" + expenseController.phaseCode + " ]" + phase_desc);
                }
            }

            // A phase change clears everything below it but keeps project and customer.
            if (!str.equals(phase_desc)) {
                wbsText.setText("");
                taskText.setText("");
                expenseController.wbsCode = "";
                expenseController.category = "";
                expenseController.resource = "";
                taskCode = "";
                resourceText.setText("");
                categoryText.setText("");
            }
            // 显示WBS
            if (phaseSwWbs.equals("1")) {
                if (field21ContainerVisible) {
                    wbsLayout.setVisibility(View.VISIBLE);
                    if (enableEmp) {
                        wbsLayout.setEnabled(true);
                        wbsLabel.setTextColor(getResources().getColor(R.color.black));
                    } else {
                        wbsLayout.setEnabled(false);
                        wbsLabel.setTextColor(getResources().getColor(R.color.greay));
                    }
                } else {
                    wbsLayout.setVisibility(View.GONE);
                }
            } else if (phaseSwWbs.equals("0")) {
                expenseController.wbsCode = expenseController.phaseCode;
                wbsLayout.setVisibility(View.GONE);
            }
            if ("3".equals(entryMode)) {
                loadBillableStatus();
            } else {
                expenseController.selectMode = 1;
                expenseController.loadSelections();
            }
        } else if (requestCode == 835) {//Task
            if (data == null) return;
            Task task = (Task) data.getExtras().getSerializable("task");
            String taskDesc = task.getTaskdesc();
            taskCode = task.getTask();
            taskText.setBackgroundResource(R.color.White);
            if (TextUtils.equals("1", dealValue)) {
                taskText.setText(taskCode);
            } else if (TextUtils.equals("2", field21Show)) {
                taskText.setText(taskDesc);
            } else if (TextUtils.equals("3", field21Show)) {
                taskText.setText("[" + taskCode + "] " + taskDesc);
            }
        } else if (requestCode == 839) {//wbs
            String str = wbsText.getText().toString();
            if (data == null) return;
            Wbs wbs = (Wbs) data.getExtras().getSerializable("wbs");
            expenseController.wbsCode = wbs.getWbs();
            projectLabel2 = wbs.getWbsdesc();
            wbsText.setText(projectLabel2);
            // Only the task depends on the WBS, so only the task is cleared here.
            if (!str.equals(projectLabel2)) {
                taskText.setText("");
                taskCode = "";
            }
            if ("3".equals(entryMode)) {
                loadBillableStatus();
            } else {
                expenseController.selectMode = 2;
                expenseController.loadSelections();
            }
        } else if (requestCode == 104) {//Division
            if (data == null) return;
            ExpDivisionListModel model = (ExpDivisionListModel) data.getSerializableExtra("data");
            if (model != null) {
                divisionCode = model.getDivisioncode();
                if (TextUtils.equals("1", divisionMode)) {
                    divisionText.setText(divisionCode);
                } else if (TextUtils.equals("2", divisionMode)) {
                    divisionText.setText(model.getDivisiondesc());
                } else if (TextUtils.equals("3", divisionMode)) {
                    // Mode "3" adds brackets only when the description has none yet. For example,
                    // D1 with "Sales" gives "[D1] Sales", while "[D1] Sales" is shown as is. With
                    // an empty code, the description is shown alone.
                    if (!TextUtils.isEmpty(divisionCode)) {
                        if (!model.getDivisiondesc().contains("[")) {
                            divisionText.setText("[" + divisionCode + "] " + model.getDivisiondesc());
                        } else {
                            divisionText.setText(model.getDivisiondesc());
                        }
                    } else {
                        divisionText.setText(model.getDivisiondesc());
                    }
                }
            }
            // Called for every segment pick (requests 104 to 109), including when the returned
            // model is null.
            loadAccountOverride();
        } else if (requestCode == 105) {//Region
            if (data == null) return;
            ExpRegionListModel model = (ExpRegionListModel) data.getSerializableExtra("data");
            if (model != null) {
                regionCode = model.getRegioncode();
                if (TextUtils.equals("1", regionMode)) {
                    regionText.setText(regionCode);
                } else if (TextUtils.equals("2", regionMode)) {
                    regionText.setText(model.getRegiondesc());
                } else if (TextUtils.equals("3", regionMode)) {
                    regionText.setText("[" + regionCode + "] " + model.getRegiondesc());

                }
            }
            loadAccountOverride();
        } else if (requestCode == 106) {//Department
            if (data == null) return;
            ExpDepartmentListModel model = (ExpDepartmentListModel) data.getSerializableExtra("data");
            if (model != null) {
                departmentCode = model.getDepartmentcode();
                if (TextUtils.equals("1", departmentMode)) {
                    departmentText.setText(departmentCode);
                } else if (TextUtils.equals("2", departmentMode)) {
                    departmentText.setText(model.getDepartmentdesc());
                } else if (TextUtils.equals("3", departmentMode)) {
                    if (!TextUtils.isEmpty(departmentCode)) {
                        if (!model.getDepartmentdesc().contains("[")) {
                            departmentText.setText("[" + departmentCode + "] " + model.getDepartmentdesc());
                        } else {
                            departmentText.setText(model.getDepartmentdesc());
                        }
                    } else {
                        departmentText.setText(model.getDepartmentdesc());
                    }
                }
            }
            loadAccountOverride();
        } else if (requestCode == 107) {//Costcenter
            if (data == null) return;
            ExpCostcenterListModel model = (ExpCostcenterListModel) data.getSerializableExtra("data");
            if (model != null) {
                costCenterCode = model.getCostcentercode();
                if (TextUtils.equals("1", costCenterShow)) {
                    costCenterText.setText(costCenterCode);
                } else if (TextUtils.equals("2", costCenterShow)) {
                    costCenterText.setText(model.getCostcenterdesc());
                } else if (TextUtils.equals("3", costCenterShow)) {
                    if (!TextUtils.isEmpty(costCenterCode)) {
                        if (!model.getCostcenterdesc().contains("[")) {
                            costCenterText.setText("[" + costCenterCode + "] " + model.getCostcenterdesc());
                        } else {
                            costCenterText.setText(model.getCostcenterdesc());
                        }
                    } else {
                        costCenterText.setText(model.getCostcenterdesc());
                    }

                }

            }
            loadAccountOverride();
        } else if (requestCode == 108) {//Job
            if (data == null) return;
            ExpJobListModel model = (ExpJobListModel) data.getSerializableExtra("data");
            if (model != null) {
                jobCode = model.getJobcode();
                if (TextUtils.equals("1", costName)) {
                    jobText.setText(jobCode);
                } else if (TextUtils.equals("2", costName)) {
                    jobText.setText(model.getJobdesc());
                } else if (TextUtils.equals("3", costName)) {
                    if (!TextUtils.isEmpty(jobCode)) {
                        if (!model.getJobdesc().contains("[")) {
                            jobText.setText("[" + jobCode + "] " + model.getJobdesc());
                        } else {
                            jobText.setText(model.getJobdesc());
                        }
                    } else {
                        jobText.setText(model.getJobdesc());
                    }
                }
            }
            loadAccountOverride();
        } else if (requestCode == 109) {//Account
            if (data == null) return;
            ExpAccountlistModel model = (ExpAccountlistModel) data.getSerializableExtra("data");
            if (model != null) {
                expAccountCode = model.getExpaccountcode();
                // Only "1" shows the account code. Every other value, null included, shows the
                // description.
                if (TextUtils.equals("1", expAccountShow)) {
                    expAccountText.setText(model.getExpaccountcode());
                } else {
                    expAccountText.setText(model.getExpaccountdesc());
                }
            }
            loadAccountOverride();
        }

        // This is a separate chain, evaluated after the one above unless that one returned early
        // on null data.
        if (requestCode == 101) {//供应商
            if (data == null) return;
            Vender_Model vender = (Vender_Model) data.getExtras().getSerializable("vendor");
            if (vender == null) return;
            vendorCode = vender.getVendor();
            vendorText.setText(vender.getVendordesc());
        } else if (requestCode == 10) {//Customer
            if (data == null) return;
            CustomerModel model = (CustomerModel) data.getExtras().getSerializable("data");
            // Nothing changes if the same customer is picked again. A new customer resets the
            // project and every field below it, because those belong to the previous customer.
            if (!model.getCustom().equals(expenseController.customerCode)) {
                expenseController.customerCode = model.getCustom();
                expenseController.customerDesc = model.getCustomdesc();
                expenseController.projectCode = "";
                expenseController.category = "";
                expenseController.resource = "";
                fmtProject = "";
                phaseText.setText("");
                taskText.setText("");
                wbsText.setText("");
                projectView.setText("");
                categoryText.setText("");
                resourceText.setText("");
                if (TextUtils.equals(codeUnlockMode, customCodeMode)) {
                    customEdit.setText(expenseController.customerCode);
                    customText.setText(expenseController.customerCode);
                } else if (TextUtils.equals("2", customCodeMode)) {
                    customEdit.setText(expenseController.customerDesc);
                    customText.setText(expenseController.customerDesc);
                } else if (TextUtils.equals("3", customCodeMode)) {
                    customEdit.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
                    customText.setText("[" + expenseController.customerCode + " ]" + expenseController.customerDesc);
                }
                expenseController.phaseCode = "";
                expenseController.wbsCode = "";
                taskCode = "";
            }
        } else if (requestCode == currencyRequestCode) {
            if (data == null) return;
            publicBean = (PublicBean) data.getSerializableExtra("data");
            if (publicBean == null) {
                return;
            }
            dateText.setBackgroundResource(R.color.White);
            expenseController.typeCode = publicBean.getKey();
            typeDesc = publicBean.getValue();
            defCurrency = publicBean.getDefcurr();
            currencyDecimals = publicBean.getDefcurrdec();
            swTax = publicBean.getSwtax();
            reimbursable = publicBean.getReimbusable();
            expCodeReimbursable = publicBean.getReimbusable();
            exchangeRateEdit.setText(publicBean.getExchangerate());

            // The tax flag is parsed only when present. Non-numeric text throws
            // NumberFormatException.
            if (!TextUtils.isEmpty(swTax)) {
                itemCount = Integer.parseInt(swTax);
            }
            unitCostValue = CommonUtils.normalizeNumber(publicBean.getUnitcost());
            // A null lock flag is stored as "" so later comparisons need no null check.
            lockStatus = publicBean.getIslock() != null ? publicBean.getIslock() : "";


            // Runs after all fields from the bean are assigned, so it sees the new type's values.
            updateSummary();
            dateText.setText(expenseController.typeCode);

            descInput.setText(typeDesc);
            // The previous list object is emptied before the field is repointed, so any holder of
            // the old reference sees an empty list.
            optionalFields.clear();
            optionalFields = OptionalFieldCache.getInstance(this).getExpDopFields();


            expenseController.reloadOptions();
            // Enabled only when expCodeReimbursable is "1" and reimbursableAllow is anything but "0". A null
            // reimbursableAllow counts as not "0".
            field20Layout.setEnabled(TextUtils.equals("1", expCodeReimbursable) && !TextUtils.equals("0", reimbursableAllow));
            if (TextUtils.equals("1", reimbursable)) {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
            } else {
                reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
            }
            // Cost items are refreshed only while the billable row is on screen.
            if (billableLayout.getVisibility() == View.VISIBLE) {
                loadBillableStatus();
            }
        } else if (requestCode == categoryRequestCode) {//Expense Category
            if (data == null) return;
            PrCategoryModel categoryModel = (PrCategoryModel) data.getSerializableExtra("data");
            // Picking the current category again returns early and skips the refresh.
            if (TextUtils.equals(expenseController.category, categoryModel.getCategory())) {
                return;
            }
            expenseController.category = categoryModel.getCategory();
            // A category carries a default resource, so the resource is replaced along with it.
            expenseController.resource = categoryModel.getResource();
            CommonUtils.setTextViewWithTag(categoryText, expenseController.category, categoryModel.getCatedesc(), categoryShow);
            CommonUtils.setTextViewWithTag(resourceText, expenseController.resource, categoryModel.getResourcedesc(), field29Show);

            // A cost class type of "1" locks the layout, and any other value unlocks it.
            resourceLayout.setEnabled(!TextUtils.equals("1", categoryModel.getCostclasstype()));
            loadBillableStatus();
        } else if (requestCode == pageIndexRequestCode) {
            if (data == null) return;
            PrResourceModel model = (PrResourceModel) data.getSerializableExtra("data");
            // Picking the current resource again returns early and skips the refresh.
            if (TextUtils.equals(expenseController.resource, model.getResource())) {
                return;
            }
            expenseController.resource = model.getResource();
            CommonUtils.setTextViewWithTag(resourceText, expenseController.resource, model.getResourcedesc(), field29Show);
            loadBillableStatus();
        } else if (requestCode == 110) {//Role
            if (data == null) return;
            RoleModel model = (RoleModel) data.getSerializableExtra("data");
            if (model == null) return;
            billableCode = model.getRolecode();
            billableStatusView.setText(model.getRoledesc());
        }
    }

    @Override

    public void onClick(View view) {
        // Release focus from the custom input before handling the click
        if ((this.findDetailStatus == 0 || this.findDetailStatus == -1) && !"1".equals(this.regionDetailJson)) {
            this.customEdit.clearFocus();
            // Calling setFocusableInTouchMode(true) also makes the view focusable again. The field
            // drops its focus now but can take it back on the next touch.
            this.customEdit.setFocusable(false);
            this.customEdit.setFocusableInTouchMode(true);
        }



        Intent intent;
        int requestCode;
        switch (view.getId()) {
            case R.id.type_click:
                String expenseDate = "";
                // The date is formatted only when it is non-empty. An empty field is sent as ""
                // under "fmitem".
                if (this.expenseDateView.getText().toString() != null) {
                    expenseDate = this.expenseDateView.getText().toString();}
                if (!TextUtils.isEmpty(expenseDate)) {
                    expenseDate = AppUtils.formatDateByIndex(this, expenseDate, this.dateFormat);
                }

                intent = new Intent(ExpenseDetailActivity2022101.this, PrFinderActivity.class);
                intent.putExtra("sign", "FIND_EXPENSE_CODE");
                intent.putExtra("type", this.expenseController.expType);
                intent.putExtra("contract", this.reimbCurr);
                intent.putExtra("select", this.expenseController.typeCode);
                intent.putExtra("fmitem", expenseDate);
                // The result of this picker comes back under currencyRequestCode, not under a
                // fixed number like the other pickers.
                startActivityForResult(intent,
                        this.currencyRequestCode);

                break;

            case R.id.expense_open_Amounts:
                // Offline this does nothing and shows no message. The same holds for the other
                // isOnline checks in this method.
                if (CommonUtil.isNetworkAvailable()) {
                    String date = "";
                    if (this.expenseDateView.getText().toString() != null)
                        date = this.expenseDateView.getText().toString();
                    if (!TextUtils.isEmpty(date))
                        date = AppUtils.formatDateByIndex(this, date, this.dateFormat);
                    this.expenseController.loadCurrencies(this.reimbCurr, date);
                }
                break;
            // Each section header toggles its flag. Expanding turns the arrow from 0 to 180
            // degrees and shows the section; collapsing reverses both. The break inside the if
            // keeps the collapse path from also running.
            case R.id.ll_main:
                this.mainExpanded = !this.mainExpanded;
                if (this.mainExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, this.mainArrow);
                    this.approverLayout.setVisibility(View.VISIBLE);
                    break;
                }
                CommonUtils.rotateImage(180.0F, 0.0F, this.mainArrow);
                this.approverLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_opt:
                this.optExpanded = !this.optExpanded;
                if (this.optExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, this.optArrow);
                    this.optionalFieldView.setVisibility(View.VISIBLE);
                    break;
                }
                CommonUtils.rotateImage(180.0F, 0.0F, this.optArrow);
                this.optionalFieldView.setVisibility(View.GONE);
                break;
            case R.id.expense_open_Datas:
                if (CommonUtil.isNetworkAvailable()) {
                    String date = "";
                    date = this.expenseDateView.getText().toString();
                    // With no date entered, the calendar opens on the model's default date. The
                    // value is then formatted and converted for display before it seeds the
                    // dialog.
                    if (TextUtils.isEmpty(date))
                        date = AppUtils.formatDateByIndexOrDefault(this, this.expenseController.currentDate(), this.dateFormat);
                    date = AppUtils.formatDateByIndex(this, date, this.dateFormat);
                    String dashedDate = AppUtils.formatDateDash(this, date);
                    // Mode 1 here and 2 for the invoice date are the only difference between the
                    // two calendar dialogs built in this method.
                    CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);
                    calendarDialog.setSingleDate(dashedDate);
                    calendarDialog.show();
                    break;
                }
                break;
            case R.id.ll_category:
                startFinderActivity("FIND_EXP_CATEGORY", this.categoryRequestCode);
                break;
            case R.id.ll_custom:
                this.expenseController.openCustomerFinder();
                break;
            case R.id.ll_uom:
                loadUomList();
                break;
            case R.id.rll_invoicedate:
                if (CommonUtil.isNetworkAvailable()) {
                    String date = this.invoiceDateView.getText().toString();
                    if (TextUtils.isEmpty(date))
                        date = AppUtils.formatDateByIndexOrDefault(this, this.expenseController.currentDate(), this.dateFormat);
                    date = AppUtils.formatDateByIndex(this, date, this.dateFormat);
                    String dashedDate = AppUtils.formatDateDash(this, date);
                    CalendarDialog calendarDialog = new CalendarDialog(this, this, 2, false);
                    calendarDialog.setSingleDate(dashedDate);
                    calendarDialog.show();
                    break;
                }
                break;
            case R.id.ll_related:
                this.relatedExpanded = !this.relatedExpanded;
                if (this.relatedExpanded) {
                    CommonUtils.rotateImage(0.0F, 180.0F, this.relatedArrow);
                    this.attachLayout.setVisibility(View.VISIBLE);
                    break;
                }
                CommonUtils.rotateImage(180.0F, 0.0F, this.relatedArrow);
                this.attachLayout.setVisibility(View.GONE);
                break;
            case R.id.ll_resource:
                // pageIndexRequestCode is used as the request code for the resource picker.
                startFinderActivity("FIND_EXP_RESOURCE", this.pageIndexRequestCode);
                break;
            case R.id.ll_reimbursable:
                // Only "1" counts as on. Null, empty or any other value flips to "1", and the
                // switch image is kept in step with the field.
                if (TextUtils.equals("1", this.reimbursable)) {
                    this.reimbursable = "0";
                    this.reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_off);
                } else {
                    this.reimbursable = "1";
                    this.reimbursableSwitch.setBackgroundResource(R.drawable.switchbutton_on);
                }
                break;
            case R.id.rll_open_phase:
                if (!CommonUtil.isNetworkAvailable())
                    break;
                // With no text in projectView, the project picker opens instead of the phase picker.
                // The task case below follows the same rule.
                if (TextUtils.isEmpty(this.projectView.getText().toString())) {
                    openProjectSearch();
                    break;
                }
                intent = new Intent(this, PhaseSearchActivity.class);
                intent.putExtra("UriType", "expense_phase");
                intent.putExtra("proj", this.expenseController.projectCode);
                if (this.hasContract)
                    intent.putExtra("isContract", true);
                else
                    intent.putExtra("isContract", false);
                intent.putExtra("type", this.expenseController.typeCode);
                intent.putExtra("phase_sign", this.expenseController.phaseCode);
                // Fixed request codes (834, 835, 839, 101, 104 to 110) tell the picker results
                // apart, so each must stay unique within this activity.
                startActivityForResult(intent, 834);
                break;
            case R.id.rll_open_project:
                if (!CommonUtil.isNetworkAvailable())
                    break;
                openProjectSearch();
                break;
            case R.id.rll_open_task:
                if (!CommonUtil.isNetworkAvailable())
                    break;
                if (TextUtils.isEmpty(this.projectView.getText().toString())) {
                    openProjectSearch();
                    break;
                }
                intent = new Intent(this, TaskSearchActivity.class);
                intent.putExtra("UriType", "expense_task");
                intent.putExtra("proj", this.expenseController.projectCode);
                intent.putExtra("phase", this.expenseController.phaseCode);
                intent.putExtra("wbs", this.expenseController.wbsCode);
                intent.putExtra("task_sign", this.taskCode);
                startActivityForResult(intent, 835);
                break;
            case R.id.rll_open_wbs:
                if (!CommonUtil.isNetworkAvailable())
                    break;
                intent = new Intent(this, WBSSearchActivity.class);
                intent.putExtra("UriType", "expense_wbs");
                intent.putExtra("proj", this.expenseController.projectCode);
                intent.putExtra("phase", this.expenseController.phaseCode);
                intent.putExtra("wbs_sign", this.expenseController.wbsCode);
                startActivityForResult(intent, 839);
                break;
            case R.id.tv_taxclass1:
                // Each tax class entry pairs its own tax code with a different field passed to
                // loadTaxClasses. dialogFieldKey is set before loadTaxClasses runs.
                this.currentTaxClass = this.expenseController.taxClass1;
                this.expenseController.loadTaxClasses(this.taxCode1);
                break;
            case R.id.tv_taxclass2:
                this.currentTaxClass = this.expenseController.taxClass2;
                this.expenseController.loadTaxClasses(this.taxCode2);
                break;
            case R.id.tv_taxclass3:
                this.currentTaxClass = this.expenseController.taxClass3;
                this.expenseController.loadTaxClasses(this.taxCode3);
                break;
            case R.id.tv_taxclass4:
                this.currentTaxClass = this.expenseController.taxClass4;
                this.expenseController.loadTaxClasses(this.taxCode4);
                break;
            case R.id.tv_taxclass5:
                this.currentTaxClass = this.expenseController.taxClass5;
                this.expenseController.loadTaxClasses(this.taxCode5);
                break;
            case R.id.rll_vendor:
                if (!CommonUtil.isNetworkAvailable())
                    break;
                intent = new Intent(this, VendorSearchActivity.class);
                intent.putExtra("vendor_sign", this.vendorCode);
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_divisioncode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_DIVISIONCODE");
                intent.putExtra("select", this.divisionCode);
                startActivityForResult(intent, 104);
                break;
            case R.id.tv_regioncode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_REGION");
                intent.putExtra("select", this.regionCode);
                startActivityForResult(intent, 105);
                break;
            case R.id.tv_departmentcode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_DEPARTMENT");
                intent.putExtra("select", this.departmentCode);
                startActivityForResult(intent, 106);
                break;
            case R.id.tv_costcentercode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_COSTCENTER");
                intent.putExtra("select", this.costCenterCode);
                startActivityForResult(intent, 107);
                break;
            case R.id.tv_jobcode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_JOB");
                intent.putExtra("select", this.jobCode);
                startActivityForResult(intent, 108);
                break;
            case R.id.tv_expaccountcode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_EXPACCOUNTCODE");
                intent.putExtra("select", this.expAccountCode);
                startActivityForResult(intent, 109);
                break;
            case R.id.ll_billablecode:
                intent = new Intent(this, ExpFinderActivity.class);
                intent.putExtra("sign", "FIND_EXP_BILLABLECODE");
                intent.putExtra("select", this.billableCode);
                intent.putExtra("isPjc", this.billableEnabled);
                startActivityForResult(intent, 110);
                break;

        }
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The cast assumes this listener is attached only to EditText views; any other view would
        // throw ClassCastException here.
        EditText editText = (EditText)view;
        if (hasFocus) {
            // amountFocused and keyboard.pendingShow are only ever set to true in this method;
            // losing focus does not clear them.
            this.amountFocused = true;
            if (editText.getId() == this.customEdit.getId()) {
                String str = this.customEdit.getText().toString();
                // While the field has focus, a value equal to the default or zero text is shown as
                // defaultText. On focus loss the same values are shown as zeroText, so the
                // placeholder switches but a typed amount is never touched.
                if (str.equals(this.expenseController.defaultText) || str.equals(this.expenseController.zeroText))
                    this.customEdit.setText(this.expenseController.defaultText);
            }
            this.keyboard.pendingShow = true;
        } else if (editText.getId() == this.customEdit.getId()) {
            String str = this.customEdit.getText().toString();
            if (str.equals(this.expenseController.defaultText) || str.equals(this.expenseController.zeroText))
                this.customEdit.setText(this.expenseController.zeroText);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first Back press (repeat count 0) while the alpha keyboard has an active input only
        // hides the keyboard. super is skipped, so the activity stays open. Held or repeated Back
        // events fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && 0 == event.getRepeatCount() && this.alphaKeyboard.getFocusView() != null) {
            this.alphaKeyboard.releaseFocus();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
