/*
 * Shows and edits the header of one timesheet document: its description, document date, period and
 * optional fields. initViews binds the views and reads the decimal precision, separator, date
 * format, document id and the stitus_click mode, then applies field permissions and labels.
 * initData requests the document's details from the server. The results arrive as messages to
 * resultHandler, which fills the views (4966), shows or hides the optional fields (4963) and
 * reports failures (4872, 4964). The Done action, added only when clickStatus is 0, checks the
 * optional fields and posts the description, date and field values; on message 4871 the
 * description is broadcast locally and the screen closes.
 */
package com.seltenex.rm2021.ts;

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

public class TimesheetOptionalFieldDocDetailActivity2021 extends BaseActivity
        implements CalendarDialog.ConfirmListener{

    protected String precision;
    protected String decimalSeparator;
    protected SharedPreferences prefs;
    protected String logTag = "OptionalFieldDocDetailActivity";


    /**
     * Set from the permission with id 10602 in loadConfig. The 4963 handler shows and fills the
     * optional field view only while this is true.
     */
    protected boolean optionalFieldVisible;

    protected boolean saveEnabled = true;

    /**
     * Set to true when clickStatus is 0. It is passed to the optional field view, so in the other
     * mode the fields are shown read-only.
     */
    protected boolean editable;

    protected EditText docDescEdit;

    protected TextView docDateLabel;
    protected TextView docDateView;
    protected TextView periodStartLabel;

    protected TextView periodEndView;
    protected OptionalFieldView optionalFieldView;

    protected String docId = "";
    protected List<OptionalfieldsModel> optionalFields = new ArrayList<>();
    /**
     * Index of the user's date format, read from the config preferences. Every conversion between
     * displayed and server dates passes it to AppUtils.
     */
    protected String dateFormat= "1";
    protected int selectionIndex = 0;

    protected String draftValue = "";

    protected ExpenseParseData docService;

    protected String docDesc="";
    protected int clickStatus=0;


    protected boolean submitRequested = true;
    /**
     * Set to 3 in the editable mode and to 4 in the other mode, in loadConfig.
     */
    protected int mode = 3;

    /**
     * Set when the date view is tapped. onConfirm writes the picked date into the date view only
     * while this is true.
     */
    protected boolean dateSelectionPending = false;

    protected ArrayList<FieldPermission> fieldPermissions = new ArrayList<FieldPermission>();

    protected Handler resultHandler = new Handler(){
        public void handleMessage(Message msg) {
            // A result can arrive after the user has left. Once the activity is finishing,
            // messages are dropped, so no dialog or view update targets it.
            if (isFinishing()) {
                return;
            }
            String message = "";
            switch (msg.what) {
                // Sends the edited description to local receivers under the action
                // OptionalFieldDocDetailActivity with the key docdesc, then closes the screen.
                case 4871:
                    Intent intent = new Intent();
                    intent.setAction("OptionalFieldDocDetailActivity");
                    Bundle bundle = new Bundle();
                    bundle.putString("docdesc",docDescEdit.getText().toString());
                    intent.putExtras(bundle);
                    LocalBroadcastManager.getInstance(TimesheetOptionalFieldDocDetailActivity2021.this).sendBroadcast(intent);
                    finish();
                    break;
                case 4872:
                    try {
                        // msg.obj is cast to FailureMsgBean. Any exception from the cast or from
                        // the dialog is swallowed, and the break in finally ends the case either
                        // way.
                        FailureMsgBean failuerBean2 = (FailureMsgBean) msg.obj;
                        message = failuerBean2.getDesc();
                        CommonUtil.getInstance().showMessageDialog(TimesheetOptionalFieldDocDetailActivity2021.this, R.string.error, message, R.string.ok, null, false);
                    } catch (Exception e) {
                    } finally {
                        break;
                    }
                case 4963:
                    // The server's list replaces optionalFields. submitDocument later checks that
                    // list to decide whether to validate and collect field values.
                    List<OptionalfieldsModel> optionalfieldsModels = (List<OptionalfieldsModel>) msg.obj;
                    optionalFields = optionalfieldsModels;
                    // A null or empty list hides the view, whatever the permission allows.
                    if(optionalFields==null||optionalFields.size()==0){
                        optionalFieldView.setVisibility(View.GONE);
                    }else{
                        if(optionalFieldVisible){
                            optionalFieldView.setVisibility(View.VISIBLE);
                            optionalFieldView.setOptionalFields(optionalFields,editable);
                        }
                    }


                    break;
                case 4964:
                    try {
                        // Clears the nav bar action (resource 0, null listener) before showing the
                        // error dialog.
                        navBar.setActionText(0,null);
                        FailureMsgBean failureMsgBean = (FailureMsgBean) msg.obj;
                        message = failureMsgBean.getDesc();
                        CommonUtil.getInstance().showMessageDialog(TimesheetOptionalFieldDocDetailActivity2021.this, R.string.error, message, R.string.ok, null, false);

                    } catch (Exception e) {
                    }
                    break;
                case 4966:
                    OptionalfieldsModel optionalfieldsModel = (OptionalfieldsModel) msg.obj;

                    if(optionalfieldsModel==null){
                        break;
                    }
                    // Each value falls back to an empty string, so the TextUtils.isEmpty checks
                    // below can handle missing data. The description is also kept in docDesc.
                    String docdesc = optionalfieldsModel.getDocdesc()==null?"":optionalfieldsModel.getDocdesc();
                    docDesc= docdesc;

                    String periodStart = optionalfieldsModel.getBdate()==null?"":optionalfieldsModel.getBdate();
                    String periodEnd = optionalfieldsModel.getEdate()==null?"":optionalfieldsModel.getEdate();
                    String docDate = optionalfieldsModel.getDocdate()==null?"":optionalfieldsModel.getDocdate();

                    if (!TextUtils.isEmpty(docDate)) {
                        String formatedDocDates =  AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity2021.this, docDate, dateFormat);
                        docDateView.setText(formatedDocDates);
                    }
                    // The period is shown only when both ends are present, joined as "start ~ end"
                    // in the user's format. If either end is empty, the period view keeps its
                    // current text.
                    if (!TextUtils.isEmpty(periodStart)&&!TextUtils.isEmpty(periodEnd)) {
                        String formatedStartDate =  AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity2021.this, periodStart, dateFormat);
                        String formatedEndDate =  AppUtils.formatDateByIndexOrDefault(TimesheetOptionalFieldDocDetailActivity2021.this, periodEnd, dateFormat);
                        periodEndView.setText(formatedStartDate+" ~ "+formatedEndDate);
                    }

                    docDescEdit.setText(docDesc);

                    break;

                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter target) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only request 273 that comes back with data is handed to the optional field view,
            // which reads the result itself.
            case 273:
                if (data == null) {
                    break;
                }
               optionalFieldView.onOptionalFieldResult(requestCode, data);
                break;

            default:
                break;
        }
    }

    @Override
    protected void releaseResources() {

    }


    @Override
    protected void initViews() {
        // bindViews must run first, because loadConfig disables and hides views through the fields
        // it sets and applyLabels writes into them.
        bindViews();
        loadConfig();
        applyLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.timesheetoptionalfielddocdetailactivity_layout2021;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        fetchOptionalFields();
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        navBarLayout.setTitle(R.string.timesheet_detail);
        navBarLayout.setHomeAsUp(this);
        if (clickStatus == 0) {
            navBarLayout.setActionText(R.string.done, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(CommonUtils.isDebounceElapsed()){
                        submitRequested = true;
                        submitDocument();
                    }
                }
            });
        }
    }

    @Override
    protected void onBroadcastReceived(String action, int statusCode, Bundle extras) {

    }


    private void loadConfig(){
        // The number of decimal places falls back to 2 when the stored preference is empty.
        precision= CookieUtil.getPreferenceValue(this, CookieUtil.FuncDecimalKeys.prefFileName,
                CookieUtil.FuncDecimalKeys.funcDecimalPlaceKey, Context.MODE_MULTI_PROCESS);
        if (TextUtils.isEmpty(precision)) {
            precision = "2";
        }
        SharedPreferences ecSharedPreferences = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        decimalSeparator =  ecSharedPreferences.getString("decimalseparator", "");
        docService = ExpenseParseData.getInstance();
        Intent intent = getIntent();
        if(intent!=null){
            docId = intent.getStringExtra("docid");
            // With a value of 0 the document opens editable under the tsHeaderOffice permission
            // key. Any other value makes it read-only under tsHeaderApprove, with the description
            // and date views disabled.
            clickStatus = intent.getIntExtra("stitus_click", 0) ;

            TaggedLogger.getInstance(logTag).info("docdesc="+docDesc);

        }
        prefs = getSharedPreferences("config",Context.MODE_MULTI_PROCESS);
        dateFormat = prefs.getString("dateformat", "");

        String feature = FormKeys.tsHeaderOffice;
        if(clickStatus==0){
           editable = true;
           mode =  3;


        }else {
            feature = FormKeys.tsHeaderApprove;
           editable = false;
            mode =  4;
            docDescEdit.setEnabled(false);
            docDateView.setEnabled(false);
        }

        fieldPermissions = PermissionUtils.getFieldPermissions(this, feature);
        // Only the entry whose id is 10602 is acted on. A show value of "0" hides the optional
        // field view, and any other value shows it. If no entry matches, optionalFieldVisible
        // keeps its default of false.
        if (fieldPermissions != null && fieldPermissions.size() >= 0) {
            for (int index = 0; index < fieldPermissions.size(); index++) {
                FieldPermission entity1 = fieldPermissions.get(index);
                if ("10602".equals(entity1.getId())) {
                    if ("0".equals(entity1.getShow())) {
                        optionalFieldVisible=false;
                        optionalFieldView.setVisibility(View.GONE);
                    } else {
                        optionalFieldVisible=true;
                        optionalFieldView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

    }

    private void bindViews(){
        optionalFieldView = findViewById(R.id.opf);

        docDescEdit = findViewById(R.id.et_optional_field);
        docDateLabel = findViewById(R.id.tv_doc_date_optional_ts_left);
        docDateView =  findViewById(R.id.tv_doc_date_optional_ts_right);
        periodStartLabel = findViewById(R.id.tv_doc_period_optional_ts_left);
        periodEndView = findViewById(R.id.tv_doc_period_optional_ts_right);
        docDateView.setOnClickListener(dateClickListener);

    }

    private void fetchOptionalFields(){
        // token and docemp are read from this map. docemp is joined to an empty string before
        // encoding, so a missing value is sent as the text null.
        Map<String, String> map = CookieUtil.getFourValues(TimesheetOptionalFieldDocDetailActivity2021.this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);


        String preEmpId = CookieUtil.getPreferenceValue(TimesheetOptionalFieldDocDetailActivity2021.this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);

        // The base URL is the stored login URL with the endpoint path appended.
        String urlStringBuilder = CookieUtil.getPreferenceValue(TimesheetOptionalFieldDocDetailActivity2021.this, CookieUtil.LoginKeys.loginUrlKey,
                CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS)+ "/app/ts/entryotpionalfields";
        try {
            // token, entity and docemp are URL-encoded as UTF-8, while docid is appended
            // unencoded. If encoding throws, the assignment never happens, so the request goes out
            // with no query string.
            urlStringBuilder += "?token=" + URLEncoder.encode(map.get("token"), "utf-8") + "&entity="
                    + URLEncoder.encode(preEmpId, "utf-8") + "&docemp=" + URLEncoder.encode(map.get("docemp") + "", "utf-8")
                    + "&docid="+docId;
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // the session token is masked before logging
        TaggedLogger.getInstance(logTag).info("url="+urlStringBuilder.replaceAll("token=[^&]*", "token=***"));
        // The response is delivered as a message to resultHandler, and this activity is passed
        // along with it.
        docService.fetchExpenseDetail(resultHandler,urlStringBuilder,this);
    }


    private void  submitDocument(){
        JSONArray opfvals=null;
        // Optional fields are validated only when the server returned some. A failed check, or a
        // null set of collected values, stops the submit without sending a request.
        if (optionalFields != null && optionalFields.size() != 0) {
            if (!optionalFieldView.checkData()) {
                return;
            }
            opfvals = optionalFieldView.getOPtionalFieldDetailDate();
            if (opfvals == null) {
                return;
            }

        }

        Map<String, String> map = CookieUtil.getFourValues(TimesheetOptionalFieldDocDetailActivity2021.this,
                CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey,
                CookieUtil.LoginKeys.tmFormatKey, null, Context.MODE_MULTI_PROCESS);


        String preEmpId = CookieUtil.getPreferenceValue(TimesheetOptionalFieldDocDetailActivity2021.this, CookieUtil.EntityKeys.entityKey,
                CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);

        String submitUrl = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this,
                "/app/ts/savedoc");

        // LinkedHashMap keeps the parameters in insertion order, both for the request and for the
        // log line.
        LinkedHashMap<String, Object> queryMap = new LinkedHashMap<>();
        queryMap.put("docid", docId);
        queryMap.put("docdesc", docDescEdit.getText().toString());
        // The displayed date is converted back to the server format with the same dateFormat index
        // that was used to display it.
        queryMap.put("docdate", AppUtils.formatDateByIndex(TimesheetOptionalFieldDocDetailActivity2021.this, docDateView.getText().toString(), dateFormat));

        if (opfvals == null) {
            // With no optional fields, an empty JSON array is still sent as the optionalfields
            // parameter.
            opfvals = new JSONArray();
        }
        queryMap.put("optionalfields", opfvals.toString());
        TaggedLogger.getInstance(logTag).info("submit_url="+submitUrl);
        TaggedLogger.getInstance(logTag).info("requestParams="+queryMap);
        docService.submitExpense(resultHandler,submitUrl,queryMap,this);
    }


    public void applyLabels() {

        ((TextView)findViewById(R.id. tv_optional_field)).setText(ResourceCache.getInstance(this)
                .getString2(R.string.ts_doc_desc));
        // Each label text comes from ResourceCache.getString2 rather than straight from the app
        // resources.
        docDateLabel.setText(ResourceCache.getInstance(this)
                .getString2(R.string.doc_date));
        periodStartLabel.setText(ResourceCache.getInstance(this)
                .getString2(R.string.ts_period));
        docDescEdit.setHint(ResourceCache.getInstance(this).getString2(R.string.ts_doc_desc));

    }



    private View.OnClickListener dateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the document date view is wired to this listener, so every other id falls
            // through to the default case.
            switch (v.getId()) {

                case R.id.tv_doc_date_optional_ts_right:
                    // A tap only counts when CommonUtils.isDebounceElapsed() returns true; the
                    // pending flag is set before the picker opens, so onConfirm accepts the
                    // result.
                    if(CommonUtils.isDebounceElapsed()){
                        dateSelectionPending = true;
                        String time = docDateView.getText().toString();
                        showDatePicker(time);
                    }

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Opens the calendar dialog on the given date, or on today when it is empty.
     */
    private void showDatePicker(String sdateString) {
        if (TextUtils.isEmpty(sdateString)) {
            // Today's date comes from getTodayString as yyyyMMdd and is turned into the display
            // format. Both paths then reach the conversion below in the same form.
            sdateString = AppUtils.formatDateByIndexOrDefault(this,getTodayString(),dateFormat);
        }
        // The display string is converted to the server format and then to the dashed form that
        // the dialog's setSingleDate receives.
        String displayDate = AppUtils.formatDateDash(this, AppUtils.formatDateByIndex(this, sdateString, dateFormat));

        // This activity is passed as the ConfirmListener, so the picked date comes back through
        // onConfirm.
        CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, false);

        calendarDialog.setSingleDate(displayDate);
        calendarDialog.show();
    }

    private String getTodayString() {

        Date date = new Date(System.currentTimeMillis());
        // With this constructor, SimpleDateFormat uses the device's default locale and time zone,
        // so "today" follows the device clock.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        return formatter.format(date);
    }



    @Override
    public void onConfirm(String SDate, String EDate, int mode) {
       // The dialog's start date is compacted first, then formatted into the user's display
       // format.
       String dateString =  AppUtils.formatDateByIndexOrDefault(this,AppUtils.formatDateCompact(this,SDate), dateFormat);


        if(dateSelectionPending){
            docDateView.setText(dateString);
            // The background is reset to white once a date has been written.
            docDateView.setBackgroundResource(R.color.White);
        }

    }


}
