/*
 * Shows a pageable list of timesheet summaries awaiting approval, keeps a multi-selection of them
 * and submits that selection to the server to approve or reject. renderItems appends each page,
 * preselects eligible rows while "Unselect all" is shown and installs a tap handler that toggles
 * selection or opens the summary edit screen. Each item's selected flag and selectlist must change
 * together, since the flag drives the display and the list is what gets sent. confirmApprove and
 * confirmReject store a memo from a dialog in a field that the submit methods then read. Each
 * submitted entry pairs the document id with its tid.
 */
package app.approve.list;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;

import com.seltenex.R;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.recycleview.listener.IndexedStringCallback;
import com.seltenex.rm2022101.ts.Approvetimesheet_Summary_EditActivity2022101;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.Approvetimesheet_Summary_EditActivity;

import app.approval.adapter.TimesheetSummaryAdapter;
import app.approve.ApproveSubmitter;
import app.cache.lookup.ResourceCache;
import app.event.ApproveEvent;
import app.timecard.TimeCardConstants;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class TimesheetApproveFragment extends ApproveListBase {
    /**
     * EventBus tag used when approval needs approvers chosen (status "2"), so the listener can
     * tell this list's event apart.
     */
    public static String ACTION_APPROVE_SUCCESS = "APPROVE_TIMESHEETAPPGROUP_SUCCESS";

    private PromptDialog dialogHelper;
    private TimesheetSummaryAdapter adapter;
    private Context context;
    private String memo;
    /**
     * Current label of the nav bar action and the selection mode it stands for; starting at
     * "Unselect all" preselects the first page.
     */
    private int selectLabelRes = R.string.UnselectAll;
    /**
     * Set only together with selectLabelRes in bindSelectAll, so it is true exactly when that
     * label is UnselectAll.
     */
    private boolean allSelected = true;

    /**
     * Rows to submit; adds are guarded by contains so taps and select-all do not duplicate
     * entries.
     */
    private List<ApproveTimesheet_Summary_bean> selectlist = new ArrayList<>();
    /**
     * Reject-comment policy from shared preferences: "1" asks for confirmation when the memo is
     * empty, "2" forbids an empty memo, and any other value submits directly.
     */
    private String rejectMode = "";


    /**
     * Maps listKey to the tag and loads rejectMode once, so a changed preference takes effect only
     * in a newly built fragment.
     */
    public TimesheetApproveFragment(Context context, String tag) {
        super(context, ApproveSubmitter.TYPE_TIMESHEET);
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

        // type false is a fresh load, which discards the old selection; true is a further page,
        // which keeps it.
        if (!type) selectlist.clear();
        List<ApproveTimesheet_Summary_bean> objs = (List<ApproveTimesheet_Summary_bean>) data;

        // Preselect the new items while "Unselect all" is shown
        if (selectLabelRes == R.string.UnselectAll) {
            if (objs != null && objs.size() > 0) {

                for (ApproveTimesheet_Summary_bean approveTimesheet_summary_bean : objs) {
                    // Outside the two isBgVersion ranges, plussign gates eligibility: "1" is never
                    // preselected, "0" is, and any other value, null included, stays unselected
                    // and out of selectlist.
                    if (!CommonUtils.isBgVersion680Range(context) &&
                            !CommonUtils.isBgVersion690Range(context)) {

                        String tstype = approveTimesheet_summary_bean.getPlussign();

                        if (TextUtils.equals("1", tstype)) {
                            approveTimesheet_summary_bean.setSelected(false);
                            continue;
                        } else {
                            // allSelected is always true here, so the flag follows plussign "0"
                            // alone. Plussign values "1", "0" select and add only the second row.
                            approveTimesheet_summary_bean.setSelected(allSelected && TextUtils.equals("0", tstype));

                            if (TextUtils.equals("0", tstype)) {
                                selectlist.add(approveTimesheet_summary_bean);
                            }
                        }


                    } else {
                        // Inside the two ranges every new row is preselected with no plussign
                        // check.
                        approveTimesheet_summary_bean.setSelected(allSelected);
                        selectlist.add(approveTimesheet_summary_bean);
                    }

                }
            }


        }
        // Refreshes the nav bar label and its handler to match selectLabelRes.
        bindSelectAll();

        // Items build up across pages; the adapter is built over the whole list on a fresh load and
        // only notified for a later page.
        timesheetItems.addAll(objs);
        // A fresh load builds a new adapter over all accumulated rows; a later page only asks the
        // existing adapter to redraw.
        if (adapter == null || !type) {
            adapter = new TimesheetSummaryAdapter(context, timesheetItems, listKey);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Replaced on each render; i indexes timesheetItems.
        adapter.setListener(new IndexedStringCallback() {
            @Override
            public void onValueSet(int i, String value) {
                ApproveTimesheet_Summary_bean mtimesheet = timesheetItems.get(i);
                // Every tap, selection or open, first saves the tapped row's docemp to preferences
                // under the login key.
                CookieUtil.putValue(context, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.docDocEmpKey, mtimesheet.getDocemp());
                // Value "0" toggles selection, keeping the row's flag and selectlist in step.
                if ("0".equals(value)) {

                    if (CommonUtils.isBgVersion680Range(context) ||
                            CommonUtils.isBgVersion690Range(context)) {

                        if (!mtimesheet.isSelected()) {
                            if (!selectlist.contains(mtimesheet)) {
                                selectlist.add(mtimesheet);
                            }
                            mtimesheet.setSelected(true);


                        } else {
                            if (selectlist.contains(mtimesheet)) {
                                selectlist.remove(mtimesheet);
                            }
                            mtimesheet.setSelected(false);


                        }
                    } else {
                        // Outside the two ranges a plussign "1" row cannot be selected; the tap
                        // only shows the endorse message.
                        if (TextUtils.equals("1", mtimesheet.getPlussign())) {
                            PromptDialog.getInstance().showMessageDialog(context, R.string.Message,
                                    ResourceCache.getInstance(context).getString2(R.string.Common_EndorseMessage), false, 1);
                        } else {
                            if (!mtimesheet.isSelected()) {
                                if (!selectlist.contains(mtimesheet)) {
                                    selectlist.add(mtimesheet);
                                }
                                mtimesheet.setSelected(true);


                            } else {
                                if (selectlist.contains(mtimesheet)) {
                                    selectlist.remove(mtimesheet);
                                }
                                mtimesheet.setSelected(false);


                            }
                        }

                    }

                } else if ("1".equals(value)) {
                    // Value "1" opens the summary edit screen, choosing the activity class by
                    // range and passing docid, docemp, tid and the row position as extras.
                    Intent summaryEditintent;
                    if (CommonUtils.isBgVersion690Range(context) ||
                            CommonUtils.isBgVersion680Range(context)) {
                        summaryEditintent = new Intent(context, Approvetimesheet_Summary_EditActivity2022101.class);
                    } else {
                        summaryEditintent = new Intent(context, Approvetimesheet_Summary_EditActivity.class);
                    }

                    summaryEditintent.putExtra("docid", mtimesheet.getDocid());
                    summaryEditintent.putExtra("docemp", mtimesheet.getDocemp());
                    summaryEditintent.putExtra("position", i);
                    summaryEditintent.putExtra("tid", mtimesheet.getTid());

                    context.startActivity(summaryEditintent);

                }
                // Redraws after every tap so the selection change shows.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onValueRemoved(int i) {

            }
        });

    }

    /**
     * Same refresh steps that follow a successful submit.
     */
    public void reload() {
        sendApproveBroadcast(context);
        resetPaging();
        getTag();
    }

    /**
     * Returns the live list, not a copy; changes made through it affect the next submit.
     */
    public List<ApproveTimesheet_Summary_bean> getSelected() {
        return selectlist;
    }

    /**
     * Reads memo from the field, so confirmApprove must set it before calling this.
     */
    public void submitApprove(String nextApp, String appGroupCode, String notCheck) {
        String submitTimeCardApproveUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/apptsdocs");
        LinkedHashMap<String, String> approveParam = new LinkedHashMap<String, String>();
        JSONArray docArr = new JSONArray();

        for (int i = 0; i < selectlist.size(); i++) {
            String docid = selectlist.get(i).getDocid();
            String tid = selectlist.get(i).getTid();
            if (tid == null) tid = "";
            // Each entry joins the docid and tid with "$_$", and a null tid becomes empty: docid
            // D1 with tid 7 gives "D1$_$7", and with no tid gives "D1$_$".
            docArr.put(docid + "$_$" + tid);
        }
        approveParam.put("docids", docArr.toString());
        approveParam.put("memo", memo);
        approveParam.put("nextapp", nextApp);
        approveParam.put("appgroupcode", appGroupCode);
        approveParam.put("notcheck", notCheck);
        EasyRequest.getInstance().uploadFiles(submitTimeCardApproveUrl, RequestBuilder.create().setParams(approveParam).build(context), new NetCallBack() {

            @Override
            public void onNetCallBack(String s, String status, JSONObject jsonObject) {
                // Status "0" refreshes the list. Status "2" posts the first parsed approver
                // entry's groups under ACTION_APPROVE_SUCCESS. Status "9" posts SIGN_9_APP.
                // Failures reach an empty error callback, so the list and selection are left as
                // they were.
                if (TextUtils.equals("0", status)) {
                    sendApproveBroadcast(context);
                    resetPaging();
                    getTag();
                } else if (TextUtils.equals("2", status)) {
                    List<ApprovesModel> approverlist = CommonUtils.parseApproves(jsonObject);
                    EventBus.getDefault().post(new ApproveEvent(approverlist.get(0).getAppgroups(), ACTION_APPROVE_SUCCESS, 0));
                } else if (TextUtils.equals("9", status)) {
                    EventBus.getDefault().post(new ApproveEvent("", TimeCardConstants.SIGN_9_APP, 0));
                }
            }

            @Override
            public void onNetCallBackError(String s, String s1, Object o) {

            }

        }, null);

    }

    /**
     * Builds the same docid$_$tid entries as submitApprove but sends no next-approver fields;
     * status "0" refreshes and "9" posts SIGN_9_REJ.
     */
    public void submitReject(String notCheck) {
        String rejecttimesheeturl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(context, "/app/tdl/rejtsdocs");
        LinkedHashMap<String, String> mparams = new LinkedHashMap<String, String>();
        JSONArray docArr = new JSONArray();

        for (int i = 0; i < selectlist.size(); i++) {
            String docid = selectlist.get(i).getDocid();
            String tid = selectlist.get(i).getTid();
            if (tid == null) tid = "";
            docArr.put(docid + "$_$" + tid);
        }

        mparams.put("docids", docArr.toString());
        mparams.put("memo", memo);
        mparams.put("notcheck", notCheck);


        EasyRequest.getInstance().uploadFiles(rejecttimesheeturl, RequestBuilder.create().setParams(mparams).build(context), new NetCallBack() {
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
        // An empty selection only shows a toast; no dialog opens.
        if (selectlist == null || selectlist.size() == 0) {
            Toast.makeText(context, ResourceCache.getInstance(context).getString2(R.string.select_submit), Toast.LENGTH_SHORT).show();
        } else {
            dialogHelper.showEditDialog(context, "", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null dialog text becomes an empty memo before submitting.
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

                    // Closes the memo dialog in every branch, whether or not a request went out.
                    dialogHelper.dismiss();
                }
            }, null, false);
        }
    }

    /**
     * The label is fixed when setActionText is called, so the handler calls this method again
     * after toggling to show the new label.
     */
    public void  bindSelectAll(){

        navBar.setActionText(selectLabelRes, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!allSelected) {
                    for (int i = 0; i < timesheetItems.size(); i++) {
                        ApproveTimesheet_Summary_bean timesheetapprovemodel = timesheetItems.get(i);
                        // Select-all adds only rows not yet selected that pass the same
                        // eligibility rules as a tap.
                        if (!selectlist.contains(timesheetapprovemodel)) {
                            if (CommonUtils.isBgVersion680Range(context) ||
                                    CommonUtils.isBgVersion690Range(context) ||
                                    TextUtils.equals("0", timesheetapprovemodel.getPlussign())) {

                                selectlist.add(timesheetapprovemodel);
                                timesheetapprovemodel.setSelected(true);


                            }


                        }
                    }
                    selectLabelRes = R.string.UnselectAll;
                    allSelected = true;
                } else {
                    // Unselect-all clears every flag and empties selectlist; later pages then load
                    // unselected until select-all is pressed.
                    for (int i = 0; i < timesheetItems.size(); i++) {
                        ApproveTimesheet_Summary_bean timesheetapprovemodel = timesheetItems.get(i);
                        timesheetapprovemodel.setSelected(false);
                    }
                    selectLabelRes = R.string.SelectAll;
                    allSelected = false;
                    selectlist.clear();
                }
                adapter.notifyDataSetChanged();
                bindSelectAll();
            }
        });
    }

}
