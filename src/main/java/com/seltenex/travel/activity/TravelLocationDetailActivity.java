/*
 * Displays one travel location line for viewing, adding or editing, and posts save or delete
 * requests for it. start() passes the line, the previous line and an edit flag as extras. initData
 * reads preferences and those extras before populateFields fills the form, so location must be set
 * before any form code runs. The location pickers return through onActivityResult and write
 * straight into location. The range picker returns through onConfirm and fills days and nights,
 * and the bottom bar's buttons call submit. A response of "0" or "2" sends TRAVELLOCATION_REFRESH
 * as a local broadcast and closes the screen.
 */
package com.seltenex.travel.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;

import com.jakewharton.rxbinding.view.RxView;
import com.seltenex.R;
import com.seltenex.activity.expense.EditTextStyler;
import com.seltenex.activity.expense.SpinnerPopType;
import com.seltenex.calendialog.CalendarDialog;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.tool.bottombar.ButtonBar;
import com.seltenex.tool.dialog.PromptDialog;
import com.seltenex.travel.ActivityFinderLocation;
import com.seltenex.travel.ModelTravelLocation;
import com.seltenex.travel.model.TravelLocationModel;
import com.seltenex.view.base.BaseActivity;
import com.seltenex.view.base.NavBarLayout;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 旅行位置明细详情页
 *
 * 支持新增和编辑两种模式，包含：
 * - 起始/目的地选择（通过 ActivityFinderLocation）
 * - 日期范围选择（CalendarDialog）
 * - 天数/晚数/备注输入
 * - 复制功能
 */
public class TravelLocationDetailActivity extends BaseActivity implements CalendarDialog.ConfirmListener, NetCallBack {

    protected EditText daysEdit;
    protected EditText nightsEdit;
    protected EditText notesEdit;
    protected TextView fromLocationText;
    protected TextView toLocationText;
    protected TextView startDateText;
    protected TextView endDateText;
    protected LinearLayout bottomButtonLayout;
    protected ButtonBar bottomBar;
    /**
     * The line being edited. Picker results write its from and to ids in place and submit reads
     * them, while dates, days, nights and notes are read from the views at submit time.
     */
    protected TravelLocationModel location;
    /**
     * The line before this one. It is used only when adding a new line, to prefill the origin and
     * dates.
     */
    protected TravelLocationModel previousLocation;
    /**
     * Date format from the config preferences. It formats dates for display and converts displayed
     * text back before sending or preselecting the picker.
     */
    protected String dateFormat;
    /**
     * When false, every input is disabled and no bottom buttons are added, giving a read-only
     * view.
     */
    protected boolean isEditMode;

    /**
     * These codes tell onActivityResult which label and which end of the route to fill; openFinder
     * passes them through unchanged.
     */
    protected int fromRequestCode = 100;
    protected int toRequestCode = 101;

    @Override
    protected boolean needsReceiver() {
        return false;
    }

    @Override
    protected void registerFilters(IntentFilter filter) {
    }

    @Override
    protected void initViews() {
        fromLocationText = (TextView) findViewById(R.id.tv_fromlocid);
        toLocationText = (TextView) findViewById(R.id.tv_tolocid);
        startDateText = (TextView) findViewById(R.id.tv_sdate);
        endDateText = (TextView) findViewById(R.id.tv_edate);
        daysEdit = (EditText) findViewById(R.id.et_days);
        nightsEdit = (EditText) findViewById(R.id.et_nigths);
        notesEdit = (EditText) findViewById(R.id.et_notes);
        bottomButtonLayout = (LinearLayout) findViewById(R.id.ll_bottombutton);
        bindClicks();
        bindLabels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.travel_locationdetail_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        init();
        populateFields();
    }

    @Override
    protected void releaseResources() {
    }

    @Override
    protected void setupNavBar(NavBarLayout navBarLayout) {
        this.navBar = navBarLayout;
        navBarLayout.setHomeAsUp(this);
        navBarLayout.setTitle(R.string.locations);
    }

    @Override
    protected void onBroadcastReceived(String action, int mark, Bundle bundle) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == fromRequestCode) {
            // 选择出发地回调
            if (data == null) return;
            // Picking the same id as the current one leaves location and the label unchanged, but
            // the red outline that submit may have set is still cleared below. The label shows the
            // description as-is when it already contains "[", otherwise "[id] desc"; for example,
            // id SHA and description Shanghai give "[SHA] Shanghai".
            ModelTravelLocation mtl = (ModelTravelLocation) data.getExtras().getSerializable("location");
            if (mtl == null) return;
            if (!TextUtils.equals(location.getFromlocid(), mtl.getLocationid())) {
                location.setFromlocid(mtl.getLocationid());
                location.setFromlocdesc(mtl.getLocationdesc());
                if (mtl.getLocationdesc().contains("[")) {
                    fromLocationText.setText(mtl.getLocationdesc());
                } else {
                    fromLocationText.setText("[" + mtl.getLocationid() + "] " + mtl.getLocationdesc());
                }
            }
            fromLocationText.setBackgroundResource(0);
        } else if (requestCode == toRequestCode) {
            // 选择目的地回调
            if (data == null) return;
            // Same steps as the origin branch, applied to the destination fields.
            ModelTravelLocation mtl = (ModelTravelLocation) data.getExtras().getSerializable("location");
            if (mtl == null) return;
            if (!TextUtils.equals(location.getTolocid(), mtl.getLocationid())) {
                location.setTolocid(mtl.getLocationid());
                location.setTolocdesc(mtl.getLocationdesc());
                if (mtl.getLocationdesc().contains("[")) {
                    toLocationText.setText(mtl.getLocationdesc());
                } else {
                    toLocationText.setText("[" + mtl.getLocationid() + "] " + mtl.getLocationdesc());
                }
            }
            toLocationText.setBackgroundResource(0);
        }
    }

    @Override
    public void onNetCallBack(String method, String response, JSONObject json) {
        // Save and delete share this handler. Any other response, or an error, leaves the screen
        // open with the form as entered.
        if (TextUtils.equals("0", response) || TextUtils.equals("2", response)) {
            // 通知列表刷新并关闭页面
            sendLocalBroadcast("TRAVELLOCATION_REFRESH", 0, null);
            finish();
        }
    }

    @Override
    public void onNetCallBackError(String method, String errCode, Object errMsg) {
    }

    /**
     * 打开旅行位置搜索页面
     *
     * @param requestCode 请求码：100=出发地, 101=目的地
     */
    public void openFinder(int requestCode) {
        Intent intent = new Intent(this, ActivityFinderLocation.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * CalendarDialog 回调：用户选择日期范围后更新显示
     */
    @Override
    public void onConfirm(String startDate, String endDate, int calendarType) {
        // Only type 1 is handled, which is the type showDatePicker creates. Days counts both ends
        // and nights the gap: if getDaysBetween returns 3, days becomes 4 and nights 3. A result
        // of 0 gives 1 and 0, the same defaults populateFields uses.
        if (calendarType == 1) {
            long days = CommonUtils.getDaysBetween(startDate, endDate);
            startDate = AppUtils.formatDateCompact(this, startDate);
            endDate = AppUtils.formatDateCompact(this, endDate);
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, startDate, dateFormat));
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, endDate, dateFormat));
            daysEdit.setText((days + 1) + "");
            nightsEdit.setText(days + "");
        }
    }

    /**
     * 从 Intent 中读取位置数据、上一条位置和是否可编辑标志
     */
    private void readIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // These keys must match the ones written in start().
            location = (TravelLocationModel) intent.getSerializableExtra("data");
            previousLocation = (TravelLocationModel) intent.getSerializableExtra("previous");
            isEditMode = intent.getBooleanExtra("isEdit", false);
        }
    }

    private void init() {
        SharedPreferences sharedPreferences = this.getSharedPreferences("config", Context.MODE_MULTI_PROCESS);
        // An unset preference yields an empty format string, which is passed unchanged to every
        // date formatting call.
        dateFormat = sharedPreferences.getString("dateformat", "");
        // The bar is created here, but its buttons are added only later by updateBottomButtons,
        // once isEditMode and lineno are known.
        bottomBar = new ButtonBar(this, bottomButtonLayout);
        bottomBar.setListener(buttonListener);
        readIntentData();
    }

    /**
     * 填充表单数据，区分编辑模式和新增模式
     *
     * - 编辑模式（lineno 不为空）：显示已有数据
     * - 新增且有 previousLocation：自动填充起点为上一行的目的地
     * - 新增且无 previousLocation：显示已有出发地，日期默认为当天
     */
    private void populateFields() {
        // A non-empty lineno always wins, so an existing line is shown even when previousLocation
        // is also given. The prefill branch runs only with an empty lineno and a previous line,
        // making this line start where the previous one ended: origin is the previous destination,
        // start and end dates are the previous end date, days 1 and nights 0. With neither, only
        // an origin already set on location is shown, and both dates default to today.
        if (!TextUtils.isEmpty(location.getLineno()) || previousLocation != null) {
            if (TextUtils.isEmpty(location.getLineno()) && previousLocation != null) {
                // 新增模式：用上一位置的目的地作为当前起点
                if (previousLocation.getTolocdesc().contains("[")) {
                    fromLocationText.setText(previousLocation.getTolocdesc());
                } else {
                    fromLocationText.setText("[" + previousLocation.getTolocid() + "] " + previousLocation.getTolocdesc());
                }
                location.setFromlocid(previousLocation.getTolocid());
                startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, previousLocation.getEdate(), dateFormat));
                endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, previousLocation.getEdate(), dateFormat));
                daysEdit.setText("1");
                nightsEdit.setText("0");
            } else if (!TextUtils.isEmpty(location.getLineno())) {
                // 编辑模式：显示已有数据
                if (location.getFromlocdesc().contains("[")) {
                    fromLocationText.setText(location.getFromlocdesc());
                } else {
                    fromLocationText.setText("[" + location.getFromlocid() + "] " + location.getFromlocdesc());
                }
                if (location.getTolocdesc().contains("[")) {
                    toLocationText.setText(location.getTolocdesc());
                } else {
                    toLocationText.setText("[" + location.getTolocid() + "] " + location.getTolocdesc());
                }
                startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, location.getSdate(), dateFormat));
                endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, location.getEdate(), dateFormat));
                daysEdit.setText(location.getDays());
                nightsEdit.setText(location.getNigths());
                notesEdit.setText(location.getComments());
            }
        } else {
            // 新增模式：显示已有出发地，日期默认为当天
            if (!TextUtils.isEmpty(location.getFromlocid())) {
                if (location.getFromlocdesc().contains("[")) {
                    fromLocationText.setText(location.getFromlocdesc());
                } else {
                    fromLocationText.setText("[" + location.getFromlocid() + "] " + location.getFromlocdesc());
                }
            }
            startDateText.setText(AppUtils.formatDateByIndexOrDefault(this, getTodayDate(), dateFormat));
            endDateText.setText(AppUtils.formatDateByIndexOrDefault(this, getTodayDate(), dateFormat));
            daysEdit.setText("1");
            nightsEdit.setText("0");
        }

        // Buttons and the enabled state are applied after the fields in all three branches.
        updateBottomButtons();
        setFieldsEnabled();
    }

    private void bindLabels() {
        ResourceCache r = ResourceCache.getInstance(this);
        TextView fromLocId = (TextView) findViewById(R.id.tv_fromlocidres);
        TextView toLocId = (TextView) findViewById(R.id.tv_tolocidres);
        TextView period = (TextView) findViewById(R.id.tv_periodres);
        TextView days = (TextView) findViewById(R.id.tv_daysres);
        TextView nights = (TextView) findViewById(R.id.tv_nigthsres);
        TextView notes = (TextView) findViewById(R.id.expense_open_notes);
        fromLocId.setText(r.getString(R.string.from));
        toLocId.setText(r.getString(R.string.To));
        period.setText(r.getString(R.string.ts_period));
        days.setText(r.getString(R.string.travellingdays));
        nights.setText(r.getString(R.string.nights));
        notes.setText(r.getString(R.string.Comments));
        notesEdit.setHint(r.getString(R.string.Comments));
    }

    private void bindClicks() {
        // throttleFirst ignores further taps within one second of the first, so a double tap opens
        // a single finder or picker.
        RxView.clicks(fromLocationText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(fromRequestCode);
            }
        });
        RxView.clicks(toLocationText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                openFinder(toRequestCode);
            }
        });
        RxView.clicks(startDateText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                showDatePicker();
            }
        });
        // Both date labels open the same range dialog, which sets start and end together.
        RxView.clicks(endDateText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Action1<Void>() {
            @Override
            public void call(Void v) {
                showDatePicker();
            }
        });
    }

    /**
     * 构建提交参数并发送到服务器
     * actionType: 2=删除位置, 23=保存位置
     */
    private void submit(int actionType) {
        // Delete sends only entity, reqid and lineno; save adds the route, dates, days, nights and
        // comments. A null reqid, lineno or location id is sent as an empty string. Empty required
        // fields get a red outline, but the request is sent either way.
        String entityKey = CookieUtil.EntityKeys.entityKey;
        String entity = CookieUtil.getPreferenceValue(this, entityKey, entityKey, Context.MODE_MULTI_PROCESS);
        String url = "";
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("entity", entity);
        params.put("reqid", location.getReqid() == null ? "" : location.getReqid());
        params.put("lineno", location.getLineno() == null ? "" : location.getLineno());

        if (actionType == 2) {
            // 删除位置
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/travel/deletelocation");
        } else if (actionType == 23) {
            // 保存位置
            url = ServerUrlBuilder.getInstance().buildUrlForDocempFlag(false, this, "/app/travel/savelocation");
            // 提交前标记空字段
            new EditTextStyler().attach(daysEdit, R.drawable.taiji_bg);
            new EditTextStyler().attach(nightsEdit, R.drawable.taiji_bg);
            if (TextUtils.isEmpty(location.getFromlocid())) {
                fromLocationText.setBackgroundResource(R.drawable.read_stroke);
            }
            if (TextUtils.isEmpty(location.getTolocid())) {
                toLocationText.setBackgroundResource(R.drawable.read_stroke);
            }
            if (TextUtils.isEmpty(daysEdit.getText().toString())) {
                daysEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            if (TextUtils.isEmpty(nightsEdit.getText().toString())) {
                nightsEdit.setBackgroundResource(R.drawable.read_stroke);
            }
            // Dates are taken from the displayed text and converted back through dateFormat, not
            // read from location.
            String sdate = startDateText.getText().toString();
            sdate = AppUtils.formatDateByIndex(this, sdate, dateFormat);
            String edate = endDateText.getText().toString();
            edate = AppUtils.formatDateByIndex(this, edate, dateFormat);

            params.put("fromlocation", location.getFromlocid() == null ? "" : location.getFromlocid());
            params.put("tolocation", location.getTolocid() == null ? "" : location.getTolocid());
            params.put("fromdate", sdate);
            params.put("todate", edate);
            params.put("days", daysEdit.getText().toString() == null ? "1" : daysEdit.getText().toString());
            params.put("nights", nightsEdit.getText().toString() == null ? "" : nightsEdit.getText().toString());
            params.put("comments", notesEdit.getText().toString() == null ? "" : notesEdit.getText().toString());
        }

        // The same callback, this activity, receives the response in onNetCallBack for both save
        // and delete.
        EasyRequest.getInstance().uploadFiles(url, RequestBuilder.create().setParams(params).tag("POST_SUCCESS").build(this), this, null);
    }

    private void showDatePicker() {
        String sdate = startDateText.getText().toString();
        String edate = endDateText.getText().toString();
        // The displayed dates are converted back with dateFormat and then to dashed form, so the
        // dialog opens with the range currently shown.
        sdate = AppUtils.formatDateByIndex(this, sdate, dateFormat);
        edate = AppUtils.formatDateByIndex(this, edate, dateFormat);
        sdate = AppUtils.formatDateDash(this, sdate);
        edate = AppUtils.formatDateDash(this, edate);
        CalendarDialog calendarDialog = new CalendarDialog(this, this, 1, true);
        calendarDialog.setSelectedRange(sdate, edate);
        calendarDialog.show();
    }

    /**
     * 动态更新底部按钮
     * 编辑模式：显示保存按钮
     * 已有 lineno 的记录：额外显示删除和复制按钮
     * 新增模式：无删除/复制按钮
     */
    private void updateBottomButtons() {
        // Clearing first means a rebuild after copy replaces the buttons instead of appending
        // duplicates.
        bottomButtonLayout.removeAllViews();
        if (isEditMode) {
            // Save (mark 23) appears for every editable line. Delete (2) and copy (9) appear only
            // when the line already has a lineno.
            bottomBar.addButton(R.string.done, 23, R.drawable.button_save);
            if (!TextUtils.isEmpty(location.getLineno())) {
                bottomBar.addButton(R.string.delete, 2, R.drawable.button_delete);
                bottomBar.addButton(R.string.copy, 9, R.drawable.button_copy);
            }
        }
    }

    /**
     * 根据编辑模式启用/禁用所有输入字段
     */
    private void setFieldsEnabled() {
        // The same flag drives the buttons in updateBottomButtons, so inputs and actions are
        // enabled or disabled together.
        boolean enabled = isEditMode;
        fromLocationText.setEnabled(enabled);
        toLocationText.setEnabled(enabled);
        startDateText.setEnabled(enabled);
        endDateText.setEnabled(enabled);
        daysEdit.setEnabled(enabled);
        nightsEdit.setEnabled(enabled);
        notesEdit.setEnabled(enabled);
    }

    private String getTodayDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, hence the +1. Month and day are zero-padded, so month 3,
        // day 7 yields the year followed by "0307", eight digits for a four-digit year.
        return year + formatTwoDigits(month) + formatTwoDigits(day);
    }

    private String formatTwoDigits(int n) {
        return String.format("%02d", n);
    }

    /**
     * The three extra keys must match those read in readIntentData; prevLocation may be null when
     * there is no earlier line.
     */
    public static void start(Context context, TravelLocationModel location, TravelLocationModel prevLocation, boolean isEdit) {
        Intent intent = new Intent(context, TravelLocationDetailActivity.class);
        intent.putExtra("data", location);
        intent.putExtra("previous", prevLocation);
        intent.putExtra("isEdit", isEdit);
        context.startActivity(intent);
    }

    public ButtonBar.OnButtonClickListener buttonListener = new ButtonBar.OnButtonClickListener() {
        @Override
        public void onButtonClick(View view) {
            // The mark ids handled here are the ones passed to addButton in updateBottomButtons.
            // Delete asks for confirmation first, while save submits at once.
            int markType = ((SpinnerPopType) view.getTag()).getMarkId();
            switch (markType) {
                case 2:
                    PromptDialog.getInstance().showYesNoDialog(TravelLocationDetailActivity.this,
                            R.string.Message, R.string.tip_delete_cash,
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    submit(2);
                                    PromptDialog.getInstance().dismiss();
                                }
                            }, null, false);
                    break;
                case 9:
                    // 复制功能：清空 lineno，保留其他字段用于新增
                    location.setLineno("");
                    updateBottomButtons();
                    break;
                case 23:
                    submit(23);
                    break;
            }
        }
    };
}
