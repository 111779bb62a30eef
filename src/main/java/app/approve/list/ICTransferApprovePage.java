/*
 * Shows a paged list of IC transfer documents for approval, keeps a running list of documents
 * chosen for rejection, and sends one reject request for them. renderItems takes each loaded page,
 * and applySelection preselects rows and fills selectedList. A row callback then toggles selection
 * or opens the detail screen. The nav bar action registered by updateSelectAllButton flips every
 * row between selected and unselected, keeping selectAllLabel and allSelected in step.
 * onRejectClick collects a memo and applies rejectCommentMode, then submitReject posts the
 * selected docids and, on code "0", runs the same three base steps as refresh.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.approve.model.ICTransferMainModel;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.approval.adapter.ICTransferAdapter;
import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ICTransferApprovePage extends ApproveListBase {
    /**
     * selectAllLabel and allSelected only ever change together: UnselectAll pairs with true and
     * SelectAll with false. They start as UnselectAll/true, so the first page arrives preselected.
     */
    private int selectAllLabel = R.string.UnselectAll;

    private boolean allSelected = true;
    private ICTransferAdapter adapter;
    /**
     * Source of the docids submitReject sends. It is emptied on a fresh load and on unselect-all,
     * and rows are added or removed as their selection changes.
     */
    private List<ICTransferMainModel> selectedList = new ArrayList<>();
    private PromptDialog dialogHelper;
    /**
     * Written by the reject dialog and read by submitReject, so it must be set before the request
     * is built.
     */
    private String memo;    // 记录输入的备注

    private String rejectCommentMode = "";

    public ICTransferApprovePage(Context context) {
        super(context, ApproveSubmitter.TYPE_IC_TRANSFER);
        dialogHelper = PromptDialog.getInstance();
        // rejectCommentMode controls rejecting with an empty memo. With "1", a confirm dialog must be
        // accepted first. With "2", the reject is blocked. Any other value submits directly.
        rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }


    /**
     * The same three base steps a successful reject runs: broadcast, reset paging, then getTag.
     */
    public void refresh() {
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }


    /**
     * other is false for a fresh load and true for a following page. Only a fresh load clears
     * selectedList, so selections made on earlier pages survive appending.
     */
    @Override
    protected void renderItems(Object items, boolean other) {
        if (!other) {
            selectedList.clear();
        }
        // items must be a List of ICTransferMainModel; an element of another type fails with a
        // ClassCastException inside the loop below.
        List<ICTransferMainModel> list = (List<ICTransferMainModel>) items;
        for (ICTransferMainModel ictransferMainModel : list) {
            Log.i("tag", "ICTransferMainModel==" + ictransferMainModel.getDocid());
        }
        // Flags are set before the rows join icTransferItems, so new rows are already drawn with
        // their selected state.
        applySelection(list);
        icTransferItems.addAll(list);
        // The adapter is built over the whole accumulated list on a fresh load, not only over the
        // new items, and only notified for a later page.
        if (adapter == null || !other) {
            adapter = new ICTransferAdapter(context, icTransferItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is set on every render, so a newly built adapter also gets it. It finds
        // rows by index in icTransferItems, the list the adapter shows.
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String value) {

                ICTransferMainModel ictransferMainModel = icTransferItems.get(index);
                // The tapped row's docemp is stored before either branch runs, so a checkbox tap
                // saves it as well as a detail open.
                CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey,ictransferMainModel.getDocemp());

                //点击左侧框
                if ("0".equals(value)) {
                    // 如果已下属代办，则点击无效
                    if (TextUtils.equals("1", ictransferMainModel.getPlussign())) {
                        // A row with plussign "1" can never be selected by a tap; only a message
                        // dialog appears and its flag is left unchanged.
                        PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
                    } else {
                        boolean newSelected;
                        // The current flag decides whether the row leaves or joins selectedList;
                        // the flag is then flipped to the opposite value.
                        if (ictransferMainModel.isSelected()) {
                            newSelected = false;
                            if (selectedList.contains(ictransferMainModel)) {
                                selectedList.remove(ictransferMainModel);
                            }
                        } else {
                            newSelected = true;
                            // Any plussign other than "1" joins selectedList, while select-all
                            // and the initial selection take only "0" items.
                            if (!selectedList.contains(ictransferMainModel)) {
                                selectedList.add(ictransferMainModel);
                            }
                        }
                        ictransferMainModel.setSelected(newSelected);
                    }
                }
                // 点击右箭头跳转详情
                else if ("1".equals(value)) {
                    // Passes the docid, the IC title text, an empty string, the row's issignature
                    // value and this page's type to the detail screen.
                    CustomDetailActivity.start(context, ictransferMainModel.getDocid(), ResourceCache.getInstance(context).getString2(R.string.IC_Title), "", ictransferMainModel.getIssignature(), ApproveSubmitter.TYPE_IC_TRANSFER);
                }
                // All rows are redrawn after any tap, including a blocked one.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int index) {
            }
        });

    }

    /**
     * Returns the field itself, not a copy, so changes a caller makes show up in what submitReject
     * sends.
     */
    public List<ICTransferMainModel> getSelectedList() {
        return selectedList;
    }

    /**
     * 处理是否已经下属代办
     *
     * @param list 单据列表
     */
    private void applySelection(List<ICTransferMainModel> list) {
        // Runs only while the label is UnselectAll, which means allSelected is true. For rows with
        // plussign "0", "1" and "2", only "0" is flagged and added; "2" can still be picked by a
        // tap. After unselect-all, new pages arrive unselected. The button is re-registered in
        // every case.
        if (selectAllLabel == R.string.UnselectAll) {
            if (list != null && list.size() > 0) {
                for (ICTransferMainModel ictransferMainModel : list) {
                    if (TextUtils.equals("1", ictransferMainModel.getPlussign())) {
                        ictransferMainModel.setSelected(false);
                    } else {
                        // allSelected is always true inside this branch, so the flag is just
                        // plussign == "0".
                        ictransferMainModel.setSelected(allSelected && TextUtils.equals("0", ictransferMainModel.getPlussign()));
                        if (TextUtils.equals("0", ictransferMainModel.getPlussign())) {
                            selectedList.add(ictransferMainModel);
                        }
                    }
                }
            }
        }
        updateSelectAllButton();
    }

    public void onRejectClick() {
        // With nothing selected, a toast is shown and no dialog opens.
        if (null == selectedList || selectedList.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The reject request is only ever started from this confirm listener, after the memo has
        // been read.
        dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null dialog content is treated as an empty memo, so the rejectCommentMode checks
                // below see "".
                memo = (dialogHelper.getContent() == null) ? "" : dialogHelper.getContent();
                if ("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    // Here the request goes out only if the user accepts the warning dialog, whose
                    // listener calls submitReject.
                    CommonUtil.getInstance().showConfirmDialog(context, R.string.PromptMessage, R.string.approve_rejuct_warning, rejectCommentMode, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            submitReject();
                        }
                    }, true);
                } else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    CommonUtil.getInstance().showConfirmDialog(context, R.string.error, R.string.approve_rejuct_message, rejectCommentMode, null, true);
                } else {
                    submitReject();
                }
                // The edit dialog is closed in all three branches, whichever one ran.
                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /**
     * 请求接口进行拒绝提交
     */
    private void submitReject() {
        // The docids are collected in selectedList order into a JSONArray, which is sent in its
        // string form under "docids", with memo beside it.
        String rejectUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejictransfer");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            jsonarray.put(selectedList.get(i).getDocid());
        }
        params.put("docids", jsonarray.toString());
        params.put("memo", memo);
        EasyRequest.getInstance().uploadFiles(rejectUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {

            @Override
            public void onNetCallBackError(String url, String code, Object json) {

            }
            @Override
            public void onNetCallBack(String url, String code, JSONObject json) {
                // Code "0" reruns the refresh steps. Code "9" posts an ApproveEvent tagged
                // SIGN_9_REJ on the default EventBus. Other codes change nothing here.
                if (TextUtils.equals(code, "0")) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("9", code)) {
                    ApproveEvent event = new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0);
                    EventBus.getDefault().post(event);
                }
            }
        }, null);
    }

    /**
     * Sets the nav bar action for the current label. Its click handler flips the state, then calls
     * this method again so the label and listener match. For rows "0", "1" and "2", select-all
     * adds and flags "0" and "2" and leaves "1" unselected. Unselect-all clears every flag and
     * empties selectedList.
     */
    public void updateSelectAllButton() {
        navBar.setActionText(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < icTransferItems.size(); i++) {
                        ICTransferMainModel ictransferMainModel = icTransferItems.get(i);
                        if (!selectedList.contains(ictransferMainModel)) {
                            if (!TextUtils.equals("1", ictransferMainModel.getPlussign())) {
                                selectedList.add(ictransferMainModel);
                            }
                        }
                        if (TextUtils.equals("1", ictransferMainModel.getPlussign())) {
                            ictransferMainModel.setSelected(false);
                        } else {
                            ictransferMainModel.setSelected(true);
                        }
                    }
                    selectAllLabel = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    for (int i = 0; i < icTransferItems.size(); i++) {
                        ICTransferMainModel ictransferMainModel = icTransferItems.get(i);
                        ictransferMainModel.setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                }

                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }
}
