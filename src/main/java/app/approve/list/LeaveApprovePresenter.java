/*
 * Drives a list of leave requests awaiting approval. renderItems takes each loaded page from
 * ApproveListBase, preselects items through initSelection and binds them to a LeaveApproveAdapter,
 * while taps and the nav-bar select-all action keep selectedBeans in step with each bean's
 * selected flag. confirmApprove and confirmReject first check that something is selected, then
 * collect a memo in an edit dialog and call submitApprove or submitReject, which send the selected
 * request ids to the server. A success code triggers the same broadcast, paging reset and reload
 * as reload(); the other handled codes are posted on EventBus as an ApproveEvent. The memo,
 * selection list and select-all state are fields shared by all of these paths.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.leave.activity.LeaveDetailActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproveListLeaveBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import app.approval.adapter.LeaveApproveAdapter;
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

public class LeaveApprovePresenter extends ApproveListBase {
    /**
     * Action tag on the ApproveEvent that is posted when the approve call returns code "2".
     */
    public static String APPROVE_SUCCESS_ACTION = "APPROVE_LEAVEAPPGROUP_SUCCESS";
    private LeaveApproveAdapter adapter;
    /**
     * Label of the nav-bar select-all action. UnselectAll means the list is in the all-selected
     * state. It changes together with selectAll in toggleSelectAll, and initSelection preselects
     * new items only while it is UnselectAll.
     */
    private int selectLabelRes = R.string.UnselectAll;
    /**
     * True while the list is in the all-selected state. It starts true, so the first page arrives
     * preselected.
     */
    private boolean selectAll = true;
    /**
     * Beans sent on approve or reject, in the order they were added. Kept in step with each bean's
     * own selected flag, which is what the adapter draws.
     */
    private List<ApproveListLeaveBean> selectedBeans = new ArrayList<>();
    /**
     * Comment typed in the edit dialog. It is set just before submitApprove or submitReject runs
     * and is sent as the memo parameter.
     */
    private String memo;
    /**
     * Reject-comment setting, read once from preferences in the constructor. "1" warns when the
     * memo is empty, "2" blocks the reject when the memo is empty, and any other value rejects at
     * once.
     */
    private String rejectCommentMode = "";

    private Context mContext;
    private PromptDialog dialogHelper;



    public LeaveApprovePresenter(Context context, String approveType, String listKey) {
        super(context, approveType);
        mContext = context;
        // listKey is a base-class field that is handed to each new LeaveApproveAdapter in
        // renderItems.
        this.listKey = listKey;
        dialogHelper = PromptDialog.getInstance();
        this.rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }



    /**
     * Initialize selection based on conditions like plussign and version.
     */
    private void initSelection(List<ApproveListLeaveBean> items) {
        // Only runs in the all-selected state; because the label and selectAll change together,
        // selectAll is true here. After the user unselects all, items from later pages arrive
        // unselected. Example on a server outside the 680 and 690 ranges: beans with plussign "0",
        // "1" and "2" end up selected, unselected and unselected, and only the first joins
        // selectedBeans.
        if (selectLabelRes == R.string.UnselectAll && items != null && items.size() > 0) {
            for (ApproveListLeaveBean bean : items) {
                // On servers in the 680 or 690 range every bean takes the selectAll flag and joins
                // selectedBeans whatever its plussign. Otherwise only plussign "0" is
                // preselected; any other plussign is shown unselected and stays out of
                // selectedBeans.
                if (CommonUtils.isBgVersion680Range(mContext) || CommonUtils.isBgVersion690Range(mContext)) {
                    bean.setSelected(selectAll);
                } else if (TextUtils.equals("1", bean.getPlussign())) {
                    bean.setSelected(false);
                    continue;
                } else {
                    bean.setSelected(selectAll);
                    if (!TextUtils.equals("0", bean.getPlussign())) {
                        bean.setSelected(false);
                        continue;
                    }
                }
                selectedBeans.add(bean);
            }
        }
        // Runs even for null or empty items, so the nav-bar action is always registered with the
        // current label.
        toggleSelectAll();
    }


    /**
     * Refreshes the list from the first page. The same three steps run after a successful approve
     * or reject.
     */
    public void reload() {
        sendApproveBroadcast(mContext);
        resetPaging();
        getTag();
    }

    /**
     * Returns the live field rather than a copy, so callers see later changes to the selection.
     */
    public List<ApproveListLeaveBean> getSelectedBeans() {
        return selectedBeans;
    }

    /** Approve submission */
    public void submitApprove(String nextApp, String appGroupCode, String notCheck) {
        // Request ids are sent as one JSON array string under reqids; for example, beans with ids
        // A1 and B2 give ["A1","B2"]. The memo field must already be set by the dialog.
        String uploadUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext, "/app/tdl/applv");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedBeans.size(); i++) {
            jsonArray.put(selectedBeans.get(i).getReqid());
        }
        params.put("reqids", jsonArray.toString());
        params.put("memo", memo);
        // nextapp and appgroupcode are empty on the call from confirmApprove. The public
        // parameters let a caller submit again with a chosen next approver and group.
        params.put("nextapp", nextApp);
        params.put("appgroupcode", appGroupCode);
        params.put("notcheck", notCheck);

        EasyRequest.getInstance().uploadFiles(uploadUrl,
                RequestBuilder.create().setParams(params).build(mContext),
                new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String responseCode, final JSONObject response) {
                // Code "0": broadcast and reload from the first page, exactly as reload() does.
                if (TextUtils.equals(responseCode, "0")) {
                    sendApproveBroadcast(mContext);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("2", responseCode)) {
                    // Code "2": posts the app groups of the first parsed approve entry with
                    // APPROVE_SUCCESS_ACTION for an EventBus subscriber. The list is not reloaded
                    // in this case.
                    List<ApprovesModel> approvesModels = CommonUtils.parseApproves(response);
                    EventBus.getDefault().post(new ApproveEvent(approvesModels.get(0).getAppgroups(), APPROVE_SUCCESS_ACTION, 0));
                } else if (TextUtils.equals("9", responseCode)) {
                    // Code "9" posts SIGN_9_APP with an empty payload. Any other code, and the
                    // empty error callback, leave the list and the selection unchanged.
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                }
            }

            @Override
            public void onNetCallBackError(String requestUrl, String responseCode, Object data) {

            }
        }, null);
    }

    /** Reject submission */
    public void submitReject(String notCheck) {
        // Same request shape as submitApprove, but without a next approver or group; notcheck is
        // passed through as given.
        String uploadUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext, "/app/tdl/rejlv");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < selectedBeans.size(); i++) {
            jsonArray.put(selectedBeans.get(i).getReqid());
        }
        params.put("reqids", jsonArray.toString());
        params.put("memo", memo);
        params.put("notcheck", notCheck);

        EasyRequest.getInstance().uploadFiles(uploadUrl,
                RequestBuilder.create().setParams(params).build(mContext),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String url, String responseCode, JSONObject response) {
                        // Code "0": broadcast and reload from the first page.
                        if (TextUtils.equals("0", responseCode)) {
                            sendApproveBroadcast(mContext);
                            resetPaging();
                            getTag();
                        } else if (TextUtils.equals("9", responseCode)) {
                            // Code "9" posts SIGN_9_REJ. Reject has no code "2" branch, so every
                            // other code is ignored.
                            EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                        }
                    }

                    @Override
                    public void onNetCallBackError(String requestUrl, String responseCode, Object data) {

                    }
                }, null);
    }

    /**
     * Show dialog before approve
     */
    public void confirmApprove() {
        // Nothing is sent when the selection is empty; a toast asks the user to select items
        // first.
        if (selectedBeans == null || selectedBeans.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
            dialogHelper.showEditDialog(mContext, "", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null dialog content becomes an empty memo. The memo is stored before
                    // submitApprove because the request reads it from the field.
                    memo = (dialogHelper.getContent() == null) ? "" : dialogHelper.getContent();
                    // First submission: empty next approver and group, with notcheck "false".
                    submitApprove("", "", "false");
                    dialogHelper.dismiss();
                }
            }, null, false);
    }

    /** Confirm and submit reject action */
    public void confirmReject() {
        if (selectedBeans == null || selectedBeans.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }

        // The edit dialog is dismissed after the reject branch runs, including when mode "2"
        // blocks the reject.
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
                                    submitReject("false");
                                }
                            }, true);
                } else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    // Mode "2" with an empty memo shows an error with no listener, so nothing is
                    // submitted.
                    CommonUtil.getInstance().showConfirmDialog(mContext, R.string.error, R.string.approve_rejuct_message,
                            rejectCommentMode, null, true);
                } else {
                    submitReject("false");
                }

                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /**
     * Toggle select all items
     */
    public void toggleSelectAll() {
        // Registers the nav-bar action with the current label. Each click flips the state and
        // calls toggleSelectAll again, so the action shows the new label and carries a fresh
        // listener.
        navBar.setActionText(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select all adds only beans that are not already in selectedBeans. On servers
                // outside the 680 and 690 ranges it also adds only plussign "0", matching
                // initSelection.
                if (!selectAll) {
                    for (int i = 0; i < leaveItems.size(); i++) {
                        ApproveListLeaveBean bean = leaveItems.get(i);
                        if (!selectedBeans.contains(bean) &&
                                (CommonUtils.isBgVersion690Range(mContext) ||
                                        CommonUtils.isBgVersion680Range(mContext) ||
                                        TextUtils.equals("0", bean.getPlussign()))) {
                            selectedBeans.add(bean);
                            bean.setSelected(true);
                        }
                    }
                    selectLabelRes = R.string.UnselectAll;
                    selectAll = true;
                } else {
                    // Unselect all clears the flag on every loaded bean and empties the selection
                    // list.
                    for (int i = 0; i < leaveItems.size(); i++) {
                        leaveItems.get(i).setSelected(false);
                    }
                    selectLabelRes = R.string.SelectAll;
                    selectAll = false;
                    selectedBeans.clear();
                }

                adapter.notifyDataSetChanged();
                toggleSelectAll();
            }
        });
    }

    /**
     * Receiving items data
     */
    @Override
    protected void renderItems(Object data, boolean clearList) {

        // With clearList false, the previous selection is dropped and a new adapter is built. With
        // clearList true, the existing adapter is notified instead. In both cases the items are
        // appended to the base-class leaveItems list.
        if (!clearList) {
            selectedBeans.clear();
        }
        List<ApproveListLeaveBean> items = (List<ApproveListLeaveBean>) data;
        // Selection is decided before the items join leaveItems, so only the incoming page is
        // preselected.
        initSelection(items);
        leaveItems.addAll(items);

        if (adapter == null || !clearList) {
            adapter = new LeaveApproveAdapter(mContext, leaveItems, this.listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is set again on every render. The adapter's value "0" toggles selection and
        // "1" opens the detail screen; in both cases the tapped bean's docemp is saved to
        // preferences first.
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String value) {
                ApproveListLeaveBean bean = leaveItems.get(position);
                CookieUtil.putValue(mContext, CookieUtil.LoginKeys.loginKey,
                        CookieUtil.LoginKeys.docDocEmpKey, bean.getDocemp());

                if ("0".equals(value)) {
                    // On 680 or 690 range servers every bean toggles freely. The contains checks
                    // keep selectedBeans free of duplicates.
                    if (CommonUtils.isBgVersion680Range(mContext) || CommonUtils.isBgVersion690Range(mContext)) {
                        if (!bean.isSelected()) {
                            if (!selectedBeans.contains(bean)) {
                                selectedBeans.add(bean);
                            }
                            bean.setSelected(true);
                        } else {
                            if (selectedBeans.contains(bean)) {
                                selectedBeans.remove(bean);
                            }
                            bean.setSelected(false);
                        }
                    } else if (TextUtils.equals("1", bean.getPlussign())) {
                        // On other servers a plussign "1" bean cannot be selected: a message is
                        // shown and its state is left unchanged. Plussign values other than "0"
                        // and "1" still toggle below, even though select all skips them.
                        PromptDialog.getInstance().showMessageDialog(mContext, R.string.Message,
                                ResourceCache.getInstance(mContext).getString2(R.string.Common_EndorseMessage), false, 1);
                    } else {
                        if (!bean.isSelected()) {
                            if (!selectedBeans.contains(bean)) {
                                selectedBeans.add(bean);
                            }
                            bean.setSelected(true);
                        } else {
                            if (selectedBeans.contains(bean)) {
                                selectedBeans.remove(bean);
                            }
                            bean.setSelected(false);
                        }
                    }
                } else if ("1".equals(value)) {
                    // AppConfig.docEmp is set before the detail screen opens.
                    AppConfig.docEmp = bean.getDocemp();
                    LeaveDetailActivity.launch(mContext, bean.getReqid(), "", true);
                }
                // Redraws after every tap so the check marks match the flags.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }
}
