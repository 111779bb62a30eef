/*
 * One editable task row made of a key label, optional start and end time fields, a total field and
 * a comment field, all bound from a LEMOnTaskModel. The parent must set the add-view and value
 * listeners before calling bindView. bindView inflates the row into this layout, hands it to the
 * parent, applies the model's view ids, formats the total and wires input. In time mode, picking a
 * start or end time writes that time into the model, and loadHours then asks the server for the
 * hours between the two times. The answer is put in the total field, and changes of the total are
 * reported to the value listener.
 */
package com.seltenex.version.rm71_2024.utils;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.seltenex.R;
import com.seltenex.customkeyboard.CustomKeyboardManager;
import com.seltenex.customkeyboard.DecimalDigitsInputFilter;
import com.seltenex.okhttps.bean.basebean.RequestBuilder;
import com.seltenex.okhttps.net.EasyRequest;
import com.seltenex.okhttps.net.NetCallBack;
import com.seltenex.tool.AppUtils;
import com.seltenex.tool.CommonUtil;
import com.seltenex.tool.CommonUtils;
import com.seltenex.tool.ServerUrlBuilder;
import com.seltenex.version.model.lem.LEMOnTaskModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import app.cache.lookup.ResourceCache;

public class TaskTextInputUtils extends LinearLayout {
    private Context context;
    private LEMOnTaskModel model;
    private LinearLayout container;
    private TextView startTimeView;
    private TextView endTimeView;
    private EditText totalEdit;

    private boolean editable;
    private boolean timeMode;
    private CustomKeyboardManager keyboard;

    /**
     * Only stores its arguments; nothing is inflated until bindView runs.
     */
    public TaskTextInputUtils(Context context, LEMOnTaskModel model, boolean editable, boolean time) {
        super(context);
        this.context = context;
        this.model = model;
        this.editable = editable;
        this.timeMode = time;
    }

    public void setValueListener(ValueChangeListener valueListener) {
        this.valueListener = valueListener;
    }

    private void loadHours() {
        String stime, etime;
        // The fields show "HH:mm", so characters 0–1 and 3–4 give hours and minutes. "09:05"
        // becomes "09050000", and an empty field becomes "00000000".
        String time = startTimeView.getText().toString();
        if (TextUtils.isEmpty(time)) {
            stime = "00000000";
        } else {
            stime = time.substring(0, 2) + time.substring(3, 5) + "0000";
        }
        String time1 = endTimeView.getText().toString();
        if (TextUtils.isEmpty(time1)) {
            etime = "00000000";
        } else {
            etime = time1.substring(0, 2) + time1.substring(3, 5) + "0000";
        }
        // The request also carries the model's beginlunch and endlunch along with the two times.
        String url = ServerUrlBuilder.getInstance().buildUrlForDocemp(
                getContext(), "/app/lem/timehours", "stime", stime, "etime", etime, "beginlunch", model.getBeginlunch(), "endlunch", model.getEndlunch());

        EasyRequest.getInstance().requestJson(url, RequestBuilder.create().build(getContext()), null, new 
		NetCallBack() {
            @Override
            public void onNetCallBack(String str, String progress, JSONObject requestjson) {
                try {
                    // A progress value of "2" with a non-null body is treated as the finished
                    // response, and only the first entry of "datas" is used. Errors, the error
                    // callback and exceptions all leave the total unchanged.
                    if (TextUtils.equals("2", progress) && requestjson != null) {
                        JSONArray array = requestjson.getJSONArray("datas");
                        if (array != null && array.length() > 0) {
                            JSONObject jsonObj = array.getJSONObject(0);
                            if (jsonObj != null) {
                                String hours = jsonObj.optString("hours");
                                // When the row is editable, setText also fires the text watcher,
                                // so the parent is told about the new total twice.
                                totalEdit.setText(CommonUtil.getInstance().formatDecimal(hours));
                                valueListener.onValueChanged(totalEdit.getText().toString());
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNetCallBackError(String str, String progress, Object requestjson) {

            }

        });
    }

    private AddViewTaskListener addViewListener;
    private ValueChangeListener valueListener;

    public interface AddViewTaskListener {
        public void onAddView(View view);
    }

    public interface ValueChangeListener {
        public void onValueChanged(String value);
    }

    public void setOnAddViewTaskListener(AddViewTaskListener listener) {
        addViewListener = listener;
    }

    private int pickerTarget;// 1开始，2结束

    public void bindView() {
        // Inflating with this view as root attaches the layout and returns this view, so item is
        // the row itself and that is what the parent adds.
        View item = LayoutInflater.from(context).inflate(R.layout.lem_task_layout, this);
        TextView key = (TextView) item.findViewById(R.id.tv_key);
        LinearLayout timeContainer = (LinearLayout) item.findViewById(R.id.ll_time);
        startTimeView = (TextView) item.findViewById(R.id.tv_stime);
        endTimeView = (TextView) item.findViewById(R.id.tv_etime);
        totalEdit = (EditText) item.findViewById(R.id.et_total);
        TextView commentLabel = (TextView) item.findViewById(R.id.tv_commentres);
        EditText comment = (EditText) item.findViewById(R.id.et_comment);
        container = (LinearLayout) item.findViewById(R.id.ll_layout);

        // addViewListener must be set beforehand, or this call throws NullPointerException.
        addViewListener.onAddView(item);
        // The parent's ids are applied here so that LEMonTaskView can find this row's comment and
        // total with findViewById.
        comment.setId(model.getCommentId());
        totalEdit.setId(model.getTotalViewId());
        commentLabel.setText(ResourceCache.getInstance(context).getString2(R.string.Comments));
        key.setText(model.getKey());
        // Time mode uses CommonUtil's decimal formatting. Otherwise the total is shown with five
        // decimals and US symbols so the separator is always '.', for example "2.5" shows as
        // "2.50000". A total that cannot be parsed leaves the field empty.
        if (timeMode) {
            totalEdit.setText(CommonUtil.getInstance().formatDecimal(model.getTotal()));
        } else {
            try {
                double value = Double.parseDouble(model.getTotal());
                DecimalFormat df = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
                totalEdit.setText(df.format(value));
            } catch (Exception e) {
            }
        }
        comment.setText(model.getComment());
        if (timeMode) {
            timeContainer.setVisibility(VISIBLE);
            try {
                // A stored time such as "09050000" shows as "09:05". A null or too-short value
                // shows as an empty field.
                startTimeView.setText(model.getStime().substring(0, 2) + ":" + model.getStime().substring(2, 4));
            } catch (Exception e) {
                startTimeView.setText("");
            }
            try {
                endTimeView.setText(model.getEtime().substring(0, 2) + ":" + model.getEtime().substring(2, 4));
            } catch (Exception e) {
                endTimeView.setText("");
            }
            // The filter is built with 2 in time mode and 5 otherwise, matching the number of
            // decimals used when the total is formatted.
            totalEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(2)});
        } else {
            timeContainer.setVisibility(GONE);
            totalEdit.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5)});
        }
        totalEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the field reformats what was typed, for example "1.5" becomes "1.50" in
                // time mode or "1.50000" otherwise. Text that cannot be parsed is left as typed.
                if (!hasFocus) {
                    String text = totalEdit.getText().toString();
                    try {
                        double value = Double.parseDouble(text);
                        DecimalFormat df;
                        if (timeMode) {
                            df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            totalEdit.setText(df.format(value));
                        } else {
                            df = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));
                            totalEdit.setText(df.format(value));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        });
        // In a read-only row all four fields are disabled and no listeners are added, so no picker
        // opens and no change is reported.
        if (editable) {
            startTimeView.setEnabled(true);
            endTimeView.setEnabled(true);
            totalEdit.setEnabled(true);
            comment.setEnabled(true);
            startTimeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerTarget = 1;
                    showTimePicker(startTimeView.getText().toString());
                }
            });
            endTimeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pickerTarget = 2;
                    showTimePicker(endTimeView.getText().toString());
                }
            });
            // Every change of the text is reported, including the programmatic setText from the
            // focus handler and from loadHours.
            totalEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String str = editable.toString();
                    valueListener.onValueChanged(str);
                }
            });
        } else {
            startTimeView.setEnabled(false);
            endTimeView.setEnabled(false);
            totalEdit.setEnabled(false);
            comment.setEnabled(false);
        }
    }

    private void showTimePicker(String time) {
        int hourOfDay = 0 ;
        int minute = 0;
        // Only text longer than four characters, meaning a full "HH:mm", is parsed. An empty field
        // opens the dialog at 00:00.
        if (!TextUtils.isEmpty(time) && time.length() > 4) {
            hourOfDay = Integer.parseInt(time.substring(0, 2));
            minute = Integer.parseInt(time.substring(3, 5));
        }
        // The last argument selects the 24-hour clock, which matches the two-digit hours stored in
        // the model.
        TimePickerDialog timeDialog = new TimePickerDialog(context, TimePickerDialog.THEME_HOLO_LIGHT,
                timeSetListener, hourOfDay, minute, true);
        timeDialog.show();
    }

    /**
     * One listener serves both time fields. pickerTarget, set by the field that was tapped,
     * decides which display field and which model time are written.
     */
    TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String hourString = AppUtils.padTwoDigits(hourOfDay);
            String minuteString = AppUtils.padTwoDigits(minute);

            // For example 9:05 gives "0905", stored as "09050000", the same eight-digit shape that
            // loadHours sends.
            String rtntime = CommonUtils.twoDigits(hourOfDay) + CommonUtils.twoDigits(minute);
            if (pickerTarget == 1) {
                startTimeView.setText(AppUtils.joinWithColon(hourString, minuteString));
                model.setStime(rtntime + "0" + "0" + "0" + "0");
            } else if (pickerTarget == 2) {
                endTimeView.setText(AppUtils.joinWithColon(hourString, minuteString));
                model.setEtime(rtntime + "0" + "0" + "0" + "0");
            }
            // loadHours reads both display fields, so the changed one is updated first.
            loadHours();
        }
    };

    /**
     * Only stored here; no code in this class reads it.
     */
    public void setKeyboard(CustomKeyboardManager keyboard) {
        this.keyboard = keyboard;
    }

}
