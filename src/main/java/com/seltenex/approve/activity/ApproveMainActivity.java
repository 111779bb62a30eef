/*
 * Shows one approval list for the category named by the "flag" extra, and sends the approve tile,
 * the reject tile, approver-selection results, local broadcasts and EventBus events to that list.
 * initLists builds at most one list object, plus an ApproveSubmitter for the matching type. Every
 * later handler tests flag in the same order to find that object. Approve either hands the whole
 * flow to the list, or works out a signature level from the selection, opens a PromptDialog and
 * submits through the ApproveSubmitter, whose onApproved callback reloads the list. Events that
 * carry approver candidates open SelectApproverActivity with request 4386, and the chosen approver
 * is kept for a later signed resend.
 */
package com.seltenex.approve.activity;

import static app.approve.ApproveSubmitter.TYPE_CASH;
import static app.approve.ApproveSubmitter.TYPE_EXPENSE;
import static app.approve.ApproveSubmitter.TYPE_GL_JOURNAL;
import static app.approve.ApproveSubmitter.TYPE_LEAVE;
import static app.approve.ApproveSubmitter.TYPE_LEAVE_ALT;
import static app.approve.ApproveSubmitter.TYPE_PURCHASE;
import static app.approve.ApproveSubmitter.TYPE_TIMESHEET;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.approve.ApproveSubmitter;
import app.event.ApproveEvent;
import app.approve.list.CashApproveList;
import app.approve.list.ClockInOutApproveList;
import app.approve.list.CustomApproveList;
import app.approve.list.ExpenseApproveList;
import app.approve.list.ICTransferApprovePage;
import app.approve.list.InvoiceApproveList;
import app.approve.list.InvoiceListFragment;
import app.approve.list.ItemUsageApprovePage;
import app.approve.list.JournalApproveList;
import app.approve.list.LeaveApprovePresenter;
import app.approve.list.LemReportApprovePresenter;
import app.approve.list.OvertimeApproveListFragment;
import app.approve.list.PaymentListFragment;
import app.approve.list.PjcRevisedEstimateListFragment;
import app.approve.list.PurchaseApproveList;
import app.approve.list.ReceiptReqApproveList;
import app.approve.list.DorsaNiaApproveFragment;
import app.approve.list.TimesheetApproveFragment;
import app.approve.list.TravelApproveList;
import app.config.AppConfig;
import app.overtime.OvertimeUtils;
import app.timecard.TimeCardConstants;
import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.belvatro.model.BelvaTroMainModel;
import com.seltenex.approve.model.GLJournalMainModel;
import com.seltenex.approve.model.ICTransferMainModel;
import com.seltenex.approve.model.LEMReportMainModel;
import com.seltenex.approve.model.PJCRevisedEsModel;
import com.seltenex.approve.model.POInvoiceMainModel;
import com.seltenex.approve.model.PaymentMainModel;
import com.seltenex.approve.model.ReceiptReqListModel;
import com.seltenex.cashadvance.Model_CashApproveMainList;
import com.seltenex.clockinout.model.ClockInOutApproveModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.customapps.model.CustomMainModel;
import com.seltenex.item_usage_requisition.ItemUsageListModel;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.model.ApproveListLeaveBean;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.model.ApproverInfo;
import com.seltenex.overtime.model.OvertimeApproveModel;
import com.seltenex.purchaser.Model_PurchaseMainList;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ModelTravelMainApprove;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 常用的审批页面 包含 所有的审批类型列表
 */
public class ApproveMainActivity extends BaseActivity implements ApproveSubmitter.ApproveCallback {
    //只是起一个传递参数的作用;
    public static void launch(Context mContext, String flag_, String approvertype_, String appGroup_) {
        // Packs the three extras that initLists reads back. flag chooses the approval category.
        // type is a sub-type used only by the travel and custom lists. desc becomes the custom
        // list's appGroup and the screen title. Null arguments are stored as null extras and later
        // read back as empty strings, so a caller may pass null for the values its category
        // ignores.
        Intent intent = new Intent(mContext, ApproveMainActivity.class);
        intent.putExtra("flag", flag_);//类型
        intent.putExtra("type", approvertype_);//子类型
        intent.putExtra("desc", appGroup_);// 自定义group名称
        mContext.startActivity(intent);
    }

    /**
     * Built in initViews with an approve tile and a reject tile. buttonListener tells them apart
     * by the mark values 5 and 6 given to addTile.
     */
    private TileBar bottomButtonBar;
    private LinearLayout bottomButtonLayout;
    /**
     * Of these list fields, initLists assigns only the one that matches flag; the others stay null
     * for the activity's whole life. The broadcast handlers check their field for null before use
     * because of this. The tile, result and event handlers instead rely on flag matching the field
     * they call.
     */
    private TimesheetApproveFragment timesheetList;
    private ExpenseApproveList expenseList;
    private LeaveApprovePresenter leaveList;
    private CashApproveList cashList;
    private PurchaseApproveList purchaseList;
    private TravelApproveList travelList;
    private CustomApproveList customList;// 自定义
    private ItemUsageApprovePage itemUsageList;
    private ReceiptReqApproveList receiptList;
    private DorsaNiaApproveFragment cyleRenList;
    private PaymentListFragment paymentList;
    private InvoiceListFragment poInvoiceList;
    private ClockInOutApproveList clockInOutList;
    private OvertimeApproveListFragment overtimeList;
    private LemReportApprovePresenter lemReportList;
    private JournalApproveList glJournalList;//GL
    private ICTransferApprovePage icTransferList;//IC Transfer List
    private PjcRevisedEstimateListFragment pjcRevisedList;
    private InvoiceApproveList arInvoiceList;
    /**
     * Used on the older submit path, where the activity builds the selection itself, and for
     * request 7 in onActivityResult. It is created in initLists with this activity as its
     * callback, so a finished submit comes back through onApproved. It stays null when flag
     * matches no category.
     */
    private ApproveSubmitter approveListController;

    /**
     * flag, type and desc are set once in initLists and never reassigned in this class, so every
     * dispatch chain sees the same category the list was built for. bgVersion is read from stored
     * preferences and passed into most list constructors.
     */
    private String flag, type, desc, bgVersion;
    /**
     * The approver and group code last chosen in SelectApproverActivity (result 4386). They are
     * saved so a SIGN_9_APP event can repeat that approval with the signed flag "true". They start
     * as null and are reset to empty strings after such a resend.
     */
    private String approverName, approverGroupCode;//暂存所选审批人

    @Override
    protected int getLayoutId() {
        // This one layout supplies the refresh_view and recyclerView that every category's list is
        // wired to, so all categories share the same screen structure and differ only in the list
        // object behind it.
        return R.layout.approve_main_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar_) {
        // initLists reads navBar to attach it to the list and to set the title, so this assignment
        // has to happen before initViews runs, or those calls would get a null bar.
        navBar = navBar_;
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void initViews() {
        // Registering here pairs with the unregister in releaseResources. onDataSynEvent receives
        // ApproveEvent posts only between these two calls.
        EventBus.getDefault().register(this);
        // The lists are built before the tile bar exists, so flag and the matching list are in
        // place before any tile tap can reach buttonListener.
        initLists();
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new TileBar(this, bottomButtonLayout);
        // The values 5 and 6 passed here as marks are the ones buttonListener compares with
        // getMarkId: 5 starts the approve flow and 6 the reject flow. Changing one side without
        // the other leaves that tile inert.
        bottomButtonBar.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
        bottomButtonBar.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);
        bottomButtonBar.setListener(buttonListener);

    }

    //根据flag初始化对应的审批列表
    private void initLists() {
        // The stored bgVersion is read under the login activity's preference key in multi-process
        // mode and handed to most list constructors. The 680-range test in buttonListener is done
        // separately through CommonUtils.
        bgVersion = CookieUtil.getPreferenceValue(this, LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);
        Intent intent = getIntent();
        // Without an intent, flag, type and desc stay null and neither a list nor a submitter is
        // created, so nothing on the screen has data to act on.
        if(intent == null)return;
        // Missing extras become empty strings, so the equals chains below and setTitle(desc) never
        // receive null from this step.
        flag = intent.getStringExtra("flag") != null ? intent.getStringExtra("flag") : "";
        type = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "";
        desc = intent.getStringExtra("desc") != null ? intent.getStringExtra("desc") : "";


        // Each branch follows one pattern: build the list, give it the shared refresh_view and
        // recyclerView, attach the nav bar, set the title, and create an ApproveSubmitter for the
        // category with TYPE_DEFAULT. A new category needs a branch here and a matching branch in
        // buttonListener, submitApprove, onActivityResult, onApproved and, where it applies, the
        // broadcast and event handlers.
        if(TYPE_TIMESHEET.equals(flag)){
            timesheetList = new TimesheetApproveFragment(this, bgVersion);
            timesheetList.refreshLayout = findViewById(R.id.refresh_view);//刷新
            timesheetList.recyclerView = findViewById(R.id.recyclerView);
            timesheetList.attachNavBar(navBar);
            navBar.setTitle(R.string.timesheet);

            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_TIMESHEET, ApproveSubmitter.TYPE_DEFAULT);
        }else if(TYPE_EXPENSE.equals(flag)){
            expenseList = new ExpenseApproveList(this, bgVersion);
            expenseList.refreshLayout = findViewById(R.id.refresh_view);
            expenseList.recyclerView = findViewById(R.id.recyclerView);
            expenseList.attachNavBar(navBar);
            navBar.setTitle(R.string.expense);

            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_EXPENSE, ApproveSubmitter.TYPE_DEFAULT);
        }else if(AppConfig.approve_travel.equals(flag)){
            // Travel is one of the two lists that receive the sub-type, which also decides the
            // title and submitter type just below.
            travelList = new TravelApproveList(this, type, bgVersion);
            travelList.refreshLayout = findViewById(R.id.refresh_view);
            travelList.recyclerView = findViewById(R.id.recyclerView);
            travelList.attachNavBar(navBar);
            // Sub-type "70" gives the travelreq title and TYPE_TRAVEL. Any other value, including
            // the empty default, gives the travelcancellation title and TYPE_TRAVEL_ALT. Both
            // cases share the same list field and the same approve and reject dispatch.
            if ("70".equals(type)) {
                navBar.setTitle(R.string.travelreq);
                approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_TRAVEL, ApproveSubmitter.TYPE_DEFAULT);
            } else {
                navBar.setTitle(R.string.travelcancellation);
                approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_TRAVEL_ALT, ApproveSubmitter.TYPE_DEFAULT);
            }
        }else if(TYPE_LEAVE.equals(flag) || TYPE_LEAVE_ALT.equals(flag)){
            // Both leave flags share one presenter, which receives the flag itself. Only the
            // submitter type differs: TYPE_LEAVE or TYPE_LEAVE_ALT.
            leaveList = new LeaveApprovePresenter(this, flag, bgVersion);
            leaveList.refreshLayout = findViewById(R.id.refresh_view);
            leaveList.recyclerView = findViewById(R.id.recyclerView);
            leaveList.attachNavBar(navBar);
            navBar.setTitle(R.string.Leave);
            if(TYPE_LEAVE.equals(flag))
                approveListController =  new ApproveSubmitter(this, ApproveSubmitter.TYPE_LEAVE, ApproveSubmitter.TYPE_DEFAULT);
            else
                approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_LEAVE_ALT, ApproveSubmitter.TYPE_DEFAULT);
        }else if(ApproveSubmitter.TYPE_CASH.equals(flag)){
            cashList = new CashApproveList(this, bgVersion);
            cashList.refreshLayout = findViewById(R.id.refresh_view);
            cashList.recyclerView = findViewById(R.id.recyclerView);
            cashList.attachNavBar(navBar);
            navBar.setTitle(R.string.cash);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_CASH, ApproveSubmitter.TYPE_DEFAULT);
        }else if(ApproveSubmitter.TYPE_PURCHASE.equals(flag)){
            // The purchase list takes no bgVersion, and neither do the GL journal, IC transfer,
            // PJC revised and AP invoice lists further down. The other categories pass it in.
            purchaseList = new PurchaseApproveList(this);
            purchaseList.refreshLayout = findViewById(R.id.refresh_view);
            purchaseList.recyclerView = findViewById(R.id.recyclerView);
            purchaseList.attachNavBar(navBar);
            navBar.setTitle(R.string.pur_mainlist);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_PURCHASE, ApproveSubmitter.TYPE_DEFAULT);
        }else if(AppConfig.approve_custom.equals(flag)){
            // The custom list receives the sub-type, and desc serves both as its appGroup and as
            // the title text. With no desc extra both are empty strings.
            customList = new CustomApproveList(this,type,bgVersion);
            customList.refreshLayout = findViewById(R.id.refresh_view);
            customList.recyclerView = findViewById(R.id.recyclerView);
            customList.appGroup = desc;
            customList.attachNavBar(navBar);
            navBar.setTitle(desc);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_CUSTOM, ApproveSubmitter.TYPE_DEFAULT);
        }else if(AppConfig.approve_itemusage.equals(flag)){
            itemUsageList = new ItemUsageApprovePage(this,bgVersion);
            itemUsageList.refreshLayout = findViewById(R.id.refresh_view);
            itemUsageList.recyclerView = findViewById(R.id.recyclerView);
            itemUsageList.attachNavBar(navBar);
            navBar.setTitle(R.string.ItemUsage_REQN);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_ITEM_USAGE, ApproveSubmitter.TYPE_DEFAULT);
        }else if(AppConfig.approve_receiptreq.equals(flag)){
            receiptList = new ReceiptReqApproveList(this,bgVersion);
            receiptList.refreshLayout = findViewById(R.id.refresh_view);
            receiptList.recyclerView = findViewById(R.id.recyclerView);
            receiptList.attachNavBar(navBar);
            navBar.setTitle(R.string.Receipt_Requisition);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_RECEIPT, ApproveSubmitter.TYPE_DEFAULT);
        }else if(AppConfig.approve_cyleren.equals(flag)){
            // The list is stored in cyleRenList and paired with TYPE_SALES_QUOTATION. It reacts to
            // the SQEntryActivity broadcast and to the SIGN_9 events.
            cyleRenList = new DorsaNiaApproveFragment(this, bgVersion);
            cyleRenList.refreshLayout = findViewById(R.id.refresh_view);
            cyleRenList.recyclerView = findViewById(R.id.recyclerView);
            cyleRenList.attachNavBar(navBar);
            navBar.setTitle(R.string.SQ_SalesQuo);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_SALES_QUOTATION, ApproveSubmitter.TYPE_DEFAULT);
        }else if(AppConfig.approve_appayment.equals(flag)){
            paymentList = new PaymentListFragment(this, bgVersion);
            paymentList.refreshLayout = findViewById(R.id.refresh_view);
            paymentList.recyclerView = findViewById(R.id.recyclerView);
            paymentList.attachNavBar(navBar);
            navBar.setTitle(R.string.AP_PaymentReqn);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_PAYMENT, ApproveSubmitter.TYPE_DEFAULT);
        }else if(AppConfig.approve_poinvoice.equals(flag)){
            poInvoiceList = new InvoiceListFragment(this, bgVersion);
            poInvoiceList.refreshLayout = findViewById(R.id.refresh_view);
            poInvoiceList.recyclerView = findViewById(R.id.recyclerView);
            poInvoiceList.attachNavBar(navBar);
            navBar.setTitle(R.string.PO_InvoiceReqn);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_PO_INVOICE, ApproveSubmitter.TYPE_DEFAULT);
        }else if( AppConfig.approve_clockinout.equals(flag)){
            clockInOutList = new ClockInOutApproveList(this, bgVersion);
            clockInOutList.refreshLayout = findViewById(R.id.refresh_view);
            clockInOutList.recyclerView = findViewById(R.id.recyclerView);
            clockInOutList.attachNavBar(navBar);
            navBar.setTitle(R.string.CIO_MissedPunchRequest);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_CLOCK_IN_OUT, ApproveSubmitter.TYPE_DEFAULT);
        }else if( AppConfig.approve_overtime.equals(flag)){
            overtimeList = new OvertimeApproveListFragment(this, bgVersion);
            overtimeList.refreshLayout = findViewById(R.id.refresh_view);
            overtimeList.recyclerView = findViewById(R.id.recyclerView);
            overtimeList.attachNavBar(navBar);
            navBar.setTitle(R.string.OT_OvertimeReq);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_OVERTIME, ApproveSubmitter.TYPE_DEFAULT);
        }else if( AppConfig.approve_lemr.equals(flag)){
            // The LEM report presenter is the only list refreshed both by its own
            // LEMENTRYACTIVITY2024 action and by the shared CustomDetailActivity action.
            lemReportList = new LemReportApprovePresenter(this, bgVersion);
            lemReportList.refreshLayout = findViewById(R.id.refresh_view);
            lemReportList.recyclerView = findViewById(R.id.recyclerView);
            lemReportList.attachNavBar(navBar);
            navBar.setTitle(R.string.LEM_Report);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_LEM_REPORT, ApproveSubmitter.TYPE_DEFAULT);
        }else if(TYPE_GL_JOURNAL.equals(flag)){
            glJournalList = new JournalApproveList(this);
            glJournalList.refreshLayout = findViewById(R.id.refresh_view);
            glJournalList.recyclerView = findViewById(R.id.recyclerView);
            glJournalList.attachNavBar(navBar);
            navBar.setTitle(R.string.GL_Title);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_GL_JOURNAL, ApproveSubmitter.TYPE_DEFAULT);
        }else if(ApproveSubmitter.TYPE_IC_TRANSFER.equals(flag)){
            icTransferList = new ICTransferApprovePage(this);
            icTransferList.refreshLayout = findViewById(R.id.refresh_view);
            icTransferList.recyclerView = findViewById(R.id.recyclerView);
            icTransferList.attachNavBar(navBar);
            navBar.setTitle(R.string.IC_Title);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_IC_TRANSFER, ApproveSubmitter.TYPE_DEFAULT);
        }else if(ApproveSubmitter.TYPE_PJC_REVISED.equals(flag)){
            pjcRevisedList = new PjcRevisedEstimateListFragment(this);
            pjcRevisedList.refreshLayout = findViewById(R.id.refresh_view);
            pjcRevisedList.recyclerView = findViewById(R.id.recyclerView);
            pjcRevisedList.attachNavBar(navBar);
            navBar.setTitle(R.string.PJCRE_Title);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_PJC_REVISED, ApproveSubmitter.TYPE_DEFAULT);
        }else if(ApproveSubmitter.TYPE_AP_INVOICE.equals(flag)){
            arInvoiceList = new InvoiceApproveList(this);
            arInvoiceList.refreshLayout = findViewById(R.id.refresh_view);
            arInvoiceList.recyclerView = findViewById(R.id.recyclerView);
            arInvoiceList.attachNavBar(navBar);
            navBar.setTitle(R.string.ToDo_ArInvoice);
            approveListController = new ApproveSubmitter(this, ApproveSubmitter.TYPE_AP_INVOICE, ApproveSubmitter.TYPE_DEFAULT);
        }else{
            // For an unmatched flag, approveListController stays null and setCallback is skipped.
            // Tile taps then match no branch and do nothing.
            return;
        }
        // Reached only after a branch matched, so approveListController is non-null here. Setting
        // the callback routes every finished submit to onApproved, which reloads the current list.
        approveListController.setCallback(this);
    }
 public TileBar.OnTileClickListener buttonListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View v) {
            // Every tile is tagged with a SpinnerPopType that carries its mark. 5 is approve and 6
            // is reject, matching the addTile calls in initViews, and any other mark is ignored.
            int mark = ((SpinnerPopType) v.getTag()).getMarkId();
            // On approve, each category either hands the whole flow to its list on 680-range
            // servers, or collects the selected items, works out one signature level for the batch
            // and opens the prompt dialog through submitApprove.
            if (mark == 5) {
                if (TYPE_TIMESHEET.equals(flag)) {
                    // In the 680 range the timesheet list runs its own confirmation, so the
                    // selection check, signature scan and dialog below are skipped. The same test
                    // opens most branches that follow.
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        timesheetList.confirmApprove();
                        return;
                    }
                    // Items are taken from the list's current selection. A null or empty result
                    // only shows the select_submit toast; no dialog opens.
                    List<ApproveTimesheet_Summary_bean> beans = timesheetList.getSelected();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The batch level is "2" if any item has issignature "2", else "1" if any has
                    // "1", else "0". For example, items "0", "1", "0" give "1", and adding one "2"
                    // gives "2". One stricter item decides the level for the whole batch.
                    boolean isAll1_0=false;//默认值
                    for (ApproveTimesheet_Summary_bean b : beans) {
                        // Each bean's docid_tip is rebuilt as docid, then "$_$", then tid, before
                        // it is submitted. For example, docid "D7" and tid "3" give "D7$_$3". No
                        // other category changes its items here.
                        b.setDocid_tip(b.getDocid() + "$_$" + b.getTid());

                        // This loop does not stop at "2". Because "2" is tested first below, the
                        // result matches the stopping loops of the other categories.
                        if (TextUtils.equals("2",b.getIssignature())){
                            isSignature=b.getIssignature();
                        }
                        if (!isAll1_0) {
                            if (TextUtils.equals("1", b.getIssignature())) {
                                isAll1_0 = true;
                            }
                        }
                    }
                    // The first branch keeps "2" as it is. It exists so that "2" takes priority
                    // over a "1" that was also seen.
                    if (TextUtils.equals("2",isSignature)) {
                          isSignature="2";
                    }else if (isAll1_0){
                        isSignature="1";
                    }else {
                        isSignature="0";
                    }
                    // submitApprove takes the list as Object. Its click handler casts it back
                    // using the same flag, so the element type stays consistent.
                    submitApprove(isSignature, beans);
                }else if (TYPE_EXPENSE.equals(flag)) {
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        expenseList.confirmApprove();
                        return;
                    }
                    // The expense selection comes from getSelectedItems. Here the empty check runs
                    // after the signature scan, so an empty list passes through the loop with no
                    // effect, leaves "0", and then stops at the toast.
                    List<ApproveExpenseTotals> expenses = expenseList.getSelectedItems();
                    String isSignature="0";
                    boolean isAll1_0=false;//默认值
                    // This loop stops at the first "2", which cannot be outranked. It tracks "1"
                    // in the same pass instead of in a second loop.
                    for (ApproveExpenseTotals ex :expenses){
                        if (TextUtils.equals("2",ex.getIssignature())) {
                            isSignature="2";
                            break;
                        }
                        if (!isAll1_0) {
                            if (TextUtils.equals("1", ex.getIssignature())) {
                                isAll1_0 = true;
                            }
                        }
                    }
                    // When no "2" was found, the level is "1" or "0" depending on whether any "1"
                    // appeared.
                    if(!TextUtils.equals("2",isSignature)){
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    if (expenses.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    submitApprove(isSignature, expenses);
                } else if (AppConfig.approve_travel.equals(flag)) {
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers, travel hands off to its own submitApprove. The
                        // hand-off method name differs by list (confirmApprove, submitApprove,
                        // approveSelected, onApproveClick), but the effect in this class is the
                        // same: the dialog path below is skipped.
                        travelList.submitApprove();
                        return;
                    }
                    // getSelectedApproves supplies the chosen travel items. A null or empty result
                    // shows the toast and stops.
                    List<ModelTravelMainApprove> beans = travelList.getSelectedApproves();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (ModelTravelMainApprove bean : beans){
                        if (TextUtils.equals("2",bean.getIssignature())){
                            isSignature=bean.getIssignature();
                            break;
                        }
                    }
                    // The second pass runs only without a "2", so a batch mixing "2" and "1" is
                    // still submitted as "2".
                    if(!TextUtils.equals("2",isSignature)){
                        for (ModelTravelMainApprove bean : beans) {
                            if (TextUtils.equals("1", bean.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                } else if (TYPE_LEAVE.equals(flag) || TYPE_LEAVE_ALT.equals(flag)) {
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // Both leave flags reach this branch and share the presenter's
                        // confirmApprove hand-off.
                        leaveList.confirmApprove();
                        return;
                    }
                    // The leave selection comes from getSelectedBeans. The same list is later cast
                    // back to ApproveListLeaveBean in submitApprove.
                    List<ApproveListLeaveBean> beans = leaveList.getSelectedBeans();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (ApproveListLeaveBean bean : beans){
                        if (TextUtils.equals("2",bean.getIssignature())){
                            isSignature=bean.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (ApproveListLeaveBean bean : beans) {
                            if (TextUtils.equals("1", bean.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                } else if (ApproveSubmitter.TYPE_CASH.equals(flag)) {
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers the cash list's own submitApprove runs instead.
                        // Cash is one of the seven categories that the SIGN_9 events also reach.
                        cashList.submitApprove();
                        return;
                    }
                    // getSelectedList supplies the cash items. Without a selection the toast shows
                    // and no dialog opens.
                    List<Model_CashApproveMainList> beans = cashList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (Model_CashApproveMainList c : beans){
                        if (TextUtils.equals("2",c.getIssignature())){
                            isSignature=c.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (Model_CashApproveMainList c : beans) {
                            if (TextUtils.equals("1", c.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                } else if (ApproveSubmitter.TYPE_PURCHASE.equals(flag)) {
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers the purchase list's own submitApprove runs instead.
                        purchaseList.submitApprove();
                        return;
                    }
                    // Purchase items come from getSelectedList and are cast back to
                    // Model_PurchaseMainList on submit.
                    List<Model_PurchaseMainList> beans = purchaseList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (Model_PurchaseMainList p : beans){
                        if (TextUtils.equals("2",p.getIssignature())){
                            isSignature=p.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (Model_PurchaseMainList p : beans) {
                            if (TextUtils.equals("1", p.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }  else if (AppConfig.approve_custom.equals(flag)) {
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers custom approval goes to approveSelected, with the
                        // appGroup and sub-type set in initLists.
                        customList.approveSelected();
                        return;
                    }
                    // The custom selection comes from getModelsWithType, not a getSelected-style
                    // method. It must return the CustomMainModel list that submitApprove casts to.
                    List<CustomMainModel> beans = customList.getModelsWithType();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (CustomMainModel c : beans){
                        if (TextUtils.equals("2",c.getIssignature())){
                            isSignature=c.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (CustomMainModel c : beans) {
                            if (TextUtils.equals("1", c.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(AppConfig.approve_itemusage.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers the item-usage page handles approval through
                        // onApproveClick.
                        itemUsageList.onApproveClick();
                        return;
                    }
                    // Item-usage selections come from getSelectedList and keep the two-pass
                    // signature ranking.
                    List<ItemUsageListModel> beans = itemUsageList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (ItemUsageListModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (ItemUsageListModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(AppConfig.approve_receiptreq.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers the receipt list's own submitApprove runs instead.
                        receiptList.submitApprove();
                        return;
                    }
                    // Receipt items from getSelectedList go through the same selection check and
                    // signature ranking before the dialog.
                    List<ReceiptReqListModel> beans = receiptList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (ReceiptReqListModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (ReceiptReqListModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(AppConfig.approve_cyleren.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers cyleRenList runs its own confirmApprove.
                        cyleRenList.confirmApprove();
                        return;
                    }
                    // getSelected supplies SQMainModel items. These are cast back to that type
                    // when submitted.
                    List<SQMainModel> beans = cyleRenList.getSelected();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (SQMainModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (SQMainModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                } else if(AppConfig.approve_appayment.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers the payment list's confirmApprove takes over.
                        paymentList.confirmApprove();
                        return;
                    }
                    // Payment items come from getSelectedList and are submitted as
                    // PaymentMainModel.
                    List<PaymentMainModel> beans = paymentList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (PaymentMainModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (PaymentMainModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(AppConfig.approve_poinvoice.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers poInvoiceList runs its own confirmApprove.
                        poInvoiceList.confirmApprove();
                        return;
                    }
                    // The selection of POInvoiceMainModel items goes through the same empty check
                    // and ranking.
                    List<POInvoiceMainModel> beans = poInvoiceList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (POInvoiceMainModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (POInvoiceMainModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                } else if(AppConfig.approve_clockinout.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers clock-in/out approval goes to approveSelected.
                        clockInOutList.approveSelected();
                        return;
                    }
                    // getSelectedModels supplies the ClockInOutApproveModel items for the dialog
                    // path.
                    List<ClockInOutApproveModel> beans = clockInOutList.getSelectedModels();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (ClockInOutApproveModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (ClockInOutApproveModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                } else if(AppConfig.approve_overtime.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers overtime uses its own confirmApprove.
                        overtimeList.confirmApprove();
                        return;
                    }
                    // Overtime items from getSelectedModels go through the two-pass ranking like
                    // the others.
                    List<OvertimeApproveModel> beans = overtimeList.getSelectedModels();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (OvertimeApproveModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (OvertimeApproveModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(AppConfig.approve_lemr.equals(flag)){
                    if(CommonUtils.isBgVersion680Range(ApproveMainActivity.this)){
                        // On 680-range servers the LEM report presenter runs confirmApprove.
                        lemReportList.confirmApprove();
                        return;
                    }
                    // getSelectedModels supplies LEMReportMainModel items that submitApprove later
                    // casts back.
                    List<LEMReportMainModel> beans = lemReportList.getSelectedModels();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (LEMReportMainModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (LEMReportMainModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(TYPE_GL_JOURNAL.equals(flag)){
                    // GL journal has no 680-range hand-off, and neither do IC transfer, PJC
                    // revised or AP invoice below. These four always go through the selection
                    // check, signature scan and prompt dialog, whatever the server version.
                    List<GLJournalMainModel> beans = glJournalList.getSelectedItems();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (GLJournalMainModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (GLJournalMainModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(ApproveSubmitter.TYPE_IC_TRANSFER.equals(flag)){
                    // The IC transfer selection comes from getSelectedList, always through the
                    // dialog path.
                    List<ICTransferMainModel> beans = icTransferList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (ICTransferMainModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (ICTransferMainModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                } else if(ApproveSubmitter.TYPE_PJC_REVISED.equals(flag)){
                    // PJC revised items come from getSelectedModels and are submitted as
                    // PJCRevisedEsModel.
                    List<PJCRevisedEsModel> beans = pjcRevisedList.getSelectedModels();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (PJCRevisedEsModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (PJCRevisedEsModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else if(ApproveSubmitter.TYPE_AP_INVOICE.equals(flag)){
                    // AP invoice items come from arInvoiceList.getSelectedList as
                    // BelvaTroMainModel and are submitted through the shared dialog.
                    List<BelvaTroMainModel> beans = arInvoiceList.getSelectedList();
                    String isSignature="0";
                    if (beans == null || beans.size() == 0) {
                        Toast.makeText(ApproveMainActivity.this,ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.select_submit),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    boolean isAll1_0=false;//默认值
                    for (BelvaTroMainModel i : beans){
                        if (TextUtils.equals("2",i.getIssignature())){
                            isSignature=i.getIssignature();
                            break;
                        }
                    }
                    if(!TextUtils.equals("2",isSignature)){
                        for (BelvaTroMainModel i : beans) {
                            if (TextUtils.equals("1", i.getIssignature())){
                                isAll1_0=true;
                                break;
                            }
                        }
                        if (isAll1_0){
                            isSignature="1";
                        }else {
                            isSignature="0";
                        }
                    }
                    submitApprove(isSignature, beans);
                }else{
                    // A flag no branch knows does nothing on approve, because no list or submitter
                    // was built for it.
                    return;
                }
            } else if (mark == 6) {
                if (TYPE_TIMESHEET.equals(flag)) {
                    timesheetList.confirmReject();
                } else if (TYPE_EXPENSE.equals(flag)) {
                    expenseList.confirmReject();
                } else if (AppConfig.approve_travel.equals(flag)) {
                    // Travel and cash use submitReject; the other lists use confirmReject,
                    // rejectSelected or onRejectClick. The names differ, but each call starts that
                    // list's reject flow.
                    travelList.submitReject();
                } else if (TYPE_LEAVE.equals(flag) || TYPE_LEAVE_ALT.equals(flag)) {
                    leaveList.confirmReject();
                } else if (TYPE_CASH.equals(flag)) {
                    cashList.submitReject();
                } else if (TYPE_PURCHASE.equals(flag)) {
                    purchaseList.confirmReject();
                } else if (AppConfig.approve_custom.equals(flag)) {
                    // The custom list rejects through rejectSelected, just as the clock-in/out
                    // list does below.
                    customList.rejectSelected();
                }  else if (AppConfig.approve_itemusage.equals(flag)) {
                    itemUsageList.onRejectClick();
                }  else if (AppConfig.approve_receiptreq.equals(flag)) {
                    receiptList.confirmReject();
                }  else if (AppConfig.approve_cyleren.equals(flag)) {
                    cyleRenList.confirmReject();
                }else if (AppConfig.approve_appayment.equals(flag)) {
                    paymentList.confirmReject();
                }else if (AppConfig.approve_poinvoice.equals(flag)) {
                    poInvoiceList.confirmReject();
                }else if (AppConfig.approve_clockinout.equals(flag)) {
                    clockInOutList.rejectSelected();
                }else if (AppConfig.approve_overtime.equals(flag)) {
                    overtimeList.confirmReject();
                }else if (AppConfig.approve_lemr.equals(flag)) {
                    lemReportList.confirmReject();
                }else if (TYPE_GL_JOURNAL.equals(flag)) {
                    glJournalList.confirmReject();
                }else if (ApproveSubmitter.TYPE_IC_TRANSFER.equals(flag)) {
                    // The IC transfer page rejects through onRejectClick, just as the item-usage
                    // page does above.
                    icTransferList.onRejectClick();
                }else if (ApproveSubmitter.TYPE_PJC_REVISED.equals(flag)) {
                    pjcRevisedList.confirmReject();
                } else if (ApproveSubmitter.TYPE_AP_INVOICE.equals(flag)) {
                    arInvoiceList.confirmReject();
                }
            }
        }
    };
    /**
     * Opens the shared PromptDialog at the signature level the caller worked out, and submits when
     * the user confirms. data is an Object because each category passes a differently typed list.
     * The cast inside is chosen by flag, which does not change after initLists, so it matches the
     * list built in buttonListener.
     */
    private void submitApprove(String conditionType, final Object data) {
        PromptDialog.getInstance().showConditionalDialog(conditionType, this, "", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When AppConfig.signatureMode is "2", a drawn signature is required. Without
                // LinePathView.hasSignature the toast shows and the method returns before dismiss, so
                // the dialog stays open for the user to sign.
                if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                    ToastHelper.showShortToast(ResourceCache.getInstance(ApproveMainActivity.this).getString2(R.string.Public_ToBeAutograph));
                    return;
                }
                // The remark text and any camera file are read from the dialog at click time, so
                // edits made while the dialog was open are included.
                String content = PromptDialog.getInstance().getContent();
                if (TYPE_TIMESHEET.equals(flag)) {
                    // Every category submits with the literal "false" and an empty string as the
                    // last two arguments. The "true" variants appear only in the list calls made
                    // from onDataSynEvent.
                    approveListController.submit(content, (List<ApproveTimesheet_Summary_bean>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                } else if (TYPE_EXPENSE.equals(flag)) {
                    approveListController.submit(content, (List<ApproveExpenseTotals>) data, PromptDialog.getInstance().getCameraFile(),"false", "");
                } else if (AppConfig.approve_travel.equals(flag)) {
                    approveListController.submit(content, (List<ModelTravelMainApprove>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                } else if (TYPE_LEAVE.equals(flag)||TYPE_LEAVE_ALT.equals(flag)) {
                    approveListController.submit(content, (List<ApproveListLeaveBean>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                } else if (TYPE_CASH.equals(flag)) {
                    approveListController.submit(content, (List<Model_CashApproveMainList>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                } else if (TYPE_PURCHASE.equals(flag)) {
                    approveListController.submit(content, (List<Model_PurchaseMainList>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }  else if (AppConfig.approve_custom.equals(flag)) {
                    approveListController.submit(content, (List<CustomMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }  else if (AppConfig.approve_itemusage.equals(flag)) {
                    approveListController.submit(content, (List<ItemUsageListModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }  else if (AppConfig.approve_receiptreq.equals(flag)) {
                    approveListController.submit(content, (List<ReceiptReqListModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }  else if (AppConfig.approve_cyleren.equals(flag)) {
                    approveListController.submit(content, (List<SQMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }  else if (AppConfig.approve_appayment.equals(flag)) {
                    approveListController.submit(content, (List<PaymentMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }  else if (AppConfig.approve_poinvoice.equals(flag)) {
                    approveListController.submit(content, (List<POInvoiceMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                } else if (AppConfig.approve_clockinout.equals(flag)) {
                    approveListController.submit(content, (List<ClockInOutApproveModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }else if (AppConfig.approve_overtime.equals(flag)) {
                    approveListController.submit(content, (List<OvertimeApproveModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }else if (AppConfig.approve_lemr.equals(flag)) {
                    approveListController.submit(content, (List<LEMReportMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                } else if (TYPE_GL_JOURNAL.equals(flag)) {
                    approveListController.submit(content, (List<GLJournalMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                } else if (ApproveSubmitter.TYPE_IC_TRANSFER.equals(flag)) {
                    approveListController.submit(content, (List<ICTransferMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }else if (ApproveSubmitter.TYPE_PJC_REVISED.equals(flag)) {
                    approveListController.submit(content, (List<PJCRevisedEsModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }else if (ApproveSubmitter.TYPE_AP_INVOICE.equals(flag)) {
                    approveListController.submit(content, (List<BelvaTroMainModel>) data, PromptDialog.getInstance().getCameraFile(), "false", "");
                }
                // Reached after a submit is started, or when no branch matched. The early return
                // for a missing signature skips this, which keeps the dialog open.
                PromptDialog.getInstance().dismiss();
            }
        }, null, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 7 goes unchanged to the submitter's onApproverSelected. The submitter interprets
        // the result itself.
        if (requestCode == 7) {
            approveListController.onApproverSelected(requestCode, resultCode, data);
        } else if (requestCode == 4386) {
            // Without result data there is no approver to apply, so the method stops. The result
            // code is not checked.
            if (data == null)return;
            // The result must hold a Parcelable ApproverInfo under "approverInfo" for the getters
            // below to work.
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            String approver = info.getApprover();
            String appgroupcode = info.getAppgroupcode();
            // The choice is also saved so a later SIGN_9_APP event can repeat the approval with
            // "true".
            approverName=info.getApprover();
            approverGroupCode=info.getAppgroupcode();
            // Each list receives the approver and group code. Lists whose method takes a third
            // argument get "false" here. GL journal, IC transfer, PJC revised and AP invoice have
            // no branch, so a 4386 result does nothing for them.
            if (TYPE_TIMESHEET.equals(flag)) {
                timesheetList.submitApprove(approver, appgroupcode, "false");
            } else if (TYPE_EXPENSE.equals(flag)) {
                expenseList.approve(approver, appgroupcode);
            } else if (AppConfig.approve_travel.equals(flag)) {
                travelList.approve(approver, appgroupcode);
            } else if (TYPE_LEAVE.equals(flag) || TYPE_LEAVE_ALT.equals(flag)) {
                leaveList.submitApprove(approver, appgroupcode, "false");
            } else if (TYPE_CASH.equals(flag)) {
                cashList.approveCash(approver, appgroupcode, "false");
            } else if (TYPE_PURCHASE.equals(flag)) {
                purchaseList.approve(approver, appgroupcode);
            }  else if (AppConfig.approve_custom.equals(flag)) {
                customList.submitApprove(approver, appgroupcode);
            }  else if (AppConfig.approve_itemusage.equals(flag)) {
                itemUsageList.approveSelected(approver, appgroupcode,"false");
            }  else if (AppConfig.approve_receiptreq.equals(flag)) {
                receiptList.approve(approver, appgroupcode);
            }  else if (AppConfig.approve_cyleren.equals(flag)) {
                cyleRenList.submitApprove(approver, appgroupcode,"false");
            }  else if (AppConfig.approve_appayment.equals(flag)) {
                paymentList.submitApprove(approver, appgroupcode);
            }  else if (AppConfig.approve_poinvoice.equals(flag)) {
                poInvoiceList.submitApprove(approver, appgroupcode);
            } else if (AppConfig.approve_clockinout.equals(flag)) {
                clockInOutList.submitApprove(approver, appgroupcode,"false");
            }  else if (AppConfig.approve_overtime.equals(flag)) {
                overtimeList.submitApprove(approver, appgroupcode,"false");
            }else if (AppConfig.approve_lemr.equals(flag)) {
                lemReportList.submitApprove(approver, appgroupcode);
            }
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Every action added here is checked in onBroadcastReceived, and each one leads to a
        // refresh of the list it belongs to.
        filter.addAction("apts_s_edit");
        filter.addAction("approve_expense_approve");
        filter.addAction("approve_expense_reject");
        filter.addAction("approve_expense_list_change_employees");
        filter.addAction("approve_expense_list_change_j_employees");
        filter.addAction("apleave_list");
        filter.addAction("refresh_purchase");
        filter.addAction("refreshcashapprove");
        filter.addAction("AdapterTravelMainListApprove");
        filter.addAction("ActivityTravelEntry");
        filter.addAction("CustomDetailActivity");
        filter.addAction("leav_holiday_approve");
        filter.addAction("ItemUsageEntryActivity");
        filter.addAction("SQEntryActivity");
        filter.addAction("PrOfferActivity");
        filter.addAction("PrDetailActivity");
        filter.addAction("ClockInOutEnterTimeActivity");
        filter.addAction("OvertimeDetailActivity");
        filter.addAction("leav_holiday_submit");
        filter.addAction("RollBackListActivity");
        filter.addAction("EXPENSEENTRYACTIVITY2021");
        filter.addAction("EXPENSEENTRYACTIVITY2022");
        filter.addAction("EXPENSEENTRYACTIVITY2023");
        filter.addAction("EXPENSEENTRYACTIVITY2023");
        filter.addAction("LEMENTRYACTIVITY2024");
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle bundle) {
        // Each branch refreshes one list by calling getTag(). For every list except timesheet it
        // also calls sendApproveBroadcast(this). The null check skips the work when the screen was
        // opened for another category.
        if (action.equals("apts_s_edit")) {
            if(timesheetList ==null)return;
            // For timesheet only getTag() is called; no follow-up broadcast is sent.
            timesheetList.getTag();
        } else if (action.equals("approve_expense_approve")
                || action.equals("approve_expense_reject")
                || action.equals("approve_expense_list_change_employees")
                || action.equals("approve_expense_list_change_j_employees")
                || action.equals("RollBackListActivity")
                || action.equals("EXPENSEENTRYACTIVITY2021")
                || action.equals("EXPENSEENTRYACTIVITY2022")
                || action.equals("EXPENSEENTRYACTIVITY2023")) {
            // The expense list reacts to all eight actions in this group, including the roll-back
            // and the three EXPENSEENTRYACTIVITY actions.
            if(expenseList ==null)return;
            expenseList.getTag();
            expenseList.sendApproveBroadcast(this);
        } else if (action.equals("apleave_list")) {
            if(leaveList ==null)return;
            leaveList.getTag();
            leaveList.sendApproveBroadcast(this);
        } else if (action.equals("refresh_purchase")) {
            if(purchaseList ==null)return;
            purchaseList.getTag();
            purchaseList.sendApproveBroadcast(this);
        } else if (action.equals("refreshcashapprove")) {
            if(cashList ==null)return;
            cashList.getTag();
            cashList.sendApproveBroadcast(this);
        } else if (action.equals("AdapterTravelMainListApprove")
                || action.equals("ActivityTravelEntry")) {
            if(travelList ==null)return;
            travelList.getTag();
            travelList.sendApproveBroadcast(this);
        } else if (action.equals("CustomDetailActivity")) {
            // CustomDetailActivity is shared by several categories, so flag decides which list
            // reacts. Flags not listed here, such as timesheet or cash, ignore this action.
            if (AppConfig.approve_custom.equals(flag)) {
                if (customList == null) return;
                customList.getTag();
                customList.sendApproveBroadcast(this);
            } else if (AppConfig.approve_receiptreq.equals(flag)) {
                if (receiptList == null) return;
                receiptList.getTag();
                receiptList.sendApproveBroadcast(this);
            } else if (AppConfig.approve_appayment.equals(flag)) {
                if (paymentList == null) return;
                paymentList.getTag();
                paymentList.sendApproveBroadcast(this);
            } else if (AppConfig.approve_poinvoice.equals(flag)) {
                if (poInvoiceList == null) return;
                poInvoiceList.getTag();
                poInvoiceList.sendApproveBroadcast(this);
            } else if (AppConfig.approve_lemr.equals(flag)) {
                if (lemReportList == null) return;
                lemReportList.getTag();
                lemReportList.sendApproveBroadcast(this);
            }  else if (ApproveSubmitter.TYPE_GL_JOURNAL.equals(flag)){
                if (glJournalList == null) return;
                glJournalList.getTag();
                glJournalList.sendApproveBroadcast(this);
            }  else if (ApproveSubmitter.TYPE_IC_TRANSFER.equals(flag)){
                if (icTransferList == null) return;
                icTransferList.getTag();
                icTransferList.sendApproveBroadcast(this);
            }  else if (ApproveSubmitter.TYPE_PJC_REVISED.equals(flag)){
                if (pjcRevisedList == null) return;
                pjcRevisedList.getTag();
                pjcRevisedList.sendApproveBroadcast(this);
            } else if (ApproveSubmitter.TYPE_AP_INVOICE.equals(flag)){
                if (arInvoiceList == null) return;
                arInvoiceList.getTag();
                arInvoiceList.sendApproveBroadcast(this);
            }
        } else if (action.equals("leav_holiday_approve")||action.equals("leav_holiday_submit")) {
            // Both holiday actions refresh the leave presenter, in addition to apleave_list above.
            if(leaveList ==null)return;
            leaveList.getTag();
            leaveList.sendApproveBroadcast(this);
        }else if (action.equals("ItemUsageEntryActivity")) {
            if(itemUsageList ==null)return;
            itemUsageList.getTag();
            itemUsageList.sendApproveBroadcast(this);
        }else if (action.equals("SQEntryActivity")) {
            if(cyleRenList ==null)return;
            cyleRenList.getTag();
            cyleRenList.sendApproveBroadcast(this);
        }else if (action.equals("PrOfferActivity")|| action.equals("PrDetailActivity")) {
            // Two purchase actions lead to the same refresh as refresh_purchase above.
            if(purchaseList ==null)return;
            purchaseList.getTag();
            purchaseList.sendApproveBroadcast(this);
        }else if (action.equals("ClockInOutEnterTimeActivity")) {
            if(clockInOutList ==null)return;
            clockInOutList.getTag();
            clockInOutList.sendApproveBroadcast(this);
        }else if (action.equals("OvertimeDetailActivity")) {
            if(overtimeList ==null)return;
            overtimeList.getTag();
            overtimeList.sendApproveBroadcast(this);
        }else if (action.equals("LEMENTRYACTIVITY2024")) {
            // LEMENTRYACTIVITY2024 refreshes the LEM report list directly, whatever the
            // CustomDetailActivity branch does.
            if(lemReportList ==null)return;
            lemReportList.getTag();
            lemReportList.sendApproveBroadcast(this);
        }
    }

    @Override
    protected void releaseResources() {
        // Pairs with the register call in initViews, so no ApproveEvent is delivered to this
        // activity after it is released.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onApproved(Object ret) {
        // Called by ApproveSubmitter after a submit started from submitApprove; ret is not used.
        // The leave check comes first because two flags map to that one presenter.
        if (TYPE_LEAVE.equals(flag) || TYPE_LEAVE_ALT.equals(flag)) {
            leaveList.reload();
        } else {
            if (TextUtils.equals(TYPE_TIMESHEET, flag)) {
                // The list method depends on the type: reload, refresh or reloadData. Each reloads
                // the current category after an approval.
                timesheetList.reload();
            } else if (TextUtils.equals(TYPE_EXPENSE, flag)) {
                expenseList.refresh();
            } else if (TextUtils.equals(TYPE_PURCHASE, flag)) {
                purchaseList.reload();
            } else if (TextUtils.equals(TYPE_CASH, flag)) {
                cashList.reload();
            } else if (TextUtils.equals(AppConfig.approve_travel, flag)) {
                travelList.refresh();
            }  else if (TextUtils.equals(AppConfig.approve_itemusage, flag)) {
                itemUsageList.refresh();
            }  else if (TextUtils.equals(AppConfig.approve_receiptreq, flag)) {
                receiptList.reload();
            } else if (TextUtils.equals(AppConfig.approve_cyleren, flag)){
                cyleRenList.reload();
            }else if (TextUtils.equals(AppConfig.approve_appayment, flag)){
                paymentList.reloadData();
            }else if (TextUtils.equals(AppConfig.approve_clockinout, flag)){
                clockInOutList.reload();
            }else if (TextUtils.equals(AppConfig.approve_lemr, flag)){
                lemReportList.reload();
            }else if (TextUtils.equals(AppConfig.approve_overtime, flag)){
                overtimeList.refresh();
            }else if (TextUtils.equals(AppConfig.approve_custom, flag)){
                customList.reload();
            }else if (TextUtils.equals(AppConfig.approve_poinvoice, flag)){
                poInvoiceList.reloadData();
            }else if (TextUtils.equals(TYPE_GL_JOURNAL, flag)){
                glJournalList.refresh();
            }else if (TextUtils.equals(ApproveSubmitter.TYPE_IC_TRANSFER, flag)){
                icTransferList.refresh();
            }else if (TextUtils.equals(ApproveSubmitter.TYPE_PJC_REVISED, flag)){
                pjcRevisedList.refresh();
            }else if (TextUtils.equals(ApproveSubmitter.TYPE_AP_INVOICE, flag)){
                arInvoiceList.reload();
            }
        }
    }

    /**
     * Runs on the main thread because it starts activities and calls list methods. Most tags carry
     * a candidate approver list and open SelectApproverActivity with request 4386, and the choice
     * returns through onActivityResult.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        String tag=event.getTag();
        Intent intent;
        Bundle bundle;
        if (TimesheetApproveFragment.ACTION_APPROVE_SUCCESS.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            // event.getData() must really be an ArrayList of Parcelable ApproverInfo. Casting
            // another List implementation to ArrayList would throw here.
            List<ApproverInfo> dataTimesheet = (List<ApproverInfo>) event.getData();
            // The candidates go under the "data" key, and the same bundle layout is used for every
            // approver-group tag below.
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataTimesheet);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else  if (ExpenseApproveList.EVENT_APPGROUP_SUCCESS.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataExpense = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataExpense);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else  if (CashApproveList.CASH_APPGROUP_EVENT.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataCash = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataCash);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else  if (LeaveApprovePresenter.APPROVE_SUCCESS_ACTION.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataLeave = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataLeave);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else  if (PurchaseApproveList.approveGroupSuccessEvent.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataPurchase = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataPurchase);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else  if (TravelApproveList.APPROVE_GROUP_SUCCESS.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataTravel = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataTravel);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else  if (CustomApproveList.approveSuccessAction.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataCustom = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataCustom);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else if (ExpenseApproveList.EVENT_EXPFINSH_SUCCESS.equals(tag)) {
           // When the expense finish event arrives, a broadcast with action "ApproveMainActivity"
           // is sent through sendBroadcast and this screen closes.
           intent = new Intent();
           intent.setAction("ApproveMainActivity");
           sendBroadcast(intent);
           finish();
        }else if (ItemUsageApprovePage.APPROVE_SUCCESS_TAG.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataItemUsage = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataItemUsage);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else if (OvertimeUtils.approveGroupSuccessKey.equals(tag)) {
            intent = new Intent(this, SelectApproverActivity.class);
            bundle = new Bundle();
            List<ApproverInfo> dataOvertime = (List<ApproverInfo>) event.getData();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) dataOvertime);
            intent.putExtras(bundle);
            startActivityForResult(intent, 4386);
        }else if (ExpenseApproveList.EVENT_EXPFINSH_SUCCESS.equals(tag)) {
            intent = new Intent();
            intent.setAction("ApproveMainActivity");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            finish();
        }else if ( TextUtils.equals(TimeCardConstants.SIGN_9_APP,tag)) {
           // SIGN_9_APP repeats the approval for the saved approver with "true" as the third
           // argument, for cash, clock-in/out, item-usage, leave, overtime, cyleRen and timesheet.
           // Other flags ignore it. With no earlier selection the saved values are null, or empty
           // after a previous resend.
           if (TextUtils.equals(TYPE_CASH,flag)){
               cashList.approveCash(approverName, approverGroupCode,"true");
           }else if (TextUtils.equals(AppConfig.approve_clockinout,flag)){
               clockInOutList.submitApprove(approverName, approverGroupCode,"true");
           }else if (TextUtils.equals(AppConfig.approve_itemusage,flag)){
               itemUsageList.approveSelected(approverName, approverGroupCode,"true");
           }else if (TextUtils.equals(TYPE_LEAVE,flag) || TextUtils.equals(TYPE_LEAVE_ALT,flag)){
               leaveList.submitApprove(approverName, approverGroupCode,"true");
           }else if (TextUtils.equals(AppConfig.approve_overtime,flag)){
               overtimeList.submitApprove(approverName, approverGroupCode,"true");
           }else if(TextUtils.equals(AppConfig.approve_cyleren,flag)){
               cyleRenList.submitApprove(approverName, approverGroupCode,"true");
           }else if(TextUtils.equals(TYPE_TIMESHEET,flag)){
               timesheetList.submitApprove(approverName, approverGroupCode,"true");
           }
            // Clearing after use stops a later SIGN_9_APP from reusing this approver.
            approverName="";
            approverGroupCode="";
         }else if ( TextUtils.equals(TimeCardConstants.SIGN_9_REJ,tag)){
            // SIGN_9_REJ repeats the rejection with "true" for the same seven categories. No saved
            // approver is needed.
            if (TextUtils.equals(TYPE_CASH,flag)){
                cashList.rejectCash("true");
            }else if (TextUtils.equals(AppConfig.approve_clockinout,flag)){
                clockInOutList.submitReject("true");
            }else if (TextUtils.equals(AppConfig.approve_itemusage,flag)){
                itemUsageList.rejectSelected("true");
            }else if (TextUtils.equals(TYPE_LEAVE,flag) || TextUtils.equals(TYPE_LEAVE_ALT,flag)){
                leaveList.submitReject("true");
            }else if (TextUtils.equals(AppConfig.approve_overtime,flag)){
                overtimeList.submitReject("true");
            }else if(TextUtils.equals(AppConfig.approve_cyleren,flag)){
                cyleRenList.submitReject("true");
            }else if(TextUtils.equals(TYPE_TIMESHEET,flag)){
                timesheetList.submitReject("true");
            }
        }
    }
}
