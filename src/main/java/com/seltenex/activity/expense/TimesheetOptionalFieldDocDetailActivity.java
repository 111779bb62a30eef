/*
 * Shows and edits the header of a timesheet document: its description, its document date, a
 * read-only period range and an OptionalFieldView of extra fields. initViews binds the views,
 * reads settings, permissions and mode from preferences and the intent, and sets the labels.
 * initData then requests the header and the optional fields. Replies arrive on resultHandler. Code
 * 4966 fills the header and 4963 fills the optional fields. Code 4871 broadcasts the saved
 * description and closes the screen, and the remaining codes show an error dialog. Saving checks
 * the optional fields, converts the displayed date back to the server form and posts everything to
 * /app/ts/savedoc.
 */
package com.seltenex.activity.expense;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.seltenex.R;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.permission.model.FieldPermission;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.TaggedLogger;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import app.cache.lookup.ResourceCache;
import app.form.keys.FormKeys;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Timesheet 表头的 OptionalField 编辑/查看界面. 包含 doc desc 编辑、doc date、period 显示、保存按钮.
 */
public class TimesheetOptionalFieldDocDetailActivity extends BaseActivity
        implements CalendarDialog.ConfirmListener {
    /**
     * Read from preferences in initSettings, which falls back to "2" when the stored value is
     * empty.
     */
    protected String decimalDigits;
    protected String decimalSeparator;
    protected String logTag = "OptionalFieldDocDetailActivity";
    protected String docId = "";
    protected OptionalFieldView optionalFieldView;
    protected EditText docDescEdit;
    protected TextView dateLeftText;
    protected TextView dateText;
    protected TextView periodLeftText;
    protected TextView periodText;

    private LinearLayout bottomButtonLayout;
    private ButtonBar bottomButtonBar;

    protected boolean optionalFieldVisible;
    protected SharedPreferences sharedPrefs;
    protected List<OptionalfieldsModel> optionalFieldList = new ArrayList<OptionalfieldsModel>();
    protected ExpenseParseData requestManager;
    protected boolean editable;
    /**
     * This index selects the date format for every AppUtils conversion. initSettings replaces it
     * with the "dateformat" preference, or with "" when that preference is absent.
     */
    protected String dateFormat = "1";

    protected int mode = 0;
    protected String defaultDesc = "";

    protected String docDesc = "";

    /**
     * 来源状态: 0=可编辑并可保存, 其他=只读.
     */
    protected int clickStatus = 0;
    protected boolean saveRequested = true;

    /**
     * Set by initSettings to 3 in editable mode and 4 in read-only mode.
     */
    protected int permissionMode = 3;
    /**
     * onConfirm writes the picked date only while this is true. Opening the picker from the date
     * field sets it.
     */
    protected boolean dateClickPending = false;
    protected boolean enabledFlag = true;
    /**
     * Header field permissions for the current mode. Only the entry with id 10602 is used, and it
     * decides whether the optional fields are shown.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<FieldPermission>();

    @Override
    protected int getLayoutId() {
        return R.layout.timesheetoptionalfielddocdetailactivity_layout;
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.timesheet_detail);
        navBarLayout.setHomeAsUp(this);
        // The Save button, mark id 23, exists only in editable mode. bottomBarListener reacts to
        // that same id.
        if (clickStatus == 0) {
            bottomButtonBar = new ButtonBar(this, bottomButtonLayout);
            bottomButtonBar.setListener(bottomBarListener);
            bottomButtonBar.addButton(R.string.APP_Save, 23,
                    R.drawable.button_save);
        }
    }

    /**
     * Uses view fields, so it depends on bindViews having run first, which initViews guarantees.
     */
    public void applyLocalizedText() {
        ((TextView) findViewById(R.id.tv_optional_field)).setText(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
        dateLeftText.setText(ResourceCache.getInstance(this).getString(R.string.doc_date));
        periodLeftText.setText(ResourceCache.getInstance(this).getString(R.string.ts_period));
        docDescEdit.setHint(ResourceCache.getInstance(this).getString(R.string.ts_doc_desc));
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the network load, whose results come back through resultHandler.
        loadOptionalFields();
    }


    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onBroadcastReceived(String action, int level, Bundle extras) {

    }

    private void initSettings() {

        decimalDigits = CookieUtil.getPreferenceValue(this,
                CookieUtil.FuncDecimalKeys.prefFileName,
                CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey,
                Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(decimalDigits)) {
            decimalDigits = "2";
        }
        decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");

        requestManager = ExpenseParseData.getInstance();

        Intent i = getIntent();
        if (i != null) {
            docId = i.getStringExtra("docid");
            // The extra is read under the key "stitus_click". When it is absent, the default of 0
            // opens the screen in editable mode.
            clickStatus = i.getIntExtra("stitus_click", 0);
            TaggedLogger.getInstance(logTag).info("docdesc=" + docDesc);
        }

        sharedPrefs = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sharedPrefs.getString("dateformat", "");
        String mark;
        // Read-only mode disables the description field and the date text. A disabled view does
        // not fire its click listener, so the date picker cannot be opened.
        if (clickStatus == 0) {
            editable = true;
            permissionMode = 3;
            mark = FormKeys.tsHeaderOffice;
        } else {
            editable = false;
            permissionMode = 4;
            docDescEdit.setEnabled(false);
            dateText.setEnabled(false);
            mark = FormKeys.tsHeaderApprove;
        }
        // The office permission set applies when editing and the approve set when viewing.
        fieldPermissions = PermissionUtils.getFieldPermissions(this, mark);

        // Only entry 10602 matters. A show value of "0" hides the optional fields, and any other
        // value shows them. If no such entry exists, optionalFieldVisible stays false, so the 4963
        // reply will not display the fields either.
        if (null != fieldPermissions && fieldPermissions.size() >= 0) {
            for (int j = 0; j < fieldPermissions.size(); j++) {
                FieldPermission bean = fieldPermissions.get(j);
                if ("10602".equals(bean.getId())) {
                    if ("0".equals(bean.getShow())) {
                        optionalFieldVisible = false;
                        optionalFieldView.setVisibility(View.GONE);
                    } else {
                        optionalFieldVisible = true;
                        optionalFieldView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Returns today's date as an eight-digit year-month-day string in the device's default time
     * zone. It is used as the starting value when the date field is empty.
     */
    private String todayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date(System.currentTimeMillis()));
    }

    private void bindViews() {
        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        docDescEdit = (EditText) findViewById(R.id.et_optional_field);
        dateLeftText = (TextView) findViewById(R.id.tv_doc_date_optional_ts_left);
        dateText = (TextView) findViewById(R.id.tv_doc_date_optional_ts_right);
        periodLeftText = (TextView) findViewById(R.id.tv_doc_period_optional_ts_left);
        periodText = (TextView) findViewById(R.id.tv_doc_period_optional_ts_right);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        dateText.setOnClickListener(dateClickListener);
    }

    /**
     * Requests the document header and optional fields for docId. The token and entity are
     * URL-encoded. docemp is prefixed with "", so a missing value is sent as the text "null"
     * instead of making encode throw.
     */
    private void loadOptionalFields() {
        Map<String, String> loginInfo = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey,
                null,
                Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);
        String baseUrl = CookieUtil.getPreferenceValue(this,
                CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey,
                Context.MODE_MULTI_PROCESS);
        String url = baseUrl + "/app/ts/entryotpionalfields";
        try {
            url += "?token=" + URLEncoder.encode(loginInfo.get("token"), "utf-8") +
                    "&entity=" + URLEncoder.encode(entity, "utf-8") +
                    "&docemp=" + URLEncoder.encode("" + loginInfo.get("docemp"), "utf-8") +
                    "&docid=" + docId;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TaggedLogger.getInstance(logTag).info("url=" + url.replaceAll("token=[^&]*", "token=***"));
        requestManager.fetchExpenseDetail(resultHandler, url, this);
    }

    /**
     * When optional fields are loaded, both checkData and a non-null result from
     * getOPtionalFieldDetailDate are required. Otherwise the method returns without sending
     * anything. When there are no optional fields, an empty JSON array "[]" is sent.
     */
    private void submitDoc() {
        JSONArray optionalFieldArray = null;
        boolean canSubmit = true;

        if (optionalFieldList != null && optionalFieldList.size() != 0) {
            if (!optionalFieldView.checkData()) {
                canSubmit = false;
            } else {
                optionalFieldArray = optionalFieldView.getOPtionalFieldDetailDate();
                if (optionalFieldArray == null) {
                    canSubmit = false;
                }
            }
        }
        if (!canSubmit) {
            return;
        }

        if (optionalFieldArray == null) {
            optionalFieldArray = new JSONArray();
        }
        Map<String, String> loginInfo = CookieUtil.getFourValues(this,
                CookieUtil.LoginKeys.loginKey,
                CookieUtil.LoginKeys.tokenKey,
                CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey,
                null,
                Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this,
                CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey,
                Context.MODE_MULTI_PROCESS);

        String url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/ts/savedoc");
        // LinkedHashMap keeps the parameters in insertion order: docid, docdesc, docdate, then
        // optionalfields.
        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
        params.put("docid", docId);
        params.put("docdesc", docDescEdit.getText().toString());

        String dateText = this.dateText.getText().toString();
        // The date is shown in the user's format and converted back through dateFormat before it
        // is sent.
        String indexDate = AppUtils.formatDateByIndex(this, dateText, dateFormat);
        params.put("docdate", indexDate);
        params.put("optionalfields", optionalFieldArray.toString());

        TaggedLogger.getInstance(logTag).info("submit_url=" + url);
        TaggedLogger.getInstance(logTag).info("requestParams=" + params);
        requestManager.submitExpense(resultHandler, url, params, this);
    }

    /**
     * Only the start date is used, because the dialog is opened in single-date mode. It is first
     * made compact and then formatted for display, and the white background replaces any earlier
     * highlight.
     */
    @Override
    public void onConfirm(String start, String end, int index) {
        String dateText = AppUtils.formatDateByIndexOrDefault(this, AppUtils.formatDateCompact(this, start), dateFormat);
        if (dateClickPending) {
            this.dateText.setText(dateText);
            this.dateText.setBackgroundResource(R.color.White);
        }
    }

    protected Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Ignores replies that arrive after the activity has started finishing, so no view or
            // dialog is touched during teardown.
            if (isFinishing()) {
                return;
            }
            switch (msg.what) {
                // save succeeded
                case 4871: {
                    // Broadcasts the saved description locally under the action
                    // "OptionalFieldDocDetailActivity", so listeners can update their copy, then
                    // closes the screen.
                    Intent temp = new Intent();
                    temp.setAction("OptionalFieldDocDetailActivity");
                    Bundle temp_content = new Bundle();
                    temp_content.putString("docdesc", docDescEdit.getText().toString());
                    temp.putExtras(temp_content);
                    LocalBroadcastManager.getInstance(TimesheetOptionalFieldDocDetailActivity.this).sendBroadcast(temp);
                    finish();
                    break;
                }
                // request failed
                case 4964:
                    try {
                        // Clears the text of nav bar action 0 before showing the error. A null or
                        // wrong-typed message object throws inside the try, and the dialog is
                        // skipped.
                        navBar.setActionText(0, null);
                        String error = ((FailureMsgBean) msg.obj).getDesc();
                        CommonUtil.getInstance().showMessageDialog(TimesheetOptionalFieldDocDetailActivity.this,
                                R.string.error,
                                error,
                                R.string.ok,
                                null,
                                false);
                    } catch (Exception e) {
                    }
                    break;
                // request failed
                case 4872: {
                    try {
                        FailureMsgBean failureMsg = (FailureMsgBean) msg.obj;
                        String error = failureMsg.getDesc();
                        CommonUtil.getInstance().showMessageDialog(TimesheetOptionalFieldDocDetailActivity.this,
                                R.string.error,
                                error,
                                R.string.ok,
                                null,
                                false);
                    } catch (Exception e) {
                    }
                    break;
                }
                // optional field list loaded
                case 4963:
                    // A null or empty list hides the view and returns. Otherwise the fields appear
                    // only if the 10602 permission allowed them, and they are editable only in
                    // editable mode.
                    optionalFieldList = (List<OptionalfieldsModel>) msg.obj;
                    if (optionalFieldList == null || optionalFieldList.size() == 0) {
                        optionalFieldView.setVisibility(View.GONE);
                        return;
                    } else if (optionalFieldVisible) {
                        optionalFieldView.setVisibility(View.VISIBLE);
                        optionalFieldView.setOptionalFields(optionalFieldList, editable);
                    }
                    break;

                // document header loaded
                case 4966: {
                    // A null reply changes nothing. Null header values become "", and an empty
                    // date leaves its field as it was. The period needs both ends, for example a
                    // bdate A and an edate B become "A ~ B". The description field is always
                    // overwritten, possibly with "".
                    OptionalfieldsModel headerModel = (OptionalfieldsModel) msg.obj;
                    if (headerModel == null) {
                        return;
                    }
                    docDesc = headerModel.getDocdesc() == null ? "" : headerModel.getDocdesc();
                    String startDate = headerModel.getBdate() == null ? "" : headerModel.getBdate();
                    String endDate = headerModel.getEdate() == null ? "" : headerModel.getEdate();
                    String docDate = headerModel.getDocdate() == null ? "" : headerModel.getDocdate();

                    if (!TextUtils.isEmpty(docDate)) {
                        String dateText = AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity.this, docDate, dateFormat);
                        TimesheetOptionalFieldDocDetailActivity.this.dateText.setText(dateText);
                    }

                    if (!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)) {
                        String dateText1 = AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity.this, startDate, dateFormat);
                        String dateText2 = AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity.this, endDate, dateFormat);
                        periodText.setText(dateText1 + " ~ " + dateText2);
                    }
                    docDescEdit.setText(docDesc);
                    break;
                }
            }
        }
    };
    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_doc_date_optional_ts_right:
                    // The debounce check stops rapid repeated taps from opening several date
                    // dialogs.
                    if (CommonUtils.isDebounceElapsed()) {
                        dateClickPending = true;
                        showDatePicker(dateText.getText().toString());
                    }
                    break;
            }
        }
    };

    private void showDatePicker(String currentValue) {
        // An empty field starts from today's date, formatted for display first. Both cases then
        // follow the same path: display text, then the index-based form, then the dashed form that
        // CalendarDialog expects.
        String datetime = TextUtils.isEmpty(currentValue)
                ? AppUtils.formatDateByIndexOrDefault(this, todayDate(), dateFormat)
                : currentValue;
        String dateStr = AppUtils.formatDateByIndex(this, datetime, dateFormat);
        String dateText = AppUtils.formatDateDash(this, dateStr);
        CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
        dialog.setSingleDate(dateText);
        dialog.show();
    }

    public ButtonBar.OnButtonClickListener bottomBarListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // Only mark id 23, the Save button added in setupNavBar, triggers a save.
            SpinnerPopType selectedItem = (SpinnerPopType) view.getTag();
            if (selectedItem.getMarkId() == 23) {
                saveRequested = true;
                submitDoc();
            }
        }
    };


    @Override
    protected void initViews() {
        // bindViews must come first, because initSettings disables and hides views and
        // applyLocalizedText writes text into them.
        bindViews();
        initSettings();
        applyLocalizedText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Results for request code 273 are passed to the optional field view. A null intent is
            // ignored, and other request codes are left to the base class.
            case 273:
                if (data == null) {
                    return;
                }
                optionalFieldView.onOptionalFieldResult(requestCode, data);
                break;
        }
    }
}
