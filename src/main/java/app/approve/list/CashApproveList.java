/*
 * Shows pending cash advance documents in a list, tracks which ones the user has selected, and
 * sends approve or reject requests for the selected docids. Each loaded page reaches renderItems,
 * which clears the selection on a fresh load, pre-selects the page through applySelection, appends
 * it to the inherited cashAdvanceItems and binds the adapter and item listener. submitApprove and
 * submitReject need a non-empty selection, collect a memo in a dialog, then call approveCash or
 * rejectCash. On response code "0" those calls broadcast, reset paging and call getTag to reload.
 * selectLabel and selectAll are shared by applySelection, setupSelectAll and the nav bar action,
 * and change together.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.cash.activity.CashDetailActivity;
import com.seltenex.cashadvance.Model_CashApproveMainList;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import app.approval.adapter.CashApproveAdapter;
import app.approve.ApproveSubmitter;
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

/**
 * 现金预支审批列表视图。
 *
 * <p>提供现金预支的加载、渲染、批量选择、批准和拒绝等操作。
 * 继承 {@link ApproveListBase}，仅实现现金预支特有的业务逻辑。</p>
 *
 * @see ApproveListBase
 */
public class CashApproveList extends ApproveListBase {
    /** 服务器返回 "2"（需选择审批组）时发出的事件标识 */
    public static String CASH_APPGROUP_EVENT = "APPROVE_CASHAPPGROUP_SUCCESS";

    /** 当前已选中的现金预支项列表 */
    private List<Model_CashApproveMainList> selectedList = new ArrayList<>();

    /**
     * This is both the text shown on the nav bar action and the switch applySelection reads: new
     * pages are pre-selected only while it is UnselectAll.
     */
    private int selectLabel = R.string.UnselectAll;
    /**
     * Starts true so the first page arrives selected; setupSelectAll flips it together with
     * selectLabel.
     */
    private boolean selectAll = true;

    /**
     * Rebuilt on every non-append render; it wraps cashAdvanceItems itself, so list changes only
     * need a notify call.
     */
    private CashApproveAdapter adapter;
    /** 上下文 */
    /** 对话框助手 */
    private PromptDialog dialogHelper;
    /** 审批或拒绝时的备注内容 */
    private String memo;

    /**
     * 构造现金预支审批列表。
     *
     * @param context      Activity 上下文
     * @param key          listKey，传给适配器
     */
    public CashApproveList(Context context, String key) {
        // The TYPE_CASH constant passed here tells the base class which approval type this list
        // handles.
        super(context, ApproveSubmitter.TYPE_CASH);
        // listKey is inherited, and each CashApproveAdapter built in renderItems receives it.
        listKey = key;
        dialogHelper = PromptDialog.getInstance();
    }

    /**
     * 应用全选/全不选选择状态到传入的列表。
     * isBgVersion680Range 或 isBgVersion690Range 成立时跳过 plussign 过滤，全部加入选中列表；
     * 否则排除 plussign 为 "1" 的项，只加入 plussign 为 "0" 的项。
     *
     * @param items 待选择的现金预支数据项列表
     */
    private void applySelection(List<Model_CashApproveMainList> items) {
        // After the user taps "select all" off, selectLabel is SelectAll, so later pages arrive
        // unselected and stay out of selectedList.
        if (selectLabel == R.string.UnselectAll && items != null && items.size() > 0) {
            for (Model_CashApproveMainList item : items) {
                // When either version check holds, every item is selected and added, whatever its
                // plussign.
                if (CommonUtils.isBgVersion680Range(context)|| CommonUtils.isBgVersion690Range(context)) {
                    item.setSelected(selectAll);
                    selectedList.add(item);
                } else {
                    if (TextUtils.equals("1", item.getPlussign())) {
                        item.setSelected(false);
                    } else {
                        // An item whose plussign is neither "1" nor "0", for example null, ends up
                        // unselected and is not added.
                        item.setSelected(selectAll && TextUtils.equals("0", item.getPlussign()));
                        if (TextUtils.equals("0", item.getPlussign())) {
                            selectedList.add(item);
                        }
                    }
                }
            }
        }
        // Rebinds the nav bar action so its text matches the current selectLabel.
        setupSelectAll();
    }

    /**
     * 发送审批广播，并重置分页状态后重新加载数据。
     */
    public void reload() {
        // Broadcasts first, then clears paging state so getTag loads from the first page again.
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }

    /** @return 当前已选中的现金预支项列表 */
    public List<Model_CashApproveMainList> getSelectedList() {
        // Returns the internal list itself, so callers see later selection changes and their own
        // edits affect this view.
        return selectedList;
    }

    /**
     * 批准现金预支申请。
     *
     * @param nextapp      下一审批人，作为 nextapp 参数发送
     * @param appgroupcode 审批组编号，作为 appgroupcode 参数发送
     * @param notCheck     作为 notcheck 参数发送，"true" 或 "false"
     */
    public void approveCash(String nextapp, String appgroupcode, String notCheck) {
        // The approve endpoint path is resolved against the approver server configuration.
        String approveCash = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/appcash");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONArray jsAr = new JSONArray();
        // Docids are sent in selection order as one JSON array string, for example ["A","B"].
        for (int dd = 0; dd < selectedList.size(); dd++) {
            jsAr.put(selectedList.get(dd).getDocid());
        }
        params.put("docids", jsAr.toString());
        // memo holds the text captured by the most recent dialog confirm.
        params.put("memo", memo);
        params.put("nextapp", nextapp);
        params.put("appgroupcode", appgroupcode);
        params.put("notcheck", notCheck);
        EasyRequest.getInstance().uploadFiles(approveCash, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String responseCode, JSONObject re) {
                // Code "0" means success; the list reloads from page one, and renderItems then
                // clears the old selection.
                if (TextUtils.equals(responseCode, "0")) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("2", responseCode)) {
                    // Code "2" forwards only the app groups of the first parsed approver entry.
                    List<ApprovesModel> list = CommonUtils.parseApproves(re);
                    EventBus.getDefault().post(new ApproveEvent(list.get(0).getAppgroups(), CASH_APPGROUP_EVENT, 0));
                } else if (TextUtils.equals("9", responseCode)) {
                    // Code "9" posts SIGN_9_APP with empty data; any other code is ignored.
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                }
            }
            // Network errors are ignored, leaving the selection and list as they were.
            @Override
            public void onNetCallBackError(String requestCode, String responseCode, Object error) { }
        }, null);
    }

    /**
     * 拒绝选中的现金预支申请。
     *
     * @param notCheck 作为 notcheck 参数发送，"true" 或 "false"
     */
    public void rejectCash(String notCheck) {
        // Unlike approval, rejection sends no nextapp or appgroupcode.
        String rejectCash = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejcash");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONArray jsAr = new JSONArray();
        for (int dd = 0; dd < selectedList.size(); dd++) {
            jsAr.put(selectedList.get(dd).getDocid());
        }
        params.put("docids", jsAr.toString());
        params.put("memo", memo);
        params.put("notcheck", notCheck);
        EasyRequest.getInstance().uploadFiles(rejectCash, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String responseCode, JSONObject re) {
                if (TextUtils.equals(responseCode, "0")) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("9", responseCode)) {
                    // Code "9" posts SIGN_9_REJ; rejection has no "2" branch.
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                }
            }
            @Override
            public void onNetCallBackError(String requestCode, String responseCode, Object error) { }
        }, null);
    }

    /**
     * 提交批准操作：无选中项时提示用户，有选中项时弹出备注对话框。
     */
    public void submitApprove() {
        if (selectedList== null || selectedList.size()==0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The lambda runs when the dialog is confirmed; no request is sent until then.
        dialogHelper.showEditDialog(context, "", (v) -> {
            // A null dialog content is sent as an empty memo.
            memo = (dialogHelper.getContent()==null) ? "" : dialogHelper.getContent();
            // This first attempt sends an empty next approver and app group with notcheck "false".
            approveCash("", "","false");
            dialogHelper.dismiss();
        },null,false);
    }

    /**
     * 提交拒绝操作：无选中项时提示用户，有选中项时弹出备注对话框。
     */
    public void submitReject() {
        if (selectedList== null || selectedList.size()==0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        dialogHelper.showEditDialog(context, "", (v) -> {
            memo = (dialogHelper.getContent()==null) ? "" : dialogHelper.getContent();
            // Rejection from the dialog always sends notcheck "false".
            rejectCash("false");
            dialogHelper.dismiss();
        },null,false);
    }

    /**
     * Binds the nav bar action that toggles between selecting all eligible items and clearing
     * every selection.
     */
    public void setupSelectAll() {
        // 更新选择按钮文字并绑定点击监听器
        navBar.setActionText(selectLabel, v -> {
            // selectAll reflects the current mode, so a tap in "none" mode selects and a tap in
            // "all" mode clears.
            if (!selectAll) {
                // 全选：版本检查成立时选择全部，否则只选择 plussign 为 "0" 的项
                for (int ii = 0; ii < cashAdvanceItems.size(); ++ii) {
                    Model_CashApproveMainList item = cashAdvanceItems.get(ii);
                    // The contains check keeps items the user already picked from being added
                    // twice. Without a version match, plussign "1" items are skipped.
                    if (!selectedList.contains(item) && (CommonUtils.isBgVersion690Range(context) || CommonUtils.isBgVersion680Range(context) || TextUtils.equals("0", item.getPlussign()))) {
                        selectedList.add(item);
                        item.setSelected(true);
                    }
                }
                selectLabel = R.string.UnselectAll;
                selectAll = true;
            } else {
                // 取消全选：清空所有选择
                for (int ii = 0; ii < cashAdvanceItems.size(); ++ii) {
                    // Every item is cleared, including those never eligible for selection.
                    cashAdvanceItems.get(ii).setSelected(false);
                }
                selectLabel = R.string.SelectAll;
                selectAll = false;
                selectedList.clear();
            }
            adapter.notifyDataSetChanged();
            // Calling itself again swaps the button text to the new selectLabel and binds a fresh
            // listener.
            setupSelectAll();
        });
    }

    /**
     * items must be a List of Model_CashApproveMainList, or the cast fails when the list is
     * iterated.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void renderItems(Object items, boolean append) {
        // A fresh load drops the old selection, while appended pages keep it.
        if (!append)
            selectedList.clear();
        List<Model_CashApproveMainList> list = (List<Model_CashApproveMainList>) items;
        // Selection runs before the items join cashAdvanceItems, so the adapter sees the flags
        // already set.
        applySelection(list);
        cashAdvanceItems.addAll(list);

        // A new adapter is built on a fresh load; appended pages only notify the inserted range.
        // The listener below is rebound.
        if (adapter == null || !append) {
            adapter = new CashApproveAdapter(context, cashAdvanceItems, listKey);
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        } else {
            // The inserted range starts after the old items. For example, with 20 items shown and
            // 10 appended, size is 30 and the range is 20 to 29.
            adapter.notifyItemRangeInserted(cashAdvanceItems.size() - list.size(), list.size());
        }

        // The listener is set again on every render. Its position indexes into cashAdvanceItems.
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String dataKey) {
                Model_CashApproveMainList item = cashAdvanceItems.get(position);
                // The tapped item's docemp is saved to the login cookie store before either action
                // runs.
                CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, item.getDocemp());
                // dataKey "0" toggles selection; "1" opens the detail screen.
                if ("0".equals(dataKey)) {

                    if (CommonUtils.isBgVersion680Range(context) || CommonUtils.isBgVersion690Range(context)) {
                        // 版本检查成立：任意项均可切换选择状态，plussign 不影响
                        if (!item.isSelected()) {
                            if (!selectedList.contains(item)) {
                                selectedList.add(item);
                            }
                            item.setSelected(true);
                        } else {
                            if (selectedList.contains(item)) {
                                selectedList.remove(item);
                            }
                            item.setSelected(false);
                        }
                    } else {
                        // 其他情况：plussign 为 "1" 的项只提示，不可选择
                        if (TextUtils.equals("1", item.getPlussign())) {
                            // A plussign "1" item only shows the endorse message and keeps its
                            // current state.
                            PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage),false,1);
                        } else {
                            if (!item.isSelected()) {
                                if (!selectedList.contains(item)) {
                                    selectedList.add(item);
                                }
                                item.setSelected(true);
                            } else {
                                if (selectedList.contains(item)) {
                                    selectedList.remove(item);
                                }
                                item.setSelected(false);
                            }
                        }
                    }
                } else if ("1".equals(dataKey)) {
                    // AppConfig.docEmp is set before the detail screen starts.
                    AppConfig.docEmp=item.getDocemp();
                    // Opens the cash detail for this docid with the flag set to true.
                    CashDetailActivity.start(context, item.getDocid(),true);

                }
                // Every tap triggers a full refresh so checkbox state matches the item flags.
                adapter.notifyDataSetChanged();
            }
            // Removal callbacks are not handled.
            @Override
            public void onValueRemoved(int position) {
            }
        });
    }
}
