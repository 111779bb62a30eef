/*
 * Shows one LEM report entry: it loads the entry from the server, fills the header fields, builds
 * a tabbed pager of detail lists and a bottom bar of action buttons chosen by whether the screen
 * was opened to approve or by the document's owner. Button taps go through buttonListener, which
 * resets the shared per-action state (checkWarn, nextApp, memoText, transferTo) and then either
 * calls performAction directly or first opens a dialog or a network check whose Handler message
 * leads back into performAction. performAction records opType and posts to the server, and
 * onNetCallBack then acts on the returned datatype: reload, finish, open an approver picker whose
 * result resends the same opType, or resend with checkWarn "0". Local broadcasts from child
 * screens trigger reloads or tab refreshes, and this screen announces its own changes with the
 * "LEMENTRYACTIVITY2024" broadcast.
 */
package com.seltenex.version.rm71_2024.lem.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approve.TransferHelper;
import app.config.AppConfig;
import app.countersign.CountersignConstants;
import app.countersign.network.CountersignRequester;
import app.pr.lookup.PrNetwork;
import ui.popup.ListPopup;

import com.alibaba.fastjson.JSON;
import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.approve.model.LEMReportMainModel;
import com.seltenex.clockinout.tool.ToastHelper;
import com.seltenex.countersignlist.activity.CountersignlistActivity;
import com.seltenex.dialog.ApproveTrailLoader;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproverInfo;
import com.seltenex.model.BaseParseData;
import com.seltenex.model.home.HomeImageBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.purchaser.RollBackInfoModel;
import com.seltenex.purchaser.RollBackListActivity;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.RemoteDataLoader;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.tool.slidingtab.TabKeys;
import com.seltenex.version.lem.api.LemApiPaths;
import com.seltenex.version.expense.fragment4.EquipmentListFragment;
import com.seltenex.version.expense.fragment4.ExpenseListFragment;
import com.seltenex.version.expense.fragment4.MaterialListFragment;
import com.seltenex.version.model.lem.LEMEntryModel;
import com.seltenex.version.rm71_2024.utils.AttachmentListFragment;
import com.seltenex.version.rm71_2024.utils.TabbedPagerFragment;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Implements NetCallBack so the uploads sent by performAction report back to onNetCallBack, and
 * ApproveCallback so approveSubmitter can report a finished approval through onApproved.
 */
public class LemEntryActivity2024 extends BaseActivity implements NetCallBack, ApproveSubmitter.ApproveCallback {

    protected TextView typeLabel, typeText, periodLabel, periodText;
    protected EditText docDescEdit;

    protected LinearLayout topLayout, bottomLayout;
    protected ButtonBar buttonBar;

    /**
     * Read from the intent. It chooses the approver URLs and the approver button set, and only
     * when it is true does readIntentExtras create approveSubmitter, prNetwork and transferHelper,
     * which only the approver actions use.
     */
    protected boolean isApprove;
    /**
     * status, lines and swProject come from the loaded model and are passed to the header screen.
     * For the owner, status "0" or "4" gives Submit and Delete, and "1" gives Unsubmit. docNumber
     * starts from the intent and is replaced by the model value on each load.
     */
    protected String docNumber, docId, status, lines, swProject;
    protected TabbedPagerFragment tabFragment;
    protected RemoteDataLoader dataLoader;
    /**
     * Per-action state. checkWarn is set to "1" on every button tap and to "0" when the server
     * answers datatype "9". signState comes from the signature check message, nextApp from the
     * approver picker, and transferTo from the transfer picker.
     */
    protected String nextApp, signState, checkWarn, memoText, transferTo;
    protected ApproveSubmitter approveSubmitter;
    protected PrNetwork prNetwork;
    protected TransferHelper transferHelper;
    protected String plusSign, todoAction, allowApprove, allowReject, isTransfer, allowCountersign, docEmp, tid,
            wfVersion, strEndorse = "0";
    /**
     * Holds the buttons past the third when there are five or more. showMoreMenu lists them.
     */
    protected List<HomeImageBean> moreItems = new ArrayList<HomeImageBean>();
    protected CountersignRequester countersignRequester;
    protected String dateFormat;

    /**
     * The last action passed to performAction. onNetCallBack and onActivityResult read it to
     * finish or resend that same action.
     */
    protected int opType;

    protected FragmentManager fragmentManager;
    protected int[] tabTitleIds;

    /**
     * Uses the same extra keys that readIntentExtras reads back. docId drives every request this
     * screen makes.
     */
    public static void start(final Context context, final String docId, final String docNumber,
            final boolean isApprove) {
        final Intent intent = new Intent(context, LemEntryActivity2024.class);
        intent.putExtra("docid", docId);
        intent.putExtra("docnumber", docNumber);
        intent.putExtra("isApprove", isApprove);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsReceiver() {
        return true;
    }

    @Override
    protected void registerFilters(final IntentFilter filter) {
        // Each action here has its own branch in onBroadcastReceived.
        filter.addAction("LEMHEADERACTIVITY2024");
        filter.addAction("LEMDETAILACTIVITY2024");
        filter.addAction("ATTACHMENTDETAILACTIVITY2024");
        filter.addAction("LEMDETAILACTIVITY_OTHER2024");
        filter.addAction("RollBackListActivity");
        filter.addAction("COUNTERSIGNLISTACTIVITY");
    }

    @Override
    public void onApproved(final Object data) {
        // Tells the listening screens that the document changed before this one closes.
        sendLocalBroadcast("LEMENTRYACTIVITY2024", 0, null);
        finish();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker returns no data, so the pending action is not resent.
        if (data == null) {
            return;
        }
        // Request 7 is the approver picker opened from onNetCallBack for datatype "2". Once
        // nextApp is chosen, the same opType is sent again, keeping the checkWarn of the earlier
        // attempt.
        if (requestCode == 7) {
            final ApproverInfo approverInfo = data.getExtras().getParcelable("approverInfo");
            // In the 680 and 690 ranges the picker returns the single approver as approverInfo.
            // Otherwise it returns only "nextappmore" (a JSON array of ids), or nothing.
            if (CommonUtils.isBgVersion680Range(this) || CommonUtils.isBgVersion690Range(this)) {
                nextApp = approverInfo.getApprover();
            } else {
                if (data.getExtras().getString("nextappmore") != null) {
                    nextApp = data.getExtras().getString("nextappmore");
                } else {
                    nextApp = "";
                }
            }
            performAction(opType);
        } else if (requestCode == CommonUtil.requestCode) {
            transferTo = data.getExtras().getString("id") != null ? data.getExtras().getString("id") : "";

            CommonUtil.getInstance().updateTitle(data);
            CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.journal_white);
        }
    }

    @Override
    public void onNetCallBack(final String methodname, final String datatype, final JSONObject jobj) {
        // Sent for every result datatype, so other lists refresh even when this screen stays open.
        sendLocalBroadcast("LEMENTRYACTIVITY2024", 0, null);

        // Datatype "0": opType 2 (delete), 5 and 6 (reject) close the screen. Any other action
        // reloads the entry so the new status and buttons show.
        if (TextUtils.equals("0", datatype)) {
            if (opType == 2 || opType == 5 || opType == 6) {
                finish();
            } else {
                loadEntryData();
            }
        } else if (TextUtils.equals("2", datatype)) {
            final List<ApprovesModel> listApp = CommonUtils.parseApproves(jobj);
            final Bundle bundle = new Bundle();
            final Intent intent = new Intent(this, SelectApproverActivity.class);
            bundle.putParcelableArrayList("data", (ArrayList) listApp.get(0).getAppgroups());
            intent.putExtras(bundle);
            startActivityForResult(intent, 7);
        } else if (TextUtils.equals("9", datatype)) {
            checkWarn = "0";
            performAction(opType);
        }
    }

    @Override
    public void onNetCallBackError(final String methodname, final String datatype, final Object errorMsg) {
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request 100: when granted, the attachment tab opens its preview if it is the current
        // tab. When denied, only a denied storage permission in first position shows a toast.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (tabFragment.getCurrentFragment() instanceof AttachmentListFragment) {
                    ((AttachmentListFragment) tabFragment.getCurrentFragment()).openPreview();
                }
            } else if (permissions != null && permissions.length > 0) {
                String value = permissions[0] == null ? "" : permissions[0];
                if (value.equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }

    @Override
    protected void initViews() {
        topLayout = this.findViewById(R.id.ll_top);
        typeLabel = this.findViewById(R.id.tv_typeres);
        typeText = this.findViewById(R.id.tv_type);
        periodLabel = this.findViewById(R.id.tv_periodres);
        periodText = this.findViewById(R.id.tv_period);
        docDescEdit = this.findViewById(R.id.et_docdesc);
        // The description is display-only here. Editing happens in the header screen that opens
        // when topLayout is tapped.
        docDescEdit.setEnabled(false);
        bottomLayout = this.findViewById(R.id.ll_bottombutton);
        buttonBar = new ButtonBar(this, bottomLayout);
        // buttonListener is a field initializer, so it is already set when initViews runs.
        buttonBar.setListener(buttonListener);

        bindClickListeners();
        setLabels();

    }

    private void bindClickListeners() {
        // throttleFirst drops further taps for two seconds, so a double tap opens the header only
        // once. The status, lines and swProject passed in are whatever the last applyEntryModel
        // stored, and they are still unset before the first load finishes.
        RxView.clicks(topLayout).throttleFirst(2L, TimeUnit.SECONDS).subscribe(new Action1<Void>() {

            @Override
            public void call(final Void aVoid) {
                LemHeaderActivity2024.start(LemEntryActivity2024.this, docId, status, lines,
                        swProject,
                        false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.lem_entry_layout;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        // dateFormat must be read before loadEntryData, because applyEntryModel formats the period
        // with it. readIntentExtras must also run first, because the request URL uses docId and
        // isApprove.
        final SharedPreferences prefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");
        dataLoader = RemoteDataLoader.getInstance();
        readIntentExtras();
        loadEntryData();
    }

    @Override
    protected void setupNavBar(NavBarLayout toolbar) {
        navBar = toolbar;
        navBar.setTitle("LEM Report");
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int what, Bundle data) {
        // A changed header or detail reloads the whole entry, which also rebuilds every tab.
        if (TextUtils.equals("LEMHEADERACTIVITY2024", action) ||
                TextUtils.equals("LEMDETAILACTIVITY2024", action)) {
            loadEntryData();
        } else if (TextUtils.equals("LEMDETAILACTIVITY_OTHER2024", action)) {
            // The sign extra picks which list tab reloads, and the current tab must be that list
            // fragment. An unknown or missing sign, or no bundle at all, falls back to a full
            // reload.
            Log.i("tag", "LEMDETAILACTIVITY_OTHER2024==" + 1);
            if (data != null) {
                final String sign = TextUtils.isEmpty(data.getString("sign")) ? "" : data.getString("sign");
                Log.i("tag", "LEMDETAILACTIVITY_OTHER2024==" + sign);
                if (TextUtils.equals("equipment", sign)) {
                    ((EquipmentListFragment) tabFragment.getCurrentFragment()).loadItems();
                } else if (TextUtils.equals("material", sign)) {
                    ((MaterialListFragment) tabFragment.getCurrentFragment()).loadItems();
                } else if (TextUtils.equals("expense", sign)) {
                    ((ExpenseListFragment) tabFragment.getCurrentFragment()).loadItems();
                } else {
                    loadEntryData();
                }
            } else {
                loadEntryData();
            }
        } else if (TextUtils.equals("ATTACHMENTDETAILACTIVITY2024", action)) {
            ((AttachmentListFragment) tabFragment.getCurrentFragment()).loadAttachments();
        } else if (TextUtils.equals(action, "RollBackListActivity")) {
            // A rollback finished in RollBackListActivity, so the lists are notified and this
            // screen closes.
            sendLocalBroadcast("LEMENTRYACTIVITY2024", 0, null);
            finish();
        } else if (TextUtils.equals("COUNTERSIGNLISTACTIVITY", action)) {
            // Countersign changes are passed on to the other lists, then the entry is reloaded to
            // refresh flags and buttons.
            sendLocalBroadcast("LEMENTRYACTIVITY2024", 0, null);
            loadEntryData();
        }

    }

    /**
     * Builds the owner URL first, then replaces it with the approver-config URL when isApprove is
     * set. Only result flag "2" is parsed. Any exception while parsing is swallowed, so a
     * malformed response leaves the screen as it was.
     */
    private void loadEntryData() {
        final ServerUrlBuilder serverUrlBuilder = ServerUrlBuilder.getInstance();
        String url = serverUrlBuilder.buildUrlForDocempFlag(isApprove, this, LemApiPaths.entryPath, "docid",
                docId);
        if (isApprove) {
            url = serverUrlBuilder.buildUrlForApproverConfig(this, LemApiPaths.entryPath, "docid", docId);
        }

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(this), null, new NetCallBack() {
            @Override
            public void onNetCallBack(String action, String flag, JSONObject json) {
                try {
                    if (TextUtils.equals("2", flag)) {
                        final JSONArray array = json.getJSONArray("datas");

                        // Stays null when "datas" is empty, and applyEntryModel returns early on
                        // null.
                        List<LEMEntryModel> entryModels = null;
                        if (array != null && array.length() > 0) {
                            entryModels = new ArrayList<LEMEntryModel>(
                                    JSON.parseArray(array.toString(), LEMEntryModel.class));
                        }
                        applyEntryModel(entryModels);
                    }
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onNetCallBackError(String action, String flag, Object errorMsg) {

            }
        });
    }

    private void readIntentExtras() {
        final Intent intent = getIntent();
        if (intent != null) {
            // A missing extra becomes "", so the requests get an empty docid instead of a null
            // one.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            docNumber = intent.getStringExtra("docnumber") == null ? "" : intent.getStringExtra("docnumber");

            isApprove = intent.getBooleanExtra("isApprove", false);
            if (isApprove) {
                approveSubmitter = new ApproveSubmitter(this, ApproveSubmitter.TYPE_LEM_REPORT,
                        ApproveSubmitter.TYPE_NONE);
                approveSubmitter.setCallback(this);
                // prNetwork reports to handler. The rollback info it loads arrives there as
                // message 108.
                prNetwork = new PrNetwork(this, handler);
                transferHelper = new TransferHelper("");
            }

        }
    }

    private void setLabels() {
        ResourceCache cache = ResourceCache.getInstance(this);
        typeLabel.setText(cache.getString2(R.string.exp_type));
        periodLabel.setText(cache.getString2(R.string.ts_period));
    }

    /**
     * Receives results from the network helpers. It is created with the activity, so its messages
     * run on the main thread and may touch views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // approve trail loaded
                case BaseParseData.APPROVE_TRAIL_OK:
                    try {
                        dismissProgress();
                        final List listTrail = (List) msg.obj;
                        if (listTrail != null) {
                            CommonUtil.getInstance().showApproveTrail(listTrail, LemEntryActivity2024.this);

                        }
                    } catch (Exception e) {

                    }

                    break;

                // signature requirement checked before submitting
                case 36913:
                    // signState "0" needs no signature, so submit runs at once. Any other value
                    // shows the signature dialog. With "2", confirming is blocked until a
                    // signature is drawn. With other values, the user may continue unsigned, and
                    // performAction(1) attaches a file only if one was drawn.
                    if (msg.obj != null) {
                        signState = (String) msg.obj;
                        if (TextUtils.equals("0", signState)) {
                            checkWarn = "1";
                            performAction(1);
                        } else {
                            PromptDialog.getInstance().showSignature(LemEntryActivity2024.this, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.equals("2", signState) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(
                                                ResourceCache.getInstance(LemEntryActivity2024.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        checkWarn = "1";
                                        performAction(1);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);
                        }
                    }
                    break;

                // rollback info loaded before rejecting
                case 108:
                    // An empty swrollback value means a plain reject with a memo through
                    // performAction(6). Otherwise the rollback list opens with that value and the
                    // node name, and it later answers with the "RollBackListActivity" broadcast.
                    if (msg.obj != null) {
                        final RollBackInfoModel rollBackInfoModel = (RollBackInfoModel) msg.obj;
                        final String dataSwitch = rollBackInfoModel.getSwrollback();
                        if (TextUtils.isEmpty(dataSwitch)) {
                            PromptDialog.getInstance().showEditDialog(LemEntryActivity2024.this, "",
                                    new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                            memoText = PromptDialog.getInstance().getContent();
                                            performAction(6);
                                            PromptDialog.getInstance().dismiss();

                                        }
                                    }, null, false);
                        } else {
                            List<String> docNumbers = new ArrayList<String>();
                            docNumbers.add(docNumber);
                            RollBackListActivity.startWithDocNumber(LemEntryActivity2024.this, ApproveSubmitter.TYPE_LEM_REPORT, docNumber, docNumbers, dataSwitch, rollBackInfoModel.getNodename(), tid, "0", docId);
                        }
                    }
                    break;

                // Both codes notify the lists and close this screen.
                case 4871:
                case 4945:
                    sendLocalBroadcast("LEMENTRYACTIVITY2024", 0, null);
                    finish();
                    break;
            }
        }
    };
    /**
     * The view tag's markId is the third HomeImageBean argument given in setupButtons. The reset
     * below keeps an earlier action's approver, memo or transfer target from leaking into this
     * one.
     */
    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(final View view) {
            final SpinnerPopType tile = (SpinnerPopType) view.getTag();
            checkWarn = "1";
            nextApp = "";
            memoText = "";
            transferTo = "";
            switch (tile.getMarkId()) {
                case 18:
                    // 18 is the More button added when five or more buttons exist.
                    showMoreMenu();
                    break;
                case 24:
                    openCountersign();
                    break;
                // Unsubmit needs no confirmation, so it posts directly.
                case 4:
                    performAction(4);
                    break;
                // Delete is only posted after the yes/no dialog is confirmed.
                case 2:
                    PromptDialog.getInstance().showYesNoDialog(LemEntryActivity2024.this, R.string.Message,
                            R.string.tip_delete_cash, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    performAction(2);
                                    PromptDialog.getInstance().dismiss();
                                }

                            }, null, false);
                    break;
                // Approve: this dialog checks AppConfig.signatureMode, not signState. Once
                // allowed, the memo is kept and performAction(5) hands it to approveSubmitter.
                case 5:
                    PromptDialog.getInstance().showConditionalDialog(signState, LemEntryActivity2024.this, "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.equals("2", AppConfig.signatureMode) && !LinePathView.hasSignature) {
                                        ToastHelper.showShortToast(
                                                ResourceCache.getInstance(LemEntryActivity2024.this).getString2(R.string.Public_ToBeAutograph));
                                    } else {
                                        memoText = (PromptDialog.getInstance().getContent() == null ? ""
                                                : PromptDialog.getInstance().getContent());
                                        performAction(5);
                                        PromptDialog.getInstance().dismiss();
                                    }
                                }
                            }, null, false);

                    break;
                case 15:
                    PromptDialog.getInstance().showEditDialog(LemEntryActivity2024.this, "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String memo = (PromptDialog.getInstance().getContent() == null ? ""
                                            : PromptDialog.getInstance().getContent());
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(LemEntryActivity2024.this, CountersignConstants.approveUrl);
                                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
                                    paramMap.put("memo", memo);
                                    paramMap.put("type", ApproveSubmitter.TYPE_LEM_REPORT);
                                    paramMap.put("docid", docId);
                                    countersignRequester.submitApproval(url, paramMap, "LEM", handler);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);

                    break;
                case 10:

                    PromptDialog.getInstance().showEditDialog(LemEntryActivity2024.this, "",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    String memo = (PromptDialog.getInstance().getContent() == null ? ""
                                            : PromptDialog.getInstance().getContent());
                                    String url = ServerUrlBuilder.getInstance().buildUrlForDocempApprover(LemEntryActivity2024.this, CountersignConstants.rejectUrl);
                                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
                                    paramMap.put("memo", memo);
                                    paramMap.put("type", ApproveSubmitter.TYPE_LEM_REPORT);
                                    paramMap.put("docid", docId);
                                    countersignRequester.submitApproval(url, paramMap, "LEM", handler);

                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;


                case 17:
                    performAction(17);
                    break;
                // Reject first loads rollback info. Here docid carries docNumber, and transtype
                // "140" is the same value the trail request uses. Handler message 108 continues
                // the flow.
                case 6:

                    LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();

                    paramMap.put("docid", docNumber);
                    paramMap.put("reqid", "");
                    paramMap.put("transtype", "140");
                    paramMap.put("wfversion", wfVersion);

                    prNetwork.loadRollbackInfo(paramMap);

                    break;
                // Confirming with no target only marks the dialog header with read_stroke. With a
                // target, the transfer posts with an empty reqids array, and its reply goes to
                // handler.
                case 8:
                    CommonUtil.getInstance().showTransferDialog(LemEntryActivity2024.this, transferTo, docEmp, docNumber, ApproveSubmitter.TYPE_LEM_REPORT,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (TextUtils.isEmpty(transferTo)) {
                                        CommonUtil.getInstance().topLayout.setBackgroundResource(R.drawable.read_stroke);
                                    } else {
                                        LinkedHashMap<String, String> paramMap = new LinkedHashMap<String, String>();
                                        paramMap.put("transferto", transferTo);
                                        paramMap.put("memo", CommonUtil.getInstance().getEditText());
                                        paramMap.put("docid", docId);
                                        paramMap.put("reqids", "[]");
                                        paramMap.put("type", ApproveSubmitter.TYPE_LEM_REPORT);

                                        transferHelper.postTransferWithMessage(LemEntryActivity2024.this, paramMap, ApproveSubmitter.TYPE_LEM_REPORT, handler);
                                    }
                                }
                            },
                            null);
                    break;
                // Submit first asks whether a signature is needed, and handler message 36913
                // continues with performAction(1).
                case 1:

                    dataLoader.checkSignature(LemEntryActivity2024.this, handler, "", docId, ApproveSubmitter.TYPE_LEM_REPORT);
                    break;
                case 3:

                    openTrail();


                    break;
                case 23:
                    performAction(23);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only the first row is used. The flag fields must be set before setupButtons, which reads
     * them.
     */
    private void applyEntryModel(final List<LEMEntryModel> data) {
        // Whether the data is null
        if (data == null || data.size() == 0) {
            return;
        }
        LEMEntryModel lemEntryModel = data.get(0);
        status = lemEntryModel.getStatus();
        lines = lemEntryModel.getLines();
        swProject = lemEntryModel.getSwproj();
        docNumber = lemEntryModel.getDocnumber();

        plusSign = lemEntryModel.getPlussign();
        todoAction = lemEntryModel.getTodoaction();
        allowApprove = lemEntryModel.getAllowapprove();
        allowReject = lemEntryModel.getAllowreject();
        isTransfer = lemEntryModel.getIstransfer();
        allowCountersign = lemEntryModel.getAllowcountersign();
        docEmp = lemEntryModel.getDocemp();
        wfVersion = lemEntryModel.getWfversion();
        tid = lemEntryModel.getTid();

        typeText.setText(lemEntryModel.getTypedesc());
        docDescEdit.setText(lemEntryModel.getDocdesc());
        // If either date fails to format, the period is shown as empty instead of the screen
        // failing.
        try {
            final String start = AppUtils.formatDateByIndexOrDefault(this, lemEntryModel.getSdate(), dateFormat);
            final String end = AppUtils.formatDateByIndexOrDefault(this, lemEntryModel.getEdate(), dateFormat);
            periodText.setText(start + " ~ " + end);
        } catch (Exception e) {
            periodText.setText("");
        }
        // setupButtons must run before setStrendorse, because it may change strEndorse to "1".
        setupButtons(lemEntryModel.getShowapptrail());
        lemEntryModel.setStrendorse(strEndorse);

        // Each load builds a new TabbedPagerFragment that replaces the previous one, so every tab
        // starts fresh. commitAllowingStateLoss avoids the IllegalStateException that commit
        // throws if the response arrives after the activity state was saved.
        fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();

        tabFragment = new TabbedPagerFragment<>();
        // expshow "0" leaves out the expense tab
        String keyTabs = TabKeys.lemEntry62024;
        if (TextUtils.equals("0", lemEntryModel.getExpshow())) {
            keyTabs = TabKeys.lemEntry52024;
            tabTitleIds = new int[] { R.string.CIO_Time, R.string.LEM_Equipment, R.string.LEM_Material, R.string.attachments, R.string.PR_Totals };
        } else {
            tabTitleIds = new int[] { R.string.CIO_Time, R.string.LEM_Equipment, R.string.LEM_Material, R.string.expense_documents, R.string.attachments, R.string.PR_Totals };
        }

        final Bundle bundle = new Bundle();
        bundle.putString(TabbedPagerFragment.signKey, keyTabs);
        bundle.putIntArray(TabbedPagerFragment.titleKey, tabTitleIds);
        bundle.putBoolean(TabbedPagerFragment.approveKey, isApprove);
        bundle.putSerializable("datas", lemEntryModel);

        tabFragment.setArguments(bundle);
        ft.replace(R.id.main_content, tabFragment);
        ft.commitAllowingStateLoss();

    }

    /**
     * Clears the earlier buttons and moreItems first, so a reload does not duplicate them. For
     * example, an approver with plusSign "0", isTransfer "1", allowCountersign "1" and trail "1"
     * gets Approve, Reject, Transfer, Endorsement and Trail, which is five, so the bar shows three
     * plus More.
     */
    private void setupButtons(final String permitValue) {
        bottomLayout.removeAllViews();
        bottomLayout.setVisibility(View.VISIBLE);
        moreItems.clear();

        List<HomeImageBean> buttons = new ArrayList<HomeImageBean>();

        if (isApprove) {
            if (TextUtils.equals("1", plusSign)) {
                if (TextUtils.equals("100", todoAction)) {
                    countersignRequester = new CountersignRequester(this);

                    HomeImageBean positive = new HomeImageBean(R.drawable.button_endorse, R.string.Common_Agree, 15);
                    buttons.add(positive);
                    HomeImageBean negative = new HomeImageBean(R.drawable.button_notendorse, R.string.Common_UnAgree, 10);
                    buttons.add(negative);
                } else {
                    strEndorse = "1";
                    PromptDialog.getInstance().showMessageDialog(this, R.string.Message, ResourceCache.getInstance(LemEntryActivity2024.this).getString2(R.string.Common_EndorseMessage), false, 1);
                }
            } else {
                HomeImageBean positive = new HomeImageBean(R.drawable.button_approve, R.string.to_approve, 5);
                buttons.add(positive);
                HomeImageBean negative = new HomeImageBean(R.drawable.button_reject, R.string.to_Reject, 6);
                buttons.add(negative);
                if (TextUtils.equals("1", isTransfer)) {
                    HomeImageBean transfer = new HomeImageBean(R.drawable.button_transferto, R.string.pur_transfer, 8);
                    buttons.add(transfer);
                }

                // Countersign is offered only when plusSign is exactly "0", not merely not "1".
                if (TextUtils.equals("1", allowCountersign) && TextUtils.equals("0", plusSign)) {
                    HomeImageBean countersign = new HomeImageBean(R.drawable.button_endorsement, R.string.Common_Endorsement, 24);
                    buttons.add(countersign);
                }
            }

        } else {
            // For the owner, any status other than "0", "1" or "4" gets no action buttons.
            if (TextUtils.equals("0", status) || TextUtils.equals("4", status)) {
                HomeImageBean submit = new HomeImageBean(R.drawable.button_submit, R.string.submit, 1);
                buttons.add(submit);

                HomeImageBean delete = new HomeImageBean(R.drawable.button_delete, R.string.delete, 2);
                buttons.add(delete);
            } else if (TextUtils.equals("1", status)) {
                HomeImageBean unsubmit = new HomeImageBean(R.drawable.button_unsubmit, R.string.unsubmit, 4);
                buttons.add(unsubmit);
            }
        }

        // Trail is appended last in every mode, so it is the one most likely to move into More.
        if (TextUtils.equals("1", permitValue)) {

            HomeImageBean trail = new HomeImageBean(R.drawable.button_trail, R.string.trail_title, 3);
            buttons.add(trail);

        }

        bottomLayout.setVisibility(View.VISIBLE);
        // Four or fewer buttons all go on the bar. Five or more show the first three plus More, so
        // the bar never holds more than four.
        if (buttons.size() >= 5) {

            for (int i = 0; i < 3; i++) {
                buttonBar.addButton(buttons.get(i).getResId(), buttons.get(i).getCacheId(), buttons.get(i).getImgId());
            }
            buttonBar.addButton(R.string.Common_More, 18, R.drawable.button_more);
            for (int i = 3; i < buttons.size(); i++) {
                // The button combinations above reach five only for approve, reject, transfer,
                // countersign and trail, so moreItems then holds only cacheIds 24 and 3, the two
                // that showMoreMenu handles.
                moreItems.add(new HomeImageBean(buttons.get(i).getImgId(), ResourceCache.getInstance(this).getString2(buttons.get(i).getResId()), buttons.get(i).getCacheId()));
            }

        } else {
            for (int i = 0; i < buttons.size(); i++) {
                buttonBar.addButton(buttons.get(i).getResId(), buttons.get(i).getCacheId(), buttons.get(i).getImgId());
            }
        }
    }

    private void showMoreMenu() {
        ListPopup titlePopup = new ListPopup(this, bottomLayout, "");
        titlePopup.showImageList(moreItems);
        titlePopup.setSelectListener(new ListPopup.ItemSelectListener() {

            @Override
            public void onItemSelected(int cacheId) {
                if (24 == cacheId) {
                    openCountersign();
                } else if (3 == cacheId) {
                    openTrail();
                }
            }
        });
    }

    private void openTrail() {
        // The trail comes back to handler as APPROVE_TRAIL_OK, which closes the progress and shows
        // it.
        ApproveTrailLoader.getInstance().requestTrailData(handler, docNumber, LemEntryActivity2024.this, "140");
    }

    private void openCountersign() {
        CountersignlistActivity.startWithDocNumber(this, docId, docNumber,
                ApproveSubmitter.TYPE_LEM_REPORT);
    }

    private void performAction(final int action) {
        // opType is stored first so that onNetCallBack and onActivityResult can finish or resend
        // this action.
        opType = action;

        // The single slot stays null unless submit has a drawn signature.
        Pair[] files = new Pair[1];
        final ServerUrlBuilder urlBuilder = ServerUrlBuilder.getInstance();
        String path = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        String docId2 = docId != null ? docId : "";
        params.put("docid", docId2);
        // Approve goes through approveSubmitter and returns here, so it never reaches the upload
        // below. The reply comes through onApproved.
        if (action == 5) {
            List<LEMReportMainModel> models = new ArrayList<LEMReportMainModel>();
            LEMReportMainModel model = new LEMReportMainModel();
            model.setDocnumber(docNumber);
            models.add(model);

            approveSubmitter.submit(memoText, models, PromptDialog.getInstance().getCameraFile(), checkWarn, nextApp);
            return;
        } else if (action == 6) {
            path = urlBuilder.buildUrlForApproverConfig(this, "/app/tdl/rejlemreport");
            // docNumber is wrapped as a one-item list. For example, "L001" becomes "[L001]".
            params.put("docids", "[" + docNumber + "]");
            params.put("memo", memoText);

        } else if (action == 4) {
            path = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/lem/unsubmitdoc");
        } else if (action == 2) {
            path = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/lem/deletedoc");

        } else if (action == 1) {
            path = urlBuilder.buildUrlForDocempFlag(isApprove, this, "/app/lem/submitdoc");
        }

        // Submit attaches the signature only when signState is not "0" and one was drawn. nextapp
        // and checkwarn are sent only for submit.
        if (action == 1) {
            if (!TextUtils.equals("0", signState)) {
                if (LinePathView.hasSignature) {
                    files[0] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            }
            params.put("nextapp", nextApp);
            params.put("checkwarn", checkWarn);
        }

        // The request is counted as successful only on the "POST_SUCCESS" code, and its results
        // arrive in onNetCallBack with this activity's opType still set.
        EasyRequest.getInstance().uploadFiles(path, RequestBuilder.create().setParams(params).withSuccessCode("POST_SUCCESS").build(LemEntryActivity2024.this), LemEntryActivity2024.this, null, files);
    }
}
