/*
 * Shows one expense document that is waiting for approval and carries out the approver's actions
 * on it. initData shows a progress dialog and requests the document from the server, and every
 * network reply comes back to the single resultHandler, where msg.what selects the branch. The
 * totals reply goes through showTotals, which fills the header, builds the bottom button bar from
 * the reply's flags and installs the tab fragment that lists the expense lines. The approve,
 * reject, transfer, countersign, rollback, trail and limit actions all read state that showTotals
 * sets: docId, expWfBy, tid, the budget flags and slidingTabFragment. None of these actions can
 * run correctly before the first totals reply has arrived. After an action succeeds, the screen
 * sends a local broadcast so other screens can refresh, and then either closes or removes the
 * handled lines and stays open.
 */
package com.seltenex.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.approve.ApproveDetailFragment;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.event.ApproveEvent;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import com.seltenex.HttpUtil.HttpHelper;
import app.form.keys.FormKeys;
import ui.popup.ListPopup;
import app.pr.lookup.PrNetwork;
import app.cache.lookup.ResourceCache;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.activity.expense.PopupMenuWindow;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.ExpenseOptionalFieldDocDetailActivity;
import com.seltenex.activity.expense.LimitActivity;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.model.ApprovalExpenseListDatas;
import com.seltenex.model.ApprovalExpenseTotalsList;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.model.ExpenseDocParseData;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.purchaser.Activity_TranfertoList;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.purchaser.RollBackRequest;
import com.seltenex.tool.LoadingDialog;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.ExpenseDetailModel;
import com.seltenex.travel.activity.TravelMainActivity;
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
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import app.config.AppConfig;

/**
 * Implements ApproveSubmitter.ApproveCallback so that transferPresenter2 can report a finished
 * approval through onApproved, and OnClickListener so the header rows and the transfer-target
 * picker can use this activity as their click handler.
 */
public class ApproveExpenseDetailsActivity extends BaseActivity implements OnClickListener,
        ApproveSubmitter.ApproveCallback {

    /**
     * submitTransfer sends the text of this field as the transfer memo.
     */
    protected EditText memoEdit;
    private LoadingDialog progressDialog = null;
    private TextView firstDateView;
    private TextView empNameView;
    private TextView amountView;
    private TextView docNumberView;
    private EditText docDescEdit;

    private SharedPreferences preferences;
    private String dateFormat;

    /**
     * Workflow id taken from the totals reply in showTotals. A null value becomes "", and the
     * reject request sends it as the tid field.
     */
    private String tid = "";
    /**
     * "1" means per-line mode: the approver ticks lines in the fragment, and only their reqids are
     * sent with approve, reject and transfer. "0" acts on the whole document. showTotals sets this
     * to "1" when the reply has no value.
     */
    private String expWfBy = "";

    /**
     * Expense lines from the totals reply. In per-line mode, each successful approve, reject or
     * transfer replaces this with the fragment's remaining lines, and the screen closes once the
     * list is empty.
     */
    private List<ApprovalExpenseListDatas> expenseListDatas;
    private String docId;
    /**
     * pmflag from the totals reply, passed on to the tab fragment's model.
     */
    protected String pmFlagFromList;
    /**
     * Starts as the "docemp" intent extra and is overwritten by the docemp in the totals reply. It
     * is sent as docemp with the detail, reject and transfer requests.
     */
    private String docEmp;
    /**
     * "reqid" intent extra. It is used only as the reqid query parameter of the detail request.
     */
    private String reqId;
    private String useProj;
    private String pmFlag;
    /**
     * Entity from preferences, replaced by the "entity" intent extra when the screen was opened
     * from a push message.
     */
    private String entities = "";
    /**
     * Starts as the docemp stored at login, or as the "approver" extra when opened from a push
     * message. submitTransfer reloads it, and the transfer reply clears it to "".
     */
    private String approvers = "";
    private String token = "";
    /**
     * plussign from the totals reply. "1" puts the screen into countersign mode, where the button
     * bar and the fragment's workflow mode are replaced.
     */
    private String plusSign = "";
    private String empName;

    /**
     * Reject-comment rule read from preferences. With an empty memo, "1" shows a confirm dialog
     * that still allows the reject, and "2" shows an error and sends nothing. Any other value, or
     * a non-empty memo, rejects at once.
     */
    private String rejectWarnFlag = "";
    protected String limitFlag;
    /**
     * Set to 1 by the approve button and to 2 by the reject path before a memo dialog opens.
     * showMemoDialog and dialogClickListener read it to choose between approving and rejecting.
     */
    private int actionType = 0;
    /**
     * Lines ticked in the fragment. This list is refreshed from the fragment when an action starts
     * in per-line mode, and submitApprove, buildRejectParams and the rollback branch read it
     * later.
     */
    private List<ApprovalExpenseListDatas> selectedDatas = new ArrayList<ApprovalExpenseListDatas>();

    /**
     * With a start of 0 and a limit of 999, the detail request asks for the lines in a single
     * page.
     */
    private int pageStart = 0;

    private int pageLimit = 999;

    private String showApproveTrail = "";

    /**
     * Created in initData and not read anywhere else in this class.
     */
    private ExpenseDocParseData docParseData = null;

    /**
     * Sends rollback-info requests for a reject. It is built with resultHandler, which receives
     * the reply in the rollback branch.
     */
    private PrNetwork approvePresenter;

    private CountersignRequester endorsePresenter;

    /**
     * Shared PromptDialog instance. getContent returns the memo typed into whichever dialog it
     * last showed, so read it before calling dismiss.
     */
    private PromptDialog approveDialogUtil;

    private String logTag = "ApproveExpenseDetailsActivity";

    private String memo;

    /**
     * Server base URL, read from preferences on the first reject and reused by later rejects.
     */
    private String rejectUrlBase = null;

    /**
     * Two tabs, expense report and attachments. They are passed to each SlidingTabFragment that
     * showTotals creates.
     */
    protected int[] tabTitles;

    protected FragmentManager fragmentManager;
    /************
     * 审批的fragment
     ******/
    private SlidingTabFragment slidingTabFragment;
    /**
     * First tab of the sliding fragment. Because showTotals can replace the whole tab fragment,
     * each action looks this up again through slidingTabFragment before using it.
     */
    protected ApproveDetailFragment approveFragment;

    /**
     * Id of the chosen transfer target, filled in onActivityResult. An empty value stops a
     * transfer from being sent, and the transfer reply clears it.
     */
    protected String transferToId;
    protected TextView transferToView;

    protected RelativeLayout reimbursAmountLayout;
    protected TextView reimView;
    protected TextView reimResView;
    protected TextView nonReimbursResView;
    protected TextView nonReimbursView;
    protected RelativeLayout approveReimbursAmountLayout;
    protected RelativeLayout nonReimbursAmountLayout;
    protected RelativeLayout approveNonReimbursAmountLayout;
    protected TextView approveNonReimbursResView;
    protected TextView approveNonReimbursAmountView;
    protected LinearLayout bottomLayout;
    protected ButtonBar bottomButtons;
    private boolean needPermission;

    protected LinearLayout docTitleLayout;
    protected LinearLayout arrowLayout;

    private List<ApprovalExpenseTotalsList> totalsList;

    protected LinearLayout transferLayout;
    protected String optionalFields = "";

    /**
     * True when the "MqttMsg" extra is set. Every exit path then goes to the main screen through
     * navigateToMain instead of finish.
     */
    protected boolean fromMqtt = false;

    /**
     * Chooses the travel header layout over the plain document header. findViews computes it once,
     * and showTotals uses it to decide which views to fill.
     */
    protected boolean showTravelFlag;
    protected String travelReqId;
    protected RelativeLayout travellingLayout;
    protected LinearLayout newVersionLayout;
    protected LinearLayout arrowLayout2;
    protected TextView empView;
    protected TextView nameResView;
    protected TextView expTypeView;
    protected TextView expTypeResView;
    private EditText descEdit;
    protected LinearLayout descLayout;
    protected TextView travelReqDescView;
    protected TextView travelResView;
    protected TextView periodView;
    protected TextView periodResView;
    protected String lastTransferTo = "";
    /**
     * Request code used when opening Activity_TranfertoList from onClick. onActivityResult matches
     * it to read the chosen person.
     */
    protected int transferRequestCode = 100;
    /**
     * Posts transfers made from the CommonUtil transfer dialog (button 8). Its requests carry the
     * expense type.
     */
    private TransferHelper transferPresenter;

    /**
     * Budget switches copied from the totals reply. They are forwarded as extras to LimitActivity
     * from the limit button, the More popup and itemClickListener.
     */
    protected String glBudget = "";
    protected String projBudget = "";
    protected String pjcBudgetType = "";
    protected String swQuantity = "";
    protected String pjcLevel = "";
    /**
     * swrb and nonrbby from the reply decide which amount rows showTotals hides. Together with
     * creditswitch, they are forwarded to the optional-field detail screen.
     */
    protected String swRb;
    protected String nonRbBy;
    protected String creditSwitch;

    /**
     * ApproveSubmitter that sends approvals. This activity is its callback, and it also receives
     * the approver-picker result for request code 7.
     */
    private ApproveSubmitter transferPresenter2;
    /**
     * docemp from the totals reply, handed to the transfer dialog.
     */
    private String docEmpFromList = "";
    /**
     * "type" intent extra, passed to the countersign list screen.
     */
    private String expenseType = "";

    private String todoAction = "";
    /**
     * allowcountersign from the reply. "1" adds the countersign button, but only when plussign is
     * exactly "0".
     */
    private String allowCountersign = "";
    /**
     * issignature from the reply, handed to the approve dialog to decide whether it asks for a
     * signature.
     */
    private String isSignature = "";

    private List<ApproveExpenseTotals> approveTotalsList = new ArrayList<ApproveExpenseTotals>();
    /**
     * Buttons that do not fit on the bottom bar. showTotals clears and refills this list, and
     * button 18 shows it in a popup.
     */
    private ArrayList<HomeImageBean> bottomImageItems = new ArrayList<>();

    /**
     * Called by transferPresenter2 after an approval goes through. It first broadcasts
     * "approve_expense_approve". In whole-document mode it then leaves the screen. In per-line
     * mode it drops the approved lines from the fragment and leaves only when no lines remain. Any
     * exception is caught and ignored, and the screen stays open.
     */
    @Override
    public void onApproved(Object result) {
        try {
            Intent intent = new Intent();

            intent.setAction("approve_expense_approve");

            LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity.this).sendBroadcast(intent);

            if ("0".equals(expWfBy)) {
                exitActivity();
            } else {

                // The first fragment of the tab container is the expense-line list; the cast
                // depends on that tab order.
                approveFragment = (ApproveDetailFragment) slidingTabFragment.getFragments().valueAt(0);
                approveFragment.removeApproved();
                expenseListDatas = approveFragment.getListData();

                if (expenseListDatas.size() == 0) {
                    exitActivity();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * Builds the form for the rejexpdoc request from the fields set by showTotals and the memo
     * dialog. In per-line mode, reqids holds the selected lines' reqids: two selected lines with
     * reqids A and B give ["A","B"]. In whole-document mode the array stays empty and is sent as
     * "[]". The approver comes from AppConfig.approver, not from the approvers field, and node and
     * toapprover are sent empty.
     */
    private RequestParams buildRejectParams() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("token", token);
        requestParams.add("docemp", docEmp);
        requestParams.add("entity", entities);
        requestParams.add("approver", AppConfig.approver);
        requestParams.add("memo", memo);
        requestParams.add("docid", docId);
        JSONArray array = new JSONArray();
        if ("1".equals(expWfBy)) {
            for (int i = 0; i < selectedDatas.size(); i++) {
                array.put(selectedDatas.get(i).getReqid());
            }
        }
        requestParams.add("reqids", array.toString());
        requestParams.add("node", "");
        requestParams.add("toapprover", "");
        requestParams.add("tid", tid);
        return requestParams;
    }

    /**
     * Posts a transfer of the document, or of the selected lines, to the server base URL plus
     * /app/tdl/transferexp with the token in the query. The reply reaches resultHandler under
     * 4945. onClick calls this only after transferToId has been set.
     */
    public void submitTransfer() {
        String serverConfigName = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, serverConfigName, serverConfigName, Context.MODE_MULTI_PROCESS)
                + "/app/tdl/transferexp";

        Map<String, String> resultMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        String token = resultMap.get("token");
        try {
            // The token is URL-encoded before it goes into the query. If encoding throws, the
            // query is not appended and the bare URL is posted.
            token = URLEncoder.encode(token, "utf-8");
            url += "?" + "token=" + token;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        // approvers is reloaded from the login preferences, so a value taken from a push-message
        // intent is replaced here.
        this.approvers = map.get("docemp");
        JSONArray array = new JSONArray();
        // In per-line mode the selection is read from the fragment just before sending. Otherwise
        // reqids goes out as "[]".
        if ("1".equals(expWfBy)) {
            approveFragment = (ApproveDetailFragment) slidingTabFragment.getFragments().valueAt(0);
            selectedDatas = approveFragment.getSelectedData();
            for (int i = 0; i < selectedDatas.size(); i++) {

                array.put(selectedDatas.get(i).getReqid());
            }
        }
        RequestParams params = new RequestParams();
        try {
            params.put("docemp", docEmp);
            // entity and approver are URL-encoded before they are added to the form, while docemp,
            // memo, docid and transferto go in unchanged.
            params.put("entity", URLEncoder.encode(entities, "utf-8"));
            params.put("memo", memoEdit.getText().toString());
            params.put("approver", URLEncoder.encode(approvers, "utf-8"));
            params.put("docid", docId);
            params.put("transferto", transferToId);
            params.put("reqids", array.toString());
        } catch (UnsupportedEncodingException e) {

            e.printStackTrace();
        }
        // the token is masked so it does not end up in the log
        TaggedLogger.getInstance(logTag).info("我得到的submit_url=" + url.replaceAll("token=[^&]*", "token=***"));
        TaggedLogger.getInstance(logTag).info("requestParams=" + params);
        new HttpHelper(this).asyncPost(resultHandler, params, url, 4945);
    }

    /**
     * Receives every asynchronous reply in this screen, and msg.what selects the branch. It is
     * created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the activity.
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // When msg.obj is a non-null list, it is shown as the approval trail dialog. A
                // failed cast or display is caught and ignored.
                case 4408:
                    try {
                        dismissProgress();
                        if (msg.obj != null) {
                            List list = (List) msg.obj;

                            CommonUtil.getInstance().showApproveTrail(list, ApproveExpenseDetailsActivity.this);
                        }
                    } catch (Exception e) {
                    }

                    break;

                // Totals reply. A null or empty list returns at once, so super.handleMessage is
                // skipped. Otherwise only the first entry is passed to showTotals, which rebuilds
                // the screen.
                case 1797:
                    dismissProgress();
                    totalsList = (List<ApprovalExpenseTotalsList>) msg.obj;
                    if (totalsList == null || totalsList.size() == 0) {
                        return;
                    }
                    ApprovalExpenseTotalsList approvalExpenseTotalsList = totalsList.get(0);
                    showTotals(approvalExpenseTotalsList);
                    break;
                // Broadcasts the reject action and leaves without dismissing progress here;
                // onDestroy dismisses it when the screen goes away.
                case 4871:

                    if (fromMqtt) {
                        navigateToMain(ApproveExpenseDetailsActivity.this);
                    } else {
                        Intent intent = new Intent();

                        intent.setAction("approve_expense_reject");

                        LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity.this).sendBroadcast(intent);
                        exitActivity();
                    }

                    break;
                // Transfer reply from submitTransfer. It follows the same path as a finished
                // approval but broadcasts the reject action. It then clears transferToId and
                // approvers, so the next transfer needs a new target.
                case 4945:
                    try {
                        dismissProgress();
                        if (fromMqtt) {
                            navigateToMain(ApproveExpenseDetailsActivity.this);
                        } else {
                            Intent intent = new Intent();

                            intent.setAction("approve_expense_reject");

                            LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity.this).sendBroadcast(intent);

                            if ("0".equals(expWfBy)) {
                                exitActivity();
                            } else {
                                approveFragment = (ApproveDetailFragment) slidingTabFragment.getFragments().valueAt(0);
                                approveFragment.removeApproved();
                                expenseListDatas = approveFragment.getListData();
                                if (expenseListDatas.size() == 0) {

                                    exitActivity();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }
                    transferToId = "";
                    approvers = "";
                    break;

                // Reject reply from rejectDocument. It follows the same path as the transfer reply
                // but leaves transferToId unchanged.
                case 4950:
                    try {
                        dismissProgress();
                        if (fromMqtt) {
                            navigateToMain(ApproveExpenseDetailsActivity.this);
                        } else {
                            Intent intent = new Intent();

                            intent.setAction("approve_expense_reject");

                            LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity.this).sendBroadcast(intent);

                            if ("0".equals(expWfBy)) {
                                exitActivity();
                            } else {
                                approveFragment = (ApproveDetailFragment) slidingTabFragment.getFragments().valueAt(0);
                                approveFragment.removeApproved();
                                expenseListDatas = approveFragment.getListData();
                                if (expenseListDatas.size() == 0) {
                                    exitActivity();
                                }
                            }
                        }
                    } catch (Exception e) {

                    }

                    break;
                // Rollback info reply for a reject. An empty swrollback means there is no rollback
                // choice, so the plain reject memo dialog opens. Otherwise the rollback picker
                // gets the reqids of the selected lines in per-line mode, otherwise of all lines.
                case 108:
                    if (msg.obj != null) {
                        RollBackInfoModel info = (RollBackInfoModel) msg.obj;
                        String swrollback = info.getSwrollback();
                        if (TextUtils.isEmpty(swrollback)) {
                            showMemoDialog();
                        } else {
                            List<String> list = new ArrayList<>();
                            // In per-line mode only the ticked lines go to the rollback picker.
                            // Otherwise every line of the document goes: for a three-line
                            // document, all three reqids are sent.
                            for (ApprovalExpenseListDatas model : "1".equals(expWfBy) ? selectedDatas : expenseListDatas) {
                                list.add(model.getReqid());
                            }
                            RollBackListActivity.start(
                                    ApproveExpenseDetailsActivity.this,
                                    RollBackRequest.TYPE_EXPENSE,
                                    docId,
                                    list,
                                    swrollback,
                                    info.getNodename(), tid, expWfBy);
                        }
                    }
                    break;
            }
            // Reached by every branch except an empty totals reply, which returns earlier.
            super.handleMessage(msg);

        }
    };


    /**
     * Approves through transferPresenter2 and receives the result in onApproved. A single
     * ApproveExpenseTotals entry carries docId as its reqid, plus the reqids of the selected lines
     * in per-line mode, or an empty list otherwise. The memo comes from the dialog, and the camera
     * file is whatever the shared PromptDialog holds.
     */
    private void submitApprove() {

        List<ApproveExpenseTotals> totalsList = new ArrayList<>();
        List<String> list = new ArrayList<>();
        ApproveExpenseTotals totals = new ApproveExpenseTotals();

        if ("1".equals(expWfBy)) {
            for (int i = 0; i < selectedDatas.size(); i++) {

                list.add(selectedDatas.get(i).getReqid());
            }
        }
        totals.setReqid(docId);
        totals.setListReqids(list);
        totalsList.add(totals);

        transferPresenter2.submit(memo, totalsList, PromptDialog.getInstance().getCameraFile(), "false", "");

    }

    /**
     * Dismisses progressDialog only when it exists and is still showing. It is synchronized, so
     * two callers cannot dismiss it at the same time.
     */
    private synchronized void dismissDialog() {
        Dialog dialog = progressDialog;
        if (dialog != null && dialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Handles a popup menu by mark id: 1 opens the approval trail, 3 the countersign list and 2
     * the limit screen. The trail uses totalsList.get(0), so it needs a totals reply to have
     * arrived.
     */
    public PopupMenuWindow.OnItemClickListener itemClickListener = new PopupMenuWindow.OnItemClickListener() {

        @Override
        public void onItemClick(View v) {
            SpinnerPopType expenseLineTag = (SpinnerPopType) v.getTag();
            switch (expenseLineTag.getMarkId()) {
                case 1:
                    ApproveTrailLoader.getInstance().requestTrailData(resultHandler,
                            totalsList.get(0).getDocid(),
                            ApproveExpenseDetailsActivity.this, "1");
                    break;
                case 3:

                    CountersignlistActivity.start(ApproveExpenseDetailsActivity.this, docId, expenseType);

                    break;
                case 2:
                    Intent intent = new Intent(ApproveExpenseDetailsActivity.this, LimitActivity.class);
                    intent.putExtra("docid", docId);
                    intent.putExtra("swglbudget", glBudget);
                    intent.putExtra("swprojbudget", projBudget);
                    intent.putExtra("pjclevel", pjcLevel);
                    intent.putExtra("pjcbudgettype", pjcBudgetType);
                    startActivity(intent);
                    break;
            }

        }
    };

    /**
     * Handles the OK and Cancel buttons of the CommonUtil memo dialog. OK does nothing while the
     * network is down. Otherwise it reads the memo and approves when actionType is 1, or rejects
     * under the rejectWarnFlag rules. For example, flag "2" with an empty memo shows an error
     * dialog and sends nothing.
     */
    public OnClickListener dialogClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_docdescCancle:
                    CommonUtil.getInstance().dismissDialog();
                    break;
                case R.id.btn_docdescOk:
                    if (CommonUtil.isNetworkAvailable()) {
                        memo = CommonUtil.getInstance().getEditText();
                        if (actionType == 1) {

                            submitApprove();
                        } else {
                            if ("1".equals(rejectWarnFlag) && TextUtils.isEmpty(memo)) {
                                CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity.this,
                                        R.string.PromptMessage,
                                        R.string.approve_rejuct_warning,
                                        rejectWarnFlag,
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                CommonUtil.getInstance().dismissDialog();
                                                rejectDocument();
                                            }
                                        }, true);
                            } else if ("2".equals(rejectWarnFlag) && TextUtils.isEmpty(memo)) {
                                CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity.this,
                                        R.string.error,
                                        R.string.approve_rejuct_message,
                                        rejectWarnFlag,
                                        null, true);
                            } else {
                                CommonUtil.getInstance().dismissDialog();
                                rejectDocument();
                            }
                        }
                    }
                default:
                    break;
            }

        }

    };

    /**
     * Posts the reject form to the base URL plus /app/tdl/rejexpdoc, tags the reply as 4950 and
     * closes the CommonUtil dialog. The base URL is read from preferences only on the first call.
     */
    private void rejectDocument() {
        if (rejectUrlBase == null) {
            String serverConfigName = CookieUtil.LoginKeys.loginUrlKey;
            String serverConfigDefVal = CookieUtil.LoginKeys.loginUrlKey;
            rejectUrlBase = CookieUtil.getPreferenceValue(this, serverConfigName, serverConfigDefVal, Context.MODE_MULTI_PROCESS);
        }
        String url = rejectUrlBase + "/app/tdl/rejexpdoc";

        RequestParams params = buildRejectParams();
        new HttpHelper(this).asyncPost(resultHandler, params, url, 4950);
        CommonUtil.getInstance().dismissDialog();
    }

    /**
     * A broadcast from the rollback list means that screen finished the rollback, so this screen
     * closes. A broadcast from the countersign list reloads the document and re-sends the reject
     * action so other screens refresh.
     */
    @Override
    protected void onBroadcastReceived(String strIntentActionName, int requestCode,
                                       Bundle bundle) {
        if (TextUtils.equals("RollBackListActivity", strIntentActionName)) {
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", strIntentActionName)) {
            requestDetails();
            sendLocalBroadcast("approve_expense_reject", 0, null);
        }
    }

    // actions of the broadcasts this screen listens to
    @Override
    protected void registerFilters(IntentFilter filter) {
        // This screen also sends the two approve_expense actions itself, and onBroadcastReceived
        // ignores them here.
        filter.addAction("approve_expense_approve");
        filter.addAction("approve_expense_reject");
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * Handles taps on the bottom bar. Each case uses the same id that showTotals passed to
     * addButton for that button.
     */
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View v) {
            SpinnerPopType expenseLineTag = (SpinnerPopType) v.getTag();
            switch (expenseLineTag.getMarkId()) {
                // Countersign agree. A memo dialog opens, and its OK posts memo, type "1" and
                // docid to the countersign approve URL through endorsePresenter, with the reply
                // going to resultHandler.
                case 15:

                    approveDialogUtil.showEditDialog(ApproveExpenseDetailsActivity.this, "",
                            new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    memo = approveDialogUtil.getContent() == null ? "" : approveDialogUtil.getContent();
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ApproveExpenseDetailsActivity.this,
                                            CountersignConstants.approveUrl);
                                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                                    params.put("memo", memo);
                                    params.put("type", "1");
                                    params.put("docid", docId);
                                    endorsePresenter.submitApproval(url, params, "EXPENSE", resultHandler);
                                    approveDialogUtil.dismiss();
                                }
                            }, null, false);
                    break;
                // Approve. actionType is set to 1, and showMemoDialog opens the approve dialog. In
                // per-line mode at least one line must be ticked; with none, an error dialog opens
                // and nothing is sent.
                case 5:
                    approveFragment = (ApproveDetailFragment) slidingTabFragment.getFragments().valueAt(0);

                    ApproveExpenseDetailsActivity.this.actionType = 1;
                    // When the document has no lines, the selection check is skipped and the memo
                    // dialog opens directly.
                    if (expenseListDatas.size() != 0) {

                        if ("1".equals(expWfBy)) {
                            /*********
                             * 当可以批量的时，才取selectedDatas
                             *****/
                            selectedDatas = approveFragment.getSelectedData();
                            if (selectedDatas.size() == 0) {
                                CommonUtil.getInstance().showMessageDialog(ApproveExpenseDetailsActivity.this,
                                        R.string.error, ResourceCache.getInstance(ApproveExpenseDetailsActivity.this)
                                                .getString(R.string.select_submit), R.string.ok, null, false);
                                return;
                            }

                        }
                    }
                    showMemoDialog();

                    break;
                case 12:// limit
                    Intent intent = new Intent(ApproveExpenseDetailsActivity.this, LimitActivity.class);
                    intent.putExtra("docid", docId);
                    intent.putExtra("swglbudget", glBudget);
                    intent.putExtra("swprojbudget", projBudget);
                    intent.putExtra("pjclevel", pjcLevel);
                    intent.putExtra("pjcbudgettype", pjcBudgetType);
                    intent.putExtra("swquantity", swQuantity);
                    startActivity(intent);
                    break;
                // Countersign disagree. It is the same as agree but posts to the countersign
                // reject URL.
                case 10:

                    approveDialogUtil.showEditDialog(ApproveExpenseDetailsActivity.this, "",
                            new OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    memo = approveDialogUtil.getContent() == null ? "" : approveDialogUtil.getContent();
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(ApproveExpenseDetailsActivity.this,
                                            CountersignConstants.rejectUrl);
                                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                                    params.put("memo", memo);
                                    params.put("type", "1");
                                    params.put("docid", docId);
                                    endorsePresenter.submitApproval(url, params, "EXPENSE", resultHandler);
                                    approveDialogUtil.dismiss();
                                }
                            }, null, false);
                    break;
                // Reject. This does not open the memo dialog right away. It first asks the server
                // for rollback info, and the reply in the rollback branch chooses between the
                // reject memo dialog and the rollback list. In per-line mode the reqid and
                // wfversion come from the first selected line. Otherwise reqid is "" and wfversion
                // comes from the first line, if there is one.
                case 6:
                    approveFragment = (ApproveDetailFragment) slidingTabFragment.getFragments().valueAt(0);
                    ApproveExpenseDetailsActivity.this.actionType = 2;
                    LinkedHashMap<String, String> params = new LinkedHashMap<>();
                    if (expenseListDatas.size() != 0) {

                        if ("1".equals(expWfBy)) {
                            /*********
                             * 当可以批量的时，才取selectedDatas
                             *****/
                            selectedDatas = approveFragment.getSelectedData();
                            if (selectedDatas.size() == 0) {
                                CommonUtil.getInstance().showMessageDialog(ApproveExpenseDetailsActivity.this,
                                        R.string.error, ResourceCache.getInstance(ApproveExpenseDetailsActivity.this)
                                                .getString(R.string.select_submit), R.string.ok, null, false);
                                return;
                            }
                            params = new LinkedHashMap<>();
                            params.put("docid", docId);
                            params.put("reqid", selectedDatas.get(0).getReqid());
                            params.put("transtype", "1");
                            params.put("wfversion", selectedDatas.get(0).getWfversion());
                            approvePresenter.loadRollbackInfo(params);

                        } else {

                            params = new LinkedHashMap<>();
                            params.put("docid", docId);
                            params.put("reqid", "");
                            params.put("transtype", "1");
                            if (expenseListDatas != null && expenseListDatas.size() > 0) {
                                params.put("wfversion", expenseListDatas.get(0).getWfversion());
                            }
                            approvePresenter.loadRollbackInfo(params);
                        }

                    } else {
                        // When the document has no lines, per-line mode with nothing ticked
                        // returns without any message.
                        if ("1".equals(expWfBy)) {
                            /*********
                             * 当可以批量的时，才取selectedDatas
                             *****/
                            selectedDatas = approveFragment.getSelectedData();
                            if (selectedDatas.size() == 0) {
                                return;
                            }
                            params = new LinkedHashMap<>();
                            params.put("docid", docId);
                            params.put("reqid", selectedDatas.get(0).getReqid());
                            params.put("transtype", "1");
                            params.put("wfversion", selectedDatas.get(0).getWfversion());
                            approvePresenter.loadRollbackInfo(params);

                        } else {
                            params = new LinkedHashMap<>();
                            params.put("docid", docId);
                            params.put("reqid", "");
                            params.put("transtype", "1");

                            if (expenseListDatas != null && expenseListDatas.size() > 0) {
                                params.put("wfversion", expenseListDatas.get(0).getWfversion());
                            }
                            approvePresenter.loadRollbackInfo(params);
                        }

                    }

                    break;
                case 3:
                    ApproveTrailLoader.getInstance().requestTrailData(resultHandler,
                            totalsList.get(0).getDocid(),
                            ApproveExpenseDetailsActivity.this, "1");

                    break;
                // More button. It shows bottomImageItems in a popup, and choosing ids 24, 12 or 3
                // there does the same as the matching bar button.
                case 18://點擊更多
                    final String typeCode = expenseType;
                    ListPopup morePopup = new ListPopup(ApproveExpenseDetailsActivity.this, bottomLayout, "");
                    morePopup.showImageList(bottomImageItems);
                    morePopup.setSelectListener(new ListPopup.ItemSelectListener() {

                        @Override
                        public void onItemSelected(int cacheType) {
                            if (24 == cacheType) {
                                CountersignlistActivity.start(ApproveExpenseDetailsActivity.this, docId, typeCode);
                            } else if (12 == cacheType) {
                                Intent limitIntent = new Intent(ApproveExpenseDetailsActivity.this, LimitActivity.class);
                                limitIntent.putExtra("docid", docId);
                                limitIntent.putExtra("swglbudget", glBudget);
                                limitIntent.putExtra("swprojbudget", projBudget);
                                limitIntent.putExtra("pjclevel", pjcLevel);
                                limitIntent.putExtra("pjcbudgettype", pjcBudgetType);
                                limitIntent.putExtra("swquantity", swQuantity);
                                startActivity(limitIntent);
                            } else if (3 == cacheType) {
                                ApproveTrailLoader.getInstance().requestTrailData(resultHandler,
                                        totalsList.get(0).getDocid(),
                                        ApproveExpenseDetailsActivity.this, "1");
                            }
                        }
                    });
                    break;
                case 24:// +签
                    CountersignlistActivity.start(ApproveExpenseDetailsActivity.this, docId, expenseType);
                    break;
                // Transfer. The reqids of the ticked lines are gathered once, before the dialog
                // opens, so the request sends the selection made at that moment. In whole-document
                // mode, reqids stays "[]".
                case 8:
                    JSONArray array = new JSONArray();
                    if ("1".equals(expWfBy)) {
                        approveFragment = (ApproveDetailFragment) slidingTabFragment.getFragments().valueAt(0);
                        selectedDatas = approveFragment.getSelectedData();
                        for (int i = 0; i < selectedDatas.size(); i++) {

                            array.put(selectedDatas.get(i).getReqid());
                        }
                    }

                    CommonUtil.getInstance().showTransferDialog(
                            ApproveExpenseDetailsActivity.this, transferToId, docEmpFromList, docId, "1",

                            new View.OnClickListener() {

                                @Override
                                public void onClick(View view) {
                                    // With no target chosen, the dialog's top row is outlined and
                                    // nothing is sent. Otherwise the transfer is posted through
                                    // transferPresenter and the dialog closes.
                                    if (TextUtils.isEmpty(transferToId)) {
                                        CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                    } else {
                                        LinkedHashMap<String, String> requestParams = new LinkedHashMap<>();
                                        requestParams.put("transferto", transferToId);
                                        requestParams.put("memo", CommonUtil.getInstance().readInputText());
                                        requestParams.put("docid", docId);
                                        requestParams.put("reqids", array.toString());
                                        requestParams.put("type", ApproveSubmitter.TYPE_EXPENSE);
                                        transferPresenter.postTransfer(ApproveExpenseDetailsActivity.this, requestParams,
                                                ApproveSubmitter.TYPE_EXPENSE);
                                        CommonUtil.getInstance().dismissTransferDialog();
                                    }
                                }
                            },
                            null);

                    break;
                default:

                    break;
            }
        }
    };

    @Override
    protected void releaseResources() {
        // Unregisters from EventBus, matching the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initViews() {
        // Registers with EventBus so onDataSynEvent receives ApproveEvent posts until
        // releaseResources unregisters it.
        EventBus.getDefault().register(this);
        findViews();
        readIntentData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.approval_expense_list_last;
    }

    /**
     * Looks up the views, chooses between the travel and plain header layouts, creates the bottom
     * bar and applies field permissions. setLabels is called here because it needs the views found
     * above.
     */
    private void findViews() {

        firstDateView = (TextView) findViewById(R.id.apprpve_expense_firstd);
        empNameView = (TextView) findViewById(R.id.approve_expense_Danial);
        amountView = (TextView) findViewById(R.id.apprpve_expense_amount);
        docNumberView = (TextView) findViewById(R.id.doc_numbers);
        docDescEdit = (EditText) findViewById(R.id.et_docdesc);
        docDescEdit.setEnabled(false);

        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);

        String preName = CookieUtil.ExpenseTypeKeys.prefFileName;
        String keyName = CookieUtil.ExpenseTypeKeys.swTrReqKey;
        int readMode = Context.MODE_MULTI_PROCESS;
        String taxFlag = CookieUtil.getPreferenceValue(this, preName, keyName, readMode);

        preName = CookieUtil.ExpenseTypeKeys.prefFileName;
        keyName = CookieUtil.ExpenseTypeKeys.expTypeCodeKey;
        String currency = CookieUtil.getPreferenceValue(this, preName, keyName, readMode);
        // The travel layout is used unless the stored expense type code equals 622201 or the
        // stored travel flag is "0". For example, flag "1" with any other code gives the travel
        // layout.
        showTravelFlag = !"622201".equals(currency) && !"0".equals(taxFlag);
        /**********新版差旅**********/
        newVersionLayout = (LinearLayout) findViewById(R.id.ll_newversion_swtrreq);
        arrowLayout2 = (LinearLayout) findViewById(R.id.ll_jiantou2);
        empView = (TextView) findViewById(R.id.tv_name);
        nameResView = (TextView) findViewById(R.id.tv_nameres);
        expTypeView = (TextView) findViewById(R.id.tv_type);
        expTypeResView = (TextView) findViewById(R.id.tv_typeres);
        descEdit = (EditText) findViewById(R.id.et_desc);
        descLayout = (LinearLayout) findViewById(R.id.ll_desc);
        descEdit.setEnabled(false);
        travelReqDescView = (TextView) findViewById(R.id.tv_travelling);
        travelResView = (TextView) findViewById(R.id.tv_travellingres);

        travellingLayout = (RelativeLayout) findViewById(R.id.rll_travelling);
        periodView = (TextView) findViewById(R.id.tv_period);
        periodResView = (TextView) findViewById(R.id.tv_periodres);
        reimbursAmountLayout = (RelativeLayout) findViewById(R.id.rll_reimbursamount);
        reimView = (TextView) findViewById(R.id.tv_reim);
        reimResView = (TextView) findViewById(R.id.tv_reimres);
        nonReimbursAmountLayout = (RelativeLayout) findViewById(R.id.rll_nonreimbursamount);
        nonReimbursResView = (TextView) findViewById(R.id.tv_nonreimbursamountres);
        nonReimbursView = (TextView) findViewById(R.id.tv_nonreimbursamount);
        approveReimbursAmountLayout = (RelativeLayout) findViewById(R.id.rll_approvereimbursamount);
        approveNonReimbursAmountLayout = (RelativeLayout) findViewById(R.id.rll_approvenonreimbursamount);
        approveNonReimbursResView = (TextView) findViewById(R.id.tv_approvenonreimbursamountres);
        approveNonReimbursAmountView = (TextView) findViewById(R.id.tv_approvenonreimbursamount);

        if (showTravelFlag) {//差旅
            docTitleLayout.setVisibility(View.GONE);
            newVersionLayout.setVisibility(View.VISIBLE);
            newVersionLayout.setOnClickListener(this);
            travellingLayout.setOnClickListener(this);
        }
        // The second arrow row opens the same detail screen as the plain header row, in both
        // layouts.
        arrowLayout2.setOnClickListener(this);

        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtons = new ButtonBar(ApproveExpenseDetailsActivity.this, bottomLayout);

        bottomButtons.setListener(bottomButtonListener);
        setLabels();
        List<FieldPermission> permissionList = PermissionUtils.getFieldPermissions(
                this, FormKeys.expHeaderApprove);
        // Only the field with id 10002 is checked. A show value of "0" hides both non-reimbursable
        // rows, and any other value shows them. showTotals may hide them again based on swrb.
        for (FieldPermission permission : permissionList) {
            if (TextUtils.equals("10002", permission.getId())) {
                if (TextUtils.equals("0", permission.getShow())) {
                    nonReimbursAmountLayout.setVisibility(View.GONE);
                    approveNonReimbursAmountLayout.setVisibility(View.GONE);
                } else {
                    nonReimbursAmountLayout.setVisibility(View.VISIBLE);
                    approveNonReimbursAmountLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Loads the session values (entity, token, docemp, date format and reject-comment rule) and
     * the intent extras. When the screen comes from a push message, approver and entity are taken
     * from the intent instead of preferences.
     */
    private void readIntentData() {
        String entityKey = CookieUtil.EntityKeys.entityKey;
        this.entities = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> map = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        this.token = map.get("token");
        this.approvers = map.get("docemp");
        preferences = getSharedPreferences("config",
                Context.MODE_MULTI_PROCESS);
        dateFormat = preferences.getString("dateformat", "");
        Intent intent = getIntent();
        if (intent != null) {
            reqId = intent.getStringExtra("reqid");
            expenseType = intent.getStringExtra("type");
            docEmp = intent.getStringExtra("docemp");
            empName = intent.getStringExtra("name");
            // A missing "name" extra becomes "".
            if (empName == null) {
                this.empName = "";
            }
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);

            if (fromMqtt) {
                this.approvers = intent.getStringExtra("approver");
                this.entities = intent.getStringExtra("entity");

            }
        }
        needPermission = CommonUtil.isOnline(
                this);
        rejectWarnFlag = CookieUtil.getPreferenceValue(this, CookieUtil.RejectCommentKeys.prefFileName,
                CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);


    }

    /**
     * Starts the GET for the document: the base URL plus /app/tdl/expapp with token, entity,
     * docemp, approver, reqid and paging in the query, and the reply goes to resultHandler. Only
     * token and entity are URL-encoded. If encoding throws, the request goes to the bare base URL.
     */
    private void requestDetails() {
        HttpHelper apiClient = new HttpHelper(this);
        String serverConfigName = CookieUtil.LoginKeys.loginUrlKey;
        String serverConfigDefVal = CookieUtil.LoginKeys.loginUrlKey;
        String strUrl = CookieUtil.getPreferenceValue(this, serverConfigName, serverConfigDefVal, Context.MODE_MULTI_PROCESS);
        try {
            strUrl += "/app/tdl/expapp" + "?token=" + URLEncoder.encode(token, "utf-8") + "&entity="
                    + URLEncoder.encode(entities, "utf-8") + "&docemp=" + docEmp + "&approver=" + AppConfig.approver
                    + "&reqid=" + reqId + "&start=" + pageStart + "&limit=" + pageLimit;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        apiClient.asyncGet(resultHandler, strUrl, 1796);
    }

    /**
     * Reads useproj and pmflag from the global preferences. In the non-travel layout, showTotals
     * writes them into the approve preferences together with the reply's emptype.
     */
    private void readApproveConfig() {
        Map<String, String> configMap = CookieUtil.getThreeValues(this, CookieUtil.GlobalKeys.globalKey,
                CookieUtil.GlobalKeys.useProjKey, CookieUtil.GlobalKeys.pmFlagKey, CookieUtil.GlobalKeys.empTypeKey,
                Context.MODE_MULTI_PROCESS);

        useProj = configMap.get("useproj");
        pmFlag = configMap.get("pmflag");
    }

    /**
     * Fills the fixed labels and hints from ResourceCache. It must run after findViews has found
     * descEdit, expTypeResView and the other views it sets.
     */
    private void setLabels() {
        TextView doc_numbers = (TextView) findViewById(R.id.doc_number);
        TextView apprpve_expense_docid = (TextView) findViewById(R.id.apprpve_expense_docid);
        TextView apprpve_expense_docdesc = (TextView) findViewById(R.id.apprpve_expense_docdesc);
        TextView approve_expense_total_tv = (TextView) findViewById(R.id.approve_expense_total_tv);

        doc_numbers.setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_num));
        apprpve_expense_docid.setText(ResourceCache.getInstance(this).getString(R.string.Employee));
        apprpve_expense_docdesc.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));
        approve_expense_total_tv.setText(ResourceCache.getInstance(this).getString(R.string.approve_expense_total));
        expTypeResView.setText(ResourceCache.getInstance(this).getString(R.string.exp_type));
        nameResView.setText(ResourceCache.getInstance(this).getString(R.string.Employee));
        travelResView.setText(ResourceCache.getInstance(this).getString(R.string.travelreq));
        periodResView.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));

        reimResView.setText(ResourceCache.getInstance(this).getString(R.string.reimbursable_totals));
        nonReimbursResView.setText(ResourceCache.getInstance(this).getString(R.string.non_reimbursable_totals));
        approveNonReimbursResView.setText(ResourceCache.getInstance(this).getString(R.string.non_reimbursable_totals));

        docDescEdit.setHint(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
        descEdit.setHint(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
    }

    /**
     * Creates the presenters and the dialog helper, shows progress, reads the config and starts
     * the detail request. This starts the chain that ends in showTotals. transferPresenter2 is
     * registered with this activity as its callback so approvals come back through onApproved.
     */
    @Override
    protected void initData(Bundle bundle) {
        approvePresenter = new PrNetwork(this, resultHandler);

        transferPresenter = new TransferHelper(ApproveSubmitter.TYPE_EXPENSE);
        docParseData = new ExpenseDocParseData();
        approveDialogUtil = PromptDialog.getInstance();
        this.showProgress(this);
        readApproveConfig();
        fragmentManager = getSupportFragmentManager();

        tabTitles = new int[]{R.string.expreport, R.string.attachments};

        requestDetails();
        transferPresenter2 = new ApproveSubmitter(this, ApproveSubmitter.TYPE_EXPENSE, ApproveSubmitter.TYPE_NONE);

        transferPresenter2.setCallback(this);

    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setTitle(R.string.expense_documents);
        // The back icon follows the same rule as the hardware back key.
        navBarLayout.setIcon(R.drawable.return_arrow_nor_new, new OnClickListener() {

            @Override
            public void onClick(View view) {
                if (fromMqtt) {
                    navigateToMain(ApproveExpenseDetailsActivity.this);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Rebuilds the screen from one totals entry. It stores the document id, workflow mode and
     * flags that every action relies on, builds the bottom buttons, fills the header for the
     * chosen layout and replaces the tab fragment with the document's lines. It runs again
     * whenever a countersign broadcast reloads the document.
     */
    private void showTotals(
                               final ApprovalExpenseTotalsList approvalExpenseTotalsList) {
        bottomImageItems.clear();
        bottomLayout.removeAllViews();
        List<HomeImageBean> bottomItemList = new ArrayList<HomeImageBean>();

        swQuantity = approvalExpenseTotalsList.getSwquantity();
        String allowApprove = approvalExpenseTotalsList.getAllowapprove();
        String allowReject = approvalExpenseTotalsList.getAllowreject();

        // Any value other than "0", including null, adds the button, so approve and reject appear
        // unless the reply turns them off.
        if (!"0".equals(allowApprove)) {
            bottomItemList.add(new HomeImageBean(R.drawable.button_approve, R.string.to_approve,5));
        }
        if (!"0".equals(allowReject)) {
            bottomItemList.add(new HomeImageBean(R.drawable.button_reject, R.string.to_Reject,6));
        }
        if (TextUtils.equals("1", approvalExpenseTotalsList.getIstransfer())) {
            bottomItemList.add(new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8));
        }
        // The trail button is always added, so the button list is never empty.
        bottomItemList.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title,3));

        String serverConfigName = CookieUtil.SingleCurrencyKeys.prefFileName;
        String serverConfigDefVal = CookieUtil.SingleCurrencyKeys.currencyKey;

        String doccurrencyconfig = CookieUtil.getPreferenceValue(this, serverConfigName, serverConfigDefVal,
                Context.MODE_MULTI_PROCESS);

        docId = approvalExpenseTotalsList.getDocid();

        showApproveTrail = approvalExpenseTotalsList.getShowapptrail();

        limitFlag = approvalExpenseTotalsList.getSwlimit();
        docEmpFromList = approvalExpenseTotalsList.getDocemp();
        plusSign = approvalExpenseTotalsList.getPlussign();
        allowCountersign = approvalExpenseTotalsList.getAllowcountersign();
        todoAction = approvalExpenseTotalsList.getTodoaction();
        isSignature = approvalExpenseTotalsList.getIssignature();

        if (TextUtils.equals("1", plusSign)) {
            bottomImageItems.clear();
            bottomItemList.clear();
            bottomItemList.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
            bottomLayout.removeAllViews();
            bottomLayout.setVisibility(View.GONE);
            if (TextUtils.equals("100", todoAction)) {
                endorsePresenter = new CountersignRequester(this);
                bottomLayout.setVisibility(View.VISIBLE);
                bottomItemList.add(new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15));
                bottomItemList.add(new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10));
            } else {
                PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(this)
                        .getString(R.string.Common_EndorseMessage), false, 1);
            }
        }

        if ("1".equals(limitFlag)) {
            bottomItemList.add(new HomeImageBean(R.drawable.button_limit, R.string.limit, 12));
        }


        // The countersign button needs allowcountersign "1" and plussign exactly "0", so a null
        // plussign leaves it out.
        if ("1".equals(allowCountersign) && TextUtils.equals("0", plusSign)) {//是否显示+签
            bottomItemList.add(new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24));
        }

        if (bottomItemList.size() == 0) {
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            // Up to four items go straight onto the bar. With five or more, the first three become
            // buttons, followed by a More button (18), and the rest go to bottomImageItems. For
            // example, approve, reject, transfer, trail and limit give approve, reject, transfer
            // and More, with trail and limit in the popup.
            if (bottomItemList.size() < 5) {
                for (int i = 0; i < bottomItemList.size(); i++) {
                    bottomButtons.addButton(bottomItemList.get(i).getResId(), bottomItemList.get(i).getCacheId(), bottomItemList.get(i).getImgId());
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    bottomButtons.addButton(bottomItemList.get(i).getResId(), bottomItemList.get(i).getCacheId(), bottomItemList.get(i).getImgId());
                }
                if (bottomItemList.size() == 4) {
                    bottomButtons.addButton(bottomItemList.get(3).getResId(), bottomItemList.get(3).getCacheId(), bottomItemList.get(3).getImgId());
                } else {
                    // the remaining buttons go into the "more" popup
                    bottomButtons.addButton(R.string.Common_More, 18, R.drawable.button_more);
                    for (int i = 3; i < bottomItemList.size(); i++) {
                        bottomImageItems.add(new HomeImageBean(bottomItemList.get(i).getImgId(), ResourceCache.getInstance(this).getString(bottomItemList.get(i).getResId()), bottomItemList.get(i).getCacheId()));
                    }
                }
            }
        }


        this.optionalFields = approvalExpenseTotalsList.getSwoptionalfields() == null ? "" : approvalExpenseTotalsList
                .getSwoptionalfields();

        if (showTravelFlag) {
            travelReqId = approvalExpenseTotalsList.getTravelreqid();
            String swTrReq = approvalExpenseTotalsList.getSwtrreq();

            String bDateStr = approvalExpenseTotalsList.getBdate();
            String eDateStr = approvalExpenseTotalsList.getEdate();
            String strBDate = AppUtils.formatDateByIndexOrDefault(this, bDateStr, dateFormat);
            String strEDate = AppUtils.formatDateByIndexOrDefault(this, eDateStr, dateFormat);
            expTypeView.setText(approvalExpenseTotalsList.getExptypedesc());
            periodView.setText(strBDate + " ~ " + strEDate);
            empView.setText(approvalExpenseTotalsList.getEmpname().trim());
            descEdit.setText(approvalExpenseTotalsList.getDocdesc().trim());
            // swtrreq "0" shows the description row. Any other value shows the linked travel
            // request with underlined text instead.
            if ("0".equals(swTrReq)) {
                descLayout.setVisibility(View.VISIBLE);
                travellingLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.GONE);
                travellingLayout.setVisibility(View.VISIBLE);
                travelReqDescView.setText(approvalExpenseTotalsList.getTravelreqdesc());
                travelReqDescView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            // A single-currency setting of "0" shows amounts without a unit; otherwise a space and
            // the uom are appended, so "120.00" with uom "USD" shows as "120.00 USD".
            if (doccurrencyconfig.equals("0")) {
                reimView.setText(approvalExpenseTotalsList.getAmount());
                nonReimbursView.setText(approvalExpenseTotalsList.getNonreimbursabletotals());
                approveNonReimbursAmountView.setText(approvalExpenseTotalsList.getNonreimbursabletotals());

            } else {
                reimView.setText(approvalExpenseTotalsList.getAmount() + " " + approvalExpenseTotalsList.getUom());
                nonReimbursView.setText(approvalExpenseTotalsList.getNonreimbursabletotals() + " " + approvalExpenseTotalsList.getUom());

                approveNonReimbursAmountView.setText(approvalExpenseTotalsList.getNonreimbursabletotals() + " " + approvalExpenseTotalsList.getUom());
            }
        } else {
            CookieUtil.putThreePairs(this, CookieUtil.ApproveGlobalKeys.prefFileName, CookieUtil.ApproveGlobalKeys.useProjKey,
                    useProj, CookieUtil.ApproveGlobalKeys.empTypeKey, approvalExpenseTotalsList.getEmptype(),
                    CookieUtil.ApproveGlobalKeys.pmFlagKey, pmFlag);


            // The period is shown only when both dates are present, each formatted with the stored
            // date format.
            if (!TextUtils.isEmpty(approvalExpenseTotalsList.getBdate())
                    && !TextUtils.isEmpty(approvalExpenseTotalsList.getEdate())) {

                firstDateView.setText(AppUtils.formatDateByIndexOrDefault(this, approvalExpenseTotalsList.getBdate(), dateFormat)
                        + "~" + AppUtils.formatDateByIndexOrDefault(this, approvalExpenseTotalsList.getEdate(), dateFormat));
            }

            empName = approvalExpenseTotalsList.getEmpname() == null ? "" : approvalExpenseTotalsList.getEmpname().trim();
            empNameView.setText(empName);
            if (doccurrencyconfig.equals("0")) {
                amountView.setText(approvalExpenseTotalsList.getAmount());
                nonReimbursView.setText(approvalExpenseTotalsList.getNonreimbursabletotals());
                approveNonReimbursAmountView.setText(approvalExpenseTotalsList.getNonreimbursabletotals());
            } else {
                amountView.setText(approvalExpenseTotalsList.getAmount() + " " + approvalExpenseTotalsList.getUom());
                nonReimbursView.setText(approvalExpenseTotalsList.getNonreimbursabletotals() + " " + approvalExpenseTotalsList.getUom());
                approveNonReimbursAmountView.setText(approvalExpenseTotalsList.getNonreimbursabletotals() + " " + approvalExpenseTotalsList.getUom());
            }
            docNumberView.setText(docId);
            docDescEdit.setText(approvalExpenseTotalsList.getDocdesc().trim());
        }
        this.tid = approvalExpenseTotalsList.getTid() == null ? "" : approvalExpenseTotalsList.getTid();
        if (tid == null) {
            tid = "";
        }

        // A missing expwfby falls back to per-line mode "1".
        this.expWfBy = approvalExpenseTotalsList.getExpwfby() == null ? "1" : approvalExpenseTotalsList
                .getExpwfby();

        docEmp = approvalExpenseTotalsList.getDocemp();
        pmFlagFromList = approvalExpenseTotalsList.getPmflag();
        arrowLayout.setVisibility(View.VISIBLE);
        docTitleLayout.setOnClickListener(this);

        expenseListDatas = approvalExpenseTotalsList.getExpenseListDatas();

        glBudget = approvalExpenseTotalsList.getSwglbudget();
        projBudget = approvalExpenseTotalsList.getSwprojbudget();
        pjcBudgetType = approvalExpenseTotalsList.getPjcbudgettype();
        pjcLevel = approvalExpenseTotalsList.getPjclevel();

        swRb = approvalExpenseTotalsList.getSwrb();
        nonRbBy = approvalExpenseTotalsList.getNonrbby();
        creditSwitch = approvalExpenseTotalsList.getCreditswitch();

        // Applies only when nonrbby is "1": swrb "1" hides the non-reimbursable rows, and swrb "0"
        // hides the reimbursable rows.
        if (TextUtils.equals("1", nonRbBy)) {


            if (TextUtils.equals("1", swRb)) {
                nonReimbursAmountLayout.setVisibility(View.GONE);
                approveNonReimbursAmountLayout.setVisibility(View.GONE);
            } else if (TextUtils.equals("0", swRb)) {

                reimbursAmountLayout.setVisibility(View.GONE);
                approveReimbursAmountLayout.setVisibility(View.GONE);
            }


        }

        if (expenseListDatas != null && expenseListDatas.size() >= 0) {
            // An empty docId returns before the tabs are built, and slidingTabFragment keeps its
            // previous value.
            if (TextUtils.isEmpty(docId)) {
                return;
            }
            ExpenseDetailModel baseModel = new ExpenseDetailModel();
            baseModel.setListApproveDetails(expenseListDatas);
            baseModel.setDocid(docId);
            baseModel.setDocemp(docEmp);
            baseModel.setPmflag(pmFlagFromList);
            baseModel.setSubemptype(approvalExpenseTotalsList.getEmptype());
            baseModel.setSubpmflag(approvalExpenseTotalsList.getSubpmflag());
            baseModel.setSubuseproj(approvalExpenseTotalsList.getSubuseproj());

            baseModel.setSwrb(swRb);
            baseModel.setNonrbby(nonRbBy);

            // In countersign mode the fragment gets "0", so it shows the document without line
            // selection, while the expWfBy field keeps the value from the reply.
            if (TextUtils.equals("1", plusSign)) {
                baseModel.setExpwfby("0");
            } else {
                baseModel.setExpwfby(expWfBy);
            }

            baseModel.setEditor(false);
            FragmentTransaction transaction2 = fragmentManager.beginTransaction();
            slidingTabFragment = new SlidingTabFragment(tabTitles, TabKeys.APPROVE_EXPENSE,
                    baseModel);

            // replace swaps out any earlier tab fragment, so reloading the document never stacks
            // two fragments.
            transaction2.replace(R.id.main_content, slidingTabFragment);

            transaction2.commit();

        }
    }

    /**
     * Opens the memo dialog for the current actionType. For approve, the dialog may ask for a
     * signature based on isSignature. When signature mode is "2" and nothing has been drawn, a
     * toast appears and the dialog stays open; otherwise the memo is read and submitApprove runs.
     * For reject, the rejectWarnFlag rules decide whether to reject, confirm or show an error, and
     * the edit dialog closes in every case.
     */
    private void showMemoDialog() {
        if (actionType == 1) {

            approveDialogUtil.showConditionalDialog(isSignature, ApproveExpenseDetailsActivity.this,
                    "", new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (TextUtils.equals("2", AppConfig.signatureMode)
                                    && !LinePathView.hasSignature) {

                                ToastHelper.showShortToast(ResourceCache.getInstance(ApproveExpenseDetailsActivity.this)
                                        .getString(R.string.Public_ToBeAutograph));

                            } else {
                                memo = approveDialogUtil.getContent() == null ? "" : approveDialogUtil.getContent();
                                submitApprove();
                                approveDialogUtil.dismiss();
                            }
                        }
                    }, null, false);
        } else {
            approveDialogUtil.showEditDialog(
                    ApproveExpenseDetailsActivity.this, "",
                    new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            memo = approveDialogUtil.getContent() == null ? "" : approveDialogUtil.getContent();
                            if ("1".equals(rejectWarnFlag) && TextUtils.isEmpty(memo)) {
                                CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity.this,
                                        R.string.PromptMessage,
                                        R.string.approve_rejuct_warning,
                                        rejectWarnFlag,
                                        new OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                CommonUtil.getInstance().dismissDialog();
                                                rejectDocument();
                                            }
                                        }, true);
                            } else if ("2".equals(rejectWarnFlag) && TextUtils.isEmpty(memo)) {
                                CommonUtil.getInstance().showConfirmDialog(ApproveExpenseDetailsActivity.this,
                                        R.string.error,
                                        R.string.approve_rejuct_message,
                                        rejectWarnFlag,
                                        null, true);
                            } else {
                                CommonUtil.getInstance().dismissDialog();
                                rejectDocument();
                            }
                            approveDialogUtil.dismiss();

                        }
                    }, null, false);

        }
    }

    /**
     * A push-message launch returns to the main screen, and any other launch finishes this
     * activity.
     */
    private void exitActivity() {
        if (fromMqtt) {
            navigateToMain(this);
        } else {
            finish();
        }
    }

    /**
     * Back leaves the screen by the same rule as exitActivity. Every key returns false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                navigateToMain(this);
            } else {
                finish();
            }
            return false;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 7 is the approver picker for ApproveSubmitter. transferRequestCode is the target
        // picked from onClick, and CommonUtil.requestCode is the target picked inside the transfer
        // dialog. Missing data ends the method before super is called. A missing name or id
        // becomes "".
        if (requestCode == 7) {
            transferPresenter2.onApproverSelected(requestCode, resultCode, data);
        } else if (requestCode == transferRequestCode) {
            if (data == null) {
                return;
            }
            String transferToName = data.getExtras().getString("name") == null ? "" : data.getExtras().getString("name");
            transferToId = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
            transferToView.setText(transferToName);
            transferToView.setTextColor(Color.BLACK);

            transferLayout.setBackgroundResource(R.drawable.journal_white);
        } else if (requestCode == CommonUtil.requestCode) {
            if (data == null) {
                return;
            }

            transferToId = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // OK with no target outlines the transfer row in red and leaves the dialog open. With
            // a target, the transfer is submitted.
            case R.id.btn_docdescOk:

                if (TextUtils.isEmpty(transferToId)) {
                    transferLayout.setBackgroundResource(R.drawable.journal_red_border);
                    break;
                }
                submitTransfer();
                // after submitting, fall through to close the dialog
            case R.id.btn_docdescCancle:
                dismissDialog();
                break;

            case R.id.img_contant:// 选择员工
                Intent transferToIntent = new Intent(this, Activity_TranfertoList.class);
                transferToIntent.putExtra("selectedid", transferToId);
                transferToIntent.putExtra("docemp", docEmp);
                transferToIntent.putExtra("befrom", "approve_exp");
                startActivityForResult(transferToIntent, transferRequestCode);
                break;

            // The header row and the arrow row open the optional-field detail in approve mode,
            // with the reimbursement flags from showTotals.
            case R.id.ll_exp_doctitle:// 非差旅单据
            case R.id.ll_jiantou2:
                Intent intent = new Intent(this, ExpenseOptionalFieldDocDetailActivity.class);
                intent.putExtra("docid", docId);
                intent.putExtra("stitus_click", 2);
                intent.putExtra("approve", true);
                intent.putExtra("nonrbby", nonRbBy);
                intent.putExtra("swrb", swRb);
                intent.putExtra("creditswitch", creditSwitch);
                startActivity(intent);
                break;

            case R.id.rll_travelling:
                TravelMainActivity.start(this, travelReqId, "70", false, false);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. A transfer event or the countersign okNo tag broadcasts the reject
     * action so other screens refresh, and then closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        if (event == null) return;
        String flag = event.getTag();
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, flag)
                || TextUtils.equals(CountersignConstants.okNo, flag)) {
            Intent intent = new Intent();
            intent.setAction("approve_expense_reject");
            LocalBroadcastManager.getInstance(ApproveExpenseDetailsActivity.this).sendBroadcast(intent);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a progress dialog that may still be showing, such as one left open after the 4871
        // reply, before the window goes away.
        dismissProgress();
        super.onDestroy();
    }
}
