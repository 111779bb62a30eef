/*
 * Shows a paged list of general-ledger journals awaiting approval, tracks the journals the user
 * has ticked, and sends their document ids to the server for rejection. renderItems takes each
 * loaded page, preselects eligible rows, appends them to glJournalItems and binds a
 * GLJournalAdapter. The adapter's row callbacks either toggle selection or open the journal detail
 * screen. selectedList is shared between those callbacks, the select-all action and rejectJournal.
 * selectAllLabel and allSelected together hold the select-all mode. A successful rejection runs
 * the same broadcast, paging reset and getTag sequence that refresh uses.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.cache.lookup.ResourceCache;
import app.approve.ApproveSubmitter;
import app.approval.adapter.GLJournalAdapter;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;

import com.seltenex.R;
import com.seltenex.approve.model.GLJournalMainModel;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class JournalApproveList extends ApproveListBase {
    /**
     * While this equals UnselectAll the list is in select-all mode, which is the only mode in
     * which preselect ticks new rows.
     */
    private int selectAllLabel = R.string.UnselectAll;
    /**
     * Flipped together with selectAllLabel on every action click, and decides which branch the
     * next click takes.
     */
    private boolean allSelected = true;

    /**
     * Journals the user has ticked. rejectJournal sends the docid of each entry, and a fresh load
     * clears it.
     */
    private List<GLJournalMainModel> selectedList = new ArrayList<GLJournalMainModel>();

    private GLJournalAdapter adapter;

    /**
     * Comment captured from the edit dialog just before rejection, or an empty string when the
     * dialog returns null.
     */
    private String memo;
    /**
     * Rejection comment policy read once from preferences, compared with "1" and "2" in
     * confirmReject.
     */
    private String rejectCommentMode = "";

    private PromptDialog dialogHelper;


    public JournalApproveList(Context context) {
        super(context, ApproveSubmitter.TYPE_GL_JOURNAL);
        this.dialogHelper = PromptDialog.getInstance();
        rejectCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }
    public void refresh(){
        sendApproveBroadcast(context);
        resetPaging();
        super.getTag();
    }
    /**
     * Returns the live field, so changes made by a caller change what rejectJournal sends.
     */
    public List<GLJournalMainModel> getSelectedItems() {
        return selectedList;
    }
    /**
     * Rejection depends on rejectCommentMode whenever the memo is empty. With "1" the user is asked to
     * confirm, and rejectJournal runs only on confirm. With "2" an error is shown and nothing is
     * sent. Otherwise rejectJournal runs at once.
     */
    public void confirmReject() {
        // With nothing ticked only a toast appears and no edit dialog opens.
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            dialogHelper.showEditDialog(context,"",  new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                    if ("1".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(context, R.string.PromptMessage, R.string.approve_rejuct_warning, rejectCommentMode,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        rejectJournal();
                                    }
                                }, true);
                    } else if ("2".equals(rejectCommentMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(context, R.string.error, R.string.approve_rejuct_message, rejectCommentMode, null, true);
                    } else {
                        rejectJournal();
                    }
                    // The edit dialog closes in every branch, including mode "2" where nothing is
                    // sent.
                    dialogHelper.dismiss();
                }
            }, null, false);
        }

    }
    /**
     * Sends one JSON array string holding the docid of each selected journal, in selectedList
     * order, together with the memo.
     */
    private void rejectJournal() {
        String url = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejgljournal");
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONArray docids = new JSONArray();

        for (int i = 0; i < selectedList.size(); i++) {
            docids.put(selectedList.get(i).getDocid());
        }
        params.put("docids", docids.toString());
        params.put("memo", memo);
        EasyRequest.getInstance().uploadFiles(url,
                RequestBuilder.create().setParams(params).build(context),
                new NetCallBack() {
                    @Override
                    public void onNetCallBack(String backParam, String reqcode, JSONObject jsonObject) {
                        // Code 0 means success and runs the refresh sequence. Code 9 becomes a
                        // SIGN_9_REJ event. Other codes and network errors give no feedback here.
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
     * Runs only in select-all mode. Items with plussign "1" are forced off. Only plussign "0" items
     * are flagged selected and added to selectedList.
     */
    private void preselect(List<GLJournalMainModel> list) {
        if (selectAllLabel == R.string.UnselectAll) {
            if (list != null && list.size() > 0) {
                for (GLJournalMainModel item : list) {
                    if (TextUtils.equals("1", item.getPlussign())) {
                        item.setSelected(false);
                    } else {
                        // Rows whose plussign is neither "0" nor "1" are left unticked and out of
                        // selectedList.
                        item.setSelected(allSelected && TextUtils.equals("0", item.getPlussign()));
                        if (TextUtils.equals("0", item.getPlussign())) {
                            selectedList.add(item);
                        }
                    }
                }

            }
        }
        // Rebinds the nav-bar action for every page, so its label reflects the current mode.
        toggleSelectAll();
    }
    /**
     * Each click flips the mode and calls this method again, so the next click sees the new label
     * and branch.
     */
    public void toggleSelectAll() {
        navBar.setActionText(selectAllLabel, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    // Select-all ticks every row except plussign "1" ones, so rows with other
                    // plussign values are included here even though preselect skips them. contains
                    // prevents duplicates.
                    for (int i = 0; i < glJournalItems.size(); i++) {
                        GLJournalMainModel item = glJournalItems.get(i);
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
                    // Unselect-all clears every flag and empties selectedList, leaving nothing for
                    // rejectJournal to send.
                    for (int i = 0; i < glJournalItems.size(); i++) {
                        GLJournalMainModel item = glJournalItems.get(i);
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
        // Only a fresh load drops the earlier selection; load-more pages add to it.
        if (!loadingMore) {
            selectedList.clear();
        }
        List<GLJournalMainModel> totalList = (List<GLJournalMainModel>) result;
        for (GLJournalMainModel model:
                totalList) {
            Log.i("tag","GLJournalMainModel=="+model.getDocid());
        }
        // preselect runs before addAll, so only the new page's rows are touched.
        preselect(totalList);// 是否默认选中
        glJournalItems.addAll(totalList);
        // The adapter is built on a fresh load and kept for later pages, over all accumulated
        // glJournalItems, so the positions passed to onValueSet index that full list.
        if (adapter == null || !loadingMore) {
            adapter = new GLJournalAdapter(context, glJournalItems);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is set again on each render, whether the adapter was just built or reused.
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueRemoved(int position) {

            }

            @Override
            public void onValueSet(int position, String key) {
                GLJournalMainModel item = glJournalItems.get(position);
                // The row's docemp is stored in the login preferences before either action runs.
                CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, item.getDocemp());
                // Key "0" toggles selection. Plussign "1" rows refuse with the endorse message.
                // Other rows flip isSelected and are added to or removed from selectedList to
                // match.
                if ("0".equals(key)) {
                    if (TextUtils.equals("1", item.getPlussign())) {
                        PromptDialog.getInstance().showMessageDialog(context, R.string.Message, ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
                    } else {
                        if (item.isSelected()) {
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
                    CustomDetailActivity.start(context,item.getDocid(), ResourceCache.getInstance(context).getString2(R.string.GL_Title), "",
                            item.getIssignature(), ApproveSubmitter.TYPE_GL_JOURNAL);
                }
                // Every row is redrawn after any tap, including a refused one.
                adapter.notifyDataSetChanged();
            }
        });

    }
}
