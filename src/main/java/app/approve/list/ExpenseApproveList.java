/*
 * Shows a paged list of general-ledger expense totals awaiting approval, keeps track of the rows
 * the user has ticked, and sends their request ids to the server to approve or reject them.
 * renderItems receives each loaded page. It preselects eligible rows, appends them to expenseItems
 * and binds an adapter whose row callbacks either toggle selection or open the expense entry
 * screen. selectedList is the shared state read by approve, reject and both confirm methods.
 * selectAllLabel and allSelected together record whether the nav-bar action is in select-all or
 * unselect-all mode. After a successful approve or reject, the class runs the same broadcast,
 * paging reset and getTag sequence that refresh uses.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approval.adapter.ExpenseTotalsAdapter;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;

import com.seltenex.R;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.version.rm68_2021.expense.activity.ExpenseEntryActivity2021;
import com.seltenex.version.rm69_2022.expense.activity.ExpenseEntryActivity2022;
import com.seltenex.version.rm70_2023.expense.activity.ExpenseEntryActivity2023;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class ExpenseApproveList extends ApproveListBase {
    private ExpenseTotalsAdapter adapter;
    /**
     * Label shown on the nav-bar action. While it equals UnselectAll the list is in select-all
     * mode, and preselect only ticks rows while it holds that value.
     */
    private int selectAllLabel = R.string.UnselectAll;
    /**
     * True while every eligible row is meant to be ticked. The action click branches on it and
     * flips it together with selectAllLabel.
     */
    private boolean allSelected = true;

    /**
     * Rows the user has ticked. approve and reject send the reqid of each entry, and a fresh load
     * clears it.
     */
    private List<ApproveExpenseTotals> selectedList = new ArrayList<ApproveExpenseTotals>();
    /**
     * Comment typed in the edit dialog. It is set just before approve or reject runs and is sent
     * as the memo parameter, or an empty string when the dialog returns null.
     */
    private String memo;
    /**
     * Rejection comment policy, read once from preferences in the constructor. confirmReject
     * compares it with "1" and "2".
     */
    private String rejectCommentMode = "";

    private PromptDialog dialogHelper;
    public static String EVENT_EXPFINSH_SUCCESS = "APPROVE_EXPFINSH_SUCCESS";
    /**
     * Event names carried by ApproveEvent posts. EVENT_APPGROUP_SUCCESS marks a reply that lists
     * approval groups.
     */
    public static String EVENT_APPGROUP_SUCCESS = "APPROVE_EXPAPPGROUP_SUCCESS";


    public ExpenseApproveList(Context context, String listKey) {
        super(context, ApproveSubmitter.TYPE_EXPENSE);
        this.listKey = listKey;
        this.dialogHelper = PromptDialog.getInstance();
        rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Runs the same broadcast, paging reset and getTag sequence that a successful approve or
     * reject runs.
     */
    public void refresh(){
        sendApproveBroadcast(context);
        resetPaging();
        super.getTag();
    }

    /**
     * Returns the live field rather than a copy, so a caller that changes it changes what approve
     * and reject send.
     */
    public List<ApproveExpenseTotals> getSelectedItems() {
        return selectedList;
    }

    /**
     * Sends one JSON array string holding the reqid of each selected row, in selectedList order.
     * nextApprover and appGroupCode are passed through as given, and confirmApprove supplies empty
     * strings for both.
     */
    public void approve(String nextApprover, String appGroupCode) {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/appexp");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray reqids = new JSONArray();

        for (int i = 0; i < selectedList.size(); i++) {
            reqids.put(selectedList.get(i).getReqid());
        }
        params.put("reqids", reqids.toString());
        params.put("memo", memo);
        params.put("nextapp", nextApprover);
        params.put("appgroupcode", appGroupCode);
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(params).build(context),
                new NetCallBack() {

                    @Override
                    public void onNetCallBack(String backParam, String reqcode, JSONObject jsonObject) {
                        // Code 0 means success, so the list runs the refresh sequence.
                        if (TextUtils.equals(reqcode, "0")) {
                            sendApproveBroadcast(context);
                            resetPaging();
                            getTag();
                        } else if (TextUtils.equals("2", reqcode)) {
                            List<ApprovesModel> listv = CommonUtils.parseApproves(jsonObject);
                            EventBus.getDefault().post(new ApproveEvent(listv.get(0).getAppgroups(), EVENT_APPGROUP_SUCCESS, 0));
                        } else if (TextUtils.equals("9", reqcode)) {
                            EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                        }

                    }

                    @Override
                    public void onNetCallBackError(String url, String errorcode, Object errorbody) {

                    }
                }, null);
    }

    /**
     * An empty selection only shows a toast. Otherwise an edit dialog opens, and its confirm
     * button stores the memo and approves with no next approver and no group code.
     */
    public void confirmApprove() {
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            dialogHelper.showEditDialog(context,"",  new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                    approve("", "");
                    dialogHelper.dismiss();
                }
            }, null, false);
        }
    }

    /**
     * Builds the same request shape as approve, minus nextapp and appgroupcode, and sends it to
     * the reject endpoint. With nothing selected, reqids would be sent as an empty array.
     */
    private void reject() {

        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejexp");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray reqids = new JSONArray();

        if (selectedList != null && selectedList.size() > 0) {
            for (int i = 0; i < selectedList.size(); i++) {
                reqids.put(selectedList.get(i).getReqid());
            }

        }
        params.put("reqids", reqids.toString());
        params.put("memo", memo);
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(params).build(context),
                new NetCallBack() {

                    @Override
                    public void onNetCallBack(String backParam, String reqcode, JSONObject jsonObject) {
                        if (TextUtils.equals(reqcode, "0")) {
                            sendApproveBroadcast(context);
                            resetPaging();
                            getTag();
                        } else if (TextUtils.equals("9", reqcode)) {
                            EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                        }
                    }

                    @Override
                    public void onNetCallBackError(java.lang.String url, java.lang.String errorcode, java.lang.Object errorbody) {

                    }
                }, null);

    }

    /**
     * Rejection depends on rejectCommentMode whenever the memo is empty. With "1" the user is asked to
     * confirm, and reject runs only on confirm. With "2" an error is shown and nothing is sent.
     * With any other value, or with a non-empty memo, reject runs at once.
     */
    public void confirmReject() {
        // No edit dialog opens when nothing is ticked.
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            dialogHelper.showEditDialog(context,"",  new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                    if ("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(context,
                                R.string.PromptMessage, R.string.approve_rejuct_warning,
                                rejectCommentMode, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        reject();
                                    }
                                },
                                true);
                    } else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(context,
                                R.string.error, R.string.approve_rejuct_message,
                                rejectCommentMode, null,
                                true);
                    } else {
                        reject();
                    }
                    // The edit dialog closes in every branch, including mode "2" where nothing is
                    // sent.
                    dialogHelper.dismiss();
                }
            }, null, false);
        }
    }

    /**
     * Runs only in select-all mode, where allSelected is true. Items with plussign "1" are forced
     * off. Only plussign "0" items are flagged selected and added to selectedList.
     */
    private void preselect(List<ApproveExpenseTotals> list) {
        if (selectAllLabel == R.string.UnselectAll) {
            if (list != null && list.size() > 0) {
                for (ApproveExpenseTotals item : list) {
                    if (TextUtils.equals("1", item.getPlussign())) {
                        item.setSelected(false);
                    } else {
                        // Rows whose plussign is neither "0" nor "1" end up unticked and are left
                        // out of selectedList.
                        item.setSelected(allSelected && TextUtils.equals("0", item.getPlussign()));
                        if (TextUtils.equals("0", item.getPlussign())) {
                            selectedList.add(item);
                        }
                    }
                }
            }

        }
        // Called on every page, whatever the mode, so the nav-bar action is rebound with the
        // current label.
        toggleSelectAll();
    }

    /**
     * Each click flips the mode and then calls this method again, so the label and the listener
     * follow the new state.
     */
    public void toggleSelectAll() {
        navBar.setActionText(selectAllLabel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    // Select-all adds every row except plussign "1" ones. Unlike preselect, it
                    // therefore also ticks rows with other plussign values. The contains check
                    // keeps a row from being added twice.
                    for (int i = 0; i < expenseItems.size(); i++) {
                        ApproveExpenseTotals item = expenseItems.get(i);
                        if (!selectedList.contains(item) && !TextUtils.equals("1", item.getPlussign())) {
                            selectedList.add(item);
                        }
                        if (TextUtils.equals("1", item.getPlussign())) {
                            item.setSelected(false);
                        } else {
                            item.setSelected(true);
                        }
                    }
                    selectAllLabel = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    // Unselect-all clears every flag and empties selectedList, so approve and
                    // reject have nothing to send until rows are ticked again.
                    for (int i = 0; i < expenseItems.size(); i++) {
                        ApproveExpenseTotals item = expenseItems.get(i);
                        item.setSelected(false);
                    }
                    selectAllLabel = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                }
                adapter.notifyDataSetChanged();
                toggleSelectAll();
            }
        });
    }

    @Override
    protected void renderItems(Object result, boolean loadingMore) {
        // Only a fresh load drops the earlier selection. A load-more page keeps it and appends to
        // it.
        if (!loadingMore) {
            selectedList.clear();
        }
        List<ApproveExpenseTotals> totalList = (List<ApproveExpenseTotals>) result;
        // preselect runs before addAll, so it only touches the rows of the new page.
        preselect(totalList);// 是否默认选中
        expenseItems.addAll(totalList);
        // The adapter is built on a fresh load and kept for later pages, over the whole accumulated
        // expenseItems, so the positions passed to onValueSet index that full list.
        if (adapter == null || !loadingMore) {
            adapter = new ExpenseTotalsAdapter(context, expenseItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is set again on every render, whether the adapter is new or reused.
        adapter.setItemListener(new IndexedStringCallback() {

            @Override
            public void onValueRemoved(int position) {
            }

            @Override
            public void onValueSet(int position, String key) {
                ApproveExpenseTotals item = expenseItems.get(position);
                // The row's docemp is stored in the login preferences before either action,
                // whether that is a selection tap or opening the entry screen.
                CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, item.getDocemp());
                // Key "0" is a selection tap. Plussign "1" rows cannot be ticked and show the
                // endorse message instead. Any other row flips its isSelecteds flag and is added
                // to or removed from selectedList to match.
                if ("0".equals(key)) {
                    if (TextUtils.equals("1", item.getPlussign())) {
                        PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
                    } else {
                        if (item.isSelecteds()) {
                            if (selectedList.contains(item)) {
                                selectedList.remove(item);
                            }
                            item.setSelected(false);
                        } else {
                            if (!selectedList.contains(item)) {
                                selectedList.add(item);
                            }
                            item.setSelected(true);
                        }
                    }
                } else if ("1".equals(key)) {
                    // Key "1" opens the expense entry screen for the row's reqid. The screen is
                    // picked by server version range: the 680 range first, then the 690 range, and
                    // the 2023 screen for anything else.
                    if (CommonUtils.isBgVersion680Range(context)) {
                        ExpenseEntryActivity2021.launch(context, item.getReqid(), true);
                    } else if (CommonUtils.isBgVersion690Range(context)) {
                        CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, item.getDocemp());
                        ExpenseEntryActivity2022.start(context, item.getReqid(), true);
                    }else {
                        CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, item.getDocemp());
                        ExpenseEntryActivity2023.launch(context, item.getReqid(), true);
                    }


                }
                // Every row is redrawn after any tap, including a refused plussign "1" tap.
                adapter.notifyDataSetChanged();
            }
        });

    }
}
