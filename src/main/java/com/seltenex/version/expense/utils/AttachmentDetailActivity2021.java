/*
 * Shows one expense attachment, either as a blank form for adding one or as a read-only record
 * that may be deleted. startDetail packs the document id, status, attachment and approve flag into
 * the intent, and initData reads them back and builds the bottom buttons to match. A button press
 * goes through bottomButtonListener to runAction, which sends a multipart upload to the save or
 * delete endpoint with this activity as the callback. onNetCallBack then broadcasts and closes the
 * page when the returned code is "0" or "6".
 */
package com.seltenex.version.expense.utils;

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

public class AttachmentDetailActivity2021 extends BaseActivity implements NetCallBack {
  
 
    protected TextView fileNameText;
    
    protected ButtonBar bottomButtons;   
    protected LinearLayout buttonLayout;
    /**
     * 详情字段
     */
    protected EditText nameEdit, notesEdit;   	
    protected PublicAccessoryUtils accessoryView;
    /**
     * Comes from the isApprove extra (default false) and is passed to ServerUrlBuilder when either
     * action URL is built.
     */
    protected boolean approveMode;
    protected ModelTravelAttachment attachment;
    protected String docId;
    /**
     * Read from the docstatus extra; when that extra is missing it becomes "0", which is one of
     * the statuses that still allow delete.
     */
    protected String docStatus;
    /**
     * Opens the attachment detail page.
     */
    public static void startDetail(Context context, String docId, String docStatus, ModelTravelAttachment mat, boolean isApprove) {
        // These extra keys must match the ones read in readIntentExtras; the attachment travels as
        // a Serializable extra.
        Intent it1 = new Intent(context, AttachmentDetailActivity2021.class);
        it1.putExtra("docid", docId);
        it1.putExtra("docstatus", docStatus);
        it1.putExtra("data", mat);
        it1.putExtra("isApprove", isApprove);
        context.startActivity(it1);
    }
    private void readIntentExtras() {
    	Intent intent = getIntent();
        if (intent != null) {
            attachment = (ModelTravelAttachment) intent.getSerializableExtra("data");
            // A missing docid becomes an empty string and a missing status becomes "0". If the
            // intent itself is null, attachment, docId and docStatus stay null and approveMode
            // stays false.
            docId = intent.getStringExtra("docid") == null ? "" : intent.getStringExtra("docid");
            docStatus = intent.getStringExtra("docstatus") == null ? "0" : intent.getStringExtra("docstatus");
            approveMode = intent.getBooleanExtra("isApprove", false);
        }
    }

    private void bindAttachmentState() {
        // The bar is emptied first so every call starts with no buttons; the layout stays hidden
        // unless a branch below adds one.
        buttonLayout.setVisibility(View.GONE);
        buttonLayout.removeAllViews();
        // A null attachment means no data extra was given: the form stays editable and only Save,
        // with mark 23, is offered.
        if (attachment == null) {
            // New attachment
            accessoryView.showAccessory("", "", "0", true);	        	
            buttonLayout.setVisibility(View.VISIBLE);
            bottomButtons.addButton(R.string.APP_Save, 23, R.drawable.button_save);
            return;
        }
        nameEdit.setText(attachment.getAttachmentname());
        notesEdit.setText(attachment.getNotes());
        accessoryView.showAccessory(attachment.getAttachmentname(), attachment.getAttachmentorgpath(), "2", false);
        // An existing attachment is read-only: both fields are disabled and the accessory view
        // gets "2" and false instead of the "0" and true used for a new one.
        notesEdit.setEnabled(false);
        nameEdit.setEnabled(false);
        // 仅在状态为0、9、4时显示删除按钮
        if (!TextUtils.equals("0", docStatus) && !TextUtils.equals("9", docStatus) && !TextUtils.equals("4", docStatus))
            return;      
        // Delete, with mark 2, is added only after the null check above, so runAction(2) can
        // always read the attachment's id. Example: docStatus "9" shows Delete, while "1" returns
        // early and leaves the bar hidden.
        buttonLayout.setVisibility(View.VISIBLE);
        bottomButtons.addButton(R.string.delete, 2, R.drawable.button_save);
    }

    /**
     * 执行操作 类型：
     * <p>
     * 2.删除 23.新增提交
     *
     * @param operationType 操作类型
     */
    private void runAction(int operationType) {

        // LinkedHashMap keeps insertion order, so docid is always the first parameter sent.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();

        params.put("docid", docId == null ? "" : docId);

        // The array has one file slot, and only the save branch fills it, with the file the
        // accessory view holds.
        Pair[] attachmentPairs = new Pair[1];
        String actionUrl = "";

        if (operationType == 2) {
            actionUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(approveMode, this, "/app/exp/deleteattachment");
            params.put("attachmentid", attachment.getAttachmentid());
        } else if (operationType == 23) {
            actionUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(approveMode, this, "/app/exp/saveattachment");
            params.put("notes", notesEdit.getText().toString());
            params.put("attachmentname", nameEdit.getText().toString());
            attachmentPairs[0] = new Pair<>("attachment", accessoryView.getFile());
        }
        // Both operations go through the same multipart upload; onNetCallBack never checks the
        // "POST_SUCCESS" tag and acts on the returned code alone.
        EasyRequest.getInstance().uploadFiles(actionUrl, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this), this, null, attachmentPairs);
    }
    
    public ButtonBar.OnButtonClickListener bottomButtonListener = new ButtonBar.OnButtonClickListener() {

        @Override
        public void onButtonClick(View button) {
            // Each button's SpinnerPopType tag carries a mark id, read here as the operation type:
            // 2 or 23, as added in bindAttachmentState.
            int btnId = ((SpinnerPopType) button.getTag()).getMarkId();
            if (btnId == 2) {
                // 删除
            	PromptDialog.getInstance().showYesNoDialog(AttachmentDetailActivity2021.this, R.string.Message, R.string.tip_delete_cash, new View.OnClickListener() {
                    @Override
                    public void onClick(View button) {
                        // Delete runs only after the user confirms in the yes/no dialog, which is
                        // dismissed once runAction returns; Save below runs with no prompt.
                        runAction(2);
                        PromptDialog.getInstance().dismiss();
                    }
                }, null, false);
            }
            // Save
            else if (btnId == 23) {
            	runAction(23);
            }
        }
    };


    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 160 is handled. The data goes to the accessory view first, so its sign
        // and file reflect the new pick before the check below reads them.
        if (requestCode == 160) {
        	accessoryView.restoreFromIntent(data);
        	// 名称为空时自动填入文件名
            if (TextUtils.isEmpty(nameEdit.getText().toString()) && ("2".equals(accessoryView.sign) || "1".equals
                    (accessoryView.sign))) {
                // A name the user already typed is kept; the picked file's name is used only when
                // the accessory sign is "1" or "2".
                nameEdit.setText(accessoryView.file.getName());
            }
        }
    }

    @Override
    public void onNetCallBack(String tag, String code, JSONObject j) {
        // Codes "0" and "6" send the local broadcast and close the page. Any other code, and any
        // error, leaves the page open as it is.
        if (TextUtils.equals("0", code) || TextUtils.equals("6", code)) {
            sendLocalBroadcast("ATTACHMENTDETAILACTIVITY2021", 0, null);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String tag, String code, Object type) {

    }

    @Override
    protected void initViews() {
        fileNameText = (TextView) findViewById(R.id.tv_filenameres);
        nameEdit = (EditText) findViewById(R.id.et_filename);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        accessoryView = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        buttonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // ButtonBar places its buttons in buttonLayout, whose visibility bindAttachmentState
        // controls; initData relies on all the views found here.
        bottomButtons = new ButtonBar(this, buttonLayout);
        
        bottomButtons.setListener(bottomButtonListener);
        fileNameText.setText(ResourceCache.getInstance(this).getString2
                (R.string.filename));
        notesEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.Comments));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_attachmentdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The extras must be read first, because bindAttachmentState branches on attachment and
        // docStatus.
        readIntentExtras();
        bindAttachmentState();
    }

    @Override
    protected void setupNavBar(NavBarLayout mNavbar) {
        this.navBar = mNavbar;
        navBar.setTitle(R.string.attachment);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int state,
                                       Bundle intent) {

    }


}
