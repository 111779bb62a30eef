/*
 * Shows and edits a single travel location leg: from and to location, start and end date, days,
 * nights and notes. launch packs the request id, the prior and current models, the editor flag and
 * a default location into the Intent. initData reads these back in readIntent, then loadForm
 * either binds the existing model or derives defaults from the prior leg. Locations come back from
 * a finder activity through onActivityResult, and dates come from CalendarDialog through
 * onConfirm, which recomputes days and nights. Save and delete post form fields to
 * TravelDataService. Its handler then updates lineno and the dates, sends local broadcasts and
 * finishes the activity.
 */
package com.seltenex.travel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cache.lookup.ResourceCache;

import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.model.FailureMsgBean;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.bottombar.TileBar;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the two location views and the two date views, and receives CalendarDialog
 * picks through onConfirm.
 */
public class ActivityLocationDetail extends BaseActivity
        implements View.OnClickListener, CalendarDialog.ConfirmListener {

    protected TextView fromLocView, toLocView, sdateView, edateView;

    protected EditText daysEdit, nightsEdit, notesEdit;

    /**
     * sdate and edate hold compact dates only while updateDisplay computes defaults. Later code
     * reads the dates back from sdateView and edateView instead.
     */
    protected String fromlocid, tolocid, fromlocdesc, tolocdesc, sdate, edate;

    /**
     * Fallback from-location taken from the launch Intent, used when there is no prior leg.
     */
    protected String deflocid, deflocdesc;

    /**
     * Dates returned by the server after a save or delete, passed on by broadcastDates.
     */
    protected String fromdate, todate;

    protected LinearLayout bottomLayout;

    protected TileBar bottomBar;

    protected TravelDataService requester;

    /**
     * priorModel is the preceding leg, whose end date and to-location seed a new leg. A null
     * curModel means a new entry until fillModelFromFields creates one.
     */
    protected ModelTravelLocation priorModel, curModel;

    /**
     * Controls whether the date, day, night and note fields are enabled, and whether the Done,
     * Delete and Copy actions appear.
     */
    protected boolean editor;
    /**
     * Date format index read from the "config" preferences and handed to every AppUtils date
     * conversion.
     */
    protected String dateFormat = "";
    protected String reqid = "";
    /**
     * Line key sent with save and delete. It is set from curModel, replaced by the server on save
     * and cleared by Copy.
     */
    protected String lineno;

    // 标记是否为新添加
    protected boolean newAdd = false;
    /**
     * These request codes tell onActivityResult whether a finder result fills the from-location or
     * the to-location.
     */
    protected int fromRequestCode = 100, toRequestCode = 101;

    /**
     * Receives TravelDataService results on the main thread and drops them once the activity is
     * finishing, so no dialog opens over a closing screen.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isFinishing())
                return;
            switch (msg.what) {

                // 错误提示
                case 4965:
                    try {
                        dismissProgress();
                        // arg1 carries a string resource id, which is shown directly as the dialog
                        // message.
                        int errorMsgId = msg.arg1;
                        CommonUtil.getInstance().showErrorDialog(ActivityLocationDetail.this, R.string.error,
                                errorMsgId, R.string.ok);
                    } catch (Exception e) {
                    }
                    break;
                // 请求失败
                case 4865:
                    try {
                        dismissProgress();
                        // obj is expected to be a FailureMsgBean. A wrong type or a null obj lands
                        // in the empty catch, so no dialog appears.
                        FailureMsgBean dateFailBean = (FailureMsgBean) msg.obj;
                        CommonUtil.getInstance().showMessageDialog(ActivityLocationDetail.this, R.string.error,
                                dateFailBean.getDesc(), R.string.ok, null, false);
                    } catch (Exception e) {
                    }
                    break;
                // 保存成功
                case 4873:
                    dismissProgress();
                    if (msg.obj != null) {
                        // The server's first returned row supplies the saved dates and lineno.
                        // lineno is assigned before fillModelFromFields so that the rebuilt
                        // curModel carries the server's key in the LOCATION_SAVE broadcast.
                        List<ModelTravelSaveLocation> saveLocationList = (List) msg.obj;
                        fromdate = saveLocationList.get(0).getFromDate();
                        todate = saveLocationList.get(0).getToDate();
                        lineno = saveLocationList.get(0).getLineno();
                        broadcastDates();
                        // Rebuilds curModel from what the form currently shows, which makes the
                        // broadcast model match what was saved.
                        fillModelFromFields();
                    }
                    // 发送广播,新增或更新盘头
                    sendBroadcastAction("LOCATION_SAVE");

                    finish();
                    break;
                // 删除成功
                case 4899:
                    dismissProgress();
                    if (msg.obj != null) {
                        // Delete success refreshes only the dates. curModel is broadcast as it was
                        // loaded.
                        List<ModelTravelSaveLocation> saveLocationList = (List) msg.obj;
                        fromdate = saveLocationList.get(0).getFromDate();
                        todate = saveLocationList.get(0).getToDate();
                        broadcastDates();
                    }
                    // 发送广播,新增或更新盘头
                    sendBroadcastAction("LOCATION_DELETE");
                    finish();
                    break;
            }
        }
    };

    @Override
    protected void initViews() {
        fromLocView = (TextView) findViewById(R.id.tv_fromlocid);
        toLocView = (TextView) findViewById(R.id.tv_tolocid);
        sdateView = (TextView) findViewById(R.id.tv_sdate);
        edateView = (TextView) findViewById(R.id.tv_edate);
        daysEdit = (EditText) findViewById(R.id.et_days);
        nightsEdit = (EditText) findViewById(R.id.et_nigths);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        // The bottom bar wraps bottomLayout. readIntent and loadForm later clear and refill that
        // same layout.
        bottomBar = new TileBar(this, bottomLayout);

        bottomBar.setListener(bottomListener);
        setClickListeners();
        // initLabels reaches notesEdit, so it must run after the findViewById calls above.
        initLabels();
    }

    /**
     * The extra keys here must match those read in readIntent. Both models travel as Serializable
     * extras and come back through getSerializableExtra.
     */
    public static void launch(Context context,
                              String reqid,
                              ModelTravelLocation priorModel,
                              ModelTravelLocation model,
                              boolean editor,
                              String deflocid,
                              String deflocdesc) {
        Intent intent = new Intent(context, ActivityLocationDetail.class);
        intent.putExtra("reqid", reqid);
        intent.putExtra("model_prior", priorModel);
        intent.putExtra("model_cur", model);
        intent.putExtra("editor", editor);
        intent.putExtra("deflocid", deflocid);
        intent.putExtra("deflocdesc", deflocdesc);
        context.startActivity(intent);
    }

    // 获取系统当前日期，格式为：YYYYMMDD
    private void initDefaultDates() {
        // Sets both sdate and edate to today as eight-digit year-month-day strings. Month is
        // shifted by one because Calendar months start at zero.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1; // 月份从0开始
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        String yearStr = String.valueOf(year);
        String monthStr = formatTwoDigits(month);
        String dayStr = formatTwoDigits(day);

        sdate = yearStr + monthStr + dayStr;
        edate = yearStr + monthStr + dayStr;
    }

    // 格式化月份和日期为两位数字
    private String formatTwoDigits(int value) {
        // Pads to two digits, so 3 becomes "03" and 12 stays "12". This fixed width lets plain
        // string comparison order the dates.
        return String.format("%02d", value);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // requester must exist before loadForm and any click handler, because they call
        // isCallAllowed on it.
        showProgress(this);
        requester = new TravelDataService();

        readIntent();
        // loadForm depends on curModel, priorModel and editor, which readIntent has just set.
        loadForm();
    }

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    public void readIntent() {
        // The date format index defaults to an empty string when the preference is absent.
        SharedPreferences sp = getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        dateFormat = sp.getString("dateformat", "");
        Intent intent = getIntent();
        if (intent != null) {
            curModel = (ModelTravelLocation) intent.
                    getSerializableExtra("model_cur");
            priorModel = (ModelTravelLocation) intent.
                    getSerializableExtra("model_prior");

            editor = intent.getBooleanExtra("editor", false);
            // Missing string extras become "" rather than null. This keeps them usable in request
            // parameters and in TextUtils checks.
            reqid = (intent.getStringExtra("reqid") == null) ? "" : intent.getStringExtra("reqid");
            deflocid = (intent.getStringExtra("deflocid") == null) ? "" : intent.getStringExtra("deflocid");
            deflocdesc = (intent.getStringExtra("deflocdesc") == null) ? "" : intent.getStringExtra("deflocdesc");
            if (curModel != null) {
                lineno =  (curModel.getLineno() == null) ? "" : curModel.getLineno();
            }

            // Runs before the editor branch. The views must already exist, as must navBar from
            // setupNavBar.
            applyEditableState();


            if (editor) {

                // In edit mode, Done saves only while requester accepts calls. This stops a second
                // request while one is pending.
                navBar.setActionText(R.string.done, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (requester.isCallAllowed()) {
                            requestSave();
                        }
                    }
                });
                // Clears the bar before adding Delete (mark 2) and Copy (mark 9). bottomListener
                // switches on these marks.
                bottomLayout.removeAllViews();
                bottomBar.addTile(R.string.delete, 2, 0, R.color.White, 0);
                bottomBar.addTile(R.string.copy, 9, 0, R.color.White, 0);

            } else {

                // A zero text and null listener leave view-only mode without a nav action.
                navBar.setActionText(0, null);
            }

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_locationdetail_layout;
    }

    public void updateDisplay() {
        // Derives defaults for a new leg. Both dates start at today, and the prior leg then
        // overrides the start date.
        initDefaultDates();
        long days = 0, nights = 0;
        if (priorModel != null) {
            sdate = priorModel.getEdate();
            // Plain string comparison is chronological only when both values are eight-digit
            // compact dates.
            boolean  isDateValid = sdate.compareTo(edate) <= 0;
            if (isDateValid) {
                // 调用工具类方法计算天数
                String sdateDash = AppUtils.formatDateDash(this, sdate);
                String edateDash = AppUtils.formatDateDash(this, edate);
                try {
                    // With a prior leg the count is the plain difference, with no +1. A prior end
                    // date three days before today gives days 3 and nights 2.
                    days = CommonUtils.getDaysBetweenStrict(sdateDash, edateDash);
                    nights = (days > 1) ? days - 1 : 0; // 避免负数
                } catch (java.text.ParseException e) {
                    edate = sdate;
                }
            } else {
                // If the prior leg ends after today, the end date is pulled back to it and days
                // and nights stay 0.
                edate = sdate;
            }

            // A new leg starts where the prior leg arrived. The to-location stays unset until the
            // user picks one.
            fromlocid = priorModel.getTolocid();
            fromlocdesc = priorModel.getTolocdesc();

        } else {
            fromlocid = deflocid;
            fromlocdesc = deflocdesc;
            String sdateDash = AppUtils.formatDateDash(this, sdate);
            String edateDash  = AppUtils.formatDateDash(this, edate);
            try {
               // Without a prior leg the count includes both ends. Today to today gives days 1 and
               // nights 0.
               days = CommonUtils.getDaysBetweenStrict(sdateDash, edateDash)+1;
               nights = (days > 1) ? days - 1 : 0; // 避免负数
            } catch (java.text.ParseException e) {
                edate = sdate;
            }

        }
        // An empty id leaves the view blank instead of showing "[]" with a description.
        if (TextUtils.isEmpty(fromlocid)) {
            fromLocView.setText("");
        } else {
            fromLocView.setText("[" + fromlocid + "]" + fromlocdesc);
        }

        // Converts the compact default dates into the display format chosen by dateFormat.
        sdateView.setText(AppUtils.formatDateByIndexOrDefault(this, sdate, dateFormat));

        edateView.setText(AppUtils.formatDateByIndexOrDefault(this,edate, dateFormat));

        daysEdit.setText(days + "");
        nightsEdit.setText(nights + "");

    }

    /**
     * Label and hint texts come from ResourceCache rather than straight from resources. The notes
     * hint reuses the Comments label.
     */
    public void initLabels() {
        TextView fromlocidresTV = (TextView) findViewById(R.id.tv_fromlocidres);
        TextView tolocidresTV = (TextView) findViewById(R.id.tv_tolocidres);
        TextView periodresTV = (TextView) findViewById(R.id.tv_periodres);
        TextView daysresTV = (TextView) findViewById(R.id.tv_daysres);
        TextView nigthsresTV = (TextView) findViewById(R.id.tv_nigthsres);
        TextView notesresTV = (TextView) findViewById(R.id.expense_open_notes);
        fromlocidresTV.setText(ResourceCache.getInstance(this)
                .getString2(R.string.from));
        tolocidresTV.setText(ResourceCache.getInstance(this)
                .getString2(R.string.To));
        periodresTV.setText(ResourceCache.getInstance(this)
                .getString2(R.string.ts_period));
        daysresTV.setText(ResourceCache.getInstance(this)
                .getString2(R.string.travellingdays));
        nigthsresTV.setText(ResourceCache.getInstance(this)
                .getString2(R.string.nights));
        notesresTV.setText(ResourceCache.getInstance(this)
                .getString2(R.string.Comments));

        notesEdit.setHint(ResourceCache.getInstance(this)
                .getString2(R.string.Comments));
    }

    public void loadForm() {

        // A new entry has nothing to delete or copy. This clears the Delete and Copy tiles that
        // readIntent added in edit mode, so the order readIntent then loadForm matters.
        if (curModel == null) {
            updateDisplay();
            bottomLayout.removeAllViews();
        } else {
            // 绑定模型到表单上
            bindModel();
        }
    }

    public void fillModelFromFields() {
        // Dates are read back from the views and converted from display format into the format
        // that is sent to the server and stored.
        String startDate = AppUtils.formatDateByIndex(this,sdateView.getText().toString(), dateFormat);
        String endDate = AppUtils.formatDateByIndex(this,edateView.getText().toString(), dateFormat);
        String days = daysEdit.getText().toString();
        String nights = nightsEdit.getText().toString();
        String comment = notesEdit.getText().toString();

        // A save with no loaded model creates one and marks it new. That flag then goes out as
        // NEWADD in sendBroadcastAction.
        if (curModel == null) {
            newAdd = true;
            curModel = new ModelTravelLocation();
        }
        curModel.setReqid(reqid);
        curModel.setLineno(lineno);
        curModel.setFromlocid(fromlocid);
        curModel.setTolocid(tolocid);
        curModel.setFromlocdesc(fromlocdesc);
        curModel.setTolocdesc(tolocdesc);
        curModel.setSdate(startDate);
        curModel.setEdate(endDate);
        curModel.setDays(days);
        curModel.setNigths(nights);
        curModel.setComments(comment);
    }

    /**
     * Builds the delete request from the stored login URL, entity and token. The outcome arrives
     * asynchronously in the handler.
     */
    public void requestDelete() {

        String url_Common = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
        LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();

        String UrlRest = url_Common + "/app/travel/deletelocation";
        String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
        Map<String, String> tokenMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
        try {
            // The token is URL-encoded into the query string. Entity and docemp are encoded into
            // the parameter map, while lineno and reqid go in unencoded.
            String token = URLEncoder.encode(tokenMap.get("token"), "utf-8");
            UrlRest += "?token=" + token;
            requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
            requestParams.put("docemp", URLEncoder.encode(tokenMap.get("docemp"), "utf-8"));

            requestParams.put("lineno", lineno);
            requestParams.put("reqid", reqid);

        } catch (UnsupportedEncodingException e1) {
            // UTF-8 is always supported by the Java platform, so this catch is not reached in
            // practice.
            e1.printStackTrace();
        }
        requester.deleteLocation(handler, requestParams, UrlRest, this);
    }


    /**
     * Sends the form for saving, but only when both locations, both dates, days and nights are
     * non-empty. The comment may be empty.
     */
    public void requestSave() {

        String startDate = AppUtils.formatDateByIndex(this,sdateView.getText().toString(), dateFormat);
        String endDate = AppUtils.formatDateByIndex(this,edateView.getText().toString(), dateFormat);

        String days = daysEdit.getText().toString();
        String nights = nightsEdit.getText().toString();
        String comment = notesEdit.getText().toString();

        // Both number fields get the EditTextStyler treatment before the check below, which may
        // override their background.
        new EditTextStyler().attach(daysEdit, R.drawable.taiji_bg);
        new EditTextStyler().attach(nightsEdit, R.drawable.taiji_bg);

        if (!TextUtils.isEmpty(fromlocid) && !TextUtils.isEmpty(tolocid)
                && !TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)
                && !TextUtils.isEmpty(days) && !TextUtils.isEmpty(nights)) {

            String url_Common = CookieUtil.getPreferenceValue(this, CookieUtil.LoginKeys.loginUrlKey, CookieUtil.LoginKeys.loginUrlKey, Context.MODE_MULTI_PROCESS);
            LinkedHashMap<String, String> requestParams = new LinkedHashMap<String, String>();

            String UrlRest = url_Common + "/app/travel/savelocation";
            String entity = CookieUtil.getPreferenceValue(this, CookieUtil.EntityKeys.entityKey, CookieUtil.EntityKeys.entityKey, Context.MODE_MULTI_PROCESS);
            Map<String, String> tokenMap = CookieUtil.getTwoValues(this, CookieUtil.LoginKeys.loginKey, CookieUtil.LoginKeys.tokenKey, CookieUtil.LoginKeys.docEmpKey, Context.MODE_MULTI_PROCESS);
            try {
                String token = URLEncoder.encode(tokenMap.get("token"), "utf-8");
                UrlRest += "?token=" + token;
                requestParams.put("entity", URLEncoder.encode(entity, "utf-8"));
                requestParams.put("docemp", URLEncoder.encode(tokenMap.get("docemp"), "utf-8"));

                // The parameter order follows insertion, because LinkedHashMap keeps it. An empty
                // lineno is sent after Copy.
                requestParams.put("lineno", lineno);
                requestParams.put("reqid", reqid);
                requestParams.put("fromlocation", fromlocid);
                requestParams.put("tolocation", tolocid);
                requestParams.put("fromdate", startDate);
                requestParams.put("todate", endDate);
                requestParams.put("days", days);
                requestParams.put("nights", nights);
                requestParams.put("comments", comment);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.i("tag", "requestParams==" + requestParams);
            requester.saveLocation(handler, requestParams, UrlRest, this);

        } else {
            // Only empty days or nights fields are marked with the read_stroke background. Missing
            // locations or dates skip the request without any visual mark.
            if (TextUtils.isEmpty(days)) {
                daysEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            if (TextUtils.isEmpty(nights)) {
                nightsEdit.setBackgroundResource(R.drawable.read_stroke);
            }
        }

    }

    /**
     * Sends a local broadcast carrying curModel and the NEWADD flag to receivers inside this app
     * process.
     */
    public void sendBroadcastAction(String action) {
        // 发送广播,新增或更新盘头
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction(action);
        bundle.putSerializable("model", curModel);
        bundle.putBoolean("NEWADD", newAdd);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Passes on the server-returned from and to dates under the action "ActivityLocationDetail".
     */
    public void broadcastDates() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        intent.setAction("ActivityLocationDetail");
        bundle.putString("fromdate", fromdate);
        bundle.putString("todate", todate);
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void setClickListeners() {
        // The date views stop firing clicks when applyEditableState disables them. The location
        // views are never disabled there.
        fromLocView.setOnClickListener(this);
        toLocView.setOnClickListener(this);
        sdateView.setOnClickListener(this);
        edateView.setOnClickListener(this);

    }

    // 绑定模型数据到表单上
    public void bindModel() {
        // Copies the model's location ids and descriptions into the fields that requestSave and
        // fillModelFromFields read later.
        fromlocid = curModel.getFromlocid();
        tolocid = curModel.getTolocid();
        fromlocdesc = curModel.getFromlocdesc();
        tolocdesc = curModel.getTolocdesc();
        fromLocView.setText("[" + fromlocid + "]" + fromlocdesc);

        toLocView.setText("[" + tolocid + "]" + tolocdesc);

        // Stored dates are turned into the display format. Later conversions with
        // formatDateByIndex expect that format.
        sdateView.setText(AppUtils.formatDateByIndexOrDefault(this, curModel.getSdate(), dateFormat));

        edateView.setText(AppUtils.formatDateByIndexOrDefault(this, curModel.getEdate(), dateFormat));

        daysEdit.setText(curModel.getDays());
        nightsEdit.setText(curModel.getNigths());

        notesEdit.setText(curModel.getComments());
    }

    /**
     * Depends on initViews having run, because it enables or disables the five input views by the
     * editor flag.
     */
    public void applyEditableState() {
        sdateView.setEnabled(editor);
        edateView.setEnabled(editor);
        daysEdit.setEnabled(editor);
        nightsEdit.setEnabled(editor);
        notesEdit.setEnabled(editor);
    }

    // 跳转到location选择界面！！！
    public void startLocationFinder(int requestCode) {
        // The finder returns its choice as a "location" extra, which onActivityResult reads using
        // the same requestCode.
        Intent intent = new Intent(this, ActivityFinderLocation.class);
        startActivityForResult(intent, requestCode);
    }


    /**
     * which is the value passed to the CalendarDialog constructor in onClick: 1 for the start
     * date, anything else for the end date. The picked date is shown, then compared with the other
     * view's date to refill days and nights.
     */
    @Override
    public void onConfirm(String startDate, String endDate, int which) {

        String startDateYMD;
        String endDateYMD;
        String originalSdate;
        String originalEdate;
        String tempDate;

        // 1为开始日期，其他为结束日期
        if (which == 1) {
            // The dialog date goes through formatDateCompact first, then
            // formatDateByIndexOrDefault for display.
            startDateYMD = AppUtils.formatDateByIndexOrDefault(this,
                    AppUtils.formatDateCompact(this, startDate), dateFormat);
            sdateView.setText(startDateYMD);
            endDateYMD = edateView.getText()
                    .toString();

            tempDate = AppUtils.formatDateByIndex(this, startDateYMD,dateFormat);

            originalEdate = AppUtils.formatDateByIndex(this, endDateYMD,dateFormat);

            boolean isDateValid = tempDate.compareTo(originalEdate) <= 0;
            if (isDateValid) {
                // 调用工具类方法计算天数
                String sdateDash = AppUtils.formatDateDash(this, tempDate);
                String edateDash = AppUtils.formatDateDash(this, originalEdate);
                try {
                    long days = CommonUtils.getDaysBetweenStrict(sdateDash, edateDash);
                    // A new leg with no prior counts both ends; a leg after a prior one does not.
                    // Dates four days apart give 5 days and 4 nights without a prior leg, or 4
                    // days and 3 nights with one.
                    if (priorModel == null) {
                        daysEdit.setText( String.valueOf(days + 1));
                    } else {
                        daysEdit.setText(String.valueOf(days));
                    }
                    nightsEdit.setText( String.valueOf((priorModel == null) ? days : ((days > 1) ? days - 1 : 0)));
                } catch (java.text.ParseException e) {
                    edateView.setText(startDateYMD);
                    daysEdit.setText( "0");
                    nightsEdit.setText(  "0");
                }

            } else {
                // A start picked after the current end moves the end to match and resets days and
                // nights to "0".
                edateView.setText(startDateYMD);
                daysEdit.setText( "0");
                nightsEdit.setText( "0");
            }

        } else {

            // In this branch startDateYMD holds the picked end date in display format.
            startDateYMD = AppUtils.formatDateByIndexOrDefault(this,
                    AppUtils.formatDateCompact(this, endDate), dateFormat);
            edateView.setText(startDateYMD);
            originalSdate = sdateView.getText()
                    .toString();

            tempDate = AppUtils.formatDateByIndex(this, originalSdate,dateFormat);

            originalEdate = AppUtils.formatDateByIndex(this, startDateYMD, dateFormat);
            boolean isDateValid = tempDate.compareTo(originalEdate) <= 0;
            if (isDateValid) {
                // 调用工具类方法计算天数
                String sdateDash = AppUtils.formatDateDash(this, tempDate);
                String edateDash = AppUtils.formatDateDash(this, originalEdate);
                try {
                    long days =  CommonUtils.getDaysBetweenStrict(sdateDash, edateDash);
                    if (priorModel == null) {
                        daysEdit.setText( String.valueOf(days + 1));
                    } else {
                        daysEdit.setText( String.valueOf(days));
                    }
                    nightsEdit.setText(String.valueOf((priorModel == null) ? days : ((days > 1) ? days - 1 : 0)));
                } catch (java.text.ParseException e) {
                    sdateView.setText(startDateYMD);
                    daysEdit.setText( "0");
                    nightsEdit.setText( "0");
                }

            } else {
                // An end picked before the current start moves the start to match, with days and
                // nights reset to "0".
                sdateView.setText(startDateYMD);
                daysEdit.setText("0");
                nightsEdit.setText( "0");
            }


        }

    }

    @Override
    protected void setupNavBar(NavBarLayout navBar) {
        // Stores navBar, which readIntent uses for setActionText, so this must run before
        // readIntent.
        this.navBar = navBar;
        navBar.setTitle(R.string.pur_location);
        navBar.setHomeAsUp(this);
    }

    @Override
    protected void onBroadcastReceived(String action, int type, Bundle data) {
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked. A missing Intent or a missing "location" extra leaves
        // the current selection unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == fromRequestCode) {
            if (data == null) {
                return;
            }
            ModelTravelLocation selectedLocation = (ModelTravelLocation) data.getExtras().
                    getSerializable("location");

            if (selectedLocation == null) {
                return;
            }

            // The finder result provides the id and description through getLocationid and
            // getLocationdesc, which then fill the from-location fields.
            fromlocid = selectedLocation.getLocationid();
            fromlocdesc = selectedLocation.getLocationdesc();
            fromLocView.setText("[" + fromlocid + "]" + fromlocdesc);


        } else if (requestCode == toRequestCode) {
            if (data == null) {
                return;
            }
            ModelTravelLocation selectedLocation = (ModelTravelLocation) data.getExtras()
                    .getSerializable("location");
            if (selectedLocation == null) {
                return;
            }

            tolocid = selectedLocation.getLocationid();
            tolocdesc = selectedLocation.getLocationdesc();
            toLocView.setText("[" + tolocid + "]" + tolocdesc);
        }

    }

    @Override
    public void onClick(View view) {
        // Every branch is blocked while requester disallows calls, so a pending request cannot be
        // followed by new selections.
        switch (view.getId()) {
            case R.id.tv_fromlocid: {
                if (!requester.isCallAllowed())
                    return;
                startLocationFinder(fromRequestCode);
                break;
            }
            case R.id.tv_tolocid: {
                if (!requester.isCallAllowed())
                    return;
                startLocationFinder(toRequestCode);
                break;
            }
            case R.id.tv_sdate: {
                if (!requester.isCallAllowed())
                    return;
                // 转换开始日期格式，传递给日历控件作为默认显示日期
                String curdate = AppUtils.formatDateByIndex(this,sdateView.getText().toString(), dateFormat);
                curdate = AppUtils.formatDateDash(this, curdate);
                CalendarDialog dialog = new CalendarDialog(this, ActivityLocationDetail.this, 1, false);
                dialog.setSingleDate(curdate);
                dialog.show();
                break;
            }
            case R.id.tv_edate: {
                if (!requester.isCallAllowed())
                    return;
                // 转换结束日期格式，传递给日历控件作为默认显示日期
                String curdate = AppUtils.formatDateByIndex(this,edateView.getText().toString(), dateFormat);
                curdate = AppUtils.formatDateDash(this, curdate);

                // The 2 passed here sends the pick into the end-date branch of onConfirm.
                CalendarDialog dialog = new CalendarDialog(this, ActivityLocationDetail.this, 2, false);
                dialog.setSingleDate(curdate);
                dialog.show();
                break;
            }
        }
    }

    /**
     * The tile's tag is a SpinnerPopType whose markId selects Delete (2) or Copy (9).
     */
    public TileBar.OnTileClickListener bottomListener = new TileBar.OnTileClickListener() {

        @Override
        public void onTileClick(View view) {
            SpinnerPopType item = (SpinnerPopType) view.getTag();
            switch (item.getMarkId()) {
                // 删除
                case 2:
                    requestDelete();
                    break;
                // 拷贝
                case 9:
                    //copy时是新增，所以清空lineno
                    lineno = "";
                    // The form and curModel are kept. Only the key is cleared, so the next save
                    // sends an empty lineno, and NEWADD goes out true. After that save,
                    // fillModelFromFields overwrites the same curModel object.
                    newAdd = true;
                    //盘尾的底部按钮编辑状态下的删除与拷贝按钮移除
                    bottomLayout.removeAllViews();
                    break;
            }

        }
    };

}
