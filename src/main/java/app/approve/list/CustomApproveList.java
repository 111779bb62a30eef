/*
 * Runs a selectable list of custom-app approval items for one approval group and submits the
 * selected ones by uuid. Each loaded page is pre-selected by initSelection into selectedItems. Row
 * taps and the nav-bar select-all action keep each model's selected flag and that list in step.
 * approveSelected and rejectSelected take a memo from the shared PromptDialog and then call
 * submitApprove or submitReject; a "0" result reloads from the first page. getModelsWithType
 * stamps oaType on the selected models before handing them out.
 */
package app.approve.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.customapps.activity.CustomDetailActivity;
import com.seltenex.customapps.model.CustomMainModel;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.approval.adapter.CustomAdapter;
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

public class CustomApproveList extends ApproveListBase {
    /**
     * Event tag posted with the approver groups when an approve returns status "2".
     */
    public static String approveSuccessAction = "APPROVE_CUSTOMAPPGROUP_SUCCESS";
    private CustomAdapter adapter;
    private int selectAllText = R.string.UnselectAll;
    /**
     * Starts true with selectAllText at UnselectAll, so the first loaded page is fully
     * pre-selected.
     */
    private boolean allSelected = true;
    /**
     * Holds the models whose uuids are sent as docids; both submit methods read it, and
     * getModelsWithType returns this same instance.
     */
    private List<CustomMainModel> selectedItems = new ArrayList<>();
    /**
     * Relative reject path, turned into a full URL by ServerUrlBuilder on each reject.
     */
    private String rejectUrl = "/app/tdl/rejcustom";
    private Context mContext;
    private PromptDialog dialog;
    public String appGroup;
    /**
     * Set from the constructor's approveGroup, which also goes to the base constructor; it is
     * stamped on selected models and passed to the detail screen.
     */
    public String oaType;
    private String memo;

    public CustomApproveList(Context context,String approveGroup,String listKey) {
        super(context, AppConfig.approve_custom,approveGroup);
        this.mContext = context;
        this.oaType = approveGroup;
        this.listKey = listKey;
        dialog = PromptDialog.getInstance();
    }
    /**
     * 界面操作：提交拒绝
     */
    private void submitReject() {
        // Reject sends only the uuid array and memo; unlike approve, there are no next-approver
        // fields.
        String rejUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext,rejectUrl);
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        JSONArray dataArray = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            CustomMainModel model = selectedItems.get(i);
            dataArray.put(model.getUuid());
        }
        params.put("docids", dataArray.toString());
        params.put("memo", memo);
        EasyRequest.getInstance().uploadFiles(rejUrl, RequestBuilder.create().setParams(params).build(mContext),new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String str, JSONObject jsonObject) {
                // Only "0" reloads the list; "9" is forwarded as SIGN_9_REJ and any other status
                // leaves the list as it is.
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
     * 处理全选默认状态
     */
    private void initSelection(List<CustomMainModel> models) {
        // Runs only while the action reads UnselectAll. Under the version checks, every item is
        // selected; otherwise only plussign "0" items are, and plussign "1" items are forced off.
        if(selectAllText == R.string.UnselectAll && models!=null&&models.size()>0) {
            for (int i = 0; i < models.size(); i++) {
                CustomMainModel model = models.get(i);
                if (CommonUtils.isBgVersion680Range(mContext)||CommonUtils.isBgVersion690Range(mContext)) {
                    model.setSelected(allSelected);//处理默认全选
                    selectedItems.add(model);
                }else {
                    if (TextUtils.equals("1", model.getPlussign())) {
                        model.setSelected(false);
                    } else {
                        model.setSelected(allSelected && TextUtils.equals("0", model.getPlussign()));
                        if (TextUtils.equals("0", model.getPlussign())) {
                            //处理默认全选
                            selectedItems.add(model);
                        }
                    }
                }
            }
        }
        bindSelectAll();
    }
    /**
     * 刷新列表数据
     */
    public void reload() {
        // Same steps as a successful submit: broadcast, reset paging, then fetch again via getTag.
        sendApproveBroadcast(mContext);
        resetPaging();
        getTag();
    }

    /**
     * 获取被选中的Model
     */
    public List<CustomMainModel> getModelsWithType() {
        // Each selected model gets this list's oaType before the live list is returned, so the
        // caller receives the group type along with each item.
        if(selectedItems!=null&&selectedItems.size()>0){
            for(CustomMainModel model:selectedItems){
                model.setOatype(oaType);
            }
        }
        return selectedItems;
    }

    /**
     * 提交审批请求到服务器
     */
    public void submitApprove(String nextapp, String appgroupcode) {
        // Example request: two selected uuids "U1" and "U2" give docids ["U1","U2"] plus memo,
        // nextapp and appgroupcode.
        String tdlappUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(mContext,"/app/tdl/appcustom");
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray docIds = new JSONArray();
        for (int i = 0; i < selectedItems.size(); i++) {
            CustomMainModel model = selectedItems.get(i);
            docIds.put(model.getUuid());
        }
        params.put("docids", docIds.toString());
        params.put("memo", memo);
        params.put("nextapp", nextapp);
        params.put("appgroupcode", appgroupcode);
        EasyRequest.getInstance().uploadFiles(tdlappUrl, RequestBuilder.create().setParams(params).build(mContext),new NetCallBack() {
            @Override
            public void onNetCallBack(String requestTag, String str, JSONObject jsonObject) {
                if (TextUtils.equals(str, "0")){
                    sendApproveBroadcast(mContext);
                    resetPaging();
                    getTag();
                }else if(TextUtils.equals("2", str)){
                    // Status "2" parses the approvers from the response and posts the first
                    // entry's appgroups under approveSuccessAction, without reloading the list.
                    List<ApprovesModel> list = CommonUtils.parseApproves(jsonObject);
                    EventBus.getDefault().post(new ApproveEvent(list.get(0).getAppgroups(),approveSuccessAction,0));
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
     * API触发：审批选中事项
     */
    public void approveSelected() {
        // An empty selection shows a toast and opens no dialog.
        if (selectedItems == null || selectedItems.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.showEditDialog(mContext, "", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The memo must be stored in the field before submitApprove, because the request
                // reads it from there.
                memo = dialog.getContent() == null ? "" : dialog.getContent();
                submitApprove("", "");
                dialog.dismiss();
            }
        }, null, false);
    }



    /**
     * API触发：拒绝选中事项
     */
    public void rejectSelected() {
        if (selectedItems == null || selectedItems.size() == 0) {
            Toast.makeText(mContext, ResourceCache.getInstance(mContext).getString(R.string.select_submit), Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.showEditDialog(mContext, "", new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // No reject-comment check applies here, so an empty memo is sent as "".
                memo = dialog.getContent() == null ? "" : dialog.getContent();
                submitReject();
                dialog.dismiss();
            }

        }, null, false);
    }

    public void bindSelectAll() {
        navBar.setActionText(selectAllText,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Select-all adds only items not already in selectedItems. Outside the
                        // version checks it skips any item whose plussign is not "0"; the label
                        // then switches to UnselectAll.
                        if (!allSelected) {
                            for (int i = 0; i < customItems.size(); i++) {
                                CustomMainModel model = customItems.get(i);
                                if (!selectedItems.contains(model)) {
                                    if (CommonUtils.isBgVersion690Range(mContext)||CommonUtils.isBgVersion680Range(mContext)) {
                                        selectedItems.add(model);
                                        model.setSelected(true);
                                    }else {
                                        if (TextUtils.equals("0", model.getPlussign())) {
                                            selectedItems.add(model);
                                            model.setSelected(true);
                                        }
                                    }

                                }
                            }
                            selectAllText = R.string.UnselectAll;
                            allSelected = true;
                        } else {//设置全不选
                            // Unselect-all clears every loaded item's flag and empties
                            // selectedItems.
                            for (int i = 0; i < customItems.size(); i++) {
                                CustomMainModel model = customItems.get(i);
                                model.setSelected(false);
                            }
                            selectAllText = R.string.SelectAll;
                            allSelected = false;
                            selectedItems.clear();
                        }
                        adapter.notifyDataSetChanged();
                        bindSelectAll();
                    }
                });
    }

    @Override
    protected void renderItems(Object result, boolean isRefresh) {
        List<CustomMainModel> items = (List<CustomMainModel>)result;
        // On a fresh load (isRefresh false) the old selection is cleared before the new page is
        // seeded; a later page keeps it.
        if (!isRefresh) {
            selectedItems.clear();
        }
        // Seeding happens before the page is appended, so earlier items keep whatever selection
        // the user gave them.
        initSelection(items);
        customItems.addAll(items);
        // A new adapter is created over all accumulated customItems on a fresh load; a later page
        // only notifies it.
        if (adapter == null || !isRefresh) {
            adapter = new CustomAdapter(mContext, customItems,listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator()); // 使用默认动画
        adapter.setItemListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int position, String text) {
                CustomMainModel model = customItems.get(position);
                if ("0".equals(text)) {
                    // Under either version check, any row toggles freely; otherwise a plussign "1"
                    // row only shows the endorse message.
                    if(CommonUtils.isBgVersion680Range(mContext)||CommonUtils.isBgVersion690Range(mContext)){
                        if(!model.isSelected()) {
                            if(!selectedItems.contains(model)){
                                selectedItems.add(model);
                            }
                            model.setSelected(true);
                        } else {
                            if (selectedItems.contains(model)) {
                                selectedItems.remove(model);
                            }
                            model.setSelected(false);
                        }
                    }else {
                        if (TextUtils.equals("1", model.getPlussign())) {
                            PromptDialog.getInstance().showMessageDialog(mContext, R.string.Message, ResourceCache.getInstance(mContext).getString(R.string.Common_EndorseMessage), false, 1);
                        } else {
                            if(!model.isSelected()) {
                                if(!selectedItems.contains(model)){
                                    selectedItems.add(model);
                                }
                                model.setSelected(true);
                            } else {
                                if (selectedItems.contains(model)) {
                                    selectedItems.remove(model);
                                }
                                model.setSelected(false);
                            }
                        }
                    }
                }else if("1".equals(text)){
                    // Opens the detail screen with the row's uuid and signature flag, the appGroup
                    // and oaType fields, and FLAG_CUSTOM; the selection does not change.
                    CustomDetailActivity.start(mContext, model.getUuid(), appGroup, oaType, model.getIssignature(), CustomDetailActivity.FLAG_CUSTOM);
                }
                // Refreshes all rows after every callback, whichever branch ran.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int position) {

            }
        });
    }
}
