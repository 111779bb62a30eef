/*
 * Runs the approve list for LEM reports. renderItems receives each loaded page of
 * LEMReportMainModel items from ApproveListBase, preselects them through initSelection and shows
 * them in a LemReportAdapter, while item taps and the nav-bar select-all action keep
 * selectedModels matched to each model's selected flag. confirmApprove and confirmReject require a
 * selection, read a memo from an edit dialog and then call submitApprove or submitReject, which
 * post the document numbers to the approve or reject endpoint. On code "0" the list is broadcast
 * and reloaded from the first page, and codes "2" and "9" are forwarded on EventBus as an
 * ApproveEvent. Selection, memo and select-all state are fields shared across all these calls.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.approve.model.LEMReportMainModel;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.version.rm71_2024.lem.activity.LemEntryActivity2024;
import app.approval.adapter.LemReportAdapter;
import app.event.ApproveEvent;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Presenter class for LEM Report Approve List.
 */
public class LemReportApprovePresenter extends ApproveListBase  {
    /**
     * Path of the reject endpoint, resolved through ServerUrlBuilder in submitReject; approve uses
     * a literal path instead.
     */
    public static String REJECT_LEM_REPORT_URL = "/app/tdl/rejlemreport";
    private LemReportAdapter adapter;
    /**
     * Select-all label, which pairs with selectAll. UnselectAll marks the all-selected state, in
     * which initSelection preselects incoming items.
     */
    private int selectLabelRes = R.string.UnselectAll;
    /**
     * Starts true, so the first loaded page is preselected.
     */
    private boolean selectAll = true;
    /**
     * Models sent on approve or reject. They are held alongside each model's selected flag, which
     * the adapter draws.
     */
    private List<LEMReportMainModel> selectedModels = new ArrayList<>();
    /**
     * Dialog comment, stored just before a submit and sent as the memo parameter.
     */
    private String memo;
    /**
     * Reject-comment mode, read once from preferences. "1" warns and "2" blocks when the memo is
     * empty; any other value rejects directly.
     */
    private String rejectCommentMode = "";
    private Context mContext;
    private PromptDialog dialogHelper;

    public LemReportApprovePresenter(Context context, String listKey) {
        // The approve type handed to the base is always AppConfig.approve_lemr for this list.
        super(context, AppConfig.approve_lemr);
        this.mContext = context;
        this.listKey = listKey;
        this.dialogHelper = PromptDialog.getInstance();
        this.rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName,
                CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Initialize selection based on conditions like plussign and version.
     */
    private void initSelection(List<LEMReportMainModel> items) {
        // Preselection happens only in the all-selected state, where selectAll is true. Example on
        // a server outside the 680 and 690 ranges: three models with plussign "0", "0" and "1"
        // leave the first two selected and in selectedModels, and the third unselected.
        if (selectLabelRes == R.string.UnselectAll && items != null && items.size() > 0) {
            for (LEMReportMainModel model : items) {
                // On servers in the 680 or 690 range every item takes the selectAll flag and joins
                // selectedModels whatever its plussign. Otherwise only plussign "0" is
                // preselected; any other plussign is shown unselected and stays out of
                // selectedModels.
                if (CommonUtils.isBgVersion680Range(mContext) || CommonUtils.isBgVersion690Range(mContext)) {
                    model.setSelected(selectAll);
                } else if (TextUtils.equals("1", model.getPlussign())) {
                    model.setSelected(false);
                    continue;
                } else {
                    model.setSelected(selectAll);
                    if (!TextUtils.equals("0", model.getPlussign())) {
                        model.setSelected(false);
                        continue;
                    }
                }

                selectedModels.add(model);
            }
        }
        // Runs for null or empty pages too, so the nav-bar action always shows the current label.
        toggleSelectAll();
    }

    /**
     * Broadcasts, then reloads from the first page. The same sequence follows a successful approve
     * or reject.
     */
    public void reload() {
        sendApproveBroadcast(mContext);
        resetPaging();
        getTag();
    }

    /**
     * Returns the live selection list itself, not a copy.
     */
    public List<LEMReportMainModel> getSelectedModels() {
        return selectedModels;
    }

    /** Approve submission */
    public void submitApprove(String appUrl, String appGroupCode) {
        // Each selected model adds its document number to the docids JSON array; for example,
        // numbers D1 and D2 give ["D1","D2"]. The memo has already been set by the dialog before
        // this runs.
        String uploadUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext, "/app/tdl/aprlemreport");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedModels.size(); i++) {
            jsonArray.put(selectedModels.get(i).getDocnumber());
        }
        params.put("docids", jsonArray.toString());
        params.put("memo", memo);
        // appgroupcode is empty when the call comes from confirmApprove.
        params.put("appgroupcode", appGroupCode);

        EasyRequest.getInstance().uploadFiles(uploadUrl,
                RequestBuilder.create().setParams(params).build(mContext),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String url, String responseCode, final JSONObject response) {
                        // Code "0": broadcast and reload from the first page.
                        if (TextUtils.equals("0", responseCode)) {
                            sendApproveBroadcast(mContext);
                            resetPaging();
                            getTag();
                        } else if (TextUtils.equals("2", responseCode)) {
                            // Code "2" forwards the app groups of the first parsed entry under
                            // ItemUsageApprovePage.APPROVE_SUCCESS_TAG. The list is not reloaded
                            // in this case.
                            List<ApprovesModel> approvesModels = CommonUtils.parseApproves(response);
                            EventBus.getDefault().post(new ApproveEvent(approvesModels.get(0).getAppgroups(), ItemUsageApprovePage.APPROVE_SUCCESS_TAG, 0));
                        } else if (TextUtils.equals("9", responseCode)) {
                            // Code "9" posts SIGN_9_APP. Other codes, and the empty error
                            // callback, change nothing.
                            EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                        }
                    }

                    @Override
                    public void onNetCallBackError(String requestUrl, String responseCode, Object data) {

                    }
                }, null);
    }

    /** Confirm and submit approve action */
    public void confirmApprove() {
        // An empty selection shows a toast and sends nothing.
        if (selectedModels == null || selectedModels.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        dialogHelper.showEditDialog(mContext, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null dialog content becomes an empty memo. It is stored before submitApprove,
                // which reads the field.
                memo = (dialogHelper.getContent() == null) ? "" : dialogHelper.getContent();
                submitApprove("", "");
                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /** Reject submission */
    private void submitReject() {
        // Sends the same docids and memo as approve, without a group code. It is private, so it is
        // reached only through confirmReject.
        String uploadUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext, REJECT_LEM_REPORT_URL);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedModels.size(); i++) {
            jsonArray.put(selectedModels.get(i).getDocnumber());
        }
        params.put("docids", jsonArray.toString());
        params.put("memo", memo);

        EasyRequest.getInstance().uploadFiles(uploadUrl,
                RequestBuilder.create().setParams(params).build(mContext),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String url, String responseCode, JSONObject response) {
                        if (TextUtils.equals("0", responseCode)) {
                            sendApproveBroadcast(mContext);
                            resetPaging();
                            getTag();
                        } else if (TextUtils.equals("9", responseCode)) {
                            // Code "9" posts SIGN_9_REJ. Other codes and errors leave the list as
                            // it is.
                            EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                        }
                    }

                    @Override
                    public void onNetCallBackError(String requestUrl, String responseCode, Object data) {

                    }
                }, null);
    }

    /** Show dialog before reject */
    public void confirmReject() {
        if (selectedModels == null || selectedModels.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The edit dialog is dismissed after whichever reject branch runs.
        dialogHelper.showEditDialog(mContext, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo = (dialogHelper.getContent() == null) ? "" : dialogHelper.getContent();

                // Mode "1" with an empty memo: only the confirm listener of the warning dialog
                // calls submitReject.
                if ("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    CommonUtil.getInstance().showConfirmDialog(mContext, R.string.PromptMessage, R.string.approve_rejuct_warning,
                            rejectCommentMode, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitReject();
                                }
                            }, true);
                } else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    // Mode "2" with an empty memo shows an error dialog with no listener, so no
                    // reject is sent.
                    CommonUtil.getInstance().showConfirmDialog(mContext, R.string.error, R.string.approve_rejuct_message,
                            rejectCommentMode, null, true);
                } else {
                    submitReject();
                }

                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /** Toggle select all items */
    public void toggleSelectAll() {
        // Binds the nav-bar action to the current label. Each click flips the state and
        // re-registers through toggleSelectAll, so the label follows.
        navBar.setActionText(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all skips models already in selectedModels. Outside the 680 and 690
                // ranges it also skips any model whose plussign is not "0".
                if (!selectAll) {
                    for (int i = 0; i < lemReportItems.size(); i++) {
                        LEMReportMainModel model = lemReportItems.get(i);
                        if (!selectedModels.contains(model) &&
                                (CommonUtils.isBgVersion690Range(mContext) ||
                                        CommonUtils.isBgVersion680Range(mContext) ||
                                        TextUtils.equals("0", model.getPlussign()))) {
                            selectedModels.add(model);
                            model.setSelected(true);
                        }
                    }
                    selectLabelRes = R.string.UnselectAll;
                    selectAll = true;
                } else {
                    // Unselect all clears every loaded model's flag and the whole selection list.
                    for (int i = 0; i < lemReportItems.size(); i++) {
                        lemReportItems.get(i).setSelected(false);
                    }
                    selectLabelRes = R.string.SelectAll;
                    selectAll = false;
                    selectedModels.clear();
                }
                adapter.notifyDataSetChanged();
                toggleSelectAll();
            }
        });
    }

    /** Receiving items data */
    @Override
    protected void renderItems(Object data, boolean clearList) {
        // A call with clearList false drops the old selection before the new items are
        // preselected. The items are appended to the base-class lemReportItems list either way.
        if (!clearList) {
            selectedModels.clear();
        }
        List<LEMReportMainModel> items = (List<LEMReportMainModel>) data;
        // Preselection runs before the append, so only the incoming page is touched.
        initSelection(items);
        lemReportItems.addAll(items);

        // A new adapter is built over the whole accumulated list on a fresh load; a later page
        // only notifies it.
        if (adapter == null || !clearList) {
            adapter = new LemReportAdapter(mContext, lemReportItems, this.listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Replaced on each render. The adapter's value "0" toggles selection and "1" opens a
        // detail screen; the tapped model's docemp is saved to preferences before either.
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                LEMReportMainModel model = lemReportItems.get(position);
                CookieUtil.putValue(mContext, CookieUtil.LoginKeys.loginKey,
                        CookieUtil.LoginKeys.docDocEmpKey, model.getDocemp());

                if ("0".equals(value)) {
                    // On 680 or 690 range servers every model toggles freely. The contains checks
                    // prevent duplicate entries.
                    if (CommonUtils.isBgVersion680Range(mContext) || CommonUtils.isBgVersion690Range(mContext)) {
                        if (!model.isSelected()) {
                            if (!selectedModels.contains(model)) {
                                selectedModels.add(model);
                            }
                            model.setSelected(true);
                        } else {
                            if (selectedModels.contains(model)) {
                                selectedModels.remove(model);
                            }
                            model.setSelected(false);
                        }
                    } else if (TextUtils.equals("1", model.getPlussign())) {
                        // Elsewhere a plussign "1" model shows the endorse message and keeps its
                        // state. Plussign values other than "0" and "1" can still be toggled by a
                        // tap.
                        PromptDialog.getInstance().showMessageDialog(mContext, R.string.Message,
                                ResourceCache.getInstance(mContext).getString2(R.string.Common_EndorseMessage), false, 1);
                    } else {
                        if (!model.isSelected()) {
                            if (!selectedModels.contains(model)) {
                                selectedModels.add(model);
                            }
                            model.setSelected(true);
                        } else {
                            if (selectedModels.contains(model)) {
                                selectedModels.remove(model);
                            }
                            model.setSelected(false);
                        }
                    }
                } else if ("1".equals(value)) {
                    // 跳转到 lem 详情
                    if (CommonUtils.isBgVersion680Range(mContext) || CommonUtils.isBgVersion690Range(mContext) ||
                            CommonUtils.isBgVersion700Range(mContext)) {
                        // Servers in the 680, 690 or 700 range open the generic detail screen with
                        // the document id, the LEM report title, the signature flag and the LEM
                        // approve type.
                        CustomDetailActivity.start(mContext, model.getDocid(),
                                ResourceCache.getInstance(mContext).getString2(R.string.LEM_Report), "",
                                model.getIssignature(), AppConfig.approve_lemr);
                    } else {
                        // Any other server opens the LEM entry screen with the document id, the
                        // document number and the flag true.
                        LemEntryActivity2024.start(mContext, model.getDocid(), model.getDocnumber(), true);
                    }
                }
                // Redraws after each tap so the check marks follow the flags.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }
}
