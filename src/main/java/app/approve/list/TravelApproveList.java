/*
 * Shows travel requests awaiting approval, tracks which rows are selected, and sends the selected
 * documents to the server to approve or reject them. renderItems takes each loaded batch, seeds
 * the selection through initSelection, appends the rows to travelItems and binds
 * TravelApproveAdapter. A row click either toggles that row's selection or opens its detail.
 * selectedApproves, allSelected and selectLabelRes are shared by the row handler, the nav bar
 * select-all action and both server calls. A submit runs in this order: the comment dialog sets
 * memo, then approve or reject posts the docids.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.travel.ModelTravelMainApprove;
import com.seltenex.travel.activity.TravelMainActivity;
import app.approval.adapter.TravelApproveAdapter;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TravelApproveList extends ApproveListBase {

    private TravelApproveAdapter adapter;
    private Context context;
    /**
     * Event type posted, with the first parsed entry's appgroups, when the approve call answers
     * with tag "2".
     */
    public static String APPROVE_GROUP_SUCCESS = "APPROVE_TRAVELAPPGROUP_SUCCESS";
    /**
     * Resource id of the nav bar action label. While it is UnselectAll, initSelection pre-selects
     * the rows of new batches; after the user deselects everything it becomes SelectAll and later
     * batches load unselected.
     */
    private int selectLabelRes = R.string.UnselectAll;
    /**
     * True when the next tap on the nav bar action deselects every row; toggleSelectAll always
     * flips it together with selectLabelRes.
     */
    private boolean allSelected = true;
    /**
     * Rows whose ids approve and reject send. It holds the same objects as travelItems, so
     * contains and remove rely on the model's equals.
     */
    private List<ModelTravelMainApprove> selectedApproves = new ArrayList<>();
    /**
     * Set to the dialog text, or "" when that is null, just before each submit calls approve or
     * reject.
     */
    private String memo;
    private String rejectCommentMode = "";
    private PromptDialog commentDialog;

    public TravelApproveList(Context context, String subType, String listKey) {
        super(context, AppConfig.approve_travel, subType);
        this.context = context;
        this.listKey = listKey;
        // Shared PromptDialog instance used by both submit paths; the confirm handlers read
        // getContent from it.
        commentDialog = PromptDialog.getInstance();
        // rejectCommentMode is read here but nothing in this class reads it.
        rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Sends every selected row to the reject endpoint together with memo. Result tags other than
     * "0" and "9", and network errors, leave the list and the selection as they are.
     */
    private void reject() {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/travel/reject");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray docids = new JSONArray();
        for (int i = 0; i < selectedApproves.size(); i++) {
            // Prefers the row's docids and falls back to docid when docids is null or empty; e.g.
            // docids "" and docid "A1" puts "A1" in the array.
            docids.put(TextUtils.isEmpty(selectedApproves.get(i).getDocids()) ? selectedApproves.get(i).getDocid() : selectedApproves.get(i).getDocids());
        }
        // Sent as one JSON array string, e.g. two rows give ["A1","B2"].
        params.put("docids", docids.toString());
        params.put("memo", memo);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String tag, JSONObject result) {
                // Tag "0" runs the same broadcast, resetPaging and getTag sequence as refresh().
                if (TextUtils.equals("0", tag)) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("9", tag)) {
                    // Tag "9" only posts an ApproveEvent with SIGN_9_REJ and empty data; the list
                    // is not reloaded here.
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                }
            }

            @Override
            public void onNetCallBackError(String url, String tag, Object ex) {

            }
        }, null);
    }

    /**
     * Pre-selects a batch only while the label reads UnselectAll and the batch is non-empty. That
     * label is always set together with allSelected = true, so setSelected here marks rows
     * selected. In the 680 or 690 background version range every row is selected and added.
     * Otherwise only rows with plussign "0" are; "1" or any other value stays unselected. E.g.
     * plussign "0","1","0" outside those ranges adds two rows.
     */
    private void initSelection(List<ModelTravelMainApprove> items) {
        if (selectLabelRes == R.string.UnselectAll && items != null && items.size() > 0) {
            for (ModelTravelMainApprove item : items) {
                if (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)) {
                    item.setSelected(allSelected);
                    selectedApproves.add(item);
                } else {
                    // check if endorsement
                    if (TextUtils.equals("1", item.getPlussign())) {
                        item.setSelected(false);
                    } else {
                        item.setSelected(allSelected && TextUtils.equals("0", item.getPlussign()));
                        if (TextUtils.equals("0", item.getPlussign())) {
                            selectedApproves.add(item);
                        }
                    }
                }
            }
        }
        // Runs even for a null or empty batch, so the nav bar action is always installed with the
        // current label.
        toggleSelectAll();
    }

    /**
     * Public reload entry point; runs the same sequence as a successful approve or reject.
     */
    public void refresh() {
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller alter what approve and reject
     * send.
     */
    public List<ModelTravelMainApprove> getSelectedApproves() {
        return selectedApproves;
    }

    /**
     * Posts the selected rows with memo, nextapp and appgroupcode; submitApprove passes empty
     * strings for both of the last two.
     */
    public void approve(String nextapprover, String appgroupcode) {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/travel/approve");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray docids = new JSONArray();
        for (int i = 0; i < selectedApproves.size(); i++) {
            // Unlike reject, which falls back from docids to docid, this uses docids only in the
            // 680 version range and docid everywhere else.
            docids.put(CommonUtils.isBgVersion680Range(context) ? selectedApproves.get(i).getDocids() : selectedApproves.get(i).getDocid());
        }
        params.put("docids", docids.toString());
        params.put("memo", memo);
        params.put("nextapp", nextapprover);
        params.put("appgroupcode", appgroupcode);
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String url, String tag, JSONObject result) {
                if (TextUtils.equals("0", tag)) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("2", tag)) {
                    List<ApprovesModel> markApproveList = CommonUtils.parseApproves(result);
                    EventBus.getDefault().post(new ApproveEvent(markApproveList.get(0).getAppgroups(), APPROVE_GROUP_SUCCESS, 0));
                } else if (TextUtils.equals("9", tag)) {
                    // Tag "9" posts SIGN_9_APP, as the reject path does with SIGN_9_REJ.
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                }
            }

            @Override
            public void onNetCallBackError(String url, String tag, Object ex) {

            }
        }, null);
    }


    /**
     * With nothing selected it shows a toast and sends nothing. Otherwise the dialog's confirm
     * click stores the comment in memo, calls approve and then dismisses the dialog.
     */
    public void submitApprove() {
        if (selectedApproves == null || selectedApproves.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            commentDialog.showEditDialog(context, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memo = commentDialog.getContent() == null ? "" : commentDialog.getContent();
                    approve("", "");
                    commentDialog.dismiss();
                }
            }, null, false);
        }
    }

    /**
     * Same flow as submitApprove but ends in reject, which takes no next approver or group.
     */
    public void submitReject() {
        if (selectedApproves == null || selectedApproves.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            commentDialog.showEditDialog(context, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memo = commentDialog.getContent() == null ? "" : commentDialog.getContent();
                    reject();
                    commentDialog.dismiss();
                }
            }, null, false);
        }
    }

    /**
     * Binds the nav bar action to the current label and to a handler that either deselects every
     * row or selects every eligible one. The handler calls toggleSelectAll again at its end so the
     * action shows the new label; without that call the text would keep its old value.
     */
    public void toggleSelectAll() {
        navBar.setActionText(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allSelected) {
                    // Clears the flag on all loaded rows, not only on those in selectedApproves.
                    for (int i = 0; i < travelItems.size(); i++) {
                        travelItems.get(i).setSelected(false);
                    }
                    selectLabelRes = R.string.SelectAll;
                    allSelected = false;
                    selectedApproves.clear();

                } else {
                    for (int i = 0; i < travelItems.size(); i++) {
                        ModelTravelMainApprove selectedTravelApp = travelItems.get(i);
                        // Skips rows that are already selected, which keeps duplicates out.
                        // Outside the 680 and 690 ranges a row also needs plussign "0", so rows
                        // with "1" or other values stay unselected after Select All.
                        if (!selectedApproves.contains(selectedTravelApp) && (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context) || TextUtils.equals("0", selectedTravelApp.getPlussign()))) {
                            selectedApproves.add(selectedTravelApp);
                            selectedTravelApp.setSelected(true);
                        }
                    }
                    selectLabelRes = R.string.UnselectAll;
                    allSelected = true;
                }
                // Redraws all rows so the adapter shows the changed selected flags.
                adapter.notifyDataSetChanged();
                toggleSelectAll();
            }
        });
    }

    /**
     * Gets each loaded batch. When pagedRequest is false the selection is cleared and the adapter
     * replaced; a paged load appends and only notifies the existing adapter.
     */
    @Override
    protected void renderItems(Object items, boolean pagedRequest) {
        // not a paged load: drop the previous selection
        List<ModelTravelMainApprove> travelApproves = (List<ModelTravelMainApprove>) items;
        if (!pagedRequest) {
            selectedApproves.clear();
        }
        // Runs before the rows are appended, so initSelection adds only the new batch's rows.
        initSelection(travelApproves);
        // The adapter and the click handler below index into travelItems, so each index is a
        // position in this combined list.
        travelItems.addAll(travelApproves);
        if (adapter == null || !pagedRequest) {
            adapter = new TravelApproveAdapter(context, travelItems, listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Set again on every call, replacing the listener from the previous batch.
        adapter.setListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String type) {
                ModelTravelMainApprove tra = travelItems.get(index);
                // Type "0" toggles the row. In the 680 or 690 range any row can be toggled;
                // otherwise a row with plussign "1" shows the endorse message and keeps its state.
                if ("0".equals(type)) {
                    if (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)) {
                        if (tra.isSelected()) {
                            if (selectedApproves.contains(tra)) {
                                selectedApproves.remove(tra);
                            }
                            tra.setSelected(false);
                        } else {
                            if (!selectedApproves.contains(tra)) {
                                selectedApproves.add(tra);
                            }
                            tra.setSelected(true);
                        }
                    } else {
                        if (TextUtils.equals("1", tra.getPlussign())) {
                            PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).
                                    getString2(R.string.Common_EndorseMessage), false, 1);
                        } else {
                            if (tra.isSelected()) {
                                if (selectedApproves.contains(tra)) {
                                    selectedApproves.remove(tra);
                                }
                                tra.setSelected(false);
                            } else {
                                if (!selectedApproves.contains(tra)) {
                                    selectedApproves.add(tra);
                                }
                                tra.setSelected(true);
                            }
                        }
                    }
                } else if ("1".equals(type)) {
                    // Type "1" opens the request detail, passing docids in the 680 range and docid
                    // otherwise, along with subType.
                    TravelMainActivity.start(context, CommonUtils.isBgVersion680Range(context) ? tra.getDocids() : tra.getDocid(), subType, true, false);
                }
                // Runs after either type so the whole list redraws.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int index) {

            }
        });
    }
}
