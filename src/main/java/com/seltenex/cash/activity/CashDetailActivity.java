/*
 * Shows one cash application and either lets its owner edit, save, submit, unsubmit or delete it,
 * or lets an approver act on it, depending on the isApprove extra. initData parses the intent,
 * reads field permissions and preferences, builds the presenter, the P/PJC list adapter and the
 * custom keyboard, then asks the presenter for the document. A CashEvent tagged DETAIL_SUCCESS,
 * received through EventBus, hands the model list to fillDetail, which copies it into fields and
 * views and builds the bottom buttons. Each bottom button resets the shared request fields and
 * leads, sometimes through a dialog, to submitAction, which posts the form to a path chosen by the
 * action code and stores that code in currentAction. onNetCallBack reads the reply code and then
 * finishes, reloads, asks for an approver or resends the same action with changed flags. P/PJC
 * item changes made in other screens come back as local broadcasts.
 */
package com.seltenex.cash.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.cache.lookup.ResourceCache;
import app.cash.adapter.CashPjcAdapter;
import app.cash.event.CashEvent;
import app.cash.presenter.CashPresenter;
import app.communication.ui.CommunicationRepository;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.event.ApproveEvent;
import app.form.keys.FormKeys;
import app.pr.lookup.PrNetwork;
import ui.popup.ListPopup;

import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.cash.model.CashDetailModel;
import com.seltenex.cash.model.CashPJCItemModel;
import com.seltenex.cash.model.CurrencyModel;
import com.seltenex.cashadvance.Model_CashApproveMainList;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.customkeyboard.BaseCustomKeyboard;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.customkeyboard.KeyboardFocusListener;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.dialog.SelectCurrencyActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.accessory.ToastUtils;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.image.BitmapCache;
import com.seltenex.tool.image.DiskCache;
import com.seltenex.tool.image.ImageCacheManager;
import com.seltenex.tool.image.ImageLoader;
import com.seltenex.tool.moreattachupload.MoreAttachLayoutUtils;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Cash application detail screen (create / approve modes).
 */
public class CashDetailActivity extends BaseActivity implements CalendarDialog.ConfirmListener, View.OnFocusChangeListener, NetCallBack, ApproveSubmitter.ApproveCallback {

    /**
     * Header rows of the three collapsible sections (main, related P/PJC items and optional
     * fields) and the arrows turned when each is toggled; mainExpanded, relatedExpanded and
     * optExpanded record which sections are open.
     */
    protected LinearLayout mainLayout;
    protected LinearLayout mainGroupLayout;
    protected ImageView mainArrow;
    protected LinearLayout relatedLayout;

    protected ImageView relatedArrow;
    protected LinearLayout optLayout;
    protected ImageView optArrow;
    protected ImageView employeeImage;
    protected TextView employeeInitial;
    protected TextView employeeName;
    protected LinearLayout employeeNameLayout;

    protected TextView requestDateLabel;
    protected TextView requestDateView;
    protected TextView requiredDateLabel;
    protected TextView requiredDateView;
    protected TextView amountLabel;
    /**
     * Amount field, typed through the custom numeric keyboard; onKeyboardInput reformats it on
     * each focus change, and a DecimalDigitsInputFilter set in fillDetail and after a currency
     * change limits it to the currency's decimal places.
     */
    protected EditText amountEdit;
    protected TextView currencyView;
    protected LinearLayout balanceLayout;
    protected TextView balanceLabel;
    /**
     * Visible only when the owner's document has status "3" (see setupButtons); resetArrows hides
     * it at start.
     */
    protected TextView balance;
    protected TextView referenceLabel;
    /**
     * Limited to 22 GB2312 bytes by limitLength in initViews; the description is limited to 60.
     */
    protected EditText referenceEdit;

    protected LinearLayout pmFlagLayout;
    protected TextView pmFlagLabel;
    protected ImageView pmFlagIcon;

    protected EditText descriptionEdit;
    protected EditText commentsEdit;
    //P/PJC

    protected TextView moreLabel;
    protected LinearLayout moreLayout;
    protected LinearLayout addLayout;
    //OptionalFields

    protected OptionalFieldView optionalFieldView;
    //附件
    protected MoreAttachLayoutUtils attachLayoutUtils;
    /**
     * Shows cashPjcItems, the preview of at most two P/PJC items; the rest are reached through
     * moreLayout.
     */
    protected RecyclerView recyclerView;
    protected CashPjcAdapter pjcItemAdapter;

    protected ApproveTrailLoader trailData;

    //bottom
    protected LinearLayout bottomButtonLayout;
    /**
     * Fills bottomButtonLayout with buttons whose tag carries a mark id that actionListener
     * switches on.
     */
    protected ButtonBar bottomButtonAdapter;
    //data

    protected CashPresenter presenter;
    /**
     * Decimal places of the current currency, kept as a string and parsed with Integer.parseInt
     * where used; fillDetail and the currency result set it to "2" when the server sends it empty.
     */
    protected String decimals;
    protected String currency;
    /**
     * Both dates are kept in the compact form returned by AppUtils.formatDateCompact and are sent
     * in that form; only the views show them in dateFormat.
     */
    protected String requestDate;
    protected String requiredDate;
    /**
     * "1" when the document is linked to P/PJC items and "0" otherwise; toggleRelated flips it,
     * and submitAction sends "0" when it is still null.
     */
    protected String pjcRelated;

    /**
     * Holds at most the first two entries of allPjcItems. It is only cleared and refilled, never
     * reassigned, so its indexes 0 and 1 name the same items as in allPjcItems.
     */
    protected List<CashPJCItemModel> cashPjcItems = new ArrayList<CashPJCItemModel>();
    /**
     * Every P/PJC item of the document; submitAction sends this whole list as pjcitems and the
     * list screen receives it. fillDetail replaces it with the model's list, which may be null.
     */
    protected List<CashPJCItemModel> allPjcItems = new ArrayList<CashPJCItemModel>();
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<OptionalfieldsModel>();

    /**
     * Request code for currency selection.
     */
    protected final int requestCurrency = 100;

    /**
     * Document id sent with every request; empty for a new document, in which case loadDocument
     * loads nothing. In approve mode it is only the part of the intent id before "$_$".
     */
    protected String docId;

    protected String decimalSeparator;
    protected String dateFormat;
    protected String showCurrencyFlag;
    /////Approve

    protected RemoteDataLoader sessionHelper;
    /**
     * validateFlag, nextApprover and memo, together with appGroupCode and noCheck, are inputs
     * shared between the button handlers, the dialogs, the approver result and submitAction;
     * actionListener resets all five on each button press.
     */
    protected String validateFlag;
    protected String nextApprover;
    protected String memo;
    protected String transferTo;

    /**
     * Employee of the document, read in fillDetail; the approver header and the transfer dialog
     * use it.
     */
    protected String docEmp;

    protected PrNetwork approvePresenter;
    protected ApproveSubmitter approvalHelper;
    protected TransferHelper transferPresenter;
    protected String appGroupCode;

    /**
     * "false" after each button press; in approve mode a reply with code "9" sets it to "true" and
     * the same action is sent again.
     */
    protected String noCheck;
    /**
     * True only for the owner's document with status "0" or "4"; setupButtons decides it, and
     * updateEditable, the add button and the optional fields follow it.
     */
    protected boolean editable;
    /**
     * The full intent id, including its "$_$" part, put into the docids array of approval, reject,
     * rollback and transfer requests.
     */
    protected String approveDocId;
    protected boolean isApprove;

    /**
     * Sent as wfversion when a reject first asks for rollback information (button mark 6).
     */
    protected String wfVersion;
    protected List<Model_CashApproveMainList> approveList = new ArrayList<>();
    /**
     * Sent as tid with the approve-modify request and passed to RollBackListActivity.
     */
    protected String tid;
    // whether an electronic signature is required
    protected String isSignature;

    private PromptDialog inputDialog;

    protected String photoId;

    /**
     * Action code of the last submitAction call; onNetCallBack and the approver branch of
     * onActivityResult read it to decide what follows a reply.
     */
    protected int currentAction;

    protected boolean mainExpanded;

    protected boolean relatedExpanded;

    protected boolean optExpanded;

    /**
     * Bound only to amountEdit in initKeyboard; onKeyboardInput sets its maximum decimals from
     * decimals before each reformat.
     */
    protected BaseCustomKeyboard numberKeyboard;

    protected CustomKeyboardManager keyboardManager;

    /**
     * Buttons past the first three when the approval bar would hold five or more; the popup opened
     * by the More button (mark 18) lists them.
     */
    private ArrayList<HomeImageBean> moreButtons = new ArrayList<>();

    protected LinearLayout docNumberLayout;
    protected TextView docNumberLabel;
    protected TextView docNumber;

    /**
     * Starts the activity for the given document.
     */
    public static void start(Context context, String docid, boolean isApprove) {

        // The intent extras docid and isApprove are the two values parseIntent reads back.
        Intent intent = new Intent(context, CashDetailActivity.class);
        intent.putExtra("docid", docid);
        intent.putExtra("isApprove", isApprove);
        context.startActivity(intent);
    }

    @Override
    protected void initViews() {

        // Paired with the unregister call in releaseResources; without it onDataSynEvent would
        // never get the loaded document or the currency list.
        EventBus.getDefault().register(this);

        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        mainGroupLayout = (LinearLayout) findViewById(R.id.llgroup_main);

        mainArrow = (ImageView) findViewById(R.id.iv_main);
        relatedLayout = (LinearLayout) findViewById(R.id.ll_related);
        relatedArrow = (ImageView) findViewById(R.id.iv_related);
        optLayout = (LinearLayout) findViewById(R.id.ll_opt);
        optArrow = (ImageView) findViewById(R.id.iv_opt);

        employeeImage = (ImageView) findViewById(R.id.iv_employee);
        employeeInitial = (TextView) findViewById(R.id.tv_employee);
        employeeName = (TextView) findViewById(R.id.tv_empname);
        employeeNameLayout = (LinearLayout) findViewById(R.id.ll_empname);

        requestDateLabel = (TextView) findViewById(R.id.tv_requestdateres);
        requestDateView = (TextView) findViewById(R.id.tv_requestdate);
        requiredDateLabel = (TextView) findViewById(R.id.tv_requireddateres);
        requiredDateView = (TextView) findViewById(R.id.tv_requireddate);
        amountLabel = (TextView) findViewById(R.id.tv_amountres);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        currencyView = (TextView) findViewById(R.id.tv_currency);
        balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
        balanceLabel = (TextView) findViewById(R.id.tv_balanceres);
        balance = (TextView) findViewById(R.id.tv_balance);
        referenceLabel = (TextView) findViewById(R.id.tv_referenceres);
        referenceEdit = (EditText) findViewById(R.id.et_reference);
        pmFlagLayout = (LinearLayout) findViewById(R.id.ll_pmflag);
        pmFlagLabel = (TextView) findViewById(R.id.tv_pmflagres);
        pmFlagIcon = (ImageView) findViewById(R.id.iv_pmflag);
        descriptionEdit = (EditText) findViewById(R.id.et_description);
        commentsEdit = (EditText) findViewById(R.id.et_comments);

        //P/PJC
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        moreLabel = (TextView) findViewById(R.id.tv_moreres);
        moreLayout = (LinearLayout) findViewById(R.id.ll_more);
        addLayout = (LinearLayout) findViewById(R.id.ll_add);

        //可选字段
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        //附件的初始化
        attachLayoutUtils = (MoreAttachLayoutUtils) findViewById(R.id.moreAttachLayoutUtils);

        //其他 Bottom bar
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);

        docNumberLayout = (LinearLayout) findViewById(R.id.ll_docnumber);
        docNumberLabel = (TextView) findViewById(R.id.tv_docnumberres);
        docNumber = (TextView) findViewById(R.id.tv_docnumber);

        // Stays hidden until fillDetail finds a non-empty document number.
        docNumberLayout.setVisibility(View.GONE);
        //描述/参考 限制长度
        limitLength(referenceEdit, 22);
        limitLength(descriptionEdit, 60);
        bindClicks();

        // The two device ids are only written to the log.
        String deviceId = AppUtils.instance.getDeviceId(CashDetailActivity.this);
        String deviceUuid = AppUtils.instance.getDeviceUuid(CashDetailActivity.this);
        Log.i("tag", "getDeviceId==" + deviceId);
        Log.i("tag", "getDeviceId15==" + deviceUuid);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cash_create_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * onBroadcastReceived handles exactly these four actions; an action left out here would never
     * reach it.
     */
    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("CASHPJCDETAILACTIVITY_DEL");
        filter.addAction("CASHPJCDETAILACTIVITY_UPDATA");
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters: parseIntent sets isApprove, which loadPermissions reads, and init
        // creates the presenter and list adapter that loadDocument and the later fillDetail use.
        inputDialog = PromptDialog.getInstance();
        parseIntent();
        loadPermissions();
        init();
        setLabels();
        loadDocument();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.cash);
        navBar.setHomeAsUp(this);
    }

    /**
     * Builds the finddoc URL with the docid parameter and asks the presenter to load it;
     * fillDetail runs when the DETAIL_SUCCESS event arrives. Also called after unsubmit, after
     * code "10" replies and after the countersign list broadcast, so the screen is rebuilt from
     * fresh server data.
     */
    private void loadDocument() {
        if (TextUtils.isEmpty(docId)) {
            return;
        }
        String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(this, "/app/cash/finddoc", "docid", docId);
        presenter.loadDetails(url);
    }

    /**
     * A missing docid extra becomes "". In approve mode the id must contain "$_$": for AB12$_$7,
     * docId becomes AB12 and approveDocId keeps AB12$_$7; without the separator indexOf gives -1
     * and substring throws. The transfer, rollback and approval helpers are created only in this
     * mode.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            isApprove = intent.getBooleanExtra("isApprove", false);
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            if (isApprove) {
                approveDocId = docId;
                docId = docId.substring(0, docId.indexOf("$_$"));
                transferPresenter = new TransferHelper(ApproveSubmitter.TYPE_CASH);
                // handler is set by a field initializer, so it already exists here; its message
                // 108 case is the one that reads RollBackInfoModel.
                approvePresenter = new PrNetwork(this, handler);
                approvalHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_CASH, ApproveSubmitter.TYPE_NONE);
                approvalHelper.setCallback(this);
            }
        }

    }

    protected String plusSign;
    private String allowCountersign;
    private String todoAction;
    private String bgVersion;

    /**
     * All three sections start open, so each arrow is turned to the 180 degree position the click
     * handlers use for the open state. The currency chooser shows only when showCurrencyFlag is
     * "1", and the balance row is hidden until setupButtons sees status "3".
     */
    private void resetArrows() {
        if (TextUtils.equals("1", showCurrencyFlag)) {
            currencyView.setVisibility(View.VISIBLE);
        } else {
            currencyView.setVisibility(View.GONE);
        }

        balanceLayout.setVisibility(View.GONE);
        mainExpanded = true;
        CommonUtils.rotateImage(0, 180, mainArrow);
        relatedExpanded = true;
        CommonUtils.rotateImage(0, 180, relatedArrow);
        optExpanded = true;
        CommonUtils.rotateImage(0, 180, optArrow);
    }

    /**
     * Only amountEdit uses the custom keyboard, and its focus changes go to onKeyboardInput. The
     * reference, description and comments fields instead get onFocusChange, which only raises
     * keyboardManager.pendingShow.
     */
    private void initKeyboard() {
        keyboardManager = new CustomKeyboardManager(this, new KeyboardFocusListener() {
            @Override
            public void onVisibilityChanged(EditText editText, boolean hasFocus) {
                onKeyboardInput(editText, hasFocus);
            }
        });

        numberKeyboard = new BaseCustomKeyboard(this, R.xml.stock_price_num_keyboard) {
            @Override
            public boolean handleKey(EditText edit, int primaryCode) {
                return false;
            }
        };

        keyboardManager.bindEditText(amountEdit, numberKeyboard);
        referenceEdit.setOnFocusChangeListener(this);
        descriptionEdit.setOnFocusChangeListener(this);
        commentsEdit.setOnFocusChangeListener(this);
    }

    /**
     * The adapter gets decimalSeparator and decimals at construction; fillDetail and the currency
     * result later pass new decimals through setDecimalPlaces.
     */
    private void initPjcList() {
        pjcItemAdapter = new CashPjcAdapter(this, cashPjcItems, decimalSeparator, decimals);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(pjcItemAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setBackgroundResource(R.color.white);
        pjcItemAdapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int i, String str) {
                // The debounce check drops taps that come too soon after the last one, so one tap
                // opens one detail screen.
                if (CommonUtils.isDebounceElapsed()) {

                    // The row index i is also the item's index in allPjcItems, because the preview
                    // holds its first two items; updatePjcItem and removePjcItem read a position
                    // with the same meaning.
                    CashPJCItemModel model = cashPjcItems.get(i);
                    CashPJCDetailActivity.launch(CashDetailActivity.this, decimals, model, i, editable);
                }
            }

            @Override
            public void onValueRemoved(int i) {

            }

        });
    }

    /**
     * Labels and hints come from ResourceCache.getString2 rather than directly from resources.
     */
    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        requestDateLabel.setText(cache.getString2(R.string.c_requestdate));
        requiredDateLabel.setText(cache.getString2(R.string.c_requireddate));
        amountLabel.setText(cache.getString2(R.string.amount));
        referenceLabel.setText(cache.getString2(R.string.c_reference));
        descriptionEdit.setHint(cache.getString2(R.string.ts_doc_desc));
        commentsEdit.setHint(cache.getString2(R.string.Comments));
        balanceLabel.setText(cache.getString2(R.string.c_balance));
        pmFlagLabel.setText(cache.getString2(R.string.PJC_Related));
        moreLabel.setText(cache.getString2(R.string.Common_More));
        docNumberLabel.setText(cache.getString2(R.string.BelvaTro_DocNo));
    }

    /**
     * Every handler uses throttleFirst(1, SECONDS), so only the first click in each second runs,
     * which prevents double dialogs and double screen launches.
     */
    private void bindClicks() {
        RxView.clicks(requestDateView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {

                        String currentDate = AppUtils.formatDateDash(CashDetailActivity.this, requestDate);
                        // The type 1 passed here, and 2 for the required date below, comes back to
                        // onConfirm and tells which date was picked.
                        CalendarDialog dialog = new CalendarDialog(CashDetailActivity.this, CashDetailActivity.this, 1, false);
                        dialog.setSingleDate(currentDate);
                        dialog.show();

                    }
                });
        RxView.clicks(requiredDateView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        String currentDate = AppUtils.formatDateDash(CashDetailActivity.this, requiredDate);
                        CalendarDialog dialog = new CalendarDialog(CashDetailActivity.this, CashDetailActivity.this, 2, false);
                        dialog.setSingleDate(currentDate);
                        dialog.show();
                    }
                });
        RxView.clicks(currencyView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        ServerUrlBuilder.getInstance().buildUrlForDocemp(CashDetailActivity.this, "/app/cash/findcurrency");
                        // When a CURRENCYDETAIL_SUCCESS event brings the list, onDataSynEvent
                        // opens SelectCurrencyActivity with it.
                        presenter.loadCurrencies(true, ApproveSubmitter.TYPE_CASH);
                    }
                });
        RxView.clicks(pmFlagLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        toggleRelated();
                    }
                });

        RxView.clicks(moreLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // Opens the full list with allPjcItems, not the two-item preview.
                        CashPJCItemsListActivity.launch(CashDetailActivity.this, allPjcItems, decimals, editable);
                    }
                });

        RxView.clicks(addLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // With two items already previewed, a new one is added through the list
                        // screen; otherwise the detail screen opens with no model and position -1,
                        // which updatePjcItem treats as a new item.
                        if (cashPjcItems != null && cashPjcItems.size() >= 2) {
                            CashPJCItemsListActivity.launch(CashDetailActivity.this, allPjcItems, decimals, true);
                        } else {
                            CashPJCDetailActivity.launch(CashDetailActivity.this, decimals, null, -1, true);
                        }
                    }
                });

        RxView.clicks(mainLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        mainExpanded = !mainExpanded;
                        if (mainExpanded) {
                            CommonUtils.rotateImage(0, 180, mainArrow);
                            mainGroupLayout.setVisibility(View.VISIBLE);
                        } else {
                            CommonUtils.rotateImage(180, 0, mainArrow);
                            mainGroupLayout.setVisibility(View.GONE);
                        }
                    }
                });
        RxView.clicks(relatedLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // On opening, the same rule as in fillDetail applies: two previewed items
                        // show moreLayout, fewer show addLayout only when editable.
                        relatedExpanded = !relatedExpanded;
                        if (relatedExpanded) {
                            CommonUtils.rotateImage(0, 180, relatedArrow);
                            recyclerView.setVisibility(View.VISIBLE);
                            if (cashPjcItems != null && cashPjcItems.size() >= 2) {
                                moreLayout.setVisibility(View.VISIBLE);
                                addLayout.setVisibility(View.GONE);
                            } else {
                                if (editable)
                                    addLayout.setVisibility(View.VISIBLE);
                                else
                                    addLayout.setVisibility(View.GONE);
                                moreLayout.setVisibility(View.GONE);
                            }

                        } else {
                            CommonUtils.rotateImage(180, 0, relatedArrow);
                            recyclerView.setVisibility(View.GONE);
                            addLayout.setVisibility(View.GONE);
                            moreLayout.setVisibility(View.GONE);
                        }

                    }
                });

        RxView.clicks(optLayout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        optExpanded = !optExpanded;
                        if (optExpanded) {
                            CommonUtils.rotateImage(0, 180, optArrow);
                            optionalFieldView.setVisibility(View.VISIBLE);
                        } else {
                            CommonUtils.rotateImage(180, 0, optArrow);
                            optionalFieldView.setVisibility(View.GONE);
                        }

                    }
                });

    }

    private String endorseFlag;
    private CountersignRequester endorseRequest;

    private void setupButtons(String status, String showFlowStatus, String isTransfer, String update) {

        editable = false;
        bottomButtonLayout.removeAllViews();
        bottomButtonLayout.setVisibility(View.VISIBLE);

        if (isApprove) {
            ArrayList<HomeImageBean> homeImageBeans = new ArrayList<HomeImageBean>();
            bottomButtonLayout.removeAllViews();

            moreButtons.clear();
            endorseFlag = "0";
            if (TextUtils.equals("1", plusSign)) {

                if (TextUtils.equals("100", todoAction)) {
                    endorseRequest = new CountersignRequester(this);
                    homeImageBeans.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                    homeImageBeans.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10));
                } else {
                    endorseFlag = "1";
                    PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
                }

            } else {
                homeImageBeans.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                homeImageBeans.add(new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6));
                if (TextUtils.equals("1", isTransfer)) {
                    homeImageBeans.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                }
            }


            homeImageBeans.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
            // Endorsement (mark 24) appears only when countersign is allowed and plusSign is "0".
            if ("1".equals(allowCountersign) && TextUtils.equals("0", plusSign)) {
                //Endorsement
                homeImageBeans.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
            }


            // Example: plusSign "0", isTransfer "1" and allowCountersign "1" give five buttons
            // (approve 5, reject 6, transfer 8, trail 3, endorsement 24). Five is not below five,
            // so approve, reject and transfer go on the bar, a More button (mark 18) follows, and
            // trail and endorsement go into moreButtons. Without transfer the four buttons all go
            // straight on the bar.
            if (homeImageBeans.size() == 0) {
                bottomButtonLayout.setVisibility(View.GONE);
            } else {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                if (homeImageBeans.size() < 5) {
                    for (int i = 0; i < homeImageBeans.size(); i++) {
                        bottomButtonAdapter.addButton(homeImageBeans.get(i).getResId(), homeImageBeans.get(i).getCacheId(), homeImageBeans.get(i).getImgId());
                    }
                } else {
                    // the first three buttons are shown, the rest go under "More"
                    for (int i = 0; i < 3; i++) {
                        bottomButtonAdapter.addButton(homeImageBeans.get(i).getResId(), homeImageBeans.get(i).getCacheId(), homeImageBeans.get(i).getImgId());

                    }
                    if (homeImageBeans.size() != 4) {
                        bottomButtonAdapter.addButton(R.string.Common_More, 18, R.drawable.button_more);
                        for (int i = 3; i < homeImageBeans.size(); i++) {
                            // The More popup handler in case 18 recognises marks 24, 3 and 23 from
                            // these entries.
                            moreButtons.add(new HomeImageBean(homeImageBeans.get(i).getImgId(), ResourceCache.getInstance(this).getString2(homeImageBeans.get(i).getResId()), homeImageBeans.get(i).getCacheId()));
                        }
                    } else {
                        bottomButtonAdapter.addButton(homeImageBeans.get(3).getResId(), homeImageBeans.get(3).getCacheId(), homeImageBeans.get(3).getImgId());

                    }
                }

            }

        } else {
            // Status "0" or "4" enables editing and gives submit (1), save (23) and delete (2);
            // status "1" gives only unsubmit (4).
            if (TextUtils.equals("0", status) || TextUtils.equals("4", status)) {
                editable = true;
                bottomButtonAdapter.addButton(R.string.submit, 1, R.drawable.button_submit);
                bottomButtonAdapter.addButton(R.string.APP_Save, 23, R.drawable.button_save);
                bottomButtonAdapter.addButton(R.string.delete, 2, R.drawable.button_delete);
            } else if (TextUtils.equals("1", status)) {
                editable = false;
                bottomButtonAdapter.addButton(R.string.unsubmit, 4, R.drawable.button_unsubmit);
            } else if (TextUtils.equals("3", status)) {
                balanceLayout.setVisibility(View.VISIBLE);
            }
        }
        // Approve mode has already added the trail button above, so here it is added only for the
        // owner and only when showFlowStatus is "1".
        if (!isApprove && TextUtils.equals("1", showFlowStatus)) {
            bottomButtonAdapter.addButton(R.string.trail_title, 3, R.drawable.button_trail);
        }
        updateEditable();
    }

    /**
     * Uses only the first model; an empty or null list leaves the screen as it was. Both item
     * lists and the optional fields are cleared first so a reload does not keep stale entries.
     */
    private void fillDetail(List<CashDetailModel> models) {

        if (models == null || models.size() == 0) {
            return;
        }
        allPjcItems.clear();
        cashPjcItems.clear();
        optionalFields.clear();
        CashDetailModel model = models.get(0);

        requestDate = model.getRequestdate();
        requiredDate = model.getRequireddate();
        pjcRelated = model.getPjcrelateds();
        optionalFields = model.getOptionalfields();
        currency = model.getCurrency();
        decimals = model.getDecimals();
        docEmp = model.getDocemp();
        wfVersion = model.getWfversion();
        tid = model.getTid();
        photoId = model.getPhotoid();
        isSignature = model.getIssignature();
        // An empty decimals value would make the Integer.parseInt calls below throw, so it falls
        // back to "2".
        if (TextUtils.isEmpty(decimals)) {
            decimals = "2";
        }

        plusSign = model.getPlussign();
        allowCountersign = model.getAllowcountersign();
        todoAction = model.getTodoaction();
        allPjcItems = model.getPjcitems();
        // Fills the preview with at most two items: three items give a preview of the first two,
        // one item gives a preview of one, none or null leaves it empty.
        if (allPjcItems != null && allPjcItems.size() >= 2) {
            cashPjcItems.add(allPjcItems.get(0));
            cashPjcItems.add(allPjcItems.get(1));
        } else if (allPjcItems != null && allPjcItems.size() == 1) {
            cashPjcItems.addAll(allPjcItems);
        }
        pjcItemAdapter.setDecimalPlaces(decimals);
        pjcItemAdapter.notifyDataSetChanged();
        // A date that cannot be formatted leaves an empty view instead of stopping the fill.
        try {
            requestDateView.setText(AppUtils.formatDateByIndexOrDefault(this, requestDate, dateFormat));
        } catch (Exception e) {
            requestDateView.setText("");
        }

        try {
            requiredDateView.setText(AppUtils.formatDateByIndexOrDefault(this, requiredDate, dateFormat));
        } catch (Exception e) {
            requiredDateView.setText("");
        }
        String s;

        // Example: amount "1500" with decimals "2" is formatted by CommonUtils.formatNumber with
        // two places and the format flag on.
        s = CommonUtils.formatNumber(this, Double.parseDouble(model.getAmount()), Integer.parseInt(decimals), true);
        amountEdit.setText(s);
        currencyView.setText(currency);

        int decimalsInt = Integer.parseInt(decimals);
        amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(decimalsInt)});

        balanceLayout = (LinearLayout) findViewById(R.id.ll_balance);
        balanceLabel = (TextView) findViewById(R.id.tv_balanceres);
        balance = (TextView) findViewById(R.id.tv_balance);
        referenceLabel = (TextView) findViewById(R.id.tv_referenceres);
        referenceEdit.setText(model.getReference());
        balance.setText(model.getBalance());
        descriptionEdit.setText(model.getDocdesc());
        commentsEdit.setText(model.getComments());

        if (TextUtils.isEmpty(model.getDocnumber())) {
            docNumberLayout.setVisibility(View.GONE);
        } else {
            docNumberLayout.setVisibility(View.VISIBLE);
            docNumber.setText(model.getDocnumber());
        }

        // The status is first passed as is; in approve mode it is then replaced below and the
        // attachment data updated a second time.
        attachLayoutUtils.updateAttachData(model.getStatus(), model.getAttach(), officePermission, approvePermission);
        String statusattach = model.getStatus();

        // In approve mode the attachment status becomes "0" when approvePermission is "1", or when
        // officePermission is "1" and the document has no photoid.
        if (isApprove) {
            if (TextUtils.equals("1", approvePermission)) {
                statusattach = "0";
            } else if (TextUtils.equals("1", officePermission)) {
                if (TextUtils.isEmpty(model.getPhotoid())) {
                    statusattach = "0";
                }
            }
            attachLayoutUtils.updateAttachData(statusattach, model.getAttach(), officePermission, approvePermission);
        }

        // Must run before the P/PJC and optional field blocks below, since they read the editable
        // value it sets.
        setupButtons(model.getStatus(), model.getShowflow(), model.getIstransfer(), statusattach);

        // endorseFlag is set inside setupButtons, so this check has to follow it; a "1" passes
        // status "1" to the attachments.
        if (TextUtils.equals("1", endorseFlag)) {
            attachLayoutUtils.updateAttachData("1", model.getAttach(), officePermission, approvePermission);
        }

        // The related section shows only when pjcRelated is "1"; the add button also needs
        // editable, and two previewed items show moreLayout instead.
        if (TextUtils.equals("1", pjcRelated)) {
            pmFlagIcon.setBackgroundResource(R.drawable.check_box_selected);
            relatedLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (cashPjcItems != null && cashPjcItems.size() >= 2) {
                addLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
            } else {
                if (editable) addLayout.setVisibility(View.VISIBLE);
                else addLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.GONE);
            }
        } else {
            pmFlagIcon.setBackgroundResource(R.drawable.check_box_unselected);
            relatedLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
            moreLayout.setVisibility(View.GONE);
        }
        // With no optional fields both the view and its section header are hidden; otherwise the
        // fields get the keyboard manager and the editable flag.
        if (optionalFields != null && optionalFields.size() > 0) {
            optionalFieldView.setVisibility(View.VISIBLE);
            optionalFieldView.setIsOtherChange(keyboardManager);
            optionalFieldView.setOptionalFields(optionalFields, editable);
        } else {
            optionalFieldView.setVisibility(View.GONE);
            optLayout.setVisibility(View.GONE);
        }
        // Approve-mode header: the employee is looked up by docEmp, falling back to docEmp itself
        // as the name. Without a photo path the initials are drawn on a coloured image; with one
        // the photo is loaded from the server base URL plus that path. Any exception hides the
        // whole header.
        if (isApprove) {
            try {
                employeeNameLayout.setVisibility(View.VISIBLE);
                CommunicationModel communicationModel = CommunicationRepository.getInstance().findByEmpid(docEmp);
                String empName = communicationModel == null ? docEmp : communicationModel.getEmpname();
                if (communicationModel == null || TextUtils.isEmpty(communicationModel.getPhotopath())) {
                    employeeInitial.setVisibility(View.VISIBLE);
                    employeeImage.setImageResource(R.color.btn_blue_hover);
                    employeeInitial.setText(InitialsHelper.getInstance().getInitials(empName));
                } else {
                    employeeInitial.setVisibility(View.GONE);
                    ImageCacheManager imageCacheManager = new ImageCacheManager(this);

                    BitmapCache memoryCache = imageCacheManager.getMemoryCache();
                    DiskCache placardCache = imageCacheManager.getPlacardCache();
                    ImageLoader imageLoader = new ImageLoader(PSAApplication.getInstance(), memoryCache, placardCache);
                    imageLoader.displayImage(employeeImage, ServerUrlBuilder.getBaseUrl(CashDetailActivity.this) + "/" + communicationModel.getPhotopath(), R.drawable.icon_contact1);
                }
                employeeName.setText(empName);
            } catch (Exception e) {
                employeeNameLayout.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Enables or disables every input at once from editable, so setupButtons can lock the form
     * with one call.
     */
    private void updateEditable() {
        requestDateView.setEnabled(editable);
        requiredDateView.setEnabled(editable);
        currencyView.setEnabled(editable);
        pmFlagLayout.setEnabled(editable);
        pmFlagLayout.setEnabled(editable);
        commentsEdit.setEnabled(editable);
        amountEdit.setEnabled(editable);
        descriptionEdit.setEnabled(editable);
        referenceEdit.setEnabled(editable);
    }


    /**
     * On focus gain the text is passed through cutNumberString and selected so typing replaces it.
     * On focus loss an empty field counts as "0", and with a comma separator commas become dots so
     * Double.parseDouble can read it: if cutNumberString returns 12,50, then 12.50 parses as 12.5
     * and is formatted with decimal places, 2 when decimal is empty. The result is written to
     * amountEdit.
     */
    private void formatAmount(EditText _et, String decimal, boolean hasFocus, boolean isFormat) {
        if (hasFocus) {
            _et.setText(CommonUtils.cutNumberString(this, _et.getText().toString(), true));
            _et.selectAll();
            _et.setSelectAllOnFocus(true);
        } else {
            String amount = _et.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                amount = "0";
            }
            amount = CommonUtils.cutNumberString(this, amount, true);
            if (",".equals(decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }
            String value = CommonUtils.formatNumber(this, Double.parseDouble(amount), Integer.parseInt(TextUtils.isEmpty(decimal) ? "2" : decimal), isFormat);
            amountEdit.setText(value);
        }
    }

    /**
     * Reacts only to the amount field; the decimal limit is set on the keyboard before the value
     * is reformatted.
     */
    private void onKeyboardInput(EditText editText, boolean hasFocus) {
        if (amountEdit.getId() == editText.getId()) {
            numberKeyboard.setMaxDecimals(decimals);
            formatAmount(amountEdit, decimals, hasFocus, true);
        }
    }

    /**
     * The limit counts GB2312 bytes, not characters. onTextChanged keeps the start and length of
     * the latest change so afterTextChanged can cut back only the inserted part.
     */
    private void limitLength(final EditText _edit, final int len) {
        _edit.addTextChangedListener(new TextWatcher() {
            private int editStart;
            private int editCount;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editStart = start;
                editCount = count;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int number = 0;
                // This local string shadows the editable field inside the watcher.
                String editable = s.toString();
                try {
                    // If the charset is not supported, number stays 0 and nothing is trimmed.
                    number = editable.getBytes("GB2312").length;

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Example: with len 22, pasting text that brings the total to 30 bytes trims the
                // end of the pasted part; text already present before the paste stays.
                if (number > len) {
                    // The end of the newly inserted text is trimmed in one step until the whole
                    // text fits, and the toast is shown once.
                    int end = Math.min(editStart + editCount, editable.length());
                    int cut = CommonUtil.byteLimitCut(editable, editStart, end, len);
                    if (cut < end) {
                        s.delete(cut, end);
                        ToastUtils.showToast(CommonUtil.formatMessage(ResourceCache.getInstance(CashDetailActivity.this).getString2(R.string.MaxLengthTip), "" + len));
                    }
                }

            }
        });
    }

    /**
     * The field permission list is read from the approve or office key depending on mode. Id
     * "21801" sets officePermission and "21802" sets approvePermission, and fillDetail passes both
     * to the attachment view. Both stay null when the list is empty.
     */
    private void loadPermissions() {
        String key;
        List<FieldPermission> permissions = new ArrayList<FieldPermission>();
        if (isApprove)
            key = FormKeys.filePermissionApprove;
        else
            key = FormKeys.filePermissionOffice;
        permissions = PermissionUtils.getFieldPermissions(this, key);
        if (permissions != null && permissions.size() > 0) {
            for (FieldPermission permission : permissions) {
                if (TextUtils.equals("21801", permission.getId())) {
                    officePermission = permission.getAllowed();
                } else if (TextUtils.equals("21802", permission.getId())) {
                    approvePermission = permission.getAllowed();
                }
            }
        }
    }

    private void init() {
        // Preferences are read with MODE_MULTI_PROCESS so values written by other processes are
        // picked up.
        bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        sessionHelper = RemoteDataLoader.getInstance();
        presenter = new CashPresenter(this);

        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");

        showCurrencyFlag = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        // An empty separator is treated as "." so formatAmount and submitAction never try to swap
        // commas.
        if (TextUtils.isEmpty(decimalSeparator)) {
            decimalSeparator = ".";//默认点作为分隔符
        }
        trailData = ApproveTrailLoader.getInstance();

        bottomButtonAdapter = new ButtonBar(this, bottomButtonLayout);
        bottomButtonAdapter.setListener(actionListener);
        // getThreeValues returns a map, and only its "pmflag" entry is used here.
        String pmflag = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.empTypeKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.useProjKey, Context.MODE_MULTI_PROCESS).get("pmflag");
        String reimbursementMethod = CookieUtil.getPreferenceValue(this, CookieUtil.ReimbursementMethodKeys.prefFileName, CookieUtil.ReimbursementMethodKeys.reimbMethodKey, Context.MODE_MULTI_PROCESS);

        /***********初始化pjcAdapter****************/
        initPjcList();
        // The P/PJC section is offered only when both the pmflag and the reimbursement method
        // preference are "1".
        if (TextUtils.equals("1", pmflag) && TextUtils.equals("1", reimbursementMethod)) {
            pmFlagLayout.setVisibility(View.VISIBLE);
            relatedLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            pmFlagLayout.setVisibility(View.GONE);
            relatedLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
        // resetArrows runs after the keyboard is set up and expands all sections; fillDetail later
        // hides what the document does not use.
        initKeyboard();
        resetArrows();
    }


    /**
     * P/PJC展开等
     */
    private void toggleRelated() {
        // Only the value "0" switches the link on; "1" and a null value, as on a new document
        // before any load, both switch it off. So the first tap on a new document sets "0" and
        // hides the section. When two items are already previewed the method returns early with
        // moreLayout shown.
        if (TextUtils.equals("0", pjcRelated)) {
            pjcRelated = "1";
            pmFlagIcon.setBackgroundResource(R.drawable.check_box_selected);
            relatedLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (cashPjcItems != null && cashPjcItems.size() >= 2) {
                addLayout.setVisibility(View.GONE);
                moreLayout.setVisibility(View.VISIBLE);
                return;
            } else {
                addLayout.setVisibility(View.VISIBLE);
            }
        } else {
            pjcRelated = "0";

            pmFlagIcon.setBackgroundResource(R.drawable.check_box_unselected);
            relatedLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            addLayout.setVisibility(View.GONE);
        }
        moreLayout.setVisibility(View.GONE);
    }

    //权限
    protected String officePermission;
    protected String approvePermission;

    /**
     * Builds the request for one action code and posts it with any signature and attachment files.
     * CODE_SUBMIT and the approve (5) and reject (6) codes send only their own parameters; every
     * other code goes through the last branch, which adds the whole form. currentAction is stored
     * before any check, so a request stopped by optional field validation still changes it.
     */
    public void submitAction(int actionType) {
        currentAction = actionType;
        String url;
        LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
        param.put("docid", docId == null ? "" : docId);
        File signFile = null;
        ArrayList<File> fileList = null;
        // Reached only from the approver result in onActivityResult after CODE_SUBMITDOC, so it
        // carries only the chosen approver and the validate flag.
        if (CODE_SUBMIT == actionType) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/cash/submit");
            param.put("nextapp", nextApprover == null ? "" : nextApprover);
            param.put("validate", validateFlag == null ? "1" : validateFlag);
            // A signature file is attached only when isSignature is not "0" and a signature was
            // actually drawn.
            if (!TextUtils.equals("0", isSignature)) {
                if (LinePathView.hasSignature) {
                    signFile = PromptDialog.getInstance().getCameraFile();
                }

            }
        } else if (CODE_DELETE == actionType) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/cash/delete");
        } else if (CODE_UNSUBMIT == actionType) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/cash/unsubmit");
        } else if (5 == actionType) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/tdl/appcash");
            JSONArray docids = new JSONArray();
            docids.put(approveDocId);
            param.put("docids", docids.toString());
            param.put("approver", AppConfig.approver);
            param.put("nextapp", nextApprover == null ? "" : nextApprover);
            param.put("appgroupcode", appGroupCode == null ? "" : appGroupCode);
            param.put("memo", memo == null ? "" : memo);
            param.put("notcheck", noCheck == null ? "false" : noCheck);
        } else if (6 == actionType) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/tdl/rejcash");
            JSONArray docids = new JSONArray();
            docids.put(approveDocId);
            param.put("docids", docids.toString());
            param.put("memo", memo == null ? "" : memo);
            param.put("approver", AppConfig.approver);
            param.put("notcheck", noCheck == null ? "false" : noCheck);
        } else {
            if (CODE_SUBMITDOC == actionType) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/cash/submitdoc");
                if (!TextUtils.equals("0", isSignature)) {
                    if (LinePathView.hasSignature) {
                        signFile = PromptDialog.getInstance().getCameraFile();
                    }

                }
            } else if (CODE_SAVE == actionType) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/cash/save");
            } else if (CODE_APPROVEMODIFY == actionType) {
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/tdl/cashapprovemodify");
                JSONArray docids = new JSONArray();
                docids.put(approveDocId);
                param.put("docids", docids.toString());
                param.put("nextapp", nextApprover == null ? "" : nextApprover);
                param.put("memo", memo == null ? "" : memo);
                param.put("tid", tid == null ? "" : tid);
                param.put("notcheck", noCheck == null ? "" : noCheck);

            } else if (CODE_COUNTERSIGNMODIFY == actionType) { /////加签//
                url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(this, "/app/tdl/cashcountersignmodify");
                JSONArray docids = new JSONArray();
                docids.put(approveDocId);
                param.put("docids", docids.toString());
            } else {
                // An unknown code leaves the URL empty but still builds and posts the form.
                url = "";
            }
            JSONArray optionalFieldsJOSNArray = new JSONArray();

            // When the optional fields fail checkData, nothing is sent.
            if (optionalFields != null && optionalFields.size() != 0) {
                if (!optionalFieldView.checkData()) {
                    return;
                }
                optionalFieldsJOSNArray = optionalFieldView.getOPtionalFieldDetailDate();
                if (optionalFieldsJOSNArray == null) {
                    optionalFieldsJOSNArray = new JSONArray();
                }
            }
            // Each item becomes an object with nulls sent as ""; an exception while building stops
            // the loop and keeps the items already added.
            JSONArray pjcJSONArray = new JSONArray();
            try {
                if (allPjcItems != null && allPjcItems.size() > 0) {
                    for (CashPJCItemModel model : allPjcItems) {
                        JSONObject object = new JSONObject();
                        object.put("contract", model.getContract() == null ? "" : model.getContract());
                        object.put("fmtcontract", model.getFmtcontract() == null ? "" : model.getFmtcontract());
                        object.put("proj", model.getProj() == null ? "" : model.getProj());
                        object.put("category", model.getCategory() == null ? "" : model.getCategory());
                        object.put("costclasstype", model.getCostclasstype() == null ? "" : model.getCostclasstype());
                        object.put("resource", model.getResource() == null ? "" : model.getResource());
                        object.put("appliedamt", model.getAppliedamt() == null ? "" : model.getAppliedamt());
                        pjcJSONArray.put(object);
                    }
                }
            } catch (Exception e) {

            }
            // An empty amount is written back as "0" so the server always gets a number.
            if (TextUtils.isEmpty(amountEdit.getText().toString())) {
                amountEdit.setText("0");
            }
            String amount = CommonUtils.cutNumberString(this, amountEdit.getText().toString(), true);
            Log.i("tag", "amount==" + amount);
            // Example: with a comma separator a cut amount of 99,5 is sent as 99.5.
            if (",".equals(decimalSeparator)) {
                amount = amount.replaceAll(",", ".");
            }
            String docDesc = descriptionEdit.getText().toString();
            String reference = referenceEdit.getText().toString();
            String comments = commentsEdit.getText().toString();

            // Only newly added files are uploaded; removed attachments are sent by id in the
            // photoid JSON array.
            fileList = attachLayoutUtils.getAddAttachList();//获取需要新增的照片
            List<String> delAttachList = attachLayoutUtils.getDeleteAttachList();

            JSONArray jsonArray = new JSONArray();
            if (delAttachList != null && delAttachList.size() > 0) {
                for (int i = 0; i < delAttachList.size(); i++) {
                    jsonArray.put(delAttachList.get(i));
                }
            }

            try {
                // docid is put again with the same value; LinkedHashMap keeps its first position.
                param.put("docid", docId == null ? "" : docId);
                param.put("requestdate", requestDate == null ? "" : requestDate);
                param.put("requireddate", requiredDate == null ? "" : requiredDate);
                param.put("currency", currency == null ? "" : currency);
                param.put("currdec", decimals == null ? "" : decimals);
                param.put("amount", amount == null ? "0" : amount);
                param.put("docdesc", docDesc == null ? "" : docDesc);
                param.put("reference", reference == null ? "" : reference);
                param.put("comments", comments == null ? "" : comments);
                param.put("optionalfields", optionalFieldsJOSNArray.toString());
                param.put("pjcrelateds", pjcRelated == null ? "0" : pjcRelated);
                param.put("pjcitems", pjcJSONArray.toString());
                param.put("validate", validateFlag == null ? "1" : validateFlag);
                param.put("photoid", jsonArray.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The reply goes to onNetCallBack because this activity is passed as the NetCallBack;
        // signFile and fileList stay null for actions that set no files.
        EasyRequest.getInstance().uploadFileList(url, RequestBuilder.create().setParams(param).build(this).tag("POST_SUCCESS"), this, null, "file", signFile, "photo", fileList);
    }

    /**
     * Removes the item at the broadcast position from allPjcItems and rebuilds the preview only
     * when a previewed item was removed. Example: [A, B, C] minus index 0 gives [B, C] and a
     * preview of B and C; removing index 2 leaves the preview unchanged.
     */
    public void removePjcItem(Bundle bundle) {
        if (bundle != null) {
            int _pos = bundle.getInt("position");
            allPjcItems.remove(_pos);
            if (_pos < 2) {
                //更新recycleview
                cashPjcItems.clear();
                if (allPjcItems != null && allPjcItems.size() >= 2) {
                    cashPjcItems.add(allPjcItems.get(0));
                    cashPjcItems.add(allPjcItems.get(1));
                } else if (allPjcItems != null && allPjcItems.size() == 1) {
                    cashPjcItems.addAll(allPjcItems);
                }
                pjcItemAdapter.notifyDataSetChanged();
            }
            // Two previewed items show moreLayout; fewer show addLayout.
            if (cashPjcItems != null && cashPjcItems.size() >= 2) {
                moreLayout.setVisibility(View.VISIBLE);
                addLayout.setVisibility(View.GONE);
            } else {
                addLayout.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Position -1 marks a new item, as sent when the detail screen is opened from addLayout. It is
     * appended to allPjcItems and also to the preview if the preview has room. Any other position
     * replaces the item in allPjcItems and, for positions 0 and 1, in the preview too.
     */
    public void updatePjcItem(Bundle intentData) {
        if (intentData != null) {
            int _pos = intentData.getInt("position");
            CashPJCItemModel model = (CashPJCItemModel) intentData.getSerializable("data");
            if (model != null) {
                if (-1 == _pos) {
                    if (allPjcItems == null) {
                        allPjcItems = new ArrayList<CashPJCItemModel>();
                    }
                    allPjcItems.add(model);
                    if (cashPjcItems != null && cashPjcItems.size() < 2) {
                        cashPjcItems.add(model);
                        pjcItemAdapter.setDecimalPlaces(decimals);
                        pjcItemAdapter.notifyDataSetChanged();
                    }

                    // Once the preview holds two items, further items must be added through the
                    // list screen.
                    if (cashPjcItems.size() > 1) {
                        addLayout.setVisibility(View.GONE);
                        moreLayout.setVisibility(View.VISIBLE);

                    }
                } else {
                    allPjcItems.set(_pos, model);
                    if (_pos < 2) {
                        cashPjcItems.set(_pos, model);
                        pjcItemAdapter.setDecimalPlaces(decimals);
                        pjcItemAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    /**
     * type 1 is the request date and type 2 the required date, matching the dialogs built in
     * bindClicks; the date is stored compact and shown in dateFormat.
     */
    @Override
    public void onConfirm(String startDate, String endDate, int type) {

        String data = "";
        switch (type) {
            case 1:
                data = AppUtils.formatDateCompact(this, startDate);
                requestDate = data;
                requestDateView.setText(AppUtils.formatDateByIndexOrDefault(this, requestDate, dateFormat));
                break;

            case 2:
                data = AppUtils.formatDateCompact(this, startDate);
                requiredDate = data;
                requiredDateView.setText(AppUtils.formatDateByIndexOrDefault(this, requiredDate, dateFormat));
                break;

            default:
        }
    }

    /**
     * Tells the approval list to refresh before closing.
     */
    @Override
    public void onApproved(Object approveResult) {
        sendLocalBroadcast("refreshcashapprove", 0, null);
        finish();
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dispatches on request code: 7 is the approver picker started in onNetCallBack, 160 goes to
     * the attachment view, 273 to the optional fields, CommonUtil.requestCode carries the transfer
     * target, and requestCurrency the chosen currency.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");
            String _appgroupmore = "";
            // Under the bg version checks in CommonUtils the approver comes from ApproverInfo;
            // otherwise from the nextappmore extra, left as "" when absent.
            if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                _appgroupmore = info.getApprover();
            } else {
                String nextappmore = bundle.getString("nextappmore");
                if (nextappmore != null) {
                    _appgroupmore = bundle.getString("nextappmore");
                }
            }
            nextApprover = _appgroupmore;
            // After submitdoc asked for an approver, the document is sent again as CODE_SUBMIT
            // with that approver; other actions are resent or handed to approvalHelper depending
            // on the bg version check.
            if (currentAction == CODE_SUBMITDOC) {//POST_SUBMIT
                submitAction(CODE_SUBMIT);
            } else {
                if (CommonUtils.isBgVersion680Range(this)) {
                    submitAction(currentAction);
                } else {
                    //审批
                    approvalHelper.onApproverSelected(requestCode, resultCode, data);
                }
            }
        } else if (requestCode == 160) {
            attachLayoutUtils.handleResultIntent(data);
        } else if (requestCode == 273) {
            if (data == null) {
                return;
            }
            optionalFieldView.onOptionalFieldResult(requestCode, data);
        } else if (requestCode == CommonUtil.requestCode) {
            if (data == null) {
                return;
            }
            // The id extra becomes transferTo, which the transfer dialog in case 8 requires before
            // it posts.
            String _transferTo = "";
            Intent intent = data;
            Bundle bundle = intent.getExtras();
            String info = bundle.getString("id");
            if (info != null) {
                _transferTo = intent.getExtras().getString("id");
            }
            transferTo = _transferTo;

            CommonUtil.getInstance().updateTitle(intent);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        } else if (requestCode == requestCurrency) {
            if (data == null) {
                return;
            }
            // Picking the same currency changes nothing. A different one resets decimals (default
            // "2"), the amount filter, the amount text and the item list's decimal places.
            // Example: switching to a currency with decimals "0" reformats 12.50 through
            // CommonUtils.formatDecimal with zero places.
            CurrencyModel currencyModel = (CurrencyModel) data.getSerializableExtra("currency");
            if (!currencyModel.getCurrency().equals(currency)) {
                currency = currencyModel.getCurrency();
                decimals = currencyModel.getDecimals();
                if (TextUtils.isEmpty(decimals)) {
                    decimals = "2";
                }
                amountEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(Integer.parseInt(decimals))});
                String amount = CommonUtils.formatDecimal(amountEdit.getText().toString(), Integer.parseInt(decimals));

                amountEdit.setText(amount);

                currencyView.setText(currency);
                pjcItemAdapter.setDecimalPlaces(decimals);
                pjcItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Runs on the main thread. DETAIL_SUCCESS fills the form, CURRENCYDETAIL_SUCCESS opens the
     * currency picker, and a transfer or the countersign okNo tag refreshes the approval list and
     * closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(CashEvent _event) {
        String tag = _event.getAction();
        if (TextUtils.equals(tag, CashEvent.DETAIL_SUCCESS)) {
            fillDetail((List<CashDetailModel>) _event.getPayload());
        } else if (TextUtils.equals(tag, CashEvent.CURRENCYDETAIL_SUCCESS)) {
            List lists = (List) _event.getPayload();
            String text = currencyView.getText().toString();
            if (TextUtils.isEmpty(text)) {
                text = "";
            }
            Intent intent = new Intent(this, SelectCurrencyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", (Serializable) lists);
            bundle.putString("currency", text);
            intent.putExtras(bundle);
            startActivityForResult(intent, requestCurrency);
        } else if (TextUtils.equals(tag, ApproveEvent.TRANSFER_ACTION)) {
            sendLocalBroadcast("refreshcashapprove", 0, null);
            finish();
        } else if (TextUtils.equals(tag, "CODE_CHECKSIGNATURESTR_DETAIL")) {
            // The payload becomes isSignature. "0" submits at once; otherwise a signature dialog
            // opens, and "2" requires a drawn signature before submitting.
            String s = (String) _event.getPayload();
            isSignature = s;
            if (TextUtils.equals("0", s)) {
                submitAction(CODE_SUBMITDOC);
            } else {
                PromptDialog.getInstance().showSignature(CashDetailActivity.this, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.equals("2", isSignature)) {
                            if (LinePathView.hasSignature) {
                                submitAction(CODE_SUBMITDOC);
                                PromptDialog.getInstance().dismiss();
                            } else {
                                ToastHelper.showShortToast(ResourceCache.getInstance(CashDetailActivity.this).getString2(R.string.Public_ToBeAutograph));
                            }
                        } else {
                            submitAction(CODE_SUBMITDOC);
                            PromptDialog.getInstance().dismiss();
                        }

                    }
                }, null, false);
            }
        } else if (TextUtils.equals(CountersignConstants.okNo, tag)) {
            sendLocalBroadcast("refreshcashapprove", 0, null);
            finish();
        }
    }

    /**
     * Only a focus gain raises the flag; nothing here clears it.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            keyboardManager.pendingShow = true;
        }
    }

    /**
     * Reply codes: "2" opens the approver picker with the first group and stores its group code;
     * "0" completes the action in currentAction; "10" refreshes the list and reloads with the
     * docid from the reply. "9" resends the same action, in approve mode with noCheck "true" and
     * otherwise with validateFlag "0" and the docid from the reply.
     */
    @Override
    public void onNetCallBack(String tag, String code, JSONObject json) {
        if (TextUtils.equals("2", code)) {
            List<ApprovesModel> models = CommonUtils.parseApproves(json);
            if (models.size() > 0) {
                appGroupCode = models.get(0).getAppgroupcode();
                Intent intent = new Intent(this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) models.get(0).getAppgroups());
                intent.putExtras(bundle);
                startActivityForResult(intent, 7);
            }
        } else if (TextUtils.equals("0", code)) {
            // Delete closes; unsubmit reloads the same document; approve, reject, modify and
            // countersign close after refreshing the approval list.
            if (currentAction == CODE_DELETE) {
                sendLocalBroadcast("CASHDETAILACTIVITY_REFRESH", 0, null);
                finish();
            } else if (currentAction == CODE_UNSUBMIT) {
                sendLocalBroadcast("CASHDETAILACTIVITY_REFRESH", 0, null);
                loadDocument();
            } else if (6 == currentAction || 5 == currentAction || currentAction == CODE_APPROVEMODIFY || currentAction == CODE_COUNTERSIGNMODIFY) {
                sendLocalBroadcast("refreshcashapprove", 0, null);
                finish();
            }
        } else if (TextUtils.equals("10", code)) {
            sendLocalBroadcast("CASHDETAILACTIVITY_REFRESH", 0, null);
            docId = CommonUtils.parseFailData(json).getDocid();
            loadDocument();
        } else if (TextUtils.equals("9", code)) {
            if (isApprove) {
                noCheck = "true";
                submitAction(currentAction);
                return;
            } else {
                docId = CommonUtils.parseFailData(json).getDocid();
                validateFlag = "0";
                submitAction(currentAction);
            }
        }
    }

    @Override
    public void onNetCallBackError(String tag, final String code, Object data) {
    }

    /**
     * CODE_SUBMITDOC, CODE_DELETE, CODE_UNSUBMIT, CODE_SAVE and CODE_COUNTERSIGNMODIFY equal the
     * button mark ids that trigger them, so the marks are passed straight on; CODE_SUBMIT has no
     * button and comes only from the approver result.
     */
    protected static final int CODE_SUBMIT = 12;
    protected static final int CODE_UNSUBMIT = 4;
    protected static final int CODE_DELETE = 2;
    protected static final int CODE_SAVE = 23;
    protected static final int CODE_SUBMITDOC = 1;
    protected static final int CODE_APPROVEMODIFY = 27;
    protected static final int CODE_COUNTERSIGNMODIFY = 15; /////加签

    /**
     * Receives message 108 with rollback information and message 4408 with the approval trail; it
     * is created with the activity, before initData uses it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // An empty swrollback asks for a memo and then rejects with code 6; otherwise
                // RollBackListActivity opens, and its completion arrives as the
                // RollBackListActivity broadcast that closes this screen.
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel model = (RollBackInfoModel) msg.obj;
                        String swrollback = model.getSwrollback();
                        if (TextUtils.isEmpty(swrollback)) {
                            PromptDialog.getInstance().showEditDialog(CashDetailActivity.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    memo = PromptDialog.getInstance().getContent();
                                    submitAction(6);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        } else {
                            List<String> docIds = new ArrayList<String>();
                            docIds.add(approveDocId);
                            RollBackListActivity.start(CashDetailActivity.this, RollBackRequest.TYPE_CASH, docId, docIds, swrollback, model.getNodename(), tid, "0");
                        }
                    }
                    break;
                case 4408://获取审批流
                    try {
                        if (msg.obj != null) {
                            List trails = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(trails, CashDetailActivity.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };

    /**
     * Set as the bottom bar listener in init; each press first resets the shared request fields so
     * nothing from an earlier attempt is sent again.
     */
    public ButtonBar.OnButtonClickListener actionListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            SpinnerPopType type = (SpinnerPopType) view.getTag();
            noCheck = "false";
            validateFlag = "1";
            nextApprover = "";
            memo = "";
            appGroupCode = "";
            switch (type.getMarkId()) {
                case 4:
                    submitAction(CODE_UNSUBMIT);
                    break;
                // Within the bg version check in CommonUtils the document is submitted at once;
                // otherwise the signature check runs first and its result arrives as the
                // CODE_CHECKSIGNATURESTR_DETAIL event.
                case 1:
                    RemoteDataLoader.detailMode = true;
                    if (CommonUtils.isBgVersion680Range(CashDetailActivity.this)) {
                        submitAction(CODE_SUBMITDOC);
                    } else {
                        sessionHelper.checkSignature(CashDetailActivity.this, null, "", docId, ApproveSubmitter.TYPE_CASH);
                    }
                    break;
                // Delete runs only after the yes/no dialog is confirmed.
                case 2:
                    PromptDialog.getInstance().showYesNoDialog(CashDetailActivity.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitAction(CODE_DELETE);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);

                    break;

                case 23:
                    submitAction(CODE_SAVE);
                    break;

                // The trail list comes back to the handler as message 4408.
                case 3:
                    CashDetailActivity.this.trailData.requestTrailData(handler, docId, CashDetailActivity.this, "2");

                    break;

                // The transfer is posted only when transferTo has been chosen; otherwise the
                // dialog's top layout is outlined and it stays open.
                case 8:
                    CommonUtil.getInstance().showTransferDialog(CashDetailActivity.this, transferTo, docEmp, approveDocId, "2", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                                param.put("transferto", transferTo);
                                param.put("memo", CommonUtil.getInstance().getEditText());
                                param.put("docid", approveDocId);
                                param.put("reqids", "");
                                param.put("type", "2");
                                transferPresenter.postTransfer(CashDetailActivity.this, param, ApproveSubmitter.TYPE_CASH);
                                CommonUtil.getInstance().dismissTransferDialog();
                            }
                        }
                    }, null);

                    break;

                // Agree on an endorsement sends the typed memo as a countersign-modify request.
                case 15:
                    inputDialog.showEditDialog(CashDetailActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            memo = inputDialog.getContent() == null ? "" : inputDialog.getContent();
                            submitAction(CODE_COUNTERSIGNMODIFY);
                        }
                    }, null, false);
                    break;

                case 6:
                    // reject: ask the server for rollback options first
                    LinkedHashMap<String, String> rollBackParam = new LinkedHashMap<String, String>();
                    rollBackParam.put("docid", docId);
                    rollBackParam.put("reqid", "");
                    rollBackParam.put("transtype", RollBackRequest.TYPE_CASH);
                    rollBackParam.put("wfversion", wfVersion);
                    approvePresenter.loadRollbackInfo(rollBackParam);
                    break;

                // Within the bg version check the memo dialog approves with code 5; otherwise the
                // conditional dialog, driven by isSignature, approves through CODE_APPROVEMODIFY.
                case 5:
                    if (CommonUtils.isBgVersion680Range(CashDetailActivity.this)) {
                        PromptDialog.getInstance().showEditDialog(CashDetailActivity.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                memo = PromptDialog.getInstance().getContent();
                                submitAction(5);
                                PromptDialog.getInstance().dismiss();

                            }
                        }, null, false);
                    } else {
                        PromptDialog.getInstance().showConditionalDialog(isSignature, CashDetailActivity.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // AppConfig.signatureMode "2" makes a drawn signature mandatory
                                // for approval.
                                if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                    ToastHelper.showShortToast(ResourceCache.getInstance(CashDetailActivity.this).getString2(R.string.Public_ToBeAutograph));
                                } else {
                                    submitAction(CODE_APPROVEMODIFY);
                                }
                            }
                        }, null, false);
                    }

                    break;

                // Disagree uses endorseRequest, which setupButtons creates in the same branch that
                // adds this button, and posts to the countersign reject URL with results sent to
                // handler.
                case 10:
                    inputDialog.showEditDialog(CashDetailActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String memo1 = inputDialog.getContent() == null ? "" : inputDialog.getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(CashDetailActivity.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<String, String>();
                            linkedHashMap.put("memo", memo1);
                            linkedHashMap.put("type", ApproveSubmitter.TYPE_CASH);
                            linkedHashMap.put("docid", docId);
                            endorseRequest.submitApproval(url, linkedHashMap, "ENDORSE_CASH", handler);
                            inputDialog.dismiss();
                        }
                    }, null, false);
                    break;

                // The popup lists moreButtons and handles endorsement (24), trail (3) and save
                // (23) the same way their bar buttons do.
                case 18:
                    ListPopup listPopup = new ListPopup(CashDetailActivity.this, bottomButtonLayout, "");
                    listPopup.showImageList(moreButtons);
                    listPopup.setSelectListener(new ListPopup.ItemSelectListener() {

                        @Override
                        public void onItemSelected(int action) {
                            if (24 == action) {
                                CountersignlistActivity.start(CashDetailActivity.this, docId, ApproveSubmitter.TYPE_CASH);
                            } else if (3 == action) {
                                //审批流
                                CashDetailActivity.this.trailData.requestTrailData(handler, docId, CashDetailActivity.this, "2");
                            } else if (CODE_SAVE == action) {
                                //保存
                                submitAction(CODE_SAVE);
                            }
                        }
                    });

                    break;

                case 24:
                    CountersignlistActivity.start(CashDetailActivity.this, docId, ApproveSubmitter.TYPE_CASH);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Request 100 opens the attachment picker once granted; a refused storage permission shows a
     * toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    attachLayoutUtils.openAttach(this);
                } else {
                    if (permissions != null && permissions.length > 0) {
                        String permission = permissions[0] == null ? "" : permissions[0];
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Item delete and update broadcasts edit the P/PJC lists; a finished rollback closes the
     * screen, and a countersign list change reloads the document and refreshes the approval list.
     */
    @Override
    protected void onBroadcastReceived(String action, int flags, Bundle data) {
        if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_DEL")) {
            removePjcItem(data);
        } else if (TextUtils.equals(action, "CASHPJCDETAILACTIVITY_UPDATA")) {
            updatePjcItem(data);
        } else if (TextUtils.equals(action, "RollBackListActivity")) {
            sendLocalBroadcast("refreshcashapprove", 0, null);
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            loadDocument();
            sendLocalBroadcast("refreshcashapprove", 0, null);
        }
    }
}
