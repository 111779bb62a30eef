/*
 * Shows a pageable list of quotation documents awaiting approval, keeps a multi-selection of them
 * and sends the selected document ids to the server to approve or reject. renderItems appends each
 * loaded page, preselects eligible items while "Unselect all" is shown and wires tap handling that
 * toggles selection or opens the entry screen. The selection lives in two places that must stay in
 * step: each item's selected flag, which drives the display, and selectlist, which is what gets
 * submitted. confirmApprove and confirmReject collect a memo in a dialog and store it in a field
 * before calling submitApprove or submitReject. A successful submit re-runs the same refresh as
 * reload.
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
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.rm2022101.sq.SQEntryActivity2022101;
import com.seltenex.cyleren.activity.SQEntryActivity;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import app.approval.adapter.CyleRenAdapter;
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

public class DorsaNiaApproveFragment extends ApproveListBase {

    /**
     * Relative endpoint for rejection; submitReject turns it into a full URL through
     * ServerUrlBuilder.
     */
    public static String rejectPath = "/app/salesquo/rejprdocs";
    public static String pagePath = "/app/tdl/cyleren";

    private PromptDialog dialogHelper;
    private CyleRenAdapter Adapter;
    private Context context;
    private String memo;
    /**
     * Label shown on the nav bar action and the selection mode it stands for; it starts as
     * "Unselect all", so the first page loads fully preselected.
     */
    private int selectLabelRes = R.string.UnselectAll;
    /**
     * Changed only together with selectLabelRes in bindSelectAll, so it is true exactly when the
     * label is UnselectAll.
     */
    private boolean allSelected = true;

    /**
     * Items that will be submitted; the contains checks before each add keep entries from being
     * duplicated by taps or by select-all.
     */
    private List<SQMainModel> selectlist = new ArrayList<>();
    /**
     * Reject-comment policy read from shared preferences: "1" asks for confirmation when the memo
     * is empty, "2" blocks an empty memo, and any other value submits straight away.
     */
    private String rejectMode = "";


    public DorsaNiaApproveFragment(Context context, String tag) {
        super(context, AppConfig.approve_cyleren);
        this.context = context;
        this.listKey = tag;
        dialogHelper = PromptDialog.getInstance();
        rejectMode = CookieUtil.getPreferenceValue(context, CookieUtil.RejectCommentKeys.prefFileName, CookieUtil.RejectCommentKeys.rejCommentsKey, Context.MODE_MULTI_PROCESS);
    }

    /**
     * @param data the loaded items
     * @param type false to clear the current selection first
     */
    @Override
    protected void renderItems(Object data, boolean type) {

        // A fresh load (type false) drops the old selection; a later page (type true) keeps it and
        // adds to it.
        if (!type) selectlist.clear();
        List<SQMainModel> objs = (List<SQMainModel>) data;

        // Preselect the new items while "Unselect all" is shown
        if (selectLabelRes == R.string.UnselectAll) {
            if (objs != null && objs.size() > 0) {

                for (SQMainModel sqMainModel : objs) {
                    // Outside the two isBgVersion ranges, plussign decides eligibility: "1" is
                    // never preselected, "0" is, and any other value, null included, is left
                    // unselected and kept out of selectlist.
                    if (!CommonUtils.isBgVersion680Range(context) &&
                            !CommonUtils.isBgVersion690Range(context)) {

                        String plussign = sqMainModel.getPlussign();

                        if (TextUtils.equals("1", plussign)) {
                            sqMainModel.setSelected(false);
                            continue;
                        } else {
                            // allSelected is always true inside this block, so this sets the flag
                            // exactly when plussign is "0". For a page with plussign "0", "1",
                            // "0", items one and three end up selected and added.
                            sqMainModel.setSelected(allSelected && TextUtils.equals("0", plussign));

                            if (TextUtils.equals("0", plussign)) {
                                selectlist.add(sqMainModel);
                            }
                        }


                    } else {
                        // Inside the two isBgVersion ranges every new item is preselected, with no
                        // plussign check.
                        sqMainModel.setSelected(allSelected);
                        selectlist.add(sqMainModel);
                    }

                }
            }


        }
        // Rebinds the nav bar action so its label matches selectLabelRes after a load.
        bindSelectAll();

        // Items build up across pages; the adapter is built over the whole list on a fresh load and
        // only notified for a later page.
        cyleRenItems.addAll(objs);
        // On a fresh load a new adapter is built over the whole accumulated list; for a later page
        // only a redraw is requested.
        if (Adapter == null || !type) {
            Adapter = new CyleRenAdapter(context, cyleRenItems, listKey);
            recyclerView.setAdapter(Adapter);
        } else {
            Adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The listener is replaced on every render so it always reads from the current
        // cyleRenItems; i is an index into that list.
        Adapter.setListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int i, String value) {
                SQMainModel sqmainModel = cyleRenItems.get(i);
                // Value "0" is a selection tap: it flips the item's flag and adds it to or removes
                // it from selectlist so both stay in step.
                if ("0".equals(value)) {

                    if (CommonUtils.isBgVersion680Range(context) ||
                            CommonUtils.isBgVersion690Range(context)) {

                        if (!sqmainModel.isSelected()) {
                            if (!selectlist.contains(sqmainModel)) {
                                selectlist.add(sqmainModel);
                            }
                            sqmainModel.setSelected(true);


                        } else {
                            if (selectlist.contains(sqmainModel)) {
                                selectlist.remove(sqmainModel);
                            }
                            sqmainModel.setSelected(false);


                        }
                    } else {
                        // Outside the two ranges, an item with plussign "1" cannot be selected;
                        // the tap only shows the endorse message and changes nothing.
                        if (TextUtils.equals("1", sqmainModel.getPlussign())) {
                            PromptDialog.getInstance().showMessageDialog(context, R.string.Message,
                                    ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
                        } else {
                            if (!sqmainModel.isSelected()) {
                                if (!selectlist.contains(sqmainModel)) {
                                    selectlist.add(sqmainModel);
                                }
                                sqmainModel.setSelected(true);


                            } else {
                                if (selectlist.contains(sqmainModel)) {
                                    selectlist.remove(sqmainModel);
                                }
                                sqmainModel.setSelected(false);


                            }
                        }

                    }

                } else if ("1".equals(value)) {
                    // Value "1" opens the document entry screen, picking the activity class by the
                    // same range check used for selection.
                    if (CommonUtils.isBgVersion690Range(context) ||
                            CommonUtils.isBgVersion680Range(context)) {
                        SQEntryActivity2022101.start(context, sqmainModel.getDocid(), sqmainModel.getReqid(), "0", "1", sqmainModel.getDocid());
                    } else {
                        SQEntryActivity.start(context, sqmainModel.getDocid(), sqmainModel.getReqid(), "0", "1", sqmainModel.getDocid());
                    }

                }
                // Redraws after every tap so the toggled checkbox shows.
                Adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int i) {

            }
        });

    }

    /**
     * Same refresh sequence that runs after a successful approve or reject.
     */
    public void reload() {
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }

    /**
     * Returns the live list rather than a copy, so callers see later changes and their changes
     * reach the next submit.
     */
    public List<SQMainModel> getSelected() {
        return selectlist;
    }

    /**
     * Reads memo from the field, so confirmApprove must set it first. Selected ids are sent as a
     * JSON array string, e.g. ids A and B give docids ["A","B"].
     */
    public void submitApprove(String nextApp, String appGroupCode, String notCheck) {
        String mRequest = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/salesquo/appprdocs");
        LinkedHashMap<String, String> mparam = new LinkedHashMap<>();
        JSONArray docArrays = new JSONArray();
        for (int i = 0; i < selectlist.size(); i++) {
            docArrays.put(selectlist.get(i).getDocid());
        }
        mparam.put("docids", docArrays.toString());
        mparam.put("memo", memo);
        mparam.put("nextapp", nextApp);
        mparam.put("appgroupcode", appGroupCode);
        mparam.put("notcheck", notCheck);

        EasyRequest.getInstance().uploadFiles(mRequest,
                RequestBuilder.create().setParams(mparam).build(context), new NetCallBack() {

                    @Override
                    public void onNetCallBack(String s, String status, JSONObject jsonObject) {
                        // Status "0" means success: refresh the list. Status "2" means approvers
                        // must be chosen: the first parsed entry's groups are posted on EventBus
                        // for the listener to pick from.
                        if (TextUtils.equals("0", status)) {
                            sendApproveBroadcast(context);
                            resetPaging();
                            getTag();
                        } else if (TextUtils.equals("2", status)) {
                            List<ApprovesModel> approverlist = CommonUtils.parseApproves(jsonObject);
                            EventBus.getDefault().post(new ApproveEvent(approverlist.get(0).getAppgroups(), ItemUsageApprovePage.APPROVE_SUCCESS_TAG, 0));
                        }
                        // Status "9" is passed on as a SIGN_9_APP event. The error callback is
                        // empty, so a failed request leaves the list and selection as they were.
                        if (TextUtils.equals("9", status)) {
                            EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                        }
                    }

                    @Override
                    public void onNetCallBackError(String s, String s1, Object o) {

                    }

                }, null);

    }

    /**
     * Same request shape as submitApprove without the next-approver fields; status "0" refreshes
     * the list and "9" posts SIGN_9_REJ.
     */
    public void submitReject(String notCheck) {
        String mreject = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, rejectPath);
        LinkedHashMap<String, String> mparams = new LinkedHashMap<>();
        JSONArray docArr = new JSONArray();

        for (int i = 0; i < selectlist.size(); i++) {
            docArr.put(selectlist.get(i).getDocid());
        }
        mparams.put("docids", docArr.toString());
        mparams.put("memo", memo);
        mparams.put("notcheck", notCheck);
        EasyRequest.getInstance().uploadFiles(mreject, RequestBuilder.create().setParams(mparams).build(context), new NetCallBack() {
            @Override
            public void onNetCallBack(String s, String status, JSONObject jsonObject) {
                if (TextUtils.equals("0", status)) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("9", status)) {
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_REJ, 0));
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }

        }, null);
    }

    public void confirmApprove() {
        // With nothing selected only a toast is shown and no dialog opens.
        if (selectlist == null || selectlist.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null dialog text becomes an empty memo, so the request never sends null.
                    memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();
                    submitApprove("", "", "false");
                    dialogHelper.dismiss();
                }
            }, null, false);
        }
    }

    public void confirmReject() {
        if (selectlist == null || selectlist.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    memo = dialogHelper.getContent() == null ? "" : dialogHelper.getContent();

                    // With an empty memo, mode "1" submits only after the warning is confirmed,
                    // and mode "2" shows an error with no action, so nothing is sent.
                    if ("1".equals(rejectMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(context, R.string.PromptMessage, R.string.approve_rejuct_warning, rejectMode, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                submitReject("false");


                            }
                        }, true);
                    } else if ("2".equals(rejectMode) && TextUtils.isEmpty(memo)) {
                        CommonUtil.getInstance().showConfirmDialog(context, R.string.error, R.string.approve_rejuct_message, rejectMode, null, true);

                    } else {
                        submitReject("false");
                    }
                    // The edit dialog closes in every branch, including the one where nothing was
                    // submitted.
                    dialogHelper.dismiss();
                }
            }, null, false);
        }
    }

    /**
     * setActionText takes the label at call time, so the click handler calls this again after
     * toggling to show the new label.
     */
    public void bindSelectAll() {
        navBar.setActionText(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allSelected) {
                    for (int i = 0; i < cyleRenItems.size(); i++) {
                        SQMainModel saleapprovemodel = cyleRenItems.get(i);
                        if (!selectlist.contains(saleapprovemodel)) {
                            // Select-all adds only items that are not already selected and are
                            // eligible under the same rules as a tap.
                            if (CommonUtils.isBgVersion680Range(context) ||
                                    CommonUtils.isBgVersion690Range(context) ||
                                    TextUtils.equals("0", saleapprovemodel.getPlussign())) {

                                selectlist.add(saleapprovemodel);
                                saleapprovemodel.setSelected(true);


                            }


                        }
                    }
                    selectLabelRes = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    // Unselect-all clears every flag and empties selectlist, so later pages load
                    // unselected until select-all is pressed again.
                    for (int i = 0; i < cyleRenItems.size(); i++) {
                        SQMainModel saleapprovemodel = cyleRenItems.get(i);
                        saleapprovemodel.setSelected(false);
                    }
                    selectLabelRes = R.string.SelectAll;
                    allSelected = false;
                    selectlist.clear();
                }
                Adapter.notifyDataSetChanged();
                bindSelectAll();
            }
        });
    }
}
