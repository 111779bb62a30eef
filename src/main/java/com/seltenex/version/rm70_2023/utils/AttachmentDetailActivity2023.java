/*
 * Shows one travel attachment for viewing, or creates a new one, and sends save or delete requests
 * for it to the server. start packs the document id, status, endorse flag, approval flag and
 * attachment into the intent. initData reads those values, then loads field permissions, then
 * builds the bottom buttons; this order matters because the button rules read all of those values.
 * With no attachment the screen is editable and offers Save; with an attachment it is read-only
 * and may offer Delete. A request that the server answers with code 0 or 6 sends a local broadcast
 * and closes the screen.
 */
package com.seltenex.version.rm70_2023.utils;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.form.keys.FormKeys;
import app.cache.lookup.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class AttachmentDetailActivity2023 extends BaseActivity implements NetCallBack {

    protected TextView filenameLabel;

    protected EditText filenameEdit;

    protected EditText notesEdit;

    protected PublicAccessoryUtils accessoryUtils;

    protected LinearLayout bottomLayout;

    protected ButtonBar bottomButtons;

    /**
     * Null means a new attachment is being created; it is set only from the "data" intent extra.
     */
    protected ModelTravelAttachment attachment;

    protected String docId;

    protected String docStatus;

    /**
     * Read from the strendorse extra, defaulting to "0"; the value "1" suppresses the Delete
     * button whatever the permissions say.
     */
    protected String endorseFlag;

    protected boolean isApprove;

    /**
     * Allowed values of field permissions 20001 and 20002, filled by loadPermissions. They stay
     * null when no matching entry exists, and updateButtons treats that as not granted.
     */
    protected String submitPermission;

    protected String deletePermission;

    private ArrayList<FieldPermission> permissions = new ArrayList<>();

    public static void start(Context context, String docId, String docStatus, ModelTravelAttachment attachment, String strendorse, boolean isApprove) {
        Intent i = new Intent(context, AttachmentDetailActivity2023.class);
        i.putExtra("docid", docId);
        i.putExtra("docstatus", docStatus);
        i.putExtra("data", attachment);
        i.putExtra("isApprove", isApprove);
        i.putExtra("strendorse", strendorse);
        context.startActivity(i);
    }


    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void onBroadcastReceived(String action, int taskCode, Bundle bundle) {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setTitle(R.string.attachment);
        this.navBar.setHomeAsUp(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_attachmentdetail_layout;
    }

    @Override
    protected void initData(Bundle bundle) {
        readIntentExtras();
        loadPermissions();
        updateButtons();
    }

    @Override
    protected void initViews() {
        filenameLabel = (TextView) findViewById(R.id.tv_filenameres);
        filenameEdit = (EditText) findViewById(R.id.et_filename);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomButtons = new ButtonBar(this, bottomLayout);
        bottomButtons.setListener(buttonListener);
        ResourceCache resourceCache = ResourceCache.getInstance(this);
        filenameLabel.setText(resourceCache.getString2(R.string.filename));
        notesEdit.setHint(resourceCache.getString2(R.string.Comments));
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 160 is handled. After accessoryUtils restores its file from the
        // result, that file's name fills the name field, but only when the field is empty and sign
        // is "1" or "2", so a typed name is never overwritten.
        if (requestCode == 160) {
            accessoryUtils.restoreFromIntent(data);
            if (TextUtils.isEmpty(filenameEdit.getText().toString())) {
                if (("2".equals(accessoryUtils.sign) || "1".equals(accessoryUtils.sign))) {
                    filenameEdit.setText(accessoryUtils.file.getName());
                }
            }
        }
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            attachment = (ModelTravelAttachment) intent.getSerializableExtra("data");

            // Missing extras fall back to an empty docid and to "0" for both the status and the
            // endorse flag, so these fields are never null after this point.
            String docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            String docStatus = intent.getStringExtra("docstatus") == null ? "0" : intent.getStringExtra("docstatus");
            String strendorse = intent.getStringExtra("strendorse") == null ? "0" : intent.getStringExtra("strendorse");
            this.docId = docId;
            this.docStatus = docStatus;
            this.endorseFlag = strendorse;
            isApprove = intent.getBooleanExtra("isApprove", false);
        }
    }

    private void updateButtons() {
        // Buttons are cleared and the bar hidden first, so the method can run again without
        // duplicating buttons, and the bar stays hidden when no button is added.
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.removeAllViews();
        if (attachment == null) {
            accessoryUtils.showAccessory("", "", "0", true);
            bottomLayout.setVisibility(View.VISIBLE);
            // Mark id 23 is the one buttonListener maps to the save request.
            bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
        } else {
            filenameEdit.setText(attachment.getAttachmentname());
            notesEdit.setText(attachment.getNotes());
            accessoryUtils.showAccessory(attachment.getAttachmentname(), attachment.getAttachmentorgpath(), "2", false);
            notesEdit.setEnabled(false);
            filenameEdit.setEnabled(false);
            // Example: endorseFlag "0", deletePermission null, submitPermission "1", docStatus
            // "2", isApprove true. The status is not 0, 9 or 4, so the uploader check decides, and
            // Delete appears only if the attachment's uploader equals the docemp value stored at
            // login.
            boolean addDelBtn = true;
            if (TextUtils.equals("1", endorseFlag)) {
                addDelBtn = false;
            } else {
                if (TextUtils.equals("1", deletePermission)) {
                    // With delete permission, an approver may always delete; anyone else may
                    // delete only in statuses 0, 9 or 4.
                    if (isApprove || TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                        addDelBtn = true;
                    } else {
                        addDelBtn = false;
                    }
                } else if (TextUtils.equals("1", submitPermission)) {
                    if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                        addDelBtn = true;
                    } else {
                        if (isApprove) {
                            // Of the stored login values fetched here, only the docemp entry is
                            // used.
                            Map expLogin = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
                            String docEmp = (String) expLogin.get("docemp");
                            if (TextUtils.equals(attachment.getUploademp(), docEmp)) {
                                addDelBtn = true;
                            } else {
                                addDelBtn = false;
                            }
                        } else {
                            addDelBtn = false;
                        }
                    }
                } else {
                    addDelBtn = false;
                }
            }

            // Without Delete the bar stays hidden and empty.
            if (!addDelBtn) return;
            bottomLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.delete, 2, R.drawable.button_delete);

        }


    }

    /**
     * Each button carries a SpinnerPopType tag whose mark id picks the action. Save runs at once;
     * delete first asks Yes or No, and only Yes sends the request, because the No choice gets no
     * handler.
     */
    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View button) {
            switch (((SpinnerPopType) button.getTag()).getMarkId()) {
                case 23://save
                    performAction(23);
                    break;
                case 2://delete
                    PromptDialog.getInstance().showYesNoDialog(AttachmentDetailActivity2023.this, R.string.Message, R.string.tip_delete_cash,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    performAction(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
            }
        }
    };

    private void performAction(int markid) {
        String url = "";
        LinkedHashMap<String, String> valuePairs = new LinkedHashMap<>();
        // docid goes with every request, as an empty string when unset.
        valuePairs.put("docid", this.docId == null ? "" : docId);
        Pair<String, File> param1 = null;
        // Delete sends docid and attachmentid and passes null as the file pair. Save sends notes,
        // the typed name and the selected file as the "attachment" part. Both paths use
        // uploadFiles with this activity as the callback.
        if (markid == 2) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/deleteattachment");
            valuePairs.put("attachmentid", attachment.getAttachmentid());
        } else if (markid == 23) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/exp/saveattachment");
            valuePairs.put("notes", notesEdit.getText().toString());
            valuePairs.put("attachmentname", filenameEdit.getText().toString());
            param1 = new Pair<>("attachment", accessoryUtils.getFile());
        }
        RequestBuilder builder = RequestBuilder.create().setParams(valuePairs)
                .tag("POST_SUCCESS")
                .build(this);
        EasyRequest.getInstance().uploadFiles(url, builder, this, null, param1);

    }

    @Override
    public void onNetCallBack(String s, String s1, JSONObject jsonObject) {
        // Only result codes 0 and 6 send the ATTACHMENTDETAILACTIVITY2023 broadcast and then close
        // the screen; any other code leaves it open.
        if (TextUtils.equals("0", s1) || TextUtils.equals("6", s1)) {
            sendLocalBroadcast("ATTACHMENTDETAILACTIVITY2023", 0, null);
            finish();
        }

    }

    @Override
    public void onNetCallBackError(String s, String s1, Object o) {

    }

    private void loadPermissions() {
        // The form key depends on isApprove and picks either the approve or the office detail
        // permissions. When several entries share an id, the last one overwrites the earlier ones.
        this.permissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.expDetailApprove : FormKeys.expDetailOffice);
        if (permissions != null && permissions.size() >= 0) {
            for (FieldPermission permission : permissions) {
                if (TextUtils.equals("20001", permission.getId())) {
                    submitPermission = permission.getAllowed();
                } else if (TextUtils.equals("20002", permission.getId())) {
                    deletePermission = permission.getAllowed();
                }

            }
        }

    }
}
