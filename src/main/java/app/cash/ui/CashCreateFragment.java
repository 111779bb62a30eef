/*
 * Collects a new cash entry on one form and posts it to the server to save or submit it. The form
 * holds request and required dates, an amount with its currency, a reference, a description,
 * comments, optional fields, attachments and a list of PJC items. onCreateView wires views,
 * listeners, field permissions, preferences and labels, and loadPreferences ends in resetForm,
 * whose buildCashDetail call stores the CashDetailModel snapshot that isDataChanged compares the
 * live inputs against. handleResult, saveItem, removeItem, onCashEvent and reloadForm are public
 * and are not called inside this class, so results from other screens only reach the form through
 * them. submitRequest packs the form into a map and uploads it with files, and onNetCallBack
 * routes the server's reply code to approver selection, a resubmit without validation, or the
 * detail page.
 */
package app.cash.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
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
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalFieldCache;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.activity.CashDetailActivity;
import com.seltenex.cash.activity.CashEntryActivity;
import com.seltenex.cash.activity.CashPJCDetailActivity;
import com.seltenex.cash.activity.CashPJCItemsListActivity;
import com.seltenex.cash.model.CashDetailModel;
import com.seltenex.cash.model.CashPJCItemModel;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.moreattachupload.MoreAttachLayoutUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;

import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.cash.adapter.CashPjcAdapter;
import app.cash.event.CashEvent;
import app.cash.presenter.CashPresenter;
import app.form.keys.FormKeys;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Fragment for creating a new cash entry.
 */
public class CashCreateFragment extends Fragment implements
        CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack {

    // ========== Views ==========
    
    private LinearLayout mainHeader;
    /**
     * Content of the main section; the mainHeader click listener shows or hides it and turns
     * mainArrow from 0 to 180 degrees on expand and back on collapse.
     */
    private LinearLayout mainGroupLayout;
    private ImageView mainArrow;
    
    /**
     * Acts both as the clickable header of the PJC section and as a block that togglePmFlag and
     * resetForm hide while the PJC box is unchecked.
     */
    private LinearLayout relatedLayout;
    private ImageView relatedArrow;
    
    /**
     * Lists shownItems, never allItems, so at most two PJC items appear here; the others are
     * reached through moreLayout.
     */
    private RecyclerView itemRecycler;
    private TextView moreLabel;
    private LinearLayout moreLayout;
    private LinearLayout addLayout;

    /**
     * The optional-fields header; resetForm hides it when the cache returns no optional fields.
     */
    private LinearLayout optLayout;
    private ImageView optArrow;
    private OptionalFieldView optionalFieldView;
    
    private TextView requestDateLabel;
    private TextView requestDateText;
    
    private TextView requiredDateLabel;
    private TextView requiredDateText;
    
    private TextView amountLabel;
    private EditText amountEdit;
    private TextView currencyText;
    
    private LinearLayout balanceLayout;
    private TextView balanceLabel;
    private TextView balanceText;
    
    private TextView referenceLabel;
    private EditText referenceEdit;
    
    private LinearLayout pmFlagLayout;
    private TextView pmFlagLabel;
    private ImageView pmFlagCheck;
    
    private EditText descriptionEdit;
    private EditText commentsEdit;
    
    /**
     * Attachment area; submitRequest reads the files added to it and the ids removed from it, and
     * loadFieldPermissions and reloadForm seed it with the two permission values.
     */
    private MoreAttachLayoutUtils attachLayout;
    
    // Bottom button bar
    private LinearLayout bottomButtonLayout;
    /**
     * Created in loadPreferences before resetForm runs, because resetForm's refreshBottomButtons
     * adds the buttons through it.
     */
    private ButtonBar bottomButtonBar;
    /**
     * Numeric keyboard bound only to amountEdit; onKeyboardInput updates its decimal limit each
     * time the amount gains or loses focus.
     */
    private BaseCustomKeyboard keyboard;
    private CustomKeyboardManager keyboardBinder;
    
    // ========== State ==========
    
    private boolean mainExpanded;
    private boolean relatedExpanded;
    private boolean optExpanded;
    
    // Data
    private List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * Copy of the optional field list taken right after the fields are bound in resetForm;
     * isDataChanged compares the view's current values against it index by index.
     */
    private List<OptionalfieldsModel> initialOptionalFields = new ArrayList<>();
    /**
     * Every PJC item of the entry, in the order added; its index is the position that saveItem and
     * removeItem receive, and submitRequest sends it as "pjcitems".
     */
    private List<CashPJCItemModel> allItems = new ArrayList<>();
    /**
     * The first one or two entries of allItems, kept for display; this is the list handed to
     * pjcAdapter, and every change to it is followed by notifyDataSetChanged.
     */
    private List<CashPJCItemModel> shownItems = new ArrayList<>();
    private CashPjcAdapter pjcAdapter;
    private CashPresenter currencyPresenter;
    /**
     * Snapshot of the form defaults built by buildCashDetail; isDataChanged treats any field that
     * differs from it as an edit.
     */
    private CashDetailModel cashDetail;
    
    // Settings
    private String docId;
    private String bgVersion;
    /**
     * Display format passed to formatDateByIndexOrDefault each time a compact date is shown.
     */
    private String dateFormat;
    /**
     * Only the value "1" makes currencyText visible and clickable for choosing another currency.
     */
    private String currencyVisible;
    /**
     * Defaults to "." when the preference is empty; when it is ",", amounts have their commas
     * replaced by dots before they are stored or sent, so the server and the snapshot always see a
     * dot.
     */
    private String decimalSeparator;
    
    // Date
    private String requestDate;
    /**
     * Both dates are held in compact form, the year followed by a two-digit month and a two-digit
     * day as built in setTodayDate, and only converted for display.
     */
    private String requiredDate;
    
    // Currency
    private String currency;
    /**
     * Count of decimal places as a string; loadCurrencySettings and handleResult replace an empty
     * value with "2" because resetForm and the input filter pass it to Integer.parseInt.
     */
    private String currencyDecimals;
    /**
     * "1" while the PJC box is checked, "0" otherwise; togglePmFlag flips it and it is sent as
     * "pjcrelateds".
     */
    private String pjcRelated;
    
    // Attachment permission
    private String firstPermission;
    /**
     * Set with firstPermission from the field permission list; both stay null when their id is not
     * found.
     */
    private String secondPermission;
    
    // Submit state
    private String validateFlag;
    /**
     * Approver chosen in SelectApproverActivity; only request type 12 sends it, and each button
     * press clears it.
     */
    private String nextApprover;
    /**
     * Remembered so that a reply with code "9" in onNetCallBack can repeat the same kind of
     * request.
     */
    private int requestType;
    /**
     * "0" means no signature goes with the submission; onCashEvent overwrites it with the result
     * of the signature check.
     */
    private String signatureStatus = "0";
    /**
     * Request code used to start SelectCurrencyActivity; the matching branch of handleResult reads
     * the chosen currency.
     */
    private final int currencyRequestCode = 100;
    private final int checkRequestCode = 101;

    
    // ========== Button Listener ==========
    
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The switch below handles the two ids that refreshBottomButtons registers, 1 for
            // submit and 23 for save; any other id does nothing.
            SpinnerPopType typeEntity = (SpinnerPopType) view.getTag();
            // Every press starts with validation on and no approver; only a later "9" reply turns
            // validation off, and only type 12 sends an approver.
            validateFlag = "1";
            nextApprover = "";
            
            switch (typeEntity.getMarkId()) {
                case 1:
                    // The flag is cleared on the shared RemoteDataLoader before the signature
                    // check starts.
                    RemoteDataLoader.detailMode = false;
                    // Outside the 680 version range the press only starts a signature check and
                    // submits nothing here; in this class, onCashEvent's CODE_CHECKSIGNATURESTR
                    // branch is what then calls submitRequest(1).
                    if (!CommonUtils.isBgVersion680Range(getContext())) {
                        RemoteDataLoader.getInstance().checkSignature(getContext(), null, "", docId, ApproveSubmitter.TYPE_CASH);
                    } else {
                        // Inside that range no signature check is made and the entry is submitted
                        // at once.
                        submitRequest(1);
                    }
                    break;
                    
                // Save uses its own endpoint and never starts a signature check.
                case 23:
                    submitRequest(23);
                    break;
            }
        }
    };
    
    // ========== Lifecycle ==========
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cash_create_layout, container, false);
        
        // The order matters: the views must exist before listeners bind to them. loadPreferences
        // creates currencyPresenter, pjcAdapter, the button bar and the keyboard, and then resets
        // the form. loadLabels only sets texts, so it can come last.
        initViews(view);
        setListeners();
        loadFieldPermissions();
        loadPreferences();
        loadLabels();
        
        return view;
    }
    
    /**
     * Looks up every view of the layout and, at the end, caps the reference at 22 bytes and the
     * description at 60 bytes.
     */
    private void initViews(View rootView) {
        // Main section (header + container)
        mainHeader = (LinearLayout) rootView.findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) rootView.findViewById(R.id.llgroup_main);
        mainArrow = (ImageView) rootView.findViewById(R.id.iv_main);
        
        // Related PJC section
        relatedLayout = (LinearLayout) rootView.findViewById(R.id.ll_related);
        relatedArrow = (ImageView) rootView.findViewById(R.id.iv_related);
        itemRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        moreLabel = (TextView) rootView.findViewById(R.id.tv_moreres);
        moreLayout = (LinearLayout) rootView.findViewById(R.id.ll_more);
        addLayout = (LinearLayout) rootView.findViewById(R.id.ll_add);

        optLayout = (LinearLayout) rootView.findViewById(R.id.ll_opt);
        optArrow = (ImageView) rootView.findViewById(R.id.iv_opt);
        optionalFieldView = (OptionalFieldView) rootView.findViewById(R.id.opf);
        
        // Input fields
        requestDateLabel = (TextView) rootView.findViewById(R.id.tv_requestdateres);
        requestDateText = (TextView) rootView.findViewById(R.id.tv_requestdate);
        
        requiredDateLabel = (TextView) rootView.findViewById(R.id.tv_requireddateres);
        requiredDateText = (TextView) rootView.findViewById(R.id.tv_requireddate);
        
        amountLabel = (TextView) rootView.findViewById(R.id.tv_amountres);
        amountEdit = (EditText) rootView.findViewById(R.id.et_amount);
        currencyText = (TextView) rootView.findViewById(R.id.tv_currency);
        
        balanceLayout = (LinearLayout) rootView.findViewById(R.id.ll_balance);
        balanceLabel = (TextView) rootView.findViewById(R.id.tv_balanceres);
        balanceText = (TextView) rootView.findViewById(R.id.tv_balance);
        
        referenceLabel = (TextView) rootView.findViewById(R.id.tv_referenceres);
        referenceEdit = (EditText) rootView.findViewById(R.id.et_reference);
        
        pmFlagLayout = (LinearLayout) rootView.findViewById(R.id.ll_pmflag);
        pmFlagLabel = (TextView) rootView.findViewById(R.id.tv_pmflagres);
        pmFlagCheck = (ImageView) rootView.findViewById(R.id.iv_pmflag);
        
        descriptionEdit = (EditText) rootView.findViewById(R.id.et_description);
        commentsEdit = (EditText) rootView.findViewById(R.id.et_comments);
        
        attachLayout = (MoreAttachLayoutUtils) rootView.findViewById(R.id.moreAttachLayoutUtils);
        
        // Bottom buttons
        bottomButtonLayout = (LinearLayout) rootView.findViewById(R.id.ll_bottombutton);
        
        // Apply byte length limit
        limitByteLength(referenceEdit, 22);
        limitByteLength(descriptionEdit, 60);
    }
    
    /**
     * Each click stream passes through throttleFirst(1, SECONDS), so further taps in the second
     * after an accepted tap are dropped, and a quick double tap cannot open two dialogs or two
     * screens.
     */
    private void setListeners() {
        // Date fields
        RxView.clicks(requestDateText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void flag) {
                // The stored compact date is converted to the dashed form the calendar expects;
                // the id 1 passed to the dialog comes back as dateFlag 1 in onConfirm, which
                // updates requestDate.
                String currentDate = AppUtils.formatDateDash(getContext(), requestDate);
                CalendarDialog dialog = new CalendarDialog(getContext(),
                        CashCreateFragment.this, 1, false);
                dialog.setSingleDate(currentDate);
                dialog.show();
            }
        });

        
        RxView.clicks(requiredDateText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void flag) {
                // Same as the request date, but with dialog id 2, so onConfirm writes the choice
                // to requiredDate.
                String currentDate = AppUtils.formatDateDash(getContext(), requiredDate);
                CalendarDialog dialog = new CalendarDialog(getContext(),
                        CashCreateFragment.this, 2, false);
                dialog.setSingleDate(currentDate);
                dialog.show();
            }
        });
        
        // Currency
        RxView.clicks(currencyText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void flag) {
                // The findcurrency URL is built before the presenter loads currencies;
                // onCashEvent's CURRENCYENTRY_SUCCESS branch is where a loaded currency list opens
                // SelectCurrencyActivity.
                ServerUrlBuilder.getInstance().buildUrlForDocemp(getContext(), "/app/cash/findcurrency");
                currencyPresenter.loadCurrencies(false, ApproveSubmitter.TYPE_CASH);
            }
        });
        
        // PJC Related - click to show/hide PJC section
        RxView.clicks(pmFlagLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void flag) {
                togglePmFlag();
            }
        });
        
        // More button - open PJC list
        RxView.clicks(moreLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void flag) {
                // The list screen gets the full allItems list, not just the two shown items, along
                // with the current decimal places.
                CashPJCItemsListActivity.launch(getActivity(), allItems, currencyDecimals, true);
            }
        });
        
        // Add button - create new PJC item
        RxView.clicks(addLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void flag) {
                // Two is the display limit used throughout: once two items are shown, further
                // items are only reachable in the list screen. Otherwise the detail screen opens
                // with no item and position -1, which saveItem treats as an append.
                if (shownItems != null && shownItems.size() >= 2) {
                    // Show items list for more
                    CashPJCItemsListActivity.launch(getActivity(), allItems, currencyDecimals, true);
                } else {
                    // Add new item directly
                    CashPJCDetailActivity.launch(getActivity(), currencyDecimals, null, -1, true);
                }
            }
        });
        
        // Main section header - toggle content visibility
        RxView.clicks(mainHeader).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                // The flag is flipped first, so the new value decides whether the arrow rotates
                // open or closed and whether the content is shown.
                mainExpanded = !mainExpanded;
                if (mainExpanded) {
                    CommonUtils.rotateImage(0f, 180f, mainArrow);
                    mainGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, mainArrow);
                    mainGroupLayout.setVisibility(View.GONE);
                }
            }
        });
        
        // PJC Related section header - toggle
        RxView.clicks(relatedLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                relatedExpanded = !relatedExpanded;
                if (relatedExpanded) {
                    CommonUtils.rotateImage(0f, 180f, relatedArrow);
                    itemRecycler.setVisibility(View.VISIBLE);
                    // Show based on item count
                    if (shownItems != null && shownItems.size() >= 2) {
                        moreLayout.setVisibility(View.VISIBLE);
                        addLayout.setVisibility(View.GONE);
                    } else {
                        addLayout.setVisibility(View.VISIBLE);
                        moreLayout.setVisibility(View.GONE);
                    }
                } else {
                    CommonUtils.rotateImage(180f, 0f, relatedArrow);
                    itemRecycler.setVisibility(View.GONE);
                    addLayout.setVisibility(View.GONE);
                    moreLayout.setVisibility(View.GONE);
                }
            }
        });
        
        // Optional Fields header - toggle
        RxView.clicks(optLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                // Toggles only the optional field view; optLayout itself stays visible as the
                // header.
                optExpanded = !optExpanded;
                if (optExpanded) {
                    CommonUtils.rotateImage(0f, 180f, optArrow);
                    optionalFieldView.setVisibility(View.VISIBLE);
                } else {
                    CommonUtils.rotateImage(180f, 0f, optArrow);
                    optionalFieldView.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * Scans the office field permissions for the ids "21801" and "21802" and keeps their allowed
     * values for the attachment area.
     */
    private void loadFieldPermissions() {
        List<FieldPermission> permissions = PermissionUtils.getFieldPermissions(
                getActivity(), FormKeys.filePermissionOffice);
        if (permissions != null && permissions.size() >= 0) {
            for (FieldPermission fieldPermission : permissions) {
                String permId = fieldPermission.getId();
                if (TextUtils.equals("21801", permId)) {
                    firstPermission = fieldPermission.getAllowed();
                } else if (TextUtils.equals("21802", permId)) {
                    secondPermission = fieldPermission.getAllowed();
                }
            }
        }
        // The attachment area starts with "0" and no data, and always receives both permission
        // values, even when either is still null; reloadForm repeats this call.
        attachLayout.updateAttachData("0", null, firstPermission, secondPermission);
    }
    
    /**
     * Reads the settings the form depends on and creates the presenter, button bar, adapter and
     * keyboard. It must run before resetForm, which it calls at the end.
     */
    private void loadPreferences() {
        bgVersion = CookieUtil.getPreferenceValue(getActivity(), LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);

        currencyPresenter = new CashPresenter(getActivity());
        // The "config" file supplies both the date format and the decimal separator; it is opened
        // twice, but the same file is read each time.
        SharedPreferences sharedPre = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPre.getString("dateformat", "");


        currencyVisible = CookieUtil.getPreferenceValue(getActivity(), CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        sharedPre = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator = sharedPre.getString("decimalseparator", "");
        // An empty separator falls back to ".", so the comma conversions elsewhere only run when
        // "," is configured.
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";
        }
        // init bottom button bar
        bottomButtonBar = new ButtonBar(getActivity(), bottomButtonLayout);
        // The listener is attached before any button exists; resetForm's refreshBottomButtons adds
        // them later.
        bottomButtonBar.setListener(bottomButtonListener);

        Map<String, String> map = CookieUtil.getThreeValues(getActivity(), CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey,
                Context.MODE_MULTI_PROCESS);
        String pmFlag = map.get("pmflag");
        String reimbMethod = CookieUtil.getPreferenceValue(getActivity(),
                CookieUtil.ReimbursementMethodKeys.prefFileName, CookieUtil.ReimbursementMethodKeys.reimbMethodKey,
                Context.MODE_MULTI_PROCESS);
        
        // Runs after decimalSeparator is read, because the adapter takes it at construction, and
        // before resetForm, which calls notifyDataSetChanged on the adapter.
        initRecyclerView();

        // Show PJC section only when both settings are "1"
        int visible = (TextUtils.equals("1", pmFlag) && TextUtils.equals("1", reimbMethod))
                ? View.VISIBLE : View.GONE;
        // Both settings must be "1"; for example, pmFlag "1" with reimbMethod "0" gives GONE.
        // resetForm, called below, hides relatedLayout and itemRecycler again, so only
        // pmFlagLayout keeps this result.
        pmFlagLayout.setVisibility(visible);
        relatedLayout.setVisibility(visible);
        itemRecycler.setVisibility(visible);

        // Must come before buildCashDetail and resetForm: both read the currency, and resetForm
        // parses currencyDecimals.
        loadCurrencySettings();
        buildCashDetail();

        // Comes before resetForm, because resetForm hands keyboardBinder to the optional field
        // view.
        initKeyboard();

        resetForm();
    }

    /**
     * Puts every field back to its default and retakes both snapshots, so the form starts
     * unchanged; it runs at startup and from reloadForm.
     */
    private void resetForm() {
        // reset form state
        pjcRelated = "0";
        // An empty docId makes the next request create a new document instead of updating the one
        // last sent.
        docId = "";
        allItems.clear();
        shownItems.clear();
        pjcAdapter.notifyDataSetChanged();

        setTodayDate();
        requestDateText.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), requestDate, dateFormat));
        requiredDateText.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), requiredDate, dateFormat));
        // Format default amount using currency decimals
        String defaultAmount = CommonUtils.formatDecimal("0", Integer.parseInt(currencyDecimals));
        // Zero is formatted with the current number of decimals, so the empty field already shows
        // the currency's precision.
        amountEdit.setText(defaultAmount);
        SharedPreferences prefsUser = getActivity().getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        String userName = prefsUser.getString("username", "");
        // The default description fills the CashEntryon template with the user name from "config",
        // the localized word for cash and the formatted request date; the snapshot later treats
        // this text as unchanged.
        String defaultDesc = CommonUtil.formatMessage(ResourceCache.getInstance(getActivity())
                        .getString2(R.string.CashEntryon),
                userName, ResourceCache.getInstance(getActivity()).getString2(R.string.cash),
                 AppUtils.formatDateByIndexOrDefault(getActivity(), requestDate, dateFormat));
        descriptionEdit.setText(defaultDesc);
        pmFlagCheck.setBackgroundResource(R.drawable.check_box_unselected);

        referenceEdit.setText("");
        commentsEdit.setText("");

        // Hide PJC related on reset
        relatedLayout.setVisibility(View.GONE);
        itemRecycler.setVisibility(View.GONE);
        addLayout.setVisibility(View.GONE);
        moreLayout.setVisibility(View.GONE);

        // Keep balance layout hidden on reset
        balanceLayout.setVisibility(View.GONE);

        // Bind optional fields
        if (optionalFields != null && optionalFields.size() > 0) {
            // The view receives keyboardBinder so its fields can work with the same custom
            // keyboard manager as the amount field.
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardBinder);
            optionalFieldView.setOptionalFields(optionalFields, true);
            // Save initial snapshot for change detection
            initialOptionalFields.clear();
            // The snapshot is taken after binding, so it holds the values the view actually shows
            // at start, and isDataChanged measures edits from there.
            initialOptionalFields.addAll(optionalFieldView.getCurrListOpf());
        } else {
            // Without optional fields both the view and its header are hidden, and isDataChanged
            // skips the optional field comparison.
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        }

        // The buttons are rebuilt on every reset; refreshBottomButtons clears the layout first, so
        // they are never doubled.
        refreshBottomButtons();

        // Apply currency visibility per settings
        if (TextUtils.equals("1", currencyVisible)) {
            // The label shows the currency loaded by loadCurrencySettings; handleResult updates it
            // when the user picks another one.
            currencyText.setVisibility(View.VISIBLE);
            currencyText.setText(currency);
        } else {
            currencyText.setVisibility(View.GONE);
        }
        
        // Rebuild cash detail with default values
        buildCashDetail();
        // Re-expand all sections
        mainExpanded = true;
        // buildCashDetail has just run after every default was set, so the snapshot matches the
        // fresh form. The related and optional flags are set to true even when their content stays
        // hidden, so the first click on those headers takes the collapse branch.
        mainGroupLayout.setVisibility(View.VISIBLE);
        CommonUtils.rotateImage(0f, 180f, mainArrow);
        relatedExpanded = true;
        CommonUtils.rotateImage(0f, 180f, relatedArrow);
        optExpanded = true;
        CommonUtils.rotateImage(0f, 180f, optArrow);
    }

    /**
     * Creates the keyboard manager, whose focus callback feeds onKeyboardInput, and the numeric
     * keyboard. The other text fields get this fragment as their focus listener instead.
     */
    private void initKeyboard() {
        // new keyboard manager
        keyboardBinder = new CustomKeyboardManager(getActivity(), new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                onKeyboardInput(editText, hasFocus);
            }
        });

        // The keyboard layout comes from stock_price_num_keyboard, and handleKey returns false for
        // every key.
        keyboard = new BaseCustomKeyboard(getActivity(), R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText editText, int keyCode) {
                return false;
            }
        };
        // Only the amount field uses the custom keyboard; focus changes on it go to
        // onKeyboardInput through the listener above.
        keyboardBinder.bindEditText(amountEdit, keyboard);
        // For these three fields, onFocusChange only sets keyboardBinder.pendingShow when one of
        // them gains focus.
        referenceEdit.setOnFocusChangeListener(this);
        descriptionEdit.setOnFocusChangeListener(this);
        commentsEdit.setOnFocusChangeListener(this);
    }

    /**
     * Pads to two digits using Locale.US so the digits are always ASCII; for example, 3 gives "03"
     * and 12 gives "12".
     */
    private String formatTwoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Sets both dates to today in compact form; Calendar.MONTH starts at 0, so March gives month
     * index 2, which becomes "03" after adding 1.
     */
    private void setTodayDate() {
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        // Concatenates the year, the month plus one and the day, so the result has no separators
        // and matches what onConfirm stores.
        requestDate = String.valueOf(year) + formatTwoDigits(month + 1) + formatTwoDigits(day);
        requiredDate = requestDate;
    }

    /**
     * Ignores every field except the amount; the focus flag decides whether formatAmount shows the
     * raw number or the formatted one.
     */
    private void onKeyboardInput(EditText editText, boolean hasFocus) {
        if (amountEdit.getId() == editText.getId()) {
            // The decimal limit is reapplied on each focus change, because handleResult may have
            // switched to a currency with different decimals.
            keyboard.setMaxDecimals(currencyDecimals);
            formatAmount(amountEdit, currencyDecimals, hasFocus, true);
        }
    }

    /**
     * The version check picks where the currency and its decimals come from: the function currency
     * and decimal preferences for versions up to 711, and the cash preference file otherwise.
     */
    private void loadCurrencySettings() {
        if (CommonUtils.isBgVersionUpTo711(getContext())) {
            currency = CookieUtil.getPreferenceValue(getActivity(),
                    CookieUtil.FuncCurrencyKeys.prefFileName, CookieUtil.FuncCurrencyKeys.funcCurrencyKey,
                    Context.MODE_MULTI_PROCESS);
            currencyDecimals = CookieUtil.getPreferenceValue(getActivity(),
                    CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey,
                    Context.MODE_MULTI_PROCESS);
        } else {
            Map<String, String> map = CookieUtil.getTwoValues(getContext(), CookieUtil.CashKeys.prefFileName,
                    CookieUtil.CashKeys.currencyKey, CookieUtil.CashKeys.currencyDecKey, Context.MODE_MULTI_PROCESS);
            currency = map.get(CookieUtil.CashKeys.currencyKey);
            currencyDecimals = map.get(CookieUtil.CashKeys.currencyDecKey);
        }
        // An empty decimal count falls back to "2", so the parseInt below gets a number.
        if (TextUtils.isEmpty(currencyDecimals)) currencyDecimals = "2";
        int dec = Integer.parseInt(currencyDecimals);
        // setFilters replaces any earlier filters on the field, so only the current decimal limit
        // applies.
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(dec)});

        // The cached cash detail fields become the form's optional fields; resetForm binds them to
        // the view.
        optionalFields = OptionalFieldCache.getInstance(getActivity()).getCashDetailFields();
    }

    /**
     * Builds the snapshot from the current inputs and dates. If the amount is empty, "0" is also
     * written back into the field so the snapshot and the field agree.
     */
    private void buildCashDetail() {
        String amount = amountEdit.getText().toString();

        if (TextUtils.isEmpty(amount)) {
            amount = "0";
            amountEdit.setText(amount);
        }
        // cutNumberString turns the shown amount into a plain number string; if it returns "12,5"
        // and the separator is ",", the snapshot stores "12.5".
        String resultVal = CommonUtils.cutNumberString(getContext(), amount, true);
        Log.i("tag","amount=="+resultVal);
        if (",".equals(decimalSeparator)) {
            resultVal = resultVal.replaceAll(",", ".");
        }
        // A new model is built each time, so the earlier snapshot is replaced, not updated.
        cashDetail = new CashDetailModel();
        cashDetail.setRequestdate(requestDate);
        cashDetail.setRequireddate(requiredDate);
        cashDetail.setCurrency(currency);
        cashDetail.setAmount(resultVal);
        cashDetail.setDocdesc(descriptionEdit.getText().toString());
        cashDetail.setReference(referenceEdit.getText().toString());
        cashDetail.setComments(commentsEdit.getText().toString());
        cashDetail.setPjcrelateds(pjcRelated);
    }

    /**
     * Initialize RecyclerView with CashPjcAdapter
     */
    private void initRecyclerView() {
        // The adapter gets shownItems, so the list never shows more than two rows, plus the
        // separator and the decimals used for display.
        pjcAdapter = new CashPjcAdapter(getActivity(), shownItems,
                decimalSeparator, currencyDecimals);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        itemRecycler.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        itemRecycler.setAdapter(pjcAdapter);
        itemRecycler.setItemAnimator(new DefaultItemAnimator());
        itemRecycler.setBackgroundResource(R.color.white);
        
        // Set item listener for callbacks
        pjcAdapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueRemoved(int position) {
            }

            @Override
            public void onValueSet(int position, String value) {
                // PJC item clicked - navigate to detail page for editing
                CashPJCItemModel item = shownItems.get(position);
                CashPJCDetailActivity.launch(getContext(), currencyDecimals, item, position, true);
            }
        });
    }
    
    /**
     * Sets every label and hint from ResourceCache.getString2; it only writes texts and changes no
     * state.
     */
    private void loadLabels() {
        ResourceCache resCache = ResourceCache.getInstance(getActivity());
        
        // Request date label
        requestDateLabel.setText(resCache.getString2(R.string.c_requestdate));
        
        // Required date label
        requiredDateLabel.setText(resCache.getString2(R.string.c_requireddate));
        
        // Amount label
        amountLabel.setText(resCache.getString2(R.string.amount));
        
        // Reference label
        referenceLabel.setText(resCache.getString2(R.string.c_reference));
        
        // Description hint
        descriptionEdit.setHint(resCache.getString2(R.string.ts_doc_desc));
        
        // Comments hint
        commentsEdit.setHint(resCache.getString2(R.string.Comments));
        

        // Balance label
        balanceLabel.setText(resCache.getString2(R.string.c_balance));
        
        // PJC Related label
        pmFlagLabel.setText(resCache.getString2(R.string.PJC_Related));
        
        // More label
        moreLabel.setText(resCache.getString2(R.string.Common_More));
    }
    
    /**
     * Opens the detail screen only when the server has returned a docId; with an empty docId
     * nothing happens.
     */
    private void openDetailPage() {
        if (!TextUtils.isEmpty(docId)) {
            CashDetailActivity.start(getContext(), docId, false);
        }
    }
    
    // ========== Helper Methods ==========
    
    private void refreshBottomButtons() {
        // The old buttons are removed first; the ids 1 and 23 given here are the values
        // bottomButtonListener switches on.
        bottomButtonLayout.removeAllViews();
        bottomButtonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
        bottomButtonBar.addButton(R.string.APP_Save, 23, R.drawable.button_save);
    }
    
    /**
     * Checks or unchecks the PJC box, shows or hides the related section, and picks the Add or
     * More row from how many items are shown.
     */
    private void togglePmFlag() {
        if (TextUtils.equals("0", pjcRelated)) {
            pjcRelated = "1";
            pmFlagCheck.setBackgroundResource(R.drawable.check_box_selected);
            // Show PJC section
            relatedLayout.setVisibility(View.VISIBLE);
            itemRecycler.setVisibility(View.VISIBLE);
            if (shownItems != null && shownItems.size() >= 2) {
                addLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                // The early return skips the final line, so the More row stays visible when two
                // items are already shown.
                return;
            } else {
                addLayout.setVisibility(View.VISIBLE);
            }
        } else {
            pjcRelated = "0";
            pmFlagCheck.setBackgroundResource(R.drawable.check_box_unselected);
            // Hide PJC section
            relatedLayout.setVisibility(View.GONE);
            itemRecycler.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
        }
        // Reached when the box is unchecked and when it is checked with fewer than two items; in
        // both cases the More row is hidden.
        moreLayout.setVisibility(View.GONE);
    }

    /**
     * On focus gain, the field shows the plain number fully selected for easy replacement. On
     * focus loss, the text is normalized and reformatted to the given number of decimals.
     */
    private void formatAmount(EditText editText, String decimal, boolean hasFocus, boolean clearOnFocus) {
        if (hasFocus) {
            String amount = editText.getText().toString();

            // cutNumberString strips the display formatting so the user edits a bare number.
            String resultVal = CommonUtils.cutNumberString(getActivity(), amount, true);
            editText.setText(resultVal);
            editText.selectAll();
            editText.setSelectAllOnFocus(true);
        } else {
            String amount = editText.getText().toString();

            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            String resultVal = CommonUtils.cutNumberString(getActivity(), amount, true);
            if (",".equals(decimalSeparator)) {
                resultVal = resultVal.replaceAll(",", ".");
            }
            // For example, with decimal "2", an emptied field becomes "0", is parsed to 0.0 and is
            // passed to formatNumber with 2 places. The separator replacement runs first so that
            // Double.parseDouble sees a dot.
            String strNew = CommonUtils.formatNumber(getActivity(), Double.parseDouble(resultVal), Integer.parseInt(decimal),
                    clearOnFocus);

            amountEdit.setText(strNew);
        }
    }

    /**
     * Limits the field by its length in GB2312 bytes, not characters, so a character that takes
     * two bytes counts double toward maxBytes.
     */
    private void limitByteLength(final EditText editText, final int maxBytes) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                int byteLength = 0;
                try {
                    // If the charset is missing, byteLength stays 0 and the text is never trimmed.
                    byteLength = str.getBytes("GB2312").length;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                if (byteLength > maxBytes) {
                    // Only the last character is removed. setText fires afterTextChanged again, so
                    // a paste that overshoots is trimmed one character per pass until it fits; for
                    // example, a limit of 22 and a 25-byte single-byte text takes three passes.
                    str = str.substring(0, str.length() - 1);
                    editText.setText(str);
                    editText.setSelection(editText.length());
                    // A toast naming the limit is shown on each trimming pass.
                    String maxlengthtip = CommonUtil.formatMessage(ResourceCache.getInstance(getActivity()).getString2(R.string.MaxLengthTip),"" + maxBytes);
                    ToastUtils.showToast(maxlengthtip);
                }
            }
        });
    }
    
    // =========================================================================
    // Activity Result Handling
    // =========================================================================

    /** Approver selection result. */
    private static final int REQUEST_SHOW_APPROVAL_FLOW = 7;

    /** Attachment result. */
    private static final int REQUEST_ATTACHMENT = 160;

    /**
     * Handle results from Activities launched for this fragment.
     */
    public void handleResult(int requestCode, int resultCode, Intent intent) {
        // After the approver choice, the entry is sent again as request type 12; a missing intent
        // means the user backed out, and nothing is sent.
        if (requestCode == REQUEST_SHOW_APPROVAL_FLOW) {
            // User selected an approver, submit again with it
            if (intent == null) return;
            Bundle bundle = intent.getExtras();
            // The version decides which extra holds the approver: outside both ranges it is the
            // "nextappmore" string, with null becoming "", and inside them it is the approver of a
            // parcelable ApproverInfo.
            if (!CommonUtils.isBgVersion680Range(getContext()) && !CommonUtils.isBgVersion690Range(getContext())){
                nextApprover = bundle.getString("nextappmore")==null?"":bundle.getString("nextappmore");
            }else{
                ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
                nextApprover = approverInfo.getApprover();
            }


            // Type 12 relies on the docId that onNetCallBack stored from the "2" reply, together
            // with the approver read just above.
            submitRequest(12);
        } else if (requestCode ==  REQUEST_ATTACHMENT) {
            onAttachResult(intent);
        } else if (requestCode == 273) {
            // This request code's result is passed unchanged to the optional field view; a null
            // intent is ignored.
            if (intent == null) return;
            optionalFieldView.onOptionalFieldResult(requestCode, intent);
        } else if (requestCode == currencyRequestCode) {
            if (intent == null) return;
            CurrencyModel currencyModel = (CurrencyModel) intent.getSerializableExtra("currency");
            // Picking the currency already in use changes nothing. A different one updates the
            // currency, the decimals, the input filter, the amount's formatting, the label and the
            // PJC rows.
            if (!currencyModel.getCurrency().equals(currency)) {
                currency = currencyModel.getCurrency();
                currencyDecimals = currencyModel.getDecimals();
                if (TextUtils.isEmpty(currencyDecimals)) currencyDecimals = "2";
                int dec = Integer.parseInt(currencyDecimals);
                // The new filter is applied first, then the amount already typed is reformatted to
                // the new number of places, so it fits the new precision.
                amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(dec)});
                String amount = amountEdit.getText().toString();
                amount = CommonUtils.formatDecimal(amount, dec);
                amountEdit.setText(amount);
                currencyText.setText(currency);
                // Refresh PJC items to use the new decimal places
                pjcAdapter.setDecimalPlaces(currencyDecimals);
                // The rows are redrawn, so the shown PJC amounts use the new decimal places.
                pjcAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Handles two events: a loaded currency list, which opens the currency picker, and the result
     * of the signature check, which either submits or asks for a signature.
     */
    public void onCashEvent(CashEvent event) {
        String tag = event.getAction();
        if (TextUtils.equals(tag, CashEvent.CURRENCYENTRY_SUCCESS)) {
            // The payload is cast unchecked to a currency list and passed on as the picker's
            // "data" extra.
            List<CurrencyModel> dataList = (List<CurrencyModel>) event.getPayload();
            String currentCurrency = currencyText.getText().toString();
            if (TextUtils.isEmpty(currentCurrency)) {
                currentCurrency = "";
            }
            Intent intent = new Intent(getContext(), SelectCurrencyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) dataList);
            bundle.putString("currency", currentCurrency);
            // The picker is started from the host CashEntryActivity with currencyRequestCode, and
            // handleResult's matching branch reads the "currency" extra it returns.
            intent.putExtras(bundle);
            ((CashEntryActivity)getActivity()).
                    startActivityForResult(intent, currencyRequestCode);
        } else if (TextUtils.equals(tag, "CODE_CHECKSIGNATURESTR")) {
            // signature check result
            signatureStatus = (String) event.getPayload();
            // A status of "0" submits at once with no signature; any other status opens the
            // signature dialog, and submitRequest later attaches the signature image based on this
            // stored status.
            if (TextUtils.equals("0", signatureStatus)) {
                submitRequest(1);
            } else {
                // The dialog is dismissed only after submitRequest(1) has been called, so the
                // signature file is read while the dialog still holds it.
                PromptDialog.getInstance().showSignature(getContext(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With status "2" the dialog stays open until LinePathView.hasSignature is set. Other
                        // non-zero statuses let the user submit without it.
                        if (TextUtils.equals("2", signatureStatus) && !LinePathView.hasSignature) {
                            ToastHelper.showShortToast(ResourceCache.getInstance(getContext()).getString2(R.string.Public_ToBeAutograph));
                        } else {
                            // Any non-zero status other than "2", or "2" with a signature drawn,
                            // reaches this branch.
                            submitRequest(1);
                            PromptDialog.getInstance().dismiss();
                        }
                    }
                }, null, false);
            }
        }
    }

    /**
     * Delegates to the attachment area; its result comes back through handleResult with
     * REQUEST_ATTACHMENT.
     */
    public void openAttachment() {
        attachLayout.openAttach(getContext());
    }

    /**
     * Check if current entry data has been modified.
     * Compares all trackable inputs against the cashDetail snapshot.
     */
    public boolean isDataChanged() {
        // Checking for changes has a side effect: an empty amount field is filled with "0", just
        // as buildCashDetail does, so an emptied field counts as equal to the default.
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            amountEdit.setText("0");
        }

        String amount = CommonUtils.cutNumberString(getContext(), amountEdit.getText().toString(), true);
        Log.i("tag","amount=="+amount);
        if (",".equals(decimalSeparator)) {
            amount = amount.replaceAll(",", ".");
        }

        // 1. Basic field comparison with cashDetail snapshot
        if (!TextUtils.equals(requestDate, cashDetail.getRequestdate())) return true;
        if (!TextUtils.equals(requiredDate, cashDetail.getRequireddate())) return true;
        // A currency picked through handleResult differs from the snapshot, so it counts as a
        // change even if the amount was not touched.
        if (!TextUtils.equals(currency, cashDetail.getCurrency())) return true;
        if (!TextUtils.equals(amount, cashDetail.getAmount())) return true;
        if (!TextUtils.equals(descriptionEdit.getText().toString(), cashDetail.getDocdesc())) return true;
        if (!TextUtils.equals(referenceEdit.getText().toString(), cashDetail.getReference())) return true;
        if (!TextUtils.equals(commentsEdit.getText().toString(), cashDetail.getComments())) return true;
        if (!TextUtils.equals(pjcRelated, cashDetail.getPjcrelateds())) return true;

        // 2. Any PJC item counts as modified
        if (null != allItems && allItems.size() > 0) return true;

        // 3. Optional fields comparison
        if (optionalFields != null && optionalFields.size() > 0) {
            // Compares by index for optionalFields.size() entries, so the view's list and the
            // snapshot must hold at least that many entries. The first differing value reports a
            // change.
            List<OptionalfieldsModel> listOfs = optionalFieldView.getListOpf();
            for (int i = 0; i < optionalFields.size(); i++) {
                if (!TextUtils.equals(listOfs.get(i).getValue(), initialOptionalFields.get(i).getValue())) {
                    return true;
                }
            }
        }
        // Reached only when the dates, currency, amount, texts, PJC flag and optional values all
        // match the snapshot and no PJC item exists.
        return false;
    }

    /**
     * Pass the attachment result intent to attachLayout.
     */
    private void onAttachResult(Intent intent) {
        // The attachment area reads the added or removed files from the returned intent.
        attachLayout.handleResultIntent(intent);
    }

    /**
     * Reload the currency settings and reset the form.
     */
    public void reloadForm() {
        // Currency settings are reloaded first, because resetForm formats the default amount with
        // currencyDecimals and shows the currency.
        loadCurrencySettings();
        resetForm();
        // The attachment area is reset to its initial state with the stored permissions, as in
        // loadFieldPermissions.
        attachLayout.updateAttachData("0", null, firstPermission, secondPermission);
    }

    /**
     * Gaining focus on the reference, description or comments field sets pendingShow on the
     * keyboard manager; losing focus does nothing.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keyboardBinder.pendingShow = true;
        }
    }

    /**
     * Save PJC item from CashPJCDetailActivity callback
     * Updates both allItems and shownItems
     */
    public void saveItem(Bundle bundle) {
        if (bundle != null) {
            // A position of -1 comes from the Add row and means a new item; any other value is an
            // index into allItems.
            int position = bundle.getInt("position");
            CashPJCItemModel saveItem = (CashPJCItemModel) bundle.getSerializable("data");
            if (saveItem != null) {
                if (-1 == position) {
                    // Add new item
                    if (allItems == null) {
                        allItems = new ArrayList<>();
                    }
                    allItems.add(saveItem);
                    // New items join shownItems only while fewer than two are shown, keeping the
                    // display limit at two.
                    if (shownItems != null && shownItems.size() < 2) {
                        shownItems.add(saveItem);
                        pjcAdapter.setDecimalPlaces(currencyDecimals);
                        pjcAdapter.notifyDataSetChanged();
                    }
                    // Once two items are shown, the Add row gives way to the More row.
                    if(shownItems.size()>1){
                        addLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Update existing item
                    allItems.set(position, saveItem);
                    // Edits to items at index 2 or above change only allItems, since those items
                    // are not displayed; indices 0 and 1 are mirrored into shownItems.
                    if (position < 2) {
                        shownItems.set(position, saveItem);
                        pjcAdapter.setDecimalPlaces(currencyDecimals);
                        pjcAdapter.notifyDataSetChanged();
                    }
                }

            }
        }
    }

    /**
     * Remove a PJC item
     * Updates both allItems and shownItems
     */
    public void removeItem(Bundle bundle) {
        if (bundle != null) {
            int position = bundle.getInt("position");
            // Removes by index from allItems, which stays the master list.
            allItems.remove(position);
            // Removing one of the first two rebuilds shownItems from allItems' first entries. For
            // example, with three items, removing index 0 leaves the former items 1 and 2 shown;
            // removing index 2 or above leaves the display as it was.
            if (position < 2) {
                shownItems.clear();
                if (allItems != null && allItems.size()>=2) {
                    shownItems.add(allItems.get(0));
                    shownItems.add(allItems.get(1));
                } else if(allItems != null && allItems.size()==1){
                    shownItems.addAll(allItems);
                }

                pjcAdapter.notifyDataSetChanged();
            }

            // After any removal, the Add or More row is chosen again from the shown count.
            if (shownItems != null && shownItems.size() >= 2) {
                moreLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onConfirm(String selectedDate, String flagValue, int dateFlag) {
        // dateFlag carries the id given to the CalendarDialog: 1 for the request date, 2 for the
        // required date.
        switch (dateFlag) {
            case 1:
                // The chosen date is stored in compact form, the same form as setTodayDate and the
                // snapshot, and only converted for display.
                requestDate = AppUtils.formatDateCompact(getContext(), selectedDate);

                requestDateText.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), requestDate, dateFormat));
                break;
            case 2:
                requiredDate = AppUtils.formatDateCompact(getContext(), selectedDate);

                requiredDateText.setText(AppUtils.formatDateByIndexOrDefault(getActivity(), requiredDate, dateFormat));
                break;
        }
    }

    /**
     * Send the entry to the server: 1 submits, 23 saves,
     * 12 submits with the selected next approver.
     */
    public void submitRequest(int requestType) {
        // Stored so that a "9" reply can repeat the same request type with validation turned off.
        this.requestType = requestType;

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String url = "";
        // The LinkedHashMap keeps insertion order, so "docid" is always the first parameter sent.
        map.put("docid", docId == null ? "" : docId);

        ArrayList<File> addAttachList = null;
        File signFile =null;
        // Type 12 sends only docid, nextapp and validate, plus an optional signature. The form
        // fields were sent with the earlier request that produced the docId.
        if (requestType == 12) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(),
                    "/app/cash/submit");
            map.put("nextapp", nextApprover == null ? "" : nextApprover);
            map.put("validate", validateFlag == null ? "1" : validateFlag);


            // The signature image goes along only when a signature was required (status not "0")
            // and LinePathView.hasSignature is set.
            if (!TextUtils.equals("0", signatureStatus) && LinePathView.hasSignature) {
                // The signature image is read from the prompt dialog's camera file.
                signFile = PromptDialog.getInstance().getCameraFile();
            }

        } else {
            // Submit and save send the same form fields and differ only in endpoint, and only
            // submit can attach a signature.
            if (requestType == 1) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(),
                        "/app/cash/submitdoc");
                if (!TextUtils.equals("0", signatureStatus) && LinePathView.hasSignature) {
                    signFile = PromptDialog.getInstance().getCameraFile();
                }
            } else if (requestType == 23) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, getContext(),
                        "/app/cash/save");
            }


            JSONArray oftArr = new JSONArray();
            if (optionalFields != null && optionalFields.size() != 0) {
                // If the optional fields fail their own check, the method returns before anything
                // is sent.
                if (!optionalFieldView.checkData()) return;
                oftArr = optionalFieldView.getOPtionalFieldDetailDate();
                if (oftArr == null) {
                    oftArr = new JSONArray();
                }
            }

            JSONArray pjcItems = new JSONArray();
            // An exception while building the items is ignored, so pjcItems keeps the items added
            // before it.
            try {
                if (null != allItems && allItems.size() > 0) {
                    for (CashPJCItemModel item : allItems) {
                        JSONObject jsonItem = new JSONObject();
                        // Each null property becomes an empty string, so every item always has all
                        // seven keys.
                        jsonItem.put("contract",item.getContract()==null ? "" :item.getContract());
                        jsonItem.put("fmtcontract",item.getFmtcontract()==null ? "" :item.getFmtcontract());
                        jsonItem.put("proj",item.getProj()==null ? "" :item.getProj());
                        jsonItem.put("category",item.getCategory()==null ? "" :item.getCategory());
                        jsonItem.put("costclasstype",item.getCostclasstype()==null ? "" :item.getCostclasstype());
                        jsonItem.put("resource",item.getResource()==null ? "" :item.getResource());
                        jsonItem.put("appliedamt",item.getAppliedamt()==null ? "" :item.getAppliedamt());
                        pjcItems.put(jsonItem);
                    }
                }
            } catch (Exception e) {
            }



            if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                amountEdit.setText("0");
            }
            // The amount is normalized as in buildCashDetail, so the server receives the same
            // dot-separated form that the snapshot stores.
            String amount = CommonUtils.cutNumberString(getContext(), amountEdit.getText().toString(), true);
            Log.i("tag","amount=="+amount);
            if (",".equals(decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }
           String docDesc = descriptionEdit.getText().toString();

            String refe = referenceEdit.getText().toString();
             String comm = commentsEdit.getText().toString();
            // Newly added attachment files are uploaded as "photo" parts, and the ids of removed
            // attachments go as a JSON array in "photoid".
            addAttachList = attachLayout.getAddAttachList();
            List<String> deleteList =  attachLayout.getDeleteAttachList();

            JSONArray deleteAttachArr = new JSONArray();
            if(null !=deleteList&& deleteList.size()>0){
                for (int i =0; i<deleteList.size();i++){
                    deleteAttachArr.put(deleteList.get(i));
                }
            }
             try {
                 map.put("docid", docId == null ? "" : docId);

                 map.put("requestdate", requestDate == null ? "" : requestDate);
                 map.put("requireddate",requiredDate == null ? "" : requiredDate);
                 map.put("currency", currency == null? "" : currency);
                 map.put("currdec", currencyDecimals == null? "" : currencyDecimals);
                 map.put("amount", amount == null? "0" : amount);
                 map.put("docdesc", docDesc == null ? "" : docDesc);
                 map.put("reference", refe == null ? "" : refe);
                 map.put("comments", comm == null? "" : comm);
                 // The optional fields are sent as a JSON array string, which is empty when the
                 // form has none.
                 map.put("optionalfields", oftArr.toString());
                 map.put("pjcrelateds", pjcRelated == null? "0" : pjcRelated);
                 map.put("pjcitems", pjcItems.toString());
                 map.put("validate", validateFlag == null ? "1" : validateFlag);
                 map.put("photoid",deleteAttachArr.toString()); // deleted attachments
             }catch (Exception e){
                 e.printStackTrace();
             }
        }

        EasyRequest easyRequest = EasyRequest.getInstance();
        RequestBuilder builder =  RequestBuilder.create().setParams(map).build(getContext()).tag("POST_SUCCESS");
        // The signature file goes under "file" and the added attachments under "photo"; this
        // fragment receives the reply in onNetCallBack or onNetCallBackError.
        easyRequest.uploadFileList(url, builder, this,null, "file",signFile,"photo",addAttachList);
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
        // With code "2", the docid of the first approval entry is kept and its approver groups
        // open SelectApproverActivity. The choice returns to handleResult, which calls
        // submitRequest(12).
        if (TextUtils.equals("2", code)) {
            List<ApprovesModel> approvesModels = CommonUtils.parseApproves(jsonObject);
            // Only the first entry returned by parseApproves is used.
            ApprovesModel detailModel = approvesModels.get(0);
            docId = detailModel.getDocid();
            Intent intent = new Intent(getActivity(), SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList) detailModel.getAppgroups());
            intent.putExtras(bundle);
            ((CashEntryActivity) getActivity()).startActivityForResult(intent, REQUEST_SHOW_APPROVAL_FLOW);
        } else if (!TextUtils.equals("0", code) && !TextUtils.equals("10", code)) {
            // Code "9" repeats the same request with the returned docid and validation turned off;
            // other codes besides "0" and "10" do nothing.
            if (TextUtils.equals("9", code)) {
                // Resubmit with validation turned off
                docId = CommonUtils.parseFailData(jsonObject).getDocid();
                validateFlag = "0";
                submitRequest(requestType);
            }
        } else {
            // For "0" and "10", a CASHDETAILACTIVITY_REFRESH broadcast goes out, the returned
            // docid is stored and the detail page opens.
            Intent intentRefresh = new Intent();
            intentRefresh.setAction("CASHDETAILACTIVITY_REFRESH");
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intentRefresh);
            docId = CommonUtils.parseFailData(jsonObject).getDocid();
            openDetailPage();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object obj) {
        // Only code "3" is handled: the docid of the first "datas" entry is kept so a later
        // request reuses it, and a malformed payload is ignored.
        if (TextUtils.equals("3", code)) {
            // update docid
            try {
                JSONObject jsonObject = (JSONObject) obj;
                // optString returns "" when the key is missing, so docId may become empty and the
                // next request creates a new document.
                docId = jsonObject.getJSONArray("datas").getJSONObject(0).optString("docid");
            } catch (Exception e) {
            }
        }

    }
}
