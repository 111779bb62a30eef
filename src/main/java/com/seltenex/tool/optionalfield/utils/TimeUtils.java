/*
 * Shows a labeled date or time for one optional field: model type "3" is a date and type "4" is a
 * time. Dates are kept as yyyyMMdd and displayed through AppUtils with the base dateFormat; times
 * are kept as HHmm followed by "0000" and displayed as HH:mm. Tapping the row opens a date or time
 * picker, seeded from the shown text or from the current date or time. The picker callbacks write
 * the choice into the text view, the model and the stored list through applyDate or applyTime.
 * handleResult applies a value sent back under request code 273 instead. The tap handler sets
 * viewId and the picked fields before opening a dialog, and the callbacks depend on those values.
 */
package com.seltenex.tool.optionalfield.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltenex.R;
import com.seltenex.activity.expense.OptionalfieldsModel;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.CookieUtil;
import com.seltenex.tool.PermissionUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TimeUtils extends ViewController {

    /**
     * Date picker fields; month is zero-based, as DatePickerDialog expects.
     */
    private int year;
    private int month;
    private int day;
    private OptionalfieldsModel model;
    private boolean requireSigning;
    /**
     * Formatted date last shown in the text view.
     */
    private String displayValue;
    /**
     * Id of the text view whose row was last tapped; applyDate and applyTime look the view up by
     * it.
     */
    private int viewId;
    private int hour;
    private int minute;

    /**
     * Builds a yyyyMMdd string, adding 1 to the zero-based month; monthOfYear 2 with day 5 gives
     * the suffix "0305".
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            TimeUtils.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;

            String dataStr = String.valueOf(TimeUtils.this.year) + twoDigits(month + 1) + twoDigits(day);
            try {
                // Any exception from applyDate is swallowed, so the dialog closes without
                // reporting it.
                applyDate(dataStr);
            } catch (Exception ex) {
            }
        }
    };

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        public void onTimeSet(TimePicker view, int hour, int minute) {
            TimeUtils.this.hour = hour;
            TimeUtils.this.minute = minute;

            try {
                applyTime();
            } catch (Exception ex) {
            }
        }
    };

    private void applyDate(String dateStr) {
        // The view shows the formatted date while the model keeps the raw yyyyMMdd string.
        displayValue = AppUtils.formatDateByIndexOrDefault(getContext(), dateStr, dateFormat);
        TextView dataTxv = (TextView) this.findViewById(viewId);
        dataTxv.setText(displayValue);
        dataTxv.setBackgroundResource(R.color.White);
        model.setValuedesc(dateStr);
        model.setValue(dateStr);
        // Uses the list held from the last load instead of reloading it, and skips the save when
        // that list is null or empty.
        if(optionalFields != null && optionalFields.size() > 0){
            for(OptionalfieldsModel model1 : optionalFields){
                if(model1.getView_id() == model.getView_id()){
                    model1.setValue(model.getValue());
                    model1.setValuedesc(model.getValuedesc());
                }
            }
            PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        }
    }

    private void applyTime() {
        TextView dataTxv = (TextView) this.findViewById(viewId);
        // Hour 9 and minute 5 give "09050000", which is shown as "09:05".
        String dataStr = twoDigits(hour) + twoDigits(minute) + "0000";
        String str = dataStr.substring(0, 2) + ":" + dataStr.substring(2, 4);
        dataTxv.setText(str);
        dataTxv.setBackgroundResource(R.color.White);
        model.setValuedesc(dataStr);
        model.setValue(dataStr);
        if(!cacheEnabled){
            return;
        }
        optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        if(optionalFields != null && optionalFields.size() > 0){
            for(OptionalfieldsModel model1 : optionalFields){
                if(model1.getView_id() == model.getView_id()){
                    model1.setValue(model.getValue());
                    model1.setValuedesc(model.getValuedesc());
                }
            }
            PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
        }
    }

    /**
     * The parses below read year, month and day from fixed positions, so the date must be in
     * yyyyMMdd form.
     */
    private void initDatePicker(String dataStr) {

        String date = "";
        // Empty text means no date has been chosen yet, so the picker starts at today; otherwise
        // the shown text is converted back through AppUtils.
        if (dataStr.equals("")) {
            date = getToday();
        } else {
            date = AppUtils.formatDateByIndex(getContext(), dataStr, dateFormat);
        }

        year = Integer.parseInt(date.substring(0, 4));
        // Subtracts 1 to turn the stored month into the zero-based month the picker uses.
        month = Integer.parseInt(date.substring(4, 6)) - 1;
        day = Integer.parseInt(date.substring(6, 8));
        showDatePicker();
    }

    /**
     * Today's date as yyyyMMdd, using the default time zone.
     */
    private String getToday() {
        // 根据yyyyMMdd格式，返回当前系统日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        long curTime = System.currentTimeMillis();
        Date curDate = new Date(curTime);
        return sdf.format(curDate);
    }

    /**
     * Pads to at least two digits, so 5 gives "05" and 12 stays "12".
     */
    private String twoDigits(int n) {
        // 返回2位的数字字符串
        return String.format("%02d", Integer.valueOf(n));
    }

    private void showDatePicker() {
        long curTime = System.currentTimeMillis();
        // Opens with the fields set just before the call; dateSetListener receives the choice.
        Dialog dlg = new DatePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, dateSetListener, this.year, this.month, this.day);

        // A touch outside the dialog does not dismiss it.
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }

    public TimeUtils(Context context, OptionalfieldsModel optionalfieldsModel, boolean enabled, boolean requireSigning, boolean isCache) {
        super(context, optionalfieldsModel, isCache);
        this.model = optionalfieldsModel;
        this.enabled = enabled;
        this.requireSigning = requireSigning;
    }

    /**
     * Does nothing for other request codes or a null intent. The model is updated before the
     * display, and viewId must be the id initView assigned.
     */
    public void handleResult(int requstCode, Intent data, int viewId) {
        if (273 == requstCode) {
            if(data == null){
                return;
            }
            // Expects the returned intent's extras to hold a serialized model under the key
            // "OptionalfieldsModel".
            OptionalfieldsModel optionalfieldsModel = (OptionalfieldsModel) data.getExtras().getSerializable("OptionalfieldsModel");
            model.setValue(optionalfieldsModel.getValue());
            model.setValuedesc(optionalfieldsModel.getValuedesc());
            model.setValueset("1");
            if (requireSigning) {
                model.setSigning("1");
            }
            TextView tv_time = (TextView) findViewById(viewId);
            ImageView iv_finder = (ImageView) findViewById(viewId+4000);
            // The display format is chosen from the returned model's type, not the held model's,
            // and an empty value leaves the text unchanged.
            if ("3".equals(optionalfieldsModel.getType())) {
                if (!TextUtils.isEmpty(optionalfieldsModel.getValue())) {
                    String time = AppUtils.formatDateByIndexOrDefault(getContext(), optionalfieldsModel.getValue(), dateFormat);
                    tv_time.setText(time);
                    tv_time.setBackgroundResource(R.color.White);
                }
            } else if ("4".equals(optionalfieldsModel.getType())) {
                if (!TextUtils.isEmpty(optionalfieldsModel.getValue())) {
                    // The first four characters become HH:mm, so "14300000" shows as "14:30"; a
                    // value shorter than four characters throws.
                    String hhmm = optionalfieldsModel.getValue().substring(0, 2) + ":" + optionalfieldsModel.getValue().substring(2, 4);
                    tv_time.setText(hhmm);
                    tv_time.setBackgroundResource(R.color.White);
                }
            }
            if(!cacheEnabled){
                return;
            }
            optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
            if (optionalFields != null && optionalFields.size() > 0) {
                for(OptionalfieldsModel model1 : optionalFields){
                    if(model1.getView_id() == model.getView_id()){
                        model1.setValue(model.getValue());
                        model1.setValuedesc(model.getValuedesc());
                        // Unlike applyDate and applyTime, this path also records valueset "1" in
                        // the stored entry.
                        model1.setValueset("1");
                    }
                }
                PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
            }
        }
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.opf_time_layout, this);
        LinearLayout ll_layout = view.findViewById(R.id.ll_layout);
        LinearLayout ll_time = view.findViewById(R.id.ll_time);
        TextView tv_timeres = view.findViewById(R.id.tv_timeres);
        TextView tv_time = view.findViewById(R.id.tv_time);
        ImageView iv_finder = view.findViewById(R.id.iv_finder);
        addControlListener.onAddViewControl(view);
        // The text view takes the model's view id; that id is what gets stored in viewId and used
        // by the lookups in handleResult.
        tv_time.setId(model.getView_id());
        iv_finder.setId(model.getView_finderid());
        ll_layout.setId(model.getLayoutId());
        tv_timeres.setText(model.getOptfielddesc());
        initFindButton(model, enabled, iv_finder);
        // Fills the text from the stored value; other types, or an empty value, leave the text as
        // the layout has it.
        if ("3".equals(model.getType())) {
            if (!TextUtils.isEmpty(model.getValue())) {
                String time = AppUtils.formatDateByIndexOrDefault(context, model.getValue(), dateFormat);
                tv_time.setText(time);
            }
        } else if ("4".equals(model.getType())) {
            if (!TextUtils.isEmpty(model.getValue())) {
                String hhmm = model.getValue().substring(0, 2) + ":" + model.getValue().substring(2, 4);
                tv_time.setText(hhmm);
            }
        }
        if (enabled) {
            ll_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which view the picker callbacks must update.
                    viewId = tv_time.getId();
                    // The field counts as set on the tap itself, even if the picker is then
                    // dismissed without a choice.
                    model.setValueset("1");
                    if ("3".equals(model.getType())) {
                        initDatePicker(tv_time.getText().toString());
                    } else if ("4".equals(model.getType())) {
                        String dataStr = tv_time.getText().toString();
                        if (!TextUtils.isEmpty(dataStr)) {
                            // Drops the colon, so "14:30" becomes "1430".
                            dataStr = dataStr.split(":")[0] + dataStr.split(":")[1];
                        } else {
                            // With no time shown, the picker starts from
                            // CommonUtils.getTimeStamp(); its first four characters are read as
                            // hour and minute.
                            dataStr = CommonUtils.getTimeStamp();
                        }
                        hour = Integer.parseInt(dataStr.substring(0, 2));
                        minute = Integer.parseInt(dataStr.substring(2, 4));
                        // The last argument selects the 24-hour clock, matching the HH:mm display.
                        TimePickerDialog dlg = new TimePickerDialog(getContext(), AlertDialog.THEME_HOLO_LIGHT, timeSetListener, hour, minute, true);

                        dlg.show();
                    }
                    // This cache update records only valueset, at tap time and whether or not a
                    // value is then picked.
                    if(!cacheEnabled){
                        return;
                    }
                    optionalFields = PermissionUtils.loadList(context, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                    if (optionalFields != null && optionalFields.size() > 0) {
                        for(OptionalfieldsModel model1 : optionalFields){
                            if(model1.getView_id() == model.getView_id()){
                                model1.setValueset("1");
                            }
                        }
                        PermissionUtils.saveList(context, (ArrayList<OptionalfieldsModel>) optionalFields, CookieUtil.TimesheetTimeKeys.tsOpfCatcheNameKey);
                    }
                }
            });
        }
    }

}
