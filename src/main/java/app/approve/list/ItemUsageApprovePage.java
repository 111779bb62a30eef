/*
 * Shows a paged list of item usage requests for approval, tracks the chosen requests in
 * selectedList, and submits them for approval or rejection with a shared memo. renderItems takes
 * each loaded page, and initSelection preselects rows. A row callback toggles selection or opens
 * one of two entry screens. Whenever isBgVersion680Range or isBgVersion690Range is true, the
 * plussign check is skipped on tap, on preselection and on select-all. onApproveClick and
 * onRejectClick store the memo and call approveSelected or rejectSelected. Those post the selected
 * docids; code "0" reruns the refresh steps and other handled codes post ApproveEvents.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.item_usage_requisition.ItemUsageListModel;
import com.seltenex.itemusage.activity.ItemUsageEntryActivity;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.rm2022101.itemusage.ItemUsageEntryActivity2022101;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.approval.adapter.ItemUsageAdapter;
import app.cache.lookup.ResourceCache;
import app.config.AppConfig;
import app.event.ApproveEvent;
import app.lookup.PrRequestData;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ItemUsageApprovePage extends ApproveListBase {
    /**
     * selectAllLabel and allSelected change only as a pair: UnselectAll with true, SelectAll with
     * false. The initial pair makes the first page preselected.
     */
    private int selectAllLabel = R.string.UnselectAll;

    private boolean allSelected = true;
    private ItemUsageAdapter adapter;
    /**
     * Holds the requests both approveSelected and rejectSelected send. It is cleared on a fresh
     * load and on unselect-all.
     */
    private List<ItemUsageListModel> selectedList = new ArrayList<>();
    private PromptDialog dialogHelper;
    /**
     * Shared by approve and reject: each dialog writes it, and the request built right after reads
     * it.
     */
    private String memo;    // 记录输入的备注

    private String rejectCommentMode = "";



    /**
     * Tag of the ApproveEvent posted when approval returns code "2".
     */
    public static String APPROVE_SUCCESS_TAG = "APPROVE_IUAPPGROUP_SUCCESS";
    /**
     * Path that rejectSelected turns into a full URL with buildUrlForApproverConfig.
     */
    public static String rejectUrl = "/app/tdl/rejitemusage";
    public static String listUrl = "/app/tdl/itemusagelist";

    /**
     * Stores listkey in the inherited listKey, which every ItemUsageAdapter built in renderItems
     * receives.
     */
    public ItemUsageApprovePage(Context context, String listkey) {
        super(context, AppConfig.approve_itemusage);
        listKey = listkey;
        dialogHelper = PromptDialog.getInstance();
        // rejectCommentMode only affects rejecting: "1" asks for confirmation when the memo is empty,
        // and "2" blocks an empty memo.
        rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }

    public void refresh() {
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }


    /**
     * On a fresh load (other false), selectedList is emptied and a new adapter is built over
     * itemUsageItems. A following page only notifies the existing adapter.
     */
    @Override
    protected void renderItems(Object items, boolean other) {
        if (!other) {
            selectedList.clear();
        }

        // items must hold ItemUsageListModel objects; other element types fail with a
        // ClassCastException when the loops read them.
        List<ItemUsageListModel> list = (List<ItemUsageListModel>) items;

        // Flags are set before the rows are appended, so each new row is drawn with its state.
        initSelection(list);

        itemUsageItems.addAll(list);

        if (adapter == null || !other) {
            adapter = new ItemUsageAdapter(context, itemUsageItems, listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Re-registered on every render so a newly built adapter also has it.
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int index, String value) {
                // index refers to itemUsageItems, the list the adapter was built on.
                ItemUsageListModel itemUsageListModel = itemUsageItems.get(index);
                //点击左侧框
                if ("0".equals(value)) {
                    // rm2022101 模式下不判断下属代办，直接切换选中
                    if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
                        // An unselected row joins selectedList once and is flagged; a selected row
                        // is removed and unflagged.
                        if (!itemUsageListModel.isSelected()) {
                            if (!selectedList.contains(itemUsageListModel)) {
                                selectedList.add(itemUsageListModel);
                            }
                            itemUsageListModel.setSelected(true);
                        } else {
                            if (selectedList.contains(itemUsageListModel)) {
                                selectedList.remove(itemUsageListModel);
                            }
                            itemUsageListModel.setSelected(false);
                        }
                    } else {
                        // 如果已下属代办，则点击无效
                        if (TextUtils.equals("1", itemUsageListModel.getPlussign())) {
                            PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
                        } else {
                            if (!itemUsageListModel.isSelected()) {
                                if (!selectedList.contains(itemUsageListModel)) {
                                    selectedList.add(itemUsageListModel);
                                }
                                itemUsageListModel.setSelected(true);
                            } else {
                                if (selectedList.contains(itemUsageListModel)) {
                                    selectedList.remove(itemUsageListModel);
                                }
                                itemUsageListModel.setSelected(false);
                            }
                        }
                    }

                }
                // 点击右箭头跳转详情
                else if ("1".equals(value)) {
                    // The version check also picks the entry screen. Both screens get FLAG_YES,
                    // the docid and the reqid.
                    if (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)) {
                        ItemUsageEntryActivity2022101.launch(context, PrRequestData.FLAG_YES, itemUsageListModel.getDocid(), itemUsageListModel.getReqid());
                    } else {
                        ItemUsageEntryActivity.start(context, PrRequestData.FLAG_YES, itemUsageListModel.getDocid(), itemUsageListModel.getReqid());
                    }
                }
                // Redraws all rows after any tap, even a refused one.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int index) {
            }
        });

    }

    /**
     * Returns the live field, not a copy, so a caller's edits reach the next approve or reject
     * request.
     */
    public List<ItemUsageListModel> getSelectedList() {
        return selectedList;
    }

    /**
     * 处理是否已经下属代办
     *
     * @param list 单据列表
     */
    private void initSelection(List<ItemUsageListModel> list) {
        // Runs only while allSelected is true. For rows with plussign "0" and "1", normal mode
        // flags and adds "0" only. In version mode every row is flagged and added, "1" included.
        // The button is re-registered either way.
        if (selectAllLabel == R.string.UnselectAll) {
            if (list != null && list.size() > 0) {
                for (ItemUsageListModel itemUsageListModel : list) {
                    // rm2022101 模式下不判断下属代办，直接加入
                    if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
                        itemUsageListModel.setSelected(allSelected);
                        selectedList.add(itemUsageListModel);
                    } else {
                        if (TextUtils.equals("1", itemUsageListModel.getPlussign())) {
                            itemUsageListModel.setSelected(false);
                        } else {
                            // allSelected is always true here, so this flag equals plussign ==
                            // "0"; a "2" row stays unselected and is not added.
                            itemUsageListModel.setSelected(allSelected && TextUtils.equals("0", itemUsageListModel.getPlussign()));
                            if (TextUtils.equals("0", itemUsageListModel.getPlussign())) {
                                selectedList.add(itemUsageListModel);
                            }
                        }
                    }
                }
            }
        }
        updateSelectAllButton();
    }

    /**
     * Approve always asks for a memo, but an empty memo is never blocked here. rejectCommentMode is
     * checked only on reject.
     */
    public void onApproveClick() {
        // With nothing selected, only a toast is shown.
        if (null == selectedList || selectedList.size() == 0) {

            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Kept in the field because approveSelected reads memo from there, not from an
                // argument; a null content becomes "".
                memo = (dialogHelper.getContent() == null) ? "" : dialogHelper.getContent();
                // The first approval sends an empty next approver, an empty group code and
                // notcheck "false".
                approveSelected("", "", "false");
                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /**
     * Sends the current selectedList and the last stored memo. The params keep insertion order:
     * docids as a JSON array string, then memo, nextapp, appgroupcode and notcheck.
     */
    public void approveSelected(String nextApp, String appGroupCode, String notCheck) {
        String approveUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/apritemusage");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            jsonarray.put(selectedList.get(i).getDocid());
        }
        params.put("docids", jsonarray.toString());
        params.put("memo", memo);
        params.put("nextapp", nextApp);
        params.put("appgroupcode", appGroupCode);
        params.put("notcheck", notCheck);
        EasyRequest.getInstance().uploadFiles(approveUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String url, String code, Object json) {

            }
            @Override
            public void onNetCallBack(String url, String code, JSONObject json) {
                if (TextUtils.equals(code, "0")) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("2", code)) {
                    List<ApprovesModel> listNextData = CommonUtils.parseApproves(json);
                    ApproveEvent event = new ApproveEvent(listNextData.get(0).getAppgroups(), APPROVE_SUCCESS_TAG, 0);
                    EventBus.getDefault().post(event);
                } else if (TextUtils.equals("9", code)) {
                    // Code "9" posts SIGN_9_APP; other codes change nothing here.
                    ApproveEvent event = new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0);
                    EventBus.getDefault().post(event);
                }
            }
        }, null);
    }

    public void onRejectClick() {
        if (null == selectedList || selectedList.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The reject request is only started from this confirm listener, after the memo is read.
        dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo = (dialogHelper.getContent() == null) ? "" : dialogHelper.getContent();
                if ("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    // Mode "1" with an empty memo sends the request only through the warning
                    // dialog's listener.
                    CommonUtil.getInstance().showConfirmDialog(context, R.string.PromptMessage, R.string.approve_rejuct_warning, rejectCommentMode, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            rejectSelected("false");
                        }
                    }, true);
                } else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    // Mode "2" passes a null listener, so nothing here calls rejectSelected for an
                    // empty memo.
                    CommonUtil.getInstance().showConfirmDialog(context, R.string.error, R.string.approve_rejuct_message, rejectCommentMode, null, true);
                } else {
                    rejectSelected("false");
                }
                // The edit dialog closes whichever branch ran.
                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /**
     * 请求接口进行拒绝提交
     */
    public void rejectSelected(String notCheck) {
        // The local rejectUrl shadows the static field, so the field is read through the class
        // name. notCheck is sent as given; onRejectClick always passes "false".
        String rejectUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, ItemUsageApprovePage.rejectUrl);
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray jsonarray = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            jsonarray.put(selectedList.get(i).getDocid());
        }
        params.put("docids", jsonarray.toString());
        params.put("memo", memo);
        params.put("notcheck", notCheck);
        EasyRequest.getInstance().uploadFiles(rejectUrl, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBackError(String url, String code, Object json) {

            }
            @Override
            public void onNetCallBack(String url, String code, JSONObject json) {

                // Code "0" reruns the refresh steps, and code "9" posts SIGN_9_REJ. Other codes
                // change nothing here.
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
     * Sets the nav bar action for the current label; its handler flips the state and calls this
     * method again. In normal mode, select-all adds and flags only plussign "0" rows, so for rows
     * "0", "1" and "2" only "0" is chosen, even though a tap can choose "2". In version mode all
     * three are chosen.
     */
    public void updateSelectAllButton() {
        navBar.setActionText(selectAllLabel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {

                    for (int i = 0; i < itemUsageItems.size(); i++) {
                        ItemUsageListModel itemUsageListModel = itemUsageItems.get(i);
                        // Rows already in selectedList are skipped, so their flags are not
                        // rewritten.
                        if (!selectedList.contains(itemUsageListModel)) {
                            // rm2022101 模式下不判断下属代办，直接加入
                            if (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context)) {
                                selectedList.add(itemUsageListModel);
                                itemUsageListModel.setSelected(true);
                            } else {
                                if (TextUtils.equals("0", itemUsageListModel.getPlussign())) {
                                    selectedList.add(itemUsageListModel);
                                    itemUsageListModel.setSelected(true);
                                }
                            }
                        }
                    }
                    selectAllLabel = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    // Unselect-all clears every row's flag, whatever its plussign, and then
                    // empties selectedList.
                    for (int i = 0; i < itemUsageItems.size(); i++) {
                        ItemUsageListModel itemUsageListModel = itemUsageItems.get(i);
                        itemUsageListModel.setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                }

                // The adapter is redrawn before the button is re-registered with the new label.
                adapter.notifyDataSetChanged();
                updateSelectAllButton();
            }
        });
    }
}
