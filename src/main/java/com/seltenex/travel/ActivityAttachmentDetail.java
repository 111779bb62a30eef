/*
 * Shows one document attachment, and either uploads a new file or deletes a stored one, depending
 * on whether a ModelTravelAttachment came in the launching intent. initData reads the intent
 * extras first, then loads the field permissions of the source module, then builds the bottom bar.
 * That order gives refreshButtons the final values of sourceFrom, approveMode, docStatus,
 * endorseFlag and both permission flags. A bar click reaches submitAttachment, which posts a
 * multipart request to the save or delete endpoint chosen by sourceFrom. On a success code,
 * onNetCallBack sends local broadcasts and closes the screen; a picked file comes back through
 * onActivityResult, which copies its name into the name field.
 */
package com.seltenex.travel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.view.base.NavBarLayout;
import com.seltenex.view.base.BaseActivity;
import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;
import itemusage.ItemUsageConstants;
import cyleren.api.SalesQuoApi;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**查看、保存、删除单据附件*/
public class ActivityAttachmentDetail extends BaseActivity implements NetCallBack {
    protected EditText fileNameEdit;
    protected EditText notesEdit;
    protected TravelDataService requestHelper;
    protected ModelTravelAttachment attachment;
    /**
     * Taken from the "reqid" extra, or empty when it is absent, and sent as reqid on every submit.
     */
    protected String requestId;
    /**
     * Taken from the "docid" extra, or empty when it is absent; submitAttachment sends this one
     * value under docid, docno and prnumber.
     */
    protected String docId;
    /**
     * Module key from the "befrom" extra. Only "travel", "pr", "itemusage" and "sq" select
     * permission ids and endpoints; any other value leaves both permission flags null and every
     * submit URL empty.
     */
    protected String sourceFrom;
    protected String demoMode;
    protected ButtonBar bottomButtons;
    protected LinearLayout bottomButtonLayout;
    protected PublicAccessoryUtils accessoryUtils;
    /**
     * Action code of the last submit, 2 for delete or 23 for save, which onNetCallBack reads to
     * pick the broadcast name.
     */
    protected int pendingOperation;
    /**
     * Set from the "isApprove" extra, false when absent. It picks the approve permission set,
     * widens the delete rule in refreshButtons, and switches save URLs to buildUrlForDocemp.
     */
    protected boolean approveMode;
    /**
     * Falls back to defaultStatus "0" when no "docstatus" extra is given; refreshButtons offers
     * delete only for "0", "9" or "4" unless approve rules apply.
     */
    private String docStatus;
    private String extraText = "";
    /**
     * Fallback for both docStatus and endorseFlag when their extras are missing.
     */
    private String defaultStatus = "0";
    private String tempText = "";
    protected String dateFormat = "";
    private ArrayList<FieldPermission> permissions = new ArrayList<>();
    /**
     * Allowed value of the item-level field permission for the current module; only "1" counts as
     * allowed, and null means none was found.
     */
    private String allowedItemPermission;
    /**
     * Allowed value of the attachment-level field permission; when it is "1" it takes precedence
     * over allowedItemPermission in refreshButtons.
     */
    private String allowedAttachPermission;
    /**
     * A value of "1" hides the delete button whatever the permissions and status say.
     */
    private String endorseFlag = "0";
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive once the activity is finishing are dropped, so no dialog is
            // shown on a closing window.
            if (ActivityAttachmentDetail.this.isFinishing()) {
                return;
            }

            switch (msg.what) {
                case 4965:
                    try {
                        ActivityAttachmentDetail.this.dismissProgress();
                        // msg.arg1 is passed as the message argument of showErrorDialog, between
                        // the error title and the ok button.
                        CommonUtil.getInstance().showErrorDialog(ActivityAttachmentDetail.this, R.string.error, msg.arg1, R.string.ok);
                    } catch (Exception ex) {
                        // 忽略
                    }
                    break;
                case 4865:
                    try {
                        ActivityAttachmentDetail.this.dismissProgress();
                        // obj is cast to FailureMsgBean. A null or a different type throws here,
                        // and the catch below swallows it, so no dialog appears.
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        String errorStringServer = failureMsgBean.getDesc();
                        CommonUtil.getInstance().showMessageDialog(ActivityAttachmentDetail.this, R.string.error, errorStringServer, R.string.ok, null, false);
                    } catch (Exception ex) {
                        // 忽略
                    }
                    break;
            }

        }
    };


    /**
     * No receiver is registered for this screen, which is why registerFilters and
     * onBroadcastReceived are left empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }


    @Override
    protected void initViews() {
        fileNameEdit = (EditText) findViewById(R.id.et_filename);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        // The accessory view starts blank and editable; refreshButtons calls showAccessory again
        // with the real file and mode.
        accessoryUtils.showAccessory("", "", "", true);

        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        bottomButtons = new ButtonBar(this, bottomButtonLayout);
        bottomButtons.setListener(bottomButtonListener);

        TextView tvFileName = (TextView) findViewById(R.id.tv_filenameres);
        // The label and hint text come from ResourceCache rather than straight from the string
        // resources.
        tvFileName.setText(ResourceCache.getInstance(this).getString2(R.string.filename));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Comments));

    }


    @Override
    protected int getLayoutId() {
        return R.layout.travel_attachmentdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgress(this);
        requestHelper = new TravelDataService();
        // Must run before loadPermissions, which reads sourceFrom and approveMode; both must
        // finish before refreshButtons, which reads every flag they set.
        readIntentExtras();
        loadPermissions();//获取权限
        refreshButtons();
        dismissProgress();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setHomeAsUp(this);
        navBar.setTitle(R.string.attachment);
    }

    private void refreshButtons() {
        // The bar is hidden and emptied first, so a repeated call never stacks buttons, and it
        // stays hidden when no button applies.
        bottomButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout.removeAllViews();
        // With no attachment this is upload mode: the fields stay editable, the accessory opens in
        // mode "0", and only Save (mark 23) is added.
        if (attachment == null) {
            accessoryUtils.showAccessory("", "", "0", true);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
        } else {
            fileNameEdit.setText(attachment.getAttachmentname());
            notesEdit.setText(attachment.getNotes());
            // A stored attachment is shown read-only in mode "2", with both fields locked, so
            // delete is the only action that can be offered.
            accessoryUtils.showAccessory(attachment.getAttachmentname(), attachment.getAttachmentorgpath(), "2", false);
            notesEdit.setEnabled(false);
            fileNameEdit.setEnabled(false);

            boolean isAddDeel = false;
            if ("1".equals(this.endorseFlag)) {//待背书的单据，不允许删除操作
                isAddDeel = false;
            } else {
                // With the attachment permission, delete is offered in approve mode or when
                // docStatus is "0", "9" or "4". For example, approveMode false with docStatus "1"
                // adds no button.
                if (TextUtils.equals("1", allowedAttachPermission)) {
                    if (this.approveMode || TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                        isAddDeel = true;
                    } else {
                        isAddDeel = false;
                    }
                } else if (TextUtils.equals("1", allowedItemPermission)) {
                    if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                        isAddDeel = true;
                    } else if (this.approveMode) {
                        // 审批时只允许删除自己上传的附件
                        Map<String, String> nameValues = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
                        // TextUtils.equals treats two nulls as equal, so a missing docemp still
                        // matches an attachment whose uploader is null.
                        String docEmp = nameValues.get("docemp");
                        if (TextUtils.equals(attachment.getUploademp(), docEmp)) {
                            isAddDeel = true;
                        }
                    }
                }
            }

            if (isAddDeel) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtons.addButton(R.string.delete, 2, R.drawable.button_delete);
            }
        }
    }

    /**
     * Neither "docstatus", "strendorse" nor "isApprove" is sent, so readIntentExtras falls back to
     * status "0", endorse flag "0" and approveMode false. With a non-null attachment and an
     * allowing permission, this shows the delete button.
     */
    public static void startForDelete(Context context, String docid, String reqid, ModelTravelAttachment attachment, boolean isDraft, String from, boolean isDelete) {
        Intent intent = new Intent(context, ActivityAttachmentDetail.class);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("model", attachment);
        intent.putExtra("editor", isDraft);
        intent.putExtra("befrom", from);
        intent.putExtra("isDelete", isDelete);
        context.startActivity(intent);
    }

    /**
     * Passes status, endorse flag and approve mode explicitly. A null attachment arrives as null
     * in readIntentExtras and opens upload mode.
     */
    public static void startForApprove(Context context, String docid, String reqid, String docStatus, String from, ModelTravelAttachment attachment, String endorseFlag, boolean isApprove) {
        Intent intent = new Intent(context, ActivityAttachmentDetail.class);
        intent.putExtra("docid", docid);
        intent.putExtra("reqid", reqid);
        intent.putExtra("docstatus", docStatus);
        intent.putExtra("model", attachment);
        intent.putExtra("befrom", from);
        intent.putExtra("isApprove", isApprove);
        intent.putExtra("strendorse", endorseFlag);
        context.startActivity(intent);
    }

    /**
     * Each module maps a pair of field ids: the first fills allowedItemPermission and the second
     * allowedAttachPermission. For "travel", "20301" sets the item flag and "20302" the attach
     * flag. "pr" reads the pr permission set and every other source reads the file set; a null or
     * empty list, or an unknown source, leaves both flags null, so no delete button is offered.
     */
    private void loadPermissions() {
        if (TextUtils.equals(sourceFrom, "pr")) {
            permissions = PermissionUtils.getFieldPermissions(this, this.approveMode ? FormKeys.prPermissionApprove : FormKeys.prPermissionOffice);
            if (permissions != null && permissions.size() > 0) {
                for (FieldPermission p : permissions) {
                    if (TextUtils.equals("20101", p.getId())) {
                        allowedItemPermission = p.getAllowed();
                    } else if ("20102".equals(p.getId())) {
                        allowedAttachPermission = p.getAllowed();
                    }
                }
            }
        } else {
            permissions = PermissionUtils.getFieldPermissions(this, this.approveMode ? FormKeys.filePermissionApprove : FormKeys.filePermissionOffice);
            if (permissions != null && permissions.size() > 0) {
                if (TextUtils.equals(sourceFrom, "itemusage")) {
                    for (FieldPermission p : permissions) {
                        if (TextUtils.equals("20901", p.getId())) {
                            allowedItemPermission = p.getAllowed();
                        } else if ("20902".equals(p.getId())) {
                            allowedAttachPermission = p.getAllowed();
                        }
                    }
                } else if (TextUtils.equals(sourceFrom, "travel")) {
                    for (FieldPermission p : permissions) {
                        if (TextUtils.equals("20301", p.getId())) {
                            allowedItemPermission = p.getAllowed();
                        } else if ("20302".equals(p.getId())) {
                            allowedAttachPermission = p.getAllowed();
                        }
                    }
                } else if (TextUtils.equals(sourceFrom, "sq")) {
                    for (FieldPermission p : permissions) {
                        if (TextUtils.equals("21201", p.getId())) {
                            allowedItemPermission = p.getAllowed();
                        } else if ("21202".equals(p.getId())) {
                            allowedAttachPermission = p.getAllowed();
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Reads the stored demo flag and date format, then the launch extras. Every string extra gets
     * a non-null fallback except the attachment, whose null selects upload mode.
     */
    public void readIntentExtras() {
        demoMode = CookieUtil.getPreferenceValue(this, "0", "demo", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences shared = getSharedPreferences("config", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        dateFormat = shared.getString("dateformat", "");
        Intent intent = getIntent();
        if (intent != null) {
            sourceFrom = intent.getStringExtra("befrom") == null ? "" : intent.getStringExtra("befrom");

            attachment = (ModelTravelAttachment) intent.getSerializableExtra("model");
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            requestId = intent.getStringExtra("reqid") != null ? intent.getStringExtra("reqid") : "";
            docStatus = intent.getStringExtra("docstatus") == null ? defaultStatus : intent.getStringExtra("docstatus");
            endorseFlag = intent.getStringExtra("strendorse") != null ? intent.getStringExtra("strendorse") : defaultStatus;
            approveMode = intent.getBooleanExtra("isApprove", false);
        }
    }

    @Override
    protected void onBroadcastReceived(String action, int state, Bundle bundle) {

    }

    /**
     * A save sends nothing unless the accessory view holds a picked file (a delete names a stored
     * attachment, which has none here). pendingOperation is recorded before the request so
     * onNetCallBack can choose the delete or save broadcast.
     */
    public void submitAttachment(int action) {
        if (action == 23 && !this.accessoryUtils.checkFileSelected()) {
            return;
        }
        pendingOperation = action;
        String submit_url;
        LinkedHashMap<String, String> requestMap = new LinkedHashMap<>();
        requestMap.put("docid", docId == null ? "" : docId);
        // Holds one file slot, which only the save branch fills.
        Pair[] filePairs = new Pair[1];
        requestMap.put("docid", docId == null ? "" : docId);
        requestMap.put("docno", docId == null ? "" : docId);
        requestMap.put("reqid", requestId == null ? "" : requestId);
        requestMap.put("prnumber", docId == null ? "" : docId);
        // Upload mode has no stored attachment yet, so attachmentid is sent empty.
        if (attachment == null) {
            requestMap.put("attachmentid", "");
        } else {
            requestMap.put("attachmentid", attachment.getAttachmentid());
        }
        if (action == 2) {//删除
            // For delete, "travel" and "pr" build their URL with buildUrlForDocempFlag(false, …),
            // while "itemusage" and "sq" use buildUrlForDocemp with an extra empty argument. Any
            // other source gives an empty URL.
            if (TextUtils.equals("travel", sourceFrom)) {
                submit_url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this,"/app/travel/deleteattachment");
            } else if (TextUtils.equals("pr", sourceFrom)) {
                submit_url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this,"/app/pr/deleteattachment");
            } else if (TextUtils.equals("itemusage", sourceFrom)) {
                submit_url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, ItemUsageConstants.DELETE_ATTACHMENT_URL, "");
            } else if (TextUtils.equals("sq", sourceFrom)) {
                submit_url = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, SalesQuoApi.deleteAttachmentPath, "");
            } else {
                submit_url = "";
            }
        } else if (action == 23) {//保存
            // Save sends the typed notes, the name field and a status of "1" together with the
            // picked file under the "attachment" part.
            requestMap.put("notes", notesEdit.getText().toString());
            requestMap.put("attachmentname", fileNameEdit.getText().toString());
            requestMap.put("attachmentstatus", "1");
            if (TextUtils.equals("travel", sourceFrom)) {
                // For every module, approve mode builds the save URL with buildUrlForDocemp, and
                // office mode uses buildUrlForDocempFlag with false.
                submit_url = this.approveMode ? ServerUrlBuilder.getInstance().buildUrlForDocemp(this, "/app/travel/saveattachment") : ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this, "/app/travel/saveattachment");
            } else if (TextUtils.equals("pr", sourceFrom)) {
                submit_url = this.approveMode ? ServerUrlBuilder.getInstance().buildUrlForDocemp(this,"/app/pr/saveattachment") : ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this,"/app/pr/saveattachment");
            } else if (TextUtils.equals("itemusage", sourceFrom)) {
                submit_url = this.approveMode ? ServerUrlBuilder.getInstance().buildUrlForDocemp(this, ItemUsageConstants.SAVE_ATTACHMENT_URL) : ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this,ItemUsageConstants.SAVE_ATTACHMENT_URL);
            } else if (TextUtils.equals("sq", sourceFrom)) {
                submit_url = this.approveMode ? ServerUrlBuilder.getInstance().buildUrlForDocemp(this, SalesQuoApi.saveAttachmentPath) : ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false,this, SalesQuoApi.saveAttachmentPath);
            } else {
                submit_url = "";
            }
            filePairs[0] = new Pair<>("attachment", this.accessoryUtils.getFile());
        } else {
            submit_url = "";
        }

        // The response comes back to onNetCallBack, because this activity is passed as the
        // callback and the request is tagged "POST_SUCCESS".
        EasyRequest.getInstance().uploadFiles(submit_url, RequestBuilder.create()
                        .setParams(requestMap)
                        .tag("POST_SUCCESS")
                        .build(this)
                , this, null, filePairs);
    }

    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View view) {
            // Switches on the mark id carried by the clicked view's tag; the cases match the ids
            // that refreshButtons passes to addButton.
            switch (((SpinnerPopType) view.getTag()).getMarkId()) {
                case 23://保存
                    submitAttachment(23);
                    break;
                case 2://删除
                    // Delete runs only after the yes button of a confirm dialog. That dialog is
                    // closed once submitAttachment has been called.
                    PromptDialog.getInstance().showYesNoDialog(ActivityAttachmentDetail.this, R.string.Message, R.string.tip_delete_cash
                            , new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submitAttachment(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
            }
        }
    };

    public void broadcastAction(String action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(action);
        // Only "travel" receivers get the attachment, under "model"; it is null in upload mode.
        if ("travel".equals(this.sourceFrom)) {
            bundle.putSerializable("model", attachment);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 160 is handed to accessoryUtils. When its sign becomes "1" or "2", the
        // chosen file's name fills the name field, which a save then sends as attachmentname.
        switch (requestCode) {
            case 160:
                this.accessoryUtils.restoreFromIntent(data);
                if ("2".equals(this.accessoryUtils.sign) || "1".equals(this.accessoryUtils.sign)) {
                    fileNameEdit.setText(this.accessoryUtils.file.getName());
                }

                break;

            default:
                break;
        }
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject jsonObject) {
        // Code "0" or "6" counts as success. For example, with pendingOperation 2 this sends
        // ATTACHMENT_DELETE, then TRAVELATTACH_REFRESH, then finishes. This method shows nothing
        // for any other code and keeps the screen open.
        if (TextUtils.equals("0", code) || TextUtils.equals("6", code)
        ) {
            this.broadcastAction(2 == this.pendingOperation
                    ? "ATTACHMENT_DELETE" : "ATTACHMENT_SAVE");
            this.broadcastAction("TRAVELATTACH_REFRESH");
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object jsonObject) {

    }

    /**
     * The permissions parameter shadows the field of the same name. For request 100, only the
     * first permission and result are checked: a grant calls getItemController, and a denied
     * WRITE_EXTERNAL_STORAGE shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                accessoryUtils.getItemController();
            } else {
                if (permissions != null && permissions.length > 0) {

                    String permission = permissions[0] == null ? "" : permissions[0];
                    if (permission.equals(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Toast.makeText(this, ResourceCache.getInstance(this).getString2(R.string.openStoragePermissions), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
