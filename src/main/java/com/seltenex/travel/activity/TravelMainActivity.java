/*
 * Shows one travel request and runs the actions a user can take on it. Its behaviour depends on
 * whether it was opened as the owner, as an approver or from an expense. reloadData asks
 * TravelRequest for the document, and the reply comes back as a TravelEvent on EventBus.
 * bindTravelData then fills the header, builds the bottom buttons from the returned flags and
 * recreates the three tabs. A bottom button either posts at once through submitAction or first
 * goes through a dialog, a signature check, an approver picker or a rollback lookup, some of which
 * reply through the Handler. Server replies reach onNetCallBack, which uses the remembered
 * actionType to decide whether to resubmit, reload or close. The fields memo, nextApprover,
 * appGroupCode and checkWarn carry values from a button click through those round trips into
 * submitAction.
 */
package com.seltenex.travel.activity;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.ApproveSubmitter.ApproveCallback;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.communication.ui.CommunicationRepository;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import ui.popup.ListPopup;
import app.pr.lookup.PrNetwork;

import com.seltenex.HttpUtil.PSAApplication;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.comm.model.CommunicationModel;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.InitialsHelper;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.image.BitmapCache;
import com.seltenex.tool.image.DiskCache;
import com.seltenex.tool.image.ImageCacheManager;
import com.seltenex.tool.image.ImageLoader;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.travel.ActivityTravelHeader;
import com.seltenex.travel.ModelTravelMainApprove;
import com.seltenex.travel.create.TravelAttachmentFragment;
import com.seltenex.travel.create.TravelEstimateFragment;
import com.seltenex.travel.create.TravelLocationFragment;
import com.seltenex.travel.event.TravelEvent;
import com.seltenex.travel.model.TravelEstimateListModel;
import com.seltenex.travel.model.TravelLocationModel;
import com.seltenex.travel.model.TravelMainModel;
import com.seltenex.travel.request.TravelRequest;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import com.jakewharton.rxbinding.view.RxView;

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
 * 出差申请主界面。
 */
public class TravelMainActivity extends BaseActivity implements NetCallBack, ApproveCallback {

    /**
     * In approve mode this holds only the part of the incoming id before "$_$". approveDocId keeps
     * the full value.
     */
    protected String docId;
    protected String docEmp;
    protected String docType;
    /**
     * Filled from the loaded document. submitAction and calculateEstimate send it as "reqid", and
     * submitAction sends an empty string while it is still null.
     */
    protected String reqId;
    protected String dateFormat;             // 日期格式
    protected String status;                 // 状态
    protected String wfVersion;              // 工作流版本
    protected String tid;
    protected String cashAmtVisible;         // 是否显示预介金额
    protected String showFlow;               // 是否显示流程
    protected String isTransfer;             // 是否允许转交
    protected String isSignature;            // 是否需要签名
    protected String pjcRelateds;
    protected String transferTo;             // 转交对象
    protected String memo;                   // 备注
    protected String nextApprover;           // 下一审批人
    protected String appGroupCode;           // 审批组代码
    /**
     * Each button click sets this to "1". It becomes "0" only after the server answers a submit
     * with flag "9", so the resubmit goes through with the warnings already accepted.
     */
    protected String checkWarn;              // 是否检查警告
    /**
     * approvalHelper, transferHelper and presenter are created only in approve mode, in
     * readIntent. Only setupBottomButtons' approve branch adds the buttons that use them (5, 6 and
     * 8).
     */
    protected ApproveSubmitter approvalHelper;
    protected TransferHelper transferHelper;
    protected ApproveTrailLoader dialogHelper;
    protected TravelEstimateFragment estimateFragment;
    protected PrNetwork presenter;
    protected boolean isApprove;             // 是否来自审批流程
    protected boolean isExpense;             // 是否来自费用流程
    /**
     * onActivityResult reads this to tell whether an approver picker result belongs to the approve
     * button (5) or to another action that must be resubmitted.
     */
    protected int clickedMarkId;                // 最近点击的底部按钮编号
    /**
     * onNetCallBack and onActivityResult rely on this holding the last action sent, so that a
     * server flag can be matched to that action or the action can be sent again.
     */
    protected int actionType;                // 操作类型
    /**
     * Set by button 1 (true) and button 10 (false). When the signature check answers on the
     * Handler, this chooses between submit (1) and cancel (10).
     */
    protected boolean isSubmitAction;

    protected TravelRequest request;
    protected SlidingTabFragment2 tabFragment;
    /**
     * bindTravelData replaces this list with the loaded document's locations, so the empty list
     * only matters before the first load.
     */
    protected List<TravelLocationModel> locations = new ArrayList<>();
    protected List<ModelTravelMainApprove> approveList = new ArrayList<>();
    private PromptDialog dialog;
    private CountersignRequester endorseHelper;
    private String plusSign;
    private String todoAction;
    private String allowCountersign;
    /**
     * The full id as received, including the "$_$" part. Approve and reject send it as the single
     * entry of "docids", and the rollback list receives it.
     */
    protected String approveDocId;

    protected EditText etDocDesc;
    protected TextView tvDocId, tvReqDateRes, tvReqDate, tvPeriodRes, tvPeriod;
    protected LinearLayout llHeader, llBottomButton;
    protected ButtonBar bottomButtonBar;
    protected ImageView ivEmployee;
    protected TextView tvEmployee, tvEmpName;
    protected LinearLayout llEmpName;
    /**
     * Buttons beyond the third, once there are five or more, go here for the "More" popup.
     * setupBottomButtons clears this list on every rebuild in approve mode.
     */
    private ArrayList<HomeImageBean> moreImages = new ArrayList<>();
    private String endorseState = "0";
    /**
     * Keeps the instance this activity put into the static SlidingTabFragment2.tabListener.
     * releaseResources then clears that static only if it still holds this activity's listener.
     */
    private SlidingTabFragment2.OnTabSelectedListener ownTabListener;

    /**
     * The extra keys "docid", "type", "isApprove" and "isExpense" must match the ones readIntent
     * reads back.
     */
    public static void start(Context context, String docId, String docType, boolean isApprove, boolean isExpense) {
        Intent intent = new Intent(context, TravelMainActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("type", docType);
        intent.putExtra("isApprove", isApprove);
        intent.putExtra("isExpense", isExpense);
        context.startActivity(intent);
    }

    /**
     * Sends only the main request. The location, estimate and attachment lists arrive as separate
     * TravelEvents and go to the tab fragments.
     */
    private void reloadData() {
        request.loadMain(docId);
    }

    /**
     * Without an intent every field keeps its default: docId stays null, and both flags stay
     * false.
     */
    private void readIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing extra becomes an empty string, so docId and docType are never null after this
        // line.
        docId = intent.getStringExtra("docid") != null ? intent.getStringExtra("docid") : "";
        docType = intent.getStringExtra("type") != null ? intent.getStringExtra("type") : "";
        isApprove = intent.getBooleanExtra("isApprove", false);
        isExpense = intent.getBooleanExtra("isExpense", false);
        if (isApprove) {
            // The full id is kept before it is cut, because approve, reject and rollback need it
            // while the header and lists use the short form.
            approveDocId = docId;
            // 审批单号中 "$_$" 之前的部分为单据号
            docId = docId.substring(0, docId.indexOf("$_$"));
            transferHelper = new TransferHelper(ApproveSubmitter.TYPE_TRAVEL);
            // The presenter replies through this activity's Handler. Its rollback info arrives as
            // message 108.
            presenter = new PrNetwork(this, handler);
            approvalHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_TRAVEL, ApproveSubmitter.TYPE_NONE);
            approvalHelper.setCallback(this);
        }
    }

    /**
     * ButtonBar is built on llBottomButton, so initViews must already have found that view.
     * readIntent runs last, after request, dialogs and dateFormat are set.
     */
    private void init() {
        dialog = PromptDialog.getInstance();
        request = new TravelRequest(this);
        dialogHelper = ApproveTrailLoader.getInstance();
        // If no date format is stored, an empty string is passed on to
        // AppUtils.formatDateByIndexOrDefault when dates are shown.
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        bottomButtonBar = new ButtonBar(this, llBottomButton);
        bottomButtonBar.setListener(buttonClickListener);
        readIntent();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_main_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // init has to run first, because reloadData uses the TravelRequest that init creates and
        // the docId that readIntent sets.
        init();
        reloadData();
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Each action registered here has a branch in onBroadcastReceived.
        filter.addAction("TRAVELLOCATION_REFRESH");
        filter.addAction("TRAVELESTIMATE_REFRESH");
        filter.addAction("TRAVELATTACH_REFRESH");
        filter.addAction("ActivityTravelHeader");
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    @Override
    public void onApproved(Object data) {
        // Called by ApproveSubmitter after an approval from button 5 completes. The entry list is
        // told to refresh, and this screen closes because there is nothing left to act on.
        sendLocalBroadcast("ActivityTravelEntry", 0, null);
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CommonUtil.requestCode belongs to the person picker of the transfer dialog. The chosen
        // id becomes transferTo, which button 8 then posts.
        if (requestCode == CommonUtil.requestCode) {
            if (data == null) return;
            transferTo = data.getExtras().getString("id") != null ? data.getExtras().getString("id") : "";
            CommonUtil.getInstance().updateTitle(data);
            // Puts the transfer dialog's top area back to its normal background after a choice.
            // Button 8 turns it to a warning stroke while transferTo is empty.
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
            return;
        }
        // Request code 7 is the approver picker opened from onNetCallBack. clickedMarkId 5 means the
        // result belongs to the approve button.
        if (requestCode != 7) return;
        if (clickedMarkId == 5) {
            if (!CommonUtils.isBgVersion680Range(TravelMainActivity.this)) {
                // Outside the 680 range, ApproveSubmitter opened the picker itself and finishes
                // the approval from the result, so nothing is resubmitted here.
                approvalHelper.onApproverSelected(requestCode, resultCode, data);
                return;
            } else {
                if (data == null) return;
                nextApprover = ((ApproverInfo) data.getExtras().getParcelable("approverInfo")).getApprover();
            }
        } else {
            if (data == null) return;
            Bundle extras = data.getExtras();
            ApproverInfo info = data.getExtras().getParcelable("approverInfo");
            // Outside both the 680 and 690 ranges the picker returns a "nextappmore" string.
            // Inside either range the approver is taken from the ApproverInfo parcel.
            if (!CommonUtils.isBgVersion680Range(TravelMainActivity.this) && !CommonUtils.isBgVersion690Range(TravelMainActivity.this)) {
                nextApprover = extras.getString("nextappmore") != null ? extras.getString("nextappmore") : "";
            } else {
                nextApprover = info.getApprover();
            }
        }
        // Sends the remembered action again, now with nextApprover filled. For example, a submit
        // (1) answered with flag "2" opens the picker, and the choice comes back here to resend
        // action 1 with "nextapp" set.
        submitAction(actionType);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(TravelEvent event) {
        String action = event.getAction();
        if (TextUtils.equals(action, TravelEvent.MAIN_ACTION)) {
            // Binding the main data also recreates tabFragment, which the list branches below
            // depend on.
            bindTravelData((List<TravelMainModel>) event.getData());
        } else if (TextUtils.equals(action, TravelEvent.LOCATION_LIST_ACTION)) {
            // The indexes 0, 1 and 2 follow the order of the titles in showTabs: locations,
            // estimate, attachments. These branches assume a main event has already created
            // tabFragment.
            TravelLocationFragment fragment = (TravelLocationFragment) tabFragment.getFragments().get(0);
            fragment.onLocationsLoaded(event);
        } else if (TextUtils.equals(action, TravelEvent.ESTIMATE_LIST_ACTION)) {
            TravelEstimateFragment fragment = (TravelEstimateFragment) tabFragment.getFragments().get(1);
            fragment.onEstimatesLoaded(event);
        } else if (TextUtils.equals(action, TravelEvent.ATTACHMENT_ACTION)) {
            TravelAttachmentFragment fragment = (TravelAttachmentFragment) tabFragment.getFragments().get(2);
            fragment.onAttachmentsLoaded(event);
        } else if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, action) || TextUtils.equals(CountersignConstants.okNo, action)) {
            // A completed transfer or a countersign "okNo" event ends this document's handling for
            // the user, so the entry list refreshes and the screen closes.
            sendLocalBroadcast("ActivityTravelEntry", 0, null);
            this.finish();
        }
    }

    @Override
    public void onNetCallBack(String tag, String flag, JSONObject obj) {
        // Flag "2" means the server wants a next approver to be chosen. Only the first parsed
        // approves model is used, and it must exist; its group code is kept for an approve resend.
        if (TextUtils.equals("2", flag)) {
            List<ApprovesModel> approvesModels = CommonUtils.parseApproves(obj);
            appGroupCode = approvesModels.get(0).getAppgroupcode();
            Intent intent = new Intent(TravelMainActivity.this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList) approvesModels.get(0).getAppgroups());
            intent.putExtras(bundle);
            // Request code 7 routes the pick back to onActivityResult, which resends actionType.
            startActivityForResult(intent, 7);
        } else if (TextUtils.equals("0", flag)) {
            // Flag "0" is success, and the list screen is always told to refresh. Delete (2)
            // closes the screen, unsubmit (4) and reopen (13) reload it, and approve (5) and
            // reject (6) also refresh the entry list and close. Submit (1) and cancel (10) stop
            // after the broadcast.
            sendLocalBroadcast("TRAVELMAINACTIVITY_REFRESH", 0, null);
            if (actionType == 2) {
                this.finish();
                return;
            }
            if (actionType == 4 || actionType == 13) {
                reloadData();
                return;
            }
            if (actionType != 6 && actionType != 5) {
                return;
            }
            sendLocalBroadcast("ActivityTravelEntry", 0, null);
            this.finish();
        } else if (TextUtils.equals("6", flag)) {
            // Flag "6" is acted on only after submit or cancel. It refreshes the list and reloads
            // this document, and other actions ignore it.
            if (actionType == 1 || actionType == 10) {
                sendLocalBroadcast("TRAVELMAINACTIVITY_REFRESH", 0, null);
            } else {
                return;
            }
            reloadData();
        } else if (TextUtils.equals("9", flag)) {
            // Flag "9" resends the same action with checkwarn "0", which differs from the "1" sent
            // the first time.
            checkWarn = "0";
            submitAction(actionType);
        }
    }

    @Override
    public void onNetCallBackError(String tag, String flag, Object obj) {

    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
        // Another instance may have replaced the static listener since this one set it. Clearing
        // it only when it still matches avoids dropping that newer activity's listener.
        if (ownTabListener != null && SlidingTabFragment2.tabListener == ownTabListener) {
            SlidingTabFragment2.tabListener = null;
        }
    }

    @Override
    protected void initViews() {
        // Registering here pairs with the unregister in releaseResources. TravelEvents sent before
        // this line would not reach onDataSynEvent.
        EventBus.getDefault().register(this);
        tvDocId = (TextView) findViewById(R.id.tv_docid);
        tvReqDateRes = (TextView) findViewById(R.id.tv_reqdateres);
        tvReqDate = (TextView) findViewById(R.id.tv_reqdate);
        tvPeriodRes = (TextView) findViewById(R.id.tv_periodres);
        tvPeriod = (TextView) findViewById(R.id.tv_period);
        etDocDesc = (EditText) findViewById(R.id.et_docdesc);
        ivEmployee = (ImageView) findViewById(R.id.iv_employee);
        tvEmployee = (TextView) findViewById(R.id.tv_employee);
        tvEmpName = (TextView) findViewById(R.id.tv_empname);
        llEmpName = (LinearLayout) findViewById(R.id.ll_empname);
        llHeader = (LinearLayout) findViewById(R.id.ll_header);
        llBottomButton = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The description is shown read-only on this screen. Changes go through the header screen
        // that bindHeaderClick opens.
        etDocDesc.setEnabled(false);
        bindHeaderClick();
        applyLabels();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.travelreq);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle results) {
        // A change to locations or to the header can affect the whole document, so the main data
        // is reloaded. That also rebuilds the buttons and the tabs.
        if (TextUtils.equals(action, "TRAVELLOCATION_REFRESH") || TextUtils.equals("ActivityTravelHeader", action)) {
            sendLocalBroadcast("TRAVELMAINACTIVITY_REFRESH", 0, null);
            reloadData();
        } else if (TextUtils.equals(action, "TRAVELESTIMATE_REFRESH")) {
            // Estimate and attachment changes reload only their own tab, using the same fragment
            // indexes as onDataSynEvent.
            TravelEstimateFragment fragment = (TravelEstimateFragment) tabFragment.getFragments().get(1);
            fragment.loadEstimates();
        } else if (TextUtils.equals(action, "TRAVELATTACH_REFRESH")) {
            TravelAttachmentFragment fragment = (TravelAttachmentFragment) tabFragment.getFragments().get(2);
            fragment.loadAttachments();
        } else if (TextUtils.equals(action, "RollBackListActivity")) {
            sendLocalBroadcast("ActivityTravelEntry", 0, null);
            this.finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            // After a countersign the document reloads so that its buttons reflect the new state,
            // and the screen stays open.
            reloadData();
            sendLocalBroadcast("ActivityTravelEntry", 0, null);
        }
    }

    /**
     * Receives replies from ApproveTrailLoader (4408), PrNetwork (108) and RemoteDataLoader's
     * signature check (36913). A null obj ends handling of that message.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 4408:
                    try {
                        if (msg.obj == null) return;
                        List data = (List) msg.obj;
                        // Any exception from an unexpected payload is swallowed, so the trail
                        // simply does not appear.
                        CommonUtil.getInstance().showApproveTrail(data, TravelMainActivity.this);
                    } catch (Exception e) {
                    }
                    break;
                case 108:
                    if (msg.obj == null) return;
                    RollBackInfoModel model = (RollBackInfoModel) msg.obj;
                    String swrollback = model.getSwrollback();
                    // With no rollback targets, reject is a plain memo dialog that sends action 6.
                    // Otherwise RollBackListActivity opens with the node name and targets. A later
                    // "RollBackListActivity" broadcast closes this screen in onBroadcastReceived.
                    if (TextUtils.isEmpty(swrollback)) {
                        PromptDialog.getInstance().showEditDialog(TravelMainActivity.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                memo = PromptDialog.getInstance().getContent();
                                submitAction(6);
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
                    } else {
                        List<String> docIdList = new ArrayList<>();
                        docIdList.add(approveDocId);
                        RollBackListActivity.start(TravelMainActivity.this, docType, docId, docIdList, swrollback, model.getNodename(), tid, "0");
                    }
                    break;
                case 36913:
                    if (msg.obj == null) return;
                    // The reply replaces isSignature. submitAction reads it again to decide
                    // whether to attach the signature file.
                    isSignature = (String) msg.obj;
                    // "0" skips signing entirely. Any other value shows the signature pad, and "2"
                    // requires something to be drawn before the action is sent.
                    if (TextUtils.equals("0", isSignature)) {
                        submitAction(isSubmitAction ? 1 : 10);
                    } else {
                        PromptDialog.getInstance().showSignature(TravelMainActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (TextUtils.equals("2", isSignature) && !LinePathView.hasSignature) {
                                    ToastHelper.showShortToast(ResourceCache.getInstance(TravelMainActivity.this).getString2(R.string.Public_ToBeAutograph));
                                } else {
                                    submitAction(isSubmitAction ? 1 : 10);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }
                        }, null, false);
                    }
                    break;
            }
        }
    };

    /**
     * A new SlidingTabFragment2 replaces the old one on every bind, so each reload rebuilds all
     * three tabs from the fresh model.
     */
    private void showTabs(TravelMainModel data) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        int[] types = new int[]{R.string.locations, R.string.estimate, R.string.attachments};
        tabFragment = new SlidingTabFragment2(types, TabKeys.travelMainActivity, data);
        ft.replace(R.id.contant_frg_main, tabFragment);
        ft.commit();
    }

    private void applyLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        tvReqDateRes.setText(cache.getString2(R.string.c_requestdate));
        tvPeriodRes.setText(cache.getString2(R.string.ts_period));
        etDocDesc.setHint(cache.getString2(R.string.approve_desc));
    }

    /**
     * Does nothing until the tab listener has stored estimateFragment and that fragment has at
     * least one estimate.
     */
    private void calculateEstimate() {
        if (estimateFragment != null && estimateFragment.getEstimates() != null && estimateFragment.getEstimates().size() > 0) {
            JSONArray jsonArray = new JSONArray();
            for (TravelEstimateListModel model : estimateFragment.getEstimates()) {
                // Only selected rows are sent. For example, three rows with the first and last
                // selected give a two-element "items" array of their line numbers.
                if (model.isIsselect()) jsonArray.put(model.getLineno());
            }
            LinkedHashMap<String, String> params = new LinkedHashMap<>();
            params.put("reqid", reqId);
            params.put("items", jsonArray.toString());
            request.loadCashAmount(params);
        }
    }

    private void submitAction(int action) {
        actionType = action;
        // The array always has one slot. It stays null unless submit or cancel attaches a drawn
        // signature.
        Pair[] fileParams = new Pair[1];
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Every action sends the logged-in employee taken from the cookie store, together with
        // docid and reqid, before the action-specific fields.
        params.put("docemp", CookieUtil.getNonEmptyValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey).get("docemp"));
        params.put("docid", docId == null ? "" : docId);
        params.put("reqid", reqId == null ? "" : reqId);
        String postUrl = "";
        // Each action code picks its own server path. buildUrlForDocempFlag receives isApprove, so
        // the URL can differ between approver and owner use.
        if (action == 2) {
            postUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, TravelMainActivity.this, "/app/travel/delete");
        } else if (action == 4) {
            postUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, TravelMainActivity.this, "/app/travel/unsubmit");
        } else if (action == 13) {
            postUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, TravelMainActivity.this, "/app/travel/reopen");
        } else if (action == 10) {
            postUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, TravelMainActivity.this, "/app/travel/cancel");
            params.put("nextapp", nextApprover == null ? "" : nextApprover);
            params.put("memo", memo == null ? "" : memo);
            // 需要签名且已签名时附带签名文件
            if (!TextUtils.equals("0", isSignature) && LinePathView.hasSignature) {
                fileParams[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
        } else if (action == 5) {
            postUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, TravelMainActivity.this, "/app/travel/approve");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(approveDocId);
            params.put("docids", jsonArray.toString());
            // Approve and reject identify the approver through AppConfig.approver and send the
            // full approveDocId, not the short docId.
            params.put("approver", AppConfig.approver);
            params.put("nextapp", nextApprover == null ? "" : nextApprover);
            params.put("appgroupcode", appGroupCode == null ? "" : appGroupCode);
            params.put("memo", memo);
        } else if (action == 6) {
            postUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, TravelMainActivity.this, "/app/travel/reject");
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(approveDocId);
            params.put("docids", jsonArray.toString());
            params.put("memo", memo == null ? "" : memo);
            params.put("approver", AppConfig.approver);
            // Reject always sends an empty target approver and node. Rollback to a chosen node
            // goes through RollBackListActivity instead.
            params.put("toapprover", "");
            params.put("node", "");
        } else if (action == 1) {
            postUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, TravelMainActivity.this, "/app/travel/submit");
            params.put("nextapp", nextApprover != null ? nextApprover : "");
            // If no button click has set checkWarn, it is sent as "1", the same as the first
            // attempt.
            params.put("checkwarn", checkWarn == null ? "1" : checkWarn);
            if (!TextUtils.equals("0", isSignature) && LinePathView.hasSignature) {
                fileParams[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
        }
        // All actions go out as a multipart upload tagged "POST_SUCCESS". Passing this activity as
        // the callback brings the reply to onNetCallBack, where actionType decides what follows.
        EasyRequest.getInstance().uploadFiles(postUrl, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(TravelMainActivity.this), this, null, fileParams);
    }

    private void bindHeaderClick() {
        // throttleFirst lets only the first tap in each second open the header screen. The status
        // passed is whatever the last bind stored, and it is null before the first load.
        RxView.clicks(llHeader).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ActivityTravelHeader.startForApprove(TravelMainActivity.this, docId, status, isApprove);
            }
        });
    }

    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Each button's tag is a SpinnerPopType, and its mark id is the code that ButtonBar
            // received in addButton.
            SpinnerPopType item = (SpinnerPopType) view.getTag();
            // Values from an earlier action are cleared so they cannot reach this action's
            // request. A picker result or warning resend refills them later.
            memo = "";
            nextApprover = "";
            appGroupCode = "";
            checkWarn = "1";
            clickedMarkId = item.getMarkId();
            switch (item.getMarkId()) {
                case 6:
                    LinkedHashMap<String, String> param = new LinkedHashMap<>();
                    param.put("docid", docId);
                    param.put("reqid", "");
                    param.put("transtype", docType);
                    param.put("wfversion", wfVersion);
                    // The reply comes back on the Handler as message 108, which decides between a
                    // plain reject and the rollback list.
                    presenter.loadRollbackInfo(param);
                    break;
                // When isOnline is true, approve asks only for a memo. Otherwise the conditional
                // dialog may also collect a signature, and "2" in AppConfig.signatureMode makes
                // drawing one required.
                case 5:
                    // Inside the 680 range, approve needs only a memo and posts action 5 directly.
                    // Otherwise ApproveSubmitter performs the approval and reports back through
                    // onApproved.
                    if (CommonUtils.isBgVersion680Range(TravelMainActivity.this)) {
                        PromptDialog.getInstance().showEditDialog(TravelMainActivity.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                memo = PromptDialog.getInstance().getContent();
                                submitAction(5);
                                PromptDialog.getInstance().dismiss();
                            }
                        }, null, false);
                        break;
                    }
                    PromptDialog.getInstance().showConditionalDialog(isSignature, TravelMainActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                ToastHelper.showShortToast(ResourceCache.getInstance(TravelMainActivity.this).getString2(R.string.Public_ToBeAutograph));
                            } else {
                                memo = PromptDialog.getInstance().getContent();
                                // The list is cleared so that only this document is approved, even
                                // after earlier clicks.
                                approveList.clear();
                                ModelTravelMainApprove approve = new ModelTravelMainApprove();
                                approve.setDocid(approveDocId);
                                approveList.add(approve);
                                approvalHelper.submit(memo, approveList, PromptDialog.getInstance().getCameraFile(), "false", "");
                                PromptDialog.getInstance().dismiss();
                            }
                        }
                    }, null, false);
                    break;
                case 2:
                    // Delete asks for confirmation first because action 2 closes the screen on
                    // success.
                    PromptDialog.getInstance().showYesNoDialog(TravelMainActivity.this, R.string.Message, R.string.tip_delete_cash,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitAction(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                case 4:
                    submitAction(4);
                    break;
                case 1:
                    isSubmitAction = true;
                    // Inside the 680 range submit posts at once. Otherwise the signature check
                    // runs first, and Handler message 36913 continues with action 1 because
                    // isSubmitAction is true.
                    if (CommonUtils.isBgVersion680Range(TravelMainActivity.this)) {
                        submitAction(1);
                    } else {
                        RemoteDataLoader.getInstance().checkSignature(TravelMainActivity.this, handler, "", docId, ApproveSubmitter.TYPE_TRAVEL);
                    }
                    break;
                case 10:
                    // Cancel collects its memo before the signature check, so the memo is already
                    // stored when message 36913 sends action 10.
                    PromptDialog.getInstance().showEditDialog(TravelMainActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memo = PromptDialog.getInstance().getContent();
                            isSubmitAction = false;
                            if (CommonUtils.isBgVersion680Range(TravelMainActivity.this)) {
                                submitAction(10);
                            } else {
                                RemoteDataLoader.getInstance().checkSignature(TravelMainActivity.this, handler, "", docId, ApproveSubmitter.TYPE_TRAVEL_ALT);
                            }
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 13:
                    submitAction(13);
                    break;
                case 8:
                    CommonUtil.getInstance().showTransferDialog(TravelMainActivity.this, transferTo, docEmp, docId, docType, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With no transfer target chosen, the dialog stays open and its top
                            // area is marked. The target comes from the picker result stored in
                            // onActivityResult.
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, String> map = new LinkedHashMap<>();
                                map.put("transferto", transferTo);
                                map.put("memo", CommonUtil.getInstance().getEditText());
                                map.put("docid", docId);
                                map.put("reqids", "");
                                map.put("type", docType);
                                transferHelper.postTransfer(TravelMainActivity.this, map, ApproveSubmitter.TYPE_TRAVEL);
                                CommonUtil.getInstance().dismissTransferDialog();
                            }
                        }
                    }, null);
                    break;
                case 3:
                    // The trail data arrives later on the Handler as message 4408.
                    dialogHelper.requestTrailData(handler, docId, TravelMainActivity.this, docType);
                    break;
                case 18:
                    ListPopup listPopup = new ListPopup(TravelMainActivity.this, llBottomButton, "");
                    listPopup.showImageList(moreImages);
                    listPopup.setSelectListener(new ListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            // The values 24 and 3 match the codes given to the endorsement and
                            // trail buttons that setupBottomButtons can move into moreImages.
                            if (24 == position) {
                                CountersignlistActivity.start(TravelMainActivity.this, docId, docType);
                            } else if (3 == position) {
                                dialogHelper.requestTrailData(handler, docId, TravelMainActivity.this, docType);
                            }
                        }
                    });
                    break;
                case 15:
                    dialog.showEditDialog(TravelMainActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str = dialog.getContent() == null ? "" : dialog.getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(TravelMainActivity.this, CountersignConstants.approveUrl);
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("memo", str);
                            map.put("type", docType);
                            map.put("docid", docId);
                            // endorseHelper exists only when setupBottomButtons created it, under
                            // the same condition that adds buttons 15 and 21.
                            endorseHelper.submitApproval(url, map, "ENDORSE_TRAVEL", handler);
                            dialog.dismiss();
                        }
                    }, null, false);
                    break;
                case 21:
                    dialog.showEditDialog(TravelMainActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String str = dialog.getContent() == null ? "" : dialog.getContent();
                            // This does the same as button 15 but uses the countersign reject URL
                            // instead of the approve URL.
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(TravelMainActivity.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> map = new LinkedHashMap<>();
                            map.put("memo", str);
                            map.put("type", docType);
                            map.put("docid", docId);
                            endorseHelper.submitApproval(url, map, "ENDORSE_TRAVEL", handler);
                            dialog.dismiss();
                        }
                    }, null, false);
                    break;
                case 22:
                    // Button 22 exists only while the estimate tab is selected, as arranged by the
                    // tab listener in setupBottomButtons.
                    calculateEstimate();
                    break;
            }
        }
    };

    private void setupBottomButtons(String status, String showFlow, String isTransfer) {
        llBottomButton.removeAllViews();
        // In approve mode the button list is assembled first and then laid out. In owner mode
        // buttons go straight onto the bar according to status.
        if (isApprove) {
            List<HomeImageBean> bottomButton = new ArrayList<>();
            llBottomButton.removeAllViews();
            moreImages.clear();
            if (TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("100", todoAction)) {
                    endorseHelper = new CountersignRequester(this);
                    bottomButton.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                    bottomButton.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 21));
                } else {
                    endorseState = "1";
                    PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
                }
            } else {
                bottomButton.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                bottomButton.add(new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6));
                if (TextUtils.equals("1", isTransfer)) {
                    bottomButton.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                }
            }
            // Trail is always added in approve mode. Endorsement (24) is added only when
            // countersigning is allowed and this is not itself a countersign document.
            bottomButton.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
            if ("1".equals(allowCountersign) && TextUtils.equals("0", plusSign)) {
                bottomButton.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
            }

            if (bottomButton.size() == 0) {
                llBottomButton.setVisibility(View.GONE);
                return;
            }
            llBottomButton.setVisibility(View.VISIBLE);
            // Fewer than five buttons are all shown. With five or more, the first three are shown
            // and the rest go under "More". For example, approve, reject, transfer, trail and
            // endorsement give three buttons plus "More" holding trail and endorsement.
            if (bottomButton.size() < 5) {
                for (int i = 0; i < bottomButton.size(); i++) {
                    bottomButtonBar.addButton(bottomButton.get(i).getResId(), bottomButton.get(i).getCacheId(), bottomButton.get(i).getImgId());
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    bottomButtonBar.addButton(bottomButton.get(i).getResId(), bottomButton.get(i).getCacheId(), bottomButton.get(i).getImgId());
                }
                if (bottomButton.size() != 4) {
                    bottomButtonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);
                    for (int i = 3; i < bottomButton.size(); i++) {
                        moreImages.add(new HomeImageBean(bottomButton.get(i).getImgId(),
                                ResourceCache.getInstance(this).getString2(bottomButton.get(i).getResId()), bottomButton.get(i).getCacheId()));
                    }
                } else {
                    bottomButtonBar.addButton(bottomButton.get(3).getResId(),
                            bottomButton.get(3).getCacheId(), bottomButton.get(3).getImgId());
                }
            }
        } else {
            // Owner buttons depend on the status value: "0" or "4" gives submit and delete, "1" or
            // "5" unsubmit, "2" or "17" cancel, and "6" reopen.
            if (TextUtils.equals("0", status) || TextUtils.equals("4", status)) {
                bottomButtonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
                bottomButtonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
                if (TextUtils.equals("1", cashAmtVisible)) {
                    // When cash amounts are visible, selecting tab 1 stores the estimate fragment
                    // and adds the prepayment button (22), and any other tab removes it. The
                    // listener is static, so it is also stored in ownTabListener.
                    SlidingTabFragment2.tabListener = ownTabListener = new SlidingTabFragment2.OnTabSelectedListener() {
                        @Override
                        public void onTabSelected(int position, Object object) {
                            if (position == 1) {
                                estimateFragment = (TravelEstimateFragment) object;
                                bottomButtonBar.addButton(R.string.Travel_CalPrepayment, 22, R.drawable.button_amt);
                            } else {
                                bottomButtonBar.removeByCode(22);
                            }
                        }
                    };
                }
            } else if (TextUtils.equals("1", status) || TextUtils.equals("5", status)) {
                bottomButtonBar.addButton(R.string.unsubmit, 4, R.drawable.button_unsubmit);
            } else if (TextUtils.equals("2", status) || TextUtils.equals("17", status)) {
                bottomButtonBar.addButton(R.string.cancel, 10, R.drawable.button_cancle);
            } else if (TextUtils.equals("6", status)) {
                bottomButtonBar.addButton(R.string.reopen, 13, R.drawable.button_reopen);
            }

            // The trail button is added for any owner status when the document allows the flow to
            // be shown.
            if (!isApprove && TextUtils.equals("1", showFlow)) {
                bottomButtonBar.addButton(R.string.trail_title, 3, R.drawable.button_trail);
            }
        }
    }

    private void bindTravelData(List<TravelMainModel> models) {
        // Only the first model is used, and an empty or null list leaves the screen unchanged.
        if (models == null || models.size() == 0) return;
        TravelMainModel data = models.get(0);
        // These fields must be set before setupBottomButtons and before later clicks, because both
        // read them rather than the model.
        docEmp = data.getDocemp();
        reqId = data.getReqid();
        locations = data.getLocations();
        status = data.getStatus();
        wfVersion = data.getWfversion();
        tid = data.getTid();
        cashAmtVisible = data.getCashamtvisible();
        showFlow = data.getShowflow();
        isTransfer = data.getIstransfer();
        isSignature = data.getIssignature();
        pjcRelateds = data.getPjcrelateds();
        plusSign = data.getPlussign();
        allowCountersign = data.getAllowcountersign();
        todoAction = data.getTodoaction();

        // Stores the document's employee in the cookie store under docDocEmpKey, next to the login
        // values that submitAction reads.
        CookieUtil.putValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, data.getDocemp());
        tvDocId.setText(data.getDocid());
        tvReqDate.setText(AppUtils.formatDateByIndexOrDefault(this, data.getReqdate(), dateFormat));
        tvPeriod.setText(AppUtils.formatDateByIndexOrDefault(this, data.getSdate(), dateFormat)
                + " ~ " + AppUtils.formatDateByIndexOrDefault(this, data.getEdate(), dateFormat));

        etDocDesc.setText(data.getDocdesc());
        // Opened from an expense, the document is view-only: the only button is the trail, and
        // only when the flow is visible.
        if (isExpense) {
            llBottomButton.removeAllViews();
            if (TextUtils.equals("1", showFlow)) {
                bottomButtonBar.addButton(R.string.trail_title, 3, R.drawable.button_trail);
            }
        } else {
            setupBottomButtons(data.getStatus(), data.getShowflow(), data.getIstransfer());
        }

        // This must follow setupBottomButtons, which may change endorseState to "1" before the
        // tabs receive it.
        data.setStrendorse(endorseState);
        data.setApprove(isApprove);
        showTabs(data);

        if (isApprove) {
            try {
                llEmpName.setVisibility(View.VISIBLE);
                CommunicationModel commData = CommunicationRepository.getInstance().findByEmpid(docEmp);
                // With a stored photo path, the applicant's picture loads from the server's base
                // URL plus "/" plus that path, with a contact icon as placeholder. Otherwise
                // initials are drawn on a coloured background.
                if (commData != null && !TextUtils.isEmpty(commData.getPhotopath())) {
                    tvEmployee.setVisibility(View.GONE);
                    ImageCacheManager cacheManager = new ImageCacheManager(this);
                    BitmapCache memoryCache = cacheManager.getMemoryCache();
                    DiskCache diskCache = cacheManager.getPlacardCache();
                    ImageLoader imageLoader = new ImageLoader(PSAApplication.getInstance(), memoryCache, diskCache);
                    String uri = ServerUrlBuilder.getBaseUrl(this) + "/" + commData.getPhotopath();
                    imageLoader.displayImage(ivEmployee, uri,
                            R.drawable.icon_contact1);
                } else {
                    tvEmployee.setVisibility(View.VISIBLE);
                    ivEmployee.setImageResource(R.color.btn_blue_hover);
                    tvEmployee.setText(InitialsHelper.getInstance().getInitials(commData.getEmpname()));
                }
                tvEmpName.setText(commData.getEmpname());
            } catch (Exception e) {
                llEmpName.setVisibility(View.GONE);
            }
        }
    }
}
