/*
 * Shows one item usage document and runs its workflow actions from a single screen. initData
 * creates the transfer, rollback and approval helpers, then calls the controller's reloadDetail
 * and readIntent. An ENTRY_TAG event carrying an ItemUsageEntryModel is handled by bindEntry,
 * which copies the model into the shared ItemUsageApprovalHelper and then builds the tabs and the
 * bottom tiles from that state. Tile clicks, EventBus events, handler messages and activity
 * results all set controller fields such as statusCode, nextApprover and memo before calling one
 * of its save, approve, reject, cancel or submit methods. Many of these paths end by sending a
 * local refresh broadcast and finishing.
 */
package com.seltenex.rm2022101.itemusage;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.cashadvance.CashAdvanceConfig;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.item_usage_requisition.ItemUsageListModel;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.itemusage.model.ItemUsageEntryModel;
import com.seltenex.itemusage.model.ItemUsageSlidingModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.rm2022101.SlidingTabFragment;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.view.LoginActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.config.AppConfig;
import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;
import app.lookup.PrRequestData;
import app.pr.lookup.PrNetwork;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * ItemUsage Entry Activity
 */
public class ItemUsageEntryActivity2022101 extends BaseActivity implements View.OnClickListener, ApproveSubmitter.ApproveCallback {

    /**
     * Used only by the transfer tile to post the transfer request.
     */
    private TransferHelper approvalSubmitter;
    /**
     * Built with this activity's handler and used only by the reject tile to load rollback info.
     */
    private PrNetwork transferRequester;
    private String bgVersion;
    protected FragmentManager fragmentManager;
    /**
     * Receives approve-tile submissions, and also approver picks for request code 7 while
     * approverPending is set. This activity is registered as its callback in initData.
     */
    protected ApproveSubmitter approvalHelper;

    /**
     * Holds the transfer target picked through CommonUtil's picker. An empty string means no
     * target has been chosen, and the transfer tile then marks the picker instead of posting.
     */
    private String transferToId = "";
    /**
     * Filled from the loaded entry in bindEntry and passed to the transfer dialog.
     */
    private String docEmp = "";
    protected LinearLayout docNumberLayout;
    protected TextView docNumberResLabel;
    protected TextView docNumberText;

    /**
     * Starts the screen with sign, docid and reqid stored as string extras under those lowercase
     * keys.
     */
    public static void launch(Context context, String sign, String docId, String reqId) {
        Intent intent = new Intent(context, ItemUsageEntryActivity2022101.class);
        intent.putExtra("sign", sign);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        context.startActivity(intent);
    }

    /**
     * Used only to request approval trail data, with this activity's handler passed in.
     */
    protected CashAdvanceConfig trailRequester = new CashAdvanceConfig();
    /**
     * Created in initViews, so it is null before then. It holds the bound views and the document
     * state that every handler here reads and writes.
     */
    protected ItemUsageApprovalHelper controller;

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        // The third action, "ItemUsageEntryActivity", is the same action that sendRefreshBroadcast
        // sends.
        intentFilter.addAction("ItemUsageDetailActivity");
        intentFilter.addAction("ItemUsageEntryActivity");
        intentFilter.addAction("RollBackListActivity");
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle bundle) {
        // A detail or entry broadcast makes the controller re-read the intent, while a
        // RollBackListActivity broadcast makes this screen broadcast a refresh and close.
        if (action.equals("ItemUsageDetailActivity") || action.equals("ItemUsageEntryActivity")) {
            controller.readIntent();
        } else if (TextUtils.equals(action, "RollBackListActivity")) {
            sendRefreshBroadcast();
            finish();
        }
    }

    @Override
    public void onApproved(Object result) {
        // The result is ignored. Any successful approval refreshes listeners and closes the
        // screen.
        sendRefreshBroadcast();
        finish();
    }

    @Override
    protected void releaseResources() {
        // Balances the EventBus registration made in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 7) {
            // A null data Intent, as from a cancelled pick, leaves all state unchanged.
            if (data == null) {
                return;
            }

            // Request code 7 is shared. The CODE2_TAG event also starts SelectApproverActivity
            // with code 7. approverPending, set only by the approve tile (case 5), sends the
            // result to approvalHelper; otherwise the pick goes through the controller's reject
            // call with statusCode "0".
            if (approverPending) {
                approvalHelper.onApproverSelected(requestCode, resultCode, data);
            } else {
                Bundle bundle = data.getExtras();
                ApproverInfo info = bundle.getParcelable("approverInfo");
                controller.nextApprover = info.getApprover();
                controller.statusCode = "0";
                controller.rejectDocument();
            }
            return;
        }

        // Handles a transfer-target pick. A missing id is stored as "", so the transfer tile still
        // treats the target as unchosen. The picker border is reset to white after the red stroke
        // that an empty submit may have set.
        if (requestCode == CommonUtil.requestCode) {
            if (data == null) {
                return;
            }
            transferToId = (data.getExtras().getString("id") == null) ? "" : data.getExtras().getString("id");
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
            return;
        }

        // Request code 6 comes from the APPROVE_NEXT_TAG event. The chosen approver is stored, and
        // saveDetails("false") runs again with it.
        if (requestCode == 6) {
            if (data == null) {
                return;
            }

            Bundle bundle = data.getExtras();
            ApproverInfo info = bundle.getParcelable("approverInfo");

            controller.nextApprover = info.getApprover();
            controller.saveDetails("false");
        }
    }

    @Override
    protected void initViews() {

        EventBus.getDefault().register(this);

        // The controller must exist and receive its view references before bindLabels and
        // bindHeaderClick, because both read those views.
        controller = new ItemUsageApprovalHelper(this);
        controller.tvReqdateres = (TextView) findViewById(R.id.tv_reqdateres);
        controller.tvReqdate = (TextView) findViewById(R.id.tv_reqdate);
        controller.tvDocdescres = (TextView) findViewById(R.id.tv_docdescres);
        controller.tvDocdesc = (TextView) findViewById(R.id.tv_docdesc);
        controller.layoutActions = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.layoutHeader = (LinearLayout) findViewById(R.id.ll_header);
        docNumberLayout = (LinearLayout) findViewById(R.id.ll_docnumber);
        docNumberResLabel = (TextView) findViewById(R.id.tv_docnumberres);
        docNumberText = (TextView) findViewById(R.id.tv_docnumber);
        // The doc number row stays hidden until bindEntry finds a non-empty document number.
        docNumberLayout.setVisibility(View.GONE);
        // The TileBar wraps the bottom button layout. updateBottomButtons adds the action tiles to
        // it and attaches buttonListener.
        controller.loadingDialog = new TileBar(this, controller.layoutActions);

        bindLabels();
        bindHeaderClick();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.itemusage_entry_layout2022101;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        bgVersion = CookieUtil.getPreferenceValue(this,
                LoginActivity.bgVersionKey, "bgversion", Context.MODE_MULTI_PROCESS);

        approvalSubmitter = new TransferHelper(ApproveSubmitter.TYPE_ITEM_USAGE);
        // handler is a field initialised at construction, so it is already non-null when passed
        // here.
        transferRequester = new PrNetwork(this, handler);
        approvalHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_ITEM_USAGE, ApproveSubmitter.TYPE_NONE);
        approvalHelper.setCallback(this);

        controller.reloadDetail();
        controller.readIntent();
    }

    /**
     * Packs the current controller state into an ItemUsageSlidingModel and replaces main_content
     * with a two-tab fragment: the first page and the attachments. bindEntry calls it only after
     * setting every field it reads. commitAllowingStateLoss lets the swap run even when the entry
     * arrives after the activity state was saved.
     */
    private void setupSlidingTabs() {
        final int[] tabTitles = new int[] {
                R.string.Pr_EntryFirstPage, R.string.attachments
        };

        fragmentManager = getSupportFragmentManager();
        ItemUsageSlidingModel model = new ItemUsageSlidingModel();
        model.setStatus(controller.approvalNode);
        model.setList(controller.itemList);
        model.setDocid(controller.docId);
        model.setReqid(controller.reqId);
        model.setType(controller.fromPage);
        model.setSign(controller.sign);
        // Receives decimalSeparator, which bindEntry filled from the model's getJobrelated, so the
        // same value is passed back under its original name.
        model.setJobrelated(controller.decimalSeparator);
        model.setController(controller);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.main_content, new SlidingTabFragment(tabTitles, TabKeys.itemUsageEntry, model));
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void setupNavBar(NavBarLayout navibar) {
        navBar = navibar;

        navBar.setTitle(R.string.ItemUsage_REQN);
        navBar.setHomeAsUp(this);

        // Adds the trail action. bindEntry removes it when showflow is "0", and a CODE6_TAG event
        // sets it again or clears it.
        navBar.setActionText(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                trailRequester.requestTrailData(handler, controller.docId, ItemUsageEntryActivity2022101.this, "22");
            }
        });
    }

    private void bindLabels() {
        // Labels are looked up through ResourceCache.getString2 and are not set straight from
        // resource ids.
        final ResourceCache cache = ResourceCache.getInstance(this);
        controller.tvReqdateres.setText(cache.getString2(R.string.Date));
        controller.tvDocdescres.setText(cache.getString2(R.string.ts_doc_desc));
        docNumberResLabel.setText(cache.getString2(R.string.BelvaTro_DocNo));
    }

    /**
     * A local-only broadcast with no extras. Its action is one that registerFilters also lists.
     */
    private void sendRefreshBroadcast() {
        Intent intent = new Intent();
        intent.setAction("ItemUsageEntryActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void bindHeaderClick() {
        controller.layoutHeader.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_header) {
            controller.openHeader();
        }
    }

    /**
     * Reset to false on every tile click and set to true only by the approve tile.
     * onActivityResult reads it to route request code 7.
     */
    protected boolean approverPending;

    private TileBar.OnTileClickListener buttonListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v) {
            // The markId values handled below are the same numbers passed to addTile in
            // updateBottomButtons: 1, 2, 4, 5, 6 and 8.
            SpinnerPopType type = (SpinnerPopType) v.getTag();
            approverPending = false;
            switch (type.getMarkId()) {
                // The submit tile uses statusCode "1" with no next approver. Inside the
                // version-680 range it calls rejectDocument at once. Otherwise it requests a
                // signature check, and handler message 36913 follows the same statusCode "1" path.
                case 1:
                    controller.statusCode = "1";
                    controller.nextApprover = "";
                    if(CommonUtils.isBgVersion680Range(ItemUsageEntryActivity2022101.this)) {
                        controller.rejectDocument();
                    }else{
                        RemoteDataLoader.getInstance().checkSignature(ItemUsageEntryActivity2022101.this, handler,
                                controller.fromPage, controller.docId, ApproveSubmitter.TYPE_ITEM_USAGE);
                    }
                    break;
                // submitAction runs only after the user confirms the delete prompt. Dismissing the
                // prompt does nothing.
                case 2:
                    PromptDialog.getInstance().showYesNoDialog(ItemUsageEntryActivity2022101.this, R.string.Message,
                            R.string.tip_delete_cash, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.submitAction();
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                case 4:
                    controller.cancelDocument();
                    break;
                // approverPending is set before any dialog opens, so an approver pick on request
                // code 7 later goes to approvalHelper. Inside the version-680 range the memo is
                // saved through saveDetails("false"). Otherwise a conditional dialog keyed on
                // actionValue submits through approvalHelper.
                case 5:
                    approverPending = true;
                    if (CommonUtils.isBgVersion680Range(ItemUsageEntryActivity2022101.this)) {
                        controller.sessionManager.showEditDialog(ItemUsageEntryActivity2022101.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                controller.memo = controller.sessionManager.getContent() == null ? "" : controller.sessionManager.getContent();

                                controller.saveDetails("false");
                                controller.sessionManager.dismiss();
                            }
                        }, null, false);

                    } else {
                        controller.sessionManager.showConditionalDialog(controller.actionValue, ItemUsageEntryActivity2022101.this, "", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //When the single item is notautograph, an autograph must be made when approving
                                if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                    ToastHelper.showShortToast(ResourceCache.getInstance(ItemUsageEntryActivity2022101.this).getString2(R.string.Public_ToBeAutograph));
                                } else {
                                    controller.memo = controller.sessionManager.getContent() == null ? "" : controller.sessionManager.getContent();

                                    // approveList is reused across clicks, so it is cleared first
                                    // and each submit carries exactly one model. For example, two
                                    // selected items give one model holding the docId and both
                                    // item uuids.
                                    approveList.clear();
                                    List<String> list = new ArrayList<String>();
                                    ItemUsageListModel model = new ItemUsageListModel();
                                    model.setDocid(controller.docId);
                                    for (ItemUsageDetailModel itemBean : controller.selectedItems) {
                                        list.add(itemBean.getUuid());
                                    }
                                    model.setListReqids(list);
                                    approveList.add(model);
                                    approvalHelper.submit(controller.memo, approveList, controller.sessionManager.getCameraFile(), "false", "");
                                    controller.sessionManager.dismiss();
                                }
                            }
                        }, null, false);
                    }
                    break;
                // The reject tile fetches rollback info for the whole document. Handler message
                // 108 carries a RollBackInfoModel and chooses between a memo dialog and
                // RollBackListActivity.
                case 6:
                    LinkedHashMap<String, String> paramRollBack = new LinkedHashMap<String, String>();
                    paramRollBack.put("docid", controller.docId);
                    paramRollBack.put("reqid", "");
                    paramRollBack.put("transtype", RollBackRequest.TYPE_TRANSFER);
                    // The workflow version comes from the first item, or is empty when itemList
                    // holds no items.
                    paramRollBack.put("wfversion", (controller.itemList == null || controller.itemList.isEmpty()) ? "" : controller.itemList.get(0).getWfversion());
                    transferRequester.loadRollbackInfo(paramRollBack);
                    break;
                // The transfer tile needs a chosen target. With none, the picker gets a red stroke
                // and the dialog stays open. Otherwise the target, the typed memo and the docId
                // are posted with empty reqids, and the dialog is closed.
                case 8:
                    CommonUtil.getInstance().showTransferDialog(ItemUsageEntryActivity2022101.this, transferToId, docEmp, controller.docId, "22", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(transferToId)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, String> param = new LinkedHashMap<String, String>();
                                param.put("transferto", transferToId);
                                param.put("memo", CommonUtil.getInstance().getEditText());
                                param.put("docid", controller.docId);
                                param.put("reqids", "");
                                param.put("type", ApproveSubmitter.TYPE_ITEM_USAGE);
                                approvalSubmitter.postTransfer(ItemUsageEntryActivity2022101.this, param, ApproveSubmitter.TYPE_ITEM_USAGE);
                                CommonUtil.getInstance().dismissTransferDialog();
                            }
                        }
                    }, null);
                    break;
            }
        }
    };

    /**
     * A reusable container built fresh by the approve tile before each submit.
     */
    protected List<ItemUsageListModel> approveList = new ArrayList<ItemUsageListModel>();

    /**
     * Rebuilds the bottom tiles from sign and approvalNode. removeAllViews keeps repeated calls
     * from duplicating tiles, and the bar stays visible even when no tile is added. The editable
     * and checkable flags are reset to false here and set to true only by the branches below.
     */
    private void updateBottomButtons() {
        controller.isEditable = false;
        controller.layoutActions.removeAllViews();
        controller.layoutActions.setVisibility(View.VISIBLE);

        controller.isCheckable = false;
        // When sign is FLAG_NO, only draft or cancelled documents get submit and delete and allow
        // checking, and submitted documents get unsubmit. Any other sign value, null included,
        // takes the approver branch.
        if (PrRequestData.FLAG_NO.equals(controller.sign)) {
            if (controller.statusDraft.equals(controller.approvalNode) || controller.statusCancelled.equals(controller.approvalNode)) {
                controller.isCheckable = true;
                controller.loadingDialog.addTile(R.string.submit, 1, 0, R.color.White, 0);
                controller.loadingDialog.addTile(R.string.delete, 2, 0, R.color.White, 0);
            } else if (controller.statusSubmitted.equals(controller.approvalNode)) {
                controller.loadingDialog.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
            }
        } else {
            controller.isEditable = true;
            controller.loadingDialog.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
            controller.loadingDialog.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);

            //8 Transfer
            if (TextUtils.equals("1", controller.approvalCode)) {
                controller.loadingDialog.addTile(R.string.pur_transfer, 8, 0, R.color.White, 0);
            }
        }

        // The listener is set after the tiles so it covers every tile just added.
        controller.loadingDialog.setListener(buttonListener);
    }

    /**
     * Copies the loaded entry into the controller and the header views, and only then builds the
     * tabs and tiles, which read those fields.
     */
    private void bindEntry(ItemUsageEntryModel model) {
        controller.headerSource = model.getDocempname();
        controller.approvalNode = model.getStatus();
        controller.itemList = model.getItems();
        controller.approvalCode = model.getIstransfer();
        controller.toPage = model.getTid();
        // Every loaded item starts out selected. A null or empty item list leaves the selection
        // empty.
        controller.selectedItems.clear();
        if (model.getItems() != null && model.getItems().size() > 0) controller.selectedItems.addAll(model.getItems());
        controller.reqId = model.getReqid();
        controller.fromPage = model.getType();
        controller.decimalSeparator = model.getJobrelated();

        // Each controller field takes the model getter on its own line. The pairing is by
        // position, not by name, so keep it as written when editing.
        controller.rejectCode = model.getDivisioncode();
        controller.returnCode = model.getRegioncode();
        controller.cancelCode = model.getDepartmentcode();
        controller.resubmitCode = model.getCostcentercode();
        controller.forwardCode = model.getJobcode();
        controller.noteCode = model.getDivisiondesc();
        controller.noteText = model.getRegiondesc();
        controller.actionNote = model.getDepartmentdesc();
        controller.actionReason = model.getCostcenterdesc();
        controller.nextApproverNode = model.getJobdesc();
        controller.actionValue = model.getIssignature();

        if (TextUtils.isEmpty(model.getDocnumber())) {
            docNumberLayout.setVisibility(View.GONE);
        } else {
            docNumberLayout.setVisibility(View.VISIBLE);
            docNumberText.setText(model.getDocnumber());
        }

        try {
            // Any failure while formatting the date is swallowed, and the date view keeps its
            // previous text.
            controller.tvReqdate.setText(AppUtils.formatDateByIndexOrDefault(this, model.getReqdate(), controller.dateFormat));
        } catch (Exception e) {
        }

        controller.tvDocdesc.setText(model.getDocdesc());
        // isPrintable is true only when the entry has no items. For example, an empty list gives
        // true.
        if (controller.itemList == null || controller.itemList.size() == 0) {
            controller.isPrintable = true;
        } else {
            controller.isPrintable = false;
        }

        docEmp = model.getDocemp();
        // The document employee is also saved in the login preferences, not only kept in docEmp.
        CookieUtil.putValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, model.getDocemp());

        setupSlidingTabs();
        updateBottomButtons();
        // A showflow of "0" hides the trail action by setting resource 0 with a null listener.
        if (TextUtils.equals("0", model.getShowflow())) {
            navBar.setActionText(0, null);
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RequestParam param) {

    	if (param == null) {
    		return;
    	}
    	
        String tag = param.getName();

        if (ItemUsageConstants.ENTRY_TAG.equals(tag)) {
            ItemUsageEntryModel model = (ItemUsageEntryModel) param.getTarget();
            bindEntry(model);
        } else if (ItemUsageConstants.CODE6_TAG.equals(tag)) {
            FailDatasModel model = (FailDatasModel) param.getTarget();
            controller.approvalNode = model.getStatus();
            updateBottomButtons();

            View.OnClickListener listener = null;
            int resId = 0;
            String showflow = model.getShowflow();
            if (controller.statusDraft.equals(showflow)) {
                listener = null;
                resId = 0;
            } else {
                resId = R.string.trail_title;
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        trailRequester.requestTrailData(handler, controller.docId, ItemUsageEntryActivity2022101.this, "22");
                    }
                };
            }

            navBar.setActionText(resId, listener);
            sendRefreshBroadcast();

        } else if (ItemUsageConstants.CODE2_TAG.equals(tag)) {
            List list = (List) param.getTarget();
            if (list == null || list.size() == 0) {
                return;
            }
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
            bundle.putString("docid", controller.docId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
            sendRefreshBroadcast();

        } else if (ItemUsageConstants.CODE9_TAG.equals(tag)) {
            // Rejects with statusCode "0" and keeps the current nextApprover.
            controller.statusCode = "0";
            controller.rejectDocument();

        } else if (ItemUsageConstants.CODE0_TAG.equals(tag)) {
            sendRefreshBroadcast();
            if (!"1".equals(controller.sign)) {
                if (param.getTarget() != null && "fragment".equals((String) param.getTarget())) {
                    controller.readIntent();
                    return;
                }
            }
            finish();
        } else if (ItemUsageConstants.APPROVE_NEXT_TAG.equals(tag)) {
            List list = (List) param.getTarget();
            if (list == null || list.size() == 0) {
                return;
            }
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) list);
            bundle.putString("docid", controller.docId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6);
        } else if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag)) {
            sendRefreshBroadcast();
            finish();
        } else if (TimeCardConstants.SIGN_9_APP.equals(tag)) {
            controller.saveDetails("true");
        } else if (TimeCardConstants.SIGN_9_REJ.equals(tag)) {
            controller.approveDocument("true");
        }
    }

    /**
     * Built on the thread that constructs the activity. Every message is ignored once the activity
     * is finishing.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // An empty swrollback opens a memo dialog and then calls approveDocument("false").
                // A non-empty value opens RollBackListActivity with the uuid of every selected
                // item, the node name, toPage and reqId; that screen's broadcast later closes this
                // one.
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel bean = (RollBackInfoModel) msg.obj;

                        String swrollback = bean.getSwrollback();

                        //If swrollback is empty, a normal cancel approval is submitted
                        if (TextUtils.isEmpty(swrollback)) {

                            controller.sessionManager.showEditDialog(ItemUsageEntryActivity2022101.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.memo = controller.sessionManager.getContent() == null ? "" : controller.sessionManager.getContent();

                                    controller.approveDocument("false");
                                    controller.sessionManager.dismiss();
                                }
                            }, null, false);

                        } else {
                            //If swrollback is not empty, turn to the retracement page
                            List<String> list = new ArrayList<String>();
                            for (ItemUsageDetailModel itemBean : controller.selectedItems) {
                                list.add(itemBean.getUuid());
                            }
                            RollBackListActivity.start(ItemUsageEntryActivity2022101.this, RollBackRequest.TYPE_TRANSFER, controller.docId
                                    , list, swrollback, bean.getNodename(), controller.toPage, controller.reqId);

                        }
                    }
                    break;
                // Shows the trail list. Any exception while showing it is swallowed.
                case 4408:
                    try {
                        if (msg.obj != null) {
                            List list = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(list, ItemUsageEntryActivity2022101.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // Hides the progress indicator and shows the message string in an error dialog.
                case 4409:
                    try {
                        dismissProgress();
                        if (msg.obj != null) {
                            CommonUtil.getInstance().showMessageDialog(ItemUsageEntryActivity2022101.this,
                                    R.string.error, (String) msg.obj, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                // A flag of "0" rejects at once with statusCode "1". Any other flag first opens
                // the signature dialog. A flag of "2" needs a drawn signature before going on,
                // while for example "1" goes on without one.
                case 36913:
                    if (msg.obj != null) {
                        // obj carries the signature flag
                        controller.actionValue = (String) msg.obj;
                        if (TextUtils.equals("0", controller.actionValue)) {
                            controller.statusCode = "1";
                            controller.nextApprover = "";
                            controller.rejectDocument();
                        } else {
                            PromptDialog.getInstance().showSignature(ItemUsageEntryActivity2022101.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.equals("2", controller.actionValue) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(ItemUsageEntryActivity2022101.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        controller.statusCode = "1";
                                        controller.nextApprover = "";
                                        controller.rejectDocument();
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);
                        }
                    }
                    break;
            }
        }
    };

}
