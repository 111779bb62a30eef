/*
 * Holds the state of one item usage document on its approval screen and turns it into server
 * requests through ItemUsageRequest. The constructor reads display settings. reloadDetail then
 * copies docid, reqid and sign from the launching Intent into fields that every request method
 * reads, so it must run before readIntent or any submit call. saveDetails and approveDocument send
 * the uuids of selectedItems as a JSON array. submitAction, rejectDocument and cancelDocument
 * instead pass the shared actionValue to processApproval, each with a different endpoint constant.
 * openHeader forwards the same identity and mode flags to the header screen.
 */
package com.seltenex.rm2022101.itemusage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.itemusage.model.ItemUsageDetailModel;
import itemusage.ItemUsageConstants;
import itemusage.request.ItemUsageRequest;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.tool.dialog.PromptDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class ItemUsageApprovalHelper {

    // ─── External dependencies ───────────────────────────────────────────────

    private Activity activity;
    /**
     * Created once in the constructor for this activity; every server call in this helper goes
     * through it.
     */
    private ItemUsageRequest requestService;
    public TileBar loadingDialog;
    public PromptDialog sessionManager;

    // ─── Status contract ─────────────────────────────────────────────────────
    public String
        statusDraft = "0",
        statusSubmitted = "1",
        statusApproved = "2",
        statusRejected = "3",
        statusCancelled = "4";

    // ─── Header / controller state ───────────────────────────────────────────

    public String statusCode;
    public String headerSource;
    public String docId;
    public String reqId;
    public String memo;
    public String sign;
    /**
     * Starts as "" rather than null, so approveDocument sends an empty nextapp and rejectDocument
     * passes an empty approver until some caller assigns a value.
     */
    public String nextApprover = "";
    public String decimalSeparator;
    public String dateFormat;

    // ─── Mode flags ──────────────────────────────────────────────────────────

    public boolean isEditable;
    public boolean isCheckable;
    public boolean isPrintable;

    // ─── Views ───────────────────────────────────────────────────────────────

    public TextView tvReqdateres;
    public TextView tvReqdate;
    public TextView tvDocdescres;
    public TextView tvDocdesc;

    public LinearLayout layoutHeader;
    public LinearLayout layoutActions;

    // ─── Other state ─────────────────────────────────────────────────────────

    public String forwardCode;
    public String approvalCode;
    public String returnCode;
    public String rejectCode;
    public String cancelCode;
    public String resubmitCode;
    public String noteCode;

    public String actionReason;
    public String noteText;

    public String approvalNode;
    public String actionValue;
    public String actionNote;

    public String fromPage;
    public String toPage;
    public String nextApproverNode;

    // ─── Detail list state ───────────────────────────────────────────────────

    public List<ItemUsageDetailModel> selectedItems = new ArrayList<>();
    public List<ItemUsageDetailModel> itemList;

    // ─── Lifecycle ───────────────────────────────────────────────────────────

    public ItemUsageApprovalHelper(Activity activity) {
        this.activity = activity;
        this.requestService = new ItemUsageRequest(activity);
        this.sessionManager = PromptDialog.getInstance();
        // Settings are read only here, once per helper, so later changes to the preferences do not
        // reach dateFormat or decimalSeparator on an existing instance.
        loadSettings();
    }

    private void loadSettings() {
        // An absent "dateformat" key yields "" rather than null.
        dateFormat = activity
                .getSharedPreferences("config", Context.MODE_MULTI_PROCESS)
                .getString("dateformat", "");

        decimalSeparator = CookieUtil.getPreferenceValue(
                activity,
                CookieUtil.PurchaseRequisitionKeys.prefFileName,
                CookieUtil.PurchaseRequisitionKeys.jobRelatedKey,
                Context.MODE_MULTI_PROCESS);
    }

    // ─── Data actions ────────────────────────────────────────────────────────

    /**
     * Reloads the item usage entry from the server.
     */
    public void readIntent() {
        // docId, reqId and sign stay null until reloadDetail has copied them from the Intent, so
        // reloadDetail must be called before this.
        requestService.loadItemUsageEntry(docId, reqId, sign);
    }

    public void reloadDetail() {

        Intent intent = activity.getIntent();

        // With no Intent, the three fields keep whatever values they already had.
        if (intent != null) {

            // An absent extra becomes "", so after this call these three ids are empty strings
            // rather than null.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            sign = intent.getStringExtra("sign") == null ? "" : intent.getStringExtra("sign");

        }
    }

    public void saveDetails(String skipCheckFromApp) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray settleIds = new JSONArray();

        // Each selected line adds its uuid in list order; an empty selection sends the string
        // "[]".
        for (ItemUsageDetailModel model : this.selectedItems) {
            settleIds.put(model.getUuid());
        }

        // LinkedHashMap keeps the parameters in insertion order. memo is put unchanged and may be
        // null if nothing set it.
        params.put("docid", docId);
        params.put("reqid", reqId);
        params.put("memo", memo);
        params.put("details", settleIds.toString());
        // The caller's flag is forwarded unchanged as "notcheck".
        params.put("notcheck", skipCheckFromApp);

        requestService.submitItemUsage(params);
    }

    public void submitAction() {
        // Sends actionValue to the endpoint named by DELETE_URL, with empty strings for the
        // approver and status arguments.
        requestService.processApproval(
                docId,
                reqId,
                "",
                ItemUsageConstants.DELETE_URL,
                "",
                actionValue,
                null
        );
    }

    /**
     * As the header screen takes them: editable for the owner's open document (isCheckable), its
     * type editable while it has no lines (isPrintable), approval mode for the approver (isEditable).
     */
    public void openHeader() {
        ItemUsageHeaderActivity2022101.launchForApproval(activity, docId, reqId, isCheckable, isPrintable, isEditable, headerSource);
    }

    public void approveDocument(String skipCheck) {

        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray settleIds = new JSONArray();

        // Same uuid collection as saveDetails, but here it is sent under "uuids" instead of
        // "details".
        for (ItemUsageDetailModel model : this.selectedItems) {
            settleIds.put(model.getUuid());
        }

        params.put("docid", docId);
        params.put("reqid", reqId);
        params.put("memo", memo);
        params.put("nextapp", nextApprover);
        params.put("uuids", settleIds.toString());
        // approvetrail, toapprover and node are always sent as empty strings from this method.
        params.put("approvetrail", "");
        params.put("toapprover", "");
        params.put("node", "");
        params.put("notcheck", skipCheck);

        // Goes to submitItemAction, whereas saveDetails uses submitItemUsage.
        requestService.submitItemAction(params);
    }

    public void rejectDocument() {
        // Unlike submitAction and cancelDocument, this passes the current nextApprover and
        // statusCode, with the SUBMIT_URL endpoint.
        requestService.processApproval(
                docId,
                reqId,
                nextApprover,
                ItemUsageConstants.SUBMIT_URL,
                statusCode,
                actionValue,
                null
        );
    }

    public void cancelDocument() {
        // Same argument shape as submitAction, with the UNSUBMIT_URL endpoint instead.
        requestService.processApproval(
                docId,
                reqId,
                "",
                ItemUsageConstants.UNSUBMIT_URL,
                "",
                actionValue,
                null
        );
    }
}
