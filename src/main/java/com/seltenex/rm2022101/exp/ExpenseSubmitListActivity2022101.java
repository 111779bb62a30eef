/*
 * Shows one expense document, lets the user submit, withdraw or delete it, and reloads it after
 * each change. loadDocList asks the server for the document, and the replies come back on the
 * handler. Case 2310 stores the detail rows, and case 2309 fills the header through bindDocument
 * and rebuilds the tab fragment from an ExpenseDetailModel. Submitting goes through up to four
 * steps: an optional note screen, a signature check, an optional signature pad, then submitDoc. A
 * server warning reply (1557) can re-run submitDoc with checkWarn "0". docMode, approver,
 * checkWarn and warnMsg are shared by these steps, so resetting them in the wrong place changes
 * what is sent. Local broadcasts from other screens trigger reloads or close the screen.
 */
package com.seltenex.rm2022101.exp;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.activity.expense.LimitActivity;
import com.seltenex.activity.expense.OptionalFieldSubmitDialogActivity;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.ExpenseDocOperationParseData;
import com.seltenex.model.ExpenseReceiptsList;
import com.seltenex.model.ExpenseReceiptsListDetails;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.slidingtab.SlidingTabFragment;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.ExpenseDetailModel;
import com.seltenex.travel.activity.TravelMainActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CommonUtil;

/**
 * 提交单据页面
 */
public class ExpenseSubmitListActivity2022101 extends BaseActivity implements View.OnClickListener {
    /**
     * Tag for the request line that submitDoc logs.
     */
    private String logTag = "ExpenseSubmitListActivity2022101";
    private NavBarLayout navBar;
    protected TextView typeView;
    protected TextView descView;
    protected TextView travelView;
    protected TextView periodView;
    protected TextView reimView;
    private TextView totalView;
    protected TextView nonReimView;

    protected TextView typeLabel;
    protected TextView descLabel;
    protected TextView travelLabel;
    protected TextView periodLabel;
    protected TextView reimLabel;
    protected TextView nonReimLabel;

    private TextView dateView;
    private TextView docNumView;
    private TextView calcTaxView;

    protected RelativeLayout descLayout;
    protected RelativeLayout travelLayout;
    protected RelativeLayout typeLayout;

    protected RelativeLayout reimLayout;
    protected RelativeLayout nonReimLayout;
    protected LinearLayout docTitleLayout;
    private ImageView calcTaxIcon;
    protected LinearLayout arrowLayout;

    protected LinearLayout arrowLayout2;
    protected LinearLayout calcTaxLayout;
    private EditText describeEdit;
    /**
     * Expense type sent with the signature check; bindDocument only sets it in the new layout.
     */
    protected String expType;
    /**
     * Employee code sent as docemp in every request. It comes from the login values unless the
     * screen was opened from a push, in which case the intent supplies it.
     */
    private String docEmp = "";
    private String reimbCurr;

    /**
     * Last document list delivered by case 2309; element 0 holds the header values, and the trail
     * button reads its docid.
     */
    private List<ExpenseReceiptsList> receiptsList;
    /**
     * Detail rows from case 2310; case 2309 puts whatever was stored last into the tab model.
     */
    private List<ExpenseReceiptsListDetails> receiptsDetails = new ArrayList<ExpenseReceiptsListDetails>();
    /**
     * 0:未提交;1:待审批;2:已审批
     */
    private int docMode = 0;
    /**
     * Document type switch from the header; "1" shows the type row in the new layout and is
     * forwarded to the detail screen.
     */
    protected String swType;
    /**
     * "1" adds the limit tile, but only when limitAllowed is also true.
     */
    protected String swLimit;
    protected String specifiedSubMsg;
    protected String swOpFl1;
    /**
     * Document id from the intent; the old-layout branch of bindDocument overwrites it with the
     * server's value.
     */
    private String docId;
    private String docDesc;
    private String docDate;
    private String docStatus;
    private String totalAmt;
    protected String travelReqId;
    /**
     * Shared request helper; each operation passes the handler so the reply arrives as a message
     * below.
     */
    private ExpenseDocOperationParseData docOperationData = ExpenseDocOperationParseData.getInstance();
    /**
     * Approver chosen in the picker; stays "" until the picker returns, and is reused when a
     * warning reply makes submitDoc run again.
     */
    private String approver = "";
    protected boolean isOnline;
    protected String pmFlag;
    private String entity = "";
    private String token = "";
    private boolean hasSavedEdit = false;// 提交时，此文档是否已修改且已保存过
    private String savedDesc = "";// 暂存的单据描述
    private String savedDate = "";// 暂存的单据日期
    protected String optionalFields = "";
    /**
     * True when the intent extra MqttMsg is set. Back, completion and error paths then call
     * navigateToMain instead of finish.
     */
    protected boolean isMqttMsg = false;
    protected LinearLayout newVersionLayout;
    /**
     * Chooses between the new header rows and the old number/description/date block in
     * bindDocument; computed in findViews.
     */
    protected boolean isNewVersion;

    /**
     * Sent as checkwarn. It is set to "0" only after the user accepts a warning dialog, and reset
     * to "1" before each fresh submission.
     */
    protected String checkWarn = "1";// 检核warn
    /**
     * Warning text returned by the server in case 1557, sent back as warnmsg on the resubmission.
     */
    protected String warnMsg = "";// 警告信息
    protected FragmentManager fragmentManager;
    /**
     * Titles for the two tabs built in case 2309.
     */
    protected int[] tabTitles;
    /**
     * Bottom tile bar; tiles are added with the ids that actionListener switches on.
     */
    protected TileBar actionBar;
    protected LinearLayout bottomButtons;
    /**
     * Set from field permission 10006 in initData; a show value of "0" hides the limit tile.
     */
    protected boolean limitAllowed;

    protected String submissionMsg;// 提交时填写的说明
    protected String isCalcTax = "0";// 是否开启计算税额
    protected String signatureStatus = "0";// 签名要求，"0"为无需签名
    protected String swGlBudget = "";

    protected String swQuantity = "";

    protected String swProjBudget = "";

    protected String pjcBudgetType = "";

    protected String pjcLevel = "";

    /**
     * Server date converted into display form, kept for the old layout's date field.
     */
    private String formattedDate;
    private String dateFormat;
    protected String swTrReq;
    /**
     * Reset to true in findViews and cleared in case 2309 once the document has detail rows;
     * passed to the detail screen as allowEditTypeTravel.
     */
    private boolean allowTypeEdit = true;

    /**
     * Receives every server reply for this screen, keyed by msg.what, on the thread that created
     * the activity.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Late replies after finish() are dropped, so no dialog or activity is started from a
            // closing screen.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Opens the approver picker with the list in msg.obj. Its result comes back as
                // request code 1, and onActivityResult then submits with the chosen approver.
                case 1800: {
                    List list = (List) msg.obj;
                    // With an empty list nothing is shown and the submission stops here.
                    if (list.size() == 0) {
                        return;
                    }
                    Intent selectIntent = new Intent(ExpenseSubmitListActivity2022101.this,
                            SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    // The list must be an ArrayList for putParcelableArrayList; the cast throws
                    // otherwise.
                    bundle.putParcelableArrayList("data", (ArrayList) list);
                    bundle.putString("docdesc", docDesc);
                    bundle.putString("date", docDate);
                    bundle.putString("docid", docId);
                    selectIntent.putExtras(bundle);
                    startActivityForResult(selectIntent, 1);
                    break;
                }
                // Case for a finished submit. Other screens are told to refresh, and docMode
                // becomes 1 so the reload shows only the withdraw tile.
                case 1808:
                    if (isMqttMsg) {
                        navigateToMain(ExpenseSubmitListActivity2022101.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("EXPENSEDOCLIST_SUBMIT");
                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity2022101.this).sendBroadcast(intent);
                        docMode = 1;
                        loadDocList();
                    }

                    // Cleared so a later submission does not resend the previous note.
                    submissionMsg = "";
                    break;
                // Case for a withdrawn submission: the reload is requested and docMode goes back
                // to 0, so the tiles become submit and delete again.
                case 1093:
                    if (isMqttMsg) {
                        navigateToMain(ExpenseSubmitListActivity2022101.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("EXPENSEDOCLIST_UNSUBMIT");
                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity2022101.this).sendBroadcast(intent);
                        loadDocList();
                        docMode = 0;
                    }
                    break;
                // Case for a deleted document: since it no longer exists, the screen closes after
                // telling list screens to refresh.
                case 2307:
                    if (isMqttMsg) {
                        navigateToMain(ExpenseSubmitListActivity2022101.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("EXPENSEDOCLIST_DELETE");
                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity2022101.this).sendBroadcast(intent);
                        finish();
                    }

                    break;
                case 36913:
                    if (msg.obj != null) {
                        // signatureStatus comes from the server. With "0" the document is submitted
                        // at once; any other value shows the signature dialog first.
                        signatureStatus = (String) msg.obj;
                        if (TextUtils.equals("0", signatureStatus)) {
                            // With specifiedSubMsg "0" no note screen ran, so the warning state is
                            // reset here; onActivityResult already resets it on the note path.
                            if ("0".equals(specifiedSubMsg)) {
                                checkWarn = "1";
                                warnMsg = "";
                            }

                            submitDoc(approver);
                        } else {
                            PromptDialog.getInstance().showSignature(ExpenseSubmitListActivity2022101.this,
                                    new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Only signatureStatus "2" blocks confirming without a signature.
                                    // Other non-zero values let the user confirm with an empty
                                    // pad.
                                    if (TextUtils.equals("2", signatureStatus) && !LinePathView.hasSignature) {// 签名为必填项
                                        String textString = ResourceCache.getInstance(ExpenseSubmitListActivity2022101.this)
                                                .getString2(R.string.Public_ToBeAutograph);
                                        ToastHelper.showShortToast(textString);
                                    } else {
                                        if ("0".equals(specifiedSubMsg)) {
                                            checkWarn = "1";
                                            warnMsg = "";
                                        }
                                        submitDoc(approver);
                                        PromptDialog.getInstance().dismiss();
                                    }

                                }
                            }, null, false);
                        }
                    }

                    break;
                // Case for a loaded document. The header values are read from element 0, and the
                // tabs are rebuilt even when the list is empty, with the header fields of the
                // model left unset.
                case 2309: {
                    receiptsList = (List<ExpenseReceiptsList>) msg.obj;
                    String enableRate = "";
                    if (receiptsList != null && receiptsList.size() > 0) {
                        // 是否显示审批流程
                        setupTrailButton(navBar, receiptsList.get(0).getShowapptrail());
                        // title内容
                        bindDocument(receiptsList);
                        enableRate = receiptsList.get(0).getEnablerate();

                        // These budget switches feed the limit screen intent built in
                        // actionListener.
                        swGlBudget = receiptsList.get(0).getSwglbudget();

                        swProjBudget = receiptsList.get(0).getSwprojbudget();

                        swQuantity = receiptsList.get(0).getSwquantity();

                        // Once the document has detail rows, the detail screen must not allow
                        // changing its type or travel request.
                        if (receiptsList.get(0).getReceiptsListDetails() != null
                                && receiptsList.get(0).getReceiptsListDetails().size() > 0) {
                            allowTypeEdit = false;
                        }

                    }

                    ExpenseDetailModel model = new ExpenseDetailModel();
                    // The detail rows come from the last case 2310 message, so rows that arrive
                    // after this message are not in the tabs until the next reload.
                    model.setListDetails(receiptsDetails);
                    model.setDocid(docId);
                    model.setoPEN_PENDING_APPROVED(docMode);
                    model.setDocemp(docEmp);
                    model.setPmflag(pmFlag);
                    model.setExptype(expType);
                    model.setMqttMsg(isMqttMsg);
                    model.setDocstatus(docStatus);

                    model.setReimcurr(reimbCurr);
                    model.setEnablerate(enableRate);
                    if (receiptsList != null && receiptsList.size() > 0) {
                    model.setDivisioncode(receiptsList.get(0).getDivisioncode());
                    model.setDivisiondesc(receiptsList.get(0).getDivisiondesc());
                    model.setRegioncode(receiptsList.get(0).getRegioncode());
                    model.setRegiondesc(receiptsList.get(0).getRegiondesc());
                    model.setDepartmentcode(receiptsList.get(0).getDepartmentcode());
                    model.setDepartmentdesc(receiptsList.get(0).getDepartmentdesc());
                    model.setCostcentercode(receiptsList.get(0).getCostcentercode());
                    model.setCostcenterdesc(receiptsList.get(0).getCostcenterdesc());
                    model.setJobcode(receiptsList.get(0).getJobcode());
                    model.setJobdesc(receiptsList.get(0).getJobdesc());
                    model.setSwtype(receiptsList.get(0).getSwtype());
                    }
                    // 仅未提交的单据可编辑，推送打开的已审批单据不可编辑
                    model.setEditor(docMode == 0 && !(isMqttMsg && "2".equals(docStatus)));

                    // replace on main_content swaps out the previous tab fragment on each reload
                    // instead of stacking another one.
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.main_content,
                            new SlidingTabFragment(tabTitles, TabKeys.EXPENSE_DOC, model));
                    transaction.commit();
                    break;
                }
                case 2310:
                    // A null list ends handling here and leaves the field null until the next 2310
                    // message.
                    receiptsDetails = (List<ExpenseReceiptsListDetails>) msg.obj;
                    if (receiptsDetails == null) {
                        return;
                    }
                    break;
                // Case for a server failure: the description is shown in a dialog whose OK button
                // refreshes the list screens and closes this one.
                case 4617: {
                    String errorMsg = ((FailureMsgBean) msg.obj).getDesc();
                    CommonUtil.getInstance().showMessageDialog(ExpenseSubmitListActivity2022101.this, R.string.error,
                            errorMsg, R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    if (isMqttMsg) {
                                        navigateToMain(ExpenseSubmitListActivity2022101.this);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction("EXPENSEDOCLIST_SUBMIT");
                                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity2022101.this).sendBroadcast(intent);
                                        finish();
                                    }
                                }
                            }, false);
                    break;
                }
                // Case for approval trail data, requested by the trail button in setupTrailButton.
                case 4408:
                    if (msg.obj != null) {
                        List list = (List) msg.obj;
                        CommonUtil.getInstance().showApproveTrail(list, ExpenseSubmitListActivity2022101.this);
                    }
                    break;
                // Case that only reloads the document.
                case 4866:
                    loadDocList();
                    break;
                // Case for a warning reply. The desc text is split into dialog items and msg is
                // kept as warnMsg. Confirming sets checkWarn "0" and submits again with the same
                // approver; cancelling submits nothing.
                case 1557: {
                    String message = ((FailureMsgBean) msg.obj).getDesc();
                    warnMsg = ((FailureMsgBean) msg.obj).getMsg();
                    PromptDialog.getInstance().splitAndAddItems(message);
                    PromptDialog.getInstance().showYesNoDialog(ExpenseSubmitListActivity2022101.this,
                            R.string.Message, PromptDialog.unsetValue, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkWarn = "0";
                                    submitDoc(approver);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Each tile's tag is a SpinnerPopType whose mark id is the id given to addTile in
     * bindDocument: 1 submit, 2 delete, 4 withdraw, 12 limit.
     */
    public TileBar.OnTileClickListener actionListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            SpinnerPopType tag = (SpinnerPopType) view.getTag();
            switch (tag.getMarkId()) {
                case 1:// 提交
                    // With specifiedSubMsg "0" the approver check runs at once. Otherwise the
                    // user first enters a submission note, which returns under request code 274,
                    // and the same check runs after that.
                    if ("0".equals(specifiedSubMsg)) {
                        // The signature check answers through case 36913, which decides whether
                        // the signature pad is shown before submitDoc.
                        RemoteDataLoader.getInstance().checkSignature(ExpenseSubmitListActivity2022101.this, handler,
                                expType, docId, ApproveSubmitter.TYPE_EXPENSE);
                    } else {
                        Intent dialogIntent = new Intent(ExpenseSubmitListActivity2022101.this,
                                OptionalFieldSubmitDialogActivity.class);
                        dialogIntent.putExtra("typedesc", docDesc);
                        // Request code 274 is read in onActivityResult, which stores the note and
                        // then runs the same signature check.
                        startActivityForResult(dialogIntent, 274);
                    }
                    break;
                case 2:// 删除
                    // Deletion runs only after the user confirms; the handler's case 2307 closes
                    // the screen afterwards.
                    PromptDialog.getInstance().showYesNoDialog(
                            ExpenseSubmitListActivity2022101.this,
                            R.string.Message,
                            R.string.tip_delete_cash,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDoc();
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                case 4:// 撤回
                    // Withdrawal starts at once with no confirmation; case 1093 reloads the
                    // document.
                    unsubmitDoc();
                    break;
                case 12:// 额度
                    // The limit screen gets the document id and the budget values read from the
                    // loaded header.
                    Intent limitIntent = new Intent(ExpenseSubmitListActivity2022101.this, LimitActivity.class);
                    limitIntent.putExtra("docid", docId);

                    limitIntent.putExtra("swglbudget", swGlBudget);
                    limitIntent.putExtra("swprojbudget", swProjBudget);
                    limitIntent.putExtra("pjcbudgettype", pjcBudgetType);
                    limitIntent.putExtra("pjclevel", pjcLevel);
                    limitIntent.putExtra("swquantity", swQuantity);
                    startActivity(limitIntent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Adds the trail action only when the header value is "1"; nothing here removes it if a later
     * reload returns another value.
     */
    private void setupTrailButton(NavBarLayout layout, String showAppTrail) {
        if ("1".equals(showAppTrail)) {
            layout.setActionText(R.string.trail_title, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The debounce check keeps rapid taps from sending several trail requests; the
                    // reply comes back as case 4408.
                    if (CommonUtils.isDebounceElapsed()) {
                        ApproveTrailLoader.getInstance().requestTrailData(handler, receiptsList.get(0).getDocid(),
                                ExpenseSubmitListActivity2022101.this, "1");
                    }
                }
            });
        }
    }

    /**
     * Reads the login values, entity and intent extras that every request URL and form needs;
     * loadDocList cannot build its URL before this has run.
     */
    private void loadParams() {
        isOnline = CommonUtil.isOnline(this);
        Map<String, String> map = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, MODE_MULTI_PROCESS);
        String entityKey = CookieUtil.EntityKeys.entityKey;
        entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, MODE_MULTI_PROCESS);
        // getFourValues returns a map keyed by "token" and "docemp".
        token = map.get("token");
        docEmp = map.get("docemp");
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid");
            isMqttMsg = intent.getBooleanExtra("MqttMsg", false);
            docMode = intent.getIntExtra("OPEN_PENDING_APPROVED", 0);
            // Screens opened from a push use the intent's docemp and entity instead of the
            // logged-in values.
            if (isMqttMsg) {
                docEmp = intent.getStringExtra("docemp");
                entity = intent.getStringExtra("entity");
            }
            // Missing pmflag or swtrreq extras become "", so later string comparisons get a
            // non-null value; bindDocument replaces swTrReq with the server's value.
            pmFlag = intent.getStringExtra("pmflag") == null ? "" : intent.getStringExtra("pmflag");
            swTrReq = intent.getStringExtra("swtrreq") != null ? intent.getStringExtra("swtrreq") : "";
        }
        // specifiedSubMsg decides whether submit asks for a note first; see the submit button
        // handler.
        specifiedSubMsg = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName,
                CookieUtil.ExpenseMsgKeys.specifiedSubmsgKey, MODE_MULTI_PROCESS);
        // Read here but not used elsewhere in this class.
        swOpFl1 = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName,
                CookieUtil.ExpenseMsgKeys.swOpFl1Key, MODE_MULTI_PROCESS);
    }

    /**
     * Fills the header and the bottom tiles from element 0 of the loaded list. An empty or null
     * list changes nothing, so the tiles from the previous load stay.
     */
    private void bindDocument(List<ExpenseReceiptsList> list) {
        if (list != null && list.size() != 0) {
            String showCurrency = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, MODE_MULTI_PROCESS);
            dateFormat = getSharedPreferences("config", MODE_MULTI_PROCESS).getString("dateformat", "");
            docDesc = list.get(0).getDocdesc();
            totalAmt = list.get(0).getTotalamt();
            swLimit = list.get(0).getSwlimit();
            swType = list.get(0).getSwtype();
            pjcBudgetType = list.get(0).getPjcbudgettype();
            pjcLevel = list.get(0).getPjclevel();
            isCalcTax = list.get(0).getIscalctax();
            // The tax button shows only for "1" and only while docMode is 0; modes 1 and 2 hide it
            // again below.
            if (TextUtils.equals("1", isCalcTax)) {
                calcTaxLayout.setVisibility(View.VISIBLE);
            } else {
                calcTaxLayout.setVisibility(View.GONE);
            }
            if ("1".equals(swType) && isNewVersion) {
                typeLayout.setVisibility(View.VISIBLE);
            }
            // Clears the container the TileBar was built on, so each reload adds its tiles from
            // scratch rather than appending duplicates.
            bottomButtons.removeAllViews();
            if (docMode == 0) {
                actionBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
                actionBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
            } else if (docMode == 1) {
                calcTaxLayout.setVisibility(View.GONE);
                actionBar.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
            } else if (docMode == 2) {
                calcTaxLayout.setVisibility(View.GONE);
            }
            if ("1".equals(swLimit) && limitAllowed) {
                actionBar.addTile(R.string.limit, 12, 0, R.color.White, 0);
            }
            String startdate = list.get(0).getStartdate();
            String enddate = list.get(0).getEnddate();
            // A date that cannot be formatted keeps the raw server string, so the period row still
            // shows something.
            try {
                startdate = AppUtils.formatDateByIndexOrDefault(this, startdate, dateFormat);
            } catch (Exception e) {
            }
            try {
                enddate = AppUtils.formatDateByIndexOrDefault(this, enddate, dateFormat);
            } catch (Exception e) {
            }
            // The server's swtrreq replaces the intent value before both layout branches decide
            // which rows to show.
            swTrReq = list.get(0).getSwtrreq();
            if (isNewVersion) {
                expType = list.get(0).getExptype();
                String exptypedesc = list.get(0).getExptypedesc();
                String travelreqdesc = list.get(0).getTravelreqdesc();
                swTrReq = list.get(0).getSwtrreq();
                travelReqId = list.get(0).getTravelreqid();
                pmFlag = list.get(0).getPmflag();
                reimbCurr = list.get(0).getReimbcurr();
                typeView.setText(exptypedesc);
                periodView.setText(startdate + " ~ " + enddate);
                // With swtrreq "0" the description row shows; otherwise the underlined travel
                // request row shows. The description row is then made visible again, so with a
                // travel request both rows appear.
                if ("0".equals(swTrReq)) {
                    descLayout.setVisibility(View.VISIBLE);
                    travelLayout.setVisibility(View.GONE);
                    descView.setText(docDesc);
                } else {
                    descLayout.setVisibility(View.GONE);
                    travelLayout.setVisibility(View.VISIBLE);
                    travelView.setText(travelreqdesc);
                    travelView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                }
                descLayout.setVisibility(View.VISIBLE);
                descView.setText(docDesc);
                // A stored currency flag of "0" shows bare amounts. Any other value appends the
                // code, e.g. "120.00" and "USD" become "120.00 USD".
                if (showCurrency.equals("0")) {
                    reimView.setText(totalAmt);
                    nonReimView.setText(list.get(0).getNonreimbursabletotals());
                } else {
                    reimView.setText(totalAmt + " " + reimbCurr);
                    nonReimView.setText(list.get(0).getNonreimbursabletotals() + " " + reimbCurr);
                }
            } else {
                // docId, docDate, docStatus and optionalFields are refreshed from the server only
                // in this old-layout branch; the new layout keeps their earlier values.
                docId = list.get(0).getDocid();
                docDate = list.get(0).getDate();
                reimbCurr = list.get(0).getReimbcurr();
                docStatus = list.get(0).getDocstatus();
                optionalFields = list.get(0).getSwoptionalfields();
                docNumView.setText(docId);
                // After a save broadcast, the description and date captured at that moment are
                // shown instead of the server's. docMode 0 puts them in as editable text; modes 1
                // and 2 only show them as a hint.
                if (hasSavedEdit) {
                    if (docMode == 0) {
                        describeEdit.setText(savedDesc);
                    } else if (docMode == 1 || docMode == 2) {
                        describeEdit.setHint(savedDesc);
                    }
                    describeEdit.setEllipsize(TextUtils.TruncateAt.END);
                    dateView.setText(savedDate);
                    // Converts the displayed date back into the server format so approver
                    // selection and submission send the saved date.
                    docDate = AppUtils.formatDateByIndex(this, savedDate, dateFormat);
                } else {
                    if (docMode == 0) {
                        describeEdit.setText(docDesc);
                    } else if (docMode == 1 || docMode == 2) {
                        describeEdit.setHint(docDesc);
                    }
                    describeEdit.setEllipsize(TextUtils.TruncateAt.END);
                    formattedDate = AppUtils.formatDateByIndexOrDefault(this, docDate, dateFormat);
                    dateView.setText(formattedDate);
                }
                if (showCurrency.equals("0")) {
                    totalView.setText(totalAmt);
                } else {
                    totalView.setText(totalAmt + " " + reimbCurr);
                }
                // The edit is disabled for a docMode 0 status other than "0", "9" or "4", or for
                // modes 1 and 2. The two lines after this block then disable it in every case, so
                // the description is changed only through the detail screen.
                if (docMode == 0 ? !docStatus.equals("0") && !docStatus.equals("9") && !docStatus.equals("4")
                        : docMode == 1 || docMode == 2) {
                    describeEdit.setCursorVisible(false);
                    describeEdit.setEnabled(false);
                }
                arrowLayout.setVisibility(View.VISIBLE);
                docTitleLayout.setOnClickListener(this);
                describeEdit.setCursorVisible(false);
                describeEdit.setEnabled(false);
            }
            // This block runs for both layouts, so the type, travel, period and amount rows are
            // rewritten with the same header values whichever branch ran.
            if ("0".equals(swTrReq)) {
                descLayout.setVisibility(View.VISIBLE);
                travelLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.VISIBLE);
            }
            descLayout.setVisibility(View.VISIBLE);
            typeView.setText(list.get(0).getExptypedesc());
            descView.setText(docDesc);
            travelView.setText(list.get(0).getTravelreqdesc());
            periodView.setText(startdate + " ~ " + enddate);
            if (showCurrency.equals("0")) {
                reimView.setText(totalAmt);
                nonReimView.setText(list.get(0).getNonreimbursabletotals());
            } else {
                reimView.setText(totalAmt + " " + reimbCurr);
                nonReimView.setText(list.get(0).getNonreimbursabletotals() + " " + reimbCurr);
            }
        }
    }

    /**
     * Sets the label texts from ResourceCache. It must run after findViews, because typeLabel and
     * the other label fields are only assigned there.
     */
    private void setLabels() {
        TextView numLabel = (TextView) findViewById(R.id.expesne_doc_num);
        TextView describeLabel = (TextView) findViewById(R.id.expesne_doc_describe);
        TextView dateLabel = (TextView) findViewById(R.id.expesne_doc_date);
        TextView totalLabel = (TextView) findViewById(R.id.expesne_doc_total);
        numLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_num));
        describeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
        dateLabel.setText(ResourceCache.getInstance(this).getString2(R.string.doc_date));
        totalLabel.setText(ResourceCache.getInstance(this).getString2(R.string.expense_total));
        typeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.exp_type));
        descLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
        travelLabel.setText(ResourceCache.getInstance(this).getString2(R.string.travelreq));
        periodLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_period));
        reimLabel.setText(ResourceCache.getInstance(this).getString2(R.string.reimbursable_totals));
        nonReimLabel.setText(ResourceCache.getInstance(this).getString2(R.string.non_reimbursable_totals));
    }

    /**
     * Binds views, decides isNewVersion and wires the click targets. bindDocument later relies on
     * every field set here, so this must run before the first reload reply.
     */
    private void findViews() {
        allowTypeEdit = true;
        docNumView = (TextView) findViewById(R.id.expesne_doc_nums);
        describeEdit = (EditText) findViewById(R.id.expesne_doc_describes);
        dateView = (TextView) findViewById(R.id.expesne_doc_dates);
        totalView = (TextView) findViewById(R.id.expesne_doc_totals);
        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);
        bottomButtons = (LinearLayout) findViewById(R.id.ll_bottombutton);
        String newVersionSwitch = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.swTrReqKey, MODE_MULTI_PROCESS);
        // The new layout is used unless the stored expense type code equals this value or the
        // new-version switch (swtrreq) is "0".
        isNewVersion = !"622201"
                .equals(CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName, CookieUtil.ExpenseTypeKeys.expTypeCodeKey, MODE_MULTI_PROCESS))
                && !"0".equals(newVersionSwitch);
        newVersionLayout = (LinearLayout) findViewById(R.id.ll_newversion_swtrreq);
        arrowLayout2 = (LinearLayout) findViewById(R.id.ll_jiantou2);
        typeView = (TextView) findViewById(R.id.tv_type);
        typeLabel = (TextView) findViewById(R.id.tv_typeres);
        descView = (TextView) findViewById(R.id.tv_desc);
        descLabel = (TextView) findViewById(R.id.tv_descres);
        descLayout = (RelativeLayout) findViewById(R.id.rll_desc);
        typeLayout = (RelativeLayout) findViewById(R.id.rllType);
        travelView = (TextView) findViewById(R.id.tv_travelling);
        travelLabel = (TextView) findViewById(R.id.tv_travellingres);
        travelLayout = (RelativeLayout) findViewById(R.id.rll_travelling);
        periodView = (TextView) findViewById(R.id.tv_period);
        periodLabel = (TextView) findViewById(R.id.tv_periodres);
        reimLayout = (RelativeLayout) findViewById(R.id.rll_reim);
        reimView = (TextView) findViewById(R.id.tv_reim);
        reimLabel = (TextView) findViewById(R.id.tv_reimres);
        nonReimLayout = (RelativeLayout) findViewById(R.id.rll_nonreim);
        nonReimLabel = (TextView) findViewById(R.id.tv_nonreimres);
        nonReimView = (TextView) findViewById(R.id.tv_nonreim);
        calcTaxLayout = (LinearLayout) findViewById(R.id.ll_calctax);
        calcTaxView = (TextView) findViewById(R.id.tv_calctax);
        calcTaxIcon = (ImageView) findViewById(R.id.iv_calctax);
        calcTaxView.setText(ResourceCache.getInstance(this).getString2(R.string.EXP_CalcTax));
        calcTaxView.setOnClickListener(this);
        calcTaxIcon.setOnClickListener(this);
        // The old title block starts hidden, and the new-version section is always shown and
        // clickable; both open the same detail screen through onClick.
        docTitleLayout.setVisibility(View.GONE);
        newVersionLayout.setVisibility(View.VISIBLE);
        newVersionLayout.setOnClickListener(this);
        travelLayout.setOnClickListener(this);
        arrowLayout2.setOnClickListener(this);
        // The tile bar draws into bottomButtons and reports taps to actionListener.
        actionBar = new TileBar(this, bottomButtons);
        actionBar.setListener(actionListener);
    }

    /**
     * Sends token and entity in the query and docemp and docid as form fields; the reply arrives
     * on the handler.
     */
    private void deleteDoc() {
        String serverKey = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, serverKey, serverKey, MODE_MULTI_PROCESS) + "/app/exp/deletedoc";
        try {
            // UTF-8 is always available in Java, so the catch does not run in practice; if it did,
            // the URL would go out without its query.
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("docemp", docEmp);
        params.add("docid", docId);
        docOperationData.expensendeletesuccess(handler, url, params, this);
    }

    /**
     * Public reload used by the handler, broadcasts and initData. docemp and docid go in the query
     * string, and the reply arrives as cases 2310 and 2309.
     */
    public void loadDocList() {
        String serverKey = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, serverKey, serverKey, MODE_MULTI_PROCESS) + "/app/exp/finddoc";
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&docemp=" + URLEncoder.encode(docEmp, "utf-8") + "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        docOperationData.getdocexpenselist(handler, url, this);
    }

    /**
     * Submits with nextApp as the approver ("" when none was picked), along with the note and
     * warning state. A docMode 0 document also sends the description currently in the edit field.
     */
    private void submitDoc(String nextApp) {
        if (docMode == 0) {
            docDesc = describeEdit.getText().toString();
        }
        // The date is taken from what the user sees and turned back into the server format with
        // the stored date format.
        docDate = AppUtils.formatDateByIndex(this, dateView.getText().toString(), dateFormat);
        String serverKey = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, serverKey, serverKey, MODE_MULTI_PROCESS) + "/app/exp/submitdoc";
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("docemp", docEmp);
        params.add("docid", docId);
        params.add("nextapp", nextApp);
        params.put("submissionmsg", submissionMsg);
        params.put("checkwarn", checkWarn);
        params.put("warnmsg", warnMsg);
        try {
            // 需要签名且已签名时，以multipart方式上传签名文件
            if (!TextUtils.equals("0", signatureStatus) && LinePathView.hasSignature) {
                params.setForceMultipartEntityContentType(true);
                params.put("file", PromptDialog.getInstance().getCameraFile(), "multipart/form-data");
            }
        } catch (Exception e) {
        }
        // Only the part before "?" is logged, so token and entity from the query are left out of
        // the log line.
        TaggedLogger.getInstance(logTag).info("submit_url=" + url.split("\\?")[0] + "requestParams=" + params);
        docOperationData.expensesubmitsuccess(handler, url, params, this);
    }

    /**
     * Withdraws the submission with the same URL and form shape as deleteDoc; case 1093 handles
     * the reply.
     */
    private void unsubmitDoc() {
        String serverKey = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, serverKey, serverKey, MODE_MULTI_PROCESS) + "/app/exp/unsubmit";
        try {
            url = url + "?token=" + URLEncoder.encode(token, "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.add("docemp", docEmp);
        params.add("docid", docId);
        docOperationData.expenseunsubmitsuccess(handler, url, params, this);
    }

    @Override
    protected void releaseResources() {
    }

    /**
     * findViews comes first because setLabels writes into label fields it assigns; loadParams then
     * reads the values the requests need.
     */
    @Override
    protected void initViews() {
        findViews();
        setLabels();
        loadParams();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expensesubmitlistactivity_layout2022101;
    }

    /**
     * Two tabs, report and attachments. Field permission 10006 decides limitAllowed and 10002 the
     * non-reimbursable row; both are set before loadDocList, whose reply reads limitAllowed in
     * bindDocument.
     */
    @Override
    protected void initData(Bundle bundle) {
        fragmentManager = getSupportFragmentManager();
        tabTitles = new int[]{R.string.expreport, R.string.attachments};
        for (FieldPermission permission : PermissionUtils.getFieldPermissions(this, FormKeys.expHeaderOffice)) {
            if (TextUtils.equals("10006", permission.getId())) {
                limitAllowed = !TextUtils.equals("0", permission.getShow());
                continue;
            }
            if (TextUtils.equals("10002", permission.getId())) {
                if (TextUtils.equals("0", permission.getShow())) {
                    nonReimLayout.setVisibility(View.GONE);
                } else {
                    nonReimLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        loadDocList();
    }

    @Override
    protected void setupNavBar(NavBarLayout layout) {
        // Kept so setupTrailButton can add the trail action once the document has loaded.
        navBar = layout;
        layout.setTitle(R.string.expense_documents);
        // The back icon behaves like the back key: push-opened screens go to the main screen,
        // others close.
        layout.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isMqttMsg) {
                    navigateToMain(ExpenseSubmitListActivity2022101.this);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle bundle) {
        if (action.equals("ExpenseSubmitListAdapter") || action.equals("TYPE_ONCLICK_SAVE")) {
            // A save makes the document editable again (docMode 0). The current description and
            // date are kept so the reload shows them instead of the server's copy.
            hasSavedEdit = true;
            docMode = 0;
            savedDesc = describeEdit.getText().toString();
            savedDate = dateView.getText().toString();
        } else if (action.equals("OptionalFieldDocDetailActivity")) {
            // The detail screen sends back the description and date, which are shown at once
            // before the reload finishes.
            docDesc = bundle.getString("docdesc", "");
            String docdate = bundle.getString("docdate", "");
            describeEdit.setText(docDesc);
            dateView.setText(docdate);
        } else {
            if ("EXPENSEENTRY_FINISH".equals(action)) {
                finish();
                return;
            }
            if (!"EXP2022101DELITEM".equals(action)) {
                return;
            }
        }
        loadDocList();
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("ExpenseSubmitListAdapter");
        filter.addAction("TYPE_ONCLICK_SAVE");
        filter.addAction("OptionalFieldDocDetailActivity");
        filter.addAction("EXPENSEENTRY_FINISH");
        filter.addAction("EXP2022101DELITEM");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 選擇審核人回傳
            if (data == null) {
                return;
            }
            // The approver is stored as well as sent, so a warning reply that triggers submitDoc
            // again keeps the same approver.
            approver = ((ApproverInfo) data.getExtras().getParcelable("approverInfo")).getApprover();
            checkWarn = "1";
            warnMsg = "";
            submitDoc(approver);
        } else if (requestCode == 274) {
            if (data == null) {
                return;
            }
            submissionMsg = data.getExtras().getString("typedesc", "");
            checkWarn = "1";
            warnMsg = "";
            // Warnings are reset and the signature check runs, continuing in case 36913 as the
            // direct submit path does.
            RemoteDataLoader.getInstance().checkSignature(this, handler, expType, docId, ApproveSubmitter.TYPE_EXPENSE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_calctax:
            case R.id.tv_calctax: {
                // Asks the server to calculate tax for this document; the result comes back on the
                // handler.
                String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/exp/doccalctax");
                LinkedHashMap<String, String> params = new LinkedHashMap<>();
                params.put("docid", docId);
                docOperationData.getCalctax(handler, url, params, this);
                break;
            }
            case R.id.ll_exp_doctitle:
            case R.id.ll_jiantou2:
            case R.id.ll_newversion_swtrreq:
                // Debounced so a double tap opens only one detail screen; the current docMode is
                // passed as stitus_click and allowTypeEdit as allowEditTypeTravel.
                if (CommonUtils.isDebounceElapsed()) {
                    Intent intent = new Intent(this, ExpenseOptionalFieldDocDetailActivity2022101.class);
                    TaggedLogger.getInstance("OptionalFieldDocDetailActivity").info("...=" + describeEdit.getText().toString());
                    intent.putExtra("docid", docId);
                    intent.putExtra("stitus_click", docMode);
                    intent.putExtra("newadd", false);
                    intent.putExtra("swtype", swType);
                    intent.putExtra("allowEditTypeTravel", allowTypeEdit);
                    startActivity(intent);
                }
                break;
            case R.id.rll_travelling:
                if (CommonUtils.isDebounceElapsed()) {
                    // Opens the travel request linked to this document, using travelReqId from the
                    // new-layout header.
                    TravelMainActivity.start(this, travelReqId, "70", false, true);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to the main screen for push-opened documents and closes otherwise. Every key
        // returns false and super is never called.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isMqttMsg) {
                navigateToMain(this);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
