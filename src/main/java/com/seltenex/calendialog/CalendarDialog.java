/*
 * Full-screen dialog for picking a single date or a date range, returned as "yyyy-MM-dd" strings.
 * The day picker reports choices back through DaySelectListener, and they are stored in startDate
 * and endDate. confirm hands both strings and dialogType to the ConfirmListener, then closes the
 * dialog. The back icon and the Back key notify the CancelListener and close. Setters pass date
 * strings to the picker and its adapter, which initView creates during construction.
 */
package com.seltenex.calendialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.lookup.ResourceCache;
import com.seltenex.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

public class CalendarDialog extends Dialog implements DaySelectListener, View.OnClickListener, DayPickerView.SelectionStateListener {

	private Context context;
	DayPickerView pickerView;
	SimpleMonthAdapter monthAdapter;
	TextView sureView;
	ImageView backView;
	ConfirmListener resultListener;
	CancelListener cancelListener;
	private int dialogType = 0;
	private boolean showSureButton = true;
	private boolean rangeEnabled = true;
	TextView titleView;
	/**
	 * Both hold "" until a selection is reported, so confirming early yields empty strings.
	 */
	String startDate = "", endDate = "",minDate = "", maxDate = "";
	int maxYear = 2030;
	private CalendarDialog(Context context, int themeResId){
		super(context, themeResId);
	}
	
	
	public CalendarDialog(Context context, ConfirmListener resultListener, int dialogType, boolean showSureButton) {
		this(context, resultListener, showSureButton);
		this.dialogType = dialogType;
	}

	public CalendarDialog(Context context, ConfirmListener resultListener, boolean showSureButton) {
		this(context, 0);
		this.context = context;
		this.resultListener = resultListener;
		this.showSureButton = showSureButton;
		// Runs last because initView reads showSureButton and context, which must already be set.
		initView();
	}

	private void confirm() {
		if(resultListener != null)
			resultListener.onConfirm(startDate, endDate, dialogType);
		// Closes the dialog after the listener has been notified.
		cancel();
	}

	private void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendardialog_layout);
		setCanceledOnTouchOutside(false);
		pickerView = (DayPickerView) findViewById(R.id.pickerView);
		sureView = (TextView) findViewById(R.id.tv_sure);
		backView = (ImageView) findViewById(R.id.ig_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		// The dialog serves as both the selection controller and the selection-state listener.
		pickerView.setController(this, showSureButton, rangeEnabled, this);
		monthAdapter = (SimpleMonthAdapter) pickerView.getAdapter();
		backView.setOnClickListener(this);
		sureView.setOnClickListener(this);
		titleView.setText(ResourceCache.getInstance(context).getString(R.string.select_date));
		getWindow().setBackgroundDrawableResource(R.color.White);

		if(!showSureButton)
			sureView.setVisibility(View.INVISIBLE);
		setWindowFullSize();
	}

	private void setWindowFullSize() {
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}

	@Override
	public void onDateSelected(int Year, int monthOfYear, int dayOfMonth) {
		if(resultListener != null) {
			startDate = Year + "-";
			// monthOfYear is zero-based. For example, (2024, 2, 5) becomes "2024-03-05".
			startDate += String.format("%02d", Integer.valueOf(monthOfYear + 1)) + "-";
			startDate += String.format("%02d", Integer.valueOf(dayOfMonth));
			endDate = startDate;
			// Without a confirm button, picking a day confirms and closes at once.
			if(!showSureButton)
				confirm();
		}
	}

	@Override
	public int getMaxYear() {
		// Reports two years beyond maxYear, so 2030 gives 2032.
		return maxYear + 2;
	}


	@Override
	public void onDaysSelected(SimpleMonthAdapter.SelectedDays<SimpleMonthAdapter.CalendarDay> days) {
		if(resultListener != null && days != null && days.getFirst() != null && days.getLast() != null) {

			Date fristDate = days.getFirst().getDate();
			Date lastDate = days.getLast().getDate();
			if(fristDate != null) {
				// Orders the two ends so that startDate is never later than endDate. Equal dates
				// give the same string for both.
				if(fristDate.before(lastDate)) {
					startDate = new SimpleDateFormat("yyyy-MM-dd").format(fristDate);
					endDate = new SimpleDateFormat("yyyy-MM-dd").format(lastDate);
				}
				else if(fristDate.after(lastDate)) {
					startDate = new SimpleDateFormat("yyyy-MM-dd").format(lastDate);
					endDate = new SimpleDateFormat("yyyy-MM-dd").format(fristDate);
				}
				else {
					startDate = new SimpleDateFormat("yyyy-MM-dd").format(fristDate);
					endDate = new SimpleDateFormat("yyyy-MM-dd").format(fristDate);
				}
			}
		}
	}

	@Override
	public void setSureVisible(boolean show) {
		// A dialog built without the confirm button keeps it hidden, whatever the picker asks.
		if(showSureButton)
			sureView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	Integer parseInt(StringTokenizer token) {
		Integer value=0;
		try{
			value = Integer.valueOf(token.nextToken());
		}catch (Exception e){}
		return value;
	}

	// Parses a "yyyy-MM-dd" string; the month of the result is zero-based.
	 SimpleMonthAdapter.CalendarDay parseDate(String date){
		if(!TextUtils.isEmpty(date)){
			int[] arr = new int[3];
			StringTokenizer token = new StringTokenizer(date, "-");
			// Each token fills the first slot that is still 0. For example, "2024-03-05" gives
			// {2024, 3, 5}.
			while (token.hasMoreElements()){
				if(arr[0] == 0){
					arr[0] = parseInt(token);
					continue;
				}
				else if(arr[1] == 0){
					arr[1] = parseInt(token);
					continue;
				}
				else if(arr[2] == 0){
					arr[2] = parseInt(token);
					continue;
				}
			}
			// The month is reduced by one but clamped at 0, so a missing month gives January.
			return new SimpleMonthAdapter.CalendarDay(arr[0], (arr[1]-1)>=0?(arr[1]-1):0 , arr[2]);
		}
		// An empty string gives null, which setSelectedRange passes on to the picker.
		return null;
	}

	public void setCancelListener(CancelListener cancelListener){
		this.cancelListener = cancelListener;
	}

	public void setDateRange(String startDate, String endDate) {
		// The range is forwarded only when both ends are given.
		if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate) && monthAdapter != null) {
			monthAdapter.setDateRange(startDate, endDate);
		}
	}

	public void setSingleDate(String date){
		if(!TextUtils.isEmpty(date)){
			setSelectedRange(date, date);
		}
	}

	public void setSelectedRange(String startDate, String endDate){
		SimpleMonthAdapter.CalendarDay startDay = parseDate(startDate);
		SimpleMonthAdapter.CalendarDay endDay = parseDate(endDate);
		pickerView.setSelectedDays(startDay, endDay);
	}

	public void setMinDate(String minDate) {
		if(TextUtils.isEmpty(minDate))
			return;
		// Empty values are ignored, so an earlier minimum stays in place.
		this.minDate = minDate;
		if (monthAdapter != null)
			monthAdapter.setMinDate(minDate);
	}

	public void setMaxDate(String maxDate) {
		if(TextUtils.isEmpty(maxDate))
			return;
		this.maxDate = maxDate;
		if (monthAdapter != null)
			monthAdapter.setMaxDate(maxDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ig_back:
			if(cancelListener != null)
				cancelListener.onCancel();
			cancel();
			break;
		case R.id.tv_sure:
			confirm();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back press cancels. Repeats from a held key are skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(cancelListener != null)
				cancelListener.onCancel();
			cancel();
		}
		// Returns true for every key, so the dialog consumes all key presses.
		return true;
	}

	public interface  ConfirmListener {
		void onConfirm(String startDate, String endDate, int dialogType);
	}

	public interface  CancelListener {
		void onCancel();
	}
}
