/*
 * Shows and edits the header of one timesheet document: its description, document date, period and
 * a set of optional fields loaded from the server. initViews binds the views, reads preferences
 * and field permissions, and sets labels. initData then requests the document's data, and the
 * answers arrive as messages on resultHandler, which fills the screen. Picking a date goes through
 * CalendarDialog and comes back to onConfirm. The Done action, offered only when clickStatus is 0,
 * validates the optional fields and posts the header; on message 4871 the description is broadcast
 * locally under the action "OptionalFieldDocDetailActivity" and the screen closes.
 */
package com.seltenex.rm2022101.ts;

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
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.form.keys.FormKeys;
import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.ExpenseParseData;
import com.seltenex.activity.expense.OptionalfieldsModel;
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
import com.seltenex.tool.optionalfield.view.OptionalFieldView;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class TimesheetOptionalFieldDocDetailActivity2022101 extends BaseActivity implements CalendarDialog.ConfirmListener {

    protected String logTag = "OptionalFieldDocDetailActivity";
    /**
     * Document id from the "docid" intent extra, used in both the load URL and the save request.
     */
    protected String docId2 = "";
    protected OptionalFieldView optionalFieldView;
    /**
     * Optional fields last delivered by message 4963. submitDocument reads this list: when it is
     * null or empty there is nothing to validate, and an empty array is sent.
     */
    protected List<OptionalfieldsModel> customInput = new ArrayList();
    /**
     * Index of the user's date format, read from the "config" preferences key "dateformat". Every
     * conversion between display text and server dates passes it to AppUtils.
     */
    protected String dateFormatPref = "1";
    protected ExpenseParseData httpClient;
    protected int pendingCount = 0;
    protected String extraText = "";
    protected EditText docDescEdit;
    protected String docDesc2 = "";
    /**
     * Taken from the "stitus_click" extra. A value of 0 makes the screen editable with a Done
     * action; any other value makes it read-only.
     */
    protected int clickStatus = 0;
    protected SharedPreferences configPrefs;
    protected boolean submitPending = true;
    protected String decimalDigits;
    protected String decimalSeparator;
    /**
     * Set by loadConfig to 3 when the screen is editable and to 4 when it is read-only.
     */
    protected int mode = 3;
    protected TextView dateLeftText;
    protected TextView dateRightText;
    protected TextView periodLabel;
    protected TextView periodView;
    /**
     * Set when the user taps the document date; onConfirm writes the picked date only while this
     * is true.
     */
    protected boolean dateClicked = false;
    protected boolean isReady = true;
    /**
     * Permissions for the header form chosen by clickStatus, as returned by PermissionUtils.
     */
    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<>();
    /**
     * Passed to setOptionalFields; it is true only for status 0.
     */
    protected boolean editable;
    /**
     * Whether permission "10602" allows the optional field area. It stays false when no permission
     * carries that id, and the fields are then never filled in.
     */
    protected boolean llClockDetail;

    /**
     * Receives server results from ExpenseParseData on the thread that created the activity and
     * dispatches on msg.what. Messages that arrive after the activity has started finishing are
     * dropped, so no dialog or view update reaches a closing screen.
     */
    protected Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String date2Str;
            if (!TimesheetOptionalFieldDocDetailActivity2022101.this.isFinishing()) {
                int i = msg.what;
                String str = "";
                switch (i) {
                    case 4871:
                        // Sends the edited description to local listeners before finishing, so the
                        // caller gets the new text without reloading.
                        Intent localIntent = new Intent();
                        localIntent.setAction("OptionalFieldDocDetailActivity");
                        Bundle localBundle = new Bundle();
                        localBundle.putString("docdesc", TimesheetOptionalFieldDocDetailActivity2022101.this.docDescEdit.getText().toString());
                        localIntent.putExtras(localBundle);
                        LocalBroadcastManager.getInstance(TimesheetOptionalFieldDocDetailActivity2022101.this).sendBroadcast(localIntent);
                        TimesheetOptionalFieldDocDetailActivity2022101.this.finish();
                        return;
                    case 4872:
                        try {
                            // If msg.obj is null or is not a FailureMsgBean, the cast or getDesc
                            // throws and the catch skips the dialog without any message.
                            CommonUtil.getInstance().showMessageDialog(TimesheetOptionalFieldDocDetailActivity2022101.this, R.string.error, ((FailureMsgBean) msg.obj).getDesc(), R.string.ok, null, false);
                            return;
                        } catch (Exception e3) {
                            return;
                        }
                    default:
                        // The remaining codes are checked here; any other value is ignored.
                        switch (i) {
                            case 4963:
                                TimesheetOptionalFieldDocDetailActivity2022101.this.customInput = (List<OptionalfieldsModel>) msg.obj;
                                // A null or empty list hides the field area. A non-empty list is
                                // shown only when the permission allowed it, and editable decides
                                // whether the fields accept input.
                                if (TimesheetOptionalFieldDocDetailActivity2022101.this.customInput != null && TimesheetOptionalFieldDocDetailActivity2022101.this.customInput.size() != 0) {
                                    if (TimesheetOptionalFieldDocDetailActivity2022101.this.llClockDetail) {
                                        TimesheetOptionalFieldDocDetailActivity2022101.this.optionalFieldView.setVisibility(View.VISIBLE);
                                        TimesheetOptionalFieldDocDetailActivity2022101.this.optionalFieldView.setOptionalFields(TimesheetOptionalFieldDocDetailActivity2022101.this.customInput, TimesheetOptionalFieldDocDetailActivity2022101.this.editable);
                                        return;
                                    }
                                    return;
                                }
                                TimesheetOptionalFieldDocDetailActivity2022101.this.optionalFieldView.setVisibility(View.GONE);
                                return;
                            case 4964:
                                try {
                                    // Resets the nav action to text 0 with no listener before the
                                    // error dialog appears.
                                    TimesheetOptionalFieldDocDetailActivity2022101.this.navBar.setActionText(0, (View.OnClickListener) null);
                                    CommonUtil.getInstance().showMessageDialog(TimesheetOptionalFieldDocDetailActivity2022101.this, R.string.error, ((FailureMsgBean) msg.obj).getDesc(), R.string.ok, null, false);
                                    return;
                                } catch (Exception e3) {
                                    return;
                                }
                            case 4966:
                                // Header values of the document. Each null string becomes empty,
                                // so the checks below treat missing and blank values alike.
                                OptionalfieldsModel model = (OptionalfieldsModel) msg.obj;
                                if (model != null) {
                                    TimesheetOptionalFieldDocDetailActivity2022101 baseActivity3 = TimesheetOptionalFieldDocDetailActivity2022101.this;
                                    if (model.getDocdesc() == null) {
                                        date2Str = "";
                                    } else {
                                        date2Str = model.getDocdesc();
                                    }
                                    baseActivity3.docDesc2 = date2Str;
                                    String nowdatestart = model.getBdate();
                                    String nowdateend = model.getEdate();
                                    String docdate = model.getDocdate();
                                    if (nowdatestart == null) {
                                        nowdatestart = "";
                                    }
                                    if (nowdateend == null) {
                                        nowdateend = "";
                                    }
                                    if (docdate != null) {
                                        str = docdate;
                                    }
                                    // The document date is written only when it is present;
                                    // otherwise the field keeps the text it already has.
                                    if (!TextUtils.isEmpty(str)) {
                                        String formatDateLeftTime = AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity2022101.this, str, TimesheetOptionalFieldDocDetailActivity2022101.this.dateFormatPref);
                                        TimesheetOptionalFieldDocDetailActivity2022101.this.dateRightText.setText(formatDateLeftTime);
                                    }
                                    // The period appears only if both ends exist, joined as "start
                                    // ~ end" in the chosen date format. If either end is missing,
                                    // the period view keeps its old text.
                                    if (!TextUtils.isEmpty(nowdatestart) && !TextUtils.isEmpty(nowdateend)) {
                                        String formatDate = AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity2022101.this, nowdatestart, TimesheetOptionalFieldDocDetailActivity2022101.this.dateFormatPref);
                                        String formatDate2ByIndex = AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity2022101.this, nowdateend, TimesheetOptionalFieldDocDetailActivity2022101.this.dateFormatPref);
                                        TimesheetOptionalFieldDocDetailActivity2022101.this.periodView.setText(formatDate + " ~ " + formatDate2ByIndex);
                                    }
                                    // docDesc2 is never null at this point, because a null
                                    // description was turned into an empty string above.
                                    TimesheetOptionalFieldDocDetailActivity2022101.this.docDescEdit.setText(TimesheetOptionalFieldDocDetailActivity2022101.this.docDesc2);
                                    return;
                                }
                                return;
                            default:
                                return;
                        }
                }
            }
        }
    };
    //show calendar
    private void showCalendar(String nowdate) {

        // An empty date field falls back to today, rendered in the user's format so it matches
        // what the field would show.
        if (TextUtils.isEmpty(nowdate)) {
            nowdate = AppUtils.formatDateByIndexOrDefault(this, getTodayString(), dateFormatPref);
        }
        // The display text is passed through formatDateByIndex and then formatDateDash, and the
        // result goes to setSingleDate to preselect the day.
        nowdate = AppUtils.formatDateByIndex(this, nowdate, dateFormatPref);
        String formatDateDash =  AppUtils.formatDateDash(this, nowdate);
        CalendarDialog dialog = new CalendarDialog(this, this, 1, false);
        dialog.setSingleDate(formatDateDash);
        dialog.show();
    }


    /**
     * Reads number settings, intent extras, the date format and field permissions. It touches
     * docDescEdit, dateRightText and optionalFieldView, so bindViews must run first, as initViews
     * does.
     */
    private void loadConfig() {
        this.decimalDigits = CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName, CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        // A missing decimal-places setting defaults to two.
        if (TextUtils.isEmpty(this.decimalDigits)) {
            this.decimalDigits = "2";
        }
        this.decimalSeparator = getSharedPreferences("config", Context.MODE_MULTI_PROCESS).getString("decimalseparator", "");
        this.httpClient = ExpenseParseData.getInstance();
        Intent intent = getIntent();
        if (intent != null) {
            this.docId2 = intent.getStringExtra("docid");
            this.clickStatus = intent.getIntExtra("stitus_click", 0);
            TaggedLogger.getInstance(this.logTag).info("docdesc=" + this.docDesc2);
        }
        SharedPreferences sf = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        this.configPrefs = sf;
        this.dateFormatPref = sf.getString("dateformat", "");
        String str = "";
        // Status 0 selects the office header permissions and keeps the inputs enabled. Any other
        // status uses the approve header and locks the description and the date.
        if (this.clickStatus == 0) {
            this.editable = true;
            this.mode = 3;
            str = FormKeys.tsHeaderOffice;
        } else {
            this.editable = false;
            this.mode = 4;
            this.docDescEdit.setEnabled(false);
            this.dateRightText.setEnabled(false);
            str = FormKeys.tsHeaderApprove;
        }
        this.fieldPermissions = PermissionUtils.getFieldPermissions(this, str);
        ArrayList<FieldPermission> arrayList = this.fieldPermissions;
        // Only the permission with id "10602" matters here. A show value of "0" hides the optional
        // field area and any other show value reveals it; if several entries carry that id, the
        // last one wins.
        if (arrayList != null && arrayList.size() >= 0) {
            for (int i = 0; i < this.fieldPermissions.size(); i++) {
                FieldPermission item = this.fieldPermissions.get(i);
                if ("10602".equals(item.getId())) {
                    if ("0".equals(item.getShow())) {
                        this.llClockDetail = false;
                        this.optionalFieldView.setVisibility(View.GONE);
                    } else {
                        this.llClockDetail = true;
                        this.optionalFieldView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Debounced, so a quick double tap opens only one calendar. The field's current text seeds the
     * calendar's selection.
     */
    private View.OnClickListener dateClickListener =  new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_doc_date_optional_ts_right:
                    if (!com.seltenex.tool.CommonUtils.isDebounceElapsed()) {
                        return;
                    }
                    dateClicked = true;
                    showCalendar(dateRightText.getText().toString());
                    break;
            }

        }
    };

    /**
     * Today as yyyyMMdd, taken from the device clock in the default time zone.
     */
    private String getTodayString() {
        return new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis()));
    }

    /**
     * Looks up the views that every later step uses and attaches the date listener. Only the
     * right-hand date text is clickable.
     */
    private void bindViews() {

        optionalFieldView = (OptionalFieldView) findViewById(R.id.opf);
        docDescEdit = (EditText) findViewById(R.id.et_optional_field);

        dateLeftText = findViewById(R.id.tv_doc_date_optional_ts_left);
        dateRightText = findViewById(R.id.tv_doc_date_optional_ts_right);
        periodLabel = findViewById(R.id.tv_doc_period_optional_ts_left);
        periodView = findViewById(R.id.tv_doc_period_optional_ts_right);

            //date button listener
            dateRightText.setOnClickListener(dateClickListener);


    }

    /**
     * Builds the query URL from login preferences. Token, entity and docemp are URL-encoded as
     * UTF-8, and docid is appended as stored. The logged copy replaces the token value with ***
     * using a regex that stops at the next '&'. The result arrives on resultHandler.
     */
    private void loadOptionalFields() {
        Map<String, String> headerData = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String temp_url = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS) + "/app/ts/entryotpionalfields";
        try {
            temp_url = temp_url + "?token=" + URLEncoder.encode(headerData.get("token"), "utf-8") + "&entity=" + URLEncoder.encode(entity, "utf-8") + "&docemp=" + URLEncoder.encode("" + headerData.get("docemp"), "utf-8") + "&docid=" + docId2;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        TaggedLogger.getInstance(this.logTag).info("url=" + temp_url.replaceAll("token=[^&]*", "token=***"));

        this.httpClient.fetchExpenseDetail(this.resultHandler, temp_url, this);
    }


    /**
     * Validates the input, then posts the header. With no optional fields the request carries an
     * empty JSON array. Otherwise checkData must pass and the view must return a non-null array,
     * or the method returns without sending anything.
     */
    private void submitDocument() {
        JSONArray optArray;
        List<OptionalfieldsModel> list = this.customInput;
        if (list == null || list.size() == 0) {
            optArray = null;
        } else if (!this.optionalFieldView.checkData()) {
            return;
        } else {
            JSONArray optArray2 = this.optionalFieldView.getOPtionalFieldDetailDate();
            if (optArray2 == null) {
                return;
            }
            optArray = optArray2;
        }
        Map headerData = CookieUtil.getFourValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        String submit_url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/ts/savedoc");

        // A LinkedHashMap keeps the parameters in insertion order, both in the request and in the
        // log line.
        LinkedHashMap requestParams = new LinkedHashMap();

        System.out.println("params1-------->submit_url="+requestParams+"-----"+submit_url);

        requestParams.put("token", headerData.get("token"));
        requestParams.put("docemp", headerData.get("docemp"));
        requestParams.put("entity", entity);
        requestParams.put("docid", this.docId2);
        requestParams.put("docdesc", this.docDescEdit.getText().toString());
        // The displayed date is converted back from the user's format, using the same index that
        // produced it.
        requestParams.put("docdate", AppUtils.formatDateByIndex(this, this.dateRightText.getText().toString(), this.dateFormatPref));
        JSONArray jSONArray = optArray == null ? new JSONArray() : optArray;
        requestParams.put("optionalfields", "" + jSONArray.toString());
        TaggedLogger.getInstance(this.logTag).info("submit_url=" + submit_url);
        // The token is masked in a copy, so the map that is actually sent keeps the real token.
        Map loggedParams = new LinkedHashMap(requestParams);
        loggedParams.put("token", "***");
        TaggedLogger.getInstance(this.logTag).info("requestParams=" + loggedParams);
        this.httpClient.submitExpense(this.resultHandler, submit_url, requestParams, this);
    }

    /**
     * No broadcast receiver is used, so registerFilters and onBroadcastReceived stay empty.
     */
    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filterstr) {
    }

    public void initLabels() {
        ((TextView) findViewById(R.id.tv_optional_field)).setText(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
        this.dateLeftText.setText(ResourceCache.getInstance(this).getString2(R.string.doc_date));
        this.periodLabel.setText(ResourceCache.getInstance(this).getString2(R.string.ts_period));
        this.docDescEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));
    }

    /**
     * The picked date is normalised to compact form and then to the user's display format. It is
     * written only after a tap on the date field, and the field's background is then set to white.
     */
    @Override
    public void onConfirm(String dateStart, String dateTimeStart, int startTime) {

        dateStart =  AppUtils.formatDateCompact(this, dateStart);
        dateStart = AppUtils.formatDateByIndexOrDefault(this, dateStart, dateFormatPref);
        if (dateClicked) {
            dateRightText.setText(dateStart);
            dateRightText.setBackgroundResource(R.color.White);
        }
    }


    @Override
    protected void releaseResources() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 273 is handled. A null result intent is ignored; otherwise the result
        // goes to the optional field view.
        if (requestCode == 273) {
            if (data == null) {
                return;
            }
            this.optionalFieldView.onOptionalFieldResult(requestCode, data);
        }
    }

    /**
     * Runs bindViews, loadConfig and initLabels in that order, because the last two use the bound
     * views.
     */
    @Override
    protected void initViews() {
        bindViews();
        loadConfig();
        initLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheetoptionalfielddocdetailactivity_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Starts the only load of this screen; the views fill in when messages 4966 and 4963
        // arrive.
        loadOptionalFields();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        navBar.setTitle(R.string.timesheet_detail);
        navBar.setHomeAsUp(this);
        // Done is offered only in editable status. Each tap is debounced and then starts a new
        // submit.
        if (this.clickStatus == 0) {
            navBar.setActionText(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (com.seltenex.tool.CommonUtils.isDebounceElapsed()) {
                        TimesheetOptionalFieldDocDetailActivity2022101.this.submitPending = true;
                        TimesheetOptionalFieldDocDetailActivity2022101.this.submitDocument();
                    }
                }
            });
        }
    }

    @Override
    protected void onBroadcastReceived(String action, int rrid, Bundle extras) {
    }

}
