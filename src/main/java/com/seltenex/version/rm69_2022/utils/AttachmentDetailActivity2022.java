/*
 * Shows one attachment of an expense document, and either saves a new one or deletes an existing
 * one through an upload request. start packs the document id, status, attachment and approve flag
 * into the intent, and initData reads them back and builds the view. With no attachment the name
 * and notes fields stay editable and a Save button (mark 23) is shown. With an attachment the
 * fields are filled and locked, and a Delete button (mark 2) appears only for document status 0, 9
 * or 4. A successful reply broadcasts ATTACHMENTDETAILACTIVITY2022 and closes the screen.
 */
package com.seltenex.version.rm69_2022.utils;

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
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.cache.lookup.ResourceCache;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class AttachmentDetailActivity2022 extends BaseActivity implements NetCallBack {

    protected ModelTravelAttachment attachment;
    protected String docId;
    protected String docStatus;
    protected boolean isApprove;

    protected EditText nameInput;
    protected EditText notesInput;
    protected TextView fileNameResult;
    protected PublicAccessoryUtils accessoryUtils;

    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomButtonBar;


    /**
     * The extra keys here must match those read in readIntent; passing a null attachment puts the
     * screen in add mode with a Save button.
     */
    public static void start(Context context, String docId, String docStatus, ModelTravelAttachment attachment, boolean isApprove) {
        Intent intent = new Intent(context, AttachmentDetailActivity2022.class);
        intent.putExtra("docid", docId);
        intent.putExtra("docstatus", docStatus);
        intent.putExtra("data", attachment);
        intent.putExtra("isApprove", isApprove);
        context.startActivity(intent);
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        if (intent != null) {
            attachment = (ModelTravelAttachment) intent.getSerializableExtra("data");
            // Missing extras fall back to an empty document id and to status "0", which is one of
            // the codes that still offers Delete for an existing attachment.
            docId = (intent.getStringExtra("docid") == null) ? "" : intent.getStringExtra("docid");
            docStatus = (intent.getStringExtra("docstatus") == null) ? "0" : intent.getStringExtra("docstatus");
            isApprove = intent.getBooleanExtra("isApprove", false);
        }
    }

    private void updateView() {
        // The bar is hidden and emptied first so that a later call does not stack a second set of
        // buttons.
        bottomButtonLayout.setVisibility(View.GONE);
        bottomButtonLayout.removeAllViews();
        if (attachment == null) {
            accessoryUtils.showAccessory("", "", "0",true);
            bottomButtonLayout.setVisibility(View.VISIBLE);
            // Mark id 23 given here, and 2 for delete below, are the values the click listener and
            // sendRequest switch on.
            bottomButtonBar.addButton(R.string.APP_Save,23, R.drawable.button_save);
        } else {
            nameInput.setText(attachment.getAttachmentname());
            notesInput.setText(attachment.getNotes());
            accessoryUtils.showAccessory(attachment.getAttachmentname(), attachment.getAttachmentorgpath(), "2", false);
            notesInput.setEnabled(false);
            nameInput.setEnabled(false);
            // Only status codes "0", "9" and "4" get a Delete button; any other code, such as "1",
            // leaves the bottom bar hidden and empty.
            if (TextUtils.equals("0", docStatus) || TextUtils.equals("9", docStatus) || TextUtils.equals("4", docStatus)) {
                bottomButtonLayout.setVisibility(View.VISIBLE);
                bottomButtonBar.addButton(R.string.delete,2,R.drawable.button_save);
            }
        }
    }

    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View v) {

            // Each button carries a SpinnerPopType as its view tag, and its mark id picks the
            // action.
            SpinnerPopType spinner = (SpinnerPopType)v.getTag();

            switch (spinner.getMarkId()) {
                case 2:
                    // Delete waits for a yes in the dialog, while save is sent at once without
                    // asking.
                    PromptDialog.getInstance().showYesNoDialog(AttachmentDetailActivity2022.this,R.string.Message, R.string.tip_delete_cash,new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            sendRequest(2);
                            PromptDialog.getInstance().dismiss();
                        }
                    },null,false);

                    break;

                case 23:
                    sendRequest(23);
                    break ;
            }

        }
    };


    private void sendRequest (int id) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // docid goes with every request, as an empty string when unknown; the URL path and the
        // remaining fields depend on the action id.
        params.put("docid", docId == null ? "" : docId);

        // A one-slot file array is always passed; for delete its entry stays null.
        Pair[] pairs = new Pair[1];
        String url = "";

        switch (id) {
            case 2:
                // Reading the attachment id needs a non-null attachment, which holds because the
                // Delete button is only added when an attachment was passed in.
                url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, AttachmentDetailActivity2022.this, "/app/exp/deleteattachment");
                params.put("attachmentid", attachment.getAttachmentid());
                break;
            case 23:
                url =  ServerUrlBuilder.getInstance().buildUrlForDocempFlag(isApprove, AttachmentDetailActivity2022.this, "/app/exp/saveattachment");
                params.put("notes", notesInput.getText().toString());
                params.put("attachmentname", nameInput.getText().toString());
                // The file is whatever the accessory view holds, set when a pick comes back
                // through onActivityResult with request code 160.
                pairs[0] = new Pair<>("attachment", accessoryUtils.getFile());
                break;
        }

        // Both actions go through the file upload call with "POST_SUCCESS" as the success code,
        // and this activity receives the reply in onNetCallBack.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).withSuccessCode("POST_SUCCESS").build(this), this, null, pairs);


    }


    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 160: {
                accessoryUtils.restoreFromIntent(data);
                // The picked file's name fills the name field only when that field is empty and
                // the accessory sign is "1" or "2"; for example, picking receipt.jpg into an empty
                // field sets the name to receipt.jpg, while a typed name is kept.
                if (TextUtils.isEmpty(nameInput.getText().toString()) && (TextUtils.equals("2", accessoryUtils.sign) || TextUtils.equals("1", accessoryUtils.sign))) {
                    String name = accessoryUtils.file.getName();
                    nameInput.setText(name);
                }
            }
        }
    }

    @Override
    public void onNetCallBack(String service, String serviceCode, JSONObject obj) {

        // Service codes "0" and "6" count as success: the broadcast lets listening screens refresh
        // before this one finishes. Any other code leaves the screen open with no message.
        if (TextUtils.equals("0", serviceCode) || TextUtils.equals("6", serviceCode)) {
            sendLocalBroadcast("ATTACHMENTDETAILACTIVITY2022",0, null);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String service, String uri,  Object msg) {

    }



    @Override
    protected void initViews() {
        fileNameResult = findViewById(R.id.tv_filenameres) ;
        nameInput = findViewById(R.id.et_filename) ;
        notesInput = findViewById(R.id.et_notes) ;
        accessoryUtils = findViewById(R.id.accessoryLayout) ;
        bottomButtonLayout = findViewById(R.id.ll_bottombutton);
        bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
        bottomButtonBar.setListener(buttonListener);

        fileNameResult.setText(ResourceCache.getInstance(this).getString2(R.string.filename));
        notesInput.setHint(ResourceCache.getInstance(this).getString2(R.string.Comments));

    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_attachmentdetail_layout;
    }

    @Override
    protected void initData(Bundle data) {

        readIntent();
        updateView();

    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        navBar.setTitle(R.string.attachment);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle bundle) {

    }
}
