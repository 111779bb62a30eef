/*
 * Loads one expense document from the server, binds its header into the screen and builds a bottom
 * action bar from the document flags, openMode and field permissions. The views found by initViews
 * must exist before initData(Bundle) runs, since it touches nonReimLayout and its loadDocument
 * call needs the token, entity, docemp and docid read by the private initData. Replies come back
 * through the handler, which binds the header and replaces the main content with a two-tab
 * fragment. Bar buttons start submit, delete, unsubmit, limit, trail and tax requests, and their
 * outcomes broadcast list refresh actions and then reload or leave. Submit may pass through a
 * message screen, a signature check, an approver picker and a warning confirmation, which share
 * approver, checkWarn, warnMsg, submissionMsg and submitFlag.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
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

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.activity.expense.action.ExpenseAction;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.ExpenseDocOperationParseData;
import com.seltenex.model.ExpenseReceiptsList;
import com.seltenex.model.ExpenseReceiptsListDetails;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.ExpenseDetailModel;
import com.seltenex.travel.activity.TravelMainActivity;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.approve.ApproveSubmitter;
import app.form.keys.FormKeys;
import ui.popup.ListPopup;
import app.cache.lookup.ResourceCache;

import org.greenrobot.eventbus.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;

/**
 * Shows one expense document with a report tab and an attachments tab, and drives submit,
 * unsubmit, delete, limit, tax calculation and trail. openMode decides which document actions are
 * offered, and fromMqtt sends every exit through navigateToMain instead of finish.
 */
public class ExpenseSubmitListActivity extends BaseActivity implements OnClickListener {

    /**
     * Tag under which submitDocument logs its request.
     */
    private String logTag = "ExpenseSubmitListActivity";
    protected TextView expTypeLabel;
    protected TextView travelLabel;
    protected TextView periodLabel;
    protected TextView reimLabel;
    protected TextView nonReimLabel;
    private TextView docNumView;
    private EditText docDescEdit;
    private TextView docDateView;
    private TextView docTotalView;
    protected EditText docDescInput;
    /**
     * bindDocument picks the bottom buttons from this value. 0 offers submit, delete and tax
     * calculation, 1 offers unsubmit, and 2 offers none of these. A successful submit sets it to 1
     * and a successful unsubmit sets it to 0. It is also sent to the detail screen as
     * "stitus_click".
     */
    private int openMode = 0; // 0: draft, 1: submitted, 2: read-only
    /**
     * Shared instance that sends the find, submit, unsubmit, delete and tax requests, each handed
     * this activity's handler.
     */
    private ExpenseDocOperationParseData docOperationData = ExpenseDocOperationParseData.getInstance();
    protected FragmentManager fragmentManager;
    protected int[] tabTitles;
    /**
     * Header list from the latest load reply. The trail button reads getDocid() from its first
     * element, so trail needs at least one bound reply.
     */
    private List<ExpenseReceiptsList> receiptsList;
    /**
     * Starts empty and is replaced by each detail-list message. The header message copies whatever
     * list is held at that moment into the tab model.
     */
    private List<ExpenseReceiptsListDetails> detailList = new ArrayList<ExpenseReceiptsListDetails>();
    /**
     * Empty until SelectApproverActivity returns a choice. Every later submit, whether a warning
     * confirmation or a signature retry, sends this same value as nextapp.
     */
    private String approver = "";
    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomButtonAdapter;
    protected RelativeLayout typeLayout;
    protected RelativeLayout travelLayout;
    protected LinearLayout newVersionLayout;
    protected LinearLayout arrowLayout;
    protected LinearLayout descLayout;
    protected LinearLayout docTitleLayout;
    private NavBarLayout navBar;
    private String docId;
    private String docDate;
    private String docEmp = "";
    private String docDesc;
    private String totalAmount;
    protected String expType;
    protected String travelReqId;
    private String entity = "";
    private String token = "";
    protected TextView travelReqView;
    protected String pmFlag;
    protected String swTrReq;
    protected String swLimit;
    protected String swType;
    protected String budgetType = "";
    protected String pjcLevel = "";
    private String docStatus;
    protected LinearLayout arrowLayout2;
    protected TextView expTypeView;
    protected TextView periodView;
    protected RelativeLayout reimLayout;
    protected TextView reimView;
    protected RelativeLayout nonReimLayout;
    protected TextView nonReimValue;
    /**
     * Set by both save broadcasts. While true, bindDocument shows savedDesc and savedDate instead
     * of the server's description and date.
     */
    private boolean fromAdapter = false;
    private String savedDesc = "";
    private String savedDate = "";
    protected String optionalFields = "";
    protected boolean fromMqtt = false;
    protected boolean isOnline;
    /**
     * A fresh submit sends checkWarn "1" with an empty warnMsg. Confirming a server warning sets
     * checkWarn to "0" and keeps the warning's msg, and the resubmit sends both back.
     */
    protected String checkWarn = "1", warnMsg = "", submissionMsg;
    private String dateFormat;
    private String reimbCurrency;
    private String formattedDate;
    protected String swGlBudget = "";
    protected String swQuantity = "";
    protected String swProjBudget = "";
    protected String showTrail;
    protected String calcTaxFlag = "0";
    /**
     * Chosen once in findViews from stored preferences. It decides which of bindDocument's two
     * branches fills the header.
     */
    protected boolean showTravel;
    /**
     * Filled by bindDocument with the actions that do not fit on the bar. The More popup (action
     * 18) shows them.
     */
    private ArrayList<HomeImageBean> extraButtons = new ArrayList<HomeImageBean>();
    protected boolean limitPermitted;
    protected String swRb;
    protected String nonRbBy;
    /**
     * Starts true and turns false as soon as a loaded header has at least one detail row. It is
     * passed to the detail screen as allowEditTypeTravel.
     */
    private boolean allowEditType = true;
    protected String specifiedSubMsg;
    protected String swOpFl1;
    /**
     * Set from the signature-check reply. "0" submits without a signature, "2" refuses to submit
     * until a signature is drawn, and any other non-zero value shows the pad but lets the submit
     * go on without one.
     */
    protected String submitFlag = "0";
    protected String creditSwitch;

    /**
     * Takes every reply keyed by message code. Once the activity is finishing, messages are
     * dropped so that no view or fragment transaction is touched after close.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // Detail rows are only stored here. They reach the tabs when the header message
                // builds the model.
                case 2310:
                    detailList = (List<ExpenseReceiptsListDetails>) msg.obj;
                    if (detailList == null) {
                        break;
                    }
                    break;
                // Header reply. The first element carries the document-wide switches: trail,
                // exchange rate, GL and project budget, and quantity. bindDocument runs before the
                // model is built, so fields it sets, such as expType, pmFlag and docStatus, are
                // current in the model.
                case 2309:
                    String exchangerate = "";
                    receiptsList = (List<ExpenseReceiptsList>) msg.obj;
                    if (receiptsList != null && receiptsList.size() > 0) {
                        showTrail = receiptsList.get(0).getShowapptrail();
                        bindDocument(receiptsList);
                        exchangerate = receiptsList.get(0).getEnablerate();
                        swGlBudget = receiptsList.get(0).getSwglbudget();
                        swProjBudget = receiptsList.get(0).getSwprojbudget();
                        swQuantity = receiptsList.get(0).getSwquantity();
                        // A document with at least one detail line keeps allowEditType false from
                        // here on. Nothing in this class sets it back to true after findViews.
                        if (receiptsList.get(0).getReceiptsListDetails() != null
                                && receiptsList.get(0).getReceiptsListDetails().size() > 0) {
                            allowEditType = false;
                        }
                    }
                    // An empty or null reply leaves the previous tab fragment and bound views in
                    // place.
                    if (receiptsList == null || receiptsList.size() == 0) {
                        break;
                    }
                    ExpenseDetailModel model = new ExpenseDetailModel();
                    model.setListDetails(detailList);
                    model.setDocid(docId);
                    model.setoPEN_PENDING_APPROVED(openMode);
                    model.setDocemp(docEmp);
                    model.setPmflag(pmFlag);
                    model.setExptype(expType);
                    model.setMqttMsg(fromMqtt);
                    model.setDocstatus(docStatus);
                    model.setReimcurr(reimbCurrency);
                    model.setEnablerate(exchangerate);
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
                    model.setNonrbby(receiptsList.get(0).getNonrbby());
                    model.setSwrb(receiptsList.get(0).getSwrb());
                    // only drafts are editable, and not while approving from a push message
                    model.setEditor(openMode == 0 && !(fromMqtt && "2".equals(docStatus)));
                    // replace, not add, so each reload swaps in a fresh two-tab fragment carrying
                    // the new model instead of stacking another one.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.replace(R.id.main_content, new SlidingTabFragment(tabTitles, TabKeys.EXPENSE_DOC, model));
                    ft.commit();

                    break;

                // Unsubmit succeeded. A push-opened screen leaves; otherwise the list is told
                // through a local broadcast and the document reloads, with openMode reset to 0 so
                // the draft buttons return.
                case 1093:
                    if (fromMqtt) {
                        navigateToMain(ExpenseSubmitListActivity.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("EXPENSEDOCLIST_UNSUBMIT");
                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity.this).sendBroadcast(intent);
                        loadDocument();
                        openMode = 0;
                    }
                    break;
                // Reloads the document with no change of mode and no broadcast.
                case 4866:
                    loadDocument();

                    break;
                // Delete succeeded. The list is notified and the screen closes rather than
                // reloading.
                case 2307:
                    if (fromMqtt) {
                        navigateToMain(ExpenseSubmitListActivity.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("EXPENSEDOCLIST_DELETE");
                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity.this).sendBroadcast(intent);
                        finish();
                    }
                    break;
                // Submit succeeded. openMode is set to 1 before loadDocument so the next bind
                // offers unsubmit. submissionMsg is cleared on both paths so a later submit does
                // not resend the old message.
                case 1808:
                    if (fromMqtt) {
                        navigateToMain(ExpenseSubmitListActivity.this);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("EXPENSEDOCLIST_SUBMIT");
                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity.this).sendBroadcast(intent);
                        openMode = 1;
                        loadDocument();
                    }
                    submissionMsg = "";

                    break;

                // Failure reply. The server's description is shown in a non-cancelable dialog.
                // Pressing OK sends the same submit broadcast so the list refreshes, then leaves
                // without retrying.
                case 4617:
                    FailureMsgBean bean = (FailureMsgBean) msg.obj;
                    String message = bean.getDesc();
                    CommonUtil.getInstance().showMessageDialog(ExpenseSubmitListActivity.this, R.string.error, message,
                            R.string.ok, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (fromMqtt) {
                                        navigateToMain(ExpenseSubmitListActivity.this);
                                    } else {
                                        Intent intent = new Intent();
                                        intent.setAction("EXPENSEDOCLIST_SUBMIT");
                                        LocalBroadcastManager.getInstance(ExpenseSubmitListActivity.this).sendBroadcast(intent);
                                        finish();
                                    }
                                }
                            }, false);

                    break;
                // Signature-check reply. A null payload does nothing. "0" submits at once; any
                // other value opens the signature pad, whose confirm button decides as described
                // at submitFlag.
                case 36913:
                    Object flag = msg.obj;
                    if (flag != null) {
                        submitFlag = (String) flag;
                        if (TextUtils.equals("0", submitFlag)) {
                            // With swOpFl1 "0" no message screen ran, so the warning state is
                            // reset here. On the other path, onActivityResult already reset it
                            // before the check.
                            if ("0".equals(swOpFl1)) {
                                checkWarn = "1";
                                warnMsg = "";
                            }
                            submitDocument(approver);
                        } else {
                            PromptDialog.getInstance().showSignature(ExpenseSubmitListActivity.this, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Example: submitFlag "2" with an empty pad only shows a toast
                                    // and keeps the dialog open. "1" with an empty pad submits
                                    // without a file.
                                    if (TextUtils.equals("2", submitFlag) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast((ResourceCache.getInstance(ExpenseSubmitListActivity.this)
                                                .getString(R.string.Public_ToBeAutograph)));
                                    } else {
                                        if ("0".equals(swOpFl1)) {
                                            checkWarn = "1";
                                            warnMsg = "";
                                        }
                                        submitDocument(approver);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);

                        }

                    }
                    break;
                // Shows the list carried by this message through CommonUtil.showApproveTrail. A
                // null payload is ignored.
                case 4408:
                    Object errors = msg.obj;
                    if (errors != null) {
                        CommonUtil.getInstance().showApproveTrail((List) errors, ExpenseSubmitListActivity.this);
                    }
                    break;
                // Warning reply. desc is split into dialog items and msg is kept in warnMsg.
                // Confirming resubmits with checkWarn "0" and the same approver. Closing the
                // dialog any other way leaves the state as it was.
                case 1557:
                    FailureMsgBean warnbean = (FailureMsgBean) msg.obj;
                    String desc = warnbean.getDesc();
                    warnMsg = warnbean.getMsg();
                    PromptDialog.getInstance().splitAndAddItems(desc);
                    PromptDialog.getInstance().showYesNoDialog(ExpenseSubmitListActivity.this, R.string.Message,
                            PromptDialog.unsetValue,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    checkWarn = "0";
                                    submitDocument(approver);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                // Approver candidates. An empty list returns with nothing shown. A choice comes
                // back in onActivityResult as request code 1 and is submitted there.
                case 1800:
                    List<ApproverInfo> beans = (List<ApproverInfo>) msg.obj;
                    if (beans.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent(ExpenseSubmitListActivity.this, SelectApproverActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) beans);
                    bundle.putString("docdesc", docDesc);
                    bundle.putString("date", docDate);
                    bundle.putString("docid", docId);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);

                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void initViews() {
        // findViews must run first: setLabels writes to label fields that findViews assigns, and
        // initData reads nothing from views.
        findViews();
        setLabels();
        initData();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.expensesubmitlistactivity_layout;
    }

    /**
     * Field 10006 decides limitPermitted, which bindDocument requires before it adds the limit
     * button. Field 10002 shows or hides the non-reimbursable row. A show value of "0" hides and
     * any other value shows. If a field is absent, limitPermitted stays false and the row keeps
     * its layout visibility.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        fragmentManager = getSupportFragmentManager();
        tabTitles = new int[] {R.string.expreport, R.string.attachments};
        List<FieldPermission> fields = PermissionUtils.getFieldPermissions(this,
                FormKeys.expHeaderOffice);
        for (FieldPermission field : fields) {
            if (TextUtils.equals("10006", field.getId())) {
                if (TextUtils.equals("0", field.getShow())) {
                    limitPermitted = false;
                } else {
                    limitPermitted = true;
                }
            } else if (TextUtils.equals("10002", field.getId())) {
                if (TextUtils.equals("0", field.getShow())) {
                    nonReimLayout.setVisibility(View.GONE);
                } else {
                    nonReimLayout.setVisibility(View.VISIBLE);
                }
            }
        }
        // Loads after the permission pass so the first bind sees limitPermitted. bindDocument may
        // still hide nonReimLayout afterwards through nonRbBy and swRb.
        loadDocument();
    }

    /**
     * The back arrow follows the same exit rule as the hardware back key: a screen opened from a
     * push message leaves through navigateToMain instead of finish.
     */
    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.expense_documents);
        navBar.setIcon(R.drawable.return_arrow_nor_new,
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (fromMqtt) {
                            navigateToMain(ExpenseSubmitListActivity.this);
                        } else {
                            finish();
                        }
                    }
                });
    }

    /**
     * Both save actions switch to draft mode and capture the description and date currently on
     * screen, so bindDocument shows those instead of the server values. fromAdapter is never set
     * back to false in this class, so every later bind keeps using the saved values. Each branch
     * that reloads also hands a refresh ExpenseAction to EventBus.
     */
    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle data) {
        if (action.equals("ExpenseSubmitListAdapter")) {
            fromAdapter = true;
            openMode = 0;
            savedDesc = docDescEdit.getText().toString();
            savedDate = docDateView.getText().toString();
            loadDocument();
            EventBus.getDefault().post(new ExpenseAction(ExpenseAction.refreshAction, ""));
        } else if (action.equals("TYPE_ONCLICK_SAVE")) {
            fromAdapter = true;
            openMode = 0;
            savedDesc = docDescEdit.getText().toString();
            savedDate = docDateView.getText().toString();
            loadDocument();
            EventBus.getDefault().post(new ExpenseAction(ExpenseAction.refreshAction, ""));
        } else if (action.equals("OptionalFieldDocDetailActivity")) {
            // The edited description and date are written straight into the views, and fromAdapter
            // is left as it is. These values stay on screen until the reload reply is bound again.
            docDesc = data.getString("docdesc", "");
            String docdate = data.getString("docdate", "");
            docDescEdit.setText(docDesc);
            docDateView.setText(docdate);
            loadDocument();
            EventBus.getDefault().post(new ExpenseAction(ExpenseAction.refreshAction, ""));
        } else if ("EXPENSEENTRY_FINISH".equals(action)) {
            finish();
        }
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    /**
     * Must list exactly the actions onBroadcastReceived branches on. An action added to one and
     * not the other is either never received or received and ignored.
     */
    @Override
    protected void registerFilters(IntentFilter filter) {
        filter.addAction("ExpenseSubmitListAdapter");
        filter.addAction("TYPE_ONCLICK_SAVE");
        filter.addAction("OptionalFieldDocDetailActivity");
        filter.addAction("EXPENSEENTRY_FINISH");
    }

    /**
     * Reads login values, the entity and the intent extras that every request URL needs. It has to
     * run before the first loadDocument call.
     */
    private void initData() {

        isOnline = CommonUtil.isOnline(this);
        Map<String, String> serverConfig = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null,
                Context.MODE_MULTI_PROCESS);
        String entityKey = CookieUtil.EntityKeys.entityKey;
        entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey,
                Context.MODE_MULTI_PROCESS);
        token = serverConfig.get("token");
        docEmp = serverConfig.get("docemp");
        Intent intent = getIntent();
        if (intent != null) {
            docId = intent.getStringExtra("docid");
            // For a screen opened from a push message, the intent's docemp and entity replace the
            // stored ones, so every request uses the employee and entity named in the message.
            fromMqtt = intent.getBooleanExtra("MqttMsg", false);
            // Defaults to draft mode (0) when the extra is absent.
            openMode = intent.getIntExtra("OPEN_PENDING_APPROVED", 0);
            if (fromMqtt) {
                docEmp = intent.getStringExtra("docemp");
                entity = intent.getStringExtra("entity");
            }
            // Missing pmflag or swtrreq extras become empty strings. bindDocument later overwrites
            // swTrReq, and in the travel branch pmFlag as well, from the document.
            pmFlag = intent.getStringExtra("pmflag") == null ? "" : intent
                    .getStringExtra("pmflag");
            swTrReq = intent.getStringExtra("swtrreq") != null ? intent
                    .getStringExtra("swtrreq") : "";
        }
        // swOpFl1 "0" makes submit go straight to the signature check; any other value first
        // asks for a submission message through request 274.
        swOpFl1 = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName,
                CookieUtil.ExpenseMsgKeys.swOpFl1Key, Context.MODE_MULTI_PROCESS);
        specifiedSubMsg = CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseMsgKeys.prefFileName,
                CookieUtil.ExpenseMsgKeys.specifiedSubmsgKey, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Fills the header from the first element and rebuilds the bottom bar on every call. A null or
     * empty list returns at once, keeping whatever was shown before.
     */
    private void bindDocument(List<ExpenseReceiptsList> receiptsList) {
        if (receiptsList == null || receiptsList.size() == 0) {
            return;
        }
        // Clearing both the bar and the overflow list keeps repeated reloads from piling up
        // duplicate buttons.
        extraButtons.clear();
        bottomButtonLayout.removeAllViews();
        List<HomeImageBean> list = new ArrayList<>();
        // A stored currency value of "0" shows amounts bare. Any other value appends the
        // reimbursement currency, so "120.50" with "USD" is shown as "120.50 USD".
        String exp = CookieUtil.getPreferenceValue(this, CookieUtil.SingleCurrencyKeys.prefFileName,
                CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
        dateFormat = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString(
                "dateformat", "");
        docDesc = receiptsList.get(0).getDocdesc();
        totalAmount = receiptsList.get(0).getTotalamt();
        swLimit = receiptsList.get(0).getSwlimit();
        swType = receiptsList.get(0).getSwtype();
        budgetType = receiptsList.get(0).getPjcbudgettype();
        pjcLevel = receiptsList.get(0).getPjclevel();
        calcTaxFlag = receiptsList.get(0).getIscalctax();
        swRb = receiptsList.get(0).getSwrb();
        nonRbBy = receiptsList.get(0).getNonrbby();
        creditSwitch = receiptsList.get(0).getCreditswitch();
        // With nonRbBy "1", swRb "1" hides the non-reimbursable row and swRb "0" hides the
        // reimbursable row. Any other combination leaves both rows as they were.
        if (TextUtils.equals("1", nonRbBy)) { // nonrbby =1
            if (TextUtils.equals("1", swRb)) {  // swrb=1
                nonReimLayout.setVisibility(View.GONE); // nonrb layout gone
            } else if (TextUtils.equals("0", swRb)) { // swrb=0
                reimLayout.setVisibility(View.GONE); // rb layout gone
            }
        }
        // The type row is made visible here and never hidden again by this method.
        if ("1".equals(swType) && showTravel) {
            typeLayout.setVisibility(View.VISIBLE);
        }

        bottomButtonLayout.removeAllViews();
        // The action ids added below (1 submit, 2 delete, 4 unsubmit, 12 limit, 17 tax, 3 trail)
        // are the ones buttonClickListener switches on.
        switch (openMode) {
            case 0:
                list.add(new HomeImageBean(R.drawable.button_submit, R.string.submit, 1));
                list.add(new HomeImageBean(R.drawable.button_delete,
                        R.string.delete, 2));
                break;
            case 1:
                list.add(new HomeImageBean(R.drawable.button_unsubmit, R.string.unsubmit, 4));
                break;
        }
        if ("1".equals(swLimit) && limitPermitted) {
            list.add(new HomeImageBean(R.drawable.button_limit, R.string.limit, 12));
        }

        if (TextUtils.equals("1", calcTaxFlag) && openMode == 0) {
            list.add(new HomeImageBean(R.drawable.button_calctax, R.string.EXP_CalcTax, 17));
        }

        if (TextUtils.equals("1", showTrail)) {
            list.add(new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3));
        }

        // Fewer than five actions are placed directly on the bar. With five, the first three go on
        // the bar, followed by More (18), and the rest go to extraButtons. Example: a draft with
        // limit, tax and trail gives submit, delete and limit on the bar, with tax and trail in
        // the popup.
        if (list.size() == 0) {
            bottomButtonLayout.setVisibility(View.GONE);
        } else {
            bottomButtonLayout.setVisibility(View.VISIBLE);
            if (list.size() < 5) {
                for (int i = 0; i < list.size(); i++) {
                    bottomButtonAdapter.addButton(list.get(i).getResId(),
                            list.get(i).getCacheId(),
                            list.get(i).getImgId());
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    bottomButtonAdapter.addButton(list.get(i).getResId(), list.get(i).getCacheId(),
                            list.get(i).getImgId());
                }
                if (list.size() == 4) {
                    bottomButtonAdapter.addButton(list.get(3).getResId(), list.get(3).getCacheId(),
                            list.get(3).getImgId());
                } else {
                    bottomButtonAdapter.addButton(R.string.Common_More, 18,
                            R.drawable.button_more);
                    for (int i = 3; i < list.size(); i++) {
                        // This constructor takes the image id, the resolved text and the action id
                        // in that order. The action id is what onItemSelected later compares with
                        // 17 and 3.
                        extraButtons.add(new HomeImageBean(list.get(i).getImgId(),
                                ResourceCache.getInstance(this).getString(list.get(i).getResId()),
                                list.get(i).getCacheId()));
                    }
                }
            }
        }

        String startdate = receiptsList.get(0).getStartdate();
        String enddate = receiptsList.get(0).getEnddate();
        // If a date cannot be formatted, the raw server string stays and is shown as it is.
        try {
            startdate = AppUtils.formatDateByIndexOrDefault(this, startdate, dateFormat);
        } catch (Exception e) {
        }
        try {
            enddate = AppUtils.formatDateByIndexOrDefault(this, enddate, dateFormat);
        } catch (Exception e) {
        }
        // The document's own switch replaces the value taken from the intent.
        swTrReq = receiptsList.get(0).getSwtrreq();
        // This branch refreshes type, travel, pmFlag and currency from the document. docId,
        // docDate and docStatus keep the values they already hold.
        if (showTravel) {
            expType = receiptsList.get(0).getExptype();
            String exptypedesc = receiptsList.get(0).getExptypedesc();
            String travelreqdesc = receiptsList.get(0).getTravelreqdesc();
            travelReqId = receiptsList.get(0).getTravelreqid();
            pmFlag = receiptsList.get(0).getPmflag();
            reimbCurrency = receiptsList.get(0).getReimbcurr();
            expTypeView.setText(exptypedesc);

            periodView.setText(startdate + " ~ " + enddate);
            // Only the travel row's visibility depends on swTrReq in the end, because the lines
            // after this block make the description row visible in both cases.
            if ("0".equals(swTrReq)) {
                descLayout.setVisibility(View.VISIBLE);
                travelLayout.setVisibility(View.GONE);
                docDescInput.setText(docDesc);
            } else {
                descLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.VISIBLE);
                travelReqView.setText(travelreqdesc);
                // Underlined to mark the travel request as tappable; rll_travelling opens it in
                // onClick.
                travelReqView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            }
            descLayout.setVisibility(View.VISIBLE);
            docDescInput.setText(docDesc);
            if (!exp.equals("0")) {
                reimView.setText(totalAmount + " " + reimbCurrency);
                nonReimValue.setText(receiptsList.get(0).getNonreimbursabletotals()
                        + " " + reimbCurrency);
            } else {
                reimView.setText(totalAmount);
                nonReimValue.setText(receiptsList.get(0).getNonreimbursabletotals());
            }
        } else {
            // This branch takes docId, date, status and optional-field settings from the document
            // and fills the number, description, date and total views.
            docId = receiptsList.get(0).getDocid();
            docDate = receiptsList.get(0).getDate();
            reimbCurrency = receiptsList.get(0).getReimbcurr();
            docStatus = receiptsList.get(0).getDocstatus();
            optionalFields = receiptsList.get(0).getSwoptionalfields();
            docNumView.setText(docId);
            // Drafts put the saved description into the field as text, while modes 1 and 2 show it
            // only as a hint. docDate is parsed back from the saved on-screen date so it matches
            // what is shown.
            if (fromAdapter) {
                if (openMode == 0) {
                    docDescEdit.setText(savedDesc);
                } else if (openMode == 1 || openMode == 2) {
                    docDescEdit.setHint(savedDesc);
                }
                docDescEdit.setEllipsize(TextUtils.TruncateAt.END);
                docDateView.setText(savedDate);
                docDate = AppUtils.formatDateByIndex(this, savedDate, dateFormat);
            } else {
                if (openMode == 0) {
                    docDescEdit.setText(docDesc);
                } else if (openMode == 1 || openMode == 2) {
                    docDescEdit.setHint(docDesc);
                }
                docDescEdit.setEllipsize(TextUtils.TruncateAt.END);
                // Formatted with the stored date format, falling back to the raw value as the
                // method name suggests; the result is kept in formattedDate.
                formattedDate = AppUtils.formatDateByIndexOrDefault(this, docDate, dateFormat);
                docDateView.setText(formattedDate);
            }
            if (exp.equals("0")) {
                docTotalView.setText(totalAmount);
            } else {
                docTotalView.setText(totalAmount + " " + reimbCurrency);
            }
            if (openMode == 0) {
                if (!docStatus.equals("0") &&
                        !docStatus.equals("9") &&
                        !docStatus.equals("4")) {
                    docDescEdit.setCursorVisible(false);
                    docDescEdit.setEnabled(false);
                }
            } else if (openMode == 1 || openMode == 2) {
                docDescEdit.setCursorVisible(false);
                docDescEdit.setEnabled(false);
            }
            // The description is edited through the detail screen reached by these layouts, and
            // the field itself always ends disabled here.
            arrowLayout.setVisibility(View.VISIBLE);
            docTitleLayout.setOnClickListener(this);
            docDescEdit.setCursorVisible(false);
            docDescEdit.setEnabled(false);
            if ("0".equals(swTrReq)) {
                descLayout.setVisibility(View.VISIBLE);
                travelLayout.setVisibility(View.GONE);
            } else {
                descLayout.setVisibility(View.GONE);
                travelLayout.setVisibility(View.VISIBLE);
            }
            descLayout.setVisibility(View.VISIBLE);
            docDescInput.setText(docDesc);
            expTypeView.setText(receiptsList.get(0).getExptypedesc());
            docDescInput.setText(docDesc);
            travelReqView.setText(receiptsList.get(0).getTravelreqdesc());
            periodView.setText(startdate + " ~ " + enddate);

            if (!exp.equals("0")) {
                reimView.setText(totalAmount + " " + reimbCurrency);
                nonReimValue.setText(receiptsList.get(0).getNonreimbursabletotals()
                        + " " + reimbCurrency);
            } else {
                reimView.setText(totalAmount);
                nonReimValue.setText(receiptsList.get(0).getNonreimbursabletotals());
            }
        }
    }

    /**
     * Sets the localized label texts.
     */
    private void setLabels() {
        TextView docNumLabel = (TextView) findViewById(R.id.expesne_doc_num);
        TextView docDateLabel = (TextView) findViewById(R.id.expesne_doc_date);
        TextView docTotalLabel = (TextView) findViewById(R.id.expesne_doc_total);
        docNumLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.ts_doc_num));
        docDateLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.doc_date));
        docTotalLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.expense_total));
        expTypeLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.exp_type));
        travelLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.travelreq));
        periodLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.ts_period));
        reimLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.reimbursable_totals));
        nonReimLabel.setText(ResourceCache.getInstance(this)
                .getString(R.string.non_reimbursable_totals));

    }

    private void findViews() {
        // Views are looked up once here and reused by every bind.
        docNumView = (TextView) findViewById(R.id.expesne_doc_nums);
        docDescEdit = (EditText) findViewById(R.id.expesne_doc_describes);
        docDateView = (TextView) findViewById(R.id.expesne_doc_dates);
        docTotalView = (TextView) findViewById(R.id.expesne_doc_totals);
        docTitleLayout = (LinearLayout) findViewById(R.id.ll_exp_doctitle);
        arrowLayout = (LinearLayout) findViewById(R.id.ll_jiantou);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // Read from the same preference file as the expense type code used for showTravel just
        // below.
        String travelswtrreq = CookieUtil.getPreferenceValue(this,
                CookieUtil.ExpenseTypeKeys.prefFileName,
                CookieUtil.ExpenseTypeKeys.swTrReqKey, Context.MODE_MULTI_PROCESS);
        // showTravel is true unless the stored expense type code equals "622201" or the stored SWTRREQ is
        // "0".
        showTravel = !"622201".equals
                (CookieUtil.getPreferenceValue(this, CookieUtil.ExpenseTypeKeys.prefFileName,
                        CookieUtil.ExpenseTypeKeys.expTypeCodeKey,
                        Context.MODE_MULTI_PROCESS)) && !TextUtils.equals("0",
                travelswtrreq);
        newVersionLayout = (LinearLayout) findViewById(R.id.ll_newversion_swtrreq);
        arrowLayout2 = (LinearLayout) findViewById(R.id.ll_jiantou2);
        expTypeView = (TextView) findViewById(R.id.tv_type);
        expTypeLabel = (TextView) findViewById(R.id.tv_typeres);
        docDescInput = (EditText) findViewById(R.id.et_desc);
        descLayout = (LinearLayout) findViewById(R.id.ll_desc);
        typeLayout = (RelativeLayout) findViewById(R.id.rllType);
        travelReqView = (TextView) findViewById(R.id.tv_travelling);
        travelLabel = (TextView) findViewById(R.id.tv_travellingres);
        travelLayout = (RelativeLayout) findViewById(R.id.rll_travelling);
        periodView = (TextView) findViewById(R.id.tv_period);
        periodLabel = (TextView) findViewById(R.id.tv_periodres);
        reimLayout = (RelativeLayout) findViewById(R.id.rll_reim);
        reimView = (TextView) findViewById(R.id.tv_reim);
        reimLabel = (TextView) findViewById(R.id.tv_reimres);
        nonReimLayout = (RelativeLayout) findViewById(R.id.rll_nonreim);
        nonReimLabel = (TextView) findViewById(R.id.tv_nonreimres);
        nonReimValue = (TextView) findViewById(R.id.tv_nonreim);

        // The old title row stays hidden while the newer row takes clicks. Both open the same
        // detail screen in onClick.
        docTitleLayout.setVisibility(View.GONE);
        newVersionLayout.setVisibility(View.VISIBLE);
        newVersionLayout.setOnClickListener(this);
        travelLayout.setOnClickListener(this);
        arrowLayout2.setOnClickListener(this);
        // The bar adds its buttons into bottomButtonLayout and reports taps to
        // buttonClickListener.
        bottomButtonAdapter = new ButtonBar(this, bottomButtonLayout);
        bottomButtonAdapter.setListener(buttonClickListener);
        docDescEdit.setEnabled(false);
        docDescInput.setEnabled(false);
        allowEditType = true;
    }

    /**
     * The base URL comes from stored preferences. Token and entity go URL-encoded in the query,
     * while docemp and docid go in the form body. UTF-8 is a charset every Java platform supports,
     * so the catch is not expected to run.
     */
    private void deleteDocument() {
        String bookurl = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, bookurl, bookurl,
                Context.MODE_MULTI_PROCESS)
                + "/app/exp/deletedoc";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", docEmp);
        requestParams.add("docid", docId);
        docOperationData.expensendeletesuccess(handler, url, requestParams, this);
    }

    /**
     * Called on start, after unsubmit and submit success, on message 4866 and by each reload
     * broadcast. Unlike the POST requests, every value travels in the query string.
     */
    private void loadDocument() {
        String bookurl = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, bookurl, bookurl,
                Context.MODE_MULTI_PROCESS)
                + "/app/exp/finddoc";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8")
                    + "&docemp=" + URLEncoder.encode(docEmp, "utf-8")
                    + "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        docOperationData.getdocexpenselist(handler, url, this);
    }

    /**
     * Every submit path in this class ends here: the first tap, the message screen, the approver
     * choice, the signature pad and the warning confirmation. Each path reuses the shared
     * approver, checkWarn, warnMsg and submissionMsg.
     */
    private void submitDocument(String approver) {

        if (openMode == 0) {
            // Only drafts take the description from the field. Other modes keep the last bound
            // docDesc.
            docDesc = docDescEdit.getText().toString();
        }
        // The displayed date is parsed back with dateFormat, which bindDocument sets. A submit
        // before the first bind would use a null format.
        docDate = AppUtils.formatDateByIndex(this, docDateView.getText().toString(), dateFormat);
        String bookurl = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, bookurl, bookurl,
                Context.MODE_MULTI_PROCESS)
                + "/app/exp/submitdoc";
        // logged without the token query
        String logUrl = url;
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", docEmp);
        requestParams.add("docid", docId);
        requestParams.add("nextapp", approver);
        requestParams.put("submissionmsg", submissionMsg);
        requestParams.put("checkwarn", checkWarn);
        requestParams.put("warnmsg", warnMsg);
        try {
            // The drawn signature is attached as a multipart file only when the check asked for
            // one and a signature exists. If attaching throws, the submit goes ahead without the
            // file.
            if (!TextUtils.equals("0", submitFlag) && LinePathView.hasSignature) {
                requestParams.setForceMultipartEntityContentType(true);
                requestParams.put("file", PromptDialog.getInstance().getCameraFile(), "multipart/form-data");
            }
        } catch (Exception e) {
        }
        TaggedLogger.getInstance(logTag).info("submit_url=" + logUrl + "requestParams=" +
                requestParams);
        docOperationData.expensesubmitsuccess(handler, url, requestParams,
                this);
    }

    /**
     * Unsubmit needs only docemp and docid and asks for no confirmation.
     */
    private void unsubmitDocument() {
        String bookurl = CookieUtil.LoginKeys.loginUrlKey;
        String url = CookieUtil.getPreferenceValue(this, bookurl, bookurl,
                Context.MODE_MULTI_PROCESS)
                + "/app/exp/unsubmit";
        try {
            url += "?token=" + URLEncoder.encode(token, "utf-8")
                    + "&entity=" + URLEncoder.encode(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams requestParams = new RequestParams();
        requestParams.add("docemp", docEmp);
        requestParams.add("docid", docId);
        docOperationData.expenseunsubmitsuccess(handler, url, requestParams,
                this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Approver picked. Choosing one restarts the submit with a fresh warning state. A null
        // result returns early without calling super.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (data == null) {
                return;
            } else {
                ApproverInfo mApprover = data.getExtras().getParcelable("approverInfo");
                approver = mApprover.getApprover();
                checkWarn = "1";
                warnMsg = "";
                submitDocument(approver);
            }
        } else if (requestCode == 274) {
            if (data == null) {
                return;
            } else {
                submissionMsg = data.getExtras().getString("typedesc", "");
                checkWarn = "1";
                warnMsg = "";
                RemoteDataLoader.getInstance().checkSignature(ExpenseSubmitListActivity.this, handler, expType, docId,
                        ApproveSubmitter.TYPE_EXPENSE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each bar button carries a SpinnerPopType whose action id was set in bindDocument.
     */
    public ButtonBar.OnButtonClickListener buttonClickListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {
            // The tag's mark id is the action id given in bindDocument. The More button uses 18.
            SpinnerPopType tag = (SpinnerPopType) v.getTag();
            switch (tag.getMarkId()) {
                case 1:
                    // swOpFl1 "0" skips the message screen and goes straight to the signature
                    // check. Other values first open the message dialog with the current
                    // description, whose result arrives as request 274.
                    if (TextUtils.equals("0", swOpFl1)) {
                        RemoteDataLoader.getInstance().checkSignature(ExpenseSubmitListActivity.this,
                                handler, expType, docId, ApproveSubmitter.TYPE_EXPENSE);
                    } else {
                        Intent intent = new Intent(ExpenseSubmitListActivity.this,
                                OptionalFieldSubmitDialogActivity.class);
                        intent.putExtra("typedesc", docDesc);
                        startActivityForResult(intent, 274);
                    }
                    break;
                case 2:
                    // Deletion is confirmed first. Cancelling sends nothing.
                    PromptDialog.getInstance().showYesNoDialog(ExpenseSubmitListActivity.this, R.string.Message,
                            R.string.tip_delete_cash,
                            new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    deleteDocument();
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);

                    break;
                case 4:
                    unsubmitDocument();
                    break;
                case 12:
                    // Passes the budget and quantity switches from the last header reply and the
                    // budget type and level from the last bind.
                    Intent limitintent = new Intent(ExpenseSubmitListActivity.this, LimitActivity.class);
                    limitintent.putExtra("docid", docId);
                    limitintent.putExtra("swglbudget", swGlBudget);
                    limitintent.putExtra("swprojbudget", swProjBudget);
                    limitintent.putExtra("pjcbudgettype", budgetType);
                    limitintent.putExtra("pjclevel", pjcLevel);
                    limitintent.putExtra("swquantity", swQuantity);
                    startActivity(limitintent);
                    break;
                case 3:
                    // Reads the id from the first element of the last header reply, not from
                    // docId.
                    ApproveTrailLoader.getInstance().requestTrailData(handler,
                            receiptsList.get(0).getDocid(), ExpenseSubmitListActivity.this,
                            "1");
                    break;
                case 18:
                    // Shown only when five actions exist, so the popup holds tax calculation and
                    // trail, the two ids onItemSelected handles.
                    final ListPopup popView = new ListPopup(
                            ExpenseSubmitListActivity.this,
                            bottomButtonLayout, "");
                    popView.showImageList(extraButtons);
                    popView.setSelectListener(new ListPopup.ItemSelectListener() {
                        @Override
                        public void onItemSelected(int resId) {
                            if (17 == resId) {
                                String calctaxurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                                        ExpenseSubmitListActivity.this,
                                        "/app/exp/doccalctax");
                                LinkedHashMap<String, String> param = new LinkedHashMap<>();
                                param.put("docid", docId);
                                docOperationData.getCalctax(handler, calctaxurl, param,
                                        ExpenseSubmitListActivity.this);

                            } else if (3 == resId) {
                                ApproveTrailLoader
                                        .getInstance()
                                        .requestTrailData(handler,
                                                receiptsList.get(0)
                                                        .getDocid(),
                                                ExpenseSubmitListActivity.this, "1");
                            }
                        }
                    });
                    break;
                case 17:
                    // The tax URL is built with the docemp by ServerUrlBuilder, and only docid
                    // goes in the parameter map. This matches the popup's tax item above.
                    String calctaxurl = ServerUrlBuilder.getInstance().buildUrlForDocemp(ExpenseSubmitListActivity.this,
                            "/app/exp/doccalctax");
                    LinkedHashMap<String, String> param = new LinkedHashMap<>();
                    param.put("docid", docId);
                    docOperationData.getCalctax(handler, calctaxurl, param,
                            ExpenseSubmitListActivity.this);
                    break;
                default:
                    break;
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same exit rule as the navigation arrow. The method returns
        // false for every key, including back after it has been handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromMqtt) {
                navigateToMain(ExpenseSubmitListActivity.this);
            } else {
                finish();
            }
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // The detail and travel screens open only while the network is available. Otherwise the
        // tap does nothing.
        switch (v.getId()) {
            case R.id.ll_exp_doctitle:
            case R.id.ll_newversion_swtrreq:
            case R.id.ll_jiantou2:
                if (CommonUtil.isNetworkAvailable()) {
                    // The detail screen gets the current mode and the document switches. Its saves
                    // come back as the broadcasts handled in onBroadcastReceived.
                    Intent intent = new Intent(ExpenseSubmitListActivity.this, ExpenseOptionalFieldDocDetailActivity.class);
                    TaggedLogger.getInstance("OptionalFieldDocDetailActivity").info("..." +
                            "=" + docDescEdit.getText().toString());
                    intent.putExtra("docid", docId);
                    intent.putExtra("stitus_click", openMode);
                    intent.putExtra("newadd", false);
                    intent.putExtra("swtype", swType);
                    intent.putExtra("allowEditTypeTravel", allowEditType);
                    intent.putExtra("nonrbby", nonRbBy);
                    intent.putExtra("swrb", swRb);
                    intent.putExtra("creditswitch", creditSwitch);
                    startActivity(intent);
                }
                break;
            case R.id.rll_travelling: // travel
                if (CommonUtil.isNetworkAvailable()) {
                    // Opens the travel request whose id bindDocument last stored in travelReqId.
                    TravelMainActivity.start(ExpenseSubmitListActivity.this,
                            travelReqId, "70", false, true);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
