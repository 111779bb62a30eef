/*
 * Shows one expense document waiting for approval and carries out the approver's decision on it.
 * The details are fetched by reqid and come back through `handler`. `bindDetails` then fills the
 * header views, builds the bottom action tiles from the server's flags and mounts a tab fragment
 * that lists the expense lines. A tile click leads to one of these actions: approve
 * (`ApproveSubmitter`, answered in `onApproved`), reject (rollback-node lookup, then a memo dialog
 * and `rejectDocument`), transfer, or endorsement agree or disagree. The fields `expWfBy`,
 * `selectedDatas`, `actionType`, `memo` and `transferToId` are shared state that these steps set
 * and read in turn; in per-line mode ("1") only the selected lines are acted on. After an action
 * completes the page broadcasts to local receivers and usually leaves, going to the main screen
 * instead when it was opened from an MQTT message.
 */
package com.seltenex.rm2022101.exp;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import androidx.collection.SparseArrayCompat;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveDetailFragment;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import com.seltenex.HttpUtil.HttpHelper;
import app.form.keys.FormKeys;
import app.pr.lookup.PrNetwork;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.activity.expense.LimitActivity;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.PopupMenuWindow;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.model.ApprovalExpenseListDatas;
import com.seltenex.model.ApprovalExpenseTotalsList;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.model.ExpenseDocParseData;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.purchaser.Activity_TranfertoList;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.ExpenseDetailModel;
import com.seltenex.travel.ActivityTravelEntry;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import app.config.AppConfig;
import com.seltenex.tool.CommonUtil;

/**
 * The activity is the click listener for its own header and dialog views and the callback that
 * `ApproveSubmitter` reports to. Most of its state lives in fields that the handler, the dialogs
 * and the tile listener update one after another.
 */
public class ApproveExpenseDetailsActivity2022101 extends BaseActivity implements OnClickListener, ApproveSubmitter.ApproveCallback {

    protected TextView                   approveNonReimbursLabel;
    protected TextView                   approveNonReimbursText;
    protected RelativeLayout             nonReimbursLayout;
    protected RelativeLayout             approveNonReimbursLayout;
    /**
     * True when the header uses the newer view set under `newVersionLayout`. It is computed once
     * in `findViews` and read again in `bindDetails` to decide which views receive the document
     * data.
     */
    protected boolean                    isNewLayout;
    protected EditText                   memoEdit;
    protected TextView                   transferNameText;
    /**
     * Id of the employee chosen as transfer target, filled by `onActivityResult` from either
     * picker. An empty value means no choice yet, and both OK handlers refuse to send in that
     * case. It is cleared again after a transfer result arrives.
     */
    protected String                     transferToId;

    protected LinearLayout               transferLayout;
    protected String                     pmFlag;
    /**
     * Re-read from the first tab before each use, because every call to `bindDetails` commits a
     * new tab fragment.
     */
    protected ApproveDetailFragment        expenseFragment;
    /**
     * The value "1" adds the limit item to the more menu; any other value leaves it out.
     */
    protected String                     limitFlag;
    protected FragmentManager            fragmentManager;
    protected int[]                      tabTitles;
    protected TileBar            bottomButtons;

    /**
     * Created without a looper argument while the activity is built, so it runs on the main thread
     * and each case may touch views. Helpers post their results here keyed by `msg.what`, and each
     * case casts `msg.obj` to the type its sender puts there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // 退回节点信息
            case 108:
                // A null payload is ignored, so no dialog or node list opens and the reject flow
                // ends here.
                if (msg.obj != null) {
                    RollBackInfoModel roll = (RollBackInfoModel) msg.obj;
                    String mSwrollback = roll.getSwrollback();

                    if (TextUtils.isEmpty(mSwrollback)) {
                        // With no rollback nodes the reject memo dialog opens directly; otherwise
                        // the user picks a node in RollBackListActivity, which gets the reqids of
                        // the selected lines in per-line mode, otherwise of all loaded lines.
                        showActionDialog();
                    } else {
                        List<String> sublist = new ArrayList<>();
                        for (ApprovalExpenseListDatas data : "1".equals(expWfBy) ? selectedDatas : expenseDatas) {
                            sublist.add(data.getReqid());
                        }
                        // The current node name and `tid` go along with the reqids. A later
                        // "RollBackListActivity" broadcast closes this page through
                        // `onBroadcastReceived`.
                        RollBackListActivity.start(ApproveExpenseDetailsActivity2022101.this, RollBackRequest.TYPE_EXPENSE, docId, sublist, mSwrollback, roll.getNodename(), tid, expWfBy);
                    }
                }
                break;
            // 单据详情
            case 1797:
                // The progress dialog shown in `initData` is dismissed before any check, so an
                // empty answer does not leave it on screen.
                dismissProgress();
                totalsList = (List<ApprovalExpenseTotalsList>) msg.obj;
                // With no totals the method returns before `super.handleMessage` and nothing is
                // bound. When there are several totals entries, only the first one is ever used.
                if (totalsList == null || totalsList.size() == 0) {
                    return;
                }
                ApprovalExpenseTotalsList tl = totalsList.get(0);
                // This runs on every arrival, including the re-request made after a countersign
                // broadcast.
                bindDetails(tl);

                break;
            // Approval-trail result: the list is handed to `CommonUtil` for display. Any
            // exception, including a failed cast, is caught and ignored, so the handler goes on to
            // `super.handleMessage`.
            case 4408:
                try {
                    dismissProgress();
                    if (msg.obj != null) {

                        List list = (List) msg.obj;
                        CommonUtil.getInstance().showApproveTrail(list, ApproveExpenseDetailsActivity2022101.this);

                    }
                } catch (Exception e) {
                }
                break;
            // Exits like the other results, but without `dismissProgress` and without pruning
            // lines. It goes to the main screen for an MQTT launch; otherwise it broadcasts the
            // reject action and exits.
            case 4871:
                if (fromMqtt) {
                	navigateToMain(ApproveExpenseDetailsActivity2022101.this);
                } else {
                	Intent intent2 = new Intent();
                	intent2.setAction("approve_expense_reject");
                	LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity2022101.this).sendBroadcast(intent2);
                	exitPage();
                }
                break;
            // Result of `transferDocument`, which posts with `what` 4945.
            case 4945:
                try {
                    dismissProgress();
                    if (fromMqtt) {
                    	navigateToMain(ApproveExpenseDetailsActivity2022101.this);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setAction("approve_expense_reject");
                        LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity2022101.this).sendBroadcast(intent2);
                        // Unless the document is in whole-document mode "0", the fragment drops
                        // the processed lines and the page stays while any are left. Example: with
                        // three lines of which two are processed and removed, one remains and the
                        // page stays; when the last one goes, `exitPage` runs.
                        if (!"0".equals(expWfBy)) {
                            expenseFragment = (ApproveDetailFragment) tabFragment.getFragments().valueAt(0);
                            expenseFragment.removeApproved();
                            expenseDatas = expenseFragment.getListData();
                            if (expenseDatas.size() == 0) {
                                exitPage();
                            }
                        } else {
                            exitPage();
                        }
                    }
                } catch (Exception e) {
                }
                // These reset after the try block whether or not it threw, so the next transfer
                // must pick a target again. `transferDocument` reads the approver from preferences
                // again anyway.
                transferToId = "";
                approver = "";
                break;
            // Result of `rejectDocument`, which posts with `what` 4950. It is handled like the
            // transfer result, except that `transferToId` and `approver` keep their values.
            case 4950:
                try {
                    dismissProgress();
                    if (fromMqtt) {
                    	navigateToMain(ApproveExpenseDetailsActivity2022101.this);
                    } else {
                        Intent intent2 = new Intent();
                        intent2.setAction("approve_expense_reject");
                        LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity2022101.this).sendBroadcast(intent2);
                        if (!"0".equals(expWfBy)) {
                            expenseFragment = (ApproveDetailFragment) tabFragment.getFragments().valueAt(0);
                            expenseFragment.removeApproved();
                            expenseDatas = expenseFragment.getListData();
                            if (expenseDatas.size() == 0) {
                                exitPage();
                            }
                        } else {
                            exitPage();
                        }
                    }
                } catch (Exception e) {
                }
                break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Set from `swquantity` in `bindDetails` and passed to `LimitActivity` as "swquantity".
     */
    protected String                     quantity = "";
    protected String                     transferNum = "";
    /**
     * Request code for the older transfer picker started from `img_contant`; `onActivityResult`
     * matches on it.
     */
    protected int                        transferRequestCode = 100;
    /**
     * Travel request id, set only in the new-layout branch of `bindDetails` and opened from the
     * travel row.
     */
    protected String                     travelReqId;

    private CountersignRequester endorsePresenter;
    /**
     * Called by `approvalHelper` after a submit, since `initData` registers this activity as its
     * callback. It broadcasts the approve action. In per-line mode it then prunes the processed
     * lines and keeps the page open while any remain; otherwise it exits. Exceptions are caught,
     * and in that case the page simply stays open.
     */
    @Override
    public void onApproved(Object result) {
        try {
            Intent intent = new Intent();
            intent.setAction("approve_expense_approve");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
            if (!"0".equals(expWfBy)) {
                expenseFragment = (ApproveDetailFragment) tabFragment.getFragments().valueAt(0);
                expenseFragment.removeApproved();
                expenseDatas = expenseFragment.getListData();
                // Example: five lines, two approved and removed, leave three, so the method
                // returns and the user keeps working on the rest.
                if (expenseDatas.size() != 0) {
                    return;
                }
            }
            exitPage();

        } catch (Exception e) {
        }
    };

    /**
     * Handles clicks from the views that registered this activity as listener: the two header
     * rows, the older transfer dialog's buttons and contact icon, and the travel row.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Both header rows open the read-only detail page in approval mode. `docId` comes from
        // `bindDetails`.
        case com.seltenex.R.id.ll_jiantou2:
        case com.seltenex.R.id.ll_exp_doctitle:
            Intent intent = new Intent(this, ExpenseOptionalFieldDocDetailActivity2022101.class);
            intent.putExtra("docid", docId);
            intent.putExtra("stitus_click", 2);
            intent.putExtra("approve", true);
            startActivity(intent);
            break;
        case com.seltenex.R.id.img_contant:
            // Opens the transfer picker, passing the current selection and the document owner. Its
            // result returns under `transferRequestCode`.
            Intent intent_transfer = new Intent(ApproveExpenseDetailsActivity2022101.this, Activity_TranfertoList.class);
            intent_transfer.putExtra("selectedid", transferToId);
            intent_transfer.putExtra("docemp", docEmp);
            intent_transfer.putExtra("befrom", "approve_exp");
            startActivityForResult(intent_transfer, transferRequestCode);
            break;
        case com.seltenex.R.id.btn_docdescOk:
            // An empty target marks the field with a red border and stops at the break, so the
            // dialog stays open until someone is picked.
            if (TextUtils.isEmpty(transferToId)) {
                transferLayout.setBackgroundResource(com.seltenex.R.drawable.journal_red_border);
                break;
            } else {
                // No break follows, so after posting the transfer, control falls into the cancel
                // case and runs `dismissDialog` as well.
                transferDocument();
            }
        case com.seltenex.R.id.btn_docdescCancle:
            dismissDialog();
            break;
        case com.seltenex.R.id.rll_travelling:
            // `travelReqId` is filled only for the new layout, which is also the only layout where
            // this row is given a click listener.
            ActivityTravelEntry.start(this, travelReqId, "300", null);
            break;
        default:
            break;
        }
    };

    private SlidingTabFragment tabFragment;
    private PrNetwork requestHelper;

    private TransferHelper transferPresenter;

    private NavBarLayout navBar;

    private PromptDialog popupDialog;

    /**
     * Undoes the `EventBus` registration made in `initViews`.
     */
    @Override
    protected void releaseResources() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Registers for `ApproveEvent`, looks up the views and reads the intent. `requestDetails`
     * builds its URL from the token, entity, `docEmp` and `reqId` loaded here, so this must run
     * before that request.
     */
    @Override
    protected void initViews() {
        EventBus.getDefault().register(this);
        findViews();
        loadIntentData();
    }

    @Override
    protected int getLayoutId() {
        return com.seltenex.R.layout.approval_expense_list_last2022101;
    }

    /**
     * Builds the helpers that post to `handler`, shows progress until the details answer arrives,
     * loads the project flags and starts the fetch. Approving goes through `approvalHelper`, and
     * the callback set here is what routes its outcome to `onApproved`.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        requestHelper = new PrNetwork(this, handler);
        transferPresenter = new TransferHelper(ApproveSubmitter.TYPE_EXPENSE);
        docParser = new ExpenseDocParseData();
        popupDialog = PromptDialog.getInstance();
        showProgress(this);
        loadSettings();
        fragmentManager = getSupportFragmentManager();
        // Tab order matters: the expense report comes first, and every tile handler reads tab 0 as
        // an `ApproveDetailFragment`.
        tabTitles = new int[] { com.seltenex.R.string.expreport, com.seltenex.R.string.attachments };
        requestDetails();
        approvalHelper = new ApproveSubmitter(this, ApproveSubmitter.TYPE_EXPENSE, ApproveSubmitter.TYPE_NONE);
        approvalHelper.setCallback(this);
    }

    /**
     * Keeps `navBar` for `setupMoreMenu`, which runs in `bindDetails` once the menu flags are
     * known. The back icon follows the same rule as `exitPage`.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(com.seltenex.R.string.expense_documents);
        navBar.setIcon(com.seltenex.R.drawable.return_arrow_nor_new, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromMqtt) {
                	navigateToMain(ApproveExpenseDetailsActivity2022101.this);
				}else {
					finish();
				}
            }
        });
    }

    /**
     * Only two of the four registered actions have a branch here. The approve and reject
     * broadcasts that this page sends itself are received but change nothing.
     */
    @Override
    protected void onBroadcastReceived(String action, int type, Bundle args) {
        if (TextUtils.equals("RollBackListActivity", action)) {
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            // A finished countersign list reloads this document and sends `approve_expense_reject`
            // with type 0.
            requestDetails();
            sendLocalBroadcast("approve_expense_reject", 0, null);
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("approve_expense_approve");
        filter.addAction("approve_expense_reject");
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    private ApproveSubmitter approvalHelper;
    /**
     * Line mode taken from the server's expwfby. "1" acts on the lines the user selects, "0" on
     * the whole document. It stays empty until `bindDetails`, which treats a missing value as "1".
     */
    private String         expWfBy = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 7 belongs to ApproveSubmitter and is passed straight to it.
        if (requestCode == 7) {
            approvalHelper.onApproverSelected(requestCode, resultCode, data);
        } else if (requestCode == transferRequestCode) {
            // A cancelled picker returns no data, and the current choice is kept.
            if (data == null) {
                return;
            }
            // A missing name or id becomes an empty string; an empty id later fails the OK check.
            String name = TextUtils.isEmpty(data.getExtras().getString("name")) ? "" : data.getExtras().getString("name");
            transferToId = TextUtils.isEmpty(data.getExtras().getString("id")) ? "" : data.getExtras().getString("id");
            transferNameText.setText(name);
            // Black text and a white background undo the red warning set when OK was pressed
            // without a target.
            transferNameText.setTextColor(Color.BLACK);
            transferLayout.setBackgroundResource(com.seltenex.R.drawable.journal_white);
        } else if (requestCode == CommonUtil.requestCode) {
            if (data == null) {
                return;
            }
            transferToId = TextUtils.isEmpty(data.getExtras().getString("id")) ? "" : data.getExtras().getString("id");
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(com.seltenex.R.drawable.journal_white);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread. A transfer event or a countersign `okNo` event broadcasts the
     * reject action and closes the page with `finish`, even when it was opened from MQTT.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        String str = messageEvent.getTag();
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, str) ||
        	TextUtils.equals(CountersignConstants.okNo,str)) {
            Intent intent2 = new Intent();
            intent2.setAction("approve_expense_reject");
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent2);
            finish();
        }
    }

    /**
     * Owner of the document, from docemp in the details; it is handed to the transfer dialog.
     */
    private String                     submitterEmp = "";

    /**
     * Text of the last confirmed dialog. `submitApproval` and `buildRequestParams` both read it,
     * so each caller sets it just before calling them.
     */
    private String                     memo;

    protected RelativeLayout           docDescLayout;
    protected RelativeLayout           travelLayout;

    private String                     useProject;
    private String                     pmFlagConfig;
    private List<ApproveExpenseTotals> totalsItems = new ArrayList<ApproveExpenseTotals>();

    /**
     * Builds a single `ApproveExpenseTotals` whose reqid is the document id. Its `listReqids`
     * holds the selected lines' reqids in per-line mode and is an empty list otherwise. Example:
     * with lines r1 and r3 selected, the list is [r1, r3]. The outcome arrives through
     * `onApproved`.
     */
    private void submitApproval() {
        List<String> listReqIds = new ArrayList<String>();
        List<ApproveExpenseTotals> mList = new ArrayList<ApproveExpenseTotals>();
        ApproveExpenseTotals mProcessExpDetails = new ApproveExpenseTotals();
        if ("1".equals(expWfBy)) {
            for (int i = 0; i < selectedDatas.size(); i++) {
                listReqIds.add(selectedDatas.get(i).getReqid());
            }
        }
        mProcessExpDetails.setReqid(docId);
        mProcessExpDetails.setListReqids(listReqIds);
        mList.add(mProcessExpDetails);
        // The signature data is taken from the shared PromptDialog, so the sign dialog must still
        // hold it when this runs.
        approvalHelper.submit(memo, mList, PromptDialog.getInstance().getCameraFile(), "false", "");
    }

    /**
     * Closes the loading dialog only when one exists and is showing, so it is harmless to call
     * twice.
     */
    private synchronized void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * `actionType` picks the dialog. The value 1 opens the approve dialog, which may ask for a
     * signature depending on `isSignature`; any other value opens a plain memo dialog that leads
     * to reject.
     */
    private void showActionDialog() {
        if (actionType == 1) {
            popupDialog.showConditionalDialog(isSignature, this, "", new OnClickListener() {
                @Override
                public void onClick(View v) {
                	// 需要签名但尚未签名
                	if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
						// Neither `dismiss` nor submit runs here, so the dialog stays open for the
						// user to sign.
						ToastHelper.showShortToast(ResourceCache.getInstance(ApproveExpenseDetailsActivity2022101.this).getString(R.string.Public_ToBeAutograph));
					}else {
						// A null or empty content becomes an empty memo. `memo` is set first
						// because `submitApproval` reads it.
						memo = TextUtils.isEmpty(popupDialog.getContent()) ? "" : popupDialog.getContent();
						submitApproval();
						popupDialog.dismiss();
					}
                }
            }, null, false);
        } else {
            popupDialog.showEditDialog(this, "", new OnClickListener() {
                @Override
                public void onClick(View v) {
                    memo = TextUtils.isEmpty(popupDialog.getContent()) ? "" : popupDialog.getContent();
                    // `rejectMode` comes from preferences and governs blank memos. With "1" a
                    // warning asks for confirmation and the reject goes out only on confirm. With
                    // "2" an error is shown and nothing is sent. Any other mode, or a non-empty
                    // memo, rejects straight away. Example: mode "2" with a blank memo sends no
                    // request.
                    if ("1".equals(rejectMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity2022101.this, R.string.PromptMessage, R.string.approve_rejuct_warning, rejectMode, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CommonUtil.getInstance().dismissDialog();
                                rejectDocument();
                            }
                        }, true);
                    } else if ("2".equals(rejectMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity2022101.this, R.string.error, R.string.approve_rejuct_message, rejectMode, null, true);
                    } else {
                        CommonUtil.getInstance().dismissDialog();
                        rejectDocument();
                    }
                    // The memo dialog closes in every branch, so after the mode "2" error the user
                    // has to start the reject again from the tile.
                    popupDialog.dismiss();
                }
            }, null, false);
        }
    }

    /**
     * Dispatches more-menu items by the mark ids given in `setupMoreMenu`: 1 for the trail, 2 for
     * limits, 3 for the countersign list.
     */
    public PopupMenuWindow.OnItemClickListener popupListener = new PopupMenuWindow.OnItemClickListener() {

        @Override
        public void onItemClick(View v) {
            switch (((SpinnerPopType) v.getTag()).getMarkId()) {
                case 1:
                    // Uses the first totals entry's docid. `totalsList` is filled when the details
                    // arrive, and that is also when the menu is installed.
                    ApproveTrailLoader.getInstance().requestTrailData(handler, totalsList.get(0).getDocid(), ApproveExpenseDetailsActivity2022101.this, "1");
                    break;
                case 2:
                    // Passes the budget flags captured in `bindDetails` to `LimitActivity`.
                    Intent limitIntent = new Intent(ApproveExpenseDetailsActivity2022101.this, LimitActivity.class);
                    limitIntent.putExtra("docid", docId);
                    limitIntent.putExtra("swglbudget", globalBudget);
                    limitIntent.putExtra("swprojbudget", projectBudget);
                    limitIntent.putExtra("pjclevel", budgetLevel);
                    limitIntent.putExtra("pjcbudgettype", budgetType);
                    limitIntent.putExtra("swquantity", quantity);
                    startActivity(limitIntent);
                    break;
                case 3:
                    // `listType` is the intent's "type" extra.
                    CountersignlistActivity.start(ApproveExpenseDetailsActivity2022101.this, docId, listType);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Button handler for `CommonUtil`'s memo dialog. It follows the same blank-memo rules as
     * `showActionDialog` but reads the text from `CommonUtil`. `isDebounceElapsed` drops rapid
     * repeat taps, so a double tap does not send twice.
     */
    public OnClickListener dialogClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case com.seltenex.R.id.btn_docdescCancle:
                    CommonUtil.getInstance().dismissDialog();
                    break;
                case com.seltenex.R.id.btn_docdescOk:
                    if (CommonUtils.isDebounceElapsed()) {
                        memo = CommonUtil.getInstance().getEditText();
                        // Approval skips the blank-memo rules; an empty memo is submitted as is.
                        if (actionType == 1) {
                            submitApproval();
                            break;
                        }
                        if ("1".equals(rejectMode) && TextUtils.isEmpty(memo)) {
                            CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity2022101.this, R.string.PromptMessage, R.string.approve_rejuct_warning, rejectMode, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    CommonUtil.getInstance().dismissDialog();
                                    rejectDocument();
                                }
                            }, true);
                        } else if ("2".equals(rejectMode) && TextUtils.isEmpty(memo)) {
                            CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity2022101.this, R.string.error, R.string.approve_rejuct_message, rejectMode, null, true);
                        } else {
                            CommonUtil.getInstance().dismissDialog();
                            rejectDocument();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private TextView            docNumberValueText;
    protected TextView          docDescLabel;
    protected TextView          docDescText;
    private TextView            docDescValueText;

    protected TextView          travelLabel;
    protected TextView          travelText;

    protected TextView          empNameText;
    protected TextView          expTypeLabel;
    protected TextView          expTypeText;
    /**
     * All lines from the last bound details. It is refreshed from the fragment after processed
     * lines are removed, and its size decides whether the page exits.
     */
    private List<ApprovalExpenseListDatas> expenseDatas;
    /**
     * Lines ticked in the fragment, re-read on each tile click. It matters only in per-line mode;
     * otherwise it is left untouched.
     */
    private List<ApprovalExpenseListDatas> selectedDatas = new ArrayList<>();

    protected LinearLayout      docTitleLayout;

    protected LinearLayout      newVersionLayout;
    protected LinearLayout      arrowLayout2;
    protected TextView          empNameText_placeholder;
    protected TextView          periodLabel;
    protected TextView          periodText;
    protected TextView          reimLabel;
    protected TextView          reimText;
    protected TextView          nonReimbursText;
    protected TextView          nonReimbursText_placeholder;
    protected LinearLayout      arrowLayout;
    protected LinearLayout      bottomButtonLayout;

    private SharedPreferences   prefs;
    /**
     * Date format key from the "config" preferences; empty when unset. It is passed to `AppUtils`
     * for both period dates.
     */
    private String              dateFormat;
    private TextView            employeeValueText;
    private String              employeeName;
    private TextView            periodValueText;

    private TextView            amountValueText;

    /**
     * Request id from the intent, used only to fetch the details. `docId` is taken from the
     * response instead.
     */
    private String              reqId;
    private String              docId;
    private String              docEmp;
    private String              listType         = "";

    /**
     * Reject-comment rule from preferences: "1" warns, "2" blocks a blank memo.
     */
    private String              rejectMode       = "";
    /**
     * From the details, with an empty string when missing. It is sent with reject requests and
     * with the rollback node list.
     */
    private String              tid              = "";

    /**
     * The docemp preference, or the intent's approver for an MQTT launch. `requestDetails` and
     * `buildRequestParams` send `AppConfig.approver` instead; only `transferDocument` sends this
     * field.
     */
    private String              approver         = "";
    private String              token            = "";
    private String              entity           = "";

    protected String            budgetType       = "";
    protected String            budgetLevel      = "";
    /**
     * "1" shows the trail item in the more menu.
     */
    private String              showAppTrail     = "";

    private ExpenseDocParseData docParser        = null;

    /**
     * Filled on first use by `rejectDocument`. `requestDetails` keeps its own local copy.
     */
    private String              baseUrl          = null;

    /**
     * "1" together with `plusSign` "0" offers the countersign item.
     */
    private String              allowCountersign = "";

    /**
     * "1" turns the page into an endorsement view, with only agree and disagree tiles.
     */
    private String              plusSign         = "";
    protected String            globalBudget     = "";
    protected String            projectBudget    = "";
    protected boolean           fromMqtt         = false;      //判断是不是从mqtt 过来的
    private String              todoAction       = "";         // 返回100 的时候有背书
    /**
     * Passed to the approve dialog to decide whether a signature is asked for.
     */
    private String              isSignature      = "";

    protected String            optionalFields   = "";

    private boolean             isOnline;

    private LoadingDialog        progressDialog   = null;
    /**
     * 1 for approve and 2 for reject, set by tiles 5 and 6. It selects both the dialog and the OK
     * branch.
     */
    private int                 actionType       = 0;
    /**
     * The details URL carries start=0 and limit=999 from these two values.
     */
    private int                 pageStart        = 0;
    private int                 pageSize         = 999;

    /**
     * Shared exit: the main screen for an MQTT launch, otherwise `finish`.
     */
    private void exitPage() {
        if (fromMqtt) {
        	navigateToMain(ApproveExpenseDetailsActivity2022101.this);
		}else {
			finish();
		}
    }

    /**
     * Installs the more icon. The popup is rebuilt on each tap from the current flags, so its
     * items follow the last bound details. Example: showapptrail "1", swlimit "0",
     * allowcountersign "1" and plussign "0" give the trail and endorsement items only.
     */
    private void setupMoreMenu(NavBarLayout navBar) {
        // 设置弹出框
        navBar.setActionIcon(com.seltenex.R.drawable.bar_more, new OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenuWindow mPopupEdit = new PopupMenuWindow(v, v, com.seltenex.R.style.popupAnimationRightInAndOut, 0);
                // Only "1" adds the trail item; "0" and every other value leave it out.
                if (!showAppTrail.equals("0")) {
                    if (showAppTrail.equals("1")) {
                        mPopupEdit.addItem(com.seltenex.R.string.trail_title, 1, 0, com.seltenex.R.color.White, com.seltenex.R.color.transparent_30, com.seltenex.R.color.White);
                    }
                }
                if ("1".equals(limitFlag)) {
                    mPopupEdit.addItem(com.seltenex.R.string.limit, 2, 0,com.seltenex.R.color.White, com.seltenex.R.color.transparent_30, com.seltenex.R.color.White);
                }
                if ("1".equals(allowCountersign) && TextUtils.equals("0", plusSign)) {
                    mPopupEdit.addItem(com.seltenex.R.string.Common_Endorsement, 3, 0, com.seltenex.R.color.White, com.seltenex.R.color.transparent_30,com.seltenex.R.color.White);
                }

                // The width is 3.0f and the height wraps its content; the popup is shown
                // left-aligned and handled by `popupListener`.
                mPopupEdit.setLayoutSize(3.0f, ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupEdit.setGravity(Gravity.LEFT);
                mPopupEdit.show(popupListener);
            }
        });

    }

    /**
     * Looks up both header view sets and wires their listeners. `bindLabels` must come after the
     * lookups, because it writes to fields found here. The `TileBar` is created here but receives
     * tiles only in `bindDetails`.
     */
    private void findViews() {

        periodValueText = (TextView) findViewById(com.seltenex.R.id.apprpve_expense_firstd);
        employeeValueText = (TextView) findViewById(com.seltenex.R.id.approve_expense_Danial);
        amountValueText = (TextView) findViewById(com.seltenex.R.id.apprpve_expense_amount);
        docNumberValueText = (TextView) findViewById(com.seltenex.R.id.doc_numbers);
        docDescValueText = (TextView) findViewById(com.seltenex.R.id.tv_miaoshus);

        docTitleLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_jiantou);

        String swTrReq = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.swTrReqKey, MODE_MULTI_PROCESS);
        // The new layout is used only when the expense type code differs from the fixed code
        // "622201" and the swtrreq switch is not "0"; it decides which set of views bindDetails
        // fills.
        isNewLayout = !"622201".equals(CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, MODE_MULTI_PROCESS)) && !"0".equals(swTrReq) ? true : false;

        newVersionLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_newversion_swtrreq);
        arrowLayout2 = (LinearLayout) findViewById(com.seltenex.R.id.ll_jiantou2);
        empNameText = (TextView) findViewById(com.seltenex.R.id.tv_name);
        empNameText_placeholder = (TextView) findViewById(com.seltenex.R.id.tv_nameres);
        expTypeText = (TextView) findViewById(com.seltenex.R.id.tv_type);
        expTypeLabel = (TextView) findViewById(com.seltenex.R.id.tv_typeres);
        docDescText = (TextView) findViewById(com.seltenex.R.id.tv_desc);
        docDescLabel = (TextView) findViewById(com.seltenex.R.id.tv_descres);
        docDescLayout = (RelativeLayout) findViewById(com.seltenex.R.id.rll_desc);
        travelText = (TextView) findViewById(com.seltenex.R.id.tv_travelling);
        travelLabel = (TextView) findViewById(com.seltenex.R.id.tv_travellingres);
        travelLayout = (RelativeLayout) findViewById(com.seltenex.R.id.rll_travelling);
        periodText = (TextView) findViewById(com.seltenex.R.id.tv_period);
        periodLabel = (TextView) findViewById(com.seltenex.R.id.tv_periodres);
        reimText = (TextView) findViewById(com.seltenex.R.id.tv_reim);
        reimLabel = (TextView) findViewById(com.seltenex.R.id.tv_reimres);
        nonReimbursLayout = (RelativeLayout) findViewById(com.seltenex.R.id.rll_nonreimbursamount);
        nonReimbursText = (TextView) findViewById(com.seltenex.R.id.tv_nonreimbursamountres);
        nonReimbursText_placeholder = (TextView) findViewById(com.seltenex.R.id.tv_nonreimbursamount);
        approveNonReimbursLayout = (RelativeLayout) findViewById(com.seltenex.R.id.rll_approvenonreimbursamount);
        approveNonReimbursLabel = (TextView) findViewById(com.seltenex.R.id.tv_approvenonreimbursamountres);
        approveNonReimbursText = (TextView) findViewById(com.seltenex.R.id.tv_approvenonreimbursamount);
        // Only the new layout listens on its header block and travel row, and the old title block
        // is hidden in that case.
        if (isNewLayout) {
            docTitleLayout.setVisibility(View.GONE);
            newVersionLayout.setVisibility(View.VISIBLE);
            newVersionLayout.setOnClickListener(this);
            travelLayout.setOnClickListener(this);
        }

        arrowLayout2.setOnClickListener(this);
        bottomButtonLayout = (LinearLayout) findViewById(com.seltenex.R.id.ll_bottombutton);
        bottomButtons  = new TileBar(this, bottomButtonLayout);
        bottomButtons.setListener(bottomButtonListener);
        bindLabels();

        // Field permission 10002 of the approval header toggles both non-reimbursable rows
        // together. When no such entry exists, the layout's own visibility stays.
        List<FieldPermission> listField  = PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderApprove);
        for (FieldPermission fieldPermission : listField) {
            String id = fieldPermission.getId();
            if(TextUtils.equals("10002",id)){
                if(TextUtils.equals("0", fieldPermission.getShow())){
                    nonReimbursLayout.setVisibility(View.GONE);
                    approveNonReimbursLayout.setVisibility(View.GONE);
                }else{
                    nonReimbursLayout.setVisibility(View.VISIBLE);
                    approveNonReimbursLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Reads the entity, token and login employee from preferences, and then lets the intent
     * override them. The docemp preference becomes `approver`, while the intent's docemp is the
     * document owner.
     */
    private void loadIntentData() {
        entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, MODE_MULTI_PROCESS);

        Map<String, String> sharedMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
        token = sharedMap.get("token");
        approver = sharedMap.get("docemp");
        prefs = getSharedPreferences("config", MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");

        Intent intent = getIntent();
        if (intent != null) {
            reqId = intent.getStringExtra("reqid");
            listType = intent.getStringExtra("type");
            docEmp = intent.getStringExtra("docemp");
            employeeName = intent.getStringExtra("name") == null ? "" : intent.getStringExtra("name");

            // An MQTT launch supplies its own approver and entity, replacing the stored ones, and
            // changes how every exit leaves.
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            if (fromMqtt) {
                approver = intent.getStringExtra("approver");
                entity = intent.getStringExtra("entity");
            }
        }

        isOnline = CommonUtil.isOnline(this);
        // Read here once; both memo dialogs check it on OK.
        rejectMode = CookieUtil.getPreferenceValue(this, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, MODE_MULTI_PROCESS);
    }

    /**
     * Builds the GET URL from the stored login URL. Only token and entity are URL-encoded; docemp,
     * approver and reqid are appended as they are. Example:
     * `/app/tdl/expapp?token=T&entity=E&docemp=D&approver=A&reqid=R&start=0&limit=999`. The local
     * `baseUrl` hides the field of the same name, so that field is not filled here.
     */
    private void requestDetails() {
        HttpHelper client = new HttpHelper(this);
        String baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        try {
            baseUrl = baseUrl + "/app/tdl/expapp?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docemp=" + docEmp
                    + "&approver=" + AppConfig.approver + "&reqid=" + reqId + "&start=" + pageStart + "&limit=" + pageSize;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The answer is posted to `handler` with `what` 1796.
        client.asyncGet(handler, baseUrl, 1796);
    }

    /**
     * Keeps useproj and pmflag from the global preferences. The old-layout branch of `bindDetails`
     * copies them into the approval preferences.
     */
    private void loadSettings() {
        Map<String, String> sharedMap = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey, CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.empTypeKey,MODE_MULTI_PROCESS);
        useProject = sharedMap.get("useproj");
        pmFlagConfig = sharedMap.get("pmflag");
    }

    /**
     * Sets the captions of both header variants from `ResourceCache`.
     */
    private void bindLabels() {

        TextView docnumberText = (TextView) findViewById(com.seltenex.R.id.doc_number);
        TextView employeeTitleText = (TextView) findViewById(com.seltenex.R.id.apprpve_expense_docid);
        TextView descTitleText = (TextView) findViewById(com.seltenex.R.id.tv_miaoshu);
        TextView periodTitleText = (TextView) findViewById(com.seltenex.R.id.apprpve_expense_docdesc);
        TextView approveExpenseTotalText = (TextView) findViewById(com.seltenex.R.id.approve_expense_total_tv);

        //文本赋值
        docnumberText.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_num));
        employeeTitleText.setText(ResourceCache.getInstance(this).getString(R.string.Employee));
        descTitleText.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
        periodTitleText.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));
        approveExpenseTotalText.setText(ResourceCache.getInstance(this).getString(R.string.approve_expense_total));
        expTypeLabel.setText(ResourceCache.getInstance(this).getString(R.string.exp_type));
        empNameText_placeholder.setText(ResourceCache.getInstance(this).getString(R.string.Employee));
        docDescLabel.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
        travelLabel.setText(ResourceCache.getInstance(this).getString(R.string.travelreq));
        periodLabel.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));
        reimLabel.setText(ResourceCache.getInstance(this).getString(R.string.reimbursable_totals));
        nonReimbursText.setText(ResourceCache.getInstance(this).getString(R.string.non_reimbursable_totals));
        approveNonReimbursLabel.setText(ResourceCache.getInstance(this).getString(R.string.non_reimbursable_totals));

    }

    private List<ApprovalExpenseTotalsList> totalsList;

    /**
     * Dispatches the bottom tiles by the mark ids given in `bindDetails`: 5 approve, 6 reject, 8
     * transfer, 15 endorsement agree, 10 endorsement disagree.
     */
    public TileBar.OnTileClickListener bottomButtonListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View v) {
            switch (((SpinnerPopType) v.getTag()).getMarkId()) {
                // 同意
                case 5:
                    // Tab 0 is the line fragment; its selection decides which lines the approval
                    // covers.
                    expenseFragment = (ApproveDetailFragment) tabFragment.getFragments().valueAt(0);
                    actionType = 1;
                    // With no lines loaded the selection check is skipped and the dialog opens for
                    // the whole document.
                    if (expenseDatas.size() != 0) {
                        if ("1".equals(expWfBy)) {
                            selectedDatas = expenseFragment.getSelectedData();
                            if (selectedDatas.size() == 0) {
                                CommonUtil.getInstance().showMessageDialog(ApproveExpenseDetailsActivity2022101.this, R.string.error, ResourceCache.getInstance(ApproveExpenseDetailsActivity2022101.this).getString(R.string.select_submit), R.string.ok, null, false);
                                return;
                            }
                        }
                    }
                    showActionDialog();
                    break;
                // 转交
                case 8:
                    // Reqids are captured when the dialog opens, so lines ticked afterwards are
                    // left out. Outside per-line mode the array stays empty and is sent as [].
                    final JSONArray reqids = new JSONArray();
                    if ("1".equals(expWfBy)) {
                        expenseFragment = (ApproveDetailFragment) tabFragment.getFragments().valueAt(0);
                        selectedDatas = expenseFragment.getSelectedData();
                        for (int i = 0; i < selectedDatas.size(); i++) {
                            reqids.put(selectedDatas.get(i).getReqid());
                        }
                    }
                    CommonUtil.getInstance().showTransferDialog(ApproveExpenseDetailsActivity2022101.this, transferToId, submitterEmp, docId, "1", new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty target outlines the dialog's picker row in red and keeps
                            // the dialog open.
                            if (TextUtils.isEmpty(transferToId)) {
                                CommonUtil.getInstance().topLayout.setBackgroundResource(com.seltenex.R.drawable.read_stroke);
                            } else {
                                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                                params.put("transferto", transferToId);
                                params.put("memo", CommonUtil.getInstance().readInputText());
                                params.put("docid", docId);
                                params.put("reqids", reqids.toString());
                                params.put("type", ApproveSubmitter.TYPE_EXPENSE);
                                // Only the memo typed in `CommonUtil`'s dialog goes with the
                                // request, and the dialog closes at once without waiting for the
                                // answer.
                                transferPresenter.postTransfer(ApproveExpenseDetailsActivity2022101.this, params, ApproveSubmitter.TYPE_EXPENSE);
                                CommonUtil.getInstance().dismissTransferDialog();
                            }

                        }
                    }, null);

                    break;
                // 拒绝，先获取退回节点
                case 6:

                    expenseFragment = (ApproveDetailFragment) tabFragment.getFragments().valueAt(0);
                    actionType = 2;
                    // `p` holds the rollback lookup parameters. In per-line mode reqid and
                    // wfversion come from the first selected line; otherwise reqid is empty and
                    // wfversion comes from the first loaded line. Example: per-line mode with r2
                    // and r5 selected sends reqid r2 and r2's wfversion.
                    LinkedHashMap<String, String> p = null;
                    if (expenseDatas.size() != 0) {
                        if ("1".equals(expWfBy)) {
                            selectedDatas = expenseFragment.getSelectedData();
                            if (selectedDatas.size() == 0) {
                                CommonUtil.getInstance().showMessageDialog(ApproveExpenseDetailsActivity2022101.this, R.string.error, ResourceCache.getInstance(ApproveExpenseDetailsActivity2022101.this).getString(R.string.select_submit), R.string.ok, null, false);
                                return;
                            }
                            p = new LinkedHashMap<>();
                            p.put("docid", docId);
                            p.put("reqid", selectedDatas.get(0).getReqid());
                            p.put("transtype", "1");
                            p.put("wfversion", selectedDatas.get(0).getWfversion());
                        } else {
                            p = new LinkedHashMap<>();
                            p.put("docid", docId);
                            p.put("reqid", "");
                            p.put("transtype", "1");
                            p.put("wfversion", expenseDatas.get(0).getWfversion());
                        }
                    } else {
                        // With no lines loaded, per-line mode returns silently when nothing is
                        // selected. Whole-document mode then sends no wfversion key at all.
                        if ("1".equals(expWfBy)) {
                            selectedDatas = expenseFragment.getSelectedData();
                            if (selectedDatas.size() == 0) {
                                return;
                            }
                            p = new LinkedHashMap<>();
                            p.put("docid", docId);
                            p.put("reqid", selectedDatas.get(0).getReqid());
                            p.put("transtype", "1");
                            p.put("wfversion", selectedDatas.get(0).getWfversion());
                        } else {
                            p = new LinkedHashMap<>();
                            p.put("docid", docId);
                            p.put("reqid", "");
                            p.put("transtype", "1");
                            if (expenseDatas != null && expenseDatas.size() > 0) {
                                p.put("wfversion", expenseDatas.get(0).getWfversion());
                            }
                        }
                    }

                    // Nothing more happens here; the reject goes on once rollback info reaches the
                    // handler's case 108.
                    requestHelper.loadRollbackInfo(p);

                    break;
                // 背书不同意
                case 10:
                    // Endorsement disagree sends the memo, type "1" and the docid to the
                    // countersign reject URL. Unlike a document reject, a blank memo is accepted.
                    popupDialog.showEditDialog(ApproveExpenseDetailsActivity2022101.this, "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memo = TextUtils.isEmpty(popupDialog.getContent()) ? "" : popupDialog.getContent();
                            String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(ApproveExpenseDetailsActivity2022101.this, CountersignConstants.rejectUrl);
                            LinkedHashMap<String, String> params = new LinkedHashMap<>();
                            params.put("memo", memo);
                            params.put("type", "1");
                            params.put("docid", docId);
                            endorsePresenter.submitApproval(url, params, "EXPENSE", handler);
                            popupDialog.dismiss();
                        }
                    }, null, false);
                    break;
                // 背书同意
                case 15:
                    // Endorsement agree uses the same request shape against the countersign
                    // approve URL.
                    popupDialog.showEditDialog(ApproveExpenseDetailsActivity2022101.this, "", new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            memo = TextUtils.isEmpty(popupDialog.getContent()) ? "" : popupDialog.getContent();
                            String urlAgree = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(ApproveExpenseDetailsActivity2022101.this, CountersignConstants.approveUrl);
                            LinkedHashMap<String, String> paramsAgree = new LinkedHashMap<>();
                            paramsAgree.put("memo", memo);
                            paramsAgree.put("type", "1");
                            paramsAgree.put("docid", docId);
                            endorsePresenter.submitApproval(urlAgree, paramsAgree, "EXPENSE", handler);
                            popupDialog.dismiss();
                        }
                    }, null, false);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Form for `rejectDocument`, so `memo` must be set first. reqids is a JSON array string of the
     * selected reqids in per-line mode and "[]" otherwise; node and toapprover go out empty.
     * Example: selected r1 and r2 give `["r1","r2"]`.
     */
    private RequestParams buildRequestParams() {
        RequestParams rp = new RequestParams();
        rp.add("token", token);
        rp.add("docemp", docEmp);
        rp.add("entity", entity);
        rp.add("approver", AppConfig.approver);
        rp.add("memo", memo);
        rp.add("docid", docId);
        JSONArray reqids = new JSONArray();
        if ("1".equals(expWfBy)) {
            for (int i = 0; i < selectedDatas.size(); i++) {
                reqids.put(selectedDatas.get(i).getReqid());
            }
        }
        rp.add("reqids", reqids.toString());
        rp.add("node", "");
        rp.add("toapprover", "");
        rp.add("tid", tid);
        return rp;
    }

    /**
     * Posts the reject form. The answer arrives as handler case 4950, which broadcasts and then
     * prunes lines or exits. `CommonUtil`'s dialog is dismissed right away, not after the answer.
     */
    private void rejectDocument() {

        // The login URL is read on first use only and reused by later rejects.
        if (baseUrl == null) {
            baseUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS);
        }
        String rejit_url = baseUrl + "/app/tdl/rejexpdoc";
        RequestParams requestParams = buildRequestParams();

        new HttpHelper(this).asyncPost(handler, requestParams, rejit_url, 4950);
        CommonUtil.getInstance().dismissDialog();
    }

    /**
     * Older transfer path behind `btn_docdescOk`. The token goes in the query string and the rest
     * as form fields, and the answer comes back as handler case 4945. Token and approver are read
     * from preferences on each call, so an approver taken from an MQTT intent is replaced here.
     */
    public void transferDocument() {
        String submitUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, MODE_MULTI_PROCESS) + "/app/tdl/transferexp";
        Map<String, String> sharedMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS);
        try {
            submitUrl = submitUrl + "?token=" + URLEncoder.encode(sharedMap.get("token"), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        approver = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, MODE_MULTI_PROCESS).get("docemp");
        JSONArray reqids = new JSONArray();
        if ("1".equals(expWfBy)) {
            // In per-line mode the selection is read again from tab 0 at send time.
            SparseArrayCompat<Fragment> fragments = tabFragment.getFragments();
            expenseFragment = (ApproveDetailFragment) fragments.valueAt(0);
            selectedDatas = expenseFragment.getSelectedData();
            for (int i = 0; i < selectedDatas.size(); i++) {
                reqids.put(selectedDatas.get(i).getReqid());
            }
        }
        RequestParams params = new RequestParams();
        try {
            params.put("docemp", docEmp);
            // `entity` and `approver` are URL-encoded before they go into the form; docemp, docid
            // and transferto are not.
            params.put("entity", URLEncoder.encode(entity, "utf-8"));
            params.put("memo", memoEdit.getText().toString());
            params.put("approver", URLEncoder.encode(approver, "utf-8"));
            params.put("docid", docId);
            params.put("transferto", transferToId);
            params.put("reqids", reqids.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 日志中不输出 token
        TaggedLogger.getInstance(logTag).info("\u6211\u5f97\u5230\u7684submit_url=" + submitUrl.split("\\?")[0]);
        TaggedLogger.getInstance(logTag).info("requestParams=" + params);
        new HttpHelper(this).asyncPost(handler, params, submitUrl, 4945);
    }

    private String logTag = "ApproveExpenseDetailsActivity";

    /**
     * Copies one details record into the fields and views. Tiles come from allowapprove,
     * allowreject and istransfer, and plussign "1" replaces them with the endorsement pair or a
     * message. It then fills the header for the active layout and commits a new
     * `SlidingTabFragment` with the lines over `main_content`.
     */
    private void bindDetails(ApprovalExpenseTotalsList tl) {
        quantity = tl.getSwquantity();
        String approveflag = tl.getAllowapprove();
        String rejectflag = tl.getAllowreject();

        // Any value other than "0", including null, shows the approve tile; the same rule applies
        // to reject.
        if (!"0".equals(approveflag)) {
            bottomButtons.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
        }
        if (!"0".equals(rejectflag)) {
            bottomButtons.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);
        }

        // 增加转交功能
        if (TextUtils.equals("1", tl.getIstransfer())) {
            bottomButtons.addTile(R.string.pur_transfer, 8, 0, R.color.White, 0);
        }
        String showUomFlg = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, MODE_MULTI_PROCESS);
        docId = tl.getDocid();
        showAppTrail = tl.getShowapptrail();
        limitFlag = tl.getSwlimit();
        submitterEmp = tl.getDocemp();
        plusSign = tl.getPlussign();
        allowCountersign = tl.getAllowcountersign();
        todoAction = tl.getTodoaction();
        this.isSignature = tl.getIssignature();

        if (TextUtils.equals("1", plusSign)) {
            bottomButtonLayout.removeAllViews();
            bottomButtonLayout.setVisibility(View.GONE);
            if (TextUtils.equals("100", todoAction)) {
            	endorsePresenter = new CountersignRequester(this);
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtons.addTile(com.seltenex.R.string.Common_Agree, 15, 0, R.color.White, 0);
                bottomButtons.addTile(com.seltenex.R.string.Common_UnAgree, 10, 0, R.color.White, 0);
            }else {
                PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this).getString(R.string.Common_EndorseMessage),false, 1);
            }
        }

        // Called after the flags above are set, and relies on `navBar` from `setupNavBar`.
        setupMoreMenu(navBar);

        if (isNewLayout) {
            travelReqId = tl.getTravelreqid();
            String swtrreq = tl.getSwtrreq();
            String bdate = tl.getBdate();
            String edate = tl.getEdate();

            // Both dates are formatted with the stored date format through `AppUtils`.
            String bdateFormat = AppUtils.formatDateByIndexOrDefault(this, bdate, dateFormat);
            String edateformat = AppUtils.formatDateByIndexOrDefault(this, edate, dateFormat);

            expTypeText.setText(tl.getExptypedesc());
            periodText.setText(bdateFormat + " ~ " + edateformat);
            empNameText.setText(tl.getEmpname().trim());
            docDescText.setText(tl.getDocdesc().trim());
            // swtrreq "0" shows the description row. Any other value shows the travel request row,
            // underlined, which opens `ActivityTravelEntry` when clicked.
            if ("0".equals(swtrreq)) {
                docDescLayout.setVisibility(View.VISIBLE);
                travelLayout.setVisibility(View.GONE);

            } else {
                docDescLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.VISIBLE);
                travelText.setText(tl.getTravelreqdesc());
                travelText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }

            // With "0" the amounts are shown without a unit; otherwise the unit follows after a
            // space. Example: amount 120.00 and uom USD give "120.00 USD".
            if (showUomFlg.equals("0")) {// 单币种
                reimText.setText(tl.getAmount());
                nonReimbursText_placeholder.setText(tl.getNonreimbursabletotals());
                approveNonReimbursText.setText(tl.getNonreimbursabletotals());
            } else {// 多币种
                reimText.setText(tl.getAmount() + " " + tl.getUom());
                nonReimbursText_placeholder.setText(tl.getNonreimbursabletotals() + " " + tl.getUom());
                approveNonReimbursText.setText(tl.getNonreimbursabletotals() + " " + tl.getUom());
            }

        } else {
            // The old layout stores the project, employee-type and pm flags under the approval
            // preferences before the lines are shown.
            CookieUtil.putThreePairs(this, CookieUtil.ApproveGlobalKeys.prefFileName, CookieUtil.ApproveGlobalKeys.useProjKey, useProject, CookieUtil.ApproveGlobalKeys.empTypeKey, tl.getEmptype(),
                    CookieUtil.ApproveGlobalKeys.pmFlagKey, pmFlagConfig);
            // The period is shown only when both dates exist, and without the spaces used by the
            // new layout.
            if (!TextUtils.isEmpty(tl.getBdate()) && !TextUtils.isEmpty(tl.getEdate())) {
                periodValueText.setText(AppUtils.formatDateByIndexOrDefault(this, tl.getBdate(), dateFormat) + "~" + AppUtils.formatDateByIndexOrDefault(this, tl.getEdate(), dateFormat));
            }

            employeeName = tl.getEmpname().trim() == null ? "" : tl.getEmpname().trim();
            employeeValueText.setText(employeeName);
            if (showUomFlg.equals("0")) {// 单币种
                amountValueText.setText(tl.getAmount());
                nonReimbursText_placeholder.setText(tl.getNonreimbursabletotals());
                approveNonReimbursText.setText(tl.getNonreimbursabletotals());
            } else {// 多币种
                amountValueText.setText(tl.getAmount() + " " + tl.getUom());
                nonReimbursText_placeholder.setText(tl.getNonreimbursabletotals() + " " + tl.getUom());
                approveNonReimbursText.setText(tl.getNonreimbursabletotals() + " " + tl.getUom());
            }

            docNumberValueText.setText(docId);
            docDescValueText.setText(tl.getDocdesc());
        }
        optionalFields = tl.getSwoptionalfields() == null ? "" : tl.getSwoptionalfields();
        arrowLayout.setVisibility(View.VISIBLE);
        docTitleLayout.setOnClickListener(this);

        this.tid = tl.getTid() == null ? "" : tl.getTid();

        // A missing expwfby counts as per-line mode "1".
        this.expWfBy = tl.getExpwfby() == null ? "1" : tl.getExpwfby();
        this.docEmp = tl.getDocemp();
        pmFlag = tl.getPmflag();
        expenseDatas = tl.getExpenseListDatas();
        globalBudget = tl.getSwglbudget();
        projectBudget = tl.getSwprojbudget();
        budgetType = tl.getPjcbudgettype();
        budgetLevel = tl.getPjclevel();

        // Tabs are built only when a line list came back and `docId` is set; otherwise the content
        // area keeps what it had.
        if (expenseDatas != null && expenseDatas.size() >= 0) {
            if (TextUtils.isEmpty(docId)) {
                return;
            }

            ExpenseDetailModel model = new ExpenseDetailModel();
            model.setListApproveDetails(expenseDatas);
            model.setDocid(docId);
            model.setDocemp(docEmp);
            model.setPmflag(pmFlag);
            model.setSubemptype(tl.getEmptype());
            model.setSubpmflag(tl.getSubpmflag());
            model.setSubuseproj(tl.getSubuseproj());
            // In the endorsement view the fragment gets whole-document mode "0", while `expWfBy`
            // keeps the server value.
            if (TextUtils.equals("1", plusSign)) {
                model.setExpwfby("0");
            } else {
                model.setExpwfby(expWfBy);
            }

            model.setEditor(false);
            FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
            // `tabTitles` makes tab 0 the line fragment, which the tile handlers cast to
            // `ApproveDetailFragment`.
            tabFragment = new SlidingTabFragment(tabTitles, TabKeys.APPROVE_EXPENSE, model);

            mFragmentTransaction.replace(com.seltenex.R.id.main_content, tabFragment);
            // `commit` schedules the replacement; the new fragments exist only once the
            // transaction has run.
            mFragmentTransaction.commit();
        }
    }

    /**
     * Closes any progress dialog before the window goes away.
     */
    @Override
    protected void onDestroy() {
        dismissProgress();
        super.onDestroy();
    }

    /**
     * The back key leaves the same way as the nav icon. `super` is never called, and `false` is
     * returned for every key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                navigateToMain(this);
            } else {
                finish();
            }
        }
        return false;
    }

}
