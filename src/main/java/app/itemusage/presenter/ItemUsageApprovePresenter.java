/*
 * Holds the state of an item usage approval screen and turns it into server requests through one
 * ItemUsageRequest. The constructor loads the date and decimal settings from shared preferences.
 * readIntentExtras then fills docId, reqId and sign, which the request methods send, so it must
 * run before refreshList or any action. approveRequest sends the uuids of selectedItems with the
 * memo and next approver, while submitAction, returnRequest and cancelRequest each post a
 * different ItemUsageConstants URL through processApproval.
 */
package app.itemusage.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.itemusage.activity.ItemUsageHeaderActivity;
import com.seltenex.itemusage.model.ItemUsageDetailModel;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;

import itemusage.ItemUsageConstants;
import itemusage.request.ItemUsageRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;

public class ItemUsageApprovePresenter {
    public ButtonBar buttonBar;
    public String statusText;
    public EditText memoEdit;
    public TextView dateLabel, dateView;

    public PromptDialog sessionManager;

    public String dateFormat, decimalFormat;
    public LinearLayout headerLayout, bottomButtonLayout;

    public List<ItemUsageDetailModel> itemsList;
    public String actionCode, docId, reqId, sign, memoValue;
    public String nextApp = "", nextAppStep, nextApprover, remark, nextAppDefault, memo;
    public boolean canEdit, canApprove, canCancel;
    public String requestUuid, fmtDocId, plusSign, reqIdText, projText, typeText;
    /**
     * Starts empty rather than null, so approveRequest can iterate it before any selection and
     * then sends an empty JSON array.
     */
    public List<ItemUsageDetailModel> selectedItems = new ArrayList<>();
    public String typeCodeDefaultAlt = "0", typeCodeDefault = "0", typeCodeOne = "1", typeCodeTwo = "2", typeCodeThree = "3", typeCodeFour = "4";
    public String itemCode, projCode, categoryCode, locationCode, fmtItem, photoName, photoPath;

    private Activity activity;
    private ItemUsageRequest requestHelper;

    public ItemUsageApprovePresenter(Activity activity) {
        this.activity = activity;
        this.requestHelper = new ItemUsageRequest(activity);
        this.sessionManager = PromptDialog.getInstance();
        loadConfig();
    }

    private void loadConfig() {
        // A missing key leaves dateFormat as "".
        dateFormat = activity.getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("dateformat", "");
        // decimalFormat comes from the purchase requisition preference file, read under its
        // job-related key.
        decimalFormat = CookieUtil.getPreferenceValue(activity, CookieUtil.PurchaseRequisitionKeys.prefFileName, CookieUtil.PurchaseRequisitionKeys.jobRelatedKey, Context.MODE_MULTI_PROCESS);
    }

    public void refreshList() {
        requestHelper.loadItemUsageEntry(docId, reqId, sign);
    }

    public void readIntentExtras() {
        Intent intent = activity.getIntent();
        if (intent != null) {
            // Each missing extra becomes "", so later requests send empty strings instead of null.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            sign = intent.getStringExtra("sign") != null ? intent.getStringExtra("sign") : "";
        }
    }

    public void submitAction() {
        // Sends empty next-approver and remark values with the delete URL constant and the current
        // actionCode.
        requestHelper.processApproval(docId, reqId, "", ItemUsageConstants.DELETE_URL, "", actionCode, null);
    }

    public void openHeader() {
        ItemUsageHeaderActivity.start(activity, docId, reqId, canEdit, canApprove, canCancel, fmtDocId);
    }

    /**
     * Collects the uuid of each selected detail into a JSON array string, so two selected rows
     * give a two-element array. Keys keep insertion order in the LinkedHashMap. approvetrail,
     * toapprover and node are always sent empty, and notCheck is passed through as given.
     */
    public void approveRequest(String notCheck) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        JSONArray uuidArray = new JSONArray();
        for (ItemUsageDetailModel detailModel : selectedItems) {
            uuidArray.put(detailModel.getUuid());
        }
        params.put("docid", docId);
        params.put("reqid", reqId);
        params.put("memo", memoValue);
        params.put("nextapp", nextApp);
        params.put("uuids", uuidArray.toString());
        params.put("approvetrail", "");
        params.put("toapprover", "");
        params.put("node", "");
        params.put("notcheck", notCheck);
        requestHelper.submitItemAction(params);
    }

    public void returnRequest() {
        // Unlike submitAction and cancelRequest, this passes the chosen nextApp and the remark
        // text, together with the submit URL.
        requestHelper.processApproval(docId, reqId, nextApp, ItemUsageConstants.SUBMIT_URL, remark, actionCode, null);
    }

    public void cancelRequest() {
        requestHelper.processApproval(docId, reqId, "", ItemUsageConstants.UNSUBMIT_URL, "", actionCode, null);
    }
}
