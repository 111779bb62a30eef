/*
 * Shows one attachment in a form and, depending on the source string passed to launchDetail,
 * uploads a new attachment or deletes an existing one for the "travel", "expense", "pr",
 * "itemusage" or "sq" flow. launchDetail packs the arguments into extras. initViews and
 * setupNavBar bind the widgets; initData then reads the extras in loadIntentData, installs either
 * a nav-bar Done action or a delete tile, and fills the form through showAttachment. Each save or
 * delete method builds a parameter map from stored login preferences and hands it to
 * TravelDataService together with resultHandler. The handler's replies dismiss the progress dialog
 * and then show an error or broadcast a refresh and close the screen.
 */
package com.seltenex.rm2022101;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.CookieUtil.EntityKeys;
import com.seltenex.tool.CookieUtil.LoginKeys;
import com.seltenex.tool.PublicAccessoryUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.travel.ModelTravelAttachment;
import com.seltenex.travel.TravelDataService;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import itemusage.ItemUsageConstants;
import cyleren.api.SalesQuoApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class ActivityAttachmentDetail2022101 extends BaseActivity {

    /**
     * source selects the flow, and every branch compares it with "travel", "expense", "pr",
     * "itemusage" or "sq". Any other value matches none of them, so no Done action or delete tile
     * is added and a tile tap does nothing.
     */
    protected String source, serverUrl;
    /**
     * attachment is the existing record being viewed, or null when the screen is opened to add
     * one. That null check chooses between the Done action and the delete tile. Every delete
     * method dereferences it.
     */
    protected ModelTravelAttachment attachment;
    protected TravelDataService requestHelper;
    /**
     * editMode allows a Done action for a new attachment; when it is false the nav-bar action is
     * cleared whatever the source.
     */
    protected boolean editMode;
    /**
     * isDelete gates the delete tile only for the "expense" and "pr" sources; travel, itemusage
     * and sq show the tile for any existing attachment in edit mode.
     */
    protected boolean isDelete;
    /**
     * docId and requestId are "" rather than null after loadIntentData. Each flow sends docId
     * under its own key: "docno" for the travel save, "prnumber" for the pr and itemusage saves,
     * and "docid" elsewhere.
     */
    protected String docId;
    protected String requestId;
    /**
     * Packs the arguments under the extra keys that loadIntentData reads back ("docid", "reqid",
     * "model", "editor", "befrom", "isDelete"). Renaming a key on one side only makes the other
     * side fall back to its default. The model is read back with getSerializableExtra.
     */
    public static void launchDetail(Context context, String docId, String requestId, ModelTravelAttachment modelAttachment,
                                    boolean editMode, String source, boolean isDelete) {
        Intent intent = new Intent(context,ActivityAttachmentDetail2022101.class);
        intent.putExtra("docid",docId);
        intent.putExtra("reqid",requestId);
        intent.putExtra("model",modelAttachment);
        intent.putExtra("editor",editMode);
        intent.putExtra("befrom",source);
        intent.putExtra("isDelete",isDelete);
        context.startActivity(intent);
    }

    @Override
    protected void registerFilters(IntentFilter intentFilter) {

    }

    /**
     * Returns false; registerFilters and onBroadcastReceived are empty to match, and request
     * replies arrive through resultHandler instead.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void releaseResources() {

    }

    /**
     * Name field, filled by loadIntentData for an existing attachment or by onActivityResult from
     * the picked file. Every save method refuses to send while it is empty.
     */
    protected EditText fileNameEdit;
    /**
     * Reads the launch extras into the fields and sets up the actions. It touches fileNameEdit,
     * notesEdit, navBar and bottomButtons, so initViews and setupNavBar must have assigned them
     * first, and requestHelper must exist before a Done click can run. Missing string extras
     * become "" and missing booleans become false.
     */
    public void loadIntentData(){
        serverUrl = CookieUtil.getPreferenceValue(ActivityAttachmentDetail2022101.this, "0", "demo",Context.MODE_MULTI_PROCESS);
        SharedPreferences oMySharedPreferences = getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
        dateFormat = oMySharedPreferences.getString("dateformat", "");
        Intent intent = getIntent();
        // A null intent skips all setup, so the extra-derived fields stay unset and the form stays
        // empty.
        if(intent != null) {
            attachment = (ModelTravelAttachment) intent.getSerializableExtra("model");
            editMode = intent.getBooleanExtra("editor", false);
            // Each string extra is null-checked so that the request maps later receive "" instead
            // of null.
            if (intent.getStringExtra("docid") != null) {
                docId = intent.getStringExtra("docid");
            } else {
                docId = "";
            }
            if (intent.getStringExtra("reqid") != null) {
                requestId = intent.getStringExtra("reqid");
            } else {
                requestId = "";
            }

            if (intent.getStringExtra("befrom") != null) {
                source = intent.getStringExtra("befrom");
            } else {
                source = "";
            }

            isDelete= intent.getBooleanExtra("isDelete", false);
            // Called before the source branches, once attachment is known, because that decides
            // which fields stay editable.
            updateFieldsEnabled();
            // In edit mode each known source does one of two things. For an existing attachment it
            // clears the nav-bar action and may swap the bottom bar for a single delete tile. For
            // a new attachment (null) it installs a Done action that calls that source's save
            // method.
            if (editMode) {
                if ("travel".equals(source)) {
                    if (attachment != null) {

                        // setActionText(0, null) leaves no Done action, so for an existing
                        // attachment the screen offers only delete.
                        navBar.setActionText(0, null);
                        // removeAllViews runs before addTile so the delete tile is the only button
                        // in the bar.
                        bottomButtonLayout.removeAllViews();
                        bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                    } else {
                        navBar.setActionText(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // isCallAllowed gates each Done click; when it returns false the
                                // tap is ignored and nothing is sent.
                                if (requestHelper.isCallAllowed()) {
                                    saveTravelAttachment();
                                }
                            }
                        });
                    }
                }else if ("expense".equals(source)) {

                    if (attachment != null) {

                        navBar.setActionText(0, null);
                        // Unlike travel, itemusage and sq, the expense flow keeps its default
                        // bottom bar unless isDelete was passed as true.
                        if(isDelete) {
                            bottomButtonLayout.removeAllViews();
                            bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                        }
                    } else {
                        navBar.setActionText(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (requestHelper.isCallAllowed()) {
                                    saveExpenseAttachment();
                                }
                            }
                        });
                    }
                }else if ("pr".equals(source)) {

                    // For pr, edit mode only clears the action here; the delete tile is added
                    // after this chain, so it can also appear outside edit mode.
                    if (attachment != null) {
                        navBar.setActionText(0, null);

                    } else {
                        navBar.setActionText(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (requestHelper.isCallAllowed()) {
                                    savePrAttachment();
                                }
                            }
                        });
                    }
                }else if ("itemusage".equals(source)) {

                    if (attachment != null) {

                        navBar.setActionText(0, null);
                        bottomButtonLayout.removeAllViews();
                        bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                    } else {
                        navBar.setActionText(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (requestHelper.isCallAllowed()) {
                                    saveItemUsageAttachment();
                                }
                            }
                        });
                    }
                }else if ("sq".equals(source)) {

                    if (attachment != null) {

                        navBar.setActionText(0, null);
                        bottomButtonLayout.removeAllViews();
                        bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
                    } else {
                        navBar.setActionText(R.string.done, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (requestHelper.isCallAllowed()) {
                                    saveSqAttachment();
                                }
                            }
                        });
                    }
                }
            } else
                navBar.setActionText(0, null);

            // Runs after the edit-mode branches and regardless of editMode. Take source "pr", an
            // existing attachment, isDelete true and editMode false: the else branch clears the
            // action, and this block still puts the delete tile in the bar.
            if ("pr".equals(source) && attachment != null && isDelete) {
                bottomButtonLayout.removeAllViews();
                bottomButtons.addTile(R.string.delete, 2, 0, R.color.White, 0);
            }

            // Only an existing attachment fills the form. For a new one the name can come later
            // from the picked file in onActivityResult.
            if (attachment != null) {
                fileNameEdit.setText(attachment.getAttachmentname());
                notesEdit.setText(attachment.getNotes());
            }
        }
    }

    /**
     * Notes field; every save method sends its text as "notes", empty text included.
     */
    protected EditText notesEdit;
    /**
     * Sets the file-name label from ResourceCache instead of leaving the layout text; initViews
     * calls it once.
     */
    public void bindFileNameLabel(){
        TextView fileNameTextView = (TextView)findViewById(R.id.tv_filenameres);
        fileNameTextView.setText(ResourceCache.getInstance(ActivityAttachmentDetail2022101.this).getString2(R.string.filename));
    }

    /**
     * accessoryView holds the picked file. onActivityResult restores it from the result intent,
     * showAttachment displays an existing one, and every save method reads getFile() to decide
     * whether there is anything to upload.
     */
    protected PublicAccessoryUtils accessoryView;

    /**
     * bottomButtonLayout is the container TileBar draws into. Removing its views is how the screen
     * drops the default buttons or leaves the bar empty.
     */
    protected LinearLayout bottomButtonLayout;

    /**
     * Only request code 160 is handled. The result intent goes to accessoryView, and if the name
     * field is still empty and accessoryView.sign is "1" or "2", the picked file's name fills the
     * field. For example, an empty field and a picked receipt.jpg give "receipt.jpg"; a name
     * already in the field is kept.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            case 160:
                this.accessoryView.restoreFromIntent(data);
                if(TextUtils.isEmpty(this.fileNameEdit.getText().toString())) {
                    if("2".equals(this.accessoryView.sign) || "1".equals(this.accessoryView.sign)) {
                        this.fileNameEdit.setText(this.accessoryView.file.getName());
                    }
                }
        }
    }

    /**
     * The layout must contain et_filename, et_notes, accessoryLayout, ll_bottombutton and
     * tv_filenameres, which initViews and bindFileNameLabel look up.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.travel_attachmentdetail_layout;
    }

    /**
     * attachmentPath stays "" until showAttachment copies the existing attachment's path. The save
     * methods send the attachment's id only when this path is non-empty.
     */
    private String attachmentPath = "";
    /**
     * No assignment in this class changes attachmentStatus from "0"; it is passed to showAccessory
     * as the status argument.
     */
    private String attachmentStatus = "0";
    /**
     * selectedFile is reread from accessoryView at the start of each save attempt, so it always
     * reflects the latest pick.
     */
    private File selectedFile;
    /**
     * For an existing attachment, copies its path and original path into fields used later and
     * shows it in accessoryView. For a new attachment, empties the bottom bar, so no delete tile
     * can be tapped while attachment is null. The delete methods rely on this because each calls
     * attachment.getAttachmentid().
     */
    public void showAttachment() {
        if(attachment != null) {
            attachmentPath = attachment.getAttachmentpath();
            attachmentOrgPath = attachment.getAttachmentorgpath();
            boolean needRefresh = false;
            accessoryView.showAccessory(attachment.getAttachmentname(), attachmentOrgPath, attachmentStatus, needRefresh);
        } else {
            bottomButtonLayout.removeAllViews();
        }
    }

    /**
     * Binds the form widgets and creates the TileBar over bottomButtonLayout with
     * buttonClickListener as its listener. loadIntentData depends on every field assigned here.
     */
    @Override
    protected void initViews() {
        this.fileNameEdit = (EditText)this.findViewById(R.id.et_filename);
        this.notesEdit = (EditText)this.findViewById(R.id.et_notes);
        this.accessoryView = (PublicAccessoryUtils)this.findViewById(R.id.accessoryLayout);
        // Starts the accessory view with empty values and true as the last argument;
        // showAttachment calls it again with the real values and false for an existing attachment.
        this.accessoryView.showAccessory("", "", "", true);
        this.bottomButtonLayout = (LinearLayout)this.findViewById(R.id.ll_bottombutton);
        this.bottomButtons = new TileBar(this, this.bottomButtonLayout);
        this.bottomButtons.setListener(this.buttonClickListener);
        this.bindFileNameLabel();
    }

    /**
     * Order matters here. requestHelper is created before loadIntentData so the Done listeners it
     * installs have a helper to check. loadIntentData runs before showAttachment because
     * showAttachment reads the attachment it sets.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        showProgress(this);
        requestHelper = new TravelDataService();
        loadIntentData();
        showAttachment();
    }

    /**
     * Keeps the bar in navBar, which loadIntentData then uses to set or clear the Done action.
     */
    @Override
    protected void setupNavBar(NavBarLayout navbar) {
        this.navBar = navbar;
        navbar.setHomeAsUp(this);
        navbar.setTitle(R.string.attachment);
    }

    @Override
    protected void onBroadcastReceived(String action, int status, Bundle bundle) {

    }

    /**
     * attachmentOrgPath is the original path of an existing attachment; showAttachment sets it and
     * passes it to accessoryView for display.
     */
    private String attachmentOrgPath = "";
    /**
     * bottomButtons is created in initViews, and loadIntentData adds the delete tile to it.
     */
    protected TileBar bottomButtons;
    protected String dateFormat = "";

    /**
     * Receives the replies that TravelDataService posts for uploads and deletes. It is built with
     * the no-argument Handler constructor while the activity is constructed, so handleMessage runs
     * on that thread's looper and may touch views. Messages that arrive once the activity is
     * finishing are dropped.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(!ActivityAttachmentDetail2022101.this.isFinishing()) {
                switch(msg.what) {
                    // With 4865, obj carries a FailureMsgBean whose description is shown in an
                    // error dialog. Any exception, such as a ClassCastException when obj is
                    // another type, is swallowed and the screen stays open.
                    case 4865:
                        try {
                            ActivityAttachmentDetail2022101.this.dismissProgress();
                            String desc = ((FailureMsgBean)msg.obj).getDesc();
                            CommonUtil.getInstance().showMessageDialog(ActivityAttachmentDetail2022101.this, R.string.error, desc, R.string.ok, null, false);
                        } catch (Exception ignored) {
                            ;
                        }
                        break;
                    // With 4873, a null obj only dismisses the progress and keeps the screen open.
                    // Otherwise ATTACHMENT_SAVE and TRAVELATTACH_REFRESH are broadcast before
                    // finish, and for travel each broadcast carries the current attachment.
                    case 4873:
                        ActivityAttachmentDetail2022101.this.dismissProgress();
                        if(msg.obj == null) {
                            return;
                        }

                        ActivityAttachmentDetail2022101.this.broadcastAction("ATTACHMENT_SAVE");
                        ActivityAttachmentDetail2022101.this.broadcastAction("TRAVELATTACH_REFRESH");
                        ActivityAttachmentDetail2022101.this.finish();
                        break;
                    // 4899 needs no obj: it broadcasts ATTACHMENT_DELETE and TRAVELATTACH_REFRESH,
                    // then closes the screen.
                    case 4899:
                        ActivityAttachmentDetail2022101.this.dismissProgress();
                        ActivityAttachmentDetail2022101.this.broadcastAction("ATTACHMENT_DELETE");
                        ActivityAttachmentDetail2022101.this.broadcastAction("TRAVELATTACH_REFRESH");
                        ActivityAttachmentDetail2022101.this.finish();
                        break;
                    // With 4965, arg1 carries a resource id that is passed to showErrorDialog; the
                    // screen stays open.
                    case 4965:
                        try {
                            ActivityAttachmentDetail2022101.this.dismissProgress();
                            int errorRes = msg.arg1;
                            CommonUtil.getInstance().showErrorDialog(ActivityAttachmentDetail2022101.this, R.string.error, errorRes, R.string.ok);
                        } catch (Exception ignored) {
                            ;
                        }
                }

            }
        }
    };
    /**
     * Dispatches a tap on a bottom tile by the mark id of its SpinnerPopType tag. Only 2 is
     * handled, the same value the delete tile is added with in loadIntentData, and it calls the
     * current source's delete method. Case 2 falls into the empty default, which adds no effect.
     */
    public TileBar.OnTileClickListener buttonClickListener = new TileBar.OnTileClickListener() {
        @Override
        public void onTileClick(View v) {
            SpinnerPopType type = (SpinnerPopType)v.getTag();
            switch(type.getMarkId()) {
                case 2:
                    if ("travel".equals(source)) {
                        deleteTravelAttachment();
                    } else if ("expense".equals(source)) {
                        deleteExpenseAttachment();
                    } else if ("pr".equals(source)) {
                        deletePrAttachment();
                    } else if ("itemusage".equals(source)) {
                        deleteItemUsageAttachment();
                    } else if ("sq".equals(source)) {
                        deleteSqAttachment();
                    }
                default:
            }
        }
    };

    /**
     * Builds its URL through ServerUrlBuilder rather than from the stored login URL and token, and
     * puts docid, attachmentid and reqid in unencoded. It needs a non-null attachment.
     */
    public void deleteItemUsageAttachment(){
        String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(this,ItemUsageConstants.DELETE_ATTACHMENT_URL,"");
        LinkedHashMap requestParams = new LinkedHashMap();

        requestParams.put("docid",docId);
        requestParams.put("attachmentid",attachment.getAttachmentid());
        requestParams.put("reqid",requestId);
        // Every flow's delete goes through sendDelete, whatever the source, and its reply
        // arrives on resultHandler.
        requestHelper.sendDelete(resultHandler,requestParams,requestUrl,this);
    }

    /**
     * Follows the same pattern as the travel and expense deletes but sends only entity, docemp and
     * attachmentid; no document or request id is included for pr.
     */
    public void deletePrAttachment() {
        String loginUrl = CookieUtil.getPreferenceValue(this, LoginKeys.loginUrlKey, LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        LinkedHashMap requestParams = new LinkedHashMap();
        String requestUrl = loginUrl + "/app/pr/deleteattachment";
        String entity = CookieUtil.getPreferenceValue(this, EntityKeys.entityKey, EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
        // getTwoValues yields a map that is read with the keys "token" and "docemp"; the token
        // goes into the query string and docemp into the parameters.
        Map codecValues = CookieUtil.getTwoValues(this, LoginKeys.loginKey, LoginKeys.tokenKey, LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);

        try {
            // The token is URL-encoded and appended as ?token=, so the path above must not already
            // carry a query. entity and docemp are encoded as well, while ids go in as they are.
            requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
            requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
            requestParams.put("docemp", URLEncoder.encode((String)codecValues.get("docemp"), "utf-8"));
            requestParams.put("attachmentid", attachment.getAttachmentid());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestHelper.sendDelete(this.resultHandler, requestParams, requestUrl,this);
    }

    /**
     * Mirrors deleteItemUsageAttachment but uses the SalesQuoApi delete path.
     */
    public void deleteSqAttachment(){
        String requestUrl = ServerUrlBuilder.getInstance().buildUrlForDocemp(this, SalesQuoApi.deleteAttachmentPath, "");
        LinkedHashMap requestParams = new LinkedHashMap();

        requestParams.put("docid",docId);
        requestParams.put("attachmentid",attachment.getAttachmentid());
        requestParams.put("reqid",requestId);
        requestHelper.sendDelete(resultHandler,requestParams,requestUrl,this);
    }

    /**
     * Sends entity, docemp, reqid and attachmentid to the travel delete path under the stored
     * login URL. It differs from the expense delete only in sending reqid where expense sends
     * docid.
     */
    public void deleteTravelAttachment() {
        String loginUrl = CookieUtil.getPreferenceValue(this, LoginKeys.loginUrlKey, LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        LinkedHashMap requestParams = new LinkedHashMap();
        String requestUrl = loginUrl + "/app/travel/deleteattachment";
        String entity = CookieUtil.getPreferenceValue(this, EntityKeys.entityKey, EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
        Map codecValues = CookieUtil.getTwoValues(this, LoginKeys.loginKey, LoginKeys.tokenKey, LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);

        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
            requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
            requestParams.put("docemp", URLEncoder.encode((String)codecValues.get("docemp"), "utf-8"));
            requestParams.put("reqid", requestId);
            requestParams.put("attachmentid", attachment.getAttachmentid());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        requestHelper.sendDelete(this.resultHandler, requestParams, requestUrl,this);
    }

    /**
     * Built like the travel delete but sends docid in place of reqid, against the expense path.
     */
    public void deleteExpenseAttachment() {
        String loginUrl = CookieUtil.getPreferenceValue(this, LoginKeys.loginUrlKey, LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        LinkedHashMap requestParams = new LinkedHashMap();
        String requestUrl = loginUrl + "/app/exp/deleteattachment";
        String entity = CookieUtil.getPreferenceValue(this, EntityKeys.entityKey, EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
        Map codecValues = CookieUtil.getTwoValues(this, LoginKeys.loginKey, LoginKeys.tokenKey, LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);

        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
            requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
            requestParams.put("docemp", URLEncoder.encode((String)codecValues.get("docemp"), "utf-8"));
            requestParams.put("docid", this.docId);
            requestParams.put("attachmentid", this.attachment.getAttachmentid());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        this.requestHelper.sendDelete(this.resultHandler, requestParams, requestUrl,this);
    }

    /**
     * Validates the form, then uploads the picked file for itemusage. An empty name flags the
     * field and stops. When no file is picked, the keyboard is hidden and the method stops without
     * any message. docId goes under "prnumber" here, next to reqid.
     */
    public void saveItemUsageAttachment() {
        String notes = notesEdit.getText().toString();
        String fileName = fileNameEdit.getText().toString();

        if (TextUtils.isEmpty(fileName)) {
            // EditTextStyler is attached with 0 and the field gets the read_stroke background to
            // flag the missing name; nothing is sent.
            new EditTextStyler(this).attach(fileNameEdit, 0);
            fileNameEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        // attachmentId falls back to "" when there is no attachment or it has no id.
        String attachmentId = "";
        if(attachment != null && attachment.getAttachmentid() != null) {
            attachmentId = attachment.getAttachmentid();
        }

        // The picked file is read here, so the file chosen most recently is the one that gets
        // uploaded.
        selectedFile = accessoryView.getFile();
        if(selectedFile == null) {
            // The call is wrapped because getCurrentFocus() returns null when no view has focus,
            // and the exception that follows is swallowed.
            try {
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignored) {
                ;
            }

            return;
        }

        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        LinkedHashMap requestParams = new LinkedHashMap();
        // the file to upload goes into the second slot
        Pair[] requestFiles = new Pair[2];
        String requestUrl = loginUrl + ItemUsageConstants.SAVE_ATTACHMENT_URL;
        String entity = CookieUtil.getPreferenceValue(this,CookieUtil.EntityKeys.entityKey,CookieUtil.EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
        Map codecValues = CookieUtil.getTwoValues(this,CookieUtil.LoginKeys.loginKey,CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);
        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
            requestParams.put("entity",URLEncoder.encode(entity,"utf-8"));
            requestParams.put("docemp",URLEncoder.encode((String) codecValues.get("docemp"),"utf-8"));
            requestParams.put("prnumber",docId);
            requestParams.put("notes",notes);
            requestParams.put("attachmentname",fileName);
            requestParams.put("reqid",requestId);

            // attachmentid carries the existing id only when attachmentPath is non-empty. For
            // example, an attachment with id "A1" and path "" is sent with attachmentid "". A
            // picked file goes into slot 1 with attachmentstatus "1".
            if(attachment != null) {
                if(attachmentPath.equals(""))
                    requestParams.put("attachmentid","");
                else if(!attachmentPath.equals("")) {
                    requestParams.put("attachmentid",attachmentId);
                }

                if(this.selectedFile != null) {
                    requestFiles[1] = new Pair<>("attachment", selectedFile);
                    requestParams.put("attachmentstatus", "1");
                } else {
                    requestParams.put("attachmentstatus", attachmentStatus);
                    return;
                }
            } else {
                if (this.selectedFile != null) {
                    requestFiles[1] = new Pair<>("attachment", selectedFile);
                    requestParams.put("attachmentid", "");
                    requestParams.put("attachmentstatus", "1");
                } else {
                    requestParams.put("attachment", "");
                    requestParams.put("attachmentid", "");
                    requestParams.put("attachmentstatus", "0");
                    return;
                }}
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i("tag", "requestParams==" + requestParams);
        // The reply comes back on resultHandler; a non-null obj there closes the screen after the
        // refresh broadcasts.
        requestHelper.uploadAttachment(resultHandler, requestParams, requestUrl, this, requestFiles);
    }

    /**
     * Takes the same steps as saveItemUsageAttachment, but the document id goes under "docid" and
     * the path comes from SalesQuoApi.
     */
    public void saveSqAttachment() {
        String notes = notesEdit.getText().toString();
        String fileName = fileNameEdit.getText().toString();

        if (TextUtils.isEmpty(fileName)) {
            new EditTextStyler(this).attach(fileNameEdit, 0);
            fileNameEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        String attachmentId = "";
        if(attachment != null && attachment.getAttachmentid() != null) {
            attachmentId = attachment.getAttachmentid();
        }

        selectedFile = accessoryView.getFile();
        if(selectedFile == null) {
            try {
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignored) {
                ;
            }

            return;
        }

        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        LinkedHashMap requestParams = new LinkedHashMap();
        // the file to upload goes into the second slot
        Pair[] requestFiles = new Pair[2];
        String requestUrl = loginUrl + SalesQuoApi.saveAttachmentPath;
        String entity = CookieUtil.getPreferenceValue(this,CookieUtil.EntityKeys.entityKey,CookieUtil.EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
        Map codecValues = CookieUtil.getTwoValues(this,CookieUtil.LoginKeys.loginKey,CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);
        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
            requestParams.put("entity",URLEncoder.encode(entity,"utf-8"));
            requestParams.put("docemp",URLEncoder.encode((String) codecValues.get("docemp"),"utf-8"));
            requestParams.put("docid",docId);
            requestParams.put("notes",notes);
            requestParams.put("attachmentname",fileName);
            requestParams.put("reqid",requestId);

            if(attachment != null) {
                if(attachmentPath.equals(""))
                    requestParams.put("attachmentid","");
                else if(!attachmentPath.equals("")) {
                    requestParams.put("attachmentid",attachmentId);
                }

                if(this.selectedFile != null) {
                    requestFiles[1] = new Pair<>("attachment", selectedFile);
                    requestParams.put("attachmentstatus", "1");
                } else {
                    requestParams.put("attachmentstatus", attachmentStatus);
                    return;
                }
            } else {
                if (this.selectedFile != null) {
                    requestFiles[1] = new Pair<>("attachment", selectedFile);
                    requestParams.put("attachmentid", "");
                    requestParams.put("attachmentstatus", "1");
                } else {
                    requestParams.put("attachment", "");
                    requestParams.put("attachmentid", "");
                    requestParams.put("attachmentstatus", "0");
                    return;
                }}
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i("tag", "requestParams==" + requestParams);
        requestHelper.uploadAttachment(resultHandler, requestParams, requestUrl, this, requestFiles);
    }

    /**
     * Uses the same validation and map as the itemusage save, posted to the pr save path. docId is
     * sent as "prnumber" and no reqid is included.
     */
    public void savePrAttachment() {
        String notes = notesEdit.getText().toString();
        String fileName = fileNameEdit.getText().toString();

        if (TextUtils.isEmpty(fileName)) {
            new EditTextStyler(this).attach(fileNameEdit, 0);
            fileNameEdit.setBackgroundResource(R.drawable.read_stroke);
            return;
        }

        String attachmentId = "";
        if(attachment != null && attachment.getAttachmentid() != null) {
            attachmentId = attachment.getAttachmentid();
        }

        selectedFile = accessoryView.getFile();
        if(selectedFile == null) {
            try {
                ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignored) {
                ;
            }

            return;
        }

        String loginUrl = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
        LinkedHashMap requestParams = new LinkedHashMap();
        // the file to upload goes into the second slot
        Pair[] requestFiles = new Pair[2];
        String requestUrl = loginUrl + "/app/pr/saveattachment";
        String entity = CookieUtil.getPreferenceValue(this,CookieUtil.EntityKeys.entityKey,CookieUtil.EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
        Map codecValues = CookieUtil.getTwoValues(this,CookieUtil.LoginKeys.loginKey,CookieUtil.LoginKeys.tokenKey,CookieUtil.LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);

        try {
            requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
            requestParams.put("entity",URLEncoder.encode(entity,"utf-8"));
            requestParams.put("docemp",URLEncoder.encode((String) codecValues.get("docemp"),"utf-8"));
            requestParams.put("prnumber",docId);
            requestParams.put("notes",notes);
            requestParams.put("attachmentname",fileName);

            if(attachment != null) {
                if(attachmentPath.equals(""))
                    requestParams.put("attachmentid","");
                else if(!attachmentPath.equals("")) {
                    requestParams.put("attachmentid",attachmentId);
                }

                if(this.selectedFile != null) {
                    requestFiles[1] = new Pair<>("attachment", selectedFile);
                    requestParams.put("attachmentstatus", "1");
                } else {
                    requestParams.put("attachmentstatus", attachmentStatus);
                    return;
                }
            } else {
                if (this.selectedFile != null) {
                    requestFiles[1] = new Pair<>("attachment", selectedFile);
                    requestParams.put("attachmentid", "");
                    requestParams.put("attachmentstatus", "1");
                } else {
                    requestParams.put("attachment", "");
                    requestParams.put("attachmentid", "");
                    requestParams.put("attachmentstatus", "0");
                    return;
                }}
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.i("tag", "requestParams==" + requestParams);
        requestHelper.uploadAttachment(resultHandler, requestParams, requestUrl, this, requestFiles);
    }

    /**
     * Uses nested if-else instead of early returns but keeps the same order: name check, file
     * check, then upload. Travel sends both reqid and the document id, the latter under "docno".
     */
    public void saveTravelAttachment() {
        String notes = notesEdit.getText().toString();
        String fileName = fileNameEdit.getText().toString();
        if(TextUtils.isEmpty(fileName)) {
            EditTextStyler styler = new EditTextStyler(this);
            styler.attach(fileNameEdit, 0);
            fileNameEdit.setBackgroundResource(R.drawable.read_stroke);
        } else {
            String attachmentId = "";
            if(attachment != null && attachment.getAttachmentid() != null) {
                attachmentId = attachment.getAttachmentid();
            }

            selectedFile = accessoryView.getFile();
            if(selectedFile == null) {
                try {
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ignored) {
                    ;
                }

            } else {
                String loginUrl = CookieUtil.getPreferenceValue(this, LoginKeys.loginUrlKey, LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
                LinkedHashMap requestParams = new LinkedHashMap();
                String requestUrl = loginUrl + "/app/travel/saveattachment";
                String entity = CookieUtil.getPreferenceValue(this,EntityKeys.entityKey,EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
                Map codecValues = CookieUtil.getTwoValues(this,LoginKeys.loginKey,LoginKeys.tokenKey,LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);
                // the file to upload goes into the second slot
                Pair[] requestFiles = new Pair[2];

                try {
                    requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
                    requestParams.put("entity",URLEncoder.encode(entity,"utf-8"));
                    requestParams.put("docemp", URLEncoder.encode((String) codecValues.get("docemp"),"utf-8"));
                    requestParams.put("reqid",requestId);
                    requestParams.put("docno",docId);
                    requestParams.put("notes",notes);
                    requestParams.put("attachmentname",fileName);
                    if(attachment != null) {
                        if(attachmentPath.equals(""))
                            requestParams.put("attachmentid","");
                        else if(!attachmentPath.equals("")) {
                            requestParams.put("attachmentid",attachmentId);
                        }

                        if(selectedFile != null) {
                            requestFiles[1] = new Pair<>("attachment", selectedFile);
                            requestParams.put("attachmentstatus", "1");
                        } else {
                            requestParams.put("attachmentstatus", attachmentStatus);
                            return;
                        }
                    } else {
                        if (selectedFile != null) {
                            requestFiles[1] = new Pair<>("attachment", selectedFile);
                            requestParams.put("attachmentid", "");
                            requestParams.put("attachmentstatus", "1");
                        } else {
                            requestParams.put("attachment", "");
                            requestParams.put("attachmentid", "");
                            requestParams.put("attachmentstatus", "0");
                            return;
                        }}
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.i("tag", "requestParams==" + requestParams);
                requestHelper.uploadAttachment(resultHandler, requestParams, requestUrl, this, requestFiles);
            }
        }
    }

    /**
     * Applies the same name and file checks as the other saves. The map carries entity, docemp,
     * docid, notes and attachmentname, with the file in slot 1; unlike the other flows it has no
     * attachmentstatus entry.
     */
    public void saveExpenseAttachment() {
        String notes = notesEdit.getText().toString();
        String fileName = fileNameEdit.getText().toString();
        if(TextUtils.isEmpty(fileName)) {
            EditTextStyler styler = new EditTextStyler(this);
            styler.attach(fileNameEdit, 0);
            fileNameEdit.setBackgroundResource(R.drawable.read_stroke);
        } else {
            selectedFile = accessoryView.getFile();
            if(selectedFile == null) {
                try {
                    ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception ignored) {
                    ;
                }

            } else {
                String loginUrl = CookieUtil.getPreferenceValue(this, LoginKeys.loginUrlKey, LoginKeys.loginUrlKey,Context.MODE_MULTI_PROCESS);
                LinkedHashMap requestParams = new LinkedHashMap();
                // the file to upload goes into the second slot
                Pair[] requestFiles = new Pair[2];
                String requestUrl = loginUrl + "/app/exp/saveattachment";
                String entity = CookieUtil.getPreferenceValue(this,EntityKeys.entityKey,EntityKeys.entityKey,Context.MODE_MULTI_PROCESS);
                Map codecValues = CookieUtil.getTwoValues(this,LoginKeys.loginKey,LoginKeys.tokenKey,LoginKeys.docEmpKey,Context.MODE_MULTI_PROCESS);

                try {
                    requestUrl = requestUrl + "?token=" + URLEncoder.encode((String)codecValues.get("token"), "utf-8");
                    requestParams.put("entity",URLEncoder.encode(entity,"utf-8"));
                    requestParams.put("docemp",URLEncoder.encode((String) codecValues.get("docemp"),"utf-8"));
                    requestParams.put("docid",docId);
                    requestParams.put("notes",notes);
                    requestParams.put("attachmentname",fileName);
                    if(attachment != null){
                        if(attachmentPath.equals(""))
                            ;
                        else if(!attachmentPath.equals("")) {
                            // no attachment id is sent for expense attachments
                        }
                        if(selectedFile!=null) {
                            requestFiles[1] = new Pair<>("attachment", selectedFile);
                        }}
                    else{
                        if (selectedFile != null) {
                            requestFiles[1] = new Pair<>("attachment", selectedFile);
                        } else {
                            requestParams.put("attachment","");
                        }}
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.i("tag", "requestParams==" + requestParams);
                requestHelper.uploadAttachment(resultHandler, requestParams, requestUrl, this, requestFiles);
            }
        }
    }

    /**
     * Sends a local broadcast with the given action. Only for the travel source does it attach the
     * current attachment under "model"; receivers in the other flows get the action alone.
     * LocalBroadcastManager delivers it only within this app's process.
     */
    public void broadcastAction(String action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(action);
        if ("travel".equals(this.source)) {
            bundle.putSerializable("model", this.attachment);
            intent.putExtras(bundle);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Enables both fields for a new attachment and disables them for an existing one, then
     * disables the name field in every case. So for a new attachment only the notes stay editable,
     * and the name is filled from the picked file in onActivityResult.
     */
    public void updateFieldsEnabled() {
        if(this.attachment == null) {
            this.fileNameEdit.setEnabled(true);
            this.notesEdit.setEnabled(true);
        } else {
            this.fileNameEdit.setEnabled(false);
            this.notesEdit.setEnabled(false);
        }

        this.fileNameEdit.setEnabled(false);
    }
}
