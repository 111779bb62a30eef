/*
 * Shows one item usage requisition and runs its workflow actions, for the document's owner or for
 * an approver. initData reads the intent extras through the presenter and calls refreshList.
 * Replies arrive as EventBus RequestParam events, picked by tag, and as Handler messages, picked
 * by what. An ENTRY_TAG reply is copied into presenter fields by bindEntryModel, which then
 * rebuilds the button bar and the tab fragment. Button clicks read and write that same presenter
 * state. Local broadcasts keep the list screens in step, and the reopenable flag stops this screen
 * from refreshing again when its own broadcast comes back.
 */
package com.seltenex.itemusage.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import itemusage.ItemUsageConstants;
import app.request.param.RequestParam;
import app.itemusage.presenter.ItemUsageApprovePresenter;
import app.lookup.PrRequestData;
import app.pr.lookup.PrNetwork;
import app.timecard.TimeCardConstants;
import ui.popup.ListPopup;
import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.cashadvance.CashAdvanceConfig;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.item_usage_requisition.ItemUsageListModel;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.itemusage.model.ItemUsageEntryModel;
import com.seltenex.itemusage.model.ItemUsageSlidingModel;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.LinePathView;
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
 * Most document state lives in fields of controller, which this activity writes when data arrives
 * and reads when a button is pressed. The class is also the header click listener and the approval
 * submitter's callback.
 */
public class ItemUsageEntryActivity extends BaseActivity implements View.OnClickListener, ApproveSubmitter.ApproveCallback {
    /**
     * Created in initData with handler. The Reject button uses it to load rollback info, and
     * handler case 108 reads a RollBackInfoModel.
     */
    private PrNetwork submitter;
    /**
     * Posts approvals from button 5 and reports success through onApproved. It also receives the
     * approver picked under request code 7 while approvalPending is true.
     */
    protected ApproveSubmitter approvalRequester;
    private TransferHelper transferRequester;
    /**
     * Holds the PromptDialog singleton, set in initData. The Agree and Disagree edit dialogs read
     * their memo back from it.
     */
    private PromptDialog dialogHelper;
    /**
     * Built only in buildBottomButtons, when plusSign is "1" and memo is "100". Buttons 15 and 10
     * are added only in that same branch, so their handlers find it set.
     */
    private CountersignRequester endorseRequester;
    protected CashAdvanceConfig trailRequester = new CashAdvanceConfig();
    /**
     * Owner of the document, from the ENTRY reply. It is passed to the transfer dialog.
     */
    private String docEmp = "";
    /**
     * Id of the transfer target, filled in by onActivityResult under CommonUtil.requestCode. While
     * it is empty, the transfer dialog refuses to post.
     */
    private String transferTo = "";
    /**
     * Rebuilt on each approval as a list with one entry.
     */
    protected List<ItemUsageListModel> itemList = new ArrayList<>();
    /**
     * Reset to false on every button click and set to true only by Approve (5). onActivityResult
     * uses it to decide who handles request code 7.
     */
    protected boolean approvalPending;

    protected ItemUsageApprovePresenter controller;
    protected FragmentManager fragmentManager;
    /**
     * When it is "1", the owner view also gets a Trail button.
     */
    protected String showFlow;
    /**
     * Set to "1" in buildBottomButtons when the endorse message is shown, and passed to the tab
     * model as strendorse.
     */
    protected String endorseFlag = "0";
    /**
     * The overflow entries behind the More button (18), with ids matching the button mark ids.
     */
    private ArrayList<HomeImageBean> moreButtons = new ArrayList<>();
    protected TextView docNumberLabel;
    protected LinearLayout docNumberLayout;
    protected TextView docNumberText;
    /**
     * sendRefreshBroadcast sets it to false so that the next ItemUsage broadcast skips one
     * refreshList. onBroadcastReceived then sets it back to true.
     */
    private boolean reopenable = true;

    /**
     * Writes the extras sign, docid and reqid, which carry the document id and request id.
     */
    public static void start(Context context, String sign, String docId, String reqId) {
        Intent intent = new Intent(context, ItemUsageEntryActivity.class);
        intent.putExtra("sign", sign);
        intent.putExtra("docid", docId);
        intent.putExtra("reqid", reqId);
        context.startActivity(intent);
    }
    @Override
    protected void registerFilters(IntentFilter intentFilter) {
        intentFilter.addAction("ItemUsageDetailActivity");
        intentFilter.addAction("ItemUsageEntryActivity");
        intentFilter.addAction("RollBackListActivity");
        intentFilter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    /**
     * Gets network replies by msg.what. It returns early once the activity is finishing, so no
     * dialog opens on a closing screen.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // obj is the trail list. Any exception while showing it is swallowed.
                case 4408: // approval trail loaded
                    try {
                        if (msg.obj != null) {
                            List trailList = (List) msg.obj;
                            CommonUtil.getInstance().showApproveTrail(trailList, ItemUsageEntryActivity.this);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 108: // rollback info loaded
                    // If swrollback is empty, the user only enters a memo and
                    // approveRequest("false") is sent. Otherwise RollBackListActivity opens with
                    // the uuids of every selected line and the node name.
                    if (msg.obj != null) {
                        RollBackInfoModel rollBackInfoModel = (RollBackInfoModel) msg.obj;
                        String swrollback = rollBackInfoModel.getSwrollback();
                        if (TextUtils.isEmpty(swrollback)) {
                            controller.sessionManager.showEditDialog(ItemUsageEntryActivity.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    controller.memoValue = controller.sessionManager.getContent() == null ? "" : controller.sessionManager.getContent();
                                    controller.approveRequest("false");
                                    controller.sessionManager.dismiss();
                                }
                            }, null, false);
                        } else {
                            List<String> strings = new ArrayList<>();
                            for (ItemUsageDetailModel e : controller.selectedItems) {
                                strings.add(e.getUuid());
                            }
                            RollBackListActivity.start(ItemUsageEntryActivity.this, RollBackRequest.TYPE_TRANSFER, controller.docId, strings, swrollback, rollBackInfoModel.getNodename(), controller.projText, controller.reqId);
                        }
                    }
                    break;
                case 4409: // request failed
                    // The progress indicator is dismissed even when obj is null, so no spinner is
                    // left behind.
                    try {
                        dismissProgress();
                        if (msg.obj != null) {
                            String errormsg = (String) msg.obj;
                            CommonUtil.getInstance().showMessageDialog(ItemUsageEntryActivity.this, R.string.error, errormsg, R.string.ok, null, false);
                        }
                    } catch (Exception e) {
                    }
                    break;
                case 36913: // signature requirement received
                    if (msg.obj != null) {
                        // Stored on controller so that the signature dialog's click handler reads
                        // the value current at click time. Either path sends remark "1" with an
                        // empty nextApp, unlike the approver pick in onActivityResult, which sends
                        // remark "0".
                        controller.actionCode = (String) msg.obj;
                        // actionCode "0" sends the return with no signature pad. "2" requires a
                        // drawn signature (LinePathView.hasSignature) before sending. Any other value
                        // shows the pad but lets the user send without signing.
                        if (TextUtils.equals("0", controller.actionCode)) {
                            controller.remark = "1";
                            controller.nextApp = "";
                            controller.returnRequest();
                        } else {
                            PromptDialog.getInstance().showSignature(ItemUsageEntryActivity.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.equals("2", controller.actionCode) || LinePathView.hasSignature) {
                                        controller.remark = "1";
                                        controller.nextApp = "";
                                        controller.returnRequest();
                                        PromptDialog.getInstance().dismiss();
                                    } else {
                                        ToastHelper.showShortToast(ResourceCache.getInstance(ItemUsageEntryActivity.this).getString2(R.string.Public_ToBeAutograph));
                                    }

                                }
                            }, null, false);
                        }
                    }
                    break;

            }
        }
    };
    /**
     * Dispatches on the mark id given to each button in buildBottomButtons. Before each dispatch
     * it clears typeCodeDefault and approvalPending, so a value left by an earlier action never
     * carries over.
     */
    private ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            controller.typeCodeDefault = "";
            SpinnerPopType spinnerPopType = (SpinnerPopType) v.getTag();
            approvalPending = false;
            switch (spinnerPopType.getMarkId()) {

                case 1://submit
                    // Submit first asks whether a signature is needed. The answer goes to handler,
                    // which then sends or asks for a signature.
                    RemoteDataLoader.getInstance().checkSignature(ItemUsageEntryActivity.this, handler, controller.typeText, controller.docId, ApproveSubmitter.TYPE_ITEM_USAGE);
                    break;
                case 2://delete
                    PromptDialog.getInstance().showYesNoDialog(ItemUsageEntryActivity.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting "0" marks the action as a delete. When the CODE0 reply
                            // arrives with a null target or anything but "fragment", this screen
                            // finishes instead of refreshing.
                            controller.typeCodeDefault = "0";
                            controller.submitAction();
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);

                    break;
                case 3://trail
                    // The "22" code is the same one the transfer dialog and the More menu's Trail
                    // entry pass.
                    trailRequester.requestTrailData(handler, controller.docId, ItemUsageEntryActivity.this, "22");
                    break;
                case 15://endors
                    dialogHelper.showEditDialog(ItemUsageEntryActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The memo falls back to "" when the dialog returns null. It is posted
                            // to approveUrl, while Disagree (10) posts the same parameters to
                            // rejectUrl.
                            String com = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                            String urls = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(ItemUsageEntryActivity.this, CountersignConstants.approveUrl);

                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", com);
                            params.put("type", ApproveSubmitter.TYPE_ITEM_USAGE);
                            params.put("docid", controller.docId);
                            endorseRequester.submitApproval(urls, params, "ENDORSE_ITEMUSAGE", handler);
                            dialogHelper.dismiss();
                        }
                    }, null, false);
                    break;
                case 8://transfer to
                    // transferTo is read when the user clicks, not when the dialog opens. A target
                    // picked meanwhile through onActivityResult is therefore used.
                    CommonUtil.getInstance().showTransferDialog(ItemUsageEntryActivity.this, transferTo, docEmp, controller.docId, "22", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            // With no target picked, the dialog's top area gets a red stroke and
                            // stays open. onActivityResult sets it back to white after a pick.
                            if (TextUtils.isEmpty(transferTo)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                return;
                            }
                            LinkedHashMap<String, String> map = new LinkedHashMap();
                            map.put("transferto", transferTo);
                            map.put("memo", (CommonUtil.getInstance().getEditText()));
                            map.put("docid", controller.docId);
                            // reqids is sent empty, so the transfer covers the whole document.
                            map.put("reqids", "");
                            map.put("type", ApproveSubmitter.TYPE_ITEM_USAGE);
                            transferRequester.postTransfer(ItemUsageEntryActivity.this, map, ApproveSubmitter.TYPE_ITEM_USAGE);
                            CommonUtil.getInstance().dismissTransferDialog();
                        }
                    }, null);
                    break;
                case 10://Disagree
                    dialogHelper.showEditDialog(ItemUsageEntryActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String com = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                            String urls = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(ItemUsageEntryActivity.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", com);
                            params.put("type", ApproveSubmitter.TYPE_ITEM_USAGE);
                            params.put("docid", controller.docId);
                            endorseRequester.submitApproval(urls, params, "ENDORSE_ITEMUSAGE", handler);
                            dialogHelper.dismiss();
                        }
                    }, null, false);
                    break;
                case 4://unsubmit
                    // "1" marks an unsubmit, so the CODE0 reply refreshes the list instead of
                    // finishing.
                    controller.typeCodeDefault = "1";
                    controller.cancelRequest();
                    break;
                case 5://approval
                    // Marks the approval flow, so an approver picked under request code 7 goes to
                    // approvalRequester rather than to the return flow.
                    approvalPending = true;
                    controller.sessionManager.showConditionalDialog(controller.actionCode, ItemUsageEntryActivity.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // In signature mode "2", approval is blocked with a toast until a
                            // signature is drawn.
                            if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                ToastHelper.showShortToast(ResourceCache.getInstance(ItemUsageEntryActivity.this).getString2(R.string.Public_ToBeAutograph));
                            } else {
                                controller.memoValue = controller.sessionManager.getContent() == null ? "" : controller.sessionManager.getContent();
                                // Cleared and rebuilt on every approval. The single entry holds
                                // docId and the uuids of every selected line. For example, two
                                // selected lines give one model with two reqids.
                                itemList.clear();
                                List<String> strings = new ArrayList<>();
                                ItemUsageListModel itemListModel = new ItemUsageListModel();
                                itemListModel.setDocid(controller.docId);
                                for (ItemUsageDetailModel e : controller.selectedItems) {
                                    strings.add(e.getUuid());
                                }
                                itemListModel.setListReqids(strings);
                                itemList.add(itemListModel);
                                approvalRequester.submit(controller.memoValue, itemList, controller.sessionManager.getCameraFile(), "false", "");
                                controller.sessionManager.dismiss();
                            }

                        }
                    }, null, false);
                    break;
                case 6:// Reject
                    // Reject does not post a rejection here. It loads rollback info, and handler
                    // case 108 then picks between a memo dialog and the rollback list.
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    params.put("docid", controller.docId);
                    params.put("reqid", "");
                    params.put("transtype", RollBackRequest.TYPE_TRANSFER);
                    // The workflow version is taken from the first line, or is empty when itemsList
                    // holds no lines.
                    params.put("wfversion", (controller.itemsList == null || controller.itemsList.isEmpty()) ? "" : controller.itemsList.get(0).getWfversion());
                    submitter.loadRollbackInfo(params);

                    break;
                case 18: {// more
                    // The popup lists moreButtons. The values 24 and 3 compared below are the ids
                    // those entries were given in buildBottomButtons.
                    ListPopup listPopup = new ListPopup(ItemUsageEntryActivity.this, controller.bottomButtonLayout, "");
                    listPopup.showImageList(moreButtons);
                    listPopup.setSelectListener(new ListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int position) {
                            if (24 == position) {//endorsement
                                CountersignlistActivity.start(ItemUsageEntryActivity.this, controller.docId, ApproveSubmitter.TYPE_ITEM_USAGE);
                            } else if (3 == position) {// Trail
                                trailRequester.requestTrailData(handler, controller.docId, ItemUsageEntryActivity.this, "22");
                            }
                        }
                    });
                    break;
                }
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            if (approvalPending) {
                approvalRequester.onApproverSelected(requestCode, resultCode, data);
            } else {
                Bundle bundle = data.getExtras();
                ApproverInfo info = bundle.getParcelable("approverInfo");
                if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                    controller.nextApp = info.getApprover();
                } else {
                    controller.nextApp = bundle.getString("nextappmore") != null ? bundle.getString("nextappmore") : "";
                }
                controller.remark = "0";
                controller.returnRequest();
            }
        } else if (requestCode == CommonUtil.requestCode) {
            // The transfer target picker. Its id becomes transferTo, the dialog title is updated
            // and the red warning stroke is cleared.
            if (data == null) {
                return;
            }
            transferTo = data.getExtras().getString("id") != null ? data.getExtras().getString("id") : "";
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
    }

    @Override
    public void onApproved(Object tag) {
        sendRefreshBroadcast();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_header:
                controller.openHeader();
                break;
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(RequestParam requestParam) {
        if (requestParam == null) {
            return;
        }
        String tag = requestParam.getName();
        if (ItemUsageConstants.ENTRY_TAG.equals(tag)) {
            bindEntryModel((ItemUsageEntryModel) requestParam.getTarget());
        } else if (ItemUsageConstants.CODE6_TAG.equals(tag)) {
            // After a failed action the reply still carries the new status and showflow. The
            // buttons are rebuilt from them before the list reloads.
            FailDatasModel failModel = (FailDatasModel) requestParam.getTarget();
            controller.statusText = failModel.getStatus();
            showFlow = failModel.getShowflow();
            buildBottomButtons();
            sendRefreshBroadcast();
            controller.refreshList();
        } else if (ItemUsageConstants.CODE2_TAG.equals(tag)) {
            // An empty or null approver list ends here silently. Otherwise the picker opens under
            // request code 7, which onActivityResult handles.
            List<ApproverInfo> infoString = (List<ApproverInfo>) requestParam.getTarget();
            if (infoString == null || infoString.size() == 0) {
                return;
            }
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) infoString);
            bundle.putString("docid", controller.docId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
            sendRefreshBroadcast();
        } else if (ItemUsageConstants.CODE9_TAG.equals(tag)) {
            // Sends the return with remark "0" and whatever nextApp is already set.
            controller.remark = "0";
            controller.returnRequest();
        } else if (ItemUsageConstants.CODE0_TAG.equals(tag)) {
            // In this branch sign "1" always closes the screen. Otherwise a "fragment" target or
            // any typeCodeDefault other than "0" refreshes the list. For example, unsubmit ("1")
            // refreshes, while delete ("0") with no target finishes.
            sendRefreshBroadcast();
            if ("1".equals(controller.sign)) {
                finish();
                return;
            }
            if (requestParam.getTarget() != null) {
                if ("fragment".equals((requestParam.getTarget())) || !TextUtils.equals("0", controller.typeCodeDefault)) {
                    controller.refreshList();
                } else {
                    finish();
                }
            } else {
                if (TextUtils.equals("0", controller.typeCodeDefault)) {
                    finish();
                } else {
                    controller.refreshList();
                }
            }

        } else if (ItemUsageConstants.APPROVE_NEXT_TAG.equals(tag)) {
            // Same as the CODE2 branch, but the picker is opened under request code 6.
            List<ApproverInfo> infoString = (List<ApproverInfo>) requestParam.getTarget();
            if (infoString == null || infoString.size() == 0) {
                return;
            }
            Intent intent = new Intent(this, SelectApproverActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) infoString);
            bundle.putString("docid", controller.docId);
            intent.putExtras(bundle);
            startActivityForResult(intent, 6);
        } else if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag) || TimeCardConstants.SIGN_9_REJ.equals(tag) || TextUtils.equals(CountersignConstants.okNo, tag)) {
            // A SIGN_9_REJ reply triggers approveRequest("true") and keeps the screen open.
            // Transfer and countersign replies refresh the lists and close.
            if (!TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag) && TimeCardConstants.SIGN_9_REJ.equals(tag)) {
                controller.approveRequest("true");
                return;
            }
            sendRefreshBroadcast();
            finish();
        }

    }

    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        controller = new ItemUsageApprovePresenter(this);
        controller.dateLabel = (TextView) findViewById(R.id.tv_reqdateres);
        controller.dateView = (TextView) findViewById(R.id.tv_reqdate);
        controller.memoEdit = (EditText) findViewById(R.id.et_docdesc);
        controller.bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        controller.headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        // The description is read-only on this screen.
        controller.memoEdit.setEnabled(false);
        docNumberLayout = (LinearLayout) findViewById(R.id.ll_docnumber);
        docNumberLabel = (TextView) findViewById(R.id.tv_docnumberres);
        docNumberText = (TextView) findViewById(R.id.tv_docnumber);
        // Hidden until an ENTRY reply brings a non-empty document number.
        docNumberLayout.setVisibility(View.GONE);
        // Buttons are added to the bar through controller.buttonBar in buildBottomButtons, and
        // buttonListener is attached after every rebuild.
        controller.buttonBar = new ButtonBar(this, controller.bottomButtonLayout);
        // Needs docNumberLabel and controller.dateLabel to be found first.
        setupLabels();


        bindHeaderClick();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.itemusage_entry_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        dialogHelper = PromptDialog.getInstance();
        transferRequester = new TransferHelper(ApproveSubmitter.TYPE_ITEM_USAGE);
        submitter = new PrNetwork(this, handler);
        approvalRequester = new ApproveSubmitter(this, ApproveSubmitter.TYPE_ITEM_USAGE, ApproveSubmitter.TYPE_NONE);
        // Without this callback onApproved would never run after an approval.
        approvalRequester.setCallback(this);
        controller.readIntentExtras();
        controller.refreshList();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.ItemUsage_REQN);
        navBar.setHomeAsUp(this);
    }

    private void bindHeaderClick() {
        controller.headerLayout.setOnClickListener(this);
    }

    /**
     * Clears and rebuilds the bottom bar from controller state. Sign FLAG_NO gives the owner view:
     * Submit and Delete for the two editable statuses, Unsubmit for typeCodeOne. Any other sign
     * gives the approver view and sets canCancel, which setupSlidingTabs passes on as approve.
     */
    private void buildBottomButtons() {
        controller.canCancel = false;
        controller.bottomButtonLayout.removeAllViews();
        controller.bottomButtonLayout.setVisibility(View.VISIBLE);
        controller.canEdit = false;
        if (PrRequestData.FLAG_NO.equals(controller.sign)) {
            if (controller.typeCodeDefaultAlt.equals(controller.statusText) || controller.typeCodeFour.equals(controller.statusText)) {
                controller.canEdit = true;
                controller.buttonBar.addButton(R.string.submit, 1, R.drawable.button_submit);
                controller.buttonBar.addButton(R.string.delete, 2, R.drawable.button_delete);
            } else if (controller.typeCodeOne.equals(controller.statusText)) {
                controller.buttonBar.addButton(R.string.unsubmit, 4, R.drawable.button_unsubmit);
            }
        } else {
            controller.canCancel = true;
            List<HomeImageBean> list = new ArrayList<>();
            controller.bottomButtonLayout.removeAllViews();
            moreButtons.clear();
            // With plusSign "1", memo "100" gives Agree and Disagree. Any other memo shows the
            // endorse message, sets endorseFlag and adds no action buttons.
            if (TextUtils.equals("1", controller.plusSign)) {
                if (!TextUtils.equals("100", controller.memo)) {
                    endorseFlag = "1";
                    PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this).getString2(R.string.Common_EndorseMessage), false, 1);
                } else {
                    endorseRequester = new CountersignRequester(this);
                    list.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                    list.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10));
                }

            } else {
                list.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5));
                list.add(new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6));
                if (TextUtils.equals("1", controller.requestUuid)) {
                    list.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
                }
            }
            // Trail is always added in the approver view. Endorsement is added only when
            // countersigning is allowed and this is not a plus-sign step.
            list.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
            if ("1".equals(controller.reqIdText) && TextUtils.equals("0", controller.plusSign)) {
                list.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
            }
            if (list.size() == 0) {
                controller.bottomButtonLayout.setVisibility(View.GONE);
            } else {
                controller.bottomButtonLayout.setVisibility(View.VISIBLE);

                // Up to four entries are shown directly. With five or more, the first three are
                // shown and More holds the rest. For example, Approve, Reject, Transfer, Trail and
                // Endorsement show as Approve, Reject, Transfer and More, with Trail and
                // Endorsement in the popup.
                if (list.size() < 5) {
                    for (int i = 0; i < list.size(); i++) {
                        controller.buttonBar.addButton(list.get(i).getResId(), list.get(i).getCacheId(), list.get(i).getImgId());
                    }
                } else {
                    for (int i = 0; i < 3; i++) {
                        controller.buttonBar.addButton(list.get(i).getResId(), list.get(i).getCacheId(), list.get(i).getImgId());
                    }
                    if (list.size() != 4) {
                        controller.buttonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);
                        for (int i = 3; i < list.size(); i++) {
                            // Overflow entries keep their mark ids, so the More popup can compare
                            // positions against 24 and 3.
                            moreButtons.add(new HomeImageBean(list.get(i).getImgId(), ResourceCache.getInstance(this).getString2(list.get(i).getResId()), list.get(i).getCacheId()));
                        }
                    } else {
                        controller.buttonBar.addButton(list.get(3).getResId(), list.get(3).getCacheId(), list.get(3).getImgId());
                    }
                }
            }
        }
        // In the owner view, Trail appears only when showFlow is "1".
        if (PrRequestData.FLAG_NO.equals(controller.sign)) {
            if (TextUtils.equals("1", showFlow)) {
                controller.buttonBar.addButton(R.string.trail_title, 3, R.drawable.button_trail);
            }
        }
        // Set again after every rebuild so the newly added buttons dispatch to buttonListener.
        controller.buttonBar.setListener(buttonListener);
    }

    /**
     * Copies the reply into controller and field state, with the names as they stand. It then
     * rebuilds the buttons and the tabs, in that order, because setupSlidingTabs reads canCancel
     * and endorseFlag, which buildBottomButtons sets.
     */
    private void bindEntryModel(ItemUsageEntryModel data) {
        controller.fmtDocId = data.getDocempname();
        controller.statusText = data.getStatus();
        controller.itemsList = data.getItems();
        controller.requestUuid = data.getIstransfer();
        controller.projText = data.getTid();
        // selectedItems starts as every line of the document, so approval and rollback cover all
        // lines unless something changes the selection later.
        controller.selectedItems.clear();
        if (data.getItems() != null && data.getItems().size() > 0) {
            controller.selectedItems.addAll(data.getItems());
        }
        controller.reqId = data.getReqid();
        controller.typeText = data.getType();
        controller.decimalFormat = data.getJobrelated();
        controller.photoName = data.getDivisioncode();
        controller.photoPath = data.getRegioncode();
        controller.fmtItem = data.getDepartmentcode();
        controller.itemCode = data.getCostcentercode();
        controller.projCode = data.getJobcode();
        controller.categoryCode = data.getDivisiondesc();
        controller.locationCode = data.getRegiondesc();
        controller.nextApprover = data.getDepartmentdesc();
        controller.nextAppStep = data.getCostcenterdesc();
        controller.nextAppDefault = data.getJobdesc();
        controller.actionCode = data.getIssignature();
        controller.reqIdText = data.getAllowcountersign();
        controller.plusSign = data.getPlussign();
        controller.memo = data.getTodoaction();
        showFlow = data.getShowflow();


        CookieUtil.putValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, data.getDocemp());
        // A date that fails to format leaves the date view unchanged instead of failing the whole
        // bind.
        try {
            controller.dateView.setText(AppUtils.formatDateByIndexOrDefault(this, data.getReqdate(), controller.dateFormat));
        } catch (Exception e) {
        }
        controller.memoEdit.setText(data.getDocdesc());
        // canApprove is true only when the document has no lines.
        if (controller.itemsList == null || controller.itemsList.size() == 0) {
            controller.canApprove = true;
        } else {
            controller.canApprove = false;
        }
        if (TextUtils.isEmpty(data.getDocnumber())) {
            docNumberLayout.setVisibility(View.GONE);
        } else {
            docNumberLayout.setVisibility(View.VISIBLE);
            docNumberText.setText(data.getDocnumber());
        }
        docEmp = data.getDocemp();
        buildBottomButtons();
        setupSlidingTabs();
    }

    /**
     * Builds a new tab fragment each time it is called, with a main page and an attachments page,
     * and replaces whatever occupies main_content. commitAllowingStateLoss lets a reply that
     * arrives after state is saved still commit without throwing.
     */
    private void setupSlidingTabs() {
        int docLabels[] = new int[]{R.string.Pr_EntryFirstPage, R.string.attachments};
        fragmentManager = getSupportFragmentManager();
        SlidingTabFragment2 slidingTabFragment;
        ItemUsageSlidingModel model = new ItemUsageSlidingModel();
        model.setStatus(controller.statusText);
        model.setList(controller.itemsList);
        model.setDocid(controller.docId);
        model.setReqid(controller.reqId);
        model.setType(controller.typeText);
        model.setSign(controller.sign);
        model.setJobrelated(controller.decimalFormat);
        model.setController(controller);
        model.setStrendorse(endorseFlag);
        model.setApprove(controller.canCancel);
        slidingTabFragment = new SlidingTabFragment2(docLabels, TabKeys.itemUsageEntry, model);
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.main_content, slidingTabFragment);
        ft.commitAllowingStateLoss();

    }

    private void setupLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        controller.dateLabel.setText(cache.getString2(R.string.Date));
        docNumberLabel.setText(cache.getString2(R.string.BelvaTro_DocNo));
    }

    /**
     * Local broadcasts are delivered later on the main thread. Clearing reopenable before sending
     * means this screen's own echo skips one refresh, which avoids a second load after paths that
     * already call refreshList.
     */
    private void sendRefreshBroadcast() {
        reopenable = false;
        Intent itemIntent = new Intent();
        itemIntent.setAction("ItemUsageEntryActivity");
        LocalBroadcastManager.getInstance(this).sendBroadcast(itemIntent);
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle intent) {
        if (action.equals("ItemUsageDetailActivity") || action.equals("ItemUsageEntryActivity")) {
            if (reopenable) {
                controller.refreshList();
            }
            reopenable = true;
        } else if (TextUtils.equals(action, "RollBackListActivity")) {
            sendRefreshBroadcast();
            finish();
        } else if (TextUtils.equals(action, "COUNTERSIGNLISTACTIVITY")) {
            controller.refreshList();
            sendRefreshBroadcast();
        }
    }
}
