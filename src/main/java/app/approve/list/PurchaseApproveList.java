/*
 * Shows purchase documents awaiting approval as a selectable list and sends batch approve or
 * reject requests for the chosen ones. renderItems takes each batch of rows, initSelection
 * pre-selects them when select-all mode is on, and the adapter callback either toggles one row or
 * opens its document. selectedList, allSelected and selectAllLabelRes are shared by these steps
 * and by the nav-bar toggle. submitApprove and confirmReject read selectedList, the confirm dialog
 * stores its text in memo before approve or submitReject sends it, and a server code of "0" from
 * either request calls reload.
 */
package app.approve.list;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.approval.adapter.PurchaseMainAdapter;
import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;

import com.seltenex.R;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.pr.activity.PrDocEntryActivity;
import com.seltenex.purchaser.Model_PurchaseMainList;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 待审核列表 - 采购单审核
 */
public class PurchaseApproveList extends ApproveListBase {

    // ============================================================
    // 1. 静态字段
    // ============================================================
    public static String approveGroupSuccessEvent = "APPROVE_PURCHASEAPPGROUP_SUCCESS";

    // ============================================================
    // 2. 普通字段 / 成员变量
    // ============================================================
    private PurchaseMainAdapter adapter;
    /**
     * Label for the nav-bar action. bindSelectAllToggle always changes it together with
     * allSelected, so UnselectAll here means select-all mode is on and allSelected is true.
     */
    private int selectAllLabelRes = R.string.UnselectAll;
    private boolean allSelected = true;
    /**
     * Rows that the next approve or reject request will send. Each add is guarded by a contains
     * check so a row cannot appear twice, and a fresh load clears it in renderItems.
     */
    private List<Model_PurchaseMainList> selectedList = new ArrayList<>();
    /**
     * Read once from preferences in the constructor, so a later change to the preference is not
     * seen by this instance. confirmReject treats "1" and "2" specially only when the memo is
     * empty; any other value rejects at once.
     */
    private String rejectCommentMode = "";
    /**
     * Text from the edit dialog. It is set in the dialog's click handler just before approve or
     * submitReject sends it as the memo parameter.
     */
    private String memo;

    // ============================================================
    // 3. 引用/控件
    // ============================================================
    private PromptDialog dialogHelper;
    private Context ctx;

    // ============================================================
    // 4. 构造与初始化
    // ============================================================
    /**
     * 构造
     * @param context
     */
    public PurchaseApproveList(Context context) {
        super(context, ApproveSubmitter.TYPE_PURCHASE);
        ctx = context;
        dialogHelper = PromptDialog.getInstance();
        rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }

    // ============================================================
    // 5. 业务方法
    // ============================================================
    /**
     * 提交驳回请求
     */
    private void submitReject() {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(ctx, "/app/tdl/rejprdocs");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray array = new JSONArray();
        // The docid of every selected row goes into one JSON array, which is sent as a single
        // string in the docids parameter.
        for (int i = 0; i < selectedList.size(); i++) {
            array.put(selectedList.get(i).getDocid());
        }
        params.put("docids", array.toString());
        params.put("memo", memo);
        RequestBuilder builder = RequestBuilder.create().setParams(params).build(ctx);
        EasyRequest.getInstance().uploadFiles(url, builder, new NetCallBack() {
            @Override
            public void onNetCallBackError(String reqCode, String error, Object object) {
                // 请求流程异常
            }

            @Override
            public void onNetCallBack(String reqCode, String code, JSONObject jsonObject) {
                // Code "0" reloads the list. Code "9" posts an ApproveEvent tagged SIGN_9_REJ for
                // a subscriber. Any other code, and any network error, leaves the list and the
                // selection unchanged.
                if (TextUtils.equals("0", code)) {
                    reload();
                } else if (TextUtils.equals("9", code)) {
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                }
            }
        }, null);
    }

    /**
     * 初始化选中状态
     * @param list
     */
    private void initSelection(List<Model_PurchaseMainList> list) {
        // Works only in select-all mode. Rows with plussign "1" stay unselected and out of
        // selectedList, and every other row is selected and added. For example, plussigns "0", "1"
        // and "" add two rows. A null or empty list skips the loop but still rebinds the toggle.
        if (selectAllLabelRes == R.string.UnselectAll && list != null && list.size() > 0) {
            for (Model_PurchaseMainList model : list) {
                if (TextUtils.equals("1", model.getPlussign())) {
                    model.setSelected(false);
                } else {
                    model.setSelected(allSelected);
                    selectedList.add(model);
                }
            }
        }
        bindSelectAllToggle();
    }

    /**
     * 刷新列表
     */
    public void reload() {
        // Called after a successful approve or reject. The three base-class calls run in this
        // order.
        sendApproveBroadcast(ctx);
        resetPaging();
        getTag();
    }

    /**
     * 已选中的单据
     * @return
     */
    public List<Model_PurchaseMainList> getSelectedList() {
        // Returns the live field rather than a copy, so a caller that changes it also changes what
        // the next request sends.
        return selectedList;
    }

    /**
     * 批量审批
     * @param nextAppr
     * @param gCode
     */
    public void approve(String nextAppr, String gCode) {
        // Sends every selected docid together with memo, nextapp and appgroupcode. submitApprove
        // calls this with both nextAppr and gCode empty.
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(ctx, "/app/tdl/appprdocs");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray array = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            array.put(selectedList.get(i).getDocid());
        }
        params.put("docids", array.toString());
        params.put("memo", memo);
        params.put("nextapp", nextAppr);
        params.put("appgroupcode", gCode);

        RequestBuilder builder = RequestBuilder.create().setParams(params).build(ctx);
        EasyRequest.getInstance().uploadFiles(url, builder, new NetCallBack() {
            @Override
            public void onNetCallBackError(String reqCode, String error, Object object) {
                // 请求流程异常
            }

            @Override
            public void onNetCallBack(String reqCode, String code, JSONObject jsonObject) {
                // Code "2" parses the response with CommonUtils.parseApproves and posts the first
                // entry's appgroups under approveGroupSuccessEvent. The nextAppr and gCode
                // parameters let a later call send a chosen approver and group code.
                if (TextUtils.equals("0", code)) {
                    reload();
                } else if (TextUtils.equals("2", code)) {
                    List<ApprovesModel> appList = CommonUtils.parseApproves(jsonObject);
                    EventBus.getDefault().post(new ApproveEvent(appList.get(0).getAppgroups(), approveGroupSuccessEvent, 0));
                } else if (TextUtils.equals("9", code)) {
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                }
            }
        }, null);
    }

    /**
     * 审批点击事件
     */
    public void submitApprove() {
        // With nothing selected, a toast asks for a selection and no dialog opens.
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(ctx, ResourceCache.getInstance(ctx).getString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }

        dialogHelper.showEditDialog(ctx, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null dialog text becomes an empty memo, so the request never carries a null
                // memo from this path.
                memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                approve("", "");
                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /**
     * 驳回点击事件
     */
    public void confirmReject() {
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(ctx, ResourceCache.getInstance(ctx).getString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }

        dialogHelper.showEditDialog(ctx, "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The memo must be read before the mode checks below, because they branch on
                // whether it is empty.
                memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                // Mode "1" with an empty memo rejects only after the user confirms the warning.
                if ("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    CommonUtil.getInstance().showConfirmDialog(ctx, R.string.PromptMessage, R.string.approve_rejuct_warning, rejectCommentMode, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitReject();
                        }
                    }, true);
                } else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                    // Mode "2" with an empty memo shows an error and sends nothing.
                    CommonUtil.getInstance().showConfirmDialog(ctx, R.string.error, R.string.approve_rejuct_message, rejectCommentMode, null, true);
                } else {
                    submitReject();
                }
                // The edit dialog closes in every branch, including when a warning or error dialog
                // has just been shown.
                dialogHelper.dismiss();
            }
        }, null, false);
    }

    /**
     * 绑定全选/取消全选按钮
     */
    public void bindSelectAllToggle() {
        navBar.setActionText(selectAllLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Select-all branch. Rows that are not yet in selectedList and lack plussign "1"
                // are added. Plussign "1" rows are forced unselected, and every other row is
                // marked selected.
                if (!allSelected) {
                    for (int i = 0; i < purchaseItems.size(); i++) {
                        Model_PurchaseMainList model =purchaseItems.get(i);
                        if (!selectedList.contains(model)  && !TextUtils.equals("1",model.getPlussign())) {
                            selectedList.add(model);
                        }
                        if (TextUtils.equals("1", model.getPlussign())) {
                            model.setSelected(false);
                        } else {
                            model.setSelected(true);
                        }
                    }
                    selectAllLabelRes = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    // Deselect branch: every row's flag is cleared and selectedList is emptied, so
                    // the next select-all rebuilds it from purchaseItems.
                    for (int i = 0; i < purchaseItems.size(); i++) {
                        purchaseItems.get(i).setSelected(false);
                    }
                    selectAllLabelRes = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                }
                adapter.notifyDataSetChanged();
                // Rebinding shows the new label and attaches a fresh listener. This recursion
                // happens only on a click, not when the toggle is first bound.
                bindSelectAllToggle();
            }
        });
    }

    /**
     * 渲染列表数据
     * @param data
     * @param append
     */
    @Override
    protected void renderItems(Object data, boolean append) {
        // A fresh load drops the old selection before initSelection adds the new rows. An appended
        // batch keeps what was already chosen.
        if (!append) {
            selectedList.clear();
        }
        List<Model_PurchaseMainList> list = (List<Model_PurchaseMainList>) data;

        // Logs the docid of each incoming row under the tag "tag".
        for(Model_PurchaseMainList model:list){
            Log.i("tag","Model_PurchaseMainList=="+model.getDocid());
        }
        // initSelection runs before addAll, so only the incoming rows are pre-selected, and only
        // while select-all mode is on.
        initSelection(list);
        purchaseItems.addAll(list);
        // The adapter is built over the whole purchaseItems list on a fresh load and only notified
        // for a later page; its listener is attached again.
        if (adapter == null || !append) {
            adapter = new PurchaseMainAdapter(ctx, purchaseItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new androidx.recyclerview.widget.DefaultItemAnimator());
        adapter.setListener(new IndexedStringCallback() {

            @Override
            public void onValueRemoved(int index) {

            }

            @Override
            public void onValueSet(int index, String value) {
                Model_PurchaseMainList model = purchaseItems.get(index);
                // The row's docemp is stored in preferences on every tap, before either branch
                // runs.
                CookieUtil.putValue(ctx, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, model.getDocemp());
                // Value "0" toggles the row's selection. A plussign "1" row cannot be selected and
                // shows the endorse message instead.
                if ("0".equals(value)) {
                    if (TextUtils.equals("1", model.getPlussign())) {
                        PromptDialog.getInstance().showMessageDialog(ctx, R.string.Message, ResourceCache.getInstance(ctx).getString(R.string.Common_EndorseMessage), false, 1);
                    } else {
                        if (model.isSelected()) {
                            if (selectedList.contains(model)) {
                                selectedList.remove(model);
                            }
                            model.setSelected(false);
                        } else {
                            // Any plussign other than "1" joins selectedList, and the row is
                            // marked selected.
                            if (!selectedList.contains(model)) {
                                selectedList.add(model);
                            }
                            model.setSelected(true);
                        }
                    }
                } else if ("1".equals(value)) {
                    // Value "1" opens the document entry screen for the row's prnumber. This cast
                    // requires ctx to be an Activity.
                    PrDocEntryActivity.start((Activity) ctx, model.getPrnumber(), "1", false);
                }
                // Every tap refreshes the whole adapter, whichever branch ran.
                adapter.notifyDataSetChanged();
            }
        });
    }
}
