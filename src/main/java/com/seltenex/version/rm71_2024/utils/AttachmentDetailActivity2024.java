/*
 * Shows one document attachment, or collects a new one. With no "data" extra the user picks a file
 * and saves it; with an attachment the fields are read-only and a delete button may appear.
 * initData reads the intent extras, loads field permissions only when the source is "lem", then
 * refreshButtons adds at most one button. A button click calls submitAction, which posts to the
 * save or delete endpoint with this activity as the callback. A success type broadcasts
 * "ATTACHMENTDETAILACTIVITY2024" and closes the screen; start builds the intent with the extras
 * that readIntent reads.
 */
package com.seltenex.version.rm71_2024.utils;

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

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AttachmentDetailActivity2024 extends BaseActivity implements NetCallBack {

    protected TextView filenameLabel;
    protected EditText filenameEdit;
    protected EditText notesEdit;
    protected PublicAccessoryUtils accessoryUtils;
    protected LinearLayout bottomLayout;
    protected ButtonBar bottomButtons;
    /**
     * Document status from the intent, "0" when absent; refreshButtons treats "0", "9" and "4" as
     * one group.
     */
    protected String docStatus;
    protected String fromSource;
    protected ModelTravelAttachment attachment;
    protected String docId;
    /**
     * readIntent replaces this with "" when the extra is absent; the value "1" hides the button
     * for an existing attachment.
     */
    protected String endorseStatus = "0";
    protected boolean isApprove;
    /**
     * Set from permission id "21501"; null when no such permission is found, which fails every
     * check for "1".
     */
    private String deleteAllowedFlag;
    /**
     * Set from permission id "21502"; when it is "1" it decides the button and the delete flag is
     * not checked.
     */
    private String editAllowedFlag;
    protected ArrayList<FieldPermission> permissions = new ArrayList<>();

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void onBroadcastReceived(String action, int resultCode, Bundle resultData) {
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 160 is handed to accessoryUtils; when its sign is "1" or "2"
        // the chosen file's name fills the filename field.
        if (requestCode == 160) {
            accessoryUtils.restoreFromIntent(data);
            if ("2".equals(accessoryUtils.sign) || "1".equals(accessoryUtils.sign)) {
                filenameEdit.setText(accessoryUtils.file.getName());
            }
        }
    }

    @Override
    public void onNetCallBack(String tag, String type, JSONObject result) {
        // Types "0" and "6" count as success; other types and the error callback do nothing, so
        // the screen stays open.
        if (TextUtils.equals("0", type) || TextUtils.equals("6", type)) {
            sendLocalBroadcast("ATTACHMENTDETAILACTIVITY2024",0,null);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String type, Object error) {}

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing "data" extra leaves attachment null, which puts the screen in
            // new-attachment mode.
            attachment = (ModelTravelAttachment) intent.getSerializableExtra("data");
            docId = intent.getStringExtra("docid");
            if (docId == null) docId = "";
            docStatus = intent.getStringExtra("docstatus") == null ? "0" : intent.getStringExtra("docstatus");
            fromSource = intent.getStringExtra("befrom");
            if (fromSource == null) fromSource = "";
            // Unlike the field default of "0", a missing extra gives "" here.
            endorseStatus = intent.getStringExtra("strendorse") == null ? "" : intent.getStringExtra("strendorse");
            isApprove = intent.getBooleanExtra("isApprove", false);
        }
    }

    // Shows "save" for a new attachment, or "delete" for an existing one when the permissions and document status allow it
    private void refreshButtons() {
        // The bar is hidden and emptied first so that it is shown again only when a button
        // qualifies.
        bottomLayout.setVisibility(View.GONE);
        bottomLayout.removeAllViews();
        int markId;
        int iconId;
        int textId;
        boolean showButton = false;
        if (attachment == null) {
            // New mode: an empty accessory view in mode "0", with the save button always shown.
            accessoryUtils.showAccessory("", "", "0", true);
            showButton = true;
            markId = 23;
            textId = R.string.APP_Save;
            iconId = R.drawable.button_save;
        } else {
            filenameEdit.setText(attachment.getAttachmentname());
            notesEdit.setText(attachment.getNotes());
            // The existing file is shown in mode "2" with the text fields locked, so only delete
            // can be offered.
            accessoryUtils.showAccessory(attachment.getAttachmentname(), attachment.getAttachmentorgpath(), "2", false);
            filenameEdit.setEnabled(false);
            notesEdit.setEnabled(false);
            // Example: edit flag null, delete flag "1", docStatus "2", approving, and the uploader
            // equals the logged-in docemp, so delete is shown; with docStatus "0" it is shown for
            // anyone.
            if (!TextUtils.equals("1", endorseStatus)) {
                if (TextUtils.equals("1", editAllowedFlag)) {
                    if (isApprove || TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                        showButton = true;
                    }
                } else if (TextUtils.equals("1", deleteAllowedFlag)) {
                    if (!TextUtils.equals("0", docStatus) && !TextUtils.equals("9", docStatus) && !TextUtils.equals("4", docStatus)) {
                        if (isApprove) {
                            // Reads the logged-in "docemp" value from the stored login data to
                            // compare with the uploader.
                            String emp = (String) CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS).get("docemp");
                            if (TextUtils.equals(attachment.getUploademp(), emp)) {
                                showButton = true;
                            }
                        }
                    } else {
                        showButton = true;
                    }
                }
            }
            // Mark 2 sends the click to the delete branch of buttonListener and mark 23 to the
            // save branch.
            markId = 2;
            textId = R.string.delete;
            iconId = R.drawable.button_delete;
        }
        if (showButton) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(textId, markId, iconId);
        }
    }

    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Each button's tag holds the SpinnerPopType whose mark id was set in refreshButtons.
            SpinnerPopType spinnerPopType = (SpinnerPopType) view.getTag();
            switch (spinnerPopType.getMarkId()) {
                case 2: {
                    // Delete asks for confirmation first and submits only on yes; save submits at
                    // once.
                    PromptDialog.getInstance().showYesNoDialog(AttachmentDetailActivity2024.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            submitAction(2);
                            PromptDialog.getInstance().dismiss();
                        }
                    }, null, false);
                    break;
                }
                case 23:
                    submitAction(23);
                    break;
            }
        }
    };

    private void submitAction(int action) {
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        // Every request carries docid, with "" in place of null.
        values.put("docid", docId == null ? "" : docId);
        String url = "";
        Pair[] params = new Pair[1];
        if (action == 2) {
            // isApprove picks the URL variant, matching the permission form key used in
            // loadPermissions.
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lem/deleteattachemnt");
            values.put("attachmentid", attachment.getAttachmentid());
        } else if (action == 23) {
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, this, "/app/lem/saveattahcment");
            values.put("notes", notesEdit.getText().toString());
            values.put("attachmentname", filenameEdit.getText().toString());
            // Only the save request fills the single file slot; the delete request sends the array
            // with that slot left null.
            params[0] = new Pair<>("attachment", accessoryUtils.getFile());
        }
        // The activity is its own callback, so onNetCallBack handles the result of both save and
        // delete.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(values).withSuccessCode("POST_SUCCESS").build(this), this, null, params);
    }

    private void loadPermissions() {
        // For any other source both flags stay null, so an existing attachment never gets a button
        // unless docStatus allows it through the delete branch, which also needs a flag.
        if (TextUtils.equals(fromSource, "lem")) {
            permissions = PermissionUtils.getFieldPermissions(this, isApprove ? FormKeys.lemMoreApprove : FormKeys.lemMoreOffice);
            if (permissions != null && permissions.size() > 0) {
                for (FieldPermission fieldPermission : permissions) {
                    // A later entry with the same id overwrites an earlier one.
                    if (TextUtils.equals("21501", fieldPermission.getId())) {
                        deleteAllowedFlag = fieldPermission.getAllowed();
                    } else if ("21502".equals(fieldPermission.getId())) {
                        editAllowedFlag = fieldPermission.getAllowed();
                    }
                }
            }
        }
    }

    @Override
    protected void initViews() {
        filenameLabel = findViewById(R.id.tv_filenameres);
        filenameEdit = findViewById(R.id.et_filename);
        notesEdit = findViewById(R.id.et_notes);
        accessoryUtils = findViewById(R.id.accessoryLayout);
        bottomLayout = findViewById(R.id.ll_bottombutton);
        // The bar adds its buttons into bottomLayout, which refreshButtons shows or hides.
        bottomButtons = new ButtonBar(this, bottomLayout);
        bottomButtons.setListener(buttonListener);
        filenameLabel.setText(ResourceCache.getInstance(this).getString2(R.string.filename));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Comments));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_attachmentdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The order matters: loadPermissions needs fromSource and isApprove from readIntent, and
        // refreshButtons needs the flags that loadPermissions sets.
        readIntent();
        loadPermissions();
        refreshButtons();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.attachment);
        navBar.setHomeAsUp(this);
    }

    /**
     * The extra names must match those read in readIntent; passing a null attachment opens the
     * screen in new-attachment mode.
     */
    public static void start(Context context, String docId, String docstatus, String befrom, ModelTravelAttachment attachment, String endorse, boolean isApprove) {
        Intent intent = new Intent(context, AttachmentDetailActivity2024.class);
        intent.putExtra("docid", docId);
        intent.putExtra("docstatus", docstatus);
        intent.putExtra("data", attachment);
        intent.putExtra("isApprove", isApprove);
        intent.putExtra("befrom", befrom);
        intent.putExtra("strendorse", endorse);
        context.startActivity(intent);
    }
}
