/*
 * Shows one expense document, either the user's own or one awaiting the user's approval, fetched
 * from the server, and offers the actions its status and server flags allow. initViews binds the
 * views and the button bar. initData reads preferences, intent extras and field permissions, then
 * calls loadEntryData, whose response goes to bindDocument to fill the header, build the buttons
 * and install the tab fragment. A button click resets the shared per-action fields (nextApprover,
 * appGroupCode, checkWarn, warnMessage, memo, transferTo) and leads through dialogs, helpers or
 * messageHandler to submitAction. The server's reply comes back through onNetCallBack, which
 * reloads the document, closes the screen, asks for a next approver or resubmits with warnings
 * accepted.
 */
package com.seltenex.version.rm70_2023.expense.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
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
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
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
import com.seltenex.version.rm70_2023.utils.AttachmentFragment;
import com.seltenex.version.rm70_2023.utils.ExpenseTabFragment;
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

public class ExpenseEntryActivity2023 extends BaseActivity implements NetCallBack, ApproveSubmitter.ApproveCallback {

    /**
     * Puts the "docid" and "isapprove" extras that readIntent reads back. Passing true selects the
     * approval endpoint, the approval permission set and the approval button set.
     */
    public static void launch(Context context, String docId, boolean isApprove) {
        Intent intent = new Intent(context, ExpenseEntryActivity2023.class);
        intent.putExtra("docid", docId);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    protected CountersignRequester approvalRequest;
    /**
     * Sent as "checkwarn" on submit. Each button click and signature confirmation sets it to "1",
     * and onNetCallBack sets it to "0" before resubmitting when the server answers "9".
     */
    protected String checkWarn;
    /**
     * Number of details in the last loaded document, or 0 when the server sent none. It is passed
     * to the header screen.
     */
    protected int detailCount;
    protected String docDesc;
    protected EditText docDescInput;
    protected LinearLayout docNumberLayout;
    protected TextView docNumberLabel;
    protected TextView docNumberValue;
    protected String docEmployee;
    protected String docId;
    protected String docStatus;
    protected String endorseStatus = "0";
    protected FragmentManager fragmentManager;
    protected TextView period;
    protected TextView periodLabel;
    protected TextView totalAmount;
    protected TextView totalAmountLabel;
    protected TextView nonReimbursableTotals;
    protected TextView nonReimbursableLabel;
    protected TextView travelReqDesc;
    protected TextView travelReqLabel;
    protected TextView expTypeDesc;
    protected TextView expTypeLabel;
    protected TextView employeeName;
    protected TextView employeeLabel;
    protected String multiCurrency;
    /**
     * Cleared on every button click. It is filled from the SelectApproverActivity result and sent
     * as "nextapp" on submit, or passed to ApproveSubmitter on approve.
     */
    protected String nextApprover;
    /**
     * Replaced in readIntent with either the approval set or the office set, then scanned once by
     * applyPermissions.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    protected String dateFormat;
    /**
     * Holds the buttons beyond the third when five or more are built. showMoreButtons lists them
     * in a popup.
     */
    protected List<HomeImageBean> buttonItems = new ArrayList<>();
    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomButtonBar;
    /**
     * The last action type passed to submitAction. onNetCallBack uses it to choose between finish
     * and reload, and to retry the same action after an approver choice or a warning.
     */
    protected int pendingAction;
    protected LinearLayout employeeLayout;
    protected LinearLayout docTitleLayout;
    protected LinearLayout travelReqLayout;
    protected LinearLayout nonReimbursableLayout;
    /**
     * The details of the loaded document. Approve, reject and rollback collect their reqids from
     * this list, and an empty list blocks approve and reject.
     */
    protected List<ExpenseDetailModel> detailList = new ArrayList<>();
    protected String expType;
    protected String warnMessage;
    protected TransferHelper transferRequest;
    protected PrNetwork prNetwork;
    protected String glBudget;
    protected String projectBudget;
    protected String quantityFlag;
    protected String projectLevel;
    protected String projectBudgetType;
    protected String memo;
    protected ApproveSubmitter approvalHelper;
    protected String appGroupCode;
    protected boolean isApprove;
    protected String requestDocId;
    protected String transactionId;
    protected String allowApprove;
    protected String allowReject;
    protected String showAppTrail;
    protected String isTransfer;
    protected String transferTo;
    protected String plusSign;
    protected String todoAction;
    protected String allowCountersign;
    protected String isCalcTax;
    protected String signatureFlag;
    protected String nonReimbBy;
    protected String rollbackFlag;
    protected String creditSwitch;
    /**
     * Replaced with a new instance on every bindDocument. onBroadcastReceived reads its current
     * tab and its fragment map.
     */
    protected ExpenseTabFragment tabFragment;
    protected int[] tabTitles;
    /**
     * Set by applyPermissions from permission 10006. buildButtons adds the limit button only when
     * this is "1" and the document's swlimit is also "1".
     */
    protected String showLimit;
    /**
     * Set from permission 10002. A value of "0" hides the non-reimbursable totals row in
     * bindDocument.
     */
    protected String showNonReimbursableField;
    protected String showExpenseField;

    @Override
    protected void initViews() {
        // Lets onDataSynEvent receive ApproveEvent. It is balanced by the unregister in
        // releaseResources.
        EventBus.getDefault().register(this);
        employeeLayout = (LinearLayout) findViewById(R.id.ll_employee);
        employeeLabel = (TextView) findViewById(R.id.tv_employeeres);
        employeeName = (TextView) findViewById(R.id.tv_employee);
        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        expTypeLabel = (TextView) findViewById(R.id.tv_exptypedescres);
        expTypeDesc = (TextView) findViewById(R.id.tv_exptypedesc);
        travelReqLayout = (LinearLayout) findViewById(R.id.ll_travelreqdesc);
        travelReqLabel = (TextView) findViewById(R.id.tv_travelreqdescres);
        travelReqDesc = (TextView) findViewById(R.id.tv_travelreqdesc);
        periodLabel = (TextView) findViewById(R.id.tv_periodres);
        period = (TextView) findViewById(R.id.tv_period);
        totalAmountLabel = (TextView) findViewById(R.id.tv_totalamtres);
        totalAmount = (TextView) findViewById(R.id.tv_totalamt);
        nonReimbursableLayout = (LinearLayout) findViewById(R.id.ll_nonreimbursabletotals);
        nonReimbursableLabel = (TextView) findViewById(R.id.tv_nonreimbursabletotalsres);
        nonReimbursableTotals = (TextView) findViewById(R.id.tv_nonreimbursabletotals);
        docDescInput = (EditText) findViewById(R.id.et_docdesc);
        // The description is shown read-only. Its text comes from the loaded docdesc.
        docDescInput.setEnabled(false);
        docNumberLayout = (LinearLayout) findViewById(R.id.ll_docnumber);
        docNumberLabel = (TextView) findViewById(R.id.tv_docnumberres);
        docNumberValue = (TextView) findViewById(R.id.tv_docnumber);
        // Hidden until bindDocument finds a non-empty document number.
        docNumberLayout.setVisibility(View.GONE);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        // Each button in the bar reports to buttonClickListener. The listener tells the buttons
        // apart by the mark id of the SpinnerPopType tag on the clicked view.
        bottomButtonBar.setListener(buttonClickListener);
        bindDebouncedClicks();
        bindLabels();
    }

    private void bindDebouncedClicks() {
        // throttleFirst drops taps that come within two seconds of an accepted one, so a double
        // tap opens the header screen only once. The values it passes are the fields set by the
        // most recent bindDocument.
        RxView.clicks(docTitleLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void event) {
                ExpenseHeaderActivity2023.launch(ExpenseEntryActivity2023.this, docId, docStatus, nonReimbBy, rollbackFlag, creditSwitch, detailCount, isApprove);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_entry_layout2023;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initPrefsAndHelpers();
        readIntent();
        applyPermissions();
        loadEntryData();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setTitle(R.string.expense_documents);
        this.navBar.setHomeAsUp(this);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("EXPENSEHEADERACTIVITY2023");
        filter.addAction("ATTACHMENTDETAILACTIVITY2023");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {
        // After header edits or countersign changes, announces the change with the
        // EXPENSEENTRYACTIVITY2023 broadcast and reloads. The reload rebuilds the fields, the
        // buttons and the tab fragment.
        if (TextUtils.equals(action, "EXPENSEHEADERACTIVITY2023") || TextUtils.equals(action, "COUNTERSIGNLISTACTIVITY")) {
            sendLocalBroadcast("EXPENSEENTRYACTIVITY2023", 0, null);
            loadEntryData();
        } else if (TextUtils.equals(action, "ATTACHMENTDETAILACTIVITY2023") && 1 == tabFragment.getCurrentPosition()) {
            AttachmentFragment fragment = (AttachmentFragment) tabFragment.getFragmentMap().get(1);
            fragment.loadAttachments();
        }
    }

    private void initPrefsAndHelpers() {
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // A value of "1" makes bindDocument append the currency code to the amounts.
        multiCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        // PrNetwork reports to messageHandler. The rollback info requested by the reject button
        // arrives there as case 108.
        prNetwork = new PrNetwork(this, messageHandler);
        transferRequest = new TransferHelper(TransferHelper.EXPENSE_KEY);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // An absent or empty docid becomes "", so the URL builders always get a non-null
            // string.
            requestDocId = TextUtils.isEmpty(intent.getStringExtra("docid")) ? "" : intent.getStringExtra("docid");
            isApprove = intent.getBooleanExtra("isapprove", false);

            // In approval mode ApproveSubmitter carries out the approve action (5) and reports
            // back through onApproved. The employee row needs employeeLayout to have been bound
            // already by initViews.
            if (isApprove) {
                approvalHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_EXPENSE, ApproveSubmitter.TYPE_NONE);
                approvalHelper.setCallback(this);
                fieldPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderApprove);
                employeeLayout.setVisibility(View.VISIBLE);
            } else {
                fieldPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderOffice);
                employeeLayout.setVisibility(View.GONE);
            }
        }
    }

    private void bindLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        expTypeLabel.setText(cache.getString2(R.string.exp_type));
        travelReqLabel.setText(cache.getString2(R.string.travelreq));
        periodLabel.setText(cache.getString2(R.string.ts_period));
        totalAmountLabel.setText(cache.getString2(R.string.reimbursable_totals));
        nonReimbursableLabel.setText(cache.getString2(R.string.non_reimbursable_totals));
        employeeLabel.setText(cache.getString2(R.string.Employee));
        docNumberLabel.setText(cache.getString2(R.string.BelvaTro_DocNo));
    }

    private void loadEntryData() {
        // In approval mode the document is loaded from /app/tdl/expapp keyed by "reqid". Otherwise
        // it comes from /app/exp/finddoc keyed by "docid". Both use requestDocId.
        String url = isApprove ? ServerUrlBuilder.getInstance().buildUrlForDocempApprover(ExpenseEntryActivity2023.this, "/app/tdl/expapp", "reqid", requestDocId) : ServerUrlBuilder.getInstance().buildUrlForDocemp(ExpenseEntryActivity2023.this, "/app/exp/finddoc", "docid", requestDocId);
        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(ExpenseEntryActivity2023.this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String tag, String result, JSONObject json) {
                try {
                    // Only result "2" with a non-empty "datas" array is bound. Other results, an
                    // empty array, parse exceptions and network errors all leave the screen as it
                    // was, without a message.
                    if (TextUtils.equals("2", result)) {
                        JSONArray datas = json.getJSONArray("datas");
                        if (datas != null && datas.length() > 0) {
                            ArrayList<ExpenseEntryModel> models = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseEntryModel.class));
                            bindDocument(models);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String tag, String message, Object error) {
            }
        });
    }

    private void bindDocument(List<ExpenseEntryModel> models) {
        // Cleared before the empty check. An empty list therefore drops the details of the
        // previous load, and approve or reject then show the select_submit error instead of acting
        // on stale reqids.
        detailList.clear();

        if (models == null || models.size() == 0) return;
        ExpenseEntryModel entry = models.get(0);
        String startDate = entry.getStartdate();
        String endDate = entry.getEnddate();
        String employeeId = entry.getDocemp();
        docEmployee = employeeId;
        docId = entry.getDocid();
        // In approval mode the status is forced to "1" whatever the server says. buildButtons
        // reads docStatus only outside approval mode, and the header screen receives this forced
        // value.
        docStatus = isApprove ? "1" : entry.getDocstatus();
        expType = entry.getExptype();

        docDesc = entry.getDocdesc();
        // A null detail array becomes an empty list, and detailCount below becomes 0 in that case.
        detailList = entry.getDetails() == null ? new ArrayList<ExpenseDetailModel>() : entry.getDetails();

        detailCount = entry.getDetails() == null ? 0 : entry.getDetails().size();

        glBudget = entry.getSwglbudget();
        projectBudget = entry.getSwprojbudget();
        quantityFlag = entry.getSwquantity();
        projectLevel = entry.getPjclevel();
        projectBudgetType = entry.getPjcbudgettype();

        allowApprove = entry.getAllowapprove();
        allowReject = entry.getAllowreject();
        showAppTrail = entry.getShowapptrail();

        isTransfer = entry.getIstransfer();
        plusSign = entry.getPlussign();
        todoAction = entry.getTodoaction();
        allowCountersign = entry.getAllowcountersign();
        transactionId = entry.getTid();
        signatureFlag = entry.getIssignature();
        nonReimbBy = entry.getNonrbby();
        rollbackFlag = entry.getSwrb();
        creditSwitch = entry.getCreditswitch();
        isCalcTax = entry.getIscalctax();
        // Budget flag kept locally and handed to buildButtons for the limit-button decision.
        String swlimit = entry.getSwlimit();


        CommonUtils.setTextViewWithTag(expTypeDesc, expType, entry.getExptypedesc(), "2");

        travelReqDesc.setText(entry.getTravelreqdesc());

        // If formatting throws, the raw server date string is kept, so the period still shows.
        try {
            startDate = AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat);
        } catch (Exception e) {
        }
        try {
            endDate = AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat);
        } catch (Exception e) {
        }

        // The formatted start and end dates are joined with " ~ ".
        period.setText(startDate + " ~ " + endDate);

        // In multi-currency mode each amount gets a space and the reimbursement currency code
        // after it; otherwise the bare amount is shown.
        if (TextUtils.equals("1", multiCurrency)) {
            totalAmount.setText(entry.getTotalamt() + " " + entry.getReimbcurr());
            nonReimbursableTotals.setText(entry.getNonreimbursabletotals() + " " + entry.getReimbcurr());
        } else {
            totalAmount.setText(entry.getTotalamt());
            nonReimbursableTotals.setText(entry.getNonreimbursabletotals());
        }
        docDescInput.setText(entry.getDocdesc());
        if (TextUtils.isEmpty(entry.getDocnumber())) {
            docNumberLayout.setVisibility(View.GONE);
        } else {
            docNumberLayout.setVisibility(View.VISIBLE);
            docNumberValue.setText(entry.getDocnumber());
        }

        CommonUtils.setVisibleIfNotZero(travelReqLayout, entry.getSwtrreq());

        // Must run before setStrendorse, because buildButtons may change endorseStatus for this
        // load.
        buildButtons(swlimit);
        entry.setStrendorse(endorseStatus);
        fragmentManager = getSupportFragmentManager();
        tabTitles = new int[]{R.string.expreport, R.string.attachments};
        // Each load replaces whatever is in main_content, so a reload throws away the previous
        // tabs. The fragment gets the tab key, the titles, the mode and the whole entry as
        // "datas".
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        tabFragment = new ExpenseTabFragment<>();
        Bundle tabData = new Bundle();
        tabData.putString(ExpenseTabFragment.signKey, TabKeys.expDetailsItem2023);
        tabData.putIntArray(ExpenseTabFragment.titleKey, tabTitles);
        tabData.putBoolean(ExpenseTabFragment.isApproveKey, isApprove);
        tabData.putSerializable("datas", entry);
        tabFragment.setArguments(tabData);
        transaction.replace(R.id.main_content, tabFragment);
        transaction.commit();

        // Approval mode overwrites the totals set above, using the approval-specific amount and
        // uom fields instead of totalamt and reimbcurr.
        if (isApprove) {
            employeeName.setText(entry.getEmpname().trim());
            if (TextUtils.equals("1", multiCurrency)) {
                totalAmount.setText(entry.getAmount() + " " + entry.getUom());
                nonReimbursableTotals.setText(entry.getNonreimbursabletotals() + " " + entry.getUom());
            } else {
                totalAmount.setText(entry.getAmount());
                nonReimbursableTotals.setText(entry.getNonreimbursabletotals());
            }
        }
        // && binds tighter than ||, so the row gets "0" when both nonReimbBy and rollbackFlag are
        // "1", or when permission 10002 says "0"; otherwise it gets "1". For example, nonReimbBy
        // "1", rollbackFlag "0" and permission "1" give "1".
        CommonUtils.setVisibleIfNotZero(nonReimbursableLayout, (TextUtils.equals("1", nonReimbBy) && TextUtils.equals("1", rollbackFlag) || TextUtils.equals("0", showNonReimbursableField)) ? "0" : "1");
    }

    /**
     * Mark ids match the cases in buttonClickListener: 1 submit, 2 delete, 3 trail, 4 unsubmit, 5
     * approve, 6 reject, 8 transfer, 10 disagree, 12 limit, 15 agree, 17 calc tax, 24 endorsement,
     * 18 more. The order buttons are added in decides which ones land in the overflow.
     */
    private void buildButtons(String eBudget) {
        // buildButtons runs on every reload, so the old views and overflow items are cleared
        // first.
        bottomButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout.removeAllViews();
        buttonItems.clear();
        List<HomeImageBean> buttons = new ArrayList<>();
        if (isApprove) {
            if (TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("100", todoAction)) {
                    approvalRequest = new CountersignRequester(this);
                    buttons.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                    HomeImageBean imageBean = new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10);
                    buttons.add(imageBean);
                } else {
                    endorseStatus = "1";
                    String endorseMessage = ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage);
                    PromptDialog.getInstance().showMessageDialog(this, R.string.Message, endorseMessage, false, 1);
                }
            } else {
                if (TextUtils.equals("1", allowApprove)) {
                    buttons.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                }
                if (TextUtils.equals("1", allowReject)) {
                    buttons.add(new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6));
                }
                if (TextUtils.equals("1", isTransfer)) {
                    buttons.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                }
                // This branch runs only when plusSign is not "1", but the endorsement button also
                // needs plusSign to be exactly "0". A null plusSign therefore adds no endorsement
                // button.
                if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                    HomeImageBean imageBean = new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24);
                    buttons.add(imageBean);
                }
            }
        } else {
            // Statuses "0", "9" and "4" allow submit and delete, plus calc tax when isCalcTax is
            // "1". Status "1" allows only unsubmit. Any other status gets no own-document action.
            if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                buttons.add(new HomeImageBean(R.drawable.button_submit, R.string.submit, 1));
                buttons.add(new HomeImageBean(R.drawable.button_delete, R.string.delete, 2));
                if (TextUtils.equals("1", isCalcTax)) {
                    HomeImageBean calcTaxBean = new HomeImageBean(R.drawable.button_calctax, R.string.EXP_CalcTax, 17);
                    buttons.add(calcTaxBean);
                }
            } else if (TextUtils.equals("1", docStatus)) {
                HomeImageBean unsubmitBean = new HomeImageBean(R.drawable.button_unsubmit, R.string.unsubmit, 4);
                buttons.add(unsubmitBean);
            }
        }
        // The limit and trail buttons are appended in both modes, after the mode-specific ones.
        if (TextUtils.equals("1", eBudget) && TextUtils.equals("1", showLimit)) {
            buttons.add(new HomeImageBean(R.drawable.button_limit, R.string.limit, 12));
        }
        if (TextUtils.equals("1", showAppTrail)) {
            buttons.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
        }

        bottomButtonLayout.setVisibility(View.VISIBLE);
        // With five or more buttons, the first three go on the bar, then a More button with id 18,
        // and the rest go to buttonItems. Seven buttons give three plus More on the bar and four
        // in the popup. Exactly four buttons all go on the bar.
        if (buttons.size() >= 5) {
            for (int i = 0; i < 3; i++) {
                bottomButtonBar.addButton(buttons.get(i).getResId(), buttons.get(i).getCacheId(), buttons.get(i).getImgId());
            }
            bottomButtonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);
            for (int i = 3; i < buttons.size(); i++) {
                buttonItems.add(new HomeImageBean(buttons.get(i).getImgId(), ResourceCache.getInstance(this).getString2(buttons.get(i).getResId()), buttons.get(i).getCacheId()));
            }
        } else {
            for (int i = 0; i < buttons.size(); i++) {
                bottomButtonBar.addButton(buttons.get(i).getResId(), buttons.get(i).getCacheId(), buttons.get(i).getImgId());
            }
        }
    }

    /**
     * Receives the results of the signature check, of PrNetwork's rollback request and of the
     * trail loader. It also serves as the callback target passed to the countersign requests.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // signature requirement returned by the submit check
                case 36913:
                    if (msg.obj != null) {
                        signatureFlag = (String) msg.obj;
                        // Signature flag "0" submits at once. Any other value shows the signature
                        // dialog, and flag "2" refuses to continue until something has been drawn.
                        if (TextUtils.equals("0", signatureFlag)) {
                            checkWarn = "1";
                            warnMessage = "";
                            // Sets checkWarn back to "1" so the first submit lets the server check
                            // for warnings.
                            submitAction(1);
                        } else {
                            PromptDialog.getInstance().showSignature(ExpenseEntryActivity2023.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.equals("2", signatureFlag) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(ExpenseEntryActivity2023.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        checkWarn = "1";
                                        warnMessage = "";
                                        submitAction(1);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);
                        }
                    }
                    break;
                // rollback info for a reject
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel obj = (RollBackInfoModel) msg.obj;
                        String rollbackNode = obj.getSwrollback();
                        // With no rollback node, the reject asks only for a memo and runs action
                        // 6. Otherwise RollBackListActivity takes over with the reqids of every
                        // detail and the node data.
                        if (TextUtils.isEmpty(rollbackNode)) {
                            PromptDialog.getInstance().showConditionalDialog("0", ExpenseEntryActivity2023.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    memo = (PromptDialog.getInstance().getContent() == null) ? "" : PromptDialog.getInstance().getContent();
                                    submitAction(6);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        } else {
                            List<String> reqIds = new ArrayList<>();
                            for (ExpenseDetailModel detail : detailList) {
                                reqIds.add(detail.getReqid());
                            }
                            RollBackListActivity.start(ExpenseEntryActivity2023.this, RollBackRequest.TYPE_EXPENSE, docId, reqIds, rollbackNode, obj.getNodename(), transactionId, "0");
                        }
                    }
                    break;
                // approval trail loaded
                case BaseParseData.APPROVE_TRAIL_OK:
                    try {
                        // Hides the progress indicator and shows the trail list. Any exception
                        // thrown while showing it is ignored.
                        dismissProgress();
                        if (msg.obj != null) {
                            List approves = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(approves, ExpenseEntryActivity2023.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
            }
        }
    };
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            SpinnerPopType buttonType = (SpinnerPopType) v.getTag();
            // These per-action fields are reset on every click, so a memo, approver or transfer
            // target from an earlier action is never reused.
            nextApprover = "";
            appGroupCode = "";
            checkWarn = "1";
            warnMessage = "";
            memo = "";
            transferTo = "";
            ExpenseEntryActivity2023 activity;
            View.OnClickListener listener;
            switch (buttonType.getMarkId()) {
                case 1:
                    // Submit starts with a signature check. Its answer comes back as message
                    // 36913, and messageHandler then calls submitAction(1).
                    RemoteDataLoader.getInstance().checkSignature(ExpenseEntryActivity2023.this, messageHandler, expType, docId, ApproveSubmitter.TYPE_EXPENSE);
                    break;
                case 2:
                    // Delete runs only after the user confirms the dialog.
                    PromptDialog.getInstance().showYesNoDialog(ExpenseEntryActivity2023.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            submitAction(2);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 3:
                    requestTrail();
                    break;
                case 4:
                    submitAction(4);
                    break;
                case 5:
                    // Approve needs at least one detail. The dialog's text becomes memo, and
                    // action 5 hands the work to ApproveSubmitter.
                    if (detailList != null && detailList.size() > 0) {
                        PromptDialog.getInstance().showConditionalDialog(signatureFlag, ExpenseEntryActivity2023.this, "", new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Here the mandatory-drawing rule comes from
                                // AppConfig.signatureMode, not from this document's signatureFlag.
                                if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                    ToastHelper.showShortToast(ResourceCache.getInstance(ExpenseEntryActivity2023.this).getString2(R.string.Public_ToBeAutograph));
                                } else {
                                    memo = (PromptDialog.getInstance().getContent() == null) ? "" : PromptDialog.getInstance().getContent();
                                    submitAction(5);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }
                        }, null, false);
                    } else {
                        CommonUtil.getInstance().showMessageDialog(ExpenseEntryActivity2023.this, R.string.error, ResourceCache.getInstance(ExpenseEntryActivity2023.this).getString2(R.string.select_submit), R.string.ok, null, false);
                    }
                    break;
                case 6:
                    // Reject first asks for rollback info, using the wfversion of the first
                    // detail. The answer arrives as message 108.
                    if (detailList != null && detailList.size() > 0) {
                        LinkedHashMap<String, String> rejectParams = new LinkedHashMap<>();
                        rejectParams.put("docid", docId);
                        rejectParams.put("reqid", "");
                        rejectParams.put("transtype", "1");
                        rejectParams.put("wfversion", detailList.get(0).getWfversion());
                        prNetwork.loadRollbackInfo(rejectParams);
                    } else {
                        CommonUtil.getInstance().showMessageDialog(ExpenseEntryActivity2023.this, R.string.error, ResourceCache.getInstance(ExpenseEntryActivity2023.this).getString2(R.string.select_submit), R.string.ok, null, false);
                    }
                    break;
                case 15:
                    activity = ExpenseEntryActivity2023.this;
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This local memo shadows the field. Agree and disagree differ only in
                            // posting to approveUrl or rejectUrl.
                            String memo = (PromptDialog.getInstance().getContent() == null) ? "" : PromptDialog.getInstance().getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForApprover(ExpenseEntryActivity2023.this, CountersignConstants.approveUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", memo);
                            params.put("type", "1");
                            params.put("docid", docId);
                            approvalRequest.submitApproval(url, params, "EXPENSE", messageHandler);
                            PromptDialog.getInstance().dismiss();
                        }
                    };
                    PromptDialog.getInstance().showEditDialog(activity, "", listener, null, false);
                    break;
                case 10:
                    activity = ExpenseEntryActivity2023.this;
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String memo = (PromptDialog.getInstance().getContent() == null) ? "" : PromptDialog.getInstance().getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForApprover(ExpenseEntryActivity2023.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", memo);
                            params.put("type", "1");
                            params.put("docid", docId);
                            approvalRequest.submitApproval(url, params, "EXPENSE", messageHandler);
                            PromptDialog.getInstance().dismiss();
                        }
                    };
                    PromptDialog.getInstance().showEditDialog(activity, "", listener, null, false);
                    break;
                case 12:
                    openLimit();
                    break;
                case 24:
                    openCountersign();
                    break;
                case 8:
                    activity = ExpenseEntryActivity2023.this;
                    // transferTo is filled in onActivityResult after an approver is picked. If it
                    // is empty, confirming only outlines the dialog's top layout instead of
                    // posting.
                    CommonUtil.getInstance().showTransferDialog(activity, transferTo, docEmployee, docId, "1", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, String> transferParams = new LinkedHashMap<>();
                                transferParams.put("transferto", transferTo);
                                transferParams.put("memo", CommonUtil.getInstance().getEditText());
                                transferParams.put("docid", docId);
                                // The transfer covers the whole document, so the reqids list is
                                // sent as an empty JSON array.
                                transferParams.put("reqids", "[]");
                                transferParams.put("type", ApproveSubmitter.TYPE_EXPENSE);
                                transferRequest.postTransfer(ExpenseEntryActivity2023.this, transferParams, TransferHelper.EXPENSE_KEY);
                            }
                        }
                    }, null);
                    break;
                case 17:
                    submitAction(17);
                    break;
                case 18:
                    showMoreButtons();
                    break;
            }
        }
    };

    private void openLimit() {
        // Passes the budget and quantity flags from the loaded document to the limit screen.
        Intent limitIntent = new Intent(this, LimitActivity.class);
        limitIntent.putExtra("docid", docId);
        limitIntent.putExtra("swglbudget", glBudget);
        limitIntent.putExtra("swprojbudget", projectBudget);
        limitIntent.putExtra("pjcbudgettype", projectBudgetType);
        limitIntent.putExtra("pjclevel", projectLevel);
        limitIntent.putExtra("swquantity", quantityFlag);
        startActivity(limitIntent);
    }

    private void openCountersign() {
        CountersignlistActivity.start(this, docId, ApproveSubmitter.TYPE_EXPENSE);
    }

    /**
     * Permission ids map to fields: 10006 is the limit, 10002 the non-reimbursable row, 10007 the
     * expense field. A later duplicate id overwrites an earlier one. A missing id leaves the field
     * null, and TextUtils.equals then treats it as neither "1" nor "0".
     */
    private void applyPermissions() {
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission permission : fieldPermissions) {
                if (TextUtils.equals("10006", permission.getId())) {
                    showLimit = permission.getShow();
                } else if (TextUtils.equals("10002", permission.getId())) {
                    showNonReimbursableField = permission.getShow();
                } else if (TextUtils.equals("10007", permission.getId())) {
                    showExpenseField = permission.getShow();
                }
            }
        }
    }

    @Override
    public void onApproved(Object obj) {
        sendLocalBroadcast("EXPENSEENTRYACTIVITY2023", 0, null);
        finish();
    }

    private void requestTrail() {
        ApproveTrailLoader.getInstance().requestTrailData(messageHandler, docId, this, "1");
    }

    private void showMoreButtons() {
        ListPopup popup = new ListPopup(this, bottomButtonLayout, "");
        popup.showImageList(buttonItems);
        popup.setSelectListener(new ListPopup.ItemSelectListener() {

            @Override
            public void onItemSelected(int id) {
                // Working through buildButtons' add order shows that only ids 24, 12 and 3 can
                // land past the third slot.
                if (24 == id) {
                    openCountersign();
                } else if (12 == id) {
                    openLimit();
                } else if (3 == id) {
                    requestTrail();
                } else if (17 == id) {
                    submitAction(17);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        // Request code 7 is the approver picker started from onNetCallBack. The chosen approver
        // and group are stored, then the pending action is sent again.
        if (requestCode == 7) {
            Bundle bundle = data.getExtras();
            ApproverInfo appInfo = bundle.getParcelable("approverInfo");
            nextApprover = appInfo.getApprover();
            appGroupCode = appInfo.getAppgroupcode();
            // In the 680 and 690 version ranges the picked approver is used. Otherwise the
            // "nextappmore" extra is used, or "" when it is absent.
            if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                nextApprover = appInfo.getApprover();
            } else {
                if (bundle.getString("nextappmore") != null) {
                    nextApprover = bundle.getString("nextappmore");
                } else {
                    nextApprover = "";
                }
            }
            submitAction(pendingAction);
        } else if (requestCode == CommonUtil.requestCode) {
            // Stores the picked transfer target, updates the transfer dialog's title and restores
            // its normal background.
            transferTo = (data.getExtras().getString("id") != null) ? data.getExtras().getString("id") : "";
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        if (event == null) return;
        String tag = event.getTag();
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag) || TextUtils.equals(CountersignConstants.okNo, tag)) {
            sendLocalBroadcast("EXPENSEENTRYACTIVITY2023", 0, null);
            finish();
        }
    }


    @Override
    public void onNetCallBack(String tag, String result, JSONObject json) {
        // The broadcast goes out for every result, before any branch is taken.
        sendLocalBroadcast("EXPENSEENTRYACTIVITY2023", 0, null);
        if (TextUtils.equals("0", result)) {
            // On result "0", delete (2), approve (5) and reject (6) close the screen. Unsubmit,
            // calc tax and submit reload the document instead.
            if (pendingAction == 2 || pendingAction == 5 || pendingAction == 6) {
                finish();
            } else {
                loadEntryData();
            }
        } else if (TextUtils.equals("2", result)) {
            // Result "2" means the server wants a next approver. The groups of the first parsed
            // model fill SelectApproverActivity, and its result returns under code 7.
            List<ApprovesModel> models = CommonUtils.parseApproves(json);
            Intent approverIntent = new Intent(ExpenseEntryActivity2023.this, SelectApproverActivity.class);
            Bundle approverBundle = new Bundle();
            approverBundle.putParcelableArrayList("data", (ArrayList) models.get(0).getAppgroups());
            approverIntent.putExtras(approverBundle);
            startActivityForResult(approverIntent, 7);
        } else if (TextUtils.equals("9", result)) {
            // Result "9" sends the same action again with checkwarn "0".
            checkWarn = "0";
            submitAction(pendingAction);
        }
    }

    @Override
    public void onNetCallBackError(String tag, String message, Object error) {
    }

    /**
     * Every path sends "docid", or "" when none is loaded. Action 5 goes through ApproveSubmitter
     * and returns early. The others upload to a per-action URL with this activity as the callback,
     * so replies reach onNetCallBack.
     */
    private void submitAction(int actionType) {
        pendingAction = actionType;
        String url = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("docid", docId == null ? "" : docId);
        // The single file slot stays null unless a submit happens with a drawn signature.
        Pair[] files = new Pair[1];
        if (actionType == 2) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/deletedoc");
        } else if (actionType == 4) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/unsubmit");
        } else if (actionType == 17) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/doccalctax");
        } else if (actionType == 1) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/submitdoc");
            // The signature image is attached only when the document requires one and a drawing
            // exists.
            if (!TextUtils.equals("0", signatureFlag)) {
                if (LinePathView.hasSignature) {
                    files[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            }
            params.put("nextapp", nextApprover);
            params.put("submissionmsg", docDesc);
            params.put("checkwarn", checkWarn);
            params.put("warnmsg", warnMessage);
        } else if (actionType == 5) {
            List<ApproveExpenseTotals> models = new ArrayList<>();
            ApproveExpenseTotals totals = new ApproveExpenseTotals();
            // Approve sends one totals entry. Its reqid is the document id, and its list holds the
            // reqid of every detail.
            totals.setReqid(docId);
            List<String> reqids = new ArrayList<>();
            for (ExpenseDetailModel detail : detailList) {
                reqids.add(detail.getReqid());
            }
            totals.setListReqids(reqids);
            models.add(totals);
            approvalHelper.submit(memo, models, PromptDialog.getInstance().getCameraFile(), checkWarn, nextApprover);
            return;
        } else if (actionType == 6) {
            url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(this, "/app/tdl/rejexpdoc");
            // The reqids are sent as a JSON array string, so two details give an array of their
            // two reqids. toapprover and node are sent empty.
            JSONArray reqids = new JSONArray();
            for (ExpenseDetailModel detail : detailList) {
                reqids.put(detail.getReqid());
            }
            params.put("toapprover", "");
            params.put("node", "");
            params.put("memo", memo);
            params.put("reqids", reqids.toString());
            params.put("tid", transactionId);
        }
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).withSuccessCode("POST_SUCCESS").build(this), this, null, files);
    }

}
