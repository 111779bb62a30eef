/*
 * Shows one sales quotation: its header fields, a tabbed body chosen by the tax and revision
 * flags, and a bottom bar of action buttons. initData builds the helpers and calls
 * viewModel.readIntent and then viewModel.submit. Results come back as Messages on messageHandler,
 * where code 102 binds the entity and then builds either the owner's buttons (buildActionButtons)
 * or the approver's buttons (buildApprovalButtons). A button click stores its mark id in
 * pendingAction, clears the memo and approver fields, and opens a dialog or sends a request; on
 * success, onApproved or message 101 branch on pendingAction to broadcast and then either finish
 * or reload. The static instance and doneCallback, and CyleRenRepository.totalListener, are shared
 * with other classes; releaseResources clears instance and the repository hook.
 */
package com.seltenex.cyleren.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.pr.lookup.PrNetwork;
import cyleren.api.SalesQuoApi;
import app.cyleren.api.CyleRenRepository;
import app.sale.callback.BoolCallback;
import app.sale.callback.StringCallback;
import app.sale.callback.VoidCallback;
import app.pr.item.SQApprovalController;
import app.quote.list.CyleRenRevisionFragment;
import app.quote.list.TotalFragment;
import ui.popup.ListPopup;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.cashadvance.CashAdvanceConfig;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.cyleren.model.SQEntyModel;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售报价单详情
 */
public class SQEntryActivity extends BaseActivity implements View.OnClickListener, ApproveSubmitter.ApproveCallback {

    /**
     * Static handle to the live screen, set in initViews and set back to null in releaseResources.
     */
    public static SQEntryActivity instance;

    /**
     * 业务状态载体
     */
    protected SQApprovalController viewModel;

    /**
     * Only used to request the approval trail (mark 3), passing messageHandler so the reply is
     * handled there.
     */
    protected CashAdvanceConfig trailData = new CashAdvanceConfig();
    /**
     * Static hook run first on every success path (onApproved and message 101); when it is null
     * nothing is notified.
     */
    public static VoidCallback doneCallback;

    // ------------------------------------------------------------------
    // UI 组件
    // ------------------------------------------------------------------
    protected TextView totalLabel;
    protected TextView quoTypeLabel;
    protected TextView customerLabel;
    protected TextView totalAmountText;
    protected TextView customerText;
    protected TextView quoTypeText;
    protected EditText descEditText;

    protected LinearLayout bottomButtonLayout;
    protected LinearLayout topLayout;
    protected LinearLayout arrowLayout;

    /**
     * Created in bindListeners over bottomButtonLayout; both button builders add to it after
     * clearing that layout.
     */
    protected ButtonBar buttonBar;
    /** The total hook this screen put on CyleRenRepository. */
    private StringCallback totalListener;

    // ------------------------------------------------------------------
    // 数据展示状态（与服务端返回绑定）
    // ------------------------------------------------------------------
    private String transferTo = "";
    /**
     * Read from the entity in bindEntity; "1" turns the approver bar into the countersign
     * Agree/UnAgree mode, and only "0" allows the Endorsement button.
     */
    private String plusSign;
    /**
     * Only "100" shows Agree/UnAgree while plusSign is "1"; any other value shows the countersign
     * message dialog instead.
     */
    private String todoAction;// 待办动作
    /**
     * "1" together with plusSign "0" adds the Endorsement button (mark 24).
     */
    private String allowCountersign;// 是否允许转签
    /**
     * Owner id passed to the transfer dialog in case 8; it stays "" until the first entity is
     * bound.
     */
    private String docEmp = "";// 单据所有者
    private String docEmpName;
    /**
     * "1" adds the credit check button (mark 17) to the owner's bar.
     */
    private String creditLimitFlag;// 是否显示信控
    /**
     * "1" adds the trail button (mark 3) to the owner's bar; the approver's bar always gets it.
     */
    private String showFlowFlag;// 是否显示流程
    /**
     * Set again on each bindEntity: true only for the approver path, and then passed to
     * SQHeaderActivity when the header is opened.
     */
    protected boolean showAction;
    private PromptDialog dialog;
    /**
     * Mark id of the last bottom button clicked, or 12 when Create Revision is confirmed from the
     * More popup; the success handlers and message 105 branch on it.
     */
    protected int pendingAction;

    /**
     * Reused for each approval in case 5: cleared, then filled with a single SQMainModel that
     * carries only docId.
     */
    protected List<SQMainModel> selectedDocs = new ArrayList<>();

    /**
     * 不同意加签的状态码
     */
    private final static int REJECT_ACTION = 10;

    /**
     * 同意加签的状态码
     */
    private final static int APPROVE_ACTION = 15;

    /**
     * Created once in initData; case 8 posts the transfer through it.
     */
    private TransferHelper transferTask;
    private CountersignRequester endorseRequester;
    /**
     * Buttons beyond the third slot when five or more are built; the More popup (mark 18) lists
     * them.
     */
    private ArrayList<HomeImageBean> trailButtons = new ArrayList<HomeImageBean>();
    /**
     * Built with messageHandler; case 6 asks it for the rollback info that message 108 then
     * handles.
     */
    protected PrNetwork fetcher;
    /**
     * Handles the approve path of case 5 and approver selection; it reports back through
     * onApproved because setCallback(this) is called in initData.
     */
    protected ApproveSubmitter presenter;

    /**
     * 打开报价单详情
     * @param docId    单据ID
     * @param reqId    请求ID
     * @param revision 版本
     * @param source   来源
     * @param orgDocId 原单ID
     */
    public static void start(Context context, String docId, String reqId, String revision, String source, String orgDocId)
    {
        // viewModel.readIntent reads these extras, so the key strings must stay the same on both
        // sides.
        Intent intent = new Intent(context, SQEntryActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        intent.putExtra("revision", revision);
        intent.putExtra("source", source);
        intent.putExtra("orgdocid", orgDocId);
        context.startActivity(intent);
    }

    /*
    ===============================================================
                    基类生命周期钩子
    ===============================================================
    */

    @Override
    protected int getLayoutId()
    {
        // Layout that holds every view looked up in initViews, plus main_content for the tabs.
        return R.layout.sq_entry_layout;
    }

    @Override
    protected boolean needsReceiver()
    {
        // Returning true makes the base class register the filters below and route matches to
        // onBroadcastReceived.
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter)
    {
        // These three action strings must match the comparisons in onBroadcastReceived exactly.
        filter.addAction("SQItemDetailActivity");
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    @Override
    protected void initViews()
    {
        // Registered here and unregistered in releaseResources, so onDataSynEvent only runs while
        // the screen exists.
        EventBus.getDefault().register(this);
        instance = this;
        // messageHandler is a field initializer, so it is already set when this runs; viewModel
        // must exist before bindLabels, which reads viewModel.i18n.
        viewModel = new SQApprovalController(this, messageHandler);
        customerLabel = (TextView) findViewById(R.id.tv_customerres);
        customerText = (TextView) findViewById(R.id.tv_customer);
        quoTypeLabel = (TextView) findViewById(R.id.tv_quotyperes);
        quoTypeText = (TextView) findViewById(R.id.tv_quotype);
        totalLabel = (TextView) findViewById(R.id.tv_totalamtres);
        totalAmountText = (TextView) findViewById(R.id.tv_totalamt);

        descEditText = (EditText) findViewById(R.id.et_desc);
        // The description is shown read-only; it is filled in bindEntity.
        descEditText.setEnabled(false);

        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        topLayout = (LinearLayout) findViewById(R.id.ll_top);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);

        // Runs after every view lookup: bindLabels sets the label text, and bindListeners needs
        // topLayout, arrowLayout and bottomButtonLayout.
        bindLabels();
        bindListeners();


    }

    @Override
    protected void initData(Bundle savedInstanceState)
    {
        // Keeps the shared PromptDialog that cases 10 and 15 use for the countersign memo.
        popTypeDialogInit();

        // The three helpers are built before submit, so they exist by the time any reply or button
        // press needs them.
        transferTask = new TransferHelper(ApproveSubmitter.TYPE_SALES_QUOTATION);
        fetcher = new PrNetwork(this, messageHandler);
        presenter = new ApproveSubmitter(this, ApproveSubmitter.TYPE_SALES_QUOTATION, ApproveSubmitter.TYPE_NONE);
        presenter.setCallback(this);
        // readIntent must come first, because submit requests data for the ids it reads; the
        // loaded entity comes back as message 102.
        viewModel.readIntent(getIntent());
        viewModel.submit();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar)
    {
        navBar.setTitle(R.string.SQ_SalesQuo);
        navBar.setHomeAsUp(this);
        this.navBar = navBar;
    }


    /**
     * 获取加签所用的对话框
     */
    private void popTypeDialogInit() {
        dialog = PromptDialog.getInstance();
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData)
    {
        // action.equals needs a non-null action, unlike the TextUtils.equals checks below.
        if (action.equals("SQItemDetailActivity")) {
            // An item was changed on the detail screen, so the quotation is loaded again.
            viewModel.submit();
        } else if (TextUtils.equals("RollBackListActivity", action)) {
            // 收到回滚成功广播，通知前一界面刷新
            sendLocalBroadcast("SQEntryActivity", 0, null);
            // After a rollback this screen closes; the broadcast above lets the previous screen
            // refresh first.
            finish();

        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            // After a countersign the data is reloaded here and the list screen is told to refresh
            // as well.
            viewModel.submit();
            sendLocalBroadcast("SQEntryActivity", 0, null);
        }

    }

    @Override
    protected void releaseResources()
    {
        // Cleared without a check, unlike the repository hook below.
        instance = null;
        // Cleared only while it is still this screen's: a newer entry screen may have set its own.
        if (CyleRenRepository.totalListener == totalListener) {
            CyleRenRepository.totalListener = null;
        }
        // Balances the register call in initViews.
        EventBus.getDefault().unregister(SQEntryActivity.this);

    }

    /**
     * 操作成功后的回调
     */
    @Override
    public void onApproved(Object o) {
        // Same branching as message 101. Example: with pendingAction 5 it broadcasts
        // "SQEntryActivity" and finishes; with 12 it broadcasts addRevisionAction and stays; any
        // other value broadcasts unsubmitKey and reloads.
        if (doneCallback != null) {
            doneCallback.onDone();
        }
        if (2 == pendingAction) {
            sendLocalBroadcast(SalesQuoApi.submitOrDeleteKey, 0, null);
        } else if (12 == pendingAction) {
            sendLocalBroadcast(SalesQuoApi.addRevisionAction, 0, null);
            return;
        } else if (6 == pendingAction || 5 == pendingAction) {
            sendLocalBroadcast("SQEntryActivity", 0, null);
        } else {
            sendLocalBroadcast(SalesQuoApi.unsubmitKey, 0, null);
            viewModel.submit();
            return;
        }
        finish();
    }


    /**
     * 审批流程按钮数据准备：同意、拒绝、转审、流程、转签按钮
     */
    private void buildApprovalButtons() {
        bottomButtonLayout.setVisibility(View.VISIBLE);
        List<HomeImageBean> buttons = new ArrayList<>();
        // Clearing the layout and the overflow list first means a reload doesn't stack a second
        // set of buttons.
        bottomButtonLayout.removeAllViews();
        trailButtons.clear();
        if (TextUtils.equals("1", plusSign)) {
            //加签：待办动作为100时显示同意和不同意按钮，否则提示加签信息
            if (TextUtils.equals("100", todoAction)) {
                endorseRequester = new CountersignRequester(this);
                buttons.add(new HomeImageBean(R.drawable.button_endorse,
                        R.string.Common_Agree, APPROVE_ACTION));
                buttons.add(new HomeImageBean(R.drawable.button_notendorse,
                        R.string.Common_UnAgree, REJECT_ACTION));
            } else {
                // Marks the document as countersign-pending in the view model before the message
                // dialog is shown.
                viewModel.endorseFlag = "1";
                PromptDialog.getInstance().showMessageDialog(SQEntryActivity.this, R.string.Message, ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
            }

        } else {
            buttons.add(new HomeImageBean(R.drawable.button_approve,
                    R.string.to_approve, 5));
            buttons.add(new HomeImageBean(R.drawable.button_reject,
                    R.string.to_Reject, 6));
            if (TextUtils.equals("1", viewModel.isTransfer)) {
                buttons.add(new HomeImageBean(R.drawable.button_transferto,
                        R.string.pur_transfer, 8));
            }

        }
        buttons.add(new HomeImageBean(R.drawable.button_trail,
                R.string.trail_title, 3));
        //允许转签并且不是加签
        if ("1".equals(allowCountersign) && TextUtils.equals("0", plusSign)) {
            buttons.add(new HomeImageBean(R.drawable.button_endorsement,
                    R.string.Common_Endorsement, 24));
        }
        if (buttons.size() == 0) {
            bottomButtonLayout.setVisibility(View.GONE);
            return;
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // Up to four buttons are shown in a row. With five or more, the first three are shown,
            // then More (mark 18), and the rest go to trailButtons. Example: Approve, Reject,
            // Transfer, Trail, Endorsement shows Approve, Reject, Transfer, More, and Trail and
            // Endorsement go in the popup.
            if (buttons.size() < 5) {
                for (int i = 0; i < buttons.size(); i++) {
                    buttonBar.addButton(buttons.get(i).getResId(), buttons.get(i)
                            .getCacheId(), buttons.get(i).getImgId());
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    buttonBar.addButton(buttons.get(i).getResId(), buttons.get(i)
                            .getCacheId(), buttons.get(i).getImgId());
                }
                if (buttons.size() == 4) {
                    buttonBar.addButton(buttons.get(3).getResId(), buttons.get(3)
                            .getCacheId(), buttons.get(3).getImgId());
                } else {
                    buttonBar.addButton(com.seltenex.R.string.Common_More,
                            18, R.drawable.button_more);
                    for (int i = 3; i < buttons.size(); i++) {
                        // The popup bean takes the image first and the text already resolved to a
                        // String, unlike the beans above, which take a string resource id.
                        trailButtons.add(new HomeImageBean(buttons.get(i).getImgId(),
                                ResourceCache.getInstance(this).getString2(buttons.get(i).getResId()), buttons.get(i)
                                .getCacheId()));
                    }
                }

            }
        }
    }

    /*
    ===============================================================
                    UI 展示区
    ===============================================================
    */

    private void bindLabels() {
        // Label text comes from the view model's i18n cache rather than directly from the layout.
        customerLabel.setText(viewModel.i18n.getString2(R.string.SQ_Customer));
        quoTypeLabel.setText(viewModel.i18n.getString2(R.string.SQ_QuoType));
        totalLabel.setText(viewModel.i18n.getString2(R.string.SQ_Total));
        descEditText.setHint(viewModel.i18n.getString2(R.string.ts_doc_desc));
    }

    private void bindListeners() {
        topLayout.setOnClickListener(this);
        arrowLayout.setOnClickListener(this);
        buttonBar = new ButtonBar(this, bottomButtonLayout);
        buttonBar.setListener(buttonClickListener);

        // Stored in the field as well so releaseResources can compare by identity and clear the
        // static hook only if it still belongs to this screen.
        CyleRenRepository.totalListener = totalListener = new StringCallback() {
            @Override
            public void onSelected( String total) {
                totalAmountText.setText(total);
                // The currency suffix is added only when nextFlag equals pmFlag; amountFormat is
                // set from the entity in bindEntity, so a total arriving before that would get a
                // stale suffix.
                if (viewModel.nextFlag.equals(viewModel.pmFlag)) {
                    totalAmountText.setText(total + " " + viewModel.amountFormat);
                } else {
                    totalAmountText.setText(total);
                }
            }
        };




    }

    /**
     * Owner bar, built from docStatus. credit decides whether Create Revision (12) is offered
     * while the document is being edited or has been returned; bindEntity passes false, and the
     * revision fragment's visibility callback passes its own value.
     */
    private void buildActionButtons(boolean credit) {
        trailButtons.clear();
        bottomButtonLayout.removeAllViews();
        List<HomeImageBean> buttons = new ArrayList<>();

        bottomButtonLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.removeAllViews();

        // Only the edit and returned statuses set allowFlag to true, which opens the header for
        // editing in SQHeaderActivity.
        if (viewModel.editFlag.equals(viewModel.docStatus) || viewModel.returnCode.equals(viewModel.docStatus)) {
            // 状态是编辑或退回
            viewModel.allowFlag = true;
            buttons.add(new HomeImageBean(R.drawable.button_submit,
                    R.string.submit, 1));
            buttons.add(new HomeImageBean(R.drawable.button_delete,
                    R.string.delete, 2));
            buttons.add(new HomeImageBean(R.drawable.button_hold,
                    R.string.SQ_OnHold, 20));
            if (credit) {
                buttons.add(new HomeImageBean(R.drawable.button_crtrevn,
                        R.string.SQ_CrtREVN, 12));

            }

        } else if (viewModel.nextFlag.equals(viewModel.docStatus)) {
            // 状态是待审批
            viewModel.allowFlag = false;
            buttons.add(new HomeImageBean(R.drawable.button_unsubmit,
                    R.string.unsubmit, 4));
            buttons.add(new HomeImageBean(R.drawable.button_hold,
                    R.string.SQ_OnHold, 20));
        } else if (viewModel.approveCode.equals(viewModel.docStatus)) {
            // 状态是已审批
            viewModel.allowFlag = false;
            buttons.add(new HomeImageBean(R.drawable.button_revise,
                    R.string.SQ_Revise, 19));
            buttons.add(new HomeImageBean(R.drawable.button_hold,
                    R.string.SQ_OnHold, 20));
            buttons.add(new HomeImageBean(R.drawable.button_lost,
                    R.string.SQ_Lost, 21));
            buttons.add(new HomeImageBean(R.drawable.button_won,
                    R.string.SQ_Win, 22));
        } else if (viewModel.rejectCode.equals(viewModel.docStatus) || viewModel.commentCode.equals(viewModel.docStatus)) {
            // 状态是已拒绝 或 状态是已备注
            viewModel.allowFlag = false;
            buttons.add(new HomeImageBean(R.drawable.button_revise,
                    R.string.SQ_Revise, 19));
            buttons.add(new HomeImageBean(R.drawable.button_hold,
                    R.string.SQ_OnHold, 20));
            buttons.add(new HomeImageBean(R.drawable.button_lost,
                    R.string.SQ_Lost, 21));
        } else if (viewModel.attachCode.equals(viewModel.docStatus)) {
            viewModel.allowFlag = false;
            buttons.add(new HomeImageBean(R.drawable.button_reopen,
                    R.string.reopen, 13));
            buttons.add(new HomeImageBean(R.drawable.button_lost,
                    R.string.SQ_Lost, 21));
        } else if (viewModel.printCode.equals(viewModel.docStatus)) {
            viewModel.allowFlag = false;
            buttons.add(new HomeImageBean(R.drawable.button_reopen,
                    R.string.reopen, 13));

        }
        if (TextUtils.equals("1", creditLimitFlag)) {
            buttons.add(new HomeImageBean(R.drawable.button_crtrevn,
                    R.string.SQ_CreditCheck, 17));
        }
        //判断是否显示流程
        if (TextUtils.equals("1", showFlowFlag)) {
            buttons.add(new HomeImageBean(R.drawable.button_trail,
                    R.string.trail_title, 3));
        }
        // Happens when docStatus matches none of the codes and neither flag is "1"; the bar is
        // then hidden.
        if (buttons.size() == 0) {
            bottomButtonLayout.setVisibility(View.GONE);
            return;
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            if (buttons.size() < 5) {
                for (int i = 0; i < buttons.size(); i++) {
                    buttonBar.addButton(buttons.get(i).getResId(), buttons.get(i)
                            .getCacheId(), buttons.get(i).getImgId());
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    buttonBar.addButton(buttons.get(i).getResId(), buttons.get(i)
                            .getCacheId(), buttons.get(i).getImgId());
                }
                if (buttons.size() == 4) {
                    buttonBar.addButton(buttons.get(3).getResId(), buttons.get(3)
                            .getCacheId(), buttons.get(3).getImgId());
                } else {
                    buttonBar.addButton(com.seltenex.R.string.Common_More,
                            18, R.drawable.button_more);
                    for (int i = 3; i < buttons.size(); i++) {
                        trailButtons.add(new HomeImageBean(buttons.get(i).getImgId(),
                                ResourceCache.getInstance(this).getString2( buttons.get(i).getResId()), buttons.get(i)
                                .getCacheId()));
                    }
                }

            }
        }
    }

    /**
     * 底部按钮点击分发
     */
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            // ButtonBar puts a SpinnerPopType tag on each button; its mark id selects the case
            // below.
            final SpinnerPopType type = (SpinnerPopType) v.getTag();
            pendingAction = type.getMarkId();
            // Resets the request fields on every click so a memo or approver from an earlier
            // action isn't sent again; validFlag becomes "0" only after an approver is picked or a
            // 105 reply resends.
            viewModel.validFlag = "1";
            viewModel.nextApprover="";
            viewModel.memo= "";
            viewModel.appGroupCode = "";
            switch (type.getMarkId()) {

                case 1://submit
                    // Submit starts with a signature check; the answer comes back as message
                    // 36913, which sends action 1 directly or asks for a signature first.
                    RemoteDataLoader.getInstance().checkSignature(SQEntryActivity.this, messageHandler, "", viewModel.docId, ApproveSubmitter.TYPE_SALES_QUOTATION);
                    break;
                case 2://delete
                    // Delete needs a yes in the confirm dialog; success then takes the
                    // pendingAction 2 path and closes the screen.
                    PromptDialog.getInstance().showYesNoDialog(SQEntryActivity.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick (View v){
                            viewModel.sendAction(type.getMarkId(), "");
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 3:
                    // For a quotation whose sqRevision equals nextFlag, the trail is keyed by
                    // docId with an empty second id; otherwise it uses reqId plus docId.
                    if (viewModel.nextFlag.equals(viewModel.sqRevision)) {
                        trailData.requestTrailData(messageHandler, viewModel.docId,"", SQEntryActivity.this, "90");
                    } else {
                        trailData.requestTrailData(messageHandler, viewModel.reqId,viewModel.docId, SQEntryActivity.this, "90");
                    }
                    break;
                case 4://unsubmit
                    viewModel.sendAction(type.getMarkId(), "");
                    break;
                case 5:
                    // Approve. When AppConfig.signatureMode is "2" and nothing has been drawn,
                    // only a toast is shown and the dialog stays open. A null memo becomes "".
                    PromptDialog.getInstance().showConditionalDialog(viewModel.signature, SQEntryActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick (View v){
                            if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                ToastHelper.showShortToast(ResourceCache.getInstance(SQEntryActivity.this).getString2(R.string.Public_ToBeAutograph));
                            } else {
                                viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                                selectedDocs.clear();
                                SQMainModel cashAdvanceItem = new SQMainModel();
                                cashAdvanceItem.setDocid(viewModel.docId);
                                selectedDocs.add(cashAdvanceItem);
                                // The single-document list and the camera file go to the
                                // presenter, whose success ends in onApproved.
                                presenter.submit(viewModel.memo, selectedDocs, PromptDialog.getInstance().getCameraFile(), "false","");
                                PromptDialog.getInstance().dismiss();
                            }
                        }
                    }, null, false);
                    break;

                case 6://reject
                    // Reject doesn't send yet: it asks for rollback info first, and message 108
                    // decides between a plain reject and the rollback list screen.
                    LinkedHashMap<String, String> map = new LinkedHashMap<>();
                    map.put("docid", viewModel.docId);
                    map.put("reqid", "");
                    map.put("transtype", ApproveSubmitter.TYPE_SALES_QUOTATION);
                    map.put("wfversion", viewModel.wfVersion);
                    fetcher.loadRollbackInfo(map);
                    break;
                case 8:
                    // transferTo is filled when the picker returns in onActivityResult; while it
                    // is empty, confirming only outlines the picker area in red.
                    CommonUtil.getInstance().showTransferDialog(SQEntryActivity.this, transferTo, docEmp, viewModel.docId, "90", new View.OnClickListener() {
                        @Override
                        public void onClick (View v){
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, String> dataMap = new LinkedHashMap<>();
                                dataMap.put("transferto", transferTo);
                                dataMap.put("memo", CommonUtil.getInstance().getEditText());
                                dataMap.put("docid", viewModel.docId);
                                dataMap.put("reqids", "");
                                dataMap.put("type", ApproveSubmitter.TYPE_SALES_QUOTATION);
                                transferTask.postTransfer(SQEntryActivity.this, dataMap, ApproveSubmitter.TYPE_SALES_QUOTATION);
                                CommonUtil.getInstance().dismissTransferDialog();
                            }

                        }
                    }, null);
                    break;
                case 10:
                    // Countersign UnAgree; it posts the memo to the reject URL with the reply tag
                    // "ENDORSE_SQ" and messageHandler.
                    dialog.showEditDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String content = dialog.getContent() == null ? "" : dialog.getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(SQEntryActivity.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                            params.put("memo", content);
                            params.put("type", ApproveSubmitter.TYPE_SALES_QUOTATION);
                            params.put("docid", viewModel.docId);
                            endorseRequester.submitApproval(url, params, "ENDORSE_SQ",messageHandler);
                            dialog.dismiss();

                        }
                    }, null, false);
                    break;
                case 12://CrtRevn
                    // Create Revision asks for a memo and then sends action 12 with "".
                    PromptDialog.getInstance().showEditDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                            viewModel.sendAction(type.getMarkId(), "");
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 13://reopen
                // Reopen, Revise, Hold and Lost share a single memo dialog and are all sent with
                // "false"; a 105 reply resends the same pendingAction with "true".
                case 19:
                case 20:
                case 21:
                    PromptDialog.getInstance().showEditDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                            viewModel.sendAction(type.getMarkId(), "false");
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);

                    break;

                case 15:
                    // Countersign Agree; it matches case 10 except that it posts to the approve
                    // URL.
                    dialog.showEditDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String content = dialog.getContent() == null ? "" : dialog.getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(SQEntryActivity.this, CountersignConstants.approveUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
                            params.put("memo", content);
                            params.put("type", ApproveSubmitter.TYPE_SALES_QUOTATION);
                            params.put("docid", viewModel.docId);
                            endorseRequester.submitApproval(url, params, "ENDORSE_SQ", messageHandler);
                            dialog.dismiss();

                        }
                    }, null, false);

                    break;
                case 17://CreditCheck
                    // Opens the credit limit screen for this document without changing any state
                    // here.
                    SQCreditLimitActivity.start(SQEntryActivity.this, viewModel.docId);
                    break;

                case 18:
                    // Lists the overflow beans in a popup anchored on the bar. It handles marks
                    // 12, 22, 17, 3 and 24, which covers every mark the two builders can place
                    // past the third slot.
                    ListPopup popup = new ListPopup(SQEntryActivity.this, bottomButtonLayout, "");
                    popup.showImageList(trailButtons);
                    popup.setSelectListener(new ListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int markId) {
                            // pendingAction is still 18 (More) here unless set below, so a
                            // successful win started from the popup takes the default
                            // refresh-and-reload path in onApproved and case 101.
                            if(12 == markId) {
                                PromptDialog.getInstance().showEditDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                                        pendingAction = 12;
                                        viewModel.sendAction(12, "");
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }, null, false);
                            }else if(22 == markId){
                                PromptDialog.getInstance().showAttachDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                                        // Whether the attach dialog got a file becomes
                                        // editable. Win is sent with "0", and case 105 resends it
                                        // with "1".
                                        viewModel.editable = PromptDialog.getInstance().isAttached();
                                        viewModel.sendAction(22, "0");
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }, null, false);
                            }else if (17 == markId) {
                                SQCreditLimitActivity.start(SQEntryActivity.this, viewModel.docId);
                            }else if (3 == markId) {
                                if (viewModel.nextFlag.equals(viewModel.sqRevision)) {
                                    trailData.requestTrailData(messageHandler, viewModel.docId,"", SQEntryActivity.this, "90");
                                } else {
                                    trailData.requestTrailData(messageHandler, viewModel.reqId,viewModel.docId, SQEntryActivity.this, "90");
                                }
                            } else if(24 == markId){
                                CountersignlistActivity.start(SQEntryActivity.this,viewModel.docId,ApproveSubmitter.TYPE_SALES_QUOTATION);
                            }

                        }
                    });

                    break;
                case 22://win
                    // Win asks for a memo and an optional attachment; the attach result is stored
                    // in editable before the action is sent.
                    PromptDialog.getInstance().showAttachDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                            viewModel.editable = PromptDialog.getInstance().isAttached();
                            viewModel.sendAction(type.getMarkId(), "0");
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;

                default:
                    break;
            }

        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Code 7 is the approver picker started by message 103. With a null result nothing changes
        // and super is skipped.
        if (requestCode == 7) {
            if (data == null)
                return;
            Bundle bundle = data.getExtras();
            ApproverInfo approverInfo = (ApproverInfo) bundle.getParcelable("approverInfo");
            // In the two backend version ranges the approver comes from the parcel; otherwise it
            // comes from the "nextappmore" extra, with a missing extra giving "".
            if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                viewModel.nextApprover = approverInfo.getApprover();
            } else {
                viewModel.nextApprover = (bundle.getString("nextappmore") == null) ? "" : bundle.getString("nextappmore");
            }
            viewModel.validFlag = "0";
            // The owner resubmits (action 1) with the chosen approver; an approver's pick goes
            // back to the presenter. When source matches neither flag, the pick is kept and
            // nothing is sent.
            if (viewModel.editFlag.equals(viewModel.source)) {
                viewModel.sendAction(1, "");
            } else if (viewModel.nextFlag.equals(viewModel.source)) {
                presenter.onApproverSelected(requestCode, resultCode, data);
            }
        }
        //选择转签的人
        else if (requestCode == CommonUtil.requestCode) {
            if (data == null) {
                return;
            }
            Bundle queryBundle = data.getExtras();
            // The chosen transfer target id; a missing "id" leaves transferTo as "", so case 8
            // keeps refusing to send.
            transferTo = (queryBundle.getString("id") != null) ? queryBundle.getString("id") : "";
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);

        }else if (requestCode == 160) {
            // Code 160 goes to the shared dialog to handle its own result.
            PromptDialog.getInstance().handleIntentResult(data, SQEntryActivity.this);
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The top row and the arrow both open the header screen with the current docId, revision,
        // allowFlag, showAction and owner name.
        if (id == R.id.ll_jiantou||id==R.id.ll_top) {
            SQHeaderActivity.launch(this, viewModel.docId, viewModel.reqId, viewModel.revision,viewModel.allowFlag,showAction,docEmpName);
        }
    }

    /**
     * 事件总线订阅
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        // Runs on the main thread. A transfer or a countersign with the okNo tag ends this
        // screen's part, so it broadcasts a refresh and closes.
        if (event == null) {
            return;
        }
        String loadingTag = event.getTag();
        //转签后界面强制退出，前一界面返回刷新
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, loadingTag)||TextUtils.equals(CountersignConstants.okNo, loadingTag)) {
            sendLocalBroadcast("SQEntryActivity", 0, null);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the total tab's custom keyboard holds focus, the first back press (repeat count 0)
        // only releases that focus and returns false; later presses go to the base class.
        if (TotalFragment.currentInstance != null) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (TotalFragment.currentInstance.getKeyboard().getFocusView() != null) {
                    TotalFragment.currentInstance.getKeyboard().releaseFocus();
                    return false;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /*
   ===============================================================
                   私有辅助方法
   ===============================================================
   */

    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // One dispatcher for every reply from the view model, loaders and fetcher; the codes
            // below must match what those helpers send.
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:// 操作成功
                    if (doneCallback != null) {
                        doneCallback.onDone();
                    }
                    // Same branching as onApproved: delete, approve and reject close the screen,
                    // Create Revision only broadcasts, and anything else broadcasts and reloads.
                    if (2 == pendingAction) {
                        sendLocalBroadcast(SalesQuoApi.submitOrDeleteKey, 0, null);
                        finish();
                    } else if (12 == pendingAction) {
                        sendLocalBroadcast(SalesQuoApi.addRevisionAction, 0, null);
                    } else if (6 == pendingAction || 5 == pendingAction) {
                        sendLocalBroadcast("SQEntryActivity", 0, null);
                        finish();
                    } else {
                        sendLocalBroadcast(SalesQuoApi.unsubmitKey, 0, null);
                        viewModel.submit();
                    }
                    break;
                case 102:// 加载基础数据
                    // A null entity leaves the screen as it was.
                    SQEntyModel entity = (SQEntyModel) msg.obj;
                    if (entity == null)
                        return;
                    bindEntity(entity);
                    break;
                case 103:// 选择审批人
                    List approvers = (List) msg.obj;
                    // An empty or null list starts nothing. Otherwise the first entry's group code
                    // is kept and the picker opens with request code 7, so its result is handled
                    // in onActivityResult.
                    if (approvers != null && approvers.size() != 0) {
                        viewModel.appGroupCode = ((ApproverInfo) approvers.get(0)).getAppgroupcode();
                        Intent intent = new Intent(SQEntryActivity.this, SelectApproverActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("data", (ArrayList) approvers);
                        bundle.putString("docid", viewModel.docId);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 7);
                    }
                    break;
                case 104:
                    // Broadcasts the submit/delete refresh key but reloads instead of closing.
                    sendLocalBroadcast(SalesQuoApi.submitOrDeleteKey, 0, null);
                    viewModel.submit();
                    break;
                case 105:
                    // This checks viewModel.actionCode, not pendingAction, so a win started from
                    // the More popup is still resent with "1". Every other action is resent as the
                    // pending action with "true" and validFlag "0".
                    if (viewModel.actionCode == 22) {
                        viewModel.sendAction(22, "1");
                        return;
                    }
                    viewModel.validFlag = "0";
                    viewModel.sendAction(pendingAction, "true");
                    break;
                case 108:// 回滚节点
                    // An empty swrollback means there is no node to roll back to, so a plain
                    // reject (action 6, "false") is sent with a memo. Otherwise the rollback list
                    // opens, and its success broadcast closes this screen.
                    if (msg.obj != null) {
                        RollBackInfoModel rollBackInfoModel = (RollBackInfoModel) msg.obj;
                        String swrollback = rollBackInfoModel.getSwrollback();
                        if (TextUtils.isEmpty(swrollback)) {
                            PromptDialog.getInstance().showEditDialog(SQEntryActivity.this, "", new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    viewModel.memo = PromptDialog.getInstance().getContent() == null ? "" : PromptDialog.getInstance().getContent();
                                    viewModel.sendAction(6, "false");
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                        } else {
                            ArrayList<String> attachmentList = new ArrayList<>();
                            RollBackListActivity.start(SQEntryActivity.this, RollBackRequest.TYPE_CONTRACT, viewModel.docId, attachmentList
                                        , swrollback, rollBackInfoModel.getNodename(), viewModel.tid,"0");
                        }


                    }
                    break;
                case 36913:// 签名
                    if (msg.obj != null) {
                        // The signature mode from the check. "0" submits at once; any other value
                        // shows the signature pad first, and mode "2" requires a drawn signature.
                        viewModel.signature = (String)msg.obj;
                        if(TextUtils.equals("0", viewModel.signature)){
                            viewModel.sendAction(1, "");
                        }else {
                            PromptDialog.getInstance().showSignature(SQEntryActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.equals("2", viewModel.signature) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(SQEntryActivity.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        viewModel.sendAction(1, "");
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);
                        }

                    }
                    break;
                case 4408:// 审批流程
                    // Exceptions from showing the trail are swallowed, so a bad reply shows
                    // nothing.
                    try {
                        if (msg.obj != null) {
                            List approveTrailModels = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(approveTrailModels, SQEntryActivity.this);
                        }

                    } catch (Exception e) {
                        // ignored
                    }

                    break;
                case 4409:// 加载失败
                    try {
                        // Progress is dismissed even when there is no error text to show.
                        dismissProgress();
                        if (msg.obj != null) {
                            String error = (String) msg.obj;
                            CommonUtil.getInstance().showMessageDialog(SQEntryActivity.this, R.string.error, error, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                        // ignored
                    }

                    break;
                default:
                    break;
            }
        }
    };

    private void bindEntity(SQEntyModel entity) {
        // loadEntity runs before the checks below, which read view model fields such as pmFlag,
        // revision and source.
        docEmpName = entity.getDocempname();
        viewModel.loadEntity(entity);
        docEmp = entity.getDocemp();
        creditLimitFlag = entity.getIscreditlimit();
        showFlowFlag = entity.getShowflow();
        customerText.setText(entity.getCustomerdesc());
        quoTypeText.setText( entity.getQuotypedesc());
        descEditText.setText(entity.getDesc());
        plusSign = entity.getPlussign();
        allowCountersign=entity.getAllowcountersign();
        todoAction=entity.getTodoaction();
        // The document owner is also saved in the login cookie store under docDocEmpKey.
        CookieUtil.putValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, entity.getDocemp());
        if (viewModel.nextFlag.equals(viewModel.pmFlag)) {
            // amountFormat is also read by the repository total hook, so later total updates keep
            // the same currency suffix.
            viewModel.amountFormat = entity.getCurrency();
            totalAmountText.setText(entity.getTotalamt() + " " + viewModel.amountFormat);
        } else {
            totalAmountText.setText(entity.getTotalamt());
        }
        // Reset on every load, so a reload that moves to the owner path doesn't keep true from an
        // earlier one.
        showAction = false;
        // Buttons are built only when revision equals editFlag: source equal to editFlag gives the
        // owner bar, and any other source gives the approver bar with continueFlag set.
        if (viewModel.editFlag.equals(viewModel.revision)) {
            if (viewModel.editFlag.equals(viewModel.source)) {
                buildActionButtons(false);
            } else {
                showAction = true;
                viewModel.continueFlag = true;
                buildApprovalButtons();
            }
        }
        // 根据是否含税与修订决定显示的标签页
        if (viewModel.nextFlag.equals(entity.getIstax()) && !viewModel.editFlag.equals(viewModel.sqRevision)) {
            // All
            setupTabs(TabKeys.sqEntryAll);
        } else if (viewModel.nextFlag.equals(entity.getIstax()) && viewModel.editFlag.equals(viewModel.sqRevision)) {
            // Tax only
            setupTabs(TabKeys.sqEntryTax);
        } else if (viewModel.editFlag.equals(entity.getIstax()) && !viewModel.editFlag.equals(viewModel.sqRevision)) {
            // Revision only
            setupTabs(TabKeys.sqEntryRevision);
        } else if (viewModel.editFlag.equals(entity.getIstax()) && viewModel.editFlag.equals(viewModel.sqRevision)) {
            // Not (Neither)
            setupTabs(TabKeys.sqEntryNot);
        }
    }


    private void setupTabs(String entryType) {
        // Only for the owner of a quotation whose sqRevision differs from editFlag; the static
        // hook lets the revision fragment rebuild the owner bar when it learns whether Create
        // Revision applies.
        if (viewModel.editFlag.equals(viewModel.source) && !viewModel.editFlag.equals(viewModel.sqRevision)) {
            // 监听是否显示审批按钮
            CyleRenRevisionFragment.visibilityListener = new BoolCallback() {

                @Override
                public void onResult(boolean show) {
                    // Rebuilds only when sqRevision is "1", passing the fragment's flag through as
                    // credit.
                    if (TextUtils.equals("1", viewModel.sqRevision)) {
                        // 再次同步是否需要显示审批按钮
                        buildActionButtons(show);
                    }
                }
            };
        }
        int[] titles;
        FragmentTransaction fragmentTransaction;
        SlidingTabFragment2 tabs;

        // Tab counts: All has 5, Tax only and Revision only have 4, Neither has 3; the key passed
        // to the fragment must match the titles so each tab lines up with its page.
        if (TabKeys.sqEntryAll.equals(entryType)) {// All
            titles = new int[]{
                    R.string.Pr_EntryFirstPage,
                    R.string.SQ_Tax,
                    R.string.SQ_ATCH,
                    R.string.SQ_REVN,
                    R.string.expense_total
            };
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            tabs = new SlidingTabFragment2(titles, entryType, viewModel.buildModel());

        } else if (TabKeys.sqEntryTax.equals(entryType)) {// Tax only
            titles = new int[]{
                    R.string.Pr_EntryFirstPage,
                    R.string.SQ_Tax,
                    R.string.SQ_ATCH,
                    R.string.expense_total
            };
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            tabs = new SlidingTabFragment2(titles, entryType, viewModel.buildModel());
        } else if (TabKeys.sqEntryRevision.equals(entryType)) {// Revision only
            titles = new int[]{
                    R.string.Pr_EntryFirstPage,
                    R.string.SQ_ATCH,
                    R.string.SQ_REVN,
                    R.string.expense_total
            };
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            tabs = new SlidingTabFragment2(titles, entryType, viewModel.buildModel());
        } else if (TabKeys.sqEntryNot.equals(entryType)) {// Neither
            titles = new int[]{
                    R.string.Pr_EntryFirstPage,
                    R.string.SQ_ATCH,
                    R.string.expense_total
            };
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            tabs = new SlidingTabFragment2(titles, entryType, viewModel.buildModel());
        } else {
            // An unknown key leaves the current tabs in place.
            return;
        }

        // replace swaps out any tabs from an earlier load, so a reload doesn't stack fragments.
        fragmentTransaction.replace(R.id.main_content, tabs);
        fragmentTransaction.commit();
    }



}
