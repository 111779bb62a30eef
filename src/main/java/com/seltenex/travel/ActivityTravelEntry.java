/*
 * Shows one travel request and drives its workflow. initData reads the launch extras and stored
 * login values, then asks TravelDataService for the request; the replies come back as Messages to
 * handler. handler fills the header, sets currentStatus, builds the bottom tiles and tab fragment,
 * or opens the approver picker. Each bottom tile has a mark id that bottomButtonClickListener maps
 * to submit, delete, unsubmit, approve, reject, transfer, cancel, reopen or a prepayment request.
 * Most replies change currentStatus, rebuild the tiles and tabs, and send the local
 * "ActivityTravelEntry" broadcast. The fields docId, entity, docEmp, reqId and flag must be set
 * before any request is built.
 */
package com.seltenex.travel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.loopj.android.http.RequestParams;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.leave.model.FailDatasModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.SlidingTabFragment2;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.tool.slidingtab.utils.TravelSlidingModel;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.approve.TransferHelper;
import app.approve.ApproveSubmitter;
import app.event.ApproveEvent;
import app.belvatro.event.TaggedValue;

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
import org.json.JSONObject;

public class ActivityTravelEntry extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Tag passed to TaggedLogger for the URL and parameter logs written before each request.
     */
    private String logTag = "ActivityTravelEntry";
    protected TextView reqDateText;
    protected TextView periodText;
    protected TextView docDescText;
    protected RadioGroup tabGroup;
    protected RadioButton locationsRadio;
    protected RadioButton estimateRadio;
    protected RadioButton attachmentsRadio;
    protected LinearLayout headerLayout;
    protected LinearLayout bottomBar;
    /**
     * Copied from a FailDatasModel reply together with the new status.
     */
    protected String showFlow;
    /**
     * "100" means the owner's view, "300" a view with no actions, and any other value the
     * approver's view. It defaults to "100" when the launch extra is missing.
     */
    protected String flag;
    /**
     * Request id taken from the first entry of the reply. Delete, reopen, trail lookup, prepayment
     * and the tab model all read it at the moment they run, so it is null until the request has
     * been bound.
     */
    protected String reqId;
    /**
     * Starts as the signed-in user's docemp and is replaced by the "approver" extra when one is
     * given. It also becomes docEmp when no "docemp" extra exists, and it is sent with a reject.
     */
    protected String approver;
    /**
     * bindTravelEntry appends to this list with addAll. The same list object is handed to every
     * TravelSlidingModel that showSlidingTabs builds.
     */
    protected List<ModelTravelLocation> locations = new ArrayList<>();
    protected TravelDataService requestService;
    protected String docId;
    protected String docEmp;
    protected String entity;
    protected String startDate;
    protected String endDate;
    /**
     * Status as first loaded by bindTravelEntry. currentStatus below is the value that the handler
     * changes after later actions.
     */
    protected String status;
    /**
     * One of the string codes named by the status constants below. updateButtonsByStatus,
     * showSlidingTabs and bindTravelEntry compare it against literal strings.
     */
    protected String currentStatus;
    /**
     * Format index read from the "config" preferences under "dateformat", then passed to AppUtils
     * for every date shown on screen.
     */
    protected String dateFormat = "";
    protected String travelType;
    /**
     * Approver picked in SelectApproverActivity and sent as "nextapp". It is cleared once a submit
     * round finishes, so a later plain submit does not reuse an old choice.
     */
    protected String nextApprover = "";
    protected String approverGroupCode = "";
    /**
     * These codes match the literals used in the switch statements. For example, "0" and "4" both
     * make the tabs editable and show the submit and delete tiles.
     */
    protected final String statusDraft = "0";
    protected final String statusSubmitted = "1";
    protected final String statusApproved = "2";
    protected final String statusRejected = "4";
    protected final String statusToBeCancelled = "5";
    protected final String statusCancelled = "6";
    /**
     * Codes that onCheckedChanged passes to showSlidingTabs for the three radio tabs.
     */
    protected final int tabLocationsCode = 100;
    protected final int tabEstimateCode = 101;
    protected final int tabAttachmentsCode = 102;
    protected TileBar bottomButtonBar;
    /**
     * Set only by the tab listener when tab position 1 is selected. requestCashAmount reads its
     * rows.
     */
    protected TravelEstimateFragment estimateFragment;
    protected String isTransfer;
    /**
     * True when the screen was opened with the "MqttMsg" extra. In that case, back and the nav
     * icon go to the main screen instead of only finishing.
     */
    protected boolean fromMqtt = false;
    /**
     * Default location id and description from the reply, forwarded into the tab model.
     */
    protected String defLocId;
    protected String defLocDesc;
    /**
     * Sent as "checkwarn". The submit tile sets it to "1". The handler sets it to "0" and
     * resubmits when the server answers with a warning code.
     */
    protected String checkWarn = "1";
    /**
     * Sent as "warnmsg". The submit tile resets it to empty.
     */
    protected String warnMsg = "";
    /**
     * Text typed into a PromptDialog. Reject and cancel send it, and it goes to
     * SelectApproverActivity as "contents" in the non-owner approver flow.
     */
    protected String memo;
    private TransferHelper transferHelper;
    /**
     * This field and the project fields below are copied from the reply in bindTravelEntry and
     * passed unchanged into each tab model. A cashAmtVisible of "1" enables the prepayment tile
     * for the owner.
     */
    private String cashDecimal;
    private String cashDisplay;
    private String proj;
    private String projDesc;
    private String fmtProj;
    private String phase;
    private String phaseDesc;
    private String wbs;
    private String wbsDesc;
    private String swWbs;
    private String custom;
    private String customDesc;
    private String pjcRelateds;
    private String cashAmtVisible;
    private LinearLayout employeeLayout;
    private TextView employeeLabel;
    private TextView employeeNameText;
    /**
     * Copy of the "docid" extra, or empty when none was given. It is sent as the only element of
     * the "docids" JSON array in reject and approval parameters.
     */
    private String pendingDocId = "";
    /**
     * employeeCode is the request's docemp from the reply, passed to the transfer dialog.
     * transferTo is the id picked in the transfer target screen, and it is empty until a pick is
     * made.
     */
    private String employeeCode = "", transferTo = "";

    /**
     * The handler is created while the activity is constructed on the main thread, so its cases
     * run there and may change views. Every case starts with dismissProgress so the spinner from
     * initData or an action is closed.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that arrive after the screen began finishing are dropped, so no dialog or
            // view update is attempted on a closing activity.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                case 4965: {
                    try {
                        dismissProgress();
                        int errorCode = msg.arg1;// 显示错误代码 提示错误
                        // The numeric error code travels in arg1 and is shown as is in the error
                        // dialog.
                        CommonUtil.getInstance()
                                .showErrorDialog(ActivityTravelEntry.this, R.string.error, errorCode, R.string.ok);
                    } catch (Exception e) {
                        TaggedLogger.getInstance(logTag).info(e.getMessage());
                    }
                }
                break;
                case 4865: { // 数据获取错误
                    try {
                        dismissProgress();
                        // The message text comes from FailureMsgBean.getDesc. A wrong or null obj
                        // throws inside the try and is ignored, so only the spinner is dismissed.
                        FailureMsgBean msgBean = (FailureMsgBean) msg.obj; // 解析错误提示
                        String errorMsg = msgBean.getDesc();
                        CommonUtil.getInstance()
                                .showMessageDialog(ActivityTravelEntry.this, R.string.error, errorMsg, R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                }
                break;
                case 4408:
                    dismissProgress();
                    if (null != msg.obj) {
                        // obj carries the approval trail list, which CommonUtil renders as a
                        // dialog.
                        List trialModels = (List) msg.obj;
                        CommonUtil.getInstance().showApproveTrail(trialModels, ActivityTravelEntry.this);
                    }
                    break;
                case 4864:
                    dismissProgress();
                    if (null != msg.obj) {
                        // An empty reply list returns without binding, leaving the header blank.
                        // Only element 0 is read.
                        List<ModelTravelEntry> travelEntryModels = (List<ModelTravelEntry>) msg.obj;
                        if (travelEntryModels == null || travelEntryModels.size() == 0) {
                            return;
                        }
                        defLocId = travelEntryModels.get(0).getDeflocid();
                        defLocDesc = travelEntryModels.get(0).getDeflocdesc();
                        // The fields keep the raw server dates here, because bindTravelEntry
                        // formats only its own local copies. The tab model's min and max dates
                        // therefore stay in server format.
                        startDate = travelEntryModels.get(0).getSdate();
                        endDate = travelEntryModels.get(0).getEdate();
                        docId = travelEntryModels.get(0).getDocid();
                        isTransfer = travelEntryModels.get(0).getIstransfer();
                        bindTravelEntry(travelEntryModels);
                    }
                    break;
                case 4912: {
                    dismissProgress();
                    Log.i("tag", "status==" + currentStatus);
                    // "5" goes back to "2" and "1" goes back to "0". For example, a submitted
                    // request ("1") becomes a draft ("0"), so the submit and delete tiles return
                    // and the tabs become editable.
                    if (currentStatus.equals("5")) {
                        currentStatus = "2";

                    } else if (currentStatus.equals("1")) {
                        currentStatus = "0";

                    }
                    updateButtonsByStatus();
                    // The tab fragment is rebuilt after the status change, because showSlidingTabs
                    // reads currentStatus to decide whether the tabs can be edited.
                    showSlidingTabs(tabLocationsCode);
                    locationsRadio.setChecked(true);
                    sendRefreshBroadcast();
                }
                break;
                case 4919: {
                    dismissProgress();
                    Object obj = msg.obj;
                    if (obj != null) {
                        FailDatasModel bean = (FailDatasModel) msg.obj;
                        // The server supplies the new status, so no local mapping is used. The
                        // refresh broadcast is sent even when obj is null.
                        currentStatus = bean.getStatus();
                        showFlow = bean.getShowflow();
                        updateButtonsByStatus();
                        showSlidingTabs(tabLocationsCode);
                        locationsRadio.setChecked(true);

                    }
                    sendRefreshBroadcast();
                    break;
                }
                case 4899:
                case 4945:
                case 4950:
                    // These three codes close the screen after telling listeners to refresh.
                    dismissProgress();
                    sendRefreshBroadcast();
                    finish();
                    break;
                case 4929:
                    dismissProgress();
                    // Forces the draft code "0", then rebuilds the tiles and tabs so the request
                    // can be edited again.
                    currentStatus = "0";
                    updateButtonsByStatus();
                    showSlidingTabs(tabLocationsCode);
                    locationsRadio.setChecked(true);
                    sendRefreshBroadcast();
                    break;

                case 4883:
                    dismissProgress();
                    if (msg.obj != null) {
                        FailDatasModel bean = (FailDatasModel) msg.obj;
                        // Same update as the FailDatasModel case above. It also re-arms the trail
                        // button and clears nextApprover so the next submit starts without a
                        // picked approver.
                        currentStatus = bean.getStatus();
                        showFlow = bean.getShowflow();
                        updateButtonsByStatus();
                        showSlidingTabs(tabLocationsCode);
                        locationsRadio.setChecked(true);

                    }
                    sendRefreshBroadcast();
                    setupTrailButton();
                    nextApprover = "";
                    break;
                case 1557: {
                    dismissProgress();
                    // Resubmits with checkWarn "0", using the approver from the attempt that
                    // produced the warning, then clears nextApprover.
                    checkWarn = "0";
                    submitTravel(nextApprover);
                    nextApprover = "";
                }
                break;

                case 4376:
                    dismissProgress();
                    if (msg.obj == null) {
                        return;
                    }
                    // obj is the list of approvers to choose from. The owner's view waits for
                    // request code 6, which onActivityResult routes to cancelTravel. Other views
                    // use 4386 and pass memo as "contents".
                    if ("100".equals(flag)) {
                        Intent intent = new Intent(ActivityTravelEntry.this, SelectApproverActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) msg.obj);
                        intent.putExtras(b);
                        startActivityForResult(intent, 6);
                    } else {
                        Intent intent = new Intent(ActivityTravelEntry.this, SelectApproverActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) msg.obj);
                        b.putString("contents", memo);
                        intent.putExtras(b);
                        startActivityForResult(intent, 4386);
                    }
                    break;
                case 4375:
                    dismissProgress();
                    if (msg.obj == null) {
                        return;
                    }
                    // Same as the case above, but the owner's request code 7 leads to submitTravel
                    // with the picked approver.
                    if ("100".equals(flag)) {
                        Intent intent = new Intent(ActivityTravelEntry.this, SelectApproverActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) msg.obj);
                        intent.putExtras(b);
                        startActivityForResult(intent, 7);
                    } else {
                        Intent intent = new Intent(ActivityTravelEntry.this, SelectApproverActivity.class);
                        Bundle b = new Bundle();
                        b.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) msg.obj);
                        b.putString("contents", memo);
                        intent.putExtras(b);
                        startActivityForResult(intent, 4386);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Opens one travel request; the extras are the ones initIntentData reads. flag "100" is the
     * owner's view, "300" a view without actions, any other flag the approver's.
     */
    public static void start(Context context, String docId, String flag, String approver) {
        // The "type", "entity" and "docemp" extras are not set here. initIntentData therefore
        // falls back to type "70", the stored entity, and docEmp equal to the resolved approver.
        Intent intent = new Intent(context, ActivityTravelEntry.class);
        intent.putExtra("docid", docId);
        intent.putExtra("flag", flag);
        intent.putExtra("approver", approver);
        context.startActivity(intent);
    }

    private FragmentManager supportFragmentManager = getSupportFragmentManager();

    /**
     * Opts this screen into the base class's broadcast handling. registerFilters supplies the
     * actions and onBroadcastReceived handles them.
     */
    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Each change of checked tab rebuilds the whole fragment. Ids outside the three radios
        // return before any rebuild.
        int tab = tabLocationsCode;
        switch (checkedId) {
            case R.id.rb_locationsres:
                highlightTab(checkedId);
                tab = tabLocationsCode;
                break;
            case R.id.rb_estimateres:
                highlightTab(checkedId);
                tab = tabEstimateCode;
                break;
            case R.id.rb_attachmentsres:
                highlightTab(checkedId);
                tab = tabAttachmentsCode;
                break;
            default:
                return;
        }
        showSlidingTabs(tab);
    }

    /**
     * 高亮标签
     */
    private void highlightTab(int viewId) {
        // The selected radio's text turns white and the other two use q_blue. Calling setChecked
        // on the already checked button leaves the group unchanged.
        switch (viewId) {
            case R.id.rb_locationsres:
                locationsRadio.setChecked(true);
                locationsRadio.setTextColor(Color.WHITE);
                estimateRadio.setTextColor(getResources().getColor(R.color.q_blue));
                attachmentsRadio.setTextColor(getResources().getColor(R.color.q_blue));
                break;
            case R.id.rb_estimateres:
                estimateRadio.setChecked(true);
                locationsRadio.setTextColor(getResources().getColor(R.color.q_blue));
                estimateRadio.setTextColor(Color.WHITE);
                attachmentsRadio.setTextColor(getResources().getColor(R.color.q_blue));
                break;
            case R.id.rb_attachmentsres:
                attachmentsRadio.setChecked(true);
                locationsRadio.setTextColor(getResources().getColor(R.color.q_blue));
                estimateRadio.setTextColor(getResources().getColor(R.color.q_blue));
                attachmentsRadio.setTextColor(Color.WHITE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.ll_header:
                // The debounce check stops a double tap from opening two header screens. The
                // header screen gets currentStatus so it can decide what may be edited.
                if (CommonUtils.isDebounceElapsed()) {
                    ActivityTravelHeader.start(ActivityTravelEntry.this, docId, currentStatus);
                }
                break;
            default:
                break;
        }
    }

    private RequestParams buildApprovalParams(String memo) {
        // Example: pendingDocId "T01" gives docids ["T01"] as a JSON string. nextapp and
        // appgroupcode come from the fields that onActivityResult sets.
        RequestParams params = new RequestParams();
        JSONArray docId = new JSONArray();
        docId.put(pendingDocId);
        params.put("memo", memo);
        params.put("nextapp", nextApprover);
        params.put("appgroupcode", approverGroupCode);
        params.put("docids", docId.toString());

        return params;
    }

    private void confirmDelete() {
        PromptDialog.getInstance().showYesNoDialog(this, R.string.Message, R
                .string.tip_delete_cash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the screen came from an MQTT message, Yes goes to the main screen instead
                // of deleting. The dialog is dismissed in both branches.
                if (getIntent() != null && getIntent().getBooleanExtra("MqttMsg", false)) {
                    navigateToMain(ActivityTravelEntry.this);
                } else {
                    deleteTravel();
                }

                PromptDialog.getInstance().dismiss();

            }
        }, null, false);
    }

    private void deleteTravel() {
        // The base server URL and the token come from the login preferences. The token and the
        // entity are URL-encoded into the query, and the entity is sent encoded again in the body
        // map.
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = url + "/app/travel/delete";
        String logUrl = submit_url;
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        try {
            String encodeToken = URLEncoder.encode(token, "utf-8");
            String encodeEntity = URLEncoder.encode(entity, "utf-8");
            submit_url += "?token=" + encodeToken + "&entity=" + encodeEntity;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> parmas = new LinkedHashMap<String, Object>();
        try {
            parmas.put("entity", URLEncoder.encode(entity, "utf-8"));
            parmas.put("docemp", docEmp);
            parmas.put("reqid", reqId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The log line uses the URL captured before the query was appended, so the token does not
        // appear in the log.
        TaggedLogger.getInstance(logTag).info("submit_url=" + logUrl + "requestParams=" + parmas);
        requestService.sendDelete(handler, parmas, submit_url, ActivityTravelEntry.this);
    }

    private void sendRefreshBroadcast() {
        // Sent only through LocalBroadcastManager, so only receivers in this app process
        // registered for "ActivityTravelEntry" receive it.
        Intent intent = new Intent();
        intent.setAction("ActivityTravelEntry");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private LinkedHashMap buildRejectParams() {
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONArray docId = new JSONArray();
        // This loop runs once and puts pendingDocId into the array.
        for (int i = 0; i < 1; i++) {
            String id = pendingDocId;
            docId.put(id);
        }
        params.put("docids", docId.toString());
        params.put("memo", memo);
        // The entity and approver values are stored already URL-encoded in the map, unlike docids
        // and memo.
        try {
            String encodeEntity = URLEncoder.encode(entity, "utf-8");
            String encodeApprover = URLEncoder.encode(approver, "utf-8");

            params.put("entity", encodeEntity);
            params.put("approver", encodeApprover);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return params;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
        // Both actions are handled in onBroadcastReceived: one updates the period, the other
        // closes the screen.
        filter.addAction("ActivityLocationDetail");
        filter.addAction("ACTIVITYTRAVELENTRY_FINISH");
    }

    public void showCancelButton() {
        // Each show method clears the bar first, so only the tiles for the current status remain.
        // The second number in each addTile call is the mark id that bottomButtonClickListener
        // matches, here 10 for cancel.
        this.bottomBar.removeAllViews();
        this.bottomButtonBar.addTile(R.string.cancel, 10, 0, R.color.White, 0);
    }

    public void showReopenButton() {
        this.bottomBar.removeAllViews();
        this.bottomButtonBar.addTile(R.string.reopen, 13, 0, R.color.White, 0);
    }

    public void showSubmitButtons() {
        this.bottomBar.removeAllViews();
        // Mark ids 1 (submit) and 2 (delete), shown for statuses "0" and "4".
        this.bottomButtonBar.addTile(R.string.submit, 1, 0, R.color.White, 0);
        this.bottomButtonBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
    }

    public void showUnsubmitButton() {
        this.bottomBar.removeAllViews();
        this.bottomButtonBar.addTile(R.string.unsubmit, 4, 0, R.color.White, 0);
    }

    public void requestTravelMain() {
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = url + "/app/travel/findmain";
        String logUrl = submit_url;
        // getTwoValues returns a map keyed "token" and "docemp". Only the token is used here,
        // because docEmp was already resolved from the extras.
        Map<String, String> authInfo = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            String encodeToken = URLEncoder.encode(authInfo.get("token"), "utf-8");
            String encodeEntity = URLEncoder.encode(entity, "utf-8");
            // The token and entity are URL-encoded, but docemp and docid are appended as they are.
            // The reply reaches handler, where an entry list binds the screen.
            submit_url += "?token=" + encodeToken + "&docemp=" + docEmp + "&entity=" + encodeEntity + "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TaggedLogger.getInstance(logTag).info("我得到的submit_url=" + logUrl);
        this.requestService.getTravelEntries(this.handler, submit_url, this);
    }

    public void initIntentData() {
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        // dateFormat must be read before any reply is bound, because every date display uses it.
        dateFormat = sp.getString("dateformat", "");
        String empty = "";
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        // Login docemp is the fallback approver when no "approver" extra exists.
        Map<String, String> twoValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        approver = twoValues.get("docemp");
        Intent _data = getIntent();
        if (null != _data) {
            // An empty docid is used instead of null so the request URLs never contain the text
            // "null" for this value.
            docId = (_data.getStringExtra("docid") == null ? "" : _data.getStringExtra("docid"));
            pendingDocId = (_data.getStringExtra("docid") != null ? _data.getStringExtra("docid") : empty);
            travelType = (_data.getStringExtra("type") == null ? "70" : _data.getStringExtra("type"));
            fromMqtt = _data.getBooleanExtra("MqttMsg", false);
            flag = (_data.getStringExtra("flag") == null ? "100" : _data.getStringExtra("flag"));
            entity = (_data.getStringExtra("entity") != null ? _data.getStringExtra("entity") : url);
            // approver is resolved before docEmp, because docEmp falls back to it. Example:
            // approver extra "E2" with no docemp extra gives docEmp "E2".
            approver = (_data.getStringExtra("approver") == null ? approver : _data.getStringExtra("approver"));
            docEmp = (_data.getStringExtra("docemp") == null ? approver : _data.getStringExtra("docemp"));
            // navBar must already be set by setupNavBar, or this call fails.
            navBar.setIcon(R.drawable.return_arrow_nor_new, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (fromMqtt) {
                        navigateToMain(ActivityTravelEntry.this);
                    } else {
                        ActivityTravelEntry.this.finish();
                    }
                }
            });
            // Type "70", the default, titles the screen as a travel request. Any other type titles
            // it as a cancellation.
            if ("70".equals(travelType)) {
                navBar.setTitle(R.string.travelreq);
            } else {
                navBar.setTitle(R.string.travelcancellation);
            }
            // The trail listener reads reqId when it is tapped, so arming it before the reply
            // arrives is possible. A tap before binding sends a null reqId.
            setupTrailButton();
        }
    }

    public void initLabels() {
        // These label views differ from the value views found in initViews. The radio and employee
        // views used here must already be assigned, which is why initViews calls this last.
        TextView reqDate = (TextView) this.findViewById(R.id.tv_reqdateres);
        TextView period = (TextView) this.findViewById(R.id.tv_periodres);
        TextView docDesc = (TextView) this.findViewById(R.id.tv_docdescres);
        reqDate.setText(ResourceCache.getInstance(this).getString2(R.string.c_requestdate));
        period.setText(ResourceCache.getInstance(this).getString2(R.string.ts_period));
        docDesc.setText(ResourceCache.getInstance(this).getString2(R.string.approve_desc));
        locationsRadio.setText(ResourceCache.getInstance(this).getString2(R.string.locations));
        estimateRadio.setText(ResourceCache.getInstance(this).getString2(R.string.estimate));
        attachmentsRadio.setText(ResourceCache.getInstance(this).getString2(R.string.attachments));
        employeeLabel.setText(ResourceCache.getInstance(this).getString2(R.string.Employee));
    }

    public void rejectTravel() {
        // memo must be set before this call, because buildRejectParams copies it. The reject
        // dialog stores the typed text first.
        LinkedHashMap params = this.buildRejectParams();
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = url;
        Map token = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);

        try {
            String encodeToken = URLEncoder.encode((String) token.get("token"), "utf-8");
            submit_url += "/app/travel/reject?token=" + encodeToken;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.requestService.submitApproval(this.handler, params, submit_url, this);
    }

    public void cancelTravel(String approver) {
        // The memo is read again from the dialog still on screen, and becomes empty when the
        // dialog has no content. The caller passes "" from the cancel tile or the picked approver
        // from request code 6.
        this.memo = PromptDialog.getInstance().getContent() != null ? PromptDialog.getInstance().getContent() : "";
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = url + "/app/travel/cancel";
        String logUrl = submit_url;

        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        try {

            String encodeToken = URLEncoder.encode(token, "utf-8");
            submit_url += "?token=" + encodeToken;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The body carries the encoded entity, the owner docEmp, the doc id, the next approver and
        // the memo. The token travels only in the query.
        LinkedHashMap<String, Object> parmas = new LinkedHashMap<>();
        try {
            parmas.put("docemp", docEmp);
            parmas.put("entity", URLEncoder.encode(entity, "utf-8"));
            parmas.put("docid", docId);
            parmas.put("nextapp", approver);
            parmas.put("memo", memo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TaggedLogger.getInstance(logTag).info("submit_url=" + logUrl + "requestParams=" + parmas);
        this.requestService.cancelTravelRequest(this.handler, parmas, submit_url, this);
    }

    public void reopenTravel() {
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = url + "/app/travel/reopen";
        String logUrl = submit_url;
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        try {
            String encodeToken = URLEncoder.encode(token, "utf-8");
            submit_url += "?token=" + encodeToken;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reopen identifies the request by reqid, not docid.
        LinkedHashMap<String, Object> parmas = new LinkedHashMap<>();
        try {
            parmas.put("docemp", docEmp);
            parmas.put("entity", URLEncoder.encode(entity, "utf-8"));
            parmas.put("reqid", reqId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TaggedLogger.getInstance(logTag).info("submit_url=" + logUrl + "requestParams=" + parmas);

        requestService.reopenTravelRequest(handler, parmas, submit_url, this);
    }

    public void submitTravel(String approver) {
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = url + "/app/travel/submit";
        String logUrl = submit_url;

        CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);
        try {

            String encodeToken = URLEncoder.encode(token, "utf-8");
            // Submit also puts the entity in the query, unlike cancel, reopen and unsubmit.
            submit_url += "?token=" + encodeToken + "&entity=" + URLEncoder.encode(entity, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, Object> parmas = new LinkedHashMap<>();
        try {
            parmas.put("docemp", docEmp);
            parmas.put("entity", URLEncoder.encode(entity, "utf-8"));
            parmas.put("docid", docId);
            parmas.put("nextapp", approver);
            // checkwarn "1" asks the server to check for warnings. When the handler resubmits
            // after a warning, it sends "0".
            parmas.put("checkwarn", checkWarn);
            parmas.put("warnmsg", warnMsg);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TaggedLogger.getInstance(logTag).info("submit_url=" + logUrl + "requestParams=" + parmas);

        this.requestService.submitApproval(this.handler, parmas, submit_url, this);
    }

    public void unsubmitTravel() {
        String url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        String submit_url = url + "/app/travel/unsubmit";
        String logUrl = submit_url;
        CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String token = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, Context.MODE_MULTI_PROCESS);

        try {
            String encodeToken = URLEncoder.encode(token, "utf-8");
            submit_url += "?token=" + encodeToken;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Unsubmit sends only docemp, entity and docid in the body.
        LinkedHashMap<String, Object> parmas = new LinkedHashMap<>();

        try {
            parmas.put("docemp", docEmp);
            parmas.put("entity", URLEncoder.encode(entity, "utf-8"));
            parmas.put("docid", docId);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        TaggedLogger.getInstance(logTag).info("submit_url=" + logUrl + "requestParams=" + parmas);

        this.requestService.unsubmitTravelRequest(this.handler, parmas, submit_url, this);
    }

    public void initListeners() {
        // Only the header row gets this click listener. The radios are wired later in
        // bindTravelEntry, once the data exists.
        this.headerLayout.setOnClickListener(this);
    }

    public void updateButtonsByStatus() {
        // Maps status to tiles: "0" or "4" show submit and delete, "1" or "5" unsubmit, "2"
        // cancel, and "6" reopen. Any other code leaves the bar as it was.
        switch (this.currentStatus) {
            case "0":
            case "4": {
                showSubmitButtons();
                break;
            }
            case "1":
            case "5": {
                showUnsubmitButton();
                break;
            }
            case "2": {
                showCancelButton();
                break;
            }
            case "6": {
                showReopenButton();
                break;
            }
            default: {
                break;
            }
        }
    }

    public void showSlidingTabs(int mem) {
        // Tabs are editable only for draft "0" or rejected "4". Every call builds a new fragment
        // from the current field values and replaces whatever is in frg_main.
        boolean editor = "0".equals(currentStatus) || "4".equals(currentStatus) ? true : false;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        // 初始化title
        int[] title = {R.string.locations, R.string.estimate, R.string.attachments};
        TravelSlidingModel tsm = new TravelSlidingModel();
        tsm.setReqid(reqId);
        tsm.setEditor(editor);
        tsm.setLocationsList(locations);
        tsm.setDeflocid(defLocId);
        tsm.setDeflocdesc(defLocDesc);
        tsm.setMindate(startDate);
        tsm.setMaxdate(endDate);
        tsm.setDocid(docId);
        tsm.setCashdecimal(cashDecimal);
        tsm.setCashdisplay(cashDisplay);
        tsm.setProj(proj);
        tsm.setFmtproj(fmtProj);
        tsm.setProjdesc(projDesc);
        tsm.setPhase(phase);
        tsm.setPhasedesc(phaseDesc);
        tsm.setWbs(wbs);
        tsm.setWbsdesc(wbsDesc);
        tsm.setSwwbs(swWbs);
        tsm.setCustom(custom);
        tsm.setCustomdesc(customDesc);
        tsm.setPjcrelateds(pjcRelateds);
        tsm.setCashamtvisible(cashAmtVisible);
        SlidingTabFragment2 fragment = new SlidingTabFragment2(title, TabKeys.travel, tsm);
        mFragmentTransaction.replace(R.id.frg_main, fragment);
        mFragmentTransaction.commit();
        // The static tab listener is installed only for the owner when the server allows cash
        // amounts. releaseResources sets it back to null.
        if ("100".equals(flag) && TextUtils.equals("1", cashAmtVisible)) {
            SlidingTabFragment2.tabListener = new SlidingTabFragment2.OnTabSelectedListener() {
                @Override
                public void onTabSelected(int position, Object obj) {
                    // The bar is rebuilt first, so the prepayment tile shows only while tab
                    // position 1 is selected. That selection also stores estimateFragment for
                    // requestCashAmount.
                    updateButtonsByStatus();
                    switch (position) {
                        case 1:
                            estimateFragment = (TravelEstimateFragment) obj;
                            bottomButtonBar.addTile(R.string.Travel_CalPrepayment, 22, 0, R.color.White, 0);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }

    public void bindTravelEntry(List<ModelTravelEntry> travelEntryModels) {
        // Only the first entry is used. startDate and endDate here are locals that shadow the
        // fields, so formatting them does not change the raw field values.
        int index = 0;
        ModelTravelEntry entryModel = travelEntryModels.get(index);
        String reqDate = entryModel.getReqdate();
        String startDate = entryModel.getSdate();
        String endDate = entryModel.getEdate();
        String docDesc = entryModel.getDocdesc();
        currentStatus = entryModel.getStatus();
        status = currentStatus;
        reqId = entryModel.getReqid();
        employeeCode = entryModel.getDocemp();
        // Locations are appended to the shared list that later tab models receive.
        locations.addAll(entryModel.getLocations());

        // A date that fails to format stays in its raw form, because the exception is ignored.
        try {
            reqDate = AppUtils.formatDateByIndexOrDefault(this, reqDate, dateFormat);
        } catch (Exception ex) {
        }
        try {
            startDate = AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat);
        } catch (Exception ex) {
        }
        try {
            endDate = AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat);
        } catch (Exception ex) {
        }
        reqDateText.setText(reqDate);
        periodText.setText(startDate + " ~ " + endDate);
        docDescText.setText(docDesc);
        // Only the owner gets status-based tiles. Approver views get their own tiles below.
        if ("100".equals(flag)) {
            updateButtonsByStatus();
        }
        // Draft hides the nav action. Submitted, approved, to-be-cancelled and cancelled requests
        // show the trail button.
        switch (currentStatus) {
            case "0":
                navBar.setActionText(0, null);
                break;
            case "1":
            case "2":
            case "5":
            case "6":
                setupTrailButton();
                break;
            default:
                break;
        }
        if (!"100".equals(flag)) {
            // Approvers get approve (5) and reject (6), plus transfer (8) when the reply's
            // istransfer is "1". Flag "300" shows no tiles, and both non-owner views show the
            // employee row.
            if (!"300".equals(flag)) {
                bottomBar.removeAllViews();
                bottomButtonBar.addTile(R.string.to_approve, 5, 0, R.color.White, 0);
                bottomButtonBar.addTile(R.string.to_Reject, 6, 0, R.color.White, 0);
                if (TextUtils.equals("1", isTransfer)) {
                    bottomButtonBar.addTile(R.string.pur_transfer, 8, 0, R.color.White, 0);
                }
            }
            employeeLayout.setVisibility(View.VISIBLE);
            employeeNameText.setText(entryModel.getDocempname());
        }

        cashDecimal = entryModel.getCashdecimal();
        cashDisplay = entryModel.getCashdisplay();
        proj = entryModel.getProj();
        fmtProj = entryModel.getFmtproj();
        projDesc = entryModel.getProjdesc();
        phase = entryModel.getPhase();
        phaseDesc = entryModel.getPhasedesc();
        wbs = entryModel.getWbs();
        wbsDesc = entryModel.getWbsdesc();
        swWbs = entryModel.getSwwbs();
        custom = entryModel.getCustom();
        customDesc = entryModel.getCustomdesc();
        pjcRelateds = entryModel.getPjcrelateds();
        cashAmtVisible = entryModel.getCashamtvisible();
        // The project fields must be assigned before these two lines. If the check changes,
        // setChecked fires onCheckedChanged, which builds the tab model from those fields. If
        // locations was already checked, no change event fires.
        tabGroup.setOnCheckedChangeListener(this);
        locationsRadio.setChecked(true);
    }

    public void setupTrailButton() {
        navBar.setActionText(R.string.trail_title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trail request uses reqId and travelType as they stand when tapped. The
                // handler shows the returned list.
                if (CommonUtils.isDebounceElapsed()) {
                    requestService.requestTrailData(handler, reqId, ActivityTravelEntry.this, travelType);
                }
            }
        });
    }

    public TileBar.OnTileClickListener bottomButtonClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            // Each tile's tag is a SpinnerPopType whose mark id is the number given to addTile.
            int markId = ((SpinnerPopType) (view.getTag())).getMarkId();
            switch (markId) {
                case 1:
                    // A fresh submit resets the warning state, so checks run again and no old
                    // warning text is sent.
                    checkWarn = "1";
                    warnMsg = "";
                    submitTravel("");

                    break;
                case 2:
                    confirmDelete();
                    break;
                case 4:
                    unsubmitTravel();
                    break;
                case 5:

                    // Approve tile: the dialog's confirm handler copies the typed text into memo
                    // and closes the dialog.
                    PromptDialog.getInstance().showEditDialog(ActivityTravelEntry.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            memo = PromptDialog.getInstance().getContent();
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 6:
                    // Reject tile: memo is set from the dialog before rejectTravel builds its
                    // parameters.
                    PromptDialog.getInstance().showEditDialog(ActivityTravelEntry.this, "", new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            memo = PromptDialog.getInstance().getContent();
                            rejectTravel();
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                case 8:
                    // The transfer dialog posts only after a target was picked. onActivityResult
                    // fills transferTo, and an empty value marks the dialog's top row with a red
                    // outline instead.
                    CommonUtil.getInstance().showTransferDialog(ActivityTravelEntry.this, transferTo,
                            employeeCode, docId, "70", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(transferTo)) {
                                        CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                    } else {
                                        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                                        params.put("transferto", transferTo);
                                        params.put("memo", CommonUtil.getInstance().getEditText());
                                        params.put("docid", docId);
                                        params.put("reqids", "");
                                        params.put("type", travelType);
                                        // reqids is sent empty, and the type is the screen's
                                        // travelType rather than the literal "70" given to the
                                        // dialog.
                                        transferHelper.postTransfer(ActivityTravelEntry.this, params, ApproveSubmitter.TYPE_TRAVEL);
                                        CommonUtil.getInstance().dismissTransferDialog();
                                    }

                                }
                            }, null);
                    break;
                case 10:
                    // Cancel tile: cancelTravel reads the dialog's content itself, so it runs
                    // before the dialog is dismissed.
                    PromptDialog.getInstance().showEditDialog(ActivityTravelEntry.this, "", new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    cancelTravel("");
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false

                    );
                    break;
                case 13:
                    reopenTravel();
                    break;
                case 22:
                    // Shown only while estimate tab position 1 is selected. See the tab listener
                    // in showSlidingTabs.
                    requestCashAmount();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 外勤预支金额
     */
    private void requestCashAmount() {
        // Nothing is sent until tab position 1 has been selected (estimateFragment set) and the tab
        // holds rows.
        if (estimateFragment == null || estimateFragment.getEstimates() == null || estimateFragment.getEstimates().size() <= 0) {
            return;
        }
        // Collects the line numbers of the checked rows. Example: rows 1, 2 and 3 with 1 and 3
        // checked give items "[1,3]". With no rows checked, "[]" is still sent.
        JSONArray arr = new JSONArray();
        for (ModelTravelEstimate md : estimateFragment.getEstimates()) {
            if (md.isSelect()) {
                arr.put(md.getLineno());
            }
        }

        // The URL builder supplies the server path for the current docemp, and reqId identifies
        // the request.
        String url2 = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/travel/cashamt");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("reqid", reqId);
        params.put("items", arr.toString());

        EasyRequest.getInstance().uploadFiles(url2, RequestBuilder.create().setParams(params).build(this), new NetCallBack() {
            @Override public void onNetCallBack(String url, String code, JSONObject object) {
                try {
                    // Only code "0" posts a TaggedValue on EventBus for other components to react
                    // to. Error replies and exceptions in this callback are ignored.
                    if (TextUtils.equals("0", code)) {
                        EventBus.getDefault().post(new TaggedValue<>(null, TaggedValue.MAIN_CODE_TYPE, 0));
                    }
                } catch (Exception ex) {

                }
            }

            @Override public void onNetCallBackError(String url, String errorMsg, Object backData) {

            }
        }, null);
    }

    @Override
    protected void releaseResources() {
        // Pairs with the register in initViews. Clearing the static tab listener stops it from
        // keeping a reference to this activity.
        EventBus.getDefault().unregister(this);
        SlidingTabFragment2.tabListener = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 7 comes from the owner's approver pick and submits with that approver,
        // storing it in nextApprover for a possible resubmit after a warning.
        if (requestCode == 7) {
            if (data == null) {
                return;
            }
            nextApprover = ((ApproverInfo) data.getExtras().getParcelable("approverInfo")).getApprover();
            this.submitTravel(nextApprover);
        } else if (requestCode == 6) {
            if (data == null) {
                return;
            }
            String topApprover = ((ApproverInfo) data.getExtras().getParcelable("approverInfo")).getApprover();
            cancelTravel(topApprover);
        } else if (requestCode == 4386) {
            if (data == null) {
                return;
            }
            // Request code 4386 stores the chosen approver and group code for approval parameters,
            // and reads the memo returned in "contents".
            ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            this.nextApprover = approverInfo.getApprover();
            approverGroupCode = approverInfo.getAppgroupcode();
            String memo = data.getExtras().getString("contents", "");
            buildApprovalParams(memo);
        } else if (requestCode == CommonUtil.requestCode) {
            if (data == null) {
                return;
            }

            // The transfer target id becomes "" when none came back. The dialog title and border
            // are reset to show the pick.
            transferTo = data.getExtras().getString("id") == null ? "" : data.getExtras().getString("id");
            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataSynEvent(ApproveEvent event) {
        // Only the transfer tag is handled: listeners refresh and the screen closes, because the
        // request now belongs to someone else.
        if (event == null) {
            return;
        }
        String tag = event.getTag();
        if (TextUtils.equals(ApproveEvent.TRANSFER_ACTION, tag)) {
            sendRefreshBroadcast();
            this.finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here without calling super. It ends in navigateToMain for MQTT launches
        // and in finish otherwise, and the method returns false for every key.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (fromMqtt) {
                    navigateToMain(ActivityTravelEntry.this);
                } else {
                    this.finish();
                }
                break;

            default:
                break;
        }
        return false;

    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in releaseResources, so onDataSynEvent receives events
        // only while the screen exists.
        EventBus.getDefault().register(this);
        reqDateText = (TextView) this.findViewById(R.id.tv_reqdate);
        periodText = (TextView) this.findViewById(R.id.tv_period);
        docDescText = (TextView) this.findViewById(R.id.tv_docdesc);
        tabGroup = (RadioGroup) this.findViewById(R.id.tab);
        locationsRadio = (RadioButton) this.findViewById(R.id.rb_locationsres);
        estimateRadio = (RadioButton) this.findViewById(R.id.rb_estimateres);
        attachmentsRadio = (RadioButton) this.findViewById(R.id.rb_attachmentsres);
        headerLayout = (LinearLayout) this.findViewById(R.id.ll_header);
        employeeLayout = (LinearLayout) this.findViewById(R.id.ll_employee);
        employeeLabel = (TextView) this.findViewById(R.id.tv_employeeres);
        employeeNameText = (TextView) this.findViewById(R.id.tv_employee);
        bottomBar = (LinearLayout) this.findViewById(R.id.ll_bottombutton);
        // The TileBar draws its tiles into bottomBar, which is why each show method clears
        // bottomBar before adding tiles.
        bottomButtonBar = new TileBar(this, bottomBar);
        bottomButtonBar.setListener(bottomButtonClickListener);
        initListeners();
        initLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_entry_layout;
    }

    @Override
    protected void initData(Bundle _bundle) {
        // The progress spinner stays up until a handler case dismisses it.
        showProgress(this);
        // The service and transfer helper must exist before initIntentData arms the trail button
        // and before any tile can be tapped. initIntentData must run before requestTravelMain,
        // because the URL needs entity, docEmp and docId.
        requestService = new TravelDataService();
        transferHelper = new TransferHelper(ApproveSubmitter.TYPE_TRAVEL);
        initIntentData();
        requestTravelMain();
    }

    @Override
    protected void setupNavBar(NavBarLayout _navBar) {
        // initIntentData and bindTravelEntry use navBar, so this must have run before initData.
        this.navBar = _navBar;
        this.navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String _action, int _resultCode, Bundle _data) {
        if (_action.equals("ActivityLocationDetail")) {
            if (_data == null) {
                return;
            }
            // A missing date becomes an empty string, so the period label shows " ~ " rather than
            // "null".
            String fromdate = _data.getString("fromdate") == null ? "" : _data.getString("fromdate");
            String todate = _data.getString("todate") == null ? "" : _data.getString("todate");

            try {
                fromdate = AppUtils.formatDateByIndexOrDefault(this, fromdate, dateFormat);
            } catch (Exception ex) {
            }
            try {
                todate = AppUtils.formatDateByIndexOrDefault(this, todate, dateFormat);
            } catch (Exception ex) {
            }

            periodText.setText(fromdate + " ~ " + todate);
            // The fields are then rebuilt from the displayed strings with formatDateByIndex. The
            // next showSlidingTabs passes them on as the tab model's min and max dates.
            startDate = AppUtils.formatDateByIndex(this, fromdate, dateFormat);
            endDate = AppUtils.formatDateByIndex(this, todate, dateFormat);
        } else if (_action.equals("ACTIVITYTRAVELENTRY_FINISH")) {
            // Another screen can close this one by sending this action.
            this.finish();
        }
    }
}
