/*
 * Shows a single expense report, either as the owner viewing their own document or as an approver
 * opening it from a to-do list, and runs the actions allowed on it. initData reads the launch
 * extras, applies field permissions and loads the report; fillEntry then fills the header,
 * replaces the tab fragment and rebuilds the bottom buttons from the flags returned by the server.
 * Button clicks either post through sendRequest, whose results return to onNetCallBack, or go
 * through dialogs, the approve submitter, the transfer helper, the countersign requester or other
 * screens, with some results coming back through resultHandler. Fields such as actionCode,
 * checkWarn, nextApprover and memo carry state between a first request and its retry after an
 * approver choice or a warning. Broadcasts and EventBus events from related screens trigger a
 * reload or close this screen.
 */
package com.seltenex.version.rm69_2022.expense.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.form.keys.FormKeys;
import app.pr.lookup.PrNetwork;
import ui.popup.ListPopup;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.LimitActivity;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.BaseParseData;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.version.model.expense.ExpenseDetailModel;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import com.seltenex.version.rm69_2022.utils.AttachmentListFragment;
import com.seltenex.version.rm69_2022.utils.ExpenseTabFragment;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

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
 * Serves as the network callback for every upload started by sendRequest and as the callback for
 * the approve submitter created in approve mode.
 */
public class ExpenseEntryActivity2022 extends BaseActivity
        implements NetCallBack, ApproveSubmitter.ApproveCallback {
    /**
     * The "docid" and "isapprove" extras set here are the ones readIntent reads; isApprove picks
     * both the load endpoint and the set of buttons.
     */
    public static void start(Context context, String docId, boolean isApprove) {
        Intent starter = new Intent(context, ExpenseEntryActivity2022.class);
        starter.putExtra("docid", docId);
        starter.putExtra("isapprove", isApprove);
        context.startActivity(starter);
    }

    /**
     * Document id taken from the loaded entry in fillEntry; every action uses it, while the
     * initial load uses intentDocId.
     */
    protected String docId;
    protected String docStatus;
    protected String docEmp;
    protected String docDesc;
    protected String expType;
    protected boolean isApprove;
    /**
     * Id passed in the launch intent and used only to build the load URL, sent as "reqid" in
     * approve mode and as "docid" otherwise.
     */
    protected String intentDocId;
    protected String dateFormat;
    protected String showCurrencyFlag;

    protected LinearLayout llEmployee;
    protected TextView tvEmployee;
    protected TextView tvEmployeeLabel;

    protected TextView tvExpTypeLabel;
    protected TextView tvExpType;
    protected TextView tvTravelReqLabel;
    protected TextView tvTravelReq;
    protected TextView tvPeriodLabel;
    protected TextView tvPeriod;
    protected TextView tvTotalAmtLabel;
    protected TextView tvTotalAmt;
    protected TextView tvNonReimbTotalsLabel;
    protected TextView tvNonReimbTotals;
    protected TextView tvCalcTaxLabel;

    protected LinearLayout llDocTitle;
    protected LinearLayout llTravelReq;
    protected LinearLayout llCalcTax;
    protected LinearLayout llNonReimbTotals;
    protected LinearLayout llBottomButtons;

    protected ButtonBar buttonBar;

    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    /**
     * Entries beyond the first three bottom buttons, filled by setupBottomButtons and shown by
     * showActionMenu.
     */
    protected List<HomeImageBean> moreItems = new ArrayList<>();
    protected List<ExpenseDetailModel> detailItems = new ArrayList<>();

    /**
     * Number of detail lines in the loaded entry, 0 when the entry has no details; passed on to
     * the header screen.
     */
    protected int detailCount;
    /**
     * Set from the entry's issignature value in fillEntry, then replaced by the value the
     * signature check delivers in case 36913 of resultHandler.
     */
    protected String signatureFlag;
    protected String nextApprover;
    /**
     * Sent as "checkwarn"; each button click resets it to "1", and onNetCallBack sets it to "0"
     * before retrying after status "9".
     */
    protected String checkWarn;
    protected String warnMsg;
    protected String memo;
    protected String appGroupCode;
    /**
     * Remembers the last action code passed to sendRequest so the same action can be resent after
     * an approver is picked or a warning is returned.
     */
    protected int actionCode;
    protected String tid;
    protected FragmentManager fragmentManager;
    protected int[] tabTitleIds;
    protected ExpenseTabFragment tabFragment;
    protected CountersignRequester countersignRequester;

    protected PrNetwork prNetwork;
    protected TransferHelper transferHelper;
    /**
     * Transfer target id, cleared on each button click and filled from the picker result in
     * onActivityResult.
     */
    protected String transferTo;

    protected ApproveSubmitter approveSubmitter;
    protected String swGlBudget;
    protected String swProjBudget;
    protected String swQuantity;
    protected String pjcLevel;
    protected String pjcBudgetType;
    protected String allowApprove;
    protected String allowReject;
    protected String showApprTrail;
    protected String isTransfer;
    protected String plusSign;
    protected String todoAction;
    protected String allowCountersign;

    protected String limitPermission;
    protected String nonReimbPermission;
    protected String expTypePermission;

    /**
     * Receives results from the helpers that were given this handler (trail loader, signature
     * check, PrNetwork, countersign requester) and continues the matching flow on the main thread.
     */
    private Handler resultHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Hides the progress indicator and shows the approval trail list carried in
                // msg.obj.
                case BaseParseData.APPROVE_TRAIL_OK:
                    try {
                        dismissProgress();
                        if (msg.obj != null) {
                            List listModeldata = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(listModeldata, ExpenseEntryActivity2022.this);
                        }
                    } catch (Exception e) {

                    }
                    break;
                // msg.obj is read as the signature flag string; it decides whether submission goes
                // straight out or needs the signature dialog first.
                case 36913:
                    if (msg.obj != null) {
                        signatureFlag = (String) msg.obj;
                        // Flag "0" needs no signature, so the submit is sent at once with the
                        // warning check reset.
                        if (TextUtils.equals("0", signatureFlag)) {
                            checkWarn = "1";
                            warnMsg = "";
                            sendRequest(1);
                        } else {
                            PromptDialog.getInstance().showSignature(ExpenseEntryActivity2022.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // With flag "2" a drawn signature is required; any other
                                    // non-"0" flag lets the user submit with or without drawing.
                                    if (TextUtils.equals("2", signatureFlag) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(ExpenseEntryActivity2022.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        checkWarn = "1";
                                        warnMsg = "";
                                        sendRequest(1);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);
                        }
                    }
                    break;
                // msg.obj is read as a RollBackInfoModel, which decides between a plain reject and
                // choosing a rollback node.
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel rollBackInfoModel = (RollBackInfoModel)msg.obj;
                        final String swrollback = rollBackInfoModel.getSwrollback();
                        // With no rollback value the user only enters a memo, and the reject is
                        // posted through sendRequest(6).
                        if (TextUtils.isEmpty(swrollback)) {
                            PromptDialog.getInstance().showConditionalDialog("0", ExpenseEntryActivity2022.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    memo = PromptDialog.getInstance().getContent() == null
                                            ? "" : PromptDialog.getInstance().getContent();
                                    sendRequest(6);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        } else {
                            // Otherwise the rollback list screen gets the request ids of every
                            // detail line, together with the node name and tid, and continues the
                            // reject there.
                            List<String> reqids = new ArrayList<>();
                            for (ExpenseDetailModel item : detailItems) {
                                reqids.add(item.getReqid());
                            }
                            RollBackListActivity.start(ExpenseEntryActivity2022.this,
                                    RollBackRequest.TYPE_EXPENSE, docId, reqids, swrollback,
                                    rollBackInfoModel.getNodename(), tid, "0");
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Each button carries a SpinnerPopType tag whose mark id selects the action; the same ids are
     * the third value given to the HomeImageBean entries in setupBottomButtons.
     */
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            SpinnerPopType pop = (SpinnerPopType) view.getTag();
            // Clears per-attempt state so that an approver, warning message, memo or transfer
            // target from an earlier attempt is not sent with this one.
            nextApprover = "";
            appGroupCode = "";
            checkWarn = "1";
            warnMsg = "";
            memo = "";
            transferTo = "";
            int markid = pop.getMarkId();
            switch (markid) {
                // Submit does not post directly: the signature check first reports back through
                // resultHandler case 36913, which then calls sendRequest(1).
                case 1:
                    RemoteDataLoader.getInstance().checkSignature(ExpenseEntryActivity2022.this, resultHandler, expType, docId, ApproveSubmitter.TYPE_EXPENSE);
                    break;
                // Delete is posted only after the user confirms the yes/no dialog.
                case 2:
                    PromptDialog.getInstance().showYesNoDialog(ExpenseEntryActivity2022.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            sendRequest(2);
                            PromptDialog.getInstance().dismiss();

                        }
                    }, null, false);
                    break;
                case 3:              //log
                    showTrail();
                    break;
                // Unsubmit is posted at once, without a dialog.
                case 4:
                    sendRequest(4);
                    break;
                // Approve needs at least one detail line; without any, an error dialog is shown
                // instead.
                case 5:
                    if (detailItems != null && detailItems.size() > 0) {
                        PromptDialog.getInstance().showConditionalDialog(signatureFlag, ExpenseEntryActivity2022.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Here the required-signature rule reads the global
                                // AppConfig.signatureMode, not this document's signatureFlag.
                                if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                    ToastHelper.showShortToast(ResourceCache.getInstance(ExpenseEntryActivity2022.this).getString2(R.string.Public_ToBeAutograph));
                                } else {
                                    memo = PromptDialog.getInstance().getContent() == null
                                            ? "" : PromptDialog.getInstance().getContent();
                                    sendRequest(5);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }
                        }, null, false);
                    } else {
                        CommonUtil.getInstance().showMessageDialog(ExpenseEntryActivity2022.this, R.string.error, ResourceCache.getInstance(ExpenseEntryActivity2022.this).getString2(R.string.select_submit), R.string.ok, null, false);
                    }
                    break;
                // Reject first asks the server for rollback info and continues in resultHandler
                // case 108; it also needs at least one detail line.
                case 6:
                    if (detailItems != null &&  detailItems.size() > 0) {
                        LinkedHashMap<String, String> postParam = new LinkedHashMap<>();
                        postParam.put("docid", docId);
                        postParam.put("reqid", "");
                        postParam.put("transtype", "1");
                        // The workflow version comes from the first detail line only.
                        postParam.put("wfversion", detailItems.get(0).getWfversion());
                        prNetwork.loadRollbackInfo(postParam);
                    } else {
                        CommonUtil.getInstance().showMessageDialog(ExpenseEntryActivity2022.this, R.string.error, ResourceCache.getInstance(ExpenseEntryActivity2022.this).getString2(R.string.select_submit), R.string.ok, null, false);
                    }
                    break;
                // Transfer opens a dialog whose picker fills transferTo through onActivityResult;
                // completion is reported by an ApproveEvent handled in onDataSynEvent.
                case 8:
                    CommonUtil.getInstance().showTransferDialog(ExpenseEntryActivity2022.this, transferTo, docEmp, docId, "1", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no target chosen yet, the dialog's top area is given a
                            // red-stroke background instead of posting.
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, String> paramsTransfer = new LinkedHashMap<>();
                                paramsTransfer.put("transferto", transferTo);
                                paramsTransfer.put("memo", CommonUtil.getInstance().getEditText());
                                paramsTransfer.put("docid", docId);
                                paramsTransfer.put("reqids", "[]");
                                paramsTransfer.put("type", ApproveSubmitter.TYPE_EXPENSE);
                                transferHelper.postTransfer(ExpenseEntryActivity2022.this, paramsTransfer, TransferHelper.EXPENSE_KEY);
                            }
                        }
                    }, null);
                    break;
                case 10:
                    PromptDialog.getInstance().showEditDialog(ExpenseEntryActivity2022.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local memo shadows the field of the same name, so the field
                            // stays as reset by the click.
                            String memo = PromptDialog.getInstance().getContent() == null
                                    ? "" : PromptDialog.getInstance().getContent();
                            String strUrl = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(ExpenseEntryActivity2022.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", memo);
                            params.put("type", "1");
                            params.put("docid", docId);
                            countersignRequester.submitApproval(strUrl, params, "EXPENSE", resultHandler);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 12:
                    openLimit();
                    break;
                // Countersign agreement; same flow as case 10 but posted to the approve URL.
                case 15:
                    PromptDialog.getInstance().showEditDialog(ExpenseEntryActivity2022.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String memo = PromptDialog.getInstance().getContent() == null
                                    ? "" : PromptDialog.getInstance().getContent();
                            String strUrl = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(ExpenseEntryActivity2022.this, CountersignConstants.approveUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", memo);
                            params.put("type", "1");
                            params.put("docid", docId);
                            countersignRequester.submitApproval(strUrl, params, "EXPENSE", resultHandler);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                // Shown only when five or more buttons exist; it opens the overflow list built in
                // setupBottomButtons.
                case 18:        //more
                    showActionMenu();
                    break;
                case 24:  //加签
                    openCountersignList();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Turns on the base class's receiver so that the actions in registerFilters reach
     * onBroadcastReceived.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("EXPENSEHEADERACTIVITY2022");
        filter.addAction("ATTACHMENTDETAILACTIVITY2022");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    /**
     * Header edits and countersign changes reload the whole report; attachment changes refresh
     * only the attachment list.
     */
    @Override
    protected void onBroadcastReceived(String action, int level, Bundle message) {
        if (TextUtils.equals(action, "EXPENSEHEADERACTIVITY2022")) {
            loadExpenseDetail();
        } else if (TextUtils.equals(action, "ATTACHMENTDETAILACTIVITY2022")) {
            // The attachment list is refreshed only while its tab (index 1) is the one shown; it
            // is reloaded anyway when the tab fragment is rebuilt.
            if (1 == tabFragment.getCurrentPosition()) {
                ((AttachmentListFragment) tabFragment.getFragments().get(1)).requestAttachments();
            }
        } else if (TextUtils.equals(action, "COUNTERSIGNLISTACTIVITY")) {
            // Announces a change under this screen's action name so registered receivers can
            // refresh before this screen reloads itself.
            sendLocalBroadcast("EXPENSEENTRYACTIVITY2022", 0, null);
            loadExpenseDetail();
        }
    }

    /**
     * Called after the approve submitter finishes; this screen announces the change and closes.
     */
    @Override
    public void onApproved(Object entry) {
        sendLocalBroadcast("EXPENSEENTRYACTIVITY2022", 0, null);
        finish();
    }

    /**
     * Pairs with the EventBus registration in initViews.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for ApproveEvent so that transfer and countersign results can close this screen.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);

        llEmployee = findViewById(R.id.ll_employee);
        tvEmployeeLabel = findViewById(R.id.tv_employeeres);
        tvEmployee = findViewById(R.id.tv_employee);

        llDocTitle = findViewById(R.id.ll_exp_doctitle);
        tvExpTypeLabel = findViewById(R.id.tv_exptypedescres);
        tvExpType = findViewById(R.id.tv_exptypedesc);
        llTravelReq = findViewById(R.id.ll_travelreqdesc);
        tvTravelReqLabel = findViewById(R.id.tv_travelreqdescres);
        tvTravelReq = findViewById(R.id.tv_travelreqdesc);
        tvPeriodLabel = findViewById(R.id.tv_periodres);
        tvPeriod = findViewById(R.id.tv_period);
        tvTotalAmtLabel = findViewById(R.id.tv_totalamtres);
        tvTotalAmt = findViewById(R.id.tv_totalamt);
        llNonReimbTotals = findViewById(R.id.ll_nonreimbursabletotals);
        tvNonReimbTotalsLabel = findViewById(R.id.tv_nonreimbursabletotalsres);
        tvNonReimbTotals = findViewById(R.id.tv_nonreimbursabletotals);
        llCalcTax = findViewById(R.id.ll_calctax);
        tvCalcTaxLabel = findViewById(R.id.tv_calctaxres);

        // The button bar draws into the bottom layout; setupBottomButtons later fills it after
        // each load.
        llBottomButtons = findViewById(R.id.ll_bottombutton);
        buttonBar = new ButtonBar(this, llBottomButtons);
        buttonBar.setListener(buttonClickListener);

        // Labels come from ResourceCache rather than straight from resources.
        bindListeners();
        setLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_entry_layout2022;
    }

    /**
     * Order matters: readIntent picks the permission set that applyFieldPermissions reads, and
     * both run before the first load so that fillEntry sees the permission values.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        initHelpers();
        readIntent();
        applyFieldPermissions();
        loadExpenseDetail();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_documents);
        navBar.setHomeAsUp(this);
    }

    /**
     * throttleFirst drops further taps within two seconds of the first one, so a double tap opens
     * one header screen or sends one tax request.
     */
    private void bindListeners() {
        RxView.clicks(llDocTitle).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ExpenseHeaderActivity2022.start(ExpenseEntryActivity2022.this,
                        docId, docStatus, detailCount, isApprove);
            }
        });
        RxView.clicks(llCalcTax).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // A successful tax calculation leads onNetCallBack to reload the report, since 17
                // is not among the closing actions.
                sendRequest(17);
            }
        });
    }

    /**
     * Reads the date format and the single-currency flag used when filling the header, and creates
     * helpers bound to resultHandler.
     */
    private void initHelpers() {
        dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
        showCurrencyFlag = CookieUtil.getPreferenceValue(this,
                CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey,
                MODE_MULTI_PROCESS);
        prNetwork = new PrNetwork(this, resultHandler);
        transferHelper = new TransferHelper(TransferHelper.EXPENSE_KEY);
    }

    private void setLabels() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        tvExpTypeLabel.setText(resourceCache.getString2(R.string.exp_type));
        tvTravelReqLabel.setText(resourceCache.getString2(R.string.travelreq));
        tvPeriodLabel.setText(resourceCache.getString2(R.string.ts_period));
        tvTotalAmtLabel.setText(resourceCache.getString2(R.string.reimbursable_totals));
        tvNonReimbTotalsLabel.setText(resourceCache.getString2(R.string.non_reimbursable_totals));
        tvCalcTaxLabel.setText(resourceCache.getString2(R.string.EXP_CalcTax));
        tvEmployeeLabel.setText(resourceCache.getString2(R.string.Employee));
    }

    /**
     * Uses llEmployee, so initViews must already have bound the views.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (null != intent) {
            intentDocId = (TextUtils.isEmpty(intent.getStringExtra("docid")) ? ""
                    : intent.getStringExtra("docid"));
            isApprove = intent.getBooleanExtra("isapprove", false);
            // The approve submitter exists only in approve mode; action 5, the only user of it, is
            // offered only there.
            if (isApprove) {
                approveSubmitter = new ApproveSubmitter(this, ApproveSubmitter.TYPE_EXPENSE, ApproveSubmitter.TYPE_NONE);
                approveSubmitter.setCallback(this);
                fieldPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderApprove);
                llEmployee.setVisibility(View.VISIBLE);
            } else {
                fieldPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderOffice);
                llEmployee.setVisibility(View.GONE);
            }
        }
    }

    /**
     * In approve mode the id goes to the to-do endpoint as "reqid"; otherwise it goes to the
     * expense endpoint as "docid".
     */
    private void loadExpenseDetail() {
        String strUrl = isApprove
                ? ServerUrlBuilder.getInstance().buildUrlForDocempApprover(this,
                "/app/tdl/expapp", "reqid", intentDocId)
                : ServerUrlBuilder.getInstance().buildUrlForDocemp(this,
                "/app/exp/finddoc", "docid", intentDocId);
        EasyRequest.getInstance().requestJson(strUrl, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String successTag, String status, JSONObject object) {
                try {
                    // For this request status "2" with a non-empty "datas" array is the only case
                    // that fills the screen; other statuses leave it as it was.
                    if (TextUtils.equals("2", status)) {
                        JSONArray jsonArray = object.getJSONArray("datas");
                        if (null != jsonArray && jsonArray.length() > 0) {
                            List<ExpenseEntryModel> entrys = new ArrayList<>(JSON.parseArray(jsonArray.toString(), ExpenseEntryModel.class));
                            fillEntry(entrys);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onNetCallBackError(String successTag, String status, Object object) {

            }
        });
    }

    /**
     * Posts one document action identified by its code, with docid always included, sent as an
     * empty string when null; the result arrives in onNetCallBack.
     */
    private void sendRequest(int action) {
        String strUrl = "";
        LinkedHashMap<String, String> paramsRequest = new LinkedHashMap<>();
        paramsRequest.put("docid", (docId == null) ? "" : docId);
        // A one-slot file array; it gets the signature image only when submitting with a drawn
        // signature, otherwise the slot stays null.
        Pair[] files = new Pair[1];
        // Stored before branching so that onNetCallBack knows which action answered and can resend
        // it.
        actionCode = action;
        if (action == 2) { // 删除
            strUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/deletedoc");
        } else if (action == 4) {
            strUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/unsubmit");
        } else if (action == 17) { // 计算税费
            strUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/doccalctax");
        } else if (action == 1) { // 提交
            strUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/submitdoc");
            // The signature file is attached only when a signature is expected (flag not "0") and
            // one has been drawn.
            if (!TextUtils.equals("0", signatureFlag) && LinePathView.hasSignature) {
                files[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
            paramsRequest.put("nextapp", nextApprover);
            paramsRequest.put("submissionmsg", docDesc);
            paramsRequest.put("checkwarn", checkWarn);
            paramsRequest.put("warnmsg", warnMsg);
        } else if (action == 5) { // 审批
            // Approval is built as a single total keyed by the document id, listing the request id
            // of every detail line.
            List<ApproveExpenseTotals> mList = new ArrayList<>();
            ApproveExpenseTotals approveModel = new ApproveExpenseTotals();
            approveModel.setReqid(docId);
            List<String> listReqids = new ArrayList<>();
            for (ExpenseDetailModel item : detailItems) {
                listReqids.add(item.getReqid());
            }
            approveModel.setListReqids(listReqids);
            mList.add(approveModel);
            approveSubmitter.submit(memo, mList, PromptDialog.getInstance().getCameraFile(), checkWarn, nextApprover);
            // Approval goes through the approve submitter and its callback, so no upload is made
            // here.
            return;
        } else if (action == 6) {  //驳回
            // Reject sends every detail line's request id as a JSON array string, with empty
            // approver and node.
            strUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(this, "/app/tdl/rejexpdoc");
            JSONArray jsonArray = new JSONArray();
            for (ExpenseDetailModel item : detailItems) {
                jsonArray.put(item.getReqid());
            }
            paramsRequest.put("toapprover", "");
            paramsRequest.put("node", "");
            paramsRequest.put("memo", memo);
            paramsRequest.put("reqids", jsonArray.toString());
            paramsRequest.put("tid", tid);
        }
        // Codes that match no branch leave strUrl empty and still post; POST_SUCCESS is the
        // success code handed to the request builder.
        EasyRequest.getInstance().uploadFiles(strUrl, RequestBuilder.create().setParams(paramsRequest).withSuccessCode("POST_SUCCESS").build(this), this, null, files);
    }

    /**
     * Handles only countersign (24), limit (12) and trail (3); with the button order used in
     * setupBottomButtons, those are the only markers that can land in the overflow list.
     */
    private void showActionMenu() {
        ListPopup listPopup = new ListPopup(this, llBottomButtons, "");
        listPopup.showImageList(moreItems);
        listPopup.setSelectListener(new ListPopup.ItemSelectListener() {
            @Override
            public void onItemSelected(int marker) {
                if (24 == marker) {
                    openCountersignList();
                } else if (12 == marker) {
                    openLimit();
                }else if (3 == marker) {  //log
                    showTrail();
                }
            }
        });
    }

    /**
     * Rebuilds the bar from scratch each time a report loads, so buttons from the previous load do
     * not pile up.
     */
    private void setupBottomButtons(String reportFlag) {
        llBottomButtons.setVisibility(View.GONE);
        llBottomButtons.removeAllViews();
        moreItems.clear();
        List<HomeImageBean> repoList = new ArrayList<>();
        if (isApprove) {
            if (TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("100", todoAction)) {
                    countersignRequester = new CountersignRequester(this);
                    repoList.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                    repoList.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10));
                } else {
                    // Otherwise a message dialog is shown and no action buttons are added for
                    // approval.
                    PromptDialog.getInstance().showMessageDialog(this, R.string.Message,
                            ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
                }
            } else {
                if (TextUtils.equals("1", allowApprove)) {
                    repoList.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                }
                if (TextUtils.equals("1", allowReject)) {
                    repoList.add(new HomeImageBean(R.drawable.button_delete, R.string.to_Reject, 6));
                }
                if (TextUtils.equals("1", isTransfer)) {
                    repoList.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                }
                // Asking for countersign is offered only on a normal approval step, where plusSign
                // is "0".
                if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                    repoList.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
                }
            }
        } else {
            // Statuses "0", "9" and "4" allow submit and delete, and status "1" allows unsubmit;
            // any other status adds no document buttons, though limit and trail may still appear.
            if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                repoList.add(new HomeImageBean(R.drawable.button_submit, R.string.submit, 1));
                repoList.add(new HomeImageBean(R.drawable.button_delete, R.string.delete, 2));
            } else if (TextUtils.equals("1", docStatus)) {
                repoList.add(new HomeImageBean(R.drawable.button_unsubmit, R.string.unsubmit, 4));
                // The tax calculation row is hidden for status "1", which is also the status
                // forced for every approver load in fillEntry.
                llCalcTax.setVisibility(View.GONE);
            }
        }

        // Limit needs both the entry's limit switch and the field permission to be "1".
        if (TextUtils.equals("1", reportFlag) && TextUtils.equals("1", limitPermission)) {
            repoList.add(new HomeImageBean(R.drawable.button_limit, R.string.limit, 12));
        }
        if (TextUtils.equals("1", showApprTrail)) {
            repoList.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
        }

        llBottomButtons.setVisibility(View.VISIBLE);
        // Example: an approver allowed approve, reject, transfer, countersign and trail has five
        // entries, so approve, reject and transfer become buttons, a More button (18) is added,
        // and countersign and trail go into moreItems.
        if (repoList.size() >= 5) {
            for (int i = 0; i < 3; i++) {
                buttonBar.addButton(repoList.get(i).getResId(), repoList.get(i).getCacheId(), repoList.get(i).getImgId());
            }
            // The More button is added as the fourth button, after the first three entries.
            buttonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);

            for (int i = 3; i < repoList.size(); i++) {
                moreItems.add(new HomeImageBean(repoList.get(i).getImgId(),
                        ResourceCache.getInstance(this).getString2(repoList.get(i).getResId()),
                        repoList.get(i).getCacheId()));
            }
        } else {
            for (int i = 0; i < repoList.size(); i++) {
                buttonBar.addButton(repoList.get(i).getResId(), repoList.get(i).getCacheId(), repoList.get(i).getImgId());
            }
        }
    }

    private void openCountersignList() {
        CountersignlistActivity.start(this, docId, ApproveSubmitter.TYPE_EXPENSE);
    }

    /**
     * Transfer completion and countersign result tags close this screen after a change broadcast;
     * any other tag is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        if (event == null) {
            return;
        }
        String tag = event.getTag();
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag) || TextUtils.equals(CountersignConstants.okNo, tag)) {
            sendLocalBroadcast("EXPENSEENTRYACTIVITY2022", 0, null);
            finish();
        }
    }

    /**
     * Copies the first entry of the response into fields and views, replaces the tab fragment and
     * rebuilds the buttons; an empty list clears the detail lines and leaves everything else as it
     * was.
     */
    private void fillEntry(List<ExpenseEntryModel> mList) {
        if (detailItems != null) {
            detailItems.clear();
        }
        if (mList == null || mList.size() == 0) {
            return;
        }
        // Only the first entry is used; any further entries in the response are ignored.
        ExpenseEntryModel entry = mList.get(0);
        String startDate = entry.getStartdate();
        String endDate = entry.getEnddate();
        docEmp = entry.getDocemp();
        docId = entry.getDocid();
        // An approver always works with status "1", whatever status the server sends.
        docStatus = isApprove ? "1" : entry.getDocstatus();
        expType = entry.getExptype();
        docDesc = entry.getDocdesc();
        // detailItems is replaced by the entry's list, so it can become null when the entry has no
        // details, which is why detailCount checks for null.
        detailItems = entry.getDetails();
        detailCount = (null == entry.getDetails()) ? 0 : entry.getDetails().size();

        swGlBudget = entry.getSwglbudget();
        swProjBudget = entry.getSwprojbudget();
        swQuantity = entry.getSwquantity();
        pjcLevel = entry.getPjclevel();
        pjcBudgetType = entry.getPjcbudgettype();
        allowApprove = entry.getAllowapprove();
        allowReject = entry.getAllowreject();
        showApprTrail = entry.getShowapptrail();
        isTransfer = entry.getIstransfer();
        plusSign = entry.getPlussign();
        todoAction = entry.getTodoaction();
        allowCountersign = entry.getAllowcountersign();
        tid = entry.getTid();
        signatureFlag = entry.getIssignature();

        String reportFlag = entry.getSwlimit();

        CommonUtils.setTextViewWithTag(tvExpType, expType, entry.getExptypedesc(),
                expTypePermission);
        tvTravelReq.setText(entry.getTravelreqdesc());
        // If formatting throws, the raw server date is kept and shown.
        try {
            startDate = AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat);
        } catch (Exception e) {
        }
        try {
            endDate = AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat);
        } catch (Exception e) {
        }
        // Example: formatted dates A and B show as "A ~ B".
        tvPeriod.setText(startDate + " ~ " + endDate);

        // With the single-currency flag "1", the reimbursement currency is appended after a space,
        // e.g. "120.00" plus a currency code; otherwise only the amount is shown.
        if (TextUtils.equals("1", showCurrencyFlag)) {
            tvTotalAmt.setText(entry.getTotalamt() + " " + entry.getReimbcurr());
            tvNonReimbTotals.setText(entry.getNonreimbursabletotals() + " " + entry.getReimbcurr());
        } else {
            tvTotalAmt.setText(entry.getTotalamt());
            tvNonReimbTotals.setText(entry.getNonreimbursabletotals());
        }

        // Tax calculation and travel request rows follow the entry's switches, shown unless the
        // value is zero.
        CommonUtils.setVisibleIfNotZero(llCalcTax, entry.getIscalctax());
        CommonUtils.setVisibleIfNotZero(llTravelReq, entry.getSwtrreq());

        // A new tab fragment replaces the old one on each load, so every reload starts from fresh
        // tabs built from the new entry.
        fragmentManager = getSupportFragmentManager();
        tabTitleIds = new int[]{R.string.expreport, R.string.attachments};
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        tabFragment = new ExpenseTabFragment();

        Bundle args = new Bundle();
        args.putString(ExpenseTabFragment.signKey, TabKeys.expDetailsItem2022);
        args.putIntArray(ExpenseTabFragment.titleKey, tabTitleIds);
        args.putBoolean(ExpenseTabFragment.isApproveKey, isApprove);
        // The whole entry goes to the tabs as a Serializable argument, so detail and attachment
        // tabs read from the same loaded data.
        args.putSerializable("datas", entry);
        tabFragment.setArguments(args);
        transaction.replace(R.id.main_content, tabFragment);
        transaction.commit();

        // In approve mode the employee name is shown, and the totals set above are overwritten
        // with the amount and unit fields.
        if (isApprove) {
             tvEmployee.setText(entry.getEmpname().trim());

            if (TextUtils.equals("1", showCurrencyFlag)) {
                tvTotalAmt.setText(entry.getAmount() + " " + entry.getUom());
                tvNonReimbTotals.setText(entry.getNonreimbursabletotals() + " " + entry.getUom());
            } else {
                tvTotalAmt.setText(entry.getAmount());
                tvNonReimbTotals.setText(entry.getNonreimbursabletotals());
            }
        }

        // Called last so that the button flags and status set above are in place.
        setupBottomButtons(reportFlag);
    }

    /**
     * Passes the document id and budget switches from the last loaded entry to the limit screen.
     */
    private void openLimit() {
        Intent _intent = new Intent(this, LimitActivity.class);
        _intent.putExtra("docid", docId);
        _intent.putExtra("swglbudget", swGlBudget);
        _intent.putExtra("swprojbudget", swProjBudget);
        _intent.putExtra("pjcbudgettype", pjcBudgetType);
        _intent.putExtra("pjclevel", pjcLevel);
        _intent.putExtra("swquantity", swQuantity);
        startActivity(_intent);
    }

    /**
     * Reads three permission entries by id into their fields; if an id appears twice, the later
     * entry wins, and if none match, the fields stay null.
     */
    private void applyFieldPermissions() {
        if (null != fieldPermissions && fieldPermissions.size() > 0) {
            for (FieldPermission item : fieldPermissions) {
                if (TextUtils.equals("10006", item.getId())) {
                    limitPermission = item.getShow();
                } else if (TextUtils.equals("10002", item.getId())) {
                    nonReimbPermission = item.getShow();
                } else if (TextUtils.equals("10007", item.getId())) {
                    expTypePermission = item.getShow();
                }
            }
        }

        // Only the non-reimbursable row is applied here; the limit and expense type values are
        // used later by setupBottomButtons and fillEntry.
        CommonUtils.setVisibleIfNotZero(llNonReimbTotals, nonReimbPermission);
    }

    /**
     * The trail result comes back through resultHandler as the trail-OK message.
     */
    private void showTrail() {
        ApproveTrailLoader.getInstance().requestTrailData(resultHandler, docId, ExpenseEntryActivity2022.this, "1");
    }

    /**
     * Every result first broadcasts a change; then status "0" means done, "2" asks for an approver
     * and "9" reports a warning.
     */
    @Override
    public void onNetCallBack(String successTag, String status, JSONObject object) {
        sendLocalBroadcast("EXPENSEENTRYACTIVITY2022", 0, null);
        if (TextUtils.equals("0", status)) {
            // Delete, approve and reject leave nothing to show, so the screen closes; other
            // actions reload the report.
            if (!(actionCode == 2 || actionCode == 5 || actionCode == 6)) {
                loadExpenseDetail();
            } else {
                finish();
            }
        } else {
            // The approver groups from the first parsed item go to the picker; its result comes
            // back to onActivityResult with request code 7.
            if (TextUtils.equals("2", status)) { // 审批选择
                List<ApprovesModel> mlist = CommonUtils.parseApproves(object);
                Intent intent = new Intent(ExpenseEntryActivity2022.this, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList) mlist.get(0).getAppgroups());
                intent.putExtras(bundle);
                startActivityForResult(intent, 7);
            } else if (TextUtils.equals("9", status)) { // 审核警告
                // Example: a submit answered with "9" is resent as the same action with checkwarn
                // "0", keeping its approver and memo.
                checkWarn = "0";
                sendRequest(actionCode);
            }
        }
    }

    @Override
    public void onNetCallBackError(String successTag, String status, Object object) {

    }

    /**
     * Finishes two flows: the approver picked after status "2", and the transfer target picked
     * from the transfer dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        // Stores the chosen approver and group, then resends the action that asked for them.
        if (requestCode == 7) {
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            nextApprover = info.getApprover();
            appGroupCode = info.getAppgroupcode();
            sendRequest(actionCode);
        } else if (requestCode == CommonUtil.requestCode) {
            // A missing id becomes an empty string, which makes the transfer dialog highlight its
            // missing target again.
            transferTo = data.getExtras().getString("id") == null
                    ? "" : data.getExtras().getString("id");
            CommonUtil.getInstance().updateTitle(data);
            // Restores the normal background on the dialog's top area after the red stroke shown
            // when no target was set.
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
    }
}
