/*
 * A form field for offline entry that shows and edits either a date (type "3") or a time (type
 * "4") held in a DetailsModel. buildView inflates the layout, gives its views ids taken from the
 * model, shows the stored value and, when editing is allowed, opens a date or time picker on tap.
 * The picker callbacks write the choice into the text view found through targetViewId, into the
 * model's defdata and into the shared CusOfflineView.valueMap under the model's field. Dates are
 * stored as yyyyMMdd and times as HHmm followed by "0000".
 */
package com.seltenex.offline.tool;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltenex.R;
import com.seltenex.offline.model.DetailsModel;
import com.seltenex.offline.model.Sage300KeyCodeItem;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;

public class OfflineTimeUtils extends OfflineViewController {

    public OfflineTimeUtils(Context context, DetailsModel detailsModel, boolean enabled, boolean lookupEnabled, boolean iskeyin) {
        super(context, detailsModel, iskeyin);
        this.detailsModel = detailsModel;
        this.enabled = enabled;
        this.lookupEnabled = lookupEnabled;
    }

    /**
     * Pads to at least two digits, e.g. 7 becomes "07", so the concatenated date and time strings
     * keep fixed character positions.
     */
    private String formatTwoDigits(int n) {
        return String.format("%02d", n);
    }

    /**
     * The dialog opens on the year, month and day fields, which pickDate sets just before this
     * call; month is zero-based, as DatePickerDialog expects.
     */
    private void showDatePicker() {
        long currentTimeMillis = System.currentTimeMillis();
        DatePickerDialog pickerDialog = new DatePickerDialog(getContext(), DatePickerDialog.THEME_HOLO_LIGHT, dateSetListener, year, month, day);
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int monthOfYear, int dayOfMonth) {
            year = _year;
            month = monthOfYear;
            day = dayOfMonth;
            // The picker's month is zero-based, hence the +1: year 2024, month 0, day 5 gives
            // "20240105".
            String sage300Time = String.valueOf(year) + formatTwoDigits(month + 1) + formatTwoDigits(day);
            try {
                applyDate(sage300Time);

            } catch (Exception e) {

            }

        }

    };

    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int _minute) {
            // Kept in fields so applyTime can read them.
            hour = hourOfDay;
            minute = _minute;

            try {
                applyTime();
            } catch (Exception e) {

            }
        }
    };

    private void applyTime() {

        TextView timeView = (TextView) this.findViewById(targetViewId);
        // For 9:05 this gives "09050000", shown below as "09:05".
        String sage300Time = "" + formatTwoDigits(hour) + formatTwoDigits(minute) + "0000";
        String formatTime = sage300Time.substring(0, 2) + ":" + sage300Time.substring(2, 4);
        timeView.setText(formatTime);
        timeView.setBackgroundResource(R.color.White);
        detailsModel.setDefdata(sage300Time);
        CusOfflineView.valueMap.put(detailsModel.getField(), detailsModel.getDefdata());

    }

    private void applyDate(String sage300Time) {
        // The text shows the date in the inherited dateFormat, while the model and the shared map
        // keep the raw yyyyMMdd string.
        displayText = AppUtils.formatDateByIndexOrDefault(getContext(),
                sage300Time, dateFormat);
        TextView v = (TextView) this.findViewById(targetViewId);
        v.setText(displayText);
        v.setBackgroundResource(R.color.White);
        detailsModel.setDefdata(sage300Time);
        CusOfflineView.valueMap.put(detailsModel.getField(), detailsModel.getDefdata());
    }

    private DetailsModel detailsModel;
    /**
     * Set in the click handler before a picker opens, so the callbacks update the same view that
     * was tapped.
     */
    private int targetViewId;
    private String displayText;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private boolean lookupEnabled = false;

    public void buildView() {
        View view = LayoutInflater.from(context).inflate(R.layout.offline_time_layout, this);
        LinearLayout ll_layout = (LinearLayout) view.findViewById(R.id.ll_layout);
        LinearLayout ll_time = (LinearLayout) view.findViewById(R.id.ll_time);
        TextView tv_timeres = (TextView) view.findViewById(R.id.tv_timeres);
        TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
        ImageView iv_finder = (ImageView) view.findViewById(R.id.iv_finder);
        addViewListener.onAddViewControl(view);
        tv_time.setId(detailsModel.getView_id());
        iv_finder.setId(detailsModel.getView_finderid());
        ll_layout.setId(detailsModel.getLayoutId());
        // the clickable container's id is derived from the text view's id
        ll_time.setId(detailsModel.getView_id() + 4000);
        tv_timeres.setText(detailsModel.getFielddesc());
        // Registers the starting value, even an empty one, so the shared map has an entry for this
        // field as soon as the view is built.
        CusOfflineView.valueMap.put(detailsModel.getField(), detailsModel.getDefdata());
        bindLookupButton(detailsModel, enabled, iv_finder);
        if ("3".equals(detailsModel.getType())) {
            // Only values of at least four characters are shown; if formatting throws, the text
            // stays empty.
            if (!TextUtils.isEmpty(detailsModel.getDefdata()) && detailsModel.getDefdata().length() >= 4) {
                try {
                    tv_time.setText(AppUtils.formatDateByIndexOrDefault(context, detailsModel.getDefdata(), dateFormat));
                } catch (Exception e) {

                }
            }
        } else if ("4".equals(detailsModel.getType())) {
            if (!TextUtils.isEmpty(detailsModel.getDefdata()) && detailsModel.getDefdata().length() >= 4) {
                // A stored "14300000" is shown as "14:30".
                tv_time.setText(detailsModel.getDefdata().substring(0, 2) + ":" + detailsModel.getDefdata().substring(2, 4));
            }
        }

        // A click handler is attached only when the field is enabled and allowedit is "1"; an
        // enabled but non-editable field just gets a grey label.
        if (enabled && TextUtils.equals("1", detailsModel.getAllowedit())) {
            ll_time.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    targetViewId = tv_time.getId();
                    if ("3".equals(detailsModel.getType())) {
                        pickDate(tv_time.getText().toString());
                    } else if ("4".equals(detailsModel.getType())) {
                        // Turns the shown "14:30" back into "1430"; with no text, the first four
                        // characters of CommonUtils.getTimeStamp are read as hour and minute
                        // instead.
                        String defdata = tv_time.getText().toString();
                        if (!TextUtils.isEmpty(defdata))
                            defdata = defdata.split(":")[0] + defdata.split(":")[1];
                        else
                            defdata = CommonUtils.getTimeStamp();
                        hour = Integer.parseInt(defdata.substring(0, 2));
                        minute = Integer.parseInt(defdata.substring(2, 4));
                        TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
                                TimePickerDialog.THEME_HOLO_LIGHT, timeSetListener, hour, minute, true);
                        timePickerDialog.show();
                    }
                }
            });
        } else if (enabled) {
            tv_timeres.setTextColor(context.getResources().getColor(R.color.greay));
        }
    }

    private String getToday() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(new Date(System.currentTimeMillis()));
    }

    private void pickDate(String defdata) {
        String date = "";
        // An empty field starts the picker on today; otherwise the shown text is converted back,
        // and the result is read by position as yyyyMMdd.
        if (defdata.equals("")) {
            date = getToday();
        } else {
            date = AppUtils.formatDateByIndex(getContext(), defdata, dateFormat);
        }

        year = Integer.parseInt(date.substring(0, 4));
        // Made zero-based for the picker: "20240315" gives year 2024, month 2, day 15.
        month = Integer.parseInt(date.substring(4, 6)) - 1;
        day = Integer.parseInt(date.substring(6, 8));
        showDatePicker();
    }

    public void onKeyCodeItem(Sage300KeyCodeItem keyCodeItem) {
    }

    /**
     * Looks the views up by the ids buildView assigned, including the +4000 offset for the
     * container, so it works only after buildView; nothing changes unless allowedit is "1".
     */
    public void setViewEnabled(boolean enabled, DetailsModel detailsModel) {
        TextView tv_time = (TextView) this.findViewById(detailsModel.getView_id());
        ImageView iv_finder = (ImageView) this.findViewById(detailsModel.getView_finderid());
        LinearLayout ll_time = (LinearLayout) this.findViewById(detailsModel.getView_id() + 4000);
        if (TextUtils.equals("1", detailsModel.getAllowedit())) {
            tv_time.setEnabled(enabled);
            iv_finder.setEnabled(enabled);
            ll_time.setEnabled(enabled);
        }
    }
}
