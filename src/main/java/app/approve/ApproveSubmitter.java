/*
 * Submits approval of a batch of documents and drives any follow-up rounds the server asks for.
 * submit stores the memo, data and flags in fields, and collectIds turns the typed list into
 * docids and reqids JSON arrays. The form is then uploaded with this object as the network
 * callback. onNetCallBack then reports completion through ApproveCallback, resubmits with notcheck
 * set to true, or opens SelectApproverActivity with request code 7. The hosting Activity must
 * forward that result to onApproverSelected, which resubmits with the chosen approver using the
 * saved fields.
 */
package app.approve;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Pair;

import com.seltenex.belvatro.model.BelvaTroApproveMainModel;
import com.seltenex.belvatro.model.BelvaTroMainModel;
import com.seltenex.approve.model.GLJournalMainModel;
import com.seltenex.approve.model.ICTransferMainModel;
import com.seltenex.approve.model.LEMReportMainModel;
import com.seltenex.approve.model.PJCRevisedEsModel;
import com.seltenex.approve.model.POInvoiceMainModel;
import com.seltenex.approve.model.PaymentMainModel;
import com.seltenex.approve.model.ReceiptReqListModel;
import com.seltenex.cashadvance.Model_CashApproveMainList;
import com.seltenex.clockinout.model.ClockInOutApproveModel;
import com.seltenex.customapps.model.CustomMainModel;
import com.seltenex.item_usage_requisition.ItemUsageListModel;
import com.seltenex.leave.model.ApprovesModel;
import com.seltenex.model.ApproveExpenseTotals;
import com.seltenex.model.ApproveListLeaveBean;
import com.seltenex.model.ApproveTimesheet_Summary_bean;
import com.seltenex.model.ApproverInfo;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.overtime.model.OvertimeApproveModel;
import com.seltenex.purchaser.Model_PurchaseMainList;
import com.seltenex.cyleren.model.SQMainModel;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.travel.ModelTravelMainApprove;
import com.seltenex.view.SelectApproverActivity;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import app.config.AppConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApproveSubmitter implements NetCallBack {
    /**
     * Type codes sent as the form's type field and used by collectIds to pick the list element
     * class; TYPE_DEFAULT and TYPE_EXPENSE share "1", so both select the expense branch.
     */
    public static String TYPE_DEFAULT = "1";
    public static String TYPE_EXPENSE = "1";
    public static String TYPE_CASH = "2";
    public static String TYPE_TIMESHEET = "3";
    public static String TYPE_LEAVE = "4";
    public static String TYPE_LEAVE_ALT = "5";
    public static String TYPE_OVERTIME = "6";
    public static String TYPE_PURCHASE = "20";
    public static String TYPE_AP_INVOICE_APPROVE = "21";
    public static String TYPE_ITEM_USAGE = "22";
    public static String TYPE_RECEIPT = "25";
    public static String TYPE_TRAVEL = "70";
    public static String TYPE_TRAVEL_ALT = "71";
    public static String TYPE_PAYMENT = "80";
    public static String TYPE_SALES_QUOTATION = "90";
    public static String TYPE_PO_INVOICE = "120";
    public static String TYPE_CLOCK_IN_OUT = "130";
    public static String TYPE_LEM_REPORT = "140";
    public static String TYPE_CUSTOM = "40";
    public static String TYPE_GL_JOURNAL = "160";
    public static String TYPE_IC_TRANSFER = "170";
    public static String TYPE_PJC_REVISED = "141";
    public static String TYPE_AP_INVOICE = "180";
    public static String TYPE_NONE = "0";

    /**
     * Chosen at construction; an empty or unmatched value matches no branch in collectIds, so the
     * server receives "[]" for both docids and reqids.
     */
    protected String approveType = "";

    /**
     * Used only when CommonUtils.isBgVersion680Range or isBgVersion690Range is true; otherwise
     * submit posts to approveMorePath.
     */
    protected String approvePath = "/app/tdl/approve";
    protected String approveMorePath = "/app/tdl/approvemore";

    /**
     * Sent verbatim as islisting on every request, including resubmissions.
     */
    protected String listing;
    protected Activity activity;
    protected String memo;
    protected String nextApprover;
    /**
     * Filled from the first approver group when the server answers "2", and cleared by submit
     * whenever nextapp is empty, so it is only sent together with a chosen approver.
     */
    protected String appGroupCode;
    /**
     * Both are reset by collectIds; for timesheets and custom apps each loop pass overwrites them,
     * so the last list element's value is the one sent.
     */
    protected String tid;
    protected String oaType;
    /**
     * Sent as notcheck; starts as "false" and becomes "true" after the server answers "9".
     */
    protected String notCheck;

    /**
     * Rebuilt from scratch on every collectIds call, so a resubmission never repeats IDs from the
     * earlier request.
     */
    private JSONArray docIds;
    private JSONArray reqIds;
    /**
     * Signature file from the last submit; null unless LinePathView.hasSignature is set and
     * AppConfig.signatureMode is not "0".
     */
    private File attachment;
    /**
     * Must be set through setCallback before a "0" result arrives, because onNetCallBack calls it
     * without a null check.
     */
    public ApproveCallback callback;

    /**
     * List from the last submit, reused by both resubmission paths and handed back to onApproved.
     */
    private Object data;

    public ApproveSubmitter(Activity activity, String type, String listing) {
        this.activity = activity;
        this.approveType = type;
        this.notCheck = "false";
        this.listing = listing;
    }

    /**
     * Casts data to the list class that matches approveType and reads IDs from each element;
     * elements of another class throw ClassCastException inside the loop. An empty list leaves
     * both arrays as "[]".
     */
    private void collectIds(Object data) {
        docIds = new JSONArray();
        reqIds = new JSONArray();
        tid = "";
        oaType = "";
        // Leave items put their reqid into docIds, not reqIds.
        if (TextUtils.equals(approveType, TYPE_LEAVE) || TextUtils.equals(approveType, TYPE_LEAVE_ALT)) {
            List<ApproveListLeaveBean> list = (List<ApproveListLeaveBean>) data;
            for (ApproveListLeaveBean bean : list) {
                docIds.put(bean.getReqid());
            }
        } else if (TextUtils.equals(approveType, TYPE_TIMESHEET)) {
            List<ApproveTimesheet_Summary_bean> list = (List<ApproveTimesheet_Summary_bean>)data;
            for (ApproveTimesheet_Summary_bean bean : list) {
                docIds.put(bean.getDocid_tip());
                tid = bean.getTid();
                if (null != bean.getListReqids() && bean.getListReqids().size() > 0) {
                    for (String id : bean.getListReqids()) {
                        reqIds.put(id);
                    }
                }
            }
        } else if (TextUtils.equals(approveType, TYPE_EXPENSE)) {
            List<ApproveExpenseTotals> list = (List<ApproveExpenseTotals>)data;
            for (ApproveExpenseTotals bean : list) {
                docIds.put(bean.getReqid());
                if (null != bean.getListReqids() && bean.getListReqids().size() > 0) {
                    for (String id : bean.getListReqids()) {
                        reqIds.put(id);
                    }
                }
            }
        } else if (TextUtils.equals(approveType, TYPE_PURCHASE)) {
            List<Model_PurchaseMainList> list = (List<Model_PurchaseMainList>)data;
            for (Model_PurchaseMainList bean : list) {
                docIds.put(bean.getDocid());
                if (null != bean.getListReqids() && bean.getListReqids().size() > 0) {
                    for (String id : bean.getListReqids()) {
                        reqIds.put(id);
                    }
                }
            }
        } else if (TextUtils.equals(approveType, TYPE_CASH)) {
            List<Model_CashApproveMainList> list = (List<Model_CashApproveMainList>)data;
            for (Model_CashApproveMainList bean : list) {
                docIds.put(bean.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_TRAVEL) || TextUtils.equals(approveType, TYPE_TRAVEL_ALT)) {
            List<ModelTravelMainApprove> list = (List<ModelTravelMainApprove>)data;
            for (ModelTravelMainApprove bean : list) {
                docIds.put(bean.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_AP_INVOICE_APPROVE)) {
            List<BelvaTroApproveMainModel> list = (List<BelvaTroApproveMainModel>)data;
            for (BelvaTroApproveMainModel bean : list) {
                reqIds.put(bean.getReqid());
            }
        } else if (TextUtils.equals(approveType, TYPE_ITEM_USAGE)) {
            List<ItemUsageListModel> list = (List<ItemUsageListModel>)data;
            for (ItemUsageListModel bean : list) {
                if (null != bean.getListReqids() && bean.getListReqids().size() > 0) {
                    for (String id : bean.getListReqids()) {
                        reqIds.put(id);
                    }
                }
                docIds.put(bean.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_RECEIPT)) {
            List<ReceiptReqListModel> list = (List<ReceiptReqListModel>)data;
            for (ReceiptReqListModel bean : list) {
                docIds.put(bean.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_SALES_QUOTATION)) {
            List<SQMainModel> list = (List<SQMainModel>)data;
            for (SQMainModel b : list) {
                docIds.put(b.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_PAYMENT)) {
            List<PaymentMainModel> list = (List<PaymentMainModel>)data;
            for (PaymentMainModel b : list) {
                docIds.put(b.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_PO_INVOICE)) {
            List<POInvoiceMainModel> list = (List<POInvoiceMainModel>)data;
            for (POInvoiceMainModel b : list) {
                docIds.put(b.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_CLOCK_IN_OUT)) {
            List<ClockInOutApproveModel> list = (List<ClockInOutApproveModel>)data;
            for (ClockInOutApproveModel b : list) {
                docIds.put(b.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_LEM_REPORT)) {
            // Sends the document number by default, but the document id when any of the 680, 690
            // or 700 range checks passes; submit's URL choice checks only the 680 and 690 ranges.
            List<LEMReportMainModel> list = (List<LEMReportMainModel>)data;
            boolean isUseDocNumber = true;
            if (CommonUtils.isBgVersion680Range(activity)
                    || CommonUtils.isBgVersion690Range(activity)
                    || CommonUtils.isBgVersion700Range(activity)) {
                isUseDocNumber = false;
            }
            for (LEMReportMainModel b : list) {
                String docId = isUseDocNumber ? b.getDocnumber() : b.getDocid();
                docIds.put(docId);
            }
        } else if (TextUtils.equals(approveType, TYPE_OVERTIME)) {
            List<OvertimeApproveModel> list = (List<OvertimeApproveModel>) data;
            for (OvertimeApproveModel b : list) {
                docIds.put(b.getReqid());
            }
        } else if (TextUtils.equals(approveType, TYPE_CUSTOM)) {
            // Custom apps send uuid as the document ID and carry oatype separately; if the list
            // mixes oatypes, only the last element's value is sent.
            List<CustomMainModel> list = (List<CustomMainModel>) data;
            for (CustomMainModel b : list) {
                docIds.put(b.getUuid());
                oaType = b.getOatype();
            }
        } else if (TextUtils.equals(approveType, TYPE_GL_JOURNAL)) {
            List<GLJournalMainModel> list = (List<GLJournalMainModel>) data;
            for (GLJournalMainModel b : list) {
                docIds.put(b.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_IC_TRANSFER)) {
            List<ICTransferMainModel> list = (List<ICTransferMainModel>) data;
            for (ICTransferMainModel b : list) {
                docIds.put(b.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_PJC_REVISED)) {
            List<PJCRevisedEsModel> list = (List<PJCRevisedEsModel>) data;
            for (PJCRevisedEsModel b : list) {
                docIds.put(b.getDocid());
            }
        } else if (TextUtils.equals(approveType, TYPE_AP_INVOICE)) {
            List<BelvaTroMainModel> list = (List<BelvaTroMainModel>) data;
            for (BelvaTroMainModel b : list) {
                docIds.put(b.getDocid());
            }
        }
    }

    /**
     * Handles the result of SelectApproverActivity; a request code other than 7 or a null Intent
     * is ignored. Under the 680/690 checks the approver comes from an ApproverInfo parcelable,
     * otherwise from the nextappmore string, with a missing string becoming empty.
     */
    public void onApproverSelected(int requestCode, int resultCode, Intent data) {
        if (requestCode == 7) {
            if (null == data) {
                return;
            }
            Bundle bundle = data.getExtras();

            if (CommonUtils.isBgVersion680Range(activity) || CommonUtils.isBgVersion690Range(activity)) {
                ApproverInfo info = bundle.getParcelable("approverInfo");
                nextApprover = info.getApprover();
            }else {
                String nextapp = bundle.getString("nextappmore");
                nextApprover = null == nextapp ? "" : bundle.getString("nextappmore");
            }
            // Passes null as the attachment, so the signature file is not uploaded again in this
            // round.
            submit(memo, this.data, null, notCheck, nextApprover);
        }
    }

    public void submit(String memo, Object data, File attachment, String notCheck, String nextapp) {
        // Returns before any field changes, so a null list sends nothing and keeps the previous
        // state.
        if (null == data) {
            return;
        }

        this.memo = memo;

        this.data = data;

        if (LinePathView.hasSignature) {
            this.attachment = attachment;
        } else {
            this.attachment = null;
        }
        // This second check sets the final value: the file is kept only when signatureMode is
        // not "0" and a signature exists.
        if (TextUtils.equals("0", AppConfig.signatureMode) || !LinePathView.hasSignature) {
            this.attachment = null;
        } else {
            this.attachment = attachment;
        }
        this.notCheck = notCheck;
        this.nextApprover = nextapp;
        // Without a next approver, a group code left over from an earlier round is not sent.
        if (TextUtils.isEmpty(nextapp)) {
            this.appGroupCode = "";
        }
        // Must run after approveType and activity are in place, because collectIds branches on the
        // first and the LEM branch reads the second.
        collectIds(data);

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("memo", memo == null ? "" : memo);
        map.put("appgroupcode", appGroupCode == null ? "" : appGroupCode);
        map.put("nextapp", nextapp == null ? "" : nextapp);
        map.put("docids", docIds.toString());
        map.put("reqids", reqIds.toString());
        map.put("islisting", listing);
        map.put("type", approveType == null ? "" : approveType);
        map.put("notcheck", notCheck == null ? "false" : notCheck);
        map.put("tid", tid == null ? "" : tid);
        map.put("oatype", oaType == null ? "" : oaType);
        // Same key as above, so LinkedHashMap replaces the value and keeps the earlier position;
        // the form carries a single nextapp entry.
        map.put("nextapp", nextapp == null ? "" : nextapp);
        // Uploaded under the part name file; it holds the attachment field as decided above, which
        // may be null.
        Pair<String, File>[] files = new Pair[]{new Pair<>("file", this.attachment)};
        String serverUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(activity, approveMorePath);
        if (CommonUtils.isBgVersion680Range(activity) || CommonUtils.isBgVersion690Range(activity)) {
            serverUrl = ServerUrlBuilder.getInstance().buildUrlForApproverConfig(activity, approvePath);
        }
        // Tags the request POST_SUCCESS and routes the reply to onNetCallBack on this instance.
        EasyRequest.getInstance().uploadFiles(serverUrl, RequestBuilder.create().setParams(map).tag("POST_SUCCESS").build(activity), this, null, files);
    }

    public void setCallback(ApproveCallback callback) {
        this.callback = callback;
    }

    /**
     * Notified once the server reports completion, with the same list object that was submitted.
     */
    public interface ApproveCallback {
        void onApproved(Object data);
    }

    @Override
    public void onNetCallBack(String requestTag, String result, JSONObject object) {
        // Result "2" stores the first group's appgroupcode and opens its appgroups for selection;
        // an empty list stops the flow without notice. Results other than "2", "0" and "9" are
        // ignored.
        if (TextUtils.equals("2", result)) {
            //二级审批，弹出选择二级审核人
            List<ApprovesModel> approvesModelList = CommonUtils.parseApproves(object);
            if (approvesModelList.size() > 0) {
                appGroupCode = approvesModelList.get(0).getAppgroupcode();
                Intent intent = new Intent(activity, SelectApproverActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) approvesModelList.get(0).getAppgroups());
                intent.putExtras(bundle);
                // Request code 7 must match the check in onApproverSelected.
                activity.startActivityForResult(intent, 7);
            }
        } else if (TextUtils.equals("0", result)) {
            //审核完成
            callback.onApproved(data);
        } else if (TextUtils.equals("9", result)) {
            //跳过检查后重新提交
            notCheck = "true";
            // Resends the attachment kept from the previous call and the previous approver, now
            // with notcheck set to "true".
            submit(memo, data, attachment, "true", nextApprover);
        }
    }

    /**
     * Network errors are dropped, so no callback fires and no state changes.
     */
    @Override
    public void onNetCallBackError(String requestTag, String error, Object errorObj) {

    }
}
