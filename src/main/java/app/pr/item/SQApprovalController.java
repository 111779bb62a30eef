/*
 * Holds the state of one quotation under approval and turns it into server requests. readIntent
 * fills the document keys from the launching Intent, submit asks the repository to load the entry,
 * and loadEntity copies the loaded fields back into this object. buildModel then packs the state
 * into an SQSlidingModel for the action panel. sendAction maps an action code to an endpoint and
 * form parameters. Replies to every request arrive asynchronously on the Handler given to the
 * constructor, not as return values.
 */
package app.pr.item;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import app.cache.lookup.ResourceCache;
import cyleren.api.SalesQuoApi;
import app.cyleren.api.CyleRenRepository;

import com.seltenex.cyleren.model.SQEntyModel;
import com.seltenex.cyleren.model.SQSlidingModel;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.LinePathView;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.dialog.PromptDialog;

import java.util.LinkedHashMap;

public class SQApprovalController {
    public String docId;
    public String reqId;
    public String source;
    public String revision;
    /**
     * Sent as the "valid" parameter when the document is submitted.
     */
    public String validFlag = "1";
    public String nextApprover;
    public String memo;
    public String signature;

    /**
     * Remembers the code of the most recent sendAction call, including the comment-only action 12.
     */
    public int actionCode;
    public boolean allowFlag = false;
    public boolean continueFlag = false;
    public String endorseFlag = "0";
    public String pmFlag;
    public String projInvoicing;
    public String isTransfer;
    public String customer;
    public String customerType;
    public String wfVersion;

    /**
     * Both flags are compared with revision. buildModel allows editing only when revision equals
     * editFlag, and loadEntity replaces sqRevision with editFlag when revision equals nextFlag.
     */
    public String editFlag = "0";
    public String nextFlag = "1";
    public String docStatus;
    public String sqRevision;
    public boolean skipFlag = false;
    public boolean editable;
    public String tid;
    public String docEmpName;

    public String approveCode = "2";
    public String rejectCode = "3";
    public String returnCode = "4";
    public String attachCode = "11";
    public String printCode = "12";
    public String commentCode = "13";
    
    /**
     * Sent as appgroupcode on approve; it stays empty unless a caller sets it.
     */
    public String appGroupCode = "";
    public String orgDocId;
    public String amountFormat;
    public ResourceCache i18n;
    private Handler handler;
    private Context context;
    private CyleRenRepository api;

    public SQApprovalController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        init();
    }

    private void init() {
        i18n = ResourceCache.getInstance(context);
        api = new CyleRenRepository();
        amountFormat = CookieUtil.getPreferenceValue(context, CookieUtil.SingleCurrencyKeys.prefFileName, CookieUtil.SingleCurrencyKeys.currencyKey, Context.MODE_MULTI_PROCESS);
    }

    public void submit() {
        // Needs docId, revision and source, normally set by readIntent; the loaded entry comes
        // back through the handler.
        api.loadQuotationEntry(docId, revision, source, context, handler);
    }

    public void readIntent(Intent intent) {
        if ( intent != null ) {
            // A missing extra becomes an empty string, so later requests never carry null for
            // these keys.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            reqId = intent.getStringExtra("reqid") == null ? "" : intent.getStringExtra("reqid");
            revision = intent.getStringExtra("revision") == null ? "" : intent.getStringExtra("revision");
            source = intent.getStringExtra("source") == null ? "" : intent.getStringExtra("source");
            orgDocId = intent.getStringExtra("orgdocid") == null ? "" : intent.getStringExtra("orgdocid");

            Log.i("tag", "orgdocid==" + orgDocId);
        }
    }

    public SQSlidingModel buildModel() {
        SQSlidingModel model = new SQSlidingModel();
        model.setReqid(reqId);
        model.setDocid(docId);
        model.setRevision(revision);
        model.setPmflag(pmFlag);
        model.setCustomer(customer);
        model.setStrendorse(endorseFlag);
        model.setApprove(continueFlag);
        model.setDocstatus(docStatus);
        model.setProjinvoicing(projInvoicing);

        // Example: revision "0" with allowFlag true gives allowEditor true. Revision "1" gives
        // false whatever allowFlag holds.
        if ( editFlag.equals(revision) ) {
            model.setAllowEditor(allowFlag);
        } else {
            model.setAllowEditor(false);
        }

        return model;
    }

    public void sendAction(int actionValue, String Value) {
        actionCode = actionValue;
        // Slot 0 is never filled here. Slot 1 carries an optional file part, so the array may hold
        // nulls when it reaches submitApproval.
        Pair[] extras = new Pair[2];
        String url = null;
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Action 12 posts memo as a comment and returns before the shared docid parameter and the
        // submitApproval call.
        if ( 12 == actionValue ) { // add memo
            api.submitComment(docId, memo, context, handler);
            return;
        }
        if ( 1 == actionValue ) { // submit
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.submitPath);
            params.put("reqid", reqId);
            params.put("nextapp", nextApprover);
            params.put("valid", validFlag);
            try {
                // Attaches the signature image only when the loaded signature flag is not "0" and
                // a signature was drawn. Any exception while getting the file is swallowed, so
                // submission goes ahead without the file.
                if ( !TextUtils.equals("0", signature ) && LinePathView.hasSignature ) {
                    extras[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
                }
            } catch (Exception e) {
            }

        } else if ( 2 == actionValue) { // delete
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.deletePath);
            params.put("reqid", reqId);
        } else if ( 4 == actionValue) { // unsubmit
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.unsubmitPath);
            params.put("reqid", reqId);
        } else if ( 19 == actionValue) { // revise
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.revisePath);
            params.put("comment", memo);
        } else if ( 20 == actionValue) { // put on hold
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.holdPath);
            params.put("comment", memo);
        } else if ( 21 == actionValue) { // lost
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.losePath);
            params.put("comment", memo);
        } else if ( 22 == actionValue) { // win
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.winPath);
            params.put("comment", memo);
            params.put("iscontinue", Value);

            // A win on an editable document also sends the camera file as the "file" part.
            if ( editable ) {
                extras[1] = new Pair<>("file", PromptDialog.getInstance().getCameraFile());
            }
        } else if ( 13 == actionValue) { // reopen
            url = ServerUrlBuilder.getInstance().buildUrlForDocemp(context, SalesQuoApi.reopenPath);
            params.put("comment", memo);
        } else if ( 5 == actionValue) { // approve
            // Approve and reject build their URLs with the approver builder; every other action
            // uses the document-owner builder.
            url = ServerUrlBuilder.getInstance().buildUrlForApproverDocemp(context, "/app/salesquo/appprdoc");
            params.put("memo", memo);
            params.put("appgroupcode", appGroupCode);
            params.put("nextapp", nextApprover);
            // The caller's Value is sent as notcheck for approve and reject and as iscontinue for
            // win; the other actions ignore it.
            params.put("notcheck", Value);
        } else if ( 6 == actionValue ) { // reject
            url = ServerUrlBuilder.getInstance().buildUrlForApproverDocemp(context, SalesQuoApi.rejectDocPath);
            params.put("memo", memo);
            params.put("notcheck", Value);
            params.put("toapprover", "");
            params.put("node", "");
        }
        // Every action that reaches this point gets docid. An action code with no matching branch
        // still calls submitApproval, with url null and docid as the only parameter.
        params.put("docid", docId);
        api.submitApproval(url, params, context, handler, extras);
    }

    public void loadEntity(SQEntyModel model) {
        // Copies the loaded entry into this object; this must happen before buildModel so the
        // model sees status, customer and flags.
        docStatus = model.getStatus(); // docstatus
        sqRevision = model.getSqrevc();
        pmFlag = model.getPmflag();
        customer = model.getCustomer();
        isTransfer =model.getIstransfer();
        tid = model.getTid();
        wfVersion = model.getWfversion();
        signature = model.getIssignature();
        docEmpName = model.getDocempname();
        //Project-Based Invoicing
        projInvoicing = model.getProjinvoicing();


        // Example: revision "1" sets sqRevision to "0", overriding the value just read from the
        // model.
        if ( nextFlag.equals(revision) ) {
            sqRevision = editFlag;
        }
    }

}
