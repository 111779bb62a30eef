/*
 * Shows one expense document, loads it from the server and posts the document actions a user picks
 * from a bottom button bar. On startup, initHelpers, readIntent and applyFieldPermissions run
 * before loadExpenseDoc, because the loaded document is bound using the date format, currency
 * mode, approve flag and field visibility that they set. bindDocument fills the header views,
 * rebuilds the tab fragment and calls refreshActionButtons, which turns the document's flags into
 * action codes. A button click resets the per-action fields and either calls submitAction, opens a
 * dialog or opens a screen. Server replies come back through onNetCallBack, the Handler or
 * onActivityResult, which may resend the same pendingAction with approver or warning data added.
 */
package com.seltenex.version.rm68_2021.expense.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.form.keys.FormKeys;
import app.pr.lookup.PrNetwork;
import ui.popup.ListPopup;
import app.cache.lookup.ResourceCache;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.LimitActivity;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.dialog.Approve_TrailBean;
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
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.version.model.expense.ExpenseDetailModel;
import com.seltenex.version.model.expense.ExpenseEntryModel;
import com.seltenex.version.expense.utils.ExpenseTabFragment;
import com.seltenex.version.expense.utils.TravelAttachmentFragment;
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

public class ExpenseEntryActivity2021 extends BaseActivity implements NetCallBack {

    protected String docId;
    /**
     * Document status used to choose the actions offered when not approving; bindDocument forces
     * it to "1" in approve mode, and it is passed on to the header screen.
     */
    protected String docStatus;
    protected String expType;
    protected String docDesc;
    /**
     * Approver chosen in SelectApproverActivity; cleared on every button click and filled by
     * onActivityResult before the action is resent.
     */
    protected String nextApprover;
    /**
     * Sent as "checkwarn" only by the submit action (code 1); each click sets it to "1", and a "9"
     * reply sets it to "0" before the same action is resent.
     */
    protected String checkWarn;
    protected String warnMsg;
    /**
     * Comment text typed into a dialog; sent with approve (5) and reject (6), and cleared on each
     * button click.
     */
    protected String memo;
    /**
     * Approver group code from the approver picker; sent only with approve (5).
     */
    protected String appGroupCode;
    /**
     * Transaction id taken from the loaded document and sent as "tid" with approve and reject
     * requests and to the rollback list screen.
     */
    protected String transactionId;
    /**
     * Transfer target id; filled from the picker result in onActivityResult and checked before a
     * transfer is posted.
     */
    protected String transferTo;
    protected String glBudget;
    protected String projBudget;
    protected String quantity;
    protected String pjcLevel;
    protected String pjcBudgetType;
    protected String allowApprove;
    protected String allowReject;
    protected String showAppTrail;
    protected String isTransfer;
    protected String plusSign;
    protected String todoAction;
    protected String allowCountersign;
    protected String docEmp;
    protected String dateFormat;
    protected String multiCurrency;
    protected String showLimit;
    protected String showNonReimbursable;
    protected String showExpType;
    /**
     * Number of detail lines in the loaded document, 0 when the server sends no details; passed to
     * the header screen.
     */
    protected int detailCount;
    /**
     * Action code of the last submitAction call; onNetCallBack and onActivityResult read it to
     * decide whether to close, reload or resend the same action.
     */
    protected int pendingAction;
    /**
     * Chosen from the launch intent; picks the approver or document-owner URLs, the permission
     * form key and which actions are offered.
     */
    protected boolean isApprove;

    /**
     * Replaced in readIntent with the permission list for the approve or office form key;
     * applyFieldPermissions reads it right after.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    /**
     * Overflow actions shown by the "More" popup; refilled by refreshActionButtons only when five
     * or more actions exist.
     */
    protected List<HomeImageBean> actionItems = new ArrayList<>();
    /**
     * Detail lines of the loaded document; their reqids are sent with approve and reject, and an
     * empty list blocks both actions with an error dialog.
     */
    protected List<ExpenseDetailModel> details = new ArrayList<>();

    protected LinearLayout employeeLayout;
    protected TextView employeeLabel;
    protected TextView employeeText;
    protected LinearLayout docTitleLayout;
    protected LinearLayout docNumberLayout;
    protected TextView docNumberLabel;
    protected TextView docNumberText;
    protected TextView expTypeLabel;
    protected TextView expTypeText;
    protected LinearLayout travelReqLayout;
    protected TextView travelReqLabel;
    protected TextView travelReqText;
    protected TextView periodLabel;
    protected TextView periodText;
    protected TextView totalAmountLabel;
    protected TextView totalAmountText;
    protected LinearLayout nonReimbursableLayout;
    protected TextView nonReimbursableLabel;
    protected TextView nonReimbursableText;
    protected LinearLayout calcTaxLayout;
    protected TextView calcTaxLabel;
    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomButtons;

    protected FragmentManager fragmentManager;
    /**
     * Created anew on each bindDocument, so it is null until the first document has loaded.
     */
    protected ExpenseTabFragment tabFragment;
    protected int[] tabTitles;

    protected PrNetwork prNetwork;
    protected TransferHelper transferHelper;
    protected CountersignRequester countersignRequester;

    /**
     * Starts this screen for a document; docId and the approve flag travel as the "docid" and
     * "isapprove" extras that readIntent reads.
     */
    public static void launch(Context context, String docId, boolean isApprove) {
        Intent intent = new Intent(context, ExpenseEntryActivity2021.class);
        intent.putExtra("docid", docId);
        intent.putExtra("isapprove", isApprove);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expense_entry_layout2021;
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // The header screen and the attachment screen send these actions; onBroadcastReceived
        // reloads the document or the attachment list in response.
        filter.addAction("EXPENSEHEADERACTIVITY2021");
        filter.addAction("ATTACHMENTDETAILACTIVITY2021");
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so the transfer event handled by
        // onDataSynEvent reaches only a live screen.
        EventBus.getDefault().register(this);
        employeeLayout = findViewById(R.id.ll_employee);
        employeeLabel = findViewById(R.id.tv_employeeres);
        employeeText = findViewById(R.id.tv_employee);
        docTitleLayout = findViewById(R.id.ll_exp_doctitle);
        expTypeLabel = findViewById(R.id.tv_exptypedescres);
        expTypeText = findViewById(R.id.tv_exptypedesc);
        travelReqLayout = findViewById(R.id.ll_travelreqdesc);
        travelReqLabel = findViewById(R.id.tv_travelreqdescres);
        travelReqText = findViewById(R.id.tv_travelreqdesc);
        periodLabel = findViewById(R.id.tv_periodres);
        periodText = findViewById(R.id.tv_period);
        totalAmountLabel = findViewById(R.id.tv_totalamtres);
        totalAmountText = findViewById(R.id.tv_totalamt);
        nonReimbursableLayout = findViewById(R.id.ll_nonreimbursabletotals);
        nonReimbursableLabel = findViewById(R.id.tv_nonreimbursabletotalsres);
        nonReimbursableText = findViewById(R.id.tv_nonreimbursabletotals);
        calcTaxLayout = findViewById(R.id.ll_calctax);
        calcTaxLabel = findViewById(R.id.tv_calctaxres);
        docNumberLayout = findViewById(R.id.ll_docnumber);
        docNumberLabel = findViewById(R.id.tv_docnumberres);
        docNumberText = findViewById(R.id.tv_docnumber);
        // Kept hidden until bindDocument finds a non-empty document number.
        docNumberLayout.setVisibility(View.GONE);
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        // Each button carries a SpinnerPopType tag whose mark id is the action code that
        // bottomButtonListener switches on.
        bottomButtons = new ButtonBar(this, bottomButtonLayout);
        bottomButtons.setListener(bottomButtonListener);
        bindClickListeners();
        applyLabelTexts();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters: initHelpers sets the date format, currency mode and handler-backed
        // network helpers, readIntent sets docId and the permission list, and
        // applyFieldPermissions sets the show flags; loadExpenseDoc then needs all of these when
        // the document arrives.
        initHelpers();
        readIntent();
        applyFieldPermissions();
        loadExpenseDoc();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.expense_documents);
        navBarLayout.setHomeAsUp(this);
    }

    /**
     * Reads docId and the approve flag, then loads the field permissions for the matching form and
     * shows the employee row only when approving; it relies on employeeLayout already being bound
     * by initViews.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing or empty extra becomes "", so docId is never null from here.
        docId = TextUtils.isEmpty(intent.getStringExtra("docid")) ? "" : intent.getStringExtra("docid");
        isApprove = intent.getBooleanExtra("isapprove", false);
        if (isApprove) {
            fieldPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderApprove);
            employeeLayout.setVisibility(View.VISIBLE);
        } else {
            fieldPermissions = PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderOffice);
            employeeLayout.setVisibility(View.GONE);
        }
    }

    private void initHelpers() {
        // Reads the stored date format, "" when none is saved, which bindDocument uses to format
        // the period dates.
        SharedPreferences settings = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = settings.getString("dateformat", "");
        // A value of "1" makes bindDocument append the currency or unit to the amount fields.
        multiCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        // The network helper reports rollback info back through the handler as message 108.
        prNetwork = new PrNetwork(this, handler);
        transferHelper = new TransferHelper(TransferHelper.EXPENSE_KEY);
    }

    private void bindClickListeners() {
        // throttleFirst ignores further taps for two seconds after the first, so a double tap
        // opens the header screen or posts the tax calculation only once.
        RxView.clicks(this.docTitleLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Sends the current docStatus and detailCount, which are only set after
                // bindDocument has run.
                ExpenseHeaderActivity2021.start(ExpenseEntryActivity2021.this, docId, docStatus, detailCount, isApprove);
            }
        });
        RxView.clicks(calcTaxLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                // Code 17 posts to the tax-calculation endpoint; on success "0" the document is
                // reloaded.
                submitAction(17);
            }
        });
    }

    /**
     * Labels come from ResourceCache.getString2 instead of being set directly from the resource
     * ids.
     */
    private void applyLabelTexts() {
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        expTypeLabel.setText(resourceCache.getString2(R.string.exp_type));
        travelReqLabel.setText(resourceCache.getString2(R.string.travelreq));
        periodLabel.setText(resourceCache.getString2(R.string.ts_period));
        totalAmountLabel.setText(resourceCache.getString2(R.string.reimbursable_totals));
        nonReimbursableLabel.setText(resourceCache.getString2(R.string.non_reimbursable_totals));
        calcTaxLabel.setText(resourceCache.getString2(R.string.EXP_CalcTax));
        employeeLabel.setText(resourceCache.getString2(R.string.Employee));
        docNumberLabel.setText(resourceCache.getString2(R.string.BelvaTro_DocNo));
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
        // A header change reloads the whole document, which also rebuilds the tabs and the
        // buttons.
        if (TextUtils.equals(action, "EXPENSEHEADERACTIVITY2021")) {
            loadExpenseDoc();
        } else if (TextUtils.equals(action, "ATTACHMENTDETAILACTIVITY2021")) {
            // Tab index 1 is the second title in tabTitles, the attachments tab.
            int currentTab = tabFragment.getCurrentPosition();
            // Reload attachments only when the attachment tab is showing
            if (1 == currentTab) {
                TravelAttachmentFragment fragment = (TravelAttachmentFragment) tabFragment.getFragmentCache().get(1);
                fragment.requestAttachments();
            }
        }
    }

    @Override
    protected void releaseResources() {
        // Undoes the EventBus registration made in initViews.
        EventBus.getDefault().unregister(this);
    }

    private void loadExpenseDoc() {
        // Approvers read the document through the to-do endpoint with docId sent as "reqid";
        // owners use the document endpoint with "docid".
        String url = isApprove
                ? ServerUrlBuilder.getInstance().buildUrlForApprover(this, "/app/tdl/expapp", "reqid", docId)
                : ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/exp/finddoc", "docid", docId);
        EasyRequest.getInstance().requestJson(url,
                RequestBuilder.create().build(this),
                null,
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String tag, String success, JSONObject data) {
                        try {
                            // Here "2" marks a reply that carries data; only then is "datas"
                            // parsed, and an empty array leaves the screen unchanged.
                            if (TextUtils.equals("2", success)) {
                                JSONArray datas = data.getJSONArray("datas");
                                if (datas != null && datas.length() > 0) {
                                    List<ExpenseEntryModel> expenseEntryModels = new ArrayList<>(JSON.parseArray(datas.toString(), ExpenseEntryModel.class));
                                    bindDocument(expenseEntryModels);
                                }
                            }
                        } catch (Exception e) {
                            // A parse or binding failure is shown as an error dialog containing
                            // the exception text; network errors are ignored.
                            CommonUtil.getInstance().showMessageDialog(ExpenseEntryActivity2021.this, R.string.error, e.toString(), R.string.ok, null, false);
                        }
                    }

                    @Override
                    public void onNetCallBackError(String tag, String error, Object data) {
                    }
                });
    }

    /**
     * Copies the first model's fields into the screen fields and views, rebuilds the tab fragment
     * with that model, then rebuilds the action buttons from the new flags.
     */
    private void bindDocument(List<ExpenseEntryModel> mExpEntryList) {
        // Old details are dropped first, so an empty or null list leaves details empty and returns
        // without touching the views.
        if (details != null) details.clear();
        if (mExpEntryList == null || mExpEntryList.size() == 0) return;
        ExpenseEntryModel expenseEntryModel = mExpEntryList.get(0);
        String startdate = expenseEntryModel.getStartdate();
        String enddate = expenseEntryModel.getEnddate();
        docEmp = expenseEntryModel.getDocemp();
        docId = expenseEntryModel.getDocid();
        // Approvers always get status "1" regardless of the server value.
        docStatus = isApprove ? "1" : expenseEntryModel.getDocstatus();
        expType = expenseEntryModel.getExptype();
        docDesc = expenseEntryModel.getDocdesc();
        details = expenseEntryModel.getDetails();
        // For example, a document with three detail lines gives detailCount 3, and a null detail
        // list gives 0.
        detailCount = expenseEntryModel.getDetails() == null ? 0 : expenseEntryModel.getDetails().size();
        glBudget = expenseEntryModel.getSwglbudget();
        projBudget = expenseEntryModel.getSwprojbudget();
        quantity = expenseEntryModel.getSwquantity();
        pjcLevel = expenseEntryModel.getPjclevel();
        pjcBudgetType = expenseEntryModel.getPjcbudgettype();
        allowApprove = expenseEntryModel.getAllowapprove();
        allowReject = expenseEntryModel.getAllowreject();
        showAppTrail = expenseEntryModel.getShowapptrail();
        isTransfer = expenseEntryModel.getIstransfer();
        plusSign = expenseEntryModel.getPlussign();
        todoAction = expenseEntryModel.getTodoaction();
        allowCountersign = expenseEntryModel.getAllowcountersign();
        transactionId = expenseEntryModel.getTid();
        // Kept local and passed to refreshActionButtons, where "1" together with showLimit "1"
        // adds the limit action.
        String swLimit = expenseEntryModel.getSwlimit();
        // The document number row appears only when the server sends a non-empty number.
        if (TextUtils.isEmpty(expenseEntryModel.getDocnumber())) {
            docNumberLayout.setVisibility(View.GONE);
        } else {
            docNumberLayout.setVisibility(View.VISIBLE);
            docNumberText.setText(expenseEntryModel.getDocnumber());
        }
        CommonUtils.setTextViewWithTag(expTypeText, expType, expenseEntryModel.getExptypedesc(), showExpType);
        travelReqText.setText(expenseEntryModel.getTravelreqdesc());
        // If formatting throws, the raw server string is kept; each date is handled on its own, so
        // one bad date does not affect the other.
        try {
            startdate = AppUtils.formatDateByIndexOrDefault(this, startdate, dateFormat);
        } catch (Exception e) {
        }
        try {
            enddate = AppUtils.formatDateByIndexOrDefault(this, enddate, dateFormat);
        } catch (Exception e) {
        }
        // For example, start "2021-01-04" and end "2021-01-08" give "2021-01-04 ~ 2021-01-08".
        periodText.setText(startdate + " ~ " + enddate);
        // With multiCurrency "1", a total of "120.00" and currency "USD" display as "120.00 USD";
        // otherwise only the number is shown.
        if (TextUtils.equals("1", multiCurrency)) {
            totalAmountText.setText(expenseEntryModel.getTotalamt() + " " + expenseEntryModel.getReimbcurr());
            nonReimbursableText.setText(expenseEntryModel.getNonreimbursabletotals() + " " + expenseEntryModel.getReimbcurr());
        } else {
            totalAmountText.setText(expenseEntryModel.getTotalamt());
            nonReimbursableText.setText(expenseEntryModel.getNonreimbursabletotals());
        }
        // The tax and travel-request rows are shown only when their server flags are not zero.
        CommonUtils.setVisibleIfNotZero(calcTaxLayout, expenseEntryModel.getIscalctax());
        CommonUtils.setVisibleIfNotZero(travelReqLayout, expenseEntryModel.getSwtrreq());
        fragmentManager = getSupportFragmentManager();
        tabTitles = new int[]{R.string.expreport, R.string.attachments};
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Each bind makes a new fragment and replace() drops the old one, so every reload rebuilds
        // both tabs from the newest model.
        tabFragment = new ExpenseTabFragment<>();
        Bundle bundle = new Bundle();
        bundle.putString(ExpenseTabFragment.signKey, TabKeys.expDetailsItem2021);
        bundle.putIntArray(ExpenseTabFragment.titleKey, tabTitles);
        bundle.putBoolean(ExpenseTabFragment.isApproveKey, isApprove);
        // The whole model is handed to the tabs under "datas" as a Serializable.
        bundle.putSerializable("datas", expenseEntryModel);
        tabFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.main_content, tabFragment);
        fragmentTransaction.commit();
        // Approvers see the employee name, and the totals set above are overwritten with the
        // amount and unit fields.
        if (isApprove) {
            employeeText.setText(expenseEntryModel.getEmpname().trim());
            if (TextUtils.equals("1", multiCurrency)) {
                totalAmountText.setText(expenseEntryModel.getAmount() + " " + expenseEntryModel.getUom());
                nonReimbursableText.setText(expenseEntryModel.getNonreimbursabletotals() + " " + expenseEntryModel.getUom());
            } else {
                totalAmountText.setText(expenseEntryModel.getAmount());
                nonReimbursableText.setText(expenseEntryModel.getNonreimbursabletotals());
            }
        }
        // Runs last so the button choice sees all flags set above, including docStatus and
        // details.
        refreshActionButtons(swLimit);
    }

    private void refreshActionButtons(String swLimit) {
        // The bar is emptied before the list is rebuilt, so reloading never leaves duplicate
        // buttons.
        bottomButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout.removeAllViews();
        actionItems.clear();
        List<HomeImageBean> actions = new ArrayList<>();
        if (isApprove) {
            // Codes 5, 6 and 8 are approve, reject and transfer; each is added only when its flag
            // is exactly "1".
            if (!TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("1", allowApprove)) {
                    actions.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                }
                if (TextUtils.equals("1", allowReject)) {
                    actions.add(new HomeImageBean(R.drawable.button_delete, R.string.to_Reject, 6));
                }
                if (TextUtils.equals("1", isTransfer)) {
                    actions.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                }
            } else {
                if (!TextUtils.equals("100", todoAction)) {
                    PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
                } else {
                    // Agree is code 15 and disagree is code 10; both post through
                    // countersignRequester.
                    countersignRequester = new CountersignRequester(this);
                    actions.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                    actions.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10));
                }
            }
        } else {
            // Owners can submit (1) or delete (2) at statuses "0", "9" or "4", and unsubmit (4) at
            // status "1", which also hides the tax row; any other status adds no document action.
            if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                actions.add(new HomeImageBean(R.drawable.button_submit, R.string.submit, 1));
                actions.add(new HomeImageBean(R.drawable.button_delete, R.string.delete, 2));
            } else {
                if (TextUtils.equals("1", docStatus)) {
                    actions.add(new HomeImageBean(R.drawable.button_unsubmit, R.string.unsubmit, 4));
                    calcTaxLayout.setVisibility(View.GONE);
                }
            }
        }
        // Limit (12) and trail (3) are added after the mode-specific actions, so they are the
        // first to move into the overflow menu.
        if (TextUtils.equals("1", swLimit) && TextUtils.equals("1", showLimit)) {
            actions.add(new HomeImageBean(R.drawable.button_limit, R.string.limit, 12));
        }
        if (TextUtils.equals("1", showAppTrail)) {
            actions.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
        }
        bottomButtonLayout.setVisibility(View.VISIBLE);
        // With five or more actions, show three buttons plus a "More" button holding the rest
        if (actions.size() >= 5) {
            // For example, an approver with approve, reject, transfer, limit and trail has five
            // actions: approve, reject and transfer become buttons, then "More" (code 18), and
            // limit and trail go into actionItems.
            for (int i = 0; i < 3; i++) {
                bottomButtons.addButton(actions.get(i).getResId(), actions.get(i).getCacheId(), actions.get(i).getImgId());
            }
            // Code 18 makes bottomButtonListener open showActionMenu.
            bottomButtons.addButton(R.string.Common_More, 18, R.drawable.button_more);
            // The overflow items store the resolved label text instead of the resource id.
            for (int i = 3; i < actions.size(); i++) {
                actionItems.add(new HomeImageBean(actions.get(i).getImgId(), ResourceCache.getInstance(this).getString2(actions.get(i).getResId()), actions.get(i).getCacheId()));
            }
        } else {
            // With four or fewer actions, each one becomes a button in list order, and actionItems
            // stays empty.
            for (int i = 0; i < actions.size(); i++) {
                bottomButtons.addButton(actions.get(i).getResId(), actions.get(i).getCacheId(), actions.get(i).getImgId());
            }
        }
    }

    /**
     * Field id "10006" sets showLimit, "10002" sets showNonReimbursable and "10007" sets
     * showExpType; other ids are ignored, and a later entry with the same id overwrites an earlier
     * one.
     */
    private void applyFieldPermissions() {
        if (fieldPermissions != null && fieldPermissions.size() > 0) {
            for (FieldPermission model : fieldPermissions) {
                if (TextUtils.equals("10006", model.getId())) {
                    showLimit = model.getShow();
                } else if (TextUtils.equals("10002", model.getId())) {
                    showNonReimbursable = model.getShow();
                } else if (TextUtils.equals("10007", model.getId())) {
                    showExpType = model.getShow();
                }
            }
        }
        // The non-reimbursable row stays hidden unless the flag is set and not zero.
        CommonUtils.setVisibleIfNotZero(nonReimbursableLayout, showNonReimbursable);
    }

    /**
     * Dispatches on the tapped button's mark id; each action either posts through submitAction,
     * asks for confirmation or a memo first, or opens another screen.
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The tag is the SpinnerPopType that ButtonBar attached to the button when addButton
            // was called.
            SpinnerPopType tile = (SpinnerPopType) view.getTag();
            // Per-action inputs are reset on every click, so a resend never carries an approver,
            // memo or transfer target left over from an earlier action.
            nextApprover = "";
            appGroupCode = "";
            checkWarn = "1";
            warnMsg = "";
            memo = "";
            transferTo = "";
            switch (tile.getMarkId()) {
                case 1:
                    submitAction(1);
                    break;
                case 2:
                    // Delete posts only after the user confirms; the confirming click also closes
                    // the dialog.
                    PromptDialog.getInstance().showYesNoDialog(ExpenseEntryActivity2021.this,
                            R.string.Message,
                            R.string.tip_delete_cash,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View view1) {
                                    submitAction(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            },
                            null, false);
                    break;
                case 3:
                    openTrail();
                    break;
                case 4:
                    submitAction(4);
                    break;
                case 5: {
                    // Approving needs at least one detail line, because their reqids form the
                    // request; otherwise an error dialog is shown and nothing is sent.
                    if (details != null && details.size() > 0) {
                        PromptDialog.getInstance().showConditionalDialog("0",ExpenseEntryActivity2021.this, "",
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The dialog text becomes memo, with null turned into "",
                                        // before code 5 is posted.
                                        memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                                        submitAction(5);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }, null, false);
                    } else {
                        CommonUtil.getInstance().showMessageDialog(ExpenseEntryActivity2021.this, R.string.error, ResourceCache.getInstance(ExpenseEntryActivity2021.this).getString2(R.string.select_submit), R.string.ok, null, false);
                    }
                    break;
                }
                case 6: {
                    if (details != null && details.size() > 0) {
                        // Reject first asks the server for rollback info; the reply arrives as
                        // message 108 in the handler, which then posts the reject or opens the
                        // rollback list.
                        LinkedHashMap<String, String> map = new LinkedHashMap<>();
                        map.put("docid", docId);
                        map.put("reqid", "");
                        map.put("transtype", "1");
                        // The workflow version is taken from the first detail line only.
                        map.put("wfversion", details.get(0).getWfversion());
                        prNetwork.loadRollbackInfo(map);
                    } else {
                        CommonUtil.getInstance().showMessageDialog(ExpenseEntryActivity2021.this, R.string.error, ResourceCache.getInstance(ExpenseEntryActivity2021.this).getString2(R.string.select_submit), R.string.ok, null, false);
                    }
                    break;
                }
                case 8:
                    // The transfer dialog is shown with the current transferTo, which was cleared
                    // just above; a target picked later is stored by onActivityResult.
                    CommonUtil.getInstance().showTransferDialog(ExpenseEntryActivity2021.this, transferTo, docEmp, docId, "1", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no target chosen, the dialog's top area is given the
                            // read_stroke background and nothing is posted.
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                // reqids is sent as an empty JSON array; the result comes back as
                                // an ApproveEvent handled by onDataSynEvent.
                                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                                params.put("transferto", transferTo);
                                params.put("memo", CommonUtil.getInstance().getEditText());
                                params.put("docid", docId);
                                params.put("reqids", "[]");
                                params.put("type", ApproveSubmitter.TYPE_EXPENSE);
                                transferHelper.postTransfer(ExpenseEntryActivity2021.this, params, TransferHelper.EXPENSE_KEY);
                            }
                        }
                    }, null);
                    break;
                case 10:
                    // Disagree posts the memo to the countersign reject URL with type "1"; the
                    // reply goes to the handler, not to onNetCallBack.
                    PromptDialog.getInstance().showEditDialog(ExpenseEntryActivity2021.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                            // This local memo shadows the field, so the field keeps its cleared
                            // value.
                            String url = ServerUrlBuilder.getInstance().buildUrlForApprover(ExpenseEntryActivity2021.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", memo);
                            params.put("type", "1");
                            params.put("docid", docId);
                            countersignRequester.submitApproval(url, params, "EXPENSE", handler);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 12:
                    openLimit();
                    break;
                case 15:
                    // Agree works like disagree but posts to the countersign approve URL.
                    PromptDialog.getInstance().showEditDialog(ExpenseEntryActivity2021.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                            String buildUrlForApprover = ServerUrlBuilder.getInstance().buildUrlForApprover(ExpenseEntryActivity2021.this, CountersignConstants.approveUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", memo);
                            params.put("type", "1");
                            params.put("docid", docId);
                            countersignRequester.submitApproval(buildUrlForApprover, params, "EXPENSE", handler);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 18:
                    // Lists the overflow actions collected in actionItems.
                    showActionMenu();
                    break;
                default:
                    break;
            }

        }
    };

    // Posts the document action selected by signKey; the result arrives in onNetCallBack
    private void submitAction(int signKey) {
        // Stored before the request so the reply handler and the approver picker know which action
        // to finish or resend.
        pendingAction = signKey;
        // A one-slot Pair array is passed as the file list, so every action goes through the
        // upload request.
        Pair[] files = new Pair[1];
        String url = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // A null docId is sent as "".
        params.put("docid", docId == null ? "" : docId);
        // Codes 2, 4 and 17 send only docid; each uses the URL variant chosen by the approve flag.
        if (signKey == 2) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/deletedoc");
        } else if (signKey == 4) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/unsubmit");
        } else if (signKey == 17) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/doccalctax");
        } else if (signKey == 1) {
            // Submit also sends the chosen next approver, the document description as the
            // submission message, and the warning fields.
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/submitdoc");
            params.put("nextapp", nextApprover);
            params.put("submissionmsg", docDesc);
            params.put("checkwarn", checkWarn);
            params.put("warnmsg", warnMsg);
        } else if (signKey == 5) {
            // Approve sends every detail's reqid, the memo, tid and the chosen approver and group;
            // details must be non-empty, which the click handler checks.
            url = ServerUrlBuilder.getInstance().buildUrlForApprover(this, "/app/tdl/appexpdoc");
            // For example, details with reqids "A" and "B" give the string ["A","B"].
            JSONArray reqids = new JSONArray();
            for (ExpenseDetailModel model : details) {
                reqids.put(model.getReqid());
            }
            params.put("memo", memo);
            params.put("reqids", reqids.toString());
            params.put("tid", transactionId);
            params.put("nextapp", nextApprover);
            params.put("appgroupcode", appGroupCode);
        } else if (signKey == 6) {
            // Reject sends empty "toapprover" and "node" along with the memo, reqids and tid.
            url = ServerUrlBuilder.getInstance().buildUrlForApprover(this, "/app/tdl/rejexpdoc");
            JSONArray reqids = new JSONArray();
            for (ExpenseDetailModel model : details) {
                reqids.put(model.getReqid());
            }
            params.put("toapprover", "");
            params.put("node", "");
            params.put("memo", memo);
            params.put("reqids", reqids.toString());
            params.put("tid", transactionId);
        }
        // Any code not matched above leaves url as ""; the reply comes to onNetCallBack of this
        // class with tag "POST_SUCCESS".
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this), this, null, files);
    }

    @Override
    public void onNetCallBack(String tag, String success, JSONObject data) {
        // Every reply tells other screens to refresh, whatever its status.
        sendLocalBroadcast("EXPENSEENTRYACTIVITY2021", 0, null);
        // On "0", delete (2), approve (5) and reject (6) close the screen, since the document left
        // this user's list; other actions reload it.
        if (TextUtils.equals("0", success)) {
            if (pendingAction == 2 || pendingAction == 5 || pendingAction == 6) {
                finish();
            } else {
                loadExpenseDoc();
            }
        } else if (TextUtils.equals("2", success)) {
            // The server asks for the next approver to be chosen
            List<ApprovesModel> approvesModels = CommonUtils.parseApproves(data);
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            // Only the first approver entry's group list is passed to the picker; its result
            // returns with request code 7.
            bundle.putParcelableArrayList("data", (ArrayList) approvesModels.get(0).getAppgroups());
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        } else if (TextUtils.equals("9", success)) {
            // Warning returned: resend without the warning check
            checkWarn = "0";
            // pendingAction is unchanged, so the same action is posted again; "checkwarn" is sent
            // only for submit (1).
            submitAction(pendingAction);
        }
    }

    @Override
    public void onNetCallBackError(String tag, String error, Object data) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so nothing is resent.
        if (null == data) return;
        // Request code 7 is the approver picker started from onNetCallBack; the choice is stored
        // and then the pending action is resent.
        if (requestCode == 7) {
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            nextApprover = info.getApprover();
            appGroupCode = info.getAppgroupcode();
            // For approve, the next approver comes from the info object when CommonUtils reports a
            // 680 or 690 range, otherwise from the "nextappmore" extra, "" when that extra is
            // missing.
            if (pendingAction == 5) {
                if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                    nextApprover = info.getApprover();
                } else {
                    nextApprover = data.getExtras().getString("nextappmore") == null ? "" : data.getExtras().getString("nextappmore");
                }
            }
            submitAction(pendingAction);
        } else if (requestCode == CommonUtil.requestCode) {
            transferTo = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
    }

    // 108: rollback information loaded, 4408: approval trail loaded
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Rollback info for reject: an empty switch value means reject directly after a
                // memo dialog; otherwise the rollback list screen opens with all detail reqids and
                // the node name.
                case 108: {
                    if (msg.obj != null) {
                        RollBackInfoModel rollBackInfoModel = (RollBackInfoModel) msg.obj;
                        String swReject = rollBackInfoModel.getSwrollback();
                        if (TextUtils.isEmpty(swReject)) {
                            PromptDialog.getInstance().showConditionalDialog("0",ExpenseEntryActivity2021.this, "",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                                            submitAction(6);
                                            PromptDialog.getInstance().dismiss();
                                        }
                                    }, null, false);
                        } else {
                            List<String> reqids = new ArrayList<>();
                            for (ExpenseDetailModel detailModel : details) {
                                reqids.add(detailModel.getReqid());
                            }
                            RollBackListActivity.start(ExpenseEntryActivity2021.this,
                                    RollBackRequest.TYPE_EXPENSE,
                                    docId,
                                    reqids,
                                    swReject,
                                    rollBackInfoModel.getNodename(),
                                    transactionId, "0");
                        }
                    }
                    break;
                }
                // The trail reply closes the progress indicator and shows the trail list; a
                // failure while showing it is ignored.
                case BaseParseData.APPROVE_TRAIL_OK: {
                    try {
                        dismissProgress();
                        if (null != msg.obj) {
                            List<Approve_TrailBean> mApprovesModels = (List<Approve_TrailBean>) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(mApprovesModels, ExpenseEntryActivity2021.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
    };

    /**
     * Shows actionItems in a popup anchored on the button bar; a selected position of 12 opens the
     * limit screen, 3 opens the trail, and the others do nothing.
     */
    private void showActionMenu() {
        ListPopup popup = new ListPopup(this, bottomButtonLayout, "");
        popup.showImageList(actionItems);
        popup.setSelectListener(new ListPopup.ItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                if (24 != position) {
                    if (12 == position) {
                        openLimit();
                    } else if (3 == position) {
                        openTrail();
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread; a transfer event refreshes other screens through a broadcast and
     * closes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        if (event == null) return;
        String tag = event.getTag();
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag)) {
            sendLocalBroadcast("EXPENSEENTRYACTIVITY2021", 0, null);
            finish();
        }
    }

    /**
     * Sends the budget and quantity flags stored by bindDocument, so it needs a loaded document.
     */
    private void openLimit() {
        Intent mintent = new Intent(this, LimitActivity.class);
        mintent.putExtra("docid", docId);
        mintent.putExtra("swglbudget", glBudget);
        mintent.putExtra("swprojbudget", projBudget);
        mintent.putExtra("pjcbudgettype", pjcBudgetType);
        mintent.putExtra("pjclevel", pjcLevel);
        mintent.putExtra("swquantity", quantity);
        startActivity(mintent);
    }

    /**
     * The trail arrives later through the handler as BaseParseData.APPROVE_TRAIL_OK.
     */
    private void openTrail() {
        ApproveTrailLoader.getInstance().requestTrailData(handler, docId, this,"1");
    }
}
