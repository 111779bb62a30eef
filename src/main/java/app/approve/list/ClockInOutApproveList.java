/*
 * Runs a selectable list of clock-in/out approval items and sends the chosen ones to the server
 * for approval or rejection. renderItems takes each loaded page, and initSelection pre-selects its
 * items and adds them to selectedList. The row callback and the nav-bar select-all action then
 * keep each model's selected flag in step with that list. approveSelected and rejectSelected
 * collect a memo through the shared PromptDialog before submitApprove or submitReject send the doc
 * ids. A result of "0" reloads through the inherited paging; codes "2" and "9" are posted on the
 * EventBus.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.clockinout.activity.ClockInOutEnterTimeActivity;
import com.seltenex.clockinout.model.ClockInOutApproveModel;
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

import app.approval.adapter.ClockInOutAdapter;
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

public class ClockInOutApproveList extends ApproveListBase {
    /**
     * Created in renderItems; the select-all click handler and the row callback both notify it
     * after changing selection flags.
     */
    private ClockInOutAdapter adapter;
    /**
     * String resource shown as the nav-bar action. While it is UnselectAll, initSelection
     * pre-selects newly loaded items, so once the user picks "unselect all", later pages arrive
     * unselected.
     */
    private int selectAllText = R.string.UnselectAll;
    /**
     * Moves together with selectAllText: true pairs with UnselectAll and false with SelectAll.
     * Starting true makes the first page load fully pre-selected.
     */
    private boolean allSelected = true;
    /**
     * The models whose doc ids go into every approve or reject request; getSelectedModels hands
     * out this same list instance.
     */
    private List<ClockInOutApproveModel> selectedList = new ArrayList<>();

    // "1": warn on empty reject memo, "2": reject memo required
    private String rejCommentMode = "";
    private Context mContext;
    private PromptDialog dialog;
    /**
     * Filled from the edit dialog just before a submit, with "" when the dialog returns null; both
     * submit methods read it as the "memo" parameter.
     */
    private String memo;

    public ClockInOutApproveList(Context context, String listKey) {
        super(context, AppConfig.approve_clockinout);
        this.mContext = context;
        this.listKey = listKey;
        dialog = PromptDialog.getInstance();
        // The preference is read with MODE_MULTI_PROCESS, so a value written by another process of
        // the app is picked up when the list is built.
        rejCommentMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey,Context.MODE_MULTI_PROCESS);
    }
    /**
     * 处理全选默认状态
     */
    private void initSelection(List<ClockInOutApproveModel> modelList) {
        // Pre-selection runs only while the action still reads UnselectAll and the page is
        // non-empty; bindSelectAll below runs in every case.
        if(selectAllText == R.string.UnselectAll && modelList!=null&&modelList.size()>0) {
            for (int i = 0; i < modelList.size(); i++) {
                ClockInOutApproveModel model = modelList.get(i);
                // When either version check passes, every item is selected and added regardless of
                // plussign. Otherwise an item with plussign "1" is forced off, and only plussign
                // "0" is selected. For plussigns "0", "1", "2", only the "0" item ends up in
                // selectedList.
                if (CommonUtils.isBgVersion680Range(mContext)||CommonUtils.isBgVersion690Range(mContext)) {
                    model.setSelected(allSelected);//处理默认全选
                    selectedList.add(model);
                }else {
                    if (TextUtils.equals("1", model.getPlussign())) {
                        model.setSelected(false);
                    } else {
                        model.setSelected(allSelected && TextUtils.equals("0", model.getPlussign()));
                        if (TextUtils.equals("0", model.getPlussign())) {
                            //处理默认全选
                            selectedList.add(model);
                        }
                    }
                }
            }
        }
        // Re-applies the nav-bar action so its label matches selectAllText after each page render.
        bindSelectAll();
    }
    /**
     * 刷新列表数据
     */
    public void reload() {
        // Same three steps as a successful submit: notify listeners, reset paging, then fetch
        // again through getTag.
        sendApproveBroadcast(mContext);
        resetPaging();
        getTag();
    }
    /**
     * 获取被选中的Model
     */
    public List<ClockInOutApproveModel> getSelectedModels() {
        // Returns the live list, so changes made by the caller affect what the next submit sends.
        return selectedList;
    }

    /**
     * 提交审批请求到服务器
     */
    public void submitApprove(String nextapp, String appgroupcode, String notcheck) {
        // Builds the approve URL through the approver configuration and posts all selected doc ids
        // as one JSON array string, such as ["A1","A2"].
        String tdlappUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext, "/app/tdl/apptc");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray docIds = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            ClockInOutApproveModel model = selectedList.get(i);
            docIds.put(model.getDocid());
        }
        params.put("docids", docIds.toString());
        params.put("memo", memo);
        params.put("nextapp", nextapp);
        params.put("appgroupcode", appgroupcode);
        params.put("notcheck", notcheck);
        // The memo field must already be set; approveSelected does this before calling. The
        // request carries no approver field, unlike submitReject.
        EasyRequest.getInstance().uploadFiles(tdlappUrl, RequestBuilder.create().setParams(params).build(mContext),new NetCallBack(){
            @Override
            public void onNetCallBack(String requestTag, String str, JSONObject jsonObject) {
                // Status "0" means the batch was accepted, so the list is rebuilt from the first
                // page.
                if (TextUtils.equals(str, "0")){
                    sendApproveBroadcast(mContext);
                    resetPaging();
                    getTag();
                }else if(TextUtils.equals("2", str)){
                    List<ApprovesModel> list = CommonUtils.parseApproves(jsonObject);
                    EventBus.getDefault().post(new ApproveEvent(list.get(0).getAppgroups(),ItemUsageApprovePage.APPROVE_SUCCESS_TAG,0));
                }else  if (TextUtils.equals("9", str)) {
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                }
            }

            @Override
            public void onNetCallBackError(String requestTag, String error, Object object) {

            }
        },null);
    }

    /**
     * 界面操作：提交拒绝
     */
    public void submitReject(String notcheck) {
        // Reject posts the same doc id array and memo, plus the configured approver and the
        // notcheck flag, with no next-approver fields.
        String rejUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext, TimeCardConstants.URL_TDL_REJ_TC);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONArray docIds = new JSONArray();
        for (int i = 0; i < selectedList.size(); i++) {
            ClockInOutApproveModel model = selectedList.get(i);
            docIds.put(model.getDocid());
        }
        params.put("docids", docIds.toString());
        params.put("memo", memo);
        params.put("approver", AppConfig.approver);
        params.put("notcheck", notcheck);
        EasyRequest.getInstance().uploadFiles(rejUrl, RequestBuilder.create().setParams(params).build(mContext), new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String str, JSONObject jsonObject) {
                // Only "0" reloads the list; "9" is forwarded as SIGN_9_REJ and any other status
                // leaves the list untouched.
                if (TextUtils.equals(str, "0")) {
                    sendApproveBroadcast(mContext);
                    resetPaging();
                    getTag();
                }else  if (TextUtils.equals("9", str)) {
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                }
            }

            @Override
            public void onNetCallBackError(String requestTag, String error, Object object) {

            }
        },null);
    }

    /**
     * API触发：审批选中事项
     */
    public void approveSelected() {
        // With nothing selected, a toast is shown and no dialog opens, so no empty request is ever
        // sent from here.
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.showEditDialog(mContext, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The memo is captured when the dialog button is clicked, because submitApprove
                // reads the field rather than taking it as an argument.
                memo = dialog.getContent() == null ? "" : dialog.getContent();
                submitApprove("", "","false");
                dialog.dismiss();
            }
        }, null, false);
    }



    /**
     * API触发：拒绝选中事项
     */
    public void rejectSelected() {
        if (selectedList == null || selectedList.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.showEditDialog(mContext, "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memo = dialog.getContent() == null ? "" : dialog.getContent();
                // Mode "1" with an empty memo asks for confirmation, and its OK action still
                // submits. Mode "2" with an empty memo only shows an error and sends nothing. With
                // a memo, or in any other mode, the reject is sent at once.
                if (("1").equals(rejCommentMode) && TextUtils.isEmpty(memo)) {
                    // 拒绝时强制输入
                    CommonUtil.getInstance().showConfirmDialog(mContext, R.string.PromptMessage, R.string.approve_rejuct_warning, rejCommentMode,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    submitReject("false");
                                }
                            }, true);
                } else if (("2").equals(rejCommentMode)) {
                    if (TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(mContext, R.string.error, R.string.approve_rejuct_message, rejCommentMode,
                                null, true);
                    } else {
                        submitReject("false");
                    }
                } else {
                    submitReject("false");
                }
                // The edit dialog closes in every branch, so in mode "2" with an empty memo the
                // user must start the reject again to enter text.
                dialog.dismiss();
            }

        }, null, false);
    }

    public void bindSelectAll() {
        // Installs a fresh click listener together with the label; each click flips the state and
        // calls bindSelectAll again to show the new label.
        navBar.setActionText(selectAllText,
            new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!allSelected) {
                    for (int i = 0; i < clockInOutItems.size(); i++) {
                        ClockInOutApproveModel model = clockInOutItems.get(i);
                        // The contains check keeps an item from being added twice when it was
                        // already picked by hand. Outside the version checks, only plussign "0"
                        // items join the selection.
                        if (!selectedList.contains(model)) {
                            if (CommonUtils.isBgVersion690Range(mContext)||CommonUtils.isBgVersion680Range(mContext)) {
                                selectedList.add(model);
                                model.setSelected(true);
                            }else {
                                if (TextUtils.equals("0", model.getPlussign())) {
                                    selectedList.add(model);
                                    model.setSelected(true);
                                }
                            }

                        }
                    }
                    selectAllText = R.string.UnselectAll;
                    allSelected = true;
                } else {//设置全不选
                    // Unselect-all clears the flag on every loaded item and empties selectedList,
                    // whatever the plussign.
                    for (int i = 0; i < clockInOutItems.size(); i++) {
                        ClockInOutApproveModel model = clockInOutItems.get(i);
                        model.setSelected(false);
                    }
                    selectAllText = R.string.SelectAll;
                    allSelected = false;
                    selectedList.clear();
                }
                adapter.notifyDataSetChanged();
                bindSelectAll();
            }
        });
    }

    @Override
    protected void renderItems(Object result, boolean isRefresh) {
        List<ClockInOutApproveModel> items = (List<ClockInOutApproveModel>)result;
        // Per the adapter comment below, a false isRefresh is a fresh load, so the old selection
        // is dropped; on a later page the existing selection is kept.
        if (!isRefresh) {
            selectedList.clear();
        }
        // Seeding runs before addAll, so only the incoming page is pre-selected and earlier items
        // keep their state.
        initSelection( items);//初始化审批选中状态
        clockInOutItems.addAll( items);
        // A new adapter is built over the whole accumulated clockInOutItems list on a fresh load;
        // a later page only notifies it.
        if (adapter == null || !isRefresh) {
            adapter = new ClockInOutAdapter(mContext, clockInOutItems,listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 使用默认动画
        // The listener is attached after every render. Text "0" toggles selection of the tapped
        // row, and text "1" opens the time-entry screen for it.
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String text) {
                ClockInOutApproveModel model = clockInOutItems.get(position);
                // Toggle example: tapping an unselected row adds it to selectedList and sets its
                // flag; tapping it again removes it and clears the flag.
                if ("0".equals(text)) {
                    if(CommonUtils.isBgVersion680Range(mContext)||CommonUtils.isBgVersion690Range(mContext)){
                        if(!model.isSelected()) {
                            if(!selectedList.contains(model)){
                                selectedList.add(model);
                            }
                            model.setSelected(true);
                        } else {
                            if (selectedList.contains(model)) {
                                selectedList.remove(model);
                            }
                            model.setSelected(false);
                        }
                    }else {
                        if (TextUtils.equals("1", model.getPlussign())) {
                            // Outside the version checks, a plussign "1" row shows the endorse
                            // message and its selection does not change.
                            PromptDialog.getInstance().showMessageDialog(mContext, R.string.Message, ResourceCache.getInstance(mContext).getString(R.string.Common_EndorseMessage), false, 1);
                        } else {
                            if(!model.isSelected()) {
                                if(!selectedList.contains(model)){
                                    selectedList.add(model);
                                }
                                model.setSelected(true);
                            } else {
                                if (selectedList.contains(model)) {
                                    selectedList.remove(model);
                                }
                                model.setSelected(false);
                            }
                        }
                    }
                }else if("1".equals(text)){
                    // Passes the row's docid, date, clockinout value and docno to the time-entry
                    // screen; the selection is left unchanged.
                    ClockInOutEnterTimeActivity.start(mContext, model.getDocid(), "1", model.getDate(), model.getClockinout(),
                            "1", "", model.getDocno());
                }
                // Runs after every callback value, including ones that are neither "0" nor "1".
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }

}
