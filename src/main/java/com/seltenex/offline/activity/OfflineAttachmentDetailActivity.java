/*
 * Shows one offline attachment, or a blank new one, together with its notes. loadAttachment reads
 * the request ID, type and attachment ID from the intent and loads the cached attachment lists for
 * the current user and type. It gathers the attachments of the matching request and picks one by
 * ID, showing its file through the PublicAccessoryUtils view. It uses notesEdit and
 * accessoryUtils, so initViews must run before initData calls it. Permission results for code 100
 * and activity results for code 160 are passed back to accessoryUtils.
 */
package com.seltenex.offline.activity;

import android.Manifest;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seltenex.R;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.offline.model.OfflineAttachmentListModel;
import com.seltenex.offline.model.OfflineAttachmentModel;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;
import app.config.AppConfig;
import app.cache.lookup.ResourceCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineAttachmentDetailActivity  extends BaseActivity {
    protected EditText notesEdit;
    /**
     * Filled from intent extras in loadAttachment.
     */
    protected String reqId;
    protected String oaType;
    protected String appAttachId;
    protected TileBar bottomBar;
    protected LinearLayout bottomLayout;
    protected PublicAccessoryUtils accessoryUtils;
    /**
     * Null when an ID was given but nothing matched; a fresh model flagged as added when no ID was
     * given.
     */
    protected OfflineAttachmentModel attachment;

    public void loadAttachment() {
        // 加载缓存编辑中有的attachment.
        Intent intent = getIntent();
        // Without an intent nothing is loaded, so attachment stays null and the notes stay empty.
        if (intent == null) {
            return;
        }
        reqId = intent.getStringExtra("reqid");
        oaType = intent.getStringExtra("oatype");
        appAttachId = intent.getStringExtra("appattachid");
        // The key is user key + type + "ATTACHMENT", e.g. type "EXP" gives userKey +
        // "EXPATTACHMENT".
        String cacheKey = AppConfig.resolveUserKey(OfflineAttachmentDetailActivity.this) + oaType + "ATTACHMENT";
        List<OfflineAttachmentListModel> modelList = PermissionUtils.loadList(OfflineAttachmentDetailActivity.this, cacheKey);
        List<OfflineAttachmentModel> attachments = new ArrayList<>();
        // Every cached entry whose request ID matches contributes its attachments, so entries
        // sharing a request ID are merged into one list.
        for (OfflineAttachmentListModel model : modelList) {
            if (TextUtils.equals(model.getReqid(), reqId)) {
                if (model.getListAttachs() != null) {
                    attachments.addAll(model.getListAttachs());
                }
            }
        }
        if (!TextUtils.isEmpty(appAttachId)) {
            // The first match wins because of the breaks below.
            for (OfflineAttachmentModel model : attachments) {
                // Locally added attachments match on the app-side ID and are shown from their
                // local file URL, which is also set as the current file; the others match on the
                // server attachment ID and are shown from their attachment path with no local file
                // set.
                if (model.isAdd()) {
                    if (TextUtils.equals(model.getAppattachid(), appAttachId)) {
                        this.attachment = model;
                        File file = new File(model.getFileurl());
                        accessoryUtils.showAccessory(attachment.getAttachmentname(), model.getFileurl(),  "0", false);
                        accessoryUtils.setFile(file);
                        break;
                    }
                } else {
                    if (TextUtils.equals(model.getAttachmentid(), appAttachId)) {
                        this.attachment = model;
                        accessoryUtils.showAccessory(model.getAttachmentname(), attachment.getAttachmentpath(), "0", false);
                        break;
                    }
                }
            }
        } else {
            // insert : create a new attachment
            attachment = new OfflineAttachmentModel();
            attachment.setAdd(true);
        }
        // Notes are filled only when an attachment was found or created.
        if (attachment != null) {
            notesEdit.setText(attachment.getNotes());
        }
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
        // The result for request 160 is handed to accessoryUtils unchanged, including a null
        // intent.
        if (requestCode == 160) {
            accessoryUtils.restoreFromIntent(data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100:
                // A grant lets accessoryUtils continue via getItemController; a denial shows a
                // toast only when the first permission is storage write.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    accessoryUtils.getItemController();
                } else {
                    if (permissions != null ) {
                        // A null or missing first permission becomes "" so the equals call below
                        // cannot fail.
                        String permission = permissions.length > 0 ? permissions[0] : "";
                        if (permission == null) {
                            permission = "";
                        }
                        if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Toast.makeText(this, ResourceCache.getInstance(this).getString(
                                    R.string.openStoragePermissions), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        // The filename row stays hidden; the accessory view starts empty in its initial mode until
        // loadAttachment shows the real file.
        findViewById(R.id.rll_filename).setVisibility(View.GONE);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        accessoryUtils = (PublicAccessoryUtils) findViewById(R.id.accessoryLayout);
        accessoryUtils.showAccessory("", "", "", true);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bottomBar = new TileBar(this, bottomLayout);
        bottomBar.setListener(buttonListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_attachmentdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadAttachment();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        this.navBar = navBar;
        this.navBar.setHomeAsUp(this);
        navBar.setTitle( R.string.attachment);
        this.navBar.setActionText(R.string.done, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

    }


    @Override
    protected void onBroadcastReceived(String action, int code, Bundle data) {

    }

    /**
     * Each tile's tag is cast to SpinnerPopType, so every tile must carry one.
     */
    public TileBar.OnTileClickListener buttonListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View view) {
            SpinnerPopType itemData = (SpinnerPopType) view.getTag();
            itemData.getMarkId();

        }
    };
}
