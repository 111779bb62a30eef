/*
 * Shows pending AR invoice documents, keeps a selection of them and sends a batch reject request
 * for the selected docids. Each loaded page reaches renderItems, which clears the selection on a
 * fresh load, pre-selects items whose plussign is "0", appends them to the inherited
 * arInvoiceItems and rebinds the adapter and item listener. confirmReject requires a selection,
 * collects a memo in a dialog and calls rejectInvoices. Response code "0" triggers a broadcast and
 * reload. selectLabel and selectAll are shared by applySelection, setupSelectAll and the nav bar
 * action.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.belvatro.model.BelvaTroMainModel;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import app.approval.adapter.InvoiceAdapter;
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
 * AR Invoice 审批列表视图。
 *
 * <p>提供 AR Invoice 的加载、渲染、批量选择和批量拒绝等操作。
 * 继承 {@link ApproveListBase}，仅实现 AR 特有的业务逻辑。</p>
 *
 * @see ApproveListBase
 * @see app.approval.adapter.InvoiceAdapter
 */
public class InvoiceApproveList extends ApproveListBase {
    /** 当前已选中的 AR Invoice 项列表 */
    private List<BelvaTroMainModel> selectedList = new ArrayList<>();

    /**
     * New pages are pre-selected only while this is UnselectAll; it is also the text shown on the
     * nav bar action.
     */
    private int selectLabel = R.string.UnselectAll;
    /**
     * Starts true so the first page arrives selected, and changes together with selectLabel.
     */
    private boolean selectAll = true;

    /**
     * Rebuilt on each fresh load, and it wraps arInvoiceItems itself.
     */
    private InvoiceAdapter adapter;
    /** 上下文 */
    /** 对话框助手 */
    private PromptDialog dialogHelper;
    /** 拒绝时的备注内容 */
    private String memo;

    /**
     * 构造 AR Invoice 审批列表。
     *
     * @param context    Activity 上下文
     */
    public InvoiceApproveList(Context context) {
        // The type passed to the base is ApproveSubmitter.TYPE_AP_INVOICE, the same value later
        // passed to the detail screen.
        super(context,ApproveSubmitter.TYPE_AP_INVOICE);
        dialogHelper = PromptDialog.getInstance();
    }

    /**
     * 应用全选/全不选选择状态到传入的列表。
     * plussign 为 "1" 的项始终取消选择；plussign 为 "0" 的项加入选中列表。
     *
     * @param items 待选择的 AR Invoice 项列表
     */
    private void applySelection(List<BelvaTroMainModel> items) {
        // Once the user clears all, selectLabel is SelectAll and later pages stay unselected.
        if (selectLabel == R.string.UnselectAll && items != null && items.size() > 0) {
            for (BelvaTroMainModel item : items) {
                if (TextUtils.equals("1", item.getPlussign())) {
                    item.setSelected(false);
                } else {
                    // An item whose plussign is neither "0" nor "1" ends up unselected and outside
                    // selectedList.
                    item.setSelected(selectAll && TextUtils.equals("0", item.getPlussign()));
                    if (TextUtils.equals("0", item.getPlussign())) {
                        selectedList.add(item);
                    }
                }
            }
        }
        // Rebinds the nav bar action so its text follows selectLabel.
        setupSelectAll();
    }

    /**
     * 发送审批广播，并重置分页状态后重新加载数据。
     */
    public void reload() {
        // Broadcasts, then resets paging so getTag reloads from the first page.
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }

    /**
     * @return 当前已选中的 AR Invoice 项列表。
     */
    public List<BelvaTroMainModel> getSelectedList() {
        // Returns the internal list, not a copy.
        return selectedList;
    }

    /**
     * 拒绝选中的 AR Invoice 项。
     *
     * @param notCheck 当前未发送到服务器
     */
    public void rejectInvoices(String notCheck) {
        // Resolves the AR invoice reject endpoint against the approver server configuration.
        String RejectInvoices = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejarinvoicereq");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONArray jsAr = new JSONArray();
        for (int dd = 0; dd < selectedList.size(); dd++) {
            jsAr.put(selectedList.get(dd).getDocid());
        }
        // Docids are sent in selection order as a JSON array string.
        params.put("docids", jsAr.toString());
        params.put("memo", memo);

        EasyRequest.getInstance().uploadFiles(RejectInvoices, RequestBuilder.create().setParams(params).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestCode, String responseCode, JSONObject re) {
                // On code "0" the list reloads, and renderItems then clears the selection.
                if (TextUtils.equals(responseCode, "0")) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("9", responseCode)) {
                    // Code "9" posts SIGN_9_REJ; any other code is ignored.
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                }
            }
            // Network errors are ignored, leaving the selection as it was.
            @Override
            public void onNetCallBackError(String requestCode, String responseCode, Object error) { }
        }, null);
    }

    /**
     * 确认拒绝操作：无选中项时提示用户，否则弹出备注对话框，确认后拒绝。
     */
    public void confirmReject() {
        if (selectedList== null || selectedList.size()==0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        // The reject request is sent only when the memo dialog is confirmed.
        dialogHelper.showEditDialog(context, "", (v) -> {
            // A null dialog content becomes an empty memo.
            memo = (dialogHelper.getContent()==null) ? "" : dialogHelper.getContent();
            rejectInvoices("false");
            dialogHelper.dismiss();
        },null,false);
    }

    public void setupSelectAll() {
        // 更新选择按钮文字并绑定点击监听器
        navBar.setActionText(selectLabel, v -> {
            // In "none" mode a tap selects every plussign "0" item not already selected; otherwise
            // it clears all.
            if (!selectAll) {
                // 全选：只选择 plussign 为 "0" 的项
                for (int ii = 0; ii < arInvoiceItems.size(); ++ii) {
                    BelvaTroMainModel item = arInvoiceItems.get(ii);
                    if (!selectedList.contains(item) && TextUtils.equals("0", item.getPlussign())) {
                        selectedList.add(item);
                        item.setSelected(true);
                    }
                }
                selectLabel = R.string.UnselectAll;
                selectAll = true;
            } else {
                // 取消全选：清空所有选择
                for (int ii = 0; ii < arInvoiceItems.size(); ++ii) {
                    // Every item is cleared, whatever its plussign.
                    arInvoiceItems.get(ii).setSelected(false);
                }
                selectLabel = R.string.SelectAll;
                selectAll = false;
                selectedList.clear();
            }
            adapter.notifyDataSetChanged();
            // Rebinding flips the button text and attaches a new listener for the next tap.
            setupSelectAll();
        });
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void renderItems(Object items, boolean append) {
        // A fresh load clears the selection, while appended pages keep it.
        if (!append)
            selectedList.clear();
        List<BelvaTroMainModel> list = (List<BelvaTroMainModel>) items;
        // Flags are set before the items join arInvoiceItems.
        applySelection(list);
        arInvoiceItems.addAll(list);

        // A new adapter is built on a fresh load over the whole accumulated list; a later page only
        // notifies it. The item listener below is rebound each time.
        if (adapter == null || !append) {
            // Unlike the cash list, this adapter receives no list key.
            adapter = new InvoiceAdapter(context, arInvoiceItems);
            recyclerView.setAdapter(adapter);
        } else {
            // An appended page refreshes the whole list rather than only the inserted range.
            adapter.notifyDataSetChanged();
        }
        // The animator is set on every render, both fresh and appended.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String dataKey) {
                // position indexes arInvoiceItems, the list the adapter wraps.
                BelvaTroMainModel data = arInvoiceItems.get(position);
                // The tapped item's docemp is stored in the login cookie store before either
                // action.
                CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey,
                        data.getDocemp());
                if ("0".equals(dataKey)) {
                    // Plussign "1" items cannot be selected and only show the endorse message.
                    if (TextUtils.equals("1", data.getPlussign())) {
                        PromptDialog.getInstance().showMessageDialog(context, R.string.Message,
                                ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage),false,1);
                    } else {
                        if (data.isSelected()) {
                            if (selectedList.contains(data)) {
                                selectedList.remove(data);
                            }
                            data.setSelected(false);
                        } else {
                            if (!selectedList.contains(data)) {
                                selectedList.add(data);
                            }
                            data.setSelected(true);
                        }
                    }
                } else if ("1".equals(dataKey)) {
                    // AppConfig.docEmp is set before the detail screen starts.
                    AppConfig.docEmp=data.getDocemp();
                    // Opens the shared detail screen with the docid, the AR invoice title, an
                    // empty string, the signature flag and the type constant.
                    CustomDetailActivity.start(context, data.getDocid(), ResourceCache.getInstance(context).getString2(R.string.ToDo_ArInvoice),"",data.getIssignature(), ApproveSubmitter.TYPE_AP_INVOICE);
                }
                // Every tap refreshes the whole list so checkboxes match the item flags.
                adapter.notifyDataSetChanged();
            }
            @Override
            public void onValueRemoved(int position) {
            }
        });
    }
}
